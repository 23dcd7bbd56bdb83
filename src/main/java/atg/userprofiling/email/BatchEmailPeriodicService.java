package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.service.dynamo.LangLicense;
import atg.service.scheduler.PeriodicSchedule;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Timestamp;
import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

public class BatchEmailPeriodicService extends SchedulableService {
  public static String CLASS_VERSION =
 "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/BatchEmailPeriodicService.java#3 $$Change: 1174377 $";
  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(MY_RESOURCE_NAME,
                                                                          LangLicense.getLicensedDefault());
  static final String[] ACTIVE_STATUSES = new String[] { "pending", "inprogress" };


  //--------------------------------------------------------------------------
  // PROPERTY: Enabled
  //--------------------------------------------------------------------------

  boolean mEnabled;

  public void setEnabled (boolean pEnabled)
  {
    mEnabled = pEnabled;

    // Deal with the fact that we're a schedulable
    // service but still do work when disabled.  We need to start
    // running again when we're re-enabled by adding ourselves to
    // the Scheduler if we're already running.
    if (mEnabled && isRunning())
      startScheduledJob();
  }

  public boolean isEnabled ()
  {
    return mEnabled;
  }

  //--------------------------------------------------------------------------
  // PROPERTY: TransactionManager
  //--------------------------------------------------------------------------

  TransactionManager mTransactionManager;

  public void setTransactionManager (TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  } 

  public TransactionManager getTransactionManager ()
  {
    return mTransactionManager;
  } 

  //--------------------------------------------------------------------------
  // PROPERTY: BatchServerPersister
  //--------------------------------------------------------------------------

  TemplateEmailBatchServerPersister mBatchServerPersister = null;

  public void setBatchServerPersister (TemplateEmailBatchServerPersister pBatchServerPersister)
  {
    mBatchServerPersister = pBatchServerPersister;
  } 

  public TemplateEmailBatchServerPersister getBatchServerPersister ()
  {
    return mBatchServerPersister;
  } 

  //--------------------------------------------------------------------------
  // PROPERTY: BatchPersister
  //--------------------------------------------------------------------------

  TemplateEmailBatchPersister mBatchPersister;

  public void setBatchPersister (TemplateEmailBatchPersister pBatchPersister)
  {
    mBatchPersister = pBatchPersister;
  } 

  public TemplateEmailBatchPersister getBatchPersister ()
  {
    return mBatchPersister;
  } 

  //--------------------------------------------------------------------------
  // PROPERTY: MailPersister
  //--------------------------------------------------------------------------

  TemplateEmailPersister mMailPersister;

  public void setMailPersister (TemplateEmailPersister pMailPersister)
  {
    mMailPersister = pMailPersister;
  } 

  public TemplateEmailPersister getMailPersister ()
  {
    return mMailPersister;
  }

  //--------------------------------------------------------------------------
  // PROPERTY: NumBatchThreads
  //--------------------------------------------------------------------------

  int mNumBatchThreads = 5;

  public void setNumBatchThreads (int pNumBatchThreads)
  {
    mNumBatchThreads = pNumBatchThreads;
  } 

  public int getNumBatchThreads ()
  {
    return mNumBatchThreads;
  } 

  //--------------------------------------------------------------------------
  // PROPERTY: TemplateEmailSender
  //--------------------------------------------------------------------------

  TemplateEmailSender mTemplateEmailSender;

  public void setTemplateEmailSender (TemplateEmailSender pTemplateEmailSender)
  {
    mTemplateEmailSender = pTemplateEmailSender;
  } 

  public TemplateEmailSender getTemplateEmailSender ()
  {
    return mTemplateEmailSender;
  } 

  //--------------------------------------------------------------------------
  // PROPERTY: CurrentNumBatchThreads
  //--------------------------------------------------------------------------

  int mCurrentNumBatchThreads;

  public int getCurrentNumBatchThreads ()
  {
    updateThreadCount();
    return mCurrentNumBatchThreads;
  } 

  //--------------------------------------------------------------------------
  // PROPERTY: DeadThreadSecondsInactivity
  //--------------------------------------------------------------------------

  long mDeadThreadSecondsInactivity = 10 * 60;

  public void setDeadThreadSecondsInactivity (long pDeadThreadSecondsInactivity)
  {
    mDeadThreadSecondsInactivity = pDeadThreadSecondsInactivity;
  } 

  public long getDeadThreadSecondsInactivity ()
  {
    return mDeadThreadSecondsInactivity;
  } 

  //--------------------------------------------------------------------------
  // METHODS
  //--------------------------------------------------------------------------

