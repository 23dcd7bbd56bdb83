// Stand-in for the desktop client framework's property editors: a component showing beans.
package atg.ui.common.propeditor;

import atg.beans.PropertyNotFoundException;

/** Shows bean properties: {@link #update} writes the edits to the bean(s), {@link #refresh} re-reads them. */
public interface BeanDisplayComponent extends DisplayComponent {
  /** Writes the edits to the bean(s). */
  void update() throws PropertyNotFoundException;
  /** Shows the bean(s) again. */
  void refresh() throws PropertyNotFoundException;
}
