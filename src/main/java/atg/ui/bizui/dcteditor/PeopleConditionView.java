package atg.ui.bizui.dcteditor;

import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class is responsible for displaying and editing the conditions on
 * people defined by Dynamic Content Targetings.  People conditions are
 * represented as single targeting single- and binary-operator conditions
 * whose first operand is a PropertyBasedRuleNode.
 *
 */

public class PeopleConditionView extends PropertyBasedConditionView {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PeopleConditionView.java#3 $$Change: 1174377 $";

  /**
   * Construct a view for displaying a condition on people.
   */
  protected PeopleConditionView() 
  {
    super();

    this.addMouseListener(new MouseAdapter() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PeopleConditionView.java#3 $$Change: 1174377 $";
        
        // Set the selection if the pointer is clicked on this view
        public void mouseClicked(MouseEvent evt) {
          DCTSelectionModel seln = getSelectionModel();
          RuleSet ruleset = getRuleSet();
          RuleTree condition = getCondition();

          if ((seln != null) && (seln.getSelection() != condition)) {
            seln.selectPeopleCondition(ruleset, condition);
          }
        }});
  }

  //----------------------------------------
  // PropertyBasedConditionView Methods
  //----------------------------------------

  /**
   * Get the String representing the first operand in an IS_NULL,
   * BETWEEN, NOT_BETWEEN, or binary condition rule.  A PropertyRuleNode
   * is converted by the condition builder; any other node is
   * represented by its property name.
   *
   * @param pNode A PropertyBasedRuleNode.
   */
  protected String firstOperandString(PropertyBasedRuleNode pNode)
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    try {  // repository property
      // A PropertyRuleNode is named through the condition builder; any other PropertyBasedRuleNode
      // fails the cast and falls back to its raw property name.
      return(getConditionBuilder().propertyNodePropertyToString((PropertyRuleNode)pNode));
    } catch (ClassCastException cce) {  // not a PropertyRuleNode
      return(pNode.getPropertyName());
    }
  }
}
