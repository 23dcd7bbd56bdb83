/*
 * Serializable key naming an item descriptor by repository name plus an optional descriptor name,
 * with value-based equals and hashCode so it can serve as a hash map key.
 */
package atg.ui.repository.model;

import java.io.Serializable;

public class RepositoryItemDescriptorKey implements Serializable {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryItemDescriptorKey.java#3 $$Change: 1174377 $";

  private String repositoryName;
  private String itemDescriptorName;

  RepositoryItemDescriptorKey(String pRepositoryName, String pItemDescriptorName) {
    repositoryName = pRepositoryName;
    itemDescriptorName = pItemDescriptorName;
  }

  public String getRepositoryName() {
    return repositoryName;
  }

  public String getItemDescriptorName() {
    return itemDescriptorName;
  }

  /**
   * XORs both name hashes, counting a null descriptor name as 0; a null repository name throws
   * NullPointerException.
   */
  public int hashCode() {
    return repositoryName.hashCode() ^ ((itemDescriptorName != null) ? itemDescriptorName.hashCode() : 0);
  }

  public boolean equals(Object obj) {
    if (obj instanceof RepositoryItemDescriptorKey) {
      RepositoryItemDescriptorKey ridk = (RepositoryItemDescriptorKey) obj;
      // Descriptor names match when equal or when both are null.
      return repositoryName.equals(ridk.repositoryName) &&
        ((itemDescriptorName != null &&
          itemDescriptorName.equals(ridk.itemDescriptorName)) ||
         (itemDescriptorName == null && ridk.itemDescriptorName == null));
    }
    return false;
  }
}
