/*
 * Lists the kinds of ruleset group, each with the expression name it matches and whether its
 * groups carry a priority. The constant bodies override how a new group is added to a list of
 * groups and which override container the type creates. DEFAULT has no container and replaces any
 * groups already in the list. SITEGROUP numbers its groups in the order they are added. fromString
 * maps an expression name back to its type and uses DEFAULT when nothing matches.
 */
package atg.targeting.overrides;

import atg.targeting.RuleBasedRepositoryTargeter;
import atg.web.expreditor.targeting.RulesetGroup;

import java.util.List;

public enum RulesetGroupType {
    DEFAULT("defaultRulesetGroupType", false) {
        @Override
        public void performRulesetGroupAdd(List<RulesetGroup> pDest, RulesetGroup pNewGroup) {
            if (!pDest.isEmpty()) {
                // clear any previously defined groups
                pDest.clear();
                // This leaves the list holding exactly one group, the new one.
                pDest.add(pNewGroup);
            } else {
                super.performRulesetGroupAdd(pDest, pNewGroup);
            }
        }
}, SITE("siteRulesetGroupType", false) {
        @Override
        public <T extends RuleBasedRepositoryTargeter> OverrideContainer<T> createContainerForOverrides() {
            return new SiteOverrideContainer<T>();
        }
}, SITEGROUP("siteGroupRulesetGroupType", true) {
        @Override
        public void performRulesetGroupAdd(List<RulesetGroup> pDest, RulesetGroup pNewGroup) {
            // The first group gets priority 1 and each later one gets the last group's priority
            // plus one; for example, if the last priority is 3, the new group gets 4.
            int newPriority = 1;
            if (!pDest.isEmpty()) {
                // the new group gets the priority after the last one in the list
                RulesetGroupTypeDefinition lastElementOD = pDest.get(pDest.size() - 1)
                        .getGroupTypeDefinition();
                newPriority += lastElementOD.getPriority();
            }
            pNewGroup.getGroupTypeDefinition().setPriority(newPriority);

            // The priority is set before the base method appends the group, so the list stays in
            // ascending priority order.
            super.performRulesetGroupAdd(pDest, pNewGroup);
        }

        @Override
        public <T extends RuleBasedRepositoryTargeter> OverrideContainer<T> createContainerForOverrides() {
            return new SiteGroupOverrideContainer<T>();
        }
};

    private String mCorrespondingExpressionName;

    RulesetGroupType(String pExpressionName, boolean pPrioritized) {
        mCorrespondingExpressionName = pExpressionName;
        mPrioritized = pPrioritized;
    }

    public String getExpressionName() {
        return mCorrespondingExpressionName;
    }

    private boolean mPrioritized = false;

    public boolean isPrioritized() {
        return mPrioritized;
    }

    /**
     * DEFAULT keeps this null result; SITE and SITEGROUP override it with real containers.
     */
    public <T extends RuleBasedRepositoryTargeter> OverrideContainer<T> createContainerForOverrides()
    {
        // No need to store default values
        return null;
    }

    public void performRulesetGroupAdd(List<RulesetGroup> pDest, RulesetGroup pNewGroup) {
        pDest.add(pNewGroup);
    }

    /**
     * A null argument gives false.
     */
    public static boolean isDefault(RulesetGroupType pGroupType) {
        return DEFAULT.equals(pGroupType);
    }
    
    /**
     * Matches on the expression name, not the constant name; a null or unknown name returns
     * DEFAULT.
     */
    public static RulesetGroupType fromString(String pExpressionName) {
        for (RulesetGroupType groupType : values()) {
            if (groupType.mCorrespondingExpressionName.equals(pExpressionName)) {
                return groupType;
            }
        }

        return DEFAULT;
    }
}
