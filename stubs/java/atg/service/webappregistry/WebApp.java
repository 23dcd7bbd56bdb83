// Stand-in for the platform's web application registry: one registered web application.
package atg.service.webappregistry;

/** A web application: its name and context root. */
public class WebApp {
  private final String mName;
  private final String mContextRoot;

  /** Describes a web application. */
  public WebApp(String pName, String pContextRoot) {
    mName = pName;
    mContextRoot = pContextRoot;
  }

  /** Returns the application's name. */
  public String getName() { return mName; }
  /** Returns the application's context root, e.g. /shop. */
  public String getContextRoot() { return mContextRoot; }

  public String toString() { return mName + "(" + mContextRoot + ")"; }
}
