/*
 * Turns rule-tree conditions and their operand nodes into display text for an editor.
 * getOperatorString first tries operators whose wording does not depend on type: null tests,
 * includes, one-of and pattern match. For comparison and between conditions it looks up the
 * operand's bean info through the content model and picks a string from Strings by the property's
 * Java class. getStringRepresentation sends property, target and constant nodes to their own
 * formatters, which use property-descriptor display names and fall back to the raw property name.
 * setContentModel must be called before any lookup that needs bean info, and the possessive
 * helpers share MessageFormat instances under locks.
 */
package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.IncludesAllRuleTree;
import atg.targeting.rules.IncludesAnyRuleTree;
import atg.targeting.rules.IncludesRuleTree;
import atg.targeting.rules.IsBetweenRuleTree;
import atg.targeting.rules.IsNullRuleTree;
import atg.targeting.rules.IsOneOfRuleTree;
import atg.targeting.rules.PatternMatchRuleTree;
import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.bizui.ruleeditor.Utils;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Builds display strings for rule conditions and their operands.
 */
public class ConditionBuilder
{

  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ConditionBuilder.java#3 $$Change: 1174377 $";



  //-------------------------------------

  public void setContentModel (DynamicContentModel pContentModel)
  {
    mContentModel = pContentModel;
  }



  //-------------------------------------
  /**
   * Returns the display string for the operator of a condition.
   */
  
  public String getOperatorString(RuleTree pCondition, PropertyBasedRuleNode pOperand)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    String opStr;

    // Do the type-independent ones first (null tests Exists/Does Not Exist).
    //
    if((opStr = getTypeIndependentOperator(pCondition)) != null)
      return opStr;

    // See if this is a comparison expression.
    //
    if(pCondition instanceof ComparisonRuleTree) {
      // The bean info comes from the operand rather than the condition, so a property node
      // resolves through the source map and a target node through the content item descriptor.
      ComparisonRuleTree rule = (ComparisonRuleTree)pCondition;
      DynamicBeanInfo beanInfo = getBeanInfo(rule,pOperand);
      String propertyName = pOperand.getPropertyName();
      return getComparisonOperator(rule,beanInfo,propertyName);
    }

    // See if this is a between test.
    //
    if(pCondition instanceof IsBetweenRuleTree) {
      IsBetweenRuleTree rule = (IsBetweenRuleTree)pCondition;
      DynamicBeanInfo beanInfo = getBeanInfo(rule,pOperand);
      String propertyName = pOperand.getPropertyName();
      return getBetweenOperator(rule,beanInfo,propertyName);
    }

