// Stand-in for the platform's component container: a component whose log can go to another
// component's log.
package atg.nucleus.logging;

import atg.nucleus.GenericService;

/**
 * A GenericService that, when it has a redirect target (e.g. the component that made it),
 * logs with that target's levels and sends its log events there.
 */
public class LogRedirectingGenericService extends GenericService {
  ApplicationLoggingImpl mLogRedirect;

  /** Creates a service logging on its own. */
  public LogRedirectingGenericService() {}

  /** Creates a service whose log goes to pRedirect. */
  public LogRedirectingGenericService(ApplicationLoggingImpl pRedirect) { mLogRedirect = pRedirect; }

  /** @return the logger that receives this component's events, or null */
  public ApplicationLoggingImpl getLogRedirect() { return mLogRedirect; }
  /** Sets the logger that receives this component's events. */
  public void setLogRedirect(ApplicationLoggingImpl pLogger) { mLogRedirect = pLogger; }

  public boolean isLoggingError() { return mLogRedirect != null ? mLogRedirect.isLoggingError() : super.isLoggingError(); }
  public boolean isLoggingWarning() { return mLogRedirect != null ? mLogRedirect.isLoggingWarning() : super.isLoggingWarning(); }
  public boolean isLoggingInfo() { return mLogRedirect != null ? mLogRedirect.isLoggingInfo() : super.isLoggingInfo(); }
  public boolean isLoggingDebug() { return mLogRedirect != null ? mLogRedirect.isLoggingDebug() : super.isLoggingDebug(); }

  public void sendLogEvent(LogEvent pEvent) {
    if (mLogRedirect != null) mLogRedirect.sendLogEvent(pEvent); else super.sendLogEvent(pEvent);
  }
}
