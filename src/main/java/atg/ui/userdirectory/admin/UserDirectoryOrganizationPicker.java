/*
 * Shows a dialog where the user picks organizations of the external user directories from a tree.
 * The constructor asks the client for those directories and collects their names. It then builds
 * the dialog from its UI template, fills the tree with the names and looks up the OK button, which
 * starts disabled. pickPrincipal creates the dialog, sizes it, applies the multi-select mode and
 * any preselection, positions and shows it, and returns it only if isOk reports it was confirmed.
 */
package atg.ui.userdirectory.admin;

import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryPickerTemplate;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.UserDirectoryTree;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JButton;

/**
 * Picks organizations of the external user directories from their tree (template
 * <code>atg.ui.userdirectory.admin.UserDirectoryOrganizationPickerTemplate</code>: "DialogPanel",
 * "OrganizationsTree", "OkButton", "CancelButton").
 */
public class UserDirectoryOrganizationPicker extends UserDirectoryPickerTemplate {
  static final long serialVersionUID = 1L;

  static final String TITLE = UserDirectoryResources.getString("userDirectoryOrganizationPickerTitle");

  XclContext mContext;

  /** A picker over the organizations the client lists. */
  public UserDirectoryOrganizationPicker(Frame pParent, ProjectModel pModel, RepositoryUserDirectoryClient pClient) {
    super(pParent, pModel, pClient);
    UserDirectoryNode[] nodes = pClient.listExternalUserDirectories();
    // Stays null when the client returns no array, so the tree is then set up with null names.
    String[] names = null;
    if (nodes != null) {
      names = new String[nodes.length];
      for (int i = 0; i < nodes.length; i++) names[i] = nodes[i].getName();
    }
    // The template context must exist before setupDialogXuill and the getElement lookups below,
    // which all read from it.
    mContext = Xuill.getTemplate("atg.ui.userdirectory.admin.UserDirectoryOrganizationPickerTemplate").createContext();
    setupDialogXuill(mContext, TITLE);
    UserDirectoryTree tree = (UserDirectoryTree) mContext.getElement("OrganizationsTree");
    initOrganizationsTree(tree, names, null, null);
    mOKButton = (JButton) mContext.getElement("OkButton");
    mOKButton.setEnabled(false);
  }

  /**
   * Shows the picker with the given organizations selected; the picker when confirmed, null
   * when cancelled.
   */
  public static UserDirectoryOrganizationPicker pickPrincipal(Component pParent, ProjectModel pModel, Collection pSelection, boolean pMultiSelect) {
    UserDirectoryOrganizationPicker dlg = new UserDirectoryOrganizationPicker(getFrameAncestor(pParent), pModel,
        (RepositoryUserDirectoryClient) pModel.getTool("userdirectoryClient"));
    dlg.pack();
    // Multi-select mode is set before setSelection so the preselection is applied under the
    // requested mode.
    dlg.setMultiSelect(pMultiSelect);
    // A null collection skips preselection.
    if (pSelection != null) dlg.setSelection(pSelection);
    UIUtilities.positionDialog(dlg);
    dlg.setVisible(true);
    // isOk is read only after setVisible returns.
    return dlg.isOk() ? dlg : null;
  }
}
