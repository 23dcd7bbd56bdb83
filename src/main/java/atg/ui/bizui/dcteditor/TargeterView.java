/*
 * Narrows DynamicContentView to targeter models. getTargeter casts the stored content model,
 * modelChanged only defers to the superclass, and propertyChanged ignores every event.
 */
package atg.ui.bizui.dcteditor;

import atg.ui.bizui.dcteditor.event.DCTModelEvent;

/**
 * A view for viewing and editing DCT targeter functionality
 */
public class TargeterView
  extends DynamicContentView
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/TargeterView.java#3 $$Change: 1174377 $";

  public DynamicContentTargeterModel getTargeter()
  {
    // setTargeter accepts any DynamicContentModel, so a non-targeter model makes this cast throw.
    return (DynamicContentTargeterModel) super.getContentModel();
  }

  public void setTargeter(DynamicContentModel pTargeter)
  {
    super.setContentModel(pTargeter);
  }
  
  public void modelChanged(DCTModelEvent e)
  {
    super.modelChanged(e);
  }

  public void propertyChanged(DCTModelEvent e)
  { }

}
