package atg.targeting.overrides;

import atg.nucleus.logging.ApplicationLogging;
import atg.targeting.RuleBasedRepositoryTargeter;
import atg.targeting.TargetingException;

/**
 * TargetingObjectsFactory converts the rule sets of a site or site group override
 * into targeting objects for MultisiteOverrideContainer. It also serves as the
 * logger used while the overrides are updated.
 */
public interface TargetingObjectsFactory<T extends RuleBasedRepositoryTargeter> extends ApplicationLogging {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/TargetingObjectsFactory.java#4 $$Change: 1179550 $";
    
    /**
     * The returned array is wrapped with Arrays.asList, so it must not be null.
     */
    T[] convertRuleSetsToTargetingObjects(String[] pRuleSets) throws TargetingException;
    
    

}
