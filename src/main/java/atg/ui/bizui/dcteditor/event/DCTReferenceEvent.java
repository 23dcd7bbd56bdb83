/*
 * Carries a change to a rule set reference. The rule set and the reference are stored as given and
 * returned unchanged by the getters, and toString names the change by its type.
 */
package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;

/**
 * Object passed to {@link DCTModelListener} methods.
 */
public class DCTReferenceEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = 552521028079391543L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTReferenceEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected RuleSet mRuleSet;
  protected RuleSetReference mReference;


  //-------------------------------------
  public
  DCTReferenceEvent (Object pSource, int pType, RuleSet pRuleSet, RuleSetReference pReference)
  {
    super(pSource, pType);
    mRuleSet = pRuleSet;
    mReference = pReference;
  }


  //-------------------------------------
  public RuleSet
  getRuleSet()
  {
    return(mRuleSet);
  }


  //-------------------------------------
  /** The reference that has become modified. */
  public RuleSetReference
  getReference()
  {
    return(mReference);
  }


  //-------------------------------------
  public String
  toString()
  {
    // Prints, for example, "insert include" for type 1 or "delete include" for type 2; any other
    // type leaves only " include".
    return(typeName()+" include");
  }


}
