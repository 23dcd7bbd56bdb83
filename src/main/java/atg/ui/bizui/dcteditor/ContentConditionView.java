package atg.ui.bizui.dcteditor;

import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Represents a property-based content condition in the Dynamic Content Targeter
 * 
 * @see PropertyBasedConditionView
 */
public class ContentConditionView extends PropertyBasedConditionView {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentConditionView.java#3 $$Change: 1174377 $";

  // ----------------------------------------
  // CONSTRUCTORS:
  // ----------------------------------------

  /**
   * Creates a new instance
   */
  protected ContentConditionView() {

    // A click selects this condition only when it is not already the current selection, so
    // repeated clicks do not re-fire selection changes.
    addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentConditionView.java#3 $$Change: 1174377 $";

      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleTree condition = getCondition();

        if (seln != null && seln.getSelection() != condition) {
          seln.selectContentCondition(ruleset, condition);
        }
      }
    });
  }

  // ----------------------------------------
  // PROTECTED METHODS:
  // ----------------------------------------

  /**
   * Obtains the display string for the property or item field of a property-based condition expression.
   * @see PropertyBasedConditionView#firstOperandString
   */
  protected String firstOperandString(PropertyBasedRuleNode pNode)
      throws DCTNotEditableException, atg.security.SecurityException
  {

    // The property-based node is rendered through the condition builder as a plain rule node, so
    // the displayed text matches the builder's wording for the whole expression.
    return getConditionBuilder().getStringRepresentation((RuleNode)pNode);

  }

}
