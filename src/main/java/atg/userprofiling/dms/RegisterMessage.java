package atg.userprofiling.dms;

/**
 * Sent when a user registers a new profile.
 */
public class RegisterMessage extends DPSMessage {
  /**
   * Fixed serial version; changing it stops register messages already serialized from being read
   * back into objects.
   */
  private static final long serialVersionUID = 1L;

  /** Constructs an empty register message. */
  public RegisterMessage() {
  }

  /**
   * Constructs a register message.
   * @param pProfileId id of the profile
   * @param pSessionId id of the session, or null
   * @param pParentSessionId id of the parent session, or null
   */
  public RegisterMessage(String pProfileId, String pSessionId, String pParentSessionId) {
    super(pProfileId, pSessionId, pParentSessionId);
  }
}
