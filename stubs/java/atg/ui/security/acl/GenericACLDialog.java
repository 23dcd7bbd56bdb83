// Stand-in for the desktop client framework's security tools: edits an access control list.
package atg.ui.security.acl;

import atg.security.AccessRight;
import atg.ui.common.DevApp;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** A table of personae (rows) and rights (columns, ticked when granted); personae can be added. */
public class GenericACLDialog extends JDialog {
  private final ClientACLEditable mState;
  private final boolean mReadOnly;
  private boolean mOk;

  /** A modal dialog editing a list (read-only when pReadOnly). */
  public GenericACLDialog(Frame pOwner, ClientACLEditable pState, boolean pReadOnly) {
    super(pOwner, ACLAlert.getACLMessage("aclDialogTitle") + " " + pState.getDisplayName(), true);
    mState = pState;
    mReadOnly = pReadOnly;
    AccessRight[] rights = pState.getAccessRights();
    AbstractTableModel model = new AbstractTableModel() {
      List<PrincipalPersona> rows() { return mState.getPersonae(); }
      public int getRowCount() { return rows().size(); }
      public int getColumnCount() { return rights.length + 1; }
      public String getColumnName(int c) { return c == 0 ? ACLAlert.getACLMessage("personaColumn") : rights[c - 1].getName(); }
      public Class getColumnClass(int c) { return c == 0 ? String.class : Boolean.class; }
      public boolean isCellEditable(int r, int c) { return c > 0 && !mReadOnly; }
      public Object getValueAt(int r, int c) {
        PrincipalPersona p = rows().get(r);
        return c == 0 ? p.getDisplayName() : Boolean.valueOf(mState.isGranted(p, rights[c - 1]));
      }
      public void setValueAt(Object v, int r, int c) { mState.setGranted(rows().get(r), rights[c - 1], Boolean.TRUE.equals(v)); }
    };
    JTable table = new JTable(model);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton add = new JButton(ACLAlert.getACLMessage("addPersonaText"));
    add.setEnabled(!pReadOnly);
    add.addActionListener(e -> {
      String name = JOptionPane.showInputDialog(this, ACLAlert.getACLMessage("addPersonaPrompt"));
      if (name != null && !name.trim().isEmpty()) { mState.addPersona(new PrincipalPersona(name.trim(), null)); model.fireTableDataChanged(); }
    });
    JButton ok = new JButton(DevApp.getResourceString("okText"));
    ok.addActionListener(e -> { mOk = !mReadOnly; dispose(); });
    JButton cancel = new JButton(DevApp.getResourceString("cancelText"));
    cancel.addActionListener(e -> dispose());
    buttons.add(add);
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setSize(520, 320);
  }

  /** Whether the list was confirmed with OK (never for a read-only list). */
  public boolean isOk() { return mOk; }
}
