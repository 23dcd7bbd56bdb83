package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.multisite.SiteManager;
import atg.repository.RepositoryException;
import atg.targeting.overrides.GroupTypeConverter;
import atg.targeting.overrides.RulesetGroupType;
import atg.targeting.overrides.RulesetGroupTypeDefinition;
import atg.targeting.rules.SiteFilterDefinition;
import atg.targeting.rules.SiteFilterType;
import atg.ui.expreditor.ExpressionValidationException;
import atg.web.expreditor.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 *
 * Validates site targeting expressions for
 * SiteTargetingExpressionService component.
 *
 * To add additional kind of validation, call
 * setAdditionalSuffix with values of KEY suffixes for the
 * displayed errors.
 *
 */

public class SiteTargetingValidator {

  // Class version string
  public static String
    CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteTargetingValidator.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Error keys
  /**
   * ATG BIZUI resource bundle key used to access a
   * localized string that indicates that a site list is empty.
   */
  private static final String KEY_EMPTY_LIST =
    "SiteTargetingExpressionService.error.siteListEmpty";

  /**
   * ATG BIZUI resource bundle key used to access a
   * localized string that indicates that a "these sites" list is empty.
   */
  private static final String KEY_SITES_EMPTY =
    "SiteTargetingExpressionService.error.theseSitesEmpty";

  /**
   * ATG BIZUI resource bundle key used to access a
   * localized string that indicates that the shareable match text field is empty.
   */
  private static final String KEY_SHAREABLE_EMPTY =
    "SiteTargetingExpressionService.error.shareableEmpty";

  /**
   * ATG BIZUI resource bundle key used to access a
   * localized string that indicates that the shareable site selection is empty.
   */
  private static final String KEY_SHAREABLE_SITE_EMPTY =
    "SiteTargetingExpressionService.error.shareableSiteEmpty";

  /**
   * ATG BIZUI resource bundle key used to access a
   * localized string that indicates that a site needs to be unique within a group.
   */
  private static final String KEY_NON_UNIQUE =
    "SiteTargetingExpressionService.error.siteListNonUnique";

  /**
   * ATG BIZUI resource bundle key used to access a
   * localized string that indicates that a group priority has to be >= 1.
   */
  private static final String KEY_PRIORITY_LESS_THAN_ONE =
    "SiteTargetingExpressionService.error.priorityLessThanOne";
  //-------------------------------------
  // Constants
  private static final String DUPLICATED_ENTRIES_SEPARATOR = ", ";
  //-------------------------------------
  // Properties

  // mDefaultSuffix
  private String mDefaultSuffix;
  /**
   * Returns the suffix to be used to find
   * the error message key for this expression validator.
   * for the default site group type.
   *
   * @return a <code>String</code>
   */
  public String getDefaultSuffix() {
    return mDefaultSuffix;
  }

  /**
   * Sets the suffix to be used to find
   * the error message key for this expression validator.
   * for the default site group type.
   *
   * @param pDefaultSuffix a <code>String</code>
   */
  public void setDefaultSuffix(String pDefaultSuffix) {
    mDefaultSuffix = pDefaultSuffix;
  }

  // mSiteGroupSuffix
  private String mSiteGroupSuffix;
  /**
   * Returns the suffix to be used to find
   * the error message key for this expression validator.
   * for the site group type.
   *
   * @return a <code>String</code>
   */
  public String getSiteGroupSuffix() {
    return mSiteGroupSuffix;
  }

  /**
   * Sets the suffix to be used to find
   * the error message key for this expression validator.
   * for the site group type.
   *
   * @param pSiteGroupSuffix a <code>String</code>
   */
  public void setSiteGroupSuffix(String pSiteGroupSuffix) {
    mSiteGroupSuffix = pSiteGroupSuffix;
  }

  // mSiteSuffix
  private String mSiteSuffix;
  /**
   * Returns the suffix to be used to find
   * the error message key for this expression validator.
   * for the site (list) type.
   *
   * @return a <code>String</code>
   */
  public String getSiteSuffix() {
    return mSiteSuffix;
  }

