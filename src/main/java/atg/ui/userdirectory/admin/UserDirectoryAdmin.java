/*
 * Provides shared helpers for user-directory admin panels: choosing which properties an item table
 * hides based on a view's super type, matching a scroll viewport's background to its view, setting
 * the results label and find button for a list, refreshing a list and its count label, and
 * duplicating a repository item with an optional user editing step. Subclasses keep their template
 * context in mContext. The list helpers write into the label and button passed in, so the calling
 * panel owns those components.
 */
package atg.ui.userdirectory.admin;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryException;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.builder.OuterAdminPanel;
import atg.ui.common.DevApp;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.BeanDisplayComponent;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryListRuleSetModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryConstants;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.querypicker.UserDirectoryRepositoryList;
import atg.xcl.XclContext;

import java.awt.Component;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class UserDirectoryAdmin extends OuterAdminPanel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserDirectoryAdmin.java#3 $$Change: 1174377 $";

  protected XclContext mContext;

  /**
   * Gets the client from the global app's project model tool "userdirectoryClient". The super
   * types "organization", "user", "roleFolder" and "organizationalRole" each select their own
   * exclusion list, and any other type leaves the table with no exclusions. The super type must be
   * non-null here because equals is called on it.
   */
  protected BeanDisplayComponent getBeanDisplayComponent(String viewName) {
    RepositoryItemTable tableEditor = new RepositoryItemTable();
    tableEditor.setTableHeader(null);
    RepositoryUserDirectoryClient userDirectoryClient = (RepositoryUserDirectoryClient)
                    DevApp.getGlobalApp().getProjectModel().getTool("userdirectoryClient");
    String superType = userDirectoryClient.getOrgRoleUserType(viewName);
    String[] excludedProperties = null;
    if (superType.equals("organization"))
      excludedProperties = RepositoryUserDirectoryConstants.organizationExcludedProperties;
    else if (superType.equals("user"))
      excludedProperties = RepositoryUserDirectoryConstants.userExcludedProperties;
    else if (superType.equals("roleFolder"))
      excludedProperties = RepositoryUserDirectoryConstants.roleFolderExcludedProperties;
    else if (superType.equals("organizationalRole"))
      excludedProperties = RepositoryUserDirectoryConstants.relativeRoleExcludedProperties;

    if (excludedProperties != null)
      tableEditor.setExcludedProperties(excludedProperties);
    return tableEditor;
  }

  /**
   * A null pane is ignored; a non-null pane must have a view in its viewport, whose background is
   * copied to the viewport.
   */
  public void setScrollPaneBackground(JScrollPane scroll) {
    if (scroll != null) {
      Component comp = scroll.getViewport().getView();
      scroll.getViewport().setBackground(comp.getBackground());
    }
  }

  /**
   * With a selection such as "Admins", the label shows the initial message formatted with "Admins"
   * and the find button is enabled; with null it shows selectPrompt and the button is disabled.
   */
  protected void initRepositoryList(JLabel resultsLabel, JButton findButton,
                                    String currentTreeSelection, String selectPrompt) {
    String message;
    if (currentTreeSelection != null) {
      message = MessageFormat.format(UserDirectoryResources.getString("userPickerInitialMessage"), 
                                     currentTreeSelection);
    } else message = selectPrompt;
    resultsLabel.setText(message);
    findButton.setEnabled(currentTreeSelection != null);
  }

  protected void refreshUserDirectoryQuery(UserDirectoryRepositoryList list, JLabel resultsLabel, String resultsPrompt) {
    list.refresh();
    refreshResultsLabel(list, resultsLabel, resultsPrompt);
  }

  /**
   * The count stays -1 unless the list's model is a RepositoryListRuleSetModel. A count of 0 or
   * less clears the label, and 12 gives "12 " followed by the prompt.
   */
  protected void refreshResultsLabel(UserDirectoryRepositoryList list, JLabel resultsLabel, String resultsPrompt) {
    int count = -1;
    if (list.getModel() instanceof RepositoryListRuleSetModel)
      count = list.getTotalItemCount();

    if (count > 0)
      resultsLabel.setText(count + " " + resultsPrompt);
    else
      resultsLabel.setText("");
  }
  
  /**
   * Duplicate all of the properties of this repository item, adjusting required and unique
   * properties at the command of the user using a bean creation panel.
   * @return the duplicate repository item state, or null if the duplication was not
   * completed.
   * @see atg.ui.repository.model.RepositoryClient#duplicateRepositoryItem(RepositoryItemState,Map)
   */
  public static RepositoryItemState duplicateRepositoryItem(RepositoryClient repositoryClient,
                                                            ProjectModel projectModel,
                                                            Component component, RepositoryItemNode source,
                                                            Map displays, Map excludedProperties)
                                               throws RepositoryException {
    // Loads the source item's full state from the repository using its name, id and item
    // descriptor, then has the client copy it without the excluded properties.
    RepositoryItemState item = 
      repositoryClient.getRepositoryItem(source.getRepositoryName(), source.getRepositoryId(),
                                         source.getItemDescriptorName());

    RepositoryItemState state = repositoryClient.duplicateRepositoryItem(item, excludedProperties);

    // If there is a unique property or a required, cascade-delete property,
    // create the item in a UI that allows the user to change that property
    boolean needsUserModifications = false;
    DynamicPropertyDescriptor[] propDescs = state.getBeanInfo().getPropertyDescriptors();
    // Stops at the first property that needs user input; a null descriptor array skips the loop,
    // so the duplicate is returned unchanged.
    for (int j = 0; (propDescs != null) && (j < propDescs.length); j++) {
      // Only the String "true" counts as unique; any other value type or text does not.
      Object uniqueValue = propDescs[j].getValue("unique");
      if ((uniqueValue != null) && (uniqueValue instanceof String) &&
          ((String) uniqueValue).equals("true")) {
        needsUserModifications = true;
        break;
      }

      // A property needs input only when it is a repository property that is both cascade-delete
      // and required.
      if (((Object) propDescs[j] instanceof RepositoryPropertyDescriptor) &&
          ((RepositoryPropertyDescriptor) (Object) propDescs[j]).getCascadeDelete() &&
          propDescs[j].isRequired()) {
        needsUserModifications = true;
        break;
      }
    }

    if (needsUserModifications) {
      String[] itemDescs = new String[1];
      itemDescs[0] = state.getItemDescriptorName();

      Frame frame = UIUtilities.getFrameAncestor(component);
      // Opens the bean creation UI on the duplicate's own item descriptor, filled in with the
      // duplicated state, so the user can change the flagged properties.
      RepositoryItemCreator creator = 
        RepositoryItemCreator.createBean(frame, projectModel, state.getRepositoryName(), itemDescs,
                                         0, null, null, state);
      // A null creator or a creator with no item node means the creation was not completed, and
      // null is returned instead of a state.
      if ((creator == null) || (creator.getRepositoryItemNode() == null))
        return null;

      state = creator.getRepositoryItemState();
    }

    return state;
  }
}
