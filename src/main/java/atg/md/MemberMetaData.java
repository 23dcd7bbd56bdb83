package atg.md;

import atg.beans.DynamicPropertyDescriptor;

/**
 * This class provides methods to access information about the members of the
 * levels in a hierarchy of a multidimensional data store.  The meta data for a 
 * member is the same for all members of the level.  This class provides 
 * access to member descriptors of the members of a level.
 *     
 * @see MemberDescriptor
 *
 * @see HierarchyMetaData
 *
 */ 

public interface MemberMetaData
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/MemberMetaData.java#3 $$Change: 1174377 $";

  /**
   * The class shared by every member of the level.
   */
  public Class getMemberType()
    throws MDException;

  /**
   * Describes one named member property; the name matches the one used with
   * Member.getPropertyValue.
   */
  public DynamicPropertyDescriptor getPropertyDescriptor(String pName)
    throws MDException;

  /**
   * Returns descriptors for all member properties of the level.
   */
  public DynamicPropertyDescriptor[] getPropertyDescriptors()
    throws MDException;
}
