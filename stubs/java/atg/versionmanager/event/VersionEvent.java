// Stand-in for the platform's version manager: the event of an asset change.
package atg.versionmanager.event;

import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.exceptions.VersionException;

/** An asset changed (type codes as the caller uses them) on a line. */
public class VersionEvent extends java.util.EventObject {
  final int mEventType;
  final transient VersionManager mVersionManager;
  final VersionManagerURI mLineURI;
  final VersionManagerURI mAssetURI;
  String mAssetRepository;
  String mAssetType;

  /** Makes an event of a type about an asset (URI) on a line (URI); both URIs may be null. */
  public VersionEvent(int pEventType, VersionManager pVersionManager, VersionManagerURI pLineURI, VersionManagerURI pAssetURI) {
    super(pVersionManager == null ? (Object) "versionManager" : pVersionManager);
    mEventType = pEventType;
    mVersionManager = pVersionManager;
    mLineURI = pLineURI;
    mAssetURI = pAssetURI;
  }

  /** Returns the event type. */
  public int getEventType() { return mEventType; }
  /** Returns the asset's repository name, or null. */
  public String getAssetRepository() { return mAssetRepository; }
  /** Sets the asset's repository name. */
  public void setAssetRepository(String pName) { mAssetRepository = pName; }
  /** Returns the asset's item type, or null. */
  public String getAssetType() { return mAssetType; }
  /** Sets the asset's item type. */
  public void setAssetType(String pType) { mAssetType = pType; }

  /** Returns the changed asset's version, or null. */
  public AssetVersion getAsset() throws VersionException {
    return mAssetURI == null || mVersionManager == null ? null : mVersionManager.getAssetVersion(mAssetURI);
  }

  /** Returns the line of the change, or null. */
  public DevelopmentLine getDevelopmentLine() throws VersionException {
    return mLineURI == null || mVersionManager == null ? null : mVersionManager.getLine(mLineURI);
  }
}
