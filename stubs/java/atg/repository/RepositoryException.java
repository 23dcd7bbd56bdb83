// Stand-in for the platform's repository API: the checked exception of repository operations.
package atg.repository;

/** A failure in a repository operation. */
public class RepositoryException extends Exception {
  String mId;
  String mItemDescriptorName;

  /** Makes an exception with no message. */
  public RepositoryException() { super(); }
  /** Makes an exception with a message. */
  public RepositoryException(String pMessage) { super(pMessage); }
  /** Makes an exception for a cause. */
  public RepositoryException(Throwable pSource) { super(pSource == null ? null : pSource.toString(), pSource); }
  /** Makes an exception with a message and a cause. */
  public RepositoryException(String pMessage, Throwable pSource) { super(pMessage, pSource); }

  /** Returns the exception that caused this one, or null. */
  public Throwable getSourceException() { return getCause(); }
  /** Returns the innermost cause, or this exception. */
  public Throwable getRootCause() {
    Throwable t = this;
    while (t.getCause() != null && t.getCause() != t) t = t.getCause();
    return t;
  }
  /** Sets the id of the item concerned. */
  public void setId(String pId) { mId = pId; }
  /** Returns the id of the item concerned. */
  public String getId() { return mId; }
  /** Sets the item type concerned. */
  public void setItemDescriptorName(String pName) { mItemDescriptorName = pName; }
  /** Returns the item type concerned. */
  public String getItemDescriptorName() { return mItemDescriptorName; }
}
