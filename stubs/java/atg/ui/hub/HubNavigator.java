// Stand-in for the desktop client framework's task hub: the history of selected tasks.
package atg.ui.hub;

import java.util.ArrayDeque;
import java.util.Deque;

/** Remembers the tasks shown, so the user (or a task) can go back. */
public class HubNavigator {
  private final Hub mHub;
  private final Deque<String> mBack = new ArrayDeque<>();
  private final Deque<String> mForward = new ArrayDeque<>();
  private String mCurrent;
  private boolean mMoving;

  HubNavigator(Hub pHub) { mHub = pHub; }

  /** Records that a task is now shown. */
  void shown(String pKey) {
    if (mMoving || pKey == null || pKey.equals(mCurrent)) return;
    if (mCurrent != null) mBack.push(mCurrent);
    mForward.clear();
    mCurrent = pKey;
  }

  /** Goes back to the previously shown task; false when there is none. */
  public boolean back() {
    if (mBack.isEmpty()) return false;
    String key = mBack.pop();
    if (mCurrent != null) mForward.push(mCurrent);
    return move(key);
  }

  /** Goes forward again after {@link #back}; false when there is nothing to go to. */
  public boolean forward() {
    if (mForward.isEmpty()) return false;
    String key = mForward.pop();
    if (mCurrent != null) mBack.push(mCurrent);
    return move(key);
  }

  private boolean move(String pKey) {
    mMoving = true;
    try {
      mCurrent = pKey;
      return mHub.openTask(pKey);
    } finally {
      mMoving = false;
    }
  }

  /** Whether {@link #back} can go somewhere. */
  public boolean canGoBack() { return !mBack.isEmpty(); }
}
