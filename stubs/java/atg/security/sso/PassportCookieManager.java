// Stand-in for the platform's single sign-on API: carries passports in a cookie.
package atg.security.sso;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import java.util.Hashtable;
import javax.servlet.http.Cookie;

/** Writes a passport into a cookie ("id=..&created=..&expires=..&sig=..") and reads such values back. */
public class PassportCookieManager extends GenericService {
  private String mPassportCookieName = "DYN_PASSPORT";
  private String mCookiePath = "/";
  private String mCookieDomain;

  /** Returns the cookie name. */
  public String getPassportCookieName() { return mPassportCookieName; }
  public void setPassportCookieName(String pName) { mPassportCookieName = pName; }
  /** Returns the cookie path. */
  public String getCookiePath() { return mCookiePath; }
  public void setCookiePath(String pPath) { mCookiePath = pPath; }
  /** Returns the cookie domain, or null. */
  public String getCookieDomain() { return mCookieDomain; }
  public void setCookieDomain(String pDomain) { mCookieDomain = pDomain; }

  /** Returns the cookie value of a passport. */
  public String toCookieValue(Passport pPassport) {
    return CookieUtils.ID + "=" + pPassport.getId()
      + "&" + CookieUtils.CREATED + "=" + pPassport.getCreationDate().getTime()
      + "&" + CookieUtils.EXPIRES + "=" + pPassport.getExpirationDate().getTime()
      + "&" + CookieUtils.SIGNATURE + "=" + pPassport.getSignature();
  }

  /** Returns the fields of a cookie value. */
  public Hashtable extractHashtableFromCookieValue(String pValue) {
    Hashtable<String, String> fields = new Hashtable<String, String>();
    if (pValue == null) return fields;
    for (String pair : pValue.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    return fields;
  }

  private Cookie cookie(String pValue, int pMaxAge) {
    Cookie cookie = new Cookie(mPassportCookieName, pValue);
    cookie.setPath(mCookiePath);
    if (mCookieDomain != null) cookie.setDomain(mCookieDomain);
    cookie.setMaxAge(pMaxAge);
    return cookie;
  }

  /** Sends the passport's cookie; it lives until the passport expires. */
  public void sendPassportCookie(Passport pPassport, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    if (pPassport == null || pResponse == null) return;
    long seconds = (pPassport.getExpirationDate().getTime() - System.currentTimeMillis()) / 1000;
    pResponse.addCookie(cookie(toCookieValue(pPassport), (int) Math.max(0, seconds)));
  }

  /** Sends an expired passport cookie, removing it from the browser. */
  public void expirePassportCookie(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    if (pResponse != null) pResponse.addCookie(cookie("", 0));
  }

  /** Returns the passport cookie value of a request, or null. */
  public String getPassportCookieValue(DynamoHttpServletRequest pRequest) {
    Cookie[] cookies = pRequest == null ? null : pRequest.getCookies();
    if (cookies != null)
      for (Cookie cookie : cookies) if (mPassportCookieName.equals(cookie.getName())) return cookie.getValue();
    return null;
  }
}
