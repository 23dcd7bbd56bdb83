package atg.ui.userdirectory.admin;

import atg.ui.builder.BuilderResources;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.LocaleString;
import atg.ui.common.PopupAdapter;
import atg.ui.common.UIUtilities;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.admin.model.GlobalRoleRootRepositoryNode;
import atg.ui.userdirectory.admin.model.OrganizationRoleRootRepositoryNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RoleFolderRepositoryNode;
import atg.ui.userdirectory.admin.model.RoleOrganizationRepositoryNode;
import atg.ui.userdirectory.admin.model.RoleRepositoryNode;
import atg.ui.userdirectory.admin.model.RoleRootRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryTreeModel;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * The RoleRepositoryTree provides the Tree display and interations for the 
 * Directory Admin Role Tab.
 *
 * The Tree is composed of two root node types, the "Global Roles" and the 
 * individual "User Profile Repository Organizations" nodes. The Global 
 * Roles can be folderized.  The roles under the Organization nodes cannot 
 * be folderized. 
 *
 *  <UL> <li>RoleRootRepositoryNode </li>
 *       <li>GlobalRoleRootRepositoryNode </li>
 *       <li>OrganizationRoleRootRepositoryNode </li>
 *       <li>RoleFolderRepositoryNode </li>
 *       <li>RoleRepositoryNode </li>
 *  </UL>
 *
 * @see UserDirectoryRepositoryTree
 */
public class RoleRepositoryTree extends UserDirectoryRepositoryTree {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/RoleRepositoryTree.java#3 $$Change: 1174377 $";




  /**
   * Delete role dialog title
   */
  static final String DELETE_ROLE_TITLE = 
    UserDirectoryResources.getString("deleteRoleTitle");

  /**
   * Delete role folder dialog title
   */
  static final String DELETE_ROLEFOLDER_TITLE = 
    UserDirectoryResources.getString("deleteRoleFolderTitle");

  /**
   * Add error message format
   */
  static final String ADD_ERROR_MESSAGE = 
    UserDirectoryResources.getString("addErrorMessage");

  /**
   * Add error title
   */
  static final String ADD_ERROR_TITLE = 
    UserDirectoryResources.getString("addErrorTitle");

  /**
   * Move error message format
   */
  static final String MOVE_ERROR_MESSAGE = 
    UserDirectoryResources.getString("moveErrorMessage");

  /**
   * Move error title
   */
  static final String MOVE_ERROR_TITLE = 
    UserDirectoryResources.getString("moveErrorTitle");

  /**
   * Assign error message format
   */
  static final String ASSIGN_ERROR_MESSAGE = 
    UserDirectoryResources.getString("assignErrorMessage");

  /**
   * Assign error title
   */
  static final String ASSIGN_ERROR_TITLE = 
    UserDirectoryResources.getString("assignErrorTitle");

  public static LocaleString REMOVE_ITEM_ERROR =
    BuilderResources.getLocaleString("removeItemErrorMessage");

  public static LocaleString REMOVE_ITEM_TITLE =
    BuilderResources.getLocaleString("removeItemErrorTitle");

  /**
   * Gets the root
   */
  @Override
  protected UserDirectoryRepositoryNode getRoot() {
    //
    // Get the first external user directory's name
    // for use in referencing the profile repository's profile roots
    // for display in the Role Directory Tab.
    //
    UserDirectoryNode[] externalOrgs = mUserDirectoryClient.listExternalUserDirectories();
    // Only the first external user directory is read, so an empty array from
    // listExternalUserDirectories() throws here; the root exists only if at least one external
    // directory is listed.
    String profileUserDirectoryName = externalOrgs[0].getUserDirectoryName();

    // The root is built with a single directory name, so the Role tab shows the profile roots of
    // that one directory and no other.
    RoleRootRepositoryNode root = new RoleRootRepositoryNode(new String[] {profileUserDirectoryName});
    return root;
  }

  /**
   * Handle dragging a source node
   */
  @Override
  public void mousePressed(MouseEvent e) {
    // With drag and drop off, the press is ignored here entirely, so the base class never sees it
    // or records a drag source.
    if (!mAllowDnD) {
      return;
    }
  
    Point p = e.getPoint();
    TreePath path = getClosestPathForLocation(p.x, p.y);
    if (path != null) {
      RepositoryTreeNode node = (RepositoryTreeNode) path.getLastPathComponent();
      // Organization nodes are never drag sources; clearing mSourceSelectNode stops a drag
      // starting from them without passing the press to the base class.
      if (node.getUserObject() instanceof RoleOrganizationRepositoryNode) {
        mSourceSelectNode = null;
      } else if (node.getUserObject() instanceof RoleRepositoryNode && node.getParent() != null && 
        ((RepositoryTreeNode)node.getParent()).getUserObject() instanceof RoleOrganizationRepositoryNode) {
        // A role whose parent is an organization node is a relative role and cannot be dragged;
        // the parent check must come first, since a root node has no parent.
        mSourceSelectNode = null;
      } else {
        super.mousePressed(e);
      }
    }
  }
  
