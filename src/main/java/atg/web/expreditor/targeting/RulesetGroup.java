package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.targeting.overrides.GroupTypeConverter;
import atg.targeting.overrides.RulesetGroupTypeDefinition;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.expreditor.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * A group of rulesets together with a group type definition
 * and the Expression associated with that type.
 *
 **/

public class RulesetGroup {
  
  /**
   * CVS ID: $Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/RulesetGroup.java#3 $
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/RulesetGroup.java#3 $" +
      "$" + "Change: 1174377 $";

  /**
   * A comma inside a ruleset's text is doubled on output (see ESCAPED_RULESET_SEPARATOR) so it is
   * not read as a separator between rulesets.
   */
  public static final char RULESET_SEPARATOR = ',';
  public static final String ESCAPED_RULESET_SEPARATOR = ",,";
  public static final String SITELIST_SEPARATOR = ",";
  
  public static final String MAP_KEY_VALUE_SEPARATOR_OUTPUT = "=";
  /**
   * Input is split at "=<" while output writes only "=", so the two formats differ.
   */
  public static final String MAP_KEY_VALUE_SEPARATOR_INPUT = "=<";
  
  public RulesetGroup() {
    mGroupTypeDefinition = new RulesetGroupTypeDefinition();
  }
  public RulesetGroup(Expression pGroupTypeExpression) {
    mTypeExpression = pGroupTypeExpression;
    mGroupTypeDefinition = new RulesetGroupTypeDefinition();
  }
  
  // The actual ruleSet values
  private List<RulesetObject> mRulesets = new ArrayList<RulesetObject>();
  
  // Items used for persisting typeExpression data
  private RulesetGroupTypeDefinition mGroupTypeDefinition;
  private Expression                 mTypeExpression;

  //-----------------------------------
  /**
   * Return the list of rulesets in this group
   * @pbeanget
   **/
  public List<RulesetObject> getRulesets() {
    // Read-only view, empty when no list is set; changes must go through the add, remove and move
    // methods.
    return (mRulesets != null) ? Collections.unmodifiableList(mRulesets)
                               : Collections.<RulesetObject>emptyList();
  }

  public void setRulesets(List<RulesetObject> pRulesets) {
    // Stores the list passed in rather than a copy, so later changes by the caller show in this
    // group. Null is allowed; the methods below check for it.
    mRulesets = pRulesets;
  }

  //-----------------------------------
  /**
   * Get the RulesetGroupTypeDefinition object (for the RulesetGroup's
   * Expression)
   **/
  public RulesetGroupTypeDefinition getGroupTypeDefinition() {
    return mGroupTypeDefinition;
  }

  //-----------------------------------
  /**
   * Get the Expression object assoc. the type of this Ruleset Group
   * @pbeanget
   **/
  public Expression getTypeExpression() {
    return mTypeExpression;
  }

  public void setTypeExpression(Expression pTypeExpression) {
    mTypeExpression = pTypeExpression;
  }

  //-----------------------------------
  /**
   * Construct a new ruleset group from the String value passed in...
   **/
  public static RulesetGroup valueOf(String pValue, 
                                     RulesetObject pRulesetPrototype,
                                     Expression pExpressionPrototype
                                     ) throws RuleException, RulesFileParseException {
    RulesetGroup group = new RulesetGroup();
    return group.fromString(pValue,  pExpressionPrototype, pRulesetPrototype);
  }

  //-----------------------------------
  /**
   * Answer the RulesetObject at the given index. Returns null if no 
   * RulesetObject can be found at that index in the ruleset list
   *
   **/
  public RulesetObject getRulesetAt(int pIndex) {
    RulesetObject ruleset = null;
    // An out-of-range index gives null here instead of an exception.
    if (null != mRulesets && isValidRulesetIndex(pIndex)) {
      ruleset = mRulesets.get(pIndex);
    }
    return ruleset;
  }

