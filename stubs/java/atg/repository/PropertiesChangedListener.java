// Stand-in for the platform's repository API: a listener told of changed items.
package atg.repository;

/** Told when items of an item type are added, changed, removed or invalidated. */
public interface PropertiesChangedListener {
  /** Called after the change. */
  void propertiesChanged(PropertiesChangedEvent pEvent);
}
