package atg.targeting.html;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;
import atg.targeting.GroupCountClient;
import atg.targeting.TargetingException;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.OrRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.RulesFileParseException;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.userprofiling.ProfileTools;

import java.beans.PropertyEditor;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 *
 * This class provides RuleSet handling and generation, parsing and validation functionality,
 * and group count operations for profile segmentation.  In particular,
 * it handles the conversion between the <code>SimpleTargetingRule</code> and DCT <code>RuleNode</code>
 * representations of a rule.
 */

public class TargetingTools
  extends GenericService
  implements TargetingConstants
{
  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/html/TargetingTools.java#3 $ $Change: 1174377 $";

  //---------------------------------------------------------------------------
  // property: ProfileTools

  private ProfileTools mProfileTools;
    
  /**
   * Set the ProfileTools object used to interact with the profile repository.
   */
  public void setProfileTools(ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }
    
  /**
   * Get the ProfileTools object used to interact with the profile repository.
   */
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }
    
  //---------------------------------------------------------------------------
  // property: GroupCountClient

  private GroupCountClient mGroupCountClient;
    
  /**
   * Set the GroupCountClient object used to make group count actions.
   */
  public void setGroupCountClient(GroupCountClient pGroupCountClient) {
    mGroupCountClient = pGroupCountClient;
  }
    
  /**
   * Get the GroupCountClient object used to make group count actions.
   */
  public GroupCountClient getGroupCountClient() {
    return mGroupCountClient;
  }

////////////////////////////////////////////////////////////////////////////////
// Private member variables

  private MutableRepository mProfileRepository;
  private String mDefaultProfileType;
  private String mProfileRepositoryPath;
  private DynamicPropertyDescriptor[] mUserProperties = null;
  private HashMap mUserPropertyMap;
  private ResourceBundle mResourceBundle = 
    ResourceBundle.getBundle("atg.targeting.html.HTMLTargetingResources",
                             LangLicense.getLicensedDefault());

////////////////////////////////////////////////////////////////////////////////
// Overridden methods

  /** 
   *
   * Loads the user properties from the profile repository when the
   * service starts.
   *
   **/
  
  @Override
  public void doStartService () {
    // get all the user properties from the profile repository
    getUserProperties();
  }

////////////////////////////////////////////////////////////////////////////////
// Utility methods to convert SimpleTargetingRules to RuleSets
  //---------------------------------------------------------------------------

   /**
   * Converts an ArrayList of SimpleTargetingRule objects to a profile
   * targeting rule expression language string.  
   *   
   * @param pList The ArrayList of SimpleTargetingRule objects
   *
   * @return A string in the simple targeting rule expression language 
   * that represents the filter condition
   *
   * @exception TargetingException
   *
   * @see #convertToRuleNode
   */
  public String convertToRuleString(ArrayList pList) 
    throws TargetingException
  {
    // A null or empty list yields null rather than an empty rule set string, so callers must
    // handle a null result.
    String result = null;
    if(pList==null || pList.size()==0) return result;

    RuleSet ruleset = new RuleSet();
    AndRuleTree art = RuleUtils.createAcceptRuleTree();
    ruleset.addAccept(art);
    // The accept tree comes from RuleUtils.createAcceptRuleTree; its first child holds the
    // conditions and that tree's second child collects the content conditions. parseRuleString
    // walks the same path, so the two must stay in step.
    RuleTree conditions = (RuleTree)art.getNode(0);
    RuleTree contentConditions = (RuleTree)conditions.getNode(1);
    for(int i=0; i< pList.size(); i++){
      SimpleTargetingRule simpleRule = (SimpleTargetingRule)pList.get(i);
      // Each simple rule becomes one child of the content conditions, in list order; a conversion
      // failure aborts the whole string and nothing partial is returned.
      contentConditions.addNode(this.convertToRuleNode(simpleRule));
    }

    result = ruleset.toString();
    return result;
  }
  //---------------------------------------------------------------------------

  /**
   * Gets the number of group members for a group that matches the 
   * tree of rule nodes passed in.
   *
   * @return The number of group members for a group that matches the 
   * tree of rule nodes passed in.
   *
   * @param pRuleString A string in the profile filter expression language.
   *
   * @exception TargetingException
   *
   * @see #convertToRuleString
   */
  public int getGroupCount(String pRuleString)
    throws TargetingException 
  {
    // The first argument is passed as null and the profile type comes from getProfileType, which
    // is null if no ProfileTools is set.
    return(getGroupCountClient().getGroupCountByRules(null,
                                                      getProfileType(),
                                                      pRuleString));
  }
  //---------------------------------------------------------------------------
