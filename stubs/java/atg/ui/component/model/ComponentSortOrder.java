// Stand-in for the desktop client framework's component browser: the order components are listed in.
package atg.ui.component.model;

import atg.core.util.SortOrder;

/** Folders first, then by name. */
public class ComponentSortOrder implements SortOrder {
  /** The order. */
  public static SortOrder createOrder() { return new ComponentSortOrder(); }

  public int order(Object pA, Object pB) {
    return ((ComponentTreeObject) pA).getSortString().compareTo(((ComponentTreeObject) pB).getSortString());
  }
}
