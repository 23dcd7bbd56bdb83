package atg.ui.expreditor;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
/**
 * A type that corresponds to a repository item
 */
public class RepositoryItemType 
  extends ClassType
{
  //--------------------------------------------------------------------------
  // constants
  //--------------------------------------------------------------------------

  /**
   * The revision string for this class
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/RepositoryItemType.java#3 $$Change: 1174377 $";
  
  /**
   * The repository name for this property
   */
  private String mRepositoryName;

  /**
   * The repository path for this property
   */
  private String mRepositoryPath;

  /**
   * The repository item descriptor name that describes this name
   * @see RepositoryItemDescriptor
   */
  private String mItemDescriptorName;

  /**
   * Is true when the associated property is multi-valued
   */
  private boolean mMultiValued;
  //--------------------------------------------------------------------------
  // constructors
  //--------------------------------------------------------------------------

  /**
   * Construct a RepositoryItemType with the given information
   */
  public RepositoryItemType(RepositoryPropertyDescriptor pDescriptor,
                            boolean multiValued)
  {
    // A multi-valued type uses the whole property type; a single-valued one uses the element type,
    // matching how PropertyType calls it.
    super(multiValued ? pDescriptor.getPropertyType() : pDescriptor.getComponentPropertyType());

    RepositoryItemDescriptor desc = multiValued ? pDescriptor.getPropertyItemDescriptor() : pDescriptor.getComponentItemDescriptor();
    // Needs a non-null item descriptor from the property descriptor, or this throws
    // NullPointerException.
    mItemDescriptorName = desc.getItemDescriptorName();
    mRepositoryName = (String) pDescriptor.getValue("foreignRepositoryName");
    mRepositoryPath = (String) pDescriptor.getValue("foreignRepositoryPath");
    mMultiValued = multiValued;
  }

  /**
   * Construct a RepositoryItemType for a repository item descriptor
   */
  public RepositoryItemType(String pRepositoryName,
                            String pItemDescriptorName)
  {
    // This form has no path and is never multi-valued, so it equals only other instances with a
    // null path.
    super(RepositoryItem.class);
    mRepositoryName = pRepositoryName;
    mItemDescriptorName = pItemDescriptorName;
  }

  //--------------------------------------------------------------------------
  // ExpressionType interface
  //--------------------------------------------------------------------------

  /**
   * To get whether this property is multivalued
   */
  public boolean isMultiValued() 
  {
    return mMultiValued;
  }

  /**
   * To get the component type of this Array or Vector
   */
  public ExpressionType getComponentType()
  {
    // The component is a plain ClassType of this type's class, without repository information.
    return new ClassType(getTypeClass());
  }

  //--------------------------------------------------------------------------
  // property methods
  //--------------------------------------------------------------------------

  /**
   * To the name of the RepositoryItemDescriptor.  
   * @return The name of the item descriptor
   */
  public String getItemDescriptorName()
  {
    return mItemDescriptorName;
  }

  /**
   * To the name of the Repository
   * @return The name of the repository
   */
  public String getRepositoryName()
  {
    return mRepositoryName;
  }

  /**
   * To the path of the Repository
   * @return The path name of the repository
   */
  public String getRepositoryPath()
  {
    return mRepositoryPath;
  }

  /**
   * Overridden to compare based on repository/item type instead
   * of class.
   */
  public boolean equals(Object pType)
  {
    if (pType == null)
    {
      return false;
    }
    
    // Only the exact class compares equal; the type class and multi-valued flag are not compared.
    if (!(pType.getClass() == getClass())) {
      return false;
    }

    RepositoryItemType type = (RepositoryItemType)pType;

    // check the 3 atributes: repositoryName, repositoryPath, and descriptorName
    String repositoryName = type.getRepositoryName();
    // Each attribute must be null on both sides or equal on both sides; null on one side only
    // counts as different.
    if (repositoryName != null || mRepositoryName != null)
    {
      if (repositoryName == null || mRepositoryName == null)
        return false;
      if (!repositoryName.equals(mRepositoryName))
        return false;
    }

    String repositoryPath = type.getRepositoryPath();
    if (repositoryPath != null || mRepositoryPath != null)
    {
      if (repositoryPath == null || mRepositoryPath == null)
        return false;
      if (!repositoryPath.equals(mRepositoryPath))
        return false;
    }

    String itemDescriptorName = type.getItemDescriptorName();
    if (itemDescriptorName != null || mItemDescriptorName != null)
    {
      if (itemDescriptorName == null || mItemDescriptorName == null)
        return false;
      if (!itemDescriptorName.equals(mItemDescriptorName))
        return false;
    }

    return true;
  }
  
  public String toString()
  {
    return "RepositoryItemType(" + getTypeClass().getName() + 
      ' ' + mRepositoryName +
      ' ' + mItemDescriptorName +
      ")";
  }

}
