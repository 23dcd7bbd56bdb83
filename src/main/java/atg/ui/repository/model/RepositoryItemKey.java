/*
 * Holds a repository name, an item descriptor name and a repository id as a key for looking up
 * nodes, either copied from a ClientRepositoryItem or given directly. Two keys are equal only when
 * all three strings match. The hash uses the id alone, so keys that share an id fall into the same
 * bucket and are then told apart by equals.
 */
package atg.ui.repository.model;

//--------------------------------------------------------------------------------
/**
 * This simple class is used to lookup nodes, it encapsulates the item
 * descriptor name, repositoryid, and repository name
 */
public class RepositoryItemKey
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryItemKey.java#3 $$Change: 1174377 $";

  // ---------------------------------------
  /**
   * Constructor that takes a ClientRepositoryItem
   */
  public RepositoryItemKey (ClientRepositoryItem pItem)
  {
    // The item's values are passed in the order the three-string constructor expects: repository
    // name, descriptor name, id.
    this (pItem.getRepositoryName(), pItem.getItemDescriptorName(), pItem.getRepositoryId());
  }

  // ---------------------------------------
  /**
   * Constructor that takes 3 strings
   */
  public RepositoryItemKey (String pRepName, String pDescripName, String pItemId)
  {
    mRepositoryName = pRepName;
    mItemDescriptorName = pDescripName;
    mId = pItemId;
  }

  // ---------------------------------------
  // Property Name: repositoryName
  String mRepositoryName;
  public void setRepositoryName(String pRepositoryName) { mRepositoryName = pRepositoryName; }
  public String getRepositoryName() { return mRepositoryName; }

  // ---------------------------------------
  // Property Name: itemDescriptorName
  String mItemDescriptorName;
  public void setItemDescriptorName(String pItemDescriptorName) { mItemDescriptorName = pItemDescriptorName; }
  public String getItemDescriptorName() { return mItemDescriptorName; }

  // ---------------------------------------
  // Property Name: repositoryId
  String mId;
  public void setRepositoryId(String pId) { mId = pId; }
  public String getRepositoryId() { return mId; }

  // ---------------------------------------
  public boolean equals (Object pObj)
  {
    // Any object that is not a RepositoryItemKey falls through to super.equals, which compares by
    // identity.
    if (pObj instanceof RepositoryItemKey) {
      RepositoryItemKey ident = (RepositoryItemKey) pObj;
      // All three of this key's fields must be non-null here, because equals is called on each of
      // them.
      if (getRepositoryName().equals(ident.getRepositoryName()) &&
          getItemDescriptorName().equals(ident.getItemDescriptorName()) &&
          getRepositoryId().equals(ident.getRepositoryId()))
        return true;
      return false;
    }
    else
      return super.equals (pObj);
  }
  
  // ---------------------------------------
  public int hashCode() {
    // Equal keys always have equal ids, so hashing by the id alone agrees with equals. A null id
    // falls back to the identity hash. If setRepositoryId changes the id while the key is stored
    // in a hash-based collection, the key stays filed under its old hash.
    if (getRepositoryId() != null) {
      return getRepositoryId().hashCode();
    }
    return super.hashCode();
  }
  
} // end of RepositoryItemKey class
