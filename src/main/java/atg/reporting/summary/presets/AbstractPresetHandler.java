package atg.reporting.summary.presets;

import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;

import java.util.List;

/**
 * Base preset handler with no-op implementations. Subclasses override the
 * methods they need.
 */
public abstract class AbstractPresetHandler extends GenericService implements
        PresetHandler {
    /**
     * Source-control identifier string; it is not read by any of the preset handling code.
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/presets/AbstractPresetHandler.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    /**
     * {@inheritDoc}
     */
    public void fillPresetValues(MutableRepositoryItem summaryItem,
            Object filterValue) {

    }

    /**
     * {@inheritDoc}
     * <p>
     * This default implementation returns null.
     */
    public List createAndQueries(QueryBuilder builder, Object filterValue)
            throws RepositoryException {
        // Returning null, not an empty list, means callers must null-check the result of any
        // handler that does not override this method.
        return null;
    }
}
