package atg.userprofiling.address;

import atg.adapter.util.RepositoryUtils;
import atg.core.util.Address;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.ServletUtil;
import atg.userprofiling.Profile;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * The AddressBook class gathers all of the Addresses from AddressReferenceManagers
 * and assembles a list of AddressMetaInfo wrapped addresses.  The configuration
 * of each address is returned by the invocation of a validator chain.  Once
 * retrieved from the various address sources, the state of each address is
 * store and any changes are tracked, the validator chain is rerun and the
 * address updates are stored within the correct reference points.
 */
public class AddressBook extends GenericService
{
    //-------------------------------------
  /**
   * The CVS revision number.  
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressBook.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * The resources file for this class
   */
  private static final String RESOURCE_BUNDLE = "atg.userprofiling.address.Resources";

  //-------------------------------------
  /**
   * An array of AddressReferenceManager that should be pre-populated with
   * empty, since a null may cause something to throw a NPE
   */
  public static final AddressReferenceManager[] EMPTY_REFERENCE_MANAGERS =
    new AddressReferenceManager[] {};

  //-------------------------------------
  /**
   * An array of AddressChangeListeners that should be pre-populated with
   * empty, since a null may cause something to throw a NPE
   */
  public static final AddressChangeListener[] EMPTY_CHANGE_LISTENERS =
    new AddressChangeListener[] {};

  //-------------------------------------
  /**
   * An array of AddressValidators that should be pre-populated with
   * empty, since a null may cause something to throw a NPE
   */
  public static final AddressValidator[] EMPTY_VALIDATORS =
    new AddressValidator[] {};

  //-------------------------------------
  /**
   * The set of properties that should never be copied when using the 
   * copyAddress() method, as they should always be unique to their new context,
   * e.g., a repository item ID, or Java class
   */
  public static final Set<String> DEFAULT_ADDRESS_EXCLUDED_FIELDS =
    new HashSet<String>();
  static
  {
    // The IDs and class of a copy must stay its own, so these names are excluded from every
    // property copy by default.
    DEFAULT_ADDRESS_EXCLUDED_FIELDS.add("ID");
    DEFAULT_ADDRESS_EXCLUDED_FIELDS.add("CLASS");
  }

  //-------------------------------------
  /**
   * The list of field names that will be excluded from address copies.  By 
   * default, the {@link #DEFAULT_ADDRESS_EXCLUDED_FIELDS} set is used
   */
  private Set<String> mExcludedAddressCopyFields;
  /**
   * Retrieve the set of excluded properties from the
   *   {@link #setExcludedAddressCopyFields(String[]) setExcludedAddressCopyFields()} method
   * @return a set of properties that are excluded from the 
   *   {@link #copyAddress(Object,Object) copyAddress()} operation.
   */
  public Set<String> getExcludedAddressFieldSet()
  {
    return mExcludedAddressCopyFields == null ? 
           DEFAULT_ADDRESS_EXCLUDED_FIELDS : mExcludedAddressCopyFields;
  }
  //-------------------------------------
  /**
   * Retrieve the set of excluded properties from the 
   *   {@link #setExcludedAddressCopyFields(String[]) setExcludedAddressCopyFields()} method
   * @return an array of the properties that are excluded from the
   *   {@link #copyAddress(Object,Object) copyAddress()} operation.
   */
  public String[] getExcludedAddressCopyFields()
  {
    Set<String> set = getExcludedAddressFieldSet();
    return set.toArray(new String[set.size()]);
  }

  //-------------------------------------
  /**
   * Set the set of properties that are excluded from the
   *   {@link #copyAddress(Object,Object) copyAddress()} operation.  The values
   *   in this array are case-sensitive and must match the property names
   *   in the address class.  By default, the 
   *     {@link #DEFAULT_ADDRESS_EXCLUDED_FIELDS}
   *   set is used for this operation; any fields specified to this
   *   method replace that set.   If <code>null</code> is 
   *   passed, then the default set is used again. 
   * @param pFieldNames - an array of field names that are excluded from
   *   the copy operation.
   */
  public void setExcludedAddressCopyFields(String[] pFieldNames)
  {
    //-------------------------------------
    // If we have values, convert from the
    // supplied array to a hash set that
    // is used later on.
    if (pFieldNames != null)
    {
      // A new set replaces the defaults entirely, so it must list ID and CLASS itself if those
      // should stay excluded.
      mExcludedAddressCopyFields = new HashSet<String>();
      for (String fieldName : pFieldNames)
        mExcludedAddressCopyFields.add(fieldName);
    }
    //-------------------------------------
    // otherwise we have a null, therefore,
    // fall back to the default set.
    else
      mExcludedAddressCopyFields = null;
  }

  //-------------------------------------
  /**
   * A flag indicating this component has been started and the nuclues
   * bindings have been manipulated.  This flag is needed to determine
   * if on startup, a null value for the profile is OK and then access is
   * OK.
   */
  private boolean mStarted = false;
  /**
   * Determine if this component has been started and the Nucleus bindings
   * are now available
   * @return if this component has been started and the Nucleus bindings
   * are now available
   */
  public boolean isStarted()
  {
    return mStarted;
  }