  public void doStartService ()
    throws ServiceException
  {
    if (isEnabled())
    {
      // When disabled, the superclass start is skipped, so no scheduled job is registered;
      // setEnabled(true) registers it later if the service is running.
      super.doStartService();
      checkExpirationSanity();
    }
    else
    {
      if (isLoggingDebug())
        logDebug("Not starting up this service because it is not enabled.");
    }

    try
    {
      // Anything that is marked "pending" or "in progress" as the service starts
      // should have been cancelled or completed by another batching server, but
      // if another instance is still running, these will have been migrated
      // to another server already, or if we're running by ourselves, these will
      // be migrated back to us to be cleaned up now.
      getBatchPersister().migrateBatchMailings(getUniqServerId(), null, ACTIVE_STATUSES, false);
    }
    catch (TemplateEmailException e)
    {
      logError("Error removing previous batch mailings", e);
    }
  } // doStartService()


  /**
   * Calls updateServerInfo(true), so that stale servers will be removed.
   * See updateServerInfo(boolean) for more.
   **/

  public void updateServerInfo ()
    throws TemplateEmailException
  {
    updateServerInfo(true);
  }

  /**
   * Returns the unique server id for the mail persister.
   * This can be overridden by subclasses if necessary.
   **/
  protected String getUniqServerId () {
    // Assumes the batch persister is a TemplateEmailBatchPersisterImpl; any other implementation
    // gives a ClassCastException.
    return ((TemplateEmailBatchPersisterImpl) getBatchPersister()).getUniqServerId();
  }

  /**
   * Updates the "last checked in" time for this server.
   * If pPurgeExpiredServers is true then other servers with invalid updates times will
   * be removed and their batch work will be migrated.
   **/

