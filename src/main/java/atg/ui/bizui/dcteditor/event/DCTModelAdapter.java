/*
 * Implements every DCTModelListener callback with an empty body. A listener can extend this class
 * and override only the notifications it needs, and the others are ignored.
 */
package atg.ui.bizui.dcteditor.event;

/**
 * Class that provides empty behavior for {@link DCTModelListener} methods.
 */
public class
DCTModelAdapter
  implements DCTModelListener
{


  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTModelAdapter.java#3 $$Change: 1174377 $";


  //-------------------------------------
  public void modelChanged (DCTModelEvent e){}
  /**
   * An override with a misspelled name or a different parameter type only adds a new method, and
   * this empty one still receives the call.
   */
  public void ruleSetChanged (DCTModelEvent e){}
  public void ruleChanged (DCTModelEvent e){}
  public void clauseChanged (DCTModelEvent e){}
  public void sourceIdsChanged (DCTModelEvent e){}
  public void sourceGroupsChanged (DCTModelEvent e){}
  public void sourceRolesChanged (DCTModelEvent e){}
  public void sourceFoldersChanged (DCTModelEvent e){}
  public void conditionChanged (DCTModelEvent e){}
  public void referenceChanged (DCTModelEvent e){}
  public void propertyChanged (DCTModelEvent e){}


}
