package atg.ui.targeting.groups.editor;

import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.groupeditor.ContentGroupPanel;
import atg.ui.bizui.groupeditor.GroupModel;
import atg.ui.bizui.groupeditor.ProfileGroupPanel;
import atg.ui.targeting.common.editor.BasicTargetingEditorPanel;

import java.util.Vector;

import javax.swing.JPanel;

/**
  * The GroupEditorPanel is the ui component for viewing and editing Profile Groups,
  * and Content Groups.  It uses the GroupEditorPanel from atg.ui.bizui.groupeditor.
  */

public class GroupEditorPanel
  extends BasicTargetingEditorPanel
{

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/editor/GroupEditorPanel.java#3 $$Change: 1174377 $";

  
  /**
   * Set only by createItemPanel, so it stays null until the base class asks for the item panel;
   * the null checks below cover calls made before then.
   */
  private atg.ui.bizui.groupeditor.GroupEditorPanel mGroupPanel;
  

  /**
    * Creates a GroupEditorPanel with the specified GroupModel
  */

  public GroupEditorPanel( SourceMapModel pSourceModel,
                           GroupModel pGroupModel,
                           boolean pEditable,
                           GroupEditorTask pEditorTask )
  {
    // The task passed here decides profile or content; getGroupEditorTask casts it back, so it
    // must be a GroupEditorTask.
    super( pSourceModel, pGroupModel, pEditable, pEditorTask );
  }

  private GroupModel getGroupModel()
  {
    // The content model given to the constructor must be a GroupModel, or this cast fails.
    return (GroupModel) getContentModel();
  }

  private GroupEditorTask getGroupEditorTask()
  {
    return (GroupEditorTask) getEditorTask();
  }


  // ---------------------------------
  /**
   * Creates the profile or content group panel used as the item panel.
   **/
  
  protected JPanel createItemPanel()
  {
    // The panel kind follows the task's constructor: a profile group object gives a profile panel,
    // anything else a content panel.
    if ( getGroupEditorTask().isEditingProfileGroup() )
      mGroupPanel= new ProfileGroupPanel();
    else
      mGroupPanel= new ContentGroupPanel();

    return mGroupPanel;
  } // createItemPanel


  //-------------------------------------
  /**
   * This method should initialize the item panel prior to enabling
   * the panel.
   */
  
  protected void initializeItemPanel()
  {
    // The rule editor is initialized with the source model before the group is set, so the group's
    // rules are shown against that source.
    try
    {
      // Assumes createItemPanel has already run; a null panel here throws and is swallowed by the
      // catch below.
      mGroupPanel.getRuleEditorPanel().initialize( getSourceModel() );
      mGroupPanel.setGroup(getGroupModel());
    }
    catch (Exception e)
    {
      // initialization failures are ignored
    }
  }

  //-------------------------------------
  /**
   * This method should enable the item panel.
   * @param pEnable true if the panel should be enabled, false otherwise.
   */
  
  protected void enableItemPanel( boolean pEnable )
  {
    // Unlike the other methods this does not check for a null panel.
    enableAll( mGroupPanel, pEnable );
  }

  
  //-------------------------------------
  /**
   * This method returns the selection model for cut/paste.
   * @return a pointer to the selection model associated with the item
   *          panel.  Null is returned if no selection model exists.
   */
  
  protected DCTSelectionModel getSelectionModel()
  {
    // Null until the item panel exists, so callers must handle null.
    return mGroupPanel != null ? mGroupPanel.getSelectionModel() : null;
  }

  //-------------------------------------
  /**
   * Removes an in-line edit condition.
   */

  public void deleteIncompleteCondition()
  {
    if ( mGroupPanel != null )
      mGroupPanel.deleteIncompleteCondition();
  }

  //-------------------------------------
  /**
   * Delete a selection in the rule.
   */

  public void deleteSelection()
  {
    if ( mGroupPanel != null )
      mGroupPanel.deleteSelection();
  }
  
  //-------------------------------------
  /**
   * Selects the entire current rule.
   */

  public void selectRule()
  {
    if ( mGroupPanel != null )
      mGroupPanel.selectEntireRule();
  }
  
  
  //-------------------------------------
  /**
   * Selects the entire rule set.
   */
  
  public void selectRuleSet()
  {
    if ( mGroupPanel != null )
      mGroupPanel.selectEntireRuleSet();
  }

  //-------------------------------------
  /**
   * This method gets the Vector of rule labels.
   * @return a Vector of strings denoting the rule labels of the current rules
   *         in the entire rule set.  Null is returned if no group panel exists.
   */
  
  public Vector getRuleLabels()
  {
    // Null, not an empty Vector, when no panel exists yet.
    return mGroupPanel != null ? mGroupPanel.getRuleLabels() : null;
  } 
  
  
}
