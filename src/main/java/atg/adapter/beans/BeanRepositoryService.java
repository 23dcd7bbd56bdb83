package atg.adapter.beans;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.core.util.ResourceUtils;
import atg.naming.NameContextElement;
import atg.nucleus.Configuration;
import atg.nucleus.ServiceException;
import atg.repository.content.ContentRepositoryService;
import atg.service.dynamo.LangLicense;

import java.beans.Beans;
import java.beans.IntrospectionException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.ResourceBundle;

/** 
 * The bean repository service allows Nuclues registered components
 * to be used as a repository for ATG RQL queries. The contents of the
 * repository is based upon the set of Nucleus component which are
 * visible on this instance.
 * <p>
 * This repository is typically used internally; components are never registered
 * under this repository's name, of its ComponentRepository view.
 * Hence, if the default view of "BEANS" is used, this repository is hidden
 * to all but explicit references to reposiory itself.
 * 
 * @DPGroup DPS
*/
public class BeanRepositoryService
  extends ContentRepositoryService
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanRepositoryService.java#3 $$Change: 1174377 $";

  /** 
   * The view name.
   */
  public static final String VIEW_NAME = "BEANS";

  /* Resources supporting localisation */
  static final String MY_RESOURCE_NAME = "atg.adapter.beans.MessageResources";
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  // attributes
  /** The paths of the components which this repository exposes. */
  String[] mComponentPaths;
  public void setComponentPaths (String[] pComponentPaths)
    { mComponentPaths = pComponentPaths; }
  public String[] getComponentPaths () { return mComponentPaths; }

  /** A set of component paths to be examined for components to be exposed. */
  String[] mComponentContainerPaths;
  public void setComponentContainerPaths (String[] pComponentContainerPaths)
    { mComponentContainerPaths = pComponentContainerPaths; }
  public String[] getComponentContainerPaths () { return mComponentContainerPaths; }

  /**
   * A descriptor class.  RepositoryItems are assumed to be based on these
   * instances.
   */
  Class mDescriptorClass;

  public void setDescriptorClass (Class pDescriptorClass)
  {
    mDescriptorClass = pDescriptorClass;
  }

  
  public Class getDescriptorClass ()
  {
    return mDescriptorClass;
  }


  /**
   * Indicates whether or not to filter nucleus beans by
   * descriptor-class.
   */
  boolean mFilterByDescriptorClass = true;

  public void setFilterByDescriptorClass (boolean pFilterByDescriptorClass)
  {
    mFilterByDescriptorClass = pFilterByDescriptorClass;
  }

  
  public boolean isFilterByDescriptorClass ()
  {
    return mFilterByDescriptorClass;
  }


  /**
   * Returns the default view as "BEANS".
   */
  @Override
  public String getDefaultViewName  ()
  {
    return VIEW_NAME;
  }


  /**
   * Starts the service and refreshes its contents.
   */
  @Override
  public void doStartService ()
    throws ServiceException
  {
    // Initialize descriptor from descriptor class if descriptor not set
    if (getItemDescriptor () == null)
      {
        // Check if descriptor is set
        if (getDescriptorClass () == null)
          throw new ServiceException (ResourceUtils.getMsgResource("noDescripterDefined", MY_RESOURCE_NAME, sResourceBundle));

        // Get bean info for descripter class; define descriptor from that
        try {
          DynamicBeanInfo beanInfo = 
            DynamicBeans.getBeanInfoFromType (getDescriptorClass());
          // An explicitly configured item descriptor takes priority; the descriptor class is only
          // introspected when none was set.
          setItemDescriptor (new BeanInfoDescriptor (beanInfo, this));
        } catch (IntrospectionException exc) {
          throw new ServiceException (ResourceUtils.getMsgResource("noDescripterDefined", MY_RESOURCE_NAME, sResourceBundle)+ ":" + exc);
        }
      }

    // Start this service
    super.doStartService ();

    // Build up index
    refresh ();
  } 

 
  /** 
   * Adds a new repository item to the repository.
   * @param pItem A newly created ContentRepositoryItem.  
   * If non-existant folders are referenced, these 
   * may be created in response.
   */
  synchronized void addItem (BeanRepositoryItem pItem)
  {
    // The cast holds because refresh always installs a BeanIndex.
    BeanIndex index = (BeanIndex)getContentIndex ();
    index.addItem (pItem);
  }


  /**
   * Generates a name for the component.  If the component implements
   * atg.naming.NameContextElement, then the name is taken from
   * the component itself.  Otherwise, the name is derived from the component's
   * path.
   */
  static String generateName (String pId, Object pSource)
  {
    if (pSource instanceof NameContextElement)
      return ((NameContextElement)pSource).getName ();
    // Falls back to deriving the name from the id when the component does not name itself.
    return BeanIndex.generateName (pId);
  }


  /**
   * Refreshes the set of components tracked by this service. Any
   * components in an earlier version of the component index but not
   * present in the current version are discarded.
   * The index is also rebuilt if previously loaded.
   */
  public synchronized void refresh ()
  {
    // Build up index
    mContentIndex = new BeanIndex ();

    // Add all named components specifically requested
    if (mComponentPaths != null)
      {
        int num = mComponentPaths.length;
        for (int c = 0; c < num; c++)
          {
            Object obj = findComponent (mComponentPaths[c]);
            // Components that fail resolution or the class filter are skipped.
            if (obj != null)
              {
                String id = mComponentPaths[c];
                String name = generateName (id, obj);

                // Create item, and add it
                BeanRepositoryItem item = new BeanRepositoryItem (id, name,
                                                                  obj, this, getItemDescriptor());
                // The same path listed twice is stored once in the id table; the later item
                // replaces the earlier.
                addItem (item);
              }
          }
      }

    // Add any components in component container
    if (mComponentContainerPaths != null)
      {
        int num = mComponentContainerPaths.length;
        for (int c = 0; c < num; c++)
          {
            if (isLoggingDebug ())
              logDebug ("examing container `" + mComponentContainerPaths[c] + "'");
            Dictionary configs = getNucleus().getConfigurations (mComponentContainerPaths[c]);
            // Containers with no configurations are skipped rather than failing the refresh.
            if (configs == null)
	            continue;

            // Get each component once more
            Enumeration e = configs.elements ();
            while (e.hasMoreElements ())
              {
                Configuration config = (Configuration)e.nextElement();
                // The configuration's service name is used as both item id and path.
                String componentPath = config.getServiceName ();
                Object obj = findComponent (componentPath);
                if (obj != null)
                  {
                    String id = componentPath;
                    String name = generateName (id, obj);

                    // Create item, and add it
                    BeanRepositoryItem item = new BeanRepositoryItem
                      (id, name, obj, this, getItemDescriptor());
                    addItem (item);
                  }
              }
          }
      }
  }


  /**
   * Attempts to find the component under the component path; if
   * a descriptor class is specified, then it tests that the
   * component is an instance of the descriptor class.
   * @return A non-null instance of a component if one is
   * found.
   */
  protected Object findComponent (String pComponentPath)
  {
    if (isLoggingDebug ())  logDebug ("resolving `" + pComponentPath + "'");
    Object obj = resolveName (pComponentPath);
    // Unresolvable paths only log a warning.
    if (obj == null)
      {
        if (isLoggingWarning ())  logWarning ("`" + pComponentPath + "' is null");
        return null;
      }
        
    // Check if it is an instance of the specified type
    if (isFilterByDescriptorClass () && (getDescriptorClass() != null))
      {
        // Uses Beans.isInstanceOf so bean-aware type checks apply rather than a plain instanceof.
        if (Beans.isInstanceOf (obj, getDescriptorClass ()))
          {
            if (isLoggingDebug ())  logDebug ("`" + pComponentPath + "' instanceof " + getDescriptorClass() + "; obj=" + obj);
            return obj;
          }
        else
          {
            if (isLoggingDebug ())  logDebug ("`" + pComponentPath + "' NOT instanceof " + getDescriptorClass() + "; obj=" + obj);
            return null;
          }
      }
            
    // Reached when filtering is off or no descriptor class is set, so any resolved component is
    // accepted.
    if (isLoggingDebug ())  logDebug ("`" + pComponentPath + "'=" + obj);
    return obj;
  }
}
