package atg.userprofiling.dms;

/**
 * Sent when a user logs in.
 */
public class LoginMessage extends DPSMessage {
  /**
   * Fixed serial version; changing it stops login messages already serialized from being read
   * back.
   */
  private static final long serialVersionUID = 1L;

  /** Constructs an empty login message. */
  public LoginMessage() {
  }

  /**
   * Constructs a login message.
   * @param pProfileId id of the profile
   * @param pSessionId id of the session, or null
   * @param pParentSessionId id of the parent session, or null
   */
  public LoginMessage(String pProfileId, String pSessionId, String pParentSessionId) {
    super(pProfileId, pSessionId, pParentSessionId);
  }
}
