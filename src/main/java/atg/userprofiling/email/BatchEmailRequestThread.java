package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Thread that fetches batch mailings and sends them, keeping counts
 * of the emails rendered and mailed.
 */

public class BatchEmailRequestThread
  extends EmailRequestThread
{
  public static String CLASS_VERSION =
 "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/BatchEmailRequestThread.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  private static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, Locale.getDefault());


  //-------------------------------------
  // Member variables
  //-------------------------------------

  TemplateEmailBatchInfo mBatchInfo;
  /**
   * These counters are written without synchronization and read from the periodic service.
   * updateLastChanged only compares them against earlier values, to detect progress.
   */
  int mNumEmailsRendered;
  int mNumEmailsMailed;
  Object mCurrentRecipient;
  boolean mCheckMailingStatusNow;

  //--------------------------------------------------------------------------
  // PROPERTY: BatchInfo
  //--------------------------------------------------------------------------

  public synchronized void setBatchInfo(TemplateEmailBatchInfo pBatchInfo)
  {
    mBatchInfo = pBatchInfo;
  } // end of setBatchInfo()


  public synchronized TemplateEmailBatchInfo getBatchInfo()
  {
    return mBatchInfo;
  } // end of getBatchInfo()


  //--------------------------------------------------------------------------
  // PROPERTY: NumEmailsRendered
  //--------------------------------------------------------------------------

  public int getNumEmailsRendered()
  {
    return mNumEmailsRendered;
  } // end of getNumEmailsRendered


  public void incrementNumEmailsRendered()
  {
    mNumEmailsRendered++;
  } // end of incrementNumEmailsRendered


  //--------------------------------------------------------------------------
  // PROPERTY: NumEmailsMailed
  //--------------------------------------------------------------------------

  public int getNumEmailsMailed()
  {
    return mNumEmailsMailed;
  } // end of getNumEmailsMailed


  public void incrementNumEmailsMailed()
  {
    mNumEmailsMailed++;
  } // end of incrementNumEmailsMailed


  //--------------------------------------------------------------------------
  // PROPERTY: CurrentRecipient
  //--------------------------------------------------------------------------

  public synchronized void setCurrentRecipient(Object pCurrentRecipient)
  {
    mCurrentRecipient = pCurrentRecipient;
  } // end of setCurrentRecipient()


  public synchronized Object getCurrentRecipient()
  {
    return mCurrentRecipient;
  } // end of getCurrentRecipient()


  //--------------------------------------------------------------------------
  // PROPERTY: CheckMailingStatusNow
  //--------------------------------------------------------------------------

  public synchronized void setCheckMailingStatusNow(boolean pCheckMailingStatusNow)
  {
    mCheckMailingStatusNow = pCheckMailingStatusNow;
  } // end of setCheckMailingStatusNow()


  public synchronized boolean isCheckMailingStatusNow()
  {
    return mCheckMailingStatusNow;
  } // end of isCheckMailingStatusNow()


  //--------------------------------------------------------------------------
  // METHODS
  //--------------------------------------------------------------------------

  //--------------------------------------------------------------------------
  /**
   * Creates a new instance of the BatchEmailRequestThread.
   */

  public BatchEmailRequestThread(TemplateEmailSender pTemplateEmailSender)
  {
    super(pTemplateEmailSender);
  } // end of BatchEmailRequestThread()

  //--------------------------------------------------------------------------
  /**
   * Perform all work needed by this thread to get mailings done.
   * The BatchEmailPeriodicService starts these threads as necessary.
   */

  public void run()
  {
    // Keep looping here as long as we process batches to let this thread
    // idle between batches instead of letting the periodic service
    // remove the thread and constantly create new ones.  The thread exits
    // once no batch has been found after several tries.

    TemplateEmailSender templateEmailSender = getTemplateEmailSender();

    batchLoop:
    while (templateEmailSender.isRunning())
    {
      TemplateEmailBatchInfo batchInfo = null;
      String strBatchInfoMailingId = "*none*";

      try
      {
        int numTries = 0;
        do {
          // Only true once a fetch on an earlier pass of the inner loop returned a batch. Sending
          // it restarts the outer loop, which resets numTries to 0.
          if (batchInfo != null) {
            // Exit the thread if the application server is not started
            if (!isApplicationServerStarted()) {
              return;
            }

            templateEmailSender.sendBatch(batchInfo);
            // Start over with a fresh retry count
            continue batchLoop;
          } // send batch

          // Fetch the next batch mailing, waiting for the lock if necessary.
          batchInfo = templateEmailSender.getNextBatchMailing(true);

          if (batchInfo == null) {
            strBatchInfoMailingId = "*none*";
          } 
          else {
            strBatchInfoMailingId = batchInfo.getBatchMailingId();
          }
    
          // Each empty fetch sleeps 5 seconds. After four empty fetches in a row, about 20
          // seconds, the loop ends and the thread exits.
          if (batchInfo == null) {
            // Wait a bit and try again, allowing us to restart batching
            // if some other server that was going down restores some batch
            // mailings.
            Thread.sleep(5000);
            numTries++;
          }
        } while (numTries != 4);

        if (templateEmailSender.isLoggingDebug())
          templateEmailSender.logDebug("No batches to process, exiting thread: " + Thread.currentThread());
        return;
      } // end of TRY
      catch (InvalidSenderAddressException isae)
      {
        if (templateEmailSender.isLoggingError())
        {
          Object[] args = new Object[]{isae.getInvalidSenderAddress(),
                                        strBatchInfoMailingId};
          templateEmailSender.logError(ResourceUtils.getMsgResource("emailInvalidSenderEmailAddress",
                                                                     MY_RESOURCE_NAME,
                                                                     sResourceBundle,
                                                                     args), isae);
        }
      }
      catch (TemplateEmailException exc)
      {
        if (templateEmailSender.isLoggingError())
        {
          Object[] args = new Object[]{strBatchInfoMailingId};
          templateEmailSender.logError(ResourceUtils.getMsgResource("emailCantSendMessage",
                                                                     MY_RESOURCE_NAME,
                                                                     sResourceBundle,
                                                                     args), exc);
          if (templateEmailSender.isLoggingDebug())
            templateEmailSender.logDebug(exc);
        }
      }
      catch (Throwable t)
      {
        if (templateEmailSender.isLoggingError())
        {
          Object[] args = new Object[]{strBatchInfoMailingId};
          templateEmailSender.logError(ResourceUtils.getMsgResource("emailCantSendMessage",
                                                                     MY_RESOURCE_NAME,
                                                                     sResourceBundle,
                                                                     args), t);
          if (templateEmailSender.isLoggingDebug())
            templateEmailSender.logDebug(t);
        }
      }
    } // end of LOOP while waiting for new batch mailings
  } // end of run()

  //--------------------------------------------------------------------------
  // Accessors to get batch info for the current thread if appropriate
  //--------------------------------------------------------------------------

  public static TemplateEmailBatchInfo getCurrentBatchInfo()
  {
    Thread threadCurrent = Thread.currentThread();

    // Returns null when called from any thread other than a batch thread, so callers can tell that
    // batch code is not running.
    if (threadCurrent instanceof BatchEmailRequestThread)
      return ((BatchEmailRequestThread) threadCurrent).getBatchInfo();
    else
      return null;
  } // end of getCurrentBatchInfo()


  public static void setCurrentBatchInfo(TemplateEmailBatchInfo pBatchInfo)
  {
    Thread threadCurrent = Thread.currentThread();

    // Calls made from any thread other than a batch thread are ignored without error.
    if (threadCurrent instanceof BatchEmailRequestThread)
      ((BatchEmailRequestThread) threadCurrent).setBatchInfo(pBatchInfo);
  } // end of setCurrentBatchInfo()


} // end of BatchEmailRequestThread class
