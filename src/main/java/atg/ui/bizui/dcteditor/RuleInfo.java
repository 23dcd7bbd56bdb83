/*
 * Walks a targeting rule top-down and records each part it recognises. setRule casts the rule to
 * an AndRuleTree, reset clears every extracted part, and parse sends each top-level child, by its
 * tag, to a clause parser. Each clause parser sends its own tagged children on to smaller parsers.
 * Every parser checks node classes with checkType, stores the node it accepts in a protected field
 * that a getter exposes, and reports structure it cannot handle through DCTNotEditableException
 * with a message key. Two instance flags control how deep the checks go and which parts must
 * exist, while the profile name used by the people checks is a static shared by all instances.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.InScheduleRuleTree;
import atg.targeting.rules.IncludesAllRuleTree;
import atg.targeting.rules.IncludesAnyRuleTree;
import atg.targeting.rules.IncludesItemRuleTree;
import atg.targeting.rules.IncludesRuleTree;
import atg.targeting.rules.IsBetweenRuleTree;
import atg.targeting.rules.IsNullRuleTree;
import atg.targeting.rules.IsOneOfRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.OrRuleTree;
import atg.targeting.rules.PatternMatchRuleTree;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;

/**
 *
 * Splits a targeting rule into its tagged content, people, calendar
 * and environment clauses and checks that each part has the
 * structure the DCT editor can edit.
 *
 */

public class RuleInfo {

    //-------------------------------------
    // Constants
    //-------------------------------------
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleInfo.java#3 $$Change: 1174377 $";

    /**
     * Starting value of the static mProfileName; people checks accept property nodes whose object
     * name equals this name or is null.
     */
    private static final String DEFAULT_PROFILE_NAME = "Profile";

    //-------------------------------------
    // Properties
    //-------------------------------------
    protected AndRuleTree mRule;

    /**
     * Each extracted part stays null until a node carrying its tag is found. After a successful
     * parse, a null field means that part is absent from the rule; only the content clause is
     * guaranteed, plus the parts ensureExists checks when mRequireAllNodes is set.
     */
    protected RuleTree mContentClause;
    /**
     * These sub-parts are filled while the content clause is walked: sources and conditions come
     * from parseContentClause, and ids, folders, groups and roles come from the children of the
     * source node.
     */
    protected AnyRuleTree mContentSources;
    protected MatchIdRuleTree mContentIds;
    protected InFoldersRuleTree mContentFolders;
    protected RuleTree mContentGroups;
    protected RuleTree mContentRoles;
    protected RuleTree mContentConditions;
    /**
     * People counterparts, filled by parsePeopleClause and parsePeopleSources. People ids and
     * folders tags are rejected there, so mPeopleIds and mPeopleFolders are only ever set to null,
     * by reset.
     */
    protected RuleTree mPeopleClause;
    protected AnyRuleTree mPeopleSources;
    protected MatchIdRuleTree mPeopleIds;
    protected InFoldersRuleTree mPeopleFolders;
    protected RuleTree mPeopleGroups;
    protected RuleTree mPeopleConditions;
    /**
     * The calendar clause is stored as the AnyRuleTree itself, because its children are the
     * schedule tests directly, with no tagged sub-parts.
     */
    protected AnyRuleTree mCalendarClause;
    protected RuleTree mEnvironmentClause;

    /**
     * When true, the parsers also check the children of the ids, folders, groups, roles,
     * conditions and schedule nodes. When false, only each node's own class is checked. It is read
     * only during parse, so changing it takes effect at the next setRule.
     */
    protected boolean mValidateAll = true;
    /**
     * When false, parse demands only the content clause. When true, it also demands the people,
     * calendar and environment clauses and the content and people sources and conditions.
     */
    protected boolean mRequireAllNodes = false;
    /**
     * Static, so setProfileName on any instance changes the name used by every instance and by the
     * static isProfilePropertyNode.
     */
    protected static String mProfileName = DEFAULT_PROFILE_NAME;
    /**
     * Property name that isRolePropertyNode requires on the left side of a content roles test.
     */
    protected static String mRolePropertyName = "roles";



    //-------------------------------------
    // Constructors
    //-------------------------------------
    public RuleInfo() {
    }

    /**
     * Parses at once, so the default flags apply: full validation, with only the content clause
     * required. To parse with other flags, use the no-argument constructor, call the setters, then
     * call setRule.
     */
    public RuleInfo(RuleNode pRule) throws DCTNotEditableException {
        setRule(pRule);
    }

    //-------------------------------------
    // Properties: Simple
    //-------------------------------------
    //-----------------------------------
    // Methods: parsing
    //-----------------------------------
    public void setRule(RuleNode pRule) throws DCTNotEditableException {
      // A rule that is not an AndRuleTree fails the cast before reset runs. mRule and every
      // extracted part then keep the values from the previous rule, and "badRuleType" is reported
      // with the rule's class name. A null rule casts without error, clears every part, and parse
      // returns at once.
      try {
        mRule = (AndRuleTree) pRule;
        reset();
        // reset must run before parse because limitOne treats any non-null field as an earlier
        // occurrence of the same tag; without it, parsing a second rule would report every clause
        // as a duplicate. If parse stops on an exception, the fields filled before the failing
        // node keep their values.
        parse();
      } catch (ClassCastException cce) {
        DCTNotEditableException.throwException("badRuleType", pRule.getClass().getName());
      }
    }