  /**
   * Sets the suffix to be used to find
   * the error message key for this expression validator.
   * for the site (list) type.
   *
   * @param pSiteSuffix a <code>String</code>
   */
  public void setSiteSuffix(String pSiteSuffix) {
    mSiteSuffix = pSiteSuffix;
  }

  // mSiteManager
  private SiteManager mSiteManager;
  /**
   * Returns the SiteManager used to access site informations.
   *
   * @return a <code>SiteManager</code> value
   */
  public SiteManager getSiteManager() {
    return mSiteManager;
  }

  /**
   * Sets the SiteManager used to access site informations.
   *
   * @param pSiteManager a <code>SiteManager</code> value
   */
  public void setSiteManager(SiteManager pSiteManager) {
    mSiteManager = pSiteManager;
  }

  //-------------------------------------
  // mAdditionalSuffix
  private String mAdditionalSuffix;

  /**
   * Allows to validate only a part of the RulesetGroup rules
   * by setting this parameter.
   *
   * @return additional Suffix to be used for error messages lookup.
   */
  public String getAdditionalSuffix() {
    return mAdditionalSuffix;
  }

  /**
   * Allows to validate only a part of the RulesetGroup rules
   * by setting this parameter.
   *
   * @param pAdditionalSuffix suffix to be used for error messages lookup.
   */
  public void setAdditionalSuffix(String pAdditionalSuffix) {
    mAdditionalSuffix = pAdditionalSuffix;
  }


  //-------------------------------------
  // mExceptions
  private ExpressionValidationException[] mExceptions;

  /**
   * Returns an array of ExpressionValidationException
   * containing the validation exceptions if any.
   *
   * @return an array of ExpressionValidationException
   */
  public ExpressionValidationException[] getExceptions() {
    return mExceptions;
  }
  //-------------------------------------
  // Methods

  //-------------------------------------
  /**
   * Generate an ExpressionValidationException in pRulesetGroup
   * scope. Consequently exc.failureNode value is not set.
   * This exception is built with the key pKey and the key suffix
   * depending on the pGroupType value which can be RulesetGroupType.SITE,
   * RulesetGroupType.SITEGROUP or RulesetGroupType.DEFAULT.
   * args values are passed to generate the message.
   *
   * @param pKey the main message key
   * @param pGroupType the RulesetGroupType value.
   * @param args arguments for the localized message
   * @return an ExpressionValidationException object
   */
  private ExpressionValidationException generateExpressionValidationException(
    String pKey,  RulesetGroupType pGroupType, Object[] args
  ) {

    // The key is built as pKey + group-type suffix + additional suffix, e.g.
    // "...error.siteListEmpty" + suffix + additional suffix; a part whose getter returns null
    // is skipped.
    StringBuilder sb = new StringBuilder(pKey);
    String suffix = "";
    // A group type with no matching case leaves the suffix as the empty string, so only the main
    // key and the additional suffix are used.
    switch (pGroupType) {
    case SITE:
      suffix = getSiteSuffix();
      break;
    case SITEGROUP:
      suffix = getSiteGroupSuffix();
      break;
    case DEFAULT:
      suffix = getDefaultSuffix();
      break;
    }
    if (suffix != null) {
      sb.append(suffix);
    }
    // An unset additional suffix is skipped, so it never ends up inside the lookup key.
    if (getAdditionalSuffix() != null) {
      sb.append(getAdditionalSuffix());
    }
    String error =
      Utils.getUserResource(
        sb.toString(),
        null, // use default component bundle
        args
      );
    return new ExpressionValidationException(error);
  } // generateExpressionValidationException

