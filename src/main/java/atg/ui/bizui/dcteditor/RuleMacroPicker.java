/*
 * Shows a dialog listing the rule macros available for the edited component's repository and view,
 * and returns the one the user chooses. The constructor builds the list and the button panel, then
 * disables OK until valueChanged sees a selection. pickRuleMacro packs, positions and shows the
 * dialog only when the list has entries, then reads the choice through getSelectedRuleMacro, which
 * yields null unless isOk reports true.
 */
package atg.ui.bizui.dcteditor;

import atg.ui.common.DevApp;
import atg.ui.common.DevList;
import atg.ui.common.Picker;
import atg.ui.common.UIUtilities;
import atg.ui.component.model.ComponentTreeObject;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements a rule macro picker.
 */
public
class RuleMacroPicker
  extends
    Picker
  implements
    ListSelectionListener
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleMacroPicker.java#3 $$Change: 1174377 $";

  //-----------------------------------

  static final String PICKER_TITLE =
    DevApp.getResourceString("pccRuleMacroPickerTitle");

  //-----------------------------------

  protected DevList mList;

  //-----------------------------------

  //-------------------------------------
  public
  RuleMacroPicker
    (Frame pFrame, DynamicContentModel pContentModel)
  {
    super(pFrame, pContentModel.getProject());

    setTitle(PICKER_TITLE);
    createPicker(pContentModel);
    getOkButton().setEnabled(false);
  }

  //-------------------------------------

  void
  createPicker(DynamicContentModel pContentModel)
  {
    // n is the grid row: the list takes row 0 and the button panel row 1.
    int n = 0;

    createMacroList(pContentModel, 0, n++, 1, 1);
    createButtonPanel
      (0, n++, 1, 1, "pccRuleMacroPickerHelpID");
  }

  //-------------------------------------

  void
  createMacroList(DynamicContentModel pContentModel,
                  int gx, int gy, int gw, int gh)
  {
    // A null result is treated as no macros and leaves the list empty.
    ComponentTreeObject macros[] =
      pContentModel.getTargeterClient()
      .listRepositoryRuleMacros(
        pContentModel.getRepositoryPath(),
        pContentModel.getRepositoryViewName());

    String contentPath = pContentModel.getComponentPath();
    DefaultListModel listModel = new DefaultListModel();

    // Leaves out any macro whose pathname equals the edited component's path; with a null
    // component path every macro is listed.
    if (macros != null)
      for (int n = 0; n < macros.length; n++)
        if (contentPath == null ||
            !contentPath.equals(macros[n].getPathname()))
          listModel.addElement(new RuleMacroItem(macros[n]));

    mList = new DevList(listModel);
    // Single selection means getSelectedValue returns the one chosen macro.
    mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mList.addListSelectionListener(this);

    JScrollPane listPane = new JScrollPane(mList);
    GridBagConstraints gbc =
      UIUtilities.createGridBagConstraints(gx, gy, gw, gh);

    // Both weights together with BOTH fill give the scroll pane all extra space when the dialog is
    // resized.
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;

    getContentPane().add(listPane, gbc);
  }

  //-------------------------------------
  public
  void
  valueChanged(ListSelectionEvent evt)
  {
    if (evt.getSource() == mList) {
      // Disabling again when the selection is cleared keeps OK from confirming an empty choice.
      getOkButton().setEnabled(mList.getSelectedValue() != null);
    }
  }

  //-------------------------------------

  public int
  getListSize()
  {
    // Reports 0 before the list is built or when it has no model, so pickRuleMacro then skips
    // showing the dialog.
    if (mList == null)
      return 0;

    ListModel model;
    if ((model = mList.getModel()) == null)
      return 0;

    return model.getSize();
  }

  //-------------------------------------

  public
  RuleMacroItem
  getSelectedRuleMacro()
  {
    try {
      // Cancel yields null; a missing list (NullPointerException) or an item of another type
      // (ClassCastException) is printed to standard error and also yields null.
      return isOk() ? (RuleMacroItem)mList.getSelectedValue() : null;
    } catch (NullPointerException npe) {
      System.err.println(npe);
      npe.printStackTrace();
      return null;
    } catch (ClassCastException cce) {
      System.err.println(cce);
      cce.printStackTrace();
      return null;
    }
  }

  //-------------------------------------
  /**
   * Displays a dialog for the user to select which rule macro
   * to use.
   *
   * @returns The selected rule macro or null if the dialog is
   * cancelled or there are no macros to pick from.
   */

  public
  RuleMacroItem
  pickRuleMacro() {

    // With no macros the dialog is never shown and null is returned at once.
    if (getListSize() > 0) {
      // Show the dialog
      pack();                       // size it
      UIUtilities.positionDialog(this);
      show();

      // Read after show returns, so the result depends on how the user closed the dialog.
      return getSelectedRuleMacro();
    }

    return null;
  }

  //-------------------------------------
  /**
   * Displays a rule macro picker dialog, positioned over the specified
   * parent frame.
   *
   * @param pFrame The parent frame.
   *
   * @param pModel The model representing the parent component.
   */

  public static
  RuleMacroItem
  pickRuleMacro(Frame pFrame, DynamicContentModel pModel)
  {
    // Builds a fresh picker, so the macro list is fetched again on every call.
    RuleMacroPicker picker =
      new RuleMacroPicker(pFrame, pModel);

    return picker.pickRuleMacro();
  }
}
