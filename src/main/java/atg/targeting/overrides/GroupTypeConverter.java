/*
 * Converts ruleset group type definitions to and from a compact string of the form
 * TYPE:ids[:priority], and passes expression work to one shared builder and parser.
 * stringToDefinition and definitionToString mirror each other: the type is the enum constant name,
 * the ids are joined with commas, and the priority appears only for a prioritized type. A DEFAULT
 * type has no string form and becomes the empty string, and an empty string becomes a fresh
 * DEFAULT definition. For example, "SITEGROUP:g1,g2:3" becomes a SITEGROUP definition with ids
 * [g1, g2] and priority 3, and converting that back gives the same string.
 */
package atg.targeting.overrides;

import atg.core.util.StringUtils;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.targeting.overrides.RulesetGroupTypeBuilder;
import atg.web.expreditor.targeting.overrides.RulesetGroupTypeParser;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeConverter {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/overrides/GroupTypeConverter.java#4 $$Change: 1179550 $";


    public static final String IDS_SEPARATOR = ",";

    public static final String ATTRIBUTES_SEPARATOR = ":";

    /**
     * Appears when there's no definition for ruleset group in expeditor
     */
    private static final String EMPTY_STRING = "";
    
    /**
     * Positions within the colon-split string: type first, then ids, then an optional priority.
     */
    private static final int GROUP_TYPE_INDEX = 0;

    private static final int IDS_INDEX = 1;
    
    private static final int PRIORITY_INDEX = 2;
    
    /**
     * One builder and one parser are held statically and shared by every call.
     */
    private static RulesetGroupTypeBuilder sBuilder = new RulesetGroupTypeBuilder();
    private static RulesetGroupTypeParser sParser = new RulesetGroupTypeParser();

    public static RulesetGroupTypeDefinition extractExpressionDataToDefinition(Expression pExpression,
            RulesetGroupTypeDefinition pDefinition) {
        return sBuilder.build(pExpression, pDefinition);
    }

    public static Expression setupExpressionWithDefinition(Expression pExpression,
            RulesetGroupTypeDefinition pDefinition) {
        return sParser.parse(pExpression, pDefinition);
    }

    /**
     * Never returns null; empty input gives a new definition that keeps its defaults (DEFAULT
     * type, no ids, priority -1).
     */
    public static RulesetGroupTypeDefinition stringToDefinition(String pGroupTypeString) {
        RulesetGroupTypeDefinition newDefinition = new RulesetGroupTypeDefinition();

        if (StringUtils.isEmpty(pGroupTypeString)) {
            return newDefinition;
        }

        String[] properties = pGroupTypeString.split(ATTRIBUTES_SEPARATOR);
        String ids = null;
        RulesetGroupType type = null;

        if (properties.length == 1) {
            // A string without a type prefix is taken as a list of site ids
            type = RulesetGroupType.SITE;
            ids = properties[0];
        } else {
            // valueOf matches the enum constant name, such as SITEGROUP, not the expression name;
            // an unknown name throws IllegalArgumentException.
            type = RulesetGroupType.valueOf(properties[GROUP_TYPE_INDEX]);
            ids = properties[IDS_INDEX];
        }

        // A DEFAULT type returns the fresh definition at once, so any ids after it are dropped.
        if (RulesetGroupType.isDefault(type)) {
            return newDefinition;
        } else {
            newDefinition.setGroupType(type);
        }


        List<String> listOfIds = new ArrayList<String>();

        // Blank entries are skipped, so "a,,b" gives [a, b]; the ids are not trimmed, so "a, b"
        // keeps " b".
        for (String id : ids.split(IDS_SEPARATOR)) {
            if (!StringUtils.isBlank(id) ) {
                listOfIds.add(id);
            }
        }

        newDefinition.setOverriddenIds(listOfIds);

        // The priority is read only for a prioritized type that has a third part; otherwise it
        // stays -1. A non-numeric value throws NumberFormatException.
        if (newDefinition.isPrioritized() && properties.length > 2 ) {
            newDefinition.setPriority(Integer.valueOf(properties[PRIORITY_INDEX]));
        }

        return newDefinition;
    }

    /**
     * DEFAULT gives ""; for example, SITE with [s1, s2] gives "SITE:s1,s2".
     */
    public static String definitionToString(RulesetGroupTypeDefinition pDefinition) {
        if (RulesetGroupType.isDefault(pDefinition.getGroupType())) {
            return EMPTY_STRING;
        }

        List<String> attributes = new ArrayList<String>();
        attributes.add(pDefinition.getGroupType().name());
        attributes.add(join(pDefinition.getOverriddenIds(), IDS_SEPARATOR));
        if (pDefinition.isPrioritized()) {
            attributes.add(pDefinition.getPriority().toString());
        }

        return join(attributes, ATTRIBUTES_SEPARATOR);
    }

    public static String join(List<String> pSrc, char pSepeparator) {
        return join(pSrc, Character.toString(pSepeparator));
    }

    /**
     * Adds the separator after every element and then removes the trailing one, so [a, b] with ","
     * becomes "a,b," and then "a,b". An empty list returns "".
     */
    public static String join(List<String> pSrc, String pSep) {
        if (pSrc.size() == 0) {
            return EMPTY_STRING;
        }
        StringBuilder result = new StringBuilder();

        for (String el : pSrc) {
            result.append(el).append(pSep);
        }

        result.delete(result.length() - pSep.length(), result.length());
        return result.toString();
    }
}
