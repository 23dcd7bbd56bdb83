package atg.userprofiling.dms;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * This class is used to indicate that a profile property has been updated.
 */
public class ProfilePropertyUpdateMessage extends DPSMessage 
{

  private static final long serialVersionUID = -8722732192131633734L;

  /** The version string for this class */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/ProfilePropertyUpdateMessage.java#3 $$Change: 1174377 $";

  /**
   * Defines the maximum length of the string that can be used for reporting old and new property values.
   */
  static int REPORTING_SIZE_LIMIT = 254;

  //------------------------------------------------------------------------------
  // Members
  //------------------------------------------------------------------------------
  /**
   * Property path will be recorded as X.Y.Z.A where:
   * X is component name relative to the scenario event handler component. Dot in component name replaced by slash.
   * Y is a slash, informs that next is property name
   * Z is property name
   * A is property path. If A is missing this means that the whole property is updated. Note the dot between Z and A.
   */
  protected String mPropertyPath;
  //----------------------------------------
  protected Object mOldValue;
  //----------------------------------------
  protected Object mNewValue;
  //------------------------------------------------------------------------------
  /**
   * posible values: -1=decrease, 0=NoChange or NotNumber, 1=increase
   */
  protected int mChangeSign;
  //----------------------------------------
  // amount = old value - new value
  protected double mChangeAmount;
  //----------------------------------------
  // percentage of the change
  protected double mChangePercentage; // as a fraction not a percent
  //----------------------------------------
  // elements added to a collection property
  protected Object[] mElementsAdded;
  //----------------------------------------
  // elements removed from a collection property
  protected Object[] mElementsRemoved;
  //------------------------------------------------------------------------------
  // Memebers to hold reporting values (to speed up for multiple times access)
	// Must be manually init if use serialization
	
	// reporting versions of old and new values.
	transient String mReportingOldValue;
	/**
	 * These caches fill on first use and are never cleared, so a setter called after a
	 * getReporting call does not change what the getter returns. Being transient, they start empty
	 * again after deserialization.
	 */
	transient String mReportingNewValue;
  // other reporting values
  transient String mReportingChangeSign;
  transient Double mReportingChangeAmount;
  transient Double mReportingChangePercentage;
  transient String mReportingElementsAdded;
  transient String mReportingElementsRemoved;
  //------------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------------
  public ProfilePropertyUpdateMessage() {
    super();
  }

  /**
   * No value is checked or derived here; the caller must supply a sign, amount and percentage that
   * agree with the old and new values.
   */
  public ProfilePropertyUpdateMessage (String pPropertyPath,
                  Object pOldValue, Object pNewValue,
                  int pChangeSign, double pChangeAmount, double pChangePercentage,
                  Object[] pElementsAdded, Object[] pElementsRemoved,
                                     String pProfileId)
  {
    this();
    mPropertyPath = pPropertyPath;
    mOldValue= pOldValue;
    mNewValue = pNewValue;
    mChangeSign = pChangeSign;
    mChangeAmount = pChangeAmount;
    mChangePercentage = pChangePercentage;
    mElementsAdded = pElementsAdded;
    mElementsRemoved = pElementsRemoved;
    mProfileId = pProfileId;
  }

  
  //------------------------------------------------------------------------------
  // methods
  //------------------------------------------------------------------------------
  /**
   * Set the property path for this property update message.
   **/
  public void setPropertyPath(String pPropertyPath) {
    mPropertyPath = pPropertyPath;
  }
  
  /**
   * Get the property path.
   **/
  public String getPropertyPath() {
    return mPropertyPath;
  }
  
  /**
   * Set the old value of the property update message.
   **/
  public void setOldValue(Object pOldValue) {
    mOldValue = pOldValue;
  }
  
  /**
   * Get the old value.
   **/
  public Object getOldValue() {
    return mOldValue;
  }
  
  /**
   * Set the new value.
   **/
  public void setNewValue(Object pNewValue) {
    mNewValue = pNewValue;
  }
  
  /**
   * Get the new value.
   **/
  public Object getNewValue() {
    return mNewValue;
  }
  
  /** Set the sign of the change in the numeric property: -1, 0, or 1 */
  public void setChangeSign(int pChangeSign) {
    mChangeSign = pChangeSign;
  }
  
  /** Get the sign of the change in the numeric property: -1, 0, or 1 */
  public int getChangeSign() {
    return mChangeSign;
  }
  
  /** Set the amount the numeric property has changed. (oldvalue - newvalue) */
  public void setChangeAmount(double pChangeAmount) {
    mChangeAmount = pChangeAmount;
  }
  
  /** Get the amount the numeric property has changed. */
  public double getChangeAmount() {
    return mChangeAmount;
  }
  
  /** Set the percentage the numeric property has changed. */
  public void setChangePercentage(double pChangePercentage) {
    mChangePercentage = pChangePercentage;
  }
  
  /** Get the percentage the numeric property has changed. */
  public double getChangePercentage() {
    return mChangePercentage;
  }
  
  /** Set the elements that were added to a collection property. */
  public void setElementsAdded(Object[] pElementsAdded) {
    mElementsAdded = pElementsAdded;
  }
  
  /** Get the elements that were added to a collection property. */
  public Object[] getElementsAdded() {
    return mElementsAdded;
  }
  
  /** Set the elements that were removed from a collection property. */
  public void setElementsRemoved(Object[] pElementsRemoved) {
    mElementsRemoved = pElementsRemoved;
  }
  
  /** Get the elements that were removed from a collection property. */
  public Object[] getElementsRemoved() {
    return mElementsRemoved;
  }

