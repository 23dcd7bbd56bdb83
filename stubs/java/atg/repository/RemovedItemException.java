// Stand-in for the platform's repository API: an item that was removed was used.
package atg.repository;

/** An item was used after it was removed from its repository (unchecked, as item reads declare no exceptions). */
public class RemovedItemException extends RuntimeException {
  /** Makes an exception with no message. */
  public RemovedItemException() { super(); }
  /** Makes an exception with a message. */
  public RemovedItemException(String pMessage) { super(pMessage); }
}
