// Stand-in for the desktop client framework's property editors: edits long text.
package atg.ui.common.propeditor;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A scrolling text area for long string values. */
public class BigStringEditor extends JPanel {
  private final JTextArea mText = new JTextArea();

  /** An empty editor. */
  public BigStringEditor() {
    super(new BorderLayout());
    mText.setLineWrap(true);
    mText.setWrapStyleWord(true);
    add(new JScrollPane(mText), BorderLayout.CENTER);
  }

  /** The text. */
  public String getText() { return mText.getText(); }

  /** Sets the text. */
  public void setText(String pText) { mText.setText(pText == null ? "" : pText); mText.setCaretPosition(0); }

  public void setEnabled(boolean pEnabled) { super.setEnabled(pEnabled); mText.setEditable(pEnabled); }

  public void addFocusListener(FocusListener pListener) {
    super.addFocusListener(pListener);
    if (mText != null) mText.addFocusListener(pListener);
  }

  /** The text area. */
  public JTextArea getTextArea() { return mText; }
}
