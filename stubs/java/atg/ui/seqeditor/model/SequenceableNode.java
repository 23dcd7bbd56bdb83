// Stand-in for the desktop client framework's sequence editor: a node of a sequence tree.
package atg.ui.seqeditor.model;

import atg.ui.seqeditor.editor.SequenceEditor;
import java.util.Collection;
import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.undo.UndoableEdit;

/** A node of a sequence tree: shown with a name and icon, validated with a traversal. */
public interface SequenceableNode extends MutableTreeNode {
  /** The name shown. */
  String getDisplayName();
  /** The icon shown, or null. */
  Icon getIcon();
  /** Validates the node (and what it holds) along a traversal. */
  void validate(TraversalInfo pTraversalInfo);
  /** The problems found by the last validation, or null. */
  Collection getValidationExceptions();
  /** The traversal as it left this node in the last validation. */
  TraversalInfo getTraversalInfo();
  /** The traversal status when the last validation reached this node. */
  int getPreTraversalStatus();
  /** A copy of the node and everything below it. */
  SequenceableNode deepCopy();
  /** Inserts nodes as children at an index; returns the undoable edit (already done). */
  UndoableEdit add(SequenceableNode[] pNodes, int pIndex, SequenceEditor pEditor, String pCommandName, boolean pSelect);
  /** Fixes what removing children broke (e.g. an empty container); an edit, or null. */
  UndoableEdit repair(SequenceEditor pEditor, String pCommandName);
  /** The edit that created the node (undone when its first edit is cancelled), or null. */
  UndoableEdit getBirth();
  /** Sets the edit that created the node. */
  void setBirth(UndoableEdit pBirth);
}
