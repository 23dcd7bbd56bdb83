package atg.userdirectory.droplet;

import atg.nucleus.naming.ParameterName;
import atg.security.AccessRight;
import atg.security.GenericAccessRight;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userprofiling.Profile;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;

public class HasAccessRight extends DynamoServlet {
    //-------------------------------------
    /** Class version string */
    public static String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/droplet/HasAccessRight.java#3 $$Change: 1174377 $";


    //-------------------------------------
    // Parameters
    //-------------------------------------
    public static final ParameterName ACCESS_RIGHT = ParameterName.getParameterName("accessRight");
    public static final ParameterName ACCESS_GRANTED = ParameterName.getParameterName("accessGranted");
    public static final ParameterName ACCESS_DENIED = ParameterName.getParameterName("accessDenied");
    public static final ParameterName PROFILE = ParameterName.getParameterName("profile");

    //-------------------------------------
    // Properties
    //-------------------------------------
    Profile mProfile;

    //---------------------------------------------------------------------------
    /**
     * Sets the property profile.
     * @param pProfile The profile object
     **/
    public void setProfile(Profile pProfile){
        mProfile = pProfile;
    }

    /**
     * Returns the value of the property profile.
     * @return The profile object.
     **/
    public Profile getProfile(){
        return mProfile;
    }

    /** Holds value of property userDirectory. */
    UserDirectory mUserDirectory;

    /** Setter for property userDirectory.
     * @param pUserDirectory New value of property userDirectory.
     *
     */
    public void setUserDirectory(atg.userdirectory.UserDirectory pUserDirectory) {
        mUserDirectory = pUserDirectory;
    }

    /** Getter for property userDirectory.
     * @return Value of property userDirectory.
     *
     */
    public atg.userdirectory.UserDirectory getUserDirectory() {
        return mUserDirectory;
    }

    //---------------------------------------------------------------------------
    /**
     * Renders the "accessGranted" open parameter if the user has the access right
     * named by the "accessRight" parameter, otherwise "accessDenied". The profile object
     * is either sent in via the PROFILE parameter or via the property profile.
     *
     * @param pReq The current http servlet request
     * @param pRes The current http servlet response
     * @exception ServletException if there was an error while executing the code
     * @exception IOException if there was an error with servlet io
     */
    public void service(DynamoHttpServletRequest pReq, DynamoHttpServletResponse pRes) throws javax.servlet.ServletException, java.io.IOException {
        // A missing accessRight parameter is passed to GenericAccessRight as null.
        String accessRightName = (String)pReq.getParameter(ACCESS_RIGHT);
        GenericAccessRight right = new GenericAccessRight(accessRightName);

        // A profile passed in the request takes precedence over the profile property.
        Profile profile = (Profile) pReq.getObjectParameter(PROFILE);
        if(profile == null) {
            profile = getProfile();
        }

        // Needs a userDirectory and a profile; if either is null, this throws NullPointerException.
        User user = getUserDirectory().findUserByPrimaryKey(profile.getRepositoryId());
        boolean hasAccessRight = false;
        // No user matching the profile's id, or a null collection of rights, counts as no rights, so
        // accessDenied is rendered.
        Collection accessRights = (user == null) ? null : user.getAccessRights();
        if(accessRights != null) {
            Iterator accessRightIter = accessRights.iterator();
            // Stops at the first match; equality is decided by the AccessRight implementation's
            // equals.
            while(!hasAccessRight && accessRightIter.hasNext()) {
                AccessRight assignedAccessRight = (AccessRight) accessRightIter.next();
                if(assignedAccessRight.equals(right)) {
                    hasAccessRight = true;
                }
            }
        }

        // Exactly one of the two open parameters is rendered on every path that reaches here.
        if(hasAccessRight) {
            pReq.serviceLocalParameter(ACCESS_GRANTED, pReq, pRes);
        }else {
            pReq.serviceLocalParameter(ACCESS_DENIED, pReq, pRes);
        }
    }

}