/**
 * Find the user property that matches the passed in propertyName.
 *
 * @return the matching property descriptor
 */
  private DynamicPropertyDescriptor findPropertyDescriptor(String pPropertyName){
    // Returns null when the user property map has not been built yet or the name is unknown;
    // callers then fall back to the raw target name and skip type validation.
    DynamicPropertyDescriptor dpd = null;
    if( mUserPropertyMap != null){
      Object val = mUserPropertyMap.get(pPropertyName);
      if(val instanceof DynamicPropertyDescriptor){
        dpd = (DynamicPropertyDescriptor)val;
      }
    }
    return dpd;
  }
  //---------------------------------------------------------------------------
  /**
   * Converts a SimpleTargetingRule object to a RuleNode object.
   *   
   * @param pRule The SimpleTargetingRule object
   *
   * @return The rule node tree
   *
   * @exception TargetingException
   *
   * @see #convertToRuleString
   */
  private RuleNode convertToRuleNode(SimpleTargetingRule pRule) 
    throws TargetingException
  {
    // Builds one rule node from target, operator and operand. An operand with '|' becomes an OR
    // tree of one comparison per alternative; otherwise a comparison tree with a target node and a
    // constant node.
    String target = pRule.getTarget();
    String operator = pRule.getOperator();
    String operand = pRule.getOperand();
    if (operand != null)
      operand = operand.trim();

    DynamicPropertyDescriptor dpd = findPropertyDescriptor(target);

    // The display name is used only in messages and debug output; the rule tree itself always uses
    // the raw target name.
    String propertyName = (dpd != null) ? dpd.getDisplayName() : target;

    String rulestring = 
      propertyName + " " + operator + " " + operand;

    if (isLoggingDebug())
      logDebug("Calling convertToRuleNode on " + rulestring);
    // The message is formatted before validation so the same text can be reused by the later
    // empty-value check.
    String missingInfoError = MessageFormat.format
      (mResourceBundle.getString("characteristicMissingRequiredInfo"), rulestring);
    
    // Validate that there is an target, operator, and operand
    if (target == null || operator == null || operand == null ||
        target.length() == 0 || operator.length() == 0 ||
        operand.length() == 0)
      throw new TargetingException(missingInfoError);

    // Do we have an OR statement?
    // Create a separate tree for each OR clause and 
    // add them to an OR tree node
    int orIndex = operand.indexOf('|');
    // Each alternative is converted recursively with the same target and operator, so it is
    // trimmed and validated like a single operand. For example "a | b" gives an OR of "is a" and
    // "is b". An empty alternative, as in "a||b", fails the missing-info check.
    if (orIndex != -1) {
      // tokenize on the '|' to get individual rules
      String conditions[] = StringUtils.splitStringAtCharacter(operand, '|');
      OrRuleTree orTree = new OrRuleTree();
      for (int i=0; i<conditions.length; i++) {
        String oc = conditions[i];
        if (isLoggingDebug())
          logDebug("Found OR condition: " + oc + " at index: " + i);

        // Convert each condition to its own rule tree and add it
        // to the OR tree
        orTree.addNode
          (convertToRuleNode
           (new SimpleTargetingRule(target, operator, oc)));
      }
      return orTree;
    }
    // Otherwise, we have a comparison
    // Look for operators (>, <)
    int gto = StringUtils.numOccurrences(operand, '>');
    // Counts are taken over the whole operand, so a '>' or '<' inside the value itself also counts
    // toward the limit below.
    int lto = StringUtils.numOccurrences(operand, '<');

    if (isLoggingDebug())
      logDebug("Found " + gto + " greater than(s) and " + 
               lto + " less than(s)");

    // Can't have more than one operator, or both
    if (gto > 1 || lto > 1 || (gto + lto) > 1) {
      String tooManyOperators = MessageFormat.format
        (mResourceBundle.getString("characteristicTooManyOperators"), rulestring);
      throw new TargetingException(tooManyOperators);
    }

    String invalidOperandError = MessageFormat.format
      (mResourceBundle.getString("characteristicOperandInvalidFormat"), rulestring);

    // Validate the operand
    char op = operand.charAt(0);
    // The operand is already trimmed and non-empty here, so charAt(0) cannot fail. A comparison
    // symbol is accepted only as the first character, as in "> 30", not "30 >".
    if ((gto == 1 && op != '>') ||
        (lto == 1 && op != '<'))
      throw new TargetingException(invalidOperandError);


    // Determine an appropriate comparison operator
    int comparisonType = -1;
    // Only the operators "is" and "isnot" are recognised; any other operator leaves the type at -1
    // and is rejected below. The numeric codes must match the mapping in parseComparisonRuleTree:
    // is gives 1, 4 for '>' and 3 for '<'; isnot gives 2, 5 for '>' and 6 for '<'.
    if (operator.equals("is")) {
      if (gto == 1)
        comparisonType = 4;
      else if (lto == 1)
        comparisonType = 3;
      else {
        comparisonType = 1;
      }
    } 
    else if (operator.equals("isnot")) {
      if (gto == 1)
        comparisonType = 5;
      else if (lto == 1)
        comparisonType = 6;
      else
        comparisonType = 2;
    }

    if (comparisonType == -1) {
      if (isLoggingDebug())
        logDebug("Could not determine comparison type");
      throw new TargetingException(invalidOperandError);
    }

    ComparisonRuleTree comparisonTree = 
      new ComparisonRuleTree(comparisonType);

    // Add the target node
    TargetRuleNode targetNode = new TargetRuleNode(target);
    comparisonTree.addNode(targetNode);

    // Add the operand node
    String comparisonValue = operand;
    // The leading symbol is stripped and the rest trimmed. For example "> 30" becomes "30", and a
    // bare ">" leaves an empty value, which is rejected as missing information.
    if (gto == 1 || lto == 1)
      comparisonValue = operand.substring(1);
    if (comparisonValue != null)
      comparisonValue = comparisonValue.trim();

    if (comparisonValue == null ||
        comparisonValue.length() == 0)
      throw new TargetingException(missingInfoError);

    // With no descriptor, or a type other than Boolean, Number or String, the value is passed
    // through without validation.
    Class type = (dpd != null) ? dpd.getPropertyType() : null;
    if (isLoggingDebug())
      logDebug("Operand of type: " + type + 
               " expected for property: " + propertyName);

    // Handle booleans
    if (type != null && Boolean.class.
        isAssignableFrom(type))
      comparisonValue = validateBooleanOperand(propertyName, comparisonValue);

    // Handle numeric types
    else if (type != null && Number.class.
             isAssignableFrom(type))
      validateNumericOperand(propertyName, type, comparisonValue);

    // Handle Strings
    else if (type != null && String.class.
             isAssignableFrom(type))
      comparisonValue = validateEnumeratedOperand(propertyName, dpd, comparisonValue);

    if (isLoggingDebug())
      logDebug("Found valid operand: " + comparisonValue);

    // Boolean values come back normalised to "true" or "false", and enumerated strings come back
    // in the tag's own case. Numeric values are only checked, so the value keeps the spelling the
    // user typed.
    ConstantRuleNode constantNode = new ConstantRuleNode(comparisonValue);
    comparisonTree.addNode(constantNode);
    if (isLoggingDebug())
      logDebug("Successfully converted rule");

    return comparisonTree;
  }

  //-------------------------------------

  private String validateEnumeratedOperand(String pProperty, 
                                           DynamicPropertyDescriptor pDesc, 
                                           String pValue) 
    throws TargetingException
  {
    // check against the tags of the locale property editor
    PropertyEditor propertyEditor = (pDesc != null) ? 
      pDesc.createLocalePropertyEditor() : null;

    // Returns the matching tag in its canonical case, compared ignoring case. If the editor has no
    // tags, any value is accepted unchanged. On no match, the error lists every allowed tag
    // separated by commas.
    StringBuffer validStrings = new StringBuffer();
    String [] allowedValues;
    if (propertyEditor != null && 
        ((allowedValues = propertyEditor.getTags()) != null)) {

      for (int i=0; i<allowedValues.length; i++) {
        if (pValue.equalsIgnoreCase(allowedValues[i]))
          return allowedValues[i];
        if (i > 0)
          validStrings.append(", ");
        validStrings.append(allowedValues[i]);
      }
      String errMsg = MessageFormat.format
        (mResourceBundle.getString("characteristicBadEnumeratedArg"), 
         pValue, pProperty, validStrings.toString());

      throw new TargetingException(errMsg);
    }
    return pValue;
  }

  //-------------------------------------

  private String validateBooleanOperand(String pProperty, 
                                        String pValue)
    throws TargetingException 
  {
    // Accepts yes, true, no and false in any case, and normalises them to "true" or "false" for
    // the rule constant.
    if (pValue.equalsIgnoreCase("yes") ||
        pValue.equalsIgnoreCase("true")) {
      return "true";
    }
    else if (pValue.equalsIgnoreCase("no") ||
             pValue.equalsIgnoreCase("false")) {
      return "false";
    }
    String errMsg = MessageFormat.format 
      (mResourceBundle.getString("characteristicBadBooleanArg"), 
       pValue, pProperty);

    throw new TargetingException(errMsg);
  }
  
  //-------------------------------------

  private void validateNumericOperand(String pProperty, 
                                      Class pType, 
                                      String pValue)
    throws TargetingException 
  {
    // Only parseability is checked; the parsed value is discarded. Number types not listed here,
    // such as BigDecimal, pass with no check at all.
    try {
      if (Integer.class.isAssignableFrom(pType))
        Integer.parseInt(pValue);

      else if (Double.class.isAssignableFrom(pType))
        Double.parseDouble(pValue);

      else if (Float.class.isAssignableFrom(pType))
        Float.parseFloat(pValue);

      else if (Byte.class.isAssignableFrom(pType))
        Byte.parseByte(pValue);

      else if (Long.class.isAssignableFrom(pType))
        Long.parseLong(pValue);

      else if (Short.class.isAssignableFrom(pType))
        Short.parseShort(pValue);
    }
    
    catch (NumberFormatException nfe) {
      if (isLoggingDebug())
        logDebug("Could not parse numeric value: " + pValue +
                 " for type: " + pType);

      String errMsg = MessageFormat.format
        (mResourceBundle.getString("characteristicBadNumericArg"), 
         pValue, pProperty, pType.getName());

      throw new TargetingException(errMsg);
    }
  }

