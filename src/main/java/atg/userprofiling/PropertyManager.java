package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.security.PasswordHasher;
import atg.security.PasswordHasher2;
import atg.security.PasswordHasher2Adapter;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Knows the names of the profile properties the profile services read and write (login,
 * password, salt, email, names, locale, ...), the codes of the security status a profile can
 * have, and how passwords are hashed for storage.
 * <p>
 * Passwords are hashed with <code>passwordHasher</code>; a salted hasher (PasswordHasher2) mixes
 * in the profile's salt. Each profile records, in its <code>userPasswordHasher</code> property,
 * the code of the hasher that made its stored password (codes joined with '-' when a batch
 * upgrade hashed an old hash again). <code>cryptoAgilityPasswordHashers</code> maps each code to
 * the hasher's component path. A profile that records no code was hashed with
 * <code>alternateUserPasswordHasher</code>.
 */
public class PropertyManager extends GenericService {

  //-------------------------------------
  // property names

  String mLoginPropertyName = "login";
  String mPasswordPropertyName = "password";
  String mPasswordSaltPropertyName = "passwordSalt";
  /**
   * This property holds one hasher code, or several joined with '-' after a batch upgrade hashed
   * an old hash again.
   */
  String mUserPasswordHasherPropertyName = "userPasswordHasher";
  String mGeneratedPasswordPropertyName = "generatedPassword";
  String mLastPasswordUpdatePropertyName = "lastPasswordUpdate";
  String mEmailAddressPropertyName = "email";
  String mFirstNamePropertyName = "firstName";
  String mLastNamePropertyName = "lastName";
  String mFullNamePropertyName = "fullName";
  String mLocalePropertyName = "locale";
  String mAutoLoginPropertyName = "autoLogin";
  String mSecurityStatusPropertyName = "securityStatus";
  String mSecondaryOrganizationsPropertyName = "secondaryOrganizations";
  String mContactInfoPropertyName = "homeAddress";

  /** Returns the name of the login property. */
  public String getLoginPropertyName() { return mLoginPropertyName; }
  public void setLoginPropertyName(String pName) { mLoginPropertyName = pName; }
  /** Returns the name of the (hashed) password property. */
  public String getPasswordPropertyName() { return mPasswordPropertyName; }
  public void setPasswordPropertyName(String pName) { mPasswordPropertyName = pName; }
  /** Returns the name of the property holding the password's salt. */
  public String getPasswordSaltPropertyName() { return mPasswordSaltPropertyName; }
  public void setPasswordSaltPropertyName(String pName) { mPasswordSaltPropertyName = pName; }
  /** Returns the name of the property holding the code(s) of the hasher(s) of the password. */
  public String getUserPasswordHasherPropertyName() { return mUserPasswordHasherPropertyName; }
  public void setUserPasswordHasherPropertyName(String pName) { mUserPasswordHasherPropertyName = pName; }
  /** Returns the name of the flag telling the password was generated. */
  public String getGeneratedPasswordPropertyName() { return mGeneratedPasswordPropertyName; }
  public void setGeneratedPasswordPropertyName(String pName) { mGeneratedPasswordPropertyName = pName; }
  /** Returns the name of the date of the last password change. */
  public String getLastPasswordUpdatePropertyName() { return mLastPasswordUpdatePropertyName; }
  public void setLastPasswordUpdatePropertyName(String pName) { mLastPasswordUpdatePropertyName = pName; }
  /** Returns the name of the email address property. */
  public String getEmailAddressPropertyName() { return mEmailAddressPropertyName; }
  public void setEmailAddressPropertyName(String pName) { mEmailAddressPropertyName = pName; }
  /** Returns the name of the first name property. */
  public String getFirstNamePropertyName() { return mFirstNamePropertyName; }
  public void setFirstNamePropertyName(String pName) { mFirstNamePropertyName = pName; }
  /** Returns the name of the last name property. */
  public String getLastNamePropertyName() { return mLastNamePropertyName; }
  public void setLastNamePropertyName(String pName) { mLastNamePropertyName = pName; }
  /** Returns the name of the full name property. */
  public String getFullNamePropertyName() { return mFullNamePropertyName; }
  public void setFullNamePropertyName(String pName) { mFullNamePropertyName = pName; }
  /** Returns the name of the locale property. */
  public String getLocalePropertyName() { return mLocalePropertyName; }
  public void setLocalePropertyName(String pName) { mLocalePropertyName = pName; }
  /** Returns the name of the auto-login flag. */
  public String getAutoLoginPropertyName() { return mAutoLoginPropertyName; }
  public void setAutoLoginPropertyName(String pName) { mAutoLoginPropertyName = pName; }
  /** Returns the name of the security status property (null: not kept). */
  public String getSecurityStatusPropertyName() { return mSecurityStatusPropertyName; }
  public void setSecurityStatusPropertyName(String pName) { mSecurityStatusPropertyName = pName; }
  /** Returns the name of the secondary organizations property. */
  public String getSecondaryOrganizationsPropertyName() { return mSecondaryOrganizationsPropertyName; }
  public void setSecondaryOrganizationsPropertyName(String pName) { mSecondaryOrganizationsPropertyName = pName; }
  /** Returns the name of the contact info (address) property. */
  public String getContactInfoPropertyName() { return mContactInfoPropertyName; }
  public void setContactInfoPropertyName(String pName) { mContactInfoPropertyName = pName; }

