/*
 * Checks a login and password against an LDAP server through the configured
 * LDAPAuthenticationService, without logging the user in or touching the profile. On success it
 * drops any cached persona for that login from the wrapped user-directory authority, so later
 * lookups reread the directory. The service must be set before start, since doStartService refuses
 * to start without it.
 */
package atg.security.ldap;

import atg.nucleus.ServiceException;
import atg.security.AliasedPersona;
import atg.security.Persona;
import atg.security.ProfileIdentityManager;
import atg.security.UserAuthority;
import atg.userdirectory.UserDirectoryLoginUserAuthority;
import atg.userdirectory.UserDirectoryUserAuthority;

import java.text.MessageFormat;

/**
 * This class extends ProfileIdentityManager to be able to authenticate via an LDAP server.
 * During authentication, it will attempt to identify and use UserDirectoryUserAuthority and
 * invalidate any cached credentials to enable password changes to be applied.
 **/
public class LDAPAuthenticationProfileIdentityManager extends ProfileIdentityManager {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/security/ldap/LDAPAuthenticationProfileIdentityManager.java#2 $$Change: 1174377 $";
    private static final java.util.ResourceBundle sResources = java.util.ResourceBundle
            .getBundle("atg.security.ProfileIdentityManagerResources");
    /**
     * These patterns come from the same bundle ProfileIdentityManager reads; the three that
     * mention a login are formatted with MessageFormat, with the login as the only argument.
     */
    private static final String LOG_AUTHENTICATION_ATTEMPT = sResources.getString("logAuthenticationAttempt");
    private static final String LOG_PASSWORD_NOT_SUPPORTED = sResources.getString("logPasswordNotSupported");
    private static final String LOG_PASSWORD_AUTHENTICATION_FAILED = sResources.getString("logPasswordAuthenticationFailed");
    private static final String LOG_PASSWORD_AUTHENTICATED = sResources.getString("logPasswordAuthenticated");
    /**
     * PROPERTY: LDAPAuthenticationService
     */
    private LDAPAuthenticationService mLDAPAuthenticationService;

    /** 
     * Gets LDAPAuthenticationService service  
     **/
    public LDAPAuthenticationService getLDAPAuthenticationService() {
        return mLDAPAuthenticationService;
    }

    /** 
     * Sets LDAPAuthenticationService service  
     **/
    public void setLDAPAuthenticationService(LDAPAuthenticationService pLDAPAuthenticationService) {
        mLDAPAuthenticationService = pLDAPAuthenticationService;
    }

    /**
     * Authenticate the username and password agains an LDAP server instead of the local repository. User will not be logged in.
     **/
    public boolean checkAuthenticationByPassword(String pLogin, String pPassword, Object pHashKey)
            throws atg.security.SecurityException {

        if (isLoggingDebug()) {
            logDebug(MessageFormat.format(LOG_AUTHENTICATION_ATTEMPT, pLogin));
        }
        // A missing service is treated as a configuration error that is logged and thrown, not as
        // a failed login that returns false.
        if (getLDAPAuthenticationService() == null) {
            if (isLoggingError())
                logError(LOG_PASSWORD_NOT_SUPPORTED);
            throw new atg.security.SecurityException(LOG_PASSWORD_NOT_SUPPORTED);
        }
        // login returns false for a null or empty password, an unknown login, a missing JNDI
        // environment or a failed bind; each of these leads to the warning below and a false
        // result.
        boolean authenticated = getLDAPAuthenticationService().login(pLogin, pPassword);

        if (!authenticated) {
            if (isLoggingWarning())
                logWarning(MessageFormat.format(LOG_PASSWORD_AUTHENTICATION_FAILED, pLogin));
            return false;
        } else {
            if (isLoggingInfo())
                logInfo(MessageFormat.format(LOG_PASSWORD_AUTHENTICATED, pLogin));
        }

        // Reached only after a successful bind. Other authority types, or a login authority that
        // wraps something other than a UserDirectoryUserAuthority, skip the flush but still return
        // true.
        UserAuthority userAuthority = getUserAuthority();
        //valid user authentication: flush the cache of UserdirectoryUserAuthority
        if (userAuthority instanceof UserDirectoryLoginUserAuthority) {
            UserDirectoryLoginUserAuthority loginAuthority = (UserDirectoryLoginUserAuthority) userAuthority;
            // The persona may be an alias, so it is unaliased before invalidation so the cache
            // entry for the underlying persona is the one cleared.
            Persona persona = loginAuthority.getUserPersonaByLogin(pLogin);

            if (loginAuthority.getUserAuthority() instanceof UserDirectoryUserAuthority) {
                ((UserDirectoryUserAuthority) loginAuthority.getUserAuthority()).invalidatePersona(AliasedPersona
                        .unalias(persona));
            }
        }
        return true;

    }

    @Override
    public void doStartService() throws ServiceException {
        // Checked before the superclass starts, so a misconfigured component fails at startup
        // instead of on the first login.
        if (getLDAPAuthenticationService() == null)
            throw new ServiceException("LDAPAuthenticationService " + "is not set");
        super.doStartService();
    } // doStartService()
}
