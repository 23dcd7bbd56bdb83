/*
 * Describes the members of a level: the Java class of the member values and the dynamic property
 * descriptors they expose. MemberImpl calls getPropertyDescriptor before reading any property, so
 * this descriptor array defines which property names can be read. A null member type passed to the
 * constructor is replaced by Object.class, so getMemberType does not return null.
 */
package atg.md.support;

import atg.beans.DynamicPropertyDescriptor;
import atg.md.MDException;
import atg.md.MemberMetaData;

/**
 *  This is a COMPLETE implementation of the MemberMetaData interface.
 *  <p>
 *  @see     atg.md.MemberMetaData
 */
public class MemberMetaDataImpl implements MemberMetaData {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/MemberMetaDataImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    Class                    mMemberType;
    DynamicPropertyDescriptor[] mPropertyDescriptors;

    // --------------------------- initialization --------------------------

    void setMemberType(Class pMemberType) {
        mMemberType = pMemberType;
    }
    public Class getMemberType() {
        return mMemberType;
    }

    void setPropertyDescriptors(DynamicPropertyDescriptor[] pPropertyDescriptors) {
        mPropertyDescriptors = pPropertyDescriptors;
    }
    public DynamicPropertyDescriptor[] getPropertyDescriptors() {
        return mPropertyDescriptors;
    }

    // --------------------------- implementation --------------------------

	/**
	 *  This constructor provides the implementation for the <code>MemberMetaData</code>
	 *  interface.
	 *        
	 *  @param              pMbrType
	 *  @param              pPropertyDescriptors
	 */
    public MemberMetaDataImpl(Class pMbrType, DynamicPropertyDescriptor[] pPropertyDescriptors) {
        // check-for-null
        if(pMbrType == null)
            setMemberType(Object.class);
        else
            setMemberType(pMbrType);
        
        // set descriptors
        setPropertyDescriptors(pPropertyDescriptors);
    }

    /**
     * Scans the descriptors in array order and returns the first one whose name equals pName, so
     * when names are duplicated the earlier entry wins. A null array, an empty array or no match
     * all end in MDException, so this method never returns null. A null pName matches nothing,
     * because equals(null) is false.
     */
    public DynamicPropertyDescriptor getPropertyDescriptor(String pName) throws MDException {
        DynamicPropertyDescriptor[] descriptors = getPropertyDescriptors();
        
        if (descriptors != null) {
            for (int i = 0; i < descriptors.length; i++) {
                DynamicPropertyDescriptor descr = descriptors[i];
                if (descr.getName().equals(pName)) {
                    return descr;
                }
            }
        }
        
        throw new MDException("Property not found: "+pName);
    }

}
