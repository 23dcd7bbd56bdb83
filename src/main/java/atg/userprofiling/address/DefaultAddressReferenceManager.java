package atg.userprofiling.address;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.beans.propertycollector.CollectedProperty;
import atg.beans.propertycollector.PropertyCollector;
import atg.beans.propertycollector.PropertyCollectorException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p> Default address references are a special case. All default addresses
 * have an implicit REFERENCE_SPECIFIER_EXCLUSIVELY_REFERENCEABLE on them. (they 
 * can be referenced only once) The managerEditorOptions of this manager specify
 * the dropdown information. ManagerDefaultOptions is an empty Map, since one can't
 * delete a default address.
 *
 * @see atg.userprofiling.address.AddressMetaInfo
 * @see atg.userprofiling.address.AddressBook
 * @see atg.userprofiling.address.EmptyAddressReferenceManager
 *
 */
public class DefaultAddressReferenceManager
  extends EmptyAddressReferenceManager {

  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/DefaultAddressReferenceManager.java#3 $$Change: 1174377 $";
  
  public static String CAN_SET_DEFAULT_KEY = "canSetDefault";
  public static String DEFAULT_KEY = "default";

  /**
   * An alias for managerName
   *
   * @return - a String representing this manager
   */
  public String getPropertyName() {
    return getManagerName();
  }


  /**
   * An alias for setManagerName 
   *
   * @param pPropertyName - a String representing this manager
   */
  public void setPropertyName(String pPropertyName) {
    setManagerName(pPropertyName);
  }

  
  /**
   * Controls whether or not we're to use the REFERENCE_SPECIFIER_EXCLUSIVELY_REFERENCED
   * (versus just REFERENCE_SPECIFIER_REFERENCED)  in our referencedPropertyMap.
   * 
   * @param pExclusive - true or false
   */
  public void setExclusiveReference(boolean pExclusive) {
    mExclusiveReference = pExclusive;
  }


  /**
   * @return - whether we're to use the REFERENCE_SPECIFIER_EXCLUSIVELY_REFERENCED
   * (versus just REFERENCE_SPECIFIER_REFERENCED)  in our referencedPropertyMap.
   */
  public boolean isExclusiveReference() {
    return mExclusiveReference;
  }


  /**
   * @beaninfo description: Options to set when the default address exists
   */
  public void setDefaultAddressOptions(Map pOptions) {
    mDefaultAddressOptions = pOptions;
  }

  /**
   * @return - the Map of options to be set for a reference default address
   */
  public Map getDefaultAddressOptions() {
    return mDefaultAddressOptions;
  }


  /**
   * @beaninfo description: Options editor options to set when the default address
   * exists
   */
  public void setDefaultAddressEditorOptions(Map pOptions) {
    mDefaultAddressEditorOptions = pOptions;
  }

  /**
   * @return - the Map of editor options to be set for a reference default address
   */
  public Map getDefaultAddressEditorOptions() {
    return mDefaultAddressEditorOptions;
  }


  /**
   *
   * @beaninfo description: one or more OrphanedAddressSink that could possibly accept
   * the reference default address if it was removed
   */
  public void setOrphanedAddressSinks(OrphanedAddressSink[] pSinks) {
    mOrphanedAddressSinks = pSinks;
  }

  /**
   * @return - a reference to our OrphanedAddressSinks array
   */
  public OrphanedAddressSink[] getOrphanedAddressSinks() {
    return mOrphanedAddressSinks;
  }

  
  /**
   * When one of our OrphanedAddressSinks acceptAddress()'s an old default address
   * this is the property name list that we pass in the Set we pass getNewAddressDestinations()
   * 
   * @beaninfo description: When one of our OrphanedAddressSinks acceptAddress()'s an
   * old default address, this is the property name list that we pass in the Set
   * we pass getNewAddressDestinations()
   */
  public void setAddressSinkTargetPropertyName(String[] pPropertyNames) {
    mAddressSinkTargetPropertyNames = pPropertyNames;
  }

  /**
   * @return a reference to our addressSinkTargetPropertyNames
   */
  public String[] getAddressSinkTargetPropertyNames() {
    return mAddressSinkTargetPropertyNames;
  }

  
  /**
   * @beaninfo description: should we use an exclusive reference to our addresses or not?
   */
  private boolean                mExclusiveReference = false;

  private Map                    mDefaultAddressOptions = new HashMap();  
  private Map                    mDefaultAddressEditorOptions = new HashMap();
  private OrphanedAddressSink[]  mOrphanedAddressSinks;
  private String []              mAddressSinkTargetPropertyNames;


  public DefaultAddressReferenceManager() {
  }


  /** =======================================================================
   * Service methods
   */

  /**
   * <p>We hang ourself off of our single exclusive reference specifying property.
   */
  public void populateAddressBook(AddressBook pAddressBook)
    throws AddressBookException {
    // getCurrentAddress throws unless the profile path resolves to exactly one property, so a null
    // here only means the property holds no address.
    CollectedProperty addr = getCurrentAddress(pAddressBook);
    if (addr != null && addr.getPropertyValue() != null) {
      AddressMetaInfo ami = pAddressBook.createOrGetAddressMetaInfo((RepositoryItem)
          addr.getPropertyValue());
      // Putting our options under MANAGER_DEFAULT_OPTIONS_KEY is what deleteAddress later checks
      // to refuse deletion of this address.
      Map om = initializeOptionMap(ami, MANAGER_DEFAULT_OPTIONS_KEY);
      om.put(getManagerName(), getDefaultAddressOptions());
      // The current default address can never be deleted through the address book, matching the
      // guard in deleteAddress.
      ami.setDeletable(false);
      // Registers our property path as a reference so later reference diffs and cascade handling
      // see this manager as a holder of the address.
      ami.addReferencingPropertyPath(addr.getPropertyPath(), 
                                     isExclusiveReference(),
                                     isCascadeDelete(addr)); 
    }
  }


  /**
   * We must introspect to add our 'default' option to all the main property
   */
  public void postPopulateAddressBook(AddressBook pAddressBook)
    throws AddressBookException {
    Map<String, AddressMetaInfo> addrMetaInfos = pAddressBook.getAddressMetaInfos();
    // Unlike populateAddressBook, this dereferences the collected property without a null check;
    // getCurrentAddress either returns one property or throws.
    RepositoryItem cur = (RepositoryItem) getCurrentAddress(pAddressBook).getPropertyValue();
    Iterator entries = addrMetaInfos.entrySet().iterator();
    while(entries.hasNext()) {
      Map.Entry<String, AddressMetaInfo> entry = (Map.Entry) entries.next();
      // A fresh copy per address so the per-entry DEFAULT_KEY flag does not leak into the shared
      // configured editor options map.
      Map eo = new HashMap(getDefaultAddressEditorOptions());
      eo.put(PROPERTY_NAME_KEY, getPropertyName());
      eo.put(CAN_SET_DEFAULT_KEY, canAcceptNewAddress(pAddressBook));
      // The map key is compared with the repository id, so only the entry whose id matches the
      // current default is flagged true.
      eo.put(DEFAULT_KEY, (cur != null && 
                           cur.getRepositoryId().equals(entry.getKey())));
      getManagerEditorOptionsMap(entry.getValue()).put(getManagerName(), eo);
    }
  }


  /**
   * Sets ourself up on the new address (even though our name is a little weird...)
   */
  public void initializeMetaInfoForAdd(AddressMetaInfo pMetaInfo) 
    throws AddressBookException {
    // A newly added address starts as non-default; it only becomes default if updateAddress or
    // addAddress later sees it targeted.
    Map eo = new HashMap(getDefaultAddressEditorOptions());
    eo.put(PROPERTY_NAME_KEY, getPropertyName());
    eo.put(DEFAULT_KEY, Boolean.FALSE);
    eo.put(CAN_SET_DEFAULT_KEY, canAcceptNewAddress(pMetaInfo.getAddressBook()));
    getManagerEditorOptionsMap(pMetaInfo).put(getManagerName(), eo);
    return;
  }


  /**
   * <code>updateAddress</code> method
   * We conditionally either move address to OrphanedAddressSinks if isSetAddressIndicated()
   * or don't
   * @param pMetaInfo an <code>AddressMetaInfo</code> value
   * @return an <code>AddressMetaInfo</code> value
   * @exception AddressBookException - if an error occurs
   */
  public AddressMetaInfo updateAddress(AddressMetaInfo pMetaInfo) 
    throws AddressBookException {
    // Updating and adding share the same path: nothing changes unless the meta info targets this
    // property.
    return conditionallySetAsDefault(pMetaInfo);
  }



  /**
   * Are we allowed to set their default address
   *
   * @param pAddressBook - our AddressBook
   * @throws AddressBookException - if an error occurs
   * @return - true if we're allowed to set their default address
   */
  public boolean canAcceptNewAddress(AddressBook pAddressBook)
    throws AddressBookException {
    // can accept = we can move the current address somewhere, or current address is empty
    return getHaveAcceptingAddressSinks(pAddressBook) ||
      getCurrentAddress(pAddressBook).getPropertyValue() == null;
  }


  /**
   * Adds a new address into our AddressBook object.
   * We conditionally either move address to OrphanedAddressSinks if isSetAddressIndicated()
   * or don't
   * @param pMetaInfo an <code>AddressMetaInfo</code> value
   * @return an <code>AddressMetaInfo</code> value
   * @exception AddressBookException - if an error occurs
   */
  public AddressMetaInfo addAddress(AddressMetaInfo pMetaInfo) 
    throws AddressBookException {
    return conditionallySetAsDefault(pMetaInfo);
  }



  /**
   * <p>We throw an exception if someone tries to delete the default address, 
   * since it is initially populated in our managerDefaultOptions.
   * 
   * @param pMetaInfo - the metaInfo we're to delete
   * @throws AddressBookException - if an error occurs
   */
  public void deleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException {
    // Only the address that populateAddressBook marked as default carries this key; every other
    // address passes through silently.
    if (pMetaInfo.getParams().containsKey(MANAGER_DEFAULT_OPTIONS_KEY)) {
      throw new AddressBookException("Can't delete default address for property:" + getPropertyName());
    }
  }


  /**
   * <p>This returns getPropertyName() if true
   *
   * @param pAddressBook - our user's addres book
   * @param pNewAddressDestinations - a Set in which to place one or more property names (as String objects)
   * @return whether or not we're capable of accepting a new address
   * @throws AddressBookException - if an error occurs
   */
  public boolean getNewAddressDestinations(AddressBook pAddressBook, Set<String> pNewAddressDestinations)
    throws AddressBookException {
    if (canAcceptNewAddress(pAddressBook)) {
      pNewAddressDestinations.add(getPropertyName());
      return true;
    }
    return false;
  }


  /** =======================================================================
   * Business Methods
   */

  /**
   * queries our profile, returns CollectedProperty if found
   * @param pAddressBook an <code>AddressBook</code> value
   * @return a <code>CollectedProperty</code> value
   * @exception AddressBookException if an error occurs
   */
  protected CollectedProperty getCurrentAddress(AddressBook pAddressBook)
    throws AddressBookException {
    try {
      List<CollectedProperty> properties = 
        new PropertyCollector().getPropertyValues(pAddressBook.getProfile(), 
                                         getPropertyName());
      // Zero or several matches are both treated as misconfiguration, so callers may always use
      // the single returned property.
      if (properties.size() != 1) {
        throw new AddressBookException("Invalid number of addresses for this manager");
      }
      return properties.get(0);
    } catch (PropertyCollectorException pce) {
      throw new AddressBookException("Error getting property: " + getPropertyName(),
                                     pce);
    }
  }


  /**
   * Businses method to move the current address to the array of OrphanedAddressSinks reference.
   * @param pAddressBook - the addressBook object we're to move all the old default address to
   * @return - the address item we moved, or null if it was blank, was not moved
   * or no sink accepted it
   * @throws AddressBookException - if an error occurs
   */
  protected RepositoryItem moveCurrentAddressToOrphanedAddressSinks(AddressBook pAddressBook)
    throws AddressBookException {
    CollectedProperty current = getCurrentAddress(pAddressBook);
    // With no sinks configured the old default is simply left in place and later overwritten.
    if (current == null || getOrphanedAddressSinks() == null) {
      return null;
    }
    RepositoryItem addr = (RepositoryItem) current.getPropertyValue();
    if (addr == null) {
      return null;
    }

    AddressMetaInfo currentAmi = pAddressBook.createOrGetAddressMetaInfo(addr);
    // A blank address is dropped rather than handed to a sink.
    if (currentAmi.isBlank()) {
      // do nothing
      return null;
    }
    
    // when consolidating similar addresses, the old address is only moved
    // if the address book holds no addresses similar to it
    if (getConsolidateSimilarAddresses()) {
      // Passing null as the second argument asks for addresses similar to the old default; with
      // any found nothing is moved.
      if (pAddressBook.getSimilarAddresses(addr, null).size() != 0) {
        return null;
      }
    }
    
    // we need to either (a) save it as a cascadeDelete or exclusively referenceable
    // so we copy and move the copy into the new address book object
    // we need to do this since previously one address was available in only
    // one place, that being in this manager
    if (isCascadeDelete(current) || isExclusiveReference()) {
      // A cascade-delete or exclusive reference cannot be shared, so a clone is added as a new
      // repository item and the clone is what the sink receives.
      addr = pAddressBook.clone(addr);
      try {
        pAddressBook.addNewAddressRepositoryItem(addr);
      } catch (RepositoryException e) {
        if(isLoggingError()) {
          logError("moveCurrentAddressToOrphanedAddressSinks", e); 
        }

        // Rethrown after logging so the caller aborts before the default property is overwritten.
        throw new AddressBookException(e);
      }
    }

    // if we got this far we're to move this address to our first accepting sink
    Set<String> destProps = asSet(getAddressSinkTargetPropertyNames());
    for (OrphanedAddressSink sink : getOrphanedAddressSinks()) {
      if (sink.acceptAddress(pAddressBook, addr, destProps)) {
        return addr;
      }
    }
    return null;
  }


  /**
   * This business method sets this address as the default (its repository item
   * may currently be at a different property of the profile)
   *
   * @param pMetaInfo - a new default address
   * @exception AddressBookException - thrown if an error occurred
   * @return - the meta info we ended up setting, or null if the address was
   * copied into the current default address
   */
  protected AddressMetaInfo setAsDefault(AddressMetaInfo pMetaInfo)
    throws AddressBookException {
    AddressMetaInfo ami = pMetaInfo;

    // first move the current default to our OrphanedAddressSink
    moveCurrentAddressToOrphanedAddressSinks(ami.getAddressBook());

    // now set this address on the default
    // we are now the unique reference
    CollectedProperty cp = getCurrentAddress(ami.getAddressBook());
    // Read after the move, so this reflects the property as it stands now, which may still hold
    // the old item.
    RepositoryItem current = (RepositoryItem) cp.getPropertyValue();
    boolean needExclusiveRef = isCascadeDelete(cp) || isExclusiveReference();
    
    if (needExclusiveRef || pMetaInfo.isExclusivelyReferenced()) {
      // With cascade delete the existing item is owned by the property, so the new address values
      // are copied into it and the item itself is kept; null ami signals no property set is
      // needed.
      if (current != null && isCascadeDelete(cp)) {
        RepositoryItem other = ami.getAddressRepositoryItem();
        ami.getAddressBook().copyAddress(other,  current);
        ami = null;
      } else {
        // A reference that is exclusive on our side needs an item nobody else holds, so a
        // shareable item is copied first.
        if (!pMetaInfo.isExclusivelyReferenceable()) {
          // it may be shared, so we need to make a copy
          ami = makeCopy(ami);
        }
        ami.addReferencingPropertyPath(cp.getPropertyPath(),
                                       isExclusiveReference(),
                                       isCascadeDelete(cp));
      }
    }
    
    // now set the repository item on the new parent
    if (ami != null) {
      try {
        DynamicBeans.setPropertyValue(cp.getParent(), cp.getPropertyName(),
                                                      ami.getAddressRepositoryItem());
      } catch (PropertyNotFoundException pnfe) {
        throw new AddressBookException("Unable to set new default address", pnfe);
      }
    }

    return ami;
  }


  /**
   * conditionally sets the address as the default.  if the address indicates
   * that it is the default (via isSetAddressIndicated), then we move
   * the existing default to an orphan sink and set this as the default
   * 
   * @param pMetaInfo - the new address to make the default
   * @return - the metainfo we set
   * @throws AddressBookException - if an error occurs
   */
  protected AddressMetaInfo conditionallySetAsDefault(AddressMetaInfo pMetaInfo)
    throws AddressBookException {
    AddressMetaInfo ami = pMetaInfo;
    if (isSetAddressIndicated(ami)) {
      CollectedProperty cp = getCurrentAddress(ami.getAddressBook());
      RepositoryItem current = (RepositoryItem) cp.getPropertyValue();
      RepositoryItem other = ami.getAddressRepositoryItem();
      // Re-selecting the address that is already default does nothing, avoiding a pointless move
      // to the sinks.
      if (current == null || 
          !current.getRepositoryId().equals(other.getRepositoryId())) {
        ami = setAsDefault(ami);
      }
    }
    return ami;
  }



  /**
   * @beaninfo description: we check to see if at least one of our sinks is available for accepting a reference default address
   */
  protected boolean getHaveAcceptingAddressSinks(AddressBook pAddressBook)
    throws AddressBookException {
    if (getOrphanedAddressSinks() != null) {
      for(OrphanedAddressSink sink : getOrphanedAddressSinks()) {
        // Built per sink; each sink is asked with the same names, and the first one accepting
        // short-circuits.
        Set<String> destProps = asSet(getAddressSinkTargetPropertyNames());
        if (sink.accepting(pAddressBook, destProps)) {
          return true;
        }
      }
    }
    return false;
  }


  /** ====================================================================
   * Protected Methods
   */

  /**
   * <code>isSetAddressIndicated</code> method
   *
   * @param pMetaInfo an <code>AddressMetaInfo</code> value
   * @return a <code>boolean</code> value
   */
  protected boolean isSetAddressIndicated(AddressMetaInfo pMetaInfo) {
    // An address counts as targeted either directly by our property name or by whatever the
    // superclass recognises.
    return pMetaInfo.isPropertyTargeted(getPropertyName()) || super.isSetAddressIndicated(pMetaInfo);
  }

}
