// Stand-in for the platform's single sign-on API: verifies a passport cookie.
package atg.security.sso;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import java.util.Date;
import java.util.Hashtable;

/**
 * Checks the passport cookie of the current request: the signature must match and the passport be
 * current. A valid cookie fills the given (session) passport.
 */
public class PassportAuthenticator extends GenericService {
  private PassportAuthority mPassportAuthority;
  private PassportCookieManager mPassportCookieManager;

  /** Returns the authority whose signatures are checked. */
  public PassportAuthority getPassportAuthority() { return mPassportAuthority; }
  public void setPassportAuthority(PassportAuthority pAuthority) { mPassportAuthority = pAuthority; }
  /** Returns the cookie manager. */
  public PassportCookieManager getPassportCookieManager() { return mPassportCookieManager; }
  public void setPassportCookieManager(PassportCookieManager pManager) { mPassportCookieManager = pManager; }

  /** Returns true if the current request carries a valid passport cookie; fills pPassport from it. */
  public boolean verifyAuthenticity(Passport pPassport) {
    if (mPassportAuthority == null || mPassportCookieManager == null) return false;
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    String value = mPassportCookieManager.getPassportCookieValue(request);
    if (value == null) return false;
    Hashtable fields = mPassportCookieManager.extractHashtableFromCookieValue(value);
    String id = (String) fields.get(CookieUtils.ID);
    Date created = CookieUtils.extractCreationDateFromHashtable(fields);
    Date expires = CookieUtils.extractExpirationDateFromHashtable(fields);
    String signature = (String) fields.get(CookieUtils.SIGNATURE);
    boolean valid = expires.after(new Date())
      && mPassportAuthority.isValid(id, created.getTime(), expires.getTime(), signature);
    if (valid && pPassport instanceof PassportImpl)
      ((PassportImpl) pPassport).initialize(id, created, expires, signature);
    if (isLoggingDebug()) logDebug("passport cookie " + id + " valid: " + valid);
    return valid;
  }
}
