package atg.targeting;

import atg.nucleus.ServiceAdminServlet;
import atg.nucleus.TimedOperationService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemGroup;

import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A timed operation service that returns group counts, either for rules against a repository view or for a named
 * group.
 */
public class GroupCountService
  extends TimedOperationService {

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/GroupCountService.java#3 $$Change: 1174377 $";

  private Repository mDefaultRepository;

  /**
   * <p>
   * Sets the value of the defaultRepository property.
   * </p>
   * 
   * @param pDefaultRepository the value to set
   */
  public void setDefaultRepository(Repository pDefaultRepository) {
    mDefaultRepository = pDefaultRepository;
  }

  /**
   * <p>
   * Returns the value of the defaultRepository property.
   * </p>
   * 
   * @return an object of type {@link Repository}
   */
  public Repository getDefaultRepository() {
    return mDefaultRepository;
  }

  private String mDefaultRepositoryViewName;

  /**
   * <p>
   * Sets the value of the defaultRepositoryViewName property.
   * </p>
   * 
   * @param pDefaultRepositoryViewName the value to set
   */
  public void setDefaultRepositoryViewName(String pDefaultRepositoryViewName) {
    mDefaultRepositoryViewName = pDefaultRepositoryViewName;
  }

  /**
   * <p>
   * Returns the value of the defaultRepositoryViewName property.
   * </p>
   * 
   * @return an object of type {@link String}
   */
  public String getDefaultRepositoryViewName() {
    return mDefaultRepositoryViewName;
  }

  /**
   * Returns the number of items in the group built from the repository, view and rules supplied.
   * 
   * @param pRepositoryName the name of the repository to use
   * @param pRepositoryViewName the name of the repository view to use
   * @param pRules the rules string
   * @return the number of RepositoryItems the group contains, or zero if no group was built
   * @throws TargetingException if an error occurs with the rules
   * @throws RepositoryException if an error occurs with the repository
   */
  public int getGroupCountByRules(String pRepositoryName, String pRepositoryViewName, String pRules)
    throws TargetingException, RepositoryException {

    if (isLoggingDebug()) {
      logDebug("getGroupCount(" + pRepositoryName + ", " + pRepositoryViewName + ", " + pRules + ")");
    }

    // Start time for notifyHandledRequest; it is not reported if an exception escapes, so failed
    // calls are not timed.
    long start = System.currentTimeMillis();
    
    // A new group object is built for each call, so nothing is cached between requests.
    DynamicContentGroup dcg = new DynamicContentGroup();
    dcg.setLogger(this);
    Repository repository = getDefaultRepository();
    
    // A null or empty name falls back to the default repository; otherwise the name is resolved
    // through Nucleus and cast, which throws ClassCastException if it resolves to something that
    // is not a Repository.
    if (pRepositoryName != null && ! "".equals(pRepositoryName)) {
      repository = (Repository) resolveName(pRepositoryName);
    }
    
    String repositoryViewName = getDefaultRepositoryViewName();
    // The same fallback applies to the view name: null or empty means the configured default is
    // used.
    if (pRepositoryViewName != null && ! "".equals(pRepositoryViewName)) {
      repositoryViewName = pRepositoryViewName;
    }
    
    RepositoryItemGroup rig = dcg.buildGroup(repository, repositoryViewName, pRules);
    
    int count = 0;
    
    // When no group can be built the count is 0, which cannot be told apart from a group with no
    // members.
    if (rig != null) {
      count = rig.getGroupCount();
    }
    
    notifyHandledRequest(start);
    
    return count;
  }
  
  //-------------------------------------
  /**
   * Obtain the group count for a group name
   * 
   * @param pGroupName - the name of a previously registered group
   * @return the number of items in this group
   */
  public int getGroupCountByName(String pGroupName) throws RepositoryException {
    long start = System.currentTimeMillis();

    // Get the group for this name
    RepositoryItemGroup rig = (RepositoryItemGroup) resolveName(pGroupName);
    // Throws NullPointerException if the name does not resolve to a component.
    int count = rig.getGroupCount();
    
    notifyHandledRequest(start);

    return count;
  }

  
  //-------------------------------------
  /**
   * Create an admin servlet for this component.
   * @return the admin servlet
   */
  protected Servlet createAdminServlet() {

    //-------------------------------------
    /**
     * A servlet to let the user interact with the service.
     */
    class AdminServlet extends ServiceAdminServlet {
      //-------------------------------------
      /** Class version string */
      public static final String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/GroupCountService.java#3 $$Change: 1174377 $";

      /** The servlet parameter to use for the repository name */
      public static final String REPOSITORY_NAME = "repository";
      /** The servlet parameter to use for the repository view name */
      public static final String REPOSITORY_VIEW_NAME = "view";
      /** The servlet parameter to use for the rules */
      public static final String RULES = "rules";

      /**
       * Class constructor.
       * @param pService the service to administer
       */
      public AdminServlet(Object pService) {
        super(pService, GroupCountService.this.getNucleus());
      }

      /**
       * Escapes a value for use in HTML text or attribute values.
       */
      private String escapeHtml(String pValue) {
        // The ampersand must be replaced first; done later, it would turn the entities produced by
        // the other replacements into doubled escapes such as &amp;lt;.
        return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
      }

      /**
       * Prints the query form and, if all parameters are given, the resulting count.
       * @param pRequest the request
       * @param pResponse the response
       * @param pOut the output stream
       * @throws ServletException if the request cannot be serviced
       * @throws IOException if writing fails
       */
      protected void printAdmin(
        HttpServletRequest pRequest, 
        HttpServletResponse pResponse,
        ServletOutputStream pOut)
        throws ServletException, IOException {

        // Figure out repository name and rules
        String repositoryName = pRequest.getParameter(REPOSITORY_NAME);
        String viewName = pRequest.getParameter(REPOSITORY_VIEW_NAME);
        String rules = pRequest.getParameter(RULES);
        
        String url = formatServiceName(pRequest.getPathInfo(), pRequest);
        pOut.println("<form action=\"" + url + "\">");
        pOut.println("<table>");
        pOut.println("<tr><td>Repository Name</td>" + 
                     "<td><input type=\"text\" " +
                     "name=\"" + REPOSITORY_NAME + "\" " + 
                     "value=\""+(repositoryName == null ? "" : escapeHtml(repositoryName)) + "\"/></td></tr>");
        pOut.println("<tr><td>Repository View</td>" + 
                     "<td><input type=\"text\" " + 
                     "name=\"" + REPOSITORY_VIEW_NAME + "\" " + 
                     "value=\""+(viewName == null ? "" : escapeHtml(viewName)) + "\"/>" + 
                     "</td></tr>");
        pOut.println("<tr><td>Rules</td>" + 
                     "<td><textarea rows=\"6\" cols=\"60\" name=\"" + RULES + "\">" + 
                     (rules == null ? "" : escapeHtml(rules)) + 
                     "</textarea></td></tr>");
        pOut.println("</table>");
        pOut.println("<input type=\"submit\" value=\"Get Count\"/>");
        pOut.println("</form>");
        // Runs a count only when all three parameters are present, even if some are empty; empty
        // names then fall back to the service defaults.
        if (repositoryName != null && viewName != null && rules != null) {
          try {
            int count = 
              ((GroupCountService) mService).
                getGroupCountByRules(
                  repositoryName, viewName, rules);
            pOut.println("<table border=\"1\" style=\"border-color: green; background-color: #CFC\"><tr><td>Count: " + count + "</td></tr></table>");
          }
          catch (Exception e) {
            pOut.println("<table border=\"1\" style=\"border-color: red; background-color: #FCC\"><tr><td><pre>");
            PrintStream ps = new PrintStream(pOut);
            e.printStackTrace(ps);
            // Flushes the wrapping PrintStream so the trace is written out before the closing
            // tags.
            ps.flush();
            pOut.println("</pre></td></tr></table>");
          }
        }
      }
    }

    return new AdminServlet(this);
  }
}
