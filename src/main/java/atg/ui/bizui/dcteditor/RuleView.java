package atg.ui.bizui.dcteditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.ui.common.DevApp;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view of a single rule and its clauses.
 **/
public class RuleView
  extends JPanel
  implements TargeterComponentView, ShowsSelectionColors
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleView.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Properties

  /**
   * This property indicates whether rule handles are enabled.
   **/
  static final boolean mUseRuleHandles =
    DevApp.getResourceBoolean("pccRuleHandleEnabled");

  //-------------------------------------
  // Instance members

  // The content model this view was built from.
  protected DynamicContentModel mContentModel;

  // The rule set containing the rule.
  protected RuleSet mRuleSet;

  // Our rule.
  protected AndRuleTree mRule;

  // Where the selection model is
  protected DCTSelectionModel mSelection;

  // Where we map rules & clauses to their view components
  protected ViewCache mComponentMap;

  // List of views that don't appear valid to the user
  protected ViewList mInvalidViewList;

  // Content clause
  protected ClauseView mContentView;

  // People clause
  protected ClauseView mPeopleView;

  // Calendar clause
  protected ClauseView mCalendarView;

  // Environment clause
  protected ClauseView mEnvironmentView;

  // Whether to display the rule handle.
  protected boolean mShowRuleHandle;

  // rule handle
  protected JComponent mRuleHandle;

  
  //-------------------------------------
  // Construction
  //-------------------------------------

  /**
   * Construct a new RuleView.
   **/
  protected RuleView()
  {
    super();
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    ViewColors.applyNormalColors(this);
    setOpaque(false);
  }


  public void removeFromLayout()
  {
    Container parent = getParent();
    if (parent != null)
      parent.remove(this);
  }


  //-------------------------------------
  // RuleView Methods
  //-------------------------------------

  /**
   * Specify the rule this view should render, the ruleset that
   * contains the rule, and the content model this rule is based on.
   * @param pContentModel the content model
   * @param pRuleSet the ruleset
   * @param pRule the rule used to initialize this view
   **/
  protected void setRule(DynamicContentModel pContentModel,
                         RuleSet pRuleSet,
                         AndRuleTree pRule)
  {
    // The view is rebuilt only when the model, the rule set or the rule changes by identity.
    // Passing the same objects again keeps the existing components.
    if (mContentModel != pContentModel ||
        mRuleSet != pRuleSet ||
        mRule != pRule) {
      // The old components are cleared before the fields are replaced, because clearComponents
      // needs the old mRule and the old clause views to remove their entries from the component
      // map.
      clearComponents();
      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
      mRule = pRule;
    }
  }


  protected DynamicContentModel getContentModel()
  {
    return mContentModel;
  }

  protected RuleSet getRuleSet()
  {
    return mRuleSet;
  }

  protected RuleNode getRule()
  {
    return mRule;
  }


  /**
   * Build the views for the clauses of this rule.
   **/
  public void createComponents()
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // With no rule there is nothing to build. The selection model, component map and invalid-view
    // list must already be set before this call, because initView passes them on.
    if (mRule == null)
      return;
    
    // The handle is added first, so with the vertical BoxLayout it sits above the clause views.
    if (isShowRuleHandle()) {
      mRuleHandle = createRuleHandle();
      add(mRuleHandle);
    }
      
    RuleInfo ruleInfo = mContentModel.getRuleInfo(mRule);
    RuleTree clause;

    clause = ruleInfo.getContentClause();
    if (clause != null) {
      mContentView = initView(new ContentClauseView(), clause);
      mComponentMap.put(clause, mContentView);
      add(mContentView);
    }

    // A content-only model shows only the Content clause. The People, Calendar and Environment
    // clauses are never shown there, even if the rule has them.
    if (!mContentModel.isContentOnlyModel()) {
      clause = ruleInfo.getPeopleClause();
      if (clause != null) {
        mPeopleView = initView(new PeopleClauseView(), clause);
        mComponentMap.put(clause, mPeopleView);
        add(mPeopleView);
      }
      
      clause = ruleInfo.getCalendarClause();
      if (clause != null) {
        mCalendarView = initView(new CalendarClauseView(), clause);
        mComponentMap.put(clause, mCalendarView);
        add(mCalendarView);
      }
      
      clause = ruleInfo.getEnvironmentClause();
      if (clause != null) {
        mEnvironmentView = initView(new EnvironmentClauseView(), clause);
        mComponentMap.put(clause, mEnvironmentView);
        add(mEnvironmentView);
      }
    }
    // Children were added after the panel may already have been laid out, so the layout must be
    // redone.
    revalidate();
  }


  protected ClauseView initView(ClauseView pView, RuleTree pClause)
    throws DCTNotEditableException, atg.security.SecurityException
  {
    // The clause must be set before createComponents, which builds from it. The shared map and
    // list are passed down so the child views register into the same caches.
    pView.setClause(mContentModel, mRuleSet, pClause);
    pView.setSelectionModel(mSelection);
    pView.setComponentMap(mComponentMap);
    pView.setInvalidViewList(mInvalidViewList);
    pView.createComponents();
    return pView;
  }
  
  /**
   * Reset the current contents of the view.
   **/
  public void clearComponents()
  {
    // With no rule, nothing was ever built, so there is nothing to remove.
    if (mRule == null)
      return;

    removeAll();
    if (mContentView != null) {
      mContentView.clearComponents();
      // Removing the clause entries keeps the shared component map from pointing at views that are
      // no longer shown. The clause view fields themselves are not reset to null.
      mComponentMap.remove(mContentView.getClause());
    }

    if (mPeopleView != null) {
      mPeopleView.clearComponents();
      mComponentMap.remove(mPeopleView.getClause());
    }

    if (mCalendarView != null) {
      mCalendarView.clearComponents();
      mComponentMap.remove(mCalendarView.getClause());
    }

    if (mEnvironmentView != null) {
      mEnvironmentView.clearComponents();
      mComponentMap.remove(mEnvironmentView.getClause());
    }
    
    revalidate();
  }


  /**
   * Rebuild the current contents of the view.
   **/
  public void updateComponents()
    throws DCTNotEditableException, atg.security.SecurityException
  {
    clearComponents();
    createComponents();
  }


  /**
   * Create a rule handle for this view, which when clicked will
   * select this rule.
   **/
  protected JComponent createRuleHandle()
  {
    RuleHandle handle = new RuleHandle();
    handle.addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleView.java#3 $$Change: 1174377 $";
      
      public void mouseClicked(MouseEvent e)
      {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleNode rule = getRule();
        // Clicking an already selected rule does nothing. The cast is safe because mRule is
        // declared as an AndRuleTree.
        if (seln != null && seln.getSelection() != rule) {
          seln.selectRule(ruleset, (AndRuleTree) rule);
        }
      }
    });
    return handle;
  }


  //-------------------------------------
  // ShowsSelectionColors Interface Method(s)
  //-------------------------------------

  /**
   * Change this component's colors based on the supplied selection
   * state.
   * @param pSelected the selection state
   **/
  public void setSelected(boolean pSelected)
  {
    // Opacity doubles as the selection state: a selected view is opaque and a normal one is
    // transparent.
    boolean is_selected = isOpaque();
    // Colors change only on a real state change, so repeated calls with the same state do nothing.
    if (is_selected && !pSelected) {
      ViewColors.applyNormalColors(this);
      setOpaque(false);
      if (mRuleHandle != null)
        mRuleHandle.setOpaque(false);
    }
    else if (!is_selected && pSelected) {
      ViewColors.applySelectedColors(this);
      setOpaque(true);
      if (mRuleHandle != null)
        mRuleHandle.setOpaque(true);
    }
  }


  //-------------------------------------
  // JComponent Overrides
  //-------------------------------------

  /**
   * Allow this component to grow horizontally, but vertically only
   * to its preferred size.
   * @return the maximum size
   **/
  public Dimension getMaximumSize()
  {
    Dimension size = getPreferredSize();
    // The width is set to Short.MAX_VALUE so BoxLayout can stretch the rule across the whole
    // width, while the height stays at the preferred height.
    size.width = Short.MAX_VALUE;
    return size;
  }


  //-------------------------------------
  protected void setShowRuleHandle(boolean pShowRuleHandle)
  {
    mShowRuleHandle = pShowRuleHandle;
  }


  /**
   * Returns whether a rule handle should be displayed for this rule.
   **/
  protected boolean isShowRuleHandle()
  {
    return mShowRuleHandle;
  }


  //-------------------------------------
  // TargeterComponentView Interface Methods
  //-------------------------------------

  /**
   * Set the selection model this view uses.
   * @param pSelection the selection model
   **/
  public void setSelectionModel(DCTSelectionModel pSelection)
  {
    mSelection = pSelection;
  }

  public DCTSelectionModel getSelectionModel()
  {
    return mSelection;
  }


  public void setComponentMap(ViewCache pComponentMap)
  {
    mComponentMap = pComponentMap;
  }

  /**
   * Returns a map that allows components related to rules to
   * easily find their views.
   **/
  public ViewCache getComponentMap()
  {
    return mComponentMap;
  }


  /**
   * Remove this rule from its cache.
   **/
  public void removeFromComponentMap()
  {
    if (mComponentMap != null && mRule != null) {
      // Only the rule's own entry is removed here; the clause entries are removed by
      // clearComponents.
      mComponentMap.remove(mRule);
    }
  }


  /**
   * Sets the cache used to track all invalid views.
   **/
  public void setInvalidViewList(ViewList pInvalidViewList)
  {
    mInvalidViewList = pInvalidViewList;
  }

  /**
   * Returns the cache that tracks all invalid views.
   **/
  public ViewList getInvalidViewList()
  {
    return mInvalidViewList;
  }
  

}  // End of class
