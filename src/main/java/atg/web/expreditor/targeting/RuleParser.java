package atg.web.expreditor.targeting;

import atg.beans.DynamicBeans;
import atg.core.util.RelativeDate;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.InstantOffset;
import atg.targeting.rules.InstantRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.NotRuleTree;
import atg.targeting.rules.OrRuleTree;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleConstants;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.targeting.schedule.BetweenDatesTargetingSchedule;
import atg.targeting.schedule.BetweenTimesTargetingSchedule;
import atg.targeting.schedule.DateAndTimeTargetingSchedule;
import atg.targeting.schedule.DateTargetingSchedule;
import atg.targeting.schedule.DaysOfMonthTargetingSchedule;
import atg.targeting.schedule.DaysOfWeekTargetingSchedule;
import atg.targeting.schedule.TargetingSchedule;
import atg.targeting.schedule.TargetingScheduleTime;
import atg.targeting.schedule.TimeTargetingSchedule;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionVisitor;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.PropertyChoiceExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.ui.expreditor.TokenExpression;
import atg.ui.expreditor.dynamo.DateExpression;
import atg.ui.expreditor.dynamo.DateTermExpression;
import atg.ui.expreditor.dynamo.OperatorExpression;
import atg.ui.expreditor.dynamo.RelativeDateExpression;
import atg.ui.expreditor.dynamo.TimeOfDayExpression;
import atg.ui.expreditor.targeting.TargetingExpressionConstants;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.joda.time.Period;

