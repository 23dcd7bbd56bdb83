package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.i18n.LayeredResourceBundle;
import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.servlet.RepositoryFormHandler;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 *  <p>This class allows a list of user profiles to be created all at once
 *	with the same set of properties.  This class uses UserListItem objects to
 *	manage the data and processing for each user.
 *	<p>The list of UserListItem objects is managed by this class.
 *
 *  <p>A form using this handler should include the following properties:
 *  <pre>
 *
 *  count           Number of profiles to create for a single page submission.
 *                  MUST BE SET BEFORE ALL OTHER PROPERTIES
 *  maxCount        Maximum allowed profiles to create.
 *                  default: 0 (no maximum)
 *  minCount        Minimum allowed profiles to create.
 *                  default: 0 (no minimum)
 *  generatePassword        Whether to use default password value or not.
 *                  default: false
 *  users			List of UserListItem objects, one for each profile to be created.
 *                  This list MUST be used in the output of the form for the creation
 *                  of each profile.  The number of objects in the list should be the
 *                  same as the 'count' property.
 *  userListItemClass    Name of the backing class for the UserListItem objects.
 *                  This could be a subclass for adding/removing some of the properties.
 *  generateRegisterEvents Whether to send AS_AdminRegisterProfile events for each new profile.
 *                  default: true (will send events)
 *  itemDescriptorName	Repository item descriptor name to use when creating new profiles.
 *                      default: use profile item descriptor name
 *  defaultPassword     Default password for each user (used if generatePassword is set)
 *
 *  </pre>
 *
 *  @beaninfo
 *   description: This class allows for the creation of a list of user profiles
 *          all with the same base set of properties.
 */
public class MultiProfileAddFormHandler extends MultiProfileForm {


//----------------------------------------------------------------------
// STATIC MEMBERS
//----------------------------------------------------------------------

  //-------------------------------------
  /**
   *  Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/MultiProfileAddFormHandler.java#3 $$Change: 1174377 $";

  //-------------------------------------
  static final String RESOURCE_BUNDLE_NAME =
                            "atg.userprofiling.ProfileResources";

  //ResourceBundle containing all localizable message strings
  static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle
                      (RESOURCE_BUNDLE_NAME, LangLicense.getLicensedDefault ());


//----------------------------------------------------------------------
// MEMBER VARIABLES
//----------------------------------------------------------------------

  //-------------------------------------
  //The requested number of users to create
  //This property MUST BE SET FIRST!
  int mCount;

  //-------------------------------------
  /**
   *  The maximum number of users that can be created in one
   *  form submission.  This property should be set before
   *  the count property used.
   */
  int mMaxCount = 0;

  //-------------------------------------
  /**
   *  The minimum number of users that can be created in one
   *  form submission.  This property should be set before
   *  the count property used.
   */
  int mMinCount = 0;

  //-------------------------------------
  /**
   *  Whether to use the default password for all users being created.
   */
  boolean mGeneratePassword;

  //-------------------------------------
  /**
   *  User specified password to use for all users being created.
   */
  String mDefaultPassword;

  //-------------------------------------
  //List of UserListItem objects
  List mUsers = new ArrayList();

  //-------------------------------------
  //Name of class providing the backing UserListItem class
  String mUserListItemClass;

  //-------------------------------------
  //User being handled currently
  UserListItem mCurrentUser;

  //-------------------------------------
  /**
   * Whether or not the AS_AdminRegisterProfile event should be sent
   * for each user that is created.
   */
  boolean mGenerateRegisterEvents = true;

  //-------------------------------------
  /**
   * Whether or not the underlying UserListItem objects should be cleared
   * after a successful creation -- this should typically be set to true.
   */
  boolean mClearValuesOnCreate;

  //-------------------------------------
  //Vector of DropletExceptions that are common for
  //all of the requested profiles to be created.  This
  //vector lists all exceptions that should cause
  //global doom of all of the profiles.
  Vector mCommonExceptions = null;

  //-------------------------------------
  //The repository item descriptor name to use for creating new	
  //profiles.
  String mItemDescriptorName;

//----------------------------------------------------------------------
// PROPERTY METHODS
//----------------------------------------------------------------------

