// Stand-in for the desktop client framework's task hub: tasks that open assets by link.
package atg.ui.hub.task;

/** A task that can open an asset handed to it by another task. */
public interface HyperlinkedTask {
  /** The class of assets this task opens. */
  Class getAssetClass();
  /** A priority (higher wins) when this task can open the asset, null when it cannot. */
  Integer canOpenAsset(Object pAsset);
  /** Opens the asset; false when it could not. */
  boolean openAsset(Object pAsset);
}
