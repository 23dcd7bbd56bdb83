package atg.md;

/**
 * This class provides methods to access the members of a level in a hierarchy
 * on a multidimensional data space.
 *
 * @see Level
 *
 */

public interface Member
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/Member.java#3 $$Change: 1174377 $";

  /*
   * Get the value at this member.
   */

  public Object getValue() throws MDException;

  /**
   * Returns the value of the named property of the member
   * @return the property value of the MDMember
   * @exception MDException if the requested property does not exist
   */

  public Object getPropertyValue(String pName)
       throws MDException;

  /**
   * Returns the member meta data.
   * @return the member meta data
   * @exception MDException
   */
  
  public MemberMetaData getMemberMetaData()
    throws MDException;
}
