// Stand-in example for the platform's page layer: the small form handler of examples/pages/form.jsp.
package atg.droplet;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import java.io.IOException;
import javax.servlet.ServletException;

/**
 * Takes a name and a count; handleSubmit checks them (form exceptions for a missing name or a
 * negative count), builds a greeting and redirects to successURL or errorURL.
 */
public class ExampleFormHandler extends GenericFormHandler {
  String mName;
  int mCount = 1;
  String mMessage;
  int mSubmitCount;
  String mSuccessURL;
  String mErrorURL;

  /** @return the submitted name */
  public String getName() { return mName; }

  /** Sets the name. */
  public void setName(String pName) { mName = pName; }

  /** @return how many times to greet */
  public int getCount() { return mCount; }

  /** Sets how many times to greet. */
  public void setCount(int pCount) { mCount = pCount; }

  /** @return the greeting built by the last successful submission */
  public String getMessage() { return mMessage; }

  /** @return how many times handleSubmit has run */
  public int getSubmitCount() { return mSubmitCount; }

  /** @return where to go after a successful submission (null: stay) */
  public String getSuccessURL() { return mSuccessURL; }

  /** Sets where to go after a successful submission. */
  public void setSuccessURL(String pURL) { mSuccessURL = pURL; }

  /** @return where to go after a failed submission (null: stay) */
  public String getErrorURL() { return mErrorURL; }

  /** Sets where to go after a failed submission. */
  public void setErrorURL(String pURL) { mErrorURL = pURL; }

  /** Checks the input, builds the greeting and redirects. */
  public boolean handleSubmit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    mSubmitCount++;
    if (mName == null || mName.trim().isEmpty())
      addFormException(new DropletFormException("Please enter a name.", getAbsoluteName() + ".name", "missingName"));
    if (mCount < 0)
      addFormException(new DropletFormException("The count cannot be negative.", getAbsoluteName() + ".count", "badCount"));
    if (!getFormError()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mCount; i++) sb.append(i > 0 ? " " : "").append("Hello, ").append(mName.trim()).append('!');
      mMessage = sb.toString();
    }
    return checkFormRedirect(mSuccessURL, mErrorURL, pRequest, pResponse);
  }
}