  /**
   * Return a string to be reported on. Limit size according to
   * REPORTING_SIZE_LIMIT constant if necessary.
   * 
   * @return old value string
   */
  public String getReportingOldValue() {
    // A null old value is not cached, so each call returns null again until a value is set.
    if (mReportingOldValue == null && mOldValue != null) {
      Object oldValue = mOldValue;
      // might be a collection, so turn array...
      if (mOldValue instanceof Collection) {
        // A collection is turned into an array so that collections and arrays share one joining
        // path, giving "[a, b]".
        oldValue = ((Collection)mOldValue).toArray();
      }
      // if an array, separate its elements.
      if (oldValue.getClass().isArray()) {
        StringBuffer sb = new StringBuffer();
        int length = Array.getLength(oldValue);
        for (int i = 0; i < length; i++) {
          sb.append(Array.get(oldValue, i));
          if (i < length-1) {
            sb.append(", ");
          }
        }
        String str = sb.toString();
        // Truncation applies to the joined text inside the brackets, so the closing bracket is
        // kept even when the list is cut.
        mReportingOldValue = "[" +  limitSize(str, REPORTING_SIZE_LIMIT - 2) + ']';
      }
      // not an array, use rep value directly.
      else {
        mReportingOldValue = limitSize(oldValue.toString(), REPORTING_SIZE_LIMIT);
      }
    }
    return mReportingOldValue;
  }

  /**
   * Return a string to be reported on. Limit size according to
   * REPORTING_SIZE_LIMIT constant if necessary.
   * 
   * @return new value string
   */
  public String getReportingNewValue() {
    if (mReportingNewValue == null && mNewValue != null) {
      Object newValue = mNewValue;
      // might be a collection, so turn array...
      if (mNewValue instanceof Collection) {
        newValue = ((Collection)mNewValue).toArray();
      }
      // if an array, separate its elements.
      if (newValue.getClass().isArray()) {
        StringBuffer sb = new StringBuffer();
        int length = Array.getLength(newValue);
        for (int i = 0; i < length; i++) {
          sb.append(Array.get(newValue, i));
          if (i < length-1) {
            sb.append(", ");
          }
        }
        String str = sb.toString();
        mReportingNewValue = "[" + limitSize(str, REPORTING_SIZE_LIMIT - 2) + ']';
      }
      // not an array, use rep value directly.
      else {
        mReportingNewValue = limitSize(newValue.toString(), REPORTING_SIZE_LIMIT);
      }
    }
    return mReportingNewValue;
  }

  public String getReportingChangeSign() {
    if (mReportingChangeSign == null) {
      // Zero and any other non-signed case are both reported as "not comparable".
      if (mChangeSign < 0)
        mReportingChangeSign = "decrease";
      else if (mChangeSign > 0)
        mReportingChangeSign = "increase";
      else
        mReportingChangeSign = "not comparable";
    }
    return mReportingChangeSign;
  }

  public Double getReportingChangeAmount() {
    if (mReportingChangeAmount == null) {
      mReportingChangeAmount = new Double(mChangeAmount);
    }
    return mReportingChangeAmount;
  }

  public Double getReportingChangePercentage() {
    if (mReportingChangePercentage == null) {
      mReportingChangePercentage = new Double(mChangePercentage);
    }
    return mReportingChangePercentage;
  }

  /**
   * Return a string to be reported on. Limit size according to
   * REPORTING_SIZE_LIMIT constant if necessary.
   *
   * @return elements added string
   */
  public String getReportingElementsAdded() {
    // Added elements are joined without brackets, unlike the old and new value reports.
    if (mReportingElementsAdded == null && mElementsAdded != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < mElementsAdded.length; i++) {
        sb.append(mElementsAdded[i]);
        if (i < mElementsAdded.length-1) {
          sb.append(", ");
        }
      }
      mReportingElementsAdded = limitSize(sb.toString(), REPORTING_SIZE_LIMIT);
    }
    return mReportingElementsAdded;
  }

  /**
   * Return a string to be reported on. Limit size according to
   * REPORTING_SIZE_LIMIT constant if necessary.
   * 
   * @return elements removed string
   */
  public String getReportingElementsRemoved() {
    if (mReportingElementsRemoved == null && mElementsRemoved != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < mElementsRemoved.length; i++) {
        sb.append(mElementsRemoved[i]);
        if (i < mElementsRemoved.length-1) {
          sb.append(", ");
        }
      }
      mReportingElementsRemoved = limitSize(sb.toString(), REPORTING_SIZE_LIMIT);
    }
    return mReportingElementsRemoved;
  }

  /** Include all custom properties in the description portion of the message */
  protected String toStringProperties() {
    StringBuffer sb = new StringBuffer();
    sb.append( super.toStringProperties() + ", propertyPath=");
    sb.append(getPropertyPath()+", ");
    sb.append("newValue=");
    sb.append(getNewValue()+", ");
    sb.append("oldValue=");
    sb.append(getOldValue()+", ");
    sb.append("changeSign=");
    sb.append(getChangeSign()+", ");
    sb.append("changeAmount=");
    sb.append(getChangeAmount()+", ");
    sb.append("changePercentage=");
    sb.append(getChangePercentage()+", ");
    sb.append("elementsAdded=(");
    Object[] oa = getElementsAdded();
    if (oa != null) {
      for (int i=0;i<oa.length;i++) {
        // A null element throws a NullPointerException here, while the reporting getters print it
        // as "null".
        sb.append(oa[i].toString());
        if (i<oa.length-1)
          sb.append(", ");
      }
    }
    sb.append("), elementsRemoved=(");
    oa = getElementsRemoved();
    if (oa != null) {
      for (int i=0;i<oa.length;i++) {
        sb.append(oa[i].toString());
        if (i<oa.length-1)
          sb.append(", ");
      }
    }
    sb.append(")");
    return sb.toString();
  }
}
