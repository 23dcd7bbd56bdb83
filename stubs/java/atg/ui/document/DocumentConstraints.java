// Stand-in for the desktop client framework's document layout: the margins of a cell.
package atg.ui.document;

import java.awt.Insets;

/** The margins (top, left, bottom, right) of a component in a {@link DocumentLayout}. */
public class DocumentConstraints {
  private final Insets mInsets;

  /** Margins. */
  public DocumentConstraints(int pTop, int pLeft, int pBottom, int pRight) { mInsets = new Insets(pTop, pLeft, pBottom, pRight); }

  /** Margins top, left, bottom, right. */
  public static DocumentConstraints size(int pTop, int pLeft, int pBottom, int pRight) { return new DocumentConstraints(pTop, pLeft, pBottom, pRight); }

  /** The margins. */
  public Insets getInsets() { return (Insets) mInsets.clone(); }
}
