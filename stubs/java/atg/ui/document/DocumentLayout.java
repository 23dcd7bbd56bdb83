// Stand-in for the desktop client framework's document layout: lays wizard page components out
// top to bottom.
package atg.ui.document;

import java.awt.GridBagLayout;

/** A grid-bag layout whose constraints come from its {@link DefaultDocumentConstraints}. */
public class DocumentLayout extends GridBagLayout {
  private final DefaultDocumentConstraints mDefaults = new DefaultDocumentConstraints();

  /** The row-by-row constraints of this layout. */
  public DefaultDocumentConstraints getDefaultDocumentConstraints() { return mDefaults; }
}
