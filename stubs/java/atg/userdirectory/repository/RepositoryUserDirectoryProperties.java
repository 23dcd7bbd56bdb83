// Stand-in for the platform's user directory API: property names of the repository user directory's items.
package atg.userdirectory.repository;

import atg.nucleus.GenericService;

/**
 * Names of the properties a repository user directory reads and writes on its items.
 * Defaults follow the profile repository: user (login, parentOrganization, secondaryOrganizations,
 * roles), organization (name, description, parentOrganization, childOrganizations, members, roles,
 * relativeRoles), role (name, description, type, relativeTo, accessRights), organizationalRole
 * (function) and roleFolder (name, parent, childFolders, childItems). Missing ones are skipped.
 */
public class RepositoryUserDirectoryProperties extends GenericService {
  private String mLoginPropertyName = "login";
  private String mNamePropertyName = "name";
  private String mDescriptionPropertyName = "description";
  private String mParentOrganizationPropertyName = "parentOrganization";
  private String mSecondaryOrganizationsPropertyName = "secondaryOrganizations";
  private String mChildOrganizationsPropertyName = "childOrganizations";
  private String mMembersPropertyName = "members";
  private String mRoleTypePropertyName = "type";
  private String mRelativeRoleTypeValue = "organizationalRole";
  private String mRolesPropertyName = "roles";
  private String mRelativeRolesPropertyName = "relativeRoles";
  private String mFunctionPropertyName = "function";
  private String mRelativeToPropertyName = "relativeTo";
  private String mFolderParentPropertyName = "parent";
  private String mChildFoldersPropertyName = "childFolders";
  private String mChildItemsPropertyName = "childItems";
  private String mAccessRightsPropertyName = "accessRights";
  private String mAccessRightNamePropertyName = "name";

  /** Login property of users. */
  public String getLoginPropertyName() { return mLoginPropertyName; }
  public void setLoginPropertyName(String p) { mLoginPropertyName = p; }
  /** Name property of organizations, roles and folders. */
  public String getNamePropertyName() { return mNamePropertyName; }
  public void setNamePropertyName(String p) { mNamePropertyName = p; }
  /** Description property of organizations and roles. */
  public String getDescriptionPropertyName() { return mDescriptionPropertyName; }
  public void setDescriptionPropertyName(String p) { mDescriptionPropertyName = p; }
  /** Parent organization of users and organizations. */
  public String getParentOrganizationPropertyName() { return mParentOrganizationPropertyName; }
  public void setParentOrganizationPropertyName(String p) { mParentOrganizationPropertyName = p; }
  /** Secondary organizations of users. */
  public String getSecondaryOrganizationsPropertyName() { return mSecondaryOrganizationsPropertyName; }
  public void setSecondaryOrganizationsPropertyName(String p) { mSecondaryOrganizationsPropertyName = p; }
  /** Child organizations list of organizations (kept in step when present). */
  public String getChildOrganizationsPropertyName() { return mChildOrganizationsPropertyName; }
  public void setChildOrganizationsPropertyName(String p) { mChildOrganizationsPropertyName = p; }
  /** Member users list of organizations (kept in step when present). */
  public String getMembersPropertyName() { return mMembersPropertyName; }
  public void setMembersPropertyName(String p) { mMembersPropertyName = p; }
  /** Property of role items telling global from relative roles, when roles share one item type. */
  public String getRoleTypePropertyName() { return mRoleTypePropertyName; }
  public void setRoleTypePropertyName(String p) { mRoleTypePropertyName = p; }
  /** Value of that property for relative roles. */
  public String getRelativeRoleTypeValue() { return mRelativeRoleTypeValue; }
  public void setRelativeRoleTypeValue(String p) { mRelativeRoleTypeValue = p; }
  /** Roles assigned to users and organizations. */
  public String getRolesPropertyName() { return mRolesPropertyName; }
  public void setRolesPropertyName(String p) { mRolesPropertyName = p; }
  /** Relative roles of organizations. */
  public String getRelativeRolesPropertyName() { return mRelativeRolesPropertyName; }
  public void setRelativeRolesPropertyName(String p) { mRelativeRolesPropertyName = p; }
  /** Function name of relative roles. */
  public String getFunctionPropertyName() { return mFunctionPropertyName; }
  public void setFunctionPropertyName(String p) { mFunctionPropertyName = p; }
  /** Organization a relative role is relative to. */
  public String getRelativeToPropertyName() { return mRelativeToPropertyName; }
  public void setRelativeToPropertyName(String p) { mRelativeToPropertyName = p; }
  /** Parent of role folders. */
  public String getFolderParentPropertyName() { return mFolderParentPropertyName; }
  public void setFolderParentPropertyName(String p) { mFolderParentPropertyName = p; }
  /** Child folders of role folders. */
  public String getChildFoldersPropertyName() { return mChildFoldersPropertyName; }
  public void setChildFoldersPropertyName(String p) { mChildFoldersPropertyName = p; }
  /** Roles held by role folders. */
  public String getChildItemsPropertyName() { return mChildItemsPropertyName; }
  public void setChildItemsPropertyName(String p) { mChildItemsPropertyName = p; }
  /** Access right items of roles. */
  public String getAccessRightsPropertyName() { return mAccessRightsPropertyName; }
  public void setAccessRightsPropertyName(String p) { mAccessRightsPropertyName = p; }
  /** Name property of access right items. */
  public String getAccessRightNamePropertyName() { return mAccessRightNamePropertyName; }
  public void setAccessRightNamePropertyName(String p) { mAccessRightNamePropertyName = p; }
}
