// Stand-in for the desktop client framework's document layout: hands out the constraints of the
// next component of a page, row by row.
package atg.ui.document;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Components flow down the page: each {@link #getConstraintsForOnRight} call gives the next row
 * (full width); {@link #getConstraintsForVerticalSpace} adds space above the next one.
 */
public class DefaultDocumentConstraints {
  private int mRow;
  private int mPendingSpace;

  /** Moves to a new row. */
  public void nextRow() { mRow++; }

  /** The current row. */
  public int getRow() { return mRow; }

  /** Adds vertical space before the next component; returns constraints for an explicit spacer. */
  public GridBagConstraints getConstraintsForVerticalSpace(int pHeight) {
    mPendingSpace += pHeight;
    return new GridBagConstraints(0, mRow, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, pHeight);
  }

  /** Constraints for the next component: a full row with these margins, indented by pIndent. */
  public GridBagConstraints getConstraintsForOnRight(DocumentConstraints pSize, int pIndent) {
    Insets in = (pSize == null) ? new Insets(2, 2, 2, 2) : pSize.getInsets();
    in.top += mPendingSpace;
    in.left += pIndent;
    mPendingSpace = 0;
    return new GridBagConstraints(0, mRow++, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, in, 0, 0);
  }

  /** Constraints for a component that takes the remaining height too. */
  public GridBagConstraints getConstraintsForFill(DocumentConstraints pSize) {
    GridBagConstraints c = getConstraintsForOnRight(pSize, 0);
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    return c;
  }
}
