package atg.reporting.summary.presets;

import java.util.Map;

/**
 * Holds a map of preset field names and values that can be mapped to a
 * particular filter value.
 */
public final class PresetValues {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/presets/PresetValues.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    /**
     * Map of field names and associated field values.
     */
    private Map mPresetValues;


    /**
     * @return the preset field names and values
     */
    public Map getPresetValues() {
        // May be null if nothing was configured; CompositePresetHandler dereferences this map
        // without a null check.
        return mPresetValues;
    }


    /**
     * Sets the preset field names and values.
     *
     * @param pPresetValues
     *            the preset values
     */
    public void setPresetValues(Map pPresetValues) {
        // The map is stored by reference, so later changes by the caller are visible to handlers
        // that read it.
        mPresetValues = pPresetValues;
    }
}