////////////////////////////////////////////////////////////////////////////////
// Utility methods to convert from RuleSets to SimpleTargetingRules
  //---------------------------------------------------------------------------------

  /**
   * Parses a rule string in the profile filter expression language and 
   * returns an ArrayList of unvalidated SimpleTargetingRule objects.
   *   
   * @param pRules A string in the targeting profile expression language
   *
   * @return An ArrayList of unvalidated SimpleTargetingRule objects
   *
   * @exception TargetingException
   * @exception RulesFileParseException
   *
   * @see #parseRuleNode
   */
  public ArrayList parseRuleString(String pRules) 
    throws TargetingException, RulesFileParseException 
  {
    ArrayList rulesList = new ArrayList();

    if (isLoggingDebug())
      logDebug("Attempting to parse rule string");

    // Create a rule builder to parse the string
    RuleSetBuilder builder = new RuleSetBuilder();
    // This service is passed to the builder alongside the reader. Parse errors surface as
    // RulesFileParseException, not TargetingException.
    RuleSet ruleset = builder.parseRuleSet(new StringReader(pRules), this);

    if (isLoggingDebug())
      logDebug("Successfully parsed rules using RuleBuilder");

    RuleTree art = null;
    RuleTree conditions = null;
    RuleTree contentConditions = null;
    RuleNode node = null;
    // Each level is checked for count and type, so a rule set of any other shape ends up with
    // contentConditions still null and is rejected below.
    if (ruleset != null && 
        ruleset.getNumAccepts() >= 1 &&
        (node = ruleset.getAccept(0)) instanceof RuleTree) {
      art = (RuleTree)node;

      if (art.getNumNodes() >= 1 &&
          (node = art.getNode(0)) instanceof RuleTree) {
        conditions = (RuleTree)node;

        if (conditions.getNumNodes() >= 2 &&
            (node = conditions.getNode(1)) instanceof RuleTree) {
          contentConditions = (RuleTree)node;
        }
      }
    }

    if (contentConditions == null)
      throw new TargetingException(mResourceBundle.getString("invalidRuleFileFormat"));

    int numNodes = contentConditions.getNumNodes();

    if (isLoggingDebug())
      logDebug("Found " + numNodes + " content condition nodes to parse");

    for (int i=0; i<numNodes; i++) {
      if (isLoggingDebug())
        logDebug("Parsing content condition at index " + i);

      // The rules are returned unvalidated, in tree order; one unsupported node aborts the whole
      // parse.
      SimpleTargetingRule rule = parseRuleNode(contentConditions.getNode(i));
      rulesList.add(rule);
    }

    return rulesList;
  }
  //-------------------------------------------------------------------------------  
  /**
   * Parses a RuleNode object and returns an unvalidated SimpleTargetingRule object.
   *   
   * @param pNode The rule node
   *
   * @return A SimpleTargetingRule object
   *
   * @exception TargetingException
   *
   * @see #parseRuleString
   */
  private SimpleTargetingRule parseRuleNode(RuleNode pNode) 
    throws TargetingException 
  {
    if (pNode instanceof OrRuleTree)
      return parseOrRuleTree((OrRuleTree)pNode);
    if (pNode instanceof ComparisonRuleTree)
      return parseComparisonRuleTree((ComparisonRuleTree)pNode);

    if (isLoggingDebug())
      logDebug("Unexpected rule node type: " + pNode);

    throw new TargetingException(mResourceBundle.getString("invalidRuleFileFormat"));
  }
  
  //-------------------------------------------------------------------------------  

  /**
   * Parses an OR rule tree and returns an unvalidated SimpleTargetingRule object.
   *   
   * @param pOrTree The OR rule tree
   *
   * @return A SimpleTargetingRule object
   *
   * @exception TargetingException
   *
   * @see #parseRuleNode
   */
  private SimpleTargetingRule parseOrRuleTree(OrRuleTree pOrTree) 
    throws TargetingException
  {
    int numOrNodes = pOrTree.getNumNodes();
    
    if (isLoggingDebug())
      logDebug("Parsing OrRuleTree with " + numOrNodes + " child nodes");

    // Used to hold the individual parsed parts of
    // the OR statement.
    // These variables are used to verify that
    // all the ORed conditions have the same target
    // and operator
    String target = null;
    String operator = null;
    String operand = null;
    String targetDisplayName = null;
    String operatorDisplayName = null;
    
    RuleNode node;
    // An OR tree with one child or none leaves the fields null and is rejected. Display names are
    // taken only from the first clause.
    if (numOrNodes > 1 && 
        (node = pOrTree.getNode(0)) instanceof ComparisonRuleTree) {
      SimpleTargetingRule targetingRule = 
        parseComparisonRuleTree((ComparisonRuleTree)node);

      if (targetingRule != null) {
        target = targetingRule.getTarget();
        operator = targetingRule.getOperator();
        operand = targetingRule.getOperand();
        targetDisplayName = targetingRule.getTargetDisplayName();
        operatorDisplayName = targetingRule.getOperatorDisplayName();
      }
    }

    String unexpectedFormatError = mResourceBundle.getString("invalidRuleFileFormat");

    // Ensure the first node has the 3 fields we need
    if (target == null || 
        operator  == null || 
        operand  == null)
      throw new TargetingException(unexpectedFormatError);

    // Loop through the remaining OR clauses
    for (int i=1; i<numOrNodes; i++) {
      RuleNode node1 = pOrTree.getNode(i);
      String nextTarget = null;
      String nextOperator = null;
      String nextOperand = null;

      // Children that are not comparisons are skipped silently rather than rejected.
      if (node1 instanceof ComparisonRuleTree) {
        SimpleTargetingRule targetingRule = 
          parseComparisonRuleTree((ComparisonRuleTree) node1);
        
        if (targetingRule != null) {
          nextTarget = targetingRule.getTarget();
          nextOperator = targetingRule.getOperator();
          nextOperand = targetingRule.getOperand();
        }

        // Target and operator must match for all OR conditions
        if (!target.equals(nextTarget) ||
            !operator.equals(nextOperator) ||
            nextOperand == null)
          throw new TargetingException(unexpectedFormatError);

        // Add to this operand
        operand = operand + " | " + nextOperand;
      }
    }

    SimpleTargetingRule targetingRule = 
        new SimpleTargetingRule(target, operator, operand);

    // Set the display names
    targetingRule.setTargetDisplayName(targetDisplayName);
    targetingRule.setOperatorDisplayName(operatorDisplayName);

    if (isLoggingDebug())
      logDebug("Successfully parsed OR condition: " + targetingRule);

    return targetingRule;
  }

  //-------------------------------------------------------------------------------

  /**
   * Parses a ComparisonRuleTree object and returns an unvalidated SimpleTargetingRule object.
   *   
   * @param pComparisonTree The ComparisonRuleTree node
   *
   * @return A SimpleTargetingRule object
   *
   * @exception TargetingException
   *
   * @see #parseRuleNode
   */
  private SimpleTargetingRule parseComparisonRuleTree (ComparisonRuleTree pComparisonTree) 
    throws TargetingException 
  {
    TargetRuleNode targetNode = null;
    ConstantRuleNode constantNode = null;
    int numNodes = pComparisonTree.getNumNodes();

    // Find the target and constant nodes
    for (int i=0; i<numNodes; i++) {
      RuleNode node = pComparisonTree.getNode(i);
      if (node instanceof TargetRuleNode)
        targetNode = (TargetRuleNode) node;

      else if (node instanceof ConstantRuleNode)
        constantNode = (ConstantRuleNode) node;
    }

    // Determine the operator
    String targetingOp = null;
    String operatorDisplayName = null;
    int oper = pComparisonTree.getOperator();

    // This is the reverse of the comparison-type mapping in convertToRuleNode. Any other code
    // leaves targetingOp null, and the rule is rejected.
    if (oper == 1 ||
        oper == 4 ||
        oper == 3) {
      targetingOp = "is";
      operatorDisplayName = mResourceBundle.getString("characteristicIsComparison");
    }
    else if (oper == 2 ||
             oper == 6 ||
             oper == 5) {
      targetingOp = "isnot";
      operatorDisplayName = mResourceBundle.getString("characteristicIsNotComparison");
    }
    
    String target = (targetNode != null)? 
      targetNode.getPropertyName():
      null;
    String constantValue = null;

    if (constantNode != null && 
        constantNode.getValue() != null)
    {
      constantValue = constantNode.getValue().getStringValue();
    }

    if (isLoggingDebug())
      logDebug("Found comparisonRuleTree with numNodes: " + numNodes + 
               ", target: " + target + ", constant: " + constantValue + 
               ", targetingOp: " + targetingOp + ", comparisonType: " + oper);

    // Exactly one target and one constant are required; with more than two children the last of
    // each kind found would win, so any other count is rejected.
    if (numNodes != 2 ||
        target == null ||
        constantValue == null ||
        targetingOp == null)
      throw new TargetingException(mResourceBundle.getString("invalidRuleFileFormat"));

    // Build the operand based on the comparison type
    StringBuffer operand = new StringBuffer();

    // Prefix the operand with the comparison symbol
    if (oper == 4 ||
        oper == 5) 
      operand.append('>');

    else if (oper == 3 ||
             oper == 6) {
      operand.append('<');
    }

    // A space follows the symbol, as in "> 30". convertToRuleNode trims it away again, so the
    // round trip is stable.
    if (operand.length() > 0)
      operand.append(" ");

    operand.append(constantValue);

    SimpleTargetingRule rule = 
      new SimpleTargetingRule(target, targetingOp, operand.toString());

    DynamicPropertyDescriptor dpd = findPropertyDescriptor(target);

    if(dpd != null && dpd.getDisplayName() != null){
      rule.setTargetDisplayName(dpd.getDisplayName());
    }

    rule.setOperatorDisplayName(operatorDisplayName);

    if (isLoggingDebug())
      logDebug("Successfully parsed comparison, rule = " + rule);

    return rule;
  }

