package atg.reporting.datacollection;

/**
 * ContentViewedLogging is an interface implemented by the ContentViewedLoggingService component.
 * It lets callers log content views by members or anonymous users for reporting.
 *
 */
public interface ContentViewedLogging {

  // -------------------------------------
  // Class version string
  String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/ContentViewedLogging.java#3 $$Change: 1174377 $";

  // -------------------------------------

  /**
   * Logs a content view entry
   * @param pRequestId - the request ID to associate with this view log that can be used for
   * reporting requests
   * @param pContentId - the name of the content or article being viewed
   * @param pMember - boolean flag to determine if this page was viewed by a known member
   * profile or an anonymous profile. True means known user, False means anonymous user
   * @return the unique Id for this resultant log entry
   * @throws LoggingException
   */
  public Long logContentViewed(Long pRequestId, String pContentId, boolean pMember)
    throws LoggingException;
}
