// Stand-in for the platform's page layer: the base of form handlers.
package atg.droplet;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;
import javax.servlet.ServletException;

/**
 * A component a page form is bound to. On a submission the DropletEventServlet calls beforeSet,
 * sets the submitted properties, calls the handleX methods of the pressed submit inputs, then
 * afterSet. Errors are collected as form exceptions; handle methods end with checkFormRedirect
 * to go to a success or error URL.
 */
public class GenericFormHandler extends GenericService {
  final Vector<DropletException> mFormExceptions = new Vector<>();
  final Hashtable<String, DropletException> mPropertyExceptions = new Hashtable<>();

  /** @return the form exceptions of the current submission */
  public Vector getFormExceptions() { return mFormExceptions; }

  /** @return true if the current submission has form exceptions */
  public boolean getFormError() { return !mFormExceptions.isEmpty(); }

  /** @return the form exceptions about properties, keyed by property name */
  public Dictionary getPropertyExceptions() { return mPropertyExceptions; }

  /** Records a form exception. */
  public void addFormException(DropletException pException) {
    if (pException == null) return;
    mFormExceptions.add(pException);
    if (pException instanceof DropletFormException) {
      String name = ((DropletFormException) pException).getPropertyName();
      if (name != null) mPropertyExceptions.put(name, pException);
    }
    if (isLoggingDebug()) logDebug("form exception: " + pException.getMessage());
  }

  /** Clears the form exceptions. */
  public void resetFormExceptions() {
    mFormExceptions.clear();
    mPropertyExceptions.clear();
  }

  /**
   * Redirects to pFailureURL if there are form exceptions, else to pSuccessURL (a null URL
   * means no redirect).
   * @return false if a redirect was sent (the page is not rendered), true otherwise
   */
  public boolean checkFormRedirect(String pSuccessURL, String pFailureURL, DynamoHttpServletRequest pRequest,
                                   DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    String url = getFormError() ? pFailureURL : pSuccessURL;
    if (url == null || url.isEmpty()) return true;
    if (isLoggingDebug()) logDebug("redirecting to " + url);
    pResponse.sendLocalRedirect(url, pRequest);
    return false;
  }

  /**
   * Redirects to pSuccessURL if there are no form exceptions (a null URL means no redirect).
   * @return false if a redirect was sent, true otherwise
   */
  public boolean checkFormSuccess(String pSuccessURL, DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    return checkFormRedirect(pSuccessURL, null, pRequest, pResponse);
  }

  /**
   * Called before a submission's properties are set; clears the last submission's form
   * exceptions.
   * @return false to skip this form handler
   */
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws DropletFormException {
    resetFormExceptions();
    return true;
  }

  /** Called after a submission's properties were set and its handle methods called. */
  public boolean afterSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws DropletFormException {
    return true;
  }

  /** Called before a page reads the form handler's properties. */
  public void beforeGet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {}

  /** Called after a page has read the form handler's properties. */
  public void afterGet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {}
}
