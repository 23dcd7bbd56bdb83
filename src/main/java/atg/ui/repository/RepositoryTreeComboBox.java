package atg.ui.repository;

import atg.ui.repository.model.RepositoryDisplayNode;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * A combo box choosing one node of a repository tree (e.g. an item type of a view tree): the
 * nodes under the root, in tree order, indented by depth.
 */
public class RepositoryTreeComboBox extends JComboBox {
  static final long serialVersionUID = 1L;

  /** A combo box over the nodes of a tree model. */
  public RepositoryTreeComboBox(TreeModel pModel) {
    DefaultComboBoxModel m = new DefaultComboBoxModel();
    Object root = (pModel == null) ? null : pModel.getRoot();
    if (root instanceof DefaultMutableTreeNode) {
      // Preorder lists each parent before its children, the order the tree shows them.
      for (Enumeration e = ((DefaultMutableTreeNode) root).preorderEnumeration(); e.hasMoreElements();) {
        Object n = e.nextElement();
        // The root itself is not offered, and nodes of other classes are skipped.
        if (n != root && n instanceof RepositoryTreeNode) m.addElement(n);
      }
    }
    setModel(m);
    setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pSel, boolean pFocus) {
        super.getListCellRendererComponent(pList, pValue, pIndex, pSel, pFocus);
        if (pValue instanceof DefaultMutableTreeNode) {
          // The root (level 0) is not listed, so its children get depth 0; a node at level 3 is
          // indented 2 + 12 * 2 = 26 pixels.
          int depth = Math.max(0, ((DefaultMutableTreeNode) pValue).getLevel() - 1);
          setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 2 + 12 * depth, 0, 2));
        }
        return this;
      }
    });
  }

  /** The selected node, or null. */
  public RepositoryTreeNode getSelectedNode() {
    Object o = getSelectedItem();
    return (o instanceof RepositoryTreeNode) ? (RepositoryTreeNode) o : null;
  }

  /** Selects a node, or the node whose display node is named pItem when it is a String. */
  public void setSelectedItem(Object pItem) {
    // A String is matched against display node names and the first match wins; with no match the
    // selection stays as it was.
    if (pItem instanceof String) {
      for (int i = 0; i < getItemCount(); i++) {
        Object n = getItemAt(i);
        RepositoryDisplayNode d = (n instanceof RepositoryTreeNode) ? ((RepositoryTreeNode) n).getRepositoryDisplayNode() : null;
        if (d != null && pItem.equals(d.getName())) { super.setSelectedItem(n); return; }
      }
      return;
    }
    super.setSelectedItem(pItem);
  }

  /** Selects the first node (tells the action listeners even when it was selected). */
  public void selectFirstItem() {
    // An empty box has nothing to select and tells no listener.
    if (getItemCount() == 0) return;
    if (getSelectedIndex() == 0) fireActionEvent();
    else setSelectedIndex(0);
  }
}
