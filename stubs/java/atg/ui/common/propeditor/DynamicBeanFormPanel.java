// Stand-in for the desktop client framework's property editors: a form of labelled fields for a
// bean's properties.
package atg.ui.common.propeditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevLabel;
import atg.ui.common.model.PropertyFilter;
import atg.ui.common.model.StandardPropertyFilter;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One labelled text field per property the filter accepts (or per name in
 * {@link #setPropertyNames}); {@link #update} writes the fields to the bean. A form given its own
 * form labels instead shows the bean in them.
 */
public class DynamicBeanFormPanel extends JPanel implements SingleBeanDisplayComponent, ReadOnlyableComponent {
  private String mKey;
  private Object mBean;
  private PropertyFilter mFilter = new StandardPropertyFilter();
  private String[] mPropertyNames;
  private boolean mReadOnly;
  private final Map<String, JTextField> mFields = new LinkedHashMap<>();
  private final Map<String, DynamicPropertyDescriptor> mDescriptors = new LinkedHashMap<>();

  /** An empty form. */
  public DynamicBeanFormPanel() { super(new GridBagLayout()); }

  /** Sets the filter choosing the properties. */
  public void setPropertyFilter(PropertyFilter pFilter) { mFilter = pFilter; }

  /** Shows only these properties, in this order. */
  public void setPropertyNames(String[] pNames) { mPropertyNames = pNames; }

  public String getKey() { return mKey; }
  public void setKey(String pKey) { mKey = pKey; }
  public Object getBean() { return mBean; }
  public void setReadOnly() { mReadOnly = true; for (JTextField f : mFields.values()) f.setEditable(false); }

  public void setBean(Object pBean) throws IntrospectionException, PropertyNotFoundException {
    mBean = pBean;
    boolean labels = false;
    for (Component c : getComponents())
      if (c instanceof UnderlinedFormLabel) { ((UnderlinedFormLabel) c).setBean(pBean); labels = true; }
    if (labels) return;
    removeAll();
    mFields.clear();
    mDescriptors.clear();
    if (pBean != null) {
      DynamicBeanInfo info = DynamicBeans.getBeanInfo(pBean);
      DynamicPropertyDescriptor[] pds = (info == null) ? new DynamicPropertyDescriptor[0] : info.getPropertyDescriptors();
      if (mPropertyNames != null) {
        for (String n : mPropertyNames) for (DynamicPropertyDescriptor d : pds) if (d.getName().equals(n)) mDescriptors.put(n, d);
      } else {
        for (DynamicPropertyDescriptor d : pds) if (mFilter == null || mFilter.acceptProperty(d)) mDescriptors.put(d.getName(), d);
      }
      int row = 0;
      for (DynamicPropertyDescriptor d : mDescriptors.values()) {
        add(new DevLabel(d.getDisplayName() != null ? d.getDisplayName() : d.getName()),
            new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        JTextField f = new JTextField(20);
        f.setEditable(!mReadOnly && d.isWritable());
        add(f, new GridBagConstraints(1, row++, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        mFields.put(d.getName(), f);
      }
      add(new JPanel(), new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    refresh();
    revalidate();
    repaint();
  }

  PropertyEditor editor(DynamicPropertyDescriptor pDescriptor) {
    try { return pDescriptor.createLocalePropertyEditor(); } catch (RuntimeException e) { return null; }
  }

  public void refresh() throws PropertyNotFoundException {
    if (mBean == null) return;
    for (Map.Entry<String, JTextField> e : mFields.entrySet())
      e.getValue().setText(PropertyUtils.convertToString(DynamicBeans.getPropertyValue(mBean, e.getKey()), editor(mDescriptors.get(e.getKey()))));
  }

  public void update() throws PropertyNotFoundException {
    if (mBean == null || mReadOnly) return;
    for (Map.Entry<String, JTextField> e : mFields.entrySet()) {
      DynamicPropertyDescriptor d = mDescriptors.get(e.getKey());
      if (!d.isWritable()) continue;
      String text = e.getValue().getText();
      Object v;
      try { v = text.isEmpty() ? null : PropertyUtils.convertFromString(text, editor(d), d.getPropertyType()); }
      catch (IllegalArgumentException ex) { continue; }
      DynamicBeans.setPropertyValue(mBean, e.getKey(), v);
    }
  }
}
