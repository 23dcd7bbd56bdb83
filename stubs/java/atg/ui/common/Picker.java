// Stand-in for the desktop client framework: the base of modal chooser dialogs (OK/Cancel/Help).
package atg.ui.common;

import atg.ui.common.model.ProjectModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog laid out on a grid (its content pane): subclasses add components with
 * {@link #addComponent} or to the content pane with GridBagConstraints, and
 * finish with {@link #createButtonPanel}. OK runs {@link #validatePicker} and closes with
 * {@link #isOk} true.
 */
public class Picker extends JDialog {
  protected ProjectModel mModel;
  private final JPanel mContent = new JPanel(new GridBagLayout());
  private final Action mOkAction = new AbstractAction(DevApp.getResourceString("okText")) {
    public void actionPerformed(ActionEvent e) { ok(e); }
  };
  private final Action mCancelAction = new AbstractAction(DevApp.getResourceString("cancelText")) {
    public void actionPerformed(ActionEvent e) { cancel(e); }
  };
  protected JButton mOkButton = new JButton(mOkAction);
  protected JButton mCancelButton = new JButton(mCancelAction);
  private Component mInitialFocus;
  private boolean mOk;

  /** A picker over a frame. */
  public Picker(Frame pOwner, ProjectModel pModel) { super(pOwner, true); init(pModel); }

  /** A picker over a dialog. */
  public Picker(Dialog pOwner, ProjectModel pModel) { super(pOwner, true); init(pModel); }

  /** A picker over any window. */
  public Picker(Window pOwner, ProjectModel pModel) { super(pOwner, Dialog.ModalityType.APPLICATION_MODAL); init(pModel); }

  private void init(ProjectModel pModel) {
    mModel = pModel;
    setContentPane(mContent);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { cancel(null); }
      public void windowOpened(WindowEvent e) { if (mInitialFocus != null) mInitialFocus.requestFocusInWindow(); }
    });
  }

  private boolean mPlaced;
  private String mHelpID;

  /** The first time the dialog is shown it is sized (if not yet) and centred over its owner. */
  @Override
  public void setVisible(boolean pVisible) {
    if (pVisible && !mPlaced) {
      mPlaced = true;
      if (getWidth() == 0 || getHeight() == 0) pack();
      UIUtilities.positionDialog(this);
    }
    super.setVisible(pVisible);
  }

  /** The project model. */
  public ProjectModel getProjectModel() { return mModel; }

  /** The OK button. */
  public JButton getOkButton() { return mOkButton; }

  /** The Cancel button. */
  public JButton getCancelButton() { return mCancelButton; }

  /** The OK action. */
  public Action getOkAction() { return mOkAction; }

  /** Whether the dialog was closed with OK. */
  public boolean isOk() { return mOk; }

  /** Sets the OK result. */
  public void setOk(boolean pOk) { mOk = pOk; }

  /** The component focused when the dialog opens. */
  public void setInitialFocusComponent(Component pComponent) { mInitialFocus = pComponent; }

  /** Checks the input before OK closes the dialog; true by default. */
  public boolean validatePicker() { return true; }

  /** Closes with OK when the input is valid. */
  protected void ok(ActionEvent pEvent) {
    if (!validatePicker()) return;
    mOk = true;
    setVisible(false);
    dispose();
  }

  /** Closes without OK. */
  protected void cancel(ActionEvent pEvent) {
    mOk = false;
    setVisible(false);
    dispose();
  }

  /** Adds a component at a cell. */
  public void addComponent(int pX, int pY, int pW, int pH, Component pComponent) {
    addComponent(pX, pY, pW, pH, 0, 0, pComponent);
  }

  /** Adds a component at a cell with weights (a weighted cell fills its area). */
  public void addComponent(int pX, int pY, int pW, int pH, double pWeightX, double pWeightY, Component pComponent) {
    addComponent(pX, pY, pW, pH, pWeightX, pWeightY, new Insets(4, 6, 4, 6), pComponent);
  }

  /** Adds a component at a cell with weights and insets. */
  public void addComponent(int pX, int pY, int pW, int pH, double pWeightX, double pWeightY, Insets pInsets, Component pComponent) {
    int fill = (pWeightX > 0 && pWeightY > 0) ? GridBagConstraints.BOTH : (pWeightX > 0 ? GridBagConstraints.HORIZONTAL : (pWeightY > 0 ? GridBagConstraints.VERTICAL : GridBagConstraints.HORIZONTAL));
    mContent.add(pComponent, new GridBagConstraints(pX, pY, pW, pH, pWeightX, pWeightY, GridBagConstraints.NORTHWEST, fill, pInsets, 0, 0));
  }

  /** Adds a labelled text field at a cell (the label is a text or resource key). */
  public void createTextField(int pX, int pY, int pW, int pH, JTextField pField, String pLabel) {
    JPanel p = new JPanel(new BorderLayout(6, 0));
    p.add(new DevLabel(pLabel), BorderLayout.WEST);
    p.add(pField, BorderLayout.CENTER);
    addComponent(pX, pY, pW, pH, 1.0, 0, p);
  }

  /** Adds the OK/Cancel buttons at a cell. */
  public void createButtonPanel(int pX, int pY, int pW, int pH) { createButtonPanel(pX, pY, pW, pH, null); }

  /** Adds the OK/Cancel (and Help, when a help ID is given) buttons at a cell. */
  public void createButtonPanel(int pX, int pY, int pW, int pH, String pHelpID) {
    mHelpID = pHelpID;
    JPanel p = new JPanel(new BorderLayout());
    createActionButtons(p);
    addComponent(pX, pY, pW, pH, 1.0, 0, p);
    getRootPane().setDefaultButton(mOkButton);
  }

  /** Adds the OK/Cancel (and Help, when a help ID is given) buttons as a column at a cell beside the form. */
  public void createSideButtonPanel(int pX, int pY, String pHelpID) {
    mHelpID = pHelpID;
    JPanel column = new JPanel(new java.awt.GridLayout(0, 1, 0, 4));
    addActionButtons(column);
    JPanel p = new JPanel(new BorderLayout());
    p.add(column, BorderLayout.NORTH);
    addComponent(pX, pY, 1, 2, 0, 0, p);
    getRootPane().setDefaultButton(mOkButton);
  }

  /**
   * Fills the button area (a BorderLayout panel): by default a right-aligned row made by
   * {@link #addActionButtons}. Subclasses override it to add buttons of their own.
   */
  protected void createActionButtons(JComponent pParent) {
    JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    addActionButtons(row);
    pParent.add(row, BorderLayout.CENTER);
  }

  /** Adds the OK and Cancel buttons (and Help, when the picker has a help ID) to a panel. */
  protected void addActionButtons(JPanel pPanel) {
    pPanel.add(mOkButton);
    pPanel.add(mCancelButton);
    if (mHelpID != null) pPanel.add(new JButton(new HelpAction(mHelpID, "help")));
  }
}
