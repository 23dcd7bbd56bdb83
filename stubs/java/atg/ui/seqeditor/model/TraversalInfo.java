// Stand-in for the desktop client framework's sequence editor: the state carried while a sequence
// is validated.
package atg.ui.seqeditor.model;

/**
 * Carried through the nodes as a sequence is validated: the status (0 the path goes on, 1 it
 * ended, 2 every branch ended) and whether something invalid was met. Subclasses add scope.
 */
public class TraversalInfo implements Cloneable {
  private int mStatus;
  private boolean mInvalid;

  /** The status. */
  public int getStatus() { return mStatus; }

  /** Sets the status. */
  public void setStatus(int pStatus) { mStatus = pStatus; }

  /** Whether an invalid node was met. */
  public boolean isInvalid() { return mInvalid; }

  /** Sets whether an invalid node was met. */
  public void setInvalid(boolean pInvalid) { mInvalid = pInvalid; }

  /** A shallow copy (same class). */
  public TraversalInfo createClone() {
    try { return (TraversalInfo) super.clone(); }
    catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
  }
}
