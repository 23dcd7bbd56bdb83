// Stand-in for the desktop client framework's sequence editor: makes the views of nodes.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.model.SequenceableNode;

/** Makes node views and the connectors between them. */
public interface ViewFactory {
  /** The view of a node. */
  SequenceableNodeView createNodeView(SequenceableNode pNode);
  /** The connector between two children of a parent (either may be null: start or end), or null. */
  Connector createConnector(SequenceableNode pParentNode, SequenceableNode pNode1, SequenceableNode pNode2);
}
