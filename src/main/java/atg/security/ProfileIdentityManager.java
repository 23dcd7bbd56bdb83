package atg.security;

import atg.repository.RepositoryItem;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.PropertyManager;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class extends BasicIdentityManager to keep a Profile in step with the
 * identity assumed by the current user. Profiles are located through the
 * configured ProfileTools.
 */

public class ProfileIdentityManager extends BasicIdentityManager {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/security/ProfileIdentityManager.java#3 $$Change: 1174377 $";
    // resources from bundle
    private static final ResourceBundle sResources = ResourceBundle
            .getBundle("atg.security.ProfileIdentityManagerResources");

    // log messages
    private static final String LOG_MISSING_ID_PROFILE = sResources.getString("logMissingIdProfile");

    private static final String LOG_MISSING_LOGIN_PROFILE = sResources.getString("logMissingLoginProfile");

    /**
     * Profile to update as identities assumed/deassumed.
     */
    private Profile mProfile;
    /**
     * Profile tools
     */
    private ProfileTools mProfileTools;

    /** 
     * Retrieves the value of the Profile property which represents
     * the currently logged-in user.
     */
    public Profile getProfile() {
        return mProfile;
    }

    /** 
     * Sets a pointer to the profile that should be logged in/logged out. 
     */
    public void setProfile(Profile pProfile) {
        mProfile = pProfile;
    }

    /** 
     * Retrieves the value of the ProfileTools property, used for
     * locating users based on either Profile ID or login name.
     */
    public ProfileTools getProfileTools() {
        return mProfileTools;
    }

    /** 
     * Sets a reference to the ProfileTools object used for locating
     * user objects based on either ID or login name.
     */
    public void setProfileTools(ProfileTools pProfileTools) {
        mProfileTools = pProfileTools;
    }


    /**
     * Converts a profile identifier to an identifier for a
     * UserAuthority.  By default this returns the passed in ID.
     */
    protected String profileIdToUserAuthorityId(String pId) {
        return pId;
    }

    /**
     * Sets the identity of the current user by identity ID, which should be
     * a valid Profile ID.
     *
     * @param pId A valid profile ID.
     */
    @Override
    public boolean assumeIdentityById(String pId) {
        // The personae are captured before the superclass switches identity, so a failed profile
        // lookup can put the user back exactly as before.
        Persona[] oldPersonae = getUser().getPersonae(getUserAuthority());
        // The authority sees the converted ID, while the profile lookup below still uses the raw
        // profile ID.
        if (!super.assumeIdentityById(profileIdToUserAuthorityId(pId)))
            return false;

        // Authority success alone is not enough: the identity is assumed only when a matching
        // profile is also located into mProfile.
        if (!mProfileTools.locateUserFromId(pId, mProfile)) {
            if (isLoggingError())
                logError(MessageFormat.format(LOG_MISSING_ID_PROFILE, pId));
            try {
                // Restores the earlier personae; a failure to restore is ignored and the method
                // still returns false.
                getUser().setPersonae(getUserAuthority(), oldPersonae);
            } catch (InvalidPersonaException ex) {
            }
            return false;
        }

        return true;
    }

    /**
     * Sets the identity of the current user by login name.
     *
     * @param pLogin The login name to use when assuming identity.
     */
    @Override
    public boolean assumeIdentityByLogin(String pLogin) {
        // Captured before the superclass call so the earlier identity can be restored if no
        // profile matches the login.
        Persona[] oldPersonae = getUser().getPersonae(getUserAuthority());
        if (!super.assumeIdentityByLogin(pLogin))
            return false;

        // Keep the profile's current data source so it can be restored
        // if the profile lookup fails.
        RepositoryItem oldProfileItem = mProfile.getDataSource();

        // Unlike the by-ID path, the profile's previous data source is put back here, so a failed
        // lookup leaves mProfile pointing at its old item.
        if (!mProfileTools.locateUserFromLogin(pLogin, mProfile)) {
            // Authenticated but not found in repository
            mProfile.setDataSource(oldProfileItem);

            if (isLoggingError())
                logError(MessageFormat.format(LOG_MISSING_LOGIN_PROFILE, pLogin));

            // Rolls the user back to the personae held before this call; an invalid persona during
            // rollback is ignored.
            try {
                getUser().setPersonae(getUserAuthority(), oldPersonae);
            } catch (InvalidPersonaException ex) {
            }

            return false;
        }

        return true;
    }

