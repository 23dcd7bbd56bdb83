// Stand-in for the desktop client framework: the usual property filter (hide hidden, and expert
// unless asked).
package atg.ui.common.model;

import atg.beans.DynamicPropertyDescriptor;
import java.beans.PropertyDescriptor;

/** Shows readable, non-hidden properties; expert ones only when {@link #showExpert} is on. */
public class StandardPropertyFilter implements PropertyFilter {
  private boolean mShowExpert;

  /** A filter that hides expert properties. */
  public StandardPropertyFilter() {}

  /** A filter that shows expert properties when pShowExpert is true. */
  public StandardPropertyFilter(boolean pShowExpert) { mShowExpert = pShowExpert; }

  /** Whether expert properties are shown. */
  public boolean showExpert() { return mShowExpert; }

  /** Sets whether expert properties are shown. */
  public void setShowExpert(boolean pShow) { mShowExpert = pShow; }

  public boolean acceptProperty(PropertyDescriptor pd) {
    if (pd == null || pd.isHidden() || "class".equals(pd.getName())) return false;
    if (pd.getReadMethod() == null) return false;
    return mShowExpert || !pd.isExpert();
  }

  public boolean acceptProperty(DynamicPropertyDescriptor pd) {
    if (pd == null || pd.isHidden() || "class".equals(pd.getName())) return false;
    if (!pd.isReadable()) return false;
    return mShowExpert || !pd.isExpert();
  }
}
