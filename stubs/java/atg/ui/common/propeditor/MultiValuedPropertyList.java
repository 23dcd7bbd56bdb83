// Stand-in for the desktop client framework's property editors: a list of the values of one
// multi-valued property.
package atg.ui.common.propeditor;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevList;
import java.beans.IntrospectionException;
import java.lang.reflect.Array;
import java.util.Collection;
import javax.swing.DefaultListModel;

/**
 * Lists the values of a bean's multi-valued property ({@link #setPropertyName}); subclasses may
 * fill the list another way.
 */
public class MultiValuedPropertyList extends DevList implements SingleBeanDisplayComponent {
  protected Object mBean;
  protected String mPropertyName;
  private String mKey;

  /** An empty list. */
  public MultiValuedPropertyList() { super(new DefaultListModel()); }

  /** Sets the property listed. */
  public void setPropertyName(String pName) { mPropertyName = pName; }

  /** The property listed. */
  public String getPropertyName() { return mPropertyName; }

  public String getKey() { return mKey; }
  public void setKey(String pKey) { mKey = pKey; }
  public Object getBean() { return mBean; }

  public void setBean(Object pBean) throws IntrospectionException, PropertyNotFoundException {
    mBean = pBean;
    refresh();
  }

  /** The list is read-only: nothing to write back. */
  public void update() throws PropertyNotFoundException {}

  public void refresh() throws PropertyNotFoundException {
    if (!(getModel() instanceof DefaultListModel)) return;
    DefaultListModel m = (DefaultListModel) getModel();
    m.removeAllElements();
    if (mBean == null || mPropertyName == null) return;
    Object v = DynamicBeans.getPropertyValue(mBean, mPropertyName);
    if (v instanceof Collection) for (Object o : (Collection) v) m.addElement(o);
    else if (v != null && v.getClass().isArray()) for (int i = 0; i < Array.getLength(v); i++) m.addElement(Array.get(v, i));
    else if (v != null) m.addElement(v);
  }
}
