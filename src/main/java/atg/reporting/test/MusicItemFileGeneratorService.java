package atg.reporting.test;

import atg.adapter.html.DataStore;
import atg.adapter.html.SimpleRepository;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.io.IOException;
import java.util.Random;

//--------------------------------------------------------------------------------
public class MusicItemFileGeneratorService extends GenericService
{
  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/MusicItemFileGeneratorService.java#3 $$Change: 1174377 $";

  //----------------------------------------
  /**
   * Property: ItemGroups
   */
  protected String[] mItemGroups;
  /**
   * Set the ItemGroups.
   * @param pGroups the array of sets of item names
   */
  public void setItemGroups(String[] pGroups)
  {
    mItemGroups = pGroups;
  }

  /**
   * Get the ItemGroups.
   * @return the array of sets of Item names
   */
  public String[] getItemGroups()
  {
    return mItemGroups;
  }

  //----------------------------------------
  /**
   * Property: GenerateLimit
   */
  protected int mGenerateLimit;
  /**
   * Set the GenerateLimit.
   * @param pLimit the # of items per group to generate
   */
  public void setGenerateLimit(int pLimit)
  {
    mGenerateLimit = pLimit;
  }

  /**
   * Get the GenerateLimit.
   * @return the # of items per group to generate
   */
  public int getGenerateLimit()
  {
    return mGenerateLimit;
  }

  //----------------------------------------
  /**
   * Property: FileDirectoryPath
   */
  protected String mFileDirectoryPath;
  /**
   * Set the FileDirectoryPath.
   * @param pPath the name of the directory where the item files should be generated
   */
  public void setFileDirectoryPath(String pPath)
  {
    mFileDirectoryPath = pPath;
  }

  /**
   * Get the FileDirectoryPath.
   * @return the name of the directory where the item files are to be generated
   */
  public String getFileDirectoryPath()
  {
    return mFileDirectoryPath;
  }

  //----------------------------------------
  /**
   * Property: Repository
   */
  protected SimpleRepository mRepository;
  /**
   * Set the Repository.
   * @param pRepository the file repository
   */
  public void setRepository(SimpleRepository pRepository)
  {
    mRepository = pRepository;
  }

  /**
   * Get the Repository.
   * @return the file repository
   */
  public SimpleRepository getRepository()
  {
    return mRepository;
  }

  //----------------------------------------
  protected DataStore mDataStore;
  //----------------------------------------
  protected void generateGroup(String pGroupName)
  {
    try {
      // A group produces mGenerateLimit files, named for group "rock" with limit 3 as rock0.html,
      // rock1.html and rock2.html, each carrying name rockN and path rock.
      for (int i = 0; i < mGenerateLimit; i++) {
	MusicItemFile music_item_file = new MusicItemFile(pGroupName+i,
							  pGroupName,
							  pGroupName+i+".html",
							  mFileDirectoryPath);
	music_item_file.write();
      }
    } catch (IOException ioe) {
      if (isLoggingError()) {
	logError(ioe);
      }
    }
  };

  //----------------------------------------
  public void generateAllGroups() {
    // Throws NullPointerException if ItemGroups was never set.
    for (int i = 0; i < mItemGroups.length; i++) {
      generateGroup(mItemGroups[i]);
    }
  };

  //-----------------------------------------
  public String nextRandomName(Random pRandom) {
    String random_name = new String("/");
    // Uses the first monitored file of the data store as the root of the path; doStartService must
    // have run so mDataStore is set.
    random_name = random_name.concat(mDataStore.getMonitoredFiles()[0]).concat("/");

    // Math.abs of Integer.MIN_VALUE is still negative, so the index could be negative.
    int group_index  = Math.abs(pRandom.nextInt()) % mItemGroups.length;
    String group_name = mItemGroups[group_index];

    // Results follow the names made by generateGroup, for example "/root/rock2.html" with index 2;
    // a GenerateLimit of 0 causes division by zero.
    int item_index = Math.abs(pRandom.nextInt()) % mGenerateLimit;

    random_name = random_name.concat(group_name.concat(String.valueOf(item_index)));
    random_name = random_name.concat(".html");

    return random_name;
  } // nextRandomName

  //------------------------------------------------------------
  public void doStartService()
     throws ServiceException
  {
    if (isLoggingInfo()) {
      logInfo("starting MusicItemFileGeneratorService");
    }
    
    // The data store is cached at start; nextRandomName depends on it.
    mDataStore = mRepository.getDataStore();

  };

  //------------------------------------------------------------
  public void doStopService()
     throws ServiceException
  {
  };

}
