// Stand-in for the platform's email helpers: address utilities.
package atg.service.email;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/** Small helpers on email addresses. */
public class EmailUtilities {
  /** Returns the domain (after '@') of an address, or null if it has none. */
  public static String getAddressDomain(InternetAddress pAddress) {
    return pAddress == null ? null : domain(pAddress.getAddress());
  }

  /** Returns the domain (after '@') of an address given as text, or null if it has none. */
  public static String getAddressDomain(String pAddress) {
    if (pAddress == null) return null;
    try {
      return getAddressDomain(new InternetAddress(pAddress));
    }
    catch (AddressException e) {
      return domain(pAddress);
    }
  }

  private static String domain(String pAddress) {
    int at = pAddress == null ? -1 : pAddress.lastIndexOf('@');
    return at < 0 || at + 1 >= pAddress.length() ? null : pAddress.substring(at + 1).trim();
  }
}