  //-----------------------------------
  /**
   * Add a ruleset to the group
   *
   **/
  public void addRuleset(RulesetObject pRuleset) {
    if (null == mRulesets) {
      mRulesets = new ArrayList<RulesetObject>();
    }
    mRulesets.add(pRuleset);
  }

  //-----------------------------------
  /**
   * Insert the specificed ruleset at the given index.  If the given index
   * is not a valid index, an IndexOutOfBoundsException will be thrown
   *
   **/
  public void addRulesetAt(int pIndex, RulesetObject pRuleset) {
    if (null == mRulesets) {
      mRulesets = new ArrayList<RulesetObject>();
    }
    // Unlike the other index methods, this does not check the range and relies on List.add to
    // throw.
    mRulesets.add(pIndex, pRuleset);
  }

  //-----------------------------------
  /**
   * Remove the ruleset object at the given index.  If there is no object at
   * that index, then this method returns false.  Otherwise, true is returned.
   *
   **/
  public boolean removeRulesetAt(int pIndex) {
    boolean result = false;
    if (null != mRulesets && isValidRulesetIndex(pIndex)) {
      result = mRulesets.remove(pIndex) != null;
    }
    return result;
  }

  //-----------------------------------
  public void moveRulesetTo(int pFromIndex, int pToIndex)
  {
    if (null != mRulesets
        && isValidRulesetIndex(pFromIndex)
        && isValidRulesetIndex(pToIndex))
    {
      // After the removal, pToIndex counts positions in the shorter list; it was validated against
      // the original length, so a move to the last index throws.
      RulesetObject ruleset = mRulesets.remove(pFromIndex);
      mRulesets.add(pToIndex, ruleset);
    }
  }

  //-----------------------------------
  public int getRulesetCount() {
    return mRulesets != null ? mRulesets.size() : 0;
  }

  //-----------------------------------
  public void clearRulesets() {
    if (mRulesets != null) {
      mRulesets.clear();
    }
  }

  //-----------------------------------
  public boolean isValidRulesetIndex(int pIndex)
  {
    return pIndex >= 0 && pIndex < getRulesetCount();
  }

  //-----------------------------------
  // Translate the given rulesets into a single String,
  // escaping separators inside each ruleset's expression text
  private String rulesetsToString(List<RulesetObject> pRulesets)
  {
    if (null == pRulesets)
    {
      return null;
    }

    StringBuilder buf = new StringBuilder();
    
    Iterator<RulesetObject> rulesets = pRulesets.iterator();
    while (rulesets.hasNext())
    {
      RulesetObject ruleset = rulesets.next();
      String expressionText = ruleset.getExpressionText();
      // Escapes commas, e.g. "a,b" becomes "a,,b", before the rulesets are joined with single
      // commas.
      String escapedText = StringUtils.replace(
          expressionText, RULESET_SEPARATOR, ESCAPED_RULESET_SEPARATOR);
      if (buf.length() > 0)
      {
        buf.append(RULESET_SEPARATOR);
      }
      buf.append(escapedText);
    }

    return buf.toString();
  }

  //-----------------------------------
  /**
   * Load this object from the String value passed in.
   * @param pRulesetGroup the value to convert
   * @param pExpression The Expression to use assoc. w/
   *                    this object's TypeDefn
   * @param pRulesetPrototype the RulesetObject prototype to
   *                          clone from for each of the rulesets
   *                          involved 
   */
  public RulesetGroup fromString(String            pRulesetGroup,
                                 Expression        pExpression,
                                 RulesetObject     pRulesetPrototype
                                ) throws RuleException, RulesFileParseException
  {
    // Null or empty input leaves the group unchanged.
    if (StringUtils.isEmpty(pRulesetGroup)) {
      return this;
    }


    int index = pRulesetGroup.indexOf(MAP_KEY_VALUE_SEPARATOR_INPUT);
    // Without "=<" the whole string is rulesets and the group type is null.
    String groupTypeValue = (index == -1) ? null : pRulesetGroup.
                             substring(0, index);

    if (pExpression != null) {
      // Runs even when groupTypeValue is null, so the type expression is still set up from the
      // prototype.
      initTypeExpression(groupTypeValue, pExpression);
    }

    // Only index+1 is skipped; when "=<" is present, the '<' stays at the start of the ruleset
    // text. With no separator, index is -1 and the whole string is used.
    String rulesetValue = pRulesetGroup.substring(index+1);
    if (!StringUtils.isEmpty(rulesetValue) && (pRulesetPrototype != null)) {
      setRulesets(rulesetsFromString(rulesetValue, pRulesetPrototype));
    }

    return this;
  }