  //-------------------------------------
  //property: count

  //-------------------------------------
  /**
   *  Returns the user specified count value.  This value can
   *  be used to limit the number of users to be created.
   *  @beaninfo
   *   description: Sets the count of items to create.  This must
   *     be set first.  This method will verify that the value is legal.
   */
  public int getCount() {
    return mCount;
  }

  //-------------------------------------
  /**
   *  Sets the user specified count value.  This value can
   *  be used to limit the number of users to be created.
   *  This method will verify that the value is legal.
   */
  public void setCount(int pCount) {

    // Every exit, including the early clamps, reaches initUsers in the finally block, so the user
    // list always matches the final count.
    try {
      //check for a legal value
      if (pCount < 0) {
        mCount = 0;
        return;
      }

      // A limit of 0 means no limit; min and max must be set before count, since only the values
      // known at this call are used for clamping. Example: minCount 2 and count 1 give count 2.
      if (mMinCount != 0 &&  pCount < mMinCount) {
        mCount = mMinCount;
        if (isLoggingWarning()) {
          logWarning("Requested count is out of range: " +
                     "the count property has been set to the minimum - "
                     + mMinCount);
        }
       return;
      }

      // Example: maxCount 5 and count 8 give count 5 and log a warning.
      if (mMaxCount != 0 &&  pCount > mMaxCount) {
        mCount = mMaxCount;
        if (isLoggingWarning()) {
          logWarning("Requested count is out of range: " +
                     "the count property has been set to the maximum - "
                     + mMaxCount);
        }
       return;
      }

      //set the value
      if (isLoggingDebug()) {
        logDebug("Setting number of users to add to " + pCount);
      }
      mCount = pCount;

    }
    finally{
    initUsers();
    }
  }

  //-------------------------------------
  //property: maxCount
  //-------------------------------------
  /**
   *  Returns the maximum number of users that can be created in
   *  one form submission.
   */
  public int getMaxCount() {
    return mMaxCount;
  }

  //-------------------------------------
  /**
   *  Sets the maximum number of users that can be created in
   *  one form submission.  This should be set before the count
   *  property.
   */
  public void setMaxCount(int pMaxCount) {
    mMaxCount =  pMaxCount;
  }

  //-------------------------------------
  //property: minCount
  //-------------------------------------
  /**
   *  Returns the minimum number of users that can be created in
   *  one form submission.
   */
  public int getMinCount() {
    return mMinCount;
  }

  //-------------------------------------
  /**
   *  Sets the minimum number of users that can be created in
   *  one form submission.  This should be set before the count
   *  property.
   */
  public void setMinCount(int pMinCount) {
    mMinCount = pMinCount;
  }

  //-------------------------------------
  /**
   *  Whether to set the default password value on each user being created.
   *  If this property is true setDefaultPassword has to be called.
   *  @beaninfo
   *   description: Tells whether the application should use the default
   *                password value.
   */
  public boolean isGeneratePassword() {
    return mGeneratePassword;
  }

  //-------------------------------------
  /**
   *  Tells whether the application should use the default password value.
   *  @beaninfo
   *   description: Sets boolean to tell whether the application should use
   *                the default password value.
   */
  public void setGeneratePassword(boolean pGeneratePassword) {
    mGeneratePassword = pGeneratePassword;
  }

  //-------------------------------------
  //property: users
  //-------------------------------------
  /**
   * Returns the list of UserListItem objects managed by this form handler.
   * @beaninfo
   *   description: The list of UserListItem objects managed by this
   *      form handler.  This includes the properties to be used for
   *      creating each user.
   *
   */
  public List getUsers() {
    return mUsers;
  }

  //-------------------------------------
  /**
   * Sets the list of UserListItem objects managed by this form handler.
   */
  public void setUsers(List pUsers) {
    // Null empties the current list in place rather than storing null, so later size() and get()
    // calls still work.
    if (pUsers == null)
      mUsers.clear();
    else
      mUsers = pUsers;
  }

