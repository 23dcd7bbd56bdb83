package atg.userprofiling.preview;

import atg.adapter.secure.GenericSecuredRepository;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.exceptions.VersionException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Base class for previewable asset handler implementations.  Features
 * supported by the base class include:
 * 
 * <UL>
 * <LI>Monitored Properties - a set of property names for which edits should be
 *   monitored and where edits to these fields in any mainline assets should
 *   be replicated to workspace assets.
 * <LI>Monitor ALL Properties - a flag indicating that edits to ALL properties
 *   managed in the asset item should be monitored and replicated to workspace
 *   assets (which do not have edits to those properties.) 
 * <LI>Asset item type - the name of the managed asset item type.
 * <LI>Asset repository - a reference to the repository in which the asset
 *   items are managed.
 * </UL>
 * 
 * Terminology:
 * <UL>
 * <LI>Mainline paths are the paths at which the main version of an asset
 * appears, as opposed to the path of its version in a workspace.
 * <LI>Monitored items are those which are sybchronized from mainline to workspaces
 * for those properties optionally flagged in the propertyNames property.
 * </UL>
 */
public class PreviewableAssetHandlerImpl
  extends GenericService
  implements PreviewableAssetHandler {
/**
 * Identifies the source revision of this class; nothing here reads it.
 */
public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewableAssetHandlerImpl.java#3 $$Change: 1174377 $";
  static final String DOT_PROPERTIES = ".properties";
  /**
   * The suffix length is computed once; ".properties" gives 11.
   */
  static final int LEN_DOT_PROPERTIES = DOT_PROPERTIES.length();
  
  /*
   * The properties for which changes should be monitored and replicated
   * to preview workspaces.
   */
  String [] mMonitoredPropertyNames;
  
  /*
   * The repository where the asset items are to be managed.
   */
  Repository mAssetRepository;
  
  /*
   * The object for managing creation of PreviewComponentProxy
   * objects.
   */
  PreviewComponentProxyFactory mProxyFactory;
  
  /*
   * Flag indicating that all properties should be monitored.
   */
  private boolean mMonitorAllProperties;
    /*
     * The repository item type managed by this instance.
     */
  private String mAssetItemType;
  
  /**
   * Set a list of a property names for which changes to the asset
   * versions managed by this object should be replicated to any
   * newly created workspaces or the mainline workspace.
   *
   * @param pPropertyNames the set of monitored repository property names 
   */
  public void setMonitoredPropertyNames(String pPropertyNames []) {
    // The array is stored as given, so changes the caller makes to it later show through here.
    mMonitoredPropertyNames = pPropertyNames;
  }
  
  /**
   * Get a list of a property names for which changes to the asset
   * versions managed by this object should be replicated to any
   * newly created workspaces or the mainline workspace.
   *
   * @return set of monitored repository property names 
   */
  public String [] getMonitoredPropertyNames() {
    return mMonitoredPropertyNames;
  }
  
  /**
   * Set the repository item type for which this instance is
   * responsible.
   * 
   * @param pAssetItemType the item type managed by this instance.
   */
  public void setAssetItemType(String pAssetItemType) {
    mAssetItemType = pAssetItemType;
  }
  
  /**
   * Get the repository item type for which this instance is
   * responsible.
   * 
   * @return the item type managed by this instance.
   */
  public String getAssetItemType() {
    return mAssetItemType;
  }
  
  /**
   * Set the repository for asset items managed by this
   * object.
   * 
   * If the repository is a secured repository automatically unwrap
   * the repository implementation that we access directly rather
   * than a security layer.
   * 
   * @param pAssetRepository the asset repository
   */
  public void setAssetRepository(Repository pAssetRepository) {
    // The security wrapper is removed so that repository access here goes to the wrapped
    // repository directly. Any other repository is stored as it is.
    if (pAssetRepository instanceof GenericSecuredRepository) {
      mAssetRepository = ((GenericSecuredRepository) pAssetRepository).getRepository();
    } else {
      mAssetRepository = pAssetRepository;
    }
  }
  
  /**
   * Get the repository for asset items managed by this
   * object.
   * 
   * @return the asset repository
   */
  public Repository getAssetRepository() {
    return mAssetRepository;
  }

  /**
   * Set the proxy factory used to create PreviewComponentProxy objects.
   * 
   * @param pProxyFactory the factory 
   */
  public void setProxyFactory(PreviewComponentProxyFactory pProxyFactory) {
    mProxyFactory = pProxyFactory;
  }
  
  /**
   * Get the proxy factory used to create PreviewComponentProxy objects.
   * 
   * @return the factory 
   */
  public PreviewComponentProxyFactory getProxyFactory() {
    return mProxyFactory;
  }
  
  /**
   * Set indicating that changes anywhere in the asset version
   * item should be monitored for replication to workspaces.
   * 
   * @param pMonitorAllProperties flag indicating if all properties
   *  should be monitored for changes from mainline.
   */
  public void setMonitorAllProperties(boolean pMonitorAllProperties) {
    mMonitorAllProperties = pMonitorAllProperties;
  }
  
  /**
   * Get a flag indicating that changes anywhere in the asset version
   * item should be monitored for replication to workspaces.
   * 
   * @return flag indicating if all properties
   *  should be monitored for changes from mainline.
   */
  public boolean isMonitorAllProperties() {
    return mMonitorAllProperties;
  }
  
  /**
   * Notification of a refresh of the asset version by an
   * edit in a workspace.
   * 
   * @param pAssetVersion the refreshed asset version
   */
  public void refresh(AssetVersion pAssetVersion) {
    // Both refresh and initialize go through registerAsset, so a refresh recomputes paths exactly
    // like a first registration.
    if (isLoggingDebug()) {
      logDebug("refresh(" + pAssetVersion + ")");
    }
    this.registerAsset(pAssetVersion);
  }

  /**
   * Notification of initialization of either the mainline asset version
   * or its workspace.
   * 
   * @param pAssetVersion the initialized asset version.
   */
  public void initialize(AssetVersion pAssetVersion) {
    if (isLoggingDebug()) {
      logDebug("initialize(" + pAssetVersion +")");
    }
    this.registerAsset(pAssetVersion);
  }
  
  /**
   * Notification that a workspace containing this asset version
   * has been shutdown.
   * 
   * @param pAssetVersion the shut down workspace version
   */
  public void shutdown(AssetVersion pAssetVersion) {
    if (isLoggingDebug()) {
      logDebug("shutdown(" + pAssetVersion + ")");
    }
    try {
      // getURI and getDevelopmentLine may throw VersionException; it is logged and the cache entry
      // stays.
      this.deregisterAsset(pAssetVersion.getURI(), pAssetVersion.getDevelopmentLine());
    } catch(VersionException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  /**
   * Notification of the shutdown of a workspace but without an object
   * reference to the asset version (of the workspace).  This method
   * is called when context overrides should be removed.
   * 
   * @param pURI the URI of the shutdown asset version.
   * @param pDevLine the development line (workspace) of the asset version.
   */
  public void shutdown(VersionManagerURI pURI, DevelopmentLine pDevLine) {
    if (isLoggingDebug()) {
      // pURI and pDevLine must be non-null; both are dereferenced here and again in
      // deregisterAsset.
      logDebug("shutdown(" + pURI.getURIString() + " : " + pDevLine.getID() + ")");
    }
    deregisterAsset(pURI, pDevLine);
  }

  /**
   * Remove the registration of the asset with the given URI
   * for the given development line.
   * 
   * The context override for the cached path is removed, as is the
   * cached asset information.  If the asset had a mainline path, the
   * override for that path is removed, or updated if another cached
   * asset in the same development line still uses that path.
   */
  public synchronized void deregisterAsset(VersionManagerURI pURI, DevelopmentLine pDevLine) {
    String strUri = pURI.getURIString();
    String strDevLineId = pDevLine.getID();
    
    // cleanup a previous path.
    String strPreviousPath = this.getCachedNucleusPath(strUri);
    if (strPreviousPath != null) {    
      // Removes this development line's override for the asset's own path.
      getProxyFactory().deregisterProxyContextOverride(strPreviousPath, strDevLineId);
    } else {
      // couldn't find a cached path.
      if (isLoggingWarning()) {
        // A missing path means the asset was never registered or was already removed; the cleanup
        // still goes on.
        logWarning("strPreviousPath is null for " + strUri + " for a remove.");
      }
    }
    
    // fetch and cleanup a previous mainline path if this object has been deleted in the workspace.
    CachedAssetInfo cachedInfo = mAssetUriToCachedAssetInfo.get(strUri);
    
    // remove any previous cached info
    this.removeCachedAssetInfo(strUri);
    
    if (cachedInfo != null && cachedInfo.getMainlinePath() != null) {
      String strMainlinePath = cachedInfo.getMainlinePath();

      // Looked up only after this asset's own entry is gone, so a hit means a different asset in
      // the same development line still uses the mainline path, as its own path or as its mainline
      // path.
      CachedAssetInfo cachedInfoRemaining = getCachedAssetInfoForPath(strDevLineId, strMainlinePath);
      if (cachedInfoRemaining == null) {
        cachedInfoRemaining = getCachedAssetInfoForMainlinePath(strDevLineId, strMainlinePath);
      }
      
      // if this path is in use by another workspace entry, does NOT remove the override, update it instead.
      if (cachedInfoRemaining == null) { 
        // No other asset in this development line uses the mainline path, so its override can go.
        getProxyFactory().deregisterProxyContextOverride(strMainlinePath, strDevLineId);
      } else {
        // here we do NOT do a cache.refresh because the mainline object may be deleted if the
        // asset was not found in the workspace.  In this case do NOT force a look-up
        // of the mainline path because then the development user will be looking at the mainline
        // path and not the preview path for this asset because the flag deleted=true!
        getProxyFactory().registerProxyContextOverride(strMainlinePath, strDevLineId, cachedInfoRemaining.isDeleted());
      }
    }
  }
  
  /**
   * Initialize the projected virtual path of the provided AssetVersion
   * for the given Preview Context.
   * 
   */
  protected synchronized void registerAsset(AssetVersion pAssetVersion) {
    try {
      String strPath = null;
      boolean bDeleted = false;

      // A failure to read the deleted flag is logged and the asset is treated as not deleted.
      try {
        bDeleted = pAssetVersion.isDeleted();
      } catch (VersionException e) {
        if (isLoggingError())
          logError(e);
      }
      
      // An asset with no virtual file has no path, so nothing is registered and the cache is left
      // as it was.
      if (pAssetVersion.getVirtualFile() == null) {
        if (isLoggingWarning()) {
          this.logWarning("Could not get virtual file for " + pAssetVersion + ", ignoring.");
        }
        return;
      }
      
      strPath = pAssetVersion.getVirtualFile().getVirtualPath().getPath("/");
      
      // Paths are kept absolute, so "atg/Foo.properties" becomes "/atg/Foo.properties".
      if (strPath != null && !strPath.startsWith("/")) {
        strPath = "/" + strPath;
      }
      
      // The suffix is dropped to give the Nucleus component path, so "/atg/Foo.properties" becomes
      // "/atg/Foo".
      strPath = removeDotPropertiesIfNeeded(strPath);

      String strUri = pAssetVersion.getURI().getURIString();
      String strDevLineId = pAssetVersion.getDevelopmentLine().getID();
      
      String strMainlinePath = getMainlineNucleusPath(pAssetVersion);
      
      String strPreviousPath = this.getCachedNucleusPath(strUri);
      String strPreviousMainelinePath = this.getCachedMainlinePath(strUri);
      // An uncached asset reads as deleted, but that case is already handled by the null previous
      // path check below.
      boolean bPreviousDeleted = this.getCachedDeleted(strUri);
      
      // With no cached mainline path, the previous workspace path stands in for it. A current
      // mainline path equal to the workspace path then compares as unchanged.
      if (strPreviousMainelinePath == null) {
        // no previous mainline, use the current path.
        strPreviousMainelinePath = strPreviousPath;
      }
      
      boolean bRegister = false;
      
      // Registration is redone only when something cached differs: first sight, a new path, a new
      // mainline path, or a change in the deleted flag.
      if (strPreviousPath == null) {
        // if there was no previous asset then we definitely need to re-register.
        bRegister = true;
      } else if (!nullSafeEquals(strPreviousPath, strPath)) {
        bRegister = true;
      } else if (!nullSafeEquals(strPreviousMainelinePath, strMainlinePath)) {
        bRegister = true;
      } else if (bDeleted != bPreviousDeleted) {
        bRegister = true;
      }
        
      // The old registration must be removed before the new override is registered, or the stale
      // path override and cache entry would remain.
      if (strPreviousPath != null && bRegister) {
        // ACCESS CONTROL
        // cleanup when:
        // 1) we have a previous registration
        // 2) we have changed properties that matter.
        //
        // If you're not changing properties there's no need to do any
        // clean up because the caches are still all consistent.
        this.deregisterAsset(pAssetVersion.getURI(), pAssetVersion.getDevelopmentLine());
      }


      // Registers the workspace path override with the current deleted flag.
      if (bRegister) {
        // ACCESS CONTROL
        getProxyFactory().registerProxyContextOverride(strPath, strDevLineId, bDeleted);
      }
      
      // remove any existing object for this path or mainline path.
      getProxyFactory().removeProxyTargetByPathAndContext(strPath, strDevLineId);
      if (strMainlinePath != null && !strMainlinePath.equals(strPath)) {
        getProxyFactory().removeProxyTargetByPathAndContext(strMainlinePath, strDevLineId);
      }
      
      if (bRegister) {
        // setup and remove mainline path for deleted objects.       
        // ACCESS CONTROL
        handleMainlineAssetVersionPath(pAssetVersion, strPath);

        // remove any context override for the mainline path...we don't want
        // anyone getting it to get preview content BY ACCIDENT.  
        // The mainline is something which
        // never should exist in a preview, except to support the notion of 
        // discarded objects.
        if (strMainlinePath != null) {
          // When the workspace and mainline paths are the same, the override just registered must
          // not be turned into a deleted one.
          if (!nullSafeEquals(strPath, strMainlinePath)) {
            getProxyFactory().registerProxyContextOverride(strMainlinePath, strDevLineId, true);
          }
          getProxyFactory().removeProxyTargetByPathAndContext(strMainlinePath, strDevLineId);
        }
        
        // save the last path so we can get cleanup if it changes.
        this.saveCachedAssetInfo(strUri, strPath, strMainlinePath, bDeleted, strDevLineId);
      }
      
    } catch(VersionException e) {
      if (isLoggingError()) {
        logError(e);
      }
      // On a version error the registration stops partway, with no cache update.
      return;
    }
  }

  /** 
   * Do a null-safe equality of two objects.  Use the equals()
   * method to compare non-null objects.  If both objects
   * are null then return true.  If one object is null but
   * the other is not, return false, any other condition
   * return true.
   */
  protected boolean nullSafeEquals(Object pObj1, Object pObj2) {
    // Two nulls, or the same reference, are equal. A null against a non-null is not.
    if (pObj1 == pObj2) {
      return true;
    } else if (pObj1 == null) {
      return false;
    } else {
      return pObj1.equals(pObj2);
    }
  }
  /**
   * Get the projected nucleus path of the provided AssetVersion
   * as it should appear in the mainline preview virtual file system.
   * 
   * @return the AssetVersion's projected nucleus path
   */
  protected String getMainlineNucleusPath(AssetVersion pAssetVersion) throws VersionException {
    // Uses the asset's main version; with no main version or no virtual file the result is null.
    AssetVersion avParent = pAssetVersion.getAsset().getMainVersion();

    String strPath = null;
    
    if (avParent != null && avParent.getVirtualFile() != null) {
      strPath = avParent.getVirtualFile().getVirtualPath().getPath("/");
      // Normalized the same way as the workspace path in registerAsset, so the two paths can be
      // compared with equals.
      if (strPath != null && !strPath.startsWith("/")) { 
        strPath = "/" + strPath; 
      }
      strPath = removeDotPropertiesIfNeeded(strPath);
    }
    
    return strPath;
  }
  
  /**
   * Initialize the mainline node path for AssetVersions whose mainline
   * path differs from the workspace path.  A context override marked as
   * deleted is registered for the mainline path if none exists yet.
   * 
   * @param pAssetVersion the workspace asset version for which the mainline
   *   version must be handled.
   * @param pProjectPath the primary path for the object, before projection, the
   *   path for which it is first registered in the path map.
   * @return the mainline path if it differs from the project path, otherwise null.
   */
  protected String handleMainlineAssetVersionPath(AssetVersion pAssetVersion,
      String pProjectPath) throws VersionException { 
    String strPath = getMainlineNucleusPath(pAssetVersion);
    
    // pProjectPath must be non-null. A null or identical mainline path needs no separate handling.
    if (strPath != null && !pProjectPath.equals(strPath)) {   
      pAssetVersion.getURI().getURIString();
      String strDevLineId = pAssetVersion.getDevelopmentLine().getID();
      
      // An existing override on the mainline path is left alone, so another asset's registration
      // is not overwritten.
      if (null == getProxyFactory().getProxyContextOverride(strPath, strDevLineId)) {
        getProxyFactory().registerProxyContextOverride(strPath, strDevLineId, true);
      }

      return strPath;
    } else {
      return null;
    }
  }
  
  /**
   * List all children of the provided path from our internal cache, clearing
   * them off using the provided context.
   * 
   * @param pAbsoluteFolderPath the absolute path of the folder
   * @param pContext the context on which to clear any children assets
   */
  public synchronized void removeChildrenProxyTargets(String pAbsoluteFolderPath, String pContext) {
    if (isLoggingDebug()) {
      logDebug("removeChildrenProxyTargets of " + pAbsoluteFolderPath + " for context " + pContext);
    }
    // A trailing slash is added so that "/a/b" matches "/a/b/c" but not "/a/bc".
    String strPrefix = pAbsoluteFolderPath;
    if (!strPrefix.endsWith("/")) {
      strPrefix += "/";
    }
    // Iterates while holding the handler lock, the same lock under which registerAsset and
    // deregisterAsset change this map.
    Iterator<CachedAssetInfo> iterAssetInfo = mAssetUriToCachedAssetInfo.values().iterator();
    while (iterAssetInfo.hasNext()) {
      CachedAssetInfo infoCur = iterAssetInfo.next();
      
      String strPath = infoCur.getPath();
      // A cached path must be non-null here; saveCachedAssetInfo accepts a null path.
      if (strPath.startsWith(strPrefix)) {
        getProxyFactory().removeProxyTargetByPathAndContext(strPath, pContext);
      }
      String strMainlinePath = infoCur.getMainlinePath();
      // Mainline paths are matched separately, since an asset may sit under the folder only at its
      // mainline location.
      if (strMainlinePath != null && strMainlinePath.startsWith(strPrefix)) {
        getProxyFactory().removeProxyTargetByPathAndContext(strMainlinePath, pContext);
      }
   }
  }
  
  /**
   * Remove the .properties extension from a path name if it has one.
   * If the path does not end with .properties, or is null, simply
   * return the input parameter unchanged.
   * 
   * Note that this method does not handle multiple suffixes
   * for locales or other inheritance patterns.
   * 
   * @param pPathName the absolute path, before
   *   projection to a preview path.
   * @return the path, after removing .properties
   */
  public String removeDotPropertiesIfNeeded(String pPathName) {
    // Only one trailing ".properties" is removed: "/a.properties.properties" becomes
    // "/a.properties".
    if (pPathName == null) {
      return pPathName;
    } else if (pPathName.endsWith(DOT_PROPERTIES)) {
      return pPathName.substring(0, pPathName.length() - LEN_DOT_PROPERTIES);
    } else {
      return pPathName;
    }
  }
  
  //------------------------------------------------------------------------------------	
  /*
   * Support classes and members which help maintain a cache of the path at which
   * an AssetVersion object exists and whether or not it is deleted.  This information
   * is updated whenever the AssetVersion callbacks are called for this object.
   */
  
  /**
   * Class for maintaining information about an asset.
   */
  static class CachedAssetInfo implements Comparable<CachedAssetInfo> {
    private boolean mDeleted;
    private String mPath;
    private String mMainlinePath;
    private String mDevLineId;
    private String mAssetURI;
    
    /**
     * The development line and mainline path are set afterwards through their setters.
     */
    public CachedAssetInfo(String pAssetURI, String pPath, boolean pDeleted) {
      mAssetURI = pAssetURI;
      mPath = pPath;
      mDeleted = pDeleted;
    }
    
    public String getPath() {
      return mPath;
    }
    public boolean isDeleted() {
      return mDeleted;
    }
    
    public void setMainlinePath(String pMainlinePath) {
      mMainlinePath = pMainlinePath;
    }
    public String getMainlinePath() {
      return mMainlinePath;
    }
    public void setDevLineId(String pDevLineId) {
      mDevLineId = pDevLineId;
    }
    public String getDevLineId() {
      return mDevLineId;
    }
    
    /*
     * Equality and ordering by path, then by the deleted flag.
     */
    public boolean equals(Object pOther) {
      // No matching hashCode is defined, so this equality is not used for hash-map keys. The maps
      // here key by String.
      if (pOther instanceof CachedAssetInfo) {
        return 0 == compareTo((CachedAssetInfo) pOther);
      }
      
      return false;
    }
    /**
     * Both paths must be non-null. Entries with equal paths sort not-deleted before deleted.
     */
    public int compareTo(CachedAssetInfo pOther) {
      int result = mPath.compareTo(pOther.mPath);
      if (result != 0) {
        return result;
      } else if (mDeleted != pOther.mDeleted) {
        if (mDeleted) {
          return 1;
        } else {
          return -1;
        }
      } else {
        return 0;
      }
    }
  }
  
  // map of asset URI to active path.
  protected Map<String, CachedAssetInfo> mAssetUriToCachedAssetInfo = new HashMap<String, CachedAssetInfo>();

  // map of devline -> path -> asset info
  protected Map<String, Map<String, CachedAssetInfo>> mDevLineToPathToCachedAssetInfo = new HashMap<String, Map<String, CachedAssetInfo>>();
  
  // map of devline -> mainline path -> asset info
  protected Map<String, Map<String, CachedAssetInfo>> mDevLineToMainlinePathToCachedAssetInfo = new HashMap<String, Map<String, CachedAssetInfo>>();  
  
  /**
   * Return a cached value for the Nucleus path at which a given asset
   * object can be found.
   * 
   * Guaranteed never to call a VFS method or make any edit from proprietary
   * code and be suitable as a <i>recursive assertion path projector</i>.
   * 
   * @param pAssetURI the asset to look up.
   * @return the Nucleus path at which the asset is registered.
   */
  public String getCachedNucleusPath(String pAssetURI) {
    CachedAssetInfo assetInfo = mAssetUriToCachedAssetInfo.get(pAssetURI);
    // A cache miss and a cached null path both return null.
    if (assetInfo == null) {
      return null;
    } else {
      return assetInfo.getPath();
    }
  }
  
  /**
   * Get method indicating true if the last indexed workspace version of
   * this method was deleted.
   * 
   * Guaranteed never to call a VFS method or make any edit from proprietary
   * code and be suitable as a <i>recursive assertion path projector</i>.
   * 
   * @param pAssetURI the asset to look up.
   * @return true if deleted, if not found in cache return true.
   */
  public boolean getCachedDeleted(String pAssetURI) {
    CachedAssetInfo assetInfo = mAssetUriToCachedAssetInfo.get(pAssetURI);
    if (assetInfo == null) {
      // An uncached asset reads as deleted.
      return true;
    } else {
      return assetInfo.isDeleted();
    }
  }

  /**
   * Return a cached value for the majline Nucleus path at which a given asset
   * object can be found.
   * 
   * Guaranteed never to call a VFS method or make any edit from proprietary
   * code and be suitable as a <i>recursive assertion path projector</i>.
   * 
   * @param pAssetURI the asset to look up.
   * @return the mainline Nucleus path at which the asset is registered.
   */
  public String getCachedMainlinePath(String pAssetURI) {
    CachedAssetInfo assetInfo = mAssetUriToCachedAssetInfo.get(pAssetURI);
    if (assetInfo == null) {
      return null;
    } else {
      return assetInfo.getMainlinePath();
    }
  }

  /**
   * Remove information for the specified asset URI from all the cached asset info.
   *  
   * @param pAssetURI the asset to remove.
   */
  protected void removeCachedAssetInfo(String pAssetURI) {
    // The URI entry is removed first; the returned info tells which index entries to remove.
    CachedAssetInfo assetInfo = mAssetUriToCachedAssetInfo.remove(pAssetURI);
    
    if (assetInfo != null) {
      // remove the asset info from the dev line path map.
      Map<String, CachedAssetInfo> pathToCachedAssetInfo = mDevLineToPathToCachedAssetInfo.get(assetInfo.getDevLineId());
      if (pathToCachedAssetInfo != null) {
        // Removes by path key alone, so if another asset now owns the same path in this
        // development line, that asset's entry is removed too.
        pathToCachedAssetInfo.remove(assetInfo.getPath());
  
        // Empty per-line maps are dropped so the outer maps do not keep lines that have no assets.
        if (pathToCachedAssetInfo.size() == 0) {
          mDevLineToPathToCachedAssetInfo.remove(assetInfo.getDevLineId());
        }
      }
    }
    
    if (assetInfo != null && assetInfo.getMainlinePath() != null) {
      // remove the asset info from the dev line mainline path map.
      Map<String, CachedAssetInfo> pathToCachedAssetInfo = mDevLineToMainlinePathToCachedAssetInfo.get(assetInfo.getDevLineId());
      if (pathToCachedAssetInfo != null) {
        pathToCachedAssetInfo.remove(assetInfo.getMainlinePath());

        if (pathToCachedAssetInfo.size() == 0) {
          mDevLineToMainlinePathToCachedAssetInfo.remove(assetInfo.getDevLineId());
        }
      }
    }
  }

  /**
   * Save current information for the specified asset into our shared data
   * structures.  Not thread safe.
   * 
   * @param pAssetUri
   * @param pNucleusPath
   * @param pMainlinePath
   * @param pDeleted
   * @param pDevLineId
   * @return the new or updated CachedAssetInfo object
   */
  protected CachedAssetInfo saveCachedAssetInfo(String pAssetUri, String pNucleusPath, String pMainlinePath, boolean pDeleted, String pDevLineId) {
    // A new instance replaces any earlier entry for the URI, but earlier path-index entries stay
    // unless removeCachedAssetInfo ran first.
    CachedAssetInfo cachedInfo = new CachedAssetInfo(pAssetUri, pNucleusPath, pDeleted);
    cachedInfo.setDevLineId(pDevLineId);
    cachedInfo.setMainlinePath(pMainlinePath);
    
    mAssetUriToCachedAssetInfo.put(pAssetUri, cachedInfo);
    
    if (pNucleusPath != null) {
      Map<String, CachedAssetInfo> pathToCachedAssetInfo = mDevLineToPathToCachedAssetInfo.get(pDevLineId);
      if (pathToCachedAssetInfo == null) {
        pathToCachedAssetInfo = new HashMap<String, CachedAssetInfo>();
        mDevLineToPathToCachedAssetInfo.put(pDevLineId, pathToCachedAssetInfo);
      }
      // The last asset saved at a path in a development line wins that path slot.
      pathToCachedAssetInfo.put(pNucleusPath, cachedInfo);
    }
    
    // A null mainline path is only kept on the info itself and is not indexed.
    if (pMainlinePath != null) {
      Map<String, CachedAssetInfo> mainlinePathToCachedAssetInfo = mDevLineToMainlinePathToCachedAssetInfo.get(pDevLineId);
      if (mainlinePathToCachedAssetInfo == null) {
        mainlinePathToCachedAssetInfo = new HashMap<String, CachedAssetInfo>();
        mDevLineToMainlinePathToCachedAssetInfo.put(pDevLineId, mainlinePathToCachedAssetInfo);
      }
      mainlinePathToCachedAssetInfo.put(pMainlinePath, cachedInfo);
    }
    
    return cachedInfo;
  }
  
  /**
   * Fetch the cached asset info for an asset with that workspace path.
   *
   * @param pDevLineId the development line of the asset
   * @param pPath the path of the asset
   * @return the cached asset info for this path, or null if not in the cache.
   */
  protected CachedAssetInfo getCachedAssetInfoForPath(String pDevLineId, String pPath) {
    CachedAssetInfo info = null;
    Map<String, CachedAssetInfo> pathToCachedAssetInfo = mDevLineToPathToCachedAssetInfo.get(pDevLineId);
    if (pathToCachedAssetInfo != null) {
      info = pathToCachedAssetInfo.get(pPath);
    }
    return info;
  }
  
  /**
   * Fetch the cached asset info for an asset with that mainline path.
   * 
   * @param pDevLineId the development line of the asset
   * @param pPath the mainline path of the asset
   * @return the cached asset info for this path, or null if not in the cache.
   */
  protected CachedAssetInfo getCachedAssetInfoForMainlinePath(String pDevLineId, String pPath) {
    CachedAssetInfo info = null;
    Map<String, CachedAssetInfo> pathToCachedAssetInfo = mDevLineToMainlinePathToCachedAssetInfo.get(pDevLineId);
    if (pathToCachedAssetInfo != null) {
      info = pathToCachedAssetInfo.get(pPath);
    }
    return info;
  }
}
