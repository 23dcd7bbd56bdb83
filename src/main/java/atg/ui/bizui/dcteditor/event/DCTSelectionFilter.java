package atg.ui.bizui.dcteditor.event;

import atg.targeting.rules.RuleSet;
import atg.ui.bizui.dcteditor.DCTSelectionModel;

/**
 * Interface implemented to register sniffer objects with a
 * {@link atg.ui.bizui.dcteditor.DCTSelectionModel}.
 *
 *<p>
 * This class does <b>not</b> provide a mechanism to become
 * aware of actual changes in the selection state; to be notified
 * of such events register as a {@link DCTSelectionListener}.
 *
 * @see DCTSelectionModel
 */
public interface
DCTSelectionFilter
{


  /**
   * Version marker string. It is not used by the filter contract.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTSelectionFilter.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Return 'true' if the selection state change can proceed
   * or 'false' if it should be disallowed.
   *
   * @param pSelModel the DCTSelectionModel making the request.
   *
   * @param pType the type of selection change that has been requested.
   *
   * @param pContext additional context information that may be
   * associated with a selection request.  See classes that implement
   * DCTSelectionModel and DCTSelectionFilter for additional information.
   *
   * @return 'true' if the selection state is allowed to change.  Useful for putting
   * up a "do you really want to do this?" modal dialog.
   */
  public boolean
  allowChangeSelection (DCTSelectionModel pSelModel, int pType, String pContext, RuleSet pRuleSet, Object pSource);


}
