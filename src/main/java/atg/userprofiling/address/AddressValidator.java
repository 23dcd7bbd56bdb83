package atg.userprofiling.address;

import atg.core.util.Address;
import atg.repository.MutableRepositoryItem;

/**
 * AddressValidator allows for a very generic mechanism for validating
 * Address objects or address repository items.
 *
 */
public interface AddressValidator { 
    /**
     * One overload checks a plain Address and the other a mutable repository item, so both forms
     * can be checked in the same way; the meta info gives the run-time context for each.
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressValidator.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // public methods
    //-------------------------------------

    /**
     * Validate an address.
     * 
     * @param pMetaInfo the AddressMetaInfo that contains the run
     * time meta information of the address, as well as a reference to
     * the factory.
     * @param pAddress the address to validate
     * @return whether the address is valid
     * @throws AddressBookException
     */
    public boolean validate(AddressMetaInfo pMetaInfo, Address pAddress) throws AddressBookException;
    
	/**
	 * Validate an address repository item.
	 * 
	 * @param pMetaInfo the AddressMetaInfo that contains the run
	 * time meta information of the address, as well as a reference to
	 * the factory.
	 * @param pRepositoryItem the address item to validate
	 * @return whether the address is valid
	 * @throws AddressBookException
	 */
    public boolean validate( 
        AddressMetaInfo pMetaInfo, 
        MutableRepositoryItem pRepositoryItem) throws AddressBookException;


}
