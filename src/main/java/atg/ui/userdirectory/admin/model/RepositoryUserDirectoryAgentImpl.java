/*
 * Serves a user-directory admin UI by turning directory principals (users, organizations, global
 * and relative roles, role folders) into repository item nodes and by carrying out edits on them.
 * Each public method looks up a directory by name through the inherited user directory manager and
 * casts it to the repository-backed directory type. Structural changes go through the directory
 * API. Item properties are then read, copied or updated, and items removed, through the repository
 * agent held in mRepositoryAgentImpl, which must be set before any of those calls. Nearly every
 * public method logs a RuntimeException (and often a DirectoryModificationException) through
 * reportError and rethrows it, so callers still see the failure.
 */
package atg.ui.userdirectory.admin.model;

import atg.beans.PropertyNotFoundException;
import atg.repository.Query;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryAgentImpl;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryLinkNode;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.RoleNode;
import atg.ui.userdirectory.picker.model.UserDirectoryAgentImpl;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.OrganizationalEntity;
import atg.userdirectory.RelativeRole;
import atg.userdirectory.Role;
import atg.userdirectory.RoleFolder;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.repository.RepositoryQueryUtils;
import atg.userdirectory.repository.RepositoryUserDirectory;
import atg.userdirectory.repository.RepositoryUserDirectoryImpl;
import atg.userdirectory.repository.RoleFolderImpl;
import atg.userdirectory.repository.ldap.LDAPRepositoryUserDirectory;

import java.beans.IntrospectionException;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class extends the generic UserDirectoryAgentImpl. This class's role is
 * to provide more specific methods when handling repositories.
 */

