package atg.ui.bizui.dcteditor;

import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Display a condition in an environment clause. The view shows the condition
 * broken down into a line of text displaying the "if", "and", or "or" keyword,
 * the reference, the operator, and the value operand. This class is a
 * subclass of {@link atg.ui.bizui.dcteditor.PropertyBasedConditionView the
 * generic condition view}.
 */

public class EnvironmentConditionView extends PropertyBasedConditionView {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/EnvironmentConditionView.java#3 $$Change: 1174377 $";

  /**
   * The default constructor
   */
  protected EnvironmentConditionView() {
    // Clicking a condition selects that condition rather than the enclosing clause.
    super();

    // Put a listener on the view to handle mouse clicks.
    addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/EnvironmentConditionView.java#3 $$Change: 1174377 $";
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleTree condition = getCondition();

        // Only select if we're not already selected. This prevents deselection
        // when editing.
        if (seln != null && seln.getSelection() != condition) {
          seln.selectEnvironmentCondition(ruleset, condition);
        }
      }
    });
  }

  /**
   * Convert a node into a string using the condition builder. Chances are,
   * the node is a <code>PropertyRuleNode</code> but if not, its property
   * name is returned.
   */
  protected String firstOperandString(PropertyBasedRuleNode pNode)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // Nodes that are not PropertyRuleNode are detected by the failed cast rather than by a type
    // test. A ClassCastException thrown inside propertyNodeToString falls back to the property
    // name in the same way.
    try {
      // If it's a property, do the property node --> String conversion.
      return getConditionBuilder().propertyNodeToString((PropertyRuleNode)pNode);
    } catch (ClassCastException cce) {
      // Otherwise, just return the property name of this node.
      return pNode.getPropertyName();
    }
  }
}
