/*
 * Keeps preview handlers in step with asset changes in workspaces being previewed, both for events
 * raised on this server and for sync events carried as JMS messages. Version-manager events and
 * repository property changes are checked against a map of monitored repository and item types
 * built from the handlers, applied to the matching handler through initialize, refresh or
 * shutdown, and then published on the AssetUpdateEvents port. Sync events that come back in
 * through the PreviewSyncEvent methods take the same local path but are not published again.
 * Starting a preview records the workspace's working-version URIs and announces the start on the
 * PreviewStartEvents port. doStartService must run before any events arrive, because it creates
 * the workspace map, builds the monitored map and registers with the version manager.
 */
package atg.userprofiling.preview;

import atg.adapter.version.VersionRepository;
import atg.core.util.StringUtils;
import atg.dms.patchbay.MessageSource;
import atg.dms.patchbay.MessageSourceContext;
import atg.nucleus.GenericService;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.RemovedItemException;
import atg.repository.Repository;
import atg.repository.RepositoryChangedItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentRepositoryItem;
import atg.repository.content.FolderItem;
import atg.service.ServerName;
import atg.versionmanager.Asset;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingVersion;
import atg.versionmanager.Workspace;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.event.VersionListener;
import atg.versionmanager.exceptions.VersionException;
import atg.versionmanager.exceptions.VersionRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Registered with the version manager as a VersionListener and with each handled item descriptor
 * as a PropertiesChangedListener. As a MessageSource it only keeps the context given to
 * setMessageSourceContext, because start and stop do nothing.
 */
