package atg.ui.bizui.groupeditor;

import atg.ui.bizui.dcteditor.DynamicContentView;
import atg.ui.bizui.dcteditor.event.DCTModelEvent;

/**
 * A view for the group.
 *
 */
public 
class GroupView 
  extends DynamicContentView
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/GroupView.java#3 $$Change: 1174377 $";

  public GroupView()
  {
    super();
  }

  /**
   * Get the GroupModel being viewed.
   *
   * @return model being viewed.
   */
  public GroupModel getGroup()
  {
    return (GroupModel)super.getContentModel();
  }
  
  /**
   * Set the GroupModel being viewed.
   */
  public void setGroup(GroupModel pGroup)
  {
    super.setContentModel(pGroup);
  }

  public void modelChanged(DCTModelEvent e) {
    super.modelChanged(e);
  }

  /**
   * Property change events are deliberately ignored by this view; only model changes reach the
   * superclass.
   */
  @Override
  public void propertyChanged(DCTModelEvent e) {

  }
}
