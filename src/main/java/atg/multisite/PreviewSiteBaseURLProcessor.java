package atg.multisite;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

/**
 * This component processes the given site base url and strips out the qualified domain if in the preview mode.
 * 
 *
 */
public class PreviewSiteBaseURLProcessor extends AbstractSiteBaseURLProcessor {

  /** PreviewSiteBaseURLProcessor class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/multisite/PreviewSiteBaseURLProcessor.java#3 $$Change: 1174377 $";
  
  /** Constant with the path to the PreviewContext component */
  protected static final String PREVIEW_CONTEXT_COMPONENT_PATH = "/atg/userprofiling/preview/PreviewContext";
  
  /**
   * {@inheritDoc}
   * @see atg.multisite.AbstractSiteBaseURLProcessor#doProcessSiteBaseURL(java.lang.String)
   */
  public String doProcessSiteBaseURL(String pBaseURL) {
    // Outside a request thread there is no request, so the URL is returned unchanged.
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();

    if (request != null) {
      // Passing false looks the component up without creating it, so only a request that already
      // holds a preview context is affected.
      Object previewContext = request.resolveName(PREVIEW_CONTEXT_COMPONENT_PATH, false);

      if (previewContext != null) {
        return removeDomainFromURL(pBaseURL);
      }
    }

    return pBaseURL;
  }

  /**
   * Removes the scheme, host, and port from the given URL.
   * @param pURL the URL to process and remove scheme/host/port from
   * @return pURL with the scheme/host/port removed
   */
  protected String removeDomainFromURL(String pURL) {
    String protocolEnd = "://";
    int protocolIndex = pURL.indexOf(protocolEnd);
    int startIndex = 0;

    // If there is no scheme, the search starts at 0, so a URL such as "host/path" gives "/path"
    // and "/path" stays "/path".
    if (protocolIndex >= 0) {
      startIndex = protocolIndex + protocolEnd.length(); 
    }

    int slashIndex = pURL.indexOf("/", startIndex);

    if (slashIndex >= 0) {
      return pURL.substring(slashIndex);
    } else {
      return "/";
    }
  }
}
