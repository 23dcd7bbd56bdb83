// Stand-in for the platform's content repository API: the item type of a content repository.
package atg.repository.content;

import atg.repository.ItemDescriptorImpl;
import atg.repository.Repository;

/** The item type of content items. */
public class ContentItemDescriptor extends ItemDescriptorImpl {
  /** Makes an unnamed content item type. */
  public ContentItemDescriptor() {}
  /** Makes a named content item type of a repository. */
  public ContentItemDescriptor(String pName, Repository pRepository) { super(pName, pRepository); }
}
