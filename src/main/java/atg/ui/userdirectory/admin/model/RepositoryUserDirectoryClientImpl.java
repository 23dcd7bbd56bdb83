/*
 * Forwards RepositoryUserDirectoryClient calls to the remote agent held in the inherited mAgent
 * field, casting it to RepositoryUserDirectoryAgent on each use. A RemoteException goes to
 * handleRemoteException in most methods. After that handler returns, the method falls back to a
 * default: null for objects, -1 for the item count, an empty string for the supertype lookup, or a
 * plain return for void methods. Repository and modification exceptions from the agent pass to the
 * caller unchanged. Beyond forwarding, some methods turn display nodes into primary keys,
 * getOrganizationItems wraps results in organization nodes, and getOrgRoleUserType caches its
 * answers in a map.
 */
package atg.ui.userdirectory.admin.model;

import atg.repository.RepositoryException;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.picker.UserDirectoryPicker;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.RoleNode;
import atg.ui.userdirectory.picker.model.UserDirectoryClientImpl;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.userdirectory.querypicker.UserDirectoryQueryPicker;
import atg.userdirectory.DirectoryModificationException;

import java.beans.IntrospectionException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The client-side representation of the repository-based user directory service. Interacting with
 * the agent and providing the ability to search, create, and assign users and groups to organizations.
 */
public class RepositoryUserDirectoryClientImpl extends UserDirectoryClientImpl implements RepositoryUserDirectoryClient {
    //----------------------------------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------------------

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryClientImpl.java#3 $$Change: 1174377 $";
    
    //-------------------------------------
    // member variables
    private Map mSuperTypes;

    //----------------------------------------------------------------------------
    // CONSTRUCTORS
    //----------------------------------------------------------------------------

    /**
     *  Creates a client for the given agent.
     */
    public RepositoryUserDirectoryClientImpl(RepositoryUserDirectoryAgent pAgent) {
        // Every method below casts mAgent to RepositoryUserDirectoryAgent. The two fields set next
        // are static on UserDirectoryPicker, so each new instance overwrites them for the whole
        // program, and any picker opened afterwards uses the query-picker dialog and this storage
        // key.
        super(pAgent);
        // Use the query picker dialog class for the picker
        UserDirectoryPicker.pickerDlgClass = UserDirectoryQueryPicker.class;
        // Change the key that the dialog will use to store this model
        UserDirectoryPicker.userDirectoryClientKey = "userdirectoryClient";
    }

    //----------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------

    /**
     * The method listExternalUserDirectories gets a list of user directories to display in the
     * picker.
     */
    public UserDirectoryNode[] listExternalUserDirectories() {
        UserDirectoryNode[] nodes = null;
        try {
            nodes = ((RepositoryUserDirectoryAgent)mAgent).listExternalUserDirectories();
        } catch (RemoteException exc) {
            // If handleRemoteException returns instead of throwing, the method goes on and returns
            // the null it started with; the same fallback holds for the other lookups below.
            handleRemoteException(exc);
        }
        return nodes;
    }

