/*
 * Pairs a list of site group ids with the targeting objects that apply to them. When at least one
 * of a site's group ids appears in that list, fillWithTargetingObjects adds all of its targeting
 * objects to a result list.
 */
package atg.targeting.overrides;

import atg.targeting.RuleBasedRepositoryTargeter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SiteGroupOverride<T extends RuleBasedRepositoryTargeter> {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/SiteGroupOverride.java#4 $$Change: 1179550 $";
    
    private List<String> mOverriddenGroupIds;
    
    public List<String> getOverriddenGroupIds() {
        return mOverriddenGroupIds;
    }
    public List<T> getTargetingObjects() {
        return mTargetingObjects;
    }

    private List<T> mTargetingObjects;
    
    
    public SiteGroupOverride(List<String> pOverriddenGroupIds, List<T> pTargetingObjects) {
        super();
        this.mOverriddenGroupIds = pOverriddenGroupIds;
        this.mTargetingObjects = pTargetingObjects;
    }

    /**
     * Appends to the caller's list without clearing it first.
     */
    public void fillWithTargetingObjects(List<? super T> pResultList, Set<String> pSiteGroupIds) {
        // Not disjoint means at least one id is shared; for example, ids [g1, g2] and site groups
        // {g2} match, and all targeting objects are added.
        if (!Collections.disjoint(pSiteGroupIds, getOverriddenGroupIds())) {
            pResultList.addAll(getTargetingObjects());
        }
    }
}
