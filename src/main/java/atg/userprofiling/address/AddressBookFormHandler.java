package atg.userprofiling.address;

import atg.core.util.Address;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.droplet.GenericFormHandler;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.Repository;
import atg.repository.RepositoryImpl;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileUserMessage;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 *
 * This droplet form handler reacts to navigation links or form submits from
 * an address editor to add, delete or update an address.
 *
 * SECURITY WARNING: This class contains several properties set via forms and
 * exposed via JSP.   If credit card processing or other sensitive information
 * is being stored in these properties, this may violate PCI compliance.  Use
 * caution in choosing to use these classes as a solution for credit card 
 * management.
 * 
 **/

public class AddressBookFormHandler extends GenericFormHandler implements AddressValidationListener {

  //-------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressBookFormHandler.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants

  /** The resource bundle for this class. */
  private static final String RESOURCE_BUNDLE =
    "atg.userprofiling.address.Resources";

  private static final String NO_CUSTOMER_SELECTED =
    "noCustomerSelected";
  private static final String ADDRESS_NOT_FOUND =
    "addressNotFound";
  private static final String ERROR_ADDING_ADDRESS =
    "errorAddingAddress";
  private static final String ERROR_UPDATING_ADDRESS =
    "errorUpdatingAddress";
  private static final String ERROR_DELETING_ADDRESS =
    "errorDeletingAddress";

  //-------------------------------------
  // Property: AddressBook
  private AddressBook mAddressBook;

  //-------------------------------------
  // Property: AddressMetaInfo
  private AddressMetaInfo mAddressMetaInfo;

  //-------------------------------------
  // Property: SuccessURL
  private String mSuccessURL;

  //-------------------------------------
  // Property: ErrorURL
  private String mErrorURL;

  //-------------------------------------
  // Property: AddressId
  private String mAddressId;

  //-------------------------------------
  // member functions
  //-------------------------------------

  //-------------------------------------
  /**
   * Return the current Profile of the address book.
   **/
  public Profile getProfile() {
    // Delegates to the address book, so this throws a NullPointerException until setAddressBook
    // has been given a non-null book.
    return getAddressBook().getProfile();
  }

  //-------------------------------------
  /**
   * Set the ErrorURL property.
   * @param pURL the error url to redirect to if there is an error
   **/
  public void setErrorURL(String pURL) {
    mErrorURL = pURL;
  }
  /**
   * Get the ErrorURL property.
   * @return the error url to redirect to if there is an error.
   **/
  public String getErrorURL() {
    return mErrorURL;
  }

  //-------------------------------------
  /**
   * Set the SuccessURL property.
   * @param pURL the URL to redirect the user to after a successfull operation
   **/
  public void setSuccessURL(String pURL) {
    mSuccessURL = pURL;
  }
  /**
   * Get the SuccessURL property.
   * @return the url to redirect to after a successfull operation
   **/
  public String getSuccessURL() {
    return mSuccessURL;
  }

  //-------------------------------------
  /**
   * Returns the AddressBook property.
   * @return AddressBook
   */
  public AddressBook getAddressBook() {
    return mAddressBook;
  }
  /**
   * Sets the AddressBook property.
   * @param pAddressBook
   */
  public void setAddressBook(AddressBook pAddressBook) {
    // Registering here routes the book's validation errors into this handler's form exceptions; a
    // null book is stored but gets no listener.
    mAddressBook = pAddressBook;

    if (getAddressBook() != null) {
      getAddressBook().addAddressValidationListener(this);
    }
  }

  //-------------------------------------
  /**
   * Gets the address meta info or loads it from the address book
   * based on the address id. Fails if no customer is selected or the
   * address ID fails lookup.
   * @return AddressMetaInfo
   */
  public AddressMetaInfo getAddressMetaInfo() throws AddressBookException {
    // Loads lazily on the first call only; later calls return the cached instance even if
    // addressId has changed since.
    initAddressMetaInfo();
    return mAddressMetaInfo;
  }
  /**
   * Sets the AddressMetaInfo property.
   * @param pMetaInfo
   */
  public void setAddressMetaInfo(AddressMetaInfo pMetaInfo) {
    mAddressMetaInfo = pMetaInfo;
  }

  //-------------------------------------
  /**
   * Sets the AddressId property.
   * @param pAddressId
   */
  public void setAddressId(String pAddressId) {
    mAddressId = pAddressId;
    if (isLoggingDebug()) {
      logDebug("setAddressId() = " + pAddressId);
    }
  }
  /**
   * Gets the AddressId property.
   * @return String AddressId
   */
  public String getAddressId() {
    return mAddressId;
  }

