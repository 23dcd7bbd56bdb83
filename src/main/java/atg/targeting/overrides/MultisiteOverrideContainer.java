/*
 * Routes multisite overrides to one container per ruleset group type and looks up targeting
 * objects for a site. The constructor creates a container for each type in EVALUATION_ORDER.
 * update turns each map key into a type definition, splits the value into rule set names, has the
 * factory convert those into targeting objects, and passes them to the container for that type. A
 * lookup asks the containers in EVALUATION_ORDER and returns the first non-empty result, so a site
 * override wins over a site group override. clear empties every container but keeps it in place.
 */
package atg.targeting.overrides;

import atg.core.util.StringUtils;
import atg.targeting.RuleBasedRepositoryTargeter;
import atg.targeting.TargetingException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultisiteOverrideContainer<T extends RuleBasedRepositoryTargeter> {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/MultisiteOverrideContainer.java#4 $$Change: 1179550 $";

    public static String SITE_OVERRIDE_RULE_DILIMETER = "=<";

    public static char RULESET_DELIMITER = ',';

    /**
     * The order of this array sets the lookup order, with SITE checked before SITEGROUP; only the
     * types listed here get a container.
     */
    private static final RulesetGroupType[] EVALUATION_ORDER = {RulesetGroupType.SITE,
            RulesetGroupType.SITEGROUP};

    /**
     * Field initializers run before the constructor body, so the map already exists even though it
     * is declared below.
     */
    public MultisiteOverrideContainer() {
        for (RulesetGroupType type : EVALUATION_ORDER) {
            mOverrideContainers.put(type, type.<T>createContainerForOverrides());
        }
    }

    private Map<RulesetGroupType, OverrideContainer<T>> mOverrideContainers = new HashMap<RulesetGroupType, OverrideContainer<T>>();

    /**
     * Returns only the first object found; a null site id returns null without searching.
     */
    public T findTargetingObjectBySiteId(String pSiteId) {
        if (pSiteId == null) {
            return null;
        }
         
        List<T> targetingObjects = findTargetingObjectsBySiteId(pSiteId);
        return targetingObjects.isEmpty() ? null : targetingObjects.get(0);
    }

    public List<T> findTargetingObjectsBySiteId(String pSiteId) {
        List<T> targetingObjects = null;
        
        // Stops at the first type whose container returns a non-empty list; later types are not
        // consulted.
        for (RulesetGroupType type : EVALUATION_ORDER) {
            OverrideContainer<T> container = mOverrideContainers.get(type);
            if (container == null) {
                continue;
            }
            targetingObjects = container.findTargetingObjectsBySiteId(pSiteId);
            if (targetingObjects != null && !targetingObjects.isEmpty()) {
                break;
            }
        }
       
        // Never returns null: if every container finds nothing, the result is an empty list.
        return targetingObjects != null ? targetingObjects : Collections.<T>emptyList(); 
    }

    /**
     * Note: remapping is not supported.
     * Example:
     * Site1 – site1scope, Site2 – site2scope. If user adds site2scope to Site1 
     *   site1 will have priority as described in #findTargetingObjectsBySiteId() 
     *   but not site1scope.
     */
    public void update(Map<String, String> pOverrides, TargetingObjectsFactory<T> pFactory)
            throws TargetingException {
        
        // Does nothing when either argument is null.
        if (!(pOverrides == null || pFactory == null)) {
            for (Map.Entry<String, String> overrideEntry : pOverrides.entrySet()) {
                String typeDefinitionString = overrideEntry.getKey();
                RulesetGroupTypeDefinition typeDefinition = GroupTypeConverter
                        .stringToDefinition(typeDefinitionString);
                String rulesetGroup = overrideEntry.getValue();
                // The value is split at commas into separate rule set strings before conversion.
                String[] ruleSets = StringUtils.splitStringAtCharacterWithQuoting(rulesetGroup,
                        ',');

                // A conversion failure throws TargetingException out of update, and any entries
                // not yet handled are not applied.
                List<T> overriddenTargetingObjects = Arrays.asList(pFactory
                        .convertRuleSetsToTargetingObjects(ruleSets));

                // DEFAULT keys, including the empty key, have no container, so they take the
                // warning branch below.
                OverrideContainer<T> container = mOverrideContainers.get(typeDefinition
                        .getGroupType());

                if (container == null) {
                    if (pFactory.isLoggingWarning()) {
                        pFactory.logWarning(String.format(
                                "Override container for type %s is not supported", typeDefinition
                                        .getGroupType().name()));
                    }
                    continue;
                }
                // Each container keeps the first entry it receives for a given key, so adding the
                // same site or priority again here is ignored.
                container.updateTargetingObjects(typeDefinition, overriddenTargetingObjects,
                        pFactory);
            }
        }
    }

    public void clear(){
        for ( OverrideContainer<T> container: mOverrideContainers.values()){
            container.clear();
        }
    }
}
