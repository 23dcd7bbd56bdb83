// Stand-in for the platform's component container: the boot component listing initial services.
package atg.nucleus;

/** Resolves (and so creates and starts) each of its initialServices when it starts. */
public class InitialService extends GenericService {
  String[] mInitialServices = new String[0];

  /** @return the component paths started at boot */
  public String[] getInitialServices() { return mInitialServices; }
  /** Sets the component paths started at boot. */
  public void setInitialServices(String[] pServices) { mInitialServices = pServices == null ? new String[0] : pServices; }

  public void doStartService() throws ServiceException {
    for (String s : mInitialServices) {
      if (resolveName(s) == null && isLoggingError()) logError("initial service " + s + " could not be started");
    }
  }
}
