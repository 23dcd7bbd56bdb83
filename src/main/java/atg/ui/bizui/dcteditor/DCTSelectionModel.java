package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.ui.bizui.dcteditor.event.DCTSelectionEvent;
import atg.ui.bizui.dcteditor.event.DCTSelectionFilter;
import atg.ui.bizui.dcteditor.event.DCTSelectionListener;
import javax.swing.event.EventListenerList;

/**
 * The selection shared by the views of a dynamic content component and its rule editor: one
 * rule set, rule, clause, condition, source or reference, with the rule set holding it. Each
 * selection request names its type (one bit of the constants below) and may carry a context
 * string ("internal" for changes the editor makes itself). Registered {@link DCTSelectionFilter}s
 * may refuse a change; {@link DCTSelectionListener}s hear of every change made.
 */
public class DCTSelectionModel {
  /** Nothing is selected. */
  public static final int SELECTION_NONE = 1;
  /** A whole rule set. */
  public static final int SELECTION_RULESET = 2;
  /** A reference (include) to another rule set. */
  public static final int SELECTION_REFERENCE = 4;
  /** A rule (accept or reject). */
  public static final int SELECTION_RULE = 8;
  /** The content clause of a rule. */
  public static final int SELECTION_CONTENT_CLAUSE = 16;
  /** The people clause of a rule. */
  public static final int SELECTION_PEOPLE_CLAUSE = 32;
  /** The calendar (schedule) clause of a rule. */
  public static final int SELECTION_CALENDAR_CLAUSE = 64;
  /** The environment clause of a rule. */
  public static final int SELECTION_ENVIRONMENT_CLAUSE = 128;
  /** A condition of a content clause. */
  public static final int SELECTION_CONTENT_CONDITION = 256;
  /** A condition of a people clause. */
  public static final int SELECTION_PEOPLE_CONDITION = 512;
  /** A condition of a calendar clause. */
  public static final int SELECTION_CALENDAR_CONDITION = 1024;
  /** A condition of an environment clause. */
  public static final int SELECTION_ENVIRONMENT_CONDITION = 2048;
  /** The content ids source of a content clause. */
  public static final int SELECTION_CONTENT_SOURCE_IDS = 4096;
  /** The content folders source of a content clause. */
  public static final int SELECTION_CONTENT_SOURCE_FOLDERS = 8192;
  /** The content groups source of a content clause. */
  public static final int SELECTION_CONTENT_SOURCE_GROUPS = 16384;
  /** The content roles source of a content clause. */
  public static final int SELECTION_CONTENT_SOURCE_ROLES = 32768;
  /** The people groups source of a people clause. */
  public static final int SELECTION_PEOPLE_SOURCE_GROUPS = 65536;

  /**
   * A new model is empty. After any change, an empty selection always has a null rule set and a
   * null selected object.
   */
  private int mType = SELECTION_NONE;
  private RuleSet mRuleSet;
  private Object mSelection;
  private final EventListenerList mListeners = new EventListenerList();
  /**
   * The copy-on-write list lets a filter add or remove filters while it is being asked, without
   * disturbing the running loop.
   */
  private final java.util.List<DCTSelectionFilter> mFilters = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Creates a model with nothing selected. */
  public DCTSelectionModel() {}

  /** The selected object (a RuleSet, RuleSetReference or RuleTree), or null. */
  public Object getSelection() { return mSelection; }

  /** The type of the selection: one of the SELECTION_ constants. */
  public int getSelectionType() { return mType; }

  /** The rule set holding the selection (the selection itself for a rule set), or null. */
  public RuleSet getSelectionRuleSet() { return mRuleSet; }

  /** Whether nothing is selected. */
  public boolean isSelectionEmpty() { return mType == SELECTION_NONE; }

  //-------------------------------------
  // listeners and filters

  /** Adds a listener told of each selection change. */
  public void addDCTSelectionListener(DCTSelectionListener pListener) { mListeners.add(DCTSelectionListener.class, pListener); }

  /** Removes a selection listener. */
  public void removeDCTSelectionListener(DCTSelectionListener pListener) { mListeners.remove(DCTSelectionListener.class, pListener); }

  /** Adds a filter asked before each selection change. */
  public void addDCTSelectionFilter(DCTSelectionFilter pFilter) { if (!mFilters.contains(pFilter)) mFilters.add(pFilter); }

  /** Removes a selection filter. */
  public void removeDCTSelectionFilter(DCTSelectionFilter pFilter) { mFilters.remove(pFilter); }

  //-------------------------------------
  // the change itself

