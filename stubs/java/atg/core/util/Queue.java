// Stand-in for the platform's core utilities: a blocking FIFO queue.
package atg.core.util;

import java.util.LinkedList;

/** A FIFO queue whose get waits until an element is available. */
public class Queue {
  final LinkedList<Object> mItems = new LinkedList<>();

  /** Appends an element and wakes a waiting reader. */
  public synchronized void put(Object pItem) {
    mItems.addLast(pItem);
    notifyAll();
  }

  /** @return the first element, waiting until there is one (null if interrupted) */
  public synchronized Object get() {
    while (mItems.isEmpty()) {
      try {
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }
    return mItems.removeFirst();
  }

  /** @return the number of elements */
  public synchronized int size() { return mItems.size(); }
}
