/*
 * Announces that one named attribute of the model has changed, and carries only the property name.
 */
package atg.ui.bizui.dcteditor.event;

/**
 * Object passed to {@link DCTModelListener#propertyChanged(DCTModelEvent)} methods.
 */
public class DCTPropertyChangeEvent
  extends DCTModelEvent
{
  //-------------------------------------
  static final long serialVersionUID = 5535598075752446022L;
 
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTPropertyChangeEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected String mPropertyName;


  //-------------------------------------
  public
  DCTPropertyChangeEvent (Object pSource, String pPropertyName)
  {
    // The type is always REPLACE, so typeName() always gives "replace".
    super(pSource, DCTModelEvent.REPLACE);
    mPropertyName = pPropertyName;
  }


  //-------------------------------------
  public String
  getPropertyName()
  {
    return(mPropertyName);
  }


}