    /**
     * Returns the last rule that passed the cast, even if parsing that rule then failed.
     */
    public AndRuleTree getRule() {
      return mRule;
    }

    /**
     * Does not re-check a rule that is already parsed; only the next setRule sees the new value.
     */
    public void setValidateAll(boolean pValidateAll) {
      mValidateAll = pValidateAll;
    }

    public boolean isValidateAll() {
      return mValidateAll;
    }

    /**
     * Like setValidateAll, this only affects the next setRule.
     */
    public void setRequireAllNodes(boolean pRequireAllNodes) {
      mRequireAllNodes = pRequireAllNodes;
    }

    public boolean isRequireAllNodes() {
      return mRequireAllNodes;
    }

    /**
     * Writes the static field, so every RuleInfo instance sees the new name.
     */
    public void setProfileName(String pProfileName) {
      mProfileName = pProfileName;
    }

    public String getProfileName() {
      return mProfileName;
    }

    //-------------------------------------
    // Properties: Complex
    //-------------------------------------
    //-----------------------------------
    // contentClause
    //-----------------------------------
    public RuleTree getContentClause() {
      return mContentClause;
    }

    //-----------------------------------
    // contentSources
    //-----------------------------------
    public AnyRuleTree getContentSources() {
      return mContentSources;
    }

    //-----------------------------------
    // contentIds
    //-----------------------------------
    public MatchIdRuleTree getContentIds() {
      return mContentIds;
    }

    //-----------------------------------
    // contentFolders
    //-----------------------------------
    public InFoldersRuleTree getContentFolders() {
      return mContentFolders;
    }

    //-----------------------------------
    // contentGroups
    //-----------------------------------
    public RuleTree getContentGroups() {
      return mContentGroups;
    }

   //-----------------------------------
    // contentConditions
    //-----------------------------------
    public RuleTree getContentConditions() {
      return mContentConditions;
    }

    //-----------------------------------
    // peopleClause
    //-----------------------------------
    public RuleTree getPeopleClause() {
      return mPeopleClause;
    }

    //-----------------------------------
    // peopleSources
    //-----------------------------------
    public AnyRuleTree getPeopleSources() {
      return mPeopleSources;
    }

    //-----------------------------------
    // peopleIds
    //-----------------------------------
    public MatchIdRuleTree getPeopleIds() {
      return mPeopleIds;
    }

    //-----------------------------------
    // peopleFolders
    //-----------------------------------
    public InFoldersRuleTree getPeopleFolders() {
      return mPeopleFolders;
    }

    //-----------------------------------
    // peopleGroups
    //-----------------------------------
    public RuleTree getPeopleGroups() {
      return mPeopleGroups;
    }

    //-----------------------------------
    // contentRoles
    //-----------------------------------
    public RuleTree getContentRoles() {
      return mContentRoles;
    }

    //-----------------------------------
    // peopleConditions
    //-----------------------------------
    public RuleTree getPeopleConditions() {
      return mPeopleConditions;
    }

    //-----------------------------------
    // calendarClause
    //-----------------------------------
    public AnyRuleTree getCalendarClause() {
      return mCalendarClause;
    }

    //-----------------------------------
    // environmentClause
    //-----------------------------------
    public RuleTree getEnvironmentClause() {
      return mEnvironmentClause;
    }

    //-----------------------------------
    // Methods
    //-----------------------------------
    protected void reset() {
      // Clears only the extracted parts; mRule and the flags are left as they are.
      mContentClause = null;
      mContentSources = null;
      mContentIds = null;
      mContentFolders = null;
      mContentGroups = null;
      mContentRoles = null;
      mContentConditions = null;
      mPeopleClause = null;
      mPeopleSources = null;
      mPeopleIds = null;
      mPeopleFolders = null;
      mPeopleGroups = null;
      mPeopleConditions = null;
      mCalendarClause = null;
      mEnvironmentClause = null;
    }

    protected void parse() throws DCTNotEditableException {
      // A rule of null leaves all parts empty and skips the required-part checks below.
      if (mRule == null) {
        return;
      }
      // Only the direct children of the top And rule are dispatched here; the clause parsers fill
      // the sub-part fields as a side effect. An And rule with no children passes this loop and is
      // then reported as missing its content clause.
      for (int n = 0; n < mRule.getNumNodes(); n++) {
        RuleNode node = mRule.getNode(n);
        String tag = node.getTag();

        if (RuleUtils.isContentClauseMarker(tag)) {
          // limitOne runs before the assignment, so it sees any value set by an earlier sibling; a
          // second content-tagged child is reported as "duplicateTag".
          limitOne(tag, node, mContentClause);
          mContentClause = parseContentClause(node);

        } else if (RuleUtils.isPeopleClauseMarker(tag)) {
          limitOne(tag, node, mPeopleClause);
          mPeopleClause = parsePeopleClause(node);

        } else if (RuleUtils.isCalendarClauseMarker(tag)) {
          limitOne(tag, node, mCalendarClause);
          mCalendarClause = parseCalendarClause(node);

        } else if (RuleUtils.isEnvironmentClauseMarker(tag)) {
          limitOne(tag, node, mEnvironmentClause);
          mEnvironmentClause = parseEnvironmentClause(node);

        } else if (tag == null) {
          // A child with no tag is reported with the node; a non-null tag that matches no marker
          // is reported as "unknownClauseTag".
          DCTNotEditableException.throwException("noClauseTag", node);

        } else {
          DCTNotEditableException.throwException("unknownClauseTag", tag);
        }
      }

      // Check if the required components exist
      ensureExists(mContentClause, "content clause");
      // Only guarantee content clause by default
      if (isRequireAllNodes()) {
        // These checks run after the loop because the source and condition fields are only filled
        // while the clauses are walked. For example, a people clause holding only a source node
        // passes the loop but, with mRequireAllNodes set, is reported here as missing "people
        // conditions".
        ensureExists(mPeopleClause, "people clause");
        ensureExists(mCalendarClause, "calendar clause");
        ensureExists(mEnvironmentClause, "environment clause");
        ensureExists(mContentSources, "content sources");
        ensureExists(mContentConditions, "content conditions");
        ensureExists(mPeopleSources, "people sources");
        ensureExists(mPeopleConditions, "people conditions");
      }
    }

