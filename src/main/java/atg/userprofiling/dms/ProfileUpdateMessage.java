package atg.userprofiling.dms;

import java.util.List;
import java.util.Map;

/**
 * Sent once per profile update; lists every changed property path with its old and new value.
 */
public class ProfileUpdateMessage extends DPSMessage {
  /**
   * Fixed serial version; changing it stops update messages already serialized from being read
   * back.
   */
  private static final long serialVersionUID = 1L;

  /** Paths of the changed properties. */
  List mChangedProperties;
  /** Old values by property path. */
  Map mOldValues;
  /** New values by property path. */
  Map mNewValues;

  /** Constructs an empty profile update message. */
  public ProfileUpdateMessage() {
  }

  /**
   * Constructs a profile update message.
   * @param pChangedProperties paths of the updated properties
   * @param pOldValues map from updated property paths to their old values
   * @param pNewValues map from updated property paths to their new values
   * @param pProfileId id of the updated profile
   */
  public ProfileUpdateMessage(List pChangedProperties, Map pOldValues, Map pNewValues, String pProfileId) {
    super(pProfileId);
    // The list and maps are stored as given, not copied, so later changes by the caller show up in
    // the message.
    mChangedProperties = pChangedProperties;
    mOldValues = pOldValues;
    mNewValues = pNewValues;
  }

  /** Sets the paths of the changed properties. */
  public void setChangedProperties(List pChangedProperties) { mChangedProperties = pChangedProperties; }
  /** Returns the paths of the changed properties. */
  public List getChangedProperties() { return mChangedProperties; }

  /** Sets the old values by property path. */
  public void setOldValues(Map pOldValues) { mOldValues = pOldValues; }
  /** Returns the old values by property path. */
  public Map getOldValues() { return mOldValues; }

  /** Sets the new values by property path. */
  public void setNewValues(Map pNewValues) { mNewValues = pNewValues; }
  /** Returns the new values by property path. */
  public Map getNewValues() { return mNewValues; }

  @Override
  protected String toStringProperties() {
    // Only the changed paths are printed, so old and new values stay out of debug logs such as the
    // one in sendMessage.
    return super.toStringProperties() + ", changedProperties=" + mChangedProperties;
  }
}
