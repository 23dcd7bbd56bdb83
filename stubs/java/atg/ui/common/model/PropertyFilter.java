// Stand-in for the desktop client framework: chooses which bean properties an editor shows.
package atg.ui.common.model;

import atg.beans.DynamicPropertyDescriptor;
import java.beans.PropertyDescriptor;

/** Decides which properties of a bean are shown. */
public interface PropertyFilter {
  /** Whether a JavaBeans property is shown. */
  boolean acceptProperty(PropertyDescriptor pDescriptor);
  /** Whether a dynamic-bean property is shown. */
  boolean acceptProperty(DynamicPropertyDescriptor pDescriptor);
}
