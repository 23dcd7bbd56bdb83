// Stand-in for the platform's dynamic beans: property editors using the default locale's formats.
package atg.beans;

import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;

/** Property editors that format and parse in the default locale. */
public class LocalePropertyEditors {
  /** Edits a number property of a given Number class. */
  public static class LocaleNumberPropertyEditor extends PropertyEditorSupport {
    final Class mType;
    boolean mStrictParsing;

    /** Creates an editor for values of pType (e.g. Integer.class, double.class). */
    public LocaleNumberPropertyEditor(Class pType) { mType = pType; }

    /** With strict parsing the whole text must be a number. */
    public void setStrictParsing(boolean pStrict) { mStrictParsing = pStrict; }
    /** @return true if the whole text must be a number */
    public boolean isStrictParsing() { return mStrictParsing; }

    NumberFormat format() {
      NumberFormat f = NumberFormat.getInstance();
      boolean integral = mType == Integer.class || mType == int.class || mType == Long.class || mType == long.class
        || mType == Short.class || mType == short.class || mType == Byte.class || mType == byte.class;
      f.setParseIntegerOnly(integral);
      f.setGroupingUsed(false);
      return f;
    }

    public String getAsText() { return getValue() == null ? "" : format().format(getValue()); }

    public void setAsText(String pText) {
      if (pText == null || pText.trim().isEmpty()) { setValue(null); return; }
      String text = pText.trim();
      ParsePosition pos = new ParsePosition(0);
      Number n = format().parse(text, pos);
      if (n == null || (mStrictParsing && pos.getIndex() != text.length()))
        throw new IllegalArgumentException("not a number: " + pText);
      setValue(convert(n));
    }

    Object convert(Number pN) {
      if (mType == Integer.class || mType == int.class) return pN.intValue();
      if (mType == Long.class || mType == long.class) return pN.longValue();
      if (mType == Short.class || mType == short.class) return pN.shortValue();
      if (mType == Byte.class || mType == byte.class) return pN.byteValue();
      if (mType == Float.class || mType == float.class) return pN.floatValue();
      if (mType == java.math.BigDecimal.class) return new java.math.BigDecimal(pN.toString());
      return pN.doubleValue();
    }
  }

  /** Edits a Date property with the default locale's short date-time format. */
  public static class LocaleDatePropertyEditor extends PropertyEditorSupport {
    public String getAsText() {
      return getValue() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(getValue());
    }

    public void setAsText(String pText) {
      if (pText == null || pText.trim().isEmpty()) { setValue(null); return; }
      for (DateFormat f : new DateFormat[] { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
          DateFormat.getDateInstance(DateFormat.SHORT), DateFormat.getDateInstance(DateFormat.MEDIUM) }) {
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(pText.trim(), pos);
        if (d != null && pos.getIndex() == pText.trim().length()) { setValue(d); return; }
      }
      throw new IllegalArgumentException("not a date: " + pText);
    }
  }
}
