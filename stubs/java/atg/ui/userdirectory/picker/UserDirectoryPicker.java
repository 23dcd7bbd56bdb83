// Stand-in for the desktop client framework's user directory picker: picks principals of the user
// directories.
package atg.ui.userdirectory.picker;

import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.picker.model.UserDirectoryClient;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.util.Collection;

/**
 * A principal picker built from a template. {@link #pickPrincipal} shows the dialog class in
 * {@link #pickerDlgClass} (set by the module's client) over the client tool named
 * {@link #userDirectoryClientKey}.
 */
public class UserDirectoryPicker extends UserDirectoryPickerTemplate {
  /** The picker dialog class (a subclass with a (Frame, ProjectModel, UserDirectoryClient) constructor). */
  public static Class pickerDlgClass = UserDirectoryPicker.class;
  /** The project model key of the user directory client. */
  public static String userDirectoryClientKey = "userdirectoryClient";

  protected XclContext mContext;
  protected boolean mProfileUserDirectoryOnly;

  /** A picker laid out by a template (its elements: see the template base class). */
  public UserDirectoryPicker(Frame pParent, ProjectModel pModel, UserDirectoryClient pClient, boolean pProfileUserDirectoryOnly, String pTemplateName) {
    super(pParent, pModel, pClient);
    mProfileUserDirectoryOnly = pProfileUserDirectoryOnly;
    mContext = (pTemplateName == null) ? new XclContext() : Xuill.getTemplate(pTemplateName).createContext();
    setupDialogXuill(mContext, UserDirectoryResources.getString("userDirectoryPickerTitle"));
    if (mContext.getElement("PrincipalCards") instanceof atg.ui.common.CardPanel) mPrincipalPanel = (atg.ui.common.CardPanel) mContext.getElement("PrincipalCards");
    String[] names = directoryNames();
    Object orgs = mContext.getElement("OrganizationsTree");
    if (orgs instanceof UserDirectoryTree) initOrganizationsTree((UserDirectoryTree) orgs, names, null, null);
    Object users = mContext.getElement("UsersTree");
    if (users instanceof UserDirectoryTree) initUsersTree((UserDirectoryTree) users, names, null, null);
    Object roles = mContext.getElement("RolesTree");
    if (roles instanceof UserDirectoryTree) initRolesTree((UserDirectoryTree) roles, names);
  }

  /** Shows the organizations card of a template with "PrincipalCards". */
  public void organizationsToFront() { if (mPrincipalPanel != null) mPrincipalPanel.setSelectedCard("organizationsCard"); }

  /** Shows the roles card of a template with "PrincipalCards". */
  public void rolesToFront() { if (mPrincipalPanel != null) mPrincipalPanel.setSelectedCard("rolesCard"); }

  /** A picker without a template of its own. */
  public UserDirectoryPicker(Frame pParent, ProjectModel pModel, UserDirectoryClient pClient) {
    this(pParent, pModel, pClient, false, null);
  }

  String[] directoryNames() {
    UserDirectoryNode[] n = (mUserDirectoryClient == null) ? null : mUserDirectoryClient.listUserDirectories();
    if (n == null) return new String[0];
    String[] s = new String[n.length];
    for (int i = 0; i < n.length; i++) s[i] = n[i].getUserDirectoryName();
    return s;
  }

  /** Shows the configured picker over a component; the picker when confirmed, else null. */
  public static UserDirectoryPicker pickPrincipal(Component pParent, ProjectModel pModel, Collection pSelection, boolean pMultiSelect) {
    UserDirectoryClient client = (UserDirectoryClient) pModel.getTool(userDirectoryClientKey);
    UserDirectoryPicker dlg;
    try {
      Constructor k = pickerDlgClass.getConstructor(Frame.class, ProjectModel.class, UserDirectoryClient.class);
      dlg = (UserDirectoryPicker) k.newInstance(getFrameAncestor(pParent), pModel, client);
    } catch (ReflectiveOperationException e) {
      dlg = new UserDirectoryPicker(getFrameAncestor(pParent), pModel, client);
    }
    dlg.pack();
    dlg.setMultiSelect(pMultiSelect);
    if (pSelection != null) dlg.setSelection(pSelection);
    atg.ui.common.UIUtilities.positionDialog(dlg);
    dlg.setVisible(true);
    return dlg.isOk() ? dlg : null;
  }
}
