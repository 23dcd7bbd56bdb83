package atg.targeting.rules;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingSupport;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * A reference to a rule set contained in another file, identified by its
 * fully qualified path.  Exposes the referenced rule set's accept and reject
 * rules as rule node references.
 */
public class RuleSetReference extends LoggingSupport implements RuleConstants {

  //---------------------------------------------------------------------------
  // class constants
  //---------------------------------------------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSetReference.java#3 $$Change: 1174377 $";

  /**
   * The bundle is loaded once per class, using the licensed default locale.
   */
  static private ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingResources",LangLicense.getLicensedDefault());

  /**
   * The accept rules property suffix.
   */
  protected static final String ACCEPT_RULES_PROPERTY_SUFFIX = ".acceptRules";

  /**
   * The reject rules property suffix.
   */
  protected static final String REJECT_RULES_PROPERTY_SUFFIX = ".rejectRules";

  //---------------------------------------------------------------------------
  // instance variables
  //---------------------------------------------------------------------------

  /**
   * The referenced rule set name.
   */
  protected String mReferenceName = null;

  /**
   * The tag identifying this rule set reference.
   */
  protected String mTag = null;

  //---------------------------------------------------------------------------
  // constructors
  //---------------------------------------------------------------------------

  public RuleSetReference() {
  }

  public RuleSetReference(ApplicationLogging pLogger) {
    super(pLogger);
  }

  /**
   * This constructor passes no logger to the superclass, so the node references made later receive
   * whatever logger the superclass holds by default.
   */
  public RuleSetReference(String pReferenceName) {
    setReferenceName(pReferenceName);
  }

  public RuleSetReference(ApplicationLogging pLogger, String pReferenceName) {
    super(pLogger);
    setReferenceName(pReferenceName);
  }

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------

  /**
   * Copies this instance to a new RuleSetReference instance.
   */
  public RuleSetReference copy() {

    // create a copy of this instance
    RuleSetReference result = new RuleSetReference(getLogger());
    // Only the name and tag are carried over; a copy resolves to the same external rule set as the
    // original.
    result.setReferenceName(getReferenceName());
    result.setTag(getTag());

    // return the copied rule set reference
    return result;
  }

  /**
   * Gets the reference name of this rule set reference.
   */
  public String getReferenceName() {
    return mReferenceName;
  }

  /**
   * Sets the reference name of this rule set reference.
   */
  public void setReferenceName(String pReferenceName) {
    mReferenceName = pReferenceName;
  }

  /**
   * Gets the tag of this rule set reference.
   */
  public String getTag() {
    return mTag;
  }

  /**
   * Sets the tag of this rule set reference.
   */
  public void setTag(String pTag) {
    mTag = pTag;
  }

  //
  //  AST / Evaluation Accessor Methods
  //

  /**
   * Returns the accept rules node reference.
   */
  public RuleNodeReference getAcceptRuleNodeReference() {
    // The reference name is the rule set path plus a fixed suffix, so "/a/B" becomes
    // "/a/B.acceptRules". A null name gives "null.acceptRules".
    String referenceName = mReferenceName+ACCEPT_RULES_PROPERTY_SUFFIX;
    // A new node is made on every call, so each caller gets a separate reference node.
    return new RuleNodeReference(getLogger(), referenceName, true);
  }

  /**
   * Returns the reject rules node reference.
   */
  public RuleNodeReference getRejectRuleNodeReference() {
    // For example, "/a/B" becomes "/a/B.rejectRules".
    String referenceName = mReferenceName+REJECT_RULES_PROPERTY_SUFFIX;
    return new RuleNodeReference(getLogger(), referenceName, true);
  }

  protected String toString(String pIndent) {
    // This writes an empty ruleset element whose src attribute holds the reference name, placed
    // inside the includes block of the containing rule set.
    StringBuffer buf = new StringBuffer();

    buf.append(pIndent);
    buf.append("<");
    buf.append("ruleset");
    buf.append(" ");
    buf.append("src");
    buf.append("=\"");
    buf.append(mReferenceName);
    buf.append("\"");

    // append the tag, if available
    if (getTag() != null) {
      buf.append(" ");
      buf.append("tag");
      buf.append("=\"");
      buf.append(getTag());
      buf.append("\"");
    }

    buf.append("></");
    buf.append("ruleset");
    buf.append(">");

    return buf.toString();
  }

  public String toString() {
    return toString("");
  }
}