  //-------------------------------------
  /**
   * An address nickname generator instance to use in order to get a
   * nickname for an address-metainfo object
   */
  private AddressNicknameGenerator mNicknameGenerator;
  /**
   * Set the address nickname generator instance to use in order to get a
   * nickname for an address-metainfo object
   * @param pGenerator - the address generator instance 
   */
  public void setNicknameGenerator(AddressNicknameGenerator pGenerator)
  {
    mNicknameGenerator = pGenerator;
  }
  /**
   * Get the address nickname generator instance to use in order to get a
   * nickname for an address-metainfo object
   * @return the nickname generator
   */
  public AddressNicknameGenerator getNicknameGenerator()
  {
    return mNicknameGenerator;
  }

  //-------------------------------------
  /**
   * The listeners that should be notified about validation failures
   */
  private Set<AddressValidationListener> mAddressValidationListeners =
    new LinkedHashSet<AddressValidationListener>();
  /**
   * Set the listeners that should be notified about validation failures
   * @param pListeners - the array of listeners to notify
   */
  public void setAddressValidationListeners(AddressValidationListener[] pListeners)
  {
    // Null clears the listeners. Duplicates collapse, and the given order is kept for
    // notification.
    mAddressValidationListeners = new LinkedHashSet<AddressValidationListener>();
    if (pListeners!= null)
      for (AddressValidationListener avl : pListeners)
        mAddressValidationListeners.add(avl);
  }
  /**
   * Get the listeners that should be notified about validation failures
   * @return the array of listeners to notify
   */
  public AddressValidationListener[] getAddressValidationListeners()
  {
    return mAddressValidationListeners.
             toArray(new AddressValidationListener[mAddressValidationListeners.size()]);
  }
  /**
   * Get the listeners that should be notified about validation failures
   * @return pListeners - the set of listeners to notify
   */
  public Set<AddressValidationListener> getAddressValidationListenerSet()
  {
    return mAddressValidationListeners;
  }
  /**
   * Add a listener to the address validation listener listener set
   * @param pListener
   */
  public boolean addAddressValidationListener(AddressValidationListener pListener)
  {
    return getAddressValidationListenerSet().add(pListener);
  }
  /**
   * Remove a listener from the address validation notifier listener set
   * @param pListener
   */
  public boolean removeAddressValidationListener(AddressValidationListener pListener)
  {
    return getAddressValidationListenerSet().remove(pListener);
  }

  //-------------------------------------
  /** 
   * An array of AddressValidators.  The validation operations should be
   * invoked in order based on the array ordering.
   */
  private AddressValidator[] mAddressValidators;
  /**
   * Set the address validators for this address book component. The validation
   * will be invoked in the order presented by the supplied array.
   * @param pListeners
   */
  public void setAddressValidators(AddressValidator[] pListeners)
  {
    mAddressValidators = pListeners;
  }
  /**
   * Get the address validators for this address book.  The validation
   * will be invoked in the order presented in the returned array.
   */
  public AddressValidator[] getAddressValidators()
  {
    return mAddressValidators == null ? EMPTY_VALIDATORS : mAddressValidators;
  }

  //-------------------------------------
  /**
   * The listeners for address change operations
   */
  private AddressChangeListener[] mAddressChangeListeners;
  /**
   * Set the address change listeners to notify when the address changes
   * during the main AddressBook Create/Update/Delete operations
   * @param pListeners
   */
  public void setAddressChangeListeners(AddressChangeListener[] pListeners)
  {
    mAddressChangeListeners = pListeners;
  }
  /**
   * Get the address change listeners to notify when the address changes
   * during the main AddressBook Create/Update/Delete operations
   */
  public AddressChangeListener[] getAddressChangeListeners()
  {
    return mAddressChangeListeners == null ? EMPTY_CHANGE_LISTENERS : mAddressChangeListeners;
  }

  //-------------------------------------
  /**
   * A flag to indicate that references to deleted addresses should
   * be removed even if no address reference manager deletes the 
   * reference.
   */
  private boolean mRemoveReferencesToAddress;
  /**
   * Set the flag to indicate that references to deleted addresses should
   * be removed even if no address reference manager deletes the 
   * reference.
   * @param pRemove - true to remove references to deleted addresses
   */
  public void setRemoveReferencesToAddress(boolean pRemove)
  {
    mRemoveReferencesToAddress = pRemove;
  }
  /**
   * Get the flag to indicate that references to deleted addresses should
   * be removed even if no address reference manager deletes the reference.
   * @return true if references to deleted addresses should be removed
   */
  public boolean getRemoveReferencesToAddress()
  {
    return mRemoveReferencesToAddress;
  }

  //-------------------------------------
  /**
   * An array of AddressReferenceManagers that manages the relationship
   * between this AddressBook and the locations where the addresses 
   * should be stored.
   */
  private AddressReferenceManager[] mAddressReferenceManagers;
  /**
   * Retrieve the AddressReferenceManagers that manage this address book
   * @return an array of AddressReferenceManagers that manages the
   *    relationship between this AddressBook and the locations where
   *    the addresses should be stored.
   */
  public AddressReferenceManager[] getAddressReferenceManagers()
  {
    return mAddressReferenceManagers == null ? EMPTY_REFERENCE_MANAGERS :
             mAddressReferenceManagers;
  }
  /**
   * Set the AddressReferenceManagers that manage this address book
   * @param pManagers - an array of AddressReferenceManagers that manages the
   *    relationship between this AddressBook and the locations where
   *    the addresses should be stored.
   */
  public void setAddressReferenceManagers(
    AddressReferenceManager[] pManagers)
  {
    mAddressReferenceManagers = pManagers;
  }

