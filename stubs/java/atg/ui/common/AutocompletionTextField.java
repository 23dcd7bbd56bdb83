// Stand-in for the desktop client framework: a text field that completes what is typed.
package atg.ui.common;

import java.util.Set;
import java.util.TreeSet;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Completes the typed prefix with the first matching completion (the rest selected). */
public class AutocompletionTextField extends DevTextField {
  private final TreeSet<String> mCompletions = new TreeSet<>();
  private boolean mCompleting;

  /** An empty field. */
  public AutocompletionTextField() {
    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { if (!mCompleting) SwingUtilities.invokeLater(() -> complete()); }
      public void removeUpdate(DocumentEvent e) {}
      public void changedUpdate(DocumentEvent e) {}
    });
  }

  /** Sets the completions. */
  public void setCompletions(Set pCompletions) {
    mCompletions.clear();
    if (pCompletions != null) for (Object o : pCompletions) if (o != null) mCompletions.add(o.toString());
  }

  void complete() {
    String typed = getText();
    int caret = getCaretPosition();
    if (typed.isEmpty() || caret != typed.length()) return;
    String match = mCompletions.ceiling(typed);
    if (match == null || !match.startsWith(typed) || match.equals(typed)) return;
    mCompleting = true;
    try {
      setText(match);
      select(typed.length(), match.length());
    } finally {
      mCompleting = false;
    }
  }
}
