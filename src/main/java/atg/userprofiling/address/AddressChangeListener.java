package atg.userprofiling.address;

//-------------------------------------
/**
 *
 * This is the interface by which clients can embed behaviour based on
 * AddressBook actions.  Pre* methods  listen before the change takes place;
 * they can perform validation on post* methods listen after the change has
 * been made: either or both methods can use information previously stored so
 * that child items can perform appropriate behaviour.
 *
 **/
public interface AddressChangeListener
{
  /**
   * Version tag string, a constant shared by every implementing class.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressChangeListener.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  /**
   * This is called before an address is added to this AddressBook.
   */
  public void preAddAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException;
    
  //-------------------------------------
  /**
   * This is called after an address is added to this AddressBook.
   */
  public void postAddAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException;
    
  //-------------------------------------
  /**
   * This is called before an address is updated in this AddressBook.
   */
  public void preUpdateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException;
    
  //-------------------------------------
  /**
   * This is called after an address is updated in this AddressBook.
   */
  public void postUpdateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException;
    
  //-------------------------------------
  /**
   * This is called before an address is deleted from this AddressBook.
   */
  public void preDeleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException;
    
  //-------------------------------------
  /**
   * This is called after an address is deleted from this AddressBook.
   */
  public void postDeleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException;
    
}