  /**
   * Confirm the drop is OK
   */
  @Override
  public boolean isDropOK(UserDirectoryRepositoryTreeModel model,
                          RepositoryTreeNode source,
                          RepositoryTreeNode target,
                          boolean isControlDown)
  {
    // The base class checks come first; this method only narrows them further and can never allow
    // a drop that the base class refused.
    if (!super.isDropOK(model, source, target, isControlDown)) {
      return false;
    }

    // The source is taken to have a parent; a root node reaching this point would throw on the
    // cast below.
    RepositoryTreeNode   sourceParent = (RepositoryTreeNode)source.getParent();
    UserDirectoryRepositoryNode sourceParentNode = (UserDirectoryRepositoryNode) 
                                                   sourceParent.getUserObject();
    UserDirectoryRepositoryNode   sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode   targetNode = (UserDirectoryRepositoryNode) target.getUserObject();

    boolean isOK = false;

    // A role folder may drop only onto another folder or the global root, so folders stay inside
    // the global tree.
    if (sourceNode instanceof RoleFolderRepositoryNode && isFolder(targetNode)) {
      isOK = true;

    } else if (sourceNode instanceof RoleRepositoryNode &&  
               sourceParentNode instanceof RoleOrganizationRepositoryNode &&
               targetNode instanceof RoleOrganizationRepositoryNode) {
      // This branch lets a relative role drop onto an organization node, but mousePressed never
      // starts a drag from a relative role, so it is reached only if a drag starts some other way.
      isOK = true;

    } else if (sourceNode instanceof RoleRepositoryNode && isFolder(sourceParentNode) && 
               isFolder(targetNode)) {
      // Source is a global role and target is either the global root node or a role folder.
      isOK = true;
    }

    // Any pairing not matched above is refused, including a global role dropped onto an
    // organization node or any node dropped onto a role.
    return isOK;
  }

  /**
   * Handle moves
   */
  @Override
  public boolean doMove(RepositoryTreeNode source, 
                        RepositoryTreeNode target) {
    UserDirectoryRepositoryNode   sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    if (sourceNode instanceof RoleFolderRepositoryNode) {
      moveFolder(source, target);

    } else {
      RepositoryTreeNode sourceParent = (RepositoryTreeNode)source.getParent();
      UserDirectoryRepositoryNode sourceParentNode = (UserDirectoryRepositoryNode) sourceParent.getUserObject();

      // Only global roles, whose parent is a folder, are moved. A relative role is left alone, yet
      // true is still returned, so the caller treats the drop as done.
      if (isFolder(sourceParentNode)) {
        moveGlobalRole(source, target);
      }
    }

    return true;
  }


  /**
   * Returns true if the node is a folder
   */
  boolean isFolder(UserDirectoryRepositoryNode node) {
    // The global root counts as a folder, so roles and folders can be dropped straight under it as
    // well as under role folders.
    return (node != null && 
           (node instanceof RoleFolderRepositoryNode ||
            node instanceof GlobalRoleRootRepositoryNode));
  }

  /**
   * Handle the copy
   */
  @Override
  public boolean doCopy(RepositoryTreeNode source, 
                        RepositoryTreeNode target)
  {

    UserDirectoryRepositoryNode   sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    // No drag copies for folders or roles.
    return false;
  }

  /**
   * Move the role folder if the move is OK
   *
   * @param source the source tree node
   * @param target the target tree node
   */
  void moveFolder(RepositoryTreeNode source, 
                  RepositoryTreeNode target)
  {
    UserDirectoryRepositoryNode sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode targetNode = (UserDirectoryRepositoryNode) target.getUserObject();
    UserDirectoryRepositoryNode parentFolderNode = (UserDirectoryRepositoryNode) 
      ((RepositoryTreeNode) source.getParent()).getUserObject();
     
    // Remove the current node from the tree, it'll be added to the model tree.
    removeDeletedNode(source);

    // Add to the tree
    addRoleFolderToTree(getRepositoryItem(sourceNode), 
                        sourceNode, 
                        targetNode, 
                        target);

    // Remove the original folder from the parent folder.
    removeFolderFromFolder(sourceNode, parentFolderNode);
  }

