// Stand-in for the desktop client framework's property editors: a component showing many beans.
package atg.ui.common.propeditor;

import atg.beans.PropertyNotFoundException;
import java.beans.IntrospectionException;

/** Shows several beans, each with an id. */
public interface MultiBeanDisplayComponent extends BeanDisplayComponent {
  /** Shows these beans (ids and beans in the same order). */
  void setBeans(Object[] pIds, Object[] pBeans) throws IntrospectionException, PropertyNotFoundException;
  /** Adds a bean. */
  void addBean(Object pId, Object pBean) throws IntrospectionException, PropertyNotFoundException;
  /** Removes a bean. */
  void removeBean(Object pId, Object pBean);
  /** The beans shown. */
  Object[] getBeans();
}
