package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;

/**
 * A JPanel that allows the user to construct a rule node that compares values of attributes of someone
 * Note that this isn't really a meaningful distinction, it's just an extension of the generic
 * AttributeComparisonPanel.
 */
public class PeopleAttributeComparisonPanel extends AttributeComparisonPanel {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/PeopleAttributeComparisonPanel.java#3 $$Change: 1174377 $";

  String mObjectName;

  public String getObjectName() {
    return mObjectName;
  }

  public void setObjectName(String pObjectName) {
    mObjectName = pObjectName;
  }

  protected String getSelectedAttributeName() {
    // Assumes node 0 of the comparison tree is a PropertyRuleNode, otherwise the cast throws
    // ClassCastException.
    PropertyRuleNode attributeNode = (PropertyRuleNode) mComparisonTree.getNode(0);
    return attributeNode.getPropertyName();
  }

  protected RuleNode createAttributeRuleNode(String pAttributeName) {
    // Uses whatever object name is set, which is null until setObjectName is called.
    return new PropertyRuleNode(mObjectName, pAttributeName);
  }

}
