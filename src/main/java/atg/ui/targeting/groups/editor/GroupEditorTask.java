/*
 * Builds the editing task for one profile group or content group. The constructor overload that is
 * used records which kind it is, and that flag then decides three things: the Help menu's help ID,
 * the concrete GroupModel that createTargetingModel builds, and, through isEditingProfileGroup,
 * the panel variant that GroupEditorPanel creates. createTargetingModel wraps the group's registry
 * tree object together with the project and source map models. createEditorPanel passes the
 * content model, the source model, the editable flag and this task to a new GroupEditorPanel.
 */
package atg.ui.targeting.groups.editor;

import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.groupeditor.ContentGroupModel;
import atg.ui.bizui.groupeditor.GroupModel;
import atg.ui.bizui.groupeditor.ProfileGroupModel;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.HelpAction;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.editor.BasicTargetingEditorPanel;
import atg.ui.targeting.common.editor.BasicTargetingEditorTask;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;
import atg.ui.targeting.common.task.BasicTargetingTaskContext;
import atg.ui.targeting.groups.registry.ContentGroupRegistryTreeObject;
import atg.ui.targeting.groups.registry.ProfileGroupRegistryTreeObject;
import atg.xcl.XclContext;

/**
  * The GroupEditorTask is a task factory for the GroupEditorPanel.
  */
public class GroupEditorTask
  extends BasicTargetingEditorTask
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/editor/GroupEditorTask.java#3 $$Change: 1174377 $";


  /**
   * True when the task was built from a ProfileGroupRegistryTreeObject and false for a
   * ContentGroupRegistryTreeObject; only the constructors assign it.
   */
  private boolean mIsProfileGroup;

  /**
   * The static type of the tree object argument chooses the overload, so a
   * SegmentRegistryTreeObject, being a ProfileGroupRegistryTreeObject subclass, is also edited as
   * a profile group.
   */
  public GroupEditorTask
    (BasicTargetingTaskContext pTargetingTaskContext,
     ProfileGroupRegistryTreeObject pProfileGroupObj,
     SourceMapModel pSourceModel,
     boolean pEdit)
  {
    super( pTargetingTaskContext, pProfileGroupObj, pSourceModel, pEdit);
    mIsProfileGroup = true;
 }

  /**
   * Content group overload; it differs from the profile one only in the flag it sets.
   */
  public GroupEditorTask
    (BasicTargetingTaskContext pTargetingTaskContext,
     ContentGroupRegistryTreeObject pContentGroupObj,
     SourceMapModel pSourceModel,
     boolean pEdit)
  {
    super( pTargetingTaskContext, pContentGroupObj, pSourceModel, pEdit);
    mIsProfileGroup = false;
 }

  /**
   * Both constructors hand the superclass a RuleComponentRegistryTreeObject subclass, and this
   * cast depends on that.
   */
  private RuleComponentRegistryTreeObject getGroupObject() {
    return (RuleComponentRegistryTreeObject) getTargetingObject();
  }
  
  /**
   * The cast depends on the content model being a GroupModel, which is the type
   * createTargetingModel returns.
   */
  private GroupModel getGroupModel() {
    return (GroupModel) getContentModel();
  }

  public boolean isEditingProfileGroup()
  { return mIsProfileGroup; }

  
  protected void buildMenuDefinition( XclContext pContext )
  {
    super.buildMenuDefinition( pContext );
    
    HelpAction help = (HelpAction) pContext.getElement( "Help" );

    // For example, a task built from a content group tree object gets the help ID
    // "contentGroupEditorHelpURL".
    if ( isEditingProfileGroup() )
      help.setHelpID( "profileGroupEditorHelpURL" );
    else
      help.setHelpID( "contentGroupEditorHelpURL" );

  }
  
  
  //--------------------------------------------
  /**
   * Returns the resources used the Group Editor user interface.
   * @return DevResourceBundle resources for this task
   */
  protected DevResourceBundle getEditorTaskResources()
  {
    return GROUP_EDITOR_RESOURCES;
  }

  //---------------------------------
  /**
   * Creates the item editor panel for this task.
   * @return atg.ui.targeting.common.editor.BasicTargetingEditorPanel
   **/

  protected BasicTargetingEditorPanel createEditorPanel()
  {
    // The panel receives this task so it can call isEditingProfileGroup and build a
    // ProfileGroupPanel or a ContentGroupPanel that matches the model type.
    return new GroupEditorPanel( getSourceModel(), getGroupModel(), isEditable(), this );
  } // createEditorPanel


  //-------------------------------------
  /** 
   * This method should create the DCTModel to be passed into the
   * editor panel.
   * @return a dynamic content model
   */
  protected DynamicContentModel createTargetingModel( ProjectModel pProjectModel )
    throws DCTModelException,
	       atg.security.SecurityException
  {
    GroupModel groupModel = null;

    // A profile group gets a ProfileGroupModel and anything else gets a ContentGroupModel, and
    // both take the same three arguments; any DCTModelException or SecurityException from either
    // constructor propagates to the caller.
    if ( mIsProfileGroup )
      groupModel = new ProfileGroupModel( pProjectModel,
                                          getSourceModel(),
                                          getGroupObject() );
    else
      groupModel = new ContentGroupModel( pProjectModel,
                                          getSourceModel(),
                                          getGroupObject() );

    // The model is named after the registry tree object it edits.
    groupModel.setComponentName( getGroupObject().getName() );
    
    return groupModel;
  } // createTargetingModel

} // GroupEditorTask
