/*
 * Wraps one member value object together with the meta data that describes its properties.
 * getPropertyValue asks the meta data for a descriptor by name, rejects unreadable properties, and
 * only then reads the property from the stored value through DynamicBeans, so the meta data
 * decides which properties can be read. Both fields are set by the constructor through
 * package-private setters.
 */
package atg.md.support;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.md.MDException;
import atg.md.Member;
import atg.md.MemberMetaData;

/**
 *  This is a COMPLETE implementation of the Member interface.
 *  <p>
 *  @see     atg.md.Member
 */
public class MemberImpl implements Member {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/MemberImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    MemberMetaData          mMemberMetaData;
    Object                 mValue;

    // --------------------------- initialization --------------------------

    void setMemberMetaData(MemberMetaData pMemberMetaData) {
        mMemberMetaData = pMemberMetaData;
    }
    public MemberMetaData getMemberMetaData() {
        return mMemberMetaData;
    }

    void setValue(Object pValue) {
        mValue = pValue;
    }
    public Object getValue() {
        return mValue;
    }

    // --------------------------- implementation --------------------------

	/**
	 *  This constructor provides the implementation for the <code>Member</code>
	 *  interface.
	 */
    public MemberImpl(MemberMetaData pMemberMetaData, Object pValue) {
        setMemberMetaData(pMemberMetaData);
        setValue(pValue);
    }

    /**
     * Every failure surfaces as MDException: a missing descriptor, a descriptor that is not
     * readable, or a PropertyNotFoundException from the bean read, which is wrapped in the catch
     * below. With MemberMetaDataImpl an unknown name already throws inside the descriptor lookup,
     * before the null check here is reached.
     */
    public Object getPropertyValue(String pPropertyName) throws MDException {
        DynamicPropertyDescriptor descr = getMemberMetaData().getPropertyDescriptor(pPropertyName);
        if(descr != null) {
            if(!descr.isReadable()) {
                throw new MDException("Property has no read access:"+pPropertyName);
            }
            else {
                try {
                    return DynamicBeans.getPropertyValue(getValue(), pPropertyName);
                }
                catch(PropertyNotFoundException pnfe) {
                    throw new MDException(pnfe);
                }
            }
        }
        else throw new MDException("Property not found: "+pPropertyName);
    }

    /**
     * Retrieves the String value of the member
     */
    public String toString() {
        // A null value yields a null string rather than the text "null", so callers that use the
        // result directly must handle null.
        Object value = getValue();
        if (value != null) {
            return value.toString();
        }
        else {
            return null;
        }
    }

}