    /**
     * Returns the immediate parent of the given principal.
     */
    public RepositoryItemNode getParentOrganizationItem(Object pPrimaryKey, 
                                                        String pUserDirectoryName) {
        RepositoryItemNode parentItemNode = null;
        try {
            parentItemNode = ((RepositoryUserDirectoryAgent)mAgent).
                                   getParentOrganizationItem(pPrimaryKey, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        return parentItemNode;
    }

    /**
     * Returns the ClientItems of the principals corresponding to the UserDirectoryNodes specified.
     */
    public UserDirectoryRepositoryNode[] getOrganizationItems(OrganizationNode[] pOrganizations,
                                                              String pUserDirectoryName,
                                                              String pTreePath) {
        OrganizationRepositoryNode[] principalNodes = null;
        try {
            // Collects the primary keys in input order. A null pOrganizations throws
            // NullPointerException here, and only RemoteException is caught.
            Object[] principalKeys = new Object[pOrganizations.length];
            for (int i=0; i < pOrganizations.length; i++) 
                principalKeys[i] = pOrganizations[i].getPrimaryKey();
            
            // The descriptor is fixed to "organizations" here, whereas getItems lets the caller
            // choose it.
            RepositoryItemNode[] principalItemNodes = ((RepositoryUserDirectoryAgent)mAgent).getItems(principalKeys, pUserDirectoryName, "organizations");
            // A null reply from the agent leaves the result null rather than an empty array.
            if(principalItemNodes != null){
                principalNodes = new OrganizationRepositoryNode[principalItemNodes.length];            
                for (int i=0; i < principalItemNodes.length; i++) {
                    // Result i is paired with pOrganizations[i], so the agent's array must follow
                    // key order and be no longer than the input, or the name copy throws
                    // ArrayIndexOutOfBoundsException. For example, keys [A, B] must come back as
                    // items [A, B] for A's node to get A's name.
                    principalNodes[i] = new OrganizationRepositoryNode(principalItemNodes[i], pUserDirectoryName, pTreePath);
                    // The display name is copied from the picker node, not read from the
                    // repository item.
                    principalNodes[i].setName(pOrganizations[i].getName());
                }           
            }
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        
        return principalNodes;
    }

    /**
     * Returns the ClientItems of the principals corresponding to the UserDirectoryNodes specified.
     */
    public RepositoryItemNode[] getRoleItems(RoleNode[] pRoles,
                                             String pUserDirectoryName) {
        // Casting through Object lets this compile whatever the static relation of the two array
        // types. At runtime it succeeds only if the actual array's component type is
        // UserDirectoryDisplayNode or a subtype; otherwise it throws ClassCastException.
        return getItems((UserDirectoryDisplayNode[]) (Object) pRoles, pUserDirectoryName, "roles");
    }

    /**
     * Return the ClientItems for this list of UserDirectoryDisplayNodes.
     */
    public RepositoryItemNode[] getItems(UserDirectoryDisplayNode[] pPrincipals,
                                         String pUserDirectoryName, 
                                         String pItemDescriptorName) {
        RepositoryItemNode[] principalItemNodes = null;
        try {
            // An empty pPrincipals still makes one remote call, with an empty key array.
            Object[] principalKeys = new Object[pPrincipals.length];
            for (int i=0; i < pPrincipals.length; i++) 
                principalKeys[i] = pPrincipals[i].getPrimaryKey();
            
            principalItemNodes = ((RepositoryUserDirectoryAgent)mAgent).
                                    getItems(principalKeys, pUserDirectoryName, pItemDescriptorName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        
        return principalItemNodes;
    }

    /**
     * The method getRoleFolderItems retrieves the children of the role folder
     * with the given path.
     */
    public UserDirectoryRepositoryNode[] getRoleFolderItems(String pFolderPath, 
                                                            String pFolderName,
                                                            String pUserDirectoryName) {
        UserDirectoryRepositoryNode[] children = null;

        try {
            // Unlike the other lookups, every non-remote exception is also caught and dropped
            // here, so the caller sees only null.
            children = ((RepositoryUserDirectoryAgent)mAgent).getRoleFolderItems(pFolderPath, pFolderName, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        } catch (Exception exc) {}

        return children;
    }
    
    /**
     * Retrieves the global roles (if any) as well as the role folders (if any).
     */
    public UserDirectoryRepositoryNode[] getRootOrganizationRoleItems(String pUserDirectoryName, String pTreePath) {
        UserDirectoryRepositoryNode[] children = null;
        try {
            children = ((RepositoryUserDirectoryAgent)mAgent).getRootOrganizationRoleItems(pUserDirectoryName, pTreePath);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        
        return children;        
    }

    /**
     * Retrieves the immediate children organizational roles of the given organization.
     */
    public UserDirectoryRepositoryNode[] getOrganizationRoleItems(RoleOrganizationRepositoryNode pOrgNode,
                                              String pUserDirectoryName, String pTreePath) {
        UserDirectoryRepositoryNode[] children = null;
        
        try {
            // Only the node's primary key goes to the agent; a null pOrgNode throws
            // NullPointerException before any remote call is made.
            children = ((RepositoryUserDirectoryAgent)mAgent).getOrganizationRoleItems(pOrgNode.getPrimaryKey(), pUserDirectoryName, pTreePath);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }  
        
        return children;
    }

    /**
     * Get a organization, user's assigned items
     */ 
    public RepositoryItemNode[] getAssignedRoleItems(Object pPrimaryKey,
                                                     String pUserDirectoryName, 
                                                     String pItemDescriptorName) {
    	RepositoryItemNode[] itemNodes = null;
    	try {
    		itemNodes = ((RepositoryUserDirectoryAgent)mAgent).getAssignedRoleItems(pPrimaryKey, pUserDirectoryName, pItemDescriptorName);
    	} catch (RemoteException exc) {
    		handleRemoteException(exc);
    	}
    	return itemNodes;
    }
    
    /**
     * Add a child organization to the given organization.
     */
    public void addChildOrganization (Object pPrimaryKey, 
                                      Object pNewParentKey,
                                      String pUserDirectoryName) throws DirectoryModificationException, RepositoryException {
        // The agent call declares IntrospectionException but this method does not. The exception
        // is therefore passed to handleIntrospectionException, and because that hook's body is
        // empty, the method returns normally.
        try {
            ((RepositoryUserDirectoryAgent)mAgent).addChildOrganization(pPrimaryKey, pNewParentKey, pUserDirectoryName);
        } catch (IntrospectionException exc) {
            handleIntrospectionException(exc);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Delete the given child organization.
     */
    public void deleteChildOrganization (Object pParentKey, String pUserDirectoryName) throws RepositoryException, DirectoryModificationException {
        try {
            ((RepositoryUserDirectoryAgent)mAgent).deleteChildOrganization(pParentKey, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Assign a list of users to the given organization.
     */
    public void assignUsersToOrganization(Object[] pUserKeys, 
                                          Object pOrgKey,
                                          String pUserDirectoryName) throws DirectoryModificationException {

        // All the user keys go to the one organization in a single remote call.
        try {
            ((RepositoryUserDirectoryAgent)mAgent).assignUsersToOrganization(pUserKeys, pOrgKey, pUserDirectoryName);
        }  catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Remove the given user from the given organization.
     */
    public void removeUser(Object pUserKey, 
                           Object pOrgKey,
                           String pUserDirectoryName,
                           boolean pRemoveFromUserDir) throws RepositoryException, DirectoryModificationException
    {
        // pRemoveFromUserDir is forwarded unchanged; this class adds no logic of its own around
        // it.
        try {
            ((RepositoryUserDirectoryAgent)mAgent).removeUser(pUserKey, pOrgKey, pUserDirectoryName, pRemoveFromUserDir);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Add a new global role and return it.
     */
    public RepositoryItemState addGlobalRole(RepositoryItemState pChild,
                                             UserDirectoryRepositoryNode pNewParent,
                                             String pUserDirectoryName) throws DirectoryModificationException, IntrospectionException, RepositoryException {
        // Unlike addChildOrganization, this method declares IntrospectionException, so it
        // propagates to the caller.
        RepositoryItemState newRole = null;
        try {
            // The returned state is whatever the agent reports for the created role; null here
            // means a remote failure was handled.
            newRole = ((RepositoryUserDirectoryAgent)mAgent).addGlobalRole(pChild, pNewParent, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        return newRole;
    }

    /**
     * Set the parent of a role folder.
     */
    public void setRoleFolderParent(String pChild, 
                                    String pNewParent, 
                                    String pUserDirectoryName) throws DirectoryModificationException {

        try {
            ((RepositoryUserDirectoryAgent)mAgent).setRoleFolderParent(pChild, pNewParent, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Delete a role with the given primary key.
     */
    public void deleteRole(Object pPrimaryKey,
                           String pUserDirectoryName) throws DirectoryModificationException{

        try {
            ((RepositoryUserDirectoryAgent)mAgent).deleteRole(pPrimaryKey, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Add a folder under the given parent and return it.
     */
    public RepositoryItemState addRoleFolder(RepositoryItemState pChild, 
                                             String pParent,
                                             String pUserDirectoryName) throws DirectoryModificationException, RepositoryException, IntrospectionException {
        RepositoryItemState folderItem = null;
        try {
            // pParent is the String path of the parent folder, the same form setRoleFolderParent
            // and deleteRoleFolder take.
            folderItem = ((RepositoryUserDirectoryAgent)mAgent).addRoleFolder(pChild, pParent, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        return folderItem;
    }

    /**
     * Deletes the role folder with the given path.
     */
    public void deleteRoleFolder(String pParent, 
                                 String pUserDirectoryName) throws DirectoryModificationException {

        try {
            ((RepositoryUserDirectoryAgent)mAgent).deleteRoleFolder(pParent, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        
    }

    /**
     * Add a new organizational role and return it.
     */
    public RepositoryItemState addRelativeRole(RepositoryItemState pChild, 
                                               UserDirectoryRepositoryNode pNewParent, 
                                               String pUserDirectoryName) throws DirectoryModificationException, RepositoryException, IntrospectionException {
        RepositoryItemState roleItemState = null;

        try {
            // The parent is passed as a full node, not a key, as addGlobalRole also does.
            roleItemState = ((RepositoryUserDirectoryAgent) mAgent).addRelativeRole(pChild, pNewParent, pUserDirectoryName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        
        return roleItemState;
    }
    
    /**
     * Forwards the whole pRoleKeys collection for pOrgKey in a single remote call, with
     * pItemDescriptorName passed through unchanged.
     */
    public void assignRoles(Object pOrgKey,
                            Collection pRoleKeys, 
                            String pUserDirectoryName,
                            String pItemDescriptorName) throws DirectoryModificationException{

        try {
            ((RepositoryUserDirectoryAgent)mAgent).assignRoles(pOrgKey, pRoleKeys, pUserDirectoryName, pItemDescriptorName);
        }  catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }
    
    /**
     * Takes the same arguments as assignRoles and forwards them in one remote call to the agent's
     * removeRoles.
     */
    public void removeRoles(Object pOrgKey,
                            Collection pRoleKeys,
                            String pUserDirectoryName,
                            String pItemDescriptorName) throws DirectoryModificationException{

        try {
            ((RepositoryUserDirectoryAgent)mAgent).removeRoles(pOrgKey, pRoleKeys, pUserDirectoryName, pItemDescriptorName);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
    }

    /**
     * Gets the role folder item state for a given node.
     */
    public RepositoryItemState getRoleFolderItemState(UserDirectoryRepositoryNode pParent) throws RepositoryException {
        try {
            // Returning inside the try means the trailing null is reached only after a handled
            // remote failure.
            return ((RepositoryUserDirectoryAgent) mAgent).getRoleFolderItemState(pParent);
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        return null;
    }


    /**
     * Get total count of items in ruleset that this user has access to
     */
    public int getTotalItemCount(String pRuleSetString, 
                                 String pRepName, 
                                 String pViewName, 
                                 Object pRoleKey, 
                                 String pUserDirectoryName) throws RepositoryException {
        try {
            int count = ((RepositoryUserDirectoryAgent)mAgent).
                                getTotalItemCount(pRuleSetString, pRepName, pViewName, pRoleKey, pUserDirectoryName);
            return count;
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        // -1 is returned only after a handled remote failure, so callers must check for it before
        // using the value as a size.
        return -1;
    }
    
    /**
     * List items from a saved RuleSet that this user has access to
     */
    public RepositoryItemNode[] listItemsFromRuleSetWithRole(String pRuleSetString, 
                                                             String pRepName, 
                                                             String pViewName, 
                                                             Object pRoleKey, 
                                                             String pUserDirectoryName)
        throws MaxQueryCountException, RepositoryException {
        try {
            RepositoryItemNode[] itemNodes = ((RepositoryUserDirectoryAgent)mAgent).
                                                   listItemsFromRuleSetWithRole(pRuleSetString, pRepName, pViewName, pRoleKey, pUserDirectoryName);
            return itemNodes;
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        // Reached only after a handled remote failure.
        return null;
    }

    /**
     * List items from a saved RuleSet that this user has access to, given an index range
     */
    public RepositoryItemNode[] listItemsFromRuleSetWithRole(String pRuleSetString, 
                                                             String pRepName, 
                                                             String pViewName, 
                                                             Object pRoleKey, 
                                                             String pUserDirectoryName,
                                                             int pStartingIndex, 
                                                             int pEndingIndex)
        throws MaxQueryCountException, RepositoryException {
        try {
            // The start and end indexes go to the agent unchanged, and this method checks neither.
            RepositoryItemNode[] itemNodes = ((RepositoryUserDirectoryAgent)mAgent).
                                                   listItemsFromRuleSetWithRole(pRuleSetString, pRepName, pViewName, pRoleKey, pUserDirectoryName,
                                                                                      pStartingIndex, pEndingIndex);
            return itemNodes;
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        return null;
    }
    
    /**
     * Only addChildOrganization calls this hook, so overriding it changes how that one method
     * reports introspection failures.
     */
    protected void handleIntrospectionException(IntrospectionException exc){
        // Does nothing; subclasses may override this method.
    }
    
    /**
     * Get the supertype of the given type, caching the result
     */
    public String getOrgRoleUserType(String pDescrip) {
        try {
            // The cache map is created on first use and keyed by item descriptor name.
            if(mSuperTypes == null) {
                mSuperTypes = new HashMap();
            }
            String superType = (String)mSuperTypes.get(pDescrip);
            // Example: the first call for "role" misses, asks the agent and stores the answer, and
            // a second call for "role" returns it with no remote call. If the agent answered null,
            // null is stored, the lookup misses again, and the agent is asked on every call.
            if(superType == null) {
                // get super type from the Agent
                superType = ((RepositoryUserDirectoryAgent)mAgent).getOrgRoleUserType(pDescrip);
                mSuperTypes.put(pDescrip,superType);
             }
            return superType;
        } catch (RemoteException exc) {
            handleRemoteException(exc);
        }
        // Reached only after a handled remote failure; nothing was stored for the name, so the
        // next call asks the agent again.
        return "";
    }

    //-------------------------------------------------------------------------
    public boolean isDCCUserAuthorityLDAPSecured()
    {
      boolean isLDAPSecured = false;

      try
      {
          // Unlike the other methods, mAgent is used without a cast, and a RemoteException is
          // dropped without calling handleRemoteException, so a remote failure reads as false.
          isLDAPSecured = mAgent.isDCCUserAuthorityLDAPSecured();
      }
      catch (RemoteException re) {}
	
      return isLDAPSecured;
    }
}
