/*
 * A modal dialog that edits one repository item state and saves it when OK is pressed. The
 * constructor builds a RepositoryItemEditor on the item, configures it with the repository client,
 * standard displays and detail editor managers, and listens to it, so a request to edit a referred
 * item opens another dialog of this kind through editDetails. ok() pushes pending edits into the
 * state and saves them, through the framework's verifyAndSave when a framework was given, or
 * straight through the client otherwise. The dialog closes only after a successful save, and mOk
 * records that for editDetails to return once the modal dialog is gone.
 */
package atg.ui.repository;

import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryException;
import atg.ui.builder.RepositoryUIFramework;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevOptionPane;
import atg.ui.common.UIUtilities;
import atg.ui.common.propeditor.PropertyDetailEditorManager;
import atg.ui.repository.event.RepositoryItemDetailEditorEvent;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal dialog editing one repository item (e.g. an item another item's property refers to).
 * OK saves the edits (through the admin's framework when there is one, so they are checked like
 * the panel's own), Cancel drops them. Items the edited item refers to open in further detail
 * editors.
 */
public class RepositoryItemDetailEditor extends JDialog implements RepositoryItemDetailEditorListener {
  static final long serialVersionUID = 1L;

  /**
   * When null, items are looked up and saved through the repository client directly.
   */
  RepositoryUIFramework mFramework;
  Map mCreateDisplays;
  Map mDetailDisplays;
  RepositoryItemState mState;
  RepositoryItemEditor mEditor;
  /**
   * Set only by ok() after a successful save; stays false on Cancel or when the window is closed.
   */
  boolean mOk;

  /** A detail editor of an item. */
  public RepositoryItemDetailEditor(Frame pParent, RepositoryUIFramework pFramework, Map pStandardDetailDisplays,
                                    Map pCreateDisplays, RepositoryItemState pState) {
    // The title is the item's name, and the final true makes the dialog modal, so setVisible
    // blocks in editDetails until the dialog is disposed.
    super(pParent, (pState == null) ? "" : pState.getName(), true);
    mFramework = pFramework;
    mDetailDisplays = pStandardDetailDisplays;
    mCreateDisplays = pCreateDisplays;
    mState = pState;
    RepositoryClient client = client();
    mEditor = new RepositoryItemEditor();
    mEditor.setRepositoryClient(client);
    if (pState != null) mEditor.setRepositoryName(pState.getRepositoryName());
    if (pStandardDetailDisplays != null) mEditor.setStandardBeanDisplays(pStandardDetailDisplays);
    List managers = new ArrayList();
    if (pFramework != null) managers.add(new RepositoryDetailEditorManager(pFramework, pCreateDisplays));
    for (Iterator i = PropertyDetailEditorManager.defaultManagers().iterator(); i.hasNext();) managers.add(i.next());
    mEditor.setDetailEditorManagers(managers);
    // Through this listener, a request from the editor to edit a referred item reaches
    // editRepositoryItemDetail, which opens a nested dialog.
    mEditor.addRepositoryItemDetailEditorListener(this);

    JScrollPane sp = new JScrollPane(mEditor);
    sp.getViewport().setBackground(mEditor.getBackground());
    getContentPane().add(sp, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    DevButton ok = new DevButton("okText");
    ok.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { ok(); } });
    DevButton cancel = new DevButton("cancelText");
    // Cancel disposes without calling ok(), so nothing is saved here and mOk stays false.
    cancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } });
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    try {
      // The item is set only after the editor has its client, repository name, displays and
      // managers; a failure is printed and the dialog still opens.
      mEditor.setBean(pState);
    } catch (IntrospectionException | atg.beans.PropertyNotFoundException e) {
      System.err.println(e);
    }
    setSize(480, 420);
  }

  /**
   * The framework's project model is preferred; without a framework and without a global app the
   * result is null.
   */
  RepositoryClient client() {
    DevApp app = DevApp.getGlobalApp();
    if (mFramework != null && mFramework.getProjectModel() != null)
      return (RepositoryClient) mFramework.getProjectModel().getTool("repositoryClient");
    return (app == null) ? null : (RepositoryClient) app.getProjectModel().getTool("repositoryClient");
  }

  /** Saves the edits and closes; stays open when they cannot be saved. */
  void ok() {
    try {
      // Ends any edit in progress so its value reaches mState before isModified is checked.
      mEditor.update();
    } catch (PropertyNotFoundException e) {
      System.err.println(e);
    }
    boolean saved = true;
    // An unchanged or null item saves nothing; saved stays true and the dialog just closes.
    if (mState != null && mState.isModified()) {
      if (mFramework != null) {
        mFramework.addSaveItems(new RepositoryItemState[] { mState });
        // With a framework, its verifyAndSave result alone decides whether the dialog closes.
        saved = mFramework.verifyAndSave();
      } else {
        try {
          client().updateRepositoryItem(mState);
        } catch (RepositoryException e) {
          DevOptionPane.showMessageDialog(this, e.toString(), getTitle(), DevOptionPane.ERROR_MESSAGE);
          // The dialog stays open after the error message, so the user can correct the item or
          // cancel.
          saved = false;
        }
      }
    }
    if (saved) {
      mOk = true;
      dispose();
    }
  }

  /** Whether the edits were saved. */
  public boolean isOk() { return mOk; }

  /** The item edited. */
  public RepositoryItemState getRepositoryItemState() { return mState; }

  /** An item the edited item refers to opens in a further detail editor. */
  public void editRepositoryItemDetail(RepositoryItemDetailEditorEvent pEvent) {
    RepositoryClient c = client();
    // With no framework and no client, s is null and no nested dialog opens.
    RepositoryItemState s = (mFramework != null) ? mFramework.getRepositoryItem(pEvent.getRepositoryItemDetail())
                                                 : (c == null ? null : c.getRepositoryItem(pEvent.getRepositoryItemDetail()));
    // The nested dialog reuses this dialog's framework and display maps; its result is not used
    // here.
    if (s != null) editDetails(UIUtilities.getFrameAncestor(this), mFramework, mDetailDisplays, mCreateDisplays, s);
  }

  /** Edits an item in a detail editor; true when the edits were saved. */
  public static boolean editDetails(Frame pParent, RepositoryUIFramework pFramework, Map pStandardDetailDisplays,
                                    Map pCreateDisplays, RepositoryItemState pState) {
    if (pState == null) return false;
    RepositoryItemDetailEditor ed = new RepositoryItemDetailEditor(pParent, pFramework, pStandardDetailDisplays, pCreateDisplays, pState);
    UIUtilities.positionDialog(pParent, ed);
    // Blocks until ok() or Cancel disposes the dialog; isOk then reports whether the edits were
    // saved.
    ed.setVisible(true);
    return ed.isOk();
  }
}
