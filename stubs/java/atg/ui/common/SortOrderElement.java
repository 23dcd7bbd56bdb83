// Stand-in for the desktop client framework: one property of a sort order.
package atg.ui.common;

/** A property name with its direction (true: ascending). */
public class SortOrderElement {
  private final String mName;
  private boolean mOrder;

  /** An element. */
  public SortOrderElement(String pName, boolean pAscending) { mName = pName; mOrder = pAscending; }

  /** The property name. */
  public String getName() { return mName; }

  /** True for ascending. */
  public boolean getOrder() { return mOrder; }

  /** Sets the direction (true: ascending). */
  public void setOrder(boolean pAscending) { mOrder = pAscending; }

  public String toString() { return (mOrder ? "+ " : "- ") + mName; }
}