  /**
   * Changes the selection when every filter allows it, then tells the listeners.
   * @return whether the selection changed
   */
  protected boolean changeSelection(int pType, String pContext, RuleSet pRuleSet, Object pSelection) {
    // Filters are asked in the order they were added. The first refusal stops the loop, and then
    // nothing changes and no listener hears of it.
    for (Object f : mFilters.toArray())
      if (!((DCTSelectionFilter) f).allowChangeSelection(this, pType, pContext, pRuleSet, pSelection)) return false;
    // A null selection turns any request into a clear, except a rule set request, whose selected
    // object is the rule set itself. For example selectRule(set, null) leaves the type
    // SELECTION_NONE and the rule set null.
    mType = (pSelection == null && pType != SELECTION_RULESET) ? SELECTION_NONE : pType;
    // The rule set is dropped whenever nothing is selected, so getSelectionRuleSet never names a
    // set without a selection.
    mRuleSet = (mType == SELECTION_NONE) ? null : pRuleSet;
    // For a rule set request pSelection is ignored and the rule set becomes the selection.
    mSelection = (mType == SELECTION_RULESET) ? pRuleSet : pSelection;
    // Listeners are told even when the new selection equals the old one; nothing is compared.
    fireSelectionChanged(pContext);
    return true;
  }

  /** Tells every listener that the selection changed. */
  protected void fireSelectionChanged(String pContext) {
    // EventListenerList keeps class and listener pairs, so the loop steps by two. Walking
    // backwards tells the most recently added listener first. A listener added twice is told
    // twice, because unlike filters listeners are not de-duplicated.
    Object[] l = mListeners.getListenerList();
    DCTSelectionEvent e = null;
    for (int i = l.length - 2; i >= 0; i -= 2) {
      if (l[i] == DCTSelectionListener.class) {
        // The event is built only if some listener exists, and all listeners share it.
        if (e == null) e = new DCTSelectionEvent(this, pContext);
        ((DCTSelectionListener) l[i + 1]).selectionChanged(e);
      }
    }
  }

  //-------------------------------------
  // selection requests

  /** Clears the selection. */
  public boolean clearSelection() { return clearSelection(null); }

  /** Clears the selection, with a context. */
  public boolean clearSelection(String pContext) { return changeSelection(SELECTION_NONE, pContext, null, null); }

  /** Selects a whole rule set. */
  public boolean selectRuleSet(RuleSet pRuleSet) { return selectRuleSet(null, pRuleSet); }

  /** Selects a whole rule set, with a context. */
  public boolean selectRuleSet(String pContext, RuleSet pRuleSet) {
    // A null rule set is a clear, so this method never leaves a rule set selection without its
    // rule set.
    return (pRuleSet == null) ? clearSelection(pContext) : changeSelection(SELECTION_RULESET, pContext, pRuleSet, pRuleSet);
  }

  /** Selects a reference of a rule set. */
  public boolean selectReference(RuleSet pRuleSet, RuleSetReference pRef) { return selectReference(null, pRuleSet, pRef); }

  /** Selects a reference of a rule set, with a context. */
  public boolean selectReference(String pContext, RuleSet pRuleSet, RuleSetReference pRef) {
    // Like every request except a rule set, a null reference clears the selection and the rule set
    // with it.
    return changeSelection(SELECTION_REFERENCE, pContext, pRuleSet, pRef);
  }

  /** Selects a rule. */
  public boolean selectRule(RuleSet pRuleSet, RuleNode pRule) { return selectRule(null, pRuleSet, pRule); }

  /** Selects a rule, with a context. */
  public boolean selectRule(String pContext, RuleSet pRuleSet, RuleNode pRule) {
    return changeSelection(SELECTION_RULE, pContext, pRuleSet, pRule);
  }

  /** Selects a content clause. */
  public boolean selectContentClause(RuleSet pRuleSet, RuleNode pClause) { return selectContentClause(null, pRuleSet, pClause); }

  /** Selects a content clause, with a context. */
  public boolean selectContentClause(String pContext, RuleSet pRuleSet, RuleNode pClause) {
    return changeSelection(SELECTION_CONTENT_CLAUSE, pContext, pRuleSet, pClause);
  }

  /** Selects a people clause. */
  public boolean selectPeopleClause(RuleSet pRuleSet, RuleNode pClause) { return selectPeopleClause(null, pRuleSet, pClause); }

  /** Selects a people clause, with a context. */
  public boolean selectPeopleClause(String pContext, RuleSet pRuleSet, RuleNode pClause) {
    return changeSelection(SELECTION_PEOPLE_CLAUSE, pContext, pRuleSet, pClause);
  }

  /** Selects a calendar clause. */
  public boolean selectCalendarClause(RuleSet pRuleSet, RuleNode pClause) { return selectCalendarClause(null, pRuleSet, pClause); }

  /** Selects a calendar clause, with a context. */
  public boolean selectCalendarClause(String pContext, RuleSet pRuleSet, RuleNode pClause) {
    return changeSelection(SELECTION_CALENDAR_CLAUSE, pContext, pRuleSet, pClause);
  }

