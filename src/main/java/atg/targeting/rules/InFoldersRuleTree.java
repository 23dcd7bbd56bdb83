package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.content.ContentQueryBuilder;
import atg.repository.content.ContentRepositoryItem;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * Rule tree that is true if a content repository item lies in any of the
 * folders named by its string children.
 */
    
public class InFoldersRuleTree
extends RuleTree
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/InFoldersRuleTree.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Creates an in-folders rule tree with at least one child.
   */
  public InFoldersRuleTree()
  {
    // One is only the minimum; any number of folder children is accepted.
    super(1);
  }

  /**
   * Creates an in-folders rule tree with at least one child.
   */
  public InFoldersRuleTree(ApplicationLogging pLogger)
  {
    super(pLogger, 1);
  }

  //-------------------------------------
  // method: validateNodeTypes
  // validate node types for all nodes in this tree
  //-------------------------------------
  @Override
  public void validateNodeTypes() throws RuleException
  {
    for (int i = 0; i < getNumNodes(); i++) {
      // The index is passed so the error message can name which child is wrong.
      validateOneNodeType(i, getNode(i));
    }
  } // validateNodeTypes

  //-------------------------------------
  // method: validateOneNodeType
  // validate the type of one child node and throw an exception if it's
  // not valid as a child of this node.
  //-------------------------------------
  protected void validateOneNodeType(int pIndex, RuleNode pChild)
    throws RuleException
  {
    // each child must return a string type
    if ((pChild.getReturnTypeCode() & 0x1008) == 0) {
      // Message arguments are the child index, this operation, and the child's operation.
      Object[] args =
        { new Integer(pIndex), getRuleOperation(), pChild.getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonStringChild", MY_RESOURCE_NAME, sResourceBundle, args));
    } // if
  } // validateOneNodeType

  //-------------------------------------
  // method: evaluate
  // evaluates or optimizes the rule tree, recursively
  //-------------------------------------
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
    throws RuleException
  {
    validateNumNodes();

    RuleNode result;
    // With no target the children are evaluated and re-checked, and a new tree is returned for a
    // later evaluation.
    if (pTarget == null) {
      // no target object, rebuild expression for subsequent evaluation
      RuleTree infolders = new InFoldersRuleTree(getLogger());
      int numNodes = getNumNodes();
      for (int i = 0; i < numNodes; i++) {
        RuleNode child = getNode(i);
        child = child.evaluate(pTarget, pBeanInfo, pNameResolver);
        validateOneNodeType(i, child);
        infolders.addNode(child);
      } // for
      result = infolders;
    }
    else {
      // determine if target object is in any of the folders identified by
      // string constant nodes in this tree
      if (!(pTarget instanceof ContentRepositoryItem)) {
        // A non-null target that is not a content repository item is an error, not a false result.
        throw new RuleException(ResourceUtils.getMsgResource("infoldersNotContentRepositoryItem", MY_RESOURCE_NAME, sResourceBundle));
      }
      ContentRepositoryItem item = (ContentRepositoryItem) pTarget;
      String[] ancestorsFolderIds = item.getAncestorFolderIds();
      boolean infolders = false;
      // An item with null or empty ancestor ids is never in any folder, so the result is false and
      // the children are not evaluated or checked.
      if (ancestorsFolderIds != null && ancestorsFolderIds.length > 0) {
        int numAncestors = ancestorsFolderIds.length;
        int numNodes = getNumNodes();
        for (int i = 0; i < numNodes; i++) {
          RuleNode child = getNode(i);
          // Children are evaluated lazily and in order, so children after the first match are
          // neither evaluated nor validated.
          child = child.evaluate(pTarget, pBeanInfo, pNameResolver);
          if (child instanceof ConstantRuleNode) {
            ConstantValue constant = ((ConstantRuleNode) child).getValue();
            if (constant.isStringValue()) {
              String folder = constant.getStringValue();
              for (int j = 0; j < numAncestors; j++) {
                // Exact string equality: folder ids are compared against the item's ancestor
                // folder ids; a child with ids A and B matches an item whose ancestors include B.
                if (folder.equals(ancestorsFolderIds[j])) {
                  infolders = true;
                  break;
                } // if
              } // for
            }
            else {
              Object[] args =
                { new Integer(i), getRuleOperation(), constant.getValue() };
              throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonStringConstantChild", MY_RESOURCE_NAME, sResourceBundle, args));
            } // else
          }
          else {
            // Any child that does not evaluate to a constant makes evaluation fail.
            Object[] args =
              { new Integer(i), getRuleOperation(), child.getRuleOperation() };
            throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonConstantStringChild", MY_RESOURCE_NAME, sResourceBundle, args));
          } // if
          if (infolders) break;
	} // for
      } // if
      // The result is a Boolean constant, so this tree is never left unresolved once a target is
      // given.
      result =
	new ConstantRuleNode(getLogger(), (infolders ? Boolean.TRUE : Boolean.FALSE));
    } // else
    
    // Unlike the other trees, the tag is set before logging; the order has no effect on the log
    // output.
    result.setTag(getTag());
    
    if (isLoggingDebug()) {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating")
	       + ":\nold rule:\n" + toString("  ")
	       + "\nnew rule:\n" + result.toString("  "));
    }
    return result;
  } // evaluate

  //-------------------------------------
  // method: createQueryExpression
  // use arguments to create a repository QueryExpression
  //-------------------------------------
  @Override
  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
    throws RuleException, RepositoryException
  {
    validateNumNodes();

    // Folder queries need a content-aware builder; any other builder is rejected.
    if (!(pBuilder instanceof ContentQueryBuilder)) {
      throw new RuleException(ResourceUtils.getMsgResource("infoldersNotContentQueryBuilder", MY_RESOURCE_NAME, sResourceBundle));
    }
    ContentQueryBuilder contentBuilder = (ContentQueryBuilder) pBuilder;
    int numNodes = getNumNodes();
    // One slot per child, filled in child order; every child must be a string constant or the
    // whole query fails.
    String[] folderIdArray = new String[numNodes];
    for (int i = 0; i < numNodes; i++ ) {
      RuleNode child = getNode(i);
      if (child instanceof ConstantRuleNode) {
	ConstantValue constant = ((ConstantRuleNode) child).getValue();
	if (constant.isStringValue()) {
	  folderIdArray[i] = constant.getStringValue();
	}
	else {
	  Object[] args =
	    { new Integer(i), getRuleOperation(), constant.getValue() };
	  throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonStringConstantChild", MY_RESOURCE_NAME, sResourceBundle, args));
	}
      }
      else {
	Object[] args =
	  { new Integer(i), getRuleOperation(), child.getRuleOperation() };
	throw new RuleException(ResourceUtils.getMsgResource("ruleTreeNonConstantStringChild", MY_RESOURCE_NAME, sResourceBundle, args));
      }
    }
    // The folder id array goes to the builder; a null query is turned into a RuleException.
    Query query = contentBuilder.createInFoldersQuery(folderIdArray);
    if (query == null) {
      Object[] args =
	{ getRuleOperation() };
      throw new RuleException(ResourceUtils.getMsgResource("ruleNodeNullQuery", MY_RESOURCE_NAME, sResourceBundle, args));
    }
    if (isLoggingDebug()) {
      logDebug("creating repository query:\nrules:\n" + toString("  ")
	       + "\nquery: " + query);
    }
    return query;
  } // createQueryExpression
  
  //-------------------------------------
  // method: getReturnType
  //-------------------------------------
  @Override
  protected Object getReturnType(DynamicBeanInfo pBeanInfo)
  {
    // Always reports Boolean regardless of its children.
    return Boolean.class;
  }

  //-------------------------------------
  // method: convertConstantTypes
  // convert constant nodes within this tree to types compatible with
  // the values and properties they will be compared with
  //-------------------------------------
  @Override
  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo)
  {
    // no conversions
  } // convertConstantTypes
  
  //-------------------------------------
  // method: getRuleOperation
  //-------------------------------------
  @Override
  public String getRuleOperation()
  {
    return "infolders";
  } // getRuleOperation

  //-------------------------------------
  // method: getReturnTypeCode
  //-------------------------------------
  @Override
  protected int getReturnTypeCode()
  {
    // Type code reported to parents; InScheduleRuleTree reports the same code.
    return 1;
  } // getReturnTypeCode

  //-------------------------------------
  // method: copy
  // clone yourself
  //-------------------------------------
  @Override
  public RuleNode copy()
  {
    InFoldersRuleTree result = new InFoldersRuleTree(getLogger());
    result.initFrom(this);
    return result;
  } // copy

  //-------------------------------------
  // static variables
  //-------------------------------------
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  private static ResourceBundle sResourceBundle = 
     ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
}
