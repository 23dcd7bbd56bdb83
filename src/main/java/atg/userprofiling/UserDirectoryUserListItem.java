package atg.userprofiling;

/**
 * The purpose of this bean is to store the information about 1 User instance.
 * <p>
 * This bean class holds user directory information about a user: its role
 * ids and its organization id.
 */
public class UserDirectoryUserListItem extends UserListItem {

  //----------------------------------------
  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/UserDirectoryUserListItem.java#3 $$Change: 1174377 $";

  //----------------------------------------
/**
 * A list of role ids for this user.
 * 
 */
String mRoleIds[];
/**
 * The array is stored as given, not copied.
 */
public void setRoleIds( String roleIds[] ) { mRoleIds = roleIds; }
public String[] getRoleIds() { return mRoleIds; }

//----------------------------------------
/**
 * The user's organization id.
 * 
 */
String mOrganizationId;
public void setOrganizationId( String organizationId ) 
{ 
  mOrganizationId = organizationId; 
}
public String getOrganizationId() { return mOrganizationId; }

} // end of class UserDirectoryUserListItem