  //-------------------------------------
  // Methods to implement AddressValidationListener
  //-------------------------------------
  @Override
  public void validationError(AddressMetaInfo pMetaInfo,
                               String pPropertyName,
                               String pErrorMessage,
                               Object pExtraInfo) {

    // The path is prefixed with "addressMetaInfo." so the error binds to the matching nested form
    // property, e.g. "city" becomes "addressMetaInfo.city".
    addFormException(new DropletFormException(pErrorMessage,
                                              "addressMetaInfo." + pPropertyName));

    if (isLoggingDebug()) {
      logDebug("Added validation error: " + pErrorMessage +
               ", for property: addressMetaInfo." + pPropertyName);
    }
  }

  //-------------------------------------
//-------------------------------------
  /**
   * Creates a new address based on the address meta info property of this
   * form handler.
   **/
  public boolean handleAddAddress(DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = getTransactionDemarcation();
    try {
      if (tm != null) {
        // The transaction opens only when the profile repository exposes a manager.
        td.begin(tm, TransactionDemarcation.REQUIRED);
      }
      // A null success URL makes this only test for errors already on the form; if there are any,
      // it redirects to the error URL and the add is skipped.
      if (checkFormRedirect(null, getErrorURL(), pRequest, pResponse)) {
        addAddress();
      }
      else {
        // Returning false ends request processing because a redirect has already been issued;
        // td.end() in the finally still runs first.
        return false;
      }
    }
    catch (AddressBookException abe) {
      String msg = ProfileUserMessage.format(ERROR_ADDING_ADDRESS, ServletUtil.getUserLocale());
      // The AddressBookException is kept as the cause while the user sees only the localized
      // message.
      addFormException(new DropletException(msg, abe));
    }
    catch (TransactionDemarcationException tde) {
      throw new ServletException(tde);
    }
    finally {
      if (tm != null) {
        try {
          // Failures while ending the transaction are reported as form errors, so the final
          // redirect below goes to the error URL.
          td.end();
        }
        catch (TransactionDemarcationException tde) {
          String msg = ProfileUserMessage.format(ERROR_ADDING_ADDRESS, ServletUtil.getUserLocale());
          addFormException(new DropletException(msg, tde));
        }
      }
    }

    // Validation errors added during addAddress are seen here, which sends the user to the error
    // URL instead of the success URL.
    return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
  }

  //-------------------------------------
  /**
   * Logs the address id and address meta info before a property get.
   **/
  public void beforeGet(final DynamoHttpServletRequest pReq,
                        final DynamoHttpServletResponse pRes)
  {
    if (isLoggingDebug()) {
      logDebug("beforeGet() addressId: " + getAddressId() +
               ", addressMetaInfo: " + mAddressMetaInfo);
    }
  }

  //-------------------------------------
  /**
   * Logs the address id and address meta info after a property get.
   **/
  public void afterGet(final DynamoHttpServletRequest pReq,
                       final DynamoHttpServletResponse pRes)
  {
    if (isLoggingDebug()) {
      logDebug("afterGet() addressId: " + getAddressId() +
               ", addressMetaInfo: " + mAddressMetaInfo);
    }
  }

  //-------------------------------------
  /**
   * Logs the address id and address meta info before properties are set.
   **/
  public boolean beforeSet(final DynamoHttpServletRequest pReq,
                           final DynamoHttpServletResponse pRes)
  {
    if (isLoggingDebug()) {
      logDebug("beforeSet() addressId: " + getAddressId() +
               ", addressMetaInfo: " + mAddressMetaInfo);
    }
    return true;
  }

  //-------------------------------------
  /**
   * If an address id is set, reinitializes the address meta info and
   * applies the submitted address to it.
   **/
  @Override
  public boolean afterSet(final DynamoHttpServletRequest pRequest,
                          final DynamoHttpServletResponse pResponse)
    throws DropletFormException
  {
    if (isLoggingDebug()) {
      logDebug("afterSet() addressId = " + getAddressId() );
      // This dereferences mAddressMetaInfo directly, so with debug logging on it throws when no
      // meta info has been loaded yet.
      logDebug("  addressMetaInfo.ri.id = " + mAddressMetaInfo.getAddressRepositoryItem().getRepositoryId());
    }

    if (! StringUtils.isBlank(getAddressId())) {
      try {
        // The first call may create or load the meta info; the address read next already carries
        // the values submitted in this request.
        AddressMetaInfo metaInfo = getAddressMetaInfo();
        if (metaInfo != null) {
          Address addr = metaInfo.getAddress();
          if (isLoggingDebug()) {
            logDebug("  afterSet() addressMetaInfo.ri.id = before init" +
                     mAddressMetaInfo.getAddressRepositoryItem().getRepositoryId());
          }

          // initAddressMetaInfo does nothing while mAddressMetaInfo is non-null, so it is cleared
          // first and the instance is reloaded for the current addressId.
          mAddressMetaInfo = null;
          initAddressMetaInfo();
          if (isLoggingDebug()) {
            logDebug("  afterSet() addressMetaInfo.ri.id after init= " +
                     mAddressMetaInfo.getAddressRepositoryItem().getRepositoryId());
          }

          // Reapplies the submitted address after initialization so that submitted values are not
          // lost.
          getAddressMetaInfo().setAddress(addr);
        }
      }
      catch (AddressBookException abe) {
        // A lookup failure is only logged here; the later handler call will fail again and report
        // the error to the user.
        logError("Unable to find address for address ID: " + getAddressId(),
                  abe);
      }
    }

    return super.afterSet(pRequest, pResponse);
  }

