/*
 * Mutable holder for one ruleset group type definition: the type, the site or site group ids it
 * overrides, and a priority. The defaults are DEFAULT, an empty id list and -1, and reset puts
 * these back. isPrioritized depends on the current type, so the priority only matters for
 * SITEGROUP.
 */
package atg.targeting.overrides;

import java.util.Collections;
import java.util.List;

public class RulesetGroupTypeDefinition {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/RulesetGroupTypeDefinition.java#4 $$Change: 1179550 $";
    
    public static final String DEF_ROOT = "applicability-def";

    public static final String DEF_TYPE_CHOICE = "rulesetTypeChoice";

    /**
     * The three type keys have the same values as the expression names in RulesetGroupType.
     */
    public static final String DEF_DEFAULT_TYPE = "defaultRulesetGroupType";

    public static final String DEF_SITE_TYPE = "siteRulesetGroupType";

    public static final String DEF_SITEGROUP_TYPE = "siteGroupRulesetGroupType";

    public static final String DEF_SITES = "site-ids";

    public static final String DEF_SITE_GROUPS = "group-ids";

    public static final String DEF_PRIORITY = "priorityValue";

    private RulesetGroupType mGroupType = RulesetGroupType.DEFAULT;

    public void setGroupType(RulesetGroupType pGroupType) {
        mGroupType = pGroupType;
    }

    public RulesetGroupType getGroupType() {
        return mGroupType;
    }

    // Can be list of sites or site-groups
    private List<String> mOverriddenIds = Collections.emptyList();

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getOverriddenIds() {
        return mOverriddenIds;
    }

    /**
     * Keeps the given reference as it is.
     */
    public void setOverriddenIds(List<String> pValue) {
        this.mOverriddenIds = pValue;
    }

    /**
     * -1 means no priority has been set; GroupTypeConverter leaves it at -1 when a prioritized
     * string has no priority part.
     */
    private Integer mPriority = -1;

    public Integer getPriority() {
        return mPriority;
    }

    public void setPriority(Integer pValue) {
        this.mPriority = pValue;
    }

    /**
     * Delegates to the type, so changing the type changes this result.
     */
    public boolean isPrioritized() {
        return mGroupType.isPrioritized();
    }

    /**
     * Can be used to reset the stateful groupType definition before parsing
     */
    public void reset() {
        // Restores the same values that the field initializers set.
        setGroupType(RulesetGroupType.DEFAULT);
        setOverriddenIds(Collections.<String> emptyList());
        setPriority(-1);
    }
}
