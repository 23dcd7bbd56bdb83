package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;

/**
 * Sends and reads the profile cookies that let a returning browser log in automatically: one
 * cookie carries the profile id, a second one a keyed hash (HMAC) of that id. An id whose hash
 * does not match was not issued by this server and is refused. The key is
 * <code>cookieHashKey</code> (a random key of this run if unset).
 */
public class CookieManager extends GenericService implements ProfileRequestConstants {

  boolean mSendProfileCookies = true;
  boolean mExpireProfileCookiesOnLogout = true;
  String mProfileCookieName = PROFILE_PARAMETER_NAME;
  String mProfileConfirmCookieName = PROFILE_VERFICATION_PARAMETER_NAME;
  /**
   * 60 * 60 * 24 * 365 = 31,536,000 seconds, which is 365 days.
   */
  int mProfileCookieMaxAge = 60 * 60 * 24 * 365;
  String mProfileCookiePath = "/";
  String mProfileCookieDomain;
  String mCookieHashKey;
  String mCookieHashAlgorithm = "HmacSHA256";
  /**
   * Used only while cookieHashKey is unset. Cookies hashed with it fail validation after a restart
   * or on another instance.
   */
  byte[] mRandomKey;

  /** Request attribute marking that this request already carries the profile cookies. */
  static final String SENT_ATTRIBUTE = "atg.userprofiling.CookieManager.sent";

  /** Returns true if profile cookies are sent at all. */
  public boolean isSendProfileCookies() { return mSendProfileCookies; }
  public void setSendProfileCookies(boolean pSend) { mSendProfileCookies = pSend; }

  /** Returns true if logging out expires the profile cookies. */
  public boolean isExpireProfileCookiesOnLogout() { return mExpireProfileCookiesOnLogout; }
  public void setExpireProfileCookiesOnLogout(boolean pExpire) { mExpireProfileCookiesOnLogout = pExpire; }

  /** Returns the name of the cookie holding the profile id. */
  public String getProfileCookieName() { return mProfileCookieName; }
  public void setProfileCookieName(String pName) { mProfileCookieName = pName; }

  /** Returns the name of the cookie holding the id's hash. */
  public String getProfileConfirmCookieName() { return mProfileConfirmCookieName; }
  public void setProfileConfirmCookieName(String pName) { mProfileConfirmCookieName = pName; }

  /** Returns the lifetime of the cookies in seconds. */
  public int getProfileCookieMaxAge() { return mProfileCookieMaxAge; }
  public void setProfileCookieMaxAge(int pSeconds) { mProfileCookieMaxAge = pSeconds; }

  /** Returns the path of the cookies. */
  public String getProfileCookiePath() { return mProfileCookiePath; }
  public void setProfileCookiePath(String pPath) { mProfileCookiePath = pPath; }

  /** Returns the domain of the cookies (null: the server's host). */
  public String getProfileCookieDomain() { return mProfileCookieDomain; }
  public void setProfileCookieDomain(String pDomain) { mProfileCookieDomain = pDomain; }

  /** Returns the key of the id hash. */
  public String getCookieHashKey() { return mCookieHashKey; }
  public void setCookieHashKey(String pKey) { mCookieHashKey = pKey; }

  /** Returns the MAC algorithm of the id hash. */
  public String getCookieHashAlgorithm() { return mCookieHashAlgorithm; }
  public void setCookieHashAlgorithm(String pAlgorithm) { mCookieHashAlgorithm = pAlgorithm; }

