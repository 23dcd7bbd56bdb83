package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.droplet.DropletFormException;
import atg.repository.MutableRepository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectoryTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.servlet.ServletException;

/** 
 * This form handler is responsible for deleting and updating multiple users in multiple
 * organizations.  You can delete multiple users as indicated in the doc for
 * MultiProfileUpdateFormHandler.
 * This form handler also allow the form handler to add a user to an organization and assign
 * roles to that user.
 * 
 * @see UserUpdateFormHandler
 * @see MultiProfileUpdateFormHandler
 */
public class MultiUserUpdateFormHandler extends MultiProfileUpdateFormHandler {
    //-------------------------------------
    public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/MultiUserUpdateFormHandler.java#3 $$Change: 1174377 $";
  
      String mRoleIds[];
    
      /**
       * Role update modes accepted by setRoleUpdateMethod; replace is the default.
       */
      public static final String ROLE_UPDATE_REPLACE = "replace";
      public static final String ROLE_UPDATE_REMOVE = "remove";
      public static final String ROLE_UPDATE_APPEND = "append";
	
	  /**
	   * These share their string values with the role constants, so one request value can drive
	   * both methods.
	   */
	  public static final String SECONDARY_ORGANIZATIONS_UPDATE_REPLACE = "replace";
      public static final String SECONDARY_ORGANIZATIONS_UPDATE_REMOVE = "remove";
      public static final String SECONDARY_ORGANIZATIONS_UPDATE_APPEND = "append";

      
    /** 
     * Sets the array of role ids that will be added/removed/replaced from the user
     */
    public void setRoleIds(String[] pRoleIds) {
      mRoleIds = pRoleIds;
    }
    
    /** 
     * Gets the array of role ids that will be added/removed/replaced from the user
     */
    public String[] getRoleIds() { return mRoleIds; }

    String mOrganizationId;
    public void setOrganizationId(String pOrganizationId) {  mOrganizationId = pOrganizationId; }
    public String getOrganizationId() { return mOrganizationId; }

    /**
     * Defaults to replace, so supplied role IDs overwrite the user's roles unless another method
     * is set.
     */
    String mRoleUpdateMethod = ROLE_UPDATE_REPLACE;
    
    UserDirectoryTools mUserDirectoryTools;
    /**
     * Assigns a specified user directory tools implementation
     * @param pUserDirectoryTools the user directory tools.
     */
    public void setUserDirectoryTools(UserDirectoryTools pUserDirectoryTools) {
      mUserDirectoryTools = pUserDirectoryTools;
    }

    /**
     * Gets the user directory tools.
     * @return the user directory tools.
     */
    public UserDirectoryTools getUserDirectoryTools() {
      return mUserDirectoryTools;
    }
    /**
     * The role update method to use when updating role for the user.  
     * Used in deciding whether the role will be replaced, removed, or appended. Must be a value
     * form any of the role update constants listed above.
     * @param pRoleUpdateMethod the role update method
     */
    public void setRoleUpdateMethod(String pRoleUpdateMethod) {
      // Empty or unrecognized values are ignored and the previous method is kept, so bad input
      // never switches the mode.
      if(StringUtils.isEmpty(pRoleUpdateMethod)) return;
      if(!pRoleUpdateMethod.equals(ROLE_UPDATE_APPEND) &&
         !pRoleUpdateMethod.equals(ROLE_UPDATE_REMOVE) &&
         !pRoleUpdateMethod.equals(ROLE_UPDATE_REPLACE)) return;
      mRoleUpdateMethod = pRoleUpdateMethod;
    }
    
    /**
     * Returns the role update method.
     * @return the role update method.
     */
    public String getRoleUpdateMethod() { return mRoleUpdateMethod; }
    
    /**
     * The IDs of the secondary organizations.
     */
    String [] mSecondaryOrganizationIds;
    /**
     * Assigns the IDs of user's secondary organizations.
     * @param pSecondaryOrganizationIds the IDs of the secondary organization.
     */
    public void setSecondaryOrganizationIds(String [] pSecondaryOrganizationIds) {
      mSecondaryOrganizationIds = pSecondaryOrganizationIds;
    }
    
