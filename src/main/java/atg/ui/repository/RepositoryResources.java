package atg.ui.repository;

import atg.ui.common.DevResourceBundle;

import java.util.MissingResourceException;
import java.util.Vector;

//-------------------------------------------------------------------------
/**
 * This class provides the resource management for the repository
 * UI.  It provides convenient access methods from which
 * strings from the resources bundle are instantly accessible.
 */
public class RepositoryResources
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryResources.java#3 $$Change: 1174377 $";
  
  //---------------------------------------------------------------------------
  /**
   * List of resource bundles that have been loaded, and the names of
   * those bundles.
   */
  static Vector mResourceList = new Vector();
  static Vector mResourceBundleNameList = new Vector();

  static {
    //By default, load up the repository resources on initialization.
    addResourceBundle("atg.ui.repository.RepositoryResources");
    //and the property resources.
    addResourceBundle("atg.ui.repository.PropertyResources");
  }
  
  //---------------------------------------------------------------------------
  public static void addResourceBundle(String pBundleName)
  {
    try {
      // The name list and the bundle list stay parallel. A duplicate name is ignored, and a bundle
      // that fails to load does not add an element to the bundle list, although its name has
      // already been recorded.
      if (! mResourceBundleNameList.contains(pBundleName)) {
        mResourceBundleNameList.addElement(pBundleName);
        mResourceList.addElement(DevResourceBundle.getBundle(pBundleName));
      }
    } catch (Throwable t) { t.printStackTrace(System.out); }
  }
  
  //---------------------------------------------------------------------------
  /**
   * Simple helper method to return the proper string from the loaded
   * bundles.  If no bundle contains the key, simply return null.
   */
  public final static String getString(String pLookupKey)
  {
    int i = 0;
    while (i < mResourceList.size()) {
      try {
        // Get the string for the given key.
        return ((DevResourceBundle)mResourceList.elementAt(i)).getString(pLookupKey);
        
      } catch (MissingResourceException mre) { i++; }
    }
    return null;
  }
}
