// Stand-in for the platform's usage tracking: a filter deciding which requests count in usage metrics.
package atg.tracking;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

/** Decides for a request whether the usage tracker records it. */
public interface UsageMetricFilter {
  /** Returns true when the request matches this filter. */
  boolean filterMetric(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse);
}