    /**
     * Gets the IDs of user's secondary organizations.
     * @return the IDs of the secondary organizations.
     */
    public String [] getSecondaryOrganizationIds() {
      return mSecondaryOrganizationIds;
    }
    
    /**
     * Method that indicates how secondary organizations will be updated.
     */
    String mSecondaryOrganizationsUpdateMethod = SECONDARY_ORGANIZATIONS_UPDATE_REPLACE;
    
    /**
     * Sets how the secondary organizations will be updated: appended, removed or replaced.
     * Empty or unknown values are ignored.
     * @param pSecondaryOrganizationsUpdateMethod the secondary organizations update method
     */
    public void setSecondaryOrganizationsUpdateMethod(String pSecondaryOrganizationsUpdateMethod) {
      if(StringUtils.isEmpty(pSecondaryOrganizationsUpdateMethod)) return;
      if(!pSecondaryOrganizationsUpdateMethod.equals(SECONDARY_ORGANIZATIONS_UPDATE_APPEND) &&
         !pSecondaryOrganizationsUpdateMethod.equals(SECONDARY_ORGANIZATIONS_UPDATE_REMOVE) &&
         !pSecondaryOrganizationsUpdateMethod.equals(SECONDARY_ORGANIZATIONS_UPDATE_REPLACE)) return;
      mSecondaryOrganizationsUpdateMethod = pSecondaryOrganizationsUpdateMethod;
    }
    
