// Stand-in for the desktop client framework's property editors: a component showing one bean.
package atg.ui.common.propeditor;

import atg.beans.PropertyNotFoundException;
import java.beans.IntrospectionException;

/** Shows one bean. */
public interface SingleBeanDisplayComponent extends BeanDisplayComponent {
  /** Shows a bean (null: none). */
  void setBean(Object pBean) throws IntrospectionException, PropertyNotFoundException;
  /** The bean shown. */
  Object getBean();
}
