// Stand-in for the platform's web application registry: the web applications this server runs,
// listed in config.
package atg.service.webappregistry;

import atg.nucleus.GenericService;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the web applications named in <code>applications</code>, each entry <code>name=/contextRoot</code>. */
public class WebAppRegistry extends GenericService {
  private final Map<String, WebApp> mWebApps = new LinkedHashMap<>();
  private String[] mApplications;

  /** Sets the applications, each <code>name=/contextRoot</code>. */
  public synchronized void setApplications(String[] pEntries) {
    mApplications = pEntries;
    mWebApps.clear();
    for (String e : pEntries == null ? new String[0] : pEntries) {
      int eq = e.indexOf('=');
      String name = eq < 0 ? e.trim() : e.substring(0, eq).trim();
      String root = eq < 0 ? "/" + name : e.substring(eq + 1).trim();
      mWebApps.put(name, new WebApp(name, root));
    }
  }

  /** Returns the application entries. */
  public String[] getApplications() { return mApplications; }

  /** Returns the applications by name. */
  public synchronized Map getWebApps() { return Collections.unmodifiableMap(new LinkedHashMap<>(mWebApps)); }
}