    // It's not a condition type we know how to handle.
    //
    DCTNotEditableException.throwException("noOperatorStringForConditionType",
                                           pCondition.getClass(), pCondition);
    // Reached only if throwException returns normally; callers then receive null.
    return null;
  }

  
  //-------------------------------------
  /**
   * Returns the display string for a comparison operator, chosen by the
   * type of the compared property.
   */

  public String
    getComparisonOperator(ComparisonRuleTree pCondition,
                          DynamicBeanInfo pBean, String pProperty)
    throws DCTNotEditableException
  {
    // dpd and cls stay null when no property name is given or the bean has no such descriptor, and
    // each case below then returns its _ANY string.
    DynamicPropertyDescriptor dpd = null;
    Class cls = null;

    if(pProperty != null)
      if((dpd = pBean.getPropertyDescriptor(pProperty)) != null)
        cls = dpd.getPropertyType();

    // The operator code picks the family of strings (1 EQ, 2 NEQ, 3 LT, 4 GT, 5 LTE, 6 GTE, going
    // by what each case returns) and the property class picks the variant, tested as String, then
    // Date, then Number. Only codes 1 and 2 also test Boolean, so a Boolean property with code 3
    // gets LT_ANY. Example: code 1 on an Integer property fails the String and Date tests and
    // returns EQ_NUMBER.
    switch(pCondition.getOperator()) {
    case 1:
      if(cls == null)
        return Strings.EQ_ANY;
      else if(String.class.isAssignableFrom(cls))
        return Strings.EQ_STRING;
      else if(Date.class.isAssignableFrom(cls))
        return Strings.EQ_DATE;
      else if(Number.class.isAssignableFrom(cls))
        return Strings.EQ_NUMBER;
      else if(Boolean.class.isAssignableFrom(cls))
        return Strings.EQ_BOOLEAN;
      else
        return Strings.EQ_ANY;
    case 2:
      if(cls == null)
        return Strings.NEQ_ANY;
      else if(String.class.isAssignableFrom(cls))
        return Strings.NEQ_STRING;
      else if(Date.class.isAssignableFrom(cls))
        return Strings.NEQ_DATE;
      else if(Number.class.isAssignableFrom(cls))
        return Strings.NEQ_NUMBER;
      else if(Boolean.class.isAssignableFrom(cls))
        return Strings.NEQ_BOOLEAN;
      else
        return Strings.NEQ_ANY;
    case 3:
      if(cls == null)
        return Strings.LT_ANY;
      else if(String.class.isAssignableFrom(cls))
        return Strings.LT_STRING;
      else if(Date.class.isAssignableFrom(cls))
        return Strings.LT_DATE;
      else if(Number.class.isAssignableFrom(cls))
        return Strings.LT_NUMBER;
      else
        return Strings.LT_ANY;
    case 4:
      if(cls == null)
        return Strings.GT_ANY;
      else if(String.class.isAssignableFrom(cls))
        return Strings.GT_STRING;
      else if(Date.class.isAssignableFrom(cls))
        return Strings.GT_DATE;
      else if(Utils.isNumberClass(cls))
        return Strings.GT_NUMBER;
      else
        return Strings.GT_ANY;
    case 5:
      if(cls == null)
        return Strings.LTE_ANY;
      else if(String.class.isAssignableFrom(cls))
        return Strings.LTE_STRING;
      else if(Date.class.isAssignableFrom(cls))
        return Strings.LTE_DATE;
      else if(Number.class.isAssignableFrom(cls))
        return Strings.LTE_NUMBER;
      else
        return Strings.LTE_ANY;
    case 6:
      if(cls == null)
        return Strings.GTE_ANY;
      else if(String.class.isAssignableFrom(cls))
        return Strings.GTE_STRING;
      else if(Date.class.isAssignableFrom(cls))
        return Strings.GTE_DATE;
      else if(Number.class.isAssignableFrom(cls))
        return Strings.GTE_NUMBER;
      else
        return Strings.GTE_ANY;
    default:
      {
        // Any other code raises an error carrying the code, boxed as an Integer, together with the
        // condition.
        Integer op = new Integer(pCondition.getOperator());
        DCTNotEditableException.throwException("badPatternMatchCondition",
                                               op,pCondition);
        return null;
      }
    }
  }

  /**
   * Picks the between or not-between string by property class, testing String, then Date, then
   * Number. A missing name, descriptor or type, or any other class, gives the _ANY pair. Unlike
   * getComparisonOperator it declares no exception. Example: a negated condition on a
   * java.util.Date property returns NOT_BETWEEN_DATE.
   */
  public String
    getBetweenOperator(IsBetweenRuleTree pCondition,
                       DynamicBeanInfo pBean, String pProperty)
  {
    Class cls;
    DynamicPropertyDescriptor dpd;

    if(pProperty != null)
      if((dpd = pBean.getPropertyDescriptor(pProperty)) != null)
        if((cls = dpd.getPropertyType()) != null) {

          if(String.class.isAssignableFrom(cls))
            return
              pCondition.isNegated() ?
                Strings.NOT_BETWEEN_STRING : Strings.BETWEEN_STRING;

          if(Date.class.isAssignableFrom(cls))
            return
              pCondition.isNegated() ?
                Strings.NOT_BETWEEN_DATE : Strings.BETWEEN_DATE;

          if(Number.class.isAssignableFrom(cls))
            return
              pCondition.isNegated() ?
                Strings.NOT_BETWEEN_NUMBER : Strings.BETWEEN_NUMBER;
        }

    return
      pCondition.isNegated() ?
        Strings.NOT_BETWEEN_ANY : Strings.BETWEEN_ANY;
  }

  /**
   * Returns a string for the condition kinds whose wording does not depend on the property type;
   * for negatable kinds isNegated selects the negative phrase. The null test reads the other way
   * round: a negated IsNullRuleTree is shown as EXISTS, a plain one as DOES_NOT_EXIST.
   */
  public String getTypeIndependentOperator(RuleTree pCondition)
    throws DCTNotEditableException
  {
    // are we testing for existence?
    if(pCondition instanceof IsNullRuleTree) {
      if(((IsNullRuleTree) pCondition).isNegated())
        return Strings.EXISTS;
      else
        return Strings.DOES_NOT_EXIST;
    }
    
    // Does it include?
    if(pCondition instanceof IncludesRuleTree) {
      if(((IncludesRuleTree) pCondition).isNegated())
        return Strings.DOES_NOT_INCLUDE;
      else
        return Strings.INCLUDES;
    }

    // Does it include any
    if(pCondition instanceof IncludesAnyRuleTree) {
      if(((IncludesAnyRuleTree)pCondition).isNegated())
        return Strings.DOES_NOT_INCLUDE_ANY;
      else
        return Strings.INCLUDES_ANY;
    }

    // Does it include all
    if(pCondition instanceof IncludesAllRuleTree) {
      if(((IncludesAllRuleTree)pCondition).isNegated())
        return Strings.DOES_NOT_INCLUDE_ALL;
      else
        return Strings.INCLUDES_ALL;
    }

    // Is it one of a set of values?
    if(pCondition instanceof IsOneOfRuleTree) {
      if(((IsOneOfRuleTree)pCondition).isNegated())
        return Strings.IS_NOT_ONE_OF;
      else
        return Strings.IS_ONE_OF;
    }

    // is it pattern matching?
    if(pCondition instanceof PatternMatchRuleTree) {
      // Pattern-match codes 1, 2 and 3 give CONTAINS, STARTS_WITH and ENDS_WITH; any other code
      // raises an error.
      int operator = ((PatternMatchRuleTree)pCondition).getOperator();

      switch(operator) {
      case 1:
        return Strings.CONTAINS;
      case 2:
        return Strings.STARTS_WITH;
      case 3:
        return Strings.ENDS_WITH;
      default:
        DCTNotEditableException.throwException("badPatternMatchCondition",
                                               new Integer(operator),
                                               pCondition);
        return null;
      }
    }

    // null here means the condition is not a type-independent kind, not an error;
    // getOperatorString then goes on to the comparison and between checks.
    return null;
  }
  
  
  //-------------------------------------
  /**
   * Looks up the bean info for the operand of a condition.
   */

  protected DynamicBeanInfo getBeanInfo(RuleTree pCondition,
                                        PropertyBasedRuleNode pNode)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // Dispatches on the operand's runtime type. A null operand and an unsupported node type raise
    // different error keys, so the message shows which case occurred.
    if(pNode instanceof PropertyRuleNode)
      return getBeanInfo((PropertyRuleNode) pNode);

    if(pNode instanceof TargetRuleNode)
      return getBeanInfo((TargetRuleNode) pNode);

    if(pNode == null)
      DCTNotEditableException.throwException("nullOperandInOperatorLookup",
                                             pCondition);
    else
      DCTNotEditableException.throwException("invalidOperandInOperatorLookup",
                                             pNode);

    return null;
  }

  
  //-------------------------------------
  
  protected DynamicBeanInfo getBeanInfo(PropertyRuleNode pPropertyNode)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // Resolves the node's path through the content model's source map. A missing node, model or
    // path raises invalidOperandInOperatorLookup. IllegalArgumentException and DCTModelException
    // from the lookup become noBeanInfoInOperatorLookup errors that carry the cause's message.
    try {
      if(pPropertyNode != null &&
         mContentModel != null &&
         pPropertyNode.getPath() != null)
        return mContentModel.getSourceMapModel().getBeanInfo(pPropertyNode.getPath());

      DCTNotEditableException.throwException("invalidOperandInOperatorLookup",
                                             pPropertyNode);
    }
    catch(IllegalArgumentException ae) {
      DCTNotEditableException.throwException("noBeanInfoInOperatorLookup",
                                             ae.getMessage(), pPropertyNode);
    }
    catch(DCTModelException me) {
      DCTNotEditableException.throwException("noBeanInfoInOperatorLookup",
                                             me.getMessage(), pPropertyNode);
    }

    return null;
  }

  
  //-------------------------------------
  
  protected DynamicBeanInfo getBeanInfo(TargetRuleNode pTargetNode)
    throws DCTNotEditableException
  {
    // Any target node with a property name resolves to the content item descriptor, whichever
    // property it names.
    if(pTargetNode.getPropertyName() != null)
      return mContentModel.getContentItemDescriptor();

    DCTNotEditableException.throwException("invalidOperandInOperatorLookup",
                                           pTargetNode);
    return null;
  }
  
  

  //-------------------------------------
  
  public String getStringRepresentation(RuleNode pNode)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // Returns null for any other node type; each formatter can also return null for an incomplete
    // node.
    if(pNode instanceof PropertyRuleNode)
      return propertyNodeToString((PropertyRuleNode) pNode);

    if(pNode instanceof TargetRuleNode)
      return targetNodeToString((TargetRuleNode) pNode);

    if(pNode instanceof ConstantRuleNode)
      return constantNodeToString((ConstantRuleNode) pNode);
      
    return null;
  }

  
  //-------------------------------------

  public String propertyNodeToString(PropertyRuleNode pNode)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // An empty object name gives null. With no property name, only the object is formatted through
    // INCOMPLETE_POSSESSIVE. Otherwise the descriptor's display name, or the raw property name
    // when there is no descriptor, is paired with the object in POSSESSIVE_FORMAT.
    String objName  = pNode.getObjectName();
    String propertyName = pNode.getPropertyName();
    String displayName = propertyName;
    if((objName == null) || (objName.length() == 0))
      return null;
    // Needs mContentModel to be set. The source map's profile name is replaced by the shorter
    // PROFILE_NAME label before formatting.
    if(objName.equals(mContentModel.getSourceMapModel().getSourceMapProfileName())) {
      objName = Strings.PROFILE_NAME; // Shorter for display
    }
    if((propertyName == null) || (propertyName.length() == 0)) 
      return possessive(objName);
    else {
      DynamicBeanInfo beanInfo;
      DynamicPropertyDescriptor dpd;
      if(((beanInfo = getBeanInfo(pNode)) != null) &&
         ((dpd = beanInfo.getPropertyDescriptor(propertyName)) != null)) {
        displayName = dpd.getDisplayName();
      }
      return possessive(objName,displayName);
    }
  }

  
  //-------------------------------------
  /**
   * Returns the display name of the target node's property.
   */

  public String targetNodeToString(TargetRuleNode pNode)
    throws DCTNotEditableException
  {
    // An empty property name gives null; otherwise the result is the display name, or the raw
    // name, with no object prefix.
    String propertyName = pNode.getPropertyName();
    String displayName = propertyName;
    if ((propertyName == null) || (propertyName.length() == 0)) {
      return null;
    }
    else {
      DynamicBeanInfo beanInfo;
      DynamicPropertyDescriptor dpd;
      if(((beanInfo = getBeanInfo(pNode)) != null) &&
         ((dpd = beanInfo.getPropertyDescriptor(propertyName)) != null)) {
        displayName = dpd.getDisplayName();
      }
      return displayName;
    }
  }


  //-------------------------------------

  public String constantNodeToString(ConstantRuleNode pNode)
  {
    // A constant that RuleInfo treats as a null value has no display text.
    if (RuleInfo.isNullValue(pNode)) {
      return null;
    }
    if (RuleInfo.isWhiteSpace(pNode)) {
      // Whitespace-only values are wrapped in double quotes so blank text stays visible.
      return "\"" + pNode.getValue().toString() + "\"";
    }
    String[] strings;
    // Values that RuleInfo can turn into a string array are joined with LIST_SEPARATOR; anything
    // else uses its own toString.
    if ((strings = RuleInfo.toStringArray(pNode)) != null) {
      return StringUtils.makeList(strings, Strings.LIST_SEPARATOR);
    }
    else {
      return pNode.getValue().toString();
    }
  }
  
  
  //-------------------------------------
  /**
   * Returns the display name of the node's property, without the
   * object name.
   */

  public String propertyNodePropertyToString(PropertyRuleNode pNode)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // Same descriptor lookup as propertyNodeToString. Here an empty object name or an empty
    // property name both give null, and neither the profile-name substitution nor the possessive
    // wrapping is applied.
    String objName = pNode.getObjectName();
    String propertyName = pNode.getPropertyName();
    String displayName = propertyName;
    if ((objName == null) || (objName.length() == 0)) {
      return null;
    }
    if ((propertyName == null) || (propertyName.length() == 0)) {
      return null;
    }
    else {
      DynamicBeanInfo beanInfo;
      DynamicPropertyDescriptor dpd;
      if(((beanInfo = getBeanInfo(pNode)) != null) &&
         ((dpd = beanInfo.getPropertyDescriptor(propertyName)) != null)) {
        displayName = dpd.getDisplayName();
      }
      return displayName;
    }
  }


  //-------------------------------------
  
  private String[] mp1Array = new String[1];
  /**
   * A MessageFormat is not safe for concurrent use and the argument array is reused across calls,
   * so both belong to one formatting call at a time.
   */
  private MessageFormat mp1Format =
    new MessageFormat(Strings.INCOMPLETE_POSSESSIVE);

  public String possessive(String pStr)
  {
    String s;
    // Filling and formatting happen under the array's lock; without it, two threads could format
    // each other's arguments.
    synchronized (mp1Array) {
      mp1Array[0] = pStr;
      s = mp1Format.format(mp1Array);
    }
    return s;
  }

  
  //-------------------------------------
  
  private String[] mp2Array = new String[2];
  /**
   * Two-argument counterpart of mp1Format, used with its own array and lock so the two helpers do
   * not block each other.
   */
  private MessageFormat mp2Format =
    new MessageFormat(Strings.POSSESSIVE_FORMAT);

  public String possessive(String pStr1, String pStr2)
  {
    String s;
    synchronized (mp2Array) {
      mp2Array[0] = pStr1;
      mp2Array[1] = pStr2;
      s = mp2Format.format(mp2Array);
    }
    return s;
  }



  /**
   * Supplies the source map model and the content item descriptor for every bean-info lookup;
   * propertyNodeToString also reads the profile name from it.
   */
  protected DynamicContentModel mContentModel;
}