  //-------------------------------------
  /**
   * Updates an existing address in the existing address book.
   **/
  public boolean handleUpdateAddress(DynamoHttpServletRequest pRequest,
                                     DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = getTransactionDemarcation();
    try {
      if (tm != null) {
        // Same demarcation as handleAddAddress: the transaction wraps both the error check and the
        // update.
        td.begin(tm, TransactionDemarcation.REQUIRED);
      }
      // The update runs only if no form errors were recorded while the properties were being set.
      if (checkFormRedirect(null, getErrorURL(), pRequest, pResponse)) {
        updateAddress();
      }
      else {
        return false;
      }
    }
    catch (AddressBookException abe) {
      String msg = ProfileUserMessage.format(ERROR_UPDATING_ADDRESS, ServletUtil.getUserLocale());
      addFormException(new DropletException(msg, abe));
    }
    catch (TransactionDemarcationException tde) {
      throw new ServletException(tde);
    }
    finally {
      if (tm != null) {
        try {
          td.end();
        }
        catch (TransactionDemarcationException tde) {
          String msg = ProfileUserMessage.format(ERROR_UPDATING_ADDRESS, ServletUtil.getUserLocale());
          addFormException(new DropletException(msg, tde));
        }
      }
    }

    return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
  }

  //-------------------------------------
  /**
   * Deletes the address with the id specified by the addressId property
   * from the address book.
   **/
  public boolean handleDeleteAddress(DynamoHttpServletRequest pRequest,
                                     DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = getTransactionDemarcation();
    try {
      if (tm != null) {
        td.begin(tm, TransactionDemarcation.REQUIRED);
      }

      // Unlike add and update, delete does not check for earlier form errors, so it runs even when
      // the submission carried some.
      deleteAddress();
    }
    catch (AddressBookException abe) {
      String msg = ProfileUserMessage.format(ERROR_DELETING_ADDRESS, ServletUtil.getUserLocale());
      addFormException(new DropletException(msg, abe));
    }
    catch (TransactionDemarcationException tde) {
      throw new ServletException(tde);
    }
    finally {
      if (tm != null) {
        try {
          td.end();
        }
        catch (TransactionDemarcationException tde) {
          String msg = ProfileUserMessage.format(ERROR_DELETING_ADDRESS, ServletUtil.getUserLocale());
          addFormException(new DropletException(msg, tde));
        }
      }
    }

    return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
  }

  //-------------------------------------
  protected ResourceBundle getResourceBundle() {
    return ResourceUtils.getBundle(RESOURCE_BUNDLE, ServletUtil.getUserLocale());
  }

  //---------------------------------------------------------------------------
  // instance methods
  //---------------------------------------------------------------------------

  //---------------------------------------------------------------------------
  /* gets the transaction manager used to wrap database transactions
   * @return the transaction manager
   */
  protected TransactionManager getTransactionManager()
  {
    // Only a RepositoryImpl exposes its transaction manager; with any other repository the
    // handlers run without demarcation.
    Repository r = getProfile().getProfileTools().getProfileRepository();
    if (r instanceof RepositoryImpl)
      return ((RepositoryImpl)r).getTransactionManager();
    return null;
  }

  //---------------------------------------------------------------------------
  /* ensures that an update transaction is in process
   * @return the new update transaction, or null if a transaction already exists
   */
  protected Transaction ensureTransaction()
  {
    // Starts a transaction only when none is active, so the caller commits only a transaction it
    // began itself.
    try {
      TransactionManager tm = getTransactionManager();
      if (tm == null) return null;
      Transaction t = tm.getTransaction();
      if (t == null) {
        tm.begin();
        return tm.getTransaction();
      }
      else {
        // Null means either an existing transaction or no manager; in both cases the caller must
        // not commit.
        return null;
      }
    }
    catch (NotSupportedException exc) {
    }
    catch (SystemException exc) {
      if (isLoggingError())
        logError(exc);
    }
    return null;
  }

