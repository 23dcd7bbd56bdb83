package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeans;
import atg.core.util.StringUtils;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.IncludesAllRuleTree;
import atg.targeting.rules.IncludesAnyRuleTree;
import atg.targeting.rules.IncludesItemRuleTree;
import atg.targeting.rules.IncludesRuleTree;
import atg.targeting.rules.InstantOffset;
import atg.targeting.rules.InstantRuleTree;
import atg.targeting.rules.IsBetweenRuleTree;
import atg.targeting.rules.IsNullRuleTree;
import atg.targeting.rules.IsOneOfRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.NotRuleTree;
import atg.targeting.rules.OrRuleTree;
import atg.targeting.rules.PatternMatchRuleTree;
import atg.targeting.rules.PropertyRuleNode;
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
import atg.targeting.schedule.TargetingScheduleDate;
import atg.targeting.schedule.TargetingScheduleDateAndTime;
import atg.targeting.schedule.TargetingScheduleTime;
import atg.targeting.schedule.TimeTargetingSchedule;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.PropertyKeyExpression;
import atg.ui.expreditor.PropertyTokenExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TokenExpression;
import atg.ui.expreditor.dynamo.DateExpression;
import atg.ui.expreditor.dynamo.DateTermExpression;
import atg.ui.expreditor.dynamo.OperatorExpression;
import atg.ui.expreditor.dynamo.RelativeDateExpression;
import atg.ui.expreditor.dynamo.TimeOfDayExpression;
import atg.web.expreditor.targeting.MappedRepositoryItemSetExpression;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This is a visitor that takes an expression (much like the expression used in the
 * segment builder) written to represent important information of various rule trees
 * and converts these expressions into actual rule trees.
 */