    /**
     * Reports key "missingRuleComponent" with the part's description and the whole rule.
     */
    protected void ensureExists(RuleNode pNode, String pDescription) throws DCTNotEditableException {
      if (pNode == null) {
        DCTNotEditableException.throwException("missingRuleComponent", pDescription, mRule);
      }
    }

    // Parse methods report problems through DCTNotEditableException so
    // that callers can determine if/why a rule cannot be edited using the
    // GUI editor

    protected RuleTree parseContentClause (RuleNode pNode) throws DCTNotEditableException {
      // The content clause must be an AndRuleTree or AnyRuleTree, and the cast below relies on
      // this check. The sub-parsers store their results in fields, so the method returns the same
      // node it was given.
      checkType(pNode, "Content clause", CONTENT_CLAUSE_TYPES, CONTENT_CLAUSE_TYPEDESC);

      RuleTree content = (RuleTree) pNode;
      for (int n = 0; n < content.getNumNodes(); n++) {
        RuleNode node = content.getNode(n);
        String tag = node.getTag();

        // Only source and condition components are allowed here. Any other tag is reported as
        // "unknownClauseComponentTag", and a missing tag as "noClauseComponentTag", both with the
        // clause node.
        if (RuleUtils.isContentSourceMarker(tag)) {
          limitOne(tag, node, mContentSources);
          mContentSources = parseContentSources(node);

        } else if (RuleUtils.isContentConditionMarker(tag)) {
          limitOne(tag, node, mContentConditions);
          mContentConditions = parseContentConditions(node);

        } else if (tag == null) {
          DCTNotEditableException.throwException("noClauseComponentTag", content);

        } else {
          DCTNotEditableException.throwException("unknownClauseComponentTag", tag, content);
        }
      }
      return content;
    }
    // Content clause: And / Any Rule top node

    private static final Class[] CONTENT_CLAUSE_TYPES = {AndRuleTree.class,AnyRuleTree.class};
    private static final String CONTENT_CLAUSE_TYPEDESC = "AndRuleTree / AnyRuleTree";
    // Content sources: Source Any node

    protected AnyRuleTree parseContentSources(RuleNode pNode) throws DCTNotEditableException {
      // The source node must be an AnyRuleTree. Each child is routed by its source marker, and
      // each of ids, folders, groups and roles may appear at most once.
      checkType(pNode,"Content source rule",CONTENT_SOURCE_TYPES,CONTENT_SOURCE_TYPEDESC);

      AnyRuleTree src = (AnyRuleTree) pNode;
      for (int n = 0; n < src.getNumNodes(); n++) {
        RuleNode node = src.getNode(n);
        String tag = node.getTag();

        if (RuleUtils.isSourceIdsMarker(tag)) {
          limitOne(tag, node, mContentIds);
          mContentIds = parseContentIds(node);

        } else if (RuleUtils.isSourceFoldersMarker(tag)) {
          limitOne(tag, node, mContentFolders);
          mContentFolders = parseContentFolders(node);

        } else if (RuleUtils.isSourceGroupsMarker(tag)) {
          limitOne(tag, node, mContentGroups);
          mContentGroups = parseContentGroups(node);

        } else if (RuleUtils.isSourceRolesMarker(tag)) {
          limitOne(tag, node, mContentRoles);
          mContentRoles = parseContentRoles(node);

        } else if (tag == null) {
          DCTNotEditableException.throwException("noSourceComponentTag", src);

        } else {
          DCTNotEditableException.throwException("unknownSourceComponentTag", tag, src);
        }
      }
      return src;
    }

    /**
     * A single Class, so the one-class overload of checkType is used.
     */
    private static final Class CONTENT_SOURCE_TYPES = AnyRuleTree.class;
    private static final String CONTENT_SOURCE_TYPEDESC = "AnyRuleTree";
    // Content Ids: matchIds node

