// Stand-in for the platform's request pipeline: the request-scoped component holding the request's locale.
package atg.servlet;

import atg.nucleus.GenericService;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The locale of one request (/atg/dynamo/servlet/RequestLocale, request scope). It is worked
 * out on first use by discernRequestLocale: an override name, else a "locale" parameter, else
 * the browser's Accept-Language, else the default name, else the JVM default. Subclasses refine
 * discernRequestLocale (e.g. from the profile).
 */
public class RequestLocale extends GenericService {
  static final Map<String, Locale> sLocales = new ConcurrentHashMap<>();

  Locale mLocale;
  String mDefaultRequestLocaleName;
  String mOverrideRequestLocaleName;
  boolean mInitialized;

  /** @return the locale named like "en_US", "en-US" or "fr" (shared instances), or null for null */
  public static Locale getCachedLocale(String pName) {
    if (pName == null) return null;
    return sLocales.computeIfAbsent(pName.trim(), n -> {
      String[] p = n.split("[_-]");
      if (p.length == 1) return new Locale(p[0]);
      if (p.length == 2) return new Locale(p[0], p[1]);
      return new Locale(p[0], p[1], p[2]);
    });
  }

  /** @return the request's locale */
  public Locale getLocale() { return mLocale; }

  /** Sets the request's locale. */
  public void setLocale(Locale pLocale) { mLocale = pLocale; }

  /** @return the locale name used when the request gives none */
  public String getDefaultRequestLocaleName() {
    return mDefaultRequestLocaleName != null ? mDefaultRequestLocaleName : Locale.getDefault().toString();
  }

  /** Sets the locale name used when the request gives none. */
  public void setDefaultRequestLocaleName(String pName) { mDefaultRequestLocaleName = pName; }

  /** @return the locale name that overrides what the request asks for, or null */
  public String getOverrideRequestLocaleName() { return mOverrideRequestLocaleName; }

  /** Sets the locale name that overrides what the request asks for, and takes it as the locale now. */
  public void setOverrideRequestLocaleName(String pName) {
    mOverrideRequestLocaleName = pName;
    if (pName != null && !pName.isEmpty()) mLocale = getCachedLocale(pName);
  }

  /** @return the locale the request should use */
  public Locale discernRequestLocale(DynamoHttpServletRequest pRequest, RequestLocale pRequestLocale) {
    if (mOverrideRequestLocaleName != null && !mOverrideRequestLocaleName.isEmpty())
      return getCachedLocale(mOverrideRequestLocaleName);
    if (pRequest != null) {
      String p = pRequest.getParameter(ServletUtil.LOCALE_PARAM.getName());
      if (p != null && !p.isEmpty()) return getCachedLocale(p);
      if (pRequest.getHeader("Accept-Language") != null && pRequest.getLocale() != null) return pRequest.getLocale();
    }
    return getCachedLocale(getDefaultRequestLocaleName());
  }

  /** Works out the locale again for the request. */
  public void handleRefresh(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    setLocale(discernRequestLocale(pRequest, this));
  }

  /** Works out the locale once, on the request's first use of this component. */
  void initialize(DynamoHttpServletRequest pRequest) {
    if (mInitialized) return;
    mInitialized = true;
    if (mLocale == null) handleRefresh(pRequest, pRequest.getResponse());
  }
}
