// Stand-in for the desktop client framework: a text field for a whole number.
package atg.ui.common;

/** A field that accepts digits (and a leading minus) and reads as a number. */
public class NumericField extends MaskField {
  /** A field of a width. */
  public NumericField(int pColumns) { super("-0123456789", pColumns); }

  /** A field of a width taking at most pMaxDigits digits. */
  public NumericField(int pColumns, int pMaxDigits) {
    this(pColumns);
    setMaxLength(Integer.valueOf(pMaxDigits));
  }

  /** The number (0 when empty or not a number). */
  public int getValue() {
    try { return Integer.parseInt(getText().trim()); } catch (NumberFormatException e) { return 0; }
  }

  /** Shows a number. */
  public void setValue(int pValue) { setText(Integer.toString(pValue)); }
}
