// Stand-in for the desktop client framework's user directory picker: the base of picker dialogs laid
// out by templates.
package atg.ui.userdirectory.picker;

import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.picker.model.GlobalRoleRootNode;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.UserDirectoryClient;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.userdirectory.picker.model.UserNode;
import atg.xcl.XclContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A modal picker whose content comes from a template context: the element "DialogPanel" (or
 * "PickerPanel") is the content, "OkButton" and "CancelButton" close it. The trees set up with
 * the init methods are where the selection is read from.
 */
public class UserDirectoryPickerTemplate extends JDialog implements TreeSelectionListener {
  protected ProjectModel mModel;
  protected UserDirectoryClient mUserDirectoryClient;
  protected JButton mOKButton;
  /** The roles tree, once set up by {@link #initRolesTree}. */
  protected UserDirectoryTree mRolesTree;
  /** The organizations tree, once set up by {@link #initOrganizationsTree}. */
  protected UserDirectoryTree mOrganizationsTree;
  /** The users tree, once set up by {@link #initUsersTree}. */
  protected UserDirectoryTree mUsersTree;
  /** The card panel switching between kinds of principals (set by pickers whose template has one). */
  protected atg.ui.common.CardPanel mPrincipalPanel;
  protected Vector mSelectedItems = new Vector();
  private final List<UserDirectoryTree> mTrees = new ArrayList<>();
  private boolean mOk;
  private boolean mMultiSelect;

  /** A picker over a frame. */
  public UserDirectoryPickerTemplate(Frame pParent, ProjectModel pModel, UserDirectoryClient pClient) {
    super(pParent, true);
    mModel = pModel;
    mUserDirectoryClient = pClient;
  }

  /** The frame holding a component. */
  public static Frame getFrameAncestor(Component pComponent) { return UIUtilities.getFrameAncestor(pComponent); }

  /** Uses a template context as the dialog's content and wires OK/Cancel. */
  public void setupDialogXuill(XclContext pContext, String pTitle) {
    setTitle(pTitle);
    Object panel = pContext.getElement("DialogPanel");
    if (!(panel instanceof Component)) panel = pContext.getElement("PickerPanel");
    if (panel instanceof Component) {
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add((Component) panel, BorderLayout.CENTER);
    }
    pContext.putElement("Picker", this);
    Object ok = pContext.getElement("OkButton");
    if (ok instanceof JButton) {
      mOKButton = (JButton) ok;
      mOKButton.addActionListener(e -> { storeSelection(); mOk = true; dispose(); });
      getRootPane().setDefaultButton(mOKButton);
    }
    Object cancel = pContext.getElement("CancelButton");
    if (cancel instanceof JButton) ((JButton) cancel).addActionListener(e -> { mOk = false; dispose(); });
  }

  void addTree(UserDirectoryTree pTree) {
    if (!mTrees.contains(pTree)) mTrees.add(pTree);
    pTree.setMultiSelect(mMultiSelect);
    pTree.addTreeSelectionListener(this);
  }

  /** Shows the roles (global and organizational) of directories in a tree. */
  protected void initRolesTree(UserDirectoryTree pTree, String[] pUserDirectoryNames) {
    mRolesTree = pTree;
    pTree.setProjectModel(mModel, mUserDirectoryClient, new GlobalRoleRootNode(pUserDirectoryNames, null));
    pTree.setRootVisible(false);
    populateRoot(pTree);
    addTree(pTree);
  }

  /** Shows the organizations of directories (from an organization, when given) in a tree. */
  protected void initOrganizationsTree(UserDirectoryTree pTree, String[] pUserDirectoryNames, String pOrganizationName, Object pOrganizationKey) {
    mOrganizationsTree = pTree;
    UserDirectoryNode root = rootOrganization(pUserDirectoryNames, pOrganizationName, pOrganizationKey);
    pTree.setProjectModel(mModel, mUserDirectoryClient, root);
    populateRoot(pTree);
    addTree(pTree);
  }