  //-------------------------------------
  //property: userListItemClass
  //-------------------------------------
  /**
   * Gets the class name for the backing UserListItem objects.
   * @beaninfo
   *   description: The name of the class for the backing UserListItem
   *     objects for each created profile.
   *
   */
  public String getUserListItemClass() {
    return mUserListItemClass;
  }

  //-------------------------------------
  /**
   * Sets the class name providing the backing UserListItem objects.
   */
  public void setUserListItemClass(String pUserListItemClass) {
    mUserListItemClass = pUserListItemClass;
  }

  //-------------------------------------
  //property: currentUser
  //-------------------------------------
  /**
   * Returns the currently processed UserListItem object.
   */
  public UserListItem getCurrentUser() {
    return mCurrentUser;
  }

  //-------------------------------------
  /**
   * Sets the currently processed UserListItem object.
   * @param pCurrentUser
   */
  public void setCurrentUser(UserListItem pCurrentUser) {
    mCurrentUser = pCurrentUser;
  }

  //-------------------------------------
  //property: generateRegisterEvents
  //-------------------------------------
  /**
   * Sets whether or not the AS_AdminRegisterProfile event should be sent
   * for each user that is created.
   * @beaninfo
   *   description: Tells whether this application should send an
   * 	 AS_AdminRegisterProfile event for each user that is created.
   */
  public void setGenerateRegisterEvents(boolean pGenerateRegisterEvents) {
    mGenerateRegisterEvents = pGenerateRegisterEvents;
  }

  //-------------------------------------
  /**
   * Returns whether or not the AS_AdminRegisterProfile event should be sent
   * for each user that is created.
   */
  public boolean isGenerateRegisterEvents() {
    return mGenerateRegisterEvents;
  }
  //-------------------------------------
  //property: defaultPassword
  //-------------------------------------

    /**
     * Set default password for a user.
     */
    public void setDefaultPassword(String pDefaultPassword) {
      mDefaultPassword = pDefaultPassword;
    }

    /**
     * Get default password for a user.
     */
    public String getDefaultPassword() {
      return mDefaultPassword;
    }

  //-------------------------------------
  //property: clearValuesOnCreate
  //-------------------------------------

  //-------------------------------------
  /**
   *  Sets whether or not the underlying UserListItem objects should be cleared
   *  after a successful creation.  This should typically be set to true.
   */
  public void setClearValuesOnCreate(boolean pClearValuesOnCreate) {
    mClearValuesOnCreate = pClearValuesOnCreate;
  }

  //-------------------------------------
  /**
   *  Returns whether or not the underlying UserListItem objects should be
   *  cleared after a successful creation.
   */
  public boolean getClearValuesOnCreate() {
    return mClearValuesOnCreate;
  }

  //-------------------------------------
  //property: formError
  //-------------------------------------

  //-------------------------------------
  /**
   *  Add the specified formExceptions to this handler. All errors added
   *  through this method are treated as 'common' errors, which
   *  dooms ALL profiles being created.  Normal exceptions
   *  should be added through this method.
   *  @param exc the exceptions to add
   */
  public void addFormException(DropletException exc) {
    // Each error added through this method is also recorded as common, which means it applies to
    // all profiles; per-user errors go through addNonCommonFormException.
    super.addFormException(exc);

    //add this error to the mCommonExceptions vector
    if (mCommonExceptions == null){
      mCommonExceptions = new Vector();
    }
    mCommonExceptions.addElement(exc);
  }

  /**
   *  Resets the formExceptions for this handler, including the common
   *  form exceptions.
   */
  public void resetFormExceptions() {
    super.resetFormExceptions();
    // The vector is created lazily, so it may still be null here.
    if (mCommonExceptions != null) {
      mCommonExceptions.removeAllElements();
    }
  }

  //-------------------------------------
  /**
   *  Returns true if this form handler contains a common form exception.
   *  To get the common and non-common exceptions use getFormError().
   */
  public boolean getCommonFormError() {
    return (mCommonExceptions != null && mCommonExceptions.size() > 0);
  }

  //-------------------------------------
  /**
   *  Returns any DropletExceptions that are set as "common" exceptions for
   *  this handler.
   */
  public Vector getCommonFormExceptions() {
    // Never returns null; an empty vector is created on first use.
    if (mCommonExceptions == null){
      mCommonExceptions = new Vector();
    }
    return mCommonExceptions;
  }

