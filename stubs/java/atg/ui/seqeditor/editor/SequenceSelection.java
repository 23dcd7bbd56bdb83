// Stand-in for the desktop client framework's sequence editor: a run of selected siblings.
package atg.ui.seqeditor.editor;

import atg.ui.seqeditor.model.SequenceableNode;

/** Consecutive children of a parent (length 0: an insertion point). */
public class SequenceSelection {
  private final SequenceableNode mParent;
  private final int mStart;
  private final int mLength;

  /** A selection of pLength children of a parent from pStart. */
  public SequenceSelection(SequenceableNode pParent, int pStart, int pLength) {
    mParent = pParent;
    mStart = pStart;
    mLength = pLength;
  }

  /** The parent. */
  public SequenceableNode getParent() { return mParent; }

  /** The first index. */
  public int getStartIndex() { return mStart; }

  /** The number of children. */
  public int getLength() { return mLength; }

  /** A child of the parent. */
  public SequenceableNode getChildAt(int pIndex) { return (SequenceableNode) mParent.getChildAt(pIndex); }

  /** The selected nodes. */
  public SequenceableNode[] getNodes() {
    SequenceableNode[] a = new SequenceableNode[mLength];
    for (int i = 0; i < mLength; i++) a[i] = getChildAt(mStart + i);
    return a;
  }

  /** Copies of the selected nodes. */
  public SequenceableNode[] deepCopyNodes() {
    SequenceableNode[] a = getNodes();
    for (int i = 0; i < a.length; i++) a[i] = a[i].deepCopy();
    return a;
  }
}
