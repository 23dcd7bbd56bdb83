package atg.ui.builder;

/** Thrown when a repository admin panel cannot be put together (its controllers do not fit it). */
public class RepositoryAdminException extends Exception {
  /**
   * A fixed serialVersionUID keeps serialized instances readable while the class shape is
   * unchanged.
   */
  static final long serialVersionUID = 1L;

  /** An exception without a message (the user was already told). */
  public RepositoryAdminException() {}

  /** An exception with a message. */
  public RepositoryAdminException(String pMessage) { super(pMessage); }
}
