package atg.userprofiling.address;

import java.util.Set;

/**
 * The AddressReferenceManager has the responsibility of populating
 * AddressBooks and maintaining data integrity of address both in
 * AddressMetaInfo objects and in the backing data structures.
 * 
 * Only reference management is provided by this interface.
 * Things like nickname generation and validation are done elsewhere.  
 *
 */
public interface AddressReferenceManager {
    /**
     * Callers go through populateAddressBook first, then postPopulateAddressBook. Add, update and
     * delete act on AddressMetaInfo, whose referencing paths decide what each change touches.
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressReferenceManager.java#3 $$Change: 1174377 $";

    /**
     * A callback method that can be used to populate the meta info map.
     */
    public void populateAddressBook(AddressBook pBook) throws AddressBookException;



    //-------------------------------------
    // method: postPopulateAddressBook
    //-------------------------------------
    /**
     * A callback method invoked after the address book has been populated.
     */
    public void postPopulateAddressBook(AddressBook pBook) throws AddressBookException;

    //-------------------------------------
    // method: initializeMetaInfoForAdd
    //-------------------------------------
    /** Initialize an AddressMetaInfo with meta information necessary to 
     * add the address. */
    public void initializeMetaInfoForAdd(AddressMetaInfo pInfo) throws AddressBookException;

    /**
     * Determine if the meta info map can receive address of a given type.  The
     * addresses are not yet added to the map.
     */
    public boolean canAcceptNewAddress(AddressBook pAddressBook) throws AddressBookException;

    /**
     * Add the address to the meta info map.
     */
    public AddressMetaInfo addAddress(AddressMetaInfo pInfo) throws AddressBookException;

    /**
     * Update the address within the backing storage--which may be
     * the property map or something akin to a repository.
     * 
     * Often, this means updating cascading properties.
     */
    public AddressMetaInfo updateAddress(AddressMetaInfo pInfo) throws AddressBookException;

    /**
     * Delete the address from the backing repository.
     */
    public void deleteAddress(AddressMetaInfo pInfo) throws AddressBookException;

    /**
     * Puts the ordered set of destinations representing injectable addresses.
     *
     * @return  whether or not any destinations were found
     */
    public boolean getNewAddressDestinations(AddressBook pAddressBook, Set<String> pDestinations) throws AddressBookException;


}
