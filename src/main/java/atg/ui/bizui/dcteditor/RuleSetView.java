package atg.ui.bizui.dcteditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.ui.common.DevApp;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RuleSetView
  extends
    JPanel
  implements
    TargeterComponentView,
    ShowsSelectionColors
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleSetView.java#3 $$Change: 1174377 $";

  //-----------------------------------

  static final boolean mUseRuleHandles =
    DevApp.getResourceBoolean("pccRuleHandleEnabled");

  //-----------------------------------

  protected DynamicContentModel mContentModel;
  protected RuleSet mRuleSet;
  protected DCTSelectionModel mSelection;
  protected ViewCache mComponentMap;
  protected ViewList mInvalidViewList;
  protected boolean mShowRuleBreak;
  protected JComponent mRuleBreakHandle;

  //-----------------------------------

  //-------------------------------------
  /**
   * Default, no arg constructor.  Instances have to be
   * properly configured before they can be used.
   */
  protected RuleSetView()
  {
    super();

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    ViewColors.applyNormalColors(this);
    setOpaque(false);
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Removes this rule set view from its parent.
   */

  public
  void
  removeFromLayout()
  {
    Container parent;
    if ((parent = getParent()) != null)
      parent.remove(this);
  }

  //-------------------------------------
  /**
   * Sets the content model, and rule set for this instance.
   * @param pContentModel The model representing the content component
   * being viewed.
   * @param pRuleSet The rule set to display.
   */

  protected
  void
  setRuleSet
    (DynamicContentModel pContentModel, RuleSet pRuleSet)
  {
    // Components are cleared before the fields change, because clearing walks the old rule set to
    // drop its entries from the component map.
    if (mContentModel != pContentModel || mRuleSet != pRuleSet) {
      clearComponents();
      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
    }
  }

  //-------------------------------------
  /**
   * Returns the rule set represented by this instance.
   */

  protected
  RuleSet
  getRuleSet()
  {
    return mRuleSet;
  }

  //-------------------------------------
  /**
   * Returns the DynamicContentModel for this instance.
   */

  protected
  DynamicContentModel
  getContentModel()
  {
    return mContentModel;
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Sets up the UI components required to view the rule set
   * represented by this view.
   */
  public
  void
  createComponents()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    // With no rule set there is nothing to show, and the editability check below is skipped.
    if (mRuleSet == null)
      return;

    // A non-editable rule set throws before anything is added, leaving the view empty.
    validateEditable(mRuleSet);

    if (isShowRuleBreak()) {
      mRuleBreakHandle = createRuleBreakHandle();
      add(mRuleBreakHandle);
    }

    int nAccepts = mRuleSet.getNumAccepts();
    int nRejects = mRuleSet.getNumRejects();
    int nIncludes = mRuleSet.getNumIncludes();

    // Create and add the accepts views
    for (int n = 0; n < nAccepts; n++) {
      RuleNode accept = mRuleSet.getAccept(n);
      RuleView rv = new RuleView();

      // The first rule has no handle above it. Rejects get a handle unless they come first
      // overall, so a separator only ever appears between two rules.
      rv.setShowRuleHandle(mUseRuleHandles && n != 0);
      rv.setSelectionModel(mSelection);
      rv.setComponentMap(mComponentMap);
      rv.setRule(mContentModel, mRuleSet, checkType(accept));
      rv.setInvalidViewList(mInvalidViewList);
      rv.createComponents();
      // Each view is registered under its rule node so clearComponents can later find and release
      // it. This requires the component map to be set.
      mComponentMap.put(accept, rv);

      add(rv);
    }

    // Create and add the rejects views
    for (int n = 0; n < nRejects; n++) {
      RuleNode reject = mRuleSet.getReject(n);
      RuleView rv = new RuleView();

      rv.setShowRuleHandle(
        mUseRuleHandles && (n != 0 || nAccepts > 0));
      rv.setSelectionModel(mSelection);
      rv.setComponentMap(mComponentMap);
      rv.setRule(mContentModel, mRuleSet, checkType(reject));
      rv.setInvalidViewList(mInvalidViewList);
      rv.createComponents();
      mComponentMap.put(reject, rv);

      add(rv);
    }

    // Add one to partially separate rules from includes
    if (mUseRuleHandles && nIncludes > 0 &&
        (nAccepts > 0 || nRejects > 0))
      add(new RuleHandle()); // The outer margins fatten me up

    // Create and add the includes views
    for (int n = 0; n < nIncludes; n++) {
      RuleSetReference include = mRuleSet.getInclude(n);
      IncludeView iv = new IncludeView();

      iv.setSelectionModel(mSelection);
      iv.setComponentMap(mComponentMap);
      iv.setInclude(mContentModel, mRuleSet, include);
      iv.setInvalidViewList(mInvalidViewList);
      iv.createComponents();
      mComponentMap.put(include, iv);

      add(iv);
    }

    revalidate();
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Clears this view and removes the UI components for it.
   */
  public
  void
  clearComponents()
  {
    if (mRuleSet == null)
      return;

    // The children are removed before the per-rule views are cleared, and only views still present
    // in the map are cleared.
    removeAll();
    revalidate();

    RuleView view;
    RuleNode node;

    for (int n = mRuleSet.getNumAccepts(); --n >= 0; ) {
      node = mRuleSet.getAccept(n);
      if ((view = (RuleView)mComponentMap.get(node)) != null) {
        view.clearComponents();
        mComponentMap.remove(node);
      }
    }

    for (int n = mRuleSet.getNumRejects(); --n >= 0; ) {
      node = mRuleSet.getReject(n);
      if ((view = (RuleView)mComponentMap.get(node)) != null) {
        view.clearComponents();
        mComponentMap.remove(node);
      }
    }

    IncludeView include_view;
    RuleSetReference include;
    for (int n = mRuleSet.getNumIncludes(); --n >= 0; ) {
      include = mRuleSet.getInclude(n);
      if ((include_view =
           (IncludeView)mComponentMap.get(include)) != null) {
        include_view.clearComponents();
        mComponentMap.remove(include);
      }
    }
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Updates this view and its UI components in response to underlying
   * changes.
   */
  public
  void
  updateComponents()
    throws
      DCTNotEditableException,
      atg.security.SecurityException
  {
    clearComponents();
    createComponents();
  }

  //-------------------------------------
  /**
   * Creates the rule break handle for this view.  Clicking it selects
   * the rule set of this view.
   */

  protected
  JComponent
  createRuleBreakHandle()
  {
    RuleBreakHandle handle = new RuleBreakHandle();

    handle.addMouseListener(new MouseAdapter()
      {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleSetView.java#3 $$Change: 1174377 $";
        public void mouseClicked(MouseEvent e)
        {
          // The selection model and rule set are read when the click happens, not when the handle
          // is created, so later changes are seen.
          DCTSelectionModel seln = getSelectionModel();
          RuleSet ruleset = getRuleSet();

          if (seln != null) {
            // The rule set is selected only if it is not already the current selection, which
            // avoids repeat selection events.
            if (seln.getSelection() != ruleset)
              seln.selectRuleSet(ruleset);
          }
        }
      });

    return handle;
  }

  //-------------------------------------
  /**
   * Sets the selected state of this view, applying the selected or
   * normal colors.
   * @param pSelected Indicates the new selected state.
   */
  public
  void
  setSelected(boolean pSelected)
  {
    // Opacity is the selected flag: a selected view is painted opaque in the selected colors.
    // Setting the same state again does nothing.
    boolean is_selected = isOpaque();

    if (is_selected && !pSelected) {
      ViewColors.applyNormalColors(this);
      setOpaque(false);

      if (mRuleBreakHandle != null)
        mRuleBreakHandle.setOpaque(false);
    } else if (!is_selected && pSelected) {
      ViewColors.applySelectedColors(this);
      setOpaque(true);

      // The break handle follows the view's opacity so that its background fill matches the
      // selected state.
      if (mRuleBreakHandle != null)
        mRuleBreakHandle.setOpaque(true);
    }
  }

  //-------------------------------------
  /**
   * Modifies the maximum size so that the height stays at the
   * preferred height, but the width expands if there is space.
   *
   * @returns The width is returned horizontally flexible (due to
   * Short.MAX_VALUE), but the vertical dimension is fixed.
   */
  public
  Dimension
  getMaximumSize()
  {
    // getPreferredSize returns a new Dimension here, so changing its width does not alter any
    // stored size.
    Dimension size = getPreferredSize();

    size.width = Short.MAX_VALUE;

    return size;
  }

  //-------------------------------------
  /**
   * Sets the flag indicating whether the view should show the
   * rule break for the view.
   */
  protected
  void
  setShowRuleBreak(boolean pShowRuleBreak)
  {
    mShowRuleBreak = pShowRuleBreak;
  }

  //-------------------------------------
  /**
   * Returns whether this view should show the rule break.
   */
  protected
  boolean
  isShowRuleBreak()
  {
    return mShowRuleBreak;
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Sets the selection model for this view.
   */

  public
  void
  setSelectionModel(DCTSelectionModel pSelection)
  {
    mSelection = pSelection;
  }

  //-------------------------------------
  /**
   * Returns the selection model for this view.
   */

  public
  DCTSelectionModel
  getSelectionModel()
  {
    return mSelection;
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Sets the component map for this view.
   */

  public
  void
  setComponentMap(ViewCache pComponentMap)
  {
    mComponentMap = pComponentMap;
  }

  //-------------------------------------
  /**
   * Returns the ViewCache for this view.
   */

  public
  ViewCache
  getComponentMap()
  {
    return mComponentMap;
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Removes the rule set of this view from the component map.
   */
  public
  void
  removeFromComponentMap()
  {
    if (mComponentMap != null && mRuleSet != null)
      mComponentMap.remove(mRuleSet);
  }

  //-------------------------------------
  /**
   * Implements the TargeterComponentView interface.
   *
   * Sets the invalid view list for this view.
   */

  public
  void
  setInvalidViewList(ViewList pInvalidViewList)
  {
    mInvalidViewList = pInvalidViewList;
  }

  //-------------------------------------
  /**
   * Returns the ViewList managed by this view.
   */

  public
  ViewList
  getInvalidViewList()
  {
    return mInvalidViewList;
  }

  //-------------------------------------
  /**
   * Validates the current rule set object to ensure whether
   * the data can be edited without loss.
   */

  protected
  void
  validateEditable(RuleSet pRuleSet)
    throws
    DCTNotEditableException
  {
    // A rule set with sort directives cannot be shown without losing them, so it is rejected as
    // not editable.
    if (pRuleSet.getSortby() != null)
      DCTNotEditableException.throwException("rulesetHasSortDirectives");
  }

  //-------------------------------------
  /**
   * Checks the given rule for its rule type.
   */
  protected
  AndRuleTree
  checkType(RuleNode pNode)
    throws DCTNotEditableException
  {
    try {
      return (AndRuleTree)pNode;
    } catch (ClassCastException cce) {
      // throwException always throws, so this method returns only a cast node. Only AndRuleTree
      // rules can be shown.
      DCTNotEditableException.throwException(
        "badRuleType", pNode.getClass().getName());
    }

    // Control never reaches here if an exception is thrown...
    return null;
  }
}
