package atg.userprofiling.preview;

import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.exceptions.VersionException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** <p> An extension to PreviewableAssetHandlerImpl  that correctly handles
 * preview changes involving user profile repository item groups.
 *
 * <p>This class extends the default implementation allowing the ability
 * to set a proxy context override per intialized development line when the 
 * asset handling is intialized, it also removes the associated proxy context
 * override when the handling is shut down.
 *
 * @see PreviewableAssetHandlerImpl
 *
 */
public class PreviewableGroupHandler extends PreviewableAssetHandlerImpl {

  /** The CLASS VERSION. */
  public static String CLASS_VERSION = 
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewableGroupHandler.java#3 $$Change: 1174377 $";
  
  
  /**
   * Maps each development line id to the URIs of the assets initialized in it; an override stays
   * registered while its set is non-empty. Created lazily on first initialize, so it may be null.
   */
  protected  Map<String,Set<String>> mDevLinesToAssets    = null;
  
  /**
   * Set to the absolute path of the Profile Repository Groups repository.
   * This is the repository menaged by this asset handler.
   */
  private String mRepositoryGroupsPath;

  /**
   * Sets the Profile Repository repository path.
   * @param pRepositoryGroupsPath string representing the absolute path of 
   * the Profile Repository repository.
   */
  public void setRepositoryGroupsPath(String pRepositoryGroupsPath) {
    mRepositoryGroupsPath = pRepositoryGroupsPath;
  }
  
  /**
   * Returns the absolute Profile Repository path.
   * @return a string representing the absolute path of the Profile Repository.
   * This is the repository menaged by this asset handler.
   */
  public String getRepositoryGroupsPath() {
    return mRepositoryGroupsPath;
  }
  
  /**
   * This method is used for booting up a preview context in the case where
   * a particular version of the asset has already been resolved.  This is
   * typically the case when server restarts.  In cases where they are
   * preview resources with in a developlment being refreshed after the 
   * backing version has already been resolved, the refresh method is used.
   * @param pAssetVersion AssetVersion
   */
  @Override
  public void refresh(AssetVersion pAssetVersion) {
    try {
      super.refresh(pAssetVersion);
      // Runs only after the superclass refresh succeeds; a VersionException from either step skips
      // the proxy target removal.
      String devLine = pAssetVersion.getDevelopmentLine().getID();
      getProxyFactory().removeProxyTargetByPathAndContext(
                        getRepositoryGroupsPath(), devLine);
    } catch (VersionException ve) {
      logError(ve);
    }
  }
  
  /**
   * This method is meant to be invoked right after an AssetVersion has been
   * resolved as the PreviewController, a new PreviewContext is about to be 
   * created to handle the previewing of resources within that development
   * line.  Any preview intialization for this particular asset version should
   * happen within this method.
   * @param pAssetVersion AssetVersion
   */
  @Override
  public void initialize(AssetVersion pAssetVersion) {
    try {
      super.initialize(pAssetVersion);
      String uri =
        pAssetVersion.getURI().getURIString();
      String devLine = pAssetVersion.getDevelopmentLine().getID();
      // Defaults to true so that a failure reading the deleted flag registers the override as for
      // a deleted asset.
      boolean bDeleted = true;
      try {
        bDeleted = pAssetVersion.isDeleted();
      } catch (VersionException ve) {
        /* Keep treating the asset as deleted.*/
        if(isLoggingError()) {
          logError(ve);
        }
      }
      /* Register the proxy context override.*/
      getProxyFactory().registerProxyContextOverride( getRepositoryGroupsPath(), 
                                                      devLine, 
                                                      bDeleted);
      // Capacity 3 is only an initial size; the map and sets grow as needed.
      if (mDevLinesToAssets == null) {
        mDevLinesToAssets = new HashMap<String,Set<String>>(3);
      }
      Set<String> assets = mDevLinesToAssets.get(devLine);
      if (assets == null) {
        assets = new HashSet<String>(3);
        mDevLinesToAssets.put(devLine, assets);
      }
      // A set keeps each URI once, so initializing the same asset twice needs only one shutdown to
      // remove it.
      assets.add(uri);
    } catch (VersionException ve) {
      logError(ve);
    }
  }
  
  /**
   * This method is meant to be invoked right PreviewContext is about to be 
   * shutdown.  Any finalization actions taken during the intialization of 
   * the asset should be correctlly undone within this method.
   * @param pAssetVersion AssetVersion
   */
  @Override
  public void shutdown(AssetVersion pAssetVersion) {
    try {
      super.shutdown(pAssetVersion);
      String uri =
        pAssetVersion.getURI().getURIString();
      String devLine = pAssetVersion.getDevelopmentLine().getID();
      
      /** Compute whether we have to deregister the proxy context override.*/
      boolean deregister = false;
      // With no bookkeeping at all, the override is deregistered unconditionally rather than left
      // behind.
      if (mDevLinesToAssets == null) {
        deregister = true;
      }
      if (!deregister) {
        Set<String> assets = mDevLinesToAssets.get(devLine);
        if (assets == null) {
          deregister = true;
        } else {
          assets.remove(uri);
        }
        // Deregister only when this removal leaves the development line with no tracked assets;
        // e.g. two assets initialized, one shut down, the override stays.
        if (assets != null && assets.isEmpty()) {
          deregister = true;
        }
      }
      if (deregister) {
        getProxyFactory().deregisterProxyContextOverride(getRepositoryGroupsPath(), devLine);
      }
      // The proxy target is removed on every shutdown, whether or not the override was
      // deregistered.
      getProxyFactory().removeProxyTargetByPathAndContext(getRepositoryGroupsPath(), devLine);
    } catch (VersionException ve) {
      logError(ve);
    }
  }
  
  /**
   * This method is meant to be invoked right before shutting down potential
   * preview assets. Any resources that were constructed during  the refresh or
   * initialize method invocation should be cleaned up / finalized within this 
   * method.
   * @param pURI VersionManagerURI - This id for the asset that potentially has
   * been shutdown.
   * @param pDevLine Development Line
   */
  @Override
  public void shutdown(VersionManagerURI pURI, DevelopmentLine pDevLine) {
    super.shutdown(pURI, pDevLine);
    String uri =
      pURI.getURIString();
    String devLine = pDevLine.getID();
    
    /** Compute whether we have to deregister the proxy context override.*/
    boolean deregister = false;
    // Same bookkeeping as the AssetVersion shutdown, keyed by URI string and development line id,
    // so either overload releases an asset registered by initialize.
    if (mDevLinesToAssets == null) {
      deregister = true;
    }
    if (!deregister) {
      Set<String> assets = mDevLinesToAssets.get(devLine);
      if (assets == null) {
        deregister = true;
      } else {
        assets.remove(uri);
      }
      if (assets != null && assets.isEmpty()) {
        deregister = true;
      }
    }
    if (deregister) {
      getProxyFactory().deregisterProxyContextOverride(getRepositoryGroupsPath(), devLine);
    }
    getProxyFactory().removeProxyTargetByPathAndContext(getRepositoryGroupsPath(), devLine);
  }
}