public class RepositoryUserDirectoryAgentImpl extends UserDirectoryAgentImpl 
  implements RepositoryUserDirectoryAgent{
  // -------------------------------------
  // Class version identification
  // -------------------------------------
  static final long serialVersionUID = -2232425849511716455L;
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryAgentImpl.java#3 $$Change: 1174377 $"; 

  // -------------------------------------
  static final boolean DEBUG = false;
  /**
   * Lazily built cache from item descriptor name to super-type string, filled only by
   * getOrgRoleUserType. It holds both the seeded base names and computed results, including "" for
   * descriptors that matched no super type, so each descriptor is resolved against the repository
   * at most once.
   */
  private Map mSuperTypes = null;

  /**
   * Repository agent used to fetch editable item states, update and remove items, count and list
   * rule-set results, and test descriptor assignability. It stays null until setRepositoryAgent is
   * called. Any method here that dereferences it, such as getRootRoleFolderItem,
   * deleteRepositoryItem, the add methods and the query methods, needs it set first or throws
   * NullPointerException.
   */
  RepositoryAgentImpl mRepositoryAgentImpl;
  public void setRepositoryAgent (RepositoryAgentImpl pRepositoryAgentImpl) {
    mRepositoryAgentImpl = pRepositoryAgentImpl;
  }
  public RepositoryAgentImpl getRepositoryAgent() {
    return mRepositoryAgentImpl;
  }
  // -------------------------------------
  public RepositoryUserDirectoryAgentImpl() throws RemoteException {
  }

  /**
   * List the UserDirectory configurations
   */
  @Override
  public UserDirectoryNode[] listExternalUserDirectories(){
    // Builds exactly one node, describing the profile user directory, from values read off the
    // manager. The cast requires the inherited manager to be a RepositoryUserDirectoryManager; a
    // ClassCastException is a RuntimeException, so it is logged and rethrown by the catch below.
    UserDirectoryNode[] nodes = null;

    try {
      RepositoryUserDirectoryManager repositoryUserDirectoryManager = 
      (RepositoryUserDirectoryManager) this.getUserDirectoryManager();
     
      String name = repositoryUserDirectoryManager.getProfileUserDirectoryName();
      String repositoryName = 
              repositoryUserDirectoryManager.getProfileRepositoryName();
          // create a single node as only one user directory config
          nodes = new UserDirectoryNode[1];
          // The directory name is passed for both of the first two constructor arguments, so the
          // node's two names are always equal.
          nodes[0] = new RepositoryUserDirectoryNode(name, name, 
                                                     repositoryName);
     } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }
    return nodes;
  }


  /**
   * Walks user key to user to parent organization to that organization's repository item and wraps
   * the item as a node. It returns null when the directory, the user, the parent organization or
   * the item is missing, so null does not tell the caller which link was absent.
   */
  @Override
  public RepositoryItemNode getParentOrganizationItem(Object userPrimaryKey, 
                                                      String userDirectoryName)
    throws RemoteException {
    RepositoryItemNode parentItemNode = null;
    try {
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)getUserDirectoryManager().getUserDirectory(
                                                             userDirectoryName);
      if (userDir != null) {
        User user = userDir.findUserByPrimaryKey(userPrimaryKey);
        if (user != null) {
          // The parent is cast to Organization, so a parent of another principal type would fail
          // here with ClassCastException, which is logged and rethrown.
          Organization parentOrg = (Organization)user.getParentOrganization();
          if (parentOrg != null) {
            RepositoryItem item = userDir.getItem(parentOrg);
            if (item != null) {
              parentItemNode = new RepositoryItemNode(item);
            }
          }
        }
      }
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }
    return parentItemNode;
  }

  // -------------------------------------
  @Override
  public RepositoryItemNode[] getItems(Object[] principalKeys, 
                                       String userDirectoryName, 
                                       String principalType)
    throws RemoteException
  {
    // Returns an array parallel to principalKeys: same length and order, where slot i holds the
    // item for key i, or null where getItem yields null. The principalType string picks the
    // finder: "organizations", "individuals" or "roles". For example, keys [a, b] with type
    // "roles" give [node(a), node(b)], with any slot null when its item is not found.
    RepositoryUserDirectory userDir = null;
    RepositoryItemNode[] principalNodes = null;

    try {
      // start by getting the associate user directory
      userDir = 
          (RepositoryUserDirectory)this.getUserDirectoryManager().
                                        getUserDirectory(userDirectoryName);

      // build list of repo principalNodes
      principalNodes = new RepositoryItemNode[principalKeys.length];
      Principal principal;
      RepositoryItem item;
      for (int i = 0; i < principalKeys.length; i++) {
        // Resetting principal on each pass means an unrecognised principalType sends null to
        // getItem instead of reusing the previous key's principal.
        principal = null;
        // For each aPrincipal retrieve the corresponding repository item
        if (principalType.equals("organizations")) {
          principal = userDir.findOrganizationByPrimaryKey(principalKeys[i]);
        } else if (principalType.equals("individuals")) {
          principal = userDir.findUserByPrimaryKey(principalKeys[i]);
        } else if (principalType.equals("roles")) {
          principal = userDir.findRoleByPrimaryKey(principalKeys[i]);
        }
        item = userDir.getItem(principal);
        principalNodes[i] = 
            (item != null) ? new RepositoryItemNode(item) : null;
      }
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }

    return principalNodes;
  }

  // -------------------------------------
  // this method is used for retrieving a set of target roles
  public RepositoryItemNode[] getRoleItems(Collection roleKeys, 
                                           String userDirectoryName)
    throws RemoteException {
    // Same lookup as getItems but for roles only and over a Collection. Output order follows the
    // collection's iterator, which getOrganizationRoleItems relies on to pair results with its
    // RoleNode array by index. A null item leaves its slot null, and the array length always
    // equals roleKeys.size().
    RepositoryUserDirectory userDir = null;
    RepositoryItemNode[] roleNodes = null;

    try {
      // start by getting the associate user directory
      userDir = (RepositoryUserDirectory)this.getUserDirectoryManager().
                                                        getUserDirectory(userDirectoryName);

      // build list of repo roleNodes
      roleNodes = new RepositoryItemNode[roleKeys.size()];
      Iterator roles = roleKeys.iterator();
      Principal rolePrincipal;
      RepositoryItem roleItem;
      // Separate counter because a Collection has no index; it advances once per key, so the array
      // is filled exactly to its length.
      int i = 0;
      while (roles.hasNext()) {
        rolePrincipal = userDir.findRoleByPrimaryKey(roles.next());
        roleItem = userDir.getItem(rolePrincipal);
        roleNodes[i++] = 
            (roleItem != null) ? new RepositoryItemNode(roleItem) : null;
      }
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }

    return roleNodes;
  }

  // -------------------------------------
  RepositoryItemState getRootRoleFolderItem(String userDirectoryName)
    throws RepositoryException {
    // Resolves the directory's root role folder to an editable RepositoryItemState. The folder's
    // repository item is first wrapped in a RepositoryItemNode only to read its repository name,
    // id and descriptor name, and those three values are then used to re-fetch the item through
    // the repository agent. It returns null when the directory is not found. Its only caller here
    // is getRoleFolderItemState.
    RepositoryItemState rootFolderItem = null;
    RepositoryUserDirectory userDir = null;

    // start by getting the associate user directory
    userDir = 
        (RepositoryUserDirectory)this.getUserDirectoryManager().
                                                    getUserDirectory(userDirectoryName);
    if (userDir != null) {
      RoleFolder rootFolder = userDir.getRootRoleFolder();
      RepositoryItem folderItem = userDir.getItem(rootFolder);
      RepositoryItemNode rootFolderNode = 
        new RepositoryItemNode(folderItem);
      String repositoryName = rootFolderNode.getRepositoryName();
      String id = rootFolderNode.getRepositoryId();
      String descriptorName = rootFolderNode.getItemDescriptorName();
      rootFolderItem = 
          mRepositoryAgentImpl.getRepositoryItem(repositoryName, id, 
                                                 descriptorName);
    }
    return rootFolderItem;
  }

  // -------------------------------------
  // this method is used for retrieving the children of a given role folder 
  // including child role folders and child roles.
  @Override
  public UserDirectoryRepositoryNode[] getRoleFolderItems(String roleFolderPath,
                                                          String treePath, 
                                                          String userDirectoryName)
    throws RemoteException, Exception {

    // Unlike most public methods here, any Exception, checked or unchecked, is logged before being
    // rethrown.
    try {
      return getRoleFolderChildren(roleFolderPath, treePath, userDirectoryName);
    } catch (Exception e) {
       reportError(e);
       throw e;
    }
  }

  UserDirectoryRepositoryNode[] getRoleFolderChildren(String folderPath, 
                                                      String childTreePath, 
                                                      String userDirectoryName)
    throws IntrospectionException {
    // Lists the direct contents of one role folder: subfolder nodes first, then role nodes. It
    // returns null rather than an empty array when the directory or the folder is not found, or
    // when the folder has no children. For example, a folder with 2 subfolders and 3 roles yields
    // 5 entries: indexes 0–1 are folders and 2–4 are roles.
    UserDirectoryRepositoryNode[] children = null;

    // start by getting the associate user directory
    RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)this.getUserDirectoryManager().
                                                  getUserDirectory(userDirectoryName);
    if (userDir == null) {
      return null;
    }

    // get parent folder
    RoleFolder parentFolder = null;
    // The path equal to ROOT_FOLDER_PATH selects the root folder; every other path is resolved
    // through the directory's path lookup.
    if (folderPath.equals(UserDirectoryConstants.ROOT_FOLDER_PATH)) {
      parentFolder = userDir.getRootRoleFolder();
    } else {
      parentFolder = userDir.getRoleFolderByPath(folderPath);
    }

    if (parentFolder != null) {
      Vector childFolderNodes = 
            getChildFolderNodes(parentFolder, folderPath, userDirectoryName, 
                          childTreePath, userDir);
      Vector childRoleNodes = getChildRoleNodes(parentFolder, userDirectoryName, 
                                                childTreePath, 
                                                userDir);
      Vector everything = new Vector();
      // Either helper can return null when its underlying collection is null, so each result is
      // merged only when present.
      if (childFolderNodes != null) {
        everything.addAll(childFolderNodes);
      }
      if (childRoleNodes != null) {
        everything.addAll(childRoleNodes);
      }

      if (everything.size() > 0) {
        children = new UserDirectoryRepositoryNode[everything.size()];
        everything.copyInto(children);
      }
    }

    return children;
  }

  /**
   * Builds a RoleFolderRepositoryNode for each child folder that is a RoleFolderImpl; other
   * RoleFolder implementations are skipped. It returns null when the parent's folder collection is
   * null, and an empty Vector when that collection is empty or every entry is skipped.
   */
  Vector getChildFolderNodes(RoleFolder parentFolder, String parentFolderPath, 
                             String userDirectoryName, String treePath, 
                             RepositoryUserDirectory userDir) {
    Vector childFolderNodes = null;
    Collection roleFolders = parentFolder.getRoleFolders();
    if (roleFolders != null) {
      childFolderNodes = new Vector();
      Iterator folders = roleFolders.iterator();
      while (folders.hasNext()) {
        RoleFolder childFolder = (RoleFolder)folders.next();
        if (childFolder instanceof RoleFolderImpl) {
          RepositoryItem childFolderItem = userDir.getItem(childFolder);
          RepositoryItemNode childFolderItemNode = 
            new RepositoryItemNode(childFolderItem);
          // The child path is the parent path, the delimiter constant and the child's name joined;
          // for example, parent path P and child "Sales" give P + PATH_DELIMITER + "Sales". The
          // child's node later passes this string back into getRoleFolderChildren as its
          // folderPath.
          String childFolderPath = 
                  parentFolderPath + UserDirectoryConstants.PATH_DELIMITER + 
                  childFolder.getName();
          RoleFolderRepositoryNode childFolderNode = 
                  new RoleFolderRepositoryNode(childFolderItemNode, 
                                               userDirectoryName, 
                                               childFolderPath, treePath);
          childFolderNodes.add(childFolderNode);
        }
      }
    }
    return childFolderNodes;
  }

  /**
   * Wraps every role in the folder as a RoleRepositoryNode, with no type filter, and returns null
   * when the folder's role collection is null. The rolePath parameter receives the caller's tree
   * path, not a folder path.
   */
  Vector getChildRoleNodes(RoleFolder parentFolder, 
                           String userDirectoryName, String rolePath, 
                           RepositoryUserDirectory userDirectory)
    throws IntrospectionException {
    Vector childRoleNodes = null;
    Collection childRoles = parentFolder.getRoles();
    if (childRoles != null) {
      Iterator roles = childRoles.iterator();
      childRoleNodes = new Vector();
      while (roles.hasNext()) {
        Role role = (Role)roles.next();
        // For each child Role retrieve the corresponding repository item
        RepositoryItem roleItem = userDirectory.getItem(role);
        RepositoryItemNode roleItemNode = 
          new RepositoryItemNode(roleItem);
        RoleRepositoryNode roleNode = 
          new RoleRepositoryNode(roleItemNode, userDirectoryName, 
                                 rolePath);
        // Name and description are copied from the Role principal onto the node rather than read
        // from the repository item node.
        roleNode.setName(role.getName());
        roleNode.setDescription(role.getDescription());
        childRoleNodes.add(roleNode);
      }
    }
    return childRoleNodes;
  }

  // -------------------------------------

  @Override
  public UserDirectoryRepositoryNode[] getRootOrganizationRoleItems(String userDirectoryName, String parentPath)
    throws RemoteException {
    // Lists the organizations directly under the directory's root organization as role-tree nodes,
    // using the inherited getChildOrganizations and then getRoleOrgChildren. The result is null
    // when the directory, the root organization or its child list is missing.
    UserDirectoryRepositoryNode[] children = null;

    try {
      UserDirectory userDir = 
      getUserDirectoryManager().getUserDirectory(userDirectoryName);
      if (userDir != null) {
        Organization root = userDir.getRootOrganization();
        if (root != null) {
          OrganizationNode[] childOrgs = 
            this.getChildOrganizations(root.getPrimaryKey(), userDirectoryName);
          if (childOrgs != null) {
            Vector childNodes = getRoleOrgChildren(childOrgs, userDirectoryName, parentPath);
            if (childNodes != null) {
              children = new UserDirectoryRepositoryNode[childNodes.size()];
              childNodes.copyInto(children);
            }
          }
        }
      }
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }
    return children;
  }
  
  /**
   * Collects the organizations' primary keys in array order, resolves them in one getItems call
   * with type "organizations", and wraps each result in a RoleOrganizationRepositoryNode. Because
   * getItems keeps order and length, node i corresponds to childOrgs[i]. A null slot from getItems
   * is passed to the node constructor as is.
   */
  Vector getRoleOrgChildren(OrganizationNode[] childOrgs, String userDirectoryName, String parentPath)
    throws RemoteException {
    Vector children = null;
    Object[] primaryKeys = new Object[childOrgs.length];
    for (int i = 0; i < childOrgs.length; i++) {
      primaryKeys[i] = childOrgs[i].getPrimaryKey();
    }
    RepositoryItemNode[] childItems = 
      getItems(primaryKeys, 
               userDirectoryName, 
               "organizations");
    if (childItems != null) {
      children = new Vector();
      for (int i = 0; i < childItems.length; i++) {
        children.add(new RoleOrganizationRepositoryNode(childItems[i], userDirectoryName, parentPath));
      }
    }
    return children;
  }
  /**
   * Lists one organization's contents for the role tree: its relative roles first, then its child
   * organizations. For example, 2 relative roles and 3 child organizations yield 5 entries, with
   * indexes 0–1 being roles. The result is null when both lists are absent or empty. The final
   * merge happens after the try block, so exceptions stop the method before any partial result is
   * returned.
   */
  @Override
  public UserDirectoryRepositoryNode[] getOrganizationRoleItems(Object organizationPrimaryKey, 
                                                                String userDirectoryName, String parentPath)
    throws RemoteException {
    UserDirectoryRepositoryNode[] children = null;
    RepositoryItemNode[] roleItems = null;
    Vector childOrgNodes = null;
    Vector relativeRoleList = null;

    try {
      UserDirectory userDir = 
      getUserDirectoryManager().getUserDirectory(userDirectoryName);
     
      if (userDir != null) {
        OrganizationNode[] childOrgs = 
          this.getChildOrganizations(organizationPrimaryKey, userDirectoryName);
        if (childOrgs != null) {
          childOrgNodes = getRoleOrgChildren(childOrgs, userDirectoryName, parentPath);
        }
        RoleNode[] relativeRoles = 
          this.getRelativeRoles(organizationPrimaryKey, userDirectoryName);
        if (relativeRoles != null) {
          // Keys go into a Vector so their order matches relativeRoles; getRoleItems returns items
          // in that same iteration order.
          Vector primaryKeys = new Vector();
          for (int i = 0; i < relativeRoles.length; i++) {
            primaryKeys.add(relativeRoles[i].getPrimaryKey());
          }
          roleItems = 
            this.getRoleItems(primaryKeys, userDirectoryName);
          relativeRoleList = new Vector();
          // roleItems[i] and relativeRoles[i] describe the same role only because both arrays
          // follow the same order. Name and description come from the RoleNode, and
          // setRelative(true) marks the node as a relative role.
          for (int i = 0; i < roleItems.length; i++) {
            RoleRepositoryNode roleRepNode = 
              new RoleRepositoryNode(roleItems[i], userDirectoryName, parentPath);
            roleRepNode.setName(relativeRoles[i].getName());
            roleRepNode.setRelative(true);
            roleRepNode.setDescription(relativeRoles[i].getDescription());
            relativeRoleList.add(roleRepNode);
          }
        }
      }
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }

    // put everything together
    Vector everything = new Vector();
    if (relativeRoleList != null) {
      everything.addAll(relativeRoleList);
    }
    if (childOrgNodes != null) {
      everything.addAll(childOrgNodes);
    }
    if (everything.size() > 0) {
      children = new UserDirectoryRepositoryNode[everything.size()];
      everything.copyInto(children);
    }
   
    return children;
  }

  // -------------------------------------
  @Override
  public RepositoryItemNode[] getAssignedRoleItems(Object primaryKey, 
                                                   String userDirectoryName, 
                                                   String principalType)
    throws RemoteException {
    // The directory lookup here serves only as an existence check. Role keys come from the
    // inherited getAssignedRoles and are then resolved by getRoleItems, so the result keeps that
    // collection's order. It returns null when the directory or the key collection is missing.
    RepositoryItemNode[] roleItems = null;

    try {
      UserDirectory userDir = 
      getUserDirectoryManager().getUserDirectory(userDirectoryName);
      if (userDir != null) {
        Collection roleKeys = 
          this.getAssignedRoles(primaryKey, userDirectoryName, principalType);
        if (roleKeys != null) {
          roleItems = this.getRoleItems(roleKeys, userDirectoryName);
        }
      }
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    }

    return roleItems;
  }

  // -------------------------------------
  @Override
  public void addChildOrganization(Object childOrganizationKey, 
                                   Object parentOrganizationKey, 
                                   String userDirectoryName)
    throws RemoteException, RepositoryException, IntrospectionException,
           DirectoryModificationException {
    // Adds the child organization under the parent only when both keys resolve; if either is not
    // found, nothing changes and nothing is reported.
    try {
      RepositoryUserDirectory userDir =
      (RepositoryUserDirectory)getUserDirectoryManager().getUserDirectory(userDirectoryName);
      if (userDir != null) {
        Organization parentOrg = 
          userDir.findOrganizationByPrimaryKey(parentOrganizationKey);
        if (parentOrg != null) {
          Organization childOrg = 
              userDir.findOrganizationByPrimaryKey(childOrganizationKey);
          if (childOrg != null) {
            parentOrg.addChild(childOrg);
          }
        }
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    }
  }

  // -------------------------------------
  @Override
  public void deleteChildOrganization(Object childOrganizationKey,
                                   String userDirectoryName)
    throws RemoteException, DirectoryModificationException, 
           RepositoryException {
    // The repository name is read before the try block, so a failure here propagates without going
    // through reportError.
    String repositoryName = 
        ((RepositoryUserDirectoryManager)getUserDirectoryManager()).getProfileRepositoryName();
    try {
      RepositoryUserDirectory userDir =
      (RepositoryUserDirectory)getUserDirectoryManager().getUserDirectory(userDirectoryName);

      if (userDir != null) {
        Organization childOrg = 
          (Organization)userDir.findOrganizationByPrimaryKey(childOrganizationKey);
        if (childOrg != null) {
          
          //Remove child org from parent org and all related principals from repository
          Organization parentOrg = 
            (Organization)childOrg.getParentOrganization();
          if (parentOrg != null) {
            parentOrg.removeChild(childOrg);
          }       
          deleteAndRemoveReferences(childOrg, userDir, repositoryName);
         } 
      }
   } catch (RuntimeException e) {
      reportError(e);
      throw e;
   } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
   }
 }

 /**
  * Deletes an organization subtree depth first. For each child organization, it removes the child
  * from the iterated collection and recurses, so descendants are handled before this organization.
  * It then removes and deletes this organization's relative roles, detaches its users without
  * deleting their items, and finally deletes its own item. For example, for A with child B and
  * grandchild C, the items are deleted in the order C, B, A.
  */
 protected void deleteAndRemoveReferences(Organization organization, 
                                          RepositoryUserDirectory userDir, 
                                          String repositoryName) 
   throws DirectoryModificationException, RepositoryException {

   // Remove the all child organizations
   Collection children = organization.getChildOrganizations();
   if (children != null && !children.isEmpty()) {
     // remove orgs from parent
     for (Iterator kidIterator = children.iterator(); kidIterator.hasNext(); ) {
       Organization childOrg = (Organization) kidIterator.next();
       // recurse
       kidIterator.remove();
       deleteAndRemoveReferences(childOrg, userDir, repositoryName);
     }
   }

   // Remove all relative roles
   Collection relativeRoles = organization.getRelativeRoles();
   if (relativeRoles != null) {
     for (Iterator roleIterator = relativeRoles.iterator(); roleIterator.hasNext(); ) {
       Role role = (Role) roleIterator.next();
       roleIterator.remove();
       // Relative roles belong to the organization, so each role is removed outright, not just
       // detached.
       role.remove();
     }
   }

   // remove children
   Collection users = organization.getChildUsers();
   if (users != null) {
     for (Iterator userIterator = users.iterator(); userIterator.hasNext(); ) {
       User user = (User) userIterator.next();
       userIterator.remove();
       // Users are only detached from this organization; their repository items are not deleted,
       // unlike the organizations and relative roles above.
       organization.removeChild(user);
     }
   }
   // delete the repository item
   deleteRepositoryItem ( (DirectoryPrincipal) organization, userDir);
 }

  // -------------------------------------
  @Override
  public void assignUsersToOrganization(Object[] userKeys, Object parentOrganizationKey, String userDirectoryName)
    throws RemoteException, DirectoryModificationException {
    // Adds each user that resolves as a child of the parent organization and skips keys that do
    // not resolve. An exception partway through leaves the users added before it in place.
    RepositoryUserDirectoryManager repositoryUserDirectoryManager = 
          (RepositoryUserDirectoryManager)getUserDirectoryManager();
    try {
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)repositoryUserDirectoryManager.
                                                   getUserDirectory(userDirectoryName);
      if (userDir != null) {
        Organization parentOrg = 
          userDir.findOrganizationByPrimaryKey(parentOrganizationKey);
        if (parentOrg != null) {
          for (int i = 0; i < userKeys.length; i++) {
            User user = userDir.findUserByPrimaryKey(userKeys[i]);
            if (user != null) {
              parentOrg.addChild(user);
            }
          }
        }
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    }
  }

  /**
   * Detaches the user from the given parent organization and, when deleteUser is true, also
   * deletes the user's repository item. The detach comes first so the organization never
   * references a removed item. If the parent or the user is not found, nothing happens.
   */
  @Override
  public void removeUser(Object userKey, Object parentOrganizationKey, String userDirectoryName, boolean deleteUser)
    throws RemoteException, DirectoryModificationException, RepositoryException {

    try {
      RepositoryUserDirectoryManager repositoryUserDirectoryManager =
      (RepositoryUserDirectoryManager)getUserDirectoryManager();

      RepositoryUserDirectory userDir =
        (RepositoryUserDirectory)repositoryUserDirectoryManager.
                                                   getUserDirectory(userDirectoryName);      
      if (userDir != null) {
        Organization parentOrg = 
          userDir.findOrganizationByPrimaryKey(parentOrganizationKey);
        if (parentOrg != null) {
          User user = userDir.findUserByPrimaryKey(userKey);
          if (user != null) {
            parentOrg.removeChild(user);
            if (deleteUser) {
              deleteRepositoryItem((DirectoryPrincipal)user, userDir);
            }
          }
        }
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    } catch (RepositoryException e) {
      reportError(e);
      throw e;
    }
  }


  /**
   * Maps a principal to its repository item, wraps it as a node and removes it through the
   * repository agent.
   */
  protected void deleteRepositoryItem (DirectoryPrincipal principal, 
                                       RepositoryUserDirectory userDir)
    throws RepositoryException {
    // get the associated repo item
    RepositoryItem item = userDir.getItem(principal);
    RepositoryItemNode node = new RepositoryItemNode(item);
    this.mRepositoryAgentImpl.removeRepositoryItem(node);
  }

  // -------------------------------------
  /**
   * Method to add a role.
   */
  @Override
  public RepositoryItemState addGlobalRole(RepositoryItemState child,
                                           UserDirectoryRepositoryNode parent,
                                           String userDirectoryName)
    throws RemoteException, RepositoryException,
           DirectoryModificationException, IntrospectionException {
    // The "name" property is read from the prototype item passed in by the caller. A global role
    // with that name is created in the target folder, and all of the prototype's properties are
    // then copied into the new role's item with duplicateInto and saved.
    // invalidateGlobalRoleCheck(true) is called after the update succeeds. Unlike addRoleFolder
    // and addRelativeRole, the prototype item is not removed here.
    try {
      String name = (String)child.getPropertyValue("name");

      // create the global role in the user directory
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)((RepositoryUserDirectoryManager)getUserDirectoryManager()).
                                                            getUserDirectory(userDirectoryName);
      if (userDir == null) {
        return null;
      }
      
      // getting the role folder for this parent
      RoleFolder parentFolder = null;
      // An empty parent path means the root role folder; any other path is looked up by path.
      if (parent.getPath().equals("")) {
        parentFolder = userDir.getRootRoleFolder();
      } else {
        parentFolder = userDir.getRoleFolderByPath(parent.getPath());
      }
      Role role = parentFolder.createGlobalRole(name);
      // now go and modify the reposition item attached to this role
      RepositoryItem roleItem = userDir.getItem(role);
      child.duplicateInto(roleItem, this.mRepositoryAgentImpl);
      RepositoryItemState roleItemState = new RepositoryItemState(roleItem);
      mRepositoryAgentImpl.updateRepositoryItem(roleItemState);
      invalidateGlobalRoleCheck (true);
      return roleItemState;
    } catch (RuntimeException e) {
        reportError(e);
        throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    } catch (PropertyNotFoundException pnfe) {
      reportError(pnfe);
      pnfe.printStackTrace();
      return null;
    }
  }

    // -------------------------------------
  /**
   * Method to update the parent of a role folder.
   */
  @Override
  public void setRoleFolderParent(String childFolderPath, 
                                  String parentFolderPath, 
                                  String userDirectoryName)
    throws RemoteException, DirectoryModificationException {
    // Moves the folder at childFolderPath under the folder at parentFolderPath, where "" again
    // means the root folder. Nothing changes when the directory is not found.
    try {
      // get the associate user directory
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)((RepositoryUserDirectoryManager)getUserDirectoryManager()).
                                                            getUserDirectory(userDirectoryName);
      if (userDir != null) {
        // start by getting parent folder
        RoleFolder parentFolder = null;
        if (parentFolderPath.equals("")) {
          parentFolder = userDir.getRootRoleFolder();
        } else {
          parentFolder = userDir.getRoleFolderByPath(parentFolderPath);
        }
        // next get child role folder
        RoleFolder childFolder = userDir.getRoleFolderByPath(childFolderPath);
        // now set parent folder
        childFolder.setParentFolder(parentFolder);
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    }

  }
  // -------------------------------------
  /**
   * Method to delete a role.
   */
  @Override
  public void deleteRole(Object childRoleKey, String userDirectoryName)
    throws RemoteException, DirectoryModificationException {

    // Removes the role with the given key. Before the removal, a RelativeRole whose target
    // principal is null triggers invalidateGlobalRoleCheck(false); the check must happen first,
    // while the role's target can still be read.
    RepositoryUserDirectoryManager repositoryUserDirectoryManager = 
      (RepositoryUserDirectoryManager)getUserDirectoryManager();
    try {
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)repositoryUserDirectoryManager.
                                                   getUserDirectory(userDirectoryName);
      if (userDir != null) {
        Role childRole = (Role)userDir.findRoleByPrimaryKey(childRoleKey);
        if (childRole instanceof RelativeRole) {
          RelativeRole relativeRole = (RelativeRole)childRole;
          if (relativeRole.getTargetPrincipal() == null) {
            invalidateGlobalRoleCheck (false);
          }
        }
        childRole.remove();
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    }
  }
  // -------------------------------------

  /**
   * Method to add a role folder.
   */
  @Override
  public RepositoryItemState addRoleFolder(RepositoryItemState child,
                                           String parentFolderPath,
                                           String userDirectoryName)
    throws RemoteException, RepositoryException, 
           DirectoryModificationException, IntrospectionException {
    // Name and description are read from the prototype item before it is removed; after the
    // removal those values exist only in these locals. The prototype is removed before the
    // directory and parent folder are checked, so a null return means the prototype is already
    // gone and no folder was created.
    try {
      // read name and description from the prototype item
      String name = (String)child.getPropertyValue("name");
      String description = 
          (String)child.getPropertyValue("description");

      // remove the prototype item before creating the role folder
      this.mRepositoryAgentImpl.removeRepositoryItem(child);
      RepositoryUserDirectoryManager repositoryUserDirectoryManager = 
        (RepositoryUserDirectoryManager)getUserDirectoryManager();
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)repositoryUserDirectoryManager.
                                                   getUserDirectory(userDirectoryName);
      if (userDir == null) {
        return null;
      }
      // get parent folder
      RepositoryItemState folderItemState= null;
      RoleFolder parentFolder = null;
      if (parentFolderPath.equals("")) {
        parentFolder = userDir.getRootRoleFolder();
      } else {
        parentFolder = userDir.getRoleFolderByPath(parentFolderPath);
      }
      
      if (parentFolder != null) {
        // createRoleFolder takes only a name, so the description is written onto the new folder's
        // item afterwards and saved with updateRepositoryItem.
        RoleFolder childFolder = parentFolder.createRoleFolder(name);
        // go get the repository Item associated with this 
        RepositoryItem folderItem = 
          userDir.getItem(childFolder);
        folderItemState= new RepositoryItemState(folderItem);
        folderItemState.setPropertyValue("description", description);
        mRepositoryAgentImpl.updateRepositoryItem(folderItemState);
      }
      return folderItemState;
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    }
  }


  // -------------------------------------
  /**
   * Method to get the repository item state of a role folder, or of the
   * root role folder for the global role root node.
   */
  @Override
  public RepositoryItemState getRoleFolderItemState(UserDirectoryRepositoryNode parent)
    throws RemoteException, RepositoryException {
    // A GlobalRoleRootRepositoryNode stands for the root role folder, which is fetched through the
    // directory. Any other node is fetched directly by its repository name, id and descriptor
    // name.
    RepositoryItemState parentState = null;

    if (parent instanceof GlobalRoleRootRepositoryNode) {
      parentState = 
              getRootRoleFolderItem(parent.getUserDirectoryName());
    } else {
      parentState = 
          this.mRepositoryAgentImpl.getRepositoryItem(parent.getRepositoryName(), 
                                                      parent.getRepositoryId(), 
                                                      parent.getItemDescriptorName());
    }
    return parentState;
  }

  /**
   * Returns a new HashSet holding the parent's current set-valued property plus a link to the
   * child. Both the copy and the link's property descriptor come from parentState. A null property
   * value starts an empty set, and the parent state itself is not modified. Adding a link equal to
   * one already present leaves the set's size unchanged.
   */
  Collection addChildToFolderList(RepositoryItemState parentState, 
                                  String propertyName, 
                                  RepositoryItemState child) {
    Set parentListValue = (Set)parentState.getPropertyValue(propertyName);
    HashSet parentList = null;
    if (parentListValue == null) {
      parentList = new HashSet();
    } else {
      parentList = new HashSet(parentListValue);
    }
    // The descriptor is cast through Object because the bean-info lookup's declared return type is
    // not RepositoryPropertyDescriptor.
    RepositoryPropertyDescriptor roleFoldersPropertyDescriptor = 
          (RepositoryPropertyDescriptor)(Object)parentState.getBeanInfo().
                                                    getPropertyDescriptor(propertyName);
    RepositoryLinkNode roleLink = 
      new RepositoryLinkNode(child, roleFoldersPropertyDescriptor, 
                             child.getRepositoryName());
    parentList.add(roleLink);
    return parentList;
  }


  // -------------------------------------
  /**
   * Method to delete a role folder.
   */
  @Override
  public void deleteRoleFolder(String childFolderPath, String userDirectoryName)
    throws RemoteException, DirectoryModificationException {
    // Looks up the folder by path and removes it. Only a RuntimeException is logged; other
    // exceptions propagate unlogged.
    try {
      UserDirectory userDir = 
        getUserDirectoryManager().getUserDirectory(userDirectoryName);
      if (userDir != null) {
        RoleFolder roleFolder = userDir.getRoleFolderByPath(childFolderPath);
        roleFolder.remove();
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    }
  }
  // -------------------------------------
  /**
   * Method to add a target role.
   */
  @Override
  public RepositoryItemState addRelativeRole(RepositoryItemState child,
                                           UserDirectoryRepositoryNode parent,
                                           String userDirectoryName)
    throws RemoteException, RepositoryException,
           DirectoryModificationException, IntrospectionException {
    // Reads name, description and function from the prototype item, then removes the prototype.
    // The relative role is created on the parent organization from the function alone, so name and
    // description are set on the new role's item afterwards and saved. Returns null when the
    // directory is not found.
    try {

      // read the values from the prototype item
      String name = (String)child.getPropertyValue("name");
      String description = (String)child.getPropertyValue("description");
      String function = (String)child.getPropertyValue("function");

      // remove the prototype repository item
      mRepositoryAgentImpl.removeRepositoryItem(child);

      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)((RepositoryUserDirectoryManager)getUserDirectoryManager()).
                                                            getUserDirectory(userDirectoryName);
      if (userDir == null) {
        return null;
      }
    
      // getting the organization principal for this parent
      Organization parentOrg = 
        userDir.findOrganizationByPrimaryKey((Object)parent.getPrimaryKey());
      RelativeRole role = parentOrg.createRelativeRole(function);
      // now go and modify the reposition item attached to this role
      RepositoryItem roleItem = userDir.getItem(role);
      RepositoryItemState roleItemState = new RepositoryItemState(roleItem);
      roleItemState.setPropertyValue("name", name);
      roleItemState.setPropertyValue("description", description);
      mRepositoryAgentImpl.updateRepositoryItem(roleItemState);
      return roleItemState;
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } catch (DirectoryModificationException e) {
      reportError(e);
      throw e;
    }
  }
  // -------------------------------------
  /**
   * Method assign roles to an organization.
   */
  @Override
  public void assignRoles(Object orgEntityKey, 
                          Collection roleKeys, 
                          String userDirectoryName, 
                          String principalType)
    throws RemoteException, DirectoryModificationException {
    // A principalType of "organizations" resolves the key as an organization; any other value
    // resolves it as a user. Each role key is resolved and assigned in iteration order. Nothing
    // happens when the entity or roleKeys is null, and an exception partway through leaves the
    // earlier assignments in place.
    try {

      // get the user directory
      UserDirectory userDir = 
        getUserDirectoryManager().getUserDirectory(userDirectoryName);
      if (userDir != null) {
        // getting the organization principal for this parent
        OrganizationalEntity orgEntity = null;
        if (principalType.equals("organizations")) {
          orgEntity = 
              userDir.findOrganizationByPrimaryKey((Object)orgEntityKey);
        } else {
          orgEntity = userDir.findUserByPrimaryKey((Object)orgEntityKey);
        }
        if (orgEntity != null && roleKeys != null) {
          // build list of roles
          Iterator roles = roleKeys.iterator();
          Role role;
          while (roles.hasNext()) {
            role = (Role)userDir.findRoleByPrimaryKey(roles.next());
            orgEntity.assignRole(role);
          }
        }
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    }
  }

  // -------------------------------------
  /**
   * Method remove roles from an organization.
   */
  @Override
  public void removeRoles(Object orgEntityKey, 
                          Collection roleKeys, 
                          String userDirectoryName, 
                          String principalType)
    throws RemoteException, DirectoryModificationException {
    // Mirror of assignRoles: the same principal-type rule and the same order, but each resolved
    // role is removed from the entity instead of assigned.
    try {

      // get the user directory
      UserDirectory userDir =
        getUserDirectoryManager().getUserDirectory(userDirectoryName);
      if (userDir != null) {
        // getting the organization principal for this parent
        OrganizationalEntity orgEntity = null;
        if (principalType.equals("organizations")) {
          orgEntity =
            userDir.findOrganizationByPrimaryKey((Object)orgEntityKey);
        } else {
          orgEntity = userDir.findUserByPrimaryKey((Object)orgEntityKey);
        }
        if (orgEntity != null && roleKeys != null) {
          // build list of roles
          Iterator roles = roleKeys.iterator();
          Role role;
          while (roles.hasNext()) {
            role = (Role)userDir.findRoleByPrimaryKey(roles.next());
            orgEntity.removeRole(role);
          }
        }
      }
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    }
  }
  // -------------------------------------

  @Override
  public int getTotalItemCount(String pRuleSetString,
                               String pRepName,
                               String pViewName, 
                               Object pCurrentRoleKey,
                               String pUserDirectoryName)
    throws RemoteException, RepositoryException {
    // Counts rule-set matches, optionally limited to entries holding a role. A null role key
    // counts with no filter. Otherwise a has-role filter is built, and -1 is returned when the
    // directory is not found or no filter could be built, for example because the repository is
    // not found. The role key must be a String because it is cast for the query helpers.
    try {
      int totalCount = 0;

      if (pCurrentRoleKey == null)
        return mRepositoryAgentImpl.getTotalItemCount(pRuleSetString, pRepName, pViewName, null);
        
      
      // create filter query for the query against user profile repository,
      // which restricts the results to the entries that have the role
      RepositoryUserDirectoryManager repositoryUserDirectoryManager = 
        (RepositoryUserDirectoryManager)getUserDirectoryManager();
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)repositoryUserDirectoryManager.
                                                   getUserDirectory(pUserDirectoryName);
      if (userDir == null) {
        return -1;
      }
      Query filterQuery = null;

      // The view name is treated as an item descriptor name. Views whose super type is
      // "organization" use the organization has-role query; every other view, including "user" and
      // unmatched ones, uses the profile has-role query built against the view.
      if ("organization".equals(getOrgRoleUserType(pViewName))) {
        filterQuery = RepositoryQueryUtils.createOrgHasRoleQuery(
          (RepositoryUserDirectoryImpl)userDir, (String)pCurrentRoleKey);
      } else {
        Repository rep = 
            mRepositoryAgentImpl.getRepository(pRepName);
        if (rep != null) {
          RepositoryView view = rep.getView(pViewName);
          
          filterQuery = RepositoryQueryUtils.createProfileHasRoleQuery(view,
            (RepositoryUserDirectoryImpl)userDir, (String)pCurrentRoleKey);
        }
      }
      if (filterQuery == null) {
        return -1;
      }
      // query against the profileRepository using the has-role query
      totalCount = mRepositoryAgentImpl.getTotalItemCount(pRuleSetString, pRepName, pViewName, filterQuery);
      return totalCount;
        
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    } 
  }

  @Override
  public RepositoryItemNode[] listItemsFromRuleSetWithRole(String ruleSetString,
                                                           String repositoryName,
                                                           String viewName, 
                                                           Object roleKey,
                                                           String userDirectoryName)
    throws RemoteException, RepositoryException, MaxQueryCountException {
    // Delegates to the ranged overload with starting index 0 and ending index -1, which that
    // overload forwards unchanged to the repository agent.
    return listItemsFromRuleSetWithRole(ruleSetString, repositoryName, 
                                              viewName, roleKey, userDirectoryName, 0, -1);
  }

  @Override
  public RepositoryItemNode[] listItemsFromRuleSetWithRole(String ruleSetString,
                                                           String repositoryName,
                                                           String viewName, 
                                                           Object roleKey,
                                                           String userDirectoryName, 
                                                           int startingIndex, 
                                                           int endingIndex)
    throws RemoteException, RepositoryException, MaxQueryCountException {
    // Uses the same filter construction as getTotalItemCount, but returns null where that method
    // returns -1. The role key is not checked for null before the String cast and query build.
    try {
      // create filter query for the query against user profile repository,
      // which restricts the results to the entries that have the role
      RepositoryUserDirectoryManager repositoryUserDirectoryManager = 
          (RepositoryUserDirectoryManager)getUserDirectoryManager();
      RepositoryUserDirectory userDir = 
        (RepositoryUserDirectory)repositoryUserDirectoryManager.
                                                   getUserDirectory(userDirectoryName);
      if (userDir == null) {
        return null;
      }
      Query filterQuery = null;

      if ("organization".equals(getOrgRoleUserType(viewName))) {
        filterQuery = RepositoryQueryUtils.createOrgHasRoleQuery(
          (RepositoryUserDirectoryImpl)userDir, (String)roleKey);
      } else {
        Repository rep = 
            mRepositoryAgentImpl.getRepository(repositoryName);
        if (rep != null) {
          RepositoryView view = rep.getView(viewName);
          
          filterQuery = RepositoryQueryUtils.createProfileHasRoleQuery(view,
            (RepositoryUserDirectoryImpl)userDir, (String)roleKey);
        }
      }
      if (filterQuery == null) {
        return null;
      }
      // query against the profileRepository using the has-role query
      return mRepositoryAgentImpl.listRepositoryItemsFromRuleSet(ruleSetString, repositoryName, 
                                                       viewName, filterQuery,startingIndex, endingIndex);
        
    } catch (RuntimeException e) {
      reportError(e);
      throw e;
    }
  }   