// Visits the parse of a rule expression tree
public class RuleParser
  implements ExpressionVisitor, ExpressionConstants, RuleConstants, TargetingExpressionConstants
{
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/RuleParser.java#4 $$Change: 1179550 $";

  /** Root node of the rule tree - we start in the content section */
  private RuleNode mRootNode = null;

  /** Logging */
  private ApplicationLogging mLogging = null;

  /** Keep track of where we are in terms of copying an array */
  private int mArrayIndex = -1;
  private int mArrayLength = -1;
  private boolean mArrayIndexWasIncremented = false;

  /** Maps TRM operations to DPS expressions, for comparing TerminalExpression values */
  private static Map sOperatorsMap = new HashMap();

  /** Maps expression root tags to TRM top level tag names */
  private static Map sRootTagMap = new HashMap();

  /** Keep track of where we are during sequence expressions */
  private LinkedList mSequenceIndices = new LinkedList();

  /** Map of role names to ids, for determining fixed role ids */
  private Map mRoleMap = null;

  /** Temporary storage for schedule information we have saved */
  private DateTargetingSchedule mDateSchedule = null;
  private TimeTargetingSchedule mTimeSchedule = null;

  /** List of days we found, to remove as we match them */
  private LinkedList mDayList = null;

  // Whether current rule is for a segment
  private boolean isSegment = false;

  /**
   * Java class initializer - sets up the operator and root tag maps
   */
  static {

    sOperatorsMap.put("isnull", "isNull");
    sOperatorsMap.put("isnotnull", "isNotNull");
    sOperatorsMap.put("eq", "eq");
    sOperatorsMap.put("neq", "ne");
    sOperatorsMap.put("lt", "lt");
    sOperatorsMap.put("gt", "gt");
    sOperatorsMap.put("lteq", "le");
    sOperatorsMap.put("gteq", "ge");
    sOperatorsMap.put("includes", "includes");
    sOperatorsMap.put("notincludes", "notIncludes");
    sOperatorsMap.put("includesall", "includesAll");
    sOperatorsMap.put("includesany", "includesAny");
    sOperatorsMap.put("notincludesany","notIncludesAny");
    sOperatorsMap.put("isoneof", "isOneOf");
    sOperatorsMap.put("isnotoneof", "isNotOneOf");
    sOperatorsMap.put("contains", "contains");
    sOperatorsMap.put("containsignorecase", "containsIgnoreCase");
    sOperatorsMap.put("startswith", "startsWith");
    sOperatorsMap.put("startswithignorecase", "startsWithIgnoreCase");
    sOperatorsMap.put("endswith", "endsWith");
    sOperatorsMap.put("endswithignorecase", "endsWithIgnoreCase");
    sOperatorsMap.put("isbetween", "isBetween");
    sOperatorsMap.put("isnotbetween", "isNotBetween");
    sOperatorsMap.put("includesitem", "containsItem");
    sOperatorsMap.put("notincludesitem", "notContainsItem");


    sRootTagMap.put("content-root", "Content");
    sRootTagMap.put("people-root", "People");
    sRootTagMap.put("time-root", "Calendar");
    sRootTagMap.put("environment-root", "Environment");
  }

  /**
   * This method receives the rule expression and the root rule tree, and invokes the
   * parse on it.
   */
  public static void parseRules(Expression pExpression,
                                RuleNode pRuleTree,
                                ApplicationLogging pLogging)
  {
    if (pLogging.isLoggingDebug())
      pLogging.logDebug("RuleParser: RuleTree -\n" + pRuleTree.toString("  "));

    RuleParser parser = new RuleParser();

    // check if it is segment definiton
    if ("segment-rule-expr".equals(pExpression.getConstruct().getName())) {
        parser.isSegment = true;
    }

    // First, simplify the tree - trim out unnec AND/OR tags
    parser.mRootNode = simplifyTree(pRuleTree);
    // If simplification removed everything, an empty AND stands in as the root, so visitors always
    // have a tree to test.
    if (parser.mRootNode == null)
      parser.mRootNode = new AndRuleTree();

    // Log the result, if wanted
    if (pLogging.isLoggingDebug()) {
      pLogging.logDebug("RuleParser: After simplification -\n" + parser.mRootNode.toString("  "));
    }

    // Set logging, and invoke the parse on the rule expression tree
    parser.mLogging = pLogging;
    pExpression.accept(parser, parser.mRootNode);
  }


  /**
   * This method takes a rule tree, and simplifies it by removing 'and' or 'or' nodes that
   * have no siblings and that are not root nodes. THIS WILL BREAK THE TREE, so pass in a clone.
   */
  private static RuleNode simplifyTree(RuleNode pRuleNode) {
    // If the node is null, return null
    if (pRuleNode == null) {
      return null;
    }

    // If the node isn't a tree, just return the node
    if (!(pRuleNode instanceof RuleTree)) {
      return pRuleNode;
    }

    // Loop over children, calling simplifyTree on each of them
    RuleTree tree = (RuleTree)pRuleNode;

    // Determine if we should remove AND/OR nodes
    boolean trimmable = false;
    String op = tree.getRuleOperation();
    if ("and".equals(op) || "any".equals(op) || "or".equals(op)) {
      trimmable = true;
    }

    int nodeCount = tree.getNumNodes();
    // Walks children from last to first, so removing or replacing child i leaves the indexes still
    // to be visited unchanged.
    for (int i = (nodeCount - 1); i >= 0; i--) {
      RuleNode child = simplifyTree(tree.getNode(i));
      if (child == null) {
        tree.removeNode(i);
      } else if (tree.getNode(i) != child) {
        child.getParent().removeNode(child);
        tree.replaceNode(tree.getNode(i), child);
      } else {
        // A same-operation child is flattened into this node, except for root tags and Groups
        // nodes, which later matching relies on finding intact.
        if (trimmable && op.equals(child.getRuleOperation()) && !sRootTagMap.containsValue(child.getTag())) {
          if (!"Groups".equals(child.getTag())) {
            // If we should trim AND/OR nodes, remove it and take its children into the parent
            RuleTree subTree = (RuleTree)child;
            while (subTree.getNumNodes() > 0) {
              RuleNode grandchild = subTree.getNode(0);
              subTree.removeNode(0);
              // Appended grandchildren land past the current index, so the backward loop does not
              // revisit them.
              tree.addNode(grandchild);
            }

            // Remove the AND/OR from the parent
            tree.removeNode(subTree);
          }
        }
      }

      // A double negation collapses to the inner node. This returns from inside the loop, so any
      // earlier children are left unprocessed.
      if ("not".equals(op) && child instanceof NotRuleTree) {
        NotRuleTree nrt = (NotRuleTree)child;
        return nrt.getNode(0);
      }
    }

    // If trimmable, should be a simple AND/OR with no children OR one child
    if (trimmable && !sRootTagMap.containsValue(tree.getTag())) {
      if (!"Groups".equals(tree.getTag())) {
        if (tree.getNumNodes() == 0) {
          return null;
        } else if (tree.getNumNodes() == 1) {
          return tree.getNode(0);
        }
      }
    }

    // Otherwise, just return the tree
    return tree;
  }


  // Visitor methods

  /**
   * @return true if the TerminalExpression could be parsed, false otherwise
   */
  public boolean visit(TerminalExpression pExpression, Object pParam) {
    // TerminalMatcher is applied only after a terminal has accepted its node.
    boolean accepted = visitTerminalExpression(pExpression, pParam);
    if (accepted)
      TerminalMatcher.match(pExpression);
    return accepted;
  }

  private boolean visitTerminalExpression (TerminalExpression pExpression, Object pParam) {
    // Get the construct & tree node
    String name = pExpression.getConstruct().getName();
    RuleNode node = (RuleNode)pParam;

    // Log some info, if wanted
    if (mLogging.isLoggingDebug()) {
      String op = (node == null ? "null" : node.getRuleOperation());
      mLogging.logDebug("RuleParser: TerminalExpression - " + name + ", " + op);
    }

    // See if we got an operator expression
    if (pExpression instanceof OperatorExpression) {
      if (node == null) {
        return false;
      }
      RuleNode parent = node.getParent();
      if (parent == null) {
        return false;
      }
      // Decide if this operator expression is the one supported by the current tree node
      String ruleOp = parent.getRuleOperation();
      // Unmapped rule operations give null, and the equals test then fails. A TRM name such as
      // "neq" is compared against its DPS counterpart "ne".
      Object match = sOperatorsMap.get(ruleOp);
      return (pExpression.getValue().equals(match));
    }

    // See if we got a coercable repository item expression
    if (pExpression instanceof CoercableRepositoryItemSetExpression) {
      // So long as the value can be parsed, we're good
      if (node == null) {
        return false;
      }
      if (!"constant".equals(node.getRuleOperation())) {
        return false;
      }
      RuleNode parent = node.getParent();
      if (parent == null) {
        return false;
      }

      CoercableRepositoryItemSetExpression expr = (CoercableRepositoryItemSetExpression)pExpression;
      boolean succeeded = false;
      String ruleOp = parent.getRuleOperation();

      // Check if we allow multiple-value arrays
      if (pExpression.getConstruct().hasAttribute("allowMulti")) {
        // allowMulti accepts only set operations whose constant is an array. The elements are
        // joined with commas, for example {a,b} becomes "a,b".
        if ("isoneof".equals(ruleOp) ||
            "isnotoneof".equals(ruleOp) ||
            "includesany".equals(ruleOp) ||
            "notincludesany".equals(ruleOp) ||
            "includesall".equals(ruleOp) ||
            "notincludesall".equals(ruleOp)) {
                // Get the constant rule node value and make sure it is an array
          ConstantValue cv = ((ConstantRuleNode)node).getValue();
          if (cv != null && cv.isArrayValue()) {
           StringBuffer values = new StringBuffer();

                    // Get the values in the array and add them to <comma delimited> string buffer
                    int numValues = cv.getMultiValueSize();
                    for (int i=0; i < numValues; i++) {
                     if (i > 0) {
                         values.append(",");
                     }
                     values.append(cv.getIndexableValueElementAt(i).toString());
                    }

                    // Set the value on the coercable repo item check box expression
                    // which will convert the comma delimited string to a VCH
                    try {
                     // An IllegalArgumentException from setValue leaves succeeded false, so the
                     // alternative fails without propagating.
                     expr.setValue(values.toString());
                        succeeded = true;
                    } catch (IllegalArgumentException e) {
                    }
                }
          return succeeded;
    }
      } else {
        // Otherwise, it must be unary
        if ("eq".equals(ruleOp) ||
            "neq".equals(ruleOp) ||
            "includes".equals(ruleOp) ||
            "notincludes".equals(ruleOp)) {
                ConstantValue cv = getConstantValue(node);
                if (cv == null) {
                    return false;
                }
                try {
                    expr.setValue(cv.toString());
                    succeeded = true;
                } catch (IllegalArgumentException e) {
                }
          return succeeded;
            }
      }
      return false;
    }

    // See if we got a token expression
    if (pExpression instanceof TokenExpression) {
      // Get the value of the token
      Object value = pExpression.getValue();

      // Get the node's parent's name, to know which token it represents
      Expression parent = pExpression.getParent();
      String parentName = null;
      if (parent != null) {
        parentName =  parent.getConstruct().getName();
      }
      if (parentName == null) {
        // Blank array, for no groups or folders, but still a matchid/infolder
        return true;
      } else if ("list-expr-continuation".equals(parentName)) {
        // Means we're done parsing a constant array, if it was that (-1 is inited value)
        return (mArrayIndex >= mArrayLength);
      } else if (parentName.endsWith("-group-list-expr-continuation")) {
        // Means we're done parsing a chain, if we have a match
        // So, node should be null to match
        return (node == null);
      } else if ("weekday".equals(parentName) || "monthday".equals(parentName)) {
        // Decide if this weekday is in the LL of weekdays
        // if it is, remove it from the LL
        if (mDayList.contains(value)) {
          mDayList.remove(value);
          return true;
        } else {
          return false;
        }
      } else if (parentName.endsWith("day-list-expr-continuation")) {
        // If the LL is empty, we can return true
        return (mDayList.size() == 0);
      } else if (parentName.endsWith("parenthesized-expr-continuation")) {
        // Node should be null
        return (node == null);
      } else if (parentName.endsWith("expr-continuation")) {
        // Node should be root or null
        return (node == null || node == mRootNode);
      } else if ("scalar-tag-choice".equals(parentName)) {
        // Matches if the constant value of the node is the same
        ConstantValue cv = getConstantValue(node);
        if (cv == null) {
          return false;
        } else if (value.toString().equals(cv.toString())) {
          // ... as long as the token and value match
          incrementNodeIndex();
          return true;
        } else {
          // Undo the advance getConstantValue made, so a sibling choice can retry the same array
          // element.
          if (mArrayIndexWasIncremented) {
            mArrayIndex--;
          }
          return false;
        }
      } else if ("query-boolean-operator".equals(parentName)) {
        // We need to make sure the node is the child of a tree node that
        // represents an "and" or an "or"
        if (node == null || node.getParent() == null) {
          return false;
        }
        String ruleOp = node.getParent().getRuleOperation();
        // The grammar's "or" token corresponds to the rule tree's "any" operation, not "or".
        if ("and".equals(value) && "and".equals(ruleOp)) {
          return true;
        } else if ("or".equals(value) && "any".equals(ruleOp)) {
          return true;
        }
        return false;
      } else if ("content-group-property".equals(parentName)) {
        if (node == null || !(node instanceof TargetRuleNode)) {
          return false;
        }
        String propertyName = ((TargetRuleNode)node).getPropertyName();
        return (value != null && value.equals(propertyName));
      } else if ("user-group-property".equals(parentName)) {
        if (node == null || !(node instanceof PropertyRuleNode)) {
          return false;
        }
        String propertyName = ((PropertyRuleNode)node).getPropertyName();
        return (value != null && value.equals(propertyName));
      } else if ("content-folder-ids".equals(parentName)) {
        // Make sure the node is an infolders node
        if (node == null || !(node instanceof InFoldersRuleTree)) {
          return false;
        }
        // Loop over the children, getting each folder id. Append them to a
        // comma-delimited string
        StringBuffer folders = new StringBuffer();
        InFoldersRuleTree tree = (InFoldersRuleTree)node;
        for (int i = 0; i < tree.getNumNodes(); i++) {
          ConstantRuleNode constant = (ConstantRuleNode)tree.getNode(i);
          if (i > 0) {
            folders.append(",");
          }
          folders.append(constant.getValue().getStringValue());
        }

        // Set the string value on the folder expression
        ((ContentFolderItemSetExpression)pExpression).setValue(folders.toString());
      } else if ("content-item-ids".equals(parentName)) {
        // Verify the node is a matchid
        if (node == null || !(node instanceof MatchIdRuleTree)) {
          return false;
        }
        // Loop over the children, getting each item id. Append them to a
        // comma-delimited string
        StringBuffer items = new StringBuffer();
        MatchIdRuleTree tree = (MatchIdRuleTree)node;
        for (int i = 0; i < tree.getNumNodes(); i++) {
          ConstantRuleNode constant = (ConstantRuleNode)tree.getNode(i);
          if (i > 0) {
            items.append(",");
          }
          items.append(constant.getValue().getStringValue());
        }

        // Set the string value on the item expression
        ((RepositoryItemSetExpression)pExpression).setValue(items.toString());
      } else if (sRootTagMap.containsKey(parentName)) {
        // This should never occur, make sure it doesn't
        return false;
      }

      // Any other token matches
      return true;
    }

    // Check to see if we got a scalar literal expression
    if ("scalar-literal".equals(name)) {
      // See if this constant value can be parsed into the literal expression
      ConstantValue cv = getConstantValue(node);
      if (cv == null) {
        return false;
      }

      LiteralExpression literal = (LiteralExpression)pExpression;
      Object literalValue = literal.getValue();
      boolean succeeded = false;
      if (literalValue != null) {
        try {
          PropertyEditor editor = PropertyEditorManager.findEditor(literalValue.getClass());
          editor.setAsText(cv.toString());
          literal.setValue(editor.getValue());
          incrementNodeIndex();
          succeeded = true;
        } catch (IllegalArgumentException e) {

        }
      }
      // A failed parse must give back the array element it consumed, so another literal
      // alternative can try it.
      if (!succeeded && mArrayIndexWasIncremented) {
        mArrayIndex--;
      }
      return succeeded;
    }

    // Drop out of the "if"s and return false
    return false;
  }

  /**
   * @return true if the ChoiceExpression could be parsed, false otherwise
   */
  public boolean visit(ChoiceExpression pExpression, Object pParam) {
    String name = pExpression.getConstruct().getName();

    // Log some info if wanted
    if (mLogging.isLoggingDebug()) {
      String op = (pParam == null ? "null" : ((RuleNode)pParam).getRuleOperation());
      mLogging.logDebug("RuleParser: ChoiceExpression - " + name + ", " + op);
    }

    // Check and handle certain specific ChoiceExpressions
    if (name != null) {
      if ("literal-expr".equals(name)) {
        // Reset the array index
        mArrayIndex = -1;
      } else if (name.endsWith("-group-property")) {
        RuleNode node = (RuleNode)pParam;

        // In some cases, the rule tree will have a root Groups tag.
        // Detect this, and skip it, so that the group in question can still be found.
        boolean groupsTagFound = false;
        // A Groups wrapper holding a single child is stepped over so its group comparison can be
        // matched. Remembering it lets the in-any/in-all fallback below still apply.
        if (node != null && "Groups".equals(node.getTag()) &&
            (node instanceof RuleTree) && ((RuleTree)node).getNumNodes() == 1) {
          node = ((RuleTree)node).getNode(0);
          groupsTagFound = true;
        }

        // The node should be an "eq" with two children - a "target" and a
        // "scalar-literal", wrapped in a node
        if (node == null || !"eq".equals(node.getRuleOperation())) {
          return false;
        }
        RuleTree tree = (RuleTree)node;
        if (tree.getNumNodes() != 2) {
          return false;
        }
        RuleNode constant = tree.getNode(1);
        if (!"constant".equals(constant.getRuleOperation())) {
          return false;
        }
        ConstantRuleNode crn = (ConstantRuleNode)constant;
        ConstantValue cv = crn.getValue();
        if (!Boolean.TRUE.equals(cv.getBooleanValue())) {
          return false;
        }

        // Get the child node, and let each element continue with that
        pParam = tree.getNode(0);
        for (int i = 0; i < pExpression.getNumElements(); i++) {
          if (pExpression.getElement(i).accept(this, pParam)) {
            // Matched, so update the index to select this group
            if (i != pExpression.getChoiceIndex()) {
              pExpression.setChoiceIndex(i);
            }
            incrementNodeIndex();
            return true;
          }
        }

        // Check for membership in all groups
        String parentName = pExpression.getParent().getConstruct().getName();
        // If no listed group matched, fall back to the generic first option, but only in an
        // in-any/in-all context, under a Groups wrapper, or for a segment.
        if (groupsTagFound || isSegment || (parentName != null && (parentName.endsWith("-in-any-group") || parentName.endsWith("-in-all-groups")))) {
          // Then we can use the "in-any" expr or "in-all"expr expressions!
          pExpression.setChoiceIndex(0);
          incrementNodeIndex();
          return true;
        }

        return false;
      } else if ("content-property".equals(name)) {
        if (pParam == null || !(pParam instanceof TargetRuleNode)) {
          return false;
        }
        String propertyName = ((TargetRuleNode)pParam).getPropertyName();
        // Dotted property names split into a path, for example "a.b" becomes ["a","b"], so
        // bean-indexed properties resolve per segment.
        String [] propertyPath = propertyName.split("\\.");

        // Let the property choice expression decide if the property, possibly bean-indexed,
        // works for its repo def
        return ((PropertyChoiceExpression)pExpression).setPropertyPath(propertyPath);
      } else if ("user-property".equals(name)) {
        if (pParam == null || !(pParam instanceof PropertyRuleNode)) {
          return false;
        }
        PropertyRuleNode node = (PropertyRuleNode)pParam;
        // Check for bad objects
        if (!"Profile".equals(node.getObjectName())) {
          return false;
        }
        String [] propertyPath = node.getPropertyName().split("\\.");

        // Ask the expression to parse the property
        return ((PropertyChoiceExpression)pExpression).setPropertyPath(propertyPath);
      } else if ("environment-property".equals(name)) {
        if (pParam == null || !(pParam instanceof PropertyRuleNode)) {
          return false;
        }
        String propertyName = ((PropertyRuleNode)pParam).getPath();
        String [] propertyPath = propertyName.split("\\.");
        return ((PropertyChoiceExpression)pExpression).setPropertyPath(propertyPath);
      } else if ("role-repository-ids".equals(name)) {
        // Confirm we have the expected tree structure
        RuleTree tree = castToTree((RuleNode)pParam, "includesitem", 2);
        if (tree == null) {
          return false;
        } else if (!confirmTarget(tree.getNode(0), "roles")) {
          return false;
        }

        // If the second node is a lone and node, wrap it in an or node in the tree
        RuleTree orTree = null;
        // A single AND role term is wrapped in an OR inside the live tree, so one-role and
        // many-role rules share the loop below.
        if (castToTree(tree.getNode(1), "and", 2) != null) {
          RuleNode subTree = tree.getNode(1);
          orTree = new OrRuleTree();
          tree.replaceNode(subTree, orTree);
          orTree.addNode(subTree);
        } else {
          if (!("or".equals(tree.getNode(1).getRuleOperation()))) {
            return false;
          }
          orTree = (RuleTree)tree.getNode(1);
        }
        int roleCount = orTree.getNumNodes();

        // There must be at least one node in the or subtree
        if (roleCount < 1) {
          return false;
        }

        // Loop over the or subnodes. Each and node should have a name & type
        RuleTree andTree;
        RuleTree nameComparison;
        RuleTree typeComparison;
        StringBuffer roles = new StringBuffer();
        RepositoryItemSetExpression roleSet = (RepositoryItemSetExpression)pExpression.getElement(0);
        // The name-to-id map is built once per parser with one unconstrained query, and reused for
        // later role choices.
        if (mRoleMap == null) {
          createRoleMap(roleSet);
        }
        for (int i = 0; i < roleCount; i++) {
          // Confirm the basic structure
          andTree = castToTree(orTree.getNode(i), "and", 2);
          if (andTree == null) {
            return false;
          }

          // Confirm that we have the name/role-id mapping
          nameComparison = castToTree(andTree.getNode(0), "eq", 2);
          if (nameComparison == null) {
            return false;
          } else if (!confirmTarget(nameComparison.getNode(0), "name")) {
            return false;
          }
          ConstantValue nameConstant = getConstantValue(nameComparison.getNode(1));
          if (nameConstant == null) {
            return false;
          }
          // A role name missing from the repository fails the match rather than producing an empty
          // id.
          String roleId = (String)mRoleMap.get(nameConstant.getStringValue());
          if (roleId == null) {
            return false;
          }
          if (i > 0) {
            roles.append(',');
          }
          roles.append(roleId);

          // Confirm that we have the type match
          typeComparison = castToTree(andTree.getNode(1), "eq", 2);
          if (typeComparison == null) {
            return false;
          } else if (!confirmTarget(typeComparison.getNode(0), "type")) {
            return false;
          }
          ConstantValue typeConstant = getConstantValue(typeComparison.getNode(1));

          // The role type will either match exactly, or be the generic "role" type
          String roleType = getRoleType(roleSet, roleId);
          // The rule's type must equal the item's type or be the generic "role"; getRoleType falls
          // back to "role" when the lookup fails.
          if ((typeConstant == null) ||
              (!roleType.equals(typeConstant.getStringValue()) &&
               !"role".equals(typeConstant.getStringValue()))) {
            return false;
          }
        }

        // If we made it here, we have a valid match, so set the value
        roleSet.setValue(roles.toString());
        incrementNodeIndex();
        return true;
      } else if ("content-item-ids".equals(name) || "content-folder-ids".equals(name)) {
        // Pick the operator to match
        String targetOp = "matchid";
        if ("content-folder-ids".equals(name)) {
          targetOp = "infolders";
        }
        if (!targetOp.equals(((RuleNode)pParam).getRuleOperation())) {
          return false;
        }

        // If there are no children, we can't parse this
        RuleTree tree = (RuleTree)pParam;
        int idCount = tree.getNumNodes();
        if (idCount < 1) {
          return false;
        }

        // Go through the ids, and add them, via their string values,
        // to the set expression
        ConstantValue idConstant;
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < idCount; i++) {
          idConstant = getConstantValue(tree.getNode(i));
          if (idConstant == null) {
            return false;
          }
          if (i > 0) {
            ids.append(',');
          }
          ids.append(idConstant.getStringValue());
        }
        RepositoryItemSetExpression idSet = (RepositoryItemSetExpression)pExpression.getElement(0);
        idSet.setValue(ids.toString());
        incrementNodeIndex();
        return true;
      } else if (name.endsWith("-term-and-continuation")) {
        if (pParam == null) {
          return false;
        }
      } else if (name.endsWith("-properties-expr-continuation")) {
        // Choice 0 is the no-more-properties branch; choice 1 is used only when element 1 matches
        // this node.
        if (pParam == null || pParam == mRootNode ||
            !(pExpression.getElement(1).accept(this, pParam))) {
          if (pExpression.getChoiceIndex() != 0) {
            pExpression.setChoiceIndex(0);
          }
          // When stopping at the root under a NOT, the NOT becomes the root, so the negated
          // continuation checks see it.
          if (pParam == mRootNode) {
            RuleTree parent = ((RuleNode)pParam).getParent();
            if (parent != null && parent instanceof NotRuleTree) {
              mRootNode = parent;
            }
          }
          return true;
        }
        if (pExpression.getChoiceIndex() != 1) {
          pExpression.setChoiceIndex(1);
        }
        return true;
      } else if ("accept-or-reject".equals(name)) {
        return true;
      } else if ("week-selection".equals(name)) {
        // Get the occurrences, and access the corresponding radio button
        DaysOfWeekTargetingSchedule s = (DaysOfWeekTargetingSchedule)mDateSchedule;
        int occurrence = s.getOccurrence();
        // The occurrence value indexes OCCURRENCE_NAMES directly, and the choice id is that name
        // plus "-week".
        String occurrenceId = DaysOfWeekTargetingSchedule.OCCURRENCE_NAMES[occurrence] + "-week";
        pExpression.setChoice(occurrenceId);
        return true;
      } else if ("time-range-option".equals(name)) {
        // optional between times
        ChoiceExpression choice = pExpression;
        // With no between-times schedule, the rule is taken as all day.
        if (mTimeSchedule == null || !(mTimeSchedule instanceof BetweenTimesTargetingSchedule))
        {
          choice.setChoice("all-day");
          incrementNodeIndex();
          return true;
        } else {
          BetweenTimesTargetingSchedule btts = (BetweenTimesTargetingSchedule)mTimeSchedule;
          Expression rangeExpr = choice.getElement("between-times");

          // Initialize the start time
          TargetingScheduleTime startTime = btts.getStartTime();
          // Only the hour and minute are set; the date and seconds come from the current time. The
          // expression presumably reads only the time of day.
          GregorianCalendar start = new GregorianCalendar();
          start.set(Calendar.HOUR_OF_DAY, startTime.getHour());
          start.set(Calendar.MINUTE, startTime.getMinute());
          TimeOfDayExpression startExpr = (TimeOfDayExpression)rangeExpr.getElement(1);
          startExpr.fromDate(start.getTime());

          // Initialize the end time
          TargetingScheduleTime endTime = btts.getEndTime();
          GregorianCalendar end = new GregorianCalendar();
          end.set(Calendar.HOUR_OF_DAY, endTime.getHour());
          end.set(Calendar.MINUTE, endTime.getMinute());
          TimeOfDayExpression endExpr = (TimeOfDayExpression)rangeExpr.getElement(3);
          endExpr.fromDate(end.getTime());

          // Use the between-times option
          choice.setChoice("between-times");
          incrementNodeIndex();
          return true;
        }
      } else if (sRootTagMap.containsKey(name)) {
        ChoiceExpression choice = pExpression;

        // No node: select the first option
        if(pParam == null){
             choice.setChoiceIndex(0);
             return true;
        }

        // Try to get the node with the right tag name. If we
        // don't find it, then it is probably stripped out b/c it has no contents
        RuleTree tree = (RuleTree)pParam;
        String tag = (String)sRootTagMap.get(name);
        // For segments, 'people-root' is looked up under the Content tag
        if (isSegment && "people-root".equals(name))
            tag = "Content";
        boolean tagFound = false;
        if (tag.equals(tree.getTag())) {
          tagFound = true;
        } else if (tree.getNumNodes() > 0) {
          for (int i=0; i<tree.getNumNodes(); i++) {
            if (tag.equals(tree.getNode(i).getTag())) {
              pParam = tree.getNode(i);
              tagFound = true;
              break;
            }
          }
        }
        // if this is not segment and could not find the tag,
        // select the first option
        if (!tagFound && isSegment == false) {
            choice.setChoiceIndex(0);
            return true;
        }

        // Check for an "any" or "and" child that we can strip out
        String ruleOp = ((RuleNode)pParam).getRuleOperation();
        if ("any".equals(ruleOp) || "and".equals(ruleOp)) {
          tree = (RuleTree)pParam;
          // A single child under any/and is matched directly; an empty any/and selects option 0,
          // the "All people" choice.
          if (tree.getNumNodes() == 1) {
            // Strip out the "any" node
            pParam = tree.getNode(0);
          } else if (tree.getNumNodes() == 0) {
            // Match the "All people" option with an empty tree
            choice.setChoiceIndex(0);
            return true;
          }
        }

        // After parsing, on a "Root" node, we found a choice -
        // make this "Root" node the new root node
        mRootNode = (RuleNode)pParam;
      }
    }

    // Check each child element to see if the terminal expression can be resolved
    for (int i = 0; i < pExpression.getNumElements(); i++) {
      if (pExpression.getElement(i).accept(this, pParam)) {
        if (i != pExpression.getChoiceIndex()) {
          pExpression.setChoiceIndex(i);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * @return true if the SequenceExpression could be parsed, false otherwise
   */
  public boolean visit(SequenceExpression pExpression, Object pParam) {
    // Bounds recursion depth, since the grammar allows arbitrarily deep nesting. Past 500 nested
    // walking sequences the parse fails instead of overflowing the stack.
    if (mSequenceIndices.size() > 500) {
      return false;
    }

    // Get the expression's name and the node we're starting
    // with, along with the node's rule operation
    String name = pExpression.getConstruct().getName();
    RuleNode node = (RuleNode)pParam;
    String ruleOp = (node != null? node.getRuleOperation():null);

    int startNodeIndex = 0;
    boolean iterateOverChildNodes = true;

    // Log some info about the node, if wanted
    if (mLogging.isLoggingDebug()) {
      mLogging.logDebug("RuleParser: SequenceExpression - " + name + ", " + ruleOp);
    }

    if (name != null) {
      if ("absolute-date-expr".equals(name) ||
          "plain-date-expr".equals(name)) {
        // We match if the node can be parsed to a date
        ConstantValue cv = getConstantValue(node);
        if (cv == null || !cv.isDateValue()) {
          // Same rollback as for literals, so a non-date array element stays available to other
          // alternatives.
          if (mArrayIndexWasIncremented) {
            mArrayIndex--;
          }
          return false;
        }
        ((DateExpression)pExpression).setDate(cv.getDateValue());
        incrementNodeIndex();
        return true;
      } else if ("relative-date-expr".equals(name)) {
        // We match if the node can be parsed to a relative date
        // which is a node with only one level down
        if (!"instant".equals(ruleOp) && !"now".equals(ruleOp)) {
          return false;
        } else {
          InstantRuleTree instantRuleTree = (InstantRuleTree) node;
          int scalar = instantRuleTree.getScalar();
          // 1 is a future offset, -1 a past one
          int tense = (scalar == 1? 1: -1);

          InstantOffset offset = instantRuleTree.getOffset();
          if (offset == null) {
            return false;
          } else {
            Period period = offset.getPeriod();
            int magnitude = 0;
            String units = null;
            // Only the smallest nonzero unit is used. A period of 1 hour 30 minutes gives 30
            // minutes, and a zero period fails here but matches today-expr.
            if (period.getSeconds() != 0) {
              magnitude = period.getSeconds();
              units = "second";
            } else if (period.getMinutes() != 0) {
              magnitude = period.getMinutes();
              units = "minute";
            } else if (period.getHours() != 0) {
              magnitude = period.getHours();
              units = "hour";
            } else if (period.getDays() != 0) {
              magnitude = period.getDays();
              units = "day";
            } else if (period.getWeeks() != 0) {
              magnitude = period.getWeeks();
              units = "week";
            } else if (period.getMonths() != 0) {
              magnitude = period.getMonths();
              units = "month";
            } else if (period.getYears() != 0) {
              magnitude = period.getYears();
              units = "year";
            }

            if (units == null) {
              return false;
            }

            RelativeDate relativeDate = new RelativeDate(tense, magnitude, units);
            ((RelativeDateExpression)pExpression).setDate(relativeDate);
            incrementNodeIndex();

            return true;
          }
        }
      } else if ("today-expr".equals(name)) {
        if ("now".equals(ruleOp)) {
          incrementNodeIndex();
          return true;
        }

        if (!"instant".equals(ruleOp)) {
          return false;
        }

        InstantRuleTree instantRuleTree = (InstantRuleTree) node;
        InstantOffset offset = instantRuleTree.getOffset();
        if (offset == null) {
          return false;
        } else {
          Period period = offset.getPeriod();
          // A zero offset from now is the same as today.
          if (period.getSeconds() == 0 &&
          period.getMinutes() == 0 &&
          period.getHours() == 0 &&
          period.getDays() == 0 &&
          period.getWeeks() == 0 &&
          period.getMonths() == 0 &&
          period.getYears() == 0) {
            incrementNodeIndex();
            return true;
          }
          return false;
        }
      } else if (name.endsWith("-property-comparison")) {
        // All such expressions have a target property as their first element,
        // and the remaining as the operation
        if (!(node instanceof RuleTree) || (((RuleTree)node).getNumNodes() == 0)) {
          return false;
        }
        RuleTree tree = (RuleTree)node;
        if (!pExpression.getElement(0).accept(this, tree.getNode(0))) {
          return false;
        }
        return pExpression.getElement(1).accept(this, tree);
      } else if ("query-expr".equals(name) ||
          "content-expr".equals(name) ||
          "user-expr".equals(name) ||
          "time-expr".equals(name) ||
          "environment-expr".equals(name)) {
        // Only a top-level, non-negated expression over an "and" or "any" node
        // walks the node's children; everything else keeps the same node

        if (mSequenceIndices.isEmpty() && ("and".equals(ruleOp) || "any".equals(ruleOp)) &&
            !"Groups".equals(node.getTag())) {
          String parentName = pExpression.getParent().getConstruct().getName();
          if (parentName.indexOf("negated") != -1) {
            iterateOverChildNodes = false;
          }
        } else {
          iterateOverChildNodes = false;
        }
      } else if (name.endsWith("-parentheses-and-continuation")) {
        // Node must represent and "and" or "any" sequence
        if (!"and".equals(ruleOp) && !"any".equals(ruleOp)) {
          return false;
        }

        iterateOverChildNodes = false;
      } else if (name.endsWith("-parenthesized-expr") && name.indexOf("negated") == -1) {
        // Since we can have an absolutely indefinitely deep expression,
        // make sure we match parentheses to their subject matter
        Expression parent = pExpression.getParent();
        String parentName = parent.getConstruct().getName();
        // Parentheses under a negation or a boolean continuation reuse the node as-is, so nesting
        // depth in the text matches depth in the tree.
        if (parentName != null && (parentName.indexOf("negated") != -1 || parentName.endsWith("-boolean-continuation"))) {
          iterateOverChildNodes = false;
        }
      } else if (name.endsWith("-term-and-continuation")) {
        // Node must be neither "and"s, "any"s, nor "not"s
        if ("and".equals(ruleOp) || "any".equals(ruleOp) || "not".equals(ruleOp)) {
          return false;
        }

        iterateOverChildNodes = false;
      } else if (name.endsWith("-matching-restriction")) {
        // Should be non-null, and not a Groups node
        if (node == null || "Groups".equals(node.getTag())) {
          return false;
        }

        // If there's a not expression as a parent, don't parse
        RuleTree parent = node.getParent();
        // Matching restrictions never apply beneath a NOT; the negated branch handles those.
        if (parent != null && parent instanceof NotRuleTree) {
          return false;
        }

        iterateOverChildNodes = false;
      } else if ("literal-list".equals(name)) {
        // Node should hold the constant array
        if (!"constant".equals(ruleOp)) {
          return false;
        }
        ConstantRuleNode crn = (ConstantRuleNode)node;
        ConstantValue cv = crn.getValue();
        if (!cv.isArrayValue()) {
          return false;
        }
        Object array = cv.getArrayValue();
        mArrayLength = java.lang.reflect.Array.getLength(array);
        // An empty array, or one whose printed form is a single replacement character, still has
        // to walk one literal slot. A one-element blank array keeps the list grammar satisfiable.
        if ((mArrayLength == 0) || ("[\ufffd]".equals(cv.getValue()))) {
          // Add dummy node
          node = new ConstantRuleNode(new String[] {""});
          mArrayLength = 1;
        }
        // Start the array walk. list-expr-continuation then matches only once mArrayIndex reaches
        // mArrayLength.
        mArrayIndex = 0;
      } else if (name.indexOf("negated") != -1) {
        // Node should be a not (eventually)
        if (!(node instanceof NotRuleTree)) {
          return false;
        }
        node = ((NotRuleTree)node).getNode(0);
        // Stripping the NOT from the root moves the root down as well, so expr-continuation end
        // checks still compare against the right node.
        if (pParam == mRootNode) {
          mRootNode = node;
        }

        iterateOverChildNodes = false;
      } else if (name.endsWith("-in-any-group")) {
        // Node should be an "any" whose tag is "Groups", and
        // has already been stripped of the parent "any"
        if (!"any".equals(ruleOp) || !"Groups".equals(node.getTag())) {
          return false;
        }
        // Continue regularly
        iterateOverChildNodes = false;
      } else if (name.endsWith("-in-group")) {
        if (!"Groups".equals(node.getTag())) {
          return false;
        }
        // Continue regularly
        iterateOverChildNodes = false;
      } else if (name.endsWith("-in-all-groups")) {
        // Node should be an "and" whose tag is "Groups", and
        // has already been stripped of the parent "and"
        if (!"and".equals(ruleOp) || !"Groups".equals(node.getTag())) {
          return false;
        }
        iterateOverChildNodes = false;
      } else if ("time-filter".equals(name)) {
        // Should be an inschedule node with a constant child
        // whose value is a TargetingSchedule
        if (!"inschedule".equals(ruleOp)) {
          return false;
        }
        RuleTree tree = (RuleTree)node;
        if (tree.getNumNodes() != 2) {
          return false;
        }
        if (!(tree.getNode(1) instanceof ConstantRuleNode)) {
          return false;
        }
        // Cleared first, so schedule fields filled by an earlier time-filter never leak into this
        // one. The date/time children below read these fields.
        mDateSchedule = null;
        mTimeSchedule = null;
        ConstantValue constant = ((ConstantRuleNode)tree.getNode(1)).getValue();

        // If this value can't be parsed as a TargetingSchedule, do nothing
        TargetingSchedule schedule = constant.getTargetingScheduleValue();
        if (schedule == null) {
          return false;
        }

        // Handle whether it's a date&time, or just date
        if (schedule instanceof DateAndTimeTargetingSchedule) {
          mDateSchedule =
            ((DateAndTimeTargetingSchedule)schedule).getDateSchedule();
          mTimeSchedule =
            ((DateAndTimeTargetingSchedule)schedule).getTimeSchedule();
        } else if (schedule instanceof DateTargetingSchedule) {
          mDateSchedule = (DateTargetingSchedule)schedule;
        } else {
          return false;
        }

        // continue with its children
        iterateOverChildNodes = false;
      } else if ("on-date".equals(name)) {
        // check if we have saved schedule
        if (mDateSchedule == null ||
            !(mDateSchedule instanceof BetweenDatesTargetingSchedule)) {
          return false;
        } else {
          // verify that the schedule is of the type we expect, and fill in the expected values
          BetweenDatesTargetingSchedule s = (BetweenDatesTargetingSchedule)mDateSchedule;
          // on-date needs one calendar day with no times on either end. Anything else is left for
          // between-dates.
          if (s.getStartTime() == null || s.getEndTime() == null ||
              s.getStartTime().getDate() == null || s.getEndTime().getDate() == null ||
              !s.getStartTime().getDate().equals(s.getEndTime().getDate()) ||
              s.getStartTime().getTime() != null || s.getEndTime().getTime() != null) {
            return false;
          }
          DateTermExpression expr = (DateTermExpression) pExpression.getElement("date-term");
          expr.setDate(s.getStartTime().getDate().getTime());
          return true;
        }
      } else if ("between-dates".equals(name)) {
        // check if we have saved schedule
        if (mDateSchedule == null ||
            !(mDateSchedule instanceof BetweenDatesTargetingSchedule)) {
          return false;
        } else {
          // verify that the schedule is of the type we expect, and fill in the expected values
          BetweenDatesTargetingSchedule s = (BetweenDatesTargetingSchedule)mDateSchedule;
          if (s.getStartTime() == null || s.getEndTime() == null) {
            return false;
          } else {
            TargetingScheduleTime startTime = s.getStartTime().getTime();
            Date startDate = s.getStartTime().getDate().getTime(startTime);
            DateExpression startExpr = (DateExpression) pExpression.getElement(1);
            startExpr.setDate(startDate);

            TargetingScheduleTime endTime = s.getEndTime().getTime();
            Date endDate = s.getEndTime().getDate().getTime(endTime);
            DateExpression endExpr = (DateExpression) pExpression.getElement(3);
            endExpr.setDate(endDate);
            return true;
          }
        }
      } else if ("after-date".equals(name)) {
        // check if we have saved schedule
        if (mDateSchedule == null ||
            !(mDateSchedule instanceof BetweenDatesTargetingSchedule)) {
          return false;
        } else {
          // verify that the schedule is of the type we expect, and fill in the expected values
          BetweenDatesTargetingSchedule s = (BetweenDatesTargetingSchedule)mDateSchedule;
          // after-date means an open end. A schedule with both ends belongs to between-dates.
          if (s.getEndTime() != null) {
            return false;
          } else {
            TargetingScheduleTime time = s.getStartTime().getTime();
            Date date = s.getStartTime().getDate().getTime(time);
            DateExpression expr = (DateExpression) pExpression.getElement("no-prefix-absolute-date-expr");
            expr.setDate(date);
            return true;
          }
        }
      } else if ("before-date".equals(name)) {
        // check if we have saved schedule
        if (mDateSchedule == null ||
            !(mDateSchedule instanceof BetweenDatesTargetingSchedule)) {
          return false;
        } else {
          // verify that the schedule is of the type we expect, and fill in the expected values
          BetweenDatesTargetingSchedule s = (BetweenDatesTargetingSchedule)mDateSchedule;
          // before-date means an open start.
          if (s.getStartTime() != null) {
            return false;
          } else {
            TargetingScheduleTime time = s.getEndTime().getTime();
            Date date = s.getEndTime().getDate().getTime(time);
            DateExpression expr = (DateExpression) pExpression.getElement("no-prefix-absolute-date-expr");
            expr.setDate(date);
            return true;
          }
        }
      } else if ("weekdays".equals(name)) {
        // check if we have saved schedule
        if (mDateSchedule == null ||
            !(mDateSchedule instanceof DaysOfWeekTargetingSchedule)) {
          return false;
        } else {
          // save the days of week on a list
          DaysOfWeekTargetingSchedule s = (DaysOfWeekTargetingSchedule)mDateSchedule;
          boolean[] days = s.getDaysOfWeek();
          mDayList = new LinkedList();
          // Index 0 is skipped. Slots 1 to 7 map Sunday through Saturday, the same numbering as
          // the Calendar DAY_OF_WEEK constants.
          if (days[1]) mDayList.add("sunday");
          if (days[2]) mDayList.add("monday");
          if (days[3]) mDayList.add("tuesday");
          if (days[4]) mDayList.add("wednesday");
          if (days[5]) mDayList.add("thursday");
          if (days[6]) mDayList.add("friday");
          if (days[7]) mDayList.add("saturday");

          // continue with children
          iterateOverChildNodes = false;
        }
      } else if ("monthdays".equals(name)) {
        // check if we have saved schedule
        if (mDateSchedule == null ||
            !(mDateSchedule instanceof DaysOfMonthTargetingSchedule)) {
          return false;
        } else {
          // save the days of month on a list
          DaysOfMonthTargetingSchedule s = (DaysOfMonthTargetingSchedule)mDateSchedule;
          boolean[] days = s.getDaysOfMonth();
          mDayList = new LinkedList();
          // Starts at 1, so slot 0 of the array is never read and day numbers match their index.
          for (int i=1; i<days.length; i++) {
            if (days[i]) {
              mDayList.add(Integer.toString(i));
            }
          }

          // continue with children
          iterateOverChildNodes = false;
        }
      } else if ("query-binary-comparison".equals(name) ||
                 "query-ternary-comparison".equals(name) ||
                 name.endsWith("-subquery-comparison")) {
        // The first element should match the full node
        startNodeIndex = 1;
      } else if (name.endsWith("-properties-expr")) {
        // Iterate, but sequential subexpressions will match no nodes.
        iterateOverChildNodes = false;
        String parentName = pExpression.getParent().getConstruct().getName();
        // Property lists inside a subquery over and/any map one element to one child.
        if (parentName.endsWith("-subquery-comparison") && ("and".equals(ruleOp) || "any".equals((ruleOp)))) {
          // there should be one-to-one matching
          iterateOverChildNodes = true;
        }
      } else if ("content-group-filter".equals(name) ||
                 "content-property-filter".equals(name) ||
                 "role-filter".equals(name) ||
                 "content-items-filter".equals(name) ||
                 "content-folders-filter".equals(name) ||
                 "query-term".equals(name) ||
                 "items-in-folders".equals(name) ||
                 "these-items".equals(name) ||
                 "literal-value".equals(name) ||
                 "weekday-list".equals(name) ||
                 "monthday-list".equals(name) ||
                 name.endsWith("-boolean-continuation") ||
                 name.endsWith("-rule-expr") ||
                 name.endsWith("-list-expr") ||
                 name.endsWith("-list-next-item") ||
                 name.endsWith("-matching") ||
                 name.endsWith("-non-matching-term")) {
        // Should iterate over each, while offsetting - these are "and" and "or" nodes
        iterateOverChildNodes = false;
      }
    }

      if (!iterateOverChildNodes) {
      for (int i = 0; i < pExpression.getNumElements(); i++) {
        int oldNodeIndex = getNodeIndex();
        if (!pExpression.getElement(i).accept(this, node)) {
          return false;
        } else {
          int newNodeIndex = getNodeIndex();
          // Only advance when the child consumed rule nodes, which shows as a higher sequence
          // index; a child that consumed nothing leaves the node unchanged so the next element
          // retries it.
          if (oldNodeIndex != -1 && newNodeIndex > oldNodeIndex) {
            node = nextSibling(node, newNodeIndex);
          }
        }
      }
      return true;
    }

      if (pParam instanceof RuleTree) {
      // Each nested walking sequence pushes its own index, so incrementNodeIndex only ever
      // advances the innermost one. Non-tree params push -1, which turns index lookups and
      // increments into no-ops.
      mSequenceIndices.addLast(new Integer(startNodeIndex));
      } else {
      mSequenceIndices.addLast(new Integer(-1));
      }
      for (int i = 0; i < pExpression.getNumElements(); i++) {
        int nodeIndex = getNodeIndex();
        if (nodeIndex != -1) {
        // Running past the last child hands null to the remaining elements, so continuation tokens
        // that expect null can match the end of the list.
        if (nodeIndex < ((RuleTree)pParam).getNumNodes()) {
          node = ((RuleTree)pParam).getNode(nodeIndex);
        } else {
          node = null;
          }
      }
        if (!pExpression.getElement(i).accept(this, node)) {
        // Pop before returning on failure as well as on success, or a later sibling would read a
        // stale index from this abandoned attempt.
        mSequenceIndices.removeLast();
        return false;
      }
    }

      mSequenceIndices.removeLast();
      // When the whole sequence matches, it counts as one consumed node in the enclosing
      // sequence's index.
      incrementNodeIndex();
      return true;
  }

  private ConstantValue getConstantValue(RuleNode node) {
    // Cleared on every call, so a caller's rollback of mArrayIndex reflects only this lookup.
    // Callers decrement only when this call advanced the index and the match then failed.
    mArrayIndexWasIncremented = false;
    if (node == null) {
      return null;
    }
    String ruleOp = node.getRuleOperation();
    ConstantValue cv;
    if (!"constant".equals(ruleOp)) {
      return null;
    }
    ConstantRuleNode crn = (ConstantRuleNode)node;
    cv = crn.getValue();
    // Array constants hand out one element per call, starting at mArrayIndex. For a three-element
    // array, successive calls return elements 0, 1, 2 and then null.
    if (cv.isArrayValue()) {
      // Make sure an index has been initialized
      if (mArrayIndex == -1) {
        return null;
      }

      // Get the appropriate constant node from the array
      Object array = cv.getArrayValue();
      if (mArrayIndex > java.lang.reflect.Array.getLength(array) - 1) {
        return null;
      }
      Object content = java.lang.reflect.Array.get(array, mArrayIndex);
      if (content instanceof ConstantValue) {
        cv = (ConstantValue)content;
      } else {
        cv = ConstantValue.getConstantValue(content);
      }
      // Advance here rather than in callers, so every consumer of array elements moves through the
      // array in lockstep.
      mArrayIndex++;
      mArrayIndexWasIncremented = true;
    }
    return cv;
  }

  private int getNodeIndex() {
    if (mSequenceIndices.size() == 0) {
      return -1;
    }
    return ((Integer)mSequenceIndices.getLast()).intValue();
  }

  private void incrementNodeIndex() {
    int index = getNodeIndex();
    if (index == -1) {
      return;
    }
    mSequenceIndices.removeLast();
    mSequenceIndices.addLast(new Integer(index+1));
  }

  private RuleNode nextSibling(RuleNode node, int siblingIndex) {
    if (node == null) {
      return null;
    }
    RuleTree parent = node.getParent();
    // A NOT sits between a node and its real siblings, so look through it to the NOT's parent. A
    // top-level NOT with no parent is left as it is.
    if (parent instanceof NotRuleTree && parent.getParent() != null) {
      parent = parent.getParent();
    }
    // Past the last sibling, null is returned, which continuation tokens take as the end.
    if (siblingIndex >= parent.getNumNodes()) {
      return null;
    }
    return parent.getNode(siblingIndex);
  }

  /**
   * Returns the node as a tree only if both the operation and the exact child count match;
   * otherwise null.
   */
  private RuleTree castToTree(RuleNode pNode, String pOperation, int pChildren) {
    if (pNode != null && (pNode instanceof RuleTree)) {
      if (!pOperation.equals(pNode.getRuleOperation())) {
        return null;
      }
      RuleTree tree = (RuleTree)pNode;
      if (tree.getNumNodes() != pChildren) {
        return null;
      }
      return tree;
    }
    return null;
  }

  private boolean confirmTarget(RuleNode pNode, String pPath) {
    if (pNode != null && "target".equals(pNode.getRuleOperation())) {
      String path = ((TargetRuleNode)pNode).getPropertyName();
      return (pPath.equals(path));
    }
    return false;
  }

  private void createRoleMap(RepositoryItemSetExpression pExpression) {
    mRoleMap = new HashMap();
    String roleRepositoryPath = pExpression.getItemSetRepository();
    String roleItemType = pExpression.getItemSetItemType();
    JspTargetingExpressionContext ctx =
      (JspTargetingExpressionContext)pExpression.getContext();
    Repository repository =
      ctx.getRepositoryManager().getRepositoryByPath(roleRepositoryPath);
    try {
      RepositoryView view = repository.getView(roleItemType);
      QueryBuilder builder = view.getQueryBuilder();
      Query allRolesQuery = builder.createUnconstrainedQuery();
      RepositoryItem[] roleItems = view.executeQuery(allRolesQuery);
      for (int i = 0; i < roleItems.length; i++) {
        RepositoryItem role = roleItems[i];
        String roleId = role.getRepositoryId();
        String roleName = (String)role.getPropertyValue("name");
        // Roles with the same name keep the last id seen.
        mRoleMap.put(roleName, roleId);
      }
    } catch (RepositoryException e) {
      ctx.logError(e);
    }
  }

  private String getRoleType(RepositoryItemSetExpression pExpression,
                             String pRoleId)
  {
    String roleType = "role";
    String roleRepositoryPath = pExpression.getItemSetRepository();
    JspTargetingExpressionContext ctx =
      (JspTargetingExpressionContext)pExpression.getContext();
    Repository repository =
      ctx.getRepositoryManager().getRepositoryByPath(roleRepositoryPath);
    String roleItemType = pExpression.getItemSetItemType();
    try {
      RepositoryItem item = repository.getItem(pRoleId, roleItemType);
      // Any lookup failure leaves the generic "role" type.
      roleType = DynamicBeans.getSubPropertyValueAsString(item, "type");
    } catch (Exception e) {}
    return roleType;
  }
}
