package atg.ui.repository;

import atg.ui.common.DevLabel;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryViewNode;

import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Asks for the view (item type) a new item is made in and, when asked for, the id to give it.
 * The views offered are those of the repository the item type can be made as; the item type
 * itself is the answer when the dialog is cancelled.
 */
public class RepositoryViewAndIdPicker extends atg.ui.common.Picker {
  static final long serialVersionUID = 1L;

  final String mDefaultViewName;
  final JComboBox mViews = new JComboBox();
  JTextField mIdField;

  RepositoryViewAndIdPicker(Frame pParent, ProjectModel pModel, String pRepositoryName, String pItemDescriptorName, boolean pAskId) {
    super(pParent, pModel);
    mDefaultViewName = pItemDescriptorName;
    setTitle(RepositoryResources.getString("newItemButtonText"));
    // With no model or no repository client the list stays empty and the item type is the answer.
    RepositoryClient client = (pModel == null) ? null : (RepositoryClient) pModel.getTool("repositoryClient");
    RepositoryViewNode[] views = (client == null) ? null : client.listRepositoryViews(pRepositoryName);
    for (int i = 0; views != null && i < views.length; i++) {
      String name = views[i].getName();
      // With no item type every view is offered; otherwise the type itself and the views the
      // client reports assignable from it.
      if (pItemDescriptorName == null || name.equals(pItemDescriptorName)
          || client.isDescriptorAssignableFrom(pRepositoryName, pItemDescriptorName, name))
        mViews.addItem(name);
    }
    // A type not among the views leaves the selection on the first view added, if any.
    if (pItemDescriptorName != null) mViews.setSelectedItem(pItemDescriptorName);
    // y is the grid row: a label and its field share a row, the id row exists only when asked for,
    // and the buttons take the next row across both columns.
    int y = 0;
    addComponent(0, y, 1, 1, new DevLabel(RepositoryResources.getString("itemTypeLabel")));
    addComponent(1, y++, 1, 1, 1.0, 0.0, mViews);
    if (pAskId) {
      mIdField = new JTextField(16);
      addComponent(0, y, 1, 1, new DevLabel(RepositoryResources.getString("itemIdLabel")));
      addComponent(1, y++, 1, 1, 1.0, 0.0, mIdField);
    }
    createButtonPanel(0, y, 2, 1);
    pack();
  }

  /** The view chosen (the item type when cancelled). */
  public String getRepositoryViewName() {
    // Cancelling or an empty list gives the item type passed in, which may be null.
    if (!isOk() || mViews.getSelectedItem() == null) return mDefaultViewName;
    return (String) mViews.getSelectedItem();
  }

  /** The id typed (null: let the repository choose). */
  public String getRepositoryId() {
    if (!isOk() || mIdField == null) return null;
    // An id of only spaces counts as none.
    String s = mIdField.getText().trim();
    return s.length() == 0 ? null : s;
  }

  static RepositoryViewAndIdPicker show(RepositoryViewAndIdPicker pPicker) {
    // The dialog is positioned before it is shown.
    UIUtilities.positionDialog(pPicker);
    pPicker.setVisible(true);
    return pPicker;
  }

  /** Asks for the view and id of a new item of a type. */
  public static RepositoryViewAndIdPicker pickViewAndId(Frame pParent, ProjectModel pModel, String pRepositoryName, String pItemDescriptorName) {
    return show(new RepositoryViewAndIdPicker(pParent, pModel, pRepositoryName, pItemDescriptorName, true));
  }

  /** Asks for the view of a new item of a type. */
  public static RepositoryViewAndIdPicker pickView(Frame pParent, ProjectModel pModel, String pRepositoryName, String pItemDescriptorName) {
    return show(new RepositoryViewAndIdPicker(pParent, pModel, pRepositoryName, pItemDescriptorName, false));
  }
}
