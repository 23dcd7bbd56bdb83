// Stand-in for the desktop client framework's menu model: one entry of a menu or tool bar.
package atg.ui.common.menu;

import atg.ui.common.DevAction;
import javax.swing.Action;

/**
 * A menu entry: an action, or (in templates) the key of an action supplied later by the action
 * set or by the main window (task keys open their task).
 */
public class ActionItem {
  private Action mAction;
  private String mKey;
  private int mPriority;
  private String mPrivilege;

  /** An entry whose action is found by key later (set the key). */
  public ActionItem() {}

  /** An entry for an action. */
  public ActionItem(DevAction pAction) { setAction(pAction); }

  /** An entry for any Swing action. */
  public ActionItem(Action pAction) { setAction(pAction); }

  /** Sets the action. */
  public void setAction(Action pAction) {
    mAction = pAction;
    if (mKey == null && pAction != null) mKey = keyOf(pAction);
  }

  /** The key naming an action: its key, else its name (null when it has neither). */
  static String keyOf(Action pAction) {
    Object k = pAction.getValue(DevAction.KEY);
    if (k == null) k = pAction.getValue(Action.NAME);
    return (k == null) ? null : k.toString();
  }

  /** The action, or null when only a key is known. */
  public Action getAction() { return mAction; }

  /** Sets the key naming the action. */
  public void setKey(String pKey) { mKey = pKey; }

  /** The key naming the action (also the entry's key in its group). */
  public String getKey() { return mKey; }

  /** Sets the ordering priority (higher first). */
  public void setPriority(int pPriority) { mPriority = pPriority; }

  /** The ordering priority. */
  public int getPriority() { return mPriority; }

  /** Sets the privilege needed to use the entry. */
  public void setPrivilege(String pPrivilege) { mPrivilege = pPrivilege; }

  /** The privilege needed to use the entry, or null. */
  public String getPrivilege() { return mPrivilege; }

  public String toString() { return "ActionItem[" + mKey + "]"; }
}
