// Stand-in for the platform's registry API: a node of a registry tree handed to tree views.
package atg.service.registry;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node holding a registry tree object; children are added with add. */
public class RegistryTreeNode extends DefaultMutableTreeNode {
  private static final long serialVersionUID = 1L;

  /** Makes a node for the tree object. */
  public RegistryTreeNode(RegistryTreeObject pObject) { super(pObject); }

  /** Returns the node's tree object. */
  public RegistryTreeObject getRegistryTreeObject() { return (RegistryTreeObject) getUserObject(); }
}