////////////////////////////////////////////////////////////////////////////////
// Profile tools utility methods
  //-------------------------------------------------------------------------------
  /**
   *
   * Returns the profile repository.
   *
   * @return the profile repository
   */
  public MutableRepository getProfileRepository () {
    // Lazily cached on first call. Stays null, and is retried on later calls, while ProfileTools
    // is unset. The repository path is recorded only when the repository is a GenericService.
    if ((mProfileRepository == null) && 
        (mProfileTools != null)) {
      mProfileRepository = mProfileTools.getProfileRepository();
      
      // Save the absolute path of the repository component
      if (mProfileRepository instanceof GenericService) {
        GenericService repositoryService = (GenericService)mProfileRepository;

        mProfileRepositoryPath = repositoryService.getAbsoluteName();
      }
    }

    return mProfileRepository;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the default profile type.
   *
   * @return the default profile type
   */
  public String getProfileType () {
    // Lazily cached. Stays null until ProfileTools is set, and is then fixed for the life of the
    // service.
    if ((mDefaultProfileType == null) && 
        (mProfileTools != null)) {
      mDefaultProfileType = mProfileTools.getDefaultProfileType();
    }

    return mDefaultProfileType;
  }

  //-------------------------------------------------------------------------------
  /**
   *
   * This method creates a DynamicPropertyDescriptor array for all of
   * the properties in a repository item descriptor.
   *
   * @param pRepository the repository to get properties for
   * @param pView the view to get properties from
   * @return DynamicPropertyDescriptor array
   */
  public DynamicPropertyDescriptor[] getRepositoryItemProperties 
    (Repository pRepository, 
     String pView) 
  {
    DynamicPropertyDescriptor[] properties = 
      new DynamicPropertyDescriptor[0];
    // A null repository gives an empty array, never null. Any failure below is logged and also
    // gives an empty array, so callers cannot tell an error from a type with no properties.
    if (pRepository == null)
      return properties;
    if (pView == null)
      pView = pRepository.getDefaultViewName();

    if (isLoggingDebug()) {
      logDebug("Getting properties for repository " +
                pRepository.getRepositoryName() + " and view " + pView);
    }

    try {
      // Attempt to get the view
      RepositoryView view = null;
      if ((view = pRepository.getView(pView)) != null) {
        RepositoryItemDescriptor itemDesc = 
          view.getItemDescriptor();

        // Get all the item properties
        if (itemDesc != null) {

          DynamicPropertyDescriptor[] dpds = filterProperties
            (itemDesc.getPropertyDescriptors());

          // Sort the items by their display sort string
          properties = (DynamicPropertyDescriptor[])
            ArraySorter.sort
            (dpds, new SortOrder () {
                public static final String CLASS_VERSION =
                  "$Id: //product/DPS/version/11.2/Java/atg/targeting/html/TargetingTools.java#3 $$Change: 1174377 $";

                // Sorts by display sort string; a null sort string would throw here, and that
                // failure is caught and logged below.
                public int order (Object pObject1, Object pObject2) {
                  DynamicPropertyDescriptor dpd1 = (DynamicPropertyDescriptor)pObject1;
                  DynamicPropertyDescriptor dpd2 = (DynamicPropertyDescriptor)pObject2;
                  return dpd1.getDisplaySortString().compareTo(dpd2.getDisplaySortString());
                }
              });
        }
      }
    }
    catch (Exception e) {
      if (isLoggingError())
        logError(e);
    }
    
    return properties;
  }
  
  //-------------------------------------------------------------------------------
  /**
   * Returns all the properties in a profile item descriptor.
   *
   * @return all the properties in a profile item descriptor
   */
  public DynamicPropertyDescriptor[] getUserProperties () {
    // Built once and cached. The name map is rebuilt together with the array so the two stay
    // consistent.
    if (mUserProperties == null) {
      mUserProperties = getRepositoryItemProperties
        (getProfileRepository(), getProfileType());
        
      // Add all the properties to a map
      mUserPropertyMap = new HashMap();
      for (int i=0; i<mUserProperties.length; i++)
        mUserPropertyMap.put(mUserProperties[i].getName(), mUserProperties[i]);
    }

    return mUserProperties;
  }

  //-------------------------------------------------------------------------------
  /**
   * Force all the properties to be refreshed.
   */
  public void refreshService () {
    // Only the array is cleared. The old name map stays in use for lookups until getUserProperties
    // is next called.
    mUserProperties = null;
  }

////////////////////////////////////////////////////////////////////////////////
// Private utility methods

  //-------------------------------------
  /**
   * Removes properties that should not be present in the UI.
   *
   * @param pProperties the properties to check and filter
   *
   * @return a filtered set of properties
   */ 
  private DynamicPropertyDescriptor[] filterProperties 
    (DynamicPropertyDescriptor[] pProperties) 
  {
    if (pProperties == null ||
        pProperties.length == 0)
      return new DynamicPropertyDescriptor[0];

    ArrayList propertyList = new ArrayList();
    for (int i=0; i<pProperties.length; i++) {
      DynamicPropertyDescriptor dpd = pProperties[i];
      boolean readable = dpd.isReadable();
      boolean hidden = dpd.isHidden();
      boolean expert = dpd.isExpert();
      // The queryable flag is only logged; it does not affect whether the property is kept.
      boolean queryable = 
        (dpd instanceof RepositoryPropertyDescriptor) ?
        ((RepositoryPropertyDescriptor)dpd).isQueryable() :
        true;
      // Default to visible in the UI when the attribute is absent
      String attrib = (String)dpd.getValue("uiqueryable");
      // Any value other than "true", in any case, hides the property from the UI.
      boolean uiqueryable = (attrib == null) || attrib.equalsIgnoreCase("true");

      if (isLoggingDebug())
        logDebug("Calling filterProperties on property: " + dpd.getDisplayName() +
                 "\n  Property type: " + dpd.getPropertyType() +
                 "\n  Readable: " + readable + 
                 "\n  Hidden: " + hidden + 
                 "\n  Expert: " + expert + 
                 "\n  Queryable: " + queryable + 
                 "\n  UIQueryable: " + uiqueryable);

      // Ignore if not a readable or is hidden or an expert option
      if (!readable || hidden || expert || !uiqueryable)
        continue;
      
      // Ignore if not a valid property type
      if (!isValueType(dpd))
        continue;
      
      propertyList.add(dpd);
      if (isLoggingDebug())
        logDebug("  Accepted property " + dpd.getDisplayName());
    }

    Object[] objs = propertyList.toArray();
    DynamicPropertyDescriptor[] filteredProps = 
      new DynamicPropertyDescriptor[objs.length];
    System.arraycopy(objs, 0, filteredProps, 0, objs.length);
    return filteredProps;
  }

  //-------------------------------------
  /**
   * Accepts single-valued Boolean, String and Number properties.
   *
   * @param pDescriptor descriptor of the property to test
   * @return true if a valid property type
   */
  private boolean isValueType (DynamicPropertyDescriptor pDescriptor) {
    // Multivalued properties are rejected first, so a collection type never reaches the type test.
    // Only Boolean, String and Number subclasses pass.
    if (pDescriptor == null)
      return false;

    // Check if multivalued
    if (pDescriptor.isMultiValued())
      return false;

    Class type = pDescriptor.getPropertyType();

    // Check if boolean
    if (type != Boolean.class) {
      // check for string
      if (type != String.class) {
        // Check for number
        if (!Number.class.isAssignableFrom(type)) {
          return false;
        }
      }
    }
    
    return true;
  }
}
