// Stand-in for the desktop client framework's user directory picker: the roots of role trees.
package atg.ui.userdirectory.picker.model;

import atg.ui.userdirectory.picker.UserDirectoryResources;
import java.util.ArrayList;
import java.util.List;

/**
 * The root of a roles tree over directories: its children are the global roles root (role
 * folders of each directory) and the organizational roles root (each directory's root
 * organization with its roles).
 */
public class GlobalRoleRootNode extends UserDirectoryNode {
  private final String[] mUserDirectoryNames;
  private final String mKind;

  /** The root over directories (pKind null: both kinds; "global"; "organizational"). */
  public GlobalRoleRootNode(String[] pUserDirectoryNames, String pKind) {
    super(pUserDirectoryNames == null || pUserDirectoryNames.length == 0 ? null : pUserDirectoryNames[0],
        UserDirectoryResources.getString(pKind == null ? "rolesRootName" : "organizational".equals(pKind) ? "organizationalRolesName" : "globalRolesName"));
    mUserDirectoryNames = (pUserDirectoryNames == null) ? new String[0] : pUserDirectoryNames;
    mKind = pKind;
  }

  /** The directories. */
  public String[] getUserDirectoryNames() { return mUserDirectoryNames.clone(); }

  public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) {
    List<UserDirectoryNode> l = new ArrayList<>();
    if (mKind == null) {
      l.add(new GlobalRoleRootNode(mUserDirectoryNames, "global"));
      l.add(new GlobalRoleRootNode(mUserDirectoryNames, "organizational"));
    } else if ("global".equals(mKind)) {
      for (String ud : mUserDirectoryNames) {
        if (mUserDirectoryNames.length == 1) {
          UserDirectoryNode[] c = new RoleFolderNode(ud, ud, UserDirectoryConstants.ROOT_FOLDER_PATH).getChildren(pClient);
          for (UserDirectoryNode n : c) l.add(n);
        } else l.add(new RoleFolderNode(ud, ud, UserDirectoryConstants.ROOT_FOLDER_PATH));
      }
    } else {
      for (String ud : mUserDirectoryNames) {
        OrganizationNode root = pClient.getRootOrganization(ud);
        if (root != null) l.add(new RoleOrganizationNode(ud, root.getName(), root.getPrimaryKey()));
      }
    }
    return l.toArray(new UserDirectoryNode[0]);
  }
}
