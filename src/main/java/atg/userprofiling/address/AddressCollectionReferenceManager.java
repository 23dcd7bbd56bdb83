package atg.userprofiling.address;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.beans.propertycollector.CollectedProperty;
import atg.beans.propertycollector.PropertyCollector;
import atg.beans.propertycollector.PropertyCollectorException;
import atg.core.util.Address;
import atg.core.util.StringUtils;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.userprofiling.Profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This ReferenceManager is configured with a set of properties which contain
 * a set or map of addresses. The set property values are reflected by the
 * AddressBook/AddressMetaInfo class.
 */
public class AddressCollectionReferenceManager
  extends EmptyAddressReferenceManager
  implements OrphanedAddressSink, AddressValidator
{
  //-----------------------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressCollectionReferenceManager.java#3 $$Change: 1174377 $";

  //-----------------------------------------------------------------
  private boolean mPurgeMultipleNicknames = true;
  private boolean mDeletable = true;
  private String[] mAddressProperties;
  private String[] mExclusiveReferenceProperties;
  private String[] mNewAddressDestinations;
  /**
   * The default is empty so the copies made in postPopulateAddressBook and
   * initializeMetaInfoForAdd work without configuration.
   */
  private Map mEditorOptions = new HashMap();

  //-----------------------------------------------------------------
  public AddressCollectionReferenceManager()
  {
  }

  //-----------------------------------------------------------------
  /**
   * @return true to purge multiple nicknames
   **/
  public boolean getPurgeMultipleNicknames()
  {
    return(mPurgeMultipleNicknames);
  }

  //-----------------------------------------------------------------
  /**
   * @param pPurge true to purge multiple nicknames
   **/
  public void setPurgeMultipleNicknames(boolean pPurge)
  {
    mPurgeMultipleNicknames = pPurge;
  }

  //-----------------------------------------------------------------
  /**
   * Sets an AddressMetaInfo's deletable flag to false to indicate that
   * it should not be deleted in the various add/update/delete methods.
   *
   * @param pDeletable when false the deletable property is set to false for any
   * AddressMetaInfo whose property path is configured for this manager
   *
   * @beaninfo description: When false the deletable property is set to false for any AddressMetaInfo whose property path is configured for this manager
   * default: true
   **/
  public void setDeletable(boolean pDeletable)
  {
    mDeletable = pDeletable;
  }

  //-----------------------------------------------------------------
  /**
   * @return false when the AddressMetaInfo should be marked deletable=false
   **/
  public boolean isDeletable()
  {
    return(mDeletable);
  }

  //-----------------------------------------------------------------
  /**
   * Sets the map of options copied into each AddressMetaInfo's manager
   * editor options, stored under this manager's name.
   *
   * @param pEditorOptions the options to copy
   *
   * @beaninfo description: These options will be copied into each address's editor options for this manager
   * default: 
   **/
  public void setEditorOptions(Map pEditorOptions)
  {
    // The map is kept as given, not copied. Later changes by the caller reach every copy made
    // afterwards, and null is not allowed.
    mEditorOptions = pEditorOptions;
  }

  //-----------------------------------------------------------------
  /**
   * @return the map of options copied into each AddressMetaInfo's manager
   *         editor options
   **/
  public Map getEditorOptions()
  {
    return(mEditorOptions);
  }

  //-----------------------------------------------------------------
  /**
   * @param pPropertyNames the destination(s) for new addresses
   *
   * @beaninfo description: The fully qualified property paths of the properties which may contain a set or map of addresses
   * default: 
   **/
  public void setNewAddressDestinations(String[] pPropertyNames)
  {
    mNewAddressDestinations = pPropertyNames;
  }

  //-----------------------------------------------------------------
  /**
   * @return the property names where a newly added address may be placed
   **/
  public String[] getNewAddressDestinations()
  {
    return(mNewAddressDestinations);
  }

  //-----------------------------------------------------------------
  /**
   * @param pPropertyNames the managed address properties, default scope is Profile
   *
   * @beaninfo description: The fully qualified property paths of the properties which may contain a set or map of addresses
   * default: 
   **/
  public void setAddressProperties(String[] pPropertyNames)
  {
    mAddressProperties = pPropertyNames;
    if(mAddressProperties != null) {
      for(int ii=0; ii<mAddressProperties.length; ii++) {
        // Each entry is trimmed in place, so the caller's array is changed and a null entry fails
        // here. The trimming keeps these names equal to the map keys built in getMapProperties and
        // to the raw paths compared in isExclusiveReference.
        mAddressProperties[ii] = mAddressProperties[ii].trim();
      }
    }
  }

  //-----------------------------------------------------------------
  /**
   * @return the configured managed address property names
   **/
  public String[] getAddressProperties()
  {
    return(mAddressProperties);
  }

  //-----------------------------------------------------------------
  /**
   * Set of property names whose address references are exclusive.
   * Set this property to &quot;*&quot; and all configured properties
   * will be considered exclusive references.
   * <p>
   * When an already referenced address is added to an exclusive property
   * a copy of the address is added instead.
   *
   * @param pExclusive the exclusive property names
   *
   * @see atg.userprofiling.address.AddressMetaInfo#isExclusivelyReferenced
   * @beaninfo description: Set of property names whose address references are exclusive. Set this property to * and all configured properties will be considered exclusive references.
   * default: 
   **/
  public void setExclusiveReferenceProperties(String[] pExclusive)
  {
    mExclusiveReferenceProperties = pExclusive;
  }

  //-----------------------------------------------------------------
  /**
   * @return the exclusive property names
   **/
  public String[] getExclusiveReferenceProperties()
  {
    return(mExclusiveReferenceProperties);
  }

  //-----------------------------------------------------------------
  ///////////////// AddressValidator impl /////////////////
  /**
   * @param pMetaInfo the underlying meta info
   * @param pAddress the associated address item
   *
   * @see #validateObject(AddressMetaInfo,Object)
   **/
  public boolean validate(AddressMetaInfo pMetaInfo,
                          Address pAddress)
    throws AddressBookException
  {
    return(validateObject(pMetaInfo, pAddress));
  }

  //-----------------------------------------------------------------
  /**
   * @param pMetaInfo the underlying meta info
   * @param pAddress the associated address item
   *
   * @see #validateObject(AddressMetaInfo,Object)
   **/
  public boolean validate(AddressMetaInfo pMetaInfo,
                          MutableRepositoryItem pAddress)
    throws AddressBookException
  {
    return(validateObject(pMetaInfo, pAddress));
  }

  //-----------------------------------------------------------------
  ///////////////// OrphanedAddressSink impl /////////////////
  /**
   * True if this sink accepts addresses with the specified properties
   *
   * @param pAddressBook the AddressBook being considered for addition
   * @param pDestinationPropertyNames NULL or set of possible destination properties
   *
   * @return true when this sink can accept an orphan with these properties
   */
  public boolean accepting(AddressBook pAddressBook,
                           Set<String> pDestinationPropertyNames)
    throws AddressBookException
  {
    return(getNewAddressProperties(pAddressBook, pDestinationPropertyNames).size() > 0);
  }

  //-----------------------------------------------------------------
  /**
   * Add an address to this AddressBook's AddressMetaInfos
   *
   * @param pAddressBook the AddressBook being considered for addition
   * @param pAddress the address to be added
   * @param pDestinationPropertyNames NULL or set of desired destination properties
   *
   * @return true when the address provided is accepted
   */
  public boolean acceptAddress(AddressBook pAddressBook,
                               RepositoryItem pAddress,
                               Set<String> pDestinationPropertyNames)
    throws AddressBookException
  {
    // This check runs before pAddress is looked at, so a null address still yields true whenever
    // some destination accepts.
    if(!accepting(pAddressBook, pDestinationPropertyNames)) {
      return(false);
    }

    if(pAddress != null) {
      if(shouldAcceptAddress(pAddressBook, pAddress)) {
        if(isLoggingDebug()) logDebug("OrphanedAddressSink.acceptAddress() = "+pAddress);
        // A null destination set means only the first accepting newAddressDestination is used.
        addAddressToProperties(pAddressBook.createOrGetAddressMetaInfo(pAddress),
                               pDestinationPropertyNames);
      }
      else {
        if(isLoggingDebug()) logDebug("OrphanedAddressSink.acceptAddress() already contains "+pAddress);
      }
    }
    // True means the sink accepted responsibility, even when the address was null or already
    // referenced and nothing was added.
    return(true);
  }

  //-----------------------------------------------------------------
  ///////////////// AddressManager /////////////////
  /**
   * Populate pAddressBook's address map with items from this manager.
   **/
  public void populateAddressBook(AddressBook pAddressBook)
    throws AddressBookException
  {
    for(CollectedProperty cp : collectAddressProperties(pAddressBook, false)) {
      AddressMetaInfo ami = pAddressBook.createOrGetAddressMetaInfo((RepositoryItem)cp.getPropertyValue());
      // Deletable is only ever cleared here, never set back to true.
      if(!isDeletable()) {
        ami.setDeletable(false);
      }
      // Exclusivity is matched on the raw configured path, not on the expanded path that carries a
      // map key.
      ami.addReferencingPropertyPath(cp.getPropertyPath(),
                                     isExclusiveReference(cp.getRawPropertyPath()),
                                     isCascadeDelete(cp));

      // Each map entry adds its key as a nickname, so an address stored under several keys gathers
      // several nicknames.
      if(cp.getMapKey() != null) {
        //////////////// a map of address ////////////////
        ami.getNicknames().add(cp.getMapKey().toString());
      }
      // This depends only on whether any configured property currently holds a map, not on where
      // this address sits. Every iteration gives the same result.
      if(getMapProperties(pAddressBook, getAddressProperties(), true).size() > 0) {
        ami.setNicknameable(true);
      }
    }
  }

  //-----------------------------------------------------------------
  public void postPopulateAddressBook(AddressBook pAddressBook)
    throws AddressBookException
  {
    Map<String,AddressMetaInfo> addrMetaInfos = pAddressBook.getAddressMetaInfos();
    for(Iterator<Map.Entry<String,AddressMetaInfo>> ii=addrMetaInfos.entrySet().iterator(); ii.hasNext(); ) {
      Map.Entry<String,AddressMetaInfo> entry = ii.next();

      // Each meta info gets its own copy, so putting "member" never writes into the shared
      // configured map. The editorOptions property must not be null.
      Map eo = new HashMap(getEditorOptions());
      getManagerEditorOptionsMap(entry.getValue()).put(getManagerName(), eo);
      // Member is true when at least one configured property still references the address. Each
      // entry runs a full property collection.
      eo.put("member", getAddressReferenceCount(pAddressBook.getProfile(),
                                                pAddressBook.getIdForAddress(entry.getValue())) > 0);
    }
  }

  //-----------------------------------------------------------------
  public void initializeMetaInfoForAdd(AddressBook pAddressBook,
                                       AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    //////////////// if there are nicknames, this needs to be nicknameable ////////////////
    Map mapProperties = getMapProperties(pAddressBook, getNewAddressDestinations(), false);
    // Nicknames are possible only when some new-address destination currently holds a map value.
    pMetaInfo.setNicknameable(mapProperties.size() != 0);

    Map eo = new HashMap(getEditorOptions());
    getManagerEditorOptionsMap(pMetaInfo).put(getManagerName(), eo);
    // A new address is not yet referenced by any managed property.
    eo.put("member", false);
  }

  //-----------------------------------------------------------------
  /**
   * @param pPropertyNames candidates for new destination property names
   *
   * @return true when any of pPropertyNames may be a new destination
   **/
  public boolean canAcceptNewAddress(AddressBook pAddressBook,
                                     Set<String> pPropertyNames)
    throws AddressBookException
  {
    return(getNewAddressProperties(pAddressBook, pPropertyNames).size() > 0);
  }

  //-----------------------------------------------------------------
  /**
   * @return true when this manager can have a new address added
   **/
  public boolean canAcceptNewAddress(AddressBook pAddressBook)
    throws AddressBookException
  {
    // Passing a non-null set means the newAddressDestinations fallback in getNewAddressProperties
    // is not used here.
    return(canAcceptNewAddress(pAddressBook, asSet(getAddressProperties())));
  }

  //-----------------------------------------------------------------
  /**
   * Adds pMetaInfo to this manager's address properties
   **/
  public AddressMetaInfo addAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    //////// an explicit false set indicator means nothing is added ////////
    Boolean set = getSetAddressIndicator(pMetaInfo);
    // The indicator has three states. Null means no indicator, so the add goes ahead. Only an
    // explicit false skips it.
    if(set != null && !set) {
      return(pMetaInfo);
    }

    return(addAddressToProperties(pMetaInfo, pMetaInfo.getTargetProperties()));
  }

  //-----------------------------------------------------------------
  /**
   * Updates pMetaInfo to this manager's address properties. <p>
   * This method manages the following results:
   * <ul>
   * <li>When the set indicator is true and the address isn't referenced
   * by any managed property, the address is added.
   * <li>When the set indicator is false the address is removed.
   * <li>When there is no set indicator and the nickname is non-empty
   * the nickname is updated in the (targeted) map properties.
   * </ul>
   *
   * @param pMetaInfo the associated MetaInfo associated with updated
   **/
  public AddressMetaInfo updateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    AddressBook ab = pMetaInfo.getAddressBook();
    // References are counted before any change, so a set-true update adds the address only when no
    // configured property holds it yet. A second add is never made.
    int refs = getAddressReferenceCount(ab.getProfile(), ab.getIdForAddress(pMetaInfo));
    Boolean set = getSetAddressIndicator(pMetaInfo);
    if(set != null) {
      if(!set) {
        deleteAddress(pMetaInfo);
      }
      else if(set && refs == 0) {
        // addAddress may return a copy, so the result replaces pMetaInfo for the caller.
        pMetaInfo = addAddress(pMetaInfo);
      }
    }
    else {
      String nickname = pMetaInfo.getNickname();
      // With no indicator and an empty nickname, the update changes nothing.
      if(!StringUtils.isEmpty(nickname)) {
        ////////////////////////////////////////////////////////////
        //// update the nickname in each map property
        ////////////////////////////////////////////////////////////
        Map<String,CollectedProperty> mapProperties = getMapProperties(pMetaInfo.getAddressBook(),
                                                                       getAddressProperties(), true);

        
        for(Iterator<String> mi=mapProperties.keySet().iterator(); mi.hasNext(); ) {
          String key = mi.next();

          ///////// ignore non-targeted maps ////////
          if(pMetaInfo.getHasTargetProperties() &&
             !pMetaInfo.isPropertyTargeted(key)) {
            continue;
          }

          CollectedProperty cp = mapProperties.get(key);
          // A NicknameConflictException stops the loop, and maps handled before it stay updated.
          updateNickname(pMetaInfo.getAddressBook(),
                         pMetaInfo, nickname, (Map)cp.getPropertyValue());
        }
      }
    }

    return(pMetaInfo);
  }

  //-----------------------------------------------------------------
  /**
   * Deletes all properties from this manager's address properties
   *
   * @param pMetaInfo the address to delete
   **/
  public void deleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    Set<String> properties = pMetaInfo.getTargetProperties();
    // When no target properties are named, removal covers every configured address property.
    if(properties == null) {
      /////// no target properties: remove from all configured properties
      properties = asSet(getAddressProperties());
    }
    
    // When deletable is false, nothing is removed and no error is raised.
    if(isDeletable() && properties != null) {
      for(String propertyName : properties) {
        try {
          PropertyCollector pc = new PropertyCollector();
          // Ignoring the final content specifier returns the containing map or collection, so
          // removal works on the container.
          pc.setIgnoreFinalContentSpecifier(true); // get the containing map/list/property
          List<CollectedProperty> cps = pc.getPropertyValues(pMetaInfo.getAddressBook().getProfile(), propertyName);
          // Paths that resolve to no value or to several values are skipped.
          if(cps.size() == 1) {
            try {
              CollectedProperty cp = cps.get(0);
              removeAddressFromProperty(pMetaInfo, propertyName, cp);
            }
            catch(RepositoryException re) {
              throw(new AddressBookException("Unable to remove address from property: "+propertyName, re));
            }
          }
        }
        catch(PropertyCollectorException pce) {
          throw(new AddressBookException("Error collecting property: "+propertyName, pce));
        }
      }
    }
  }

  //-----------------------------------------------------------------
  /**
   * Adds each configured newAddressDestination property to
   * pNewAddressDestinations.
   *
   * @return true when any destination was added
   **/
  public boolean getNewAddressDestinations(AddressBook pAddressBook,
                                           Set<String> pNewAddressDestinations)
    throws AddressBookException
  {
    boolean added = false;
    if(getNewAddressDestinations() != null) {
      for(String propName : getNewAddressDestinations()) {
        // Duplicates are absorbed by the caller's set. A configured but empty array still returns
        // false.
        pNewAddressDestinations.add(propName);
        added = true;
      }
    }
    return(added);
  }

  //-----------------------------------------------------------------
  /////////////////// protection ///////////////////
  /**
   * Iterates over the destination properties which can accept an address
   * and adds the address to them.
   *
   * When pDestinationPropertyNames is null only the first accepting
   * property will be the assigned property.
   *
   * @param pMetaInfo the address meta info to be added
   * @param pDestinationPropertyNames NULL or set of desired destination properties
   **/
  protected AddressMetaInfo addAddressToProperties(AddressMetaInfo pMetaInfo,
                                                   Set<String> pDestinationPropertyNames)
    throws AddressBookException
  {
    AddressMetaInfo ami = pMetaInfo;
    boolean hasNickname = ! StringUtils.isBlank(ami.getNickname());

    List<CollectedProperty> destinations = getNewAddressProperties(pMetaInfo.getAddressBook(), pDestinationPropertyNames);
    for(CollectedProperty cp : destinations) {
      try {
        // A copy is made only when the address is already referenced somewhere. The first
        // reference takes pMetaInfo itself. Each later exclusive or cascade destination copies the
        // current ami again, so every such destination gets its own item.
        if(pMetaInfo.getReferenceCount() > 0) {
          boolean needExclusiveRef = isCascadeDelete(cp) || isExclusiveReference(cp.getRawPropertyPath());
          
          if(!cp.isContainer() && isCascadeDelete(cp)) {
            RepositoryItem current = (RepositoryItem)cp.getPropertyValue();
            if(current != null && isLoggingDebug()) {
              logDebug("Adding address to property marked cascade=\"delete\", this will cause the existing address to be deleted.");
            }
          }
          if(needExclusiveRef || pMetaInfo.isExclusivelyReferenced()) {
            ami = makeCopy(ami);
          }
        }
        ami.addReferencingPropertyPath(cp.getPropertyPath(),
                                       isExclusiveReference(cp.getRawPropertyPath()), // exclusive
                                       isCascadeDelete(cp));
        AddressTools.addAddressToProperty(cp, ami);
        // With no requested destinations, only the first accepting property, in set iteration
        // order, receives the address.
        if(pDestinationPropertyNames == null) {
          break;
        }
      }
      catch(RepositoryException re) {
        throw(new AddressBookException("Unable to add address to property: "+cp.getPropertyName(), re));
      }
      catch(PropertyNotFoundException pnfe) {
        throw(new AddressBookException("Unable to add address to property: "+cp.getPropertyName(), pnfe));
      }
    }

    // This may be a copy rather than pMetaInfo. Callers must use the returned meta info.
    return(ami);
  }

  //-----------------------------------------------------------------
  /**
   * @param pNewAddressPropertyNames NULL or set of new desination properties
   *
   * @return List<CollectedProperty> of valid destination properties
   **/
  protected List<CollectedProperty> getNewAddressProperties(AddressBook pAddressBook,
                                                            Set<String> pNewAddressPropertyNames)
    throws AddressBookException
  {
    List<CollectedProperty> destinations = new LinkedList<CollectedProperty>();
    PropertyCollector pc = new PropertyCollector();
    pc.setIgnoreFinalContentSpecifier(true); // get the containing map/list/property

    Set<String> pnames = pNewAddressPropertyNames;
    if(pnames == null) {
      pnames = asSet(getNewAddressDestinations());
    }
    if(pnames != null) {
      for(String pn : pnames) {
        try {
          // Unreadable paths are logged and skipped, so one bad name does not block the other
          // destinations.
          CollectedProperty cp = pc.getPropertyValue(pAddressBook.getProfile(), pn);
          if(canPropertyAcceptAddress(pAddressBook, cp)) {
            destinations.add(cp);
          }
        }
        catch(PropertyCollectorException pce) {
          if(isLoggingWarning()) logWarning("Unable to accesss property: "+pn, pce);
        }
      }
    }
    return(destinations);
  }

  //-----------------------------------------------------------------
  /**
   * Returns true when a new address can be assigned to cp.
   * When cp is a map or collection true is returned.
   *
   * When cp represents a property its value must be null or
   * the address meta info must return isBlank() true.
   *
   * @param pCollectedProperty the candidate property
   *
   * @return true when a new address can be assigned to cp
   */
  protected boolean canPropertyAcceptAddress(AddressBook pAddressBook,
                                             CollectedProperty pCollectedProperty)
    throws AddressBookException
  {
    // Containers always accept. Duplicate references are screened in shouldAcceptAddress, not
    // here.
    if(pCollectedProperty.isContainer()) {
      return(true);
    }

    //------ null values are ok ------
    if(pCollectedProperty.getPropertyValue() == null) {
      return(true);
    }

    //------ properties with (managed) values are not ok ------
    RepositoryItem addr = (RepositoryItem)pCollectedProperty.getPropertyValue();
    // Meta infos are keyed by repository id. A value the address book does not manage is never
    // overwritten.
    AddressMetaInfo ami = (AddressMetaInfo)pAddressBook.getAddressMetaInfos().get(addr.getRepositoryId());
    if(ami == null) {
      if(isLoggingWarning()) logWarning("Existing address for property: " + pCollectedProperty.getPropertyName() + " is not managed by the address book");
      return(false);
    }

    // A blank managed address may be replaced by the new one.
    return(ami.isBlank());
  }

  //-----------------------------------------------------------------
  /**
   * Validates pMetaInfo by calling this.getNicknamed to ensure the
   * nickname isn't in use.
   *
   * @param pAddress the address object being validated
   **/
  protected boolean validateObject(AddressMetaInfo pMetaInfo,
                                   Object pAddress)
    throws AddressBookException
  {
    // The meta info's own nicknames are not counted as conflicts, and its repository item must be
    // present.
    List<CollectedProperty> nicknamed = getNicknamed(pMetaInfo.getAddressBook(),
                                                     pMetaInfo.getNickname(),
                                                     pMetaInfo.getAddressRepositoryItem().getRepositoryId());    
    if(nicknamed.size() > 0) {
      pMetaInfo.getAddressBook().validationError(pMetaInfo, "nickname", "Nickname already in use", null);
      return(false);
    }

    return(true);
  }

  //-----------------------------------------------------------------
  /**
   * Removes the address identified by pRepositoryId from pMap.
   *
   * @return a List of Map.Entry directly from (previous to removal)
   * from pMap identifying the removed addresses.
   */
  protected List<Map.Entry> removeAddressFromMap(String pRepositoryId,
                                                 Map pMap)
  {
    LinkedList<Map.Entry> removed = new LinkedList<Map.Entry>();

    for(Iterator<Map.Entry> ii=pMap.entrySet().iterator(); ii.hasNext(); ) {
      Map.Entry me = ii.next();
      RepositoryItem addr = (RepositoryItem)me.getValue();
      // Matching is by repository id, and null values are skipped. Every entry for the address is
      // removed, so all of its nicknames go.
      if(addr != null && pRepositoryId.equals(addr.getRepositoryId())) {
        // Removing through the iterator avoids a ConcurrentModificationException on pMap.
        ii.remove();
        removed.addLast(me);
      }
    }
      
    return(removed);
  }

  //-----------------------------------------------------------------
  /**
   * Removes the address identified by pRepositoryId from pCollection.
   *
   * @return the removed RepositoryItem elements
   */
  protected List<RepositoryItem> removeAddressFromCollection(String pRepositoryId,
                                                             Collection pCollection)
  {
    LinkedList<RepositoryItem> removed = new LinkedList<RepositoryItem>();

    for(Iterator ii=pCollection.iterator(); ii.hasNext(); ) {
      Object obj = ii.next();
      // Elements that are not repository items are left in place.
      if(obj instanceof RepositoryItem) {
        RepositoryItem ri = (RepositoryItem)obj;
        if(pRepositoryId.equals(ri.getRepositoryId())) {
          ii.remove();
          removed.addLast(ri);
        }
      }
    }
    return(removed);
  }

  //-----------------------------------------------------------------
  /**
   * Removes the address identified by pAddress.repository_id from
   * pCollectedProperty, may remove pAddress from the parent property.
   *
   * @param pPropertyName the associated property fully qualified value
   * @param pProperty the property wrapping the value
   **/
  protected void removeAddressFromProperty(AddressMetaInfo pMetaInfo,
                                           String pPropertyName,
                                           CollectedProperty pProperty)
    throws RepositoryException,
           AddressBookException
  {
    RepositoryItem item = pMetaInfo.getAddressRepositoryItem();
    Class type = pProperty.getPropertyDescriptor().getPropertyType();
    // List is tested before Collection because every List is a Collection. Moving the Collection
    // branch up would make lists lose elements, which are meant to be left unchanged.
    if(Map.class.isAssignableFrom(type)) {
      removeAddressFromMap(item.getRepositoryId(), (Map)pProperty.getPropertyValue());
    }
    else if(List.class.isAssignableFrom(type)) {
      // lists are left unchanged
    }
    else if(Collection.class.isAssignableFrom(type)) {
      removeAddressFromCollection(item.getRepositoryId(), (Collection)pProperty.getPropertyValue());
    }
    else if(RepositoryItem.class.isAssignableFrom(type)) {
      try {
        // The value is re-read from the parent and cleared only while it still holds this address.
        // A property already pointing to another address is untouched.
        RepositoryItem current = (RepositoryItem)DynamicBeans.getPropertyValue(pProperty.getParent(), pPropertyName);
        if(current != null && current.getRepositoryId().equals(item.getRepositoryId())) {
          DynamicBeans.setPropertyValue(pProperty.getParent(), pPropertyName, null);
        }
      }
      catch(PropertyNotFoundException pnfe) {
        throw(new AddressBookException("Unable to remove address from property: "+pPropertyName, pnfe));
      }
    }
  }

  //-----------------------------------------------------------------
  /**
   * Collects and returns all configured property values.
   *
   * @param pIncludeNulls when true collect values regardless if each
   * address is null
   */
  protected List<CollectedProperty> collectAddressProperties(AddressBook pAddressBook,
                                                             boolean pIncludeNulls)
    throws AddressBookException
  {
    LinkedList<CollectedProperty> collected = new LinkedList<CollectedProperty>();
    // This requires addressProperties to be configured, since a null array fails in this loop.
    for(String propertyName : getAddressProperties()) {
      try {
        // Unlike the other lookups, this collector does not call setIgnoreFinalContentSpecifier.
        // The map key read in populateAddressBook comes from these values.
        List<CollectedProperty> cps = new PropertyCollector().getPropertyValues(pAddressBook.getProfile(), propertyName);
        if(pIncludeNulls) {
          collected.addAll(cps);
        }
        else {
          for(CollectedProperty cp : cps){
            if(cp.getPropertyValue() != null) {
              collected.addLast(cp);
            }
          }
        }
      }
      catch(PropertyCollectorException pce) {
        throw(new AddressBookException("Error getting property: "+propertyName, pce));
      }
    }
    return(collected);
  }

  //-----------------------------------------------------------------
  /**
   * @param pPropertyNames the properties to consider
   * @param pIgnoreContentSpcifier when true map entries are excluded from the returned collected properties
   *
   * @return map of property name to the CollectedProperty whose
   * value is a Map implementation. Only map properties are returned.
   */
  protected Map<String,CollectedProperty> getMapProperties(AddressBook pAddressBook,
                                                           String[] pPropertyNames,
                                                           boolean pIgnoreContentSpcifier)
    throws AddressBookException
  {
    Map<String,CollectedProperty> props = new HashMap<String,CollectedProperty>();
    if(pPropertyNames != null) {
      try {
        PropertyCollector pc = new PropertyCollector();
        pc.setIgnoreFinalContentSpecifier(pIgnoreContentSpcifier);
        for(String propertyName : pPropertyNames) {
          // The name is trimmed only for the lookup. The result stays keyed by the name as
          // configured.
          List<CollectedProperty> property = pc.getPropertyValues(pAddressBook.getProfile(), propertyName.trim());
          for(CollectedProperty cp : property){
            // When one name resolves to several map values, the last one replaces earlier ones
            // under the same key.
            if(cp.getPropertyValue() instanceof Map) {
              props.put(propertyName, cp);
            }
          }
        }
      }
      catch(PropertyCollectorException pce) {
        throw(new AddressBookException("Error getting map properties", pce));
      }
    }
    return(props);
  }

  //-----------------------------------------------------------------
  /**
   * @return List<String> of all nicknames which reference pRepositoryId
   * in pMap.
   **/
  protected List<String> getNicknamesForAddress(Map pMap, String pRepositoryId)
  {
    LinkedList<String> result = new LinkedList<String>();
    for(Iterator ii=pMap.entrySet().iterator(); ii.hasNext(); ) {
      Map.Entry me = (Map.Entry)ii.next();
      RepositoryItem addr = (RepositoryItem)me.getValue();
      if(addr != null && addr.getRepositoryId().equals(pRepositoryId)) {
        result.addLast((String)me.getKey());
      }
    }

    return(result);
  }

  //-----------------------------------------------------------------
  /**
   * Ensures pAddressMap entry nicknamed pNickname consistency to pMetaInfo's
   * address.
   *
   * @param pAddressBook containing address book
   * @param pMetaInfo targeted address information
   * @param pNickname a nickname to prune/modify
   * @param pAddressMap the map collection
   *
   * @throws NicknameConflictException pAddressMap identifies a nickname
   * which refers to a different address id.
   **/
  protected void updateNickname(AddressBook pAddressBook,
                                AddressMetaInfo pMetaInfo,
                                String pNickname,
                                Map pAddressMap)
    throws NicknameConflictException
  {
    String repositoryId = pMetaInfo.getAddressRepositoryItem().getRepositoryId();

    List<String> nicknames = getNicknamesForAddress(pAddressMap, repositoryId);
    // A conflict exists only when pNickname is bound to a different address. Renaming to a
    // nickname this address already holds is allowed.
    if(!nicknames.contains(pNickname) && pAddressMap.get(pNickname) != null) {
      throw(new NicknameConflictException("Nickname is already in use:"+pNickname, pNickname));
    }

    //////// keep pNickname out of the purge list ////////
    boolean nickExists = nicknames.remove(pNickname);

    //////// purge the address's other nicknames ////////
    if(getPurgeMultipleNicknames()) {
      for(String nick : nicknames) {
        pAddressMap.remove(nick);
      }
    }

    //////// when the nick isn't assigned assign it ////////
    if(!nickExists) {
      // With purging off, the new nickname is added alongside the address's existing ones.
      pAddressMap.put(pNickname, pMetaInfo.getAddressRepositoryItem());
    }
  }

  //-----------------------------------------------------------------
  /**
   * @param pGetContainer when true the returned collected property will
   * not target a contained (list position or map key) value.
   * @param pPropertyNames fully qualified property names
   *
   * @return all values from all properties represented by pPropertyNames
   **/
  protected LinkedList<CollectedProperty> getAllManagedProperties(Profile pProfile,
                                                                  String[] pPropertyNames,
                                                                  boolean pGetContainer)
    throws PropertyCollectorException
  {
    PropertyCollector pc = new PropertyCollector();
    pc.setIgnoreFinalContentSpecifier(pGetContainer);
    LinkedList<CollectedProperty> result = new LinkedList<CollectedProperty>();

    if(pPropertyNames != null) {
      /////////// get current values ///////////
      for(String propertyName : pPropertyNames) {
        result.addAll(pc.getPropertyValues(pProfile, propertyName));
      }
    }

    return(result);
  }

  //-----------------------------------------------------------------
  /**
   * @param pGetContainer when true the returned collected property will
   * not target a contained (list position or map key) value.
   * @param pRepositoryId the id of the address value
   *
   * @return List of CollectedProperty of address values assigned
   * to this address item.
   **/
  protected LinkedList<CollectedProperty> getAddressesById(Profile pProfile,
                                                           String pRepositoryId,
                                                           boolean pGetContainer)
    throws PropertyCollectorException
  {
    LinkedList<CollectedProperty> result = new LinkedList<CollectedProperty>();
    LinkedList<CollectedProperty> all = getAllManagedProperties(pProfile, getAddressProperties(), pGetContainer);

    for(CollectedProperty cp : all) {
      RepositoryItem addr = (RepositoryItem)cp.getPropertyValue();
      // Values are cast to RepositoryItem, and null values never count as matches.
      if(addr != null && (pRepositoryId.equals(addr.getRepositoryId()))) {
        result.addLast(cp);
      }
    }

    return(result);
  }

  //-----------------------------------------------------------------
  /**
   *
   * @return The count of locations (properties) that pAddressRepositoryId occurs 
   */
  protected int getAddressReferenceCount(Profile pProfile,
                                         String pAddressRepositoryId)
    throws AddressBookException
  {
    try{
      List<CollectedProperty> current = getAddressesById(pProfile, pAddressRepositoryId, false);
      // Each matching collected value counts as one reference.
      return(current.size());
    }
    catch(PropertyCollectorException pce){
      throw(new AddressBookException("Unable to getAddressReferenceCount() for ID: "+pAddressRepositoryId, pce));
    }
  }

  //-----------------------------------------------------------------
  /**
   * @param pAddressId when not null nicknames ignored are for address pAddressId
   * @return List<CollectedProperty> instances whose value has instanceof Map
   * where pNickname is defined.
   **/
  protected LinkedList<CollectedProperty> getNicknamed(AddressBook pAddressBook,
                                                       String pNickname,
                                                       String pAddressId)
    throws AddressBookException
  {
    LinkedList<CollectedProperty> res = new LinkedList<CollectedProperty>();
    Map<String,CollectedProperty> mapProperties = getMapProperties(pAddressBook,
                                                                   getAddressProperties(), true);
    for(Iterator mi=mapProperties.entrySet().iterator(); mi.hasNext(); ) {
      Map.Entry me = (Map.Entry)mi.next();
      CollectedProperty cp = (CollectedProperty)me.getValue();
      Map addressMap = (Map)cp.getPropertyValue();
      List<String> nicknames = null;
      if(pAddressId != null) {
        nicknames = getNicknamesForAddress(addressMap, pAddressId);
      }
      // With an address id, a nickname already bound to that address is not reported. With a null
      // id, any map holding the nickname is reported.
      if((nicknames == null || !nicknames.contains(pNickname)) &&
         addressMap.containsKey(pNickname)) {
        res.addLast(cp);
        // The search stops at the first conflict, so the list holds at most one entry.
        break;
      }
    }
    
    return(res);
  }

  //-----------------------------------------------------------------
  /**
   * @param pPropertyName the value to inspect
   *
   * @return true when pPropertyName indicates exclusive reference.
   **/
  protected boolean isExclusiveReference(String pPropertyName)
  {
    String[] exclusives = getExclusiveReferenceProperties();
    if(exclusives != null) {
      for(String pname : exclusives) {
        // "*" makes every property exclusive, and other entries must equal the raw configured path
        // exactly.
        if("*".equals(pname) || pname.equals(pPropertyName)) {
          return(true);
        }
      }
    }
    return(false);
  }

  //-----------------------------------------------------------------
  ////////////////////////////////////////////////////////////
  /////////// Tools ///////////
  ////////////////////////////////////////////////////////////
  /**
   * Deep determination of whether to accept pAddress.
   *
   * @return true if pAddress shall be added to this manager
   **/
  protected boolean shouldAcceptAddress(AddressBook pAddressBook,
                                        RepositoryItem pAddress)
    throws AddressBookException
  {
    try{
      List<CollectedProperty> current = getAddressesById(pAddressBook.getProfile(), pAddress.getRepositoryId(), false);
      // An address already held by a configured property is refused. acceptAddress still reports
      // true for it.
      if(current.size() > 0) {
        //////////////////////////////////////////////////
        //// properties are already referencing this //
        //////////////////////////////////////////////////
        return(false);
      }
    }
    catch(PropertyCollectorException pce){
      throw(new AddressBookException("Configuration Error, unable to access configured propeties: "+getAddressProperties(), pce));
    }

    // With consolidation on, the address is refused when any address currently held by a
    // configured property is similar to it. The similar map is keyed by repository id.
    if(getConsolidateSimilarAddresses()) {
      Map<String,AddressMetaInfo> similar = pAddressBook.getSimilarAddresses(pAddress, null);
      //////////////////////////////////////////////////
      //// if similar and included reject //
      //////////////////////////////////////////////////
      for(CollectedProperty cp : collectAddressProperties(pAddressBook, false)) {
        RepositoryItem addr = (RepositoryItem)cp.getPropertyValue();
        if(addr != null && similar.containsKey(addr.getRepositoryId())) {
          return(false);
        }
      }
    }
    
    return(true);
  }
}