  //---------------------------------------------------------------------------
  /* commits the given transaction
   * @param pTransaction the transaction to commit
   */
  protected void commitTransaction(Transaction pTransaction)
  {
    try {
      // Rollback and heuristic outcomes are swallowed with no logging; only a SystemException is
      // logged.
      pTransaction.commit();
    }
    catch (RollbackException exc) {
    }
    catch (HeuristicMixedException exc) {
    }
    catch (HeuristicRollbackException exc) {
    }
    catch (SystemException exc) {
      if (isLoggingError())
        logError(exc);
    }
  }

  //---------------------------------------------------------------------------
  /* gets the transaction demarcation class to mark transaction blocks
   * @return a transaction demarcation instance
   */
  protected TransactionDemarcation getTransactionDemarcation()
  {
    // A new instance on each call, so every handler invocation tracks its own begin/end pair.
    return new TransactionDemarcation();
  }

  //---------------------------------------------------------------------------
  /** Initializes the address meta info from the address ID if it exists or
    * creates a new one.
    **/
  protected void initAddressMetaInfo() throws AddressBookException {
    // Nothing happens if meta info is already set, including an instance injected through
    // setAddressMetaInfo.
    if (mAddressMetaInfo == null) {
      Profile profile = mAddressBook.getProfile();

      // Without a profile backed by a data source there is no customer to own the addresses, so it
      // fails before any lookup.
      if ((profile == null) || (profile.getDataSource() == null)) {
        String msg = ProfileUserMessage.format(NO_CUSTOMER_SELECTED, ServletUtil.getUserLocale());
        throw new AddressBookException(msg);
      }

      if (isLoggingDebug()) {
        logDebug("initAddressMetaInfo() addressId = " + getAddressId() );
        logDebug("  addressMetaInfo = " + mAddressMetaInfo);
      }
      // A non-blank id selects an existing entry; a blank id means a new address is being added.
      if (! StringUtils.isBlank(getAddressId())) {
        mAddressMetaInfo =
          (AddressMetaInfo)getAddressBook().getAddressMetaInfos().
          get(getAddressId());

        // An unknown id is an error rather than a silent switch to an add.
        if (mAddressMetaInfo == null) {
          String msg = ProfileUserMessage.format(ADDRESS_NOT_FOUND, getAddressId(), ServletUtil.getUserLocale());
          throw new AddressBookException(msg);
        }
        if (isLoggingDebug()) {
          logDebug("loaded address id: " + getAddressId());
          logDebug("  AddressMetaInfo: " + mAddressMetaInfo);
          logDebug("  addressMetaInfo.ri.id = " + mAddressMetaInfo.getAddressRepositoryItem().getRepositoryId() );
          }
      }
      else {
        mAddressMetaInfo = getAddressBook().getNewAddressMetaInfoForAdd();
        if (isLoggingDebug()) {
          logDebug("loaded addressMetaInfo: " + mAddressMetaInfo +
                   " for add");
        }
      }
    }
  }

  //-------------------------------------
  /**
    * Adds the address meta info of this form handler to the address book.
    */
  protected void addAddress() throws AddressBookException, ServletException {
    // Whether this performs an add or an update depends on how initAddressMetaInfo resolved
    // addressId.
    getAddressBook().addAddress(getAddressMetaInfo());
  }

  //-------------------------------------
  /**
    * Updates the address in the address book with the address meta info
    * of this form handler.
    */
  protected void updateAddress() throws AddressBookException, ServletException {
    if (isLoggingDebug()) {
      logDebug("before AddressBook.updateAddress()");
    }

    AddressMetaInfo metaInfo = getAddressMetaInfo();

    // A fresh instance for add is non-null, so a blank addressId is not caught here and goes on to
    // the address book as it stands.
    if (metaInfo == null) {
      String msg = ProfileUserMessage.format(ADDRESS_NOT_FOUND, getAddressId(), ServletUtil.getUserLocale());
      throw new AddressBookException(msg);
    }
    getAddressBook().updateAddress(metaInfo);

    if (isLoggingDebug()) {
      logDebug("after AddressBook.updateAddress()");
    }
  }

  //-------------------------------------
  /**
    * Deletes the address of this form handler's address meta info from
    * the address book.
    */
  protected void deleteAddress() throws AddressBookException, ServletException {
    AddressMetaInfo metaInfo = getAddressMetaInfo();

    if (metaInfo == null) {
      String msg = ProfileUserMessage.format(ADDRESS_NOT_FOUND, getAddressId(), ServletUtil.getUserLocale());
      throw new AddressBookException(msg);
    }
    getAddressBook().deleteAddress(metaInfo);
  }
}
