package atg.userprofiling;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.naming.ComponentName;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.transaction.TransactionManager;

/**
 * 
 * This servlet runs in the pipeline and loads the current profile component. It then iterates
 * through the list of {@see ProfilePropertySetter} components, running each of them in the order in which they are
 * setup.
 * 
 */
public class ProfilePropertyServlet extends InsertableServletImpl {

  // -------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfilePropertyServlet.java#3 $$Change: 1174377 $";

  // Enabled
  private boolean mEnabled = true;

  /**
   * Set Enabled
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * Get Enabled
   */
  public boolean isEnabled() {
    return mEnabled;
  }

  // -------------------------------------
  // TransactionManager
  private TransactionManager mTransactionManager;

  /**
   * Set TransactionManager
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * Get TransactionManager
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  // -------------------------------------
  // The path to the profile component.
  private String mProfilePath = null;
  // The component name of the profile.
  private ComponentName mProfileComponentName = null;
  // The profile PropertySetter component
  private ProfilePropertySetter[] mProfilePropertySetters;
  // The profile repository
  private Repository mProfileRepository;

  /**
   * Returns the path of the profile component.
   */
  public String getProfilePath() {
    return mProfilePath;
  }

  /**
   * Sets the path of the profile component.
   */
  public void setProfilePath(String pProfilePath) {
    mProfilePath = pProfilePath;
    if (mProfilePath != null) {
      // The name is parsed once here and reused by service on each request. A null path clears it.
      mProfileComponentName = ComponentName.getComponentName(mProfilePath);
    }
    else {
      mProfileComponentName = null;
    }
  }

  /**
   * Returns list of ProfilePropertySetter objects.
   */
  public ProfilePropertySetter[] getProfilePropertySetters() {
    return mProfilePropertySetters;
  }

  /**
   * Sets the list of ProfilePropertySetter objects.
   */
  public void setProfilePropertySetters(ProfilePropertySetter[] pProfilePropertySetters) {
    mProfilePropertySetters = pProfilePropertySetters;
  }

  /**
   * Returns profile repository.
   */
  public Repository getProfileRepository() {
    return mProfileRepository;
  }

  /**
   * Sets profile repository.
   */
  public void setProfileRepository(Repository pProfileRepository) {
    mProfileRepository = pProfileRepository;
  }

  /**
   * The service method which is called by the servlet pipeline mechanism. When enabled, this runs each
   * ProfilePropertySetter on the current profile within a transaction, which is rolled back if no property
   * changed, and then passes the request on.
   * 
   * @param pRequest - the current Dynamo Http request
   * @param pResponse - the current Dynamo Http response
   */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    if (isLoggingDebug()) {
      logDebug("Running ProfilePropertyServlet");
    }
    boolean propertiesChanged = false;
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      if (isEnabled()) {
        try {
          td.begin(getTransactionManager(), TransactionDemarcation.REQUIRES_NEW);
          Profile profile = (Profile) pRequest.resolveName(mProfileComponentName);
          // Setters run only for a profile whose repository equals the configured one. With no
          // repository configured, equals(null) is false and no setter runs.
          if (profile.getRepository().equals(getProfileRepository())) {
            if (getProfilePropertySetters() != null) {
              for (ProfilePropertySetter nextSetter : getProfilePropertySetters()) {
                if (isLoggingDebug()) {
                  logDebug("Running setter: " + nextSetter);
                }
                // The setter is called before the ||. This way every setter runs even after an
                // earlier one reported a change. With the operands swapped, later setters would be
                // skipped.
                propertiesChanged = nextSetter.setProperties(profile, pRequest, pResponse) || propertiesChanged;
              }
            }
          }
        }
        catch (TransactionDemarcationException tde) {
          if (isLoggingError()) {
            logError(tde);
          }
        }
        finally {
          try {
            if (isLoggingDebug()) {
              if (propertiesChanged) {
                logDebug("Committing Changed properties to profile.");
              }
              else {
                logDebug("No properties changed while running ProfilePropertyServlet");
              }
            }
            // The argument to end requests a rollback. Changes are committed only when at least
            // one setter returned true. If any setter reported a change, work from setters that
            // returned false is committed too.
            td.end(!propertiesChanged);
          }
          catch (TransactionDemarcationException tde) {
            if (isLoggingError()) {
              logError(tde);
            }
          }
        }
      }
      // The request is passed on whether or not the servlet is enabled. It is passed only after
      // the transaction has ended.
      passRequest(pRequest, pResponse);
    }
    catch (RepositoryException e) {
      // A RepositoryException from a setter skips passRequest. The transaction was already ended
      // in finally, and it was committed if an earlier setter had reported a change.
      throw new ServletException(e);
    }
  }
}
