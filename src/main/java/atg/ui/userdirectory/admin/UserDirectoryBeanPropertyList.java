/*
 * Shows, as a Swing list, the roles assigned to one repository item (an individual or an
 * organization) in a user directory, and writes role edits back through a
 * RepositoryUserDirectoryClient. setBean loads the assigned roles from the client and passes each
 * to addElement, which keeps only items of the role descriptor and prefixes their names with the
 * role path. addRole and removeSelectedRole change only the list model and record pending changes
 * in mAddedItems and mDeletedItems. update later compares those against the roles the client
 * reports and sends the differences with assignRoles and removeRoles. setUserDirectoryInfo must be
 * called before setBean, update or addRole, and the enabled flag gates both loading and saving.
 */
package atg.ui.userdirectory.admin;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.MultiValuedPropertyList;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.RoleNode;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;
import atg.ui.userdirectory.querypicker.UserDirectoryGlobalRolePicker;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * Listens for property changes so the list reloads when the edited item or a role item changes.
 */
public class UserDirectoryBeanPropertyList extends MultiValuedPropertyList 
  implements PropertyChangeListener  {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserDirectoryBeanPropertyList.java#3 $$Change: 1174377 $";  

  static final boolean DEBUG = false;
  /**
   * Titles and message patterns are read from UserDirectoryResources once, when the class loads;
   * the error messages are MessageFormat patterns filled with the item's name.
   */
  static final String REMOVE_GLOBAL_ROLE_TITLE = 
      UserDirectoryResources.getString("deleteGlobalRoleTitle");  

  static final String ASSIGN_ROLES_ERROR_MESSAGE = 
      UserDirectoryResources.getString("assignRolesErrorMessage"); 

  static final String ASSIGN_ROLES_ERROR_TITLE = 
      UserDirectoryResources.getString("assignRolesErrorTitle"); 

  static final String REMOVE_ROLES_ERROR_MESSAGE = 
      UserDirectoryResources.getString("removeRolesErrorMessage"); 

  static final String REMOVE_ROLES_ERROR_TITLE = 
      UserDirectoryResources.getString("removeRolesErrorTitle");  
       
  /**
   * Display name of the current bean, read in setBean from the property named by mNameProperty and
   * used in the remove confirmation text.
   */
  String mName;  
  String mNameProperty;
  String mRoleNameProperty;
  String mRoleDescriptor;
  String mRepositoryName;
  ProjectModel mProjectModel;         
  /**
   * Every directory lookup and role change goes through this client; setBean, update,
   * getAssignedRoles and addRole dereference it without a null check.
   */
  RepositoryUserDirectoryClient mUserDirectoryClient;
  String mUserDirectoryName;
  
  public void setNameProperty(String pNameProperty)
  {
    mNameProperty = pNameProperty;
  }

  
  public void setRoleNameProperty(String pRoleNameProperty)
  {
    mRoleNameProperty = pRoleNameProperty;
  }

  
  public String getRoleNameProperty()
  {
    return mRoleNameProperty;
  }
  
  public void setRoleDescriptor(String pRoleDescriptor)
  {
    mRoleDescriptor = pRoleDescriptor;
  }
    
  public String getRoleDescriptor()
  {
    return mRoleDescriptor;
  }
  
  
  public void setProjectModel(ProjectModel pProjectModel) {
    mProjectModel = pProjectModel;
  }

  public void setUserDirectoryInfo(RepositoryUserDirectoryClient pUserDirectoryClient, String pUserDirectoryName) {
    mUserDirectoryClient = pUserDirectoryClient;
    mUserDirectoryName = pUserDirectoryName;
  }
  /**
   * Pending edits not yet sent. addRole and removeSelectedRole cancel a matching entry in the
   * other vector instead of recording both, and update empties both.
   */
  Vector mAddedItems = new Vector();
  Vector mDeletedItems = new Vector();

  /**
   * Starts enabled so setBean loads roles; setInitialMessage can later disable the list.
   */
  public UserDirectoryBeanPropertyList() {
    setEnabled(true);
  }

  /**
   * Sends pending edits for the current bean. With no bean or a disabled list it does nothing and
   * keeps the pending vectors; only a ClientRepositoryItem bean is processed.
   */
  public void update() throws PropertyNotFoundException {
    
    if((mBean == null) || !isEnabled()) {
      return;
    }
    
    if(mBean instanceof ClientRepositoryItem) {
      String itemType = ((ClientRepositoryItem)mBean).getItemDescriptorName();
      String primaryKey = ((ClientRepositoryItem)mBean).getRepositoryId();
      String entityName = ((ClientRepositoryItem)mBean).getName();
      // Repository ids of roles the client currently reports; a null result is treated as no roles
      // assigned.
      Collection assignedRoles = getAssignedRoles(primaryKey, itemType);
      boolean changed = false;
      HashSet addedRoles = new HashSet();
      HashSet removedRoles = new HashSet();
      DefaultListModel listModel = (DefaultListModel)getModel();

      // An added role is sent only if it is still in the list and not already assigned. For
      // example, adding roles R1 and R2 where R2 is already assigned sends only R1.
      for(int i=0; i<mAddedItems.size(); i++) {
        RepositoryItemNode role = ((RepositoryItemNode)mAddedItems.get(i));
        if(listModel.contains(role)) {
          if((assignedRoles == null) || !assignedRoles.contains(role.getRepositoryId())) {
            addedRoles.add(role.getRepositoryId());
            changed = true;
          }
        }
      }
      mAddedItems.removeAllElements();

      // A removed role is sent only if it is absent from the list and currently assigned; with a
      // null assigned collection nothing is removed.
      for(int i=0; i<mDeletedItems.size(); i++) {
        RepositoryItemNode role = ((RepositoryItemNode)mDeletedItems.get(i));

        if(!listModel.contains(role)) {
          if(assignedRoles != null) {
            if(assignedRoles.contains(role.getRepositoryId())) {
              removedRoles.add(role.getRepositoryId());
              changed = true;
            }
          }
        }
      }

      // Both vectors are emptied before the client calls, so edits whose call fails are not
      // retried by a later update.
      mDeletedItems.removeAllElements();
      if(changed) {
        // The principal type is "organizations" only when the client maps the item type to
        // "organization"; any other type is "individuals". getAssignedRoles and setBean use the
        // same rule.
        String principalType = "individuals";
        String superType = mUserDirectoryClient.getOrgRoleUserType(itemType);
        if(superType.equals("organization")) {
          principalType = "organizations";
        }
        // Assignments and removals are separate calls with separate error dialogs, so one can fail
        // while the other succeeds; clearDeltas runs only after a call returns normally.
        if(addedRoles.size() > 0) {
          try {
  	        mUserDirectoryClient.assignRoles(primaryKey, addedRoles, 
                                             mUserDirectoryName, principalType);
            ((RepositoryItemState)mBean).clearDeltas();
          }
          catch(Exception e) {
          	String msg = 
      	  MessageFormat.format(ASSIGN_ROLES_ERROR_MESSAGE, new String[] {entityName});
	        DevOptionPane.showMessageDialog(DevApp.getMainFrame(), 
        	   ASSIGN_ROLES_ERROR_TITLE, msg, JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
      	  }
        }
        if(removedRoles.size() > 0) {
          try {
	        mUserDirectoryClient.removeRoles(primaryKey, removedRoles,
                                             mUserDirectoryName, principalType);
            ((RepositoryItemState)mBean).clearDeltas();
          }
          catch(Exception e) {
            String msg = 
              MessageFormat.format(REMOVE_ROLES_ERROR_MESSAGE, new String[] {entityName});	
            DevOptionPane.showMessageDialog(DevApp.getMainFrame(), 
             REMOVE_ROLES_ERROR_TITLE, msg, JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
          }
        }
      }
    }
  }
  
  /**
   * Asks the client for the ids of roles assigned to the item, choosing the principal type as
   * update does; the result may be null.
   */
  protected Collection getAssignedRoles(String primaryKey, String itemType) {
  	Collection rolesList = null;
	String principalType = "individuals";
    String superType = mUserDirectoryClient.getOrgRoleUserType(itemType);
    if(superType.equals("organization")) { 	 
      principalType = "organizations";
    }	
    rolesList = mUserDirectoryClient.getAssignedRoles(primaryKey, 
		                                              mUserDirectoryName, principalType);
	return rolesList;	
  }


  /**
   * Reloads the list from the current bean; an IntrospectionException is ignored. Pending vectors
   * are kept, but update sends only edits that still agree with the reloaded list.
   */
  public void refresh() throws PropertyNotFoundException {
    try {
      setBean(getBean());
    }
    catch(IntrospectionException ie) {
    }
  }



  /**
   * Stores the bean even when disabled but rebuilds the list only while enabled, holding the
   * model's lock while clearing and refilling it. A bean that is not a RepositoryItemState, or a
   * null result from the client, leaves the list empty.
   */
  public void setBean(Object pObj) throws IntrospectionException, 
           PropertyNotFoundException {
    mBean = pObj;
    if(!isEnabled())
      return;

    ListModel model = getModel();
    synchronized(model) {

      if(model instanceof DefaultListModel) {
        ((DefaultListModel)model).removeAllElements();
      
        if((mBean != null) && (mBean instanceof RepositoryItemState) ) {
          RepositoryItemState orgEntity = (RepositoryItemState)mBean;    
          String repositoryId = orgEntity.getRepositoryId();
          String itemType = orgEntity.getItemDescriptorName();
          mName = (String) orgEntity.getPropertyValue(mNameProperty);
          String principalType = "individuals";

          String superType = mUserDirectoryClient.getOrgRoleUserType(itemType);
          if(superType.equals("organization")) { 	 
            principalType = "organizations";
          }
          RepositoryItemNode[] assignedRoles = mUserDirectoryClient.getAssignedRoleItems(repositoryId,
                                                    mUserDirectoryName, principalType);
          if(assignedRoles == null) {
            return;
          }

          for(int i=0; i< assignedRoles.length; i++)
            addElement((DefaultListModel)model, assignedRoles[i]);
        }
      }
    }
  }

  /**
   * Adds a node only if its item descriptor equals the configured role descriptor, renaming it in
   * place. With path P (not the bare delimiter) and name N the name becomes P, the delimiter, then
   * N; a path equal to the delimiter gives the delimiter then N.
   */
  void addElement(DefaultListModel model, RepositoryItemNode roleItem) throws
            IntrospectionException, PropertyNotFoundException {
    boolean result=false;

    if(roleItem.getItemDescriptorName().equals(getRoleDescriptor()) ) {
      String path = getPath(roleItem);
      String roleName = roleItem.getName();
      if( path != null)
      {
         if(!(path.equals(UserDirectoryConstants.PATH_DELIMITER))){
            path = path + UserDirectoryConstants.PATH_DELIMITER ;
         }
         roleItem.setName( path + roleItem.getName() );
      }   
      model.addElement(roleItem);
    }
  }

  /**
   * Returns the role's path from the client, or the empty string if the lookup throws, in which
   * case addElement renames the node to the delimiter followed by its name.
   */
  String getPath(ClientRepositoryItem roleItem) {
    String path = "";
    try {
      path = mUserDirectoryClient.getRolePath(roleItem.getRepositoryId(), 
                                               mUserDirectoryName);
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return path;
  }
  
  /**
   * Removes the selected role after a Yes/No confirmation; nothing is sent until update. A role
   * added since the last update is just dropped from mAddedItems, any other is recorded in
   * mDeletedItems.
   */
  public void removeSelectedRole() {
    Object selectedRole = getSelectedValue();
    int result;
    if(selectedRole != null) {
      String globalRoleName = ((RepositoryDisplayNode)selectedRole).getName();
      // The confirmation shows only the text after the last PATH_DELIMITER, stripping the path
      // prefix addElement put on the name.
      int delimIndex = globalRoleName.
          lastIndexOf(UserDirectoryConstants.PATH_DELIMITER);
      if(delimIndex != -1) {
        globalRoleName = globalRoleName.substring(delimIndex + 1);
      }

      String message = 
          MessageFormat.format(UserDirectoryResources.getString(
                                   "removeGlobalRoleConfirmation"),
                               new String[] {globalRoleName, mName} );

      result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(), message, 
                            REMOVE_GLOBAL_ROLE_TITLE, JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
      // 0 is the value JOptionPane uses for the Yes option.
      if (result == 0) {
        DefaultListModel listModel = (DefaultListModel)getModel();
        listModel.removeElement(selectedRole);
        if(mAddedItems.contains(selectedRole)) {
          mAddedItems.remove(selectedRole);
        }
        else {
          mDeletedItems.add(selectedRole);
        }
      }
    }
  }

  /**
   * Lets the user pick global roles and appends those not already listed; nothing is sent until
   * update. A picked role removed since the last update comes off mDeletedItems instead of being
   * recorded as an addition.
   */
  public void addRole(JPanel parent) throws IntrospectionException, 
                      PropertyNotFoundException {
    int i;
    UserDirectoryGlobalRolePicker dlg =
      UserDirectoryGlobalRolePicker.pickPrincipal(parent, mProjectModel);

    // Return if the dialog has been cancelled.
    if(dlg == null) {
      return;
    }

    Collection selectedItems = dlg.getSelectedItems();
    if(selectedItems == null) {
      return;
    }

    // Clear any initial message and enable the list.
    if(!isEnabled()) {
      ((DefaultListModel)getModel()).removeAllElements();
      setEnabled(true);
    }

    // The selection is copied into the array only when it is a Vector, and the first role's
    // directory name is used to look up all of them.
    RoleNode[] childRoles = new RoleNode[selectedItems.size()];
    if (selectedItems instanceof Vector) {
      ((Vector)selectedItems).copyInto(childRoles);
    }

    RepositoryItemNode[] childRepDisplayNodes = 
    	mUserDirectoryClient.getRoleItems(childRoles, 
    			                     childRoles[0].getUserDirectoryName());
    DefaultListModel model = (DefaultListModel)getModel();
    for(i = 0; i < childRepDisplayNodes.length; ++i) {
      if(!model.contains(childRepDisplayNodes[i])) {
        addElement(model, childRepDisplayNodes[i]);
        
        if(mDeletedItems.contains(childRepDisplayNodes[i])) {
          mDeletedItems.remove(childRepDisplayNodes[i]);
        }
        else {
          mAddedItems.add(childRepDisplayNodes[i]);
        }
      }
    }
  }

  
  /**
   * Refreshes when the event source is the current bean or any item of the role descriptor type;
   * the property name is not consulted.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Reload the displayed list when the bean or a role item changes.
    String evtName = evt.getPropertyName();
    Object obj = evt.getSource();
    if(obj instanceof RepositoryItemState) {
      RepositoryItemState state = (RepositoryItemState)obj;
      
      try {
        if(state.equals(mBean)) {
          refresh();
        }
        else if(state.getItemDescriptorName().equals(mRoleDescriptor)) {
          refresh();
        }
      }
      catch(PropertyNotFoundException exc) { }
    }
  }

  /**
   * A non-empty message becomes the only element and disables the list, so setBean and update skip
   * their work; an empty message clears and re-enables the list only if it was disabled. A model
   * that is not a DefaultListModel is replaced first.
   */
  public void setInitialMessage(String message) {
    ListModel model = getModel();
    DefaultListModel defaultModel = null;
    
    if(model instanceof DefaultListModel) {
      defaultModel = (DefaultListModel)model;
    }
    else {
      defaultModel = new DefaultListModel();
      setModel(defaultModel);
    }

    if(message.equals("")) {
      if(!isEnabled()) {
        setEnabled(true);
        defaultModel.removeAllElements();
      }
    }
    else {
      defaultModel.removeAllElements();
      defaultModel.addElement(message);
      setEnabled(false);
    }
  }
}
