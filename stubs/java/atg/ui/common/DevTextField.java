// Stand-in for the desktop client framework: a text field.
package atg.ui.common;

import java.awt.event.KeyEvent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/** A text field in the default font. */
public class DevTextField extends JTextField {
  /** A key map without the Enter binding, so Enter reaches the dialog's default button. */
  public static final Keymap NO_ENTER_KEYMAP;
  static {
    Keymap km = JTextComponent.addKeymap("DevTextField.noEnter", JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP));
    km.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    NO_ENTER_KEYMAP = km;
  }
  /** An empty field. */
  public DevTextField() { setFont(FontUtilities.getDefaultFont()); }
  /** A field with text. */
  public DevTextField(String pText) { super(pText); setFont(FontUtilities.getDefaultFont()); }
  /** A field with a width in columns. */
  public DevTextField(int pColumns) { super(pColumns); setFont(FontUtilities.getDefaultFont()); }
  /** A field with text and a width. */
  public DevTextField(String pText, int pColumns) { super(pText, pColumns); setFont(FontUtilities.getDefaultFont()); }

  /** Uses the registered font of a name. */
  public void setFont(String pFontName) { setFont(FontUtilities.getRegisteredFont(pFontName)); }
  /** Uses the registered font of a name in a style and point size. */
  public void setFont(String pFontName, int pStyle, int pSize) {
    setFont(FontUtilities.getRegisteredFont(pFontName).deriveFont(pStyle, (float) pSize));
  }
}
