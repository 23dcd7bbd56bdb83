package atg.reporting.summary.presets;

import atg.nucleus.ServiceMap;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preset handler that maps each filter value to a {@link PresetValues}
 * object through a service map. The mapped preset values are set on the
 * summary item and turned into comparison queries for that filter.
 */
public final class CompositePresetHandler extends AbstractPresetHandler {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/presets/CompositePresetHandler.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    private ServiceMap mPresetValues;

    /**
     * @return the map of filter values to preset values
     */
    public ServiceMap getPresetValues() {
        return this.mPresetValues;
    }

    /**
     * Sets the map of filter values to preset values.
     *
     * @param pPresetValues
     *            preset values
     */
    public void setPresetValues(ServiceMap pPresetValues) {
        this.mPresetValues = pPresetValues;
    }

    /**
     * Looks up the preset values mapped to the filter value and sets each of
     * them on the summary item. If no preset values can be found a log
     * message is output.
     *
     * @param summaryItem
     *            current summary item
     * @param filterValue
     *            filter item value
     */
    public void fillPresetValues(MutableRepositoryItem summaryItem,
            Object filterValue) {

        // With no service map configured the summary item is left unchanged and nothing is logged.
        if (mPresetValues != null) {
            Object preset = mPresetValues.get(filterValue);

            // The null test is redundant with instanceof but harmless; any mapped object that is
            // not PresetValues is treated the same as a missing entry.
            if ((preset == null) || !(preset instanceof PresetValues)) {
                if (isLoggingInfo()) {
                    logInfo("Could not find preset values for " + filterValue //$NON-NLS-1$
                            + " filter value."); //$NON-NLS-1$
                }
            } else {
                // A PresetValues whose map was never set returns null here, so the keySet call
                // would throw a NullPointerException.
                Map valueMap = ((PresetValues) preset).getPresetValues();
                Set keys = valueMap.keySet();

                for (Iterator iter = keys.iterator(); iter.hasNext();) {
                    Object key = iter.next();
                    Object value = valueMap.get(key);

                    // Each map key is converted with toString to a property name, so keys must
                    // match summary item property names exactly.
                    summaryItem.setPropertyValue(key.toString(), value);
                }
            }
        }
    }

    /**
     * Creates and returns "and" query objects which will be used to augment a
     * runnable query. If no mapped preset values can be found for the filter
     * value, then no query expressions will be created and a logging message
     * will be made if necessary.
     *
     * @param queryBuilder
     *            the current query builder
     * @param filterValue
     *            filter item value
     * @return a list of query objects - this is never null
     * @throws RepositoryException
     *             if a query cannot be created
     */
    @SuppressWarnings("unchecked")
    public List createAndQueries(QueryBuilder queryBuilder, Object filterValue)
            throws RepositoryException {

        // The list is created up front so every path, including a missing map or entry, returns an
        // empty list rather than null.
        ArrayList result = new ArrayList();

        if (mPresetValues != null) {
            Object preset = mPresetValues.get(filterValue);

            // Unmatched filter values add no constraints, so the caller's query is not narrowed
            // for that filter.
            if ((preset == null) || !(preset instanceof PresetValues)) {
                if (isLoggingInfo()) {
                    logInfo("Could not find preset values for " + filterValue //$NON-NLS-1$
                            + " filter value."); //$NON-NLS-1$
                }
            } else {
                Query query;
                Map valueMap = ((PresetValues) preset).getPresetValues();
                Set keys = valueMap.keySet();

                for (Iterator iter = keys.iterator(); iter.hasNext();) {
                    Object key = iter.next();
                    Object value = valueMap.get(key);

                    // comparison operator code 4
                    query = queryBuilder.createComparisonQuery(queryBuilder.createPropertyQueryExpression(key
                            .toString()), queryBuilder.createConstantQueryExpression(value),
                            4);

                    result.add(query);
                }
            }
        }

        // Holds one query per preset entry, in the map's iteration order; an empty preset map
        // yields an empty list.
        return result;
    }
}
