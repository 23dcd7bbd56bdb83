package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.IncludesItemRuleTree;
import atg.targeting.rules.OrRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.admin.UserDirectoryRolePicker;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryPickerTemplate;
import atg.ui.userdirectory.picker.UserDirectoryTree;
import atg.ui.userdirectory.picker.UserDirectoryTreeNode;
import atg.ui.userdirectory.picker.model.RoleNode;
import atg.ui.userdirectory.picker.model.RoleOrganizationNode;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;
import atg.ui.userdirectory.picker.model.UserDirectoryItem;
import atg.ui.userdirectory.picker.model.UserDirectoryTreeModel;

import java.awt.Frame;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A RolePicker that is presented to the user when picking roles from the 
 * Targeting Editor.
 */
public class TargetingRolePicker extends UserDirectoryRolePicker {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/TargetingRolePicker.java#3 $$Change: 1174377 $";


  /**
   * Constructs new instance of the role picker.
   * 
   * @param pParent Owner of this dialog
   * @param pModel ProjectModel to pass to Tools, NodeModels
   * @param client RepositoryUserDirectoryClient to get roles from
   */
  public TargetingRolePicker (Frame pParent, ProjectModel pModel, 
      RepositoryUserDirectoryClient client) {
    // The client is passed straight through to the user directory picker, which supplies the role
    // tree this class searches.
    super(pParent, pModel, client);
  }


  /**
   * Convenience method for creating, initializing, and displaying a TargetingRolePicker
   * dialog over an ancestor of the specified component.
   * Initialize roles in the picker instance with the specified RuleTree.
   * The picker will be configured for multiple or single selection, based on whether <i>multiSelect</i>
   * is true.
   *
   * @param parent component whose ancestor will be the picker's parent. 
   * @param projectModel the current Project Model.
   * @param selectedRoleTree the current RuleTree containing the currently SELECTED roles.
   * @param multiSelect if true, the picker can be used to select multiple items;
   * if false, the picker will allow only a single item to be selected.
   * @return an instance of TargetingRolePicker, created and initialized to present the roles
   * specified in the rule tree selectedRoleTree. Return is null if the user cancels the Dialog,
   * otherwise return is the picker object.
   */
  public static TargetingRolePicker pickPrincipal(JPanel parent, ProjectModel projectModel, 
      RuleTree selectedRoleTree, boolean multiSelect) {
    // The client is looked up by the tool name "userdirectoryClient"; the cast fails if that tool
    // is registered with another type.
    TargetingRolePicker dlg = new TargetingRolePicker(
        UserDirectoryPickerTemplate.getFrameAncestor(parent), projectModel, 
        (RepositoryUserDirectoryClient)projectModel.getTool("userdirectoryClient"));
    // Pack before selecting so the dialog exists at its final size; the selection then expands
    // nodes inside a laid-out tree.
    dlg.pack();
    dlg.setMultiSelect(multiSelect);

    if (selectedRoleTree != null) {
      // A null tree leaves the picker with nothing selected, so a fresh rule can be built.
      dlg.setSelection(selectedRoleTree);
    }
    UIUtilities.positionDialog(dlg);
    // Control returns here only after the dialog closes, so isOk reflects the user's choice.
    dlg.setVisible(true);

    if (dlg.isOk()) {
      return dlg;
    }
    return null;
  }


  /**
   * Set the current selected roles.
   * @param selectedRolesTree the rule tree for the currently selected roles.
   */
  public void setSelection(RuleTree selectedRolesTree) {
    // Extract the selected items from the rule tree
    Item[] rolesItems = getRolePickedItems(selectedRolesTree, false);

    // The root may not have been expanded yet; its children must be loaded before they can be read
    // by index.
    UserDirectoryTreeNode root = (UserDirectoryTreeNode)mRolesTree.getModel().getRoot();
    if (!root.isPopulated()) {
      ((UserDirectoryTreeModel)mRolesTree.getModel()).populateNode(root);
    }
    // Child 0 is taken to hold global roles and child 1 organizational roles; reordering the
    // tree's top level breaks this mapping.
    UserDirectoryTreeNode globalRoleRoot = (UserDirectoryTreeNode)root.getChildAt(0);
    UserDirectoryTreeNode organizationalRoleRoot = (UserDirectoryTreeNode)root.getChildAt(1);

    int numRoles = rolesItems.length;
    for (int i = 0; i < numRoles; i++) {
      // See if the role is organizational or global.
      if (rolesItems[i].getValue() != null) {
        // A non-null value is the organization name read from a "relativeTo.name" clause, so the
        // role is searched under that organization only.
        searchAndSelectOrganizationalRole(mRolesTree, rolesItems[i], organizationalRoleRoot);
      } else {
        searchAndSelectRole(mRolesTree, rolesItems[i], globalRoleRoot);
      }
    }
  }


