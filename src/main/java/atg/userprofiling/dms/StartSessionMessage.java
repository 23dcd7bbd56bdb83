package atg.userprofiling.dms;

/**
 * Sent when a session starts; names the web application the session started in.
 */
public class StartSessionMessage extends DPSMessage {
  /**
   * Fixed serial version; changing it stops start session messages already serialized from being
   * read back.
   */
  private static final long serialVersionUID = 1L;

  /** Name of the web application the session belongs to. */
  String mApplicationName;

  /** Constructs an empty start session message. */
  public StartSessionMessage() {
  }

  /**
   * Constructs a start session message.
   * @param pProfileId id of the session's profile, or null
   * @param pSessionId id of the new session
   * @param pParentSessionId id of the parent session, or null
   * @param pApplicationName name of the web application
   */
  public StartSessionMessage(String pProfileId, String pSessionId, String pParentSessionId,
      String pApplicationName) {
    super(pProfileId, pSessionId, pParentSessionId);
    mApplicationName = pApplicationName;
  }

  /** Sets the name of the web application the session started in. */
  public void setApplicationName(String pApplicationName) { mApplicationName = pApplicationName; }

  /** Returns the name of the web application the session started in. */
  public String getApplicationName() { return mApplicationName; }

  @Override
  protected String toStringProperties() {
    // A null application name is left out instead of printing "applicationName=null".
    return super.toStringProperties() + (mApplicationName == null ? "" : ", applicationName=" + mApplicationName);
  }
}
