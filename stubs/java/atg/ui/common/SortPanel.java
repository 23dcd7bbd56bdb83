// Stand-in for the desktop client framework: picks the properties (and directions) to sort by.
package atg.ui.common;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Two lists: the properties available (left) and the sort order chosen (right). Buttons move
 * properties across, flip the direction and reorder; listeners hear every change.
 */
public class SortPanel extends JPanel {
  private final DefaultListModel mLeft = new DefaultListModel();
  private final DefaultListModel mRight = new DefaultListModel();
  private final JList mLeftList = new JList(mLeft);
  private final JList mRightList = new JList(mRight);
  private final List<ChangeListener> mListeners = new ArrayList<>();

  /** Creates the panel. */
  public SortPanel() {
    super(new BorderLayout(6, 6));
    JPanel lists = new JPanel(new GridLayout(1, 2, 6, 6));
    JPanel left = new JPanel(new BorderLayout());
    left.add(new DevLabel("sortPanelAvailableText"), BorderLayout.NORTH);
    left.add(new JScrollPane(mLeftList), BorderLayout.CENTER);
    JPanel right = new JPanel(new BorderLayout());
    right.add(new DevLabel("sortPanelSortByText"), BorderLayout.NORTH);
    right.add(new JScrollPane(mRightList), BorderLayout.CENTER);
    lists.add(left);
    lists.add(right);
    add(lists, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
    buttons.add(button("sortPanelAddText", this::addSelected));
    buttons.add(button("sortPanelRemoveText", this::removeSelected));
    buttons.add(button("sortPanelToggleText", this::toggleSelected));
    buttons.add(button("sortPanelUpText", () -> moveSelected(-1)));
    buttons.add(button("sortPanelDownText", () -> moveSelected(1)));
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);
  }

  JButton button(String pKey, Runnable pRun) {
    JButton b = new DevButton(pKey);
    b.addActionListener(e -> pRun.run());
    return b;
  }

  /** The model of the available properties (names). */
  public DefaultListModel getLeftListModel() { return mLeft; }

  /** The model of the chosen order ({@link SortOrderElement}s). */
  public DefaultListModel getRightListModel() { return mRight; }

  /** The chosen order. */
  public SortOrderElement[] getSelectedOrderElements() {
    SortOrderElement[] a = new SortOrderElement[mRight.size()];
    for (int i = 0; i < a.length; i++) a[i] = (SortOrderElement) mRight.get(i);
    return a;
  }

  /** Adds a listener to changes of the order. */
  public void addChangeListener(ChangeListener pListener) { mListeners.add(pListener); }

  /** Removes a listener. */
  public void removeChangeListener(ChangeListener pListener) { mListeners.remove(pListener); }

  void addSelected() {
    for (Object o : mLeftList.getSelectedValuesList()) {
      mRight.addElement(new SortOrderElement(o.toString(), true));
      mLeft.removeElement(o);
    }
    fire();
  }

  void removeSelected() {
    for (Object o : mRightList.getSelectedValuesList()) {
      mRight.removeElement(o);
      mLeft.addElement(((SortOrderElement) o).getName());
    }
    fire();
  }

  void toggleSelected() {
    for (Object o : mRightList.getSelectedValuesList()) ((SortOrderElement) o).setOrder(!((SortOrderElement) o).getOrder());
    mRightList.repaint();
    fire();
  }

  void moveSelected(int pBy) {
    int i = mRightList.getSelectedIndex();
    int j = i + pBy;
    if (i < 0 || j < 0 || j >= mRight.size()) return;
    Object o = mRight.remove(i);
    mRight.add(j, o);
    mRightList.setSelectedIndex(j);
    fire();
  }

  void fire() {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : new ArrayList<>(mListeners)) l.stateChanged(e);
  }
}