  /** Selects an environment clause. */
  public boolean selectEnvironmentClause(RuleSet pRuleSet, RuleNode pClause) { return selectEnvironmentClause(null, pRuleSet, pClause); }

  /** Selects an environment clause, with a context. */
  public boolean selectEnvironmentClause(String pContext, RuleSet pRuleSet, RuleNode pClause) {
    return changeSelection(SELECTION_ENVIRONMENT_CLAUSE, pContext, pRuleSet, pClause);
  }

  /** Selects a content condition. */
  public boolean selectContentCondition(RuleSet pRuleSet, RuleNode pCondition) { return selectContentCondition(null, pRuleSet, pCondition); }

  /** Selects a content condition, with a context. */
  public boolean selectContentCondition(String pContext, RuleSet pRuleSet, RuleNode pCondition) {
    return changeSelection(SELECTION_CONTENT_CONDITION, pContext, pRuleSet, pCondition);
  }

  /** Selects a people condition. */
  public boolean selectPeopleCondition(RuleSet pRuleSet, RuleNode pCondition) { return selectPeopleCondition(null, pRuleSet, pCondition); }

  /** Selects a people condition, with a context. */
  public boolean selectPeopleCondition(String pContext, RuleSet pRuleSet, RuleNode pCondition) {
    return changeSelection(SELECTION_PEOPLE_CONDITION, pContext, pRuleSet, pCondition);
  }

  /** Selects a calendar condition. */
  public boolean selectCalendarCondition(RuleSet pRuleSet, RuleNode pCondition) { return selectCalendarCondition(null, pRuleSet, pCondition); }

  /** Selects a calendar condition, with a context. */
  public boolean selectCalendarCondition(String pContext, RuleSet pRuleSet, RuleNode pCondition) {
    return changeSelection(SELECTION_CALENDAR_CONDITION, pContext, pRuleSet, pCondition);
  }

  /** Selects an environment condition. */
  public boolean selectEnvironmentCondition(RuleSet pRuleSet, RuleNode pCondition) { return selectEnvironmentCondition(null, pRuleSet, pCondition); }

  /** Selects an environment condition, with a context. */
  public boolean selectEnvironmentCondition(String pContext, RuleSet pRuleSet, RuleNode pCondition) {
    return changeSelection(SELECTION_ENVIRONMENT_CONDITION, pContext, pRuleSet, pCondition);
  }

  /** Selects the content ids source. */
  public boolean selectContentSourceIds(RuleSet pRuleSet, RuleNode pIds) { return selectContentSourceIds(null, pRuleSet, pIds); }

  /** Selects the content ids source, with a context. */
  public boolean selectContentSourceIds(String pContext, RuleSet pRuleSet, RuleNode pIds) {
    return changeSelection(SELECTION_CONTENT_SOURCE_IDS, pContext, pRuleSet, pIds);
  }

  /** Selects the content folders source. */
  public boolean selectContentSourceFolders(RuleSet pRuleSet, RuleNode pFolders) { return selectContentSourceFolders(null, pRuleSet, pFolders); }

  /** Selects the content folders source, with a context. */
  public boolean selectContentSourceFolders(String pContext, RuleSet pRuleSet, RuleNode pFolders) {
    return changeSelection(SELECTION_CONTENT_SOURCE_FOLDERS, pContext, pRuleSet, pFolders);
  }

  /** Selects the content groups source. */
  public boolean selectContentSourceGroups(RuleSet pRuleSet, RuleNode pGroups) { return selectContentSourceGroups(null, pRuleSet, pGroups); }

  /** Selects the content groups source, with a context. */
  public boolean selectContentSourceGroups(String pContext, RuleSet pRuleSet, RuleNode pGroups) {
    return changeSelection(SELECTION_CONTENT_SOURCE_GROUPS, pContext, pRuleSet, pGroups);
  }

  /** Selects the content roles source. */
  public boolean selectContentSourceRoles(RuleSet pRuleSet, RuleNode pRoles) { return selectContentSourceRoles(null, pRuleSet, pRoles); }

  /** Selects the content roles source, with a context. */
  public boolean selectContentSourceRoles(String pContext, RuleSet pRuleSet, RuleNode pRoles) {
    return changeSelection(SELECTION_CONTENT_SOURCE_ROLES, pContext, pRuleSet, pRoles);
  }

  /** Selects the people groups source. */
  public boolean selectPeopleSourceGroups(RuleSet pRuleSet, RuleNode pGroups) { return selectPeopleSourceGroups(null, pRuleSet, pGroups); }

  /** Selects the people groups source, with a context. */
  public boolean selectPeopleSourceGroups(String pContext, RuleSet pRuleSet, RuleNode pGroups) {
    return changeSelection(SELECTION_PEOPLE_SOURCE_GROUPS, pContext, pRuleSet, pGroups);
  }
}
