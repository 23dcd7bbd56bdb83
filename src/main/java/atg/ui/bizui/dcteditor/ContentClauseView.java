/*
 * Lays out a content clause of a rule as a row of Swing components: a clickable rule label, then
 * child views for content ids, folders, groups, roles and each condition. createComponents splits
 * the clause through RuleInfo into these pieces and keeps them in fields. clearComponents later
 * uses those fields to remove each child's mComponentMap entry, so both calls must act on the same
 * clause. A clause with nothing specified gets an incomplete label and registers this view in the
 * invalid-view list. Each child is given the same content model, rule set, selection model and
 * invalid list.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * View of a content clause of a rule.
 */
public class ContentClauseView extends ClauseView
{

  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentClauseView.java#3 $$Change: 1174377 $";



  //-------------------------------------
  /**
   * Constructor.
   */

  protected ContentClauseView() {}



  //===============================================================================

    /**
	 * Breaks up the clause into ids/folders/groups/roles/conditions and
	 * builds a view for each of them, after the rule label.
	 */
  @Override
  public void createComponents()
  throws DCTNotEditableException, atg.security.SecurityException
  //===============================================================================
  {
    // With no clause there is nothing to build; clearComponents returns early in the same case.
    if(mClause == null)
      return;

    // The fields are refreshed on each build, so clearComponents removes the pieces from the most
    // recent build.
    RuleInfo ruleInfo = getRuleInfo();
    
    // initialize rule objects
    mSources = ruleInfo.getContentSources();
    mIds = ruleInfo.getContentIds();
    mFolders = ruleInfo.getContentFolders();
    mGroups = ruleInfo.getContentGroups();
    mRoles = ruleInfo.getContentRoles();
    mConditions = ruleInfo.getContentConditions();

    // start with rule text
    ItemLabels labels = mContentModel.labels();
    String text;

    // No sources and no conditions gives the show-all or hide-all label. If pieces exist but none
    // has nodes, the incomplete label is used and the view is marked invalid; otherwise it gets
    // the plain show or hide label. Example: sources present, an ids tree with zero nodes and
    // nothing else counts as unspecified, so the clause is incomplete.
    if(mSources == null && mConditions == null)
      text =
        isShowRule() ?
          labels.showAll : labels.hideAll;

    else if(!isSpecified(mIds) && !isSpecified(mRoles) && !isSpecified(mFolders) &&
            !isSpecified(mGroups) &&
            !isSpecified(mConditions))
    {
      text =
        isShowRule() ?
          labels.showIncomplete : labels.hideIncomplete;

      if(mInvalidViewList != null)
        mInvalidViewList.add(this);
  }

    else 
      text =
        isShowRule() ?
          labels.show : labels.hide;

    // All parts are built before any is added, so an exception from one child's construction
    // leaves nothing from this call added to the panel.
    JComponent ruleLabel = makeRuleLabel(text);
    ContentIdsView idsView = makeIdsView();
    ContentFoldersView foldersView = makeFoldersView();
    ContentGroupsView groupsView = makeGroupsView();
    ContentRolesView rolesView = makeRolesView();
    ContentConditionView[] condViews = makeConditionViews();

    if(ruleLabel != null)
      add(ruleLabel);
    
    if(idsView != null) {
      add(idsView);
      // mComponentMap maps each rule tree to the view that shows it; condition views are keyed by
      // their own condition, and clearComponents removes these keys.
      mComponentMap.put(mIds,idsView);
    }

    if(foldersView != null) {
      add(foldersView);
      mComponentMap.put(mFolders,foldersView);
    }

    if(groupsView != null) {
      add(groupsView);
      mComponentMap.put(mGroups,groupsView);
    }

    if(rolesView != null)
    {
      add(rolesView);
      mComponentMap.put(mRoles, rolesView);
    }

    if(condViews != null)
      for(int n = 0; n < condViews.length; n++) {

        ContentConditionView view = condViews[n];

        add(view);
        mComponentMap.put(view.getCondition(),view);
      }

    // revalidate makes Swing lay the panel out again after its children change.
    revalidate();
  }

  
  //-------------------------------------

  protected boolean isSpecified(RuleTree pTree)
  {
    // A tree counts as specified only if it exists and holds at least one node, so an empty tree
    // is treated like a missing one.
    return pTree != null && pTree.getNumNodes() > 0;
  }
  


  //===============================================================================

