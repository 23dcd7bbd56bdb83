// Stand-in for the platform's network helpers: URL and e-mail address text.
package atg.core.net;

import java.net.IDN;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** URL and e-mail address helpers. */
public class URLUtils {
  /** @return the URL without its query string and fragment */
  public static String stripURIArgs(String pURL) {
    if (pURL == null) return null;
    int i = pURL.indexOf('?'), j = pURL.indexOf('#');
    int cut = i < 0 ? j : (j < 0 ? i : Math.min(i, j));
    return cut < 0 ? pURL : pURL.substring(0, cut);
  }

  /** @return the text escaped for use in a URL query (UTF-8, spaces as %20) */
  public static String escapeUrlString(String pText) {
    if (pText == null) return null;
    return URLEncoder.encode(pText, StandardCharsets.UTF_8).replace("+", "%20");
  }

  /** @return the host as written in a URL (an IPv6 address in brackets) */
  public static String getAddressForUrl(String pHost) {
    if (pHost == null) return null;
    return pHost.indexOf(':') >= 0 && !pHost.startsWith("[") ? "[" + pHost + "]" : pHost;
  }

  /** @return the URL with a punycode (ASCII) host turned into Unicode */
  public static String urlFromPunycode(String pURL) {
    if (pURL == null) return null;
    int s = pURL.indexOf("://");
    int start = s < 0 ? 0 : s + 3;
    int end = start;
    while (end < pURL.length() && "/:?#".indexOf(pURL.charAt(end)) < 0) end++;
    return pURL.substring(0, start) + IDN.toUnicode(pURL.substring(start, end)) + pURL.substring(end);
  }

  /** @return the address with a punycode domain turned into Unicode */
  public static String emailAddressFromPunycode(String pAddress) {
    if (pAddress == null) return null;
    int at = pAddress.lastIndexOf('@');
    if (at < 0) return pAddress;
    int end = pAddress.indexOf('>', at);
    if (end < 0) end = pAddress.length();
    return pAddress.substring(0, at + 1) + IDN.toUnicode(pAddress.substring(at + 1, end)) + pAddress.substring(end);
  }

  /** @return comma-separated addresses with each Unicode domain turned into punycode (ASCII) */
  public static String encodeEmailAddresses(String pAddresses) throws java.io.UnsupportedEncodingException {
    if (pAddresses == null) return null;
    StringBuilder sb = new StringBuilder();
    for (String a : pAddresses.split(",")) {
      if (sb.length() > 0) sb.append(',');
      int at = a.lastIndexOf('@');
      if (at < 0) { sb.append(a); continue; }
      int end = a.indexOf('>', at);
      if (end < 0) end = a.length();
      sb.append(a, 0, at + 1).append(IDN.toASCII(a.substring(at + 1, end).trim())).append(a.substring(end));
    }
    return sb.toString();
  }
}
