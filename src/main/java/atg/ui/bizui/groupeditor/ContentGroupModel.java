package atg.ui.bizui.groupeditor;

import atg.nucleus.ConfigurationState;
import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.ItemLabels;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.dcteditor.Strings;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;

/**
 * A group of content items. The group has a rule set, which determines
 * which content items are included or excluded.
 *
 */
public 
class ContentGroupModel 
  extends GroupModel 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/ContentGroupModel.java#3 $$Change: 1174377 $";

   /** 
   * default constructor
   */
  public ContentGroupModel()
  {
    super();
  }

  /**
   * Creates a component's configuration state and associates with
   * this view object.
   * 
   * @param pProject project
   * @param pSourceModel source mapping information
   * @param pGroupConfig group configuration
   */
  public ContentGroupModel(ProjectModel pProject, SourceMapModel pSourceModel,
                           ConfigurationState pGroupConfig)
    throws DCTModelException 
  {
    super(pProject, pSourceModel, pGroupConfig);
    
  }

  /**
   * Creates a component's configuration and associates with 
   * this view object.
   *
   * @param pProject project object
   * @param pSourceModel source mapping object
   * @param pGroupPath full component name for the component (e.g. /atg/dynamo/target/TargetGroupNode_team_1)
   */
  public ContentGroupModel(ProjectModel pProject, SourceMapModel pSourceModel, 
                           String pGroupPath)
    throws DCTModelException, atg.security.SecurityException 
  {
    super(pProject, pSourceModel, pGroupPath);
  }

  /**
   * Creates a component's configuration and associates with this view object.
   *
   * @param pProject Project Object
   * @param pSourceModel Source Mapping Object
   * @param pObject Component to be associated with the GroupModel
   */
  public ContentGroupModel(ProjectModel pProject, SourceMapModel pSourceModel, 
                           RuleComponentRegistryTreeObject pObject)
    throws DCTModelException, atg.security.SecurityException
  {
    // The group is loaded only after the superclass is initialized, because setGroup reads the
    // project and source model it sets up.
    super(pProject, pSourceModel);
    setGroup (pObject) ;
  }

  /**
   * Resolved once per instance when the object is built, so a change to the resource bundle later
   * has no effect on models that already exist.
   */
  private final String VARIETY = DevApp.getResourceString("propertiesContentGroupType");
  public String getComponentVariety() { return VARIETY; }

  /**
   * Shared across all content group instances and built lazily on first request; the
   * check-then-set is not synchronized, so two threads may each build a set, but both hold the
   * same strings.
   */
  protected static ItemLabels sLabels;
  
  /**
   * Returns the one shared label set; callers that change its fields change the labels for every
   * content group model.
   */
  public ItemLabels labels ()
  {
    if (sLabels == null)
    {
      ItemLabels pLabels = new ItemLabels();
      pLabels.show = Strings.INCLUDE_ITEMS;
      pLabels.showAll = Strings.INCLUDE_ALL_ITEMS;
      pLabels.showIncomplete = Strings.INCLUDE_ITEMS_INCOMPLETE;
      pLabels.hide = Strings.EXCLUDE_ITEMS;
      pLabels.hideAll = Strings.EXCLUDE_ALL_ITEMS;
      pLabels.hideIncomplete = Strings.EXCLUDE_ITEMS_INCOMPLETE;
      pLabels.item = Strings.ITEM;
      pLabels.items = Strings.ITEMS;
      pLabels.chooseItems = Strings.CHOOSE_ITEMS;
      pLabels.thisItem = Strings.THIS_ITEM;
      pLabels.theseItems = Strings.THESE_ITEMS;
      pLabels.itemsWhose = Strings.ITEMS_WHOSE;
      pLabels.unknownItemId = Strings.UNKNOWN_ITEM_ID;
      sLabels = pLabels;
    }
    return sLabels;
  }
}
