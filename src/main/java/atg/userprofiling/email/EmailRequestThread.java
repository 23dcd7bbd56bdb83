package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.net.HTTPConnection;
import atg.core.util.ResourceUtils;
import atg.multisite.ProfileRealmPushPop;
import atg.nucleus.ServiceException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * A thread that sends the email in the background.
 */

class EmailRequestThread
  extends Thread
{

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/EmailRequestThread.java#3 $$Change: 1174377 $";
  
  /** Here we name all the resource bundles and resources we might use **/
  /** Resource Bundle name details. **/
  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  /**
   * The bundle is loaded once for the default locale when the class is first used.
   */
  private static ResourceBundle sResourceBundle =  LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, Locale.getDefault());

  /**
   * This is the template sender controlling this thread.
   */
  TemplateEmailSender mTemplateEmailSender;

  /**
   * We init this with a template email sender
   */
  public EmailRequestThread(TemplateEmailSender pTemplateEmailSender)
  {
    mTemplateEmailSender = pTemplateEmailSender;
  }

  /**
   * This is the template sender controlling this thread.
   */
  public TemplateEmailSender getTemplateEmailSender()
  {
    return( mTemplateEmailSender );
  }

  /**
   * This is our run. It sends email and pulls from the queue
   */
  @Override
  public void run()
  {
    TemplateEmailSender emailSender = getTemplateEmailSender();
    // We will just peeel of requests until we get the stop event
    while( ( emailSender.isRunning() ))
    {
      // Ok, get the next email request
      EmailRequest emailRequest = emailSender.nextEmailRequest();
      
      // The loop ends on the stop marker or when the application server cannot be reached. In both
      // cases no further requests are taken.
      if ( ( emailRequest != TemplateEmailSender.STOP_EMAIL_REQUEST ) 
           && ( isApplicationServerStarted() == true ))
      {
        try {
            // The values are copied into finals so the anonymous realm context can read them.
            final String realmId = emailRequest.getRealmId();
            final TemplateEmailInfo oInfo = emailRequest.getEmailInfo();
            final Collection oRecipients = emailRequest.getRecipients();
            final boolean oPersist = emailRequest.getPersist();
            final TemplateEmailSender oSender = emailSender;
            ProfileRealmPushPop realmPushPop = new ProfileRealmPushPop (realmId, mTemplateEmailSender) {
                public Object executeInContext () throws Exception
                {
                    oSender.doSendEmailMessage( oInfo, null, oRecipients, oPersist );
                    return null;
                }
            };

            // pushPop runs executeInContext with the request's realm active, so the send sees that
            // realm's profile settings.
            realmPushPop.pushPop();
        } catch (InvalidSenderAddressException isae) {
            //The email address of the sender is invalid.  Log
            //an error
            if (emailSender.isLoggingError()) {
                Object[] args = {isae.getInvalidSenderAddress(), emailRequest.getEmailInfo().getMailingId()};
                emailSender.logError(ResourceUtils.getMsgResource("emailInvalidSenderEmailAddress", MY_RESOURCE_NAME,
                      sResourceBundle, args), isae);
            }
        } catch( TemplateEmailException exc) {
            if( emailSender.isLoggingError() ) {
                Object[] args = {emailRequest.getEmailInfo()};
                emailSender.logError(ResourceUtils.getMsgResource("emailCantSendMessage", MY_RESOURCE_NAME, sResourceBundle, args), exc);
            }
        } catch( Throwable t) {
            if( emailSender.isLoggingError() ) {
                Object[] args = {emailRequest.getEmailInfo()};
                emailSender.logError(ResourceUtils.getMsgResource("emailCantSendMessage", MY_RESOURCE_NAME, sResourceBundle, args), t);
                t.printStackTrace();
            }
        }
      }// if not stop event
      else
      {
        break;
      }
    }// while running
  } //run

  /** 
   * Here we wait until we make connection with the 
   * application server.
   * It will attempt to connect. It does this mAppServerConnectAttempts number of times waiting for
   * mAppServerConnectRetryTime between each attempt.
   * @return true if we were able to connect
   */   
  boolean isApplicationServerStarted() 
  {
    TemplateEmailSender emailSender = getTemplateEmailSender();
    // Once a check succeeds, the flag is kept on the sender. Later requests skip the connection
    // check.
    if (emailSender.mApplicationServerStarted == false) {
      java.net.URL url = null;
      // With zero attempts configured, the loop is skipped and the check fails at once.
      for (int i=0; i<emailSender.getNumAppServerConnectAttempts(); i++) 
      {			   
        // try to read this page.
        HTTPConnection conn = null;
        try {
                url = new URL("http", emailSender.getSiteHttpServerName(), (emailSender.getSiteHttpServerPort() == -1 ? 80 : emailSender.getSiteHttpServerPort()), emailSender.getApplicationPrefix() + emailSender.getInitSessionURL() + "?ignoreMetric=true");
         } catch (java.net.MalformedURLException exc) {
         }	   
         conn = new HTTPConnection(url);
         // if this is an html page, we will get a response with headers, including a set-cookie header.  If it is not
         // we get an error	
         if (conn.getHeaderFields("set-cookie") != null) {
              emailSender.mApplicationServerStarted = true;	
              break;
         } 			 		 		 
         try {
              if (emailSender.isLoggingDebug()) {
                  emailSender.logDebug("Unable to connect to app server. Waiting for "+(emailSender.getAppServerConnectRetryTime()/1000L)+" seconds");
                }
                // The wait also follows the last failed attempt, so total delay is attempts times
                // the retry time.
                Thread.sleep(emailSender.getAppServerConnectRetryTime());
            } catch(InterruptedException exc) {
            }
      }	
      // After all attempts fail, the sender service is stopped. The false return then breaks the
      // run loop.
      if (!emailSender.mApplicationServerStarted) {
         Object[] args = { url, emailSender.getAbsoluteName() };
         if (emailSender.isLoggingError()) 
         {
             emailSender.logError(ResourceUtils.getMsgResource("emailUnableToConnectToAppServer", MY_RESOURCE_NAME, sResourceBundle, args));
          }
          try 
          {
            emailSender.doStopService();
          } 
          catch (atg.nucleus.ServiceException exc) 
          {
          }
          return false;
        }
        return true;
    }
    return true;
  }
}//EmailRequestThread