    protected MatchIdRuleTree parseContentIds(RuleNode pNode) throws DCTNotEditableException {
      // The class check runs even when validation is off; only the per-value checks below are
      // skipped.
      checkType(pNode,"Content id rule",CONTENT_ID_TYPES,CONTENT_ID_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (MatchIdRuleTree) pNode;
      }

      MatchIdRuleTree ids =  (MatchIdRuleTree) pNode;

      // Each listed id must be a ConstantRuleNode holding a string. A constant with no value also
      // passes, because isString returns true for a null value.
      for (int n = 0; n < ids.getNumNodes(); n++) {
        RuleNode node = ids.getNode(n);
        checkType(node,"Content id value",ConstantRuleNode.class,"ConstantRuleNode");
        if (!isString((ConstantRuleNode)node)) {
          DCTNotEditableException.throwException("badContentIdValue", node);
        }
      }
      return ids;
    }

    private static final Class CONTENT_ID_TYPES = MatchIdRuleTree.class;
    private static final String CONTENT_ID_TYPEDESC = "MatchIdRuleTree";

    // Content Folders: inFolders node

    protected InFoldersRuleTree parseContentFolders(RuleNode pNode) throws DCTNotEditableException {
      // Same shape as parseContentIds: the class check always runs, and the per-value string
      // checks only run under full validation.
      checkType(pNode,"Content folders rule",CONTENT_FOLDER_TYPES,CONTENT_FOLDER_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (InFoldersRuleTree) pNode;
      }

      InFoldersRuleTree folders = (InFoldersRuleTree) pNode;

      // Each folder entry must be a string constant or have no value; a boolean constant, for
      // example, is reported as "badContentFolderValue".
      for (int n = 0; n < folders.getNumNodes(); n++) {
        RuleNode node = folders.getNode(n);
        checkType(node,"Content folder",ConstantRuleNode.class,"ConstantRuleNode");
        if (!isString((ConstantRuleNode)node)) {
          DCTNotEditableException.throwException("badContentFolderValue", node);
        }
      }
      return folders;
    }

    private static final Class CONTENT_FOLDER_TYPES = InFoldersRuleTree.class;
    private static final String CONTENT_FOLDER_TYPEDESC = "InFoldersRuleTree";

    // Content Groups: And / Any node of group comparisons

    protected RuleTree parseContentGroups(RuleNode pNode) throws DCTNotEditableException {
      // The groups node must be an And or Any tree; under full validation, each child must be a
      // group comparison.
      checkType(pNode,"Content groups rule",CONTENT_GROUP_TYPES,CONTENT_GROUP_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (RuleTree) pNode;
      }

      RuleTree groups = (RuleTree) pNode;

      for (int n = 0; n < groups.getNumNodes(); n++) {
        RuleNode node = groups.getNode(n);
        checkType(node,"Content group test",ComparisonRuleTree.class,"ComparisonRuleTree");

        // Check the test comparison details
        ComparisonRuleTree groupTest = (ComparisonRuleTree) node;
        // Only comparisons whose getOperator returns 1 are accepted; any other code is reported as
        // "badContentGroupOperator".
        if (groupTest.getOperator() != 1) {
          DCTNotEditableException.throwException("badContentGroupOperator", groupTest);
        }

        // Allow for 0, 1 or 2 children
        switch (groupTest.getNumNodes()) {
          // A comparison may have no operands, a left side only, or a left side plus a right side.
          // With three operands it falls to the default case and is reported as
          // "badContentGroupTestTooManyChildren".
          case 0: { // Nothing
            break;
          }
          case 1: { // Single node (e.g. property)
            // Check child is a target property node
            RuleNode n1 = groupTest.getNode(0);
            // A single operand must be a TargetRuleNode.
            checkType(n1,"Content group test LHS",TargetRuleNode.class,"TargetRuleNode");
            break;
          }
          case 2: { // Pairs of values on each side
            // Check LHS is target property node
            RuleNode n1 = groupTest.getNode(0);
            RuleNode n2 = groupTest.getNode(1);
            checkType(n1,"Content group test LHS",TargetRuleNode.class,"TargetRuleNode");
            // Check RHS is constant boolean value = true
            checkType(n2,"Content group test RHS",ConstantRuleNode.class,"ConstantRuleNode");
            // The right side must be a boolean constant equal to true. isBoolean also accepts a
            // constant with no value, while false or a non-boolean value is reported as
            // "badContentGroupTestRHS".
            if (!isBoolean((ConstantRuleNode)n2, true)) {
              DCTNotEditableException.throwException("badContentGroupTestRHS", n2);
            }
            break;
          }
          default: {
            DCTNotEditableException.throwException("badContentGroupTestTooManyChildren", groupTest);
            break;
          }
        }

      }
      return groups;
    }

    private static final Class[] CONTENT_GROUP_TYPES = {AndRuleTree.class,AnyRuleTree.class};
    private static final String CONTENT_GROUP_TYPEDESC = "AndRuleTree / AnyRuleTree";
    // Content Conditions: test node(s).  Validation is very light

    protected RuleTree parseContentConditions(RuleNode pNode) throws DCTNotEditableException {
      // The conditions node must be And or Any; its children are checked only when validating.
      checkType(pNode,"Content conditions rule",CONTENT_CONDITION_TYPES,CONTENT_CONDITION_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (RuleTree) pNode;
      }

      RuleTree conditions = (RuleTree) pNode;

      for (int n = 0; n < conditions.getNumNodes(); n++) {
        RuleNode cond = conditions.getNode(n);
        // Each condition must be an instance of one of the classes in
        // CONTENT_CONDITION_NODE_TYPES; otherwise its class name is reported with the node.
        if (!isInstance(cond, CONTENT_CONDITION_NODE_TYPES)) {
          DCTNotEditableException.throwException("badContentConditionType", cond.getClass().getName(), cond);
        }
        // The first child of a condition is its left side. When present, it must be a
        // TargetRuleNode; the remaining children, the values compared against, are not checked.
        RuleNode lhs = ((RuleTree)cond).getNode(0);
        if (lhs != null && !(lhs instanceof TargetRuleNode)) {
          DCTNotEditableException.throwException("badContentConditionLHS", lhs);
        }
      }
      return conditions;
    }

