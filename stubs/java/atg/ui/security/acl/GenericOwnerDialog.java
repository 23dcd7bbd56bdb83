// Stand-in for the desktop client framework's security tools: shows or changes an owner.
package atg.ui.security.acl;

import atg.ui.common.DevApp;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The owner of an item in a field (read-only when asked). */
public class GenericOwnerDialog extends JDialog {
  private final PrincipalPersona mOwner;
  private final JTextField mField;
  private boolean mOk;

  /** A modal dialog for an item's owner. */
  public GenericOwnerDialog(Frame pOwner, PrincipalPersona pItemOwner, String pItemName, boolean pReadOnly) {
    super(pOwner, ACLAlert.getACLMessage("ownerDialogTitle") + " " + pItemName, true);
    mOwner = pItemOwner;
    mField = new JTextField(pItemOwner == null ? "" : pItemOwner.getName(), 24);
    mField.setEditable(!pReadOnly);
    JPanel p = new JPanel(new BorderLayout(6, 6));
    p.add(new JLabel(ACLAlert.getACLMessage("ownerLabel")), BorderLayout.WEST);
    p.add(mField, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton(DevApp.getResourceString("okText"));
    ok.addActionListener(e -> { mOk = !pReadOnly; dispose(); });
    JButton cancel = new JButton(DevApp.getResourceString("cancelText"));
    cancel.addActionListener(e -> dispose());
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(p, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  /** Whether the owner was confirmed with OK. */
  public boolean isOk() { return mOk; }

  /** The owner entered. */
  public PrincipalPersona getSecuredObjectOwner() {
    return new PrincipalPersona(mField.getText().trim(), mOwner == null ? null : mOwner.getAuthorityName());
  }
}
