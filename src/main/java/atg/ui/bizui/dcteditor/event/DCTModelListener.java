package atg.ui.bizui.dcteditor.event;

import java.util.EventListener;

/**
 *  Defines the interface implemented by objects that wish to be notified of
 *  changes made to a DCT model ({@link atg.ui.bizui.dcteditor.DCTModel}).
 *
 * @see atg.targeting.rules.RuleTree
 */
public interface DCTModelListener
  extends EventListener
{


  /**
   * Listener calls are grouped by the level at which the change happened. modelChanged covers any
   * change at all.
   */
  public String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTModelListener.java#3 $$Change: 1174377 $";


  //-----------------------------------------------------------------
  /** Any change in the model. */
  public void modelChanged(DCTModelEvent pEvent);

  /** A rule set (root) contents has been modified. */
  public void ruleSetChanged(DCTModelEvent pEvent);

  /** A rule has been inserted, deleted, moved, or replaced. */
  public void ruleChanged(DCTModelEvent pEvent);

  /** A clause has been inserted, deleted, moved, or replaced. */
  public void clauseChanged(DCTModelEvent pEvent);

  /** IDs have been added, removed, or changed. */
  public void sourceIdsChanged(DCTModelEvent pEvent);

  /** Folders have been added, removed, or changed. */
  public void sourceFoldersChanged(DCTModelEvent pEvent);

  /** Groups have been added, removed, or changed. */
  public void sourceGroupsChanged(DCTModelEvent pEvent);

  /** Roles have been added, removed, or changed. */
  public void sourceRolesChanged(DCTModelEvent pEvent);

  /** Compound conditions have been added, removed, or changed. */
  public void conditionChanged(DCTModelEvent pEvent);

  /** References have been added, removed, or changed. */
  public void referenceChanged(DCTModelEvent pEvent);

  /** Attribute value has changed. */
  public void propertyChanged(DCTModelEvent pEvent);


}
