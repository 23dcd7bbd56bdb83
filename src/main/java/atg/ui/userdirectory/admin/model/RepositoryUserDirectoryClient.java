/*
 * Declares the client-side operations for browsing and editing a repository-backed user directory.
 * They cover reading organizations, roles, role folders and their items, reshaping the
 * organization and role hierarchy, assigning users and roles, and counting or listing rule-set
 * results filtered by a role. Most calls name the user directory to act on. addGlobalRole,
 * addRoleFolder and addRelativeRole take a RepositoryItemState describing the new item and return
 * the state of the one created. Because it extends UserDirectoryClient, an implementation must
 * also serve the picker operations declared there.
 */
package atg.ui.userdirectory.admin.model;

import atg.repository.RepositoryException;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.RoleNode;
import atg.ui.userdirectory.picker.model.UserDirectoryClient;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.userdirectory.DirectoryModificationException;

import java.beans.IntrospectionException;
import java.util.Collection;

public interface RepositoryUserDirectoryClient extends UserDirectoryClient {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryClient.java#3 $$Change: 1174377 $";

    /**
     * In RepositoryUserDirectoryClientImpl a handled remote failure yields null, so callers should
     * be ready for a null array rather than an empty one.
     */
    UserDirectoryNode[] listExternalUserDirectories();

    /**
     * The implementation pairs each result with the organization at the same position, copying
     * that organization's name onto it and passing pTreePath into every node it builds.
     */
    UserDirectoryRepositoryNode[] getOrganizationItems(OrganizationNode[] pOrganizations,
                                                       String pUserDirectoryName,
                                                       String pTreePath);

    /**
     * The implementation delegates to getItems with the "roles" item descriptor.
     */
    RepositoryItemNode[] getRoleItems(RoleNode[] pRoles,
                                      String pUserDirectoryName);

    /**
     * pItemDescriptorName picks the repository item type to load: getRoleItems passes "roles", and
     * getOrganizationItems uses "organizations" on the agent directly.
     */
    RepositoryItemNode[] getItems(UserDirectoryDisplayNode[] pPrincipals,
                                  String pUserDirectoryName, 
                                  String pItemDescriptorName);

    /**
     * RoleFolderRepositoryNode.getChildren calls this with its own folder path and, as
     * pFolderName, the tree path for its children.
     */
    UserDirectoryRepositoryNode[] getRoleFolderItems(String pFolderPath, 
                                                     String pFolderName,
                                                     String pUserDirectoryName);

    UserDirectoryRepositoryNode[] getRootOrganizationRoleItems(String pUserDirectoryName,
                                                               String pTreePath);
    
    /**
     * Takes the parent node itself, but the implementation sends only its primary key to the
     * agent.
     */
    UserDirectoryRepositoryNode[] getOrganizationRoleItems(RoleOrganizationRepositoryNode pParent,
                                                           String pUserDirectoryName,
                                                           String pTreePath);
    
    RepositoryItemNode[] getAssignedRoleItems(Object pPrimaryKey,
                                              String pUserDirectoryName, 
                                              String pItemDescriptorName);
    
    RepositoryItemNode getParentOrganizationItem(Object pPrimaryKey, 
                                                 String pUserDirectoryName);

    /**
     * Repository and modification failures reach the caller, while the implementation routes
     * remote and introspection failures to its handler methods instead.
     */
    void addChildOrganization(Object pPrimaryKey, 
                              Object pNewParentKey,
                              String pUserDirectoryName) throws RepositoryException, DirectoryModificationException;
    
    void deleteChildOrganization(Object pParentKey, String userDirectoryName) 
        throws RepositoryException, DirectoryModificationException;

    void assignUsersToOrganization(Object[] pUserKeys, 
                                   Object pOrgKey,
                                   String pUserDirectoryName)
        throws DirectoryModificationException;
    
    void removeUser(Object pUserKey, 
                    Object pOrgKey,
                    String pUserDirectoryName,
                    boolean pRemoveFromUserDir)
        throws RepositoryException, DirectoryModificationException;

    RepositoryItemState addGlobalRole(RepositoryItemState pChild,
                                      UserDirectoryRepositoryNode pNewParent,
                                      String pUserDirectoryName)
        throws DirectoryModificationException, IntrospectionException, RepositoryException;
    
    void deleteRole(Object pPrimaryKey,
                    String pUserDirectoryName)
        throws DirectoryModificationException;

    /**
     * Unlike addGlobalRole and addRelativeRole, the parent is a String, matching the String folder
     * paths used by setRoleFolderParent and deleteRoleFolder.
     */
    RepositoryItemState addRoleFolder(RepositoryItemState pChild, 
                                      String pParent,
                                      String pUserDirectoryName)
        throws DirectoryModificationException, RepositoryException, IntrospectionException;

    void setRoleFolderParent(String pChild, 
                             String pNewParent, 
                             String pUserDirectoryName)
        throws DirectoryModificationException;
    
    void deleteRoleFolder(String pParent, 
                          String pUserDirectoryName)
        throws DirectoryModificationException;

    RepositoryItemState addRelativeRole(RepositoryItemState pChild, 
                                        UserDirectoryRepositoryNode pNewParent, 
                                        String pUserDirectoryName) 
        throws DirectoryModificationException, RepositoryException, IntrospectionException;

    void assignRoles(Object pOrgKey,
                     Collection pRoleKeys,
                     String pUserDirectoryName, 
                     String pItemDescriptorName)
        throws DirectoryModificationException;
    
    void removeRoles(Object pOrgKey,
                     Collection pRoleKeys,
                     String pUserDirectoryName, 
                     String pItemDescriptorName)
        throws DirectoryModificationException;

    RepositoryItemState getRoleFolderItemState(UserDirectoryRepositoryNode pParent) throws RepositoryException;

    /**
     * The implementation returns -1 after a handled remote failure, so check for it before
     * treating the result as a size.
     */
    public int getTotalItemCount(String pRuleSetString, 
                                 String pRepName, 
                                 String pViewName, 
                                 Object pRoleKey, 
                                 String pUserDirectoryName) throws RepositoryException;

    public RepositoryItemNode[] listItemsFromRuleSetWithRole(String pRuleSetString, 
                                                             String pRepName, 
                                                             String pViewName, 
                                                             Object pRoleKey,
                                                             String pUserDirectoryName)
        throws MaxQueryCountException, RepositoryException;

    /**
     * Index-range variant; the implementation forwards both indexes unchanged and checks neither.
     */
    public RepositoryItemNode[] listItemsFromRuleSetWithRole(String pRuleSetString, 
                                                             String pRepName, 
                                                             String pViewName, 
                                                             Object pRoleKey,
                                                             String pUserDirectoryName, 
                                                             int pStartingIndex, 
                                                             int pEndingIndex)
        throws MaxQueryCountException, RepositoryException;

    /**
     * The implementation caches answers per descriptor name, so repeated calls for a name reach
     * the agent only once, provided the first answer was not null.
     */
    public String getOrgRoleUserType(String itemDescriptorName);

}
