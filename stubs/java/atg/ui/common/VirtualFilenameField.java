// Stand-in for the desktop client framework: a text field for a file (or component) name.
package atg.ui.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field for one name of a virtual file system path: letters, digits, '_', '-', '.' (and spaces
 * when allowed), no '/'.
 */
public class VirtualFilenameField extends DevTextField {
  private final boolean mStrict;

  /** A name field; strict names allow no spaces. */
  public VirtualFilenameField(boolean pStrict) {
    mStrict = pStrict;
    setDocument(new PlainDocument() {
      public void insertString(int pOffs, String pStr, AttributeSet pAttr) throws BadLocationException {
        if (pStr == null) return;
        StringBuilder sb = new StringBuilder();
        for (char ch : pStr.toCharArray()) if (accept(ch)) sb.append(ch);
        if (sb.length() > 0) super.insertString(pOffs, sb.toString(), pAttr);
      }
    });
  }

  /** A name field allowing spaces. */
  public VirtualFilenameField() { this(false); }

  /** Whether a character may be typed. */
  protected boolean accept(char pCh) {
    if (Character.isLetterOrDigit(pCh) || pCh == '_' || pCh == '-' || pCh == '.') return true;
    return pCh == ' ' && !mStrict;
  }
}