//-------------------------------------
//Returns the super type of the given item descriptor: one of "user",
//"organization", "role", "organizationalRole" or "roleFolder", or "" if none matches.
@Override
public String getOrgRoleUserType(String pDescrip) throws RemoteException{
  // Seeds the five base descriptor names as their own super types on first use. A name already in
  // the cache returns at once, including names previously cached as "".
  if (mSuperTypes == null) {
    mSuperTypes = new HashMap();
    mSuperTypes.put("organization", "organization");
    mSuperTypes.put("user", "user");
    mSuperTypes.put("role", "role");
    mSuperTypes.put("organizationalRole", "organizationalRole");
    mSuperTypes.put("roleFolder", "roleFolder");
  }
  String superType = (String)mSuperTypes.get(pDescrip);
  if (superType != null)
    return superType;
  String repositoryName = ((RepositoryUserDirectoryManager)getUserDirectoryManager()).getProfileRepositoryName();
  // Tests run in a fixed order (organization, user, organizationalRole, role, roleFolder), and the
  // first match is cached and returned. For example, a descriptor that tests true for both
  // organizationalRole and role is recorded as organizationalRole, because that check comes before
  // role.
  if (mRepositoryAgentImpl.isDescriptorAssignableFrom(repositoryName, "organization", pDescrip)) {
    mSuperTypes.put(pDescrip, "organization");
    return "organization";
  } else if (mRepositoryAgentImpl.isDescriptorAssignableFrom(repositoryName, "user", pDescrip)) {
    mSuperTypes.put(pDescrip, "user");
    return "user";
  } else if (mRepositoryAgentImpl.isDescriptorAssignableFrom(repositoryName, "organizationalRole", pDescrip)) {
    mSuperTypes.put(pDescrip, "organizationalRole");
    return "organizationalRole";
  } else if (mRepositoryAgentImpl.isDescriptorAssignableFrom(repositoryName, "role", pDescrip)) {
    mSuperTypes.put(pDescrip, "role");
    return "role";
  } else if (mRepositoryAgentImpl.isDescriptorAssignableFrom(repositoryName, "roleFolder", pDescrip)) {
    mSuperTypes.put(pDescrip, "roleFolder");
    return "roleFolder";
  } else {  
    // Caching "" for an unmatched descriptor keeps later calls from repeating all five
    // assignability checks against the repository.
    mSuperTypes.put(pDescrip, "");
    return "";
  }
}

  /**
   * Report exception with error log
   */
  void reportError(Exception e) {
    // Logs only when error logging is enabled and never throws, so callers do their own rethrow
    // after calling it.
    if (isLoggingError()) {
      logError(e);
    }
  }  
  
  /**
   * Indicates whether the backend repository is LDAPSecured or not.
   */
  @Override
  public boolean isDCCUserAuthorityLDAPSecured() throws RemoteException {
    // Resolves the named profile user directory component and returns true only when its class is
    // LDAPRepositoryUserDirectory or a subclass. Any exception is swallowed and the method returns
    // false; this includes the NullPointerException from getClass when the name resolves to null.
    boolean isLDAPSecured = false;
    try {
      // check to see if ProfileUserDirectory is of type LDAPRepositoryUserDirectory
      Object profileUserDirectory = 
          resolveName("/atg/userprofiling/ProfileUserDirectory");
      if (LDAPRepositoryUserDirectory.class.isAssignableFrom(
                                             profileUserDirectory.getClass())) {
        isLDAPSecured = true;
      }
    } catch (Exception e) {  // treated as not LDAP secured
    }
    return isLDAPSecured;
  }  
}