  /** Returns the keyed hash (hex) of a profile id. */
  public String hashProfileId(String pProfileId) {
    try {
      Mac mac = Mac.getInstance(getCookieHashAlgorithm());
      mac.init(new SecretKeySpec(key(), getCookieHashAlgorithm()));
      // A null id throws here, so callers check for null first.
      byte[] h = mac.doFinal(pProfileId.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      // The & 0xff makes the byte unsigned, and each byte becomes two lowercase hex digits.
      // HmacSHA256's 32 bytes therefore give 64 characters.
      for (byte b : h) sb.append(String.format("%02x", b & 0xff));
      return sb.toString();
    }
    catch (GeneralSecurityException e) {
      // An unknown algorithm or an unusable key surfaces as an unchecked exception to every
      // caller.
      throw new IllegalStateException("Cannot hash profile cookies with " + getCookieHashAlgorithm(), e);
    }
  }

  /**
   * Synchronized so that concurrent first calls create a single random key. Otherwise two requests
   * could hash the same id with different keys.
   */
  synchronized byte[] key() {
    // A configured key always wins over the random one. An empty key counts as unset.
    if (mCookieHashKey != null && mCookieHashKey.length() > 0) return mCookieHashKey.getBytes(StandardCharsets.UTF_8);
    if (mRandomKey == null) {
      mRandomKey = new byte[32];
      new SecureRandom().nextBytes(mRandomKey);
    }
    return mRandomKey;
  }

  /**
   * Sends the profile cookies of a persistent profile unless the request already carries them
   * for this profile.
   */
  public void sendProfileCookies(Profile pProfile, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException
  {
    String id = pProfile == null ? null : pProfile.getRepositoryId();
    if (id == null || pProfile.isTransient()) return;
    // Skips sending only when the id cookie names this profile and its confirmation cookie
    // verifies. A stale or mismatched hash makes both cookies go out again.
    if (id.equals(extractProfileId(pRequest, pResponse)) && cookieProfileIdValid(id, pRequest, pResponse)) return;
    forceProfileCookies(pProfile, pRequest, pResponse);
  }

  /** Sends the profile cookies of a persistent profile (once per request). */
  public void forceProfileCookies(Profile pProfile, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException
  {
    String id = pProfile == null ? null : pProfile.getRepositoryId();
    if (id == null || pProfile.isTransient() || pResponse == null) return;
    // The marker holds the id that was sent, so a different profile in the same request still gets
    // its cookies.
    if (pRequest != null && id.equals(pRequest.getAttribute(SENT_ATTRIBUTE))) return;
    if (isLoggingDebug()) logDebug("sending profile cookies for " + id);
    pResponse.addCookie(cookie(getProfileCookieName(), id, getProfileCookieMaxAge()));
    pResponse.addCookie(cookie(getProfileConfirmCookieName(), hashProfileId(id), getProfileCookieMaxAge()));
    // Marked only after both cookies were added.
    if (pRequest != null) pRequest.setAttribute(SENT_ATTRIBUTE, id);
  }

  /** Tells the browser to drop the profile cookies. */
  public void expireProfileCookies(Profile pProfile, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException
  {
    if (pResponse == null) return;
    if (isLoggingDebug()) logDebug("expiring profile cookies" + (pProfile == null ? "" : " of " + pProfile.getRepositoryId()));
    // An empty value with max age 0 makes the browser drop the cookie. cookie() gives it the same
    // path and domain as when it was sent, which deletion needs.
    pResponse.addCookie(cookie(getProfileCookieName(), "", 0));
    pResponse.addCookie(cookie(getProfileConfirmCookieName(), "", 0));
    // Clearing the marker lets a later forceProfileCookies in the same request send cookies again.
    if (pRequest != null) pRequest.removeAttribute(SENT_ATTRIBUTE);
  }

  Cookie cookie(String pName, String pValue, int pMaxAge) {
    Cookie c = new Cookie(pName, pValue);
    c.setMaxAge(pMaxAge);
    c.setPath(getProfileCookiePath());
    // HttpOnly keeps page scripts from reading the id or its hash.
    c.setHttpOnly(true);
    if (getProfileCookieDomain() != null) c.setDomain(getProfileCookieDomain());
    return c;
  }

  /** Returns the value of a request's cookie, or null. */
  String cookieValue(DynamoHttpServletRequest pRequest, String pName) {
    Cookie[] cookies = pRequest == null ? null : pRequest.getCookies();
    if (cookies == null) return null;
    for (Cookie c : cookies)
      if (pName.equals(c.getName()) && c.getValue() != null && c.getValue().length() > 0) return c.getValue();
    return null;
  }

  /** Returns the profile id the request's profile cookie names, or null. */
  public String extractProfileId(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException
  {
    return cookieValue(pRequest, getProfileCookieName());
  }

  /** Returns true if the request's confirmation cookie is the hash of the id. */
  public boolean cookieProfileIdValid(String pProfileId, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException
  {
    String confirm = cookieValue(pRequest, getProfileConfirmCookieName());
    // A missing id or missing confirmation cookie never validates.
    if (pProfileId == null || confirm == null) return false;
    // isEqual takes time independent of where the values differ. The hash is lowercase hex, so an
    // uppercase confirmation value fails.
    return MessageDigest.isEqual(confirm.getBytes(StandardCharsets.UTF_8),
                                 hashProfileId(pProfileId).getBytes(StandardCharsets.UTF_8));
  }
}