public class RuleBuilder
  extends DefaultExpressionVisitor
  implements ExpressionConstants, TargetingExpressionConstants
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/RuleBuilder.java#3 $$Change: 1174377 $";

  // Unicode "undefined" character used to signify an undefined value in DPS.
  public static String UNICODE_UNDEFINED_CHAR_STR = "\uFFFD";

  public static ConstantRuleNode UNICODE_UNDEFINED_CHAR_CONSTANT_NODE = new ConstantRuleNode("["+UNICODE_UNDEFINED_CHAR_STR+"]");

  private boolean isSegment = false;

  // Tag marking a tree whose first child is to be negated
  private static String TAG_NEGATION = "negate-first-child";

  // Maps the root construct names to the tags of their rule trees
  private static HashMap sRootTagMap = new HashMap();

  static {
    sRootTagMap.put("content-root", "Content");
    sRootTagMap.put("people-root", "People");
    sRootTagMap.put("time-root", "Calendar");
    sRootTagMap.put("environment-root", "Environment");
  }

  //-------------------------------------
  /**
   * This is a convenience static method that takes a RuleBuilder and expression
   * and builds a rule tree that represents the expression.
   * @param pBuilder the rule builder instance
   * @param pExpression the expression
   * @return the rule tree that represents the expression
   */
  public static RuleTree buildRuleTree (RuleBuilder pBuilder, 
    Expression pExpression){
    // The builder works on a clause whose root is an empty and-tree; getTree() promotes the single
    // child subtree, so the result is the top branch built from the expression rather than the
    // container itself.
    ContainerRuleTree clause = new ContainerRuleTree ();
    clause.addNode(new AndRuleTree());
    // The segment flag is set on the builder passed in and never cleared, so a builder reused
    // after a segment expression still rewrites "people-root" to the "Content" tag.
    if("segment-rule-expr".equals(pExpression.getConstruct().getName())) {
      pBuilder.isSegment = true;
    }
    pExpression.accept (pBuilder, clause.getTree());
    return clause.getTree();
  }

  //-------------------------------------
  /**
   * This is the method that handles the Expression as being of the TerminalExpression
   * variety.
   * @param pExpression the TerminalExpression to handle
   * @param pParam some parameter passed by the caller. In our case, this is the
   * RuleTree being constructed.
   * @return whether or not the caller should continue visiting children of the
   * expression
   */
  public boolean visit(TerminalExpression pExpression, Object pParam){
    Object value = pExpression.getValue();
    RuleTree tree = (RuleTree) pParam;

    if (pExpression instanceof PropertyTokenExpression){
      // A property token extends the node added last to the current tree, so a property choice
      // must already have added its target or property node before its tokens are visited.
      RuleNode node = tree.getNode(tree.getNumNodes() - 1);
      if (node instanceof TargetRuleNode){
        TargetRuleNode targetNode = (TargetRuleNode) node;
        String propertyName = targetNode.getPropertyName();
        if (propertyName == null){
          targetNode.setPropertyName((String) value);
        }
        else{
          // Each further token is appended with a dot, so tokens "address" then "city" give the
          // property name "address.city".
          targetNode.setPropertyName(propertyName + '.' + value);
        }
      }
      else if (node instanceof PropertyRuleNode){
        PropertyRuleNode propertyNode = (PropertyRuleNode) node;
        // On a property node the first token names the object and only later tokens build the
        // property path; a user property arrives with the object "Profile" already set, so all of
        // its tokens go to the path.
        if (propertyNode.getObjectName() == null){
          propertyNode.setObjectName((String) value);
        }
        else{
          String propertyName = propertyNode.getPropertyName();
          if (propertyName == null){
            propertyNode.setPropertyName((String) value);
          }
          else{
            propertyNode.setPropertyName(propertyName + '.' + value);
          }
        }
      }
    }
    // This is the previous property token expression in which the value of the
    // property was entered as a key instead of a token.
    else if (pExpression instanceof PropertyKeyExpression){
      RuleNode node = tree.getNode(tree.getNumNodes() - 1);
      if (node instanceof TargetRuleNode){
        TargetRuleNode targetNode = (TargetRuleNode) node;
        String propertyName = targetNode.getPropertyName();
        if (propertyName == null){
          targetNode.setPropertyName((String) value);
        }
        else{
          targetNode.setPropertyName(propertyName + '.' + value);
        }
      }
      else if (node instanceof PropertyRuleNode){
        PropertyRuleNode propertyNode = (PropertyRuleNode) node;
        if (propertyNode.getObjectName() == null){
          propertyNode.setObjectName((String) value);
        }
        else{
          String propertyName = propertyNode.getPropertyName();
          if (propertyName == null){
            propertyNode.setPropertyName((String) value);
          }
          else{
            propertyNode.setPropertyName(propertyName + '.' + value);
          }
        }
      }
    }
    else if (pExpression instanceof OperatorExpression){
      if ("isNull".equals(value)){
        tree.addNode(new IsNullRuleTree());
      }
      else if ("isNotNull".equals(value)){
        tree.addNode (new IsNullRuleTree(true));
      }
      else if ("eq".equals(value)){
        // The numbers passed to ComparisonRuleTree and PatternMatchRuleTree select the operator
        // kind; eq, ne, lt, gt, le and ge map to 1 through 6, and contains, startsWith and
        // endsWith map to 1 through 3.
        tree.addNode (new ComparisonRuleTree(1));
      }
      else if ("ne".equals(value)){
        tree.addNode (new ComparisonRuleTree(2));
      }
      else if ("lt".equals(value)){
        tree.addNode (new ComparisonRuleTree(3));
      }
      else if ("gt".equals(value)){
        tree.addNode (new ComparisonRuleTree(4));
      }
      else if ("le".equals(value)){
        tree.addNode (new ComparisonRuleTree(5));
      }
      else if ("ge".equals(value)){
        tree.addNode (new ComparisonRuleTree(6));
      }
      else if ("includes".equals(value)){
        tree.addNode (new IncludesRuleTree());
      }
      else if ("notIncludes".equals(value)){
        tree.addNode (new IncludesRuleTree(true));
      }
      else if ("includesAll".equals(value)){
        tree.addNode (new IncludesAllRuleTree());
      }
      else if ("includesAny".equals(value)){
        tree.addNode (new IncludesAnyRuleTree());
      }
      else if ("notIncludesAny".equals(value)){
        tree.addNode (new IncludesAnyRuleTree(true));
      }
      else if ("isOneOf".equals(value)){
        tree.addNode (new IsOneOfRuleTree());
      }
      else if ("isNotOneOf".equals(value)){
        tree.addNode (new IsOneOfRuleTree(true));
      }
      else if ("contains".equals(value)){
        tree.addNode (new PatternMatchRuleTree(1));
      }
      else if ("containsIgnoreCase".equals(value)) {
        tree.addNode(new PatternMatchRuleTree(1, true));
      }

      else if ("startsWith".equals(value)){
        tree.addNode (new PatternMatchRuleTree(2));
      }
      else if ("startsWithIgnoreCase".equals(value)) {
        tree.addNode(new PatternMatchRuleTree(2, true));
      }

      else if ("endsWith".equals(value)){
        tree.addNode (new PatternMatchRuleTree(3));
      }
      else if ("endsWithIgnoreCase".equals(value)) {
        tree.addNode(new PatternMatchRuleTree(3, true));
      }

      else if ("isBetween".equals(value)) {
        tree.addNode(new IsBetweenRuleTree());
      }
      else if ("isNotBetween".equals(value)) {
        tree.addNode(new IsBetweenRuleTree(true));
      }

      else if ("containsItem".equals(value)) {
        tree.addNode(new IncludesItemRuleTree());
      }
      else if ("notContainsItem".equals(value)) {
        tree.addNode(new IncludesItemRuleTree(true));
      }
      else{
        // Any operator value outside this list stops the build with a runtime exception carrying
        // the unrecognized value.
        throw new RuntimeException (
          ExpressionUtils.getExpressionResourceBundle().getString(
            "unrecognizedOperator") + value);
      }
    }
    else{
      Expression parent = pExpression.getParent();
      String parentName = null;
      if (parent != null) {
        parentName = parent.getConstruct().getName();
      }
      
      // Null values add nothing, and terminals whose parent is one of the root constructs add
      // nothing either, since those only pick the tag of the surrounding tree.
      if ((value != null) && !sRootTagMap.containsKey(parentName)){
        // Special handling of repository-items-expression
        
        if("repository-items-expr".equals(pExpression.getConstruct().getName())) {
          
          // An empty id list becomes the shared undefined-character constant instead of an empty
          // array.
          String[] ids = textToIdArray((String) value, ',');
          if(ids == null || ids.length <= 0) {
            tree.addNode(UNICODE_UNDEFINED_CHAR_CONSTANT_NODE);
          }
          else{
            tree.addNode(new ConstantRuleNode(ids));
          }
        }
        else {
          if(value instanceof String){
            String valueStr = (String)value;

            // compute trimWhitespace if applicable (for text only)
            boolean trimWhitespace = Boolean.parseBoolean(
              (String)pExpression.getConstruct().getAttribute("trimWhitespace"));

            if(trimWhitespace) {
              tree.addNode(new ConstantRuleNode(valueStr.trim()));
            }
            else {
              tree.addNode(new ConstantRuleNode(valueStr));
            }
          }
          else {
            // Values that are not strings, such as integers or dates, are wrapped as they are.
            tree.addNode(new ConstantRuleNode(value));
          }
        }
      }
    }

    return(true);
  }

  /**
   * This method is the method that deals with choice expressions.
   * @param pExpression the ChoiceExpression
   * @param pParam some parameter passed by the caller
   * @return whether or not the caller should continue visiting
   */
  public boolean visit(ChoiceExpression pExpression, Object pParam){
    String name = pExpression.getConstruct().getName();
    RuleTree tree = (RuleTree) pParam;

    if ("content-property".equals(name)){
      // The property choices add an empty node first and then visit their children, so the token
      // visits above fill that node in.
      tree.addNode(new TargetRuleNode());
      return super.visit(pExpression, pParam);
    }
    else  if ("user-property".equals(name)){
      tree.addNode(new PropertyRuleNode("Profile", null));
      return super.visit(pExpression, pParam);
    }
    else if ("environment-property".equals(name)){
      tree.addNode(new PropertyRuleNode());
      return super.visit(pExpression, pParam);
    }
    else if ("content-group-property".equals(name)){
      // Group properties become an equality test of the named property against true.
      ComparisonRuleTree comparisonTree = new ComparisonRuleTree(1);
      TargetRuleNode targetNode = new TargetRuleNode((String) ((TerminalExpression) pExpression.getCurrentChoice()).getValue());
      comparisonTree.addNode(targetNode);
      comparisonTree.addNode(new ConstantRuleNode(Boolean.TRUE));
      tree.addNode(comparisonTree);
    }
    else if ("user-group-property".equals(name)){
      ComparisonRuleTree comparisonTree = new ComparisonRuleTree(1);
      PropertyRuleNode propertyNode = new PropertyRuleNode("Profile", (String)((TerminalExpression) pExpression.getCurrentChoice()).getValue());
      comparisonTree.addNode(propertyNode);
      comparisonTree.addNode(new ConstantRuleNode(Boolean.TRUE));
      tree.addNode(comparisonTree);
    }
    else if ("item-descriptor-name".equals(name)){
      // Item descriptor names produce no rule node and are only walked for their children.
      return true;
    }
    else if ("role-repository-ids".equals(name)){
      IncludesItemRuleTree includes = new IncludesItemRuleTree();
      includes.addNode(new TargetRuleNode("roles"));
      OrRuleTree orTree = new OrRuleTree();
      includes.addNode(orTree);

      // Get the role names and make sure they are handled properly
      Expression expression = pExpression.getElement(0);
      // Each role name is paired by index with the id at the same position, so the name list and
      // the id list must have the same order and length.
      String[] roles = textToIdArray (expression.getText());

      String[] roleIds = null;
      String descriptor = null;
      Repository repository = null;

      if(expression instanceof MappedRepositoryItemSetExpression) {
        // See if the mapped repository item set exists and have its option point to it
        MappedRepositoryItemSetExpression mrisExpression = (MappedRepositoryItemSetExpression) pExpression.getElement(0);
        roleIds = textToIdArray((String)mrisExpression.getValue());
        descriptor =  mrisExpression.getItemSetItemType();
        // The repository is looked up by its Nucleus path; when it, the ids or the item type are
        // missing, every role keeps the default type "role".
        repository = (Repository) Nucleus.getGlobalNucleus().resolveName(mrisExpression.getItemSetRepository());
      }

      // Each role becomes a name and type comparison in the or tree
      for (int i = 0; i < roles.length; i++){
        String role = roles [i];
        if (role!=null) {
          role = role.trim();
        }

        // Go and see if we can get the document type of the item in question
        String roleType = "role";
        if(repository !=null && roleIds != null && descriptor != null) {
          try{
            // Any failure while reading the item, including an id list shorter than the name list,
            // leaves the default type in place.
            RepositoryItem item = repository.getItem(roleIds[i], descriptor);
            roleType = DynamicBeans.getSubPropertyValueAsString(item, "type");
          }
          catch(Exception e) {
            // No worries just assume the document type to be the default
          }
        }

        // Each role becomes "name equals role and type equals type", and the roles are joined by
        // an or-tree under an includes-item test on "roles".
        AndRuleTree andTree = new AndRuleTree();
        ComparisonRuleTree nameComparison = new ComparisonRuleTree(1);
        nameComparison.addNode(new TargetRuleNode("name"));
        nameComparison.addNode(new ConstantRuleNode(role));
        andTree.addNode(nameComparison);

        ComparisonRuleTree typeComparison = new ComparisonRuleTree(1);
        typeComparison.addNode(new TargetRuleNode("type"));
        typeComparison.addNode(new ConstantRuleNode(roleType));
        andTree.addNode(typeComparison);

        orTree.addNode(andTree);
      }

      tree.addNode(includes);
    }
    else if ("content-item-ids".equals(name)){
      MutableTokenExpression token = (MutableTokenExpression) pExpression.getElement(0);
      // An empty id text gives a one-element array holding the undefined character, so the match
      // tree always has at least one constant.
      String[] ids = textToIdArray((String) token.getValue());
      MatchIdRuleTree match = new MatchIdRuleTree();
      for (int i = 0; i < ids.length; i++){
        match.addNode(new ConstantRuleNode(ids [i]));
      }
      tree.addNode(match);
    }
    else if ("content-folder-ids".equals(name)){
      MutableTokenExpression token = (MutableTokenExpression) pExpression.getElement(0);
      String[] ids = textToIdArray((String) token.getValue());
      InFoldersRuleTree folders = new InFoldersRuleTree();
      for (int i = 0; i < ids.length; i++){
        folders.addNode(new ConstantRuleNode(ids [i]));
      }
      tree.addNode(folders);
    }
    else if ("accept-or-reject".equals(name)){
      // This is not supported.
    }
    else if ("time-range-option".equals(name)){
      // This is not supported.
    }
    else if (sRootTagMap.containsKey(name)) {
      // Choice index 0 of a root adds no tree; other choices wrap their children in an any-tree
      // tagged from sRootTagMap.
      if(pExpression.getChoiceIndex() == 0){
        // ignore this one 
        return true;
      }
      // This is what this object should become
      AnyRuleTree anyTree = new AnyRuleTree ();
      String tag = (String) sRootTagMap.get(name);
      // In a segment rule the people root is tagged "Content" instead of "People".
      if(isSegment && "people-root".equals(name)) {
        tag = "Content";
      }
      anyTree.setTag(tag);
      tree.addNode(anyTree);
      return super.visit(pExpression, anyTree);
    }
    else{ 
      // Unhandled choices just visit their children against the same tree.
      return super.visit(pExpression, pParam);
    }
    return(true);
  }

  public boolean visit(SequenceExpression pExpression, Object pParam){
    String name = pExpression.getConstruct().getName();
    RuleTree tree = (RuleTree) pParam;

      if(name != null) {
      // Handle unary query comparison
      if ("query-unary-comparison".equals(name)){
        // A unary comparison wraps the last node of the tree in the operator tree and needs no
        // operand.
        applyComparisonOperator(pExpression.getElement("unary-comparison-op"), tree);
        return true;
      }
      // Handle binary query comparison
      else if ("query-binary-comparison".equals(name)){
        // The operator and "expr" operands are found anywhere below this sequence, in the order
        // they are visited.
        Expression op = OperatorFinder.findOperator(pExpression);
        RuleTree opTree = applyComparisonOperator(op, tree);
        Expression[] operands = OperandsFinder.findOperands(pExpression, "expr");
        // The operand is visited into the operator tree, so it becomes the second child after the
        // left operand.
        return(operands [0].accept(this, opTree));
      }
      // Handle ternary query comparison
      else if ("query-ternary-comparison".equals(name)){
        Expression op = OperatorFinder.findOperator(pExpression);
        RuleTree opTree = applyComparisonOperator(op, tree);
        Expression[] operands = OperandsFinder.findOperands(pExpression, "expr");
        // Both bounds of a ternary test such as isBetween are visited, in order, into the operator
        // tree.
        return(operands [0].accept(this, opTree) && operands [1].accept(this, opTree));
      }
      // Handle DPS item comparisons to conjunction of expressions
      else if(name.endsWith("-subquery-comparison")) {
        Expression op = OperatorFinder.findOperator(pExpression);
        RuleTree opTree = applyComparisonOperator(op, tree);
        // The subquery is built into its own tree and added under the operator
        Expression[] operands = OperandsFinder.findOperands(pExpression, "content-properties-expr");
        ContainerRuleTree exprTree = new ContainerRuleTree();
        exprTree.addNode(new AnyRuleTree());
        // The subquery uses a fresh builder so its nodes go into a separate tree that is then
        // attached under the operator.
        operands[0].accept(new RuleBuilder(), exprTree.getTree());
        opTree.addNode(exprTree.getTree());
        return true;
      }
      // Handle parentheses
      else if (name.endsWith("-parentheses-and-continuation")){
        // The longer suffix is tried first so that a name ending
        // "-parenthesized-parentheses-and-continuation" keeps only the part before it as the base
        // name.
        int index = name.indexOf("-parenthesized-parentheses-and-continuation");
        if (index == -1){
          index = name.indexOf("-parentheses-and-continuation");
        }
        // For a name like "query-parentheses-and-continuation" the inner element looked up is
        // "query-parenthesized-expr".
        String exprId = name.substring(0, index) + "-parenthesized-expr";

        ContainerRuleTree exprTree = new ContainerRuleTree();
        exprTree.addNode(new AnyRuleTree());
        pExpression.getElement(exprId).accept(new RuleBuilder(), exprTree.getTree());
        tree.addNode (exprTree.getTree());
        // The last element is the continuation and is visited against the current tree, so a
        // following boolean operator can regroup it.
        return pExpression.getElement(pExpression.getNumElements() - 1).accept(this, tree);
      }
      // Any ID set matching is performed in a different way than orders, so
      // we should interpret the continuation here
      else if (name.endsWith("-matching") || name.endsWith("-matching-restriction")){
        ContainerRuleTree exprTree = new ContainerRuleTree();
        exprTree.addNode(new AnyRuleTree());
        // Element 1 holds the matching expression; it is built separately in its own tree.
        pExpression.getElement(1).accept(new RuleBuilder(), exprTree.getTree());
        // For list, the parent and expression has to be manipulated so that a variety
        // of both item sets and profiles can be looked at
        if (name.endsWith("-matching-restriction") && !(tree instanceof AndRuleTree)){
          // The restriction needs to be applied to a dead end that comes
          // from a followed relationship. As such, it needs to be treated as
          // in query comparison in that you need to have a tree placed between
          // the last rule tree generated from the relationship and the last node
          // in the clause.
          AndRuleTree andTree = new AndRuleTree();
          // The restriction is combined with the last node of the clause through a new and-tree in
          // that node's place.
          int nodeCount = tree.getNumNodes();
          RuleNode baseCondition = tree.getNode(nodeCount - 1);
          // A single condition in a clause that is not negated: the and tree
          // takes the place of the whole clause
          if(nodeCount == 1 && !TAG_NEGATION.equals(tree.getTag())) {
            andTree.setTag(tree.getTag());
            // Remove all nodes and replace with the and tree
            tree.removeNode(baseCondition);
            tree.getParent().replaceNode(tree, andTree);
            // The continuation below is then visited against the new and-tree.
            tree = andTree;
          } 
          else {
            tree.replaceNode(baseCondition, andTree);
          }
          andTree.addNode(baseCondition);
          andTree.addNode(exprTree.getTree());
        }
        else{
         tree.addNode(exprTree.getTree());
        }
        return pExpression.getElement(pExpression.getNumElements() - 1).accept(this, tree);
      }
      else if (name.indexOf("negated") != -1){
      // Create a tree that has this guy negated properly.
      // This is the easy way to do this, but it has to be done with the negate-first-child
      ContainerRuleTree exprTree = new ContainerRuleTree();
      AnyRuleTree anyTree = new AnyRuleTree();
      // The negation tag marks the clause whose first child must be wrapped in a not-tree once the
      // inner expression is built.
      anyTree.setTag(TAG_NEGATION);
      exprTree.addNode(anyTree);
      (pExpression.getElement(pExpression.getNumElements() - 1)).accept(new RuleBuilder(), exprTree.getTree());
      // Determine if the tag is ever encountered and then remove it and stick
      // a NotRuleTree in its place...
      RuleNode tempTree = exprTree.getTree();
      tree.addNode(tempTree);
      RuleTree negationParent = null;
      // The walk follows only first children down to the deepest tagged tree, so a tag moved onto
      // a nested tree by applyBooleanOperator is still found.
      while(tempTree instanceof RuleTree && ((RuleTree)tempTree).getNumNodes() > 0) {
        if(TAG_NEGATION.equals(tempTree.getTag())) {
          negationParent = (RuleTree)tempTree;
        }
        tempTree = ((RuleTree)tempTree).getNode(0);
      }
      // Now if this guy is the beholder of the Negation tag, create a subclause beneath it and
      // set the tag...
      if(negationParent != null){
        RuleNode negatedSubTree = negationParent.getNode(0);
        NotRuleTree notTree = new NotRuleTree();
        // The tag is cleared after wrapping so that getTree() and later passes treat the tree as a
        // plain one.
        negationParent.replaceNode(negatedSubTree, notTree);
        notTree.addNode(negatedSubTree);
        // Set the tag to null now that this disparity has been resolved.
        negationParent.setTag(null);
      }
      return(true);
      }
      else if("content-id-filter".equals(name)) {
        MatchIdRuleTree matchIdTree = new MatchIdRuleTree();
        tree.addNode(matchIdTree);
        // The content id element is visited into the match tree so its constants become the ids to
        // match.
        return pExpression.getElement("content-id").accept(this, matchIdTree);
      }
      else if ("literal-list".equals(name)){
        ContainerRuleTree exprTree = new ContainerRuleTree();
        pExpression.getElement("list-expr").accept(new RuleBuilder(), exprTree);
        Vector v = new Vector(exprTree.getNumNodes());
        for (int i = 0; i < exprTree.getNumNodes(); i++){
          // Each list element is expected to be a constant; empty strings are dropped.
          Object value = ((ConstantRuleNode) exprTree.getNode(i)).getValue().getValue();
          if (!"".equals(value)){
            v.add(value);
          }
        }
        // The array type follows the first element, so a list whose first item is not a constant,
        // or an empty list, fails here.
        Class componentType = ((ConstantRuleNode) (exprTree.getNode(0))).getValue().getValue().getClass();
        // A string list with only empty entries becomes the undefined-character constant.
        if (componentType == String.class && v.size() == 0){
          tree.addNode(UNICODE_UNDEFINED_CHAR_CONSTANT_NODE);  
        }
        else{
          Object[] array = (Object[]) Array.newInstance(componentType, v.size());
          v.copyInto(array);
          tree.addNode(new ConstantRuleNode(array));
        }
        return(true);
      }
      else if ("today-expr".equals(name)){
        // An instant tree with no offset stands for the current moment.
        InstantRuleTree instantRuleTree = new InstantRuleTree(null, false);
        tree.addNode(instantRuleTree);
        return(true);
      }
      else if ("absolute-date-expr".equals(name) || "plain-date-expr".equals(name)){
        DateExpression dateExpression = (DateExpression) pExpression;
        tree.addNode(new ConstantRuleNode(dateExpression.getDate()));
        return(true);
      }
      else if ("relative-date-expr".equals(name)){
        RelativeDateExpression relativeDateExpression = (RelativeDateExpression) pExpression;

        InstantRuleTree instantRuleTree = new InstantRuleTree(null, false);

        InstantOffset offset = null;

        int scalar = 1;
        int years = 0;
        int months = 0;
        int weeks = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int millis = 0;

        ChoiceExpression tenseExpr =
          (ChoiceExpression)relativeDateExpression.getElement("relative-date-tense");
        // Choice 0 of the tense means the past and gives scalar -1; any later choice gives +1.
        int tense = tenseExpr.getChoiceIndex() > 0 ? 1 : -1;

        if (tense == 1){
          scalar = 1;
        }
        else if (tense == -1){
          scalar = -1;
        }

        LiteralExpression magnitudeExpr =
          (LiteralExpression)relativeDateExpression.getElement("relative-date-magnitude");
        // The magnitude must be an Integer; a missing value fails on unboxing.
        Integer magnitudeValue = (Integer)magnitudeExpr.getValue();
        int magnitude = magnitudeValue.intValue();

        ChoiceExpression unitsExpr =
          (ChoiceExpression)relativeDateExpression.getElement("relative-date-units");
        TerminalExpression unitsTerm =
          (TerminalExpression)unitsExpr.getCurrentChoice();
        String units = (String)unitsTerm.getValue();

        // Only one unit field receives the magnitude; an unknown unit leaves every field at zero,
        // so the offset is zero.
        if ("second".equals(units)){
          seconds = magnitude;
        }
        else if ("minute".equals(units)){
          minutes = magnitude;
        }
        else if ("hour".equals(units)){
          hours = magnitude;
        }
        else if ("day".equals(units)){
          days = magnitude;
        }
        else if ("week".equals(units)){
          weeks = magnitude;
        }
        else if ("month".equals(units)){
          months = magnitude;
        }
        else if ("year".equals(units)){
          years = magnitude;
        }


        // For "3 weeks ago" this gives weeks 3 with scalar -1.
        offset = new InstantOffset(years, months, weeks, days, hours, minutes, seconds, millis);
        instantRuleTree.setOffset(offset);
        instantRuleTree.setScalar(scalar);

        tree.addNode(instantRuleTree);
        return(true);
      }
      else if (name.endsWith("-boolean-continuation")){
        ChoiceExpression opExpr =
          (ChoiceExpression)pExpression.getElement("query-boolean-operator");

        String operator = (String)((TerminalExpression)opExpr.getCurrentChoice()).getValue();

        // "and" and "or" regroup the clause only when it is not already of that kind, so a chain
        // of the same operator stays flat.
        if ("and".equals(operator)){
          if (!(tree instanceof AndRuleTree)){
            AndRuleTree andTree = new AndRuleTree();
            applyBooleanOperator(andTree, tree);
            tree = andTree;
          }
        }
        else if ("or".equals(operator)){
          if (!(tree instanceof AnyRuleTree)){
            AnyRuleTree orTree = new AnyRuleTree();
            applyBooleanOperator(orTree, tree);
            tree = orTree;
          }
        }


        // The continuation is visited against the regrouped tree so later conditions join it.
        return pExpression.getElement(pExpression.getNumElements() - 1).accept(this, tree);
      }
      // Handle ANY
      else if (name.endsWith ("-in-any-group") || name.endsWith ("-in-group")
        || "content-group-filter".equals(name)){
        AnyRuleTree anyTree = new AnyRuleTree();
        // Group filters are wrapped in a tree tagged "Groups"; an any-tree means membership in one
        // group and an and-tree means all of them.
        anyTree.setTag("Groups");
        tree.addNode(anyTree);
        return pExpression.getElement(
          pExpression.getNumElements() - 1).accept(this, anyTree);
      }
      // Handle ALL
      else if (name.endsWith ("-in-all-groups")){
        AndRuleTree andTree = new AndRuleTree();
        andTree.setTag("Groups");
        tree.addNode(andTree);
        return pExpression.getElement(
          pExpression.getNumElements() - 1).accept(this, andTree);
      }
      else if ("on-date".equals(name)) {
        Date date = ((DateTermExpression)pExpression.getElement(1)).getDate();
        TargetingScheduleDate tsDate = new TargetingScheduleDate(date);
        TargetingScheduleDateAndTime onDate = new TargetingScheduleDateAndTime(tsDate, null);
        // A single date is a range that starts and ends on that day.
        DateTargetingSchedule dateRange = new BetweenDatesTargetingSchedule(onDate,onDate);
        addScheduleTree(dateRange, tree, pExpression);
        return(true);
      }
      else if ("between-dates".equals(name)) {
        Date start = ((DateExpression)pExpression.getElement(1)).getDate();
        TargetingScheduleDateAndTime startDate = new TargetingScheduleDateAndTime(start);
        Date end = ((DateExpression)pExpression.getElement(3)).getDate();
        TargetingScheduleDateAndTime endDate = new TargetingScheduleDateAndTime(end);
        DateTargetingSchedule dateRange = new BetweenDatesTargetingSchedule(startDate,endDate);
        addScheduleTree(dateRange, tree, pExpression);
        return(true);
      }
      else if ("after-date".equals(name)) {
        Date date = ((DateExpression)pExpression.getElement(1)).getDate();
        TargetingScheduleDateAndTime start = new TargetingScheduleDateAndTime(date);
        // A null end or start leaves that side of the range open.
        DateTargetingSchedule dateRange =new BetweenDatesTargetingSchedule(start, null);
        addScheduleTree(dateRange, tree, pExpression);
        return(true);
      }
      else if ("before-date".equals(name)) {
        Date date = ((DateExpression)pExpression.getElement(1)).getDate();
        TargetingScheduleDateAndTime end = new TargetingScheduleDateAndTime(date);
        DateTargetingSchedule dateRange =new BetweenDatesTargetingSchedule(null, end);
        addScheduleTree(dateRange, tree, pExpression);
        return(true);
      }
      else if ("weekdays".equals(name)) {

        ChoiceExpression occurrenceChoice = (ChoiceExpression)pExpression.getElement("week-selection");
        TokenExpression occurrenceToken =(TokenExpression)occurrenceChoice.getCurrentChoice();
        String occurrenceId = occurrenceToken.getConstruct().getName();

        int occurrence = 1;
        // Occurrence 1 stands for every week; the named weeks map to 2 through 6, with the last
        // week as 6.
        if("first-week".equals(occurrenceId)) occurrence = 2;
        else if("second-week".equals(occurrenceId)) occurrence = 3;
        else if("third-week".equals(occurrenceId)) occurrence = 4;
        else if("fourth-week".equals(occurrenceId)) occurrence = 5;
        else if("last-week".equals(occurrenceId)) occurrence = 6;

        String weekday;
        ContainerRuleTree exprTree = new ContainerRuleTree();
        pExpression.getElement("weekday-list").getElement("weekday-list-expr").accept(new RuleBuilder(), exprTree);
        // The array is indexed from 1, Sunday as 1 through Saturday as 7, and slot 0 is unused.
        boolean[] days = new boolean[8];
        for (int i = 0; i < exprTree.getNumNodes(); i++){
          ConstantRuleNode node = (ConstantRuleNode) exprTree.getNode(i);
          weekday =node.getValue().getStringValue();
          if ("sunday".equals(weekday)){
            days[1] = true;
          }
          else if ("monday".equals(weekday)){
            days[2] = true;
          }
          else if ("tuesday".equals(weekday)){
            days[3] = true;
          }
          else if ("wednesday".equals(weekday)){
            days[4] = true;
          }
          else if ("thursday".equals(weekday)){
            days[5] = true;
          }
          else if ("friday".equals(weekday)){
            days[6] = true;
          }
          else if ("saturday".equals(weekday)){
            days[7] = true;
          }
        }
        DateTargetingSchedule dateRange =new DaysOfWeekTargetingSchedule(days, occurrence);
        addScheduleTree(dateRange, tree, pExpression);
        return(true);
      }
      else if ("monthdays".equals(name)) {
        int number;
        ContainerRuleTree exprTree = new ContainerRuleTree();
        pExpression.getElement("monthday-list").getElement("monthday-list-expr").accept(new RuleBuilder(), exprTree);
        // Month days 1 to 31 index the array directly; a number outside 0 to 31 throws.
        boolean[] days = new boolean[32];
        for (int i = 0; i < exprTree.getNumNodes(); i++){
          ConstantRuleNode node = (ConstantRuleNode) exprTree.getNode(i);
          number = node.getValue().getIntegerValue();
          days[number] = true;
        }
        DateTargetingSchedule dateRange = new DaysOfMonthTargetingSchedule(days);
        addScheduleTree(dateRange, tree, pExpression);
        return(true);
      }
    }
    // Unnamed or unmatched sequences visit their children against the current tree.
    return(super.visit(pExpression, tree));
  }

  //----------------------------------------------------------------------------------
  /**
   * This applies a boolean operator that has been previously identified to the rule
   * tree.
   * @param pOperatorTree this rule tree is the tree that should be applied to a
   * dead end in pClauseTree to create a branch node that has children.
   * @param pClauseTree this is the clause in which a dead end encountered should be
   * modified to be a branch node that has children.
   */
  private void applyBooleanOperator (RuleTree pOperatorTree, RuleTree pClauseTree){
    // A clause tagged for negation keeps its tag so the negation step can still find it.
    boolean negateFirstChild = TAG_NEGATION.equals(pClauseTree.getTag());
    // Do not mess with the negations here as that is done by the negation interpreters
    if (!negateFirstChild){
      pOperatorTree.setTag(pClauseTree.getTag());
      pClauseTree.setTag(null);
    }

    // The operator tree takes the clause's place in its parent, so the clause must already have a
    // parent.
    pClauseTree.getParent().replaceNode(pClauseTree, pOperatorTree);
    // A single untagged child is moved up directly instead of keeping the clause around it.
    if (pClauseTree.getNumNodes() == 1 && !negateFirstChild){
      pOperatorTree.addNode(pClauseTree.getNode(0));
    }
    else if(pClauseTree.getNumNodes() == 1 && negateFirstChild &&
      pOperatorTree.getTag() == null) {
      // A single child of a negated clause moves up with the negation tag carried over.
      pOperatorTree.setTag(pClauseTree.getTag());
      pOperatorTree.addNode(pClauseTree.getNode(0));
    }
    else{
      // Otherwise the whole clause becomes the first child of the operator tree.
      pOperatorTree.addNode(pClauseTree);
    }
  }

  //-------------------------------------
  /**
   * This applies a comparison operator that has already been found to be applied
   * to a RuleTree that is a dead end of a branch (all preceding branches being leaf
   * nodes themselves).
   * @param pComparisonOperator this is the comparison expression that will be used to
   * determine what kind of comparison operator was used.
   * @param pClauseTree the clause to which this comparison should be applied
   * @return the rule tree node that has been resulted from joining the preceding
   * clause with a comparison rule tree. The new modified rule tree node will be
   * the value of pClauseTree after the method returns.
   */
  private RuleTree applyComparisonOperator (Expression pComparisonOperator, RuleTree pClauseTree){
    // The left operand is the last node already in the clause; the operator tree takes its place
    // and holds it as its first child.
    RuleNode leftOperand = pClauseTree.getNode(pClauseTree.getNumNodes() - 1);
    // This will output the comparison rule tree
    ContainerRuleTree opContainerTree = new ContainerRuleTree();
    pComparisonOperator.accept(this, opContainerTree);
    RuleTree opTree = opContainerTree.getTree();
    opTree.addNode(leftOperand);
    pClauseTree.replaceNode(leftOperand, opTree);
    return(opTree);
  }

  private String[] textToIdArray (String pText){
    return(textToIdArray(pText, ','));
  }

  private String[] textToIdArray (String pText, char pDelimiter){
    // Empty or null text yields a single undefined-character id, never an empty array.
    if(!StringUtils.isEmpty(pText)) {
      return StringUtils.splitStringAtCharacter(pText, pDelimiter);
    }
    else{
      return(new String[] {UNICODE_UNDEFINED_CHAR_STR});
    }
  }


  //-------------------------------------
  /**
   * Splits the text into an array of IDs at the delimiter, honoring the
   * delimiter canceler. Empty text yields the undefined character.
   */
  private String[] textToIdArray (String pText, char pDelimiter, char pDelimiterCanceler){
    if(!StringUtils.isEmpty(pText)) {
      return StringUtils.splitStringAtCharacter(pText, pDelimiter, pDelimiterCanceler);
    }
    else{
      return(new String[] {UNICODE_UNDEFINED_CHAR_STR});
    }
  }

  //-------------------------------------
  /**
   * Builds the time range selected next to a date schedule, or null when no
   * time range is chosen.
   */
  private TimeTargetingSchedule getTimeRange (Expression pExpression){
    // The time range choice sits in the grandparent of the date expression, so this expects that
    // nesting.
    Expression commonAncestor = pExpression.getParent().getParent();
    ChoiceExpression choice = (ChoiceExpression) commonAncestor.getElement("time-range-option");
    // Choice 0 means no time range, and the schedule then covers whole days.
    if (choice.getChoiceIndex() == 0){
      return(null);
    }
    // Elements 1 and 3 of the chosen range hold the start and end times of day.
    Expression startExpr = choice.getCurrentChoice().getElement(1);
    Date start = new Date();
    ((TimeOfDayExpression) startExpr).toDate(start);
    TargetingScheduleTime startTime = new TargetingScheduleTime(start);
    Expression endExpr = choice.getCurrentChoice().getElement(3);
    Date end = new Date();
    ((TimeOfDayExpression) endExpr).toDate(end);
    TargetingScheduleTime endTime = new TargetingScheduleTime(end);
    return(new BetweenTimesTargetingSchedule(startTime, endTime));
  }

  //-------------------------------------
  /**
   * Adds an in-schedule rule tree for the date range and the selected time
   * range to the given tree.
   */
  private void addScheduleTree (DateTargetingSchedule pDateRange, RuleTree pTree, Expression pExpression){
    TimeTargetingSchedule timeRange = getTimeRange(pExpression);
    TargetingSchedule schedule = new DateAndTimeTargetingSchedule(pDateRange, timeRange);
    InScheduleRuleTree isrt = new InScheduleRuleTree();
    // The schedule is tested against the current time read from Today.timeAsDate.
    isrt.addNode(new PropertyRuleNode("Today.timeAsDate"));
    isrt.addNode(new ConstantRuleNode(schedule));
    pTree.addNode(isrt);
  }

  // Container rule trees are used pretty much by the builder 
  protected static class ContainerRuleTree
    extends AnyRuleTree
  {
    public ContainerRuleTree (){
    }

    //-------------------------------------
    /**
     * Intercept the calls to get the root tree so that any first child that
     * is a branch (either an and, or or logical operator) is promoted all
     * the way up to the root of the tree.
     */
    public RuleTree getTree (){
      // Single-child untagged and/any wrappers are skipped; a tagged tree stops the walk so its
      // tag is kept.
      RuleTree tree = this;
      while(	(tree instanceof AnyRuleTree || tree instanceof AndRuleTree)
                      && tree.getNumNodes() == 1 && tree.getTag() == null
                      && tree.getNode(0) instanceof RuleTree){
        tree = (RuleTree) tree.getNode(0);
      }
      return(tree);
    }
  }

  /**
   * This visitor is meant to find the operators in a query comparison expression.
   */
  static class OperatorFinder
    extends DefaultExpressionVisitor
  {
    OperatorExpression mOperator;

    public static OperatorExpression findOperator (Expression pExpression){
      OperatorFinder finder = new OperatorFinder();
      pExpression.accept(finder, null);
      return(finder.getOperator());
    }

    public OperatorExpression getOperator (){
      return(mOperator);
    }

    public boolean visit (TerminalExpression pExpression, Object pData){
      if (pExpression instanceof OperatorExpression){
        mOperator = (OperatorExpression) pExpression;
        // Returning false stops the walk below the first operator found; the last one visited is
        // the one returned.
        return false;
      }
      return true;
    }
  }

  /**
   * This visitor is meant to find the operands in a query comparison expression.
   */
  static class OperandsFinder
    extends DefaultExpressionVisitor
  {
    Vector mOperands = new Vector();
    String mName = null;

    public OperandsFinder (String name){
      super();
      mName = name;
    }

    public static Expression[] findOperands (Expression pExpression, 
      String name){
      OperandsFinder finder = new OperandsFinder(name);
      pExpression.accept(finder, null);
      Vector v = finder.getOperands();
      Expression[] operands = new Expression[v.size()];
      v.copyInto(operands);
      return(operands);
    }

    public Vector getOperands (){
      return(mOperands);
    }

    public boolean visit(TerminalExpression pExpression, Object pData){
      checkExpression(pExpression);
      return(true);
    }

    public boolean visit(ChoiceExpression pExpression, Object pData){
      checkExpression(pExpression);
      return(super.visit(pExpression, pData));
    }

    public boolean visit(SequenceExpression pExpression, Object pData){
      checkExpression(pExpression);
      return(super.visit(pExpression, pData));
    }

    void checkExpression (Expression pExpression){
      // Every expression whose construct has the given name is collected, in visiting order.
      if (mName.equals(pExpression.getConstruct().getName())){
        mOperands.addElement (pExpression);
      }
    }
  }
}
