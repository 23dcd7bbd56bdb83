// Stand-in for the platform's request pipeline: a servlet that hands each request on to the next one.
package atg.servlet.pipeline;

import javax.servlet.Servlet;

/** A servlet of the pipeline chain. */
public interface PipelineableServlet extends Servlet {
  /** @return the servlet the request is passed to next, or null at the end of the chain */
  Servlet getNextServlet();

  /** Sets the servlet the request is passed to next. */
  void setNextServlet(Servlet pServlet);
}
