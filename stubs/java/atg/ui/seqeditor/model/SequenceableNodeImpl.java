// Stand-in for the desktop client framework's sequence editor: the usual sequence node.
package atg.ui.seqeditor.model;

import atg.ui.common.DevUndoableCommand;
import atg.ui.seqeditor.editor.SequenceEditor;
import java.util.Collection;
import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.UndoableEdit;

/**
 * A tree node of a sequence. {@link #validate} records the traversal status on arrival, runs
 * {@link #doValidate} (by default: validate the children in order) and keeps its problems;
 * {@link #add} inserts children through the editor's model so the views follow.
 */
public class SequenceableNodeImpl extends DefaultMutableTreeNode implements SequenceableNode {
  private transient Collection mValidationExceptions;
  private transient TraversalInfo mTraversalInfo;
  private transient int mPreTraversalStatus;
  private transient UndoableEdit mBirth;

  /** An empty node. */
  public SequenceableNodeImpl() {}

  /** A node holding a user object. */
  public SequenceableNodeImpl(Object pUserObject) { super(pUserObject); }

  public String getDisplayName() { return (getUserObject() == null) ? "" : getUserObject().toString(); }

  public Icon getIcon() { return null; }

  public void validate(TraversalInfo pTraversalInfo) {
    mPreTraversalStatus = pTraversalInfo.getStatus();
    Collection c = doValidate(pTraversalInfo);
    mValidationExceptions = (c == null || c.isEmpty()) ? null : c;
    if (mValidationExceptions != null) pTraversalInfo.setInvalid(true);
    // a snapshot: the nodes after this one go on changing the traversal
    mTraversalInfo = pTraversalInfo.createClone();
  }

  /** Validates the node; returns its problems (exceptions) or null. Validates the children in order. */
  protected Collection doValidate(TraversalInfo pTraversalInfo) {
    for (int i = 0; i < getChildCount(); i++) {
      Object c = getChildAt(i);
      if (c instanceof SequenceableNode) ((SequenceableNode) c).validate(pTraversalInfo);
    }
    return null;
  }

  public Collection getValidationExceptions() { return mValidationExceptions; }

  /** True if this node or a node below it has validation problems. */
  public boolean isInvalid() {
    if (mValidationExceptions != null) return true;
    for (int i = 0; i < getChildCount(); i++)
      if (getChildAt(i) instanceof SequenceableNodeImpl && ((SequenceableNodeImpl) getChildAt(i)).isInvalid()) return true;
    return false;
  }

  public TraversalInfo getTraversalInfo() { return mTraversalInfo; }

  public int getPreTraversalStatus() { return mPreTraversalStatus; }

  public SequenceableNode deepCopy() {
    SequenceableNodeImpl copy = (SequenceableNodeImpl) clone();
    copy.mValidationExceptions = null;
    copy.mTraversalInfo = null;
    copy.mBirth = null;
    for (int i = 0; i < getChildCount(); i++) {
      Object c = getChildAt(i);
      copy.add(c instanceof SequenceableNode ? ((SequenceableNode) c).deepCopy() : (DefaultMutableTreeNode) ((DefaultMutableTreeNode) c).clone());
    }
    return copy;
  }

  public UndoableEdit add(SequenceableNode[] pNodes, int pIndex, SequenceEditor pEditor, String pCommandName, boolean pSelect) {
    final SequenceModel model = (pEditor == null) ? null : pEditor.getModel();
    final SequenceableNodeImpl parent = this;
    final int index = Math.max(0, Math.min(pIndex, getChildCount()));
    Runnable redo = () -> {
      for (int i = 0; i < pNodes.length; i++) {
        if (pNodes[i].getParent() != null && model != null && model.isInModel(pNodes[i])) model.removeNodeFromParent(pNodes[i]);
        int at = Math.min(index + i, parent.getChildCount());
        if (model != null && model.isInModel(parent)) model.insertNodeInto(pNodes[i], parent, at);
        else parent.insert(pNodes[i], at);
      }
    };
    Runnable undo = () -> {
      for (int i = pNodes.length - 1; i >= 0; i--) {
        if (pNodes[i].getParent() != parent) continue;
        if (model != null && model.isInModel(parent)) model.removeNodeFromParent(pNodes[i]);
        else parent.remove(pNodes[i]);
      }
    };
    redo.run();
    if (pSelect && pEditor != null) pEditor.selectNodes(pNodes);
    return new DevUndoableCommand(pCommandName, redo, undo);
  }

  public UndoableEdit repair(SequenceEditor pEditor, String pCommandName) { return null; }

  public UndoableEdit getBirth() { return mBirth; }

  public void setBirth(UndoableEdit pBirth) { mBirth = pBirth; }

  public String toString() { return getDisplayName(); }
}
