package atg.ui.bizui.ruleeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.SwingUtilities;

/**
 * Fires an action a fixed delay after the last call to {@link #startTimer}: each call restarts
 * the delay, so typing fires once after a pause. Listeners run on the event dispatch thread.
 */
public class DelayedActionThread extends Thread {
  private final long mDelay;
  /**
   * -1 means no action is pending. Otherwise the field holds the time in milliseconds at which to
   * fire.
   */
  private long mFireAt = -1;
  private final Vector mListeners = new Vector();

  /** Creates the thread with a delay in milliseconds (started on the first timer start). */
  public DelayedActionThread(long pDelay) {
    super("DelayedActionThread");
    mDelay = pDelay;
    setDaemon(true);
  }

  /** Adds a listener. */
  public void addActionListener(ActionListener pListener) {
    if (!mListeners.contains(pListener)) mListeners.addElement(pListener);
  }

  /** Removes a listener. */
  public void removeActionListener(ActionListener pListener) { mListeners.removeElement(pListener); }

  /** (Re)starts the delay. */
  public synchronized void startTimer() {
    mFireAt = System.currentTimeMillis() + mDelay;
    // The thread starts on the first timer start. A thread can be started only once, so the state
    // check keeps later calls from throwing IllegalThreadStateException.
    if (getState() == Thread.State.NEW) start();
    // Wakes run so it re-reads the deadline, which may now be later or cleared.
    notifyAll();
  }

  /** Cancels a pending action. */
  public synchronized void stopTimer() {
    mFireAt = -1;
    notifyAll();
  }

  public void run() {
    while (true) {
      synchronized (this) {
        try {
          while (mFireAt < 0) wait();
          long left = mFireAt - System.currentTimeMillis();
          // After each wait the loop re-reads the deadline, since startTimer may have moved it or
          // stopTimer cleared it.
          if (left > 0) { wait(left); continue; }
          // The deadline is cleared before firing, so one deadline fires once.
          mFireAt = -1;
        } catch (InterruptedException e) {
          return;
        }
      }
      // The lock is released before firing, and listeners run later on the event dispatch thread.
      SwingUtilities.invokeLater(this::fire);
    }
  }

  void fire() {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
    // The snapshot lets listeners add or remove listeners while the event is being dispatched.
    Object[] l = mListeners.toArray();
    for (Object o : l) ((ActionListener) o).actionPerformed(e);
  }
}
