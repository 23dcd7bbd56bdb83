package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;

/**
 * Builds a condition comparing an attribute of an environment object (an entry of the source
 * map other than the profile, such as the request or the current date) with a value.
 */
public class EnvironmentAttributeComparisonPanel extends AttributeComparisonPanel {
  /** The environment object whose attributes are compared. */
  String mObjectName;

  /** The environment object name. */
  public String getObjectName() { return mObjectName; }

  /** Sets the environment object name. */
  public void setObjectName(String pObjectName) { mObjectName = pObjectName; }

  /** The attribute named by the comparison's left side. */
  protected String getSelectedAttributeName() {
    // Node 0 is the comparison's left side. A missing or empty tree, or a left side that is not a
    // property node, gives null.
    RuleNode n = (mComparisonTree == null || mComparisonTree.getNumNodes() == 0) ? null : mComparisonTree.getNode(0);
    return (n instanceof PropertyRuleNode) ? ((PropertyRuleNode) n).getPropertyName() : null;
  }

  /** The left side of a comparison: the attribute of the environment object. */
  protected RuleNode createAttributeRuleNode(String pAttributeName) {
    // The node names mObjectName, so the object name must be set before conditions are built.
    return new PropertyRuleNode(mObjectName, pAttributeName);
  }
}
