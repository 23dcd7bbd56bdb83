package atg.reporting.datacollection;

import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * This service enables content name tracking for both known members and
 * anonymous users.  Each log entry gets a generated ID that is passed back to the caller for
 * reporting purposes.
 *
 */
public class ContentViewedLoggingService
  extends IdGeneratorLoggingService
 implements ContentViewedLogging {
  // -------------------------------------
  // Class version string
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/ContentViewedLoggingService.java#3 $$Change: 1174377 $";

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** The name of the resource file for this component. */
  final static String MY_RESOURCE_NAME = "atg.reporting.datacollection.LoggingResources";

  /** The resources. */
  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());



 // -------------------------------------
 // Property : EnableContentNameTruncation
 // -------------------------------------

  /* The flag to enable content names to be truncated to the max length */
  boolean mEnableContentNameTruncation;
  public void setEnableContentNameTruncation(boolean pEnableContentNameTruncation) {
    mEnableContentNameTruncation = pEnableContentNameTruncation;
  }
  public boolean isEnableContentNameTruncation() {
    return mEnableContentNameTruncation;
  }

  { // Init: 'EnableContentNameTruncation' property to 'true'
    // Truncation is on by default, so long names are cut rather than passed through whole.
    mEnableContentNameTruncation = true;
  }


  // -------------------------------------
  // Property: MaxLengthContentName
  // -------------------------------------

  /* The max length of a content name; longer names are truncated to this length when
     truncation is enabled */
  int mMaxLengthContentName;
  public void setMaxLengthContentName(int pMaxLengthContentName) {
    mMaxLengthContentName = pMaxLengthContentName;
  }
  public int getMaxLengthContentName() {
    return mMaxLengthContentName;
  }


  { // Init: 'MaxLengthContentName' property to 254
    // Content names are limited to 254 characters by default.
    mMaxLengthContentName = 254;
  }

  // -------------------------------------
  // Property: TotalItemCount
  // -------------------------------------

  /**
   * mTotalItemCount - total count of items (log entries) sent since instantiation
   */
  long mTotalItemCount;

  /**
   * gets the total item count
   * @return - total number of log entries sent after the object was instantiated
   */
  public long getTotalItemCount() {
    return mTotalItemCount;
  }

  /**
   * increments the item count (log entries sent)
   */
  void incrementTotalItemCount() {
    // This is not synchronized, so updates from concurrent calls can be lost.
    mTotalItemCount++;
  }


  // -------------------------------------

  /**
   * this method logs the content log entry and returns the id of the log entry back to the
   * caller, that can be used in reporting requests.
   *
   * @param pRequestId request id from the caller, we don't generate this as we don't directly
   * get requests
   * @param pContentId the name of the content to be tracked
   * @param pMember - boolean flag to determine if this page was viewed by a known member
   * profile or an anonymous profile. True means known user, False means anonymous user
   * @return - the unique id for this tracking event
   * @throws LoggingException
   */

  public Long logContentViewed(Long pRequestId,
                               String pContentId,
                               boolean pMember)
    throws LoggingException
  {
    // When logging is disabled, the caller gets a LoggingException instead of a silent drop.
    if (!isEnableLogging()) {
      Object[] args = { getName() };
      String text = ResourceUtils.getMsgResource("loggingDisabledNamed",
                                                 MY_RESOURCE_NAME,
                                                 sResourceBundle,
                                                 args);
      throw new LoggingException(text);
    }

    // The entry is counted only after sendDataItem returns, so a send that throws is not counted.
    ContentViewedLogEntry logEntry = createContentViewedLog(pRequestId, pContentId, pMember);
    sendDataItem(logEntry);
    incrementTotalItemCount();
    return logEntry.getId();
  }



  /**
   *
   * @param pRequestId - request id from the caller, we don't generate this as we don't
   * directly get requests
   * @param pContentId - the name of the content to be tracked
   * @param pMember - boolean flag to determine if this page was viewed by a known member
   * profile or an anonymous profile. True means known user, False means anon
   * user
   * @return the log entry for this tracking event
   * @throws LoggingException
   */
  ContentViewedLogEntry createContentViewedLog(Long pRequestId,
                                               String pContentId,
                                               boolean pMember)
    throws LoggingException
  {
    // The timestamp is taken before the id is generated, so it also appears in the error message
    // when id generation fails.
    long timestamp = System.currentTimeMillis();
    Long id = null;

    Exception rootCause = null;

    try {
      // A failure here is kept as the root cause instead of being thrown at once, so the caller
      // gets a single exception with a message that includes the request and content.
      id = nextId();
    }
    catch (LoggingException exc) {
      rootCause = exc;
      if (isLoggingDebug())
        this.logDebug(exc);
    }

    if (id != null) {
      // truncate the contentId to the max length if it is longer
      if (isEnableContentNameTruncation() &&
                  (pContentId != null &&
                   pContentId.length() > getMaxLengthContentName()) ) {
        // For example, with the default 254, a 300-character name keeps its first 254 characters.
        // A null name passes through unchanged.
        String truncId = pContentId.substring(0, getMaxLengthContentName());
        return new ContentViewedLogEntry(id, timestamp, pRequestId, truncId, pMember);
      }
      return new ContentViewedLogEntry(id, timestamp, pRequestId, pContentId, pMember);
    }

    Object[] args = { new Long(timestamp), pRequestId, pContentId };
    String text = ResourceUtils.getMsgResource("contentviewedNoId",
                                               MY_RESOURCE_NAME,
                                               sResourceBundle,
                                               args);
    // nextId can also return null without throwing; in that case there is no cause to attach.
    if (rootCause != null)
      throw(new LoggingException(text, rootCause));
    throw(new LoggingException(text));
  }

}