    private static final Class[] CONTENT_CONDITION_TYPES = {AndRuleTree.class,AnyRuleTree.class};
    private static final String CONTENT_CONDITION_TYPEDESC = "AndRuleTree / AnyRuleTree";
    /**
     * The list isInstance consults for each content condition; adding a class here makes that kind
     * of test accepted.
     */
    private static final Class[] CONTENT_CONDITION_NODE_TYPES = {
        ComparisonRuleTree.class,
        IsBetweenRuleTree.class,
        PatternMatchRuleTree.class,
        IsNullRuleTree.class,
        IsOneOfRuleTree.class,
        IncludesRuleTree.class,
        IncludesAnyRuleTree.class,
        IncludesAllRuleTree.class
    };

    // People Clause: User conditions.
    // Components similar to Content

    protected RuleTree parsePeopleClause(RuleNode pNode) throws DCTNotEditableException {
      // Parallels parseContentClause: an And or Any node whose only allowed children are source
      // and condition components.
      checkType(pNode,"People clause",PEOPLE_CLAUSE_TYPES,PEOPLE_CLAUSE_TYPEDESC);

      RuleTree people = (RuleTree) pNode;
      for (int n = 0; n < people.getNumNodes(); n++) {
        RuleNode node = people.getNode(n);
        String tag = node.getTag();

        if (RuleUtils.isPeopleSourceMarker(tag)) {
          limitOne(tag, node, mPeopleSources);
          mPeopleSources = parsePeopleSources(node);

        } else if (RuleUtils.isPeopleConditionMarker(tag)) {
          limitOne(tag, node, mPeopleConditions);
          mPeopleConditions = parsePeopleConditions(node);

        } else if (tag == null) {
          DCTNotEditableException.throwException("noClauseComponentTag", people);

        } else {
          DCTNotEditableException.throwException("unknownClauseComponentTag", tag, people);
        }
      }
      return people;
    }
    // People clause: And / Any Rule top node

    private static final Class[] PEOPLE_CLAUSE_TYPES = {AndRuleTree.class,AnyRuleTree.class};
    private static final String PEOPLE_CLAUSE_TYPEDESC = "AndRuleTree / AnyRuleTree";
    // People sources: source Any node

    protected AnyRuleTree parsePeopleSources(RuleNode pNode) throws DCTNotEditableException {
      // The people source node must be an AnyRuleTree. The ids and folders markers are recognised
      // but reported as unsupported, so only a groups child is stored.
      checkType(pNode,"People source rule",PEOPLE_SOURCE_TYPES,PEOPLE_SOURCE_TYPEDESC);

      AnyRuleTree src = (AnyRuleTree) pNode;
      for (int n = 0; n < src.getNumNodes(); n++) {
        RuleNode node = src.getNode(n);
        String tag = node.getTag();

        if (RuleUtils.isSourceIdsMarker(tag)) {
          // Reported even when validation is off, because this happens during tag dispatch, not in
          // the detail checks.
          DCTNotEditableException.throwException("unsupportedPeopleIdRule", node);

        } else if (RuleUtils.isSourceFoldersMarker(tag)) {
          DCTNotEditableException.throwException("unsupportedPeopleFolderRule", node);

        } else if (RuleUtils.isSourceGroupsMarker(tag)) {
          limitOne(tag, node, mPeopleGroups);
          mPeopleGroups = parsePeopleGroups(node);

        } else if (tag == null) {
          DCTNotEditableException.throwException ("noSourceComponentTag", src);

        } else {
          DCTNotEditableException.throwException("unknownSourceComponentTag", tag, src);
        }
      }
      return src;
    }

    private static final Class PEOPLE_SOURCE_TYPES = AnyRuleTree.class;
    private static final String PEOPLE_SOURCE_TYPEDESC = "AnyRuleTree";
    // Profile Groups: Similar to Content Groups, but based on a [Profile] property.