  /** Shows the organizations and their users in a tree. */
  protected void initUsersTree(UserDirectoryTree pTree, String[] pUserDirectoryNames, String pOrganizationName, Object pOrganizationKey) {
    mUsersTree = pTree;
    UserDirectoryNode root = rootOrganization(pUserDirectoryNames, pOrganizationName, pOrganizationKey);
    if (root instanceof OrganizationNode) root = new UsersOrganizationNode((OrganizationNode) root);
    pTree.setProjectModel(mModel, mUserDirectoryClient, root);
    populateRoot(pTree);
    addTree(pTree);
  }

  UserDirectoryNode rootOrganization(String[] pNames, String pOrganizationName, Object pOrganizationKey) {
    String ud = (pNames == null || pNames.length == 0) ? null : pNames[0];
    if (pOrganizationKey != null) return new OrganizationNode(ud, pOrganizationName, pOrganizationKey);
    OrganizationNode root = (mUserDirectoryClient == null) ? null : mUserDirectoryClient.getRootOrganization(ud);
    return (root != null) ? root : new UserDirectoryNode(ud, ud);
  }

  void populateRoot(UserDirectoryTree pTree) {
    if (pTree.getModel() instanceof atg.ui.userdirectory.picker.model.UserDirectoryTreeModel)
      ((atg.ui.userdirectory.picker.model.UserDirectoryTreeModel) pTree.getModel()).populateNode((UserDirectoryTreeNode) pTree.getModel().getRoot());
  }

  /** An organization whose children are its users and child organizations (showing users). */
  static class UsersOrganizationNode extends OrganizationNode {
    UsersOrganizationNode(OrganizationNode pOrg) { super(pOrg.getUserDirectoryName(), pOrg.getName(), pOrg.getPrimaryKey()); }
    public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) {
      List<UserDirectoryNode> l = new ArrayList<>();
      UserNode[] users = pClient.getOrganizationUsers(this, getUserDirectoryName());
      if (users != null) for (UserNode u : users) l.add(u);
      OrganizationNode[] orgs = pClient.getChildOrganizations(this, getUserDirectoryName());
      if (orgs != null) for (OrganizationNode o : orgs) l.add(new UsersOrganizationNode(o));
      return l.toArray(new UserDirectoryNode[0]);
    }
  }

  /** Enables OK when something is selected in a tree. */
  protected void checkTreeSelection(UserDirectoryTree pTree) {
    if (mOKButton != null) mOKButton.setEnabled(pTree != null && !pTree.getSelectedItems().isEmpty());
  }

  /** Allows selecting several principals or one. */
  public void setMultiSelect(boolean pMulti) {
    mMultiSelect = pMulti;
    for (UserDirectoryTree t : mTrees) t.setMultiSelect(pMulti);
  }

  /** Selects principals in the trees. */
  public void setSelection(Collection pItems) {
    for (UserDirectoryTree t : mTrees) t.setSelectedItems(pItems);
  }

  /** The principals selected in a tree. */
  protected Collection getSelectedTreeItems(UserDirectoryTree pTree) { return (pTree == null) ? new Vector() : pTree.getSelectedItems(); }

  /** Reads the selection (from every tree) when OK is pressed. */
  protected void storeSelection() {
    mSelectedItems = new Vector();
    for (UserDirectoryTree t : mTrees) mSelectedItems.addAll(t.getSelectedItems());
  }

  /** The principals picked. */
  public Collection getSelectedItems() { return mSelectedItems; }

  /** Whether the dialog closed with OK. */
  public boolean isOk() { return mOk; }

  /** Sets the OK result. */
  public void setOk(boolean pOk) { mOk = pOk; }

  public void valueChanged(TreeSelectionEvent e) {
    if (mOKButton == null) return;
    boolean any = false;
    for (UserDirectoryTree t : mTrees) any |= !t.getSelectedItems().isEmpty();
    mOKButton.setEnabled(any);
  }
}