    /**
         * Authenticates a user from the given login name and password. This method
         * overrides the BasicIdentityManager's method to add a check that
         * the login name exists in the profile repository, as well.
         *
         * @param pLogin The login name to use when authenticating.
         * @param pPassword However the Authenticator authenticates users.
         * @return True iff the login and password were successfully authenticated
         * and a matching profile was found.
         * @exception SecurityException Authentication could not be performed.
     */
    @Override
    public boolean authenticateByPassword(String pLogin, String pPassword) throws SecurityException {
        // Saved before authentication changes the user's personae, so a missing profile can undo
        // the login.
        Persona[] oldPersonae = getUser().getPersonae(getUserAuthority());
        if (!super.authenticateByPassword(pLogin, pPassword))
            return false;

        // A correct password is rejected unless the login also exists in the profile repository;
        // the profile's data source is not restored on this path.
        if (!mProfileTools.locateUserFromLogin(pLogin, mProfile)) {
            // Authenticated but not found in repository
            if (isLoggingError())
                logError(MessageFormat.format(LOG_MISSING_LOGIN_PROFILE, pLogin));

            try {
                getUser().setPersonae(getUserAuthority(), oldPersonae);
            } catch (InvalidPersonaException ex) {
            }

            return false;
        }

        return true;
    }

    /**
     * Logs this IdentityManager out, and sets the identity of the current
     * user to the default, anonymous identity and the Profile to an
     * anonymous profile.
     */
    @Override
    public void logout() {
        // The superclass resets the identity first; clearing the data source then leaves the
        // profile unbound to any repository item.
        super.logout();
        // Disassociate the profile from its repository item
        mProfile.setDataSource(null);
    }

    /**
     * Indicates that someone has logged in under this IdentityManager
     * and the profile is not transient.
     */
    @Override
    public boolean isLoggedIn() {
        // Both conditions must hold: an identity on the authority and a profile that is not
        // transient.
        if (!super.isLoggedIn()) {
            return false;
        }
        
        return !mProfile.isTransient();
    }

    /**
     * Retrieves a salt to be used for a user being conditionally logged in, based on the
     * login provided.
     *
     * @param pLogin the user's login name to retrieve a salt for.
     * @return the user's password salt, taken from the ProfileTools if available,
     *         otherwise from the superclass.
     */
    @Override
    protected String getPasswordSalt(String pLogin) {
        // When ProfileTools is configured the salt always comes from it, even if it has no salt
        // for this login.
        if (getProfileTools() != null)
            return getProfileTools().passwordSaltForLogin(pLogin);
        else
            return super.getPasswordSalt(pLogin);
    }

    /**
     * Determine the user's password hasher considering the hasher specified at the
     * user level if one exists.
     *
     * @param pLogin Login for the user
     * @return An array of password hashers that were used to hash the user's
     *         password at rest.
     */

