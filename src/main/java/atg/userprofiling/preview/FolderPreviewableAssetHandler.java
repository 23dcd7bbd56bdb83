package atg.userprofiling.preview;

import atg.versionmanager.AssetVersion;
import atg.versionmanager.exceptions.VersionException;

/**
 * An implementation of PreviewableAssetHandler that can be used to clear the cached repository item information for any
 * items contained inside of a specified folder.<br/> NOTE: this impementation will not work if the nucleus folder contains sub-folders which
 * point to repositories located in other folders.  This class relies on the AssetVersionHandlers to remove cached-items; this class
 * makes no attempt to manage the caches for repositories that can reside anywhere in the nucleus.<br/>  This class takes advantage of 
 * the PreviewComponentProxyFactory for initiating the changes in the cached repository items.  
 *
 */
public class FolderPreviewableAssetHandler extends PreviewableAssetHandlerImpl {
    //-------------------------------------
    // CONSTANTS
    //-------------------------------------
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/FolderPreviewableAssetHandler.java#3 $$Change: 1174377 $";


    // PROPERTY: ProxyFactoryImplsToNotify
    private PreviewableAssetHandlerImpl[] mProxyFactoryImplsToNotify;

    /** 
     * Cannot set a Proxy Factory on a FolderPreviewableAssetHandler;
     * throws a Runtime Exception
     */
    @Override
    public void setProxyFactory(PreviewComponentProxyFactory pProxyFactory) {
        // Folder handlers notify other handler impls instead of holding a factory, so setting one
        // is rejected outright.
        throw new RuntimeException("Not supported");
    }

    /**
     * Set  Proxy Factory Impls To Notify
     * 
     * The PreviewableAssetHandlerImpl implementations which interact with the
     * PreviewComponentProxyFactory to cause the an Asset's cached data to be 
     * cleared.
     */
    public void setProxyFactoryImplsToNotify(PreviewableAssetHandlerImpl[] pProxyFactoryImplsToNotify) {
        mProxyFactoryImplsToNotify = pProxyFactoryImplsToNotify;
    } // end of setProxyFactoryImplsToNotify()

    /**
     * Returns the PreviewableAssetHandlerImpls to notify of a cache-flush operation
     */
    public PreviewableAssetHandlerImpl[] getProxyFactoryImplsToNotify() {
        return mProxyFactoryImplsToNotify;
    } // end of getProxyFactoryImplsToNotify()

    /**
     * Flushes cached data about all child items inside the folder.  It will
     * flush information about a folder in whether assets should be previewable.  
     * This is on a whole-folder basis.
     */
    @Override
    public void refresh(AssetVersion pAssetVersion) {
        try {
            // The path is normalized to begin with "/" below; e.g. "a/b" becomes "/a/b".
            String strPath = pAssetVersion.getVirtualFile().getVirtualPath().getPath("/");
            String strUri = pAssetVersion.getURI().getURIString();
            boolean bDeleted = pAssetVersion.isDeleted();

            // The previous path and deleted flag must be read before saveCachedAssetInfo
            // overwrites them for this URI.
            String strPreviousPath = getCachedNucleusPath(strUri);
            boolean bPreviousDeleted = getCachedDeleted(strUri);

            String strDevLineId = pAssetVersion.getDevelopmentLine().getID();

            if (strPath != null && !strPath.startsWith("/")) {
                strPath = "/" + strPath;
            }

            PreviewableAssetHandlerImpl[] proxyFactories = getProxyFactoryImplsToNotify();
            // The new location is recorded before notifying, so later refreshes compare against
            // this state.
            saveCachedAssetInfo(strUri, strPath, null, bDeleted, strDevLineId);

            // Make sure there are registered proxy factories to notify of this change on some asset existing
            // at some location; but only do so if something has actually changed.
            if (proxyFactories != null) {
                for (int i = 0; i < proxyFactories.length; i++) {
                    // We have to flush the old location of the asset
                    if (strPreviousPath != null) {
                        // The old location is always flushed, since the asset's previous children
                        // may still be cached there.
                        proxyFactories[i].removeChildrenProxyTargets(strPreviousPath, strDevLineId);
                    }
                    // The new path is flushed only when the path or the deleted state changed;
                    // when strPath is null this equals call throws NullPointerException.
                    if (!strPath.equals(strPreviousPath) || bDeleted != bPreviousDeleted) {
                        proxyFactories[i].removeChildrenProxyTargets(strPath, strDevLineId);
                    }
                }
            }
        } catch (VersionException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

    /**
     * Called when the system is initially started, so that cached data can
     * be set.<br/> 
     * <em>NOTE: data is not managed by the VersionAwareComponentProxyFactories 
     * during initialization of the system.</em>
     */
    @Override
    public void initialize(AssetVersion pAssetVersion) {
        try {
            String strPath = pAssetVersion.getVirtualFile().getVirtualPath().getPath("/");
            String strUri = pAssetVersion.getURI().getURIString();
            if (strPath != null && !strPath.startsWith("/")) {
                strPath = "/" + strPath;
            }

            // At startup only the cache is filled; no proxy targets are removed.
            saveCachedAssetInfo(strUri, strPath, null, pAssetVersion.isDeleted(), pAssetVersion.getDevelopmentLine().getID());
        } catch (VersionException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

    /**
     * Called just before the nucleus shuts down, presumably because the asset has
     * just been deleted.  Note: it is not called upon initial startup of the 
     * system, so that cached data can be loaded into place.
     */
    @Override
    public void shutdown(AssetVersion pAssetVersion) {
        try {
            String strPath = pAssetVersion.getVirtualFile().getVirtualPath().getPath("/");
            String strUri = pAssetVersion.getURI().getURIString();
            // The cached path is used, not the current one, because that is where proxy targets
            // were registered.
            String strPreviousPath = getCachedNucleusPath(strUri);
            String strDevLineId = pAssetVersion.getDevelopmentLine().getID();

            if (strPath != null && !strPath.startsWith("/")) {
                strPath = "/" + strPath;
            }

            PreviewableAssetHandlerImpl[] proxyFactories = getProxyFactoryImplsToNotify();
            if ((proxyFactories != null) && (strPreviousPath != null)) {
                for (int i = 0; i < proxyFactories.length; i++) {
                    proxyFactories[i].removeChildrenProxyTargets(strPreviousPath, strDevLineId);
                }
            }
            // Clear out any mappings we may have had from Uri->Path
            removeCachedAssetInfo(strUri);
        } catch (VersionException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

    /** 
     * Does not support removing proxy targets
     * @throws RuntimeException if called
     */
    @Override
    public void removeChildrenProxyTargets(String pAbsoluteFolderPath, String pContext) {
        // This handler only forwards removals to its configured impls; it cannot remove targets
        // itself.
        throw new RuntimeException("Not supported.");
    }
}
