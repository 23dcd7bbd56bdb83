// Stand-in for the platform's request pipeline: decides which URLs may be redirected to.
package atg.servlet.pipeline;

import atg.nucleus.GenericService;
import java.net.URI;

/**
 * Allows redirects to relative URLs, to this host and to the configured allowedHostNames;
 * denies every other absolute URL.
 */
public class RedirectURLValidatorService extends GenericService {
  String[] mAllowedHostNames;

  /** @return the host names redirects may go to */
  public String[] getAllowedHostNames() { return mAllowedHostNames; }

  /** Sets the host names redirects may go to. */
  public void setAllowedHostNames(String[] pNames) { mAllowedHostNames = pNames; }

  /**
   * @param pLogDenied log a warning when the URL is denied
   * @return true if a redirect to pURL is allowed
   */
  public boolean isUrlAllowedForRedirection(String pURL, boolean pLogDenied) {
    if (pURL == null) return false;
    String host;
    try {
      URI u = new URI(pURL.trim());
      if (!u.isAbsolute() && u.getHost() == null) return true;
      host = u.getHost();
    } catch (Exception e) {
      if (pLogDenied && isLoggingWarning()) logWarning("not a valid redirect URL: " + pURL);
      return false;
    }
    if (host == null) return false;
    if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) return true;
    if (mAllowedHostNames != null)
      for (String h : mAllowedHostNames) if (h != null && h.trim().equalsIgnoreCase(host)) return true;
    if (pLogDenied && isLoggingWarning()) logWarning("redirect to host " + host + " is not allowed: " + pURL);
    return false;
  }
}