    protected String[] getUserPasswordHasherComponents(String pLogin) {
        // Hasher codes are stored as one string joined by "-"; each code is mapped to a component
        // path, e.g. "a-b" gives two paths in the same order.
        String[] userPasswordHasherComponentsValue;
        ProfileTools ptools = getProfileTools();
        if (ptools != null) {
            String usersPasswordHasherComponentsString = ptools.passwordHashersForLogin(pLogin);
            PropertyManager pmgr = ptools.getPropertyManager();
            // A null or empty stored value means no per-user hashers, so a single alternate hasher
            // path is returned.
            if (null != usersPasswordHasherComponentsString && !usersPasswordHasherComponentsString.isEmpty()) {
                String[] userPasswordHasherComponentsCode = usersPasswordHasherComponentsString.split("-");
                userPasswordHasherComponentsValue = new String[userPasswordHasherComponentsCode.length];
                for (int count=0; count<userPasswordHasherComponentsCode.length; count++) {
                    userPasswordHasherComponentsValue[count] = pmgr.getCryptoAgilityPasswordHasherValue(userPasswordHasherComponentsCode[count]);
                }
            } else {
                // No hashers recorded for the user; use the alternate user password hasher
                userPasswordHasherComponentsValue = new String[]{pmgr.getAlternateUserPasswordHasher().getPwdHasherComponentPath()};
            }
            return userPasswordHasherComponentsValue;
        } else {
            if (isLoggingError())
                logError("No Profile tools object available to fetch user password ahshers based on login");
            // An empty array, not null, is returned when no ProfileTools is set.
            return new String[]{};
        }
    }

    /**
     * Runs a fixed sequence of logout, assume and authenticate calls against the current thread's
     * user and reports each failed expectation through logError; it returns early if there is no
     * current user or no persona for "600".
     */
    public void testHarness() {
        User currentUser = ThreadSecurityManager.currentUser();

        if (currentUser == null) {
            logError("No current user!  Aborting test.");
            return;
        }

        UserAuthority authority = getUserAuthority();

        // First part of test: See if 'jack' is in the profile repository.
        // This test requires that the DSSJ2EEDemo is loaded.  Fetch profile
        // for user 600, 'jack' in that demo.
        Persona testPersona = authority.getPersona("600");

        if (testPersona == null) {
            logError("No profile found for DPS user 'jack'.  Do you have "
                     + "DSSJ2EEDemo loaded?  Aborting test.");
            return;
        }

        // Assume Jack's identity.
        logout();

        if (isLoggedIn())
            logError("isLoggedIn() returned true after logout()");

        if (!assumeIdentityByLogin("jack"))
            logError("assumeIdentityByLogin() failed for 'jack'");
        if (!isLoggedIn())
            logError("isLoggedIn() returned false after assumeIdentityByLogin()");
        if (!currentUser.hasPersona(testPersona))
            logError("Current user does not have 'jack' persona " + "after assumeIdentityByLogin()");

        logout();

        if (isLoggedIn())
            logError("isLoggedIn() returned true after second logout()");

        if (!assumeIdentityById("600"))
            logError("assumeIdentityByLogin() failed for ID '600'");
        else {
            if (!isLoggedIn())
                logError("isLoggedIn() returned false after assumeIdentityById()");
            if (!currentUser.hasPersona(testPersona))
                logError("Current user does not have 'jack' persona " + "after assumeIdentityById()");
        }

        logout();

        if (isLoggedIn())
            logError("isLoggedIn() returned true after third logout()");

        try {
            // The profile lookup runs after authentication, so this checks both the password and
            // the repository match.
            if (!authenticateByPassword("jack", "jack"))
                logError("Authentication by password failed for user 'jack' " + "password 'jack'");
            else {
                // Check results of authenticateByPassword()
                if (!isLoggedIn())
                    logError("isLoggedIn() returned false after authenticateByPassword()");

                if (!currentUser.hasPersona(testPersona))
                    logError("Current user does not have 'jack' persona " + "after authenticateByPassword()");
            }
        } catch (SecurityException e) {
            logError("Unexpected exception calling authenticateByPassword()", e);
        }

        logout();

        if (isLoggedIn())
            logError("isLoggedIn() returned true after fourth logout()");

        try {
            // Only checks the credentials; the user is expected to remain logged out afterwards.
            if (!checkAuthenticationByPassword("jack", "jack"))
                logError("Authentication check by password failed for user " + "'jack' password 'jack'");
            if (isLoggedIn())
                logError("User is logged in after " + "checkAuthenticationByPassword()");
        } catch (SecurityException e) {
            logError("Unexpected exception calling " + "checkAuthenticationByPassword()", e);
        }
    }

}