  /**
   * Copy the role folder if the copy is OK
   * 
   * @param source the source tree node
   * @param target the target tree node
   */
  void copyFolder(RepositoryTreeNode source,
                  RepositoryTreeNode target)
  {
    UserDirectoryRepositoryNode sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode targetNode = (UserDirectoryRepositoryNode) target.getUserObject();

    RepositoryItemState twin = duplicateNode(sourceNode);
    
    // Add to the tree
    RepositoryTreeNode sourceCopy = addRoleFolderToTree(twin, null, targetNode, target);

    // Copy any child nodes
    if (sourceCopy != null) {
      // Populate node if necessary
      if (source.isPopulated() == false) {
        ((UserDirectoryRepositoryTreeModel) getModel()).populateNode(source);
      }

      // Copy each child node if needed
      for (int i = 0; i < source.getChildCount(); ++i) {
        RepositoryTreeNode child =
          (RepositoryTreeNode) source.getChildAt(i);
        UserDirectoryRepositoryNode childNode =
          (UserDirectoryRepositoryNode) child.getUserObject();
        if (childNode instanceof RoleRepositoryNode) {
          // Copy the global role
          copyGlobalRole(child, sourceCopy);
        } else if (childNode instanceof RoleFolderRepositoryNode) {
          // Copy a subfolder
          copyFolder(child, sourceCopy);
        }
      }
    }
  }

  /**
   * Move the global role
   *
   * @param source the source tree node
   * @param target the target tree node
   */
  void moveGlobalRole(RepositoryTreeNode source,
                      RepositoryTreeNode target)
  {
    UserDirectoryRepositoryNode sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode targetNode = (UserDirectoryRepositoryNode) target.getUserObject();
    
    // Get the list of assignees
    Collection assignees = mUserDirectoryClient.getAssignees (sourceNode.getPrimaryKey(), sourceNode.getUserDirectoryName());
    
    RepositoryItemState child = getRepositoryItem(sourceNode);
    // The global role is re-added under the target, and its old members are then assigned to the
    // returned node.
    RoleRepositoryNode newRole = addGlobalRoleToTree(child, sourceNode, targetNode, target);    
    if (newRole == null) {
      return;
    }

    // Assign any old associations to the new role.
    if (assignees != null) {
      assignRole (assignees, newRole);
    }

    // The old role is deleted only after the new one exists and has been assigned; if deleteRole
    // fails, an error is shown but the tree node is still removed.
    removeRoleFromTree(source, sourceNode);
  }


