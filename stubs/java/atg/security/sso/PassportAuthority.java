// Stand-in for the platform's single sign-on API: issues and signs passports.
package atg.security.sso;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Issues the current session's passport (the session component at passportPath) for lifetime
 * milliseconds, signed with HMAC-SHA256 under the configured secret, and checks signatures.
 */
public class PassportAuthority extends GenericService {
  private String mPassportPath = "/atg/dynamo/security/sso/Passport";
  private long mLifetime = 8L * 60 * 60 * 1000;
  private String mSecret;

  /** Returns the path of the session's passport component. */
  public String getPassportPath() { return mPassportPath; }
  public void setPassportPath(String pPath) { mPassportPath = pPath; }
  /** Returns how long passports are valid (ms). */
  public long getLifetime() { return mLifetime; }
  public void setLifetime(long pLifetime) { mLifetime = pLifetime; }
  /** Returns the signing secret (a random one is made at start if unset). */
  public String getSecret() { return mSecret; }
  public void setSecret(String pSecret) { mSecret = pSecret; }

  @Override
  public void doStartService() {
    if (mSecret == null) mSecret = UUID.randomUUID().toString();
  }

  /** Returns the signature of passport fields. */
  public String sign(String pId, long pCreated, long pExpires) {
    try {
      if (mSecret == null) doStartService();
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(mSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      byte[] sig = mac.doFinal((pId + "|" + pCreated + "|" + pExpires).getBytes(StandardCharsets.UTF_8));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
    } catch (java.security.GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Returns true if the signature matches the fields. */
  public boolean isValid(String pId, long pCreated, long pExpires, String pSignature) {
    return pId != null && pSignature != null
      && java.security.MessageDigest.isEqual(sign(pId, pCreated, pExpires).getBytes(StandardCharsets.UTF_8),
                                             pSignature.getBytes(StandardCharsets.UTF_8));
  }

  /** Issues a new passport into the current session's passport component (or a new one without a request). */
  public Passport issuePassport() {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    Object component = request == null || mPassportPath == null ? null : request.resolveName(mPassportPath);
    PassportImpl passport = component instanceof PassportImpl ? (PassportImpl) component : new PassportImpl();
    long now = System.currentTimeMillis();
    String id = UUID.randomUUID().toString();
    passport.initialize(id, new Date(now), new Date(now + mLifetime), sign(id, now, now + mLifetime));
    if (isLoggingDebug()) logDebug("issued " + passport);
    return passport;
  }
}
