package atg.ui.bizui.ruleeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * A panel that picks a value (a time, a schedule): its action listeners hear every change the
 * user makes, none of what the panel is set to show.
 */
public abstract class PickerPanel extends JPanel {
  /** True while the panel's components are set to show a value (their events are not the user's). */
  boolean mSettingUpComponents;
  /**
   * Guarded by the panel's lock in the add and remove methods.
   */
  Vector mActionListeners = new Vector();

  /** Adds a listener told when the user changes the value. */
  public synchronized void addActionListener(ActionListener pListener) {
    // Duplicates are ignored, so a listener hears each change once.
    if (!mActionListeners.contains(pListener)) mActionListeners.addElement(pListener);
  }

  /** Removes a listener. */
  public synchronized void removeActionListener(ActionListener pListener) { mActionListeners.removeElement(pListener); }

  /** Tells the listeners that the value changed. */
  public void broadcastActionPerformed() {
    Object[] l;
    // Listeners are copied under the lock and called outside it. A listener can then add or remove
    // listeners, and no lock is held during the callbacks.
    synchronized (this) { l = mActionListeners.toArray(); }
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
    for (Object o : l) ((ActionListener) o).actionPerformed(e);
  }
}
