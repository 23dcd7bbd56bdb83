// Stand-in for the platform's request-inspection tool API: decides which requests it skips.
package atg.service.fluoroscope;

import atg.servlet.DynamoHttpServletRequest;

/** Decides whether a request is left out of request inspection. */
public interface RequestFilter {
  /** True if the request is to be left out. */
  boolean isRequestExcluded(DynamoHttpServletRequest pRequest);
}
