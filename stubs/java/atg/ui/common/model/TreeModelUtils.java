// Stand-in for the desktop client framework: helpers for sorted trees.
package atg.ui.common.model;

import atg.core.util.SortOrder;
import javax.swing.tree.TreeNode;

/** Tree helpers. */
public class TreeModelUtils {
  /** The index at which pNode goes among pParent's children to keep them in pOrder. */
  public static int getInsertionIndex(TreeNode pParent, TreeNode pNode, SortOrder pOrder) {
    int n = pParent.getChildCount();
    for (int i = 0; i < n; i++) {
      TreeNode c = pParent.getChildAt(i);
      if (c != pNode && pOrder.order(c, pNode) > 0) return i;
    }
    return n;
  }
}