public class PreviewableAssetManager
  extends GenericService
  implements VersionListener, PreviewEventListener, PropertiesChangedListener, AssetChangedEventListener, MessageSource
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewableAssetManager.java#3 $$Change: 1174377 $";
  
  /**
   * Maps a development line ID to the URI strings of the asset versions whose handlers were
   * initialized. A key with an empty list still marks the workspace as being previewed, and a
   * missing key makes every change event for that workspace a no-op.
   */
  private Map<String, List<String>> mWorkspacesBeingPreviewed;
  /**
   * Maps a (repository name, item type) pair to the properties watched for it, rebuilt from the
   * handlers whenever a handler is added or removed.
   */
  private Map<MonitoredItemType, MonitoredProperties> mMonitoredRepositories;
  /**
   * Set by the messaging framework and used directly by every send method, so sending fails until
   * it has been set.
   */
  private MessageSourceContext mMessageSourceContext;
  /**
   * The send methods spell these JMS types and port names out as literals rather than using the
   * constants, so a change here must also be made there.
   */
  public static final String VERSION_SYNC_EVENT = "atg.userprofiling.preview.VersionSyncEvent";
  public static final String PROPERTIES_CHANGED_SYNC_EVENT = "atg.userprofiling.preview.PropertiesChangedSyncEvent";
  public static final String PREVIEW_START_SYNC_EVENT = "atg.userprofiling.preview.PreviewStartSyncEvent";
  public static final String ASSET_UPDATE_PORT = "AssetUpdateEvents";
  public static final String PREVIEW_START_PORT = "PreviewStartEvents";
  /**
   * Extra listeners that get version events rebuilt from incoming sync messages. They are kept
   * apart from the version manager's own listeners.
   */
  private List<VersionListener> mListeners;
  /**
   * Handlers are matched by item type and repository name, and the first match in array order
   * wins.
   */
  private PreviewableAssetHandler[] mHandlers;
  private VersionManager mVersionManager;
  private ServerName mServerName;
  
  public PreviewableAssetManager()
  {
    // Created in the constructor rather than at start, so the post-startup action and other
    // callers can add listeners at any time.
    this.mListeners = new ArrayList();
  }
  
  /**
   * Only replaces the array and does not rebuild the monitored map, which is built at start or by
   * addHandler and removeHandler.
   */
  public void setHandlers(PreviewableAssetHandler[] pHandlers){
    this.mHandlers = pHandlers;
  }
  
  public PreviewableAssetHandler[] getHandlers()
  {
    return this.mHandlers;
  }
  
  public void setVersionManager(VersionManager pVersionManager)
  {
    this.mVersionManager = pVersionManager;
  }
  
  public VersionManager getVersionManager()
  {
    return this.mVersionManager;
  }
  
  public void setServerName(ServerName pServerName)
  {
    this.mServerName = pServerName;
  }
  
  public ServerName getServerName()
  {
    return this.mServerName;
  }
  
  /**
   * Returns the live map, not a copy.
   */
  public Map<String, List<String>> getWorkspacesBeingPreviewedMap()
  {
    return this.mWorkspacesBeingPreviewed;
  }
  
  public Map<MonitoredItemType, MonitoredProperties> getMonitoredRepositoriesMap()
  {
    return this.mMonitoredRepositories;
  }
  
  public void doStartService()
    throws ServiceException
  {
    // Resolves the checkin listener only after Nucleus startup finishes. When that path resolves
    // to nothing, no listener is added.
    getNucleus().addPostStartupAction(new PostStartupAction()
    {
      public void performAction()
      {
        VersionListener listener = (VersionListener)PreviewableAssetManager.this.resolveName("/atg/epub/file/RestartableComponentCheckinListener");
        if (listener != null)
        {
          if (PreviewableAssetManager.this.isLoggingDebug()) {
            PreviewableAssetManager.this.logDebug("Adding " + listener);
          }
          PreviewableAssetManager.this.addVersionListener(listener);
        }
      }
    });
    // The monitored map and the workspace map must both exist before this service joins the
    // version manager's listeners, because events read both maps with no null checks.
    initMonitoredRepositoriesMap();
    this.mWorkspacesBeingPreviewed = new HashMap(3);
    if (getVersionManager() != null) {
      getVersionManager().addVersionListener(this);
    }
  }
  
  /**
   * Copy-on-write: builds an array one longer with the new handler last. It then clears and
   * rebuilds the whole monitored map, so the new handler's descriptor gets this service as a
   * listener.
   */
  public void addHandler(PreviewableAssetHandler pHandler)
  {
    if (this.mHandlers == null) {
      this.mHandlers = new PreviewableAssetHandler[0];
    }
    PreviewableAssetHandler[] copy = new PreviewableAssetHandler[this.mHandlers.length + 1];
    for (int i = 0; i < this.mHandlers.length; i++) {
      copy[i] = this.mHandlers[i];
    }
    copy[(copy.length - 1)] = pHandler;
    this.mHandlers = copy;
    this.mMonitoredRepositories = null;
    initMonitoredRepositoriesMap();
  }
  
  public void removeHandler(PreviewableAssetHandler pHandler)
  {
    if (this.mHandlers == null) {
      return;
    }
    // The copy is sized one smaller than the array, so the call expects pHandler to appear exactly
    // once, compared by reference.
    PreviewableAssetHandler[] copy = new PreviewableAssetHandler[this.mHandlers.length - 1];
    int j = 0;
    for (int i = 0; i < this.mHandlers.length; i++) {
      if (this.mHandlers[i] != pHandler) {
        copy[(j++)] = this.mHandlers[i];
      }
    }
    this.mHandlers = copy;
    

    // Unregisters from the handler's item descriptor before the map is rebuilt from the remaining
    // handlers.
    Repository assetRepository = pHandler.getAssetRepository();
    String itemName = pHandler.getAssetItemType();
    if ((assetRepository != null) && (itemName != null)) {
      try
      {
        RepositoryItemDescriptor rid = assetRepository.getItemDescriptor(itemName);
        if ((rid != null) && ((rid instanceof ItemDescriptorImpl)))
        {
          ItemDescriptorImpl idi = (ItemDescriptorImpl)rid;
          idi.removePropertiesChangedListener(this);
        }
      }
      catch (RepositoryException e)
      {
        logError(e);
      }
    }
    this.mMonitoredRepositories = null;
    initMonitoredRepositoriesMap();
  }
  
  /**
   * With no handlers this still leaves an empty map, so later lookups return null instead of
   * failing. Existing entries are kept, and entries with the same key are replaced.
   */
  protected void initMonitoredRepositoriesMap()
  {
    if (this.mHandlers == null) {
      if (this.mMonitoredRepositories == null) {
        this.mMonitoredRepositories = new HashMap();
      }
      return;
    }
    if (this.mMonitoredRepositories == null) {
      this.mMonitoredRepositories = new HashMap(this.mHandlers.length);
    }
    for (int i = 0; i < this.mHandlers.length; i++) {
      initFromOneHandler(this.mHandlers[i]);
    }
  }
  
  /**
   * Adds one map entry keyed by repository name and item type and registers this service for
   * property changes on that descriptor. Registration happens only when the descriptor is an
   * ItemDescriptorImpl.
   */
  protected void initFromOneHandler(PreviewableAssetHandler pHandler)
  {
    if (this.mMonitoredRepositories == null) {
      this.mMonitoredRepositories = new HashMap(this.mHandlers.length);
    }
    String[] monitoredProps = pHandler.getMonitoredPropertyNames();
    Repository assetRepository = pHandler.getAssetRepository();
    String itemName = pHandler.getAssetItemType();
    // A handler whose repository or repository name is null is skipped entirely: it gets no map
    // entry and no listener.
    if ((assetRepository != null) && (assetRepository.getRepositoryName() != null))
    {
      List<String> monPropsList = null;
      int monPropsListSize = 0;
      if (monitoredProps != null) {
        monPropsListSize = monitoredProps.length;
      }
      // A null list of monitored names becomes an empty list, so only the monitor-all flag can
      // make such an entry match.
      monPropsList = new ArrayList(monPropsListSize);
      if (monitoredProps != null) {
        for (int j = 0; j < monitoredProps.length; j++) {
          monPropsList.add(monitoredProps[j]);
        }
      }
      // The item type may be null here. MonitoredItemType.equals rejects any null part, so such a
      // key is never found by a lookup.
      MonitoredItemType monItemType = new MonitoredItemType(assetRepository.getRepositoryName(), itemName);
      MonitoredProperties monProps = new MonitoredProperties(pHandler.isMonitorAllProperties(), monPropsList);
      this.mMonitoredRepositories.put(monItemType, monProps);
      if (itemName != null) {
        try
        {
          RepositoryItemDescriptor rid = assetRepository.getItemDescriptor(itemName);
          if ((rid != null) && ((rid instanceof ItemDescriptorImpl)))
          {
            ItemDescriptorImpl idi = (ItemDescriptorImpl)rid;
            idi.addPropertiesChangedListener(this);
          }
        }
        catch (RepositoryException e)
        {
          logError(e);
        }
      }
    }
  }
  
  public void setMessageSourceContext(MessageSourceContext pContext)
  {
    this.mMessageSourceContext = pContext;
  }
  
  /**
   * Empty start and stop hooks. Messages are sent through the stored context at any time.
   */
  public void startMessageSource() {}
  
  public void stopMessageSource() {}
  
  /**
   * Receiving side of a version sync message. It forwards a rebuilt VersionEvent to the extra
   * listeners, then applies the change locally. It calls the six-argument overload, so the change
   * is not published again.
   */
  public void managedItemChanged(PreviewSyncEvent pEvent)
  {
    if (pEvent == null) {
      return;
    }
    // The forwarding happens before any of the checks below, so listeners see the event even when
    // this service ignores it.
    if (hasVersionListeners()) {
      VersionEvent ve=pEvent.createVersionEvent(getVersionManager());
      if (ve!=null){
        this.fireVersionEvent(ve);
      }
    }
    
   try
    {
      PreviewSyncEvent.Type eventType = pEvent.getEventType();
      String itemType = pEvent.getItemType();
      String repositoryName = pEvent.getRepositoryName();
      VersionManagerURI workspaceURI = pEvent.getWorkspaceURI();
      VersionManagerURI assetURI = pEvent.getAssetURI();
      if ((getVersionManager() == null) | (workspaceURI == null) || (assetURI == null)) {
        return;
      }
      DevelopmentLine devLine = getVersionManager().getLine(workspaceURI);
      AssetVersion asset = getVersionManager().getAssetVersion(assetURI);
      if (devLine == null) {
        return;
      }
      if (isLoggingDebug()) {
        logDebug("received managedItemChanged sync event");
      }
      // translate the sync event type into the matching version event code
      int versionEventType = -1;
      if (eventType == PreviewSyncEvent.Type.VERSION_CHECKIN) {
        versionEventType = 1;
      } else if (eventType == PreviewSyncEvent.Type.VERSION_CHECKOUT) {
        versionEventType = 2;
      } else if (eventType == PreviewSyncEvent.Type.VERSION_NEW_ASSET) {
        versionEventType = 3;
      } else if (eventType == PreviewSyncEvent.Type.VERSION_REVERT) {
        versionEventType = 5;
      }
      managedItemChanged(itemType, repositoryName, devLine, asset, versionEventType, assetURI);
    }
    catch (VersionException e)
    {
      logError(e);
    }
  }
  
  /**
   * Version-manager callback for changes made on this server. It checks that the asset's type is
   * monitored, previews the workspace if needed, applies the change and then publishes it as a
   * sync message.
   */
  public void managedItemChanged(VersionEvent pEvent)
  {
    if (pEvent == null) {
      return;
    }
    try
    {
      AssetVersion asset = pEvent.getAsset();
      if (asset == null) {
        return;
      }
      VersionManagerURI assetVersionURI = asset.getURI();
      DevelopmentLine devLine = null;
      Object createdInWorkspace;
      // For a checkin (code 1) the workspace is the one the asset was created in. For every other
      // code it is the development line carried by the event.
      if (pEvent.getEventType() == 1) {
        createdInWorkspace = asset.getCreatedInWorkspace();
      } else {
        createdInWorkspace = pEvent.getDevelopmentLine();
      }
      String itemType = pEvent.getAssetType();
      String repoName = pEvent.getAssetRepository();
      if (createdInWorkspace == null) {
        return;
      }
      // Item type and repository name fall back to the asset's repository item when the event
      // leaves them empty.
      if (StringUtils.isEmpty(itemType)) {
        itemType = itemTypeForAsset(asset);
      }
      if (StringUtils.isEmpty(repoName)) {
        repoName = repositoryNameForAsset(asset);
      }
      // Changes to repository and item types that no handler covers stop here.
      if (this.mMonitoredRepositories.get(new MonitoredItemType(repoName, itemType)) == null) {
        return;
      }
      String repositoryId = null;
      AssetVersion realAsset = null;
      // realAsset is resolved only when the asset has a repository item with an ID. Otherwise it
      // stays null and the core method works from assetVersionURI alone.
      if ((getVersionManager() != null) && (asset.getRepositoryItem() != null) && (asset.getRepositoryItem().getRepositoryId() != null))
      {
        repositoryId = asset.getRepositoryItem().getRepositoryId();
        if ((repositoryId == null) && (asset != null) && (asset.getURI() != null)) {
          try
          {
            repositoryId = asset.getURI().getRepositoryID();
          }
          catch (VersionRuntimeException e)
          {
            if (isLoggingDebug()) {
              logDebug("Failed to get repository ID from asset URI of " + asset, e);
            }
          }
        }
        if (repositoryId == null)
        {
          if (isLoggingWarning()) {
            logWarning("Unable to get valid vm URI for " + asset + "(repositoryItem = " + asset.getRepositoryItem() + ")");
          }
          return;
        }
        // The RVFS URI is built from the version manager's name, the repository name, the item
        // type and the repository ID. It is used to look up the current asset version for that
        // item.
        VersionManagerURI uri = VersionManagerURI.getRVFSURI(getVersionManager().getName(), repoName, itemType, repositoryId, null);
        Asset lAsset = getVersionManager().getAsset(uri);
        if (lAsset == null) {
          return;
        }
        realAsset = getVersionManager().getAssetVersion(lAsset);
      }
      // Only checkin (1), checkout (2), new asset (3) and revert (5) are handled. Other event
      // codes are neither applied nor published.
      if ((pEvent.getEventType() == 1) || (pEvent.getEventType() == 2) || (pEvent.getEventType() == 3) || (pEvent.getEventType() == 5))
      {
        // The core method ignores workspaces not in the previewed map, so an untracked workspace
        // is previewed first and its working versions are recorded.
        if ((this.mWorkspacesBeingPreviewed.get(((DevelopmentLine)createdInWorkspace).getID()) == null) && ((createdInWorkspace instanceof Workspace))) {
          preview((Workspace)createdInWorkspace);
        }
        managedItemChanged(itemType, repoName, (DevelopmentLine)createdInWorkspace, realAsset, pEvent.getEventType(), assetVersionURI);
        // Publishes the event's own asset, not realAsset, so receivers look it up from that
        // asset's URI.
        sendVersionEvent(itemType, repoName, (DevelopmentLine)createdInWorkspace, asset, pEvent.getEventType());
      }
    }
    catch (VersionException e)
    {
      logError(e);
    }
    catch (RepositoryException e)
    {
      logError(e);
    }
  }
  
  /**
   * Applies a change to a previewed workspace. Checkin and revert shut the handler down for a
   * tracked URI and drop the URI. Checkout and new asset initialize the handler and record the
   * URI. Nothing is done unless the workspace already has an entry in the previewed map.
   */
  public void managedItemChanged(String pItemType, String pRepositoryName, DevelopmentLine pDevLine, AssetVersion pAssetVersion, int pVersionEventType, VersionManagerURI pAssetVersionURI)
  {
    // Needs a dev line, an item type, and either an asset version or its URI. The URI is taken
    // from the asset version when it is not given.
    if (((pAssetVersion == null) && (pAssetVersionURI == null)) || (pDevLine == null) || (pItemType == null)) {
      return;
    }
    VersionManagerURI assetVersionURI = pAssetVersionURI;
    if (assetVersionURI == null) {
      assetVersionURI = pAssetVersion.getURI();
    }
    try
    {
      // The returned list is changed in place below, so those changes show in the map without a
      // new put.
      List assetURIs = (List)this.mWorkspacesBeingPreviewed.get(pDevLine.getID());
      if (assetURIs == null) {
        return;
      }
      String repoName = pRepositoryName;
      // When no repository name was given, it is taken from the asset's repository item. A version
      // without an item makes the call return.
      if ((repoName == null) && (pAssetVersion != null))
      {
        RepositoryItem item = pAssetVersion.getRepositoryItem();
        if (item == null) {
          return;
        }
        repoName = item.getRepository().getRepositoryName();
      }
      if (repoName == null) {
        return;
      }
      VersionManagerURI assetUri = null;
      AssetVersion asset = null;
      try
      {
        // Re-resolves the asset through its RVFS URI to get the version manager's current
        // AssetVersion for the item.
        if ((pAssetVersion != null) && (pAssetVersion.getRepositoryItem() != null))
        {
          assetUri = VersionManagerURI.getRVFSURI(getVersionManager().getName(), repoName, pItemType, pAssetVersion.getRepositoryItem().getRepositoryId(), null);
          
          Asset lAsset = getVersionManager().getAsset(assetUri);
          if (lAsset == null) {
            return;
          }
          asset = getVersionManager().getAssetVersion(lAsset);
        }
      }
      catch (RemovedItemException e) {}
      PreviewableAssetHandler handler = handlerForItem(pItemType, repoName);
      if ((pVersionEventType == 1) || (pVersionEventType == 5))
      {
        // Only a URI recorded by preview or a checkout triggers shutdown. An untracked URI is
        // ignored.
        if (assetURIs.contains(assetVersionURI.getURIString()))
        {
          if (handler != null)
          {
            AssetVersion avForCheckinOrRevert = asset;
            if (avForCheckinOrRevert != null)
            {
              if (pVersionEventType == 1)
              {
                if (getVersionManager() == null) {
                  return;
                }
                // On checkin the version in pDevLine is fetched for the resolved asset. On revert
                // the resolved version is used as is.
                avForCheckinOrRevert = getVersionManager().getAssetVersion(asset.getAsset(), pDevLine);
              }
              if (isLoggingDebug()) {
                logDebug("handling shutdown for asset: " + avForCheckinOrRevert.getURI().getURIString() + " in devline: " + pDevLine.getURI().getURIString());
              }
              handler.shutdown(avForCheckinOrRevert);
            }
            else if ((assetVersionURI != null) && (pDevLine != null))
            {
              if (isLoggingDebug()) {
                logDebug("handling shutdown for asset: " + assetVersionURI.getURIString() + " in devline: " + pDevLine.getURI().getURIString());
              }
              handler.shutdown(assetVersionURI, pDevLine);
            }
          }
          // Example: with workspace ws1 mapped to [uriA, uriB], a checkin of uriA leaves [uriB],
          // and a checkin of uriB empties the list and removes ws1. Later events for ws1 then
          // return early until it is previewed again.
          assetURIs.remove(assetVersionURI.getURIString());
          if (assetURIs.isEmpty())
          {
            this.mWorkspacesBeingPreviewed.remove(pDevLine.getID());
            return;
          }
        }
      }
      else if (((pVersionEventType == 3) || (pVersionEventType == 2)) && 
        (this.mWorkspacesBeingPreviewed.get(pDevLine.getID()) != null) && (asset != null))
      {
        if (assetURIs == null)
        {
          assetURIs = new ArrayList();
          this.mWorkspacesBeingPreviewed.put(pDevLine.getID(), assetURIs);
        }
        if (handler != null)
        {
          if (isLoggingDebug()) {
            logDebug("handling initialize for asset: " + asset.getURI().getURIString() + " in devline: " + pDevLine.getURI().getURIString());
          }
          handler.initialize(asset);
        }
        // The contains check keeps each URI once when the same asset is checked out or created
        // more than once.
        if (!assetURIs.contains(asset.getURI().getURIString())) {
          assetURIs.add(asset.getURI().getURIString());
        }
        return;
      }
    }
    catch (VersionException e)
    {
      logError(e);
      return;
    }
    catch (RepositoryException e)
    {
      logError(e);
    }
  }
  
  /**
   * Receiving side of a properties-changed sync message. It refreshes the local handler only, so
   * the change is not published again.
   */
  public void propertiesChanged(PreviewSyncEvent pEvent)
  {
    if (pEvent == null) {
      return;
    }
    try
    {
      String itemType = pEvent.getItemType();
      VersionManagerURI assetURI = pEvent.getAssetURI();
      if ((itemType == null) || (assetURI == null) || (getVersionManager() == null)) {
        return;
      }
      AssetVersion asset = getVersionManager().getAssetVersion(assetURI);
      try
      {
        if (asset != null) {
          asset.getRepositoryItem();
        }
        // Returns early when getAssetVersion returns null. The call above is repeated so that a
        // removed item returns early.
        if ((asset == null) || (asset.getRepositoryItem() == null)) {
          return;
        }
      }
      catch (RemovedItemException e)
      {
        return;
      }
      if (isLoggingDebug()) {
        logDebug("received propertiesChanged sync event");
      }
      propertiesChanged(itemType, asset);
    }
    catch (VersionException e)
    {
      logError(e);
    }
    catch (RepositoryException e)
    {
      logError(e);
    }
  }
  
  /**
   * Repository callback for a property change on this server. It resolves the item to an asset
   * version, checks that the type and changed properties are monitored and that the workspace is
   * previewed, then refreshes locally and publishes the change.
   */
  public void propertiesChanged(PropertiesChangedEvent pEvent)
  {
    if ((pEvent == null) || (pEvent.getItem() == null)) {
      return;
    }
    RepositoryChangedItem item = pEvent.getItem();
    try
    {
      if ((item == null) || (item.getRepository() == null)) {
        return;
      }

      // Only changed items that are also RepositoryItems can be resolved to an asset version.
      if (!(item instanceof RepositoryItem)) {
        return;
      }
      if (getVersionManager() == null) {
        return;
      }
      RepositoryItem rItem = null;
      rItem = (RepositoryItem)item;
      
      String itemType = rItem.getItemDescriptor().getItemDescriptorName();
      String repositoryName = item.getRepository().getRepositoryName();
      
      AssetVersion av;
      // Ordinary items are mapped to an asset directly. Content and folder items are looked up
      // through an RVFS URI instead.
      if ((!(rItem instanceof ContentRepositoryItem)) && (!(rItem instanceof FolderItem)))
      {
        Asset lAsset = getVersionManager().getAsset(rItem);
        if (lAsset == null) {
          return;
        }
        av = getVersionManager().getAssetVersion(lAsset);
      }
      else
      {
        // A content or folder item from a repository that is not a VersionRepository cannot be
        // handled, so the event is dropped.
        if (!(rItem.getRepository() instanceof VersionRepository))
        {
          if (isLoggingDebug()) {
            logDebug("Item " + rItem + " is not from a version repository, " + "cannot process propertiesChanged event..");
          }
          return;
        }
        String strRepositoryNameFromVersionManager = repositoryName;
        // When the version manager does not know the repository by its own name, the repository
        // component's Nucleus path is translated to the name the version manager uses. A null
        // result drops the event.
        if (null == getVersionManager().getVersionedRepository(repositoryName))
        {
          strRepositoryNameFromVersionManager = getVersionManager().getRepositoryNameInVersionManager(unresolveName(rItem.getRepository()));
          if (strRepositoryNameFromVersionManager == null)
          {
            if (isLoggingDebug()) {
              logDebug("Could " + "get repository name " + repositoryName + " from VersionManager for propertiesChanged event.");
            }
            return;
          }
        }
        VersionManagerURI uri = VersionManagerURI.getRVFSURI(getVersionManager().getName(), strRepositoryNameFromVersionManager, itemType, rItem.getRepositoryId(), null);
        

        Asset lAsset = getVersionManager().getAsset(uri);
        if (lAsset == null) {
          return;
        }
        av = getVersionManager().getAssetVersion(lAsset);
      }
      if (av == null) {
        return;
      }
      // The monitored map is keyed by the item's own repository name, not by the name found in the
      // version manager.
      MonitoredItemType mit = new MonitoredItemType(repositoryName, itemType);
      
      MonitoredProperties monProps = this.mMonitoredRepositories.get(mit);
      if (monProps == null) {
        return;
      }
      // The change is dropped unless at least one changed property is watched, or the event lists
      // no properties at all.
      if (!monProps.isMonitored(pEvent)) {
        return;
      }
      if ((av.getDevelopmentLine() == null) || (av.getDevelopmentLine().getID() == null)) {
        return;
      }
      // Changes in workspaces not being previewed are dropped.
      List wsAssetURIs = (List)this.mWorkspacesBeingPreviewed.get(av.getDevelopmentLine().getID());
      if (wsAssetURIs == null) {
        return;
      }
      if (isLoggingDebug()) {
        logDebug("Sending internal properties changed based on " + pEvent);
      }
      // Refreshes locally first and then publishes, so both this server and the receivers refresh
      // the same asset version.
      propertiesChanged(itemType, av);
      sendPropertiesChangedEvent(itemType, av);
    }
    catch (VersionException e)
    {
      logError(e);
    }
    catch (RepositoryException e)
    {
      logError(e);
    }
  }
  
  /**
   * Refreshes the matching handler for an asset version. This only happens when its type is
   * monitored and its URI was recorded for its workspace.
   */
  public void propertiesChanged(String pItemType, AssetVersion pAssetVersion)
  {
    if ((pItemType == null) || (pAssetVersion == null)) {
      return;
    }
    try
    {
      RepositoryItem item = pAssetVersion.getRepositoryItem();
      if (item == null) {
        return;
      }
      String repositoryName = item.getRepository().getRepositoryName();
      
      MonitoredItemType monitoreditem = new MonitoredItemType(repositoryName, pItemType);
      
      Object monitored = this.mMonitoredRepositories.get(monitoreditem);
      if (monitored == null) {
        return;
      }
      // The asset version is expected to have a development line. Its ID selects the workspace's
      // recorded URIs.
      List wsAssetURIs = (List)this.mWorkspacesBeingPreviewed.get(pAssetVersion.getDevelopmentLine().getID());
      if (wsAssetURIs == null) {
        return;
      }
      // Only URIs recorded by preview or a checkout are refreshed. Other versions in a previewed
      // workspace are ignored.
      if (!wsAssetURIs.contains(pAssetVersion.getURI().getURIString())) {
        return;
      }
      PreviewableAssetHandler handler = handlerForItem(pItemType, repositoryName);
      if (handler != null)
      {
        if (isLoggingDebug()) {
          logDebug("handling refresh for asset: " + pAssetVersion.getURI().getURIString() + " in devline: " + pAssetVersion.getDevelopmentLine().getURI().getURIString());
        }
        handler.refresh(pAssetVersion);
      }
    }
    catch (VersionException e)
    {
      logError(e);
    }
    catch (RepositoryException e)
    {
      logError(e);
    }
  }
  
  /**
   * Receiving side of a preview-start sync message. It previews the workspace locally without
   * sending another start message.
   */
  public void preview(PreviewSyncEvent pEvent)
  {
    if ((pEvent == null) || (pEvent.getWorkspaceURI() == null)) {
      return;
    }
    VersionManagerURI wsURI = pEvent.getWorkspaceURI();
    try
    {
      DevelopmentLine devLine = getVersionManager().getLine(wsURI);
      if ((devLine == null) || (!(devLine instanceof Workspace))) {
        return;
      }
      if (isLoggingDebug()) {
        logDebug("received preview sync event");
      }
      Workspace ws = (Workspace)devLine;
      preview(ws);
    }
    catch (VersionException e)
    {
      logError(e);
    }
  }
  
  /**
   * Handles a local preview start. A workspace that is already tracked returns before the start
   * message is sent, so each start is announced only once while the workspace stays tracked.
   */
  public void preview(PreviewEvent pEvent)
  {
    // Only START events are handled. Every other preview event type is ignored.
    if (pEvent.getType().equals(PreviewEvent.Type.START))
    {
      if (getVersionManager() == null) {
        return;
      }
      DevelopmentLine devLine = null;
      try
      {
        PreviewContext context = pEvent.getPreviewContext();
        if ((context == null) || (context.getWorkspaceId() == null)) {
          return;
        }
        // The context's workspace ID is used as the line name for the lookup. A VersionException
        // leaves devLine null, so nothing is previewed.
        devLine = getVersionManager().getLineByName(context.getWorkspaceId());
      }
      catch (VersionException e)
      {
        logError(e);
      }
      if ((devLine != null) && ((devLine instanceof Workspace)))
      {
        Workspace ws = (Workspace)devLine;
        List assetURIs = (List)this.mWorkspacesBeingPreviewed.get(ws.getID());
        if (assetURIs != null) {
          return;
        }
        preview(ws);
        sendPreviewStartEvent(ws);
      }
    }
  }
  
  /**
   * Initializes a handler for each working version in the workspace and records its URI. Repeated
   * calls add to the existing list and skip URIs already there.
   */
  public void preview(Workspace pWorkspace)
  {
    if (pWorkspace == null) {
      return;
    }
    String key = pWorkspace.getID();
    // Working versions are collected across all of the version manager's VVFS versioned
    // repositories.
    Set workingVersions = pWorkspace.getWorkingVersions(null, pWorkspace.getVersionManager().getVVFSVersionedRepositories());
    
    Iterator iterWorkingVersions = null;
    if (workingVersions != null) {
      iterWorkingVersions = workingVersions.iterator();
    }
    List assetURIs = (List)this.mWorkspacesBeingPreviewed.get(key);
    WorkingVersion wv;
    if (assetURIs == null) {
      assetURIs = new ArrayList();
    }
    while ((iterWorkingVersions != null) && (iterWorkingVersions.hasNext())) {
      try
      {
        wv = (WorkingVersion)iterWorkingVersions.next();
        VersionManagerURI uri = wv.getURI();
        RepositoryItemDescriptor itemDescriptor = null;
        try
        {
          itemDescriptor = uri.getRepositoryItemDescriptor(getVersionManager());
        }
        catch (VersionRuntimeException e) {}
        // A working version whose item descriptor cannot be resolved, or that has no matching
        // handler, is skipped and not recorded.
        if (itemDescriptor != null)
        {
          String itemType = itemDescriptor.getItemDescriptorName();
          PreviewableAssetHandler handler = handlerForItem(itemType, itemDescriptor.getRepository().getRepositoryName());
          if (handler != null)
          {
            if (isLoggingDebug()) {
              logDebug("handling initialize for asset: " + wv.getURI().getURIString() + " in devline: " + pWorkspace.getURI().getURIString());
            }
            handler.initialize(wv);
            if (!assetURIs.contains(wv.getURI().getURIString())) {
              assetURIs.add(wv.getURI().getURIString());
            }
          }
        }
      }
      catch (RepositoryException e)
      {
        logError(e);
      }
    }
    // Stored even when the list is empty, which marks the workspace as previewed for the change
    // methods.
    this.mWorkspacesBeingPreviewed.put(key, assetURIs);
  }
  
  /**
   * Returns the first handler whose item type and repository name both equal the arguments, or
   * null when either argument is null or nothing matches.
   */
  protected PreviewableAssetHandler handlerForItem(String pAssetType, String pRepository)
    throws RepositoryException
  {
    String itemType = pAssetType;
    String repository = pRepository;
    if ((itemType == null) || (repository == null)) {
      return null;
    }
    PreviewableAssetHandler handler = null;
    boolean foundIt = false;
    // The loop stops at the first match, so when two handlers share a type and repository, the one
    // earlier in the array wins.
    for (int i = 0; (i < getHandlers().length) && (!foundIt); i++)
    {
      PreviewableAssetHandler currentHandler = getHandlers()[i];
      if ((currentHandler.getAssetItemType() != null) && (currentHandler.getAssetRepository() != null) && (currentHandler.getAssetRepository().getRepositoryName() != null) && (currentHandler.getAssetItemType().equals(itemType)) && (currentHandler.getAssetRepository().getRepositoryName().equals(repository)))
      {
        foundIt = true;
        handler = currentHandler;
      }
    }
    return handler;
  }
  
  /**
   * Fallback used when a version event has no item type. Returns null when the asset has no
   * repository item or descriptor.
   */
  protected String itemTypeForAsset(AssetVersion pAsset)
    throws RepositoryException, VersionException
  {
    if (pAsset == null) {
      return null;
    }
    RepositoryItem item = pAsset.getRepositoryItem();
    if ((item == null) || (item.getItemDescriptor() == null)) {
      return null;
    }
    String itemType = item.getItemDescriptor().getItemDescriptorName();
    return itemType;
  }
  
  /**
   * Fallback used when a version event has no repository name. Returns null when the asset has no
   * repository item or repository.
   */
  protected String repositoryNameForAsset(AssetVersion pAsset)
    throws RepositoryException, VersionException
  {
    if (pAsset == null) {
      return null;
    }
    RepositoryItem item = pAsset.getRepositoryItem();
    if ((item == null) || (item.getRepository() == null)) {
      return null;
    }
    String repoName = item.getRepository().getRepositoryName();
    return repoName;
  }
  
  /**
   * Publishes a version change as a sync message on the AssetUpdateEvents port. The message
   * carries the item type, repository name, and the asset and workspace URIs.
   */
  protected void sendVersionEvent(String pItemType, String pRepositoryName, DevelopmentLine pDevLine, AssetVersion pAssetVersion, int pVersionEventType)
  {
    if ((pItemType == null) || (pDevLine == null) || (pAssetVersion == null)) {
      return;
    }
    try
    {
      // Maps the version codes back to sync types, the reverse of the mapping in the
      // PreviewSyncEvent overload. Any other code leaves the type null.
      PreviewSyncEvent.Type eventType = null;
      if (pVersionEventType == 1) {
        eventType = PreviewSyncEvent.Type.VERSION_CHECKIN;
      } else if (pVersionEventType == 2) {
        eventType = PreviewSyncEvent.Type.VERSION_CHECKOUT;
      } else if (pVersionEventType == 5) {
        eventType = PreviewSyncEvent.Type.VERSION_REVERT;
      } else if (pVersionEventType == 3) {
        eventType = PreviewSyncEvent.Type.VERSION_NEW_ASSET;
      }
      // Each event is stamped with this server's name, so mServerName must be set before anything
      // is sent.
      PreviewSyncEvent event = new PreviewSyncEvent(this, eventType, this.mServerName.getServerName());
      event.setItemType(pItemType);
      event.setAssetURI(pAssetVersion.getURI());
      event.setWorkspaceURI(pDevLine.getURI());
      event.setRepositoryName(pRepositoryName);
      
      ObjectMessage message = this.mMessageSourceContext.createObjectMessage("AssetUpdateEvents");
      message.setObject(event);
      message.setJMSType("atg.userprofiling.preview.VersionSyncEvent");
      this.mMessageSourceContext.sendMessage("AssetUpdateEvents", message);
      if (isLoggingDebug()) {
        logDebug("sent managedItemChanged sync event");
      }
    }
    catch (JMSException e)
    {
      logError(e);
    }
  }
  
  /**
   * Publishes a property change on the same port as version changes, with a different JMS type. No
   * repository name is set, and the workspace comes from the asset version's development line.
   */
  protected void sendPropertiesChangedEvent(String pItemType, AssetVersion pAssetVersion)
  {
    if ((pItemType == null) || (pAssetVersion == null)) {
      return;
    }
    try
    {
      PreviewSyncEvent event = new PreviewSyncEvent(this, PreviewSyncEvent.Type.PROPERTIES_CHANGED, this.mServerName.getServerName());
      

      event.setItemType(pItemType);
      event.setAssetURI(pAssetVersion.getURI());
      event.setWorkspaceURI(pAssetVersion.getDevelopmentLine().getURI());
      ObjectMessage message = this.mMessageSourceContext.createObjectMessage("AssetUpdateEvents");
      message.setObject(event);
      message.setJMSType("atg.userprofiling.preview.PropertiesChangedSyncEvent");
      this.mMessageSourceContext.sendMessage("AssetUpdateEvents", message);
      if (isLoggingDebug()) {
        logDebug("sent propertiesChanged sync event");
      }
    }
    catch (JMSException e)
    {
      logError(e);
    }
    catch (VersionException e)
    {
      logError(e);
    }
  }
  
  /**
   * Publishes the workspace URI on its own port so that receivers can preview the same workspace.
   */
  protected void sendPreviewStartEvent(Workspace pWorkspace)
  {
    if (pWorkspace == null) {
      return;
    }
    try
    {
      PreviewSyncEvent event = new PreviewSyncEvent(this, PreviewSyncEvent.Type.PREVIEW_START, this.mServerName.getServerName());
      
      event.setWorkspaceURI(pWorkspace.getURI());
      
      ObjectMessage message = this.mMessageSourceContext.createObjectMessage("PreviewStartEvents");
      message.setObject(event);
      message.setJMSType("atg.userprofiling.preview.PreviewStartSyncEvent");
      this.mMessageSourceContext.sendMessage("PreviewStartEvents", message);
      if (isLoggingDebug()) {
        logDebug("sent preview start sync event");
      }
    }
    catch (JMSException e)
    {
      logError(e);
    }
  }
  
  /**
   * Key for the monitored map: a repository name paired with an item type.
   */
  public static class MonitoredItemType
  {
    private String mRepository;
    private String mItemType;
    
    public void setRepository(String pRepository)
    {
      this.mRepository = pRepository;
    }
    
    public String getRepository()
    {
      return this.mRepository;
    }
    
    public void setItemType(String pItemType)
    {
      this.mItemType = pItemType;
    }
    
    public String getItemType()
    {
      return this.mItemType;
    }
    
    public MonitoredItemType(String pRepository, String pItemType)
    {
      this.mRepository = pRepository;
      this.mItemType = pItemType;
    }
    
    /**
     * Two keys are equal only when all four parts are non-null and both pairs match. Any null part
     * makes equals false, even against an identical key.
     */
    public boolean equals(Object pObject)
    {
      if (!(pObject instanceof MonitoredItemType)) {
        return false;
      }
      MonitoredItemType mit = (MonitoredItemType)pObject;
      if ((getRepository() == null) || (getItemType() == null) || (mit.getRepository() == null) || (mit.getItemType() == null)) {
        return false;
      }
      if ((!getRepository().equals(mit.getRepository())) || (!getItemType().equals(mit.getItemType()))) {
        return false;
      }
      return true;
    }
    
    /**
     * Hashes the concatenation of repository name and item type. For example, ("repoA", "item")
     * and ("repo", "Aitem") both hash "repoAitem", and equals then tells them apart.
     */
    public int hashCode()
    {
      String temp = new String("");
      if (getRepository() != null)
      {
        String repository = getRepository().toString();
        temp = temp + repository;
      }
      if (getItemType() != null)
      {
        String itemType = getItemType().toString();
        temp = temp + itemType;
      }
      return temp.hashCode();
    }
  }
  
  /**
   * The watch rule for one monitored type: either every property, or only the listed names.
   */
  public static class MonitoredProperties
  {
    private boolean mMonitorAllProperties;
    private List<String> mMonitoredProperties;
    
    public void setMonitorAllProperties(boolean pMonitorAllProperties)
    {
      this.mMonitorAllProperties = pMonitorAllProperties;
    }
    
    public boolean isMonitorAllProperties()
    {
      return this.mMonitorAllProperties;
    }
    
    public void setMonitoredProperties(List<String> pMonitoredProperties)
    {
      this.mMonitoredProperties = pMonitoredProperties;
    }
    
    public List<String> getMonitoredProperties()
    {
      return this.mMonitoredProperties;
    }
    
    public MonitoredProperties(boolean pMonitorAll, List<String> pProperties)
    {
      this.mMonitorAllProperties = pMonitorAll;
      this.mMonitoredProperties = pProperties;
    }
    
    /**
     * The monitor-all flag is checked before anything else, so even a null descriptor counts as
     * monitored when all properties are watched.
     */
    public boolean isMonitored(RepositoryPropertyDescriptor pProperty)
    {
      if (isMonitorAllProperties()) {
        return true;
      }
      if (pProperty == null) {
        return false;
      }
      String propertyName = pProperty.getName();
      if ((propertyName == null) || (this.mMonitoredProperties == null)) {
        return false;
      }
      if (this.mMonitoredProperties.contains(propertyName)) {
        return true;
      }
      return false;
    }
    
    /**
     * A null properties map counts as monitored, and an empty map does not. Otherwise the result
     * is true as soon as one changed property's descriptor passes the name check.
     */
    public boolean isMonitored(PropertiesChangedEvent pEvent)
    {
      if (pEvent == null) {
        return false;
      }
      Map propsMap = pEvent.getProperties();
      if (propsMap == null) {
        return true;
      }
      Set propsSet = propsMap.keySet();
      if (propsSet == null) {
        return false;
      }
      Iterator props = propsSet.iterator();
      boolean foundOne = false;
      while ((props.hasNext()) && (!foundOne))
      {
        // Keys of the event's properties map are cast to property descriptors, so each key must be
        // one.
        RepositoryPropertyDescriptor propDesc = (RepositoryPropertyDescriptor)props.next();
        if (isMonitored(propDesc)) {
          foundOne = true;
        }
      }
      return foundOne;
    }
  }
  
  /**
   * Uses the absolute name of a GenericService directly and asks Nucleus to unresolve any other
   * component. This is used to find a repository's name in the version manager.
   */
  protected String unresolveName(Object pComponent)
  {
    if (pComponent == null) {
      return null;
    }
    if (pComponent instanceof GenericService) {
      return ((GenericService)pComponent).getAbsoluteName();
    }
    return getNucleus().getNameUnresolver().unresolveName(pComponent);
  }
  
  public VersionListener[] getVersionListeners()
  {
    // Returns a new array, so callers can hold it while listeners are added or removed.
    return this.mListeners.toArray(new VersionListener[0]);
  }
  
  /**
   * Duplicates are not checked, so a listener added twice is called twice per event.
   */
  public void addVersionListener(VersionListener listener)
  {
    this.mListeners.add(listener);
  }
  
  public boolean hasVersionListeners()
  {
    return !this.mListeners.isEmpty();
  }
  
  public void removeVersionListener(VersionListener listener)
  {
    this.mListeners.remove(listener);
  }
  
  /**
   * Calls the listeners one after another in the order they were added, on the caller's thread. An
   * exception from one listener stops the rest.
   */
  public void fireVersionEvent(VersionEvent event)
  {
    for (VersionListener listener : this.mListeners) {
      listener.managedItemChanged(event);
    }
  }
}
