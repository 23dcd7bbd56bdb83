// Stand-in for the platform's SQL repository: an item of a GSARepository (held in memory).
package atg.adapter.gsa;

import atg.repository.RepositoryItemImpl;

/** An item of a GSARepository. */
public class GSAItem extends RepositoryItemImpl {
  private static final long serialVersionUID = 1L;

  /** Makes a transient item. */
  public GSAItem(String pId, GSAItemDescriptor pItemDescriptor, GSARepository pRepository) {
    super(pId, pItemDescriptor, pRepository);
  }
}
