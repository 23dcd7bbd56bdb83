package atg.ui.bizui.dcteditor;

import atg.repository.RepositoryItemDescriptor;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.NumericField;
import atg.ui.common.SortOrderElement;
import atg.ui.common.SortPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The display options of a content targeter: the order in which the items it finds are shown
 * (properties of the content item type, each ascending or descending) and how many times an
 * item is shown to one person at most. Changes go straight into the targeter model.
 */
public class DisplayOptionsPanel extends JPanel {
  private DynamicContentTargeterModel mTargeter;
  private final SortPanel mSortPanel = new SortPanel();
  private final NumericField mLimitField = new NumericField(6);
  /**
   * True while setTargeter fills the fields. The change listeners then skip writing back, so
   * loading a targeter neither edits it nor marks it dirty.
   */
  private boolean mLoading;

  /** Creates the panel; {@link #setTargeter} fills it. */
  public DisplayOptionsPanel() {
    super(new BorderLayout(8, 8));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JPanel sort = new JPanel(new BorderLayout(4, 4));
    sort.add(new DevLabel(DevApp.getResourceString("pccDisplayOptionsSortLabel")), BorderLayout.NORTH);
    sort.add(mSortPanel, BorderLayout.CENTER);
    add(sort, BorderLayout.CENTER);
    JPanel limit = new JPanel(new FlowLayout(FlowLayout.LEFT));
    limit.add(new DevLabel(DevApp.getResourceString("pccDisplayOptionsLimitLabel")));
    limit.add(mLimitField);
    add(limit, BorderLayout.SOUTH);
    // Every edit of the sort lists and every keystroke in the limit field goes straight into the
    // model.
    mSortPanel.addChangeListener(e -> sortChanged());
    mLimitField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { limitChanged(); }
      public void removeUpdate(DocumentEvent e) { limitChanged(); }
      public void changedUpdate(DocumentEvent e) { limitChanged(); }
    });
  }

  /** The targeter model shown, or null. */
  public DynamicContentTargeterModel getTargeter() { return mTargeter; }

  /** Shows the options of a targeter model. */
  public void setTargeter(DynamicContentTargeterModel pTargeter) {
    mTargeter = pTargeter;
    // Reset in the finally block, so a failure while loading does not leave the listeners muted.
    mLoading = true;
    try {
      DefaultListModel left = mSortPanel.getLeftListModel();
      DefaultListModel right = mSortPanel.getRightListModel();
      left.clear();
      right.clear();
      // With no targeter both lists stay empty and the limit is blank. The return still passes
      // through the finally block.
      if (pTargeter == null) { mLimitField.setText(""); return; }
      Set<String> chosen = new HashSet<>();
      SortDirectives dirs = pTargeter.getSortDirectives();
      for (int i = 0; i < dirs.getDirectiveCount(); i++) {
        SortDirective d = dirs.getDirective(i);
        // Any direction other than descending is shown as ascending.
        right.addElement(new SortOrderElement(d.getPropertyName(), d.getDirection() != SortDirective.DIR_DESCENDING));
        chosen.add(d.getPropertyName());
      }
      RepositoryItemDescriptor desc = pTargeter.getContentItemDescriptor();
      String[] names = (desc == null) ? null : desc.getPropertyNames();
      // The left list offers only properties not already in the sort order, so a property never
      // appears on both sides.
      for (int i = 0; names != null && i < names.length; i++) if (!chosen.contains(names[i])) left.addElement(names[i]);
      mLimitField.setValue(pTargeter.getImpressionLimit());
    } finally {
      mLoading = false;
    }
  }

  /** The sort order text of the chosen elements, or null when none is chosen. */
  public static String sortByText(SortOrderElement[] pElements) {
    // Null makes setSortBy drop the sort order.
    if (pElements == null || pElements.length == 0) return null;
    StringBuilder sb = new StringBuilder("<sortby>");
    for (SortOrderElement e : pElements)
      sb.append("<sortbyvalue value=\"").append(e.getName()).append("\" dir=\"").append(e.getOrder() ? "ascending" : "descending").append("\">");
    return sb.append("</sortby>").toString();
  }

  void sortChanged() {
    if (!mLoading && mTargeter != null) mTargeter.setSortBy(sortByText(mSortPanel.getSelectedOrderElements()));
  }

  void limitChanged() {
    if (mLoading || mTargeter == null) return;
    String t = mLimitField.getText().trim();
    // An empty field means 0, no limit.
    try { mTargeter.setImpressionLimit(t.length() == 0 ? 0 : Integer.parseInt(t)); }
    catch (NumberFormatException e) { /* a partial entry such as "-" waits for more digits */ }
  }
}
