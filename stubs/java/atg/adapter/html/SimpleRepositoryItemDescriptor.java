// Stand-in for the platform's file-based content repositories: the item type, configured as a component.
package atg.adapter.html;

import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentItemDescriptor;

/** The item type of a file-based repository: a name and configured property descriptors. */
public class SimpleRepositoryItemDescriptor extends ContentItemDescriptor {
  RepositoryPropertyDescriptor[] mPropertyDescriptorArray = new RepositoryPropertyDescriptor[0];

  /** Sets the property descriptors (usually components). */
  public void setPropertyDescriptors(RepositoryPropertyDescriptor[] pDescriptors) {
    mPropertyDescriptorArray = pDescriptors == null ? new RepositoryPropertyDescriptor[0] : pDescriptors;
    for (RepositoryPropertyDescriptor pd : mPropertyDescriptorArray) {
      if (pd.getTypeName() == null) pd.setTypeName(pd.getPropertyType() == null ? "string" : pd.getPropertyType().getSimpleName());
      addPropertyDescriptor(pd);
    }
  }
}
