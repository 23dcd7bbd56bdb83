// Stand-in for the desktop client framework's document layout: sizes used by wizard pages.
package atg.ui.document;

import java.awt.Dimension;

/** Layout sizes of wizard pages. */
public interface DocumentConstraintConstants {
  /** The vertical spacer between groups of fields. */
  Dimension DEFAULT_WIZARD_SPACER_SIZE = new Dimension(10, 10);
  /** The indent of fields under a heading. */
  Dimension DEFAULT_WIZARD_INDENT_SIZE = new Dimension(16, 10);
  /** The usual size of an entry field. */
  Dimension DEFAULT_WIZARD_ENTRY_SIZE = new Dimension(200, 22);
}