  public synchronized void updateServerInfo (boolean pPurgeExpiredServers)
    throws TemplateEmailException
  {
    String strUniqServerId = ((TemplateEmailBatchPersisterImpl) getBatchPersister()).getUniqServerId();
    long lNow = System.currentTimeMillis();

    //------------------------------------------------------------------------
    // Update our server information
    //------------------------------------------------------------------------

    TemplateEmailBatchServerInfo serverInfo = new TemplateEmailBatchServerInfo();
    serverInfo.setUniqServerId(strUniqServerId);
    serverInfo.setLastUpdated(new Timestamp(lNow));

    if (isLoggingDebug())
      logDebug("Updating : " + strUniqServerId);

    getBatchServerPersister().updateServerInfo(serverInfo);

    if (! pPurgeExpiredServers)
      return;

    //------------------------------------------------------------------------
    // Check other servers in the list to see if they've expired and, if so,
    // delete them and migrate their batch mailings.  We just
    // check one other server (the server just before us in the list).  If
    // there are more expired servers, they will be caught by the other
    // servers that come after them.
    //------------------------------------------------------------------------

    TemplateEmailBatchServerInfo[] servers = getBatchServerPersister().getAllBatchServers(false);
    // A null array would throw here, so getAllBatchServers is expected to return an empty array
    // rather than null. With zero or one entry there is no other server to check.
    int len = servers.length;

    if (len <= 1)
      return;

    //------------------------------------------------------------------------
    // Find our own index in the array
    //------------------------------------------------------------------------

    int found = -1;

    // Each server checks only its predecessor, wrapping from the first to the last. With servers
    // A, B, C, B checks A and A checks C, so every server is watched by exactly one other.
    for (int i = 0; i < len; i++)
    {
      if (servers[i].getUniqServerId().equals(strUniqServerId))
      {
        // Check the previous server (wraparound to the last
        // server in the list if we're the first in the list).

        if (0 == i)
        {
          found = (len - 1);
        }
        else
        {
          found = (i-1);
        }
        break;
      }
    }

    if (found == -1)
    {
      if (isLoggingDebug())
        logDebug("Failed to find our own server in list!!!");
      return;
    }

    // With msecUntilServerExpiration at 120000, a neighbour last updated 150000 ms ago is expired,
    // and one updated exactly 120000 ms ago is not, because the comparison is strictly greater.
    boolean hasExpired = (lNow - servers[found].getLastUpdated().getTime() >
                          getBatchServerPersister().getMsecUntilServerExpiration());

    if (! hasExpired)
      return;

    //------------------------------------------------------------------------
    // Handle the expired server
    //------------------------------------------------------------------------

    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try
    {
      // The removal and the migration run in one demarcation, so the server row is removed only
      // together with the move of its mailings, not one without the other.
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

      if (isLoggingDebug())
        logDebug("Removing expired server: " + servers[found].getUniqServerId() +
                 " which was last updated " +
                 servers[found].getLastUpdated());

      getBatchServerPersister().removeById(servers[found].getUniqServerId());

      // Migrate their unfinished mailings.

      if (isLoggingDebug())
        logDebug("Migrating batch mailings for: " + servers[found].getUniqServerId());

      if (isLoggingDebug())
        logDebug("Migrating ownership of batch mailings for: " + servers[found].getUniqServerId());

      getBatchPersister().migrateBatchMailings(servers[found].getUniqServerId(), null, ACTIVE_STATUSES, false);
      rollback = false;
    } // end of TRY for rolling back with TransactionDemarcation
    catch (TransactionDemarcationException tde)
    {
      throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionBeginFailed",MY_RESOURCE_NAME,sResourceBundle),
                                       tde);
    }
    finally
    {
      try
      {
        // td.end runs on every path. If it throws here, that exception replaces any exception
        // already propagating out of the try block.
        td.end(rollback);
      }
      catch (TransactionDemarcationException tde)
      {
        throw new TemplateEmailException(ResourceUtils.getMsgResource("emailTransactionEndFailed",MY_RESOURCE_NAME,sResourceBundle),
                                         tde);
      }
    } // end of FINALLY
  }

  //--------------------------------------------------------------------------
  /**
   * This method is called on every schedule event
   *
   * @param pScheduler the Scheduler who is calling this method
   * @param pJob the scheduled job being run
   */

  public synchronized void performScheduledTask (Scheduler pScheduler, ScheduledJob pJob)
  {
    checkExpirationSanity();

    try
    {
      // Our own server entry is refreshed even when disabled, so other servers do not expire this
      // one and take over its mailings.
      updateServerInfo(true);
    }
    catch (TemplateEmailException e)
    {
      logError(e);
    }

    updateThreadCount();

    // Only enabled services pick up new batches and prune the recipient cache; the heartbeat and
    // the thread recount above always run.
    if (mEnabled)
    {
      try
      {
        checkForBatch();
      }
      catch (TemplateEmailException e)
      {
        logError(e);
      }

      // Periodically prune the cache of recipients.

      if (getMailPersister() instanceof TemplateEmailPersisterImpl)
        ((TemplateEmailPersisterImpl) getMailPersister()).pruneRecipientsCache();
    }
  } // end of performScheduledTask()

  //--------------------------------------------------------------------------
  /**
   * This method is called on every schedule event
   */

  public synchronized void performScheduledTask ()
  {
    performScheduledTask(null, null);
  }

  //--------------------------------------------------------------------------
  /**
   * Keep mBatchThreadInfos up to date to make sure any dead threads
   * are removed, and recount the live threads for the
   * "currentNumBatchThreads" property.  checkForBatch will only
   * replace threads when a new batch has been found.
   */

  protected synchronized void updateThreadCount ()
  {
    if (mBatchThreadInfos == null)
      mCurrentNumBatchThreads = 0;
    else
    {
      int numThreads = 0;

      for (int i = 0; i < mBatchThreadInfos.length; i++)
      {
        if (mBatchThreadInfos[i] != null)
        {
          if (mBatchThreadInfos[i].isAlive())
          {
            numThreads++;

            // Report threads that have made no progress for too long.

            long lastChanged = mBatchThreadInfos[i].updateLastChanged();

            // With the default 600 seconds, a thread whose rendered and mailed counts have not
            // changed for 601000 ms is reported. It is only reported, and is never stopped.
            if (lastChanged > mDeadThreadSecondsInactivity * 1000 && isLoggingWarning())
              logWarning("Batch thread #" + i + " has not made progress in " +
                         lastChanged/1000 + " seconds.");

          } // end of IF batch thread is alive
          else
            mBatchThreadInfos[i] = null;
        }
      } // end of for each batch thread

      mCurrentNumBatchThreads = numThreads;
    }
  }


  //--------------------------------------------------------------------------
  /**
   * Check the database to see if there are unassigned batch mailings.
   * If there are, start a new batch thread in every slot that has no
   * live thread.
   */


  BatchThreadInfo[] mBatchThreadInfos;

  public synchronized void checkForBatch ()
    throws TemplateEmailException
  {
    // Only one unassigned mailing is fetched, just to learn whether any work exists; the threads
    // fetch the mailings themselves.
    int batchLimit = 1;
    TemplateEmailBatchInfo [] availableBatchMailings = mBatchPersister.getUnassignedBatchMailings(batchLimit, false);

    if (null != availableBatchMailings)
    {
      if (isLoggingDebug())
        logDebug("Found batch, creating/checking batch threads.");

      // The array size is fixed at first use, so later changes to numBatchThreads have no effect
      // on it.
      if (mBatchThreadInfos == null)
        mBatchThreadInfos = new BatchThreadInfo[mNumBatchThreads];

      for (int i = 0; i < mBatchThreadInfos.length; i++)
      {
        // Only empty or dead slots get a new thread; live threads keep running and pick up the new
        // batch themselves.
        if (mBatchThreadInfos[i] == null || ! mBatchThreadInfos[i].isAlive())
        {
          // Service request submitter

          mBatchThreadInfos[i] = new BatchThreadInfo(getTemplateEmailSender());
          mBatchThreadInfos[i].setThreadName("BatchEmailThread-" + i);
          mBatchThreadInfos[i].start();
        }
      }

      // This counts every slot as live, including threads that were just started; the next
      // updateThreadCount recounts them.
      mCurrentNumBatchThreads = mBatchThreadInfos.length;
    }
  }

  static class BatchThreadInfo
  {
    BatchEmailRequestThread mBatchThread;

    BatchThreadInfo(TemplateEmailSender pTemplateEmailSender)
    {
      mBatchThread = new BatchEmailRequestThread(pTemplateEmailSender);
    }

    public void setThreadName(String pName)
    {
      mBatchThread.setName(pName);
    } // end of setThreadName()

    int mLastEmailsRenderedCount;
    int mLastEmailsMailedCount;
    long mLastChanged = System.currentTimeMillis();
    long mLastChecked = mLastChanged;

    // returns how many milliseconds it's been since mLastChanged
    public synchronized long updateLastChanged()
    {
      int emailsMailedCount = mBatchThread.getNumEmailsMailed();
      int emailsRenderedCount = mBatchThread.getNumEmailsRendered();
      long lNow = System.currentTimeMillis();

      // Progress means either counter changed since the last call. A change resets the inactivity
      // time to 0.
      if (emailsRenderedCount == mLastEmailsRenderedCount &&
          emailsMailedCount == mLastEmailsMailedCount)
      {
        mLastChecked = lNow;
        return (lNow - mLastChanged);
      }
      else
      {
        mLastChanged = lNow;
        mLastEmailsMailedCount = emailsMailedCount;
        mLastEmailsRenderedCount = emailsRenderedCount;
        return 0;
      }
    }

    public synchronized long getLastChanged()
    {
      return mLastChanged;
    }

    public synchronized long getLastChecked()
    {
      return mLastChecked;
    }

    public boolean isAlive()
    {
      return mBatchThread.isAlive();
    }

    public void start()
    {
      mBatchThread.start();
    }

    public BatchEmailRequestThread getBatchThread()
    {
      return mBatchThread;
    }
  } // end of BatchThreadInfo

  //--------------------------------------------------------------------------
  // Make sure the msecUntilServerExpiration is set large enough to make sure
  // we won't expire servers mistakenly.  This is called upon start and then
  // again on scheduled tasks until the check has been done once.
  //--------------------------------------------------------------------------
  // In certain situations the service may not be active.

  boolean mHasCheckedExpirationSanity = false;

  synchronized void checkExpirationSanity ()
  {
    if (mHasCheckedExpirationSanity)
      return;

    // The check is postponed until both this service and the server persister are running. Until
    // then the flag stays false, so the next scheduled run tries again.
    if (isRunning() && (mBatchServerPersister != null) && 
        (mBatchServerPersister.isRunning()))
    {
      mHasCheckedExpirationSanity = true;
  
      if ((getSchedule() != null) && (getSchedule() instanceof PeriodicSchedule))
      {
        PeriodicSchedule psched = (PeriodicSchedule) getSchedule();
        // Expiration must cover at least two periods. For a 60000 ms period it is raised to 120000
        // ms, so a single late heartbeat does not get a live server removed.
        if (getBatchServerPersister().getMsecUntilServerExpiration() < psched.getPeriod() * 2)
        {
          if (isLoggingWarning())
            logWarning("TemplateEmailBatchServerPersister.msecUntilServerExpiration should be at least twice " +
                       "BatchEmailPeriodicService's schedule, or active servers may be expired by mistake. " +
                       "Correcting.");
  
          getBatchServerPersister().setMsecUntilServerExpiration(psched.getPeriod() * 2);
        }
      }
    }
  }

  /**
   * Utility method to set the checkMailingStatusNow flag for
   * all running threads to true.  This gives the request
   * threads a chance to see if they should cancel early (possibly
   * while between emails) without incurring the performance hit
   * of doing so on every email.
   **/

  public synchronized void setThreadsCheckForCancellation ()
  {
    BatchEmailRequestThread batchThread;

    if (mBatchThreadInfos != null)
    {
      for (int i = 0; i < mBatchThreadInfos.length; i++)
      {
        if (mBatchThreadInfos[i] != null)
        {
          batchThread = mBatchThreadInfos[i].getBatchThread();
          if (batchThread != null)
            batchThread.setCheckMailingStatusNow(true);
        }
      }
    }
  } // setThreadsCheckForCancellation
} // end of BatchEmailPeriodicService
