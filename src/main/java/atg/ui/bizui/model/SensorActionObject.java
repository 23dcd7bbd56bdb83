package atg.ui.bizui.model;

import atg.service.event.ConfigurableAction;
import atg.userprofiling.RepositoryEnabledConfigurableAction;

import java.io.Serializable;

public class SensorActionObject implements Serializable, SensorConstants
{
    /**
     * Fixed so serialized forms stay compatible across builds.
     */
    static final long serialVersionUID = -5769869030241326615L;
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorActionObject.java#3 $$Change: 1174377 $";

  String mName;
  String mPath;
  ConfigurableAction mAction;

  /**
   * Create one of these to include the action 
   * @param path is the component path of the action; its last component becomes the name
   * @param ca is the action to run
   */
  public SensorActionObject(String path, ConfigurableAction ca)
  {
    mPath = path;
    mAction = ca;
    if (mPath != null) {
      int i = mPath.lastIndexOf("/");
      // A path ending in a slash, such as "a/b/", keeps the whole path as the name instead of an
      // empty string; "/x/y" gives "y".
      if ((i >= 0) && (i+1 < mPath.length())) {
        mName = mPath.substring(i+1);
      }
      else {
        mName = mPath;
      }
    }
    else {
      mName = null;
    }
  }

  /**
   * Create one of these to indicate the empty action
   */
  public SensorActionObject()
  {
    // The empty action has no path or name but still carries a fresh action object.
    this(null, new RepositoryEnabledConfigurableAction());
  }

  /**
   * Get the name associated with this action
   */
  public String getName() {
    return mName;
  }
  
  /**
   * Set the name associated with this action
   * Rebuild the path by replacing the last component.
   */
  public void setName(String name) {
    // Fails on a null name or a null path; the empty action built without a path therefore cannot
    // be renamed.
    mName = name.trim();
    int i = mPath.lastIndexOf("/");
    if ((i >= 0) && (i+1 < mPath.length())) {
      // Only the last component changes: "/a/b" renamed to "c" becomes "/a/c".
      mPath = mPath.substring(0, i+1) + mName;
    }
    else {
      mPath = mName;
    }
  }

  /**
   * Get the path associated with this action
   */
  public String getPath() {
    return mPath;
  }

  /**
   * Get the action. Can be null.
   */
  public ConfigurableAction getAction() {
    return mAction;
  }
}
