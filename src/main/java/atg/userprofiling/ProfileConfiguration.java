/*
 * Finds an install root directory and builds a reporting path under it. The root can be set
 * directly, or it is found lazily by scanning the Nucleus config path for an entry containing the
 * user-profiling jar name and taking that entry's grandparent directory. The reporting path
 * appends a fixed chain of subdirectories to that root.
 */
package atg.userprofiling;

import atg.nucleus.GenericService;

import java.io.File;

/**
  * Profile configuration object.
  */
public class ProfileConfiguration extends GenericService 
{
  ///////////////////////////////////////////////////////////////////
  // Global Constants
  ///////////////////////////////////////////////////////////////////
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileConfiguration.java#3 $$Change: 1174377 $";
  static final String USER_PROFILING_JAR = "userprofiling.jar";
  static final String REPORTING_DIRECTORY = "crweb" + 
                                            File.separator + 
                                            "CrystalReports" + 
                                            File.separator +
                                            "reports";

  ///////////////////////////////////////////////////////////////////
  // Global Properties
  ///////////////////////////////////////////////////////////////////

  //-------------------------------------
  /**
   * Install root directory
   **/
  File mInstallRoot;
  
  /**
   * Set InstallRoot.
   **/
  public void setInstallRoot(File pInstallRoot) {
    mInstallRoot = pInstallRoot;
  }

  /**
   * Get InstallRoot.
   **/
  public File getInstallRoot() {
    // The scan runs only while no root is set, so an explicit or already found root is kept.
    if (mInstallRoot == null) {        
      File[] configPath = getNucleus().getConfigPath();

      for (int i=0; i<configPath.length; i++) {
        // No break, so the last matching entry wins; "/a/b/lib/userprofiling.jar" gives the root
        // "/a/b".
        if (configPath[i].getPath().indexOf(USER_PROFILING_JAR) != -1) {
          mInstallRoot = new File(new File(configPath[i].getParent()).getParent());
        }
      }
    }

    // Stays null when no config path entry matches.
    return mInstallRoot;
  }
    
  //-------------------------------------
  /**
   * Get Reporting Scripts Root
   **/
  public String getReportingScriptsRoot()
  {
    // Requires a resolved install root, since getPath is called on it directly.
    return getInstallRoot().getPath() + File.separator + REPORTING_DIRECTORY;
  }

}