  //-------------------------------------
  /**
   * The class name of the address implementation class to use when 
   * creating instances of addresses.
   */
  private String mAddressImplementationClassName = "atg.core.util.ContactInfo";
  /**
   * Retrieve the class name of the address implementation class to use 
   * when creating instances of addresses.
   * @return a class that implements Address.
   */
  public String getAddressImplementationClassName()
  {
    return mAddressImplementationClassName;
  }
  /**
   * Set the class name of the address implementation class to use 
   * when creating instances of addresses.
   * @param pClassName - a class that implements Address.
   */
  public void setAddressImplementationClassName(String pClassName)
  {
    mAddressImplementationClassName = pClassName;
  }

  //-------------------------------------
  /**
   * The class name of the address meta info implementation class to use 
   * when creating instances of AddressMetaInfo objects
   */
  private String mAddressMetaInfoClassName = "atg.userprofiling.address.AddressMetaInfo";
  /**
   * Retrieve the class name of the address meta info implementation class 
   * to use when creating instances of AddressMetaInfo objects
   * @return a class that implements AddressMetaInfo
   */
  public String getAddressMetaInfoClassName()
  {
    return mAddressMetaInfoClassName;
  }
  /**
   * Set the class name of the address meta info implementation class 
   * to use when creating instances of AddressMetaInfo objects
   * @param pClassName - a class that implements AddressMetaInfo
   */
  public void setAddressMetaInfoClassName(String pClassName)
  {
    mAddressMetaInfoClassName = pClassName;
  }

  //-------------------------------------
  /**
   * Reload the AddressMetaInfo objects from the address source
   * @throws AddressBookException if there is an address book
   *   issue, such as being unable to create addresses or meta info objects
   */
  public void reload()
    throws AddressBookException
  {
    // The map is emptied first, so a profile that is missing or has no data source leaves an empty
    // book and never the previous profile's addresses.
    setAddressMetaInfos(new HashMap<String,AddressMetaInfo>());
    if (getProfile() == null ||
        getProfile().getDataSource() == null)
      return;
    // Every manager fills the map before any postPopulate step runs. This lets post-processing see
    // addresses contributed by all managers.
    for(AddressReferenceManager arm : getAddressReferenceManagers())
      arm.populateAddressBook(this);
    for(AddressReferenceManager arm : getAddressReferenceManagers())
      arm.postPopulateAddressBook(this);
    if (isLoggingDebug())
      dump("after reload()");
  }

  //-------------------------------------
  /**
   * The profile instance that this address book instance is associated with
   * during this run time invocation
   */
  private Profile mProfile;
  /**
   * Set the profile instance that this address book instance is 
   * associated with during this run time invocation
   */
  public void setProfile(Profile pProfile)
  {
    // Identity comparison is used here. Setting the same profile instance again does not reload,
    // and before start only the field is stored.
    boolean changed = mProfile != pProfile;
    mProfile = pProfile;
    if (isStarted() && changed)
    {
      try
      {
        reload();
      }
      catch(AddressBookException abe)
      {
        logError("Error setting profile", abe);
      }
    }
  }
  /**
   * Get the profile instance that this address book instance is 
   * associated with during this run time invocation
   */
  public Profile getProfile()
  {
    return mProfile;
  }

  //-------------------------------------
  /**
   * Create a new AddressMetaInfo for a given repository item if it
   * does not already exist in the address map.
   * @param pAddress - the address to wrap
   * @return the new address meta info, or the value from the map if
   *   already existing.
   * @throws AddressBookException if there is an issue converting
   *   the address repository item into an address instance via 
   *   {@link #toAddress(RepositoryItem) their toAddress(..) } method.
   */
  public AddressMetaInfo createOrGetAddressMetaInfo(RepositoryItem pAddress)
    throws AddressBookException
  {
    // The map is keyed by repository ID, so a second request for the same item returns the
    // existing wrapper. Its edited state is kept rather than rebuilt.
    AddressMetaInfo ami = getAddressMetaInfos().get(pAddress.getRepositoryId());
    if (ami == null)
    {
      ami = createNewAddressMetaInfo();
      ami.setAddress(toAddress(pAddress));
      // This makes a second, separate conversion so that edits to the working address do not
      // change the recorded initial state.
      ami.setInitialAddressState(toAddress(pAddress));
      ami.setAddressRepositoryItem(pAddress);
      getAddressMetaInfos().put(pAddress.getRepositoryId(), ami);
    }
    return ami;
  }

  //-------------------------------------
  /**
   * Perform the start-up configuration for this service.  When this
   * method is invoked, the reload routine is triggered so that
   * all properties are set prior to nucleus firing off this method.
   */
  public void doStartService()
    throws ServiceException
  {
    // The flag is set before the first reload, so profile changes from here on trigger reloads. A
    // reload failure is logged and does not prevent the service from starting.
    mStarted = true;
    try
    {
      reload();
    }
    catch (AddressBookException abe)
    {
      logError("Error reloading profiel addresses", abe);
    }
  }

