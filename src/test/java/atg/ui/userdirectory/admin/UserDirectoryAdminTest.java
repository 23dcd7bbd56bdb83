/*
 * Drives the organizations and roles admin panels against a server layer. An organization is
 * created under an existing one, a global role is created, and the role is assigned to user u101.
 * The user directory and the user-directory client then show the results. The panel helper finds
 * an admin task by key and builds its component. The select helper finds and selects a tree node.
 * The create helper makes and adds a repository item through the repository client, and the test
 * passes the result to the tree's add methods. Because the layer is a method rule, each test gets
 * its own server and project model.
 */
package atg.ui.userdirectory.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.ui.bizui.BizTestLayer;
import atg.ui.builder.RepositoryAdminTask;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.admin.model.GlobalRoleRootRepositoryNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RoleRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;
import atg.ui.userdirectory.picker.model.UserNode;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.UserDirectory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import javax.swing.tree.TreePath;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The organizations and roles admin tasks create an organization under another and a global
 * role, assign the role to a user, and the user directory and the user's roles show them.
 */
public class UserDirectoryAdminTest {
  static final String REPOSITORY = "ProfileAdapterRepository";
  static final String DIRECTORY = "ProfileUserDirectory";
  /**
   * A method-level rule starts a separate layer for each test, so data created here does not carry
   * over.
   */
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  ProjectModel mModel;

  /**
   * Rebuilt before each test because the layer, and so its Nucleus, is new each time.
   */
  @Before
  public void start() throws Exception { mModel = BizTestLayer.projectModel(mLayer.mNucleus); }

  /**
   * Looks up the admin task whose key matches and gives it the project model before asking for its
   * component. If no task has the key, an AssertionError is thrown rather than null returned.
   */
  Object panel(String pKey) {
    for (Object o : RepositoryAdminTask.getTasks(mModel)) {
      RepositoryAdminTask t = (RepositoryAdminTask) o;
      if (pKey.equals(t.getTaskKey())) { t.setProjectModel(mModel); return t.getComponent(); }
    }
    throw new AssertionError("no task " + pKey);
  }

  /** Selects, and returns, the tree node whose display node is named pName (or is of pType). */
  static RepositoryTreeNode select(UserDirectoryRepositoryTree pTree, String pName, Class pType) {
    // Walks the whole tree in preorder and returns the first match.
    RepositoryTreeNode root = (RepositoryTreeNode) pTree.getModel().getRoot();
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
      RepositoryTreeNode n = (RepositoryTreeNode) e.nextElement();
      Object o = n.getUserObject();
      // When pType is given, it alone decides the match and pName is ignored. Otherwise each
      // non-null user object is cast to UserDirectoryRepositoryNode and compared by name.
      if (o != null && (pType != null ? pType.isInstance(o) : pName.equals(((UserDirectoryRepositoryNode) o).getName()))) {
        // Selecting the node mirrors a user clicking it before using the panel's add actions.
        pTree.setSelectionPath(new TreePath(n.getPath()));
        return n;
      }
    }
    throw new AssertionError("no node " + pName);
  }

  /** An item made and added as the item creator does it. */
  RepositoryItemState create(String pType, String pName) throws Exception {
    // The null second argument and the item type go to createRepositoryItem. Only the name is set
    // before the item is added.
    RepositoryClient client = (RepositoryClient) mModel.getTool("repositoryClient");
    RepositoryItemState s = client.createRepositoryItem(REPOSITORY, null, pType);
    s.setPropertyValue("name", pName);
    // Returns the state that addRepositoryItem hands back, whose repository id the test then uses
    // to look the item up.
    return client.addRepositoryItem(s);
  }

  @Test
  public void testOrganizationAndRoleCreatedAndRoleAssigned() throws Exception {
    UserDirectory directory = (UserDirectory) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileUserDirectory");

    OrganizationsAdmin organizations = (OrganizationsAdmin) panel("Organizations");
    RepositoryTreeNode parent = select(organizations.mTree, "Personalization Inc.", null);
    RepositoryItemState sales = create("organization", "Sales");
    // The new organization is added under the selected parent node. The directory then reports
    // that node as its parent, and the tree selects the new node.
    organizations.mTree.addOrganizationToTree(sales, null, (UserDirectoryRepositoryNode) parent.getUserObject(), parent);
    Organization org = directory.findOrganizationByPrimaryKey(sales.getRepositoryId());
    assertEquals("Personalization Inc.", org.getParentOrganization().getName());
    assertEquals("Sales", organizations.mTree.getSelectedRepositoryDisplayNode().getName());

    RolesAdmin roles = (RolesAdmin) panel("Roles");
    // The global roles root is found by its node type, since the name argument is null.
    RepositoryTreeNode globalRoles = select(roles.mTree, null, GlobalRoleRootRepositoryNode.class);
    RepositoryItemState reviewer = create("role", "reviewer");
    RoleRepositoryNode role = roles.mTree.addGlobalRoleToTree(reviewer, null, (UserDirectoryRepositoryNode) globalRoles.getUserObject(), globalRoles);
    // The user is given by directory name, login and id. The assertions below check the role
    // through both the directory and the client.
    roles.mTree.assignRole(Collections.singleton(new UserNode(DIRECTORY, "bob", "u101")), role);

    List<String> held = new ArrayList<>();
    // Assigned roles come back as principals, which are reduced to names for the contains check.
    for (Object r : directory.findUserByPrimaryKey("u101").getAssignedRoles()) held.add(((DirectoryPrincipal) r).getName());
    assertTrue(held.toString(), held.contains("reviewer"));
    RepositoryUserDirectoryClient client = (RepositoryUserDirectoryClient) mModel.getTool("userdirectoryClient");
    List<String> shown = new ArrayList<>();
    // The client's "individuals" view for u101 must list the new role too, not only the directory.
    for (RepositoryItemNode n : client.getAssignedRoleItems("u101", DIRECTORY, "individuals")) shown.add(n.getName());
    assertTrue(shown.toString(), shown.contains("reviewer"));
  }
}
