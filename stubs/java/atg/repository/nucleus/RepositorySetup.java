// Stand-in for the platform's repository registry API: one-time setup of repository support in a process.
package atg.repository.nucleus;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyMapper;
import atg.beans.PropertyNotFoundException;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.beans.IntrospectionException;

/** Registers the dynamic-bean property mapper for repository items (once). */
public class RepositorySetup {
  static boolean sInitialized;

  private RepositorySetup() {}

  /** Registers item property access with DynamicBeans. */
  public static synchronized void initialize() {
    if (sInitialized) return;
    sInitialized = true;
    DynamicBeans.registerPropertyMapper(RepositoryItem.class, new DynamicPropertyMapper() {
      public Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException {
        return ((RepositoryItem) pBean).getPropertyValue(pName);
      }
      public void setPropertyValue(Object pBean, String pName, Object pValue) throws PropertyNotFoundException {
        if (!(pBean instanceof MutableRepositoryItem)) throw new PropertyNotFoundException(pName + " is not writable");
        try {
          ((MutableRepositoryItem) pBean).setPropertyValue(pName, pValue);
        }
        catch (IllegalArgumentException e) {
          throw new PropertyNotFoundException(e.getMessage());
        }
      }
      public DynamicBeanInfo getBeanInfo(Object pBean) throws IntrospectionException {
        try {
          return ((RepositoryItem) pBean).getItemDescriptor();
        }
        catch (RepositoryException e) {
          throw new IntrospectionException(e.toString());
        }
      }
    });
  }
}
