// Stand-in for the desktop client framework: a text field that accepts only some characters.
package atg.ui.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field limited to a set of characters (null: any) and a maximum length (null: none). */
public class MaskField extends DevTextField {
  private String mAllowed;
  private Integer mMaxLength;

  /** Any characters, a width in columns. */
  public MaskField(int pColumns) { this(null, pColumns); }

  /** Only the characters of pAllowed, a width in columns. */
  public MaskField(String pAllowed, int pColumns) {
    super(pColumns);
    mAllowed = pAllowed;
    setDocument(new PlainDocument() {
      public void insertString(int pOffs, String pStr, AttributeSet pAttr) throws BadLocationException {
        if (pStr == null) return;
        StringBuilder sb = new StringBuilder();
        for (char ch : pStr.toCharArray()) if (mAllowed == null || mAllowed.indexOf(ch) >= 0) sb.append(ch);
        String s = sb.toString();
        if (mMaxLength != null && getLength() + s.length() > mMaxLength) s = s.substring(0, Math.max(0, mMaxLength - getLength()));
        if (!s.isEmpty()) super.insertString(pOffs, s, pAttr);
      }
    });
  }

  /** Sets the characters allowed (null: any). */
  public void setMask(String pAllowed) { mAllowed = pAllowed; }

  /** Sets the maximum length (null: none). */
  public void setMaxLength(Integer pMax) { mMaxLength = pMax; }
}