  //-------------------------------------
  /**
   *  Add the specified formExceptions to this handler. All errors added
   *  through this method are treated as 'non-common' errors, which
   *  do NOT doom ALL profiles being created.
   *  @param exc the exceptions to add
   */
  void addNonCommonFormException(DropletException exc) {
    super.addFormException(exc);
  }

  //-------------------------------------
  // property: itemDescriptorName
  //-------------------------------------

  /**
   * Returns the repository item descriptor name to use for creating
   * the new profile.
   * @beaninfo
   *   description: The repository item descriptor name to
   *      be used for creating a new profile.  If this is
   *      not specified, the default profile type will be used.
   */
  public String getItemDescriptorName() {
    return mItemDescriptorName;
  }

  //-------------------------------------
  /**
   * Sets the repository item descriptor name to be used to create the new
   * profiles.
   */
  public void setItemDescriptorName(String pItemDescriptorName) {
    mItemDescriptorName = pItemDescriptorName;
  }


//----------------------------------------------------------------------
// USER LIST MANAGEMENT METHODS
//----------------------------------------------------------------------

  //-------------------------------------
  /**
   * Initialize the users.
   */
  protected synchronized void initUsers(){

    // The list is resized to the count: items are added at the end or removed from the front.
    // Example: 5 items and count 3 remove the first two.
    int currentCount = mCount;
    int currentNumUsers = mUsers.size();
    int usersToAdd;
    int usersToRemove;
    UserListItem userItem;

    // A count of 0 always clears the list.
    if ( currentCount == 0  )
    {
      mUsers.clear();
      return;
    }

    if ( currentCount == currentNumUsers )
      return;

    if ( currentCount > currentNumUsers )
    {
      //add the difference
      usersToAdd = (currentCount - currentNumUsers);

      if (isLoggingDebug())
        logDebug("Updating - Adding " + usersToAdd +
                   " to current list of pre-created users");

      for (int i=0; i<usersToAdd; i++)
      {
        // A class that cannot be loaded or instantiated is only logged, so the list can end up
        // shorter than the count.
        try{
          userItem = createUserListItemObject();
          userItem.setRepository(getProfileTools().getProfileRepository());
          userItem.setFormHandler(this);

          //set the logging based on this class
          userItem.setLoggingDebug( isLoggingDebug() );
          userItem.setLoggingError( isLoggingError() );
          userItem.setLoggingWarning( isLoggingWarning() );
          userItem.setLoggingInfo( isLoggingInfo() );

          //Trim whitespace from String valued properties of submitted
          //form
          userItem.setTrimProperties(getTrimProperties());

          mUsers.add(userItem);
        }
        catch (ClassNotFoundException cnfe) {
        if (isLoggingError()) logError(cnfe);

        }
        catch (InstantiationException ie) {
        if (isLoggingError()) logError(ie);

        }
        catch (IllegalAccessException iae) {
        if (isLoggingError()) logError(iae);
        }

      }
    }
    else
    {
      //we need to remove the unused users
      usersToRemove = (currentNumUsers - currentCount);

      if (isLoggingDebug())
        logDebug("Updating - Removing " + usersToRemove +
                         " users from current list of pre-created users");

      for (int i=0; i<usersToRemove; i++)
        mUsers.remove(0);
    }
  }

  /**
   * Resets the form error for this MultiProfileAddFormHandler,
   * as well as all of the backing UserListItems for this
   * handler.
   * @param request
   * @param response
   */
  public boolean beforeSet (DynamoHttpServletRequest request,
      DynamoHttpServletResponse response) throws DropletFormException
      {

    boolean bReturn = super.beforeSet(request, response);
    //reset the form errors on the backing UserListObjects
    UserListItem uItem;
    // Assumes the list holds at least count items; if items failed to be created, get(i) throws
    // past the end of the list.
    for (int i = 0; i < getCount(); i++)
    {
      uItem = (UserListItem)mUsers.get(i);
      uItem.resetFormExceptions();
    }
    return bReturn;
      }

