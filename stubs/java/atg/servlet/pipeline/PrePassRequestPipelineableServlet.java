// Stand-in for the platform's request pipeline: a pipeline servlet whose work can be run ahead of its turn.
package atg.servlet.pipeline;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import java.io.IOException;
import javax.servlet.ServletException;

/** A pipeline servlet that another component can ask to do its work before the pipeline reaches it. */
public interface PrePassRequestPipelineableServlet extends PipelineableServlet {
  /**
   * Does this servlet's work for the request now, without passing it on.
   * @param pCaller the absolute name of the asking component
   */
  void prePassRequest(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pCaller)
    throws ServletException, IOException;
}
