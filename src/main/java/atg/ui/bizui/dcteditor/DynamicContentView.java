package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.ui.bizui.dcteditor.event.DCTModelEvent;
import atg.ui.bizui.dcteditor.event.DCTModelListener;
import atg.ui.bizui.dcteditor.event.DCTSelectionEvent;
import atg.ui.bizui.dcteditor.event.DCTSelectionListener;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The graphical view of a dynamic content component's rules: one {@link RuleSetView} per rule
 * set of the content model, stacked in a scrolling content pane. The view rebuilds itself when
 * the model changes and highlights the view of whatever the selection model selects.
 */
public class DynamicContentView extends JPanel implements DCTModelListener, DCTSelectionListener {
  /** The model shown. */
  protected DynamicContentModel mContentModel;
  /** The selection model shared with the rule editor. */
  protected DCTSelectionModel mSelection;
  /** The views of the rule sets, rules, clauses and conditions, by the object they show. */
  protected ViewCache mComponentMap = new ViewCache();
  /** The views that found their part of the rules invalid. */
  protected ViewList mInvalidViewList = new ViewList();
  /** The panel holding the rule set views. */
  protected JPanel mContentPane;
  /** The view now highlighted, or null. */
  protected TargeterComponentView mSelectedView;

  /** Creates an empty view. */
  public DynamicContentView() {
    super(new BorderLayout());
    mContentPane = new JPanel();
    mContentPane.setLayout(new BoxLayout(mContentPane, BoxLayout.Y_AXIS));
    mContentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    JPanel holder = new JPanel(new BorderLayout());
    // Holding the pane at NORTH keeps the rule views at their preferred height instead of
    // stretching them over the viewport.
    holder.add(mContentPane, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(holder);
    scroll.setBorder(null);
    // Scrolls 16 pixels per arrow step rather than the default single pixel.
    scroll.getVerticalScrollBar().setUnitIncrement(16);
    add(scroll, BorderLayout.CENTER);
    // The holder and the viewport around it take the view's background, so no different colour
    // shows beside or below the rules.
    applyBackground(holder);
  }

  /** Passes the view's colours to the content pane. */
  public void setBackground(Color pColor) {
    super.setBackground(pColor);
    // setBackground can run during the superclass constructor, before the content pane exists.
    if (mContentPane != null) {
      mContentPane.setBackground(pColor);
      applyBackground(mContentPane.getParent());
    }
  }

  void applyBackground(java.awt.Container pHolder) {
    if (pHolder != null && getBackground() != null) {
      pHolder.setBackground(getBackground());
      if (pHolder.getParent() != null) pHolder.getParent().setBackground(getBackground());
    }
  }

  /** The model shown, or null. */
  public DynamicContentModel getContentModel() { return mContentModel; }

  /** Shows another model (components are built by {@link #createComponents}). */
  public void setContentModel(DynamicContentModel pModel) {
    // Setting the same model again keeps the built views.
    if (mContentModel == pModel) return;
    // The old model stops triggering rebuilds. Views are only cleared here; createComponents
    // builds the new ones.
    if (mContentModel != null) mContentModel.removeDCTModelListener(this);
    clearComponents();
    mContentModel = pModel;
    if (mContentModel != null) mContentModel.addDCTModelListener(this);
  }

  /** The selection model, or null. */
  public DCTSelectionModel getSelectionModel() { return mSelection; }

  /** Sets the selection model this view highlights and passes on to its rule views. */
  public void setSelectionModel(DCTSelectionModel pSelection) {
    if (mSelection != null) mSelection.removeDCTSelectionListener(this);
    // Rule views already built keep the previous selection model until the next rebuild.
    mSelection = pSelection;
    if (mSelection != null) mSelection.addDCTSelectionListener(this);
  }

  /** The panel holding the rule views (its labels show the rules). */
  public JComponent getContentPane() { return mContentPane; }

  /** Whether some part of the rules could not be shown as valid. */
  public boolean hasInvalidViews() { return !mInvalidViewList.isEmpty(); }

  /**
   * Builds one rule set view per rule set of the model. The model is marked valid for update
   * when every rule could be shown, and not valid when some could not (saving through the editor
   * would lose them).
   * @throws DCTNotEditableException if a rule set cannot be shown without loss
   */
  public void createComponents() throws DCTNotEditableException, atg.security.SecurityException {
    clearComponents();
    if (mContentModel == null) return;
    try {
      buildRuleSetViews();
    } catch (DCTNotEditableException e) {
      // Saving through the editor would lose what could not be shown. Views built before the
      // failure stay in the pane, and resetView replaces them with the message.
      mContentModel.setUpdateValid(false);
      throw e;
    }
    // Set only when it changes.
    if (!mContentModel.isUpdateValid()) mContentModel.setUpdateValid(true);
    mContentPane.revalidate();
    // The rebuilt views are new objects, so the highlight is applied again.
    highlightSelection();
    repaint();
  }

  void buildRuleSetViews() throws DCTNotEditableException, atg.security.SecurityException {
    RuleSet[] sets = mContentModel.getRuleSets();
    boolean breaks = mContentModel.allowsRuleBreaks();
    for (int n = 0; sets != null && n < sets.length; n++) {
      RuleSetView view = new RuleSetView();
      // Every rule set but the first shows a rule break when the model allows breaks. Otherwise a
      // 4-pixel strut separates the sets.
      view.setShowRuleBreak(breaks && n > 0);
      view.setSelectionModel(mSelection);
      view.setComponentMap(mComponentMap);
      view.setInvalidViewList(mInvalidViewList);
      view.setRuleSet(mContentModel, sets[n]);
      view.createComponents();
      // Registered after its own children, which RuleSetView adds to the shared map while creating
      // its components.
      mComponentMap.put(sets[n], view);
      mContentPane.add(view);
      if (!breaks) mContentPane.add(Box.createVerticalStrut(4));
    }
  }

  /** Removes the rule views. */
  public void clearComponents() {
    // The highlighted view is about to be discarded, so the next highlightSelection never
    // un-highlights a stale view.
    mSelectedView = null;
    for (java.util.Enumeration e = mComponentMap.elements(); e.hasMoreElements(); ) {
      Object v = e.nextElement();
      // Each rule set view clears its own rules, clauses and conditions.
      if (v instanceof RuleSetView) ((RuleSetView) v).clearComponents();
    }
    mComponentMap.clear();
    mInvalidViewList.clear();
    mContentPane.removeAll();
    mContentPane.revalidate();
  }

  /** Rebuilds the view from the model; a part that cannot be shown is reported in the view. */
  public void resetView() {
    try {
      createComponents();
    } catch (DCTNotEditableException e) {
      showError(e.getMessage());
    } catch (atg.security.SecurityException e) {
      showError(e.getMessage());
    }
    repaint();
  }

  /** Replaces the rule views by a message. */
  protected void showError(String pMessage) {
    clearComponents();
    JLabel l = new JLabel(pMessage);
    l.setForeground(Color.red);
    mContentPane.add(l);
    mContentPane.revalidate();
  }

  //-------------------------------------
  // selection

  /** Highlights the view of the new selection. */
  public void selectionChanged(DCTSelectionEvent pEvent) { highlightSelection(); }

  /** Highlights the view of the selected object (and un-highlights the previous one). */
  protected void highlightSelection() {
    TargeterComponentView view = null;
    if (mSelection != null) {
      Object sel = mSelection.getSelection();
      if (sel instanceof RuleSet) view = mComponentMap.get((RuleSet) sel);
      else if (sel instanceof RuleSetReference) view = mComponentMap.get((RuleSetReference) sel);
      else if (sel instanceof RuleNode) view = mComponentMap.get((RuleNode) sel);
    }
    // A repeated event for the same view neither repaints nor scrolls again.
    if (view == mSelectedView) return;
    if (mSelectedView != null) { mSelectedView.setSelected(false); mSelectedView.repaint(); }
    mSelectedView = view;
    if (view != null) {
      view.setSelected(true);
      view.repaint();
      if (view instanceof JComponent) {
        final JComponent c = (JComponent) view;
        // Deferred so the scroll runs after the pending layout has given the view its size.
        SwingUtilities.invokeLater(() -> c.scrollRectToVisible(new Rectangle(0, 0, c.getWidth(), c.getHeight())));
      }
    }
  }

  //-------------------------------------
  // model changes: every change rebuilds the view

  public void modelChanged(DCTModelEvent pEvent) { resetView(); }
  public void ruleSetChanged(DCTModelEvent pEvent) { resetView(); }
  public void ruleChanged(DCTModelEvent pEvent) { resetView(); }
  public void clauseChanged(DCTModelEvent pEvent) { resetView(); }
  public void sourceIdsChanged(DCTModelEvent pEvent) { resetView(); }
  public void sourceFoldersChanged(DCTModelEvent pEvent) { resetView(); }
  public void sourceGroupsChanged(DCTModelEvent pEvent) { resetView(); }
  public void sourceRolesChanged(DCTModelEvent pEvent) { resetView(); }
  public void conditionChanged(DCTModelEvent pEvent) { resetView(); }
  public void referenceChanged(DCTModelEvent pEvent) { resetView(); }
  /**
   * Property changes such as sortBy or impressionLimit do not alter the rule views, so they
   * trigger no rebuild.
   */
  public void propertyChanged(DCTModelEvent pEvent) {}
}