  //-----------------------------------
  // Split the escaped String representation into
  // RulesetObjects cloned from the prototype passed in.
  private List<RulesetObject> rulesetsFromString(String pRulesets, 
                                                 RulesetObject pPrototype
                                                 ) 
    throws RuleException, RulesFileParseException
  {
    List<RulesetObject> rulesets = new ArrayList<RulesetObject>();

    // Split is done on unescaped commas, using the quoting helper to honour the doubled-comma
    // escape written by rulesetsToString.
    String[] tokens = StringUtils.splitStringAtCharacterWithQuoting(
        pRulesets, RULESET_SEPARATOR);

    for (String token : tokens)
    {
      // Each ruleset is a fresh clone of the prototype, so the rulesets do not share one object.
      RulesetObject ruleset =pPrototype.getClone();
      ruleset.setExpressionText(token);
      rulesets.add(ruleset);
    }

    return rulesets;
  }

  //-----------------------------------
  /**
   * Initializing the typeExpression stuff from the data
   * stored in the string passed in (and a prototype Expression
   * supplied).
   **/
  private void initTypeExpression(String pGroupTypeData, Expression pExpression) {
    mGroupTypeDefinition = GroupTypeConverter.stringToDefinition(pGroupTypeData);
    setTypeExpression(GroupTypeConverter.setupExpressionWithDefinition(pExpression,
                                         mGroupTypeDefinition));
  }

  //-----------------------------------
  /**
   * Push the local rule group type definition data into the
   * Expression contained by this object.
   *
   **/
  public void pushTypeDefinitionToExpression() {
    GroupTypeConverter.setupExpressionWithDefinition(mTypeExpression,
                                                  mGroupTypeDefinition);
  }

  //-----------------------------------
  /**
   * Retrieve the Group Type definition data from the embedded Expression
   * and store it in the local rule group type definition.
   **/
  public void retrieveTypeDefinitionFromExpression() {
    GroupTypeConverter.extractExpressionDataToDefinition(mTypeExpression,
                                                  mGroupTypeDefinition);
  }

  /**
   * Outputs this object
   * The format is: GroupType=ListOfRuleSets, or just the
   * rulesets when there is no group type value.
   *
   **/
  @Override
  public String toString() {
    String value = "";
    
    //
    //   If the rulesets are empty, then don't even need to construct the string
    //
    if(getRulesets().isEmpty()) {
      // An empty group serializes to "" even if a group type is defined, so the type is lost on
      // output.
      return value;
    }
        
    String groupTypeValue = GroupTypeConverter.definitionToString(mGroupTypeDefinition);
        
    String defaultRulesetsValue = rulesetsToString(getRulesets());
        
    if(StringUtils.isBlank(groupTypeValue)){
      // A blank group type writes only the rulesets, with no "=" prefix.
      value = defaultRulesetsValue;
    }
    else{
      StringBuilder buf = new StringBuilder();
      buf.append(groupTypeValue).
      append(MAP_KEY_VALUE_SEPARATOR_OUTPUT).
      append(defaultRulesetsValue);
      value = buf.toString();
    } 
    
    return value;
  }
}
