// Stand-in for the platform's user directory API: checks passwords of a directory's users.
package atg.userdirectory;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.security.AliasedPersona;
import atg.security.PasswordHasher;
import atg.security.PasswordHasher2;
import atg.security.Persona;
import atg.security.QueryUserAuthority;
import atg.security.LoginUserAuthority;
import atg.security.User;
import atg.userdirectory.repository.RepositoryUserDirectory;
import java.util.Properties;

/**
 * Logs users of a directory in: finds the user by login, reads the stored password (and salt) from
 * the user's repository item and checks the given password with the hasher whose code the item
 * records (passwordHashers; with each in turn for codes joined with '-'), else with the configured hasher. Personae are
 * those of the underlying {@link UserDirectoryUserAuthority}, aliased to this authority.
 */
public class UserDirectoryLoginUserAuthority extends GenericService implements LoginUserAuthority, QueryUserAuthority {
  private UserDirectoryUserAuthority mUserAuthority;
  private UserDirectory mUserDirectory;
  private PasswordHasher mPasswordHasher;
  private String mPasswordPropertyName = "password";
  private String mPasswordSaltPropertyName = "passwordSalt";
  private String mUserPasswordHasherPropertyName;
  private Properties mPasswordHashers = new Properties();

  /** Returns the authority that issues the personae. */
  public UserDirectoryUserAuthority getUserAuthority() { return mUserAuthority; }
  public void setUserAuthority(UserDirectoryUserAuthority pUserAuthority) { mUserAuthority = pUserAuthority; }
  /** Returns the directory (that of the user authority unless set). */
  public UserDirectory getUserDirectory() {
    if (mUserDirectory == null && mUserAuthority != null) return mUserAuthority.getUserDirectory();
    return mUserDirectory;
  }
  public void setUserDirectory(UserDirectory pUserDirectory) { mUserDirectory = pUserDirectory; }
  /** Returns the hasher of stored passwords. */
  public PasswordHasher getPasswordHasher() { return mPasswordHasher; }
  public void setPasswordHasher(PasswordHasher pPasswordHasher) { mPasswordHasher = pPasswordHasher; }
  /** Returns the stored-password property of user items. */
  public String getPasswordPropertyName() { return mPasswordPropertyName; }
  public void setPasswordPropertyName(String pName) { mPasswordPropertyName = pName; }
  /** Returns the password-salt property of user items. */
  public String getPasswordSaltPropertyName() { return mPasswordSaltPropertyName; }
  public void setPasswordSaltPropertyName(String pName) { mPasswordSaltPropertyName = pName; }

  /** Returns the property of user items recording the code of their password's hasher (null: none). */
  public String getUserPasswordHasherPropertyName() { return mUserPasswordHasherPropertyName; }
  public void setUserPasswordHasherPropertyName(String pName) { mUserPasswordHasherPropertyName = pName; }
  /** Returns the component paths of the hashers by code. */
  public Properties getPasswordHashers() { return mPasswordHashers; }
  public void setPasswordHashers(Properties pHashers) { mPasswordHashers = pHashers == null ? new Properties() : pHashers; }

  private Persona alias(Persona pPersona) { return pPersona == null ? null : new AliasedPersona(this, pPersona); }

  /** Returns the persona of a name, aliased. */
  public Persona getPersona(String pName) { return mUserAuthority == null ? null : alias(mUserAuthority.getPersona(pName)); }
  /** Returns the persona of the user with this key, aliased. */
  public Persona getUserPersonaByPrimaryKey(String pKey) { return mUserAuthority == null ? null : alias(mUserAuthority.getUserPersonaByPrimaryKey(pKey)); }
  /** Returns the persona of the user with this login, aliased. */
  public Persona getUserPersonaByLogin(String pLogin) { return mUserAuthority == null ? null : alias(mUserAuthority.getUserPersonaByLogin(pLogin)); }

  private RepositoryItem userItem(String pLogin) {
    UserDirectory directory = getUserDirectory();
    if (directory == null || pLogin == null) return null;
    atg.userdirectory.User user = directory.findUserByLogin(pLogin);
    if (user == null || !(directory instanceof RepositoryUserDirectory)) return null;
    return ((RepositoryUserDirectory) directory).getItem(user);
  }

  /** Returns the stored salt of a login's password (the login itself if none is stored), or null if unknown. */
  public String getPasswordSalt(String pLogin) {
    RepositoryItem item = userItem(pLogin);
    if (item == null) return null;
    Object salt = getPasswordSaltPropertyName() == null ? null : item.getPropertyValue(getPasswordSaltPropertyName());
    return salt == null ? pLogin : salt.toString();
  }

  /** Checks a login's password; on success adds the user's persona to pUser. */
  public boolean login(User pUser, String pLogin, String pPassword, Object pHashKey) {
    return login(pUser, pLogin, pPassword, null, pHashKey);
  }

  /** Checks a login's password with the given salt (null: the stored salt). */
  public boolean login(User pUser, String pLogin, String pPassword, String pSalt, Object pHashKey) {
    RepositoryItem item = userItem(pLogin);
    if (item == null || pPassword == null) return false;
    Object stored = item.getPropertyValue(getPasswordPropertyName());
    if (stored == null) return false;
    PasswordHasher hasher = getPasswordHasher();
    Object code = getUserPasswordHasherPropertyName() == null ? null : item.getPropertyValue(getUserPasswordHasherPropertyName());
    String[] codes = code == null ? new String[0] : code.toString().split("-");
    String storedSalt = pSalt != null ? pSalt : getPasswordSalt(pLogin);
    String[] salts = storedSalt.split("-", -1);
    String chained = pPassword;
    for (int i = 0; i < codes.length; i++) {
      String path = mPasswordHashers.getProperty(codes[i].trim());
      Object coded = path == null ? null : resolveName(path.trim());
      if (!(coded instanceof PasswordHasher)) return false;
      hasher = ((PasswordHasher) coded).getLoginPasswordHasher();
      // a chain (codes joined with '-', as a batch re-hash writes them) hashes with each in turn, each with its own salt
      String salt = i < salts.length && salts[i].length() > 0 && !"null".equals(salts[i]) ? salts[i] : pLogin;
      if (codes.length > 1)
        chained = hasher instanceof PasswordHasher2 ? ((PasswordHasher2) hasher).encryptPassword(chained, salt) : hasher.encryptPassword(chained);
    }
    boolean ok;
    if (codes.length > 1) ok = stored.toString().equals(chained);
    else if (hasher == null) ok = pHashKey == null && pPassword.equals(stored.toString());
    else if (hasher instanceof PasswordHasher2) ok = ((PasswordHasher2) hasher).checkPassword(pPassword, stored.toString(), storedSalt, pHashKey);
    else ok = hasher.checkPassword(pPassword, stored.toString(), pHashKey);
    if (isLoggingDebug()) logDebug("login " + pLogin + ": " + ok);
    if (ok && pUser != null) {
      Persona persona = getUserPersonaByLogin(pLogin);
      if (persona != null) pUser.addPersona(persona);
    }
    return ok;
  }
}