  //-------------------------------------
  /**
   * The map of address meta infos, keyed by the repository ID of
   * the address.
   */
  private Map<String,AddressMetaInfo> mAddressMetaInfos = new HashMap<String,AddressMetaInfo>();
  /**
   * Retrieve the address meta infos, keyed by the repository ID of
   * the address.
   * @return a map of the repository ID as keys and the AddressMetaInfos for
   * all of the addresses.
   */
  public Map<String,AddressMetaInfo> getAddressMetaInfos()
  {
    return mAddressMetaInfos;
  }
  /**
   * Set the map of address meta infos, keyed by the repository ID of
   * the address.
   * @param pMetas - the map of address meta infos keyed by the repository
   * ID of the address.
   */
  protected void setAddressMetaInfos(Map<String,AddressMetaInfo> pMetas)
  {
    mAddressMetaInfos = pMetas;
  }

  //-------------------------------------
  /**
   * Try to find the ID of the given Address instance by iterating over 
   * the available AddressMetaInfos, and testing for object-based equality.
   * @param pMetaInfo - the AddressMetaInfo instance to look for
   * @return the repository ID of the meta info, otherwise, null 
   */
  public String getIdForAddress(AddressMetaInfo pMetaInfo)
  {
    Iterator<Map.Entry<String,AddressMetaInfo>> ii = getAddressMetaInfos().entrySet().iterator();
    while(ii.hasNext())
    {
      Map.Entry<String,AddressMetaInfo> entry = ii.next();
      // Matching is by object identity, not equals. A copy of a meta info that has equal data
      // returns null.
      if (pMetaInfo == entry.getValue())
        return entry.getKey();
    }
    return null;
  }

  //-------------------------------------
  /**
   * Compare two addresses to validate if they match the specified exclusions
   * @param pAddrA - an address to compare to another address
   * @param pAddrB - an address to compare to another address
   * @param pExcludedProperties - the properties that should be excluded in
   *   the comparison
   * @return true if they are similar
   * @throws IntrospectionException if there is an issue introspecting and
   *    getting property values
   */
  public boolean addressesAreSimilar(Object pAddrA, Object pAddrB, 
                                     Set<String> pExcludedProperties)
    throws IntrospectionException
  {
    return AddressTools.compareObjects(pAddrA, pAddrB, pExcludedProperties);
  }

  //-------------------------------------
  /**
   * Find other addresses from the addresses stored in the
   * address map.  This method should be used to prevent duplicate entries from
   * occuring.
   * @param pAddress - the instance to compare
   * @param pExcludedProperties - a set of properties that will be excluded during
   *   the comparison operation
   * @return a map of the address meta info objects whose addresses
   *   are similar to the address provided, keyed by repository ID.
   * @throws AddressBookException if there is an issue introspecting
   *     the address objects
   */
  public Map<String,AddressMetaInfo> getSimilarAddresses(Object pAddress, 
                                                           Set<String> pExcludedProperties)
    throws AddressBookException
  {
    HashMap<String,AddressMetaInfo> similar = 
      new HashMap<String,AddressMetaInfo>();
    // A repository item is compared with the stored items and any other object with the stored
    // address objects, so both sides are of the same kind.
    boolean repositoryItem = pAddress instanceof RepositoryItem;
    if (pExcludedProperties == null)
      pExcludedProperties = new HashSet<String>();
    // ID and CLASS are always added to the exclusions. A caller-supplied set is modified in place,
    // and these two entries stay in it afterwards.
    pExcludedProperties.add("ID");
    pExcludedProperties.add("CLASS");
    for (Map.Entry<String,AddressMetaInfo> entry :
           getAddressMetaInfos().entrySet())
    {
      AddressMetaInfo ami = entry.getValue();
      try
      {
        Object addr = repositoryItem ? ami.getAddressRepositoryItem() : ami.getAddress();
        // The address itself is skipped by identity, so an address already in the book is not
        // reported as similar to itself.
        if (addr == pAddress)
          continue;
        if (addressesAreSimilar(addr, pAddress, pExcludedProperties))
          similar.put(entry.getKey(), ami);
      }
      catch(IntrospectionException ie)
      {
        throw new AddressBookException("Unable to compare addresses: "+ami.getAddress()+" and "+pAddress, ie);
      }
    }
    return similar;
  }

  //-------------------------------------
  /**
   * Get a flag to determine if any address exists that is marked as
   * non-blank, that is, is known to actually be an address.
   * @return true if at least one non-blank address exists.
   */
  public boolean getContainsNonBlankAddress()
  {
    for (AddressMetaInfo ami : getAddressMetaInfos().values())
    {
      if (ami.isBlank())
        continue;
      return true;
    }
    return false;
  }

  //-------------------------------------
  /**
   * Determine if this AddressBook contains any AddressMetaInfo instances
   * that are considered valid.
   * @return true if the address book contains any AddressMetaInfos that
   * are considered Valid.
   */
  public boolean getContainsValidAddress()
  {
    for (AddressMetaInfo ami : getAddressMetaInfos().values())
    {
      if (ami.isValid())
        return true;
    }
    return false;
  }

