package atg.targeting.html;

/**
 * <p>
 * SimpleTargetingRules consist of a target property and an 
 * operator, and an operand.  For example, in the rule 
 * price gt 9.99, the target property is price, the operator 
 * is the greater than character (>) and the operand is the 
 * number 9.99.
 *
 */
public class SimpleTargetingRule {
  
  /**
   * This field is public, static and not final, so any code can reassign it.
   */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/html/SimpleTargetingRule.java#3 $ $Change: 1174377 $";
  
  //---------------------------------------------------------------------
  // property: Target
  //---------------------------------------------------------------------
  /**
   * Code, such as price, that the Operator is evaluated against.
   * @beaninfo
   *   description: The string to the left of the operator in the rule
   */
  private String mTarget;

  /**
   * Get the target for the simple targeting rule.
   * @return String
   */
  public String getTarget() {
    return mTarget;
  }

  /**
   * Set the target for the simple targeting rule.
   * @param pTarget - string containing target
   */
  public void setTarget(String pTarget) {
    // Setting the target leaves targetDisplayName unchanged. A display name copied by the
    // constructor can therefore go stale.
    mTarget = pTarget;
  }

  //---------------------------------------------------------------------
  // property: Operator
  //---------------------------------------------------------------------
  /**
   * Operator, such as "isnot" or "gt", for the rule.
   * @beaninfo
   *   description: The operator in the rule (eg. "is", ">")
   */
  String mOperator;

  /**
   * Get the operator for the simple targeting rule.
   * @return String
   */
  public String getOperator() {
    return mOperator;
  }

  /**
   * Set the operator for the simple targeting rule.
   * @param pOperator String containing the operator
   */
  public void setOperator(String pOperator) {
    // Setting the operator leaves operatorDisplayName unchanged, so the two can drift apart.
    mOperator = pOperator;
  }
  
  //---------------------------------------------------------------------
  // property: Operand
  //---------------------------------------------------------------------
  /**
   * Operand, such as "9.99 or "CA", for the rule.
   * @beaninfo
   *   description: The operand in the rule (eg. "true", "9.99", "CA")
   */
  String mOperand;

  /**
   * Get the operand for the simple targeting rule.
   * @return String
   */
  public String getOperand() {
    // The operand is held as text, for example "9.99", and is not parsed or checked here.
    return mOperand;
  }

  /**
   * Set the operand for the simple targeting rule.
   * @param pOperand String containing the operand
   */
  public void setOperand(String pOperand) {
    mOperand = pOperand;
  }

  //---------------------------------------------------------------------
  // property: targetDisplayName
  //---------------------------------------------------------------------
  private String mTargetDisplayName;

  /**
   * Get the display name for the target.
   * @return String
   */
  public String getTargetDisplayName() {
    return mTargetDisplayName;
  }

  /**
   * Set the display name for the target.
   * @param pDisplayName - String containing the display name
   */
  public void setTargetDisplayName(String pDisplayName) {
    mTargetDisplayName = pDisplayName;
  }

  //---------------------------------------------------------------------
  // property: operatorDisplayName
  //---------------------------------------------------------------------
  private String mOperatorDisplayName;

  /**
   * Get the display name for the operator.
   * @return String
   */
  public String getOperatorDisplayName() {
    return mOperatorDisplayName;
  }

  /**
   * Set the display name for the operator.
   * @param pDisplayName String containing the display name
   */
  public void setOperatorDisplayName(String pDisplayName) {
    mOperatorDisplayName = pDisplayName;
  }

  //---------------------------------------------------------------------
  // constructors
  //---------------------------------------------------------------------

  /**
   * Simple Targeting Rule constructor.
   */
  public SimpleTargetingRule(String pTarget, String pOperator, String pOperand) {
    // Declaring this constructor leaves the class without a no-argument constructor. Display names
    // start as the raw target and operator strings, so they differ only once their setters are
    // called.
    mTargetDisplayName = pTarget;
    mTarget = pTarget;
    mOperatorDisplayName = pOperator;
    mOperator = pOperator;
    mOperand = pOperand;
  }

  //---------------------------------------------------------------------
  // toString()
  //---------------------------------------------------------------------
  public String toString() {
    StringBuffer contents = new StringBuffer();

    contents.append("SimpleTargetingRule: ");
    // Null fields print as the text "null" through string concatenation. Display names are not
    // used in this output.
    contents.append(getTarget() + " " + getOperator() + " " + getOperand());

    return contents.toString();
  }
}
