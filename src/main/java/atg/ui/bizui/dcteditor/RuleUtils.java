package atg.ui.bizui.dcteditor;

import atg.core.util.StringList;
import atg.core.util.StringUtils;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.targeting.schedule.TargetingSchedule;

/**
 * A library of utility methods for working with
 * DynamicContentTemplate-specific RuleTrees.
 **/
public class RuleUtils
  implements RuleTags
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleUtils.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Returns true if the supplied tag identifies a show rule.
   **/
  public static boolean isShowRuleMarker(String pTag)
  {
    // A null tag is never a show rule; the null check comes first so equals is never called on
    // null. The same holds for every marker test below.
    return (pTag != null && pTag.equals("Show"));
  }


  /**
   * Returns true if the supplied tag identifies a hide rule.
   **/
  public static boolean isHideRuleMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Hide"));
  }


  /**
   * Returns true if the supplied tag identifies a clause marker.
   **/
  public static boolean isClauseMarker(String pTag)
  {
    // Only the four top-level clause tags count as clauses. Source and condition tags such as
    // "ContentSources" or "Ids" return false, which is what stops findEnclosingClause on a clause
    // and not on its children.
    return (pTag != null &&
            (pTag.equals("Content") ||
             pTag.equals("People") ||
             pTag.equals("Calendar") ||
             pTag.equals("Environment")));
  }


  /**
   * Returns true if the supplied tag identifies the Content clause marker.
   **/
  public static boolean isContentClauseMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Content"));
  }


  /**
   * Returns true if the supplied tag identifies a People clause marker.
   **/
  public static boolean isPeopleClauseMarker(String pTag)
  {
    return (pTag != null && pTag.equals("People"));
  }


  /**
   * Returns true if the supplied tag identifies a Calendar clause marker.
   **/
  public static boolean isCalendarClauseMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Calendar"));
  }


  /**
   * Returns true if the supplied tag identifies an Environment clause marker.
   **/
  public static boolean isEnvironmentClauseMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Environment"));
  }



  /**
   * Returns true if the supplied tag identifies an Accepts clause marker.
   **/
  public static boolean isAcceptsMarker(String pTag)
  {
    // This is the same test as isShowRuleMarker: an Accepts marker and a Show rule share the tag
    // "Show".
    return (pTag != null && pTag.equals("Show"));
  }


  /**
   * Returns true if the supplied tag identifies a Rejects clause marker.
   **/
  public static boolean isRejectsMarker(String pTag)
  {
    // This is the same test as isHideRuleMarker: a Rejects marker and a Hide rule share the tag
    // "Hide".
    return (pTag != null && pTag.equals("Hide"));
  }


  /**
   * Returns true if the supplied tag identifies a ContentSources marker.
   **/
  public static boolean isContentSourceMarker(String pTag)
  {
    return (pTag != null && pTag.equals("ContentSources"));
  }


  /**
   * Returns true if the supplied tag identifies a ContentConditions marker.
   **/
  public static boolean isContentConditionMarker(String pTag)
  {
    return (pTag != null && pTag.equals("ContentConditions"));
  }


  /**
   * Returns true if the supplied tag identifies a PeopleSources marker.
   **/
  public static boolean isPeopleSourceMarker(String pTag)
  {
    return (pTag != null && pTag.equals("PeopleSources"));
  }


  /**
   * Returns true if the supplied tag identifies a PeopleConditions marker.
   **/
  public static boolean isPeopleConditionMarker(String pTag)
  {
    return (pTag != null && pTag.equals("PeopleConditions"));
  }


  /**
   * Returns true if the supplied tag identifies a Ids marker.
   **/
  public static boolean isSourceIdsMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Ids"));
  }


  /**
   * Returns true if the supplied tag identifies a Folders marker.
   **/
  public static boolean isSourceFoldersMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Folders"));
  }


  /**
   * Returns true if the supplied tag identifies a Groups marker.
   **/
  public static boolean isSourceGroupsMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Groups"));
  }


  /**
   * Returns true if the supplied tag identifies a Roles marker.
   **/
  public static boolean isSourceRolesMarker(String pTag)
  {
    return (pTag != null && pTag.equals("Roles"));
  }

  /**
   * Returns the sources tag for the supplied clause.
   **/
  public static String getSourcesTag(RuleTree pClause)
  {
    // Only Content and People clauses have a sources node. Calendar, Environment and untagged
    // trees get null, so every caller must handle a null tag. A null pClause throws here.
    String tag = pClause.getTag();
    if ("Content".equals(tag))
      return "ContentSources";
    if ("People".equals(tag))
      return "PeopleSources";
    return null;
  }


  /**
   * Returns the conditions tag for the supplied clause, or null if
   * the clause has no conditions node.
   **/
  public static String getConditionsTag(RuleTree pClause)
  {
    // Calendar and Environment clauses get null. findConditions then treats the clause itself as
    // its conditions node.
    String tag = pClause.getTag();
    if ("Content".equals(tag))
      return "ContentConditions";
    if ("People".equals(tag))
      return "PeopleConditions";
    return null;
  }


  /**
   * Returns the source ids tag for the supplied clause.  This
   * is a sub-tag of the source tag.
   **/
  public static String getSourceIdsTag(RuleTree pClause)
  {
    String tag = pClause.getTag();
    // Ids, Folders and Groups share the same tag under both Content and People sources. Only the
    // enclosing clause's tag decides whether they apply.
    if (!"Content".equals(tag) &&
        !"People".equals(tag))
      return null;
    return "Ids";
  }


  /**
   * Returns the source folders tag for the supplied clause.  This
   * is a sub-tag of the source tag.
   **/
  public static String getSourceFoldersTag(RuleTree pClause)
  {
    String tag = pClause.getTag();
    if (!"Content".equals(tag) &&
        !"People".equals(tag))
      return null;
    return "Folders";
  }


  /**
   * Returns the source groups tag for the supplied clause.  This
   * is a sub-tag of the source tag.
   **/
  public static String getSourceGroupsTag(RuleTree pClause)
  {
    String tag = pClause.getTag();
    if (!"Content".equals(tag) &&
        !"People".equals(tag))
      return null;
    return "Groups";
  }


  /**
   * Returns the source roles tag for the supplied clause.  This
   * is a sub-tag of the source tag.
   **/
  public static String getSourceRolesTag(RuleTree pClause)
  {
    String tag = pClause.getTag();
    // Roles exist only under a Content clause; a People clause gets null.
    if ("Content".equals(tag))
      return "Roles";
    return null;
  }



  /**
   * Returns the first clause found starting from the supplied
   * rule tree and moving upwards.
   **/
  public static RuleTree findEnclosingClause(RuleTree pTree)
  {
    // The walk reaches null past the root, so a tree with no clause above it returns null rather
    // than throwing.
    if (pTree == null)
      return null;
    if (isClauseMarker(pTree.getTag()))
      return pTree;
    return findEnclosingClause(pTree.getParent());
  }


  /**
   * Returns the first AndRuleTree starting at the supplied tree and
   * moving upwards whose tag indicates a Show or Hide rule.
   **/
  public static AndRuleTree findEnclosingRule(RuleTree pTree)
  {
    if (pTree == null)
      return null;
    String tag = pTree.getTag();
    // The AndRuleTree type and the Show/Hide tag must both match. A non-And tree tagged "Show" is
    // skipped and the walk goes on to its parent.
    if (pTree instanceof AndRuleTree &&
        (isShowRuleMarker(tag) || isHideRuleMarker(tag)))
      return (AndRuleTree) pTree;
    return findEnclosingRule(pTree.getParent());
  }


  /**
   * Returns the first sources node contained within the supplied clause.
   **/
  public static AnyRuleTree findSources(RuleTree pClause)
  {
    if (pClause == null) 
      return null;
    String tag = getSourcesTag(pClause);
    if (tag == null)
      return null;
    // Only direct children of the clause are searched, and the node must be an AnyRuleTree. A
    // sources node of another type is treated as absent.
    return (AnyRuleTree) findTaggedNode(pClause, tag, AnyRuleTree.class);
  }


  /**
   * Returns the sources node contained within the supplied clause
   * that contains all IDs.
   **/
  public static MatchIdRuleTree findSourceIds(RuleTree pClause)
  {
    AnyRuleTree sources = findSources(pClause);
    if (sources == null)
      return null;
    // The tag is looked up from the clause, not from the sources node, because the sources node's
    // tag ("ContentSources") is not a clause tag and would give null.
    String tag = getSourceIdsTag(pClause);
    if (tag == null)
      return null;
    return (MatchIdRuleTree)
      findTaggedNode((RuleTree) sources, tag, MatchIdRuleTree.class);
  }


  /**
   * Returns the sources node within the supplied clause that
   * contains all folders.
   **/
  public static InFoldersRuleTree findSourceFolders(RuleTree pClause)
  {
    AnyRuleTree sources = findSources(pClause);
    if (sources == null)
      return null;
    String tag = getSourceFoldersTag(pClause);
    if (tag == null)
      return null;
    return (InFoldersRuleTree)
      findTaggedNode((RuleTree) sources, tag, InFoldersRuleTree.class);
  }


  /**
   * Returns the sources node within the supplied clause that
   * contains all groups, or null if the clause can't contain groups.
   **/
  public static RuleTree findSourceGroups(RuleTree pClause)
  {
    AnyRuleTree sources = findSources(pClause);
    if (sources == null)
      return null;
    String tag = getSourceGroupsTag(pClause);
    if (tag == null)
      return null;
    // Any RuleTree type is accepted here, since groups can be built as either an And or an Any
    // tree.
    return (RuleTree) findTaggedNode((RuleTree) sources, tag, RuleTree.class);
  }


  /**
   * Returns the conditions node among the supplied clause's children,
   * or the clause itself if it has no conditions tag.
   **/
  public static RuleTree findConditions(RuleTree pClause)
  {
    if (pClause == null)
      return null;
    String tag = getConditionsTag(pClause);
    // Clauses without a conditions tag hold their conditions directly, so the clause itself is
    // returned instead of null.
    if (tag == null)
      return pClause;
    return (RuleTree) findTaggedNode(pClause, tag, RuleTree.class);
  }


  /**
   * Finds the first RuleNode within the supplied RuleTree's immediate
   * children with the supplied tag.
   **/
  public static RuleNode findTaggedNode(RuleTree pTree, String pTag)
  {
    // Only immediate children are searched, and the first match wins if tags repeat. A null pTag
    // throws; a child with a null tag does not match.
    for (int n = 0; n < pTree.getNumNodes(); n++) {
      RuleNode node = pTree.getNode(n);
      if (pTag.equals(node.getTag()))
        return node;
    }
    return null;
  }


  /**
   * Finds the first RuleNode, which is an instance of the supplied
   * class, and has the supplied tag, within the supplied RuleTree's 
   * immediate children.
   **/
  public static RuleNode findTaggedNode(RuleTree pTree,
                                        String pTag,
                                        Class pClass)
  {
    for (int n = 0; n < pTree.getNumNodes(); n++) {
      RuleNode node = pTree.getNode(n);
      // Both the tag and the type must match. A child with the right tag but the wrong class is
      // skipped, and a later child can still match.
      if (pTag.equals(node.getTag()) && pClass.isInstance(node))
        return node;
    }
    return null;
  }


  /**
   * Identifies if a rule node is contained in a super-tree.
   **/
  public static boolean contains(RuleTree pParent, RuleNode pChild)
  {
    // This walks up from pChild through its parents. A node counts as containing itself, and
    // reaching the root without meeting pParent gives false.
    if (pChild == null)
      return false;
    if (pParent == pChild)
      return true;
    return contains(pParent, pChild.getParent());
  }




  //-------------------------------------
  // Creation methods
  //-------------------------------------

  public static AndRuleTree createAcceptRuleNode()
  {
    // The "Show" tag is what findEnclosingRule and isShowRuleMarker look for.
    AndRuleTree show = new AndRuleTree();
    show.setTag("Show");
    return show;
  }


  public static AndRuleTree createRejectRuleNode()
  {
    // The "Hide" tag is what findEnclosingRule and isHideRuleMarker look for.
    AndRuleTree hide = new AndRuleTree();
    hide.setTag("Hide");
    return hide;
  }


  /**
   * This builds a Show rule holding one Content clause, which contains an empty sources node and
   * then an empty conditions node.
   */
  public static AndRuleTree createAcceptRuleTree()
  {
    AndRuleTree rule = createAcceptRuleNode();
    addContentClause(rule, true);
    return rule;
  }


  public static AndRuleTree createRejectRuleTree()
  {
    AndRuleTree rule = createRejectRuleNode();
    addContentClause(rule, true);
    return rule;
  }


  /**
   * Sources are added before conditions, so the sources node is always child 0. The lookups go by
   * tag, so they do not depend on this order.
   */
  protected static void addContentClause(AndRuleTree pRule,
                                         boolean pAddChildren)
  {
    RuleTree content_clause = createContentClause();
    if (pAddChildren) {
      // The clause tag is set before these calls, because createSources and createConditions pick
      // their tags from it.
      content_clause.addNode(createSources(content_clause));
      content_clause.addNode(createConditions(content_clause));
    }
    pRule.addNode(content_clause);
  }


  public static RuleTree createContentClause(boolean pAndConditions)
  {
    return (RuleTree) createClause("Content",
                                   pAndConditions);
  }


  public static AndRuleTree createContentClause()
  {
    return (AndRuleTree) createClause("Content", true);
  }


  public static RuleTree createPeopleClause(boolean pAndConditions)
  {
    return (RuleTree) createClause("People",
                                   pAndConditions);
  }


  public static AndRuleTree createPeopleClause()
  {
    return (AndRuleTree) createClause("People", true);
  }
    
  public static RuleTree createPeopleClauseWithSourcesAndConditions(boolean pAndConditions)
  {
    RuleTree clause = createPeopleClause(pAndConditions);
    AnyRuleTree any = createSources(clause);
    RuleTree conditions = createConditions(clause);
    clause.addNode(any);
    clause.addNode(conditions);
    return clause;
  }

  public static AndRuleTree createPeopleClauseWithSourcesAndConditions()
  {
    return (AndRuleTree) createPeopleClauseWithSourcesAndConditions(true);
  }

  public static AnyRuleTree createCalendarClause()
  {
    // Calendar clauses are always Any trees, so a single matching schedule is enough.
    return (AnyRuleTree) createClause("Calendar", false);
  }


  public static RuleTree createEnvironmentClause(boolean pAndConditions)
  {
    return (RuleTree) createClause("Environment",
                                   pAndConditions);
  }


  public static AndRuleTree createEnvironmentClause()
  {
    return (AndRuleTree)
      createClause("Environment", true);
  }


  /**
   * pAnd decides whether the clause's children are joined with And (all must hold) or Any (one is
   * enough). The zero-argument creators pass true and cast to AndRuleTree, so that cast depends on
   * this branch.
   */
  protected static RuleTree createClause(String pTag, boolean pAnd)
  {
    RuleTree clause;
    if (pAnd)
      clause = new AndRuleTree();
    else
      clause = new AnyRuleTree();
    clause.setTag(pTag);
    return clause;
  }


  public static AnyRuleTree createSources(RuleTree pClause)
  {
    String tag = getSourcesTag(pClause);
    if (tag == null)
      return null;
    AnyRuleTree srcs = new AnyRuleTree();
    srcs.setTag(tag);
    return srcs;
  }


  public static MatchIdRuleTree createSourceIds(RuleTree pClause)
  {
    String tag = getSourceIdsTag(pClause);
    if (tag == null)
      return null;
    MatchIdRuleTree ids = new MatchIdRuleTree();
    ids.setTag(tag);
    return ids;
  }


  public static MatchIdRuleTree createSourceIds(RuleTree pClause, String[] pIds)
  {
    MatchIdRuleTree ret = createSourceIds(pClause);
    // A null pIds throws. createSourceIds returns null for a clause that is not Content or People,
    // and the addNode call then throws.
    for (int n = 0; n < pIds.length; n++) {
      ret.addNode(new ConstantRuleNode(pIds[n]));
    }
    return ret;
  }


  /**
   * Only ConstantRuleNode children are read; other child types are skipped without notice. For
   * example, 3 children with 2 constants give an array of length 2.
   */
  public static String[] getSourceIds(MatchIdRuleTree pIds)
  {
    String[] ret = new String[pIds.getNumNodes()];
    int numIds = 0;
    for (int i = 0; i < pIds.getNumNodes(); i++) {
      RuleNode node = pIds.getNode(i);
      if (node instanceof ConstantRuleNode)
        ret[numIds++] = ((ConstantRuleNode) node).getValue().getStringValue();
    }
    // The array is trimmed only when some children were skipped, so the returned array never holds
    // trailing nulls.
    if (ret.length != numIds) {
      String[] tmp = new String[numIds];
      System.arraycopy(ret, 0, tmp, 0, numIds);
      ret = tmp;
    }
    return ret;
  }


  public static InFoldersRuleTree createSourceFolders(RuleTree pClause)
  {
    String tag = getSourceFoldersTag(pClause);
    if (tag == null)
      return null;
    InFoldersRuleTree folders = new InFoldersRuleTree();
    folders.setTag(tag);
    return folders;
  }


  public static InFoldersRuleTree createSourceFolders(RuleTree pClause,
                                                      String[] pFolderIds)
  {
    InFoldersRuleTree ret = createSourceFolders(pClause);
    for (int n = 0; n < pFolderIds.length; n++) {
      ret.addNode(new ConstantRuleNode(pFolderIds[n]));
    }
    return ret;
  }


  public static String[] getSourceFolders(InFoldersRuleTree pFolders)
  {
    String[] ret = new String[pFolders.getNumNodes()];
    int numFolders = 0;
    for (int i = 0; i < pFolders.getNumNodes(); i++) {
      RuleNode node = pFolders.getNode(i);
      if (node instanceof ConstantRuleNode)
        ret[numFolders++] =
          ((ConstantRuleNode) node).getValue().getStringValue();
    }
    // This trims the array the same way as getSourceIds, dropping the slots left by non-constant
    // children.
    if (ret.length != numFolders) {
      String[] tmp = new String[numFolders];
      System.arraycopy(ret, 0, tmp, 0, numFolders);
      ret = tmp;
    }
    return ret;
  }


  public static RuleTree createSourceGroups(RuleTree pClause, boolean pAllGroups)
  {
    String tag = getSourceGroupsTag(pClause);
    if (tag == null)
      return null;
    RuleTree groups;
    if (pAllGroups)
      groups = new AndRuleTree();
    else
      groups = new AnyRuleTree();
    groups.setTag(tag);
    return groups;
  }


  public static AnyRuleTree createSourceGroups(RuleTree pClause)
  {
    // Passing false means "any group" matches, which always yields an AnyRuleTree, so the cast
    // holds whenever the result is not null.
    return (AnyRuleTree) createSourceGroups(pClause, false);
  }


  public static RuleTree createSourceRoles(RuleTree pClause, boolean pAllRoles)
  {
    String tag = getSourceRolesTag(pClause);
    if (tag == null)
      return null;
    RuleTree roles;
    if (pAllRoles)
      roles = new AndRuleTree();
    else
      roles = new AnyRuleTree();
    roles.setTag(tag);
    return roles;
  }


  public static AnyRuleTree createSourceRoles(RuleTree pClause)
  {
    // Passing false always yields an AnyRuleTree, and null is returned for non-Content clauses.
    return (AnyRuleTree) createSourceRoles(pClause, false);
  }


  public static RuleTree createConditions(RuleTree pClause, boolean pAllConditions)
  {
    String tag = getConditionsTag(pClause);
    if (tag == null)
      return null;
    RuleTree cond;
    if (pAllConditions)
      cond = new AndRuleTree();
    else
      cond = new AnyRuleTree();
    cond.setTag(tag);
    return cond;
  }


  public static AndRuleTree createConditions(RuleTree pClause)
  {
    // For Calendar and Environment clauses this returns null rather than an empty tree.
    return (AndRuleTree) createConditions(pClause, true);
  }


  //-------------------------------------
  public static RuleTree createNewCondition()
  {
    // This gives a comparison with a target as the left operand and an empty constant to be filled
    // in later. The 1 is passed as it stands.
    RuleTree ret = new ComparisonRuleTree(1);
    ret.addNode(new TargetRuleNode());
    ret.addNode(new ConstantRuleNode(null));
    return ret;
  }

  public static RuleTree createNewEnvironmentCondition()
  {
    return createNewEnvironmentCondition(null, null);
  }

  public static RuleTree createNewEnvironmentCondition(String pObjectName,
                                                       String pPropertyName)
  {
    RuleTree ret = new ComparisonRuleTree(1);
    ret.addNode(new PropertyRuleNode(pObjectName, pPropertyName));
    ret.addNode(new ConstantRuleNode(null));
    return ret;
  }


  public static RuleTree createNewPeopleCondition(String pProfilePropertyName)
  {
    RuleTree ret = new ComparisonRuleTree(1);
    ret.addNode(new PropertyRuleNode(pProfilePropertyName));
    ret.addNode(new ConstantRuleNode(null));
    return ret;
  }


  public static InScheduleRuleTree
    createNewScheduleCondition(String pCurrentTimePropertyName,
                               TargetingSchedule pSchedule)
  {
    InScheduleRuleTree ret = new InScheduleRuleTree();
    // The current-time property comes first and the schedule second; the schedule is stored as a
    // constant value.
    ret.addNode(new PropertyRuleNode(pCurrentTimePropertyName));
    ret.addNode(new ConstantRuleNode(pSchedule));
    return ret;
  }


  //-------------------------------------
  public static boolean ruleSetsEqual(RuleSet[] pRuleSets, String pRuleString)
  {
    // Two nulls count as equal; exactly one null does not.
    if (pRuleSets == null || pRuleString == null)
      return (pRuleSets == null && pRuleString == null);

    // A single rule string can match only a single rule set; zero or several rule sets give false.
    if (pRuleSets.length != 1)
      return false;
    else
      return pRuleString.equals(pRuleSets[0].toString());
  }

  public static boolean ruleSetsEqual(RuleSet[] pRuleSets, StringList pRuleStrings)
  {
    if (pRuleSets == null || pRuleStrings == null)
      return (pRuleSets == null && pRuleStrings == null);

    // The rule sets are compared in order by their toString form, so the same rules in a different
    // order count as unequal.
    if (pRuleSets.length != pRuleStrings.size())
      return false;

    String[] configRules = pRuleStrings.getStrings();
    String[] currentRules = new String[pRuleSets.length];
    for(int n = 0; n < pRuleSets.length; n++) {
      currentRules[n] = pRuleSets[n].toString();
    }
    return StringUtils.arrayEquals(configRules, currentRules);
  }


  //-------------------------------------
  /**
   * A convenience method that evaluates if the supplied rule set
   * has no accepts, rejects or includes.
   **/
  public static final boolean isRuleSetEmpty(RuleSet pRuleSet)
  {
    // A null rule set counts as empty.
    if (pRuleSet == null)
      return true;
    return (pRuleSet.getNumAccepts() == 0 &&
            pRuleSet.getNumRejects() == 0 &&
            pRuleSet.getNumIncludes() == 0);
  }


}