  //-------------------------------------
  /**
   *  Returns a UserListItem object for the backing
   *  class for the generalized users.
   */
  protected UserListItem createUserListItemObject()
    throws ClassNotFoundException,
           InstantiationException,
           IllegalAccessException {

    // userListItemClass must name a class with a public no-argument constructor that is a
    // UserListItem, or the cast fails.
    return ((UserListItem)Class.forName(getUserListItemClass()).newInstance());
  }


//----------------------------------------------------------------------
// CREATE METHODS
//----------------------------------------------------------------------

  /**
   * Creates a list of User objects based the values.
   *
   * @param pRequest Servlet's request object
   * @param pResponse Servlet's response object
   *
   * @return boolean; false if caller should not continue processing the page,
   *                  true otherwise
   */
  public boolean handleCreate(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    //get a transaction demarcation for use during create
    TransactionDemarcation td = new TransactionDemarcation();
    TransactionManager tm = getTransactionManager();
    try{

      if (tm != null){
        // Mode 3 is passed to TransactionDemarcation as given; the finally block ends the
        // demarcation on every path, including early returns and the redirect after a form error.
        td.begin(tm, TransactionDemarcation.REQUIRED);
      }

      // check for any form errors before doing the create
      int status = checkFormError(getCreateErrorURL(), pRequest, pResponse);
      // A nonzero status means the request was already redirected or ended; status 1 tells the
      // caller to continue processing the page.
      if (status != 0)
        return (status == 1);



      // hook for subclasses before doing the create
      preCreate(pRequest, pResponse);

      // check for any form errors caused by preCreate()
      if (!getFormError()){

        // The handler's value dictionary holds the properties shared by all users.
        Dictionary valuesDict = (Dictionary) getValue();
        Repository repository = getProfileTools().getProfileRepository();
        PropertyManager pmgr = getProfileTools().getPropertyManager();

        String passwordPropertyName = null;
        if (pmgr != null){
          passwordPropertyName = pmgr.getPasswordPropertyName();
        }

        // handle setting the common password once for all profiles
        boolean error = false;

        if (passwordPropertyName != null){
          // verify, confirm and encrypt the password property, storing result in the properties
          Object commonPassword = getValueProperty (valuesDict, passwordPropertyName);
          // The common password is checked and encrypted once through this handler with index -1,
          // so a bad common password adds an error here instead of once per user.
          if (commonPassword!=null && !commonPassword.equals("")){
            try {
              if (!updatePasswordValue (passwordPropertyName, this, -1, pRequest, pResponse)){
                error = true;
              }
            }
            catch (PropertyNotFoundException e){
              String msg = formatUserMessage("noSuchProfileProperty", passwordPropertyName, pRequest);
              addFormException(new DropletFormException(msg,
                                  getAbsoluteName()+".value."+passwordPropertyName,
                                  "noSuchProfileProperty"));
              error = true;
            }
          }
        }

        // skip creating the users if the common password could not be set
        if (!error){

          //create each user now
          UserListItem user;
          // Each user is handled independently; a failure skips only that user, and the final
          // check over all users decides the commit.
          int numUsers = mUsers.size();
          for (int userIndex = 0; userIndex < numUsers; userIndex++) {

            user = (UserListItem) mUsers.get(userIndex);

            //set the current user
            setCurrentUser(user);

            if (isLoggingDebug())
              logDebug("handleCreate: creating user "+userIndex);

            try{

              //preCreate for the user
              preCreateUser(pRequest, pResponse);

              //check the user status first
              if (user.getFormError())
                continue;

              // get password property
              if (isGeneratePassword()){
                DynamicBeans.setSubPropertyValue (user.getValue(), passwordPropertyName,
                                                  this.getDefaultPassword());
              }
              // check to see if the user already exists
              if (userAlreadyExists (repository, user, userIndex, pRequest, pResponse)){
                continue;
              }

              // verify, confirm and encrypt the password property, storing result in the properties
              if (!updatePasswordValue (passwordPropertyName, user, userIndex, pRequest, pResponse)){
                continue;
              }
              // merge the appropriate values back in the changed form
              if (!mergeValueDictionaries (valuesDict, user.getValue(), user, userIndex, pRequest, pResponse, null) ||
                  getFormError()) {
                continue;
              }

              //set the item type
              String itemDescriptorName = getItemDescriptorName();
              // When no descriptor name is set, the default profile type is used.
              if(itemDescriptorName == null) {
                itemDescriptorName = getProfileTools().getDefaultProfileType();
              }
              user.setItemDescriptorName(itemDescriptorName);

              //set the option of requiring id on create
              if (user.getRepositoryId() == null &&
                  user.getRequireIdOnCreate()) {
                user.setRequireIdOnCreate(false);
              }

              // create the users
              createUser(pRequest, pResponse);

              //if this failed, then just continue
              if (user.getFormError()){
                continue;
              }

            } catch (PropertyNotFoundException e) {
              String msg = formatUserMessage("noSuchProfileProperty", passwordPropertyName, pRequest);
              user.addFormException(new DropletFormException(msg,
                                    getAbsoluteName()+".users["+userIndex+"].value."+passwordPropertyName,
                                    "noSuchProfileProperty"));
                  if (isLoggingError())
                    logError(e);
            } catch (RepositoryException ex) {
                user.addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), ex,
                                                      "errorCreatingProfile"));
                  if (isLoggingError())
                    logError(  ex );
            }
            catch (ServletException e) {
                user.addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), e,
                                                      "errorCreatingProfile"));
                  if (isLoggingError())
                        logError( e );
            }
            catch (IOException e) {
                user.addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), e,
                                                      "errorCreatingProfile"));
                  if (isLoggingError())
                        logError( e );
            }

          }

          //if any failures occurred, then rollback the transaction.
          if (getFormError()){

            //rollback the transaction
            if (isLoggingError())
              logError("could not create all users; rolling back the transaction");

            //doom the current transaction
            try {
              // Assumes a transaction manager is present; with no manager no transaction was begun
              // and this line has nothing to mark.
              tm.getTransaction().setRollbackOnly();
            } catch (SystemException e) {
              if (isLoggingError())
                logError("could not rollback the current transaction", e);
            }
          }
          else{

            //call post create method for each user
            UserListItem tempUser;

            // Post-create steps run only when every creation succeeded; an error raised here is
            // added to that user after the commit decision, so it does not undo the created
            // profiles.
            for (int userIndex = 0; userIndex < numUsers; userIndex++) {

              //get the user
              tempUser = (UserListItem) mUsers.get(userIndex);

              //set the current user
              setCurrentUser(tempUser);

              try{

                //postCreate for the current users
                postCreateUser( pRequest, pResponse );

              } catch (ServletException e) {
                  tempUser.addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), e,
                                                        "errorCreatingProfile"));
                  if (isLoggingError())
                    logError( e );
              }
              catch (IOException e) {
                  tempUser.addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), e,
                                                        "errorCreatingProfile"));
                  if (isLoggingError())
                        logError( e );
              }
            }
            // hook for subclasses after doing the create
            postCreate(pRequest, pResponse);
          }
        }
      }

      // check for any form errors caused by create or postCreate()
      if ((status = checkFormError(getCreateErrorURL(), pRequest, pResponse)) != 0)
        return (status == 1);

      // end the transaction before reporting success, so a failed commit is reported as an error
      if (tm != null){
        endTransaction(td, "errorCreatingProfile", pRequest);
        // the demarcation has been ended here, so the finally block must not end it again
        tm = null;
      }
      if ((status = checkFormError(getCreateErrorURL(), pRequest, pResponse)) != 0)
        return (status == 1);

      // now redirect to success page
      return checkFormSuccess(getCreateSuccessURL(), pRequest, pResponse);

    } catch (TransactionDemarcationException e) {
      throw new ServletException(e);
    }

    finally{
          try{
            if (tm != null){
              td.end();
            }
          }catch (TransactionDemarcationException e){
            //don't do anything here.
          }
    }
  }



  //-------------------------------------
  /**
   * Checks to see if the user already exists.
   * @param pProfileRepository the profile repository
   * @param pFormHandler the backing formHandler
   * @param pUserIndex the user index in the list.
   * @param pRequest HTTP request
   * @param pResponse HTTP response
   * @return true if the profile exists
   * @see #handleCreate
   */
  protected boolean userAlreadyExists (Repository pProfileRepository,
                                       RepositoryFormHandler pFormHandler,
                                       int pUserIndex,
                                       DynamoHttpServletRequest pRequest,
                                       DynamoHttpServletResponse pResponse)
                                       throws RepositoryException, ServletException, IOException {
    // check to see if the user already exists
    // first we need the login property name
    String loginPropertyName = null;
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    if (pmgr != null){
      loginPropertyName = pmgr.getLoginPropertyName();
    }

    // get the respective property and trim if requested
    String loginValue = (String) getValueProperty (pFormHandler.getValue(), loginPropertyName);
    if (isTrimProperty (loginPropertyName)){
      loginValue = loginValue.trim();
    }

    // get a possibly existing item for the current login
    RepositoryItem user = getProfileTools().getItem(loginValue, null, getProfileTools().getDefaultProfileType());

    // if the user already existed we have to generate error
    if (user != null){
      String msg = formatUserMessage ("userAlreadyExists", loginValue, pRequest);
      String propertyPath = getAbsoluteName()+".users["+pUserIndex+"].value."+loginPropertyName;
      pFormHandler.addFormException (new DropletFormException(msg, propertyPath, "userAlreadyExists"));
      return true;
    }
    else {
      return false;
    }
  }



  //-------------------------------------
  /**
   * Merges two value dictionaries, filling in missing properties of the form dictionary with default values of the
   * dictionary.
   * @param pCommonValues   dictionary with common values that are used if nothing is specified
   * @param pUserValues     dictionary with user specific values
   * @param pFormHandler    form handler displaying any errors that occur
   * @param pUserIndex      index of the user within the list of users
   * @param pRequest        HTTP request
   * @param pResponse       HTTP response
   * @param pPropertyPathPrefix prefix for sub dictionaries
   * @return true if all properties could be set, false otherwise
   */
  protected boolean mergeValueDictionaries( Dictionary pCommonValues, Dictionary pUserValues,
                                            RepositoryFormHandler pFormHandler, int pUserIndex,
                                            DynamoHttpServletRequest pRequest,
                                            DynamoHttpServletResponse pResponse,
                                            String pPropertyPathPrefix){
    Object commonValue, userValue;
    String fullPropertyName;
    // Walks only the common keys; properties set only on the user are left untouched. Nested
    // dictionaries are merged key by key, and the prefix builds dotted paths such as a.b for error
    // messages.
    for (Enumeration elements = pCommonValues.keys(); elements.hasMoreElements();){
      String key = (String) elements.nextElement();
      fullPropertyName = (pPropertyPathPrefix == null)? key: pPropertyPathPrefix + '.' + key;
      commonValue = pCommonValues.get(key);
      if (isLoggingDebug())
        logDebug ("handleCreate: adding common property "+fullPropertyName+" with value "+commonValue);
      userValue = getValueProperty (pUserValues, key);

      // if both values are dictionaries merge these on a lower level -- need special treatment
      // as the merge may determine that the contents matter and should not be set on the first level
      if ((userValue != null) &&
          (userValue instanceof Dictionary) &&
          (commonValue instanceof Dictionary)){
        boolean ok = mergeValueDictionaries ((Dictionary)commonValue, (Dictionary)userValue, pFormHandler, pUserIndex, pRequest, pResponse, fullPropertyName);
        if (!ok) {
          // error message has already been set in lower level
          return false;
        }
      }

      // both values are no dictionaries now; set the common value only if the user has none
      else if (userValue == null) {
        try {
          DynamicBeans.setPropertyValue(pUserValues, key, commonValue);
        } catch (PropertyNotFoundException e) {
          String msg = formatUserMessage("noSuchProfileProperty", fullPropertyName, pRequest);
          pFormHandler.addFormException(new DropletFormException(msg,
                                getAbsoluteName() + ".users[" + pUserIndex + "].value." + fullPropertyName,
                                "noSuchProfileProperty"));
          if (isLoggingError())
            logError(e);
          // Stops at the first unknown property, so later common keys are not merged for this
          // user.
          return false;
        }
      }
    }
    return true;
  }



  //----------------------------------------
  /**
   *  Cancels the form operation, and redirects to the
   *  cancel URL if one has been specified.
   *  The backing list of UserListItem objects is reset to the
   *  count specified setup.
   *  @return boolean; false if caller should not continue processing the page,
   *                  true otherwise
   */
  public boolean handleCancel (DynamoHttpServletRequest request,
                               DynamoHttpServletResponse response)
       throws ServletException, IOException {

    //reset setup -- init the list back to the size of the count property
    mUsers.clear();
    // The list is cleared first, so initUsers rebuilds count fresh items instead of keeping items
    // that hold submitted values.
    initUsers();

    //reset the underlying dictionary for the value property
    Map valuesMap = (Map)getValue();
    // Assumes the value object is a Map; it is emptied so that common values do not carry over to
    // the next submission.
    if ( valuesMap != null )
      valuesMap.clear();

    //reset the current user
    setCurrentUser(null);

    //call the parent
    return super.handleCancel(request, response);
  }

  //-------------------------------------
  /**
   * Clears the values in the value property.  If this is called, then
   * the underlying dictionaries for each UserListItem object will also
   * be cleared by calling the handleCancel() method.
   */
  public boolean handleClear(DynamoHttpServletRequest pRequest,
                             DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    // The base class clear runs first, then the cancel logic resets the user list and the current
    // user.
    super.handleClear(pRequest, pResponse);

    //call cancel
    return handleCancel(pRequest, pResponse);
  }


  //-------------------------------------
  /**
   * Hook for subclasses before doing the create.
   */
  protected void preCreate(DynamoHttpServletRequest pRequest,
                           DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    // do nothing
  }

  //-------------------------------------
  /**
   * Hook for subclasses after doing the create.
   */
  protected void postCreate(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    // reset form handler, if requested
    if (this.getClearValuesOnCreate()) {
      // Clearing calls handleCancel, which may redirect to the cancel URL while the create handler
      // is still running.
      this.handleClear(pRequest, pResponse);
    }
  }



  //-------------------------------------
  /**
   * Hook for subclasses before creating a single user.
   */
  protected void preCreateUser(DynamoHttpServletRequest pRequest,
                           DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    //do validate organization access
    validateOrganizationAccess(pRequest, pResponse);
  }


  /*
   *  Hook for validating whether the current profile has access to modify
   *  the target profile's organization.  Does nothing by default;
   *  subclasses can override it.
   */
  protected void validateOrganizationAccess(DynamoHttpServletRequest pRequest,
                                            DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
  }

  //-------------------------------------
  /**
   * Create a single user.
   */
  protected void createUser(DynamoHttpServletRequest pRequest,
                           DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    //call handle create -- this will set any errors
    getCurrentUser().handleCreate( pRequest, pResponse );
  }

  //-------------------------------------
  /**
   * Hook for subclasses after creating a single user.
   */
  protected void postCreateUser(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
       throws ServletException, IOException {

    //check to see if we should send event
    if (isGenerateRegisterEvents()){

      //check the form error
      UserListItem user = getCurrentUser();
      // Users that failed are skipped, so an event is sent only for profiles that were created.
      if (user.getFormError())
        return;

      RepositoryItem userItem = user.getRepositoryItem();

      if (userItem == null){
        if (isLoggingError())
          logError("Unable to retrieve created user "+user.getRepositoryId());
        return;
      }

      //make sure we send the data source of the profile in the event
      RepositoryItem currentUser = (RepositoryItem) getProfile().getDataSource();

      if (isLoggingDebug())
        logDebug("postCreateUser: sending an AdminRegister event for user "+userItem+" created by user "+currentUser);

      //send the admin register event
      if (getProfileTools().getProfileEventTrigger() != null){
        getProfileTools().getProfileEventTrigger().
           sendAdminRegisterEvent(currentUser, userItem,pRequest);
      }
    } //end if sending register events
  }

} // end MultiProfileAddFormHandler
