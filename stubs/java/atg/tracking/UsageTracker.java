// Stand-in for the platform's usage tracking: a pipeline servlet counting the requests its filters let through.
package atg.tracking;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import javax.servlet.ServletException;

/** Counts each request as a used one, unless one of its filters matches it (then as a filtered one). */
public class UsageTracker extends InsertableServletImpl {
  UsageMetricFilter[] mFilters = new UsageMetricFilter[0];
  final AtomicLong mRequestCount = new AtomicLong();
  final AtomicLong mFilteredRequestCount = new AtomicLong();

  /** Sets the filters of requests left out of the usage count. */
  public void setFilters(UsageMetricFilter[] pFilters) { mFilters = pFilters == null ? new UsageMetricFilter[0] : pFilters; }
  /** Returns the filters of requests left out of the usage count. */
  public UsageMetricFilter[] getFilters() { return mFilters; }

  /** Returns the number of requests counted. */
  public long getRequestCount() { return mRequestCount.get(); }
  /** Returns the number of requests a filter left out. */
  public long getFilteredRequestCount() { return mFilteredRequestCount.get(); }

  /** Counts the request, then passes it on. */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    boolean filtered = false;
    for (UsageMetricFilter f : mFilters) filtered |= f.filterMetric(pRequest, pResponse);
    (filtered ? mFilteredRequestCount : mRequestCount).incrementAndGet();
    passRequest(pRequest, pResponse);
  }
}