  //-------------------------------------
  // security status codes

  int mSecurityStatusAnonymous = 0;
  int mSecurityStatusUrl = 1;
  int mSecurityStatusCookie = 2;
  int mSecurityStatusBasicAuth = 3;
  int mSecurityStatusLogin = 4;
  int mSecurityStatusSecureLogin = 5;
  int mSecurityStatusCertificate = 6;

  /** Returns the status of a profile nobody has logged in to. */
  public int getSecurityStatusAnonymous() { return mSecurityStatusAnonymous; }
  public void setSecurityStatusAnonymous(int pValue) { mSecurityStatusAnonymous = pValue; }
  /** Returns the status after an automatic login from a URL parameter. */
  public int getSecurityStatusUrl() { return mSecurityStatusUrl; }
  public void setSecurityStatusUrl(int pValue) { mSecurityStatusUrl = pValue; }
  /** Returns the status after an automatic login from a cookie. */
  public int getSecurityStatusCookie() { return mSecurityStatusCookie; }
  public void setSecurityStatusCookie(int pValue) { mSecurityStatusCookie = pValue; }
  /** Returns the status after a login by HTTP basic authentication. */
  public int getSecurityStatusBasicAuth() { return mSecurityStatusBasicAuth; }
  public void setSecurityStatusBasicAuth(int pValue) { mSecurityStatusBasicAuth = pValue; }
  /** Returns the status after an explicit login (or registration). */
  public int getSecurityStatusLogin() { return mSecurityStatusLogin; }
  public void setSecurityStatusLogin(int pValue) { mSecurityStatusLogin = pValue; }
  /** Returns the status after an explicit login over a secure connection. */
  public int getSecurityStatusSecureLogin() { return mSecurityStatusSecureLogin; }
  public void setSecurityStatusSecureLogin(int pValue) { mSecurityStatusSecureLogin = pValue; }
  /** Returns the status after a login by client certificate. */
  public int getSecurityStatusCertificate() { return mSecurityStatusCertificate; }
  public void setSecurityStatusCertificate(int pValue) { mSecurityStatusCertificate = pValue; }

  //-------------------------------------
  // password hashing

  PasswordHasher mPasswordHasher;
  PasswordHasher mAlternateUserPasswordHasher;
  Properties mCryptoAgilityPasswordHashers = new Properties();

  /** Returns the hasher of new passwords. */
  public PasswordHasher getPasswordHasher() { return mPasswordHasher; }
  public void setPasswordHasher(PasswordHasher pPasswordHasher) { mPasswordHasher = pPasswordHasher; }

  /** Returns the hasher of stored passwords whose profile records no hasher code (the current one if unset). */
  public PasswordHasher getAlternateUserPasswordHasher() {
    // With no alternate hasher set, profiles that record no code are checked with the current
    // hasher.
    return mAlternateUserPasswordHasher != null ? mAlternateUserPasswordHasher : mPasswordHasher;
  }
  public void setAlternateUserPasswordHasher(PasswordHasher pHasher) { mAlternateUserPasswordHasher = pHasher; }

