// Stand-in for the platform's version manager: a listener of asset changes.
package atg.versionmanager.event;

/** Told when a versioned asset changes. */
public interface VersionListener {
  /** Called after the change. */
  void managedItemChanged(VersionEvent pEvent);
}