  //-------------------------------------
  /**
   * Called for site duplicated entries (require SiteManager )
   * to use the site name instead of its ID.
   *
   * @param pGroupType the RulesetGroupType value.
   * @param pIndex the combined group index.
   * @param pId the duplicated ID
   * @return an Object either Integer or String, depending on
   * the RulesetGroupType value.
   */
  private Object prepareDuplicateIdForDisplay(
    RulesetGroupType pGroupType,
    int pIndex,
    String pId
  ) {

    if (RulesetGroupType.SITE.equals(pGroupType)) {
      // The static SiteManager lookup is used here, not the mSiteManager property of this
      // validator.
      SiteManager siteManager = SiteManager.getSiteManager();
      if (siteManager != null) {
        try {
          // A site id that getSite does not resolve is not caught here; only RepositoryException
          // falls back to the index.
          Object siteName =
            siteManager
              .getSite(pId)
              .getPropertyValue(siteManager.getNamePropertyName());
          return siteName;
        }
        catch (RepositoryException e) {
          // cannot access site name, just do nothing and return
        }
      }
    }
    // otherwise (unknown site manager or exception), use the index
    return pIndex;
  } // prepareDuplicateIdForDisplay

  //-------------------------------------
  /**
   * Validate a site group definition. Modifies the already referenced IDs of
   * pValidationContext by adding to it all site (groups) IDs belonging to
   * pGroupTypeDefinition, and its duplicated entries if needed.
   *
   *
   * @param pGroupTypeDefinition the RulesetGroupTypeDefinition to validate
   * @param pValidationContext the validation context
   * @param pIndex the combined group index.
   * @return an ExpressionValidationException object if an error is encountered.
   */
  public ExpressionValidationException validateRulesetGroupType(
    RulesetGroupTypeDefinition pGroupTypeDefinition,
    ValidationContext pValidationContext,
    int pIndex
  ) {
    // get the RulesetGroupType
    RulesetGroupType groupType =
      pGroupTypeDefinition.getGroupType();

    // and its list of sites or site groups (if applicable)
    List<String> ids =
      pGroupTypeDefinition.getOverriddenIds();

    // return object. null means no error
    ExpressionValidationException exc = null;

    // generate the argument expected by error messages
    Object[] args = {pIndex};

    // A set, so an id repeated several times in one group yields a single display entry.
    Set<String> duplicateEntries = new HashSet<String>();

    // Ids are checked against groups seen earlier in the same list before this group's ids are
    // added at line 344, so a repeat inside a single group is not caught by this check.
    for (String id : pGroupTypeDefinition.getOverriddenIds()) {
      if (pValidationContext.getAlreadyReferencedIds().contains(id)) {
        // if the site or site group is already referenced in
        // another part of the definition, record a non-uniqueness error
        duplicateEntries.add(prepareDuplicateIdForDisplay(groupType, pIndex, id).toString());
      }
    } // for id : ids

    // add the new site or sitegroups which should be unique
    pValidationContext.getDuplicatedEntries().addAll(duplicateEntries);

    // This must run after the duplicate check above; adding first would flag every id of this
    // group as a duplicate of itself.
    pValidationContext.getAlreadyReferencedIds().addAll(ids);

    // check first the priority tag
    if ((pGroupTypeDefinition.isPrioritized())
      && (pGroupTypeDefinition.getPriority().intValue() < 1)
    ) {

      // A priority error takes precedence: when it is reported, the empty-list check is skipped,
      // so at most one exception is returned.
      exc = generateExpressionValidationException(
        KEY_PRIORITY_LESS_THAN_ONE,
        groupType,
        args
      );
    }
    else {
      // check RulesetGroupType
      if (!RulesetGroupType.isDefault(groupType)) {
        // in this case, an empty list of site/sitegroups is invalid
        if (ids.isEmpty()) {
          // Only site and site group types need ids; the default type may have an empty list.
          exc = generateExpressionValidationException(
            KEY_EMPTY_LIST,
            groupType,
            args
          );
        }
      } // if RulesetGroupType.isDefault(groupType)
    } // if priority tag < 1
    return exc;
  } // validateRulesetGroupType

