package atg.ui.targeting.common.task;

import atg.nucleus.ConfigurationState;
import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.DevTextArea;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.registry.explorer.RegistryExplorerBrowser;
import atg.ui.common.registry.explorer.RegistryExplorerPicker;
import atg.ui.common.registry.interim.RegistryPicker60;
import atg.ui.targeting.common.TargetingConstants;
import atg.ui.targeting.common.registry.BasicTargetingRegistryTreeObject;
import atg.ui.targeting.common.wizard.BasicTargetingWizard;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Generic browser for targeting registries, with the following additional features:
 * New: creates targeting components from wizard results
 * Edit description: updates the description of a targeting component
 */
public abstract class BasicTargetingBrowser
  extends RegistryExplorerBrowser implements TargetingConstants
{
  /**
   * @beaninfo description: Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/task/BasicTargetingBrowser.java#4 $$Change: 1179550 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  private BasicTargetingTask mTargetingTask;
  private String mRepositoryPathName;
  private String mRepositoryViewName;
  private String mDescription;
  
  //-------------------------------------
  // constructor
  //-------------------------------------
  /**
   * constructor
   */
  public BasicTargetingBrowser(String pRegistryName, 
                               BasicTargetingTask pTargetingTask)
  {
    // base
    super(pRegistryName);
    // The task does the actual component creation and update; the browser only gathers the wizard
    // input.
    mTargetingTask = pTargetingTask;

    // append our resources
    getResources().insertBundle(BASIC_WIZARD_RESOURCES);  

    // insert the resources specific to the browser
    getResources().insertBundle(getBrowserResources());  
  }

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Convenience method for creating and adding a new target
   * from the wizard result
   * @param pObjectAttributes contains attributes about the target
   */
  protected RegistryTreeObject createItem(Map pObjectAttributes)
  {
    // supply the target name
    String newPath = (String)pObjectAttributes.get(0);
                                           
    // create the new component
    return mTargetingTask.createTargetingComponent(newPath, 
                                                   mRepositoryPathName, 
                                                   mRepositoryViewName, 
                                                   mDescription);
  }

  //-------------------------------------
  /**
   * Called whenever this browser needs to create a picker
   * This method is all about connecting the picker to the task
   */
  protected RegistryPicker60 createPicker(boolean pFolder, boolean pRename, boolean pDuplicate)
  {
    // we need a new wizard
    if (!pFolder && !pRename && !pDuplicate)
    {
      // Only a plain "new" request gets the type-specific wizard; folder, rename and duplicate
      // requests use the default pickers below.
      RegistryPicker60 wizard = createTargetingWizard(getDialogFrame(), getProjectModel());

      // keep the stem consistent
      wizard.setPickerStem("newRegistryPicker");

      return wizard;
    }

    // we need one of the default wizards, but be sure to set in the component property
    // so we get the configuration instead of the repository
    RegistryPicker60 picker = super.createPicker(pFolder, pRename, pDuplicate);
    // Marks the picker as a component registry so it reads the configuration rather than the
    // repository.
    if (picker instanceof RegistryExplorerPicker)
      ((RegistryExplorerPicker)picker).setComponentRegistry(true);

    // we need a help ID for rename item wizard
    if (pRename && !pFolder)
      picker.setHelpID(getRenameWizardHelpID());

    // done
    return picker;
  }

  //-------------------------------------
  /**
   * Overridden here to process the new targeting wizard results when New is invoked
   */
  protected boolean acceptPickerInput(RegistryPicker60 pPicker, String pResult)
  {
    // only BasicTargetingWizard pickers carry new targeting results
    if (pPicker instanceof BasicTargetingWizard)
    {
      // save the new results
      mRepositoryPathName = ((BasicTargetingWizard)pPicker).getRepositoryPathname();
      // Kept in fields because createItem runs later and reads them then, not from the picker.
      mRepositoryViewName = ((BasicTargetingWizard)pPicker).getRepositoryViewName();
      mDescription = ((BasicTargetingWizard)pPicker).getDescription();
    }
    else
    {
      // Cleared so values from an earlier targeting wizard are never applied to an item made by
      // another picker.
      mRepositoryPathName = null;
      mRepositoryViewName = null;
      mDescription = null;
    }

    // done
    return true;
  }

  //-------------------------------------
  /**
   * Edit description
   */
  public void editDescription(final BasicTargetingRegistryTreeObject pItem)
  {
    // do nothing if busy
    if (isItemBusy(pItem))
    {
      // An item another operation is using is not edited; the user is told and nothing changes.
      showBusyItemDialog(pItem);
      return;
    }

    // get existing description for component
    final String description = pItem.getDescription();

    // create a text area and include in scrollpane
    final DevTextArea textArea = new DevTextArea();
    textArea.setText(description);
    // The same 300 by 200 size is returned as minimum, preferred and maximum, so the dialog cannot
    // grow or shrink the text area.
    final Dimension defaultSize = new Dimension(300, 200);
    final JScrollPane editComponent = new JScrollPane(textArea)
    {
      @Override
      public Dimension getMinimumSize()
      {
        return defaultSize;
      }
      @Override
      public Dimension getPreferredSize()
      {
        return defaultSize;
      }
      @Override
      public Dimension getMaximumSize()
      {
        return defaultSize;
      }
    };

    // show edit dialog (option type 2: ok/cancel)
    int result = DevOptionPane.showOptionDialog
                                (
                                  getDialogFrame(),
                                  editComponent,
                                  BASIC_TASK_RESOURCES.getString("editDescriptionTitle"),
                                  2,
                                  -1,
                                  null,
                                  null,
                                  null
                                );
    // cancel pressed or dialog closed
    if (result == 2 || result == -1)
    {
      return;
    }

    // save the description if it changed
    String text = textArea.getText();
    // A null description counts as empty, so confirming an empty text box for a component with no
    // description writes nothing.
    if (text.equals(description == null ? "" : description))
    {
      return;
    }

    // update the actual component, then update the table
    try
    {
      // Any failure in fetching, setting or saving the state is swallowed, and the table row is
      // left unchanged.
      ConfigurationState state = getProjectModel().getComponentClient().getConfigurationState(pItem.getComponentPath());
      state.setDescription(text);
      mTargetingTask.updateTargetingComponent(pItem.getPathname(), state);
      // Refreshes the row only after the component update succeeds, so the table never shows a
      // description that was not saved.
      updateItem(pItem.getPathname());
    }
    catch (Exception e)
    {
      // failure - just return
    }
  }

  //-------------------------------------
  /**
   * Gets the repository portion
   */
  public String getRepositoryPathname()
  {
    return mRepositoryPathName;
  }

  //-------------------------------------
  // abstracts
  //-------------------------------------
  /**
   * Creates the type-specific targeting wizard
   */
  protected abstract RegistryPicker60 createTargetingWizard(Frame pFrame, ProjectModel pModel);

  //-------------------------------------
  /**
   * Gets the help ID for the rename picker
   */
  protected abstract String getRenameWizardHelpID();

  //-------------------------------------
  /**
   * Gets type-specific browser resources
   */
  protected abstract DevResourceBundle getBrowserResources();
}
