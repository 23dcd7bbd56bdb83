// Stand-in for the platform's repository API: the item a change event is about.
package atg.repository;

/** The item a PropertiesChangedEvent is about. */
public interface RepositoryChangedItem {
  /** Returns the repository of the item. */
  Repository getRepository();
  /** Returns a property value of the item. */
  Object getPropertyValue(String pPropertyName);
}
