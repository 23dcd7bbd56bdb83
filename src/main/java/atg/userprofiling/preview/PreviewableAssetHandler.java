package atg.userprofiling.preview;

import atg.repository.Repository;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManagerURI;

/**
 * An interface for objects capable of supporting Preview mode for
 * AssetVersions, defining how specific assets are to be handled.
 * 
 * This interface provides some basic terminology:
 * <UL>
 * <LI>The <i>asset item type</i> is a repository item type to manage
 * previewable assets of the type managed by this object.
 * <LI>The <i>asset repository</i> is a repository where the asset
 * items will be managed.
 * <LI>The <i>monitored property names</i> define a set of properties
 * which, when different between live and preview object changes should
 * be copied from the mainline preview object to the workspace
 * object.
 * <LI>The <i>monitor all properties</i> property is a flag indicating 
 * that all properties in the asset item should be monitored for
 * replication of changes to the workspace.
 * </UL>
 *
 * The base implementation of this class unwraps asset repositories
 * which are wrapped by access control.
 *
 * @see PreviewLifecycleService
 * @see AssetVersion
 * @see AssetType
 */

public interface PreviewableAssetHandler {
  /**
   * Identifies the source revision of this interface; nothing here reads it.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewableAssetHandler.java#3 $$Change: 1174377 $";
  /**
   * Set a list of a property names for which changes to the asset
   * versions managed by this object should be replicated to any
   * newly created workspaces or the mainline workspace.
   *
   * @param pPropertyNames set of monitored repository property names 
   */
  public void setMonitoredPropertyNames(String pPropertyNames []);
  
  /**
   * Get a list of a property names for which changes to the asset
   * versions managed by this object should be replicated to any
   * newly created workspaces or the mainline workspace.
   *
   * @return set of monitored repository property names 
   */
  public String [] getMonitoredPropertyNames();

  /**
   * Set the repository item type for which this instance is
   * responsible.
   * 
   * @param pAssetItemType the item type managed by this instance.
   */
  public void setAssetItemType(String pAssetItemType);
  
  /**
   * Get the repository item type for which this instance is
   * responsible.
   * 
   * @return the item type managed by this instance.
   */
  public String getAssetItemType();
  
  /**
   * Set the repository for asset items managed by this
   * object.
   * 
   * @param pAssetRepository the asset repository
   */
  public void setAssetRepository(Repository pAssetRepository);
  
  /**
   * Get the repository for asset items managed by this
   * object.
   * 
   * @return the asset repository
   */
  public Repository getAssetRepository();

  /**
   * Set indicating that changes anywhere in the asset version
   * item should be monitored for replication to workspaces.
   * 
   * @param pMonitorAllProperties flag indicating if all properties
   *  should be monitored for changes from mainline.
   */
  public void setMonitorAllProperties(boolean pMonitorAllProperties);
  
  /**
   * Get a flag indicating that changes anywhere in the asset version
   * item should be monitored for replication to workspaces.
   * 
   * @return flag indicating if all properties
   *  should be monitored for changes from mainline.
   */
  public boolean isMonitorAllProperties();
  
  /**
   * Notification of a refresh of the asset version by an
   * edit in a workspace.
   * 
   * @param pAssetVersion the refreshed asset version
   */
  public void refresh(AssetVersion pAssetVersion);

  /**
   * Notification of initialization of either the mainline asset version
   * or its workspace.
   * 
   * @param pAssetVersion the initialized asset version.
   */
  public void initialize(AssetVersion pAssetVersion);
  
  /**
   * Notification that a workspace containing this asset version
   * has been shutdown.
   * 
   * @param pAssetVersion the shut down workspace version
   */
  public void shutdown(AssetVersion pAssetVersion);

  /**
   * Notification of the shutdown of a workspace but without an object
   * reference to the asset version (of the workspace).  This method
   * is called when context overrides should be removed.
   * 
   * @param pURI the URI of the shutdown asset version.
   * @param pDevLine the development line (workspace) of the asset version.
   */
  public void shutdown(VersionManagerURI pURI, DevelopmentLine pDevLine);

}
