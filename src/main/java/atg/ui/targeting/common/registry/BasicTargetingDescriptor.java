package atg.ui.targeting.common.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.repository.Repository;
import atg.service.registry.Descriptor;
import atg.ui.bizui.dcteditor.ConfigUtils;
import atg.ui.bizui.dcteditor.DCTModelException;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Basic Descriptor for Targeting Components. In addition to the ID and 
 * description, carries
 * <br>
 * the component pathname
 * <br>
 * its containing repository 
 * <br>
 * the repository view name
 * <br>
 */
  

public class BasicTargetingDescriptor
  implements Descriptor, Serializable
{
  /**
   * @beaninfo description: Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/BasicTargetingDescriptor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  private String mID;
  private String mComponentPath;
  private String mDescription;
  private String mRepository;
  private String mRepositoryDisplayName;
  private String mRepositoryViewName;

  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * Constructor
   * @param pState the configuration state of the component
   * @param pRelativePath the string ID
   * @param pComponentPath the component pathname
   * @param pDesc the description
   * @param pNameResolver used to resolve the repository, may be null
   */
  public BasicTargetingDescriptor(ConfigurationState pState, 
                                  String pRelativePath,
                                  String pComponentPath,
                                  String pDesc, 
                                  NameResolver pNameResolver)
  {
    mID = pRelativePath;
    mDescription = pDesc;
    mComponentPath = pComponentPath;

    // look for repository and view values, but don't die if not there
    try
    {
      // resolve the repository to find out what we want to display
      ConfigurationRef reposConfig = ConfigUtils.getReference(pState, "repository");
      // A DCTModelException from either lookup abandons the rest, so a missing repository
      // reference also leaves the view name null. All fields not yet set stay null rather than
      // failing construction.
      mRepository = reposConfig.getRefName();
      if (mRepository != null)
      {
        // With no resolver the repository pathname is kept but the display name stays null, so the
        // table's repository column shows nothing.
        if (pNameResolver != null)
        {
          Object obj = pNameResolver.resolveName(mRepository);
          // A name that resolves to anything other than a Repository, or to null, leaves the
          // display name null without error.
          if (obj instanceof Repository)
            mRepositoryDisplayName = ((Repository)obj).getRepositoryName();
        }
      }

      // get the repository view name
      ConfigurationConstant rviewConfig = ConfigUtils.getConstant(pState, "repositoryViewName");
      // The view name must be a String constant; any other type throws ClassCastException, which
      // the catch below does not handle.
      mRepositoryViewName = (String)rviewConfig.getConstantValue();
    }
    catch (DCTModelException dcte)
    {
    }
  }

  //-------------------------------------
  /**
   * Returns the sorted list of keys as an Iterator, or null if no sorted
   * list is available. This list will be used to order tree objects
   * in a display tree.
   */
  public Iterator getKeys()
  {
    // Always null, so no sorted key list is offered and tree ordering falls back to whatever the
    // caller does without one.
    return null;
  }

  //-------------------------------------
  /**
   * Returns the value for the given key. This will be used to find a display
   * tree object for expansion.
   */
  public String getValue(String pKey)
  {
    // Always null for every key.
    return null;
  }

  //-------------------------------------
  /**
   * Returns the fully qualified name of the registered entity
   */
  public String getID()
  {
    return mID;
  }

  //-------------------------------------
  /**
   * Returns the descriptive text about the entity.
   */
  public String getDescription()
  {
    return mDescription;
  }

  //-------------------------------------
  /**
   * Gets the repository pathname
   */
  public String getRepository()
  {
    return mRepository;
  }

  //-------------------------------------
  /**
   * Gets the repository display name
   */
  public String getRepositoryDisplayName()
  {
    return mRepositoryDisplayName;
  }

  //-------------------------------------
  /**
   * Gets the repository view name
   */
  public String getRepositoryViewName()
  {
    return mRepositoryViewName;
  }

  //-------------------------------------
  /**
   * Gets the component pathname
   */
  public String getComponentPath()
  {
    return mComponentPath;
  }
}