  /**
   * Iterates thru the given tree search for the role.
   * @param tree the tree of roles.
   * @param selectionNode the current seleted role to be searched.
   * @param treeNode the treeNode to search
   * @return true if the node was found
   */
  protected boolean searchAndSelectRole(UserDirectoryTree tree, Item selectionNode, UserDirectoryTreeNode treeNode) {
    UserDirectoryDisplayNode displayNode = (UserDirectoryDisplayNode)treeNode.getUserObject();
    // Roles are matched by name against the display value, so this must be called with items built
    // without the path prefix.
    if (displayNode instanceof RoleNode && selectionNode.getDisplayValue().equals(displayNode.getName())) {
      TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(treeNode));

      tree.addSelectionPath(path);
      return true;
    }
    // Nodes are loaded lazily; populating here lets the search reach roles the user has never
    // expanded, at the cost of loading each branch it passes.
    if (!treeNode.isPopulated()) {
      ((UserDirectoryTreeModel)tree.getModel()).populateNode(treeNode);
    }

    // Search all the children if populated
    for (Enumeration e = treeNode.children(); e.hasMoreElements(); ) {
      UserDirectoryTreeNode childNode = (UserDirectoryTreeNode)e.nextElement();
      // The search stops at the first match, so a second role of the same name further down is
      // never selected.
      if (searchAndSelectRole(tree, selectionNode, childNode)) return true;
    }
    return false;
  }


  /**
   * Iterates thru the given tree search for the organizational role.
   * @param tree the tree of roles.
   * @param selectionNode the current seleted role to be searched.
   * @param treeNode the treeNode to search
   */
  protected void searchAndSelectOrganizationalRole(UserDirectoryTree tree, Item selectionNode, UserDirectoryTreeNode treeNode) {
    UserDirectoryTreeNode orgRoleNode = findOrganizationRoleNode(tree, selectionNode, treeNode);
    // If no organization of that name exists, the role is silently left unselected.
    if (orgRoleNode != null) searchAndSelectRole(tree, selectionNode, orgRoleNode);
  }


  /**
   * Iterates thru the given tree and find the organizational role node.
   * @param tree the tree of roles.
   * @param selectionNode the current seleted role to be searched.
   * @param treeNode the treeNode to search
   */
  protected UserDirectoryTreeNode findOrganizationRoleNode(UserDirectoryTree tree, Item selectionNode, 
                                                           UserDirectoryTreeNode treeNode) {
    UserDirectoryDisplayNode displayNode = (UserDirectoryDisplayNode)treeNode.getUserObject();
    if (displayNode instanceof RoleOrganizationNode) {
      // Only organization nodes are compared; a role node whose name equals the organization name
      // is skipped.
      if (displayNode.getName().equals(selectionNode.getValue())) return treeNode;
    }

    if (!treeNode.isPopulated()) {
      ((UserDirectoryTreeModel)tree.getModel()).populateNode(treeNode);
    }

    // Search all the children if populated
    for (Enumeration e = treeNode.children(); e.hasMoreElements(); ) {
      UserDirectoryTreeNode node = findOrganizationRoleNode(tree, selectionNode, (UserDirectoryTreeNode)e.nextElement());
      if (node != null) {
        return node;
      }
    }

    return null;
  }


  /**
   * Get selected items as a RuleTree of the form "roles includes any of the
   * selected roles".
   * @return returns the picker items as represented in an RuleTree, or null if
   * there are no selected items.
   */
  public RuleTree getSelectedRolesTree() {
    RuleTree pickerRuleTree = null;
    // Each selected role becomes one branch of this OR, so the rule matches a user holding any of
    // them.
    RuleTree roleList = new OrRuleTree();
    Collection items = getSelectedItems();
    // A null collection gives a null result; an empty collection still yields an includes tree
    // with an empty OR.
    if (items != null) {
      Iterator iter = items.iterator();
      while (iter != null && iter.hasNext()) {
        UserDirectoryItem item = (UserDirectoryItem)iter.next();
        roleList.addNode(makeRuleNode(item));
      }

      // The includes tree holds the target "roles" at index 0 and the role list at index 1, the
      // layout getRolePickedItems reads back.
      pickerRuleTree = new IncludesItemRuleTree();
      pickerRuleTree.addNode(new TargetRuleNode("roles"));
      pickerRuleTree.addNode(roleList);
      pickerRuleTree.setTag("Roles");
    }
    return pickerRuleTree;
  }


  /**
   * @param item A UserDirectoryItem with name, displayname and class attributes.
   * @return Return an RuleNode (RuleTree) for the given PickerItem.
   */
  protected RuleTree makeRuleNode(UserDirectoryItem item) {
    // RuleNode for the role name component.
    RuleTree roleNameTree = new ComparisonRuleTree(1);
    roleNameTree.addNode(new TargetRuleNode("name"));
    ConstantRuleNode constantNode = new ConstantRuleNode(item.getName());
    roleNameTree.addNode(constantNode);

    boolean organizationalRole = false;

    // RuleNode for the given role.
    RuleTree andTree = new AndRuleTree();
    // The name comparison must stay child 0 of the AND; getRolePickedItems reads the role name
    // from index 0 and the qualifier from index 1.
    andTree.addNode(roleNameTree);

    // Items that are not RoleNode are treated as global roles.
    if (item instanceof RoleNode) {
      // First determine if the role is organizational or not.
      organizationalRole = ((RoleNode)item).isOrganizationalRole();
    }

    if (!organizationalRole) {
      // Add tail nodes for global role.
      RuleTree isRoleTree = new ComparisonRuleTree(1);
      isRoleTree.addNode(new TargetRuleNode("type"));
      isRoleTree.addNode(new ConstantRuleNode("role"));
      andTree.addNode(isRoleTree);
    } else {
      // Get path for organizational role.
      String path = item.getPath();

      // Create node which represents the organization this
      // role is relative to.
      RuleTree relativeToTree = new ComparisonRuleTree(1);
      relativeToTree.addNode(new TargetRuleNode("relativeTo.name"));

      // Extract parent Organization name from the path.
      int index = path.lastIndexOf('/');
      // A trailing slash is dropped first so the last segment is not empty; "Root/Org/" becomes
      // "Root/Org" and yields "Org".
      if (index == (path.length() - 1)) {
        // Got path ending with slash e.g., "Root/Org/"
        path = path.substring(0 , index);
        index = path.lastIndexOf("/");
      }
      String organizationName = path;
      // A path with no slash is used whole as the organization name, e.g. "Org" stays "Org".
      if (index != -1) {
        // Extract the last path segment.
        organizationName = path.substring((index + 1), path.length());
      }

      relativeToTree.addNode(new ConstantRuleNode(organizationName));
      andTree.addNode(relativeToTree);
    }

    return andTree;
  }


  /**
   * Given a RuleTree (DynamicGroup rule) for Roles, return an array of Item. If no roles could be deduced
   * return an empty array.
   * @param rolesRuleTree a DynamicGroup rule Tree in the form Roles includes *role-name*.
   * @param appendPath if true the returned display value of an Item is prepended with it's role organizational 
   *                   path.
   * @return return an Item[] of roles. If none can be found, return an empty array.
   */
  public static Item[] getRolePickedItems(RuleTree rolesRuleTree, boolean appendPath) {
    Item[] items = new Item[0];

    // An "any" rule selects no particular role, so it maps to no items.
    if (rolesRuleTree instanceof AnyRuleTree) {
      items = new Item[0];
    } else {
      // Expects the includes layout written by getSelectedRolesTree, with the OR of roles at index
      // 1.
      RuleTree t = (RuleTree)rolesRuleTree.getNode(1);
      if (t != null && t.getNumNodes() != 0) {
        Vector roles = new Vector();
        int numNodes = t.getNumNodes();
        for (int i = 0; i < numNodes; i++) {
          Object value = null;
          String displayValue = "";
          RuleNode node = t.getNode(i);
          // Each OR branch must be an AND tree as built by makeRuleNode; any other shape throws
          // ClassCastException.
          RuleTree andTree =  (AndRuleTree) node;
          RuleTree organizationNameTree = (RuleTree)andTree.getNode(1);
          TargetRuleNode targetNode = (TargetRuleNode)organizationNameTree.getNode(0);
          // Global roles carry a "type" clause here instead, so their value stays null, which
          // setSelection uses to tell them apart.
          if (targetNode.getPropertyName().equals("relativeTo.name")) {
            // Found organization name
            ConstantRuleNode organizationName = (ConstantRuleNode)organizationNameTree.getNode(1);
            value = organizationName.getValue().getStringValue(); 
          }

          RuleTree roleNameTree = (RuleTree)andTree.getNode(0);
          ConstantRuleNode roleName = (ConstantRuleNode)roleNameTree.getNode(1);
          displayValue = roleName.getValue().getStringValue();

          if (value != null && appendPath) {
            // With appendPath, an organizational role "Admin" under "Sales" is shown as
            // "Sales/Admin".
            displayValue = value + "/" + displayValue;
          }
          roles.add(new Item(value, displayValue));
        }
        items = new Item[roles.size()];
        roles.copyInto(items);
      } else {
        items = new Item[0];
      }
    }
    return items;
  }

}