  //-------------------------------------
  /**
   * Create a new address, independent of the type of address that
   * this address book manages.
   * @return a new Address of the configured type.
   * @throws AddressBookException if the class named by
   *   #getAddressImplementationClassName() cannot be found or instantiated
   */
  public Address createNewAddress()
    throws AddressBookException
  {
    try
    {
      // The configured class needs an accessible no-argument constructor. A class that does not
      // implement Address fails here with a ClassCastException, not an AddressBookException.
      return (Address)(Class.forName(getAddressImplementationClassName()).newInstance());
    }
    catch(ClassNotFoundException cnfe)
    {
      throw new AddressBookException("Could not find Address class: "+getAddressImplementationClassName(), cnfe);
    }
    catch(IllegalAccessException iae)
    {
      throw new AddressBookException(iae);
    }
    catch(InstantiationException ie)
    {
      throw new AddressBookException(ie);
    }
  }

  //-------------------------------------
  /**
   * Determine if any of the reference managers can accept a new address.
   */
  public boolean getCanAcceptNewAddress()
    throws AddressBookException
  {
    for (AddressReferenceManager arm :
           getAddressReferenceManagers())
    {
      if (arm.canAcceptNewAddress(this) )
        return true;
    }
    return false;
  }

  //-------------------------------------
  /**
   * Create a new AddressMetaInfo for use when the AddressBook submits
   * a request to add a new address.
   */
  public AddressMetaInfo getNewAddressMetaInfoForAdd()
    throws AddressBookException
  {
    AddressMetaInfo ami = createNewAddressMetaInfo();
    ami.setAddress(createNewAddress());
    try
    {
      ami.setAddressRepositoryItem(createAddressRepositoryItemFromAddress(ami.getAddress()));
    }
    catch(RepositoryException re)
    {
      logError("Unable to create new address repository item", re);
      throw new AddressBookException(re);
    }
    for (AddressReferenceManager arm : 
      getAddressReferenceManagers())
    {
      arm.initializeMetaInfoForAdd(ami);
    }
    return ami;
  }

  //-------------------------------------
  /**
   * Create a new AddressMetaInfo instance without initializing any
   * properties such as the address, and repository item.  This routine
   * will create the meta info object and return it without 
   * initialization or the invocation of reference managers
   * @return an AddressMetaInfo instance with only the AddressBook set.
   */
  public AddressMetaInfo createNewAddressMetaInfo()
    throws AddressBookException
  {
    try
    {
      AddressMetaInfo ami = (AddressMetaInfo)(Class.forName(getAddressMetaInfoClassName()).newInstance());
      ami.setAddressBook(this);
      return ami;
    }
    catch(ClassNotFoundException cnfe)
    {
      throw new AddressBookException(cnfe);
    }
    catch(IllegalAccessException iae)
    {
      throw new AddressBookException(iae);
    }
    catch(InstantiationException ie)
    {
      throw new AddressBookException(ie);
    }
  }

  //-------------------------------------
  /**
   * Get a list of destinations that can accept new addresses from 
   * the configured address reference managers.
   * @return a set of destinations collected from the configured
   * AddressReferenceManager instances.
   */
  public Set<String> getNewAddressDestinations()
    throws AddressBookException
  {
    Set<String> destinations = new HashSet<String>();
    for (AddressReferenceManager arm :
           getAddressReferenceManagers())
    {
      arm.getNewAddressDestinations(this, destinations);
    }
    return destinations;
  }

