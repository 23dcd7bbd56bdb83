package atg.ui.bizui.dcteditor;

import atg.targeting.rules.IsBetweenRuleTree;
import atg.targeting.rules.IsNullRuleTree;
import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * This class is responsible for displaying and editing conditions on
 * items defined by Dynamic Content Targetings that use RuleNodes
 * defining property names and values to produce targeting results.
 * <p>
 * Conditions on repositories are represented as single targeting
 * single- and binary-operator conditions whose first operand is a
 * PropertyBasedRuleNode.
 *
 */

public abstract class PropertyBasedConditionView
  extends JLabel
  implements TargeterComponentView, ShowsSelectionColors
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PropertyBasedConditionView.java#3 $$Change: 1174377 $";

  //----------------------------------------
  // Member Variables
  //----------------------------------------

  /**
   * The indentation applied to all condition in a rule.
   */
  private static String INDENT = "   ";

  /**
   * The Content Model containing the "front-end" data represented
   * by this View.
   */
  protected DynamicContentModel mContentModel;

  /**
   * The rule set containing the condition.
   */
  protected RuleSet mRuleSet;

  /**
   * The prefix string displayed before the condition.
   */
  protected String mPrefix;

  /**
   * The condition being edited by this view.
   */
  protected RuleTree mCondition;

  /**
   * The selection is responsible for highlighting the targeter UI component.
   */
  protected DCTSelectionModel mSelection;

  /**
   * Maps MVC elements in the Content Model to their View components
   */
  protected ViewCache mComponentMap;

  /**
   * Rules with incorrectly formed clauses must be represented using the Incomplete Rule Notice.
   * This List contains these rules.
   */
  protected ViewList mInvalidViewList;

  /**
   * This text of the condition displayed by this component.
   * A label displays its text.  Between the time this is set and createComponents,
   * updateComponents or clearComponents is called, the text stored here does not correspond to
   * the rule condition text displayed.
   */
  protected String mConditionText;

  /**
   * This object is used to convert operands to strings.
   */
  protected static ConditionBuilder mBuilder = new ConditionBuilder();

  //----------------------------------------
  // Methods
  //----------------------------------------

  //---------- Constructors ----------

  protected PropertyBasedConditionView() 
  {
    // Opacity also records selection state, which setSelected reads.
    this.setOpaque(false);  // Default is non-selected

    // Set the default prefix, which should only be the indent
    this.setPrefix("");

    // Set the default colors and condition font
    ViewColors.applyNormalColors(this);
    ViewColors.applyConditionFont(this);
  }

  //----------------------------------------
  // JComponentMethods
  //----------------------------------------

  /**
   * Remove the View from the content policy user interface.
   */
  public void removeFromLayout ()
  {
    Container parent;

    if ((parent = this.getParent()) != null) {
      parent.remove(this);
    }
  }

  //----------------------------------------
  // PropertyBasedConditionView Methods
  //----------------------------------------

  /**
   * Set the content model, rule set, and condition whose data are
   * represented here.
   */
  protected void setCondition(DynamicContentModel pContentModel,
                              RuleSet pRuleSet,
                              RuleTree pCondition)
  {
    // Nothing is cleared or reset when the same model, rule set and condition are set again.
    if ((mContentModel != pContentModel) ||
        (mRuleSet != pRuleSet) ||
        (mCondition != pCondition)) {
      // Clear the previous component's text
      this.clearComponents();

      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
      mCondition = pCondition;

      // Make sure the rule builder has the correct context.
      mBuilder.setContentModel(mContentModel);
    }
  }

  protected DynamicContentModel getContentModel() 
  {
    return(mContentModel);
  }

  protected RuleSet getRuleSet() 
  {
    return(mRuleSet);
  }

  protected RuleTree getCondition() 
  {
    return(mCondition);
  }

  //----------------------------------------
  // TargeterComponentView Methods
  //----------------------------------------

  /**
   * Build this.  Create the condition's Label.
   * @throws DCTNotEditableException  If the content of this component in the
   *        DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  public void createComponents() 
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    analyzeRule();

    // A null text leaves the previous label text in place, whereas updateComponents sets it
    // unconditionally.
    if (mConditionText != null) {
      setText(mConditionText);
    }
  }

  /**
   * Clear this view of its components.  Sets the condition label's
   * text to the empty string acting as an invisible placeholder,
   * and invalidates the JComponent to enable re-layout.
   */
  public void clearComponents()
  {
    setText("");
    invalidate();
    revalidate();
  }

  /**
   * Rebuild this component to match the front-end data specified by it.
   * @throws DCTNotEditableException  If the content of this component in
   *        the DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  public void updateComponents()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    analyzeRule();

    setText(mConditionText);
  }

  /**
   * Examine the rule and construct the text to display for this condition.
   * Updates mConditionText and adds this view to mInvalidViewList if this
   * rule is not complete.
   * @throws DCTNotEditableException  If the content of this component in
   *        the DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  public void analyzeRule() 
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    boolean valid = false;

    // IS_NULL and BETWEEN are told apart by type; any other non-null condition is treated as
    // binary, and a null condition is always invalid.
    if (mCondition instanceof IsNullRuleTree) {
      valid = analyzeUnaryCondition();
    } else if (mCondition instanceof IsBetweenRuleTree) {
      valid = analyzeBetweenCondition();
    } else if (mCondition != null) {  // binary operator conditions
      valid = analyzeBinaryCondition();
    }

    // A view may be added more than once if analyzed repeatedly.
    if (!valid && (mInvalidViewList != null)) {
      mInvalidViewList.add(this);
    }
  }

  /**
   * Examine a IS_NULL condition.
   * Precondition:  The rule represented by this view is a IS_NULL rule.
   * @return  True if the rule is complete
   * @throws DCTNotEditableException  If the content of this component in the
   *        DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  protected boolean analyzeUnaryCondition()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    // Create the operands of this IS_NULL rule
    PropertyBasedRuleNode operand = null;
    String property_name = null;

    // The cast assumes node 0 is a PropertyBasedRuleNode; the prefix alone is shown when there is
    // no operand.
    if ((mCondition.getNumNodes() > 0) &&
        (operand = (PropertyBasedRuleNode)mCondition.getNode(0)) != null)  {
      property_name = firstOperandString(operand);
    }

    // Build the overall string for the condition of this rule
    StringBuffer text = new StringBuffer(mPrefix);
    boolean valid = false;
    String opstr;

    if (property_name != null) {
      if ((property_name.length() > 0) &&
          (opstr = mBuilder.getOperatorString(mCondition, operand)) != null) {
        text.append(" ").append(property_name).append(" ").append(opstr);

        valid = true;
      }
    }

    mConditionText = text.toString();

    return(valid);
  }

  /**
   * Examine a binary-operator condition.
   * Precondition:  The rule represented by this view is a binary operator rule.
   * @return  True if the rule is complete
   * @throws DCTNotEditableException  If the content of this component in the
   *        DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  protected boolean analyzeBinaryCondition()
    throws DCTNotEditableException, atg.security.SecurityException 
  {
    // Create the operands of this binary rule
    PropertyBasedRuleNode operand1 = null;
    RuleNode operand2 = null;
    String property_name = null;
    int nOperands = mCondition.getNumNodes();

    if ((nOperands > 0) &&
        (operand1 = (PropertyBasedRuleNode)mCondition.getNode(0)) != null)  {
      property_name = firstOperandString(operand1);
    }

    if (nOperands > 1) {
      operand2 = mCondition.getNode(1);
    }

    // Build the overall string for the condition of this rule
    StringBuffer text = new StringBuffer(mPrefix);
    boolean valid = false;

    if (property_name != null) {
      if (property_name.length() > 0) {
        String opstr;

        // Get the operator and property fragment of the condition.
        // Differs in the case where the property name or operator is unknown.
        if ((opstr = mBuilder.getOperatorString(mCondition, operand1)) != null) {
          text.append(" ").append(property_name);
        }

        // When the property name is set but opstr is null, the text gets the literal "null".
        if (operand1.getPropertyName() != null) {
          text.append(" ").append(opstr);
        }

        String value;

        // Analyze the second operand to determine the value segment.
        if ((value = mBuilder.getStringRepresentation(operand2)) != null) {
          text.append(" ").append(value);
          valid = isComplete(operand2);
        }
      }
    }

    mConditionText = text.toString();

    return(valid);
  }

  /**
   * Examine a IS_BETWEEN or NOT_BETWEEN condition.
   * Precondition:  The rule represented by this view is a IS_BETWEEN rule.
   * @return  True if the rule is complete
   * @throws DCTNotEditableException  If the content of this component in the
   *        DCT targeting rules can not be produced.
   * @throws SecurityException        If the repository model can't be accessed 
   *                                  due to user's privileges or security manager access restrictions.
   */
  protected boolean analyzeBetweenCondition()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    // Create the operands of this BETWEEN rule
    PropertyBasedRuleNode operand1 = null;
    RuleNode operand2 = null;
    RuleNode operand3 = null;
    String property_name = null;
    int nOperands = mCondition.getNumNodes();

    if ((nOperands > 0) &&
        (operand1 = (PropertyBasedRuleNode)mCondition.getNode(0)) != null)  {
      property_name = firstOperandString(operand1);
    }

    if (nOperands > 1) {
      operand2 = mCondition.getNode(1);
    }

    if (nOperands > 2) {
      operand3 = mCondition.getNode(2);
    }

    // Build the overall string for the condition of this rule
    StringBuffer text = new StringBuffer(mPrefix);
    boolean valid = false;
    // The cast is safe because analyzeRule routes only IsBetweenRuleTree here.
    String separator = (((IsBetweenRuleTree)mCondition).isNegated())?
                       (Strings.NOT_BETWEEN_SEPARATOR):
                       (Strings.BETWEEN_SEPARATOR);

    if (property_name != null) {
      if (property_name.length() > 0) {
        String opstr;

        // Get the operator and property fragment of the condition.
        // Differs in the case where the property name or operator
        // is unknown.
        if ((opstr = mBuilder.getOperatorString(mCondition, operand1)) != null) {
          text.append(" ").append(property_name).append(" ").append(opstr);
        }

        String value1;

        // Analyze the operand to determine the value segment
        if ((value1 = mBuilder.getStringRepresentation(operand2)) != null) {
          text.append(" ").append(value1).append(" ").append(separator);
        }

        String value2;

        // Analyze the operand to determine the value segment
        if ((value2 = mBuilder.getStringRepresentation(operand3)) != null) {
          text.append(" ").append(value2);

          // The text may still show the first value and the separator when the second value is
          // missing, but the condition is then invalid.
          valid = isComplete(operand2) && isComplete(operand3);
        }
      }
    }

    mConditionText = text.toString();

    return(valid);
  }

  /**
   * Test whether or not a rule node is complete or not.  A rule node
   * is incomplete if it is a PropertyRuleNode and its property name
   * is null or empty, meaning that no property has been selected.
   * Used to determine a rule's completeness or not.
   * @param pNode A node to test.
   * @return True if pNode is complete.
   */
  protected boolean isComplete(RuleNode pNode)
  {
    // Only PropertyRuleNode operands can lack a chosen property.
    if (pNode instanceof PropertyRuleNode) {
      String propName = ((PropertyRuleNode)pNode).getPropertyName();

      return((propName != null) && (propName.length() > 0));
    } else {  // All other rule nodes are always complete
      return(true);
    }
  }

  /**
   * Get the string describing a condition's first operand.
   *
   * @param pNode A PropertyBasedRuleNode.
   */
  protected abstract String firstOperandString(PropertyBasedRuleNode pNode)
    throws
      DCTNotEditableException,
      atg.security.SecurityException;

  /**
   * Indicate whether this view is selected or not.
   *
   * <P>
   * If it is now selected and wasn't selected, then shift it to
   * using the selection colors and indicate that it is opaque,
   * that is, drawn background.
   *
   * <P>
   * If it is not selected and was selected then shift it from using
   * the selection colors and indicate that it is transparent.  You
   * don't need to draw the background of this view, since its
   * container will do it for you.
   */
  public void setSelected(boolean pSelected)
  {
    // The view is opaque only while it is selected
    boolean is_selected = isOpaque();

    // Only real state changes recolor the view; repeated calls with the same value do nothing.
    if (is_selected && !pSelected) {  // Shift to normal colors
      ViewColors.applyNormalColors(this);
      ViewColors.applyConditionFont(this);

      this.setOpaque(false);
    } else if (!is_selected && pSelected) {  // Shift to selected colors
      ViewColors.applySelectedColors(this);
      ViewColors.applySelectedConditionFont(this);

      this.setOpaque(true);
    }
  }

  public Dimension getMaximumSize()
  {
    Dimension size = getPreferredSize();

    // Width is unbounded so layouts can stretch the label across its container; height stays the
    // preferred height.
    size.width = 32767;

    return(size);
  }

  /**
   * Store the selection model component that coordinates the
   * selection with the Content Model
   */
  public void setSelectionModel(DCTSelectionModel pSelection) 
  {
    mSelection = pSelection;
  }

  public DCTSelectionModel getSelectionModel() 
  {
    return(mSelection);
  }

  /**
   * Store the mapping component used to map Rule and RuleNode
   * objects to their corresponding view components.
   */
  public void setComponentMap(ViewCache pComponentMap) 
  {
    mComponentMap = pComponentMap;
  }

  public ViewCache getComponentMap() 
  {
    return(mComponentMap);
  }

  /**
   * Remove the mapping from the front-end component i.e., the condition associated with this
   * view.
   */
  public void removeFromComponentMap() 
  {
    if ((mComponentMap != null) && (mCondition != null)) {
      mComponentMap.remove(mCondition);
    }
  }

  public void setInvalidViewList(ViewList pInvalidViewList)
  {
    mInvalidViewList = pInvalidViewList;
  }

  public ViewList getInvalidViewList() 
  {
    return(mInvalidViewList);
  }

  public void setPrefix(String pPrefix) 
  {
    // Example: setPrefix("and whose") stores three spaces then "and whose".
    mPrefix = INDENT + pPrefix;
  }

  public String getPrefix() 
  {
    return(mPrefix);
  }

  public ConditionBuilder getConditionBuilder() 
  {
    return(mBuilder);
  }
}
