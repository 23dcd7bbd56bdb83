// Stand-in for the platform's linked repositories: a property linking an item to an item of another repository.
package atg.repository.linked;

import atg.repository.RepositoryItemImpl;
import atg.repository.RepositoryPropertyDescriptor;

/**
 * A property whose stored value is the id of an item of another repository (the property item
 * type's repository); reading it returns that item.
 */
public class RepositoryLinkPropertyDescriptor extends RepositoryPropertyDescriptor {
  /** Makes an empty descriptor. */
  public RepositoryLinkPropertyDescriptor() { setPropertyType(atg.repository.RepositoryItem.class); }

  public Object getPropertyValue(RepositoryItemImpl pItem, Object pValue) {
    if (!(pValue instanceof String) || getPropertyItemDescriptor() == null) return pValue;
    try {
      return getPropertyItemDescriptor().getRepository().getItem((String) pValue, getPropertyItemDescriptor().getItemDescriptorName());
    }
    catch (atg.repository.RepositoryException e) {
      return null;
    }
  }

  /** Stores linked items by id. */
  protected Object convertScalar(Object pValue, Class pType) {
    if (pValue instanceof atg.repository.RepositoryItem) return ((atg.repository.RepositoryItem) pValue).getRepositoryId();
    return pValue;
  }
}