    protected RuleTree parsePeopleGroups(RuleNode pNode) throws DCTNotEditableException {
      RuleTree tree = null;
      // Same checks as parseContentGroups, except that operands must be profile property nodes
      // rather than any TargetRuleNode.
      checkType(pNode,"Profile groups rule",PEOPLE_GROUP_TYPES,PEOPLE_GROUP_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (RuleTree) pNode;
      }

      RuleTree groups = (RuleTree) pNode;
      for (int n = 0; n < groups.getNumNodes(); n++) {
        RuleNode node = groups.getNode(n);
        checkType(node,"Profile group test",ComparisonRuleTree.class,"ComparisonRuleTree");

        ComparisonRuleTree groupTest = (ComparisonRuleTree) node;
        if (groupTest.getOperator() != 1) {
          DCTNotEditableException.throwException("badPeopleGroupOperator", groupTest);
        }

        // Allow for 0, 1 or 2 children
        switch (groupTest.getNumNodes()) {
          case 0: { // No children
            break;
          }
          case 1: { // Single child (e.g. Property is ambiguous so assume group)
            // Check child is a Profile property node
            RuleNode n1 = groupTest.getNode(0);
            // isProfilePropertyNode accepts a PropertyRuleNode whose object name is null or equals
            // mProfileName. With the default name, a property on an object named "Profile" passes,
            // and one on another object is reported as "badPeopleGroupTestLHS" with the expected
            // name.
            if (!isProfilePropertyNode(n1)) {
              DCTNotEditableException.throwException("badPeopleGroupTestLHS", mProfileName, n1);
            }
            break;
          }
          case 2: { // Pairs of values on each side
            // Check LHS is a Profile property node
            RuleNode n1 = groupTest.getNode(0);
            RuleNode n2 = groupTest.getNode(1);
            if (!isProfilePropertyNode(n1)) {
              DCTNotEditableException.throwException("badPeopleGroupTestLHS", mProfileName, n1);
            }
            // Check RHS is boolean constant node with value = true
            checkType(n2,"Profile roup test RHS",ConstantRuleNode.class,"ConstantRuleNode");
            // The same true-or-no-value test as for content groups, reported as
            // "badPeopleGroupTestRHS".
            if (!isBoolean((ConstantRuleNode)n2,true)) {
              DCTNotEditableException.throwException("badPeopleGroupTestRHS", n2);
            }
            break;
          }
          default: {
            DCTNotEditableException.throwException("badPeopleGroupTestTooManyChildren", groupTest);
            break;
          }
        }
      }
      return groups;
    }

    private static final Class[] PEOPLE_GROUP_TYPES = {AndRuleTree.class,AnyRuleTree.class};
    private static final String PEOPLE_GROUP_TYPEDESC = "AndRuleTree / AnyRuleTree";
 // Content Roles: And / Any / includesItem node on the roles property

    protected RuleTree parseContentRoles(RuleNode pNode) throws DCTNotEditableException {
      // The roles node may be an And, Any or IncludesItem tree.
      checkType(pNode,"User directory roles rule",PEOPLE_ROLE_TYPES,PEOPLE_ROLE_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (RuleTree) pNode;
      }

      RuleTree roles = (RuleTree) pNode;

      // Any anyRule is accepted; otherwise expect a node containing the roles property and role list
      if (roles instanceof AnyRuleTree) {
        // An AnyRuleTree is returned without its children being inspected.
        return roles;
      }

      // An And or IncludesItem node needs exactly two children: a TargetRuleNode on the roles
      // property and an OrRuleTree holding the role list. One or three children, for example, are
      // reported as "badPeopleRoleWrongNumberOfChildren".
      switch (roles.getNumNodes()) {
        case 2: { // Pairs of values on each side
          // Check LHS is property node
          RuleNode n1 = roles.getNode(0);
          RuleNode n2 = roles.getNode(1);
          if (!isRolePropertyNode(n1)) {
            DCTNotEditableException.throwException("badPeopleRoleTestLHS", mRolePropertyName, n1);
          }
          // Check RHS is orRule node
          checkType(n2,"User directory role test RHS",OrRuleTree.class,"OrRuleTree");
          break;
        }
        default: {
          DCTNotEditableException.throwException("badPeopleRoleWrongNumberOfChildren", roles);
          break;
        }
      }
      return roles;
    }

    private static final Class[] PEOPLE_ROLE_TYPES = {AndRuleTree.class,AnyRuleTree.class,IncludesItemRuleTree.class};
    private static final String PEOPLE_ROLE_TYPEDESC = "AndRuleTree / AnyRuleTree / IncludesItemRuleTree";

    // People Conditions: test node(s).  Validation is very light

    protected RuleTree parsePeopleConditions(RuleNode pNode) throws DCTNotEditableException {
      // Parallels parseContentConditions, with the same class list but a stricter left side.
      checkType(pNode,"People conditions rule",PEOPLE_CONDITION_TYPES,PEOPLE_CONDITION_TYPEDESC);

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return (RuleTree) pNode;
      }

      RuleTree conditions = (RuleTree) pNode;

