package atg.targeting.rules;

/**
 * An interface implemented by rule set container objects.  This can be used
 * by rule implementions to obtain externally referenced rule set objects.
 */
public interface RuleSetContainer {

  //----------------------------------------------------------------------------
  // constants
  //----------------------------------------------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSetContainer.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------
  // interface methods
  //----------------------------------------------------------------------------

  /**
   * Returns the rule set instance associated with this container.
   */
  public RuleSet getRuleSet() throws RuleSetException;
} // interface RuleSetContainer
