package atg.userprofiling.email;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.service.email.examiner.ExaminerUtils;
import atg.service.email.pop.InboundMailEvent;
import atg.service.email.pop.MailBounceEvent;
import atg.service.email.pop.POP3BounceListener;
import atg.service.email.pop.POP3InboundMailListener;
import atg.service.email.pop.StoreService;
import atg.userprofiling.dms.DPSMessageSource;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.transaction.TransactionManager;

/**
 *
 * <p />
 * This class is a POP3 bounce listener and POP3 inbound mail listener. It is notified by the
 * POP3 store service after it has parsed the mail in the inbox. This class will then search
 * for the bad email addresses in the profile repository and mark them bad. It is also a
 * TemplateEmailListener.
 * The address will be marked bad by setting the configured email status property on the profile
 * to "invalid".
 */
public class EmailManager
  extends GenericService
  implements POP3BounceListener, POP3InboundMailListener, TemplateEmailListener
{

  /**
   * This is the name of the profile service
   */
  public static final String PROFILE_SERVICE_NAME = "/atg/userprofiling/ProfileAdapterRepository";

  /**
   * This is the name of the pop3 service
   */
  public static final String POP3_SERVICE_NAME = "/atg/dynamo/service/POP3Service";


  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/EmailManager.java#3 $$Change: 1174377 $";

  /**
   * Standard transaction manager
   */
  protected TransactionManager mTransactionManager;
  
  /**
   * Standard Repository
   */
  protected MutableRepository mRepository;
  
  /**
   * Standard View
   */
  protected RepositoryView mRepositoryView;
 
  /**
   * This is the standard PropertyName for EmailAddress
   */
  String mEmailAddressPropertyName = null;

  /**
   * This is the standard PropertyName for EmailAddress
   */
  public String getEmailAddressPropertyName()
  {
    return mEmailAddressPropertyName;
  }

  /**
   * This is the standard PropertyName for EmailAddress
   */
  public void setEmailAddressPropertyName( String pPropertyName )
  {
    mEmailAddressPropertyName = pPropertyName;
  }

  /**
   * This is the standard PropertyName for Login
   */
  String mLoginPropertyName = null;

  /**
   * This is the standard PropertyName for Login
   */
  public String getLoginPropertyName()
  {
    return mLoginPropertyName;
  }
  
  /**
   * This is the standard PropertyName for Login
   */
  public void setLoginPropertyName( String pPropertyName )
  {
    mLoginPropertyName = pPropertyName;
  }

  /**
   * This is the standard PropertyName for current status
   */
  String mEmailStatusPropertyName = null;
  
  /**
   * This is the standard PropertyName for current status
   */
  public String getEmailStatusPropertyName() 
  {
      return mEmailStatusPropertyName;
  }
  
  /**
   * This is the standard PropertyName for current status
   */
  public void setEmailStatusPropertyName( String pPropertyName ) 
  {
      mEmailStatusPropertyName = pPropertyName;
  }
  

  // Configuration, these ones should be configured by the 'parent service'
  // They are used to extract certain information from the user's profile
  
  /**
   * This is a levels mapped name for the first name
   */
  String mFirstNamePropertyName = null;

  /**
   * This is a levels mapped name for the first name
   */
  public String getFirstNamePropertyName()
  {
    return mFirstNamePropertyName;
  }

  /**
   * This is a levels mapped name for the first name
   */
  public void setFirstNamePropertyName( String pFirstNamePropertyName )
  {
    mFirstNamePropertyName = pFirstNamePropertyName;
  }

  /**
   * This is a levels mapped name for the last name
   */
  String mLastNamePropertyName = null;

  /**
   * This is a levels mapped name for the last name
   */
  public String getLastNamePropertyName()
  {
    return mLastNamePropertyName;
  }

  /**
   * This is a levels mapped name for the last name
   */
  public void setLastNamePropertyName( String pLastNamePropertyName )
  {
    mLastNamePropertyName = pLastNamePropertyName;
  }

  /**
   * This is the template email persister
   */
  TemplateEmailPersister mTemplateEmailPersister;
  
  /**
   * This is the template email persister
   */
  public void setTemplateEmailPersister( TemplateEmailPersister pTemplateEmailPersister )
  {
    mTemplateEmailPersister = pTemplateEmailPersister;
  }

  /**
   * This is the template email persister
   */
  public TemplateEmailPersister getTemplateEmailPersister()
  {
    return ( mTemplateEmailPersister );
  }

  /**
   * This is an array of senders that we will listen to
   */
  TemplateEmailSender []mTemplateEmailSenders;

  /**
   * This is an array of senders that we will listen to
   */
  public void setTemplateEmailSenders( TemplateEmailSender []pTemplateEmailSenders )
  {
    mTemplateEmailSenders = pTemplateEmailSenders;
  }

  /**
   * This is an array of senders that we will listen to
   */
  public TemplateEmailSender []getTemplateEmailSenders()
  {
    return ( mTemplateEmailSenders );
  }


  /**
   * The main TransactionManager property.
   * @beaninfo
   *      description: a transaction manager to use
   */
  public void setTransactionManager(TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  }

  /**
   * The main TransactionManager property.
   * @beaninfo
   *      description: a transaction manager to use
   */
  public TransactionManager getTransactionManager()
  {
    return mTransactionManager;
  }

  /**
   * This is the message source to send out your messages to
   */
  protected DPSMessageSource			mMessageSource;

  /**
   * This is the message source to send out your messages to
   */
  public void setMessageSource( DPSMessageSource pMessageSource )
  {
    mMessageSource = pMessageSource;
  }

  /**
   * This is the message source to send out your messages to
   */
  public DPSMessageSource getMessageSource()
  {
    return ( mMessageSource );
  }

  /**
   * This flag is used to determine we want to send email messages
   * for email sent messages
   */
  boolean mSendingEmailSentMessages = false;

  /**
   * This flag is used to determine we want to send email messages
   * for email sent messages
   */
  public boolean isSendingEmailSentMessages()
  {
    return ( mSendingEmailSentMessages );
  }

  /**
   * This flag is used to determine we want to send email messages
   * for email sent messages
   */
  public void setSendingEmailSentMessages( boolean pSendingEmailSentMessages )
  {
    mSendingEmailSentMessages = pSendingEmailSentMessages;
  }


  /**
   * This flag is used to determine we want to send email messages
   * for email failure messages
   */
  boolean mSendingEmailFailureMessages = false;

  /**
   * This flag is used to determine we want to send email messages
   * for email failure messages
   */
  public boolean isSendingEmailFailureMessages()
  {
    return ( mSendingEmailFailureMessages );
  }

  /**
   * This flag is used to determine we want to send email messages
   * for email failure messages
   */
  public void setSendingEmailFailureMessages( boolean pSendingEmailFailureMessages )
  {
    mSendingEmailFailureMessages = pSendingEmailFailureMessages;
  }

  /**
   *
   * Does nothing.
   */
  public void returnProfileDB()
  {
  }

  /**
   *
   * Resolves the profile repository
   */
  public void attachToProfileService()
  {
      try 
      { 
          mRepository = (MutableRepository)resolveName( "/atg/userprofiling/ProfileAdapterRepository" );
      }
      catch( ClassCastException e )
      {
          if( isLoggingError() )
          {
              logError( e.getMessage() );
          }
          }
    
      if( mRepository == null )
      {
          if( isLoggingError() )
          {
              logError( "cannot attach to the Profile service." );
          }
      } 
      else 
      {
          if( isLoggingDebug() )
          {
              logDebug( "attached to the current Profile service" );
          }
      }
  }

  /**
   *
   * Gets the default view of the profile repository
   */
  public void attachView()
  {
      try
      {
          mRepositoryView = mRepository.getView(mRepository.getDefaultViewName());
      }
      catch( RepositoryException re){
          if( isLoggingError() )  
          {
              logError( "Unable to retrieve the " + mRepository.getDefaultViewName() + " view" );
          }
          mRepositoryView = null;
      }
  }
  
  /**
   * This is the workhorse of this class. It queries the profiles whose email address
   * contains the bad address and, if an email status property is configured, sets that
   * property to "invalid" on each profile that is not already marked invalid.
   * @param pBadEmailAddress that you would like marked as bad
   * @return the number of profiles processed
   */
  public int markBadAddress( String pBadEmailAddress )
  {
    Query EmailAddressQuery = null;
    Query isLegalEmailQuery = null;
    RepositoryItem[] queryResults;
    int totalReset = 0;

    // The transaction is ended in the finally block, so it also closes on the early return for an
    // empty result and when the query fails.
    TransactionDemarcation td = new TransactionDemarcation();
    try
    {
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      // Here we build the query for the email address
      QueryBuilder queryBuilder = mRepositoryView.getQueryBuilder();

      // Build query to get items that contain bad_email_address in email_addresses property
      QueryExpression expr1 = queryBuilder.createPropertyQueryExpression( mEmailAddressPropertyName );
      QueryExpression expr2 = queryBuilder.createConstantQueryExpression( pBadEmailAddress );
      // Matches profiles whose address property contains the bounced address. The mode constants
      // are passed as they stand.
      EmailAddressQuery = queryBuilder.createPatternMatchQuery(expr1, expr2, 4, true);
      // With no status property configured, profiles are only found and logged and nothing is
      // written.
      if (mEmailStatusPropertyName!=null)
      {
          QueryExpression expr3 = queryBuilder.createPropertyQueryExpression(mEmailStatusPropertyName);
          QueryExpression expr4 = queryBuilder.createConstantQueryExpression("invalid");
          // skip profiles already marked invalid
          isLegalEmailQuery = queryBuilder.createComparisonQuery(expr3, expr4, 5);
          Query[] pieces = {EmailAddressQuery,isLegalEmailQuery};
    	  Query query = queryBuilder.createAndQuery(pieces);
          queryResults = mRepositoryView.executeQuery(query);
      }
      else
      {
          Query[] pieces = {EmailAddressQuery};
    	  Query query = queryBuilder.createAndQuery(pieces);
          queryResults = mRepositoryView.executeQuery(query);          
      }
      // now check the result
      if (queryResults == null)
      {
          if( isLoggingDebug() )
              logDebug("Query return 0 items");
          return 0;
      }
      else 
      {
          // totalReset is also the loop index. The returned count therefore includes profiles
          // whose update failed in the catches below.
          for (totalReset=0; totalReset < queryResults.length; totalReset++)
          {
            MutableRepositoryItem nextBadUser = null;
            // The item is fetched for update by id because the query results are read-only items.
            nextBadUser = mRepository.getItemForUpdate(queryResults[totalReset].getRepositoryId(), mRepository.getDefaultViewName());
            try
              {
              // A failure on one profile is logged inside this try and the loop goes on to the
              // next profile.
              if (mEmailStatusPropertyName!=null)
              {
                  // The status is set before updateItem. The debug line below reads it back from
                  // the updated item.
                  DynamicBeans.setSubPropertyValue( nextBadUser, mEmailStatusPropertyName, "invalid");
                  mRepository.updateItem(nextBadUser);
                  if( isLoggingDebug() )
                  {
                    logDebug( "Email for "
                               + DynamicBeans.getSubPropertyValue( nextBadUser, mLoginPropertyName)
                               + " Bounced" );
                  
                    logDebug( "Setting " 
                                + mEmailStatusPropertyName 
                                + " to "
                                + DynamicBeans.getSubPropertyValue( nextBadUser, mEmailStatusPropertyName));
                  }
              }
              else
              {
                  if( isLoggingDebug() )
                  {
                    logDebug( "Email for "
                               + DynamicBeans.getSubPropertyValue( nextBadUser, mLoginPropertyName)
                               + " Bounced" );
                          
                  }
              }
              
                	
              }
            catch (RepositoryException  re )
              {
                  if( isLoggingError() )
                  {
                    logError( "Email for "
                               + nextBadUser
                               + " Bounced", re );
                  }
              }
            catch (IllegalArgumentException  iae)
              {
                  if( isLoggingError() )
                  {
                    logError( "Email for "
                               + nextBadUser
                               + " Bounced", iae );
                  }
              }
            catch (PropertyNotFoundException  e)
              {
                  if( isLoggingError() )
                  {
                    logError( "Email for "
                               + nextBadUser
                               + " Bounced", e );
                  }
              }
          }
      }
    }
    catch ( TransactionDemarcationException tde )
    {
      // If the transaction or query fails part way, totalReset holds the number of profiles
      // reached so far, not the full match count.
      if( isLoggingError() )
      {
        logError( tde );
      }
    }
    catch (RepositoryException re)
    {
        if( isLoggingError() )
        {
          logError( "Query submission failed" );
        }
    } finally
    {
        try 
        {
          td.end();
        } catch (TransactionDemarcationException tde) 
        {
          if( isLoggingError() )
          {
            logError( tde );
          }
        }
    }
    // This is 0 when nothing matched or the query failed before the loop started.
    return totalReset;
  }

  /**
   * This just dumps the email addresses that we know of to the debug log
   */
  public void dumpProperties() 
  {
    Query query = null;
    TransactionDemarcation td = new TransactionDemarcation();
    try
    {
      td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      // Here we build the query for the email address
      QueryBuilder queryBuilder = mRepositoryView.getQueryBuilder();
      QueryExpression expr1 = queryBuilder.createPropertyQueryExpression( mEmailAddressPropertyName );
      // Compares the address property against the empty-string constant using comparison mode 5,
      // the same mode markBadAddress uses for the status check.
      QueryExpression expr2 = queryBuilder.createConstantQueryExpression( "" );
      query = queryBuilder.createComparisonQuery(expr1, expr2, 5);
      RepositoryItem[] queryResults = mRepositoryView.executeQuery(query);
      if (queryResults != null)
      {
        if( isLoggingDebug() )
        {
          logDebug( "Found " + queryResults.length + " email addresses" );
        }
        
        for (int j = 0; j < queryResults.length; j++)
        {
          RepositoryItem profile = queryResults[j];
          if( isLoggingDebug() )
          {
            // A missing name property only changes the log line to the profile's string form. It
            // does not stop the dump.
            try
            {
              logDebug( DynamicBeans.getSubPropertyValue(profile, mFirstNamePropertyName) + " " 
                        + DynamicBeans.getSubPropertyValue(profile, mLastNamePropertyName) + "(" 
                        + DynamicBeans.getSubPropertyValue(profile, mEmailAddressPropertyName) + ")" );
            }
            catch(PropertyNotFoundException e)
            {
              logDebug(  profile.toString() );
            }
          }
        }
      }
    }
    catch ( TransactionDemarcationException tde )
    {
      if( isLoggingError() )
      {
        logError( tde );
      }
    }
    catch (RepositoryException re)
    {
        if( isLoggingError() )
        {
          logError( "Query submission failed" );
        }
    } finally
    {
      try {
        td.end();
      } catch (TransactionDemarcationException tde) {
          if( isLoggingError() )
          {
        logError( tde );
          }
      }
    }
  }


  /**
   *
   * Registers this class as a bounce and inbound listener of the pop service
   */
  public void listenToPOP3Service()
  {
    StoreService storeService = null;
    try 
    {
      // A wrong component type is caught below and logged. The service still starts without bounce
      // notifications.
      storeService = (StoreService)resolveName( POP3_SERVICE_NAME );
      if (storeService == null) 
      {
       if( isLoggingError() )
       {
         logError( "Cannot attach to the Email StoreService." );
       }
      }
      else 
      {
	    // Registers for both event kinds, so this one instance receives bounces and inbound mail
	    // from the same store.
	    storeService.addBounceListener(this);
        storeService.addInboundListener(this);
      }
    } 
    catch(ClassCastException e)
    {
        if( isLoggingError() )
        {
          logError(e);
        }
    }
  }

  /**
   *
   * Registers this class once as a listener of each configured template email sender
   */
  public void listenToTemplateEmailSenderService()
  {
    TemplateEmailSender []senders = getTemplateEmailSenders();
    if ( senders != null )
    {
      // Identity, not equals, is used as the key, so the same sender instance listed twice is
      // registered only once. Distinct instances that happen to be equal are each registered.
      IdentityHashMap deduper = new IdentityHashMap();
      for (int i = 0; i < senders.length; i++)
      {
        deduper.put( senders[i], null );
      }
      Iterator iter = deduper.keySet().iterator();
      while ( iter.hasNext() )
      {
        TemplateEmailSender sender = (TemplateEmailSender)iter.next();
        // Iteration order over the identity map is unspecified. Registration does not rely on
        // order.
        sender.addTemplateEmailListener( this );
      }
    }
    else
    {
      if( isLoggingError() )
      {
        logError( "No template email senders defined." );
      }
    }
  }

  /**
   * This will register this class as a POP3 Service Bounce Listener
   */
  @Override
  public void doStartService()
    throws ServiceException
  {
    if( isLoggingDebug() )
    {
      logDebug( "Starting EmailManager" );
    }

    // Listeners are registered before the repository and view are attached. Attachment must stay
    // in this order because attachView reads mRepository.
    listenToPOP3Service();
    listenToTemplateEmailSenderService();
    attachToProfileService();
    attachView();
    // Without a status property, bounces are still logged and counted but no profile is changed.
    if( mEmailStatusPropertyName == null )
    {
      if( isLoggingWarning() )
      {
        logWarning( "EmailStatusPropertyName is null, email addresses will not be invalidated" );
      }
    }
  }

  /**
   * This class should remove itself from the list of listeners for the email service
   */
  @Override
  public void doStopService()
    throws ServiceException
  {
    if( isLoggingDebug() )
    {
      logDebug( "Stoping EmailManager" );
    }

    TemplateEmailSender []senders = getTemplateEmailSenders();
    if ( senders != null )
    {
      // Each array entry is removed, so a sender listed twice gets removed twice, once per
      // listing.
      for (int i = 0; i < senders.length; i++)
      {
        senders[i].removeTemplateEmailListener( this );
      }
    }
  }

  /**
   * This gets called when we caught a bounced email
   */
  public void pop3BounceResponse(MailBounceEvent evt)
  {
    if( isLoggingDebug() )
    {
      logDebug("Caught a " + (evt.isSoftBounce() ? "soft" : "") 
               + " bounced email " + evt.getBadAddress());
    }

    // Soft bounces never mark profiles. They only feed the soft-bounce count below.
    if (!evt.isSoftBounce())
    {
      int badTotal = markBadAddress( evt.getBadAddress() );
      if ( isLoggingDebug() )
      {
        logDebug( "There were " + badTotal + " profiles with illegal email addresses." );
      }
    }

    // Counts are updated for both hard and soft bounces, but only when the mailing id header is
    // present and a persister is configured.
    if (evt.getAdditionalHeaders()!=null && getTemplateEmailPersister()!=null)
    {
         Map headersMap = evt.getAdditionalHeaders();
         // The header name is looked up in its lower-case form.
         String strMailingId = ExaminerUtils.getValueFromHeadersMap(headersMap, TemplateEmailSender.ATG_MAILING_ID_HEADER_NAME_TO_LOWER);
         if (strMailingId!=null)
         {
             // Each event adds exactly one to either the bounce or the soft-bounce count.
             TemplateEmailPersister.CountsInfo counts = new TemplateEmailPersister.CountsInfo();
             if ( evt.isSoftBounce() )
             {
                 counts.setNumSoftBounces(1);
             }
             else
             {
                 counts.setNumBounces(1);
             }
             
             try
             {
                 getTemplateEmailPersister().incrementCounts(strMailingId, counts);
             } 
             catch (TemplateEmailException tee)
             {
                 // A failed count update is logged only at debug level and does not affect
                 // marking.
                 if( isLoggingDebug() )
                 {
                    logDebug(tee);
                 }                 
             }
         }
    }
  }

  /**
   * This gets called when we have an inbound email
   */
  public void pop3InboundMailResponse(InboundMailEvent pEvent)
  {
      if (pEvent == null) return;
      if( isLoggingDebug() )
      {
        logDebug("Caught an inbound email event: bounced=" + pEvent.isBounced() 
                + " examiner=" + pEvent.getExaminer());
      }

      
      // The examiner is passed on only when one is set. Otherwise the two-argument fire is used.
      if (pEvent.getExaminer()==null)
      {
          mMessageSource.fireInboundEmailMessage(pEvent.getInboundMail(), pEvent.isBounced());
      }
      else
      {
          mMessageSource.fireInboundEmailMessage(pEvent.getInboundMail(), pEvent.isBounced(), 
                                                 pEvent.getExaminer());          
      }
  }

    /**
     * Here we get email notifications from the email senders. In here we take
     * action upon the email, that is we will mark the users account as one with
     * a bad email address and pass on the event. This function is required for
     * TemplateEmailListener interface.
     */
    @Override
    public void emailNotification(TemplateEmailEvent evt) {
        try {
            Address[] addresses = evt.getMessage().getAllRecipients();
            if (addresses != null && addresses.length > 0) {
               // Only the first recipient is checked. Other recipients, and addresses that are not
               // InternetAddress, are not marked.
               if (addresses[0] instanceof InternetAddress) {
                  if (isLoggingDebug()) {
                     logDebug("Template email event recieved " + addresses[0]);
                  }
                  // type 2: sending failed
                  if (evt.getType() == 2) {
                     int badTotal = markBadAddress(((InternetAddress) addresses[0]).getAddress());
                     if (isLoggingDebug()) {
                        logDebug("There were " + badTotal + " profiles with illegal email addresses.");
                     }
                  }
               }
            }
         } catch (MessagingException me) {
            if (isLoggingError()) {
               logError(me);
            }
         }

        // type 1: sent, type 2: failed
        if ((evt.getType() == 1 && isSendingEmailSentMessages())
                || (evt.getType() == 2 && isSendingEmailFailureMessages()))
        {
            mMessageSource.fireOutboundEmailMessage(evt);
        }
    }
}
