package atg.ui.userdirectory.admin.model;

import atg.ui.userdirectory.picker.model.UserDirectoryManager;

/*
 * The client-side object of this module.
 */
public class RepositoryUserDirectoryManager extends UserDirectoryManager {
    //----------------------------------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------------------
        
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryManager.java#3 $$Change: 1174377 $";
    
    /**
     * Compile-time switch; while false, any code guarded by it is compiled out.
     */
    static final boolean DEBUG = false; 
    
    //----------------------------------------------------------------------------
    // PROPERTIES
    //----------------------------------------------------------------------------
    String mProfileUserDirectoryName; // user directory name containing the profiles
    /**
     * Both names are plain bean properties set through configuration; neither is checked when it
     * is set.
     */
    String mProfileRepositoryName; // name of profile repository component

    //----------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------
    /**
     * Sets the user directory name containing the profiles
     * @beaninfo description: The name of the user directory containing the profiles
     */
    public void setProfileUserDirectoryName(String pProfileUserDirectoryName) {
        mProfileUserDirectoryName = pProfileUserDirectoryName;
    }
  
    /**
     * Return the user directory name containing the profiles.
     */
    public String getProfileUserDirectoryName() {
        return mProfileUserDirectoryName;
    }
  
    /**
     * Sets the name of the profile repository.
     * @beaninfo description: The name of the repository component containing the profiles
     */
    public void setProfileRepositoryName(String pProfileRepositoryName) {
        mProfileRepositoryName = pProfileRepositoryName;
    }
  
    /**
     * Return the name of the profile repository.
     */
    public String getProfileRepositoryName() {
        return mProfileRepositoryName;
    }

}
