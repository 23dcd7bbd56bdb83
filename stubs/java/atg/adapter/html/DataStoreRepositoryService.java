// Stand-in for the platform's file-based content repositories: what the repositories of a data
// store's files share.
package atg.adapter.html;

import atg.nucleus.ServiceException;
import atg.repository.RefreshableRepository;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryService;
import atg.repository.content.IndexedContentItem;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * A content repository whose items are the files of a data store (id and path: "/dir/file"), read
 * at start and, with a scheduler and an updateSchedule, read again on that schedule.
 */
public abstract class DataStoreRepositoryService extends ContentRepositoryService implements RefreshableRepository, Schedulable {
  DataStore mDataStore;
  Scheduler mScheduler;
  Schedule mUpdateSchedule;
  int mJobId = -1;

  /** Returns the data store. */
  public DataStore getDataStore() { return mDataStore; }
  /** Sets the data store. */
  public void setDataStore(DataStore pDataStore) { mDataStore = pDataStore; }

  /** Returns the scheduler that runs the updates. */
  public Scheduler getScheduler() { return mScheduler; }
  /** Sets the scheduler that runs the updates. */
  public void setScheduler(Scheduler pScheduler) { mScheduler = pScheduler; }
  /** Returns when the data store's files are read again. */
  public Schedule getUpdateSchedule() { return mUpdateSchedule; }
  /** Sets when the data store's files are read again ("every 15 minutes"). */
  public void setUpdateSchedule(Schedule pSchedule) { mUpdateSchedule = pSchedule; }

  public void doStartService() throws ServiceException {
    super.doStartService();
    refresh();
    if (mScheduler != null && mUpdateSchedule != null && mJobId == -1)
      mJobId = mScheduler.addScheduledJob(new ScheduledJob("update " + getAbsoluteName(), "reads the data store's files again",
        getAbsoluteName(), mUpdateSchedule, this, ScheduledJob.REUSED_THREAD));
  }

  public void doStopService() throws ServiceException {
    if (mJobId != -1 && mScheduler != null) mScheduler.removeScheduledJob(mJobId);
    mJobId = -1;
    super.doStopService();
  }

  /** The update job: reads the files again. */
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    if (isLoggingDebug()) logDebug("update from the data store");
    refresh();
  }

  /** Reads the data store's files again. */
  public synchronized void refresh() {
    ContentIndex index = new ContentIndex();
    if (mDataStore != null && getItemDescriptor() != null) {
      for (Map.Entry<String, File> e : mDataStore.listFiles().entrySet()) {
        try {
          index.addItem(new IndexedContentItem(e.getKey(), this, getItemDescriptor(), mDataStore.readProperties(e.getValue())));
        }
        catch (IOException ex) {
          if (isLoggingError()) logError("Cannot read " + e.getValue(), ex);
        }
      }
    }
    mContentIndex = index;
  }
}
