// Stand-in for the platform's search index: the meta properties of indexed documents, as bean info.
package atg.repository.search;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.SimpleDynamicBeanInfo;
import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.List;

/** The meta properties of indexed documents, configured as "name:type" entries. */
public class MetaPropertiesHelper extends GenericService {
  String[] mMetaProperties = new String[0];

  /** Returns the "name:type" entries. */
  public String[] getMetaProperties() { return mMetaProperties; }
  /** Sets the "name:type" entries (type: string, integer, float, boolean, date, enum). */
  public void setMetaProperties(String[] pEntries) { mMetaProperties = pEntries == null ? new String[0] : pEntries; }

  /** Returns the bean info of indexed documents. */
  public DynamicBeanInfo getPropertyBeanInfo() {
    final List<DynamicPropertyDescriptor> l = new ArrayList<>();
    for (String e : mMetaProperties) {
      int c = e.indexOf(':');
      l.add(new MetaProperty(c < 0 ? e.trim() : e.substring(0, c).trim(), c < 0 ? "string" : e.substring(c + 1).trim()));
    }
    final DynamicBeanDescriptor d = new DynamicBeanDescriptor();
    d.setName("document");
    return new SimpleDynamicBeanInfo() {
      public DynamicBeanDescriptor getBeanDescriptor() { return d; }
      public DynamicPropertyDescriptor[] getPropertyDescriptors() { return l.toArray(new DynamicPropertyDescriptor[0]); }
    };
  }
}