      for (int n = 0; n < conditions.getNumNodes(); n++) {
        RuleNode cond = conditions.getNode(n);
        if (!isInstance(cond, PEOPLE_CONDITION_NODE_TYPES)) {
          DCTNotEditableException.throwException("badPeopleConditionType", cond.getClass().getName(), cond);
        }
        RuleNode lhs = ((RuleTree)cond).getNode(0);
        // Unlike content conditions, the left side must be a profile property node. A
        // PropertyRuleNode naming another object, for example, is reported as
        // "badPeopleConditionLHS" with the expected profile name.
        if (lhs != null && !isProfilePropertyNode(lhs)) {
          DCTNotEditableException.throwException("badPeopleConditionLHS", mProfileName, lhs);
        }
      }
      return conditions;
    }

    private static final Class[] PEOPLE_CONDITION_TYPES = {AndRuleTree.class,AnyRuleTree.class};
    private static final String PEOPLE_CONDITION_TYPEDESC = "AndRuleTree / AnyRuleTree";
    /**
     * The same condition classes as the content list, kept as a separate array so the two can
     * diverge.
     */
    private static final Class[] PEOPLE_CONDITION_NODE_TYPES = {
        ComparisonRuleTree.class,
        IsBetweenRuleTree.class,
        PatternMatchRuleTree.class,
        IsNullRuleTree.class,
        IsOneOfRuleTree.class,
        IncludesRuleTree.class,
        IncludesAnyRuleTree.class,
        IncludesAllRuleTree.class
    };
    // Calendar Clause: schedule conditions.
    // Note that this actually IS the top level "clause"

    protected AnyRuleTree parseCalendarClause(RuleNode pNode) throws DCTNotEditableException {
      Class[] typeList = {AnyRuleTree.class};
      String typeDesc = "AnyRuleTree";
      // The calendar clause must be an AnyRuleTree whose children are schedule tests.
      checkType(pNode,"Calendar clause",typeList,typeDesc);

      // Note:  we expect an anyRule containing only schedules.
      AnyRuleTree calendarRules = (AnyRuleTree) pNode;
      // This loop runs before the validation flag is read, so every child must be an
      // InScheduleRuleTree even when validation is off.
      for (int n = 0; n < calendarRules.getNumNodes(); n++) {
        RuleNode node = calendarRules.getNode(n);
        checkType(node,"Calendar condition",InScheduleRuleTree.class,"InScheduleRuleTree");
      }

      // Skip details check unless validation required
      if (!isValidateAll()) {
        return calendarRules;
      }

      // Dig down into each schedule based on the detail of the schedule
      for (int n = 0; n < calendarRules.getNumNodes(); n++) {
        // The cast relies on the class loop above having checked every child.
        InScheduleRuleTree dateTest = (InScheduleRuleTree) calendarRules.getNode(n);

        // [0] = property node
        // [1] = schedule (if present)
        switch (dateTest.getNumNodes()) {
          // A lone operand must be a PropertyRuleNode.
          case 1: { // Just checking property is valid
            RuleNode n1 = dateTest.getNode(0);
            checkType(n1,"Calendar condition LHS",PropertyRuleNode.class,PropertyRuleNode.class.getSimpleName());
            break;
          }
          case 2: { // Property part with schedule constant on other side
            RuleNode n1 = dateTest.getNode(0);
            RuleNode n2 = dateTest.getNode(1);
            // Check LHS is a property node
            checkType(n1,"Calendar condition LHS",PropertyRuleNode.class,PropertyRuleNode.class.getSimpleName());
            // Check RHS is a schedule constant
            checkType(n2,"Calendar condition RHS",ConstantRuleNode.class,"ConstantRuleNode");
            // The right side must be a constant holding a targeting schedule; a constant with no
            // value also passes.
            if (!isTargetingSchedule((ConstantRuleNode)n2)) {
              DCTNotEditableException.throwException("badCalendarConditionRHS", n2);
            }
            break;
          }
          // Tests with zero or more than two operands are accepted without further checks.
          default: {
            break;
          }
        }
      }

      return calendarRules;
    }
    // Environment Clause:

    protected RuleTree parseEnvironmentClause (RuleNode pNode) throws DCTNotEditableException {
      Class[] typeList = {AndRuleTree.class,AnyRuleTree.class};
      String typeDesc = "AndRuleTree / AnyRuleTree";
      // Only the clause's own class is checked, whatever the validation flag; its children are not
      // inspected.
      checkType(pNode,"Environment clause",typeList,typeDesc);

      return (RuleTree) pNode;
    }

    /**
     * Callers pass the field about to be filled. Any non-null value means the same tag was already
     * seen during this parse, and it is reported with the tag and the new node.
     */
    protected void limitOne(String pTag, RuleNode pNode, RuleNode pTarget) throws DCTNotEditableException {
      // Target must be null (i.e. must not already exist)
      if (pTarget != null) {
        DCTNotEditableException.throwException("duplicateTag", pTag, pNode);
      }
    }

    //-----------------------------------
    // Static utility methods
    //-----------------------------------
    public static boolean isInstance(RuleNode pNode, Class[] pClasses) {
      // Returns true at the first class that matches. An empty array gives false, and so does a
      // null node, since Class.isInstance is false for null.
      for (int n = 0; n < pClasses.length; n++) {
        if (pClasses[n].isInstance(pNode)) {
          return true;
        }
      }
      return false;
    }

    public static void checkType(
      RuleNode pNode,
      String pDesc,
      Class[] pClasses,
      String pExpectedType) throws DCTNotEditableException {

      // Array overload; reports key "badNodeType" with the description, the expected type text,
      // the actual class name and the node.
      if (!isInstance(pNode,pClasses)) {
        DCTNotEditableException.throwException(
          "badNodeType",
          pDesc,
          pExpectedType,
          pNode.getClass().getName(), pNode);
      }
    }

    public static void checkType(
      RuleNode pNode,
      String pDesc,
      Class pClass,
      String pExpectedType) throws DCTNotEditableException {

      // Single-class overload; it produces the same report as the array overload.
      if (!pClass.isInstance(pNode)) {
        DCTNotEditableException.throwException(
          "badNodeType", pDesc, pExpectedType,
          pNode.getClass().getName(), pNode);
      }
    }

    /**
     * A constant with no value counts as a string array, while a non-array value gives false. An
     * empty array gives true.
     */
    public static boolean isStringArray(ConstantRuleNode pConstNode) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return true;
      }

      Object arrayVal;
      if ((arrayVal = val.getArrayValue()) == null) {
        return false;
      }

      // A value that is not an Object array, or an element that is not a ConstantValue, throws
      // ClassCastException, which is turned into false.
      try {
        Object[] array = (Object[]) arrayVal;
        for (int n = 0; n < array.length; n++) {
          ConstantValue cv = (ConstantValue) array[n];
          if (!cv.isStringValue()) {
            return false;
          }
        }

        return true;

      } catch (ClassCastException cce) {
        return false;
      }
    }

    /**
     * Mirrors isStringArray but yields the strings, and returns null where isStringArray would
     * give false. Unlike isStringArray, it also returns null for a constant with no value.
     * Elements "a" and "b" give {"a","b"}, and an empty array gives a zero-length array.
     */
    public static String[] toStringArray(ConstantRuleNode pConstNode) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return null;
      }

      Object arrayVal;
      if ((arrayVal = val.getArrayValue()) == null) {
        return null;
      }

      try {
        Object[] array = (Object[]) arrayVal;
        String[] strings = new String[array.length];

        for (int n = 0; n < array.length; n++) {
          ConstantValue cv = (ConstantValue) array[n];
          if (!cv.isStringValue()) {
            return null;
          }
          strings[n] = cv.getStringValue();
        }
        return strings;

      } catch (ClassCastException cce) {
        return null;
      }
    }

    /**
     * Returns null in the same cases as toStringArray; otherwise it joins the strings into one
     * buffer.
     */
    public static StringBuffer stringArrayToString(ConstantRuleNode pConstNode, String pSeparator) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return null;
      }

      Object arrayVal;
      if ((arrayVal = val.getArrayValue()) == null) {
        return null;
      }

      // 100 is only the starting capacity; the buffer grows as needed.
      StringBuffer buf = new StringBuffer(100);

      try {
        Object[] array = (Object[]) arrayVal;
        String[] strings = new String[array.length];

        for (int n = 0; n < array.length; n++) {
          ConstantValue cv = (ConstantValue) array[n];
          if (!cv.isStringValue()) {
            return null;
          }
          buf.append(cv.getStringValue());
          // No separator follows the last element, and none is added when the separator is null.
          // Elements "a","b","c" with ", " give "a, b, c"; with a null separator they give "abc";
          // a single element "a" gives "a".
          if (n < array.length -1 && pSeparator != null) {
            buf.append(pSeparator);
          }
        }
        return buf;

      } catch (ClassCastException cce) {
        return null;
      }
    }

    /**
     * True for a missing node as well as for a constant with no value.
     */
    public static boolean isNullValue(ConstantRuleNode pConstNode) {
      ConstantValue val = null;
      if (pConstNode == null) return true;
      if ((val = pConstNode.getValue()) == null) return true;
      return false;
    }

    /**
     * A constant with no value counts as a string, which is why the id and folder checks accept
     * empty constants.
     */
    public static boolean isString(ConstantRuleNode pConstNode) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return true;
      }
      return val.isStringValue();
    }

    public static boolean isWhiteSpace(ConstantRuleNode pConstNode) {
      // Tests the text of the value's toString. An empty string has no character that can fail the
      // test, so it counts as whitespace.
      if (isString(pConstNode)) {
        String str = pConstNode.getValue().toString();
        int limit = str.length();

        for (int n = 0; n < limit; n++) {
          if (!Character.isWhitespace(str.charAt(n))) {
            return false;
          }
        }
        return true;
      }
      return false;
    }

    /**
     * A present value counts only when getBooleanValue returns non-null.
     */
    public static boolean isBoolean(ConstantRuleNode pConstNode) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return true;
      }
      return (val.getBooleanValue() != null);
    }

    /**
     * With pValue true, a value of true gives true and false gives false. A string value has no
     * boolean, so it gives false, and a constant with no value gives true.
     */
    public static boolean isBoolean(ConstantRuleNode pConstNode, boolean pValue) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return true;
      }

      Boolean bool;
      if ((bool = val.getBooleanValue()) == null) {
        return false;
      }

      return bool.booleanValue() == pValue;
    }

    /**
     * True when there is no value or when the value holds a targeting schedule.
     */
    public static boolean isTargetingSchedule(ConstantRuleNode pConstNode) {
      ConstantValue val;
      if ((val = pConstNode.getValue()) == null) {
        return true;
      }

      return (val.getTargetingScheduleValue() != null);
    }

    /**
     * Only a PropertyRuleNode can pass; a TargetRuleNode of another kind gives false whatever its
     * name.
     */
    public static boolean isProfilePropertyNode(RuleNode pNode) {
      if (pNode instanceof PropertyRuleNode) {
        String objName = ((PropertyRuleNode)pNode).getObjectName();
        if (objName == null || objName.equals(mProfileName)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Matches the property name against mRolePropertyName, "roles"; unlike isProfilePropertyNode
     * it ignores the object name. A null property name gives false.
     */
    public static boolean isRolePropertyNode(RuleNode pNode) {
      if (pNode instanceof TargetRuleNode) {
        String propertyName = ((TargetRuleNode)pNode).getPropertyName();
        if (propertyName != null && propertyName.equals(mRolePropertyName)) {
          return true;
        }
      }
      return false;
    }

  }
