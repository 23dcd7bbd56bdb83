package atg.ui.userdirectory.admin;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.RoleNode;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

/**
 * The roles relative to an organization, each with a check box telling whether the shown
 * principal (a user or an organization) holds it. Toggling a box marks the change; {@link #update}
 * assigns and removes the roles in the user directory.
 */
public class UserDirectoryCheckBoxList extends JList {
  static final long serialVersionUID = 1L;

  /**
   * mAssigned holds what the directory has and mChecked what the boxes show; their difference is
   * the change update sends.
   */
  RepositoryUserDirectoryClient mUserDirectoryClient;
  String mUserDirectoryName;
  Object mBean;
  Object mValuesSource;
  /** Role ids the principal holds in the directory. */
  final Set mAssigned = new HashSet();
  /** Role ids checked now. */
  final Set mChecked = new HashSet();

  /** An empty list. */
  public UserDirectoryCheckBoxList() {
    super(new DefaultListModel());
    setCellRenderer(new CheckBoxRenderer());
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int i = locationToIndex(e.getPoint());
        // locationToIndex also returns the last cell for a click in the empty space below it; the
        // bounds test ignores such clicks.
        if (i >= 0 && getCellBounds(i, i).contains(e.getPoint())) toggle(i);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Space toggles the selected entry.
        if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) toggle(getSelectedIndex());
      }
    });
  }

  /** Draws an entry as a check box. */
  class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
    static final long serialVersionUID = 1L;

    public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pSelected, boolean pFocus) {
      setText(String.valueOf(pValue));
      // The box shows the pending state in mChecked, not what the directory holds.
      setSelected(pValue instanceof ClientRepositoryItem && mChecked.contains(((ClientRepositoryItem) pValue).getRepositoryId()));
      // With no principal the boxes look disabled, matching toggle, which then ignores input.
      setEnabled(pList.isEnabled() && mBean != null);
      // The check box paints its own background, so the list's selection colours are copied onto
      // it.
      setBackground(pSelected ? pList.getSelectionBackground() : pList.getBackground());
      setForeground(pSelected ? pList.getSelectionForeground() : pList.getForeground());
      setFont(pList.getFont());
      return this;
    }
  }

  /** Sets the user directory the roles are in. */
  public void setUserDirectoryInfo(RepositoryUserDirectoryClient pClient, String pUserDirectoryName) {
    mUserDirectoryClient = pClient;
    mUserDirectoryName = pUserDirectoryName;
  }

  /** Checks or clears the role of an entry. */
  public void toggle(int pIndex) {
    // Input is ignored with no principal shown or a disabled list.
    if (mBean == null || !isEnabled()) return;
    Object o = getModel().getElementAt(pIndex);
    if (!(o instanceof ClientRepositoryItem)) return;
    String id = ((ClientRepositoryItem) o).getRepositoryId();
    // remove returns false when the id was absent, so this flips membership.
    if (!mChecked.remove(id)) mChecked.add(id);
    repaint();
  }

  /** Whether the role of an entry is checked. */
  public boolean isChecked(int pIndex) {
    Object o = getModel().getElementAt(pIndex);
    return o instanceof ClientRepositoryItem && mChecked.contains(((ClientRepositoryItem) o).getRepositoryId());
  }

  String principalType(ClientRepositoryItem pItem) {
    String t = mUserDirectoryClient.getOrgRoleUserType(pItem.getItemDescriptorName());
    // Any type but "organization", null included, counts as individuals; callers make sure the
    // client is set.
    return "organization".equals(t) ? "organizations" : "individuals";
  }

  /**
   * Shows a principal (a user or organization item): reads the roles it holds and its parent
   * organization, whose relative roles the list offers.
   */
  public void setBean(Object pBean) throws IntrospectionException, PropertyNotFoundException {
    // The old principal's state is cleared first, so a non-item or a missing client leaves no
    // roles and no values source.
    mBean = pBean;
    mAssigned.clear();
    mValuesSource = null;
    if (pBean instanceof ClientRepositoryItem && mUserDirectoryClient != null) {
      ClientRepositoryItem item = (ClientRepositoryItem) pBean;
      RepositoryItemNode[] roles = mUserDirectoryClient.getAssignedRoleItems(item.getRepositoryId(), mUserDirectoryName, principalType(item));
      // Null entries are skipped; roles are kept by repository id.
      for (int i = 0; roles != null && i < roles.length; i++) if (roles[i] != null) mAssigned.add(roles[i].getRepositoryId());
      mValuesSource = mUserDirectoryClient.getParentOrganizationItem(item.getRepositoryId(), mUserDirectoryName);
    }
    // Checks start equal to the assigned roles, so no pending change carries over from the
    // previous principal.
    mChecked.clear();
    mChecked.addAll(mAssigned);
    repaint();
  }

  /** The principal shown, or null. */
  public Object getBean() { return mBean; }

  /** The organization whose relative roles are offered (the principal's parent), or null. */
  public Object getValuesSource() { return mValuesSource; }

  /** Lists the roles relative to an organization (null: none). */
  public void updateRelativeRoles(Object pOrganization) {
    // The constructor installs a DefaultListModel; another list model would fail this cast.
    DefaultListModel m = (DefaultListModel) getModel();
    // The list is emptied even for a null organization, which thus shows no roles.
    m.removeAllElements();
    if (!(pOrganization instanceof ClientRepositoryItem) || mUserDirectoryClient == null) return;
    ClientRepositoryItem org = (ClientRepositoryItem) pOrganization;
    RoleNode[] roles = mUserDirectoryClient.getOrganizationRoles(new OrganizationNode(mUserDirectoryName, org.getName(), org.getRepositoryId()), mUserDirectoryName);
    if (roles == null || roles.length == 0) return;
    RepositoryItemNode[] items = mUserDirectoryClient.getRoleItems(roles, mUserDirectoryName);
    for (int i = 0; items != null && i < items.length; i++) {
      if (items[i] == null) continue;
      // Item i is taken as the item of role i, and the role's name replaces the item's; the bound
      // guards an item array longer than the roles.
      if (i < roles.length && roles[i].getName() != null) items[i].setName(roles[i].getName());
      m.addElement(items[i]);
    }
  }

  /** Assigns the roles checked and removes those cleared. */
  public void update() throws PropertyNotFoundException {
    if (!(mBean instanceof ClientRepositoryItem) || mUserDirectoryClient == null) return;
    ClientRepositoryItem item = (ClientRepositoryItem) mBean;
    // Added is checked minus assigned, removed is assigned minus checked: assigned {a, b} and
    // checked {b, c} assign {c} and remove {a}.
    Set added = new HashSet(mChecked);
    added.removeAll(mAssigned);
    Set removed = new HashSet(mAssigned);
    removed.removeAll(mChecked);
    String type = principalType(item);
    try {
      // If assigning fails, removal is not tried and mAssigned is kept, so the next update sends
      // both sets again.
      if (!added.isEmpty()) mUserDirectoryClient.assignRoles(item.getRepositoryId(), added, mUserDirectoryName, type);
      if (!removed.isEmpty()) mUserDirectoryClient.removeRoles(item.getRepositoryId(), removed, mUserDirectoryName, type);
      // Only after both calls succeed do the assigned roles follow the checks.
      mAssigned.clear();
      mAssigned.addAll(mChecked);
    } catch (Exception e) {
      // A failure is shown in a dialog, not thrown to the caller.
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
          MessageFormat.format(UserDirectoryResources.getString("assignRolesErrorMessage"), new Object[] { item.getName() }),
          UserDirectoryResources.getString("assignRolesErrorTitle"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Reads the principal's roles again. */
  public void refresh() throws PropertyNotFoundException {
    try {
      // Reading the roles again discards checks not yet sent by update.
      setBean(mBean);
    } catch (IntrospectionException e) {
      // An IntrospectionException is only printed; a PropertyNotFoundException still reaches the
      // caller.
      System.err.println(e);
    }
  }
}
