package atg.ui.builder;

import atg.ui.builder.event.CardSelectionEvent;
import atg.ui.repository.model.RepositoryItemNode;

import java.util.EventObject;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The outer panel of a repository admin task. The framework walks it for the display components
 * its controllers bind to, and gives it the panel's listeners: the panel (or its template's
 * buttons) selects cards with {@link #fireCardSelectionEvent}, and the controllers show or hide
 * their displays to match.
 */
public class OuterAdminPanel extends JPanel {
  static final long serialVersionUID = 1L;

  /** The panel's listeners (set by the framework). */
  protected AdminListeners mAdminListeners;

  /** Sets the panel's listeners. */
  public void setAdminListeners(AdminListeners pListeners) { mAdminListeners = pListeners; }

  /** The panel's listeners, or null before the framework set them. */
  public AdminListeners getAdminListeners() { return mAdminListeners; }

  /**
   * The dialogs of the panel that hold display components and are hidden until a controller
   * shows them; none here.
   */
  public JDialog[] getDialogs() { return null; }

  /** Selects the card pValue of the card set pName. */
  public void fireCardSelectionEvent(String pName, String pValue) {
    // Before the framework sets the listeners, selections are dropped, not queued.
    if (mAdminListeners != null) mAdminListeners.fireCardSelectionEvent(new CardSelectionEvent(this, pName, pValue));
  }

  /** Asks the panel's save listeners to save the edits. */
  public void save() {
    // Likewise, a save requested before the listeners are set is silently ignored.
    if (mAdminListeners != null) mAdminListeners.fireSaveEvent(new EventObject(this));
  }

  /** Opens (selects and shows) an item; false when this panel cannot show it. */
  public boolean openItem(RepositoryItemNode pNode) { return false; }
}
