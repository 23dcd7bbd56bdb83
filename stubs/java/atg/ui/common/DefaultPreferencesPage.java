// Stand-in for the desktop client framework: a page of the preferences dialog.
package atg.ui.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;

/**
 * A preferences page: controls stacked top to bottom. The dialog calls {@link #createPage} once,
 * then {@link #loadPreferences}; OK calls {@link #savePreferences}.
 */
public abstract class DefaultPreferencesPage extends JPanel {
  private int mRow;
  private boolean mCreated;

  /** Creates an empty page. */
  public DefaultPreferencesPage() { super(new GridBagLayout()); }

  /** Adds a control below the previous one. */
  public void addControl(Component pControl) {
    GridBagConstraints c = new GridBagConstraints(0, mRow++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0);
    add(pControl, c);
  }

  /** Builds the page once (adds a filler that keeps the controls at the top). */
  public void ensureCreated() {
    if (mCreated) return;
    mCreated = true;
    createPage();
    add(new JPanel(), new GridBagConstraints(0, mRow++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /** Builds the controls. */
  public abstract void createPage();
  /** The page's title. */
  public abstract String getTitle();
  /** Shows the current preferences. */
  public abstract void loadPreferences();
  /** Stores the edited preferences. */
  public abstract void savePreferences();
}
