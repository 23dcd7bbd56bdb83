package atg.ui.repository;

import atg.ui.common.Preferences;

import java.util.Properties;

//-----------------------------------------------------------------
/**
 * This class contains repository editor preferences for performing tasks like:
 * <ul>
 * <li> List Items In Batches
 * <li> Batch Size
 * <li> Display repository item in cache
 * </ul>
 */
public class RepositoryPreferences extends Preferences
{
  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryPreferences.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Singleton instance.
   */
  private static RepositoryPreferences sRepositoryPreferences = new RepositoryPreferences();

  /**
   * Load the preferences on class initialization.
   */
  static {
    // The singleton is loaded once when the class is initialised, so every caller sees values read
    // from the preferences file.
    sRepositoryPreferences.load();
  }

  //-------------------------------------
  /**
   * Filename containing all preference information for this preference class.
   */
  public static final String PREFS_FILE_NAME = "data/repository.properties";


  //-------------------------------------
  /**
   * Key of the boolean preference that controls whether Repository Editor
   * lists items in batches or all items.
   */
  public static final String LIST_ITEMS_IN_BATCHES = "list.in.batches";

  //-------------------------------------
  /**
   * Key of the integer preference that controls how many repository items are displayed.
   */
  public static final String BATCH_SIZE = "batch.size";

  //-------------------------------------
  /**
   * Key of the boolean repository item cache preference.
   */
  public static final String REPOSITORY_ITEM_CACHE_KEY = "repositoryItemCache";
  //-------------------------------------
  public RepositoryPreferences() {
    super(PREFS_FILE_NAME);
  }
  //-------------------------------------
  /**
   * Retrieve the singleton instance of the RepositoryPreferences
   * class.
   */
  public static RepositoryPreferences getRepositoryPreferences() {
    return sRepositoryPreferences;
  }

  //-------------------------------------
  /**
   * Get the list of repository items in batches flag
   */
  public boolean getListItemsInBatches() {
    // A missing or unparsable value reads as false here. The defaults supply "true".
    return Boolean.valueOf(getProperty(LIST_ITEMS_IN_BATCHES)).booleanValue();

  }
  //-------------------------------------
  /**
   * Set the list of repository items in batches flag
   */
  public void setListItemsInBatches(boolean pBatch) {
    // The value returned by putProperty is passed as the old value of the change event.
    firePropertyChange("listItemsInBatches",
                       putProperty(LIST_ITEMS_IN_BATCHES, pBatch),
                       new Boolean(pBatch));
  }
  //-------------------------------------
  /**
   * Get the batch size
   */
  public int getBatchSize()    { return getIntProperty(BATCH_SIZE); }

  //-------------------------------------
  /**
   * Set the batch size
   */
  public void setBatchSize(int pBatchSize) {
    firePropertyChange("batchSize",
                       putProperty(BATCH_SIZE, pBatchSize),
                       new Integer(pBatchSize));
  }
  //-------------------------------------
  /**
   * Get the repository item cache flag
   */
  public boolean isRepositoryItemCache()    { return getBooleanProperty(REPOSITORY_ITEM_CACHE_KEY); }

  //-------------------------------------
  /**
   * Sets repository item cache.
   */
  public void setRepositoryItemCache(boolean pFlag) {
    firePropertyChange("repositoryItemCache",
                       putProperty(REPOSITORY_ITEM_CACHE_KEY, pFlag),
                       new Boolean(pFlag));
  }
  //-------------------------------------
  /**
   * Retrieve the original set of defaults for the preferences in the
   * system.
   */
  public Properties getDefaults()
  {
    Properties defaults = new Properties();

    // The defaults are stored as strings so the getters can parse them as they do file values.
    defaults.put(LIST_ITEMS_IN_BATCHES, "true");
    defaults.put(BATCH_SIZE, "100");

    return defaults;
  }
}
