package atg.targeting.rules;

//------------------------------------------------------------------------------
/**
 * An interface that indicates the rule has a property name involved
 */

public interface PropertyBasedRuleNode 
{

  /**
   * Nodes that carry a property name implement this; getPropertyName may return null when the name
   * is unknown.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/PropertyBasedRuleNode.java#3 $$Change: 1174377 $";
  /**
   * Returns the property name for this node, or null if it is not known.
   * @return the property for this node, if any
   */
  public String getPropertyName();
}
