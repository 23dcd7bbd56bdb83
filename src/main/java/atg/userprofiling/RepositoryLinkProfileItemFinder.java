package atg.userprofiling;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This is an extension of RepositoryProfileItemFinder that maps items in the 
 * local profile repository to items in an additional repository
 * that contains information about the same physical profiles.
 * <P>Although this item finder can be used in situations where the
 * linked repository is the actual repository used to record the Personal
 * Identity information about the physical profile, it is designed to be used
 * in situations in which the records in the linked 
 * repository are NOT the repositories in which login, name emaiil, etc.
 * information is actually stored.  In other words, it is used when the remote
 * records are pointers tomore complete, local (maybe mutable) records in the 
 * profile repository.  
 * <P>Profiles are fully represented as repository items.  There is a property
 * of the linked repository's items (mLinkPropertyRemote), the value of 
 * which is used to identify the appropriate item in a local repository 
 * (mLinkPropertyLocal).  If that item does not already exist, a local item
 * is created.
 * <P><strong>NOTE</strong> In many cases, this item finder is being used to 
 * associate a new profile in a mutable profile repository with a supporting
 * item in a remote, non-mutable profile repository; therefore, it is a common
 * mode of operation for this item finder to be used to create an item
 * corresponding to an item from a linked repository.  The utility of this is
 * dependent on your ability to add a new child item (or add a parent item for
 * which creation of the child is automatic) to the mutable profile repository,
 * and to edit the properties of a new item in the mutable profile repository 
 * yourself.
 * <P><strong>Linked item property</strong> If there exists a relationship 
 * from the linked item in the remote repository to the locally-stored item, 
 * you may nominate a property of the locally-stored item that will be used to 
 * store the linked item.  You do this by setting the name of the property in 
 * the linkedItemProperty property of this item finder component.
 * @see RepositoryProfileItemFinder
 */
