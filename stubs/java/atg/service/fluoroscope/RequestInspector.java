// Stand-in for the platform's request-inspection tool: a pipeline servlet noting the requests its filter lets it inspect.
package atg.service.fluoroscope;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.servlet.ServletException;

/** Keeps the URIs of the last requests (maxRequests) that its requestFilter does not exclude; counts the excluded. */
public class RequestInspector extends InsertableServletImpl {
  RequestFilter mRequestFilter;
  int mMaxRequests = 20;
  final LinkedList<String> mInspected = new LinkedList<>();
  long mExcludedRequestCount;

  /** Sets the filter deciding which requests are left out. */
  public void setRequestFilter(RequestFilter pFilter) { mRequestFilter = pFilter; }
  /** Returns the filter deciding which requests are left out. */
  public RequestFilter getRequestFilter() { return mRequestFilter; }

  /** Sets how many inspected requests are kept. */
  public void setMaxRequests(int pMax) { mMaxRequests = pMax; }
  /** Returns how many inspected requests are kept. */
  public int getMaxRequests() { return mMaxRequests; }

  /** Returns the URIs of the last requests inspected, oldest first. */
  public synchronized List<String> getInspectedRequests() { return new ArrayList<>(mInspected); }
  /** Returns the number of requests the filter left out. */
  public synchronized long getExcludedRequestCount() { return mExcludedRequestCount; }

  /** Notes the request unless the filter excludes it, then passes it on. */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    boolean excluded = mRequestFilter != null && mRequestFilter.isRequestExcluded(pRequest);
    synchronized (this) {
      if (excluded) mExcludedRequestCount++;
      else {
        mInspected.add(pRequest.getRequestURI());
        if (mInspected.size() > mMaxRequests) mInspected.removeFirst();
      }
    }
    passRequest(pRequest, pResponse);
  }
}