  /** Returns the table of hasher codes to hasher component paths. */
  public Properties getCryptoAgilityPasswordHashers() { return mCryptoAgilityPasswordHashers; }
  public void setCryptoAgilityPasswordHashers(Properties pHashers) {
    // A null table is replaced by an empty one, so the lookups below need no null checks.
    mCryptoAgilityPasswordHashers = pHashers == null ? new Properties() : pHashers;
  }

  /**
   * Returns the code recorded on profiles for the hasher at a component path, or null if the
   * path has no code.
   */
  public String getCryptoAgilityPasswordHasherCode(String pComponentPath) {
    if (pComponentPath == null) return null;
    // This is a reverse lookup, scanning values with surrounding spaces trimmed. If two codes map
    // to the same path, which code is returned depends on the table's iteration order.
    for (Iterator it = mCryptoAgilityPasswordHashers.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (pComponentPath.equals(String.valueOf(e.getValue()).trim())) return String.valueOf(e.getKey()).trim();
    }
    // A warning is logged on every miss, so a path missing from the table shows up once per call.
    if (isLoggingWarning()) logWarning("No password hasher code for " + pComponentPath);
    return null;
  }

  /** Returns the component path of the hasher with a code, or null if the code is unknown. */
  public String getCryptoAgilityPasswordHasherValue(String pCode) {
    if (pCode == null) return null;
    // The code is trimmed before the lookup, and the path is trimmed on the way out.
    String path = mCryptoAgilityPasswordHashers.getProperty(pCode.trim());
    return path == null ? null : path.trim();
  }

  /** Returns the stored form of a password hashed without salt. */
  public String generatePassword(String pPassword) {
    // A salted hasher is handed a null salt here.
    return generatePassword(null, pPassword, getPasswordHasher());
  }

  /** Returns the stored form of a password hashed with a salt by the current hasher. */
  public String generatePassword(String pSalt, String pPassword) {
    return generatePassword(pSalt, pPassword, getPasswordHasher());
  }

  /**
   * Returns the stored form of a password hashed by a hasher: a salted hasher mixes in the salt,
   * another hashes the password alone. With no hasher the password is kept as it is.
   */
  public String generatePassword(String pSalt, String pPassword, PasswordHasher pHasher) {
    // A null password gives null before any hasher is consulted, so the result is never a hash of
    // null.
    if (pPassword == null) return null;
    if (pHasher == null) return pPassword;
    // Only a PasswordHasher2 receives the salt. A plain hasher ignores it, so the same password
    // always hashes to the same value.
    if (pHasher instanceof PasswordHasher2) return ((PasswordHasher2) pHasher).encryptPassword(pPassword, pSalt);
    return pHasher.encryptPassword(pPassword);
  }

  /**
   * Returns the salt for a new password of a login: a random salt when the hasher makes salts,
   * else the login itself.
   */
  public String generatePasswordSalt(String pLogin) {
    String salt = null;
    // Only a PasswordHasher2Adapter makes random salts. Otherwise, or if it returns null, the
    // login is the salt: login "jsmith" gets salt "jsmith".
    if (getPasswordHasher() instanceof PasswordHasher2Adapter)
      salt = ((PasswordHasher2Adapter) getPasswordHasher()).generateSalt();
    return salt != null ? salt : pLogin;
  }

  //-------------------------------------
  // property checks

  /** Returns true if the item type has the named property (false for a null name or type). */
  public boolean hasProperty(String pPropertyName, RepositoryItemDescriptor pDescriptor) {
    // A null name or type is treated as having no such property.
    return pPropertyName != null && pDescriptor != null && pDescriptor.hasProperty(pPropertyName);
  }

  /** Returns true if the item's type has the named property. */
  public boolean hasProperty(String pPropertyName, RepositoryItem pItem) {
    if (pItem == null) return false;
    try {
      return hasProperty(pPropertyName, pItem.getItemDescriptor());
    }
    catch (RepositoryException e) {
      // A repository error while reading the item's type is logged and treated as the property
      // being absent.
      if (isLoggingError()) logError(e);
      return false;
    }
  }
}
