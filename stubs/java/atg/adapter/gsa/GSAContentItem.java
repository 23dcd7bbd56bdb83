// Stand-in for the platform's SQL repository: an item of an item type marked content="true".
package atg.adapter.gsa;

import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryItem;

/** A content item; it lies in the folder named after its item type: /&lt;type&gt;/&lt;id&gt;. */
public class GSAContentItem extends GSAItem implements ContentRepositoryItem {
  private static final long serialVersionUID = 1L;

  /** Makes a transient content item. */
  public GSAContentItem(String pId, GSAItemDescriptor pItemDescriptor, GSARepository pRepository) {
    super(pId, pItemDescriptor, pRepository);
  }

  public String getItemPath() {
    return "/" + getItemDescriptor().getItemDescriptorName() + "/" + getRepositoryId();
  }

  public String[] getAncestorFolderIds() { return ContentIndex.generateAncesterFolderIds(getItemPath()); }
}
