package atg.reporting.summary.presets;

import atg.repository.MutableRepositoryItem;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;

import java.util.List;

/**
 * Handler that fills preset values into summary items and builds the
 * matching query constraints for a filter value.
 */
public interface PresetHandler {
    /**
     * Source-control identifier string; implementations may declare their own field of the same
     * name.
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/presets/PresetHandler.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    /**
     * Sets the preset values associated with the filter value on the
     * summary item.
     *
     * @param summaryItem
     *            current summary item
     * @param filterValue
     *            filter item value
     */
    void fillPresetValues(MutableRepositoryItem summaryItem,
            Object filterValue);

    /**
     * Creates and returns "and" query objects which will be used to augment a
     * runnable query.
     *
     * @param queryBuilder
     *            the current query builder
     * @param filterValue
     *            filter item value
     * @return a list of query objects
     * @throws RepositoryException
     *             if a query cannot be created
     */
    @SuppressWarnings("unchecked")
    List createAndQueries(QueryBuilder queryBuilder, Object filterValue)
            throws RepositoryException;
}
