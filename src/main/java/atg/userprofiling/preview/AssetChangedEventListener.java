package atg.userprofiling.preview;

/**
 * AssetChangedEventListeners are notified when the AssetChangedEvents are generated
 *
 */
public interface AssetChangedEventListener {
    /**
     * <p style="margin-top: 0">This is the Perforce Id string which uniquely identifies the version of this class</p>
     */
    public static final String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/AssetChangedEventListener.java#3 $$Change: 1174377 $";

    /**
     * Invoked when some properties were changed on the given previewable asset
     * @param pEvent
     */
    void propertiesChanged(PreviewSyncEvent pEvent);

    /**
     * Invoked when a given managed asset was versioned 
     * @param pEvent
     */
    void managedItemChanged(PreviewSyncEvent pEvent);

}
