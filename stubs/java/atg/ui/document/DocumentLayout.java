// Stand-in for the desktop client framework's document layout: lays wizard page components out
// top to bottom.
package atg.ui.document;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * A grid-bag layout whose constraints come from its {@link DefaultDocumentConstraints}; a component
 * added with other constraints (e.g. BorderLayout.CENTER) takes the next row and the space left.
 */
public class DocumentLayout extends GridBagLayout {
  private final DefaultDocumentConstraints mDefaults = new DefaultDocumentConstraints();

  /** The row-by-row constraints of this layout. */
  public DefaultDocumentConstraints getDefaultDocumentConstraints() { return mDefaults; }

  @Override
  public void addLayoutComponent(Component pComponent, Object pConstraints) {
    super.addLayoutComponent(pComponent, (pConstraints == null || pConstraints instanceof GridBagConstraints) ? pConstraints : mDefaults.getConstraintsForFill(null));
  }
}
