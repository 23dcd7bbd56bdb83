// Stand-in for the desktop client framework's property editors: beans the user can select.
package atg.ui.common.propeditor;

import javax.swing.event.ListSelectionListener;

/** A bean display with a selection. */
public interface SelectableBeanDisplayComponent {
  /** Adds a selection listener. */
  void addListSelectionListener(ListSelectionListener pListener);
  /** Removes a selection listener. */
  void removeListSelectionListener(ListSelectionListener pListener);
  /** The selected beans. */
  Object[] getSelectedBeans();
  /** Selects beans (by id, or by bean). */
  void setSelectedBeans(Object[] pIds, Object[] pBeans);
}
