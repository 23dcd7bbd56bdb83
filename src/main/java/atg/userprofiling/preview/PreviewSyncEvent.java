package atg.userprofiling.preview;

import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.event.VersionEvent;

import java.util.EventObject;

/**
 * 
 * This class defines preview sync events.  These events may be
 * from a user who is editing things in a preview workspace or
 * from the live instance to notify preview VMs about live
 * changes to the versioned data.
 *
 */
public class PreviewSyncEvent extends EventObject {
  /**
   * Identifies the source revision of this class; nothing in this class reads it.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewSyncEvent.java#3 $$Change: 1174377 $";	
  /**
   * The name of the server that generated the event.
   */
  private String mServerName; 
  
  /**
   * The asset item type - null if not an asset.
   */
  private String mItemType;
  
  /**
   * The repository name for the item type.  This will either be mainline preview or a workspace.
   */
  private String mRepositoryName;
  
  /**
   * Subtype representing events of interest.
   */
  public enum Type {
    /**
     * Only VERSION_CHECKIN, VERSION_CHECKOUT, VERSION_REVERT and VERSION_NEW_ASSET translate to a
     * version event. PREVIEW_START and PROPERTIES_CHANGED make createVersionEvent return null.
     */
    PREVIEW_START, PROPERTIES_CHANGED, VERSION_CHECKIN, VERSION_REVERT, VERSION_NEW_ASSET, VERSION_CHECKOUT
  }
  
  /**
   * Type of event
   */
  private Type mEventType;
  
  /**
   * Unique asset identifier prior to the event - may be null.
   */
  private VersionManagerURI mAssetURI;
  
  /**
   * Unique workspace id (dev line id).
   */
  private VersionManagerURI mWorkspaceURI;

  /**
   * Set the name of the server that generated the event.
   */
  public void setServerName(String pServerName) {
    mServerName = pServerName;
  }

  /**
   * Get the name of the server that generated the event.
   */
  public String getServerName() {
    return mServerName;
  }

  /**
   * Set the asset item type - null if not an asset.
   */
  public void setItemType(String pItemType) {
    mItemType = pItemType;
  }

  /**
   * Get the asset item type - null if not an asset.
   */
  public String getItemType() {
    return mItemType;
  }

  /**
   * Set the repository name for the item type.  This will either be mainline preview or a workspace.
   */
  public void setRepositoryName(String pRepositoryName) {
    mRepositoryName = pRepositoryName;
  }

  /**
   * Get the repository name for the item type.  This will either be mainline preview or a workspace.
   */
  public String getRepositoryName() {
    return mRepositoryName;
  }

  /**
   * Set type of event.
   */
  public void setEventType(Type pEventType) {
    mEventType = pEventType;
  }

  /**
   * Get type of event.
   */
  public Type getEventType() {
    return mEventType;
  }

  /**
   * Set unique asset identifier prior to the event - may be null.
   */
  public void setAssetURI(VersionManagerURI pAssetURI) {
    mAssetURI = pAssetURI;
  }

  /**
   * Get set unique asset identifier prior to the event - may be null.
   */
  public VersionManagerURI getAssetURI() {
    return mAssetURI;
  }

  /**
   * Set unique workspace id (dev line id).
   */
  public void setWorkspaceURI(VersionManagerURI pWorkspaceURI) {
    mWorkspaceURI = pWorkspaceURI;
  }

  /**
   * Get unique workspace id (dev line id).
   */
  public VersionManagerURI getWorkspaceURI() {
    return mWorkspaceURI;
  }

  /**
   * 
   * Constructor
   * 
   * @param pSource source of the event - typically the system.
   * @param pEventType the event type.
   * @param pServerName the server name that generated it.
   */
  public PreviewSyncEvent(Object pSource, Type pEventType, String pServerName) {
    // EventObject requires a source; the event type and server name are set through the setters so
    // a subclass override of them still runs.
    super(pSource);
    this.setEventType(pEventType);
    this.setServerName(pServerName);
  }
  
  /**
   * 
   * Create a version event matching this synchronization event.  This is typically used to get
   * receive such an event and pass it so a VersionListener.
   * 
   * @param pVersionManager the version manager to be used by the event to help fetch asset objects.
   * @return the created version event or null of this event does not support conversion to a version event.
   */
  public VersionEvent createVersionEvent(VersionManager pVersionManager) {
    // getVersionEventType switches on the event type, so the type must be non-null before this
    // call or the switch throws a NullPointerException.
    int type = this.getVersionEventType();
    
    // -1 marks types with no version event counterpart; callers must handle the null return.
    if (type == -1) {
      // not translatable to a version event.
      return null;
    }
    
    // The workspace and asset URIs go through unchanged and may be null; the asset URI is
    // documented as possibly null.
    VersionEvent ve = new VersionEvent(type, pVersionManager, mWorkspaceURI, mAssetURI);
    // Repository name and item type are copied after construction, so a null here leaves them null
    // on the version event too.
    ve.setAssetRepository(this.getRepositoryName());
    ve.setAssetType(this.getItemType());
    
    return ve;
  }

  /**
   * Translate between synchronization types types and version event types.
   * Returns -1 for types which have no matching version event type.
   */
  protected int getVersionEventType() {
    // A null event type throws a NullPointerException here, because switching on an enum
    // dereferences it.
    switch(mEventType) {
    // Property changes are listed explicitly even though the default would give the same -1.
    case PROPERTIES_CHANGED:
      return -1;
    case VERSION_CHECKIN:
      // These integers are passed straight to the VersionEvent constructor as its type. Keep them
      // in step with the type codes VersionEvent uses.
      return 1;
    case VERSION_CHECKOUT:
      return 2;
    case VERSION_REVERT:
      return 5;
    case VERSION_NEW_ASSET:
      return 3;
    default:
      // Covers PREVIEW_START and any constant added to Type later, so a new type is not translated
      // until it is added here.
      return -1;
    }
  }

}
