package atg.userprofiling.dms;

/**
 * Sent when a user logs out.
 */
public class LogoutMessage extends DPSMessage {
  /**
   * Fixed serial version; changing it stops logout messages already serialized from being read
   * back.
   */
  private static final long serialVersionUID = 1L;

  /** Constructs an empty logout message. */
  public LogoutMessage() {
  }

  /**
   * Constructs a logout message.
   * @param pProfileId id of the profile
   * @param pSessionId id of the session, or null
   * @param pParentSessionId id of the parent session, or null
   */
  public LogoutMessage(String pProfileId, String pSessionId, String pParentSessionId) {
    super(pProfileId, pSessionId, pParentSessionId);
  }
}
