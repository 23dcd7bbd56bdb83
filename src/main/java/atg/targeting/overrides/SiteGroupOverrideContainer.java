/*
 * Stores SITEGROUP overrides by priority and resolves them for a site through its site groups.
 * updateTargetingObjects keeps only the first override seen for each priority. A lookup gets the
 * site's groups from a SiteGroupManager, which is found in the global Nucleus on first use. It
 * then walks the overrides in ascending priority and returns the targeting objects of the first
 * override that shares a group with the site.
 */
package atg.targeting.overrides;

import atg.multisite.SiteGroup;
import atg.multisite.SiteGroupManager;
import atg.nucleus.Nucleus;
import atg.nucleus.logging.ApplicationLogging;
import atg.targeting.RuleBasedRepositoryTargeter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SiteGroupOverrideContainer<T extends RuleBasedRepositoryTargeter> implements
        OverrideContainer<T> {
    
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/SiteGroupOverrideContainer.java#4 $$Change: 1179550 $";

    private static final RulesetGroupType CONTENT_GROUP_TYPE = RulesetGroupType.SITEGROUP;

    private static final String DEFAULT_SITE_GROUP_MANAGER_COMPONENT_PATH = "/atg/multisite/SiteGroupManager";

    /**
     * A TreeMap iterates keys in ascending order, so a lower priority number is checked first.
     */
    private SortedMap<Integer, SiteGroupOverride<T>> mGroupOverrides = new TreeMap<Integer, SiteGroupOverride<T>>();
    
    private SiteGroupManager mSiteGroupManager;
    
    /*
     * Resolves the site group manager lazily, on first use.
     */
    private SiteGroupManager getSiteGroupManager() {
        // A null result is not cached, so the lookup is tried again on the next call.
        if (mSiteGroupManager == null) {
            mSiteGroupManager = (SiteGroupManager) Nucleus.getGlobalNucleus().resolveName(
                    DEFAULT_SITE_GROUP_MANAGER_COMPONENT_PATH);
        }
        return mSiteGroupManager;
    }



    @Override
    public void updateTargetingObjects(RulesetGroupTypeDefinition pTypeDefinition,
            List<T> pTargetingObjects, ApplicationLogging pLogger) {

        // Definitions of any other type are ignored without a warning.
        if (!CONTENT_GROUP_TYPE.equals(pTypeDefinition.getGroupType())) {
            return;
        }

        SiteGroupOverride<T> groupOverride = new SiteGroupOverride<T>(pTypeDefinition.getOverriddenIds(),
                pTargetingObjects);

        // A definition without a parsed priority uses -1, so such overrides all share the key -1.
        Integer overridePriority = pTypeDefinition.getPriority();

        // The first override at a priority wins; a later one is dropped, with a warning only if
        // warning logging is enabled.
        if (!mGroupOverrides.containsKey(overridePriority)) {
            mGroupOverrides.put(overridePriority, groupOverride);
        } else if (pLogger.isLoggingWarning()){
            // log warning
            pLogger.logWarning(String.format("Override with priority %d has already been set. Ignoring.", overridePriority));
        }
    }


    @Override
    public List<T> findTargetingObjectsBySiteId(String pSiteId) {
        List<T> foundTargetingObjects = Collections.<T>emptyList();
        SiteGroupManager sgm = getSiteGroupManager();
        // If there is no manager or no site groups, the immutable empty list is returned.
        if (sgm==null) return foundTargetingObjects;
        Collection<SiteGroup> siteGroups = sgm.getSiteGroupsBySite(pSiteId);
        if (siteGroups == null) return foundTargetingObjects;

        Set<String> siteGroupIds = new HashSet<String>();
        
        for (SiteGroup siteGroup : siteGroups) {
            siteGroupIds.add(siteGroup.getId());
        }
        foundTargetingObjects = new ArrayList<T>();
        // For example, with g1 at priority 1, g2 at priority 2, and a site that is only in g2,
        // priority 1 adds nothing and priority 2 supplies the result.
        for (SiteGroupOverride<T> groupOverride : mGroupOverrides.values()) {
            groupOverride.fillWithTargetingObjects(foundTargetingObjects, siteGroupIds);
            if ( !foundTargetingObjects.isEmpty() ) {
                break;// as soon as we find targeting objects we do not need to traverse any further.
            }
            
        }
        
        return foundTargetingObjects;
    }

    @Override
    public void clear() {
        mGroupOverrides.clear();
    }

}
