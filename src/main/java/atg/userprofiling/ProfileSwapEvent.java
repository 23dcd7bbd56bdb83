package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.EventObject;
import java.util.ResourceBundle;

/**
 * Immutable-looking event carrying a profile item before and after a login, logout, create or
 * delete swap; hash and string forms are computed once and cached, so the items should not be
 * replaced after construction.
 */
public class ProfileSwapEvent extends EventObject {
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileSwapEvent.java#3 $$Change: 1174377 $";

	private static final String RESOURCE_BUNDLE_NAME = "atg.userprofiling.ProfileResources";
	/**
	 * Loaded once per class; used only to build the messages of the exceptions thrown for null
	 * items or null property names.
	 */
	private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);
	
	/**
	 * LOGIN event
	 */
	public static final int LOGIN = 0;
	/**
	 * LOGOUT event
	 */
	public static final int LOGOUT = 1;
	/**
	 * CREATE event
	 */
	public static final int CREATE = 3;
	/**
	 * DELETE event
	 */
	public static final int DELETE = 4;
	
	/**
	 * Unknown event
	 */
	public static final int UNKNOWN = -1;
	
	/**
	 * LOGIN event String
	 */
	public static final String LOGIN_NAME = "login";
	/**
	 * LOGOUT event String
	 */
	public static final String LOGOUT_NAME = "logout";
	/**
	 * CREATE event String
	 */
	public static final String CREATE_NAME = "create";
	/**
	 * DELETE event String
	 */
	public static final String DELETE_NAME = "delete";
	

	/**
	 * The item representing this profile prior to imminent swap
	 */
	RepositoryItem mPreSwapItem;
	/**
	 * The item representing this profile after the imminent swap has occurred
	 */
	RepositoryItem mPostSwapItem;

	/**
	 * The type of profile swap event, e.g. LOGIN, LOGOUT, CREATE or DELETE
	 * @see #LOGIN 
	 * @see #LOGOUT
	 * @see #CREATE
	 * @see #DELETE
	 * @see #getEventType()
	 */
	int mEventType;
	/**
	 * A String representation of the event type
	 * @see #getEventName()
	 */
	String mEventName;
	
	/**
	 * Cached hashcode value
	 */
	int mCachedHash;
	/**
	 * Cached String representation
	 */
	String mCachedString;
	
	/**
	 * @return The profile representation before the profile swap
	 */
	public RepositoryItem getPreSwapItem() {
		return mPreSwapItem;
	}
	
	/**
	 * @return The profile representation after the profile swap
	 */
	public RepositoryItem getPostSwapItem() {
		return mPostSwapItem;
	}
	
	/**
	 * @return The numeric value representing the profile swap event type, eg login
	 */
	public int getEventType() {
		return mEventType;
	}
	
	/* 
	 * @return String an event type String, eg "login"
	 */
	public String getEventName() {
		return mEventName;
	}
	

	/**
	 * Creates a profile swap event of the given type, which corresponds
	 * to a login, logout, create, or delete event.
	 * @param pEventSource The source which triggered this creation, eg the profile component
	 * @param pPreSwapItem The profile item representation prior to the swap event
	 * @param pPostSwapItem The profile item representation after the swap event
	 * @param pEventType The event type
	 */
	public ProfileSwapEvent(Object pEventSource, RepositoryItem pPreSwapItem, RepositoryItem pPostSwapItem, int pEventType) {
		super(pEventSource);
		mPreSwapItem = pPreSwapItem;
		mPostSwapItem = pPostSwapItem;
		mEventType = pEventType;
		// An unrecognised type leaves the name null rather than failing, so getEventName() may
		// return null.
		mEventName = getEventName(mEventType);
	}
	
	/* 
	 * Retrieves the String representation of the profile swap event
	 */
	public String toString() {
		// Double-checked lazy build; the string is fixed at first call, so later changes to the
		// items or their own string forms are not reflected.
		if (mCachedString == null) {
			synchronized (this) {
				if (mCachedString == null) {
					StringBuffer sb = new StringBuffer();
					sb.append ("ProfileSwapEvent=[");
					sb.append ("eventType->");
					// Prints "null" for an unknown type, since getEventName returns null and
					// StringBuffer appends null as "null".
					sb.append (getEventName(mEventType));
					sb.append (", preSwapItem->");
					sb.append (mPreSwapItem == null ? "null" : mPreSwapItem.toString());
					sb.append (", postSwapItem->");
					sb.append (mPostSwapItem == null ? "null" : mPostSwapItem.toString());
					sb.append (", eventSource->");
					sb.append (getSource() == null ? "null" : getSource().toString());
					sb.append ("]");
					mCachedString = sb.toString ();
				}
			}
		}
		return mCachedString;
	}
	
	/* 
	 * Computes the hash code for this object, which is derived from the event type
	 * and the profile representation items prior to and after the profile swap event
	 */
	public int hashCode() {
		// Zero doubles as "not yet computed", so an event whose hash really is 0 is recomputed on
		// every call; the result is the same each time.
		if (mCachedHash == 0) {
			synchronized (this) {
				if (mCachedHash == 0) {
					int hash = 0;
					// UNKNOWN and any other negative type share the seed 31; for LOGIN the seed is
					// 37 ^ 0 = 37, for DELETE 37 ^ 4 = 33.
					if (mEventType < 0) {
						hash = 31;
					} else {
						hash = 37 ^ mEventType;
					}
					if (mPreSwapItem != null) {
						// Multiplying means any item hashing to 0 makes the whole hash 0; e.g.
						// seed 37 with item hashes 2 and 3 gives 222.
						hash *= mPreSwapItem.hashCode();
					}
					if (mPostSwapItem != null) {
						hash *= mPostSwapItem.hashCode();
					}
					mCachedHash = hash;
				}
			}
		}
		return mCachedHash;
	}
	
	/* 
	 * Computes the equivalence for this ProfileSwapEvent object with a provided object
	 */
	public boolean equals(Object pOther) {
		if (pOther == null) {
			return false;
		}
		
		if (pOther == this) {
			return true;
		}
		
		if (!(pOther instanceof ProfileSwapEvent)) {
			return false;
		}
		
		ProfileSwapEvent event = (ProfileSwapEvent) pOther;
		// Null items match only null items; otherwise the other event's item's equals decides,
		// consistent with hashCode using the same fields and type.
		RepositoryItem testItem = event.mPreSwapItem;
		if (testItem == null) {
			if (mPreSwapItem != null) {
				return false;
			}
		} else {
			if (!testItem.equals(mPreSwapItem)) {
				return false;
			}
		}
		testItem = event.mPostSwapItem;
		if (testItem == null) {
			if (mPostSwapItem != null) {
				return false;
			}
		} else {
			if (!testItem.equals(mPostSwapItem)) {
				return false;
			}
		}
		
		// The event source is not compared, so events from different sources with the same items
		// and type are equal.
		return (event.mEventType == mEventType);
	}
	
	/**
	 * Retrieves the value of the provided profile property name from the
	 * pre profile swap item
	 * @param pPropertyName The name of the property on the profile item
	 * @return Object The value associated to the named property on the pre profile swap item
	 * @throws RepositoryException A repository exception will be thrown in the case when an attempt is made
	 * to retrieve a value of a property for a null profile item
	 */
	public Object getPreSwapItemProperty (String pPropertyName) throws RepositoryException {
		return getItemProperty (mPreSwapItem, pPropertyName);
	}
	
	/**
	 * Retrieves the value of the provided profile property name from the
	 * post profile swap item
	 * @param pPropertyName The name of the property on the profile item
	 * @return Object The value associated to the named property on the post profile swap item
	 * @throws RepositoryException A repository exception will be thrown in the case when an attempt is made
	 * to retrieve a value of a property for a null profile item
	 */
	public Object getPostSwapItemProperty (String pPropertyName) throws RepositoryException {
		return getItemProperty (mPostSwapItem, pPropertyName);
	}

	/**
	 * Sets the value of the provided profile property name on the
	 * pre profile swap item
	 * @param pPropertyName The name of the property on the profile item
	 * @param pPropertyValue The value to set for the named property on the profile item
	 * @throws RepositoryException A repository exception will be thrown in the case when an attempt is made
	 * to set a value of a property for a null profile item or with a null property name
	 */
	public void setPreSwapItemProperty (String pPropertyName, Object pPropertyValue) throws RepositoryException {
		setItemProperty (mPreSwapItem, pPropertyName, pPropertyValue);
	}

	/**
	 * Sets the value of the provided profile property name on the
	 * post profile swap item
	 * @param pPropertyName The name of the property on the profile item
	 * @param pPropertyValue The value to set for the named property on the profile item
	 * @throws RepositoryException A repository exception will be thrown in the case when an attempt is made
	 * to set a value of a property for a null profile item or with a null property name
	 */
	public void setPostSwapItemProperty (String pPropertyName, Object pPropertyValue) throws RepositoryException {
		setItemProperty (mPostSwapItem, pPropertyName, pPropertyValue);
	}

	
	/**
	 * Retrieves the value for the provided profile item and property name
	 * @param pItem The profile item on which the value will be retrieved
	 * @param pPropertyName The name of the property on the profile item from which the value will be retrieved
	 * @return Object The value of the provided property from the profile item
	 * @throws RepositoryException 
	 */
	private Object getItemProperty (RepositoryItem pItem, String pPropertyName) throws RepositoryException {
		// A missing item is an error here, but a null property name on an existing item just
		// yields null.
		if (pItem == null) {
			Object[] args = new Object[1];
			args[0] = pPropertyName;
			throw new RepositoryException(ResourceUtils.getMsgResource("profileSwapGetOnNullItem",RESOURCE_BUNDLE_NAME, sResourceBundle, args));
		}
		if (pPropertyName == null) {
			return null;
		}
		Object value = null;
		try {
			// Sub-property names may be dotted paths into nested values; a missing property
			// surfaces as a RepositoryException wrapping the original.
			value = DynamicBeans.getSubPropertyValue (pItem, pPropertyName);
		} catch (PropertyNotFoundException exc) {
			throw new RepositoryException (exc);
		}
		return value;
	}
	
	/**
	 * Sets the value for the provided profile item and property name
	 * @param pItem The profile item on which a value is set
	 * @param pPropertyName The name of the property on the profile item to which the provided value is set
	 * @param pPropertyValue The value to set
	 * @throws RepositoryException 
	 */
	private void setItemProperty (RepositoryItem pItem, String pPropertyName, Object pPropertyValue) throws RepositoryException {
		if (pItem == null) {
			Object[] args = new Object[1];
			args[0] = pPropertyName;
			throw new RepositoryException(ResourceUtils.getMsgResource("profileSwapSetOnNullItem",RESOURCE_BUNDLE_NAME, sResourceBundle, args));
		}
		// Unlike the getter, setting requires a property name and throws when it is null.
		if (pPropertyName == null) {
			throw new RepositoryException (ResourceUtils.getMsgResource("profileSwapSetNullPropertyName", RESOURCE_BUNDLE_NAME, sResourceBundle));
		}
		try {
			DynamicBeans.setSubPropertyValue (pItem, pPropertyName, pPropertyValue);
		} catch (PropertyNotFoundException exc) {
			throw new RepositoryException (exc);
		}
	}
	
	/**
	 * Provided the event type (as an integer), this method
	 * will return a corresponding String literal
	 * @param pEventType 
	 * @return String The String representation of the numerical event type
	 */
	public static String getEventName (int pEventType) {
		// Returns null for UNKNOWN and any other unlisted value, including 2.
		switch (pEventType) {
			case LOGIN:
				return LOGIN_NAME;
			case LOGOUT:
				return LOGOUT_NAME;
			case CREATE:
				return CREATE_NAME;
			case DELETE:
				return DELETE_NAME;
			default:
				return null;
		}
	}

	/**
	 * Provided an event type represented as a String (eg "login"), this method 
	 * will return its numeric value as an integer
	 * @param pEventName A profile swap event name as a String
	 * @return int The numeric representation of the provided event name
	 */
	public static int getEventType (String pEventName) {
		// Null or empty names give UNKNOWN; matching is exact and case-sensitive, so "Login" is
		// UNKNOWN too.
		if (StringUtils.isEmpty (pEventName)) {
			return UNKNOWN;
		}
		
		if (pEventName.equals (LOGIN_NAME)) {
			return LOGIN;
		}
		if (pEventName.equals (LOGOUT_NAME)) {
			return LOGOUT;
		}
		if (pEventName.equals (CREATE_NAME)) {
			return CREATE;
		}
		if (pEventName.equals (DELETE_NAME)) {
			return DELETE;
		}
		return UNKNOWN;
	}
}
