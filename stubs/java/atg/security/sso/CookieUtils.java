// Stand-in for the platform's single sign-on API: the fields of a passport cookie.
package atg.security.sso;

import java.util.Date;
import java.util.Hashtable;

/** Names and readers of the fields a passport cookie carries. */
public class CookieUtils {
  /** Field of the passport id. */
  public static final String ID = "id";
  /** Field of the creation time (ms). */
  public static final String CREATED = "created";
  /** Field of the expiration time (ms). */
  public static final String EXPIRES = "expires";
  /** Field of the signature. */
  public static final String SIGNATURE = "sig";

  private static Date date(Hashtable pFields, String pKey) {
    Object value = pFields == null ? null : pFields.get(pKey);
    if (value == null) return new Date(0);
    try {
      return new Date(Long.parseLong(value.toString()));
    } catch (NumberFormatException e) {
      return new Date(0);
    }
  }

  /** Returns the creation date of cookie fields (epoch if missing). */
  public static Date extractCreationDateFromHashtable(Hashtable pFields) { return date(pFields, CREATED); }
  /** Returns the expiration date of cookie fields (epoch if missing, i.e. expired). */
  public static Date extractExpirationDateFromHashtable(Hashtable pFields) { return date(pFields, EXPIRES); }
}
