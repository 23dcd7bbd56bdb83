package atg.userprofiling;

/**
 * One change of a property: its kind (a value set, an element removed from or added to a
 * multi-valued property), the property's name (a dotted path, or a formatted element name such
 * as <code>roles[admin]</code>) and the values before and after.
 */
public class PropertyUpdate {

  /** The property's value was set (old value replaced by the new one). */
  public static final int SET_PROPERTY_UPDATE = 0;
  /** An element was removed from a multi-valued property. */
  public static final int REMOVE_PROPERTY_UPDATE = 1;
  /** An element was added to a multi-valued property. */
  public static final int ADD_PROPERTY_UPDATE = 2;

  protected int mUpdateType;
  protected String mPropertyName;
  protected Object mOldValue;
  protected Object mNewValue;

  /**
   * Makes an update.
   * @param pUpdateType SET_PROPERTY_UPDATE, REMOVE_PROPERTY_UPDATE or ADD_PROPERTY_UPDATE
   * @param pPropertyName the property's name or path
   * @param pOldValue the value before
   * @param pNewValue the value after
   */
  public PropertyUpdate(int pUpdateType, String pPropertyName, Object pOldValue, Object pNewValue) {
    mUpdateType = pUpdateType;
    mPropertyName = pPropertyName;
    mOldValue = pOldValue;
    mNewValue = pNewValue;
  }

  /** Returns the kind of update. */
  public int getUpdateType() { return mUpdateType; }

  /** Returns the property's name or path. */
  public String getPropertyName() { return mPropertyName; }
  /** Sets the property's name or path. */
  public void setPropertyName(String pPropertyName) { mPropertyName = pPropertyName; }

  /** Returns the value before the update. */
  public Object getOldValue() { return mOldValue; }
  /** Sets the value before the update. */
  public void setOldValue(Object pOldValue) { mOldValue = pOldValue; }

  /** Returns the value after the update. */
  public Object getNewValue() { return mNewValue; }
  /** Sets the value after the update. */
  public void setNewValue(Object pNewValue) { mNewValue = pNewValue; }

  /** Two updates are equal when kind, name and both values are equal. */
  public boolean equals(Object pOther) {
    if (this == pOther) return true;
    // Classes must match exactly, so an instance of a subclass never equals a plain
    // PropertyUpdate.
    if (pOther == null || pOther.getClass() != getClass()) return false;
    PropertyUpdate o = (PropertyUpdate) pOther;
    return mUpdateType == o.mUpdateType && same(mPropertyName, o.mPropertyName)
      && same(mOldValue, o.mOldValue) && same(mNewValue, o.mNewValue);
  }

  public int hashCode() {
    // Only kind and name are hashed, and both are also compared in equals. Changing the values
    // with the setters keeps the hash, but setPropertyName changes it. For example, an add of a
    // null name hashes to 2 * 31 = 62.
    return mUpdateType * 31 + (mPropertyName == null ? 0 : mPropertyName.hashCode());
  }

  static boolean same(Object pA, Object pB) { return pA == null ? pB == null : pA.equals(pB); }

  public String toString() {
    // Any kind other than add or remove prints as "set".
    String kind = mUpdateType == ADD_PROPERTY_UPDATE ? "add" : mUpdateType == REMOVE_PROPERTY_UPDATE ? "remove" : "set";
    return "Property Update (" + kind + ") " + mPropertyName + " old value: " + mOldValue + " new value: " + mNewValue;
  }
}