  /**
   * Assign the role to the specified members
   */
  public void assignRole(Collection orgEntities, UserDirectoryRepositoryNode role) {
    // Each member gets a set holding this single role key, so one assignRoles call adds just this
    // role.
    HashSet roleKeys = new HashSet();
    roleKeys.add(role.getPrimaryKey());
    
    String roleName = role.getName();

    // make assignments
    for (Iterator orgEntityList = orgEntities.iterator(); orgEntityList.hasNext(); ) {
      UserDirectoryDisplayNode node = (UserDirectoryDisplayNode) orgEntityList.next();
      String nodeName = node.getName();
      // A failure for one member shows an error naming the role and that member, then the loop
      // goes on, so the other members are still assigned.
      try {
        mUserDirectoryClient.assignRoles(node.getPrimaryKey(), roleKeys, role.getUserDirectoryName(), node.getType());
      } catch (Exception e) {
        String msg = MessageFormat.format(ASSIGN_ERROR_MESSAGE, roleName, nodeName);
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                        ASSIGN_ERROR_TITLE,
                        msg,
                        JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
    }
  }

  /**
   * Remove a specified folder from another folder
   *
   * @param childFolderNode the folder to be moved
   * @param parentFolderNode the parent folder node
   */
  void removeFolderFromFolder(UserDirectoryRepositoryNode childFolderNode,
                              UserDirectoryRepositoryNode parentFolderNode) 
  { 
    RepositoryItemState folderItem = getRepositoryItem(parentFolderNode);
 
    // Get the list of child folders
    Collection roleFolders = (Collection) folderItem.getPropertyValue("childFolders");
    Collection newRoleFolders = null;
    // The copy keeps the kind of collection the repository gave, a list for ordered values and a
    // set otherwise. A null value falls to the HashSet branch and throws.
    if (roleFolders instanceof List) {
      newRoleFolders = new ArrayList(roleFolders);
    } else {
      newRoleFolders = new HashSet(roleFolders);
    }

    // The display node is removed from the collection of child folders, so this relies on equals()
    // matching that node to the stored folder entry.
    newRoleFolders.remove(childFolderNode);

    // Now set the new list
    folderItem.setPropertyValue("childFolders", newRoleFolders);

    // Update the parent with the new list
    try {
      mRepositoryClient.updateRepositoryItem(folderItem);
    } catch (Exception e) {
      e.printStackTrace();
    }	
  }

  /**
   * Copy the global role
   * 
   * @param source the source tree node
   * @param target the target tree node
   */
  void copyGlobalRole(RepositoryTreeNode source,
                      RepositoryTreeNode target)
  {
    UserDirectoryRepositoryNode sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode targetNode = (UserDirectoryRepositoryNode) target.getUserObject();

    RepositoryItemState twin = duplicateNode(sourceNode);
    
    addGlobalRoleToTree(twin, null, targetNode, target);
  }

  /**
   * Duplicate the source node, used for drag & drop and copy/paste actions
   */
  RepositoryItemState duplicateNode(UserDirectoryRepositoryNode node) {
    RepositoryItemState child = getRepositoryItem(node);
    RepositoryItemState twin = null;
    try {
      // On failure the error is only printed and null is returned, so callers such as
      // copyGlobalRole pass null on, and this fails later at childRoleItem.getName().
      twin = mRepositoryClient.duplicateRepositoryItem(child);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // null here means the duplication failed.
    return twin;
  }

  /**
   * Move the relative role
   *
   * @param source the source node
   * @param target the target node
   */
  void moveRelativeRole(RepositoryTreeNode source,
                        RepositoryTreeNode target)
  {
    UserDirectoryRepositoryNode sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode targetNode = (UserDirectoryRepositoryNode) target.getUserObject();

    // Unlike moveFolder, the role is deleted in the repository first and then added again with the
    // old item state.
    removeRoleFromTree(source, sourceNode);

    addRelativeRoleToTree(getRepositoryItem(sourceNode),
                          (RoleRepositoryNode) sourceNode,
                          targetNode, 
                          target);
  }

  /**
   * Copy the relative role
   *
   * @param source the source node
   * @param target the target node
   */
  void copyRelativeRole(RepositoryTreeNode source,
                        RepositoryTreeNode target)
  {
    UserDirectoryRepositoryNode sourceNode = (UserDirectoryRepositoryNode) source.getUserObject();
    UserDirectoryRepositoryNode targetNode = (UserDirectoryRepositoryNode) target.getUserObject();

    RepositoryItemState twin = duplicateNode(sourceNode);

    addRelativeRoleToTree(twin, null, targetNode, target);
  }

	
  /**
   * Returns the actions that are valid. 
   * @return the actions that are valid. 
   */
  @Override
  public int getValidActions() {
    // No valid actions when nothing is selected; 2 under the global root, 3 elsewhere. The meaning
    // of these codes is set by the base class.
    RepositoryTreeNode parentTreeNode = getParentTreeNode();
    if (parentTreeNode == null) {
      return 0;
    }


    if (parentTreeNode.getRepositoryDisplayNode() 
        instanceof GlobalRoleRootRepositoryNode) {
      return 2;
    }

    return 3;
  }


  /**
   * Returns the types of items the actions operate on.
   * @return the types of items the actions operate on.
   */
  @Override
  public String[] getValidActionTypes() {
    RepositoryTreeNode parentTreeNode = getParentTreeNode();
    if (parentTreeNode == null) {
      return null;
    }

    UserDirectoryRepositoryNode parentNode = (UserDirectoryRepositoryNode) parentTreeNode.getUserObject();


    if (parentNode instanceof RoleRootRepositoryNode) {
      // The role root accepts no item types, while a null return means there is no selection or
      // the node type is unknown.
      return new String[0];
    } else if (parentNode instanceof GlobalRoleRootRepositoryNode) {
      return new String[]{"role", "roleFolder"};
    } else if (parentNode instanceof RoleFolderRepositoryNode) {
      return new String[]{"role", "roleFolder"};
    } else if (parentNode instanceof RoleRepositoryNode) {
      // Under a role only users can be added, for member assignment.
      return new String[]{"user"};
    } else if (parentNode instanceof OrganizationRoleRootRepositoryNode) {
      return new String[]{};
    } else if (parentNode instanceof RoleOrganizationRepositoryNode) {
      return new String[]{"role"};
    }

    return null;
  }


  /**
   * Create a global role.  
   */
  void addGlobalRole() { 
    RepositoryTreeNode treeNode = getParentTreeNode();
    if (treeNode == null) {
      return;
    }

    // With no parent organization, displayCreator opens the plain bean creator for a global role.
    RepositoryItemCreator creator = displayCreator("role", null);
    if (creator != null && creator.getRepositoryItemNode() != null) {
      UserDirectoryRepositoryNode   parentFolderNode = (UserDirectoryRepositoryNode) treeNode.getUserObject();
      RepositoryItemState childRoleItem = creator.getRepositoryItemState();

      // Need to remove the repository item as it was created by the Creator.
      try {
        // The creator has already saved its own item; addGlobalRoleToTree stores a new copy
        // through the client, so the creator's item is removed (before the folder is read again)
        // to avoid a duplicate.
        mRepositoryClient.removeRepositoryItem(childRoleItem);
      } catch (Exception e ) {
        e.printStackTrace();
      }
      addGlobalRoleToTree(childRoleItem, null, parentFolderNode, treeNode);
    }
  }

  /**
   * Add the global role to the selected RoleFolderNode
   */
  protected RoleRepositoryNode addGlobalRoleToTree(RepositoryItemState childRoleItem, 
                                              UserDirectoryRepositoryNode   roleNode, 
                                              UserDirectoryRepositoryNode   parentFolderNode,
                                              RepositoryTreeNode parentTreeNode) 
  { 
    String roleName = childRoleItem.getName(); 

    RepositoryItemState newChild = null;
    try {
      // If adding fails, an error is shown and null is returned without adding a node to the tree.
      newChild = getUserDirectoryClient().addGlobalRole(childRoleItem,
                                            parentFolderNode,
                                            parentFolderNode.getUserDirectoryName());
    } catch (Exception e) {
      String msg = MessageFormat.format(ADD_ERROR_MESSAGE, roleName);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                      ADD_ERROR_TITLE,
                      msg,
                      JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      return null;
    }

    // Relative-role data is null, since global roles do not belong to any organization.
    RoleRepositoryNode newRoleNode = new RoleRepositoryNode(newChild, 
                                         parentFolderNode.getUserDirectoryName(),
                                         null);

    // Add the path so it can be tracked in var tree
    String path = 
      parentFolderNode.getTreePath() + UserDirectoryConstants.PATH_DELIMITER + parentFolderNode.getName();
    newRoleNode.setTreePath(path);

    // Add to the tree
    addChildToTree(newRoleNode, 
                   parentFolderNode.getUserDirectoryName(),
                   parentTreeNode);

    // Returned in case the caller wants to track it.
    return newRoleNode;
  }

  /**
   * Add the relative role to the selected organization node
   */
  public void addRelativeRole()  {
    RepositoryTreeNode parentTreeNode = getParentTreeNode();
    // A null parent tree node is not checked for here, unlike addGlobalRole, so this needs a
    // selection.
    UserDirectoryRepositoryNode   parentOrgNode = (UserDirectoryRepositoryNode) parentTreeNode.getUserObject();

    // Add the path so it can be tracked in var tree
    String path = 
      parentOrgNode.getTreePath() + UserDirectoryConstants.PATH_DELIMITER + parentOrgNode.getName();

    // Passing the organization node makes displayCreator use OrganizationalRoleCreator, which ties
    // the new role to that organization.
    RepositoryItemCreator creator = displayCreator("organizationalRole", parentOrgNode);
    if (creator != null && creator.getRepositoryItemNode() != null) {	

      RepositoryItemState childRoleItem = creator.getRepositoryItemState();

      addRelativeRoleToTree(childRoleItem, null, parentOrgNode, parentTreeNode);
    }
  }

  /**
   * Add the relative role to the selected organization node
   */
  void addRelativeRoleToTree(RepositoryItemState   childRoleItem, 
                             RoleRepositoryNode    roleNode,
                             UserDirectoryRepositoryNode   parentOrgNode,
                             RepositoryTreeNode parentTreeNode) 
  { 
    RepositoryItemState newRoleItem = null;
    String roleName = childRoleItem.getName();
    try {
      newRoleItem = getUserDirectoryClient().addRelativeRole(childRoleItem,
                                                 parentOrgNode,
                                                 parentOrgNode.getUserDirectoryName());
    } catch (Exception e) {
      String msg = MessageFormat.format(ADD_ERROR_MESSAGE, roleName);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                      ADD_ERROR_TITLE,
                      msg,
                      JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }

    // A new node, marked relative, is built only when there is no existing node; when moving, the
    // existing node keeps its flags.
    if (roleNode == null) {
      roleNode = new RoleRepositoryNode(newRoleItem, parentOrgNode.getUserDirectoryName(), null);
      roleNode.setRelative(true);
    }
    // Add the path so it can be tracked in var tree
    String path = 
      parentOrgNode.getTreePath() + UserDirectoryConstants.PATH_DELIMITER + parentOrgNode.getName();
    roleNode.setTreePath(path);
	
    addChildToTree(roleNode, parentOrgNode.getUserDirectoryName(), parentTreeNode);
  }
	
  /**
   * Add a role folder
   */
  public void createRoleFolder()  {
    RepositoryTreeNode treeNode = 
      (RepositoryTreeNode) getLastSelectedPathComponent();
    if (treeNode == null) {
      return;
    }
    UserDirectoryRepositoryNode   node = (UserDirectoryRepositoryNode) treeNode.getUserObject();

    // Folders can be created only under a role folder or the global root, never under organization
    // nodes.
    if (node instanceof RoleFolderRepositoryNode ||
        node instanceof GlobalRoleRootRepositoryNode) {

      // The parent used here comes from getParentTreeNode(), not from the selected node tested
      // above.
      RepositoryTreeNode parentTreeNode = getParentTreeNode();
      UserDirectoryRepositoryNode   parentFolderNode = (UserDirectoryRepositoryNode) parentTreeNode.getUserObject();

      RepositoryItemCreator creator = displayCreator("roleFolder", null);
      if (creator != null && creator.getRepositoryItemNode() != null) {
        RepositoryItemState child = creator.getRepositoryItemState();
        addRoleFolderToTree(child, null, parentFolderNode, parentTreeNode);
      }
    }
  }

  /**
   * Add the role folder to the tree
   */
  RepositoryTreeNode addRoleFolderToTree(RepositoryItemState          child, 
                              UserDirectoryRepositoryNode   roleFolderNode,
                              UserDirectoryRepositoryNode   parentFolderNode,
                              RepositoryTreeNode         parentTreeNode) {
    // The folder path is built from the item's name in both branches, so in a move the child's
    // item name must match the folder being moved.
    String childFolderPath = 
      parentFolderNode.getPath() + UserDirectoryConstants.PATH_DELIMITER + child.getName();

    RepositoryItemState newChild = null;
    // A null folder node means create: the item is added as a new folder. Otherwise it is a move,
    // and only the parent link in the repository changes.
    if (roleFolderNode == null) {
      String roleFolderName = child.getName();
      try {
        newChild = getUserDirectoryClient().addRoleFolder(child, 
                                              parentFolderNode.getPath(), 
                                              parentFolderNode.getUserDirectoryName());
      } catch (Exception e) {

        String msg = MessageFormat.format(ADD_ERROR_MESSAGE, roleFolderName);
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                        ADD_ERROR_TITLE,
                        msg,
                        JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
        return null;
      }
    } else {
      // Move scenario
      String roleFolderName = roleFolderNode.getName();
      String parentFolderName = parentFolderNode.getName();

      try {
        getUserDirectoryClient().setRoleFolderParent(roleFolderNode.getPath(), 
                                                     parentFolderNode.getPath(), 
                                        parentFolderNode.getUserDirectoryName());
        // newChild is set only if the reparenting works; on failure the node is still re-added to
        // the tree under the target.
        newChild = child;

      } catch (Exception e) {
        String msg = MessageFormat.format(MOVE_ERROR_MESSAGE, roleFolderName, parentFolderName);
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                        MOVE_ERROR_TITLE,
                        msg,
                        JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
    }

    // Add the path so it can be tracked in var tree
    String childTreePath = 
      parentFolderNode.getTreePath() + UserDirectoryConstants.PATH_DELIMITER + parentFolderNode.getName();

    // A new display node is created unless an existing one is being moved.
    if (roleFolderNode == null) {
      // A failed addRoleFolder has returned null above, so newChild is the added folder here.
      roleFolderNode = new RoleFolderRepositoryNode(newChild, 
                                        parentFolderNode.getUserDirectoryName(),
                                        childFolderPath,
                                        childTreePath);
    } else {
      // Reset the new path
      roleFolderNode.setTreePath(childTreePath);

      // Reset the new folder path
      ((RoleFolderRepositoryNode)roleFolderNode).setFolderPath(childFolderPath);
    }

    return addChildToTree(roleFolderNode, 
                   parentFolderNode.getUserDirectoryName(),
                   parentTreeNode);
  }

  /**
   * Override for moved or copied role folders. If the display node is a role
   * folder we must use that node's path to get the item state.
   */
  @Override
  RepositoryItemState getRepositoryItem(UserDirectoryRepositoryNode node) {
    // Folder state is loaded through the user directory client by folder rather than by the base
    // class lookup; a failed lookup returns null.
    if (isFolder(node)) {
      RepositoryItemState parentState = null;
      try {
        parentState = getUserDirectoryClient().getRoleFolderItemState(node);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return parentState;
    }
    return super.getRepositoryItem(node);
  }

  /**
   * Delete a role
   */
  public void deleteRole()  {
    RepositoryTreeNode treeNode = 
      (RepositoryTreeNode) getLastSelectedPathComponent();
    if (treeNode == null) {
      return;
    }
    UserDirectoryRepositoryNode   roleNode = 
      (UserDirectoryRepositoryNode) treeNode.getRepositoryDisplayNode();

    if (!(roleNode instanceof RoleRepositoryNode)) {
      return;
    }

    String roleName = roleNode.getName();
    // Always true here, since a null treeNode has already returned.
    if (treeNode != null) {
      String message = 
        MessageFormat.format(UserDirectoryResources.getString("deleteRoleConfirmation"),
                             roleName);
      int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                    message, DELETE_ROLE_TITLE,
                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (result == JOptionPane.YES_OPTION) {
        // Only a yes answer deletes; closing the dialog or answering no leaves the role in place.
        removeRoleFromTree(treeNode, roleNode);
      }
    }		
  }

  /**
   * Remove the role from the tree
   */
  void removeRoleFromTree(RepositoryTreeNode   treeNode,
                          UserDirectoryRepositoryNode      roleNode)
  {
    RepositoryUserDirectoryClient userDirectoryClient = getUserDirectoryClient();
    try {
      userDirectoryClient.deleteRole(roleNode.getPrimaryKey(), roleNode.getUserDirectoryName());
    } catch (Exception e) {
      // The base class error strings are passed as they are, in this order, to showMessageDialog.
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                      REMOVE_ITEM_ERROR,
                      REMOVE_ITEM_TITLE,
                      JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }

    // Remove the node from the tree.
    removeDeletedNode(treeNode);		
  }

  /**
   * Delete a role folder
   */
  public void deleteRoleFolder()  {
    RepositoryTreeNode treeNode = 
      (RepositoryTreeNode) getLastSelectedPathComponent();
    if (treeNode == null) {
      return;
    }
    UserDirectoryRepositoryNode   node = (UserDirectoryRepositoryNode) treeNode.getUserObject();
    if (!(node instanceof RoleFolderRepositoryNode)) {
      return;
    }
		
    UserDirectoryRepositoryNode   roleFolderNode = node;
    String roleName = roleFolderNode.getName();
    if (treeNode != null) {
      String message = 
        MessageFormat.format(UserDirectoryResources.getString("deleteRoleFolderConfirmation"),
                             roleName);
      int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                    message, DELETE_ROLEFOLDER_TITLE,
                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (result == JOptionPane.YES_OPTION) {
        removeFolderFromTree(treeNode, roleFolderNode);
      }
    }		
  }

  /**
   * Remove the folder from the tree
   */
  void removeFolderFromTree(RepositoryTreeNode   treeNode,
                            UserDirectoryRepositoryNode      roleFolderNode)
  {
    // The display node is removed from the selection before the repository delete, so no selected
    // node points at a deleted folder.
    removeSelectedRepositoryDisplayNode(roleFolderNode);

    RepositoryUserDirectoryClient userDirectoryClient = getUserDirectoryClient();
    try {
      userDirectoryClient.deleteRoleFolder(roleFolderNode.getPath(), roleFolderNode.getUserDirectoryName());
    } catch (Exception e) {
      // A failed repository delete is only printed, and the tree node is still removed, so the
      // view can drop a folder that still exists.
      e.printStackTrace();
    }
    // Remove the node from the tree.
    removeDeletedNode(treeNode);		
  }

  /**
   * Display the right bean creator based on the specified type
   */
  protected RepositoryItemCreator displayCreator(String                      viewName, 
                                                 UserDirectoryRepositoryNode parentOrganizationNode) {
    String[] views = new String[] {viewName};
    Map displays = new HashMap();
    displays.put(viewName, getBeanDisplayComponent(viewName));
    RepositoryItemCreator creator = null;
    if (parentOrganizationNode != null) {
     // Organizational roles use the creator that takes the parent organization; the numbers 0 here
     // and 4 below are passed as they are to the creators.
     creator = OrganizationalRoleCreator.createOrganizationalRole(UIUtilities.getFrameAncestor(this),
                                            getProjectModel(),
                                            getRepositoryName(), 
                                            views,
                                            0,
                                            null,
                                            displays, 
                                            null,
                                            parentOrganizationNode);

    } else {
     creator = RepositoryItemCreator.createBean(UIUtilities.getFrameAncestor(this),
                                            getProjectModel(),
                                            getRepositoryName(), 
                                            views,
                                            4,
                                            null,
                                            displays, 
                                            null);
    }
    return creator;
  }

  /**
   * Adds the popups
   */
  @Override
  protected void addPopups() {
    // The popup adapter is added once; calling this again would add a second adapter with the same
    // menus.
    if (mPopupBuilt) {
      return;
    }
    mPopupBuilt = true;

    addPopupAdapter(new PopupAdapter() {
      public Action[] getActions(Object obj) {
        Action actions[] = null;
        if (obj instanceof GlobalRoleRootRepositoryNode) {
          actions = new Action[] {
            mAddGlobalRoleAction,
            mAddRoleFolderAction
          };
        } else if (obj instanceof RoleFolderRepositoryNode) {
          actions = new Action[] {
            mAddGlobalRoleAction,
            mAddRoleFolderAction,
            mDeleteRoleFolderAction
          };
        } else if (obj instanceof RoleOrganizationRepositoryNode) {
          actions = new Action[] {
            mAddRelativeRoleAction
          };
        } else if (obj instanceof RoleRepositoryNode) {
          actions = new Action[] {
            mAssignMembersAction,
            mDeleteRoleAction
          };
        }
        // Node types not listed, such as the role root or organization root, get null and so no
        // menu.
        return actions;
      }
    
      public Action getDefaultAction(Object obj) {
        Action action = null;
        return action;
      }
    });
  }

  /** The action for adding a Global Role */
  AddGlobalRoleAction mAddGlobalRoleAction = 
    new AddGlobalRoleAction(UserDirectoryResources.getString("addRolePopupText"));

  /** The action for adding a Relative Role */
  AddRelativeRoleAction mAddRelativeRoleAction = 
    new AddRelativeRoleAction(UserDirectoryResources.getString("addRolePopupText"));

  /** The action for adding a role folder */
  AddRoleFolderAction mAddRoleFolderAction = 
    new AddRoleFolderAction(UserDirectoryResources.getString("addRoleFolderPopupText"));

  /** The action for assigning a role */
  AssignMembersAction mAssignMembersAction = 
    new AssignMembersAction(UserDirectoryResources.getString("assignMemberPopupText"));

  /** The action for deleteting a role*/
  DeleteRoleAction mDeleteRoleAction = 
    new DeleteRoleAction(UserDirectoryResources.getString("deleteRolePopupText"));

  /** The action for deleteting a role folder*/
  DeleteRoleFolderAction mDeleteRoleFolderAction = 
    new DeleteRoleFolderAction(UserDirectoryResources.getString("deleteRoleFolderPopupText"));

  /**
   * The action for adding a global role
   */
  class AddGlobalRoleAction extends UserDirectoryAction {
    /**
     * Create a AddGlobalRoleAction
     */
    public AddGlobalRoleAction(String popuptext) {
      super(popuptext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        addGlobalRole();
      } finally {
      }
    }
  }

  /**
   * The action for adding a relative role
   */
  class AddRelativeRoleAction extends UserDirectoryAction {
    /** Create a AddRelativeRoleAction */
    public AddRelativeRoleAction(String popuptext) {
      super(popuptext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        addRelativeRole();
      } finally {
      }
    }
  }

  /**
   * The action for adding a role folder
   */
  class AddRoleFolderAction extends UserDirectoryAction {
    /** Create a AddRoleFolderAction */
    public AddRoleFolderAction(String popuptext) {
      super(popuptext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        createRoleFolder();
      } finally {
      }
    }
  }

  /**
   * The action for deleting a role
   */
  class DeleteRoleAction extends UserDirectoryAction {
    /** Create a DeleteRoleAction */
    public DeleteRoleAction(String popuptext) {
      super(popuptext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        deleteRole();
      } finally {
      }
    }
  }

  /**
   * The action for deleting a role folder
   */
  class DeleteRoleFolderAction extends UserDirectoryAction {
    /** Create a DeleteRoleFolderAction */
    public DeleteRoleFolderAction(String popuptext) {
      super(popuptext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        deleteRoleFolder();
      } finally {
      }
    }
  }

  /**
   * The action for assigning a role
   */
  class AssignMembersAction extends UserDirectoryAction {
    /** Create a AssignMembersAction */
    public AssignMembersAction(String popuptext) {
      super(popuptext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        // The value 2 is passed as it is to MembersEvent; the listeners handle the assignment.
        fireMembersEvent(new MembersEvent(this, 2));
      } finally {
      }
    }
  }

  @Override
  protected boolean isTypeInTree(String itemType, String propertyName) {
    // These item type and property pairs are handled as being in this tree: a role folder's parent
    // link and an organizational role's relativeTo link.
    return ((itemType.equals("roleFolder") && propertyName.equals("parent")) ||
            (itemType.equals("organizationalRole") && propertyName.equals("relativeTo")));
  }
  
}