  //-------------------------------------
  /**
   * Validate a site filter according to pIndex (combined group index)
   *
   * @param pExp the Expression object.
   * @param pIndex the combined group index.
   * @param pGroupType the RulesetGroupType value.
   * @return the list of encountered ExpressionValidationException
   */
  public
  List<ExpressionValidationException>
  validateSiteFilter(SiteFilterObject pExp, int pIndex, RulesetGroupType pGroupType) {
    List<ExpressionValidationException> result =
      new ArrayList<ExpressionValidationException>();

    // retrieve the SiteFilterDefinition
    SiteFilterDefinition def =
      pExp.toDefinition();

    // and its type
    SiteFilterType type =
      def.getType();

    // sites stays null when the definition has no site list, so each check below treats null like
    // an empty list.
    List<String> sites =
        def.sitesAvailable()?def.getSiteList().getSites():null;

    // generate the args to generate a localized error message
    Object[] args = new String[] {
      String.valueOf(pIndex)
    };

    // access the SiteListDefinition if apply
    if (SiteFilterType.ANY_LIST == type) {
        // The ANY_LIST check and the shareable checks are independent, so one filter may add
        // several exceptions.
        if (sites == null || sites.isEmpty()) {
        // in this case, an empty 'these sites' list is invalid
        result.add(
            generateExpressionValidationException(
              KEY_SITES_EMPTY,
              pGroupType,
              args
            ));
      }
    }

    // check now the shareable match value
    if (
      (SiteFilterType.SHAREABLE_CURRENT_SITE == type)
        || (SiteFilterType.SHAREABLE_OTHER_SITE == type)
    ) {
      String shareable = def.getShareable();
      if (StringUtils.isEmpty(shareable)) {
        // in this case, an empty shareable match value is invalid
        result.add(
          generateExpressionValidationException(
            KEY_SHAREABLE_EMPTY,
            pGroupType,
            args));
      }
    }

    // and the shareable site
    if (SiteFilterType.SHAREABLE_OTHER_SITE == type) {
      // SHAREABLE_OTHER_SITE needs both a shareable value and a site list, so it can report two
      // errors at once.
      if (
        (null == sites) || sites.isEmpty()
      ) {
        // in this case, an empty shareable site selection is invalid
        result.add(
          generateExpressionValidationException(
            KEY_SHAREABLE_SITE_EMPTY,
            pGroupType,
            args));
      }
    } // validate shareable site if needed
    return result;
  } // validateSiteFilter

  //-------------------------------------
  /**
   * Validate a ruleset group according to pIndex(combined group index)
   *
   * @param pRulesetGroup the RulesetGroup to validate.
   * @param pValidationContext the validation context.
   * @param pIndex the combined group index.
   * @return a List of encountered ExpressionValidationException
   */
  public List<ExpressionValidationException>
  validateGroup(RulesetGroup pRulesetGroup, ValidationContext pValidationContext, int pIndex) {

    // Collects both the group type error and every site filter error, so a single call may report
    // several problems.
    List<ExpressionValidationException> result = new ArrayList<ExpressionValidationException>();
    // make sure the site group definition object is up-to-date.
    pRulesetGroup.retrieveTypeDefinitionFromExpression();

    // first validate RulesetGroupTypeDefinition
    ExpressionValidationException exc =
      validateRulesetGroupType(
          pRulesetGroup.getGroupTypeDefinition(),
          pValidationContext,
          pIndex);

    // A null result from validateRulesetGroupType means the type definition passed.
    if (exc != null) {
      result.add(exc);
    }
    // browse all rulesets
    List<RulesetObject> rulesets = pRulesetGroup.getRulesets();

    // this is the RulesetGroupType for this RulesetGroup
    RulesetGroupType groupType =
      pRulesetGroup.getGroupTypeDefinition().getGroupType();

    for (RulesetObject ruleset : rulesets) {

      SiteFilterObject filterExp = ruleset.getSiteFilter();
      // Rulesets without a site filter are not validated here.
      if (filterExp != null) {
        // Validate site filter
        result.addAll(
            validateSiteFilter(filterExp, pIndex, groupType)
        );
      }
    } // for each ruleset of the group
    return result;
  } // validateGroup

