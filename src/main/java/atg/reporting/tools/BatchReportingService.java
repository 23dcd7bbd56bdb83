/*
 * Copies content groups, content items, profile groups and the links between them from
 * repositories into relational tables. It does this by configuring five populator objects and
 * driving them in a fixed order. At service start it reads the JDBC product name to pick a
 * database type, then registers itself with the scheduler if both a scheduler and a schedule are
 * configured. Each scheduled run, and each form submission through
 * handleCreateAndPopulateBatchTables, calls runBatchTool. Configured properties reach the
 * populators only at the start of a run, so a change takes effect on the next run. The database
 * type decides whether the plain or the Oracle-suffixed table and column names are used.
 */
package atg.reporting.tools;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.service.dynamo.LangLicense;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

public class BatchReportingService
  extends GenericService
  implements Schedulable
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/BatchReportingService.java#3 $$Change: 1174377 $";
  
  static final String MY_RESOURCE_NAME = "atg.reporting.tools.BatchReportingResources";
  /**
   * Loaded once when the class loads, using the licensed default locale; initDatabaseType takes
   * vendor names from it and logErrorFromResource takes error messages from it.
   */
  public static ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.reporting.tools.BatchReportingResources", 
    LangLicense.getLicensedDefault());
  /**
   * Checked only by performScheduledTask; handleCreateAndPopulateBatchTables runs the batch tool
   * whether or not this is set.
   */
  protected boolean mEnableBatchReporting;
  protected ContentTablePopulator mCTPopulator;
  protected ContentGroupTablePopulator mCGTPopulator;
  protected ContentToContentGroupTablePopulator mCTCGTPopulator;
  protected ProfileGroupTablePopulator mPGTPopulator;
  protected ProfileToProfileGroupTablePopulator mPTPGTPopulator;
  protected String mProfileIdColumnName;
  /**
   * This and the other Oracle-suffixed names replace their plain counterparts whenever the
   * database type is 0.
   */
  protected String mProfileIdColumnNameOracle;
  protected boolean mTransferAllContent;
  protected String mContentRequestTableName;
  protected String mContentRequestTableNameOracle;
  protected String mContentRequestIdColumnName;
  protected String mContentRequestIdColumnNameOracle;
  protected String mUserEventsTableName;
  protected String mUserEventsTableNameOracle;
  protected String mContentTableName;
  protected String mContentGroupTableName;
  protected String mContentToContentGroupTableName;
  protected String mProfileGroupTableName;
  protected String mProfileToProfileGroupTableName;
  protected boolean mTransferAllContentGroups;
  /**
   * Read only when mTransferAllContentGroups is false; otherwise null is passed to the populator
   * in its place.
   */
  protected String[] mContentGroups;
  protected boolean mTransferAllProfileGroups;
  protected String[] mProfileGroups;
  protected String mMultivaluedTraitTablePrefix;
  protected Repository mRepository;
  protected Repository mProfileRepository;
  protected String mProfileRepositoryName;
  protected JDBCConnectionSource mConnectionSource;
  protected boolean mTransferAllContentTraits;
  /**
   * Read only when mTransferAllContentTraits is false; if it is null as well, no content table is
   * created and only an error is logged.
   */
  protected String[] mContentTraitList;
  protected RepositoryGroupContainer mRegistry;
  protected Scheduler mScheduler;
  protected Schedule mSchedule;
  
  public BatchReportingService()
  {
    if (isLoggingDebug()) {
      logDebug("Constructing the BatchReportingService");
    }
  }
  
  public void setEnableBatchReporting(boolean pEnable)
  {
    mEnableBatchReporting = pEnable;
  }
  
  public boolean getEnableBatchReporting()
  {
    return mEnableBatchReporting;
  }
  
  public void setCTPopulator(ContentTablePopulator pCTPopulator)
  {
    mCTPopulator = pCTPopulator;
  }
  
  public ContentTablePopulator getCTPopulator()
  {
    return mCTPopulator;
  }
  
  public void setCGTPopulator(ContentGroupTablePopulator pCGTPopulator)
  {
    mCGTPopulator = pCGTPopulator;
  }
  
  public ContentGroupTablePopulator getCGTPopulator()
  {
    return mCGTPopulator;
  }
  
  public void setCTCGTPopulator(ContentToContentGroupTablePopulator pCTCGTPopulator)
  {
    mCTCGTPopulator = pCTCGTPopulator;
  }
  
  public ContentToContentGroupTablePopulator getCTCGTPopulator()
  {
    return mCTCGTPopulator;
  }
  
  public void setPGTPopulator(ProfileGroupTablePopulator pPGTPopulator)
  {
    mPGTPopulator = pPGTPopulator;
  }
  
  public ProfileGroupTablePopulator getPGTPopulator()
  {
    return mPGTPopulator;
  }
  
  public void setPTPGTPopulator(ProfileToProfileGroupTablePopulator pPTPGTPopulator)
  {
    mPTPGTPopulator = pPTPGTPopulator;
  }
  
  public ProfileToProfileGroupTablePopulator getPTPGTPopulator()
  {
    return mPTPGTPopulator;
  }
  
  public void setProfileIdColumnName(String pColumnName)
  {
    mProfileIdColumnName = pColumnName;
  }
  
  public String getProfileIdColumnName()
  {
    return mProfileIdColumnName;
  }
  
  public void setProfileIdColumnNameOracle(String pColumnName)
  {
    mProfileIdColumnNameOracle = pColumnName;
  }
  
  public String getProfileIdColumnNameOracle()
  {
    return mProfileIdColumnNameOracle;
  }
  
  public void setTransferAllContent(boolean pTransferAll)
  {
    mTransferAllContent = pTransferAll;
  }
  
  public boolean getTransferAllContent()
  {
    return mTransferAllContent;
  }
  
  public void setContentRequestTableName(String pName)
  {
    mContentRequestTableName = pName;
  }
  
  public String getContentRequestTableName()
  {
    return mContentRequestTableName;
  }
  
  public void setContentRequestTableNameOracle(String pName)
  {
    mContentRequestTableNameOracle = pName;
  }
  
  public String getContentRequestTableNameOracle()
  {
    return mContentRequestTableNameOracle;
  }
  
  public void setContentRequestIdColumnName(String pName)
  {
    mContentRequestIdColumnName = pName;
  }
  
  public String getContentRequestIdColumnName()
  {
    return mContentRequestIdColumnName;
  }
  
  public void setContentRequestIdColumnNameOracle(String pName)
  {
    mContentRequestIdColumnNameOracle = pName;
  }
  
  public String getContentRequestIdColumnNameOracle()
  {
    return mContentRequestIdColumnNameOracle;
  }
  
  public void setUserEventsTableName(String pName)
  {
    mUserEventsTableName = pName;
  }
  
  public String getUserEventsTableName()
  {
    return mUserEventsTableName;
  }
  
  public void setUserEventsTableNameOracle(String pName)
  {
    mUserEventsTableNameOracle = pName;
  }
  
  public String getUserEventsTableNameOracle()
  {
    return mUserEventsTableNameOracle;
  }
  
  public void setContentTableName(String pName)
  {
    mContentTableName = pName;
  }
  
  public String getContentTableName()
  {
    return mContentTableName;
  }
  
  public void setContentGroupTableName(String pName)
  {
    mContentGroupTableName = pName;
  }
  
  public String getContentGroupTableName()
  {
    return mContentGroupTableName;
  }
  
  public void setContentToContentGroupTableName(String pName)
  {
    mContentToContentGroupTableName = pName;
  }
  
  public String getContentToContentGroupTableName()
  {
    return mContentToContentGroupTableName;
  }
  
  public void setProfileGroupTableName(String pName)
  {
    mProfileGroupTableName = pName;
  }
  
  public String getProfileGroupTableName()
  {
    return mProfileGroupTableName;
  }
  
  public void setProfileToProfileGroupTableName(String pName)
  {
    mProfileToProfileGroupTableName = pName;
  }
  
  public String getProfileToProfileGroupTableName()
  {
    return mProfileToProfileGroupTableName;
  }
  
  public void setTransferAllContentGroups(boolean pTransferAll)
  {
    mTransferAllContentGroups = pTransferAll;
  }
  
  public boolean getTransferAllContentGroups()
  {
    return mTransferAllContentGroups;
  }
  
  public void setContentGroups(String[] pContentGroups)
  {
    mContentGroups = pContentGroups;
  }
  
  public String[] getContentGroups()
  {
    return mContentGroups;
  }
  
  public void setTransferAllProfileGroups(boolean pTransferAll)
  {
    mTransferAllProfileGroups = pTransferAll;
  }
  
  public boolean getTransferAllProfileGroups()
  {
    return mTransferAllProfileGroups;
  }
  
  public void setProfileGroups(String[] pProfileGroups)
  {
    mProfileGroups = pProfileGroups;
  }
  
  public String[] getProfileGroups()
  {
    return mProfileGroups;
  }
  
  public void setMultivaluedTraitTablePrefix(String pPrefix)
  {
    mMultivaluedTraitTablePrefix = pPrefix;
  }
  
  public String getMultivaluedTraitTablePrefix()
  {
    return mMultivaluedTraitTablePrefix;
  }
  
  public void setRepository(Repository pRepository)
  {
    mRepository = pRepository;
  }
  
  public Repository getRepository()
  {
    return mRepository;
  }
  
  public void setProfileRepository(Repository pRepository)
  {
    mProfileRepository = pRepository;
  }
  
  public Repository getProfileRepository()
  {
    return mProfileRepository;
  }
  
  public void setProfileRepositoryName(String pName)
  {
    mProfileRepositoryName = pName;
  }
  
  public String getProfileRepositoryName()
  {
    return mProfileRepositoryName;
  }
  
  public void setConnectionSource(JDBCConnectionSource pSource)
  {
    mConnectionSource = pSource;
  }
  
  public JDBCConnectionSource getConnectionSource()
  {
    return mConnectionSource;
  }
  
  public void setTransferAllContentTraits(boolean pTransferAll)
  {
    mTransferAllContentTraits = pTransferAll;
  }
  
  public boolean getTransferAllContentTraits()
  {
    return mTransferAllContentTraits;
  }
  
  public void setContentTraitList(String[] pContentTraitList)
  {
    mContentTraitList = pContentTraitList;
  }
  
  public String[] getContentTraitList()
  {
    return mContentTraitList;
  }
  
  public void setRegistry(RepositoryGroupContainer pRegistry)
  {
    mRegistry = pRegistry;
  }
  
  public RepositoryGroupContainer getRegistry()
  {
    return mRegistry;
  }
  
  public void setScheduler(Scheduler pScheduler)
  {
    mScheduler = pScheduler;
  }
  
  public Scheduler getScheduler()
  {
    return mScheduler;
  }
  
  public void setSchedule(Schedule pSchedule)
  {
    mSchedule = pSchedule;
  }
  
  public Schedule getSchedule()
  {
    return mSchedule;
  }
  
  /**
   * A value of -1 means no scheduled job was registered, and doStopService relies on it to skip
   * removal.
   */
  protected int mJobId = -1;
  /**
   * Set by initDatabaseType at startup, or through the setter; runBatchTool calls getType() on it
   * without a null check, so it must be set before a run.
   */
  protected DatabaseType mDatabaseType;
  
  public void setDatabaseType(DatabaseType pDatabaseType)
  {
    mDatabaseType = pDatabaseType;
  }
  
  public DatabaseType getDatabaseType()
  {
    return mDatabaseType;
  }
  
  /**
   * Runs the whole batch synchronously, then redirects to the successPage or errorPage request
   * parameter that matches the outcome.
   */
  public boolean handleCreateAndPopulateBatchTables(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    boolean tSuccess = runBatchTool();
    
    String tRedirectTo = null;
    if (tSuccess) {
      tRedirectTo = pRequest.getParameter("successPage");
    } else {
      tRedirectTo = pRequest.getParameter("errorPage");
    }
    // With no matching page parameter, no redirect is sent and true is returned; false is returned
    // only after a redirect has been sent.
    if (tRedirectTo != null)
    {
      pResponse.sendLocalRedirect(tRedirectTo, pRequest);
      return false;
    }
    return true;
  }
  
  /**
   * Order matters: each populator is given its connection source, registry and table names before
   * its createTable and dump calls. The content-group table is filled before the content populator
   * runs, and the profile-group table before the profile mapping populator, which is given both of
   * those table names. A RepositoryException or SQLException skips all remaining steps, prints the
   * stack trace and returns false. A null trait list or null request names only log an error, and
   * the run continues and can still return true.
   */
  public boolean runBatchTool()
  {
    boolean success = false;
    if (isLoggingInfo()) {
      logInfo("Starting batch reporting process. Moving Profile Groups, Content Groups and Content Items to database.");
    }
    try
    {
      this.mCGTPopulator.setConnectionSource(this.mConnectionSource);
      this.mCGTPopulator.setGroupContainer(this.mRegistry);
      this.mCGTPopulator.createTable(this.mContentGroupTableName, this.mDatabaseType);
      if (this.mTransferAllContentGroups) {
        // Passing null instead of a name array selects every content group.
        this.mCGTPopulator.dumpContentGroups(null, this.mRepository);
      } else {
        this.mCGTPopulator.dumpContentGroups(this.mContentGroups, this.mRepository);
      }
      this.mCTCGTPopulator.setConnectionSource(this.mConnectionSource);
      this.mCTCGTPopulator.createTable(this.mContentToContentGroupTableName, this.mDatabaseType);
      
      this.mCTPopulator.setRepository(this.mRepository);
      this.mCTPopulator.setGroupContainer(this.mRegistry);
      this.mCTPopulator.setConnectionSource(this.mConnectionSource);
      this.mCTPopulator.setContentGroupTableName(this.mContentGroupTableName);
      
      this.mCTPopulator.setContentToContentGroupTableName(this.mContentToContentGroupTableName);
      // When transferAllContentTraits is true, the table is created with every trait; otherwise it
      // gets only the listed traits.
      if (this.mTransferAllContentTraits) {
        this.mCTPopulator.createTable(this.mContentTableName, this.mDatabaseType, this.mMultivaluedTraitTablePrefix);
      } else if (this.mContentTraitList == null) {
        if (isLoggingError()) {
          logError("Content trait list is null. If all content triats are to be transferred, set transferAllContentTraits to true, otherwise set contentTraitList to a non null value.");
        }
      } else {
        this.mCTPopulator.createTable(this.mContentTableName, this.mDatabaseType, this.mMultivaluedTraitTablePrefix, this.mContentTraitList);
      }
      // A full dump ignores the content request table. A filtered dump requires both plain request
      // names to be non-null, even when the Oracle names are the ones passed on.
      if (this.mTransferAllContent) {
        this.mCTPopulator.dumpContentTraits();
      } else if ((this.mContentRequestTableName != null) && (this.mContentRequestIdColumnName != null)) {
        // type 0 is Oracle
        if (this.mDatabaseType.getType() == 0) {
          this.mCTPopulator.dumpContentTraits(this.mContentRequestTableNameOracle, this.mContentRequestIdColumnNameOracle);
        } else {
          this.mCTPopulator.dumpContentTraits(this.mContentRequestTableName, this.mContentRequestIdColumnName);
        }
      } else if (isLoggingError()) {
        logError("contentRequestTableName or contentRequestIdColumnName is null. If all content items are to be tranferred, set transferAllContent to true, otherwise set contentRequestTableName and contentRequestIdColumnName to non null values.");
      }
      this.mPGTPopulator.setConnectionSource(this.mConnectionSource);
      this.mPGTPopulator.setGroupContainer(this.mRegistry);
      this.mPGTPopulator.setProfileRepositoryName(this.mProfileRepositoryName);
      this.mPGTPopulator.createTable(this.mProfileGroupTableName, this.mDatabaseType);
      if (this.mTransferAllProfileGroups) {
        // Null here, as with content groups, means all profile groups.
        this.mPGTPopulator.dumpProfileGroups(null);
      } else {
        this.mPGTPopulator.dumpProfileGroups(this.mProfileGroups);
      }
      this.mPTPGTPopulator.setConnectionSource(this.mConnectionSource);
      this.mPTPGTPopulator.setProfileGroupTableName(this.mProfileGroupTableName);
      this.mPTPGTPopulator.setProfileToProfileGroupTableName(this.mProfileToProfileGroupTableName);
      this.mPTPGTPopulator.setGroupContainer(this.mRegistry);
      this.mPTPGTPopulator.setRepository(this.mProfileRepository);
      this.mPTPGTPopulator.setProfileRepositoryName(this.mProfileRepositoryName);
      // Chooses the profile id column and user events table for the mapping, using the Oracle pair
      // only for type 0.
      if (this.mDatabaseType.getType() == 0)
      {
        this.mPTPGTPopulator.setProfileIdColumnName(this.mProfileIdColumnNameOracle);
        this.mPTPGTPopulator.setUserEventsTableName(this.mUserEventsTableNameOracle);
      }
      else
      {
        this.mPTPGTPopulator.setProfileIdColumnName(this.mProfileIdColumnName);
        this.mPTPGTPopulator.setUserEventsTableName(this.mUserEventsTableName);
      }
      this.mPTPGTPopulator.createTable(this.mProfileToProfileGroupTableName, this.mDatabaseType);
      // Runs last because it fills the mapping table created just above, using the profile group
      // table filled earlier.
      this.mPTPGTPopulator.dump();
      // Reached only if no step threw, even if a step above was skipped with just an error log.
      success = true;
    }
    catch (RepositoryException e)
    {
      e.printStackTrace();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return success;
  }
  
  /**
   * Asks the driver for its database product name and matches it exactly, with case, against
   * vendor names from the resource bundle. Example: a name equal to the oracleVendorName entry
   * gives type 0, the sybase, microsoft and sqlina entries give 1, 2 and 3, and any other name
   * gives 4. If there is no connection source, no connection or an SQLException, it logs the error
   * and leaves mDatabaseType unchanged.
   */
  protected void initDatabaseType()
  {
    Connection conn = null;
    if (this.mConnectionSource == null) {
      logErrorFromResource("connectionSourceNullError");
      return;
    }
    try
    {
      conn = this.mConnectionSource.getConnection();
      if (conn == null) {
        logErrorFromResource("connectionError");
        return;
      }
      String databaseVendor = conn.getMetaData().getDatabaseProductName();
      if (databaseVendor.equals(sResourceBundle.getString("oracleVendorName"))) {
        this.mDatabaseType = new DatabaseType(0);
      } else if (databaseVendor.equals(sResourceBundle.getString("sybaseVendorName"))) {
        this.mDatabaseType = new DatabaseType(1);
      } else if (databaseVendor.equals(sResourceBundle.getString("microsoftVendorName"))) {
        this.mDatabaseType = new DatabaseType(2);
      } else if (databaseVendor.equals(sResourceBundle.getString("sqlinaVendorName"))) {
        this.mDatabaseType = new DatabaseType(3);
      } else {
        this.mDatabaseType = new DatabaseType(4);
      }
    }
    catch (SQLException e)
    {
      logErrorFromResource("connectionError");
    }
    finally
    {
      // The connection is handed back in finally, so it is returned even when reading the metadata
      // fails; a failure to return it is logged, not thrown.
      try
      {
        if (conn != null) {
          this.mConnectionSource.returnConnection(conn);
        }
      }
      catch (SQLException e)
      {
        logErrorFromResource("connectionReturnError");
      }
    }
  }
  
  /**
   * Logs nothing unless error logging is enabled; a key missing from the bundle is reported by its
   * name instead of throwing.
   */
  protected void logErrorFromResource(String pKey)
  {
    if (isLoggingError()) {
      try
      {
        logError(ResourceUtils.getMsgResource(pKey, "atg.reporting.tools.BatchReportingResources", sResourceBundle));
      }
      catch (MissingResourceException e)
      {
        logError("Couldn't find resource: " + pKey);
      }
    }
  }
  
  /**
   * The boolean result of runBatchTool is dropped here; failures show up only in the log and
   * printed stack traces.
   */
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pScheduledJob)
  {
    if (this.mEnableBatchReporting) {
      runBatchTool();
    }
  }
  
  @Override
  public void doStartService()
  {
    if (isLoggingInfo()) {
      logInfo("BatchReportingService starting up");
    }
    // Runs before the job is registered, so the database type is already chosen when the first
    // scheduled run starts.
    initDatabaseType();
    if ((this.mScheduler != null) && (this.mSchedule != null)) {
      // The job targets this component by its absolute name and by reference; the id returned by
      // the scheduler is kept so the job can be removed on stop.
      this.mJobId = this.mScheduler.addScheduledJob(new ScheduledJob("batch reporting service", "dump content, content groups and profile groups. map content to content groups and profiles to profile groups", getAbsoluteName(), this.mSchedule, this, true));
    }
  }
  
  @Override
  public void doStopService()
  {
    // Removes the job only if one was registered at start.
    if (this.mJobId != -1) {
      this.mScheduler.removeScheduledJob(this.mJobId);
    }
  }
}
