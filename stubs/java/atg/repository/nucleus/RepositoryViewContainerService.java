// Stand-in for the platform's repository registry API: the registry of components that work on a
// view of a repository (e.g. the targeters of /atg/registry/RepositoryTargeters).
package atg.repository.nucleus;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Registers, per repository, the components configured in the folder named after the repository
 * below this component that have a <code>repositoryViewName</code> property; each is listed
 * under the view that property names.
 */
public class RepositoryViewContainerService extends AbstractRepositoryContainerService {
  protected boolean accepts(Object pComponent) { return viewProperty(pComponent) != null; }

  protected String viewOf(Object pComponent) {
    PropertyDescriptor pd = viewProperty(pComponent);
    try {
      Object v = (pd == null) ? null : pd.getReadMethod().invoke(pComponent);
      return (v == null) ? null : v.toString();
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  static PropertyDescriptor viewProperty(Object pComponent) {
    if (pComponent == null) return null;
    try {
      for (PropertyDescriptor pd : Introspector.getBeanInfo(pComponent.getClass()).getPropertyDescriptors())
        if ("repositoryViewName".equals(pd.getName()) && pd.getReadMethod() != null) return pd;
    } catch (java.beans.IntrospectionException e) {
      // not a bean: not registered
    }
    return null;
  }
}
