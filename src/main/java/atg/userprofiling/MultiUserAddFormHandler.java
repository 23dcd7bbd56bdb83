package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.droplet.DropletFormException;
import atg.repository.MutableRepository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.userdirectory.UserDirectoryTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;

/** 
 * This is a subclass of MultiProfileAddFormHandler that will also allow the form
 * handler to add a user to an organization and assign roles to that user.
 */

public class MultiUserAddFormHandler extends MultiProfileAddFormHandler {
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/MultiUserAddFormHandler.java#3 $$Change: 1174377 $";

  String[] mRoleIds;
  
  public void setRoleIds(String[] pRoleIds) {
    mRoleIds = pRoleIds;
  }
  
  public String[] getRoleIds() {
    return mRoleIds;
  }
  
  String mOrganizationId;

  public void setOrganizationId(String pOrganizationId) {
    mOrganizationId = pOrganizationId;
  }

  public String getOrganizationId() {
    return mOrganizationId;
  }
  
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
   * Adds a specified user to an organization if an organization ID was specified.  If roles were
   * specified, it will assign the roles to the user.  This code looks at the organization and roles 
   * that were specified as part of the user and uses those first.  If they arent specified, it will
   * use the roles and organization specified at the global level of the form handler.
   *
   * @param pRequest The servlet's request.
   * @param pResponse The servlet's response.
   */
  @Override
  public void createUser(DynamoHttpServletRequest pRequest,
                         DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    
    if (isLoggingDebug())
      logDebug("MultiUserAddFormHandler.createUser()");
   
    // The parent call runs first, so the profile for the current row already exists and has a
    // repository ID when the organization and roles are attached below.
    super.createUser(pRequest, pResponse);
    
    // The cast assumes the list item type used by this handler is UserDirectoryUserListItem;
    // another item type throws ClassCastException.
    UserDirectoryUserListItem currentUser = (UserDirectoryUserListItem)getCurrentUser();
    String userId = currentUser.getRepositoryId();

    // Values set on the individual user take precedence; the form-level values below are only
    // fallbacks.
    String userOrganizationId = currentUser.getOrganizationId();
    String[] userRoleIds = currentUser.getRoleIds();
    
    String commonOrganizationId = getOrganizationId();
    String[] commonRoleIds = getRoleIds();
    String[] commonSecondaryOrganizationIds = getSecondaryOrganizationIds();

    // Organization ID was specified
    if(!StringUtils.isEmpty(userOrganizationId)) {
      // A per-user organization wins outright: when it is set, the form-level organization is
      // never tried, even if this call fails.
      if(!mUserDirectoryTools.addUserToOrganization(userId,userOrganizationId)) {
        String msg = formatUserMessage("ERROR_ADDING_USER_TO_ORG",userId,userOrganizationId,pRequest);
        // The error is attached to the user row, not the handler, so the failure points at that
        // user's organizationId field.
        currentUser.addFormException(new DropletFormException(msg,getAbsoluteName()+".user.organizationId",
                                                              "ERROR_ADDING_USER_TO_ORG"));
      }
    } else if(!StringUtils.isEmpty(commonOrganizationId)) {
      if(!mUserDirectoryTools.addUserToOrganization(userId,commonOrganizationId)) {
        String msg = formatUserMessage("ERROR_ADDING_USER_TO_ORG",userId,commonOrganizationId,pRequest);
        currentUser.addFormException(new DropletFormException(msg,getAbsoluteName()+".organizationId",
                                                              "ERROR_ADDING_USER_TO_ORG"));
      }
    }

    // Role IDs were specified.
    if(userRoleIds != null && userRoleIds.length > 0) {
      // Unlike the organization, roles are not a fallback: per-user roles are assigned here and
      // form-level roles are also assigned below.
      if(!mUserDirectoryTools.assignRolesToUser(userRoleIds,userId)) {
        StringBuffer sb = new StringBuffer();
        
        // Joins the IDs for the message, e.g. {"a","b","c"} becomes "a, b, c" with no trailing
        // separator.
        for(int i=0;i<userRoleIds.length;i++) {
          sb.append(userRoleIds[i]);
          if((userRoleIds.length-1)>i) {
            sb.append(", ");
          }
        }
          
        String msg = formatUserMessage("ERROR_ADDING_USER_TO_ROLE",userId,sb.toString(),pRequest);
        currentUser.addFormException(new DropletFormException(msg,getAbsoluteName()+".user.roleIds",
                                                              "ERROR_ADDING_USER_TO_ROLE"));
      }
    }
    
    // Role IDs were specified.
    if(commonRoleIds != null && commonRoleIds.length > 0) {
      // Runs whether or not the per-user roles succeeded, so the user can receive both sets.
      if(!mUserDirectoryTools.assignRolesToUser(commonRoleIds,userId)) {
        StringBuffer sb = new StringBuffer();
        
        for(int i=0;i<commonRoleIds.length;i++) {
          sb.append(commonRoleIds[i]);
          if((commonRoleIds.length-1)>i) {
            sb.append(", ");
          }
        }
          
        String msg = formatUserMessage("ERROR_ADDING_USER_TO_ROLE",userId,sb.toString(),pRequest);
        currentUser.addFormException(new DropletFormException(msg,getAbsoluteName()+".roleIds",
                                                              "ERROR_ADDING_USER_TO_ROLE"));
      }
    }
	
    /*
     * Append secondary organizations.
     */
    if (null != commonSecondaryOrganizationIds && commonSecondaryOrganizationIds.length > 0) {
    	
    	/**
    	 * Get the secondary organizations property of the user.
    	 */
    	String secondaryOrganizationsPropertyName = 
    		this.getProfileTools().getPropertyManager().getSecondaryOrganizationsPropertyName();
    	// The unchecked cast relies on the secondary organizations property holding a Set of
    	// repository items; a null value here would throw NullPointerException at addAll.
    	@SuppressWarnings("unchecked")
        Set<RepositoryItem> userSecondaryOrganizations = (Set<RepositoryItem>) currentUser.getRepositoryItem().getPropertyValue(secondaryOrganizationsPropertyName);
    	
    	/**
    	 * Get the repository.
    	 */
    	MutableRepository repository = getRepository(); 

    	try {
    		// Lookups are collected first so that a RepositoryException leaves the user's set
    		// unchanged.
    		Collection<RepositoryItem> organizations = new ArrayList<RepositoryItem>();
    		
    		for (String organizationId : commonSecondaryOrganizationIds) {
    			RepositoryItem organization = repository.getItem(organizationId, this.getProfileTools().getOrganizationItemType());
    			// IDs with no matching organization item are skipped without reporting an error.
    			if (null != organization) {
    				organizations.add(organization);
    			}
    		}
    		
    		/**
    		 * Add the secondary organizations.
    		 */
    		userSecondaryOrganizations.addAll(organizations);
    	} 
    	catch (RepositoryException exception) {
    		// Note the argument order here: the organization list comes before the user ID.
    		String msg = formatUserMessage("ERROR_ADDING_SECONDARY_ORGANIZATIONS_TO_USER", 
    				                       StringUtils.makeList(commonSecondaryOrganizationIds, ","),
                                           userId,
                                           pRequest);
            currentUser.addFormException(new DropletFormException(msg,
                                                                  getAbsoluteName()+".secondaryOrganizationIds",
                                                                  "ERROR_ADDING_SECONDARY_ORGANIZATIONS_TO_USER"));
    	}
    }
    
    if(isLoggingDebug()) {
      // Reports only the organization that was chosen, per-user before form-level; it is logged
      // even if adding failed.
      logDebug("Added user " + userId + " to the following organization: " +
               (userOrganizationId != null ? userOrganizationId : commonOrganizationId != null ? commonOrganizationId : "null"));
      
      // Per-user roles are listed first, then form-level roles; duplicates are not removed.
      List totalRoles = new ArrayList();
      StringBuffer sb = new StringBuffer();
      
      if(userRoleIds != null) {
        totalRoles.addAll(Arrays.asList(userRoleIds));
      }
      if(commonRoleIds != null) {
        totalRoles.addAll(Arrays.asList(commonRoleIds));
      }
      
      for(Iterator iter=totalRoles.iterator();iter.hasNext();) {
        sb.append(iter.next());
        if(iter.hasNext()) {
          sb.append(", ");
        }
      }
      logDebug("Assigned user " + userId + " the following roles: " + sb.toString());
      
      if (null != commonSecondaryOrganizationIds) {
    	  logDebug("Assigned user " + userId + " the following secondary organizaion ids: " + StringUtils.makeList(commonSecondaryOrganizationIds, ","));
      }
    }
  }
  
  /**
   * Clears the fields in the Multi Add handler
   * @param pRequest - DynamoHttpServletRequest
   * @param pResponse - DynamoHttpServletResponse
   * @return boolean
   * @exception ServletException if there was an error while executing the code
   * @exception IOException if there was an error with servlet io
   */
  @Override
  public boolean handleClear(DynamoHttpServletRequest pRequest,
                             DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    
    // Form-level fields are reset before the parent clears its own state.
    mRoleIds = null;
    mOrganizationId = null;
    mSecondaryOrganizationIds = null;

    return super.handleClear(pRequest, pResponse);
  }
}
