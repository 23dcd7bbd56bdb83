package atg.web.expreditor.targeting;

import atg.naming.NameResolver;
import atg.nucleus.ServiceException;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryView;
import atg.servlet.ServletUtil;
import atg.targeting.RepositoryItemGroupTargeter;
import atg.targeting.RepositoryTargeter;
import atg.targeting.TargetingValidationException;
import atg.targeting.ValidateableTargeter;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.targeting.RuleBuilder;
import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.JspExpressionContext;

import java.io.StringReader;

/**
 * The ATG Targeting Service determines whether an
 * item belongs to the pre-defined group that's specified
 * by the given profile expression.
 *
 */
public class TargetingExpressionService
  extends ExpressionModel
  implements RepositoryItemGroup,
             RepositoryTargeter,
             RepositoryItemGroupTargeter,
             ValidateableTargeter {

  // Class version string
  public static String
    CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/TargetingExpressionService.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------

  /******** RepositoryItemGroup Adapter interface methods ********/

  private String mGroupName = null;

  /**
   * Gets the description of the group.
   * @return Descriptive group name
   */
  @Override
  public String getGroupName () {
    return mGroupName;
  }

  /**
   * Sets the description of the group.
   * @param pGroupName Descriptive group name
   */
  public void setGroupName (String pGroupName) {
    mGroupName = pGroupName;
  }

  /**
   * @param pItem  potential group member of this group
   * @return true if the item is a member of the group, false otherwise
   */
  @Override
  public boolean isGroupMember (RepositoryItem pItem) {
    try {
      // Every membership test validates the whole expression first; an invalid expression makes
      // every item a non-member rather than throwing.
      TargetingValidationException[] tves = validateTargeter();
      if (tves != null && tves.length > 0) {
        if (isLoggingError()) {
          for (int i = 0; i < tves.length; i++) {
            logError(tves[i]);
          }
        }
        return false;
      }
      return getRuleTree().testTarget(pItem, getNameResolver());
    }
    catch (RuleException exc) {
      if (isLoggingError()) {
        logError(exc);
      }
      return false;
    }
  }

  /**
   * Returns the items that make up the group.
   * @return Items that make up the group
   */
  @Override
  public RepositoryItem[] getGroupMembers () {
    try {
      Query query = getGroupQuery();
      // A null query gives a null member array here and a count of 0 in getGroupCount.
      if (query == null) {
        return null;
      }
      return getRepositoryView().executeQuery(query);
    }
    catch (RepositoryException exc) {
      if (isLoggingError()) {
        logError(exc);
      }
      return null;
    }
  }

  /**
   * This method converts this targeting service to a query
   * representing the items in the targeting group.  See the
   * RuleTree.createQueryWithConversion method for information on the
   * particular exceptions that may be thrown.
   *
   * @return the query representing the target.
   *
   */
  public Query getGroupQuery ()
    throws RepositoryException {

    try {
      TargetingValidationException[] tves = validateTargeter();

      if (tves != null && tves.length > 0) {
        // Only the first validation error is wrapped; the others are dropped.
        throw new RepositoryException(tves[0]);
      }

      return getRuleTree().
        createQueryWithConversion(getNameResolver(),
                                  getItemDescriptor(),
                                  getQueryBuilder());
     }
    catch (RuleException exc) {
      throw new RepositoryException(exc);
    }
  }

  /**
   * Returns the number of items that make up the group.
   * @return the number of items that make up the group
   * @exception RepositoryException
   */
  @Override
  public int getGroupCount () throws RepositoryException {
    Query query = getGroupQuery();
    if (query == null) {
      return 0;
    }
    return getRepositoryView().executeCountQuery(query);
  }

  /**
   * Returns the name of the repository view on which this filter is built.
   * @return name of the repository view, or null on failure
   */
  public String getRepositoryViewName () {
    try {
      return getRepositoryView().getViewName();
    }
    catch (RepositoryException exc) {
      if (isLoggingError()) {
        logError(exc);
      }
      return null;
    }
  }

  //---------------------------------------------------------------------------
  // methods:

  /**
   * Generates the expression text representing the current rule tree,
   * wrapped in the accept rule tree of a rule set.
   *
   * @return the text representing the current rule tree.
   */
  public String getExpressionText() {
    RuleSet ruleset = new RuleSet();
    AndRuleTree art = RuleUtils.createAcceptRuleTree();
    ruleset.addAccept(art);
    // Node 0 of the accept tree holds the conditions; setExpressionText reads the same path back,
    // so both methods must keep this layout.
    RuleTree conditions = (RuleTree) art.getNode(0);
    // the content conditions are the second node of the conditions tree
    RuleTree contentConditions = (RuleTree)conditions.getNode(1);
    contentConditions.addNode(getRuleTree());
    return ruleset.toString();
  }

  /**
   * Sets the expression text representing a rule tree.
   * See the getExpressionText method for more details.
   *
   * @param pText the text representing a given rule tree.
   */
  public void setExpressionText(String pText)
      throws RuleException, RulesFileParseException {

    // State is reset even when pText is null, so a null text leaves an empty expression.
    reset();

    if (pText != null) {
      RuleSetBuilder builder = new RuleSetBuilder();
      RuleSet ruleset = builder.parseRuleSet(new StringReader(pText));
      // updateRules is called with false before the tree is walked.
      ruleset.updateRules(false);
      AndRuleTree art = (AndRuleTree) ruleset.getAccept(0);
      RuleTree conditions = (RuleTree) art.getNode(0);
      // the content conditions are the second node of the conditions tree
      RuleTree contentConditions = (RuleTree) conditions.getNode(1);
      // Only the first rule under content conditions is parsed; this matches getExpressionText,
      // which adds exactly one rule tree there.
      RuleTree rules = (RuleTree) contentConditions.getNode(0);
      RuleParser.parseRules(getRootExpression(), rules, this);
    }
  }

  /**
   * Sets a specific Group Property to Filter which is different from the
   * one specified at the global level.
   * @param pGroupName the specific Group Property that should be used to inialize name resolution
   */
  public void setGroupPropertyToFilter( String pGroupName) {
    JspExpressionContext context = getJspExpressionContext();
    if ( context instanceof JspTargetingExpressionContext) {
      ((JspTargetingExpressionContext)context ).setGroupPropertyToFilter(pGroupName);
    }
  }



  //---------------------------------------------------------------------------
  // accessors:

  @Override
  public Repository getRepository () {
    return (Repository)getNameResolver().resolveName(getTargetingContext().
                                                     getItemRepository());
  }

  @Override
  public RepositoryView getRepositoryView () throws RepositoryException {
    return getItemDescriptor().getRepositoryView();
  }

  /**
   * The tree is rebuilt from the root expression on every call, so it always reflects the current
   * expression; callers that need it twice pay for two builds.
   */
  public RuleTree getRuleTree() {

    JspTargetingRuleBuilder builder = new JspTargetingRuleBuilder(this);
    // build rule tree
    RuleTree tree = RuleBuilder.buildRuleTree(builder, getRootExpression());

    if (isLoggingDebug()) {
      logDebug("current rule tree:");
      logDebug(tree.toString("  "));
    }
    return tree;
  }

  public RepositoryItemDescriptor getItemDescriptor ()
      throws RepositoryException {

    return getRepository().getItemDescriptor(getTargetingContext().
                                             getItemType());
  }

  public QueryBuilder getQueryBuilder ()
      throws RepositoryException {

    return getRepositoryView().getQueryBuilder();
  }

  public NameResolver getNameResolver () {
    // names should be resolved according to the current request (taking
    // into account potentially available repositories in request scope).
    // as such, we return the current request if any (otherwise returns ourself).
    Object currentRequest = ServletUtil.getCurrentRequest();

    // The current request is used as the resolver so request-scoped components resolve; outside a
    // request this service resolves names itself.
    return (NameResolver)((currentRequest != null)
                          ? currentRequest
                          : this);
  }


  public JspTargetingExpressionContext getTargetingContext () {
    return (JspTargetingExpressionContext)getJspExpressionContext();
  }

  @Override
  public TargetingValidationException[] validateTargeter() {
    // A null array from validate means no errors and is passed through as null; callers check for
    // both null and empty.
    ExpressionValidationException eves[] = validate();

    if (eves == null) {
      return null;
    }
    TargetingValidationException tves[] = new TargetingValidationException[eves.length];

    for (int i = 0; i < eves.length; i++) {
      // Only the message is kept; the original exception is not attached.
      tves[i] = new TargetingValidationException(eves[i].getMessage());
    }
    return tves;
  }


  @Override
  public void doStartService ()
      throws ServiceException {

    super.doStartService();

    // make sure the JspExpressionContext is a JspTargetingExpressionContext
    if (!(getJspExpressionContext() instanceof JspTargetingExpressionContext)) {
      // Checked at startup so later casts in getTargetingContext cannot fail.
      throw new ServiceException("JspExpressionContext must be an instance of TargetingExpressionContext");
    }
  }
}
