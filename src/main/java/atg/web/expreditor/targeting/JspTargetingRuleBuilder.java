package atg.web.expreditor.targeting;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.PatternMatchRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.targeting.RuleBuilder;
import atg.web.Utils;
import atg.web.expreditor.DelimitedLiteralExpression;
import atg.web.expreditor.DelimitedTokenExpression;

/**
 * Transforms the expression tree into atg.targeting.rules.RuleTrees
 **/
public class JspTargetingRuleBuilder
  extends RuleBuilder
{
  //-------------------------------------
  /**
   * Class version string
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspTargetingRuleBuilder.java#3 $" +
    "$Change: 1174377 $";
  
  //-----------------------------------
  private TargetingExpressionService mTargetingExpressionService;
  
  //-------------------------------------
  /**
   * Constructor.
   **/
  public JspTargetingRuleBuilder(TargetingExpressionService pTargetingExpressionService) {
    super();
    
    mTargetingExpressionService = pTargetingExpressionService;
  }
  
  //-----------------------------------------------
  public boolean visit(ChoiceExpression pExpression, Object pParam) {
    return super.visit(pExpression, pParam);
  }
   
  //-----------------------------------------------
  public boolean visit(SequenceExpression pExpression, Object pParam) {
    // Handle "content-ids-filter" and "content-idorname-contains" constructs 
    // specially, based on the construct name.
    
    String name = pExpression.getConstruct().getName();
    // The parameter must be the RuleTree that receives the nodes built for this expression.
    RuleTree tree = (RuleTree)pParam;
    
    if (name != null) {
      //------------------------------------------
      // Special case the content-ids-filter operator.
      
      if ("content-ids-filter".equals(name)) {
        MatchIdRuleTree matchIdTree = new MatchIdRuleTree();
        // The id node is attached first; the delimited list is then visited with it as parent so
        // its constants fill the id match.
        tree.addNode(matchIdTree);
        // Visit the child delimited list to fill in the rule tree
        return pExpression.getElement("content-delimited-list").accept(this, matchIdTree);
      }
      // ----------------------------------------
      // Special case the content-idorname-contains operator
      else if ("content-idorname-contains".equals(name)) {
        try {
          // Defaults to case sensitive unless the construct has an ignoreCase attribute parsed as
          // "true".
          boolean ignoreCase = false;
          if (pExpression.getConstruct().hasAttribute("ignoreCase")) {
            String ignoreCaseStr = (String)pExpression.getConstruct().getAttribute("ignoreCase");
            ignoreCaseStr = ignoreCaseStr.trim();
            ignoreCase = Boolean.parseBoolean(ignoreCaseStr);
          }
          RepositoryItemDescriptor rid = mTargetingExpressionService.getItemDescriptor();
          // No associated item descriptor, can't object build right now!
          if (rid == null) {
            // Returning false adds nothing to the tree for this construct.
            return false;
          }

          String nameProperty = atg.web.Utils.getItemDisplayPropertyName(rid);
          String[] idProperties = atg.web.Utils.getItemIdPropertyNames(rid);

          // Create an object build rule tree node referencing the item's name (display)
          // property.
          TargetRuleNode t_name = null;
          if (nameProperty != null)
            t_name = new TargetRuleNode(nameProperty);

          // Flag if item does not define an id or name property
          if (mTargetingExpressionService.isLoggingWarning() &&
              (idProperties == null || nameProperty == null))
          {
            if (idProperties == null && nameProperty == null)
              mTargetingExpressionService.logWarning("Grammar rule 'content-idorname-contains' encountered a repository item '"+((RepositoryItemDescriptor)rid).getItemDescriptorName()+"' that does not define id or display name property");
            else if (idProperties == null)
              mTargetingExpressionService.logWarning("Grammar rule 'content-idorname-contains' encountered a repository item '"+
                                                   ((RepositoryItemDescriptor)rid).getItemDescriptorName()+"' that does not define id property. Only display name property will be used for query.");
            else
              mTargetingExpressionService.logWarning("Grammar rule 'content-idorname-contains' encountered a repository item '"+((RepositoryItemDescriptor)rid).getItemDescriptorName()+"' that does not define display name property. Only the ID property will be used for query.");
          }

          // ----------------------
          // Build up an any rule tree to contain all the other rule trees
          // we're going to build below.
          AnyRuleTree anyTree = new AnyRuleTree();

          // ----------------------------------------
          // Visit the child delimited list to fill in
          // container rule tree of constant nodes.
          ContainerRuleTree exprTree = new ContainerRuleTree();
          // The list's constant nodes are collected into a separate container so each one can be
          // paired with every property.
          pExpression.getElement("content-delimited-list").accept(this, exprTree);

          RuleNode rn;
          for (int i = 0; i < exprTree.getNumNodes(); i++) {
            rn = exprTree.getNode(i);


            // glue up a query clause for this child node for each of the
            // identified properties
            if (t_name != null) {
              // Each value gets one pattern match per property; for example two values, a name
              // property and one id property give four clauses under the any tree.
              PatternMatchRuleTree p_name = new PatternMatchRuleTree(1, ignoreCase);
              p_name.addNode(t_name);
              p_name.addNode(rn);
              anyTree.addNode(p_name);
            }
            // The same constant node rn is added to several pattern trees.
            if (idProperties != null) {
              for (int j = 0; j < idProperties.length; j++) {
                TargetRuleNode t_id = new TargetRuleNode(idProperties[j]);
                PatternMatchRuleTree p_id = new PatternMatchRuleTree(1, ignoreCase);
                p_id.addNode(t_id);
                p_id.addNode(rn);
                anyTree.addNode(p_id);
              }
            }
          }

          // Glue the finished rule onto the end of the existing conditional stuff
          if (anyTree.getNumNodes() > 0)
            tree.addNode(anyTree);

          return true;
        } catch (RepositoryException ex) {
          mTargetingExpressionService.logError(ex);
          return false;
        }
      }
    }
    return super.visit(pExpression, pParam);
  }
  
  //-----------------------------------------------
  /**
   * Override/alter various conversions to support JSP rule execution
   */
  public boolean visit(TerminalExpression pExpression, Object pParam) {
    RuleTree tree = (RuleTree)pParam;
    
    // Convert string based set of repository items to a 
    // String array.
    if (pExpression instanceof CoercableRepositoryItemSetExpression &&
        pExpression.getConstruct().hasAttribute("allowMulti")) 
    {
      // Comma-separated ids such as "a, b" become the array {"a","b"} after trimming.
      String value = (String) pExpression.getValue();
      if (value != null && value.trim().length() > 0) {
        // Split into a string array of individual repository elements.
        String[] values = value.split(",");

        // Trim away excess white space
        for (int i=0;i < values.length;i++) {
          values[i]=values[i].trim();
        }
        
        tree.addNode(new ConstantRuleNode(values));        
      } else {
        // Didn't define an itemset. Add the undefined placeholder
        // so this is an empty AND rather than a no-restriction clause.
        tree.addNode(new ConstantRuleNode(UNICODE_UNDEFINED_CHAR_STR));
      }

      return true;
    }
    // handle strings and arrays of string by converting to string arrays.
    else if (pExpression instanceof DelimitedTokenExpression) {
      Object[] values = ((DelimitedTokenExpression)pExpression).getValues();

      // The whole array becomes one constant node, unlike literal lists, which add one node per
      // value.
      if (values != null) {
        // The rule node is the entire array.
        tree.addNode(new ConstantRuleNode(values));
      } else {
        // Empty. Add a placeholder to ensure that
        // this is an "AND" operation and thus a bad match.
        tree.addNode(new ConstantRuleNode(UNICODE_UNDEFINED_CHAR_STR));
      }

      return true;
    }
    // handle literal lists by adding a constant node per non-null value.
    else if (pExpression instanceof DelimitedLiteralExpression) {
      Object[] values = ((DelimitedLiteralExpression)pExpression).getValues();

      if (values != null && values.length > 0) {
        // Null entries are skipped, so a list holding only nulls adds no node at all.
        for (int i=0; i < values.length; i++) {
          Object v = values[i];
          if (v != null) {
            tree.addNode(new ConstantRuleNode(v));    
          }
        }
      }
      else {
        // If using String component, add a placeholder to ensure
        // that this is an "AND" operation and thus a failure.
        if (((DelimitedLiteralExpression)pExpression).getComponentClass() == String.class) {
          tree.addNode(new ConstantRuleNode(UNICODE_UNDEFINED_CHAR_STR));
        }
        else {
          // For non-String components the values, null or empty, become one constant node.
          tree.addNode(new ConstantRuleNode(values));
        }
      }

      return true;
    }
   
    return super.visit(pExpression, pParam);
  }  
}
