/*
 * A modal dialog that lets the user pick one pipeline manager from the list returned by the
 * registry's getPipelineManagers call, then reports the choice and the manager's definition file
 * name. The constructor wires the shared template's elements and fills the list; show() then
 * blocks until ok() or cancel() disposes the dialog. Callers then check isOk() and read
 * getPipelineManager() or getFilename(). getFilename() depends on the component client and the
 * stored selection, so it only gives a name after OK.
 */
package atg.ui.pipelineditor.editor;

import atg.nucleus.ComponentState;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevLabel;
import atg.ui.common.DevList;
import atg.ui.common.UIUtilities;
import atg.ui.component.model.ComponentClient;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xml.XMLFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PipelineManagerPicker
extends JDialog
  implements PipelineConstants
{

  //-------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/editor/PipelineManagerPicker.java#3 $$Change: 1174377 $";

  //----------------------------------------
  // Member variables

  private DevList mList;
  /**
   * Only ok() sets this, so cancelling or closing the window leaves it false.
   */
  private boolean mOk = false;
  /**
   * Stays null until ok() copies the list selection into it.
   */
  private String mSelectedManager;
  private DevButton mOkButton;
  private PipelineEditor mEditor;
  private ComponentClient mComponentClient;

  //----------------------------------------
  // Resources

  private static XclContext sCtx = null;

  //------------------------------------

  /**
   * Creates a picker.
   */

  public
  PipelineManagerPicker
    (PipelineEditor pEditor,
     String pTitle,
     String pPrompt)
  {
    // The dialog is modal (true), which is why show() does not return until the dialog is
    // disposed.
    super(DevApp.getMainFrame(), pTitle, true);

    //---------------------------------
    // Remember our editor, and create our resources
    // if they haven't been created already.

    mEditor = pEditor;

    // The context is static, so the template is built into it once and every later picker fetches
    // the same named elements from it.
    if (sCtx == null) {
      sCtx = new XclContext();
      Xuill.getTemplate ("atg.ui.pipelineditor.editor.PipelineManagerPickerTemplate")
           .buildContext (sCtx);
    }

    //---------------------------------
    // Fill in the content pane

    setContentPane((JPanel) sCtx.getElement("PickerPanel"));
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);


    //---------------------------------
    // Label the picker panel.

    DevLabel label = (DevLabel) sCtx.getElement("PickerLabel");

    label.setText(pPrompt);

    //---------------------------------
    // Set the title for the Ok button, and deactive it by default.

    mOkButton = (DevButton) sCtx.getElement("OkButton");
    // OK starts disabled; the selection listener enables it once a row is selected.
    mOkButton.setEnabled(false);
    mOkButton.setText(pTitle);
    mOkButton.addActionListener(new ActionListener() {
				  public void actionPerformed (ActionEvent event) {
				    ok();
				  }
				});

    //---------------------------------
    // Connect the Cancel button

    DevButton cancelButton = (DevButton) sCtx.getElement("CancelButton");
    cancelButton.addActionListener (new ActionListener() {
				  public void actionPerformed (ActionEvent event) {
				    cancel();
				  }
				});
    // Pressing Enter triggers Cancel, not OK, so the Enter key alone never accepts a choice.
    getRootPane().setDefaultButton(cancelButton);

    //---------------------------------
    // Set up the list

    mList = (DevList) sCtx.getElement("PipelineManagerList");
    // Single selection means getSelectedValue() in ok() stands for exactly one manager.
    mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    mList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent pEvent) {
	DevList list = (DevList) pEvent.getSource();
	// The button state is updated only after the selection stops adjusting; an index of -1 means
	// nothing is selected, so OK is disabled.
	if (!pEvent.getValueIsAdjusting()) {
	  mOkButton.setEnabled(list.getSelectedIndex() != -1);
	}
      }
    });

    mList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent pEvent) {
	DevList list = (DevList) pEvent.getSource();
	if (pEvent.getClickCount() == 2
	    && list.locationToIndex(pEvent.getPoint()) != -1) {
	  ok();
	}
      }
    });

    //---------------------------------

    mComponentClient = DevApp.getGlobalApp().getProjectModel().getComponentClient();
    // This must run after mComponentClient is assigned, because initializeList() uses it for the
    // registry call.
    initializeList();
  }

  //------------------------------------

  /**
   * Called when the cancel button is pressed.
   */

  public void
  cancel()
  {
    dispose();
  }

  //------------------------------------

  /**
   * Called when the OK button is pressed.
   */

  public void
  ok()
  {
    // The selected value is a manager path string from the list model built in initializeList().
    mSelectedManager = (String) mList.getSelectedValue();
    mOk = true;
    dispose();
  }

  //------------------------------------

  /**
   * Returns true if the user pressed the ok button.
   */

  public boolean
  isOk()
  {
    return mOk;
  }

  //------------------------------------

  public void
  show()
  {
    // Packing first fixes the dialog's size so positionDialog can place it; super.show() then
    // blocks because the dialog is modal.
    pack();
    UIUtilities.positionDialog(null, this);
    super.show();
  }

  //------------------------------------

  /**
   * Returns the name of the selected manager's XML file.
   */

  public String
  getFilename()
  {
    try
      { 
        // The live state is tried first, then the configuration state; if neither exists, no file
        // name is returned.
        ComponentState cs = mComponentClient.getLiveState(mSelectedManager);

        if (cs == null)
	  cs = mComponentClient.getConfigurationState(mSelectedManager);

        if (cs == null)
	  return null;

        ConfigurationProperty property = cs.getProperty("definitionFile");
        // Expects definitionFile to be a ConfigurationConstant holding an XMLFile; a missing
        // property or a different type throws and is caught below.
        XMLFile definitionFile = (XMLFile) ((ConfigurationConstant)property).getConstantValue();

        return definitionFile.getXMLFileName();
      }
    catch (Exception e)
      { }

    // Reached only when a lookup, cast or call above throws.
    return null;
  }

  //------------------------------------

  /**
   * Returns the selected pipeline manager.
   */

  public String
  getPipelineManager()
  {
    return mSelectedManager;
  }

  //------------------------------------

  private void
  initializeList()
  {
    try
      {
        UIUtilities.startBusyOperation((Component) mEditor);
        DevApp.setAppStatusText(PIPELINE_RESOURCES.getString("pipelineInitializingPleaseWait"));
        Object[] args = new Object[0];
        Class[] paramTypes = new Class[0];
        // Asks the registry component for its pipeline managers with an empty argument list; the
        // result is cast to a String array of component paths.
        Object val = mComponentClient.invokeComponentMethod("/atg/registry/PipelineRegistry", "getPipelineManagers", paramTypes, args, false);
        String[] paths = (String []) val;

	// A null result returns early, leaving the list model as it was; the finally block still ends
	// the busy state.
	if (paths == null)
	  return;

	// Each path becomes one list row, in the order the registry returned them.
	DefaultListModel model = new DefaultListModel<String>();
	for (int i = 0; i < paths.length; i++)
	  model.addElement(paths[i]);
	mList.setModel(model);
      }
    catch (Exception e)
      { }
    finally
      { 
        // The finally block always restores the editor's cursor state and clears the status text,
        // whether the list loaded, returned early or threw.
        UIUtilities.endBusyOperation((Component) mEditor);
        DevApp.setAppStatusText("");
      }
  }
}