    /**
     * Gets how the secondary organizations will be updated.
     */
    public String getSecondaryOrganizationsUpdateMethod() { 
      return mSecondaryOrganizationsUpdateMethod; 
    }
    /**
     * Updates the organization and roles associated with the specified user
     *
     * @param pRequest The servlet's request.
     * @param pResponse The servlet's response.
     */
    @Override
    protected void updateUser(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
      throws ServletException,IOException {
      
      if(isLoggingDebug())
        logDebug("MultiUserUpdateFormHandler.updateUser()");
      
      // The parent update runs first; the directory changes below are applied even if it recorded
      // form exceptions.
      super.updateUser(pRequest,pResponse);
      
      String repositoryId = getRepositoryId();
      
      // Without an ID there is no user to change, so the method stops here.
      if(StringUtils.isEmpty(repositoryId)) {
        String msg = formatUserMessage("ERROR_UPDATE_NO_USER_ID",pRequest);
        addFormException(new DropletFormException(msg,getAbsoluteName()+".repositoryId",
                                                  "ERROR_UPDATE_NO_USER_ID"));
        return;
      }
      
      String organizationId = getOrganizationId();
      String[] roleIds = getRoleIds();
      String	[] secondaryOrganizationIds = getSecondaryOrganizationIds();
      // Organization ID was specified
      if(!StringUtils.isEmpty(organizationId)) {
        // Only adds the user to the organization; there is no fallback, and an empty ID leaves the
        // organization untouched.
        if(!mUserDirectoryTools.addUserToOrganization(repositoryId,organizationId)) {
          String msg = formatUserMessage("ERROR_ADDING_USER_TO_ORG",repositoryId,organizationId,pRequest);
          addFormException(new DropletFormException(msg,getAbsoluteName()+".organizationId",
                                                    "ERROR_ADDING_USER_TO_ORG"));
        }
      }
      
      // Role IDs were specified.
      if(roleIds != null && roleIds.length > 0) {
        // Append the roles (will leave current roles as well)
        if(getRoleUpdateMethod().equals(ROLE_UPDATE_APPEND)) {
          if(!mUserDirectoryTools.assignRolesToUser(roleIds,repositoryId)) {
            StringBuffer sb = new StringBuffer();
            
            for(int i=0;i<roleIds.length;i++) {
              sb.append(roleIds[i]);
              if((roleIds.length-1)>i) {
                sb.append(", ");
              }
            }
              
            String msg = formatUserMessage("ERROR_ADDING_USER_TO_ROLE",repositoryId,sb.toString(),pRequest);
            addFormException(new DropletFormException(msg,getAbsoluteName()+".roleIds","ERROR_ADDING_USER_TO_ROLE"));
          }
        }
        // Remove the roles
        else if(getRoleUpdateMethod().equals(ROLE_UPDATE_REMOVE)) {
          // Note this message takes the role list before the user ID, the reverse of the other two
          // role messages.
          if(!mUserDirectoryTools.removeRolesFromUser(roleIds,repositoryId)) {
            StringBuffer sb = new StringBuffer();
            
            for(int i=0;i<roleIds.length;i++) {
              sb.append(roleIds[i]);
              if((roleIds.length-1)>i) {
                sb.append(", ");
              }
            }
            
            String msg = formatUserMessage("ERROR_REMOVING_ROLE_FROM_USER",sb.toString(),repositoryId,pRequest);
            addFormException(new DropletFormException(msg,getAbsoluteName()+".roleIds","ERROR_REMOVING_ROLE_FROM_USER"));
          }
        }
        // Replace the roles (remove current roles and then add to new ones)
        else if(getRoleUpdateMethod().equals(ROLE_UPDATE_REPLACE)) {
          // The || short-circuits: if removing all roles fails, the new roles are not assigned. If
          // assigning fails, the user may be left with no roles.
          if(!mUserDirectoryTools.removeAllRolesFromUser(repositoryId) ||
             !mUserDirectoryTools.assignRolesToUser(roleIds,repositoryId)) {
            StringBuffer sb = new StringBuffer();
            
            for(int i=0;i<roleIds.length;i++) {
              sb.append(roleIds[i]);
              if((roleIds.length-1)>i) {
                sb.append(", ");
              }
            }
            
            String msg = formatUserMessage("ERROR_REPLACING_ROLES_FOR_USER",repositoryId,sb.toString(),pRequest);
            addFormException(new DropletFormException(msg,getAbsoluteName()+".roleIds","ERROR_REPLACING_ROLES_FOR_USER"));
          }
        }
      }
      	  /*
  	  * Handle secondary organizations.
  	  */
  	  if (null != secondaryOrganizationIds && secondaryOrganizationIds.length > 0) {
  		  try {
  			  String secondaryOrganizationsPropertyName = 
  				  this.getProfileTools().getPropertyManager().getSecondaryOrganizationsPropertyName();
  			  // The unchecked cast assumes the property holds a mutable Set of repository items;
  			  // null would throw NullPointerException below.
  			  @SuppressWarnings("unchecked")
  			  Set<RepositoryItem> userSecondaryOrganizations = (Set<RepositoryItem>) this.getRepositoryItem().getPropertyValue(secondaryOrganizationsPropertyName);
  			  MutableRepository repository = getRepository(); 
  			  Collection<RepositoryItem> organizations = new ArrayList<RepositoryItem>();
  			  

  			  // Unknown organization IDs are skipped silently, so replace with only unknown IDs
  			  // empties the set.
  			  for (String secondaryOrganizationId : secondaryOrganizationIds) {
  				  RepositoryItem organization = repository.getItem(secondaryOrganizationId, this.getProfileTools().getOrganizationItemType());
  				  if (null != organization) {
  					  organizations.add(organization);
  				  }
  			  }

  			  /*
  			  * Append secondary organizations.
  			  */
  			  if (this.getSecondaryOrganizationsUpdateMethod().equals(SECONDARY_ORGANIZATIONS_UPDATE_APPEND)) {
  				  userSecondaryOrganizations.addAll(organizations);
  			  }
  			  /*
  			  * Remove secondary organizations.
  			  */
  			  else if (this.getSecondaryOrganizationsUpdateMethod().equals(SECONDARY_ORGANIZATIONS_UPDATE_REMOVE)) {
  				  userSecondaryOrganizations.removeAll(organizations);
  			  }
  			  /*
  			  * Replace secondary organizations.
  			  */
  			  else if (this.getSecondaryOrganizationsUpdateMethod().equals(SECONDARY_ORGANIZATIONS_UPDATE_REPLACE)) {
  				  // Clearing happens only after every lookup succeeded, so a RepositoryException
  				  // never leaves the set half replaced.
  				  userSecondaryOrganizations.clear();
  				  userSecondaryOrganizations.addAll(organizations);
  			  }
  		  } 
  		  catch (RepositoryException exception) {
  			  // The key follows the current update method so the message matches the operation
  			  // that was attempted.
  			  String errorMessageKey = null;
  			  
  			  if (this.getSecondaryOrganizationsUpdateMethod().equals(SECONDARY_ORGANIZATIONS_UPDATE_APPEND)) {
  				  errorMessageKey = "ERROR_ADDING_SECONDARY_ORGANIZATIONS_TO_USER";
  			  }
  			  else if (this.getSecondaryOrganizationsUpdateMethod().equals(SECONDARY_ORGANIZATIONS_UPDATE_REMOVE)) {
  				  errorMessageKey = "ERROR_REMOVING_SECONDARY_ORGANIZATIONS_FROM_USER";
  			  }
  			  else if (this.getSecondaryOrganizationsUpdateMethod().equals(SECONDARY_ORGANIZATIONS_UPDATE_REPLACE)) {
  				  errorMessageKey = "ERROR_REPLACING_SECONDARY_ORGANIZATIONS_FOR_USER";  			  
  			  }
  			  
  			  String msg = formatUserMessage(errorMessageKey, 
                  StringUtils.makeList(secondaryOrganizationIds, ","),
                  repositoryId,
                  pRequest);
  			  addFormException(new DropletFormException(msg,
  					  getAbsoluteName()+".secondaryOrganizationIds",
  					  errorMessageKey));
  		  }
  	  }    
  }

    /**
     * Overriding this handleXXX method to provide any user level before delete operations.
     * It is invoked by handleDelete before the multi op is performed.
     *
     * <U>Properties</U>
     * <UL>
     *  <LI>repositoryId - ID of repository object that will be deleted.  If this isn't given then
     *                     a form exception is added and nothing else is done.
     * </UL>
     *
     * @param pRequest      The servlet's request.
     * @param pResponse     The servlet's response.
     */
    @Override
    protected void preDeleteUser(DynamoHttpServletRequest pRequest, 
                                   DynamoHttpServletResponse pResponse)
      throws ServletException,IOException {
      
      if(isLoggingDebug()) {
        logDebug("MultiUserUpdateFormHandler.preDeleteUser()");
      }
      
      // Runs before the delete, so an error added here is reported against that user's
      // repositoryId field.
      String repositoryId = getRepositoryId();
      
      if(StringUtils.isEmpty(repositoryId)) {
        String msg = formatUserMessage("ERROR_DELETE_NO_USER_ID",pRequest);
        addFormException(new DropletFormException(msg,getAbsoluteName()+".repositoryId","ERROR_DELETE_NO_USER_ID"));
        return;
      }
      
      // Check to see if the user exists or not
      User user = getUserDirectoryTools().getUserDirectory().findUserByPrimaryKey(repositoryId);

      // Stops early so that roles and organization are not touched for an ID with no matching
      // user.
      if(user == null) {
        String msg = formatUserMessage("ERROR_DELETE_NO_USER",repositoryId,pRequest);
        addFormException(new DropletFormException(msg,getAbsoluteName()+".repositoryId","ERROR_DELETE_NO_USER"));
        return;
      }
      
      // Remove the user from all of their roles
      if(!getUserDirectoryTools().removeAllRolesFromUser(repositoryId)) {
        String msg = formatUserMessage("ERROR_REMOVING_ROLES_FROM_USER",repositoryId,pRequest);
        addFormException(new DropletFormException(msg,getAbsoluteName()+".repositoryId","ERROR_REMOVING_ROLES_FROM_USER"));
      }
      
      // Remove the user from their parent
      if(!getUserDirectoryTools().removeUserFromParentOrganization(repositoryId)) {
        String msg = formatUserMessage("ERROR_REMOVING_USER_FROM__PARENT_ORGANIZATION",repositoryId,pRequest);
        addFormException(new DropletFormException(msg,getAbsoluteName()+".repositoryId","ERROR_REMOVING_USER_FROM__PARENT_ORGANIZATION"));
      }
    }

    /** 
     * Clears the organization, roles, secondary organizations and the update methods.
     */
    @Override
    public boolean handleClear(DynamoHttpServletRequest pRequest,
                               DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {

      // Both update methods go back to replace, their field defaults, rather than to null.
      mRoleIds = null;
      mOrganizationId = null;
      mRoleUpdateMethod = ROLE_UPDATE_REPLACE;

	mSecondaryOrganizationIds = null;
	mSecondaryOrganizationsUpdateMethod = SECONDARY_ORGANIZATIONS_UPDATE_REPLACE;

      return super.handleClear(pRequest, pResponse);
    }
}
