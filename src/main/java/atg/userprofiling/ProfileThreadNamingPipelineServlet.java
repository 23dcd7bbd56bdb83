package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.nucleus.naming.ComponentName;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.pipeline.ThreadNamingPipelineServlet;

/**
 * <p>This servlet pipeline component is used to include the user's profile id 
 * in the name of the serving thread. It assumes the existence of a profile
 * component and a profile class such as atg.userprofiling.Profile with a
 * repositoryId property.</p>
 *
 */

public class ProfileThreadNamingPipelineServlet extends ThreadNamingPipelineServlet {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileThreadNamingPipelineServlet.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // member variables
    //-------------------------------------

   /*
    * the component name of the Profile component
    */
    private ComponentName mProfileComponentName;


    //-------------------------------------
    // property: profilePath
    //-------------------------------------

    /**
     * Returns the value of the profilePath property.
     * @return the component name path of the profile component whose repository id will
     * become part of the serving thread's name
     */
    public String getProfilePath() {
        if(mProfileComponentName != null) {
            return mProfileComponentName.getName();
        } else {
          return null;
        }
    }

    /**
     * Sets the value of the profilePath property.
     * @param pProfilePath the valid component name path of the profile component;
     * if this is null no profile component name is kept.
     */
    public void setProfilePath(String pProfilePath) {
        // Null clears the stored name, after which getProfilePath returns null and no user id is
        // appended to thread names.
        if(pProfilePath != null) {
            mProfileComponentName = ComponentName.getComponentName(pProfilePath);
        } else {
            mProfileComponentName = null;
        }
    }

    //-------------------------------------
    // Other methods
    //-------------------------------------

   /*
    * Specifies how to create the name extension for this thread.
    *
    * Appends the profile's repository id, if any, to the information
    * provided by the superclass.
    *
    * @param pRequest the DynamoHttpServletRequest instance which contains
    * references to objects which may exist within scope of this request.
    * @param pStringBuilder a StringBuilder to accumulate information
    * which is to be appended to the base thread group name
    */
    public void formThreadNameAddition(DynamoHttpServletRequest pRequest, StringBuilder pStringBuilder) {
      super.formThreadNameAddition(pRequest, pStringBuilder);
      // Resolves the profile in the current request scope; a null profilePath or a name that
      // resolves to nothing simply adds no user id.
      Profile profile = (Profile) pRequest.resolveName(mProfileComponentName);
      // The id is appended only when non-empty, after whatever the superclass added, e.g.
      // ";userid=" followed by the id.
      if (profile != null && !StringUtils.isEmpty(profile.getRepositoryId())) {
        pStringBuilder.append(";userid=").append(profile.getRepositoryId());
      }
    }

}   // end of class
