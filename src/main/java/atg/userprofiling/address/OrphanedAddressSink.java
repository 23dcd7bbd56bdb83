package atg.userprofiling.address;

import atg.repository.RepositoryItem;

import java.util.Set;

//---------------------------------------------------------------------------
//---------------------------------------------------------------------------

/**
 * Public interface for a class which can receive orphaned addresses
 **/
public interface OrphanedAddressSink
{
  // version string
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/OrphanedAddressSink.java#3 $$Change: 1174377 $";


  /**
   * @param pAddressBook The address book
   * @param pNewAddressDestinations Source and destination pairs
   * @return true if we plan to accept addresses for these destinations, false otherwise
   **/
  public boolean accepting(AddressBook pAddressBook, Set<String> pNewAddressDestinations) throws AddressBookException;

  /**
   * Offer to accept a particular address.
   *
   * @param pAddressBook The address book the reference is about to be removed from
   * @param pRemovedItem The orphaned address
   * @param pNewAddressDestinations Source and destination pairs
   * @return true if you accept the address, false if you do not accept it
   **/
  public boolean acceptAddress(AddressBook pAddressBook,
                               RepositoryItem pRemovedItem,
                               Set<String> pNewAddressDestinations) throws AddressBookException;
}  // OrphanedAddressSink
