package atg.userprofiling.address;

import atg.beans.propertycollector.CollectedProperty;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.RepositoryPropertyDescriptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

//----------------------------------------------------------------------------
// class EmptyAddressReferenceManager
//----------------------------------------------------------------------------
/**
 * <p>Base implementation for a lightweight AddressReferenceManager.  You
 * can extend this in situations where the property name, etc. is well-known
 * at configuration time or you are expected to call a custom setter method on your
 * Address implementation.</p>
 *
 */
public class EmptyAddressReferenceManager
  extends GenericService
  implements AddressReferenceManager
{
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/EmptyAddressReferenceManager.java#3 $$Change: 1174377 $";

  public static String MANAGER_DEFAULT_OPTIONS_KEY = "defaultOptions";
  public static String MANAGER_EDITOR_OPTIONS_KEY = "managerEditorOptions";
  public static String MANAGER_NAME_KEY = "managerName";
  public static String PROPERTY_NAME_KEY = "propertyName";

  
  //---------------------------------------------------------------------------
  // property: ConsolidateSimilarAddresses
  private boolean mConsolidateSimilarAddresses = false;

  /** @beaninfo
   *     description: Whether we should collapse similar addresses into a single nickname
   **/
  public boolean getConsolidateSimilarAddresses() { return mConsolidateSimilarAddresses; }
  public void setConsolidateSimilarAddresses(boolean pConsolidate) {
    mConsolidateSimilarAddresses = pConsolidate;
  }
  private String mManagerName;

  //-------------------------------------
  public EmptyAddressReferenceManager()
  {
  }

  //-------------------------------------
  //-------------------------------------
  // AddressReferenceManager Interface
  //-------------------------------------

  //-------------------------------------
  /**
   * Populate the specified address book.
   */
  @Override
  public void populateAddressBook(AddressBook pAddressBook) throws AddressBookException {}

  /**
   * Do any necessary work AFTER population of the address book.
   */
  @Override
  public void postPopulateAddressBook(AddressBook pAddressBook) throws AddressBookException {}

  /**
   * Set up a metainfo for add.
   */
  @Override
  public void initializeMetaInfoForAdd(AddressMetaInfo pMetaInfo) throws AddressBookException {}

  /**
   * Indicate whether it's ok to add a new address
   */
  @Override
  public boolean canAcceptNewAddress(AddressBook pAddressBook) throws AddressBookException {
    // just not for me
    return false;
  }

  /**
   * Add an address reference
   */
  @Override
  public AddressMetaInfo addAddress(AddressMetaInfo pMetaInfo) throws AddressBookException {
    // Accepts nothing itself, so the meta info is returned unchanged for the caller to continue
    // with.
    return pMetaInfo;
  }

  /**
   * Update an address reference
   */
  @Override
  public AddressMetaInfo updateAddress(AddressMetaInfo pMetaInfo) throws AddressBookException {
    return pMetaInfo;
  }

  /**
   * Remove an address reference
   */
  @Override
  public void deleteAddress(AddressMetaInfo pMetaInfo) throws AddressBookException {}

  /**
   * Get the new addresses returned through the custom map
   */
  @Override
  public boolean getNewAddressDestinations(AddressBook pAddresBook, Set<String> pNewAddressDestinations) 
    throws AddressBookException
  {
    // We're never sending new address destinations
    return false;
  }


  //-------------------------------------
  public boolean isCascadeDelete(CollectedProperty pCollectedProperty) {
    // Assumes the collected property's descriptor is a repository property descriptor; any other
    // kind fails the cast with a ClassCastException.
    RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)pCollectedProperty.getPropertyDescriptor();
    return rpd.getCascadeDelete();
  }

  //-----------------------------------------
  /**
   * Make copy
   */
  public AddressMetaInfo makeCopy(AddressMetaInfo pMetaInfo) throws AddressBookException {
    // The copy comes from the address book; a nickname is filled in only when the copy's is blank,
    // preferring the source's nickname before generating one against the source's existing
    // nicknames.
    AddressMetaInfo ami = pMetaInfo.getAddressBook().makeCopy(pMetaInfo);
    if (StringUtils.isBlank(ami.getNickname())) {
      String nn = pMetaInfo.getNickname();
      if (StringUtils.isBlank(nn)) {
        nn = ami.getAddressBook().getOrGenerateAddressNickname(ami, pMetaInfo.getNicknames());
      }
      ami.setNickname(nn);
    }
    return ami;
  }

    //---------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  public Set<String> asSet(String pString) {
    // Returns null, not an empty set, for a null or blank string, so callers must check for null.
    Set<String> result = null;
    if (!StringUtils.isBlank(pString)) {
      result = new HashSet<String>();
      result.add(pString);
    }
    return result;
  }
  //---------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  public Set<String> asSet(String[] pStrings) {
    // Returns null for a null or zero-length array; duplicate entries collapse into one element,
    // and a null element is added as is.
    Set<String> result = null;
    if (pStrings != null && pStrings.length > 0) {
      result = new HashSet<String>();
      for (String str : pStrings) {
        result.add(str);
      }
    }
    return result;
  }

  //----------------------------------------
  /**
   * Get key for set address param
   */
  public String getSetAddressKeyName() { return getManagerName() + "SetAddress"; }

  //-------------------------------------
  /**
   * The name associated with this manager
   */
  public String getManagerName() { return mManagerName; }
  public void setManagerName(String pManagerName) { mManagerName = pManagerName; }

  //-------------------------------------
  protected Map initializeOptionMap(AddressMetaInfo pMetaInfo, String pKey) {
    // Lazily creates the option map under this key and stores it in the params, so later calls on
    // the same meta info share and mutate one map; a non-map value under the key fails the cast.
    Map map = (Map) pMetaInfo.getParams().get(pKey);
    if (map == null) {
      map = new HashMap();
      pMetaInfo.getParams().put(pKey, map);  
    } 
    return map;
  }

  //-------------------------------------
  protected Map getManagerEditorOptionsMap(AddressMetaInfo pMetaInfo) {
    return initializeOptionMap(pMetaInfo, MANAGER_EDITOR_OPTIONS_KEY);
  }

  //-------------------------------------
  protected boolean isSetAddressIndicated(AddressMetaInfo pMetaInfo) {
    // Reads the flag stored under the manager name plus "SetAddress"; with a null manager name the
    // key becomes "nullSetAddress".
    return AddressTools.getBooleanValue(pMetaInfo.getParams().get(getSetAddressKeyName()));
  }

  //-------------------------------------
  protected Boolean getSetAddressIndicator(AddressMetaInfo pMetaInfo) {
    // Unlike the boolean form, passes null as the default so a missing flag can be told apart from
    // an explicit false.
    return AddressTools.getBooleanValue(pMetaInfo.getParams().get(getSetAddressKeyName()), null);
  }

}   // EmptyAddressReferenceManager
