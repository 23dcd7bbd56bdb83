// Stand-in for the platform's repository API: an item whose properties can be set.
package atg.repository;

/** A repository item whose property values can be changed. */
public interface MutableRepositoryItem extends RepositoryItem {
  /** Sets the value of a property. */
  void setPropertyValue(String pPropertyName, Object pValue);
}