  //-------------------------------------
  /**
   * Invoked before the address is added to the repository
   * @param pMetaInfo - the meta info being added.
   */
  public void preAddAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    for (AddressChangeListener acl : getAddressChangeListeners())
      acl.preAddAddress(pMetaInfo);
  }

  //-------------------------------------
  /**
   * Invoked after the address is added to the repository
   * @param pMetaInfo - the meta info that was added.
   */
  public void postAddAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    for (AddressChangeListener acl : getAddressChangeListeners())
      acl.postAddAddress(pMetaInfo);
  }

  //-------------------------------------
  /**
   * Add a new address to the address book.  The destination is defined
   * by the reference managers, each of which would register/find the relevant
   * destination for the address in question.
   * @throws an AddressBookException if there is an address issue.
   */
  public void addAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    //---------------------------------
    // First things first, convert the
    // address object into the repository
    // item that needs to be used for
    // storage
    try
    {
      // Any repository item already on the meta info is replaced by a fresh one built from the
      // address object. The ID and CLASS exclusions mean the new item keeps its own ID.
      pMetaInfo.
        setAddressRepositoryItem(createAddressRepositoryItemFromAddress(pMetaInfo.getAddress()));
    }
    catch(RepositoryException re)
    {
      throw new AddressBookException("Unable to create address repository item", re);
    }
    //---------------------------------
    // Run the validators
    if (invokeValidators(pMetaInfo))
    {
      //---------------------------------
      // Store the new address item in the
      // profile repository
      try
      {
        // The item is added to the profile repository only when every validator accepts it. When
        // validation fails, nothing is stored, no listener or manager is called, and the method
        // returns without any error.
        addNewAddressRepositoryItem((MutableRepositoryItem)pMetaInfo.getAddressRepositoryItem());
      }
      catch(RepositoryException e)
      {
        if (isLoggingError())
          logError("addAddress", e);
        throw new AddressBookException(e);
      }
      preAddAddress(pMetaInfo);
      //---------------------------------
      // Now, contact the ARMs and have them
      //  create the reference
      for(AddressReferenceManager arm : getAddressReferenceManagers())
      {
        arm.addAddress(pMetaInfo);
      }
      // The reload rebuilds the map from the reference managers. After it, the caller's meta info
      // is not necessarily the instance stored in the map, so the post-add listeners receive the
      // reloaded meta info for the same repository ID.
      reload();
      AddressMetaInfo post =
        getAddressMetaInfos().get(pMetaInfo.getAddressRepositoryItem().getRepositoryId());
      postAddAddress(post);
    }
  }

  //-------------------------------------
  /**
   * Invoked before the address is updated within the repository
   * @param pMetaInfo - the meta info being updated.
   */
  public void preUpdateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    for (AddressChangeListener acl : getAddressChangeListeners())
      acl.preUpdateAddress(pMetaInfo);
  }

  //-------------------------------------
  /**
   * Invoked after the address is updated within the repository
   * @param pMetaInfo - the meta info that was updated.
   */
  public void postUpdateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    for (AddressChangeListener acl : getAddressChangeListeners())
      acl.postUpdateAddress(pMetaInfo);
  }

  //-------------------------------------
  /**
   * Update the address in the map to correctly reflect the changes.  To
   * do, the appropriate reference managers are contacted
   */
  public void updateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    try
    {
      // Validators run against a fresh update-enabled item that already carries the edited address
      // data. Rejected edits are never written back.
      pMetaInfo.setAddressRepositoryItem(createMutableAddressRepositoryItem(pMetaInfo));
      if (invokeValidators(pMetaInfo))
      {
        //---------------------------------
        // Update the address
        updateAddressData(pMetaInfo);
        //---------------------------------
        // Notify the address change 
        // listeners prior to the busingess
        // updates
        preUpdateAddress(pMetaInfo);
        //---------------------------------
        // And contact the ARMS to rekey
        // the address references
        for (AddressReferenceManager arm : getAddressReferenceManagers())
          arm.updateAddress(pMetaInfo);
        //---------------------------------
        // Update the item's repository
        MutableRepository mr = (MutableRepository) pMetaInfo.
          getAddressRepositoryItem().getRepository();
        // The managers are told about the change before the item is persisted. If updateItem
        // fails, the managers have already run, and the failure surfaces as an
        // AddressBookException.
        mr.updateItem((MutableRepositoryItem)pMetaInfo.getAddressRepositoryItem());
        //---------------------------------
        // Reload the address book, and
        // update references to the map
        reload();
        //---------------------------------
        // Notify listeners on the post
        // update event.
        AddressMetaInfo post =
          getAddressMetaInfos().get(pMetaInfo.getAddressRepositoryItem().getRepositoryId());
        // The post-update listeners receive the freshly reloaded meta info for the same repository
        // ID. This is null when no manager repopulated that ID during the reload.
        postUpdateAddress(post);
      }
    }
    catch(RepositoryException re)
    {
      throw new AddressBookException("Unable to create address repository item", re);
    }
  }

  //-------------------------------------
  /**
   * Invoked before the address is deleted.
   * @param pMetaInfo - the meta info to store.
   */
  public void preDeleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    for (AddressChangeListener acl : getAddressChangeListeners())
      acl.preDeleteAddress(pMetaInfo);
  }

  //-------------------------------------
  /**
   * Invoked after the address is deleted.
   * @param pMetaInfo - the meta info to store.
   */
  public void postDeleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    for (AddressChangeListener acl : getAddressChangeListeners())
      acl.postDeleteAddress(pMetaInfo);
  }

  //-------------------------------------
  /**
   * Delete an address from the address source.  This will determine
   * if the address being deleted is in use, and ignore the delete operation
   * so as to retain integrity within the profile.
   * @return true if the address was deleted, and no references to the address
   * are still present, false if the address was not deleted
   */
  public boolean deleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    // This starts as true so that, if an exception escapes before the reference check, nothing
    // reports the address as deleted.
    boolean referenced = true;
    try
    {
      // The meta info's item is swapped for an update-enabled copy holding the current address
      // data before listeners and managers see it. The repository and ID used for removal below
      // come from that copy.
      pMetaInfo.setAddressRepositoryItem(createMutableAddressRepositoryItem(pMetaInfo));
      preDeleteAddress(pMetaInfo);
      for (AddressReferenceManager arm : getAddressReferenceManagers())
        arm.deleteAddress(pMetaInfo);
      MutableRepository mr = (MutableRepository)pMetaInfo.getAddressRepositoryItem().getRepository();
      RepositoryItem addr = pMetaInfo.getAddressRepositoryItem();
      // If the address is still referenced, and we have not been told to remove references
      // to this address, we cannot delete the address, since we do not know what we will
      // break
      List references = RepositoryUtils.getItemsWithReference(addr);
      // A reference count is only known after the reference managers have run their deleteAddress
      // step, so this must follow that loop. More items pointing at the address than the meta info
      // accounts for means some reference is outside the managers' control. A null result from
      // getItemsWithReference counts as not referenced, so the item is deleted.
      referenced = references != null ? references.size() > pMetaInfo.getReferenceCount() : false;
      if (referenced)
      {
        if (isLoggingWarning())
          logWarning("Deleted address has unmanaged references");
        if (getRemoveReferencesToAddress())
        {
          if (isLoggingWarning())
            logWarning("Forcibly removing reference to address: "+addr);
          try
          {
            // This runs only when removeReferencesToAddress is set. After a successful removal the
            // address counts as unreferenced and is deleted. A failure here aborts the whole
            // delete with an AddressBookException.
            RepositoryUtils.removeReferencesToItem(addr);
            referenced = false;
          }
          catch(RepositoryException re)
          {
            throw new AddressBookException("Error removing references to deleted address", re);
          }
        }
      }
      if (!referenced)
      {
        if (isLoggingDebug())
          logDebug("Deleting address: "+addr);
        // The removal uses the item's own descriptor name, so this path also covers items that
        // were not created as "contactInfo".
        mr.removeItem(addr.getRepositoryId(), addr.getItemDescriptor().getItemDescriptorName());
        // The reload runs before the post-delete listeners, so they see a map that no longer holds
        // the deleted ID. The meta info they receive is the caller's instance, not one taken from
        // the reloaded map.
        reload();
        postDeleteAddress(pMetaInfo);
      }
      else if (isLoggingWarning())
        logWarning("Address to be deleted is still referenced, not deleted");
    }
    catch(RepositoryException re)
    {
      throw new AddressBookException("Unable to delete address", re);
    }
    // This returns true only when the item was actually removed. A referenced address is left in
    // place, only a warning is logged, and no exception is thrown.
    return !referenced;
  }

  //-------------------------------------
  /**
   * Notify that the address in question has produced a validation error because
   * of the property in question.
   */
  public void validationError(AddressMetaInfo pMetaInfo, String pPropertyName,
                              String pErrorMessage, Object pExtraInfo)
  {
    for (AddressValidationListener vl : getAddressValidationListenerSet())
      vl.validationError(pMetaInfo, pPropertyName, pErrorMessage, pExtraInfo);
  }

  //-------------------------------------
  /**
   * Convert the source repository item into an address data object
   * @param pAddress - the repository item
   * @return the new address instance
   */
  public Address toAddress(RepositoryItem pAddress)
    throws AddressBookException
  {
    Address addr = createNewAddress();
    copyAddress(pAddress, addr);
    return addr;
  }

  //-------------------------------------
  /**
   * This is a simple function to create a MutableRepositoryItem that should
   * be used for edit operations on this address.
   * @param pMetaInfo - the meta info instance used to create the mutable repository
   *    item
   * @return the repository item that should be used to persist the state
   *    of the address object.
   */
  public MutableRepositoryItem createMutableAddressRepositoryItem(AddressMetaInfo pMetaInfo)
    throws RepositoryException, AddressBookException
  {
    RepositoryItem ia = pMetaInfo.getAddressRepositoryItem();
    MutableRepository mr = (MutableRepository)ia.getRepository();
    // This fetches the editable version of the stored item by its ID and descriptor, then overlays
    // the current address object's data onto it.
    MutableRepositoryItem mri = mr.getItemForUpdate(ia.getRepositoryId(), ia.getItemDescriptor().getItemDescriptorName());
    copyAddress(pMetaInfo.getAddress(), mri);
    return mri;
  }


  //-------------------------------------
  /**
   * Create a RepositoryItem instance based on the specified meta info instance
   * that stores the repository ID and repository instance of the repository
   * item
   * 
   * @param pMetaInfo - the item to extend
   * @return a new repository item.
   * @throws RepositoryException
   */
  public RepositoryItem createAddressRepositoryItem(AddressMetaInfo pMetaInfo)
    throws RepositoryException
  {
    RepositoryItem ri = pMetaInfo.getAddressRepositoryItem();
    MutableRepository mr = (MutableRepository)ri.getRepository();
    return mr.createItem(ri.getItemDescriptor().getItemDescriptorName());
  }

  //-------------------------------------
  /**
   * This is a simple function to create a RepositoryItem that should
   * be used to store data in the profile repository
   * @return the repository item that does not have an existing table/id
   * @throws RepositoryException if there is an issue getting a reference to 
   * the profile source repository
   */
  public RepositoryItem createNewAddressRepositoryItem()
    throws RepositoryException
  {
    // New items are always created with the "contactInfo" descriptor in the profile repository.
    // This needs a non-null profile.
    return getProfile().getProfileTools().getProfileRepository().
                        createItem("contactInfo");
  }

  //-------------------------------------
  /**
   * This is a simple function to store a repository item 
   * in the profile source repository
   * @throws RepositoryException if there is an issue getting a reference to 
   * the profile source repository
   */
  public void addNewAddressRepositoryItem(RepositoryItem pAddressItem)
    throws RepositoryException
  {
    MutableRepositoryItem item =
        atg.repository.RepositoryUtils.getMutableRepositoryItem(pAddressItem);
    getProfile().getProfileTools().getProfileRepository().addItem(item);
  }

  //-------------------------------------
  /**
   * Copy an address object to another address object, which may be
   * backed by a RepositoryItem
   * @param pFrom - the object to copy from
   * @param pTo - the object to copy to
   */
  public void copyAddress(Object pFrom, Object pTo)
    throws AddressBookException
  {
    try
    {
      Set<String> notCopied =
        AddressTools.copyObject(pFrom, pTo, getExcludedAddressFieldSet());
      // Properties that could not be copied are only logged at debug level, and the copy does not
      // fail because of them.
      if (notCopied != null && isLoggingDebug())
        logDebug("Unable to copy address properties: "+notCopied);
    }
    catch(IntrospectionException ie)
    {
      throw new AddressBookException("Unable to copy address data", ie);
    }
  }

  //-------------------------------------
  /**
   * Make a unique copy of an address item within the repository
   * @param pAddress - the address to clone
   * @return a new repository item
   */
  public RepositoryItem clone(RepositoryItem pAddress)
    throws AddressBookException
  {
    try
    {
      RepositoryItem cloned = (RepositoryItem)
        createNewAddressRepositoryItem();
      copyAddress(pAddress, cloned);
      return cloned;
    }
    catch(RepositoryException re)
    {
      throw new AddressBookException("Unable to create new address item", re);
    }
  }

  //-------------------------------------
  /**
   * Create a new address repository item holding the data of the given address.
   */
  public RepositoryItem toAddressItem(Address pAddress)
    throws RepositoryException, AddressBookException
  {
    RepositoryItem addr = createNewAddressRepositoryItem();
    copyAddress(pAddress, addr);
    return addr;
  }


  //-------------------------------------
  /**
   * Make a unique copy of an address item within the repository
   * @return AddressMetaInfo for an address object.
   */
  public AddressMetaInfo makeCopy(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    AddressMetaInfo ami = createNewAddressMetaInfo();
    try
    {
      // This builds a new, not yet added repository item from the address data, and the excluded
      // fields keep it from taking the source's ID. The copy goes into the map under that new ID.
      RepositoryItem address = toAddressItem(pMetaInfo.getAddress());
      ami.setAddress(toAddress(address));
      ami.setInitialAddressState(toAddress(address));
      ami.setAddressRepositoryItem(address);
      getAddressMetaInfos().put(address.getRepositoryId(), ami);
      return ami;
    }
    catch(RepositoryException re)
    {
      logError("Unable to clone address repository item", re);
      throw new AddressBookException(re);
    }
  }

  //-------------------------------------
  /**
   * Create a repository item based on an address instance.  This should
   * be used for any repository-backing or persistence operation.
   * @param pAddress - the address to clone into a repository item
   */
  public RepositoryItem createAddressRepositoryItemFromAddress(Address pAddress)
    throws RepositoryException, AddressBookException
  {
    RepositoryItem addr = createNewAddressRepositoryItem();
    copyAddress(pAddress, addr);
    return addr;
  }


  //-------------------------------------
  /**
   * Get or generate a nickname for the address in question.  
   * If a nickname already exists, then that value is returned, ortherwise
   * a new nickname is generated from a scan of the addres sbook
   * @param pMetaInfo - the meta info instance that needs the nickname
   * @param pNicknames - the set of existing nicknames
   * @return the nickname
   */
  public String getOrGenerateAddressNickname(
    AddressMetaInfo pMetaInfo, Set<String> pNicknames)
  {
    String nick = null;
    try
    {
      // A generator failure is only logged, and the code falls back to the existing or numbered
      // nickname below.
      if (getNicknameGenerator() != null)
        nick = getNicknameGenerator().getNickname(pMetaInfo, pNicknames);
    }
    catch(AddressBookException abe)
    {
      logError("Error generating nickname", abe);
    }
    if (StringUtils.isBlank(nick))
    {
      nick = pMetaInfo.getNickname();
      // When the meta info has no nickname or its nickname is taken, the loop tries the numbered
      // "address" resource with 1, 2, 3 and so on until it finds a value that is not blank and not
      // in pNicknames. pNicknames must not be null on this path.
      for (int ii = 1; StringUtils.isBlank(nick) || pNicknames.contains(nick); ii++)
        nick = ResourceUtils.getMsgResource("address",
                                            RESOURCE_BUNDLE,
                                            getResourceBundle(),
                                            Integer.valueOf(ii));
      return nick;
    }
    else
      return nick;
  }

  //-------------------------------------
  /**
   * This is a simple function to get the state of the address book
   * and dump the these for debugging.
   */
  public void dump(String pMessage)
  {
    logDebug("Dumping addresses: "+pMessage);
    for (AddressMetaInfo ami : getAddressMetaInfos().values())
      logDebug("  "+ami.toString());
  }

  //-------------------------------------
  /**
   * Get the default resource bundle for this class
   * @return the resource bundle defined by
   * {@link #RESOURCE_BUNDLE}
   */
  public ResourceBundle getResourceBundle()
  {
    return ResourceUtils.
        getBundle(RESOURCE_BUNDLE,
                  ServletUtil.getUserLocale());
  }

  //-------------------------------------
  /**
   * This routine updates the data within the given address object, as
   * it stands right now.
   * @param pMetaInfo - the meta info whose address is copied to its repository item.
   */
  protected void updateAddressData(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    copyAddress(pMetaInfo.getAddress(), pMetaInfo.getAddressRepositoryItem());
  }

  //-------------------------------------
  /**
   * Invoke the configured validators that will validate the current state
   * and assemble the validation errors.  Validition errors, if present
   * are passed to the validation error listener set.
   * @param pMetaInfo - the meta info to validate.
   * @return true if every validator accepted the address.
   */
  protected boolean invokeValidators(AddressMetaInfo pMetaInfo)
    throws AddressBookException
  {
    boolean valid = true;
    for (AddressValidator av : getAddressValidators())
      valid &= av.validate(pMetaInfo, pMetaInfo.getAddress());
    return valid;
  }
}
