package atg.security.ldap;

import atg.adapter.ldap.LDAPRepository;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.service.resourcepool.JNDIEnvironment;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * This component can be used by an Identity Manager to login using LDAP credentials.
 * It looks up the user record in the configured LDAP repository, takes its ID as the DN,
 * and then attempts to establish a new connection using it and the given password.
 **/
public class LDAPAuthenticationService extends GenericService {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/security/ldap/LDAPAuthenticationService.java#2 $$Change: 1174377 $";
    /**
     * PROPERTY: repository
     */
    private LDAPRepository mRepository;
    /**
     * Copied from the repository's context pool at startup and cloned on every login, so per-login
     * credentials never alter this shared environment.
     */
    JNDIEnvironment mJNDIEnvironment;

    /**
     * Specifies the repository that defines the user that will authenticate this connection.
     **/
    public LDAPRepository getRepository() {
        return mRepository;
    }

    /**
     * Specifies the repository that defines the user that will authenticate this connection.
     **/
    public void setRepository(LDAPRepository pRepository) {
        mRepository = pRepository;
    }

    void setJNDIEnvironment(JNDIEnvironment pJNDIEnvironment) {
        mJNDIEnvironment = pJNDIEnvironment;
    }

    JNDIEnvironment getJNDIEnvironment() {
        return mJNDIEnvironment;
    }

    // user descriptor name
    private String mUserDescriptorName = "user";

    /**
     * Holds the name of the descriptor in the repository defining a user.
     **/
    public String getUserDescriptorName() {
        return mUserDescriptorName;
    }

    /**
     * Sets the name of the descriptor in the repository defining a user.
     **/
    public void setUserDescriptorName(String pUserDescriptorName) {
        mUserDescriptorName = pUserDescriptorName;
    }

    // login property name
    private String mLoginPropertyName = "login";

    /**
     * Holds the name of the property containing a user's login name.
     **/
    public String getLoginPropertyName() {
        return mLoginPropertyName;
    }

    /**
     * Sets the name of the property containing a user's login name.
     **/
    public void setLoginPropertyName(String pLoginPropertyName) {
        mLoginPropertyName = pLoginPropertyName;
    }

    /**
     * Given a login, returns a RepositoryItem which corresponds to
     * their user profile.  If a user cannot be found for this login,
     * then it will return null.
     **/
    public RepositoryItem getUserItem(String pLoginName) {
        // Any repository error is logged at debug level only and reported as "no user",
        // indistinguishable from a missing login.
        try {
            RepositoryView view = getRepository().getView(getUserDescriptorName());
            QueryBuilder builder = view.getQueryBuilder();
            Query query = builder.createComparisonQuery(builder.createPropertyQueryExpression(getLoginPropertyName()),
                    builder.createConstantQueryExpression(pLoginName), QueryBuilder.EQUALS);
            RepositoryItem[] results = view.executeQuery(query);
            // When several items match, only the first is used.
            if (results == null || results.length <= 0)
                return null;
            return results[0];
        } catch (RepositoryException e) {
            if (isLoggingDebug())
                logDebug("Error finding user " + pLoginName + " : " + e);
            return null;
        }
    }

    /**
     * Checks the authentication of the a given login name and password against the LDAP server.
     **/
    public boolean login(String pLoginName, String pPassword) {
        // An empty password would result in an unauthenticated (anonymous) bind
        if (pPassword == null || pPassword.isEmpty() || mJNDIEnvironment == null)
            return false;
        // The user is first looked up through the repository's own connection to get the DN to
        // bind with.
        RepositoryItem userItem = getUserItem(pLoginName);
        if (userItem == null)
            return false;

        boolean success = false;
        // Cloned so the password and principal set below stay on this call's copy.
        JNDIEnvironment env = (JNDIEnvironment) getJNDIEnvironment().clone();
        env.setSecurityCredentials(pPassword);
        DirContext dctx = null;

        // The repository ID of the user item serves as the DN for the bind.
        env.setSecurityPrincipal(userItem.getRepositoryId());

        try {
            // Creating the context performs the bind; any NamingException, including bad
            // credentials, simply yields false.
            dctx = new InitialDirContext(env);
            success = true;
        } catch (NamingException ne) {
            if (isLoggingDebug())
                logDebug("Could not Autheticate: " + ne);
        } finally {
            // The context is only opened to test the credentials, so it is closed at once; errors
            // on close are ignored.
            if (dctx != null)
                try {
                    dctx.close();
                } catch (Exception notImportant) {
                }
        }

        return success;
    }

    @Override
    public void doStartService() throws ServiceException {
        if (getRepository() == null)
            throw new ServiceException("Repository is not set");
        try {
            // Any failure reading the pool's environment is wrapped so the service does not start.
            setJNDIEnvironment((JNDIEnvironment) getRepository().getInitialContextPool().getJNDIEnvironment());
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        // Checked here as well because login returns false for every call while this is null.
        if (getJNDIEnvironment() == null)
            throw new ServiceException("JNDIEnvironment is not found");
    } // doStartService()
}