    /**
	 * Makes the label for the rule text; clicking it selects the parent rule.
	 * @param pText
	 * @return JComponent
	 */
  protected JComponent makeRuleLabel(String pText)
  //===============================================================================
  {
    SelectableLabel label = new SelectableLabel(pText);

    label.setOpaque(false);
    // Clicking selects the clause's parent rule unless it is already selected; the cast requires
    // that parent to be an AndRuleTree.
    label.addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION=
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentClauseView.java#3 $$Change: 1174377 $";

      @Override
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();

        // Select the parent rule.
        RuleNode rule = getClause().getParent();

        if(seln != null && seln.getSelection() != rule)
          seln.selectRule(ruleset,(AndRuleTree)rule);
      }
    });

    ViewColors.applyLabelFont(label);
    ViewColors.applyNormalColors(label);

    return label;
  }


  
  //===============================================================================
  
  protected ContentIdsView makeIdsView()
    throws DCTNotEditableException
  {
    // Returns null when the clause has no ids piece, and createComponents then skips it. The child
    // is wired to the shared model, rule set, selection and invalid list before its own
    // createComponents runs.
    ContentIdsView view = null;

    if(mIds != null) {
      view = new ContentIdsView();
      
      view.setIdsRule(mContentModel,mRuleSet,mIds);
      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);

      view.createComponents();
    }

    return view;
  }
  
  
  protected ContentFoldersView makeFoldersView()
    throws DCTNotEditableException
  {
    // Same pattern as makeIdsView, for the folders piece.
    ContentFoldersView view = null;

    if(mFolders != null) {
      view = new ContentFoldersView();
      
      view.setFoldersRule(mContentModel,mRuleSet,mFolders);
      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);

      view.createComponents();
    }

    return view;
  }
  
  
  protected ContentGroupsView makeGroupsView()
    throws DCTNotEditableException
  {
    // Same pattern as makeIdsView, for the groups piece.
    ContentGroupsView view = null;

    if(mGroups != null) {
      view = new ContentGroupsView();
      
      view.setGroupsRule(mContentModel,mRuleSet,mGroups);
      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);

      view.createComponents();
    }

    return view;
  }



  protected ContentRolesView makeRolesView()
    throws DCTNotEditableException
  {
    // Same pattern as makeIdsView, for the roles piece.
    ContentRolesView view = null;

    if(mRoles != null)
    {
      view = new ContentRolesView();

      view.setGroupsRule(mContentModel, mRuleSet, mRoles);
      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);

      view.createComponents();
    }

    return view;
  }


  
  protected ContentConditionView[] makeConditionViews()
    throws DCTNotEditableException, atg.security.SecurityException
  {
    if(mConditions == null)
      return null;
    
    boolean isAndClause = mClause instanceof AndRuleTree;
    boolean isAndConditions = mConditions instanceof AndRuleTree;
    ItemLabels labels = mContentModel.labels();

    String firstPrefix;

    // With no ids, folders, groups or roles, the first condition opens with the items-whose label.
    // Otherwise an And clause continues with WHOSE, and any other clause starts again with
    // items-whose.
    if (mIds == null && mFolders == null && mGroups == null && mRoles == null) {
      firstPrefix = labels.itemsWhose;
    }
    else if(isAndClause)
      firstPrefix = Strings.WHOSE;

    else
      firstPrefix = labels.itemsWhose;

    String nthPrefix;

    // Later conditions join with AND_WHOSE when the conditions tree is an And. Otherwise they use
    // OR_WHOSE inside an And clause, and items-whose outside one. Example: an And clause with ids
    // and an Or conditions tree of two nodes gives WHOSE, then OR_WHOSE.
    if(isAndClause)
      nthPrefix =
        isAndConditions ?
          Strings.AND_WHOSE : Strings.OR_WHOSE;

    else nthPrefix =
        isAndConditions ?
          Strings.AND_WHOSE : labels.itemsWhose;

    int nConditions = mConditions.getNumNodes();

    ContentConditionView[] views =
      new ContentConditionView[nConditions];

    // One view per node of the conditions tree; each node is cast to RuleTree.
    for(int n = 0; n < nConditions; n++) {
      ContentConditionView view = new ContentConditionView();

      view.setPrefix(n == 0 ? firstPrefix : nthPrefix);
      view.setCondition(mContentModel,mRuleSet,
                        (RuleTree)mConditions.getNode(n));

      view.setSelectionModel(mSelection);
      view.setInvalidViewList(mInvalidViewList);

      view.createComponents();

      views[n] = view;
    }

    return views;
  }



  //-------------------------------------

  @Override
  public void clearComponents()
  {
    // Removes every child component and the map entries for this clause's pieces. mSources has no
    // view, so it has no entry to remove.
    if(mClause == null)
      return;

    removeAll();
    
    if(mIds != null)
      mComponentMap.remove(mIds);

    if(mFolders != null)
      mComponentMap.remove(mFolders);

    if(mGroups != null)
      mComponentMap.remove(mGroups);
    
    if (mRoles != null) {
      mComponentMap.remove(mRoles);
    }

    if(mConditions != null)
      for(int n = 0; n < mConditions.getNumNodes(); n++)
        mComponentMap.remove(mConditions.getNode(n));

    revalidate();
  }

  

  
  // attributes
  
  protected AnyRuleTree mSources;
  /**
   * Pieces of the clause from the last createComponents. mSources only affects the choice of
   * label, and each non-null piece below also keys its view in mComponentMap.
   */
  protected MatchIdRuleTree  mIds;
  protected InFoldersRuleTree mFolders;
  protected RuleTree mGroups;

  protected RuleTree mRoles;

  protected RuleTree mConditions;
}
