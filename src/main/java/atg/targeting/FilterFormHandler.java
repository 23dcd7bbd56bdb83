package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.droplet.GenericFormHandler;
import atg.repository.Repository;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.targeting.rules.RulesFileParseException;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

/**
 * This is a form handler that creates a filter group from the rules provided to it and makes that group available
 * through its repositoryItemGroup property.
 */
public class FilterFormHandler extends GenericFormHandler {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/FilterFormHandler.java#3 $$Change: 1174377 $";

  public final static String RESOURCE_BUNDLE = "atg.targeting.TargetingResources";

  /**
   * Loaded once when the class is initialised, using the licensed default locale, so later locale
   * changes do not affect messages from this handler.
   */
  private static ResourceBundle smResourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE, LangLicense
      .getLicensedDefault());

  /**
   * A string to identify this service when logging.
   * 
   * @see #setLoggingIdentifier
   * @see #getLoggingIdentifier
   */
  private String mLoggingIdentifier = "Targeting Filter";

  private String mItemDescriptor;

  private String mRuleSetRepresentation;

  /**
   * A property to describe the repository associated with this object.
   */
  private Repository mRepository;

  /**
   * The RepositoryItemGroup for this service, corresponding to the filter.
   */
  private RuleBasedRepositoryItemGroup mRepositoryItemGroup;

  // -------------------------------------
  /**
   * Set the loggingIdentifier property.
   * 
   * @param pLoggingIdentifier
   *          A string to identify this service when logging.
   * @see #getLoggingIdentifier
   */
  public void setLoggingIdentifier(String pLoggingIdentifier) {
    mLoggingIdentifier = pLoggingIdentifier;
  }

  // -------------------------------------
  /**
   * Return the loggingIdentifier property.
   * 
   * @return A string identifying this service when logging.
   * 
   * @see #setLoggingIdentifier
   */
  public String getLoggingIdentifier() {
    return mLoggingIdentifier;
  }

  // -------------------------------------
  /**
   * Return the itemDescriptor property.
   */
  public String getItemDescriptor() {
    return mItemDescriptor;
  }

  // -------------------------------------
  /**
   * Set property itemDescriptor.
   * 
   * @param pItemDescriptor
   *          The new value of the itemDescriptor property.
   * 
   */
  public void setItemDescriptor(String pItemDescriptor) {
    mItemDescriptor = pItemDescriptor;
  }

  // -------------------------------------
  /**
   * Set the RepositoryItemGroup property.
   * 
   * @param pObject
   *          The value of the RepositoryItemGroup property
   * @see #getRepositoryItemGroup
   */
  protected void setRepositoryItemGroup(RuleBasedRepositoryItemGroup pObject) {
    mRepositoryItemGroup = pObject;

  }

  // -------------------------------------
  /**
   * Get the RepositoryItemGroup.
   * 
   * @return RepositoryItemGroup.
   * @see #setRepositoryItemGroup
   */
  public RuleBasedRepositoryItemGroup getRepositoryItemGroup() {
    return mRepositoryItemGroup;
  }

  // -------------------------------------
  // --------------Rules Representation-------------------
  // -------------------------------------
  /**
   * Get the rule representation.
   * 
   * @return The rules the filter is built from.
   * @see #setRuleRepresentation
   */
  public String getRuleRepresentation() {
    return mRuleSetRepresentation;
  }

  // -------------------------------------
  /**
   * Set the rule representation.
   * 
   * @param pRuleRepresentation
   *          The rules the filter is built from
   * @see #getRuleRepresentation
   */
  public void setRuleRepresentation(String pRuleRepresentation) {
    mRuleSetRepresentation = pRuleRepresentation;

  }

  // -------------------------------------
  /**
   * Set the repository property.
   * 
   * @param pRepository
   *          - The Repository this object is associated with.
   * @see #getRepository
   */
  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }

  // -------------------------------------
  /**
   * Get the repository that is set as the repository property.
   * 
   * @return The Repository this object is associated with.
   * @see #setRepository
   */
  public Repository getRepository() {
    return mRepository;
  }

  /**
   * The default handler method for form submission.
   * 
   * @param pRequest
   *          The HTTP request object
   * @param pResponse
   *          The HTTP response object
   * @exception ServletException
   *              If there is a problem in servicing the request.
   * @exception IOException
   *              If there is an IO problem in servicing the request.
   */
  public boolean handleSubmit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Stays null when createGroup returns no group; in that case null is stored as the group.
    RuleBasedRepositoryItemGroup rig = null;

    // 1 get the rule string.

    String rule = getRuleRepresentation();

    if (isLoggingDebug()) {
      // Logs the raw rule text, which may be null when no rule representation was set.
      logDebug("\n" + rule);
    }

    // A null repository is only logged and is still passed to createGroup, so any rejection has to
    // come from there.
    if ((getRepository() == null) && isLoggingDebug()) {
      logDebug("Repository is null");
    }

    // 2 now convert this rule set into a RepositoryItemGroup.
    try {
      // Passes this handler as the last argument, alongside the rule text and item descriptor used
      // to build the group.
      rig = TargeterUtils.createGroup(rule, getRepository(), getItemDescriptor(), this);

      /*
       * A null group does not fail the submission; it is only logged.
       */

      if ((null == rig) && isLoggingDebug()) {
        logDebug(ResourceUtils.getMsgResource("nullRepositoryItemGroup", "atg.targeting.TargetingResources",
            smResourceBundle));
      }

      // 3 store this in the object member.
      setRepositoryItemGroup(rig);
    } catch (RulesFileParseException rfpe) {
      if (isLoggingError()) {
        logError(rfpe.toString());
      }

      // Returning false tells the form handling framework the submission failed; true lets normal
      // form processing continue.
      return false;
    }

    return true;
  }

}