  //-------------------------------------
  /**
   * Validates the given RulesetGroup list.
   *
   * @return true if the validation is successful.
   * If this method returns false, it's because some validation errors were found,
   * so you can access them using getExceptions().
   * If this method returns true, it means everything is OK.
   *
   */
  public boolean validate(List<List<RulesetGroup>> pRulesetGroups) {
    // prepare output array
    List<ExpressionValidationException> result =
      new ArrayList<ExpressionValidationException>();

    // create a new validation context
    ValidationContext validationContext = new ValidationContext();

    // Duplicates are merged per group type across all lists, so exactly one non-unique error is
    // produced per type, not one per group.
    Map<RulesetGroupType,Set<String>> duplicatedEntries = new HashMap<RulesetGroupType,Set<String>>();
    // browse all rulesets groups
    for (List<RulesetGroup> groups : pRulesetGroups) {

      // Uniqueness only applies within one inner list; the context is reset so ids may repeat
      // across lists.
      validationContext.clear();
      int index = 0;

      for (RulesetGroup group : groups) {
        // The index is 1-based and restarts for each inner list; it is the number shown in error
        // messages.
        index ++;
        result.addAll(validateGroup(group, validationContext, index));
        // The context's duplicate set keeps growing within a list, so entries found in earlier
        // groups are merged again; the set union removes repeats.
        if (! validationContext.getDuplicatedEntries().isEmpty()) {
          RulesetGroupType groupType =
            group.getGroupTypeDefinition().getGroupType();
          if (duplicatedEntries.containsKey(groupType)) {
            duplicatedEntries.get(groupType).addAll(validationContext.getDuplicatedEntries());
          }
          else { 
            // A TreeSet keeps names sorted, so the joined message lists them in a stable order.
            Set<String> duplicateEntriesList = new TreeSet<String>(validationContext.getDuplicatedEntries());
            duplicatedEntries.put(groupType, duplicateEntriesList);
          }
        }
      } // for pGroup : pGroups
    }
    if (! duplicatedEntries.isEmpty()) {
      // non uniqueness exception generation
      // generate the arrays of argument to generate the exceptions
      for (Map.Entry<RulesetGroupType,Set<String>> entry :  duplicatedEntries.entrySet()) {
        
        // Example: duplicates {"B","A"} become the argument "A, B".
        Object[] args = {
          GroupTypeConverter.join(
            new ArrayList<String>(entry.getValue()),
            DUPLICATED_ENTRIES_SEPARATOR
          )
        };
        result.add(
          generateExpressionValidationException(
            KEY_NON_UNIQUE,
            entry.getKey(),
            args));
      }
      
    }
   
    // mExceptions is only assigned on failure, so after a successful run getExceptions still
    // returns the array from an earlier failed run, or null if none failed.
    if (result.isEmpty()) {
      // no problem occurred, returns true
      return true;
    }

    // validation failed, then fill the exceptions array accordingly
    mExceptions = new ExpressionValidationException[result.size()];
    result.toArray(mExceptions);
    // validation failed
    return false;
  } // validate

  //-------------------------------------
  //-------------------------------------
  // Protected classes

  //-------------------------------------
  /**
   * This class is a helper for validation.
   * This holds information which are updated
   * during the validation process.
   */
  protected static class ValidationContext {
    // mDuplicatedEntries
    private Set<String> mDuplicatedEntries = new HashSet<String>();
    /**
     * Returns the list of currently duplicated site (groups) IDs.
     *
     * @return a Set<String> of currently duplicated site (groups) IDs.
     */
    public Set<String> getDuplicatedEntries() {
      return mDuplicatedEntries;
    }
    //-------------------------------------
    // Already referenced IDs
    private Set<String> mAlreadyReferencedIds = new HashSet<String>();
    
    /**
     * Returns a set of currently known site(group) IDs.
     * @return a Set of currently known site(group) IDs.
     */
    public Set<String> getAlreadyReferencedIds() {
      return mAlreadyReferencedIds;
    }
    //-------------------------------------
    /**
     * Clear the instance state.
     */
    public void clear() {
      // clear the duplicated entries and the already referenced IDs
      mDuplicatedEntries.clear();
      // Both sets are cleared together; keeping referenced ids would report ids from the previous
      // list as duplicates.
      mAlreadyReferencedIds.clear();

    }
  } // class ValidationContext
} // class SiteTargetingValidator
