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
 * A group of people. The group has a rule set, which determines
 * which people are included or excluded.
 *
 */
public 
class ProfileGroupModel 
  extends GroupModel 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/ProfileGroupModel.java#3 $$Change: 1174377 $";

   /** 
   * default constructor
   */
  public ProfileGroupModel()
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
  public ProfileGroupModel(ProjectModel pProject, SourceMapModel pSourceModel,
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
  public ProfileGroupModel(ProjectModel pProject, SourceMapModel pSourceModel, 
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
  public ProfileGroupModel(ProjectModel pProject, SourceMapModel pSourceModel, 
                           RuleComponentRegistryTreeObject pObject)
    throws DCTModelException, atg.security.SecurityException
  {
    super(pProject, pSourceModel);
    setGroup (pObject) ;
  }

  private final String VARIETY = DevApp.getResourceString("propertiesProfileGroupType");
  public String getComponentVariety() { return VARIETY; }

  /**
   * Separate from ContentGroupModel's field of the same name, so profile groups keep their own
   * people-based labels.
   */
  protected static ItemLabels sLabels;
  
  /**
   * Built once and shared by all profile group models; changing the returned object alters labels
   * everywhere.
   */
  public ItemLabels labels ()
  {
    if (sLabels == null)
    {
      ItemLabels pLabels = new ItemLabels();
      pLabels.show = Strings.INCLUDE_PEOPLE;
      pLabels.showAll = Strings.INCLUDE_ALL_PEOPLE;
      pLabels.showIncomplete = Strings.INCLUDE_PEOPLE_INCOMPLETE;
      pLabels.hide = Strings.EXCLUDE_PEOPLE;
      pLabels.hideAll = Strings.EXCLUDE_ALL_PEOPLE;
      pLabels.hideIncomplete = Strings.EXCLUDE_PEOPLE_INCOMPLETE;
      pLabels.item = Strings.PERSON;
      pLabels.items = Strings.PEOPLE;
      pLabels.chooseItems = Strings.CHOOSE_ITEMS;
      pLabels.thisItem = Strings.THIS_ITEM;
      pLabels.theseItems = Strings.THESE_ITEMS;
      pLabels.itemsWhose = Strings.PEOPLE_WHOSE;
      pLabels.unknownItemId = Strings.UNKNOWN_PERSON_ID;
      sLabels = pLabels;
    }
    return sLabels;
  }
}
