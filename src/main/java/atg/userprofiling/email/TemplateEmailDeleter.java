/*
 * Runs a scheduled job that deletes persisted emails whose status matches any of the configured
 * status strings. doStartService checks that a TemplateEmailPersisterImpl persister, a scheduler,
 * a schedule and the status list are all set. It then registers this object with the scheduler and
 * keeps the returned job id, which doStopService uses to unregister. On each run,
 * performScheduledTask asks the persister to remove all emails for each status in turn, limited to
 * this server when thisServerOnly is true.
 */
package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.service.dynamo.LangLicense;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.util.ResourceBundle;

/**
 * This class creates a service that properly deletes persisted emails given
 * a persister, a scheduler, a schedule and the status of emails that should be deleted.
 */
public class TemplateEmailDeleter
  extends GenericService
  implements Schedulable
{
  //---------------------------------------------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailDeleter.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------

  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle( MY_RESOURCE_NAME, LangLicense.getLicensedDefault() );

  /**
   * When true, each deletion pass covers only this server's mailings instead of all hosts; it
   * defaults to false.
   */
  boolean mThisServerOnly;
  public boolean getThisServerOnly() {
    return mThisServerOnly;
  }
  public void setThisServerOnly( boolean pThisServerOnly ) {
    mThisServerOnly = pThisServerOnly;
  }

  Schedule mSchedule;
  public Schedule getSchedule() {
    return mSchedule;
  }
  public void setSchedule( Schedule pSchedule ) {
    mSchedule = pSchedule;
  }

  Scheduler mScheduler;
  public Scheduler getScheduler() {
    return mScheduler;
  }
  public void setScheduler( Scheduler pScheduler ) {
    mScheduler = pScheduler;
  }

  /**
   * Status values to delete, with one removeAllByStatus call per entry on every run. Startup fails
   * if this is null.
   */
  String[] mMailingsToDelete;

  public String[] getMailingsToDelete() {
    return mMailingsToDelete;
  }

  public void setMailingsToDelete(String[] pMailingsToDelete) {
    mMailingsToDelete = pMailingsToDelete;
  }

  protected TemplateEmailPersister mPersister = null;
  public void setTemplateEmailPersister( TemplateEmailPersister pPersister ) {
    mPersister = pPersister;
  }
  public TemplateEmailPersister getTemplateEmailPersister() {
    return mPersister;
  }

  /**
   * -1 means no job is registered. It is set from addScheduledJob at start and reset to -1 on
   * stop.
   */
  int mJobId = -1;
  public void doStartService() throws ServiceException {
    if( isLoggingDebug() )
      logDebug( "Starting TemplateEmailDeleter Service" );
    // Runs first so that the loop below and the scheduling call never meet a missing property.
    checkForRequiredProperties();

    // Builds a space-prefixed list for the log and the job description; for example,
    // {"sent","failed"} becomes " sent failed".
    String statusTags = "";
    for (int i = 0; i < mMailingsToDelete.length; i++) {
      statusTags += " " + mMailingsToDelete[i];
    }

    // Log which mailings will be deleted
    if( isLoggingDebug() )
      logDebug( "Deletes mailing with status marked as any of \"" + statusTags + 
                ( ( getThisServerOnly() ) ? 
                  "\" for this server" : "\" for All hosts" ) );

    // The job names this component by its absolute name and passes this object as the Schedulable,
    // so each firing calls performScheduledTask here. The final argument 3 is passed unchanged.
    ScheduledJob job = new ScheduledJob( "TemplateEmailDeleter",
                                         "Deletes persisted emails that are marked as" + statusTags,
                                         getAbsoluteName(), getSchedule(), this,
                                         3 );
    // Schedule the job
    mJobId = getScheduler().addScheduledJob( job );
  }

  public void doStopService() throws ServiceException {
    if( isLoggingDebug() )
      logDebug( "Stopping TemplateEmailDeleter Service" );
    // Guarding on the id makes a second stop, or a stop before any job was added, do nothing.
    if( getScheduler() != null && mJobId != -1 ) {
      // Remove the job
      getScheduler().removeScheduledJob( mJobId );
      mJobId = -1;
    }
  }

  public void performScheduledTask( Scheduler pScheduler, ScheduledJob pJob ) {
    if( isLoggingDebug() )
      logDebug( "Performing scheduled task for TemplateEmailDeleter Service" );

    for (int i = 0; i < mMailingsToDelete.length; i++) {

      String status = mMailingsToDelete[i];

      // The type is checked again on each pass, even though startup already required it.
      if( mPersister instanceof TemplateEmailPersisterImpl ) {
        try {
          ((TemplateEmailPersisterImpl)mPersister).removeAllByStatus( status, mThisServerOnly );
        } catch (TemplateEmailException e) {
          // A failure for one status is logged and the loop continues, so the other statuses are
          // still deleted.
          if( isLoggingError() ) {
            Object[] args = { status };
            logError( ResourceUtils.getMsgResource( "emailCantDeleteMailings", MY_RESOURCE_NAME, sResourceBundle, args ), e );
          }
        }
      }
    }
  }

  /**
   * The checks run in a fixed order, and the first missing property aborts startup with its own
   * message. An empty status list passes and simply makes each run do nothing.
   */
  void checkForRequiredProperties() throws ServiceException {
    if( getTemplateEmailPersister() == null )
      throw new ServiceException(
        ResourceUtils.getMsgResource( "emailNoTemplateEmailPersister", MY_RESOURCE_NAME, sResourceBundle ) );
    if( ! (mPersister instanceof TemplateEmailPersisterImpl ) )
      throw new ServiceException(
        ResourceUtils.getMsgResource( "emailMustBeTemplateEmailPersisterImpl", MY_RESOURCE_NAME, sResourceBundle ) );
    if( getScheduler() == null )
      throw new ServiceException(
        ResourceUtils.getMsgResource( "emailNoScheduler", MY_RESOURCE_NAME, sResourceBundle ) );
    if( getSchedule() == null )
      throw new ServiceException(
        ResourceUtils.getMsgResource( "emailNoSchedule", MY_RESOURCE_NAME, sResourceBundle ) );
    if( getMailingsToDelete() == null )
      throw new ServiceException(
        ResourceUtils.getMsgResource( "emailNoMailingsToDelete", MY_RESOURCE_NAME, sResourceBundle ) );
  }
}
