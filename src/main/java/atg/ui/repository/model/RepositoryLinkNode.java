package atg.ui.repository.model;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Representation of a link in a repository hierarchy. The RepositoryItem
 * represents the item being linked to.
 */
public class RepositoryLinkNode extends RepositoryItemNode {
  //-------------------------------------
  /**
   * Makes sure that serialization doesn't break.
   */
  static final long serialVersionUID = -8502678892846027100L;

  //-------------------------------------
  /**
   * CVS Version Info.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryLinkNode.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  /**
   * The parent link's property.
   */
  private transient RepositoryPropertyDescriptor mParentLinkProperty;

  /**
   * Used to serialize.
   */
  private PropertyDescriptorKey mDescriptorKey;
  
  /**
   * Holds the repository we are linked into.
   */
  private String mParentRepositoryName;

  //-------------------------------------
  // constructors
  //-------------------------------------
  public RepositoryLinkNode(ClientRepositoryItem pItem) {
    // Leaves the property unset so the first call to getParentLinkProperty tries to resolve it
    // from a deserialized key.
    super(pItem);
    mParentLinkProperty = null;
  }

  /**
   * Constructor.
   */
  public RepositoryLinkNode(ClientRepositoryItem pItem, RepositoryPropertyDescriptor pProp, String pParentRepositoryName) {
    super(pItem);
    // The descriptor is transient; writeObject turns it into a PropertyDescriptorKey so it can be
    // rebuilt after deserialization.
    mParentLinkProperty = pProp;
    // When this stays null, resolvePropertyDescriptor falls back to the repository name of the
    // linked item.
    mParentRepositoryName = pParentRepositoryName;
  }

  /**
   * Constructor.
   */
  public RepositoryLinkNode(RepositoryItem pItem, RepositoryPropertyDescriptor pProp, String pParentRepositoryName) {
    super(pItem);
    mParentLinkProperty = pProp;
    mParentRepositoryName = pParentRepositoryName;
  }

  //-------------------------------------
  // property methods
  //-------------------------------------

  /**
   * Gets the repository name for the repository owning the collection item that contains this link.
   *
   * @return Repository containing this item's parent.
   */
  public String getParentRepositoryName() {
    return mParentRepositoryName;
  }

  /**
   * Sets the parent repository name.
   *
   * @param pParentRepName The parent repository name to set.
   */
  public void setParentRepositoryName(String pParentRepName) {
    mParentRepositoryName = pParentRepName;
  }

  /**
   * Gets the property descriptor for the parent link.
   */
  public RepositoryPropertyDescriptor getParentLinkProperty() {
    // don't try resolving the property until someone asks
    if(mParentLinkProperty == null) {
      // On the client side after deserialization the transient field is null, so it is looked up
      // again by key; this stays null while no key was sent or the item descriptor cannot be
      // found, and is retried on every call.
      mParentLinkProperty = resolvePropertyDescriptor();
    }

    return mParentLinkProperty;
  }

  /**
   * Sets the link property.
   */
  public void setParentLinkProperty(RepositoryPropertyDescriptor pLinkProperty) {
    mParentLinkProperty = pLinkProperty;
  }

  /**
   * Returns true by default.
   */
  public boolean getAllowsChildren() {
    // A link node always reports that it may have children, so RepositorySortOrder groups it with
    // the containers.
    return true;
  }

  //-------------------------------------
  // Serialization methods
  //-------------------------------------

  /**
   * Manages serialization operation
   */
  private void writeObject(ObjectOutputStream stream)
    throws IOException {
    // the property descriptor is transient, so send a key that identifies it
    if(getParentLinkProperty() != null) {
      // The key is built only when a descriptor is known, so a node written without one carries
      // the key from any earlier write, or none at all.
      mDescriptorKey =
        new PropertyDescriptorKey(getParentLinkProperty().getItemDescriptor()
                                                         .getItemDescriptorName(),
                                  getParentLinkProperty().getName());
    }

    // Writes mDescriptorKey and mParentRepositoryName; the descriptor itself is skipped as
    // transient.
    stream.defaultWriteObject();
  }

  /**
   * Manages deserialization operation
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
    // The descriptor is not restored here; it is resolved lazily through getParentLinkProperty.
    stream.defaultReadObject();
  }

  /**
   * Rebuilds the descriptor from the serialized key through whichever RepositoryItemState resolver
   * is installed; the result is null when there is no key or no matching item descriptor.
   */
  private RepositoryPropertyDescriptor resolvePropertyDescriptor() {
    if(mDescriptorKey == null) {
      return null;
    }

    // The parent repository takes precedence because the link property belongs to the collection
    // item holding this link, which may sit in a different repository from the linked item.
    String repositoryName = mParentRepositoryName;

    if(repositoryName == null) {
      repositoryName = getRepositoryName();
    }

    RepositoryItemDescriptor itemDesc =
      RepositoryItemState.getRepositoryItemDescriptor(repositoryName,
                                                      mDescriptorKey.itemDescriptorName);

    if(itemDesc != null) {
      // The cast assumes the named property belongs to a repository item descriptor.
      return (RepositoryPropertyDescriptor) itemDesc.getPropertyDescriptor(mDescriptorKey.propertyName);
    } else {
      return null;
    }
  }

  //-------------------------------------
  /**
   * Serializable key identifying a property descriptor by item descriptor
   * name and property name.
   */
  class PropertyDescriptorKey implements Serializable {
    //-------------------------------------
    /**
     * Makes sure that serialization doesn't break.
     */
    static final long serialVersionUID = -262281688021061283L;

    //---------------------------------------------------------------------------
    // Properties
    //---------------------------------------------------------------------------
    public String itemDescriptorName;
    /**
     * Both names are public fields read directly by resolvePropertyDescriptor.
     */
    public String propertyName;

    //---------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------

    /**
     * Creates a new PropertyDescriptorKey object.
     */
    public PropertyDescriptorKey(String dname, String pname) {
      // This is an inner class, so serializing it also writes the enclosing node.
      itemDescriptorName = dname;
      propertyName = pname;
    }
  }
}
