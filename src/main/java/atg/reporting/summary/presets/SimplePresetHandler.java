package atg.reporting.summary.presets;

import atg.repository.MutableRepositoryItem;

import java.util.Map;

/**
 * Preset handler that looks up a single value for the filter value in a map
 * and sets it on one configured summary item field.
 */
public final class SimplePresetHandler extends AbstractPresetHandler {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/presets/SimplePresetHandler.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    private Map mPresetValues;

    private String mPresetField;

    /**
     * @return the map of filter values to preset values
     */
    public Map getPresetValues() {
        return mPresetValues;
    }

    /**
     * Sets the map of filter values to preset values.
     * 
     * @param pPresetValues
     *            preset values
     */
    public void setPresetValues(Map pPresetValues) {
        mPresetValues = pPresetValues;
    }

    /**
     * Returns the summary item field that will be updated with the preset
     * value.
     * 
     * @return field name
     */
    public String getPresetField() {
        return mPresetField;
    }

    /**
     * Sets the summary item field that will be updated with the preset
     * value.
     * 
     * @param pPresetField
     *            field name
     */
    public void setPresetField(String pPresetField) {
        mPresetField = pPresetField;
    }

    /**
     * {@inheritDoc}
     * <br/>
     * Fills a field from the preset values Map using the current filter value;
     * a missing value is replaced by an empty string.
     */
    public void fillPresetValues(MutableRepositoryItem summaryItem,
            Object filterValue) {
        // No field configured means the handler does nothing, but a configured field with no map
        // set throws a NullPointerException at the lookup.
        if (mPresetField != null) {
            // Lookup uses the filter value itself as the key, so keys must be equal by equals and
            // hashCode to the filter objects passed in.
            Object value = mPresetValues.get(filterValue);
            if (value == null) {
                if (isLoggingInfo()) {
                    logInfo("Could not find preset value for key \"" + filterValue + "\". Relaced by empty string.");
                }
                // A missing entry still overwrites the field, with an empty string, so any earlier
                // value on the item is replaced.
                value = "";
            }
            summaryItem.setPropertyValue(mPresetField, value);
        }
    }
}
