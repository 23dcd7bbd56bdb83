package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.Servlet;
import javax.transaction.TransactionManager;

/**
 * 
 * This class interfaces with the TemplateEmailPersister instance and the the
 * TemplateEmailSender to attempt, on start, to restart any mailings that are
 * recorded as not completely sent.
 * 
 * 
 */

public class TemplateEmailRestarter
  extends GenericService
{


  //---------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailRestarter.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Server ids whose mailings are migrated to this instance on start.
   */
  String mMigrationList[];
  
  /**
   * This is the repository to work from to retrieve a view.
   */
  protected MutableRepository mRepository;

  /**
   * This is the name of the view in the above repository to work from.
   */
  protected String mRepositoryViewName;

  /**
   * This is a reference to the current transaction manager.
   */
  TransactionManager mTransactionManager;

  /**
   * This is a cache of the repository view created from the above supplied repository.
   */
  protected atg.repository.RepositoryView mRepositoryView;

  /**
   * This is the persister for email mailing. Subclasses may use this field or
   * choose to have another.
   */
  protected TemplateEmailPersister mPersister;
  //---------------------------------------
  /** 
   *  Resource bundle name 
   **/
  static final String MY_RESOURCE_NAME="atg.userprofiling.ProfileResources";
  /**
   * Looked up once when the class loads, using the licensed default locale, and shared by every
   * instance for error messages.
   */
  private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(MY_RESOURCE_NAME,LangLicense.getLicensedDefault());
  
  /**
   * This is the sender that restarts incomplete mailings.
   */
  TemplateEmailSender mSender;

  public void setMigrationList(String[] pMigrationList) {
    mMigrationList = pMigrationList;
  }

  public String[] getMigrationList() {
    return mMigrationList;
  }

  public void  setRepository(atg.repository.MutableRepository pRepository) {
    mRepository=pRepository;
  }

  public atg.repository.MutableRepository getRepository() {
    return mRepository;
  }

  public void setRepositoryViewName(String pRepositoryViewName) {
    mRepositoryViewName=pRepositoryViewName;
  }

  

  public String getRepositoryViewName() {
    return mRepositoryViewName;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager=pTransactionManager;
  }

  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public atg.repository.RepositoryView getRepositoryView()
    throws RepositoryException
  {
    // The view is fetched on first use and cached; changing the repository or view name afterwards
    // does not refresh it.
    if (mRepositoryView==null) mRepositoryView=mRepository.getView(mRepositoryViewName);
    return mRepositoryView;
  }

  public void setTemplateEmailPersister(TemplateEmailPersister pPersister) {
    mPersister=pPersister;
  }

  public TemplateEmailPersister getTemplateEmailPersister() {
    return mPersister;
  }

  public void setTemplateEmailSender(TemplateEmailSender pSender) {
    mSender=pSender;
  }

  public TemplateEmailSender getTemplateEmailSender() {
    return mSender;
  }

  /**
   * Processes any mailings that have not completed their mailing.
   */
  public void doStartService()
    throws ServiceException
  {
    if (isLoggingDebug()) logDebug("Starting TemplateEmailRestarter");
    // Checked before anything is restarted so a missing persister, sender, repository or view
    // stops startup with a localized message.
    checkForRequiredProperties();
    try {
      processRestartableMailings();
    } catch (TemplateEmailException te) {
      throw new atg.nucleus.ServiceException(te);
    }
  }

  void checkForRequiredProperties()
    throws atg.nucleus.ServiceException
  {
    if (getTemplateEmailPersister()==null) throw new atg.nucleus.ServiceException(atg.core.util.ResourceUtils.getMsgResource("emailNoTemplateEmailPersister",MY_RESOURCE_NAME,sResourceBundle));
    if (getTemplateEmailSender()==null) throw new atg.nucleus.ServiceException(atg.core.util.ResourceUtils.getMsgResource("emailNoTemplateEmailSender",MY_RESOURCE_NAME,sResourceBundle));
    if (getRepository()==null) throw new atg.nucleus.ServiceException(atg.core.util.ResourceUtils.getMsgResource("emailNoRepository",MY_RESOURCE_NAME,sResourceBundle));
    if (getRepositoryViewName()==null) throw new atg.nucleus.ServiceException(atg.core.util.ResourceUtils.getMsgResource("emailNoRepositoryViewName",MY_RESOURCE_NAME,sResourceBundle));
    // while we're at it, make sure that gives back a view:
    try {
      // Called only to force the view lookup now, turning a bad view name into a startup failure
      // instead of a later one.
      getRepositoryView();
    } catch (RepositoryException re) {
      Object args[] = { getRepositoryViewName() };
      throw new atg.nucleus.ServiceException(atg.core.util.ResourceUtils.getMsgResource("emailCantGetView",MY_RESOURCE_NAME,sResourceBundle,args));
    }
    
  }

  public void processRestartableMailings()
    throws TemplateEmailException
  {
    int numRestartable = 0;
    int numFailed = 0;
    String id = "0";

    
    if (getTemplateEmailPersister()==null) {
      throw new TemplateEmailException(atg.core.util.ResourceUtils.getMsgResource("emailNoTemplateEmailPersister",MY_RESOURCE_NAME,sResourceBundle));
    }

    // See if any mailings need to be migrated to this isntance
    if (mMigrationList != null) {
      // Migration runs before restartable mailings are queried, so mailings moved from the listed
      // servers are restarted here too.
      for (int i=0; i<mMigrationList.length; i++) {
        String migrationId = mMigrationList[i];
        getTemplateEmailPersister().migrateMailings(migrationId);
      }
    }

    // TemplateEmailInfos
    TemplateEmailInfo[] emailInfos = getTemplateEmailPersister().getRestartableMailings();
    // Either null or an empty array means there is nothing to restart.
    if ((emailInfos == null) || (emailInfos.length == 0)) {
      if (isLoggingDebug()) {
          logDebug("no mailings needed to be restarted.");
      }
      return;
    }
    if (isLoggingDebug()) {
        logDebug("Restarting "+emailInfos.length+" unfinished mailings...");
    }
    numRestartable = emailInfos.length;
    for (int i=0;i<numRestartable;i++) {
      try {
        // Batched mailings are left out here and counted as restarted in the summary, though
        // nothing is sent for them.
        if (emailInfos[i].isBatched() == true) {
          if (isLoggingDebug()) logDebug("Skipping batched mailing");
        }
        else {
          restartMailing(emailInfos[i]);
        }
      } catch (Exception te) {
          numFailed++;
          if (isLoggingError()) {
            // id stays "0" throughout, so this message does not name the failing mailing.
            Object[] args = { id };
            logError(atg.core.util.ResourceUtils.getMsgResource("emailCantRestartMailing",MY_RESOURCE_NAME,sResourceBundle,args),te);
          }
      }
    }
    if (isLoggingDebug()) logDebug("restarted "+(numRestartable-numFailed)+" out of a possible "+numRestartable);
  }

  
  public void doStopService()
    throws ServiceException
  {
    if (isLoggingDebug()) logDebug("Stopping TemplateEmailRestarter");
  }

  protected Servlet createAdminServlet()
  {
    return new TemplateEmailAdminServlet(this, getNucleus(), mPersister, null);
  }

    /*
     * Obtains a list of the unfinished recipients within the TemplateEmailInfo
     * and passes them to the sender.
     */
  public void restartMailing(TemplateEmailInfo pEmailInfo)
    throws TemplateEmailException
  {
    // Counts and recipients are all read by mailing id from the persister, so they must describe
    // the same stored mailing.
    String mailingId = pEmailInfo.getMailingId();
    List recipientList = getTemplateEmailPersister().getRecipients(mailingId);
    // See how many emails have been sent
    Integer numSentInt = getTemplateEmailPersister().getNumSent(mailingId);
  	Integer numErrorInt = getTemplateEmailPersister().getNumErrors(mailingId);
    Integer numSkippedInt = getTemplateEmailPersister().getNumSkipped(mailingId);
    Integer numProfilesInt = getTemplateEmailPersister().getNumToSend(mailingId);
    
  	// Recipients already processed determine the index we should start from
  	int remainingStartIndex = numSentInt.intValue()+ numErrorInt.intValue() + numSkippedInt.intValue();
  	int remainingEndIndex = numProfilesInt.intValue();
  	
  	// The expected total is capped at the recipient list size so subList cannot read past the end.
  	if(remainingEndIndex > recipientList.size())
  	{
  	  if(isLoggingDebug()) logDebug("Expected "+remainingEndIndex+" recipients, but found only "+recipientList.size()+".");
  	  remainingEndIndex = recipientList.size();
  	}
  	
  	if(remainingStartIndex > remainingEndIndex)
  	{
  	  remainingStartIndex = remainingEndIndex;
  	}
  	
  	if(isLoggingDebug()) logDebug("So far, "+remainingStartIndex+" have been sent.");
  	
  	// Get the remaining sublist
    List remainingList = recipientList.subList(remainingStartIndex, remainingEndIndex);
    
    // Copied to an array so the sender gets a stable snapshot instead of a view backed by the
    // persister's list.
    Object[] remainingProfiles = remainingList.toArray();	//contains only remaining users

    if(isLoggingDebug()) logDebug("Out of "+remainingEndIndex+" recipients, there are "+remainingProfiles.length+" recipients left to send to for id: "+mailingId);
    
    // Only send email if there are still remaining to be sent
    if(remainingProfiles.length > 0)
    {
        // With nothing left the mailing is marked completed instead of calling the sender with an
        // empty array.
        getTemplateEmailSender().sendEmailMessage(pEmailInfo, remainingProfiles, true, true);
    }
    
    // Else, set status to completed
    else
    {
      getTemplateEmailPersister().setStatus(pEmailInfo, "completed");
    }
    
  }
}