public class RepositoryLinkProfileItemFinder 
extends RepositoryProfileItemFinder {
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryLinkProfileItemFinder.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  //-------------------------------------
  // property: LinkedRepository
  /** PRIVATE: the remote repository to which the items first found through
   * this item finder are related */
  Repository mLinkedRepository;

  /**
   * @param pLinkedRepository the remote repository to which the items to be
   * found through this item finder are related
   */
  public void setLinkedRepository (Repository pLinkedRepository) {
    mLinkedRepository = pLinkedRepository;
  }

  /**
   * @return the remote repository to which the items to be
   * found through this item finder are related
   */
  public Repository getLinkedRepository () {
    return mLinkedRepository;
  }

  //-------------------------------------
  // property: LinkedProfileTypeMap
  /** map of profile types to linked profile types */
  Properties mLinkedProfileTypeMap;

  /**
   * @param pLinkedProfileTypeMap map of profile types to linked profile types
   */
  public void setLinkedProfileTypeMap (Properties pLinkedProfileTypeMap) {
    mLinkedProfileTypeMap = pLinkedProfileTypeMap;
  }

  /**
   * @return map of profile types to linked profile types
   */
  public Properties getLinkedProfileTypeMap () {
    return mLinkedProfileTypeMap;
  }

  /**
   * @return the linked profile type for a given local type name
   */
  public String getLinkedProfileType (String pLocalProfileType) {
    // Gives null when no map is set or the local type has no entry.
    if (mLinkedProfileTypeMap == null)
      return null;
    return mLinkedProfileTypeMap.getProperty (pLocalProfileType);
  }


  //-------------------------------------
  // property: LinkedItemProperty
  /**
   * PRIVATE: name of the property of the local item that links it to the
   * remote item
   */
  String mLinkedItemProperty;

  /**
   * @param pLinkedItemProperty the name of the property of the local item that 
   * links it to the remote item
   */
  public void setLinkedItemProperty (String pLinkedItemProperty) {
    mLinkedItemProperty = pLinkedItemProperty;
  }

  /**
   * @return the name of the property of the local item that links it to the
   * remote item
   */
  public String getLinkedItemProperty () {
    return mLinkedItemProperty;
  }


  //-------------------------------------
  // property: LinkPropertyLocal
  /**
   * PRIVATE: name of the property of the local item that links it to the
   * remote item
   */
  String mLinkPropertyLocal;

  /**
   * @param pLinkPropertyLocal the name of the property of the local item that 
   * links it to the remote item
   */
  public void setLinkPropertyLocal (String pLinkPropertyLocal) {
    mLinkPropertyLocal = pLinkPropertyLocal;
  }

  /**
   * @return the name of the property of the local item that links it to the
   * remote item
   */
  public String getLinkPropertyLocal () {
    return mLinkPropertyLocal;
  }

  //-------------------------------------
  // property: LinkPropertyRemote
  /**
   * PRIVATE: name of the property of the remote item that links it to the
   * local item
   */
  String mLinkPropertyRemote;

  /**
   * @param pLinkPropertyRemote the name of the property of the remote item that 
   * links it to the local item
   */
  public void setLinkPropertyRemote (String pLinkPropertyRemote) {
    mLinkPropertyRemote = pLinkPropertyRemote;
  }

  /**
   * @return the name of the property of the remote item that links it to the
   * local item
   */
  public String getLinkPropertyRemote () {
    return mLinkPropertyRemote;
  }


  //-------------------------------------
  // property: LoginLinkedPropertyName
  /**
   * the name of the property of the remote repository item
   * (profile of the approprite type) that 
   * contains the screen name of the profile
   */
  String mLoginLinkedPropertyName;

  /**
   * the name of the property of the remote repository item
   * (profile of the approprite type) that 
   * contains the screen name of the profile
   * @param pLoginLinkedPropertyName the name of the property of the remote 
   * item that contains the screen name of the profile
   */
  public void setLoginLinkedPropertyName (String pLoginLinkedPropertyName) {
    mLoginLinkedPropertyName = pLoginLinkedPropertyName;
  }

  /**
   * @return the name of the property of the remote item that contains the
   * screen name of the profile
   */
  public String getLoginLinkedPropertyName () {
    return mLoginLinkedPropertyName;
  }


  //-------------------------------------
  // property: PasswordLinkedPropertyName
  /**
   * PRIVATE:the name of the property of the remote repository item
   * (profile of the appropriate type) that 
   * contains the password of the profile
   */
  String mPasswordLinkedPropertyName;

  /**
   * @param pPasswordLinkedPropertyName the name of the property of the remote 
   * repository item (profile of the approprite type) that contains the password 
   * of the profile
   */
  public void setPasswordLinkedPropertyName (String pPasswordLinkedPropertyName) {
    mPasswordLinkedPropertyName = pPasswordLinkedPropertyName;
  }

  /**
   * @return the name of the property of the remote repository item
   * (profile of the appropriate type) that 
   * contains the password of the profile
   */
  public String getPasswordLinkedPropertyName () {
    return mPasswordLinkedPropertyName;
  }


  //-------------------------------------
  // property: FirstNameLinkedPropertyName
  /**
   * PRIVATE: name of the property of the remote repository item that 
   * contains the first name of the profile
   */
  String mFirstNameLinkedPropertyName;

  /**
   * @param pFirstNameLinkedPropertyName name of the property of the remote 
   * repository item that contains the first name of the profile
   */
  public void setFirstNameLinkedPropertyName (String pFirstNameLinkedPropertyName) {
    mFirstNameLinkedPropertyName = pFirstNameLinkedPropertyName;
  }

  /**
   * @return the name of the property of the remote repository item that 
   * contains the first name of the profile
   */
  public String getFirstNameLinkedPropertyName () {
    return mFirstNameLinkedPropertyName;
  }


  //-------------------------------------
  // property: LastNameLinkedPropertyName
  /**
   * PRIVATE: name of the property of the remote repository item that 
   * contains the last name of the profile
   */
  String mLastNameLinkedPropertyName;

  /**
   * @param pLastNameLinkedPropertyName name of the property of the remote 
   * repository item that contains the last name of the profile
   */
  public void setLastNameLinkedPropertyName (String pLastNameLinkedPropertyName) {
    mLastNameLinkedPropertyName = pLastNameLinkedPropertyName;
  }

  /**
   * @return the name of the property of the remote repository item that 
   * contains the last name of the profile
   */
  public String getLastNameLinkedPropertyName () {
    return mLastNameLinkedPropertyName;
  }


  //-------------------------------------
  // property: EmailLinkedPropertyName
  /**
   * PRIVATE: name of the property of the remote repository item that 
   * contains the email of the profile
   */
  String mEmailLinkedPropertyName;

  /**
   * @param pEmailLinkedPropertyName name of the property of the remote 
   * repository item that contains the email of the profile
   */
  public void setEmailLinkedPropertyName (String pEmailLinkedPropertyName) {
    mEmailLinkedPropertyName = pEmailLinkedPropertyName;
  }

  /**
   * @return the name of the property of the remote repository item that 
   * contains the email of the profile
   */
  public String getEmailLinkedPropertyName () {
    return mEmailLinkedPropertyName;
  }


  //-------------------------------------
  // property: CreateLocalProfiles
  /**
   * if true, then when this item finder cannot find a particular local item,
   * a new profile item is created with a link to the object it was trying
   * to find (which establishes its validity as a profile), and the 
   * item is added to the specified profile repository.  Defaults to false.
   * <P>NB: This action is only successful if the property mLinkPropertyLocal
   * is settable on the local profile type or its supertypes.
   */
  boolean mCreateLocalProfiles = false;

  /**
   * @param pCreateLocalProfiles if true, then when this item finder cannot 
   * find a particular local item, a new profile item is created with a link 
   * to the object it was trying to find (which establishes its validity as a 
   * profile), and the item is added to the specified profile repository.  
   * Defaults to false.
   */
  public void setCreateLocalProfiles (boolean pCreateLocalProfiles) {
    mCreateLocalProfiles = pCreateLocalProfiles;
  }

  /**
   * @return whether or not this item finder is set to create new profile items
   * for each linked item for which there is no profile repository item
   * @see #setCreateLocalProfiles
   */
  public boolean getCreateLocalProfiles () {
    return mCreateLocalProfiles;
  }



  //-------------------------------------
  // method: getLocalItem
  /**
   * Gets the local item from the RepositoryItem in the other repository to
   * which it links, optionally creating a profile item for each linked item
   * (@see #setCreateLocalProfiles)
   * @param pLinkedItem the item in the linked repository for which the 
   * corresponding item in the local repository is desired.
   * @param pProfileType the type of profille item desired
   * @return the local linked item
   */
  public RepositoryItem getLocalItem(RepositoryItem pLinkedItem, String pProfileType) {
    // then get the mutable repository
    MutableRepository repository = getProfileRepository();
    // The remote item's link value is the only key used. Without it, no lookup or creation is
    // attempted.
    Object linkValue = pLinkedItem.getPropertyValue (getLinkPropertyRemote ());
    if (linkValue == null) {
      if (isLoggingDebug ()) {
	logDebug ("linked item " + pLinkedItem + " has no value for link property " + getLinkPropertyRemote () + "; no local item can be found");
      }
      return null;
    }
    try {
      // A null profile type searches the default view; otherwise the view of that item type is
      // searched.
      RepositoryView view =
        (pProfileType == null)
          ? repository.getView(repository.getDefaultViewName())
          : repository.getItemDescriptor(pProfileType).
                                        getRepositoryView();
      QueryBuilder qb = view.getQueryBuilder ();
      // make a query of the properties given (4 is the equality comparison)
      Query query = 
	qb.createComparisonQuery(qb.createPropertyQueryExpression(getLinkPropertyLocal ()),
				 qb.createConstantQueryExpression(linkValue),
				 4);
      
      // At most one item is fetched (range 0 to 1). If several local items share the link value,
      // whichever comes first is returned.
      RepositoryItem[] items = view.executeQuery (query, 0, 1);
      if (items != null && items.length > 0) {
	return items[0];
      }
      // Creation happens only when CreateLocalProfiles is true; otherwise a miss gives null.
      if (! getCreateLocalProfiles ()) {
	return null; // cannot find an item to link to
      }
      // No local item was found
      // so, create a local item of the desired type, link the linked items to
      // it and add the item to the actual profiles repository
      if (isLoggingDebug ()) {
	logDebug ("creating new item with link property " + getLinkPropertyLocal () + " set to value " + linkValue);
      }
      MutableRepositoryItem item = repository.createItem(
        (pProfileType == null) ? repository.getDefaultViewName() : pProfileType);
      // Storing the link value on the new item lets the query above find it next time, so it is
      // not created twice.
      item.setPropertyValue (getLinkPropertyLocal (), linkValue);
      // The back reference to the remote item is optional, and it is set only when
      // LinkedItemProperty is configured.
      if (getLinkedItemProperty () != null) {
	if (isLoggingDebug ()) {
	  logDebug ("setting new item's " + getLinkedItemProperty () + " property to point to the existing linked item " + pLinkedItem);
	}
	item.setPropertyValue (getLinkedItemProperty (), pLinkedItem);
      } 
      else if (isLoggingDebug ()) {
	logDebug ("property linkedItemProperty is not set; can't connect the new item with the existing linked item " + pLinkedItem);
      }
      // The item returned by addItem is handed back, not the mutable draft.
      RepositoryItem newItem = repository.addItem(item);
      return newItem;
    } 
    catch (RepositoryException exc) {
      // A repository failure is logged and reported as null, the same as "not found".
      if (isLoggingError ()) {
	logError (exc);
      }
      return null;
    }
  } // getLocalItem



  //-------------------------------------
  // method: getLocalItems
  /**
   * Gets the local items from the RepositoryItems in the other repository to
   * which they link, optionally creating a profile item for each linked item
   * (@see #setCreateLocalProfiles).  Just maps multiple items to single
   * item...
   * @param pLinkedItems the items in the linked repository for which the 
   * corresponding items in the local repository are desired.
   * @param pProfileType the type of profille item desired
   * @return the local linked items
   */
  RepositoryItem[] getLocalItems (RepositoryItem[] pLinkedItems, String pProfileType) {
    // A null or empty input gives null, not an empty array.
    if ((pLinkedItems == null) || (pLinkedItems.length == 0))
      return null;
    // With one linked item the result is a one-element array even on a miss, so it may hold null.
    // With several, misses are dropped.
    if (pLinkedItems.length == 1) {
      return new RepositoryItem[] {getLocalItem (pLinkedItems[0], pProfileType)};
    }
    List items = null;
    for (int i = 0; i < pLinkedItems.length; i++) {
      RepositoryItem item = getLocalItem (pLinkedItems[i], pProfileType);
      if (item != null) {
	if (items == null) 	 
	  items = new ArrayList (); 	 
	items.add(item); 	
      }
    }
    // If every linked item misses, the result is null rather than an empty array.
    if (items == null)
      return null;
    return (RepositoryItem[]) items.toArray (new RepositoryItem[0]);
  }


  /**
   * first performs the search against the linked repository and then finds
   * the local item based on that search, creating a local item if necessary --
   * to be called with both login and password if they are specified
   */
  @Override
  public RepositoryItem findByLogin
    (String pLogin, String pPassword, String pProfileType) {
    if (pLogin == null) {
      return null;
    }
    // With no login mapping, and a password that is absent or has no mapping, the search stays in
    // the local profile repository.
    if ((getLoginLinkedPropertyName () == null) && 
	((pPassword == null) || (getPasswordLinkedPropertyName () == null))) {
      return super.findByLogin (pLogin, pPassword, pProfileType);
    }
    // at least one of the properties is linked
    // if both are linked, they must be in the same linked repository
    if ((getLoginLinkedPropertyName () == null) ||
	((pPassword != null) && (getPasswordLinkedPropertyName () == null))) {
      if (isLoggingError ()) {
	logError ("cannot perform a login search against two different " +
		  "repositories: profile repository " +
		  getProfileRepository ().getRepositoryName () + " (" +
		  ((getLoginLinkedPropertyName () == null) ? "login" :
		   "password") + " property) and linked repository " +
		  getLinkedRepository ().getRepositoryName () + " (" +
		  ((getLoginLinkedPropertyName () == null) ? "password" :
		   "login") + " property)");
      }
      return null;
    }
    // The search runs in the linked repository under the mapped profile type. The hit is then
    // mapped to its local item, which may be created.
    RepositoryItem linkedItem = 
      findByLogin (pLogin, pPassword, getLinkedProfileType (pProfileType), 
		   getLinkedRepository ());
    if (linkedItem == null) {
      return null;
    }
    RepositoryItem item = getLocalItem (linkedItem, pProfileType);
    if (item == null) {
      return null;
    }
    if (isLoggingDebug ()) {
      logDebug ("findByLogin found local profile from login (" +
		pLogin + "): " + item + "; type=" + pProfileType);
    }
    return item;
  } // findByLogin (String, String, String)


  /** 
   * first performs the search against the linked repository and then finds
   * the local items based on that search, creating local items if necessary
   */
  @Override
  public RepositoryItem[] findByName
    (String pFirstName, String pLastName, String pProfileType) {
    if ((pFirstName == null) && (pLastName == null)) {
      return null;
    }
    // If no supplied name has a linked mapping, the search stays local.
    if (! (((pFirstName != null) && 
	    (getFirstNameLinkedPropertyName () != null)) ||
	   ((pLastName != null) && 
	    (getLastNameLinkedPropertyName () != null)))) {
      return super.findByName (pFirstName, pLastName, pProfileType);
    }
    // at least one of the properties is linked
    // if both are linked, they must be in the same linked repository
    if (((pFirstName != null) && 
	 (getFirstNameLinkedPropertyName () == null)) ||
	((pLastName != null) && 
	 (getLastNameLinkedPropertyName () == null))) {
      if (isLoggingError ()) {
	logError ("cannot perform a name search against two different " +
		  "repositories: profile repository " +
		  getProfileRepository ().getRepositoryName () + " (" +
		  ((getFirstNameLinkedPropertyName () == null) ? 
		   "first name" : "last name") + 
		  " property) and linked repository " +
		  getLinkedRepository ().getRepositoryName () + " (" +
		  ((getFirstNameLinkedPropertyName () == null) ? 
		   "last name" : "first name") + " property)");
      }
      return null;
    }
    RepositoryItem[] linkedItems = 
      findByName (pFirstName, pLastName, getLinkedProfileType (pProfileType), 
		   getLinkedRepository ());
    if (linkedItems == null) {
      return null;
    }

    // A single linked hit can yield an array holding null, so items[0] in the debug line may be
    // null.
    RepositoryItem[] items = getLocalItems (linkedItems, pProfileType);
    if (items == null)	
      return null;
    if (isLoggingDebug ()) {
      logDebug ("findByName found local profile from firstName (" +
		pFirstName + ") " + " and lastName(" + pLastName + ") " + 
		items[0] + "; type=" + pProfileType);
    }
    return items;
  }


  /**
   * first performs the search against the linked repository and then finds
   * the local items based on that search, creating local items if necessary
   */
  @Override
  public RepositoryItem[] findByEmail (String pEmail, String pProfileType) {
    if (pEmail == null) {
      return null;
    }
    // Without an email mapping, the search stays local. Otherwise it runs in the linked repository
    // and the hits are mapped to local items.
    if (getEmailLinkedPropertyName () == null) {
      return super.findByEmail (pEmail, pProfileType);
    }
    RepositoryItem[] linkedItems = findByEmail
      (pEmail, getLinkedProfileType (pProfileType), getLinkedRepository ());
    if (linkedItems == null) {
      return null;
    }
    RepositoryItem[] items = getLocalItems (linkedItems, pProfileType);
    if (items == null)	
      return null;
    if (isLoggingDebug ()) {
      logDebug ("findByEmail found local profile from email (" +
		pEmail + "): " + items[0] + "; type=" + pProfileType);
    }
    return items;
  } // findByEmail



  //-------------------------------------
  // method: getLoginPropertyName
  /**
   * returns the name of the property holding the users login.  Overridden to
   * take into consideration the termination that the login really happens 
   * against a different repository.
   */
  @Override
  protected String getLoginPropertyName() {
    // When set, the linked name replaces the local one for every caller of this getter, inherited
    // code included. The same holds for the four getters below.
    String linkedPropertyName = getLoginLinkedPropertyName ();
    if (linkedPropertyName != null) {
      return linkedPropertyName;
    } else {
      return super.getLoginPropertyName ();
    }
  }

  //-------------------------------------
  // method: getPasswordPropertyName
  /**
   * returns the name of the property holding the users password.  Overridden to
   * take into consideration the termination that the login really happens 
   * against a different repository.
   */
  @Override
  protected String getPasswordPropertyName() {
    String linkedPropertyName = getPasswordLinkedPropertyName ();
    if (linkedPropertyName != null) {
      return linkedPropertyName;
    } else {
      return super.getPasswordPropertyName ();
    }
  }

  //-------------------------------------
  // method: getFirstNamePropertyName
  /**
   * returns the name of the property holding the users first name.  Overridden to
   * take into consideration the termination that the login really happens 
   * against a different repository.
   */
  @Override
  protected String getFirstNamePropertyName() {
    String linkedPropertyName = getFirstNameLinkedPropertyName ();
    if (linkedPropertyName != null) {
      return linkedPropertyName;
    } else {
      return super.getFirstNamePropertyName ();
    }
  }

  //-------------------------------------
  // method: getLastNamePropertyName
  /**
   * returns the name of the property holding the users last name.  Overridden to
   * take into consideration the termination that the login really happens 
   * against a different repository.
   */
  @Override
  protected String getLastNamePropertyName() {
    String linkedPropertyName = getLastNameLinkedPropertyName ();
    if (linkedPropertyName != null) {
      return linkedPropertyName;
    } else {
      return super.getLastNamePropertyName ();
    }
  }

  //-------------------------------------
  // method: getEmailPropertyName
  /**
   * returns the name of the property holding the users email.  Overridden to
   * take into consideration the termination that the login really happens 
   * against a different repository.
   */
  @Override
  protected String getEmailPropertyName() {
    String linkedPropertyName = getEmailLinkedPropertyName ();
    if (linkedPropertyName != null) {
      return linkedPropertyName;
    } else {
      return super.getEmailPropertyName ();
    }
  }

}
