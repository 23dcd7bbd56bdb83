// Stand-in for the page assembler integration: the pipeline servlet that prepares each request's user state.
package atg.endeca.assembler;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import com.endeca.infront.content.UserState;
import java.io.IOException;
import javax.servlet.ServletException;

/** Has the request's user state (component at userStatePath) compute its user segments, then passes the request on. */
public class AssemblerPipelineServlet extends InsertableServletImpl {
  String mUserStatePath;

  /** @return the path of the request's user state */
  public String getUserStatePath() { return mUserStatePath; }

  /** Sets the path of the request's user state. */
  public void setUserStatePath(String pPath) { mUserStatePath = pPath; }

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Object state = mUserStatePath == null ? null : pRequest.resolveName(mUserStatePath);
    if (state instanceof UserState) ((UserState) state).computeSegments();
    passRequest(pRequest, pResponse);
  }
}
