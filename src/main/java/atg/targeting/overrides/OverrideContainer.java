/*
 * Contract for a store of overrides for one ruleset group type: update registers targeting objects
 * for a definition, the find method looks them up by site, and clear empties the store.
 */
package atg.targeting.overrides;

import atg.nucleus.logging.ApplicationLogging;
import atg.targeting.RuleBasedRepositoryTargeter;

import java.util.List;

public interface OverrideContainer<T extends RuleBasedRepositoryTargeter> {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/OverrideContainer.java#4 $$Change: 1179550 $";

    void updateTargetingObjects(RulesetGroupTypeDefinition pTypeDefinition,
            List<T> pTargetingObjects, ApplicationLogging pLogger);

    List<T> findTargetingObjectsBySiteId(String pSiteId);

    void clear();
}
