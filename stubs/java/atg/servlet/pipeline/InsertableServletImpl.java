// Stand-in for the platform's request pipeline: a pipeline servlet that inserts itself into the chain.
package atg.servlet.pipeline;

import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;

/**
 * A pipeline servlet that, when started, inserts itself after the servlet named by its
 * insertAfterServlet property (taking over that servlet's next servlet).
 */
public class InsertableServletImpl extends PipelineableServletImpl {
  PipelineableServlet mInsertAfterServlet;

  /** @return the servlet this one is inserted after */
  public PipelineableServlet getInsertAfterServlet() { return mInsertAfterServlet; }

  /** Sets the servlet this one is inserted after when started. */
  public void setInsertAfterServlet(PipelineableServlet pServlet) { mInsertAfterServlet = pServlet; }

  /** Starts the servlet, then inserts it into the chain. */
  public void startService(ServiceEvent pEvent) throws ServiceException {
    super.startService(pEvent);
    insertIntoPipeline();
  }

  /** Puts this servlet right after insertAfterServlet, unless it is already there. */
  public synchronized void insertIntoPipeline() {
    PipelineableServlet after = mInsertAfterServlet;
    if (after == null || after == this || after.getNextServlet() == this) return;
    setNextServlet(after.getNextServlet());
    after.setNextServlet(this);
    if (isLoggingDebug()) logDebug("inserted after " + after);
  }
}
