package atg.ui.targeting.common.task;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.registry.explorer.RegistryExplorerTableModel;
import atg.ui.targeting.common.TargetingConstants;
import atg.ui.targeting.common.registry.BasicTargetingRegistryTreeObject;

/**
 * Table Model for Targeting Registry Explorer
 */
public class BasicTargetingTableModel
  extends RegistryExplorerTableModel
    implements TargetingConstants
{
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/task/BasicTargetingTableModel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  private int mRepositoryNameColumnIndex;
  private int mViewNameColumnIndex;
  private int mDescriptionColumnIndex;

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Creates the observed table columns.  Overridden here to
   * add our own columns to the model
   */
  protected void initColumns()
  {
    super.initColumns();
    // Added columns are numbered after the base ones, starting at the base count. For example,
    // with 3 base columns the repository, view and description columns get indices 3, 4 and 5.
    int index = getColumnCount();

    // add the columns
    addColumn(BASIC_TASK_RESOURCES.getString("tableColumnTitles.repositoryName"));
    // Each setter must follow its addColumn call in this order, or the stored index points at the
    // wrong header.
    setRepositoryNameColumnIndex(index ++);
    addColumn(BASIC_TASK_RESOURCES.getString("tableColumnTitles.repositoryViewName"));
    setViewNameColumnIndex(index ++);
    addColumn(BASIC_TASK_RESOURCES.getString("tableColumnTitles.description"));
    setDescriptionColumnIndex(index ++);
  }

  //-------------------------------------
  /**
   * Main method implemented by subclasses to build a row of data from a tree object.
   * Overridden here to add our own columns to the model
   */
  protected void buildRow(Object [] pRowData, RegistryTreeObject pObject)
  {
    // base
    super.buildRow(pRowData, pObject);

    // add data for our added columns
    BasicTargetingRegistryTreeObject obj = (BasicTargetingRegistryTreeObject)pObject;
    // Assumes every object is a BasicTargetingRegistryTreeObject. Null fields give blank cells.
    // The column shows the display name, not the repository pathname.
    pRowData[getRepositoryNameColumnIndex()] = obj.getRepositoryDisplayName();
    pRowData[getViewNameColumnIndex()] = obj.getRepositoryViewName();
    pRowData[getDescriptionColumnIndex()] = obj.getDescription();
  }

  //-------------------------------------
  // properties
  //-------------------------------------
  /**
   * @beaninfo description: Column index for repository name column
   */
  public int getRepositoryNameColumnIndex()
  {
    return mRepositoryNameColumnIndex;
  }

  //-------------------------------------
  /**
   * Setter
   */
  public void setRepositoryNameColumnIndex(int pColumnIndex)
  {
    mRepositoryNameColumnIndex = pColumnIndex;
  }

  //-------------------------------------
  /**
   * @beaninfo description: Column index for view name column
   */
  public int getViewNameColumnIndex()
  {
    return mViewNameColumnIndex;
  }

  //-------------------------------------
  /**
   * Setter
   */
  public void setViewNameColumnIndex(int pColumnIndex)
  {
    mViewNameColumnIndex = pColumnIndex;
  }

  //-------------------------------------
  /**
   * @beaninfo description: Column index for description column
   */
  public int getDescriptionColumnIndex()
  {
    return mDescriptionColumnIndex;
  }

  //-------------------------------------
  /**
   * Setter
   */
  public void setDescriptionColumnIndex(int pColumnIndex)
  {
    mDescriptionColumnIndex = pColumnIndex;
  }

}
