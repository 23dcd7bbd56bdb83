package atg.ui.bizui.wizard;

import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevSecurityDialog;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.wizard.Wizard50;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * The following class implements a user interface that wizards the user through 
 * the creation of an empty group extension to the configuration layer.
 **/

public class GroupWizard extends Wizard50
  implements GroupDefinition
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/GroupWizard.java#3 $$Change: 1174377 $";


  protected NameWizardPage mNameWizardPage;
  protected TypeWizardPage mTypeWizardPage;


	//-------------------------------------
  /**
   * Constructor.<p>
   */

  public GroupWizard (Frame pFrame, ProjectModel pModel)
  {
    super (pFrame, pModel);
  }

	//-------------------------------------
  /**
   * Prompts the wizard to update the state of its buttons.<p>
   */

  void updateOkStatus()
    {
        mContentPanel.updateButtons();
    }

  //-------------------------------------
  /**
   * Fires the finish action on the wizard's content panel.
   * @return always null.<p>
   */

  public Action getOkAction()
  {
    // Asking for the OK action fires the finish action immediately, as a side effect, and returns
    // null.
    mContentPanel.fireActionPerformed(new ActionEvent(
      this, ActionEvent.ACTION_PERFORMED,
      DevApp.getResourceString("wizardFinishText")));

    return null;
  }

  //-------------------------------------
  /**
   * Returns true if the wizard is OK, a pathname for the new group can be
   * built, and no component exists at that pathname yet.
   **/

  public boolean 	validateWizard()
  {
  	
  	// Checks run in order: wizard state, then a buildable pathname, then that no component exists
  	// there yet.
  	if (!isOk())
    {
  		return false;
    }

    String pathname = getViewObjectPathname();
  
    if (pathname == null)
    {
      DevErrorDialog.showErrorDialog
        (this, "newComponentPickerNoCompError", "newComponentPickerError");
      return false;
    }

    // Check to ensure the component does not already exist
    ComponentTreeObject comp;
  	
    try  {
      // A security failure while looking up the path is shown to the user and blocks finishing.
      comp = getProjectModel().getComponentClient().getComponent(pathname);
    }
    catch (atg.security.SecurityException se) {
      DevSecurityDialog.showSecurityDialog(this, se);
      return false;
    }

    if (comp != null)
    {
      Object compName[] = { comp.getPathname() };
      String message = MessageFormat.format
        (DevApp.getResourceString("newViewObjectPickerError"), compName);
      
      // Only a warning is shown; whichever button is pressed, the wizard stays open because false
      // is returned.
      DevOptionPane.showConfirmDialog
        (DevApp.getMainFrame(), 
         message, 
         DevApp.getResourceString("newViewObjectPickerErrorTitle"),
         JOptionPane.OK_CANCEL_OPTION, 
         JOptionPane.WARNING_MESSAGE);
      return false;
    }

    return true;
  }

  //-------------------------------------
  /**
   * Returns this wizard as the definition of the group to create.
   **/
  
  public GroupDefinition getGroupDefinition()
  {
    // The wizard itself provides the group definition, so its values come from the live pages.
    return this;
  }

	//-------------------------------------
  /**
   * Returns the information in the wizard's name field.<p>
   * @return a String object is returned.
   */

  public String getName()
  {
    return mNameWizardPage.getName();
  }

	//-------------------------------------

  /**
   * Returns the information in the wizard's description field.<p>
   * @return a String object is returned.
   */

  public String getDescription()
  {
    return mNameWizardPage.getDescription();
  }

	//-------------------------------------

  /**
   * Returns the information in the wizard's repository pathname field.
   * @return a String object is returned.
   */

  public String getRepositoryPathname()
  {
    return mTypeWizardPage.getRepositoryPathname();
  }

	//-------------------------------------
  /**
   * Returns the information in the wizard's repository view field.<p>
   * @return a String object is returned.
   */

  public String getRepositoryViewName()
  {
    return mTypeWizardPage.getRepositoryViewName();
  }

  //-------------------------------------------------------------------------
  /**
   * Returns the pathname of the new group, or null if no name or
   * repository has been chosen.<p>
   * 
   * @return a String object is returned.
   */


  public String getViewObjectPathname()
  {
    // Throws if the name page returns null; an empty name gives a null pathname.
    if (getName().length() > 0)
    {
      String name = mTypeWizardPage.getRepositoryName();

      if (name != null)
      {
        // Get the location
        RepositoryClient repositoryClient = (RepositoryClient)
          mModel.getTool ("repositoryClient");

        // For example a group context "/a/groups" and name "vip" give "/a/groups/vip".
        return repositoryClient.getGroupContext(name) + "/" + getName();
      }
    }

    return null;
  }

  //-------------------------------------------------------------------------
  /**
   * Takes a repository node and selects that repository in the wizard.
   * Does not check to insure repository is deployed in this component
   * client context!<p>
   *
	 * @param pRepositoryNode
	 */

  public void setSelectedRepository(RepositoryNode pRepositoryNode)
  {
    mTypeWizardPage.setSelectedRepository(pRepositoryNode);
  }

  //-------------------------------------------------------------------------
  /**
   * This method takes a repository node and a set of strings specifying a
   * set of views, and passes them to the type page for selection.  Does not
   * check to insure repository is deployed in this component client
   * context!<p>
   *
   * @param pRepositoryNode
   * @param pViewNames
   */

  public void setSelectedRepository(RepositoryNode pRepositoryNode, String[] pViewNames) 
  {
    mTypeWizardPage.setSelectedRepository(pRepositoryNode, pViewNames);
  }

  //-------------------------------------------------------------------------
  /**
   * This method passes the given tree path to the type page to select the
   * matching type.<p>
   * 
   * @param pPath
   */
  public void setSelectedType(TreePath pPath) 
  {
    mTypeWizardPage.setSelectedType(pPath);
  }
}
