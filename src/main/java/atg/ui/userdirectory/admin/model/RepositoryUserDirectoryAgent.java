/*
 * Declares the operations the user directory admin screens call on a user directory service, and
 * every method can throw RemoteException. Reads return tree and list nodes for directories,
 * organizations, role folders and roles, plus item counts and rule-set results with an optional
 * paged form. Writes change organization links, membership, roles and role folders, and each of
 * them can throw DirectoryModificationException. Most methods take a userDirectoryName, which the
 * tree node classes fill from their own getUserDirectoryName().
 */
package atg.ui.userdirectory.admin.model;

import atg.repository.RepositoryException;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.picker.model.UserDirectoryAgent;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.userdirectory.DirectoryModificationException;

import java.beans.IntrospectionException;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 *
 * This interface defines the behavior needed for adding/removing/editing members.
 *
 */
public interface RepositoryUserDirectoryAgent extends UserDirectoryAgent {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryAgent.java#3 $$Change: 1174377 $";

  /**
   * Callers in this code accept a null result and take the name of the first node returned as the
   * working directory.
   */
  public UserDirectoryNode[] listExternalUserDirectories() throws RemoteException;
  public RepositoryItemNode getParentOrganizationItem( Object primaryKey, String userDirectoryName ) throws RemoteException;

  /**
   * One path is given for the whole array of keys.
   */
  public RepositoryItemNode[] getItems( Object[] primaryKey, String path, String userDirectoryName ) throws RemoteException;
  
  /**
   * GlobalRoleRootRepositoryNode passes the root folder path and the tree path the returned nodes
   * should carry; this is the only method here that also declares a plain Exception.
   */
  public UserDirectoryRepositoryNode[] getRoleFolderItems( String rootFolderName, String path, String userDirectoryName ) throws RemoteException, Exception;
  /**
   * OrganizationRoleRootRepositoryNode calls this with its tree path plus its name as the path.
   */
  public UserDirectoryRepositoryNode[] getRootOrganizationRoleItems( String userDirectoryName, String path ) throws RemoteException;
  public UserDirectoryRepositoryNode[] getOrganizationRoleItems( Object primaryKey, String userDirectoryName, String path) throws RemoteException;
  /**
   * The key can belong to an organization or a root role folder; the last argument is the tree
   * path of the node being listed.
   */
  public RepositoryItemNode[] getAssignedRoleItems( Object organizationOrRootFolderPrimaryKey, String userDirectoryName, String pathOfUserDirectoryTreeNode) throws RemoteException;

  /**
   * Associates one organization to another, ChildOrg now belongs to ParentOrg
   **/
  public void addChildOrganization( Object parentOrgId, Object childOrgId, String userDirectoryName ) throws RemoteException, RepositoryException, IntrospectionException, DirectoryModificationException;

  /**
   * Removes associations between an organization and its parent. This does not delete the organization.
   **/
  public void deleteChildOrganization( Object childOrgId, String userDirectoryName ) throws RemoteException, DirectoryModificationException, RepositoryException;

  public void assignUsersToOrganization( Object[] userIds, Object organizationId, String userDirectoryName ) throws RemoteException, DirectoryModificationException;
  public void removeUser( Object userId, Object organizationId, String userDirectoryName, boolean deleteUser ) throws RemoteException, DirectoryModificationException, RepositoryException;

  // organization role management
  public RepositoryItemState addGlobalRole( RepositoryItemState roleState, UserDirectoryRepositoryNode parentNode, String userDirectoryName )
    throws RemoteException, RepositoryException, DirectoryModificationException, IntrospectionException;
  public void setRoleFolderParent( String folderPath, String oldPath, String userDirectoryName ) throws RemoteException, DirectoryModificationException;
  public void deleteRole( Object roleId, String userDirectoryName ) throws RemoteException, DirectoryModificationException;
  /**
   * Both folder methods take a pathOfNodeToBeSelected, a tree path passed alongside the change;
   * only the add variant returns a state.
   */
  public RepositoryItemState addRoleFolder( RepositoryItemState roleItemState, String pathOfNodeToBeSelected, String userDirectoryName )throws RemoteException, RepositoryException, DirectoryModificationException, IntrospectionException;
  public void deleteRoleFolder( String folderPath, String pathOfNodeToBeSelected ) throws RemoteException, DirectoryModificationException;
  public RepositoryItemState addRelativeRole( RepositoryItemState roleItemState, UserDirectoryRepositoryNode parentNode, String userDirectoryName )
    throws RemoteException, RepositoryException, DirectoryModificationException, IntrospectionException;
  /**
   * assignRoles and removeRoles take the same arguments: the target organization id, a collection
   * of role ids, the directory name and a userOrganizationId.
   */
  public void assignRoles( Object organizationId, Collection roleIds, String userDirectoryName, String userOrganizationId ) throws RemoteException, DirectoryModificationException;
  public void removeRoles( Object organizationId, Collection roleIds, String userDirectoryName, String userOrganizationId ) throws RemoteException, DirectoryModificationException;
  public RepositoryItemState getRoleFolderItemState( UserDirectoryRepositoryNode node ) throws RemoteException, RepositoryException;

  /**
   * Returns a count as an int rather than the items themselves.
   */
  public int getTotalItemCount( String repositoryPath, String descriptorName, String roleFolderId, Object roleId, String userDirectoryName ) throws RemoteException, RepositoryException;
  public RepositoryItemNode[] listItemsFromRuleSetWithRole( String repositoryPath, String descriptorName, String roleItemId, Object propertyName, String singlePageName)
    throws RemoteException, RepositoryException, MaxQueryCountException;

  /**
   * Same as the overload above with startIndex and length added; both can throw
   * MaxQueryCountException.
   */
  public RepositoryItemNode[] listItemsFromRuleSetWithRole( String repositoryPath, String descriptorName, String roleId, Object propertyName, String singlePageName, int startIndex, int length )
    throws RemoteException, RepositoryException, MaxQueryCountException;

  public String getOrgRoleUserType( String userDirectoryName ) throws RemoteException;

}
