/*
 * Maps site ids to the targeting objects that override them, taken from SITE definitions only.
 * Every id in one definition maps to the same list. The first mapping for a site is kept, and
 * later ones are logged and ignored. A lookup returns the mapped list, or an immutable empty list.
 */
package atg.targeting.overrides;

import atg.nucleus.logging.ApplicationLogging;
import atg.targeting.RuleBasedRepositoryTargeter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteOverrideContainer<T extends RuleBasedRepositoryTargeter> implements OverrideContainer<T>{
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/SiteOverrideContainer.java#4 $$Change: 1179550 $";
    
    private static final RulesetGroupType CONTENT_GROUP_TYPE = RulesetGroupType.SITE;
    
    private Map<String, List<T>> mSiteOverrides = new HashMap<String, List<T>>(); 
    @Override
    public void updateTargetingObjects(RulesetGroupTypeDefinition pTD,
            List<T> pTargetingObjects, ApplicationLogging pLogger) {
        
        if (!CONTENT_GROUP_TYPE.equals(pTD.getGroupType())) {
            return;
        }
        for (String siteId : pTD.getOverriddenIds()) {
            // Keeps the first mapping; a repeated site id is ignored, with a warning only if
            // warning logging is enabled.
            if (mSiteOverrides.containsKey(siteId)) {
                if (pLogger.isLoggingWarning()) {
                    pLogger.logWarning(siteId + " can only have one site override ruleset. Ignoring.");
                }
            } else {
                // Every id in this definition shares this single list instance.
                mSiteOverrides.put(siteId, pTargetingObjects);    
            }
                        
        }


    }

    @Override
    public List<T> findTargetingObjectsBySiteId(String pSiteId) {
        List<T> result = Collections.<T>emptyList();
        // A null site id or an empty map gives the empty list without a map lookup.
        if ( !( pSiteId == null || mSiteOverrides == null || mSiteOverrides.size() == 0) ) {
            if (mSiteOverrides.containsKey(pSiteId)) {
                result = mSiteOverrides.get(pSiteId);
            }
        }
        
        return result;
    }

    @Override
    public void clear() {
        mSiteOverrides.clear();
        
    }

}
