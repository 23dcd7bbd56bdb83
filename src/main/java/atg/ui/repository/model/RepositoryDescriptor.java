package atg.ui.repository.model;

import atg.repository.RepositoryItemDescriptor;

import java.io.Serializable;

/**
 * Describes a repository: its name, full path, default item descriptor
 * and item descriptors.
 */
public class RepositoryDescriptor implements Serializable {
  
  /**
   * Fixed so that serialized copies stay compatible across builds; change it only when the fields
   * change incompatibly.
   */
  static final long serialVersionUID = 8550928586267959022L;

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryDescriptor.java#3 $$Change: 1174377 $";

  /**
   * The array and its fields are stored as given and never copied, so a caller's later edits show
   * through.
   */
  String mName;
  String mFullPathName;
  String mDefaultItemDescriptorName;
  RepositoryItemDescriptor[] mItemDescriptors;

  public RepositoryDescriptor(String name, String pathName,
                              String defaultDescrName,
                              RepositoryItemDescriptor[] itemDescriptors) {
    mName = name;
    mFullPathName = pathName;
    mDefaultItemDescriptorName = defaultDescrName;
    mItemDescriptors = itemDescriptors;
  }

  /**
   * Sets the repository name.
   *
   * @param name The repository's name.
   */
  public void setName(String name) {
    mName = name;
  }

  /**
   * Short repository name; getFullPathName holds the component path.
   */
  public String getName() {
    return mName;
  }
  /**
   * Sets the full path name.
   *
   * @param path The full path name
   */
  public void setFullPathName(String path) {
    mFullPathName = path;
  }

  public String getFullPathName() {
    return mFullPathName;
  }

  /**
   * Sets the default item descriptor.
   * @param name The name of the default item descriptor.
   * @see atg.repository.RepositoryItemDescriptor
   */
  public void setDefaultItemDescriptorName(String name) {
    mDefaultItemDescriptorName = name;
  }

  public String getDefaultItemDescriptorName() {
    return mDefaultItemDescriptorName;
  }
  /**
   * Sets the item type descriptions.
   * @param descr A collection of item type descriptions.
   * @see atg.repository.RepositoryItemDescriptor
   */
  public void setItemDescriptors(RepositoryItemDescriptor[] descr) {
    mItemDescriptors = descr;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public RepositoryItemDescriptor[] getItemDescriptors() {
    return mItemDescriptors;
  }
}
