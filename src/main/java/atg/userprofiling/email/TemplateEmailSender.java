package atg.userprofiling.email;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.Queue;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.multisite.ProfileRealmManager;
import atg.multisite.SiteContextManager;
import atg.naming.NameContext;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.service.email.EmailException;
import atg.service.email.EmailInvalidSenderException;
import atg.service.email.EmailMessageSender;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;
import atg.servlet.ServletUtil;
import atg.servlet.TemplateEmailConstants;
import atg.servlet.pagecompile.PageEncodingTyper;
import atg.servlet.pipeline.HeadPipelineServlet;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.userprofiling.Profile;

import java.io.CharConversionException;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.activation.UnsupportedDataTypeException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
* <p>
* This class enables JSP-style templates to be output and mailed to targeted
* recipients as email messages.
* <p> 
* In simple form, an email may be sent as follows:
* <pre><code>
*  Object[] recipients = new Object[] { "user@example.com" };
* 
*  TemplateEmailInfoImpl   emailInfo = new TemplateEmailInfoImpl();
*   emailInfo.setTemplateURL ("/foo/myTemplate.jsp");
*   emailInfo.setMessageFrom ("sender@example.com");
*   emailInfo.setMessageSubject ("Hello!");
* 
*  templateEmailSender.sendEmailMessage (emailInfo, recipients);
* </code></pre>
* <p>
* The above example will render myTemplate.jsp with its output buffered into a 
* string.  This string is used as a basis to create and send the message. 
* <p> 
* Persisting email info and recipients allows a mailing to be synchronized
* across multiple instances of Dynamo.
* 
*/
public class TemplateEmailSender 
       extends GenericService 
       implements TemplateEmailConstants
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailSender.java#3 $$Change: 1174377 $";
    
  //-----------------------------------------------------------------------
  /**
   * name of the resource bundle
   */
  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  
  /**
   * resource bundle, is a LayeredResourceBundle with the application resource
   * bundle as one of its layers
   */
  private static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  //-----------------------------------------------------------------------
  /**
   * May be specified in the passed-in template parameters as a String of 
   * "true" or "false", or a boolean, if you want the template to override the
   * parameters specified in the TemplateEmailInfo.
   * <p>Default:
   * <code>{@link #PARAM_FILL_FROM_TEMPLATE}</code>
   * @atg.property name="messageFillFromTemplate" <br>
   * The parameter for retrieving the message fillFromTemplate value from the 
   * template output.
   */
  public static final ParameterName PARAM_MESSAGE_FILL_FROM_TEMPLATE=
    PARAM_FILL_FROM_TEMPLATE;
  //--------------------------------------------------
  /**
   * These are the batch statuses where it just isn't done yet.
   */
  public static final String[] INCOMPLETE_STATUSES = new String[] {
    "pending", 
    "inprogress"
  };
  
  /** The X-ATG-MailingId header field name */
  public static String ATG_MAILING_ID_HEADER_NAME = "X-ATG-MailingId";
  /** The above in all-lowercase. */
  public static String ATG_MAILING_ID_HEADER_NAME_TO_LOWER =
      ATG_MAILING_ID_HEADER_NAME.toLowerCase();
  //-------------------------------------
  //
  // Constructors.
  //
  //-------------------------------------
  public TemplateEmailSender ()
  {
  } // end of TemplateEmailSender ()
  //-------------------------------------
  //
  // Properties.
  //
  //-------------------------------------
  //---------------------------------------------------------------------------
  // property: emailMessageSender
  /** The service used to send email messages */
  EmailMessageSender mEmailMessageSender;

  /**
   * The service used to send email messages.
   * @beaninfo
   *  description: The service used to send email messages.
   */
  public EmailMessageSender getEmailMessageSender ()
  {
    return mEmailMessageSender;
  }

  /**
   * The service used to send email messages.
   */
  public void setEmailMessageSender (EmailMessageSender pSender)
  {
    mEmailMessageSender = pSender;
  }
  //---------------------------------------------------------------------------
  // property: RequestSetupServlet
  /**
   * The RequestSetupServlet that pipes requests through the correct servlets
   */
  HeadPipelineServlet mRequestSetupServlet;
  /**
   * The RequestSetupServlet that pipes requests through the correct servlets,
   * used to initialize the request to the template's session if they don't
   * match on desired locale, browser type, etc.
   * @beaninfo
   *  description: The RequestSetupServlet that pipes requests through the 
   *               correct servlets.
   */
  public HeadPipelineServlet getRequestSetupServlet ()
  {
    return mRequestSetupServlet;
  }

  /**
   * The RequestSetupServlet that pipes requests through the correct servlets.
   */
  public void setRequestSetupServlet (HeadPipelineServlet pServlet)
  {
    mRequestSetupServlet = pServlet;
  }
  //---------------------------------------------------------------------------
  // property: profilePath
  /** The path to use to find the profile in the template's request */
  String mProfilePath;

  /**
   * The path at which to find the profile in the template's request,
   * used to initialize this value in the template's session.
   * @beaninfo
   *  description: The path at which to find the profile in the template's 
   *               request.
   */
  public String getProfilePath ()
  {
    return mProfilePath;
  }

  /**
   * Sets the path at which to find the profile in the template's request.
   */
  public void setProfilePath (String pProfilePath)
  {
    mProfilePath = pProfilePath;
  }
  //---------------------------------------------------------------------------
  // property: requestLocalePath
  /** The path to use to find the desired locale in the template's request */
  String mRequestLocalePath;

  /**
   * The path at which to find the desired locale in the template's request,
   * used to initialize this value in the template's session.
   */
  public String getRequestLocalePath ()
  {
    return mRequestLocalePath;
  }

  /**
   * The path at which to find the desired locale in the template's request.
   */
  public void setRequestLocalePath (String pRequestLocalePath)
  {
    mRequestLocalePath = pRequestLocalePath;
  }
  //---------------------------------------------------------------------------
  // property: lastEmailedPropertyName
  /** The name of the 'last emailed' property in the user profile repository. */
  String mLastEmailedPropertyName = "lastEmailed";

  /**
   * The name of the 'last emailed' property in the user profile repository.
   * The default is 'lastEmailed'.
   * @beaninfo
   *     bound: true
   * description: The name of the last emailed property for the profile.
   */
  public String getLastEmailedPropertyName ()
  {
    return mLastEmailedPropertyName;
  }

  /**
   * The name of the 'last emailed' property in the user profile repository.
   * @param pLastEmailedPropertyName the name of the 'last emailed' property in the repository.
   */
  public void setLastEmailedPropertyName (String pLastEmailedPropertyName)
  {
    mLastEmailedPropertyName = pLastEmailedPropertyName;
  }
  //---------------------------------------------------------------------------
  // property: EmailStatusPropertyName
  /** This service interacts with this property in the users profile */
  String mEmailStatusPropertyName = "emailStatus";

  /**
   * The name of the email status property that this service will interact with.
   * The default is 'emailStatus'.
   * @beaninfo
   *     bound: true
   * description: The name of the email status property for the profile.
   */
  public String getEmailStatusPropertyName ()
  {
    return mEmailStatusPropertyName;
  }

  /**
   * Allows runtime configuration of the email status property name.  This 
   * service interacts with this property in the profile.
   */
  public void setEmailStatusPropertyName (String pPropertyName)
  {
    mEmailStatusPropertyName = pPropertyName;
  }
  //---------------------------------------------------------------------------
  // property: EmailStatusValidOptionValue
  /**
   * The value of the email status property that is considered valid. 
   * The default is 'valid'.
   */
  String mEmailStatusValidOptionValue = "valid";

  /**
   * The value of the email status property that is considered valid. 
   * The default is 'valid'.
   * @beaninfo
   *     bound: true
   * description: The value of this property that signifies that the user's  
   *              email address is valid.
   */
  public String getEmailStatusValidOptionValue ()
  {
    return mEmailStatusValidOptionValue;
  }

  /**
   * The value of the email status property that is considered valid.
   */
  public void setEmailStatusValidOptionValue (
    String pEmailStatusValidOptionValue)
  {
    mEmailStatusValidOptionValue = pEmailStatusValidOptionValue;
  }

  //---------------------------------------------------------------------------
  // property: EmailStatusInvalidOptionValue
  /** 
   * The value of the email status property that is considered invalid. 
   * The default is 'invalid'.
   **/
  String mEmailStatusInvalidOptionValue = "invalid";

  /**
   * The value of the email status property that is considered invalid. 
   * The default is 'invalid'.
   * @beaninfo
   *     bound: true
   * description: The value of this property that signifies that the user's  
   *              email address is invalid and they should be taken out of the
   *              mailing.
   */
  public String getEmailStatusInvalidOptionValue ()
  {
    return mEmailStatusInvalidOptionValue;
  }

  /**
   * The value of the email status property that is considered invalid.
   */
  public void setEmailStatusInvalidOptionValue (
    String pEmailStatusInvalidOptionValue)
  {
    mEmailStatusInvalidOptionValue = pEmailStatusInvalidOptionValue;
  }
  //---------------------------------------------------------------------------
  // property: receiveEmailPropertyName
  /** This service interacts with this property in the users profile. */
  String mReceiveEmailPropertyName;

  /**
   * The name of the receive email property that this service will interact with.
   * @beaninfo
   *     bound: true
   * description: The name of the receive email property for the profile.
   */
  public String getReceiveEmailPropertyName ()
  {
    return mReceiveEmailPropertyName;
  }

  /**
   * Allows runtime configuration of the receiveEmail property name.
   * This service interacts with this property in the profile.
   */
  public void setReceiveEmailPropertyName (String pPropertyName)
  {
    mReceiveEmailPropertyName = pPropertyName;
  }
  //---------------------------------------------------------------------------
  // property: emailAddressPropertyName
  /** This service interacts with this property in the users profile. */
  String mEmailAddressPropertyName = "email";

  /**
   * The name of the email address property that this service will interact with.
   * 
   * The default is 'email'.
   * @beaninfo
   *     bound: true
   * description: The name of the email address property for the profile.
   */
  public String getEmailAddressPropertyName ()
  {
    return mEmailAddressPropertyName;
  }

  /**
   * Allows runtime configuration of the email property name.  
   * This service interacts with this property in the profile.
   */
  public void setEmailAddressPropertyName (String pPropertyName)
  {
    mEmailAddressPropertyName = pPropertyName;
  }
  //---------------------------------------------------------------------------
  // property: localePropertyName
  /** This service interacts with this property in the users profile */
  String mLocalePropertyName;

  /**
   * The name of the locale property to be set by this service.
   * <p>No default.
   * @beaninfo
   *     bound: true
   * description: The name of the profiles locale property.
   */
  public String getLocalePropertyName ()
  {
    return mLocalePropertyName;
  }

  /**
   * Allows runtime configuration of the locale property name
   * This service interacts with this property in the profile.
   */
  public void setLocalePropertyName (String pPropertyName)
  {
    mLocalePropertyName = pPropertyName;
  }
  //---------------------------------------------------------------------------
  // property: createMessagesBatchSize
  /**
   * Sets the number of recipients that will be processed together.
   * Processing this many recipients results in creating this many JavaMail
   * messages, which are then sent.  It makes sense to keep this number somewhat
   * small, to allow messages to be sent as they are completed, rather than all
   * at the very end.
   */
  int mCreateMessagesBatchSize = 1000;

  /**
   * Sets the number of recipients that will be processed together.
   * Processing this many recipients results in creating this many JavaMail
   * messages, which are then sent.  It makes sense to keep this number
   * somewhat small, to allow messages to be sent as they are completed,
   * rather than all at the very end.
   * <p> The default is '1000'.
   * 
   * @beaninfo description: The number of recipients that will be processed
   *           together.
   */
  public int getCreateMessagesBatchSize ()
  {
    return mCreateMessagesBatchSize;
  }

  /**
   * Sets the number of recipients that will be processed together.
   */
  public void setCreateMessagesBatchSize (int pCreateMessagesBatchSize)
  {
    mCreateMessagesBatchSize = pCreateMessagesBatchSize;
  }
  //---------------------------------------------------------------------------
  // property: templateRendererServlet
  /** This is the servlet chain used to render templates.  */
  Servlet mTemplateRendererServlet;

  /**
   * This is the servlet chain used to render templates.
   * @beaninfo
   *  description: The servlet chain used to render templates.
   */
  public Servlet getTemplateRendererServlet ()
  {
    return mTemplateRendererServlet;
  }

  /**
   * Sets the servlet chain that can be used to render templates.
   */
  public void setTemplateRendererServlet (Servlet pServlet)
  {
    mTemplateRendererServlet = pServlet;
  }
  //---------------------------------------------------------------------------
  // property: encodingTyper
  /** The page encoding typer. */
  PageEncodingTyper mEncodingTyper;

  /**
   * Sets the page encoding typer.
   */
  public void setEncodingTyper (PageEncodingTyper pValue)
  {
    mEncodingTyper = pValue;
  }

  /**
   * Gets the page encoding typer.
   */
  public PageEncodingTyper getEncodingTyper ()
  {
    return mEncodingTyper;
  }
  // --------------------------------------------------------------------------
  // property: persister
  /** This persists info about emails and recipients */
  TemplateEmailPersister mPersister;

  /*
   * This persists info about emails and recipients.
   * @beaninfo
   * 
   * description: The object responsible for persisting email info and
   * recipients.
   */
  public TemplateEmailPersister getTemplateEmailPersister ()
  {
    return mPersister;
  }

  /**
   * Sets the persister that persists information about email messages. May be
   * null if no persistence will be utilized.
   */
  public void setTemplateEmailPersister (TemplateEmailPersister pTemplateEmailPersister)
  {
    mPersister = pTemplateEmailPersister;
  }
  // --------------------------------------------------------------------------
  // property: batchpersister
  /**
   * This persists batch info about emails and recipients
   */
  TemplateEmailBatchPersister mBatchPersister;

  /*
   * This persists info about batches of emails and recipients.
   * 
   * @beaninfo
   * 
   * description: The object responsible for persisting email info and
   * recipients.
   */
  public void setTemplateEmailBatchPersister (TemplateEmailBatchPersister pTemplateEmailBatchPersister)
  {
    mBatchPersister = pTemplateEmailBatchPersister;
  }

  /**
   * Gets the persister that persists information about batches of mailings. May
   * be null if no distributed mailings will be utilized.
   */
  public TemplateEmailBatchPersister getTemplateEmailBatchPersister ()
  {
    return mBatchPersister;
  }
  // --------------------------------------------------------------------------
  // property: server persister
  /**
   * This persists email batch server info about emails and recipients.
   */
  TemplateEmailBatchServerPersister mBatchServerPersister;

  /*
   * This persists email batch server info about emails and recipients
   * 
   * @beaninfo description: The object responsible for persisting batch server
   * info.
   */
  public void setTemplateEmailBatchServerPersister (TemplateEmailBatchServerPersister pTemplateEmailBatchServerPersister)
  {
    mBatchServerPersister = pTemplateEmailBatchServerPersister;
  }

  /**
   * Gets the persister that persists information about batches of mailings.
   * May be null if no distributed mailings will be utilized.
   */
  public TemplateEmailBatchServerPersister getTemplateEmailBatchServerPersister ()
  {
    return mBatchServerPersister;
  }
  //-----------------------------------------------------------------------
  // property: setValidEmailStatus
  /**
   * Flag for disabling the "valid" mail status on successful send
   */
  boolean mSetValidEmailStatus = true;

  /**
   * Sets the setValidEmailStatus property, default true.
   *
   * @beaninfo description: Flag for disabling the "valid" mail status on successful send
   */
  public void setSetValidEmailStatus (boolean pSetValidEmailStatus)
  {
    mSetValidEmailStatus = pSetValidEmailStatus;
  }

  /**
   * Gets the setValidEmailStatus property, default true.
   *
   * @beaninfo description: Flag for disabling the "valid" mail status on successful send
   */
  public boolean isSetValidEmailStatus ()
  {
    return mSetValidEmailStatus;
  }

  //-----------------------------------------------------------------------
  // property: bypassRecipientVerification
  /**
   * Flag for bypassing the email status verification steps described in
   * {@link #verifyRecipient(Object)}.
   */
  boolean mBypassRecipientVerification = false;

  /**
   * Sets the bypassRecipientVerification property, default is false.
   *
   * @beaninfo description: Flag for bypassing email status verification
   */
  public void setBypassRecipientVerification (boolean pBypassRecipientVerification)
  {
    mBypassRecipientVerification = pBypassRecipientVerification;
  }

  /**
   * Gets the bypassRecipientVerification property, default is false.
   *
   * @beaninfo description: Flag for bypassing email status verification
   */
  public boolean isBypassRecipientVerification ()
  {
    return mBypassRecipientVerification;
  }

  //-----------------------------------------------------------------------
  // property: MsecContactFatigue
  /**
   * The length of time to prevent contacts from being emailed again after
   * having been emailed in a previous mailing.  If <code>null</code>,
   * contacts will always be emailed, regardless of when they were last
   * emailed.  The value is stored internally in milliseconds.
   */
  Integer mMsecContactFatigue;

  /**
   * Sets the length of time, in hours, to prevent recipients from being
   * emailed again after having been emailed in a previous mailing.  If the
   * value of this property is <code>null</code>, recipients will always be
   * emailed, regardless of when they were last emailed.
   *
   * @param pHoursContactFatigue a Float representing the number of hours to
   *        prevent email to recipients.
   * @beaninfo description: The number of hours to prevent email to a
   *           recipient after the recipient has already been emailed.
   */
  public void setHoursContactFatigue (Float pHoursContactFatigue)
  {
    if (pHoursContactFatigue == null) {
      mMsecContactFatigue = null;
    } else {
      // The value is truncated to int milliseconds. For example, 1.5 hours is 5,400,000 ms. An int
      // holds at most about 596 hours or 24.8 days before overflowing.
      mMsecContactFatigue = new Integer ((int) (MSEC_PER_HOUR * pHoursContactFatigue.floatValue ()));
    } // end else
  } // end of setHoursContactFatigue ()

  /**
   * Gets the contact fatigue setting in hours.
   * Returns <code>null</code> if no contact fatigue period is set.
   */
  public Float getHoursContactFatigue ()
  {
    if (mMsecContactFatigue == null) {
      return null;
    } // end if
    return new Float (mMsecContactFatigue.floatValue () / MSEC_PER_HOUR);
  } // end of getHoursContactFatigue ()
  
  /**
   * Sets the length of time, in days, to prevent recipients from being
   * emailed again after having been emailed in a previous mailing.  If the
   * value of this property is <code>null</code>, recipients will always be
   * emailed, regardless of when they were last emailed.
   *
   * @param pDaysContactFatigue a Float representing the number of days to
   *        prevent email to recipients.
   * @beaninfo description: The number of days to prevent email to a
   *           recipient after the recipient has already been emailed.
   */
  public void setDaysContactFatigue (Float pDaysContactFatigue)
  {
    if (pDaysContactFatigue == null) {
      mMsecContactFatigue = null;
    } else {
      // For example, 2 days is 172,800,000 ms. More than about 24.8 days overflows the int cast,
      // which clamps to Integer.MAX_VALUE.
      mMsecContactFatigue = new Integer ((int) (MSEC_PER_DAY * pDaysContactFatigue.floatValue ()));
    } // end else
  } // end of setDaysContactFatigue ()

  /**
   * Gets the contact fatigue period in days, or <code>null</code> if no
   * contact fatigue period is set.
   */
  public Float getDaysContactFatigue ()
  {
    if (mMsecContactFatigue == null) {
      return null;
    } // end if
    return new Float (mMsecContactFatigue.floatValue () / MSEC_PER_DAY);
  } // end of getDaysContactFatigue ()

  //-------------------------------------
  // property: transactionManager
  /**
   * The transaction manager.
   */
  TransactionManager mTransactionManager;

  /**
   * Gets the transaction manager.
   * @beaninfo description: The transaction manager.
   */
  public TransactionManager getTransactionManager ()
  {
    return mTransactionManager;
  }

  /**
   * Sets the transaction manager.
   */
  public void setTransactionManager (TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  }
  //--------------------------------------------------
  /**
   * Objects of class (or subclass of) TemplateEmailListener, registered here:
   */
  List mTemplateEmailListeners;

  /**
   * adds a TemplateEmailListener to the list of listeners to
   * be notified when email is sent to an email recipient
   *
   * @param pTemplateEmailListener an instance of TemplateEmailListener
   */
  public synchronized void addTemplateEmailListener (TemplateEmailListener pTemplateEmailListener)
  {
    if (pTemplateEmailListener == null) {
      return;
    } // end if
    if (mTemplateEmailListeners == null) {
      mTemplateEmailListeners = new ArrayList ();
    } // end if
    mTemplateEmailListeners.add (pTemplateEmailListener);
  } // end of addTemplateEmailListener (TemplateEmailListener)

  /**
   * removes a TemplateEmailListener from the list of listeners to be notified
   * when email is sent to an email recipient
   *
   * @param pTemplateEmailListener an instance of TemplateEmailListener
   */
  public synchronized void removeTemplateEmailListener (TemplateEmailListener pTemplateEmailListener)
  {
    if (mTemplateEmailListeners != null) {
      mTemplateEmailListeners.remove (pTemplateEmailListener);
    } // end if
  } // end of removeTemplateEmailListener (TemplateEmailListener)

  /**
   * Gets the list of registered TemplateEmailListeners.
   */
  public synchronized TemplateEmailListener[] getTemplateEmailListeners ()
  {
    if (mTemplateEmailListeners == null) {
      return new TemplateEmailListener [0];
    } // end if
    return (TemplateEmailListener []) mTemplateEmailListeners.toArray (new TemplateEmailListener [0]);
  } // end of getTemplateEmailListeners ()

  /**
   * Gets the number of items in the list of registered TemplateEmailListeners.
   */
  public synchronized int getTemplateEmailListenerCount ()
  {
    return (mTemplateEmailListeners == null) ? 0 : mTemplateEmailListeners.size ();
  } // end of getTemplateEmailListenerCount ()
  
  /**
   * notifies TemplateEmailListeners that an email was sent
   *
   * @param pRecipient   the Profile or email address 
   */
  protected synchronized void sendEmailSentEvent (
    TemplateEmailInfo pEmailInfo, 
    Object pRecipient,
    Message pMessage)
  {
    if (isLoggingDebug ()) {
      String msg = "email sent to " + pRecipient;
      try {
        // A failed address lookup only shortens the debug text.
        String emailAddress = getEmailAddress (pRecipient);
        msg += " (" + emailAddress + ")";
      } catch (TemplateEmailException ex) {
      } // end catch
      logDebug (msg);
    } // end if
    // Listeners are notified in registration order while this object's lock is held. A listener
    // that throws stops the rest and propagates to the sender.
    if (mTemplateEmailListeners != null) {
      TemplateEmailEvent event = new TemplateEmailEvent (this, 1);
      event.setEmailInfo (pEmailInfo);
      event.setRecipient (pRecipient);
      event.setMessage (pMessage);
      Iterator iter = mTemplateEmailListeners.iterator ();
      while (iter.hasNext ()) {
        ((TemplateEmailListener) iter.next ()).emailNotification (event);
      } // end while
    } // end if
  } // end of sendEmailSentEvent (TemplateEmailInfo, Object, Message)

  /**
   * notifies TemplateEmailListeners that an email was not sent
   *
   * @param pRecipient   the Profile or email address 
   */
  protected synchronized void sendEmailNotSentEvent (
    TemplateEmailInfo pEmailInfo,
    Object pRecipient, 
    Message pMessage,
    String pErrorMessage)
  {
    if (isLoggingDebug ()) {
      String msg = "email not sent to " + pRecipient;
      try {
        String emailAddress = getEmailAddress (pRecipient);
        msg += " (" + emailAddress + ")";
      } catch (TemplateEmailException ex) {
      } // end catch
      logDebug (msg);
    } // end if
    if (mTemplateEmailListeners != null) {
      TemplateEmailEvent event = new TemplateEmailEvent (this, 2);
      event.setEmailInfo (pEmailInfo);
      event.setRecipient (pRecipient);
      event.setMessage (pMessage);
      event.setErrorMessage (pErrorMessage);
      Iterator iter = mTemplateEmailListeners.iterator ();
      while (iter.hasNext ()) {
        ((TemplateEmailListener) iter.next ()).emailNotification (event);
      } // end while
    } // end if
  } // end of sendEmailNotSentEvent (TemplateEmailInfo, Object, Message, String)

  //-------------------------------------
  Queue mEmailRequestQueue = new Queue ();

  void queueEmailRequest (EmailRequest pEmailRequest)
  {
    mEmailRequestQueue.put (pEmailRequest);
    if (isLoggingDebug ()) {
      logDebug ("queued email request " + pEmailRequest + " Queue size = " + mEmailRequestQueue.size ());
    } // end if
    // The worker thread is checked on every enqueue. If it has died, it is restarted only when
    // restartRequestThread is set. Otherwise the request waits in the queue.
    if ((mEmailRequestThread == null) || !mEmailRequestThread.isAlive ()) {
      if (isLoggingError ()) {
        logError ("EmailRequestThread is dead" + (mRestartRequestThread ? ", trying to restart " : ""));
      } // end if
      if (mRestartRequestThread) {
        mEmailRequestThread = new EmailRequestThread (this);
        mEmailRequestThread.start ();
      } // end if
    } // end if
  } // end of queueEmailRequest (EmailRequest)

  EmailRequest nextEmailRequest ()
  {
    EmailRequest er = (EmailRequest) mEmailRequestQueue.get ();
    if (isLoggingDebug ()) {
      logDebug ("de-queued email request " + er + " Queue size = " + mEmailRequestQueue.size ());
    } // end if
    return er;
  } // end of nextEmailRequest ()

  //-------------------------------------
  boolean mRestartRequestThread;

  /**
   * whether or not the EmailRequestThread should be restarted when it dies.
   */  
  public void setRestartRequestThread (boolean pRestartRequestThread)
  {
    mRestartRequestThread = pRestartRequestThread; 
  } // end of setRestartRequestThread (boolean)

  /**
   * whether or not the EmailRequestThread should be restarted when it dies.
   */  
  public boolean getRestartRequestThread ()
  {
    return mRestartRequestThread; 
  } // end of getRestartRequestThread ()

  //-------------------------------------
  EmailRequestThread mEmailRequestThread;

  //-------------------------------------
  // Synchronization stuff
  //-------------------------------------
  class RecipientAndStatus
  {
    Object mRecipient;
    String mStatus;
    long   mTime;
    RecipientAndStatus 
    (Object pRecipient, String pStatus, long pTime)
    {
      mRecipient = pRecipient;
      mStatus = pStatus;
      mTime = pTime;
    } // end of RecipientAndStatus (Object, String, long)
    public long getTime ()
    {
      return mTime;
    } // end of getTime ()
    public Object getRecipient ()
    {
      return mRecipient;
    } // end of getRecipient()
    public String getStatus ()
    {
      return mStatus;
    } // end of getStatus ()

  } // end of class RecipientAndStatus

  /**
   * a transaction => the EmailSynchronization holding its email requests
   */
  Map mEmailSynchronizations;
  {
    mEmailSynchronizations = new HashMap ();
  } // end of initialize

  void registerEmailSynchronization (Transaction pTransaction, EmailRequest pEmailRequest)
    throws TemplateEmailException
  {
    EmailSynchronization synch;
    // Only the map lookup and insert are synchronized. addEmailRequest runs outside the lock, so
    // concurrent callers on the same transaction share a single synchronization.
    synchronized (mEmailSynchronizations) {
      synch = (EmailSynchronization) mEmailSynchronizations.get (pTransaction);
      if (synch == null) {
        synch = new EmailSynchronization (pTransaction, this);
        mEmailSynchronizations.put (pTransaction, synch);
      } // end if
    } // end synchronized
    if (isLoggingDebug ()) {
      logDebug ("registered email request " + pEmailRequest + " with synchronization " + synch);
    } // end if
    synch.addEmailRequest (pEmailRequest);
  } // end of registerEmailSynchronization (Transaction, EmailRequest)

  void unregisterEmailSynchronization (Transaction pTransaction)
  {
    synchronized (mEmailSynchronizations) {
      mEmailSynchronizations.remove (pTransaction);
    } // end synchronized
  } // end of unregisterEmailSynchronization (Transaction)

  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients in synchronous (blocking) fashion.
   * 
   * @param pEmailInfo - contains information necessary to create a message
   * @param pRecipients - a Collection of recipients
   */
  public void sendEmailMessage (TemplateEmailInfo pEmailInfo, Collection pRecipients) 
    throws TemplateEmailException
  {
    sendEmailMessage (pEmailInfo, pRecipients, false, false);
  } // end of sendEmailMessage (TemplateEmailInfo, Collection)

  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients in synchronous (blocking) or asynchronous fashion.
   * 
   * @param pEmailInfo - contains information necessary to create a message
   * @param pRecipients - a Collection of recipients (Strings or Profiles)
   * @param pRunInSeparateThread - if true then method returns immediately and mailing 
   * is done by a separate thread
   * @param pPersist - whether (true) or not (false) to persist the email message info.
   * If the persister is not installed, the email info is not persisted.
   * A batched TemplateEmailInfo must be persisted, otherwise an exception is thrown.
   */
  public void sendEmailMessage 
  (TemplateEmailInfo pEmailInfo, 
   Collection pRecipients, 
   boolean pRunInSeparateThread,
   boolean pPersist) 
    throws TemplateEmailException
  {
    if (isLoggingDebug ()) {
      logDebug ("sendEmailMessage invoked.");
    } // end if
    if (pEmailInfo == null) {
      return;
    } // end if
    // Null or empty recipients, or null info, return without persisting or sending.
    int numRecipients = (pRecipients == null) ? 0 : pRecipients.size ();
    if (numRecipients == 0) {
      return;
    } // end if
    
    //-------------------------------------
    // If the mailing isn't batched but is persisted, try auto batching iff
    // batchIfPossible is on.
    if (pEmailInfo.isBatched () && !pPersist) {
      throw new TemplateEmailException ("Batched email MUST be persisted.");
    }
    // Auto-batching applies only to persisted, unbatched mailings with batchIfPossible on, and
    // only when no recipient is a transient Profile. Transient profiles can't be reloaded by
    // another server.
    if (!pEmailInfo.isBatched () && pPersist 
        && isBatchIfPossible()) {
      // only convert into a batched message if no recipient is transient.
      boolean     bFoundTransient = false;
      Iterator recipients = pRecipients.iterator ();
      for (; recipients.hasNext() && !bFoundTransient;) {
        Object  recipient = recipients.next();
        if (recipient instanceof Profile &&
            ( ((Profile)recipient).isTransient() ) ) {
          bFoundTransient = true;
        } // end if
      } // end of for .. 
      if (bFoundTransient) {
        if (isLoggingDebug ()) {
          logDebug ("Transient emails found... not matching as batched/distributed."); 
        } // end if
      } else {
        if (isLoggingDebug ()) {
          logDebug ("Setting mailing to batched.");
        } // end if
        pEmailInfo.setBatched (true);
      } // end else
    } // end if
    // A missing batch server only produces a warning. The batched mailing is still persisted and
    // waits for a server.
    if (pEmailInfo.isBatched () &&
        mBatchServerPersister != null) {
      TemplateEmailBatchServerInfo [] batchServers = 
          mBatchServerPersister.getAllBatchServers (true);
      if ((batchServers == null || batchServers.length == 0) &&
          isLoggingWarning ()) {
        logWarning ("No distributed (batch) email servers available, email " +
                    "will be queued.");
      } // end if
    } // end if

    if (pPersist) {
      if (mPersister == null) {
        if (isLoggingWarning ()) {
          logWarning ((String) ResourceUtils.getMsgResource
                      ("emailNoPersister", MY_RESOURCE_NAME, 
                       sResourceBundle));
        } // end if
      } else {
        if (isLoggingDebug ()) {
          logDebug ("Persisting email info.");
        } // end if
        // force the template URL to have the proper context path.
        String strTemplateURLRestore = pEmailInfo.getTemplateURL ();
        String strAltTemplateURLRestore = pEmailInfo.getAltTemplateURL ();
        boolean bChangedURL = false;
        boolean bChangedAltURL = false;
        try {
          if (strTemplateURLRestore != null) {
            String strTemplateNew = getTemplateURL (strTemplateURLRestore);
            if (!strTemplateNew.equals (strTemplateURLRestore)) {
              pEmailInfo.setTemplateURL (strTemplateNew);
              bChangedURL = true;
            } // end if
          } // end if
          if (strAltTemplateURLRestore != null) {
            String strAltTemplateNew = getTemplateURL (strAltTemplateURLRestore);
            if (!strAltTemplateNew.equals (strAltTemplateURLRestore)) {
              pEmailInfo.setAltTemplateURL (strAltTemplateNew);
              bChangedAltURL = true;
            } // end if
          } // end if
          if (!mPersister.persistEmailInfo (pEmailInfo, pRecipients)) {
            // A persist failure that still assigned a mailingId keeps pPersist true. Only a
            // failure with no id falls back to an unpersisted send.
            if (pEmailInfo.getMailingId () == null) {
              // persisting failed and no mailingId was assigned, so treat the
              // mailing as not persisted.
              pPersist = false;
              if (isLoggingDebug ()) {
                logDebug ("Failed to persist.");
              } // end if
            } // end if
          } // end if
        } finally {
          if (bChangedURL) pEmailInfo.setTemplateURL (strTemplateURLRestore);
          if (bChangedAltURL) pEmailInfo.setAltTemplateURL (strAltTemplateURLRestore);
        } // end finally
      } // end else
    } // end if

    // Batched mailings are sent later by batch servers through sendBatch, so nothing is sent here.
    if (pEmailInfo.isBatched()) {
      // if it is a batched mailing, don't queue or do anything, but persisted.
      return;
    } // end if

    if (pRunInSeparateThread) {
      // queue pRecipients
      EmailRequest request = new EmailRequest (pEmailInfo, 
                                               pRecipients, 
                                               pPersist);
      // get the profile realm id if its multisite
      request.setRealmId (ProfileRealmManager.getCurrentRealmId ());
      // getTransactionManager() must be set when running in a separate thread, or this throws
      // NullPointerException.
      Transaction currentTransaction = null;
      // getTransaction() returns null when no transaction is active, and the request is then
      // queued immediately.
      try {
        currentTransaction = getTransactionManager ().getTransaction ();
      } catch (SystemException e) {
        throw new TemplateEmailException (e);
      } // end catch
      // Inside a transaction, the request is held by an EmailSynchronization keyed on that
      // transaction rather than queued at once.
      if (currentTransaction != null) {
        registerEmailSynchronization (currentTransaction, request);
      } else {
        queueEmailRequest (request);
      } // end else
    } else {
      doSendEmailMessage (pEmailInfo, null, pRecipients, pPersist);
    } // end else
  } // end of sendEmailMessage (TemplateEmailInfo, Collection, boolean, boolean)

  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients in synchronous (blocking) fashion.
   * 
   * @param pEmailInfo - contains information necessary to create a message
   * @param pRecipients - an array of recipients
   */
  public void sendEmailMessage (TemplateEmailInfo pEmailInfo, Object[] pRecipients) 
    throws TemplateEmailException
  {
    sendEmailMessage (pEmailInfo, pRecipients, false, false);
  } // end of sendEmailMessage (TemplateEmailInfo, Object[])

  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients in synchronous (blocking) or asynchronous fashion.
   * 
   * @param pEmailInfo - contains information necessary to create a message
   * @param pRecipients - an array of recipients
   * @param pRunInSeparateThread - if true then the mailing is done by a separate thread
   * @param pPersist - whether (true) or not (false) to persist the email message info
   */
  public void sendEmailMessage 
  (TemplateEmailInfo pEmailInfo, 
   Object[] pRecipients, 
   boolean pRunInSeparateThread,
   boolean pPersist) 
    throws TemplateEmailException
  {
    if (pRecipients == null) {
      return;
    } // end if
    // Arrays.asList wraps the array without copying it.
    List recipients = Arrays.asList (pRecipients);
    sendEmailMessage (pEmailInfo, recipients, pRunInSeparateThread, pPersist);
  } // end of sendEmailMessage (TemplateEmailInfo, Object[], boolean boolean)
  
  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients in synchronous (blocking) fashion.
   * 
   * @param pEmailInfo - contains information necessary to create a message
   * @param pRecipients - an Enumeration of recipients.  The Object at each
   * iteration must be either a valid email address or a 
   * Profile with a properly set email address property.
   */
  public void sendEmailMessage (TemplateEmailInfo pEmailInfo, Enumeration pRecipients) 
    throws TemplateEmailException
  {
    sendEmailMessage (pEmailInfo, pRecipients, false, false);
  } // end of sendEmailMessage (TemplateEmailInfo, Enumeration)

  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients in synchronous (blocking) or asynchronous fashion.
   * 
   * @param pEmailInfo - contains information necessary to create a 
   *                     TemplateEmailInfoImpl
   * @param pRecipients - an Enumeration of recipients.  The Object at each
   *                      iteration must be either a valid email address 
   *                      or a Profile with a properly set 
   *                      email address property.
   * @param pPersist - whether (true) or not (false) to persist the email 
   *                   message info
   */
  public void sendEmailMessage (TemplateEmailInfo pEmailInfo, 
                                Enumeration pRecipients, 
                                boolean pRunInSeparateThread,
                                boolean pPersist) 
    throws TemplateEmailException
  {
    // The enumeration is copied to a list first, so the copy can be counted and iterated more than
    // once.
    List recipients = new ArrayList ();
    while (pRecipients.hasMoreElements ()) {
      Object recipient;
      try {
        recipient = pRecipients.nextElement ();
      } catch (NoSuchElementException e) {
        // loop will eventually end up as a hasMoreElements call will return 
        // false.
        continue;
      } // end catch
      recipients.add (recipient);
    } // end of while ()
    sendEmailMessage (pEmailInfo, recipients, pRunInSeparateThread, pPersist);
  } // end of sendEmailMessage (TemplateEmailInfo, Enumeration, boolean, boolean)

  /**
   * This constant is stored into the list of recipients as a place holder
   * when a recipient should be skipped.  The corresponding message is null
   * (i.e. no message is to be sent), and the recipient is counted as skipped
   * rather than as an error.
   */
  static final String SKIPPED_RECIPIENT = "skipped-recipient";
  
  /**
   * Sends an email message based on the passed in TemplateEmailInfo and list of 
   * recipients.
   * 
   * @param pEmailInfo - contains information necessary to create 
   *                     TemplateEmailInfoImpl
   * @param pBatchInfo - contains information necessary to create 
   *                     TemplateEmailBatchInfo
   * @param pRecipients - a Collection of recipients.  The Object at each
   *                      iteration must be either a valid email address
   *                      or a Profile with a properly set email
   *                      address property.
   * @param pPersist - whether (true) or not (false) to persist the email 
   *                   message info
   * @return returns the total number of messages that were sent if pPersist, 0
   *         if !pPersist.
   */
  int doSendEmailMessage 
  (TemplateEmailInfo pEmailInfo,
   TemplateEmailBatchInfo pBatchInfo,
   Collection pRecipients, 
   boolean pPersist) 
    throws TemplateEmailException
  {
    // Batched sends must carry their batch info. A batch thread must be sending its own batch.
    if (pEmailInfo.isBatched () && pBatchInfo == null) {
      throw new TemplateEmailException 
        ("BatchInfo much be provided for a batched email.");
    } // end if
    BatchEmailRequestThread batchEmailRequestThread = null;
    if (Thread.currentThread() instanceof BatchEmailRequestThread) {
      batchEmailRequestThread = (BatchEmailRequestThread) Thread.currentThread();
      if (pBatchInfo != batchEmailRequestThread.getBatchInfo()) {
        throw new TemplateEmailException 
          ("batchInfo mismatch between thread");
      } // end if
    } // end if
    TemplateInvoker.TemplateSession tmplSession = getTemplateInvoker ().createSession 
    (pEmailInfo.getTemplateParameters (), new TemplateEmailSenderResReqInitter ());
    tmplSession.setSiteId(pEmailInfo.getSiteId());
    boolean               bCompletedNormally = false;
    // we need to keep track of the incrementer, so we can flush the update of 
    // the counts to the persister at the end.
    CountsIncrementer incrementer = 
      new CountsIncrementer (pEmailInfo, pBatchInfo, true, 
                             getUpdateBatchCountsEveryNMessages(), 
                             getUpdateProfileStatusesEveryNMessages());
    try {
      int totalPersistentSent = 0;
      // remembers the last mime type rendered for each template URL
      HashMap mapUrlToMimeType = new HashMap ();
      List  recipientList = new ArrayList ();
      List  msgList = new ArrayList();
      Iterator recipients = pRecipients.iterator ();
      for (int msgCount = 0; recipients.hasNext (); ) {
        Object recipient = recipients.next ();
        if ((isBypassRecipientVerification () || verifyRecipient (recipient)) &&
            !recipientIsContactFatigued (pEmailInfo, recipient)) {
          if (batchEmailRequestThread != null) {
            batchEmailRequestThread.setCurrentRecipient (recipient);
          } // end if
          try {
            Message msg = createMessage (pEmailInfo, recipient, tmplSession, mapUrlToMimeType);
            msgCount++;
            recipientList.add (recipient);
            msgList.add (msg);
            if (batchEmailRequestThread != null) {
              batchEmailRequestThread.incrementNumEmailsRendered ();
              batchEmailRequestThread.setCurrentRecipient (null);
            } // end if
          } catch (InvalidRecipientAddressException exc) {
            // recipients with an invalid address are set to invalid email status
            if (isLoggingDebug ()) {
              logDebug ("setting " + recipient + " to invalid status");
            } // end of if
            incrementer.updateEmailStatus (recipient, getEmailStatusInvalidOptionValue ());
            String warningMessage = null;
            if (isLoggingWarning ()) {
              Object[] args = new Object [] { exc.getInvalidRecipientAddress (), 
                                              recipient.toString () };
              warningMessage = 
                (String) ResourceUtils.getMsgResource ("emailInvalidEmailAddress", 
                                                       MY_RESOURCE_NAME, sResourceBundle,
                                                       args);
            } // end if
            // A DelayedMessageNotSent takes the place of the recipient, with a null message at the
            // same index, so both lists stay the same length. The not-sent event and the error
            // count are applied later, when the chunk is sent.
            recipientList.add 
              (new DelayedMessageNotSent
               (recipient, exc.getEmailMessage (), warningMessage, exc.getMessage ()));
            // we defer incrementing the numErrors etc. since everything is done in a batch.
            msgList.add (null);
          } catch (TemplateEmailException exc) {
            Throwable rootCause = exc.getRootCause ();
            // Only character-conversion failures are recorded per recipient. Any other rendering
            // failure aborts the whole mailing.
            if (!(rootCause instanceof CharConversionException)) {
              throw exc;
            } // end if
            String warningMessage = null;
            if (isLoggingWarning ()) {
              Object[] args = new Object [] { recipient.toString () };
              warningMessage = 
                (String) ResourceUtils.getMsgResource ("emailInvalidCharEncoding", 
                                                       MY_RESOURCE_NAME, sResourceBundle,
                                                       args);
            } // end if
            recipientList.add 
              (new DelayedMessageNotSent (recipient, null, warningMessage, exc.getMessage ()));
            msgList.add (null);
          } // end catch
        } else {
          recipientList.add (SKIPPED_RECIPIENT);
          msgList.add (null);
        } // end else
        // Messages are sent in chunks. msgCount counts only rendered messages, so skipped and
        // failed recipients don't fill a chunk. With the default size of 1000 and 2500 rendered
        // recipients, the chunks hold 1000, 1000 and 500 messages. The final chunk is always
        // flushed, because hasNext() is then false.
        if ((msgCount < getCreateMessagesBatchSize ()) && recipients.hasNext ()) {
          continue;
        } // end if
        totalPersistentSent += doSendEmailMessage 
          (pEmailInfo, pBatchInfo, incrementer, msgList, recipientList, pPersist);
        msgCount = 0;
        // create a new list, rather than clearing, since the doSendEmailMessage 
        // method is iterating over one copy and using it to set status, etc.
        recipientList = null;
        msgList = null;
        recipientList = new ArrayList ();
        msgList = new ArrayList ();
      } // end of for ...
      if (pEmailInfo.isBatched ()) {
        int numErrors = 0;
        if (totalPersistentSent < recipientList.size () && isLoggingDebug ()) {
          logDebug 
            ("Sent " + totalPersistentSent + " persistent messages, but should have " +
             "sent " + pRecipients.size () + "  for " + pBatchInfo.getBatchMailingId ());
        } 
        // distributed batch finished, set end time and completed status
        mBatchPersister.setEndTime(pBatchInfo);
        mBatchPersister.setStatus(pBatchInfo,"completed");
      } else {
        // An unbatched persisted mailing is marked completed only when no errors were recorded.
        if (pPersist && mPersister != null) {
          int numErrors = mPersister.getNumErrors (pEmailInfo.getMailingId ());
          // only mark the mailing completed when there were no errors
          if (numErrors <= 0) {
            mPersister.setEndTime (pEmailInfo);
            mPersister.setStatus (pEmailInfo,"completed");
          } 
        } // end if
      } // end else
      bCompletedNormally = true;
      return totalPersistentSent;
    } finally {
      TemplateEmailException exceptionToThrow = null;
      RuntimeException runtimeExceptionToThrow = null;
      try {
        incrementer.finish ();
      } catch (TemplateEmailException exc) {
        exceptionToThrow = exc;
      } // end catch
      try {
        tmplSession.endSession ();
      } catch (ThreadDeath exc) {
        throw exc;
      } catch (RuntimeException exc) {
        if (exceptionToThrow == null) {
          // A RuntimeException from endSession is kept only if nothing else failed and the body
          // completed normally.
          if (bCompletedNormally) runtimeExceptionToThrow = exc;
        } // end if
      } // end catch
      // if we are batched, and not completed normally, flush the 'sending unique server id'
      // so that this batch can run somewhere else.
      if (!bCompletedNormally && pEmailInfo.isBatched ()) {
        try {
          // If exceptionToThrow is set here, this exception replaces it. Otherwise it is only
          // logged.
          mBatchPersister.setUniqServerId 
            (pBatchInfo, null);
        } catch (TemplateEmailException exc) {
          if (exceptionToThrow != null) {
            exceptionToThrow = exc;
          } else {
            logError (exc);
          } // end else
        } // end catch
      } // end if
      if (bCompletedNormally) {
        if (exceptionToThrow != null) {
          throw exceptionToThrow;
        } else if (runtimeExceptionToThrow != null) {
          throw runtimeExceptionToThrow;
        } // end else
      } // end if
    } // end finally
  } // end of doSendEmailMessage (TemplateEmailInfo, TemplateEmailBatchInfo, Collection, boolean)

  /**
   * notifies TemplateEmailListeners and/or persister to record the fact that the message 
   * did not actually get sent.  This is frequently due to issues with the recipient address.
   * @param pEmailInfo - contains information necessary to create TemplateEmailInfoImpl
   * @param pBatchInfo - contains information necessary to create TemplateEmailBatchInfo
   * @param pRecipient - must be either a valid email address
   *        or a Profile with a properly set email address property.
   * @param pMessage - The constructed message
   * @param pWarningMessage - if not null, then this message should be logged
   * @param pErrorMessage - the error message to send to interested listeners
   * @param pPersist - whether (true) or not (false) to persist the email message info
   */
  private void handleMessageNotSent 
  (TemplateEmailInfo pEmailInfo,
   TemplateEmailBatchInfo pBatchInfo,
   CountsIncrementer pIncrementer,
   Object pRecipient,
   Message pMessage,
   String pWarningMessage,
   String pErrorMessage,
   boolean pPersist)
    throws TemplateEmailException
  {
    if (pWarningMessage != null) {
      logWarning (pWarningMessage);
    } // end if
    sendEmailNotSentEvent (pEmailInfo, pRecipient, pMessage, pErrorMessage);
    if (pPersist && mPersister != null) {
      pIncrementer.incrementNumErrors (pRecipient);
    } // end if
  } // end of handleMessageNotSent 
    // (TemplateEmailInfo, TemplateEmailBatchInfo, CountsIncrementer, Object, Message, String, String, boolean)
  //-------------------------------------
  /**
   * Sends an email message based on the passed in TemplateEmailInfo, list of 
   * recipients, and associated Messages.  It is assumed that the messages are
   * in the same order as the recipients (so that if Profile p1 has a 
   * corresponding message m1 (and a different Profile p2 may have m3), and the
   * p1 is is index 0 in pRecipients, then m1 is in index 0 of pMessages. 
   * 
   * @param pEmailInfo - contains information necessary to create TemplateEmailInfoImpl
   * @param pBatchInfo - contains information necessary to create TemplateEmailBatchInfo
   * @param pMessages - The constructed Message.
   * @param pRecipients - The Object at each iteration must be either a valid email address
   *                      or a Profile with a properly set email address property.
   * @param pPersist - whether (true) or not (false) to persist the email message info
   * @return returns the number of messages that it has sent.
   */
  int doSendEmailMessage 
  (TemplateEmailInfo pEmailInfo,
   TemplateEmailBatchInfo pBatchInfo,
   CountsIncrementer pIncrementer,
   List pMessages, 
   List pRecipients, 
   boolean pPersist) 
    throws TemplateEmailException
  {
    // Without a persister, persistence is turned off for this chunk, and no counts or cancel
    // checks happen.
    if (pPersist && mPersister == null) {
      pPersist = false;
    } // end if
    if (pEmailInfo.isBatched () && pBatchInfo == null) {
      throw new TemplateEmailException ("Must provide batchInfo for batched email jobs.");
    }
    int numMsgs = pMessages.size ();
    if (isLoggingDebug ()) {
      logDebug ("doSendEmailMessage: numMessages = " + numMsgs);
    } // end if
    if (numMsgs == 0) {
      return 0;
    } // end if

    Message [] msgs = (Message []) pMessages.toArray (new Message[0]);
    Object [] recipients = pRecipients.toArray (new Object[0]);
    
    BatchEmailRequestThread batchEmailRequestThread = null;
    if (Thread.currentThread() instanceof BatchEmailRequestThread) {
      batchEmailRequestThread = (BatchEmailRequestThread) Thread.currentThread();
    } // end if
    
    // Get the count of the number of mails already sent for this mailing
    int numSentCount = 0;
    Integer intNumSent = null;
    if (pEmailInfo.isBatched()) {
      // numSentCount starts from the persisted sent count, so the value returned is the running
      // total for the mailing, not the number sent by this call.
      intNumSent = mBatchPersister.getNumSent(pBatchInfo.getBatchMailingId());
    } else if (pPersist) {
      intNumSent = mPersister.getNumSent(pEmailInfo.getMailingId());
    }
    if (intNumSent != null) numSentCount = intNumSent.intValue();

    Transport trans = null;
    try {
      if (pPersist) {
        if (batchEmailRequestThread != null) {
          batchEmailRequestThread.setCheckMailingStatusNow(false);
        } // end if
        // The cancel check runs once before the connection opens. A canceled mailing throws here,
        // and the matching batch is marked canceled too if it isn't already.
        if (mPersister.getStatus (pEmailInfo).equals
            ("canceled")) {
          
          if (isLoggingDebug ()) {
            logDebug ("Canceling mailing " + pEmailInfo.getMailingId());
          } // end if
          if (pBatchInfo != null && mBatchPersister != null &&
              !"canceled".equals(mBatchPersister.getStatus(pBatchInfo))) {
            mBatchPersister.setStatus(pBatchInfo,"canceled");
          }

          Object [] args = new Object [] { pEmailInfo };
          throw new TemplateEmailException
            ((String) ResourceUtils.getMsgResource
             ("emailCanceledMailing", MY_RESOURCE_NAME, sResourceBundle, 
              args));
        } // end if
      } // end if
      // One connection is shared across the chunk and is always closed. Close failures are
      // ignored.
      trans = mEmailMessageSender.openConnection ();
      for (int i = 0; i < numMsgs; i++) {
        if (pPersist) {
          // check whether the mailing has been canceled
          if (shouldCheckNow (batchEmailRequestThread) ||
              (0 == ((i+1) % mCheckStatusEveryNMessages))) {
            if (batchEmailRequestThread != null) {
              batchEmailRequestThread.setCheckMailingStatusNow(false);
            } // end if
            String strStatus = mPersister.getStatus (pEmailInfo);
            if ("canceled".equals (strStatus)) {
              if (isLoggingDebug ()) {
                logDebug ("Mailing canceled.");
              } // end if
              return numSentCount;
            } // end if
          } // end if
        } // end if
        try {
          boolean bWasSkipped = false;
          // A null message means a placeholder. SKIPPED_RECIPIENT counts as skipped, and
          // DelayedMessageNotSent reports the deferred failure. Both set bWasSkipped, so neither
          // is counted as sent below.
          if (msgs [i] == null) {
            // handle the case where this isn't a valid message
            if (SKIPPED_RECIPIENT.equals (recipients [i])) {
              if (pPersist && mPersister != null) {
                pIncrementer.incrementNumSkipped (recipients [i]);
              } // end if
              bWasSkipped = true;
            } else if (recipients [i] instanceof DelayedMessageNotSent) {
              DelayedMessageNotSent delayed = 
                (DelayedMessageNotSent) recipients [i];
              handleMessageNotSent 
                (pEmailInfo, pBatchInfo, pIncrementer, delayed.mRecipient,
                 delayed.mMessage, delayed.mWarningMessage, delayed.mErrorMessage, pPersist);
              // incrementing numErrors was already handled
              bWasSkipped = true;
            } // end if
          } else {
            if (batchEmailRequestThread != null) {
              batchEmailRequestThread.setCurrentRecipient(recipients[i]);
            } // end if
            mEmailMessageSender.sendEmailMessage (msgs [i], trans);
            // we'll assume if this succeeded, that the 
            // recipient is valid
            // so reset invalid emails if needed.
            if (isSetValidEmailStatus ()) {
              pIncrementer.updateEmailStatus  (recipients [i], getEmailStatusValidOptionValue ());
            } // end if
            sendEmailSentEvent (pEmailInfo, recipients [i], msgs [i]);
            if (batchEmailRequestThread != null) {
              batchEmailRequestThread.incrementNumEmailsMailed ();
              batchEmailRequestThread.setCurrentRecipient(null);
            } // end if
          } // end else
          if (pPersist && mPersister != null && !bWasSkipped) {
            pIncrementer.incrementNumSent (recipients [i]);
            // Transient recipients are not counted by the persister, so don't
            // count them here either.
            if (!(recipients [i] instanceof RepositoryItem) ||
                !((RepositoryItem) recipients [i]).isTransient()) {
              numSentCount++;
            } // end if
          } // end if
        } catch (EmailInvalidSenderException exc) {
          throw new InvalidSenderAddressException (exc.toString (),
                                                   exc.getInvalidSenderAddress (),
                                                   null, exc);
        } catch (EmailException exc) {
          // user's should be set to invalid email status if their address is malformed
          // or the mail server rejects them
          // get the nested exception if there is one
          Throwable e1 = exc.getRootCause ();
          Throwable e2 = null;
          // An IOException nested inside a MessagingException is treated as a transport problem,
          // so the recipient's status is left unchanged. Any other cause marks the recipient
          // invalid.
          if (e1 instanceof MessagingException) {
            e2 = ((MessagingException)e1).getNextException ();
            if (!(e2 instanceof IOException)) {
              if (isLoggingDebug ()) {
                logDebug ("setting " + recipients [i] + " to invalid status");
              } // end of if
              pIncrementer.updateEmailStatus   (recipients [i], getEmailStatusInvalidOptionValue ());
            }
          } else {
            if (isLoggingDebug ()) {
              logDebug ("setting " + recipients [i] + " to invalid status");
            } // end of if
            pIncrementer.updateEmailStatus (recipients [i], getEmailStatusInvalidOptionValue ());
          } // end else
          if (pPersist && mPersister != null) {
            pIncrementer.incrementNumErrors (recipients [i]);
          } // end if
          sendEmailNotSentEvent (pEmailInfo, recipients [i], msgs [i], exc.getMessage ());
          // UnsupportedDataTypeException aborts the whole chunk, since every later message would
          // fail the same way. Other send errors only affect the current recipient.
          if (e2 != null && e2 instanceof UnsupportedDataTypeException) {
            throw new TemplateEmailException (exc.toString (), exc);
          } // End of if
        } // end of catch
      } // end of for...
    } catch (EmailException exc) {
        throw new TemplateEmailException (exc.toString (), exc);
    } finally {
      if (trans != null) {
        try {
          mEmailMessageSender.closeConnection (trans);
        } catch (EmailException ex) {
        } // end catch
      } // end if
    } // end finally
    return numSentCount;
  } // end of doSendEmailMessage 
    // (TemplateEmailInfo, TemplateEmailBatchInfo, CountsIncrementer, List, List, boolean)

  /**
   * Figures out if it is time to check the status of this mailing.
   */
  private boolean shouldCheckNow(BatchEmailRequestThread pBatchThread) {
    if (pBatchThread == null) {
      return false;
    } else {
      return pBatchThread.isCheckMailingStatusNow();
    } // end else
  } // end of shouldCheckNow (BatchEmailRequestThread)
  
  //-------------------------------------
  /**
   * Creates a Message object based on the passed in TemplateEmailInfo and a
   * recipient.  The TemplateEmailInfo provides various configuration about the
   * message, and the recipient is a callout to the recipient, filling in things
   * such as email address and localization info.
   * 
   * @param pEmailInfo - contains information necessary to create a 
   *                     TemplateEmailInfoImpl
   * @param pRecipient - either a valid email address 
   *                      or a Profile with a properly set 
   *                      email address property.
   */
  public Message createMessage (TemplateEmailInfo pEmailInfo, Object pRecipient) 
    throws TemplateEmailException
  {
    // A one-off session is created for a single message and always ended, even on failure.
    TemplateInvoker.TemplateSession tmplSession = getTemplateInvoker ().createSession 
    (pEmailInfo.getTemplateParameters (), new TemplateEmailSenderResReqInitter ());
    tmplSession.setSiteId(pEmailInfo.getSiteId());
    boolean           bCompleted = false;
    try {
      Message ret = createMessage (pEmailInfo, pRecipient, tmplSession, new HashMap ());
      bCompleted = true;
      return ret;
    } finally {
      try {
        tmplSession.endSession ();
      } catch (ThreadDeath exc) {
        throw exc;
      } catch (RuntimeException exc) {
        // only rethrow if message creation itself succeeded
        if (bCompleted) throw exc;
      } // end catch
    } // end finally
  } // end of createMessage (TemplateEmailInfo, Object)

  Message createMessage 
  (TemplateEmailInfo pEmailInfo, 
   Object pRecipient, 
   TemplateInvoker.TemplateSession pTemplateSession,
   Map pURLToLastMimeType)
    throws TemplateEmailException
  {
    String emailAddress = getEmailAddress (pRecipient);
    invokeParameterProcessors (pEmailInfo, pTemplateSession, pRecipient);
    TemplateEmailInfoImpl emailInfoImpl = 
      (pEmailInfo instanceof TemplateEmailInfoImpl) 
      ? (TemplateEmailInfoImpl) pEmailInfo
      : null;
    ArrayList listUrlAndMimeType = new ArrayList ();
    String strTemplateURL = getTemplateURL (pEmailInfo);
    strTemplateURL = getLocaleURL (strTemplateURL, pEmailInfo.getLocaleMappedTemplateURLs (), pRecipient);
    listUrlAndMimeType.add (new MessageContentProcessor.UrlAndMimeType
      (strTemplateURL, (String) pURLToLastMimeType.get (strTemplateURL)));
    if ((emailInfoImpl != null) &&
        (emailInfoImpl.getAltTemplateURL () != null) &&
        emailInfoImpl.supportsMultipleContents ()) {
      String strAltURL = getTemplateURL (emailInfoImpl.getAltTemplateURL ());
      strAltURL = getLocaleURL (strAltURL, pEmailInfo.getLocaleMappedAltTemplateURLs (), pRecipient);
      // The alternative template goes in at index 0, so it is rendered first and its response sets
      // charSet and contentType.
      listUrlAndMimeType.add 
        (0, 
         new MessageContentProcessor.UrlAndMimeType
          (strAltURL, (String) pURLToLastMimeType.get (strAltURL)));
    } // end if
    // The content processor prunes the alternatives twice: once before
    // rendering, with only the URLs and last known mime types, and once after
    // rendering, with the rendered contents and mime types.
    MessageContentProcessor mcp = (emailInfoImpl != null) ? emailInfoImpl.getContentProcessor () : null;
    if (mcp != null) {
        for (int i = 0; i < listUrlAndMimeType.size(); i++) {
            MessageContentProcessor.UrlAndMimeType urlAndMimeType = (MessageContentProcessor.UrlAndMimeType)listUrlAndMimeType.get(i);
        } // end of for ...
      // The first pruning pass has only URLs and the last-seen mime types. If every alternative is
      // pruned, the message fails.
      mcp.pruneAlternatives (pRecipient, listUrlAndMimeType, true);
      if (listUrlAndMimeType.size () == 0) {
        throw new TemplateEmailException 
          ("Too many templates pruned by pruneAlternatives (listUrlAndMimeType.size() == 0)");
      } // end if
    } // end if
    MessageContentProcessor.UrlAndMimeType urlAndMimeType = 
      (MessageContentProcessor.UrlAndMimeType) listUrlAndMimeType.get (0);
    String msgText = pTemplateSession.renderTemplate (urlAndMimeType.getURL(), pRecipient);
    if (isLoggingDebug ()) {
      logDebug ("Preparing to create message with text: " + 
                StringUtils.normalizeWhitespace (msgText));
    } // end if
    TemplateEmailInfo emailInfo = pEmailInfo;
    DynamoHttpServletRequest request = pTemplateSession.getCurrentRequest();
    if (pEmailInfo instanceof TemplateEmailInfoImpl) {
      // A copy is overridden per recipient, so values filled from one recipient's template don't
      // leak into the shared info.
      emailInfo = (TemplateEmailInfo) pEmailInfo.copy();
      emailInfoImpl = (TemplateEmailInfoImpl)emailInfo;
      String fillFromTemplate = getRenderedTemplateParameter
        (request, PARAM_FILL_FROM_TEMPLATE);
      if(fillFromTemplate!=null) {
        if(isLoggingDebug()){
          logDebug("Overriding fillFromTemplate, was " +
                   emailInfo.getFillFromTemplate()+" setting to "+fillFromTemplate);
        }
        // Any value other than exactly "true" turns fillFromTemplate off.
        emailInfoImpl.setFillFromTemplate(fillFromTemplate.equals("true"));
      }// end of if fillFromTemplate in not null
      // take the message parameters rendered by the template
      if(emailInfo.getFillFromTemplate()) {
        String mailingName = getRenderedTemplateParameter
        (request, PARAM_MAILING_NAME);
        if (mailingName != null) emailInfoImpl.setMailingName(mailingName);
        // set other parameters if we need to fillFromTemplate
        String messageFrom = getRenderedTemplateParameter
        (request, PARAM_MESSAGE_FROM);
        if (messageFrom != null) emailInfoImpl.setMessageFrom (messageFrom);
        String messageSubject = getRenderedTemplateParameter
        (request, PARAM_MESSAGE_SUBJECT);
        if (messageSubject != null) emailInfoImpl.setMessageSubject (messageSubject);
        String messageReplyTo = getRenderedTemplateParameter(request,
        PARAM_MESSAGE_REPLY_TO);
        if (messageReplyTo != null) emailInfoImpl.setMessageReplyTo (messageReplyTo);
        String messageCc = getRenderedTemplateParameter(request,
        PARAM_MESSAGE_CC);
        if (messageCc != null) emailInfoImpl.setMessageCc (messageCc);
        String messageBcc = getRenderedTemplateParameter(request,
        PARAM_MESSAGE_BCC);
        if (messageBcc != null) emailInfoImpl.setMessageBcc (messageBcc);
        String messageTo = getRenderedTemplateParameter(request,
        PARAM_MESSAGE_TO);
        if (messageTo != null) emailInfoImpl.setMessageTo (messageTo);
        String attachmentsParam = getRenderedTemplateParameter(request,
        PARAM_MESSAGE_ATTACHMENTS);
        // The attachments are a comma-separated list of file paths. Missing or unreadable files
        // are logged and dropped, and the HashSet drops duplicates, so attachment order isn't
        // kept.
        if (attachmentsParam != null && attachmentsParam.length() > 0) {
          // convert csv file lists into an actual File[]
          String[] attachments = StringUtils.splitStringAtCharacter(
          attachmentsParam, ',');
          Set messageAttachmentSet = new HashSet(attachments.length);
          for (int ii = 0; ii < attachments.length; ii++) {
            File attachment = new File(attachments[ii]);
            if (!attachment.isFile()) {
              if (isLoggingWarning()) {
                Object[] args = new Object [] { attachment };
                String msg = (String) 
                ResourceUtils.getMsgResource ("emailTemplateDoesNotExist",
                              MY_RESOURCE_NAME, 
                              sResourceBundle, args);
                logWarning(msg);
              }
            } else if (!attachment.canRead()) {
              if (isLoggingWarning()) {
                Object[] args = new Object [] { attachment };
                String msg = (String) 
                ResourceUtils.getMsgResource ("emailTemplateCannotRead",
                              MY_RESOURCE_NAME, 
                              sResourceBundle, args);
                logWarning(msg);
              }
            } // end if (attachment file) {... else ...) ...
            else {
              messageAttachmentSet.add(attachment);
            }
          } // end for ...
          File[] messageAttachments = new File[messageAttachmentSet.size()];
          messageAttachmentSet.toArray(messageAttachments);
          emailInfoImpl.setMessageAttachments(messageAttachments);
        } // end if (attachmentsParam not null & > 0 length)
      } // end if (emailInfo.getFillFromTemplate ()) {
      emailInfoImpl.setProfileId (getProfileId (pRecipient));
      // The profile locale is used only when the info has no message resource locale set.
      if (emailInfoImpl.getMessageResourceLocale () == null) {
        emailInfoImpl.setMessageResourceLocale (getProfileLocale (pRecipient));
      } // end if
    } // end if
    DynamoHttpServletResponse response = pTemplateSession.getCurrentResponse();
    String charSet = mapToOutputEncoding (response);
    String contentType = getContentTypeFromResponse(response, charSet);
    urlAndMimeType.setMimeType (contentType);
    urlAndMimeType.setContents (msgText);
    // Each URL's content type is remembered so the next recipient's pre-render pruning can use it.
    pURLToLastMimeType.put (urlAndMimeType.getURL (), contentType);
    // now do the rest of them
    for (int i = 1; i < listUrlAndMimeType.size (); i++) {
      urlAndMimeType = (MessageContentProcessor.UrlAndMimeType) listUrlAndMimeType.get (i);
      String altMsgText = pTemplateSession.renderTemplate (urlAndMimeType.getURL(), pRecipient);
      urlAndMimeType.setContents (altMsgText);
      String altCharSet = mapToOutputEncoding (response);
      String altContentType = getContentTypeFromResponse(response, altCharSet);
      urlAndMimeType.setMimeType (altContentType);
      pURLToLastMimeType.put (urlAndMimeType.getURL (), altContentType);
    } // end of for ...
    if (mcp != null) {
      mcp.pruneAlternatives (pRecipient, listUrlAndMimeType, false);
    } // end if
    if (isLoggingDebug ()) {
      logDebug ("creating message to " + pRecipient + " (" + emailAddress + 
                "), contentType = " + contentType);
    } // end if
    Message msg;
    if (listUrlAndMimeType.size () == 1) {
      urlAndMimeType = (MessageContentProcessor.UrlAndMimeType) listUrlAndMimeType.get (0);
      msg = emailInfo.createMessage (emailAddress, 
                                     urlAndMimeType.getContents (),
                                     urlAndMimeType.getMimeType ());
    } else {
      String [] contentArray = new String [listUrlAndMimeType.size ()];
      String [] typeArray = new String [listUrlAndMimeType.size ()];
      for (int i = 0; i < contentArray.length; i++) {
        urlAndMimeType = (MessageContentProcessor.UrlAndMimeType) listUrlAndMimeType.get (i);
        contentArray [i] = urlAndMimeType.getContents ();
        typeArray [i] = urlAndMimeType.getMimeType ();
      } // end of for ...
      msg = emailInfo.createMessage (emailAddress, contentArray, typeArray);
    } // end else
    // Set the subject again with the output character set, so the header
    // field is encoded in that character set.
	if ( ( emailInfoImpl != null ) && msg instanceof MimeMessage ) {
      try {
        MimeMessage mimeMsg = ( MimeMessage ) msg;
        // The subject is set again with the mapped charset so the header is encoded in it. When
        // charSet is null, the default encoding is used.
        mimeMsg.setSubject (msg.getSubject (), charSet);
      } catch (MessagingException exc) {
        throw new TemplateEmailException (exc.toString () + "; " + pRecipient, exc);
      } // end catch
    } // end if
    if (isAddingMailingIdHeader()) {
      try {
          // A failure to add the header is only logged, and the message is still sent.
          msg.addHeader(ATG_MAILING_ID_HEADER_NAME, pEmailInfo.getMailingId());
      } catch (MessagingException imhexc) {
          logError(imhexc);
      } // end catch
    } // end if (isAddingMailingIdHeader())
    if (isAddingDebuggingHeaders()) {
      try {
        msg.addHeader("X-ATG-Sending-Thread",Thread.currentThread().toString());
        TemplateEmailPersisterImpl persisterImpl = (mPersister instanceof TemplateEmailPersisterImpl)
          ? (TemplateEmailPersisterImpl)mPersister 
          : null;

        if (persisterImpl != null) {
          msg.addHeader("X-ATG-Unique-Server-Id",persisterImpl.getUniqServerId());
        }
      } catch (MessagingException imhexc) {
        logError(imhexc);
      } // end catch
    } // end if (isAddingDebuggingHeaders())
    return msg;
  } // end of createMessage (TemplateEmailInfo, Object, TemplateInvoker.TemplateSession, Map)
  
  void invokeParameterProcessors
  (TemplateEmailInfo pEmailInfo, TemplateInvoker.TemplateSession pTemplateSession, Object pRecipient) 
  {
    if (pEmailInfo.getParameterProcessors () != null) {
      ParameterProcessor [] processors = pEmailInfo.getParameterProcessors ();
      for (int i = 0; i < processors.length; i++) {
        String strName = processors [i].getParameterName ();
        if (strName != null) {
          Object value;
          if (pRecipient instanceof RepositoryItem) {
            value = processors [i].getParameterValue ((RepositoryItem) pRecipient);
          } else {
            // A recipient that is neither a RepositoryItem nor a String fails this cast with
            // ClassCastException.
            value = processors [i].getParameterValue ((String) pRecipient);
          } // end else
          pTemplateSession.setParameter (strName, value);
        } // end if
      } // end for ...
    } // end if
  } // end of invokeParameterProcessors (TemplateEmailInfo, TemplateInvoker.TemplateSession, Object)

  private String getLocaleURL 
  (String pTemplateURL, Map pLocaleMap, Object pRecipient) 
    throws TemplateEmailException
  {
    String strTemplateURL = pTemplateURL;
    if (pLocaleMap != null) {
      Locale locale = getLocale (pRecipient);
      // The lookup key is Locale.toString(), for example "fr_FR". With no match, the base URL is
      // kept and a warning is logged.
      String urlLocale = (String) pLocaleMap.get (locale.toString ());
      if (urlLocale != null) {
        strTemplateURL = getTemplateURL (urlLocale);
      } else if (isLoggingWarning ()) {
        String [] args = new String [] { locale.toString () };
        String msg = (String) 
          ResourceUtils.getMsgResource ("emailNoTemplateForLocale",
                                        MY_RESOURCE_NAME, sResourceBundle, 
                                        args);
        logWarning (msg);
      } // end if
    } // end if
    return strTemplateURL;
  } // end of getLocaleURL (String, Map, Object);
  
  private String getContentTypeFromResponse(DynamoHttpServletResponse pResponse,
                                            String pCharSet)
  {
    String contentType = pResponse.getContentType();
    StringBuffer contentTypeBuff = null;
    if (pCharSet != null && contentType != null) {
      // need to strip off any charset section and create a new one from the
      // charset, then send it.
      contentTypeBuff = new StringBuffer();
      int ndx = -1;
      // The existing parameters are dropped and replaced by the mapped charset. For example,
      // "text/html; charset=ISO-8859-1" with UTF-8 becomes "text/html; charset=UTF-8". When
      // charSet is null, the response type is returned unchanged.
      if ( (ndx = contentType.indexOf(';')) > 0 ) {
        contentType = contentType.substring(0,ndx);
      } // end of if
      contentTypeBuff.append(contentType);
      contentTypeBuff.append("; charset=");
      // The charset is quoted if it contains MIME special characters.
      contentTypeBuff.append(MimeUtility.quote(pCharSet,"()<>@,;:\\\"\t []/?="));
      contentType = contentTypeBuff.toString();
    } // end if
    return contentType;
  } // end of getContentTypeFromResponse (DynamoHttpServletResponse String)
  
  // if not running in a Dynamo J2EE server and loopback requests are enabled,
  // the rendered parameters are read from the session; otherwise they are
  // read from the request.
  String getRenderedTemplateParameter 
  (DynamoHttpServletRequest pRequest, ParameterName pParameterName)
  {
    // Outside a Dynamo J2EE server with loopback on, the rendered parameters are read from session
    // attributes named "atg.templateEmail." followed by the parameter name.
    if (!ServletUtil.isDynamoJ2EEServer () && getLoopbackRequestsEnabled ()) {
      // retrieve this from the session
      HttpSession session = pRequest.getSession();
      NameContext context = ServletUtil.getSessionNameContext(pRequest,
	                                                      session,
	                                                      getNucleus ());
      String attrName = "atg.templateEmail." + pParameterName.getName ();
      return (String) context.getElement (attrName);
    } else {
      return pRequest.getParameter (pParameterName);
    } // end else
  } // end of getRenderedTemplateParameter (DynamoHttpServletRequest, ParameterName)

  //---------------------------------------------------------------------------
  /**
   * Verifies whether this is an email address that should receive a message.
   * @return true if the email address is valid and the person wants to receive
   * an email message.
   */
  boolean verifyRecipient (Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient == null) {
      return false;
    } // end if
    
    // A String recipient returns null from all three getters, so only the '@' test applies to it.
    String emailStatus = getEmailStatus (pRecipient);
    String emailAddress = getEmailAddress (pRecipient);
    String receiveEmail = getReceiveEmail (pRecipient);
    
    // The checks run in order: status invalid, then an address without '@', then receiveEmail
    // equal to "no". A null value passes each check, so a Profile with no address is not rejected
    // here.
    if (emailStatus != null && emailStatus.equals (getEmailStatusInvalidOptionValue ())) {
      if (isLoggingDebug()) {   
        logDebug ("Unable to send email to recipient: " + pRecipient +
                  ". Email status is set to invalid");
      } // end if
      return false;
    } // end if
    else if (emailAddress != null && emailAddress.indexOf ('@') < 0) {
      if (isLoggingDebug()) {
        logDebug ("Unable to send email to recipient: " + pRecipient +
                  ". Email address is malformed");
      } // end if
      return false;
    } // end else if
    else if (receiveEmail != null && receiveEmail.equals ("no")) {
      if (isLoggingDebug()) {   
        logDebug ("Unable to send email to recipient: " + pRecipient +
                  ". Receive email is set to no");
      } // end if
      return false;
    } // end else if
    else {
      return true;
    } // end else
  } // end of verifyRecipient (Object)

  /**
   * Returns true if the profile has been emailed inside the local contact 
   * fatigue timing window before the current date.
   */
  protected boolean recipientIsContactFatigued (TemplateEmailInfo pEmailInfo,
                                                Object pRecipient)
    throws TemplateEmailException
  {
    if (pEmailInfo.getIgnoreContactFatigue ()) {
      return false;
    } // end if
      
    // The field is copied to a local, so a concurrent setter can't change it between the null
    // check and its use.
    Integer msecContactFatigue = mMsecContactFatigue;
    if (msecContactFatigue != null) {
      Date lastEmailed = getLastEmailed (pRecipient);
      if (lastEmailed != null) {
        // A recipient is fatigued when now minus lastEmailed is less than the window. With a
        // 24-hour window, a recipient emailed 23 hours ago is skipped and one emailed 25 hours ago
        // is sent. Strings and recipients with no lastEmailed value are never fatigued.
        long msecSinceEmailed = System.currentTimeMillis () - lastEmailed.getTime ();
        if (msecSinceEmailed < msecContactFatigue.longValue ()) {
          if (isLoggingDebug ()) {
            logDebug ("Unable to send email to recipient: " + pRecipient +
                      " because they are contact fatigued.");
          } // end if
          return true;
        } // end if
      } // end if
    } // end if
    return false;
  } // end of recipientIsContactFatigued (TemplateEmailInfo, Object)
      
  //-------------------------------------
  /**
   * Sets the passed in status value to the email status property to the passed in profile and sets
   * the last-emailed date to the email sent time if a value of 'valid' is sent in with the 
   * email status.
   * @param pRecipient - a Profile or a String representing an email address.
   * if a String, there will be no effect.
   * @param pStatus - the email status value to set
   * @param pEmailSentTime - the email sent time.
   */
  void setEmailStatus (Object pRecipient, String pStatus, long pEmailSentTime)
    throws TemplateEmailException
  {
    // String recipients have no profile, so there is no status to write.
    if (pRecipient instanceof String) {
      return;
    } // end if
    if (mEmailStatusPropertyName == null && mLastEmailedPropertyName == null) {
      return;
    } // end if
    
    // if recipient is null just skip the profile update stuff.
    if (pRecipient == null) {
      return;
    } // end if
    
    // set email status 
    TransactionDemarcation td = new TransactionDemarcation ();
    try {
      // The status and last-emailed writes happen in one demarcated transaction. lastEmailed is
      // set only for the valid status.
      td.begin (getTransactionManager (), 3);
      try {
        if (mEmailStatusPropertyName != null) {
          DynamicBeans.setSubPropertyValue (pRecipient, mEmailStatusPropertyName, pStatus);
        } // end if
        // set last emailed property
        if (pStatus != null && mLastEmailedPropertyName != null && 
            pStatus.equals (getEmailStatusValidOptionValue ())) {
          DynamicBeans.setSubPropertyValue (pRecipient, mLastEmailedPropertyName, new Timestamp (pEmailSentTime));
        } // end if
      } catch (PropertyNotFoundException exc) {
      } // end catch
    } catch (TransactionDemarcationException exc) {
      throw new TemplateEmailException
        ((String) ResourceUtils.getMsgResource ("emailTransactionBeginFailed",
                                                MY_RESOURCE_NAME, sResourceBundle),
         exc);
    } finally {
      try {
        td.end ();
      } catch (TransactionDemarcationException exc) {
        throw new TemplateEmailException
          ((String) ResourceUtils.getMsgResource ("emailTransactionEndFailed",
                                                  MY_RESOURCE_NAME, sResourceBundle),
           exc);
      } // end catch
    } // end finally
  } // end of setEmailStatus (Object, String, long)

  /**
   * Sets the status value of each entry to the email status property of its
   * recipient and sets the last-emailed date to the entry's time if a value of
   * 'valid' is sent in with the email status.  String recipients are skipped.
   * @param pRecipientAndStatusList - list of RecipientAndStatus objects
   */
  void setEmailStatus (List pRecipientAndStatusList) throws TemplateEmailException
  {
    if ((mEmailStatusPropertyName == null) && (mLastEmailedPropertyName == null)) {
      return;
    } // end if
      
    int i = 0;
    int size = pRecipientAndStatusList.size ();
    // set email status 
    TransactionDemarcation td = new TransactionDemarcation ();
    try {
      td.begin (getTransactionManager (), 3);
      for (; i < size; i++) {
        RecipientAndStatus recAndStat = (RecipientAndStatus)pRecipientAndStatusList.get (i);
        if (recAndStat.getRecipient () instanceof String) continue;
        
        try {
          String strStatus = recAndStat.getStatus ();
          if (mEmailStatusPropertyName != null) {
            DynamicBeans.setSubPropertyValue (recAndStat.getRecipient (), mEmailStatusPropertyName, recAndStat.getStatus());
          } // end if
          // set last emailed property
          if (strStatus != null && mLastEmailedPropertyName != null && 
              strStatus.equals (getEmailStatusValidOptionValue ())) {
            DynamicBeans.setSubPropertyValue (recAndStat.getRecipient (), mLastEmailedPropertyName, new Timestamp (recAndStat.getTime()));
          } // end if
        } catch (PropertyNotFoundException exc) {
        } // end catch
      } // end for {...)
    } catch (TransactionDemarcationException exc) {
      throw new TemplateEmailException
        ((String) ResourceUtils.getMsgResource ("emailTransactionBeginFailed",
                                                MY_RESOURCE_NAME, sResourceBundle),
         exc);
    } finally {
      TemplateEmailException exceptionToThrow = null;
      boolean bFinishedTransaction = false;
      try {
        td.end ();
        bFinishedTransaction = true;
      } catch (TransactionDemarcationException exc) {
        exceptionToThrow = new TemplateEmailException
          ((String) ResourceUtils.getMsgResource ("emailTransactionEndFailed",
                                                  MY_RESOURCE_NAME, sResourceBundle),
           exc);
      } // end catch
      // if the transaction didn't complete, set every status again one by one;
      // otherwise set the ones not reached inside the transaction.
      if (!bFinishedTransaction) i = 0;
      for (; i < size; i++) {
        try {
          RecipientAndStatus recAndStat = (RecipientAndStatus)pRecipientAndStatusList.get (i);
          setEmailStatus (recAndStat.getRecipient (), recAndStat.getStatus (), recAndStat.getTime ());
        } catch (TemplateEmailException exc) {
          if (exceptionToThrow == null) {
            exceptionToThrow = exc;
          } // end if
        } // end catch
      } // end for ...
      if (exceptionToThrow != null) {
        throw exceptionToThrow;
      } // end if
    } // end finally
  } // end of setEmailStatus (List)
  
  //-------------------------------------
  /**
   * Extracts the specified email address from the recipient.  The recipient
   * must either be a String (in which case it will be returned without 
   * modification) or a Profile (in which case of the email address property is 
   * extracted.
   * 
   * @param pRecipient - a Profile or a String representing an email address
   * @return String - an email address
   */
  String getEmailAddress (Object pRecipient) throws TemplateEmailException
  {
    try {
      if (pRecipient instanceof String) {
        return (String) pRecipient;
      } // end if
      
      // Strings are treated as addresses themselves. A non-String property value is an error, and
      // a missing property throws instead of returning null.
      Object emailAddress = DynamicBeans.getSubPropertyValue (pRecipient, mEmailAddressPropertyName);
      if (emailAddress == null) {
        return null;
      } // end if
      else if (!(emailAddress instanceof String)) {
        Object[] args = { mEmailAddressPropertyName, emailAddress.toString () };
        throw new TemplateEmailException 
          ((String) ResourceUtils.getMsgResource ("emailNonStringEmailProperty",
                                                  MY_RESOURCE_NAME, sResourceBundle,
                                                  args));
      } // end else
      else {
        return (String) emailAddress;
      } // end else
    } // end try
    catch (PropertyNotFoundException exc) {
      throw new TemplateEmailException (exc.toString (), exc);
    } // end catch
  } // end of getEmailAddress (Object)

  //-------------------------------------
  /**
   * Gets the value of the email status property of the specified profile if it is set
   * @param pRecipient - a Profile or a String representing an email address
   * @return String - the value of the email status property or null if it is 
   * not set
   */
  String getEmailStatus(Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient instanceof String) {
      return null;
    } // end if
    // This guards on the email address property name but reads the status property. With
    // emailStatusPropertyName null, the read depends on DynamicBeans.
    if (mEmailAddressPropertyName == null) {
      return null;
    } // end if
    
    try {
      Object emailStatus = DynamicBeans.getSubPropertyValue (pRecipient, mEmailStatusPropertyName);
      if (emailStatus == null) {
        return null;
      } // end if
      else if (!(emailStatus instanceof String)) {
        Object[] args = { mEmailStatusPropertyName, emailStatus.toString () };
        throw new TemplateEmailException 
          ((String) ResourceUtils.getMsgResource ("emailNonStringEmailProperty",
                                                  MY_RESOURCE_NAME, sResourceBundle,
                                                  args));
      } // end else
      else {
        return (String) emailStatus;
      } // end else
    } catch (PropertyNotFoundException exc) {
      return null;
    } // end catch
  } // end of getEmailStatus(Object)

  //-------------------------------------
  /**
   * Gets the value of the receive email property of the specified profile if it is set
   * @param pRecipient - a Profile or a String representing an email address
   * @return String - the value of the receive email property or null if it is 
   * not set
   */
  String getReceiveEmail(Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient instanceof String) {
      return null;
    } // end if
    if (mReceiveEmailPropertyName == null) {
      return null;
    } // end if
    
    try {
      Object receiveEmail = DynamicBeans.getSubPropertyValue (pRecipient, mReceiveEmailPropertyName);
      if (receiveEmail == null) {
        return null;
      } // end if
      else if (!(receiveEmail instanceof String)) {
        Object[] args = { mReceiveEmailPropertyName, receiveEmail.toString () };
        throw new TemplateEmailException 
          ((String) ResourceUtils.getMsgResource ("emailNonStringEmailProperty",
                                                  MY_RESOURCE_NAME, sResourceBundle,
                                                  args));
      } // end else
      else {
        return (String) receiveEmail;
      } // end else
    } catch (PropertyNotFoundException exc) {
      return null;
    } // end catch
  } // end of getReceiveEmail(Object)

  //-------------------------------------
  /**
   * Gets the value of the lastEmailed property of the specified profile if it is set
   * @param pRecipient - a Profile or a String representing an email address
   * @return Date - the value of the lastEmailed property or null if it is not set
   */
  Date getLastEmailed (Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient instanceof String) {
      return null;
    } // end if
    if (mLastEmailedPropertyName == null) {
      return null;
    } // end if
    
    try {
      Object lastEmailed = DynamicBeans.getSubPropertyValue (pRecipient, mLastEmailedPropertyName);
      if (lastEmailed == null) {
        return null;
      } // end if
      else if (!(lastEmailed instanceof Date)) {
        Object[] args = { mLastEmailedPropertyName, lastEmailed.toString () };
        // A non-Date lastEmailed value is rejected.
        throw new TemplateEmailException 
          ((String) ResourceUtils.getMsgResource ("emailNonDateEmailProperty=Value",
                                                  MY_RESOURCE_NAME, sResourceBundle,
                                                  args));
      } // end else
      else {
        return (Date) lastEmailed;
      } // end else
    } catch (PropertyNotFoundException exc) {
      return null;
    } // end catch
  } // end of getLastEmailed (Object)

  //-------------------------------------
  /**
   * Gets the value of the locale property named by the current value of localePropertyName
   * @param pRecipient - a Profile or a String representing an email address
   * @return Locale - the value of the profile's locale or the default locale.
   */
  Locale getLocale(Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient instanceof String) {
      return Locale.getDefault();
    } // end if
    
    try {
      String localeString = null;
      if (mLocalePropertyName != null) {
        // The cast assumes the locale property holds a String. Strings and profiles without a
        // locale fall back to the JVM default locale.
        localeString = (String) DynamicBeans.getSubPropertyValue(pRecipient, mLocalePropertyName);
      } // end if
      if (localeString == null) {
        return Locale.getDefault ();
      } // end if
      return RequestLocale.getCachedLocale (localeString);
    } catch (PropertyNotFoundException exc) {
      return Locale.getDefault ();
    } // end catch
  } // end of getLocale (Object)

  /**
   * returns the repository id of the profile if it is a profile 
   * (or null otherwise)
   * @param pRecipient - a Profile or a String representing an email address
   * @return String - the repository id or null if n/a
   */
  String getProfileId(Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient instanceof RepositoryItem) {
      // Only repository items have an id.
      return ((RepositoryItem)pRecipient).getRepositoryId();
    } // end if
    
    return null;
  } // end of getProfileId (Object)

  /**
   * returns the locale as defined by the user's profile
   * @param pRecipient - a Profile or a String representing an email address
   * @return Locale - the value of the profile's locale or null if n/a
   */
  Locale getProfileLocale(Object pRecipient) throws TemplateEmailException
  {
    if (pRecipient instanceof RepositoryItem) {
      try {
        String localeString = null;
        if (mLocalePropertyName != null) {
          localeString = (String) DynamicBeans.getSubPropertyValue(pRecipient, mLocalePropertyName);
        } // end if
        if (localeString == null) {
          return null;
        } // end if
        return RequestLocale.getCachedLocale (localeString);
      } catch (PropertyNotFoundException exc) {
        return null;
      } // end catch
    } // end if
    
    return null;
  } // end of getProfileLocale (Object)

  //-------------------------------------
  /**
   * Sets the profile for use in the current request via the correct path
   * @param pRequest the request that the profile will be added to
   * @param pRecipient - a Profile or a String representing an email address
   */
  protected void initializeRequest (DynamoHttpServletRequest pRequest, Object pRecipient)
    throws TemplateEmailException
  {
    if (mProfilePath == null) {
      throw new TemplateEmailException
        ((String) ResourceUtils.getMsgResource 
         ("emailNoProfilePath", MY_RESOURCE_NAME, sResourceBundle));
    } // end if
    
    // mProfilePath must resolve to a Profile, or rendering throws. A String recipient gets a null
    // data source.
    Object profile = pRequest.resolveName (mProfilePath);
    if ( profile != null && (profile instanceof Profile)) 
    {
      if( !(pRecipient instanceof RepositoryItem) ) {
        ((Profile)profile).setDataSource(null);
      } else {
        ((Profile)profile).setDataSource(((RepositoryItem)pRecipient));
      } 
    }
    else {
      String p = profile==null?"null":profile.toString();
      Object[] args = new Object[]{mProfilePath,p};
      throw new TemplateEmailException
        ((String) ResourceUtils.getMsgResource ("emailCantResolveProfilePath",
                                                MY_RESOURCE_NAME, sResourceBundle, args));
    } // end else
  } // end of initializeRequest (DynamoHttpServletRequest, Object)

  /**
   * Initializes the current response for the recipient
   * @param pResponse the response to initialize
   * @param pRecipient - a Profile or a String representing an email address
   */
  protected void initializeResponse (DynamoHttpServletResponse pResponse, Object pRecipient)
    throws TemplateEmailException
  {
    // not currently implemented.
  } // end of initializeResponse (DynamoHttpServletResponse, Object)

  //-------------------------------------
  // Service methods:
  //-------------------------------------
  /**
   * Starts the service
   */
  @Override
  public void doStartService 
  ()
       throws ServiceException
  {
    if (isLoggingDebug()) {
      if (mPersister != null) {
        logDebug("Starting TemplateEmailSender, persistence is on");
      } else {
        logDebug("Starting TemplateEmailSender, persistence is off");
      } // end else
    }

    if (mEmailMessageSender == null) {
      throw new ServiceException 
        ((String) ResourceUtils.getMsgResource 
         ("emailNoEmailMessageSender", MY_RESOURCE_NAME, sResourceBundle));
    } // end if 
    if (mRequestSetupServlet == null) {
      throw new ServiceException 
        ((String) ResourceUtils.getMsgResource 
         ("emailNoRequestSetupServlet", MY_RESOURCE_NAME, sResourceBundle));
    } // end if 
    if (mEmailAddressPropertyName == null) {
      throw new ServiceException 
        ((String) ResourceUtils.getMsgResource 
         ("emailNoEmailAddressPropertyName", MY_RESOURCE_NAME, sResourceBundle));
    } // end if 
    if (mEmailStatusPropertyName == null) {
      throw new ServiceException 
        ((String) ResourceUtils.getMsgResource 
         ("emailNoEmailStatusPropertyName", MY_RESOURCE_NAME, sResourceBundle));
    } // end if 
    if (mReceiveEmailPropertyName == null) {
      throw new ServiceException 
        ((String) ResourceUtils.getMsgResource 
         ("emailNoReceiveEmailPropertyName", MY_RESOURCE_NAME, sResourceBundle));
    } // end if 
    if (mTemplateRendererServlet == null) {
      throw new ServiceException 
        ((String) ResourceUtils.getMsgResource 
         ("emailNoTemplateRendererServlet", MY_RESOURCE_NAME, sResourceBundle));
    } // end if 

    // starts the email request thread:
    mEmailRequestThread = new EmailRequestThread (this);
    mEmailRequestThread.start ();
    // mApplicationServerStarted is set right away on a Dynamo J2EE server or when loopback
    // requests are off.
    if (ServletUtil.isDynamoJ2EEServer () || !getLoopbackRequestsEnabled ()) {
      mApplicationServerStarted = true;
    } // end if
  } // end of doStartService ()
  
  /**
   * Stops the service and asks the email request thread to stop.
   */
  @Override
  public void doStopService ()
    throws ServiceException
  {
    super.doStopService ();
    // The sentinel is only queued when the thread is alive.
    if (mEmailRequestThread != null && mEmailRequestThread.isAlive ()) {
      // Stopping works by queueing the STOP_EMAIL_REQUEST sentinel, with null info and recipients,
      // which the worker thread reads. Queued requests that were put in ahead of it are still
      // dequeued before it.
      queueEmailRequest (STOP_EMAIL_REQUEST);
    } // end if
  } // end of doStopService ()
  
  //-------------------------------------
  boolean mApplicationServerStarted;
  int mNumAppServerConnectAttempts = 20;

  public void setAppServerConnectRetryTime (long pAppServerConnectRetryTime)
  {
    mAppServerConnectRetryTime = pAppServerConnectRetryTime;
  } // end of setAppServerConnectRetryTime (long)

  public long getAppServerConnectRetryTime ()
  {
    return mAppServerConnectRetryTime;
  } // end of getAppServerConnectRetryTime ()

  long mAppServerConnectRetryTime = 10000l;

  public void setNumAppServerConnectAttempts (int pNumAppServerConnectAttempts)
  {
    mNumAppServerConnectAttempts = pNumAppServerConnectAttempts;
  } // end of setNumAppServerConnectAttempts (int)

  public int getNumAppServerConnectAttempts ()
  {
    return mNumAppServerConnectAttempts;
  } // end of getNumAppServerConnectAttempts ()

  /**
   * 1 hour is 3,600,000 ms and 1 day is 86,400,000 ms.
   */
  static final int MSEC_PER_MINUTE = 60000;
  static final int MSEC_PER_HOUR = 60 * MSEC_PER_MINUTE;
  static final int MSEC_PER_DAY = 24 * MSEC_PER_HOUR;
  
  //-------------------------------------
  /**
   * Maps the character encoding of the rendered template's response (by its
   * Java or IANA name) to the charset that should be used for the email
   * message.
   */
  Properties mEmailEncodingMap;
  
  public void setEmailEncodingMap (Properties pProperties)
  {
    mEmailEncodingMap = pProperties;
  } // end of setEmailEncodingMap (Properties)

  public Properties getEmailEncodingMap ()
  {
    return mEmailEncodingMap;
  } // end of getEmailEncodingMap ()

  private String mapToOutputEncoding (HttpServletResponse pResponse)
  {
    if (mEmailEncodingMap == null) return null;
    String encoding = pResponse.getCharacterEncoding ();
    if (encoding == null) return null;
    // The map is looked up by the response's name, then by its MIME name, and the result is
    // normalized to a MIME charset name. No map, no response encoding, or no match returns null.
    String result = (String)mEmailEncodingMap.get (encoding);
    // iana or java name.  Lets do both.
    if (result == null) {
      result = (String)mEmailEncodingMap.get
          (MimeUtility.mimeCharset
           (encoding));
    } // end if
    if (isLoggingDebug ()) {
      if (result == null) {
        logDebug ("Encoding " + encoding + " No mapping found");
      } else {
        logDebug ("Encoding " + encoding + " is mapped to " + result +
                  " javaCharset = " + MimeUtility.javaCharset (result) +
                  " IANA = " + MimeUtility.mimeCharset (result));
      } // end if
    } // end if
    return (result == null)
      ? null
      : MimeUtility.mimeCharset (result);
  } // end of mapToOutputEncoding (HttpServletResponse)

  /**
   * Used when sending the messages to update the statuses and the sent,
   * errors and skipped counts.  Email statuses are set through
   * setEmailStatus, either immediately or buffered; counts of batched mailings
   * may be cached and written to the batch persister periodically.
   */
  class CountsIncrementer
  {
    TemplateEmailInfo      mEmailInfo;
    TemplateEmailBatchInfo mBatchEmailInfo;
    // counts cached by the CountsIncrementer, which then has to write them itself
    TemplateEmailPersister.CountsInfo mCounts;
    TemplateEmailPersister.CountsInfo mLastWrittenCounts;
    long                   mTotalIncrementCount;
    int                    mWriteEveryN = 1;
    ArrayList              mRecipientAndStatusList;
    int                    mUpdateStatusesEveryN;

    CountsIncrementer 
    (TemplateEmailInfo pEmailInfo, TemplateEmailBatchInfo pBatchEmailInfo, 
     boolean pCacheCounts, int pUpdateCountsEveryN, int pUpdateStatusesEveryN)
    {
      mEmailInfo = pEmailInfo;
      mBatchEmailInfo = pBatchEmailInfo;
      mWriteEveryN = pUpdateCountsEveryN;
      mUpdateStatusesEveryN = pUpdateStatusesEveryN;
      // delayed writing of counts only applies to batch mailings
      if (mWriteEveryN > 1 && pCacheCounts && pBatchEmailInfo != null) {
        mLastWrittenCounts = new TemplateEmailPersister.CountsInfo();
      } // end if
      
      if (mUpdateStatusesEveryN > 1) {
        mRecipientAndStatusList = new ArrayList (mUpdateStatusesEveryN);
      } // end if

      // If getCounts fails, mCounts stays null and each increment goes straight to the persister.
      if (pCacheCounts && mBatchEmailInfo != null) {
        try {
          mCounts = mBatchPersister.getCounts (pBatchEmailInfo);
        } catch (TemplateEmailException e) {
          // fail quietly, simply don't cache.
          if (isLoggingDebug ()) {
            logDebug ("Failed to get counts to cache", e);
          } // end if
        } // end catch 
      } // end if
    } // end constructor

    /**
     * Writes the buffered email statuses, if any.
     */
    void updateEmailStatuses () throws TemplateEmailException
    {
      if (mRecipientAndStatusList == null || mRecipientAndStatusList.size () <= 0) {
        return;
      } // end if
      try {
        TemplateEmailSender.this.setEmailStatus (mRecipientAndStatusList);
      } finally {
        // The buffer is cleared even when the write fails, so failed statuses are not retried.
        mRecipientAndStatusList.clear ();
      } // end finally
    } // end of updateEmailStatuses ()

    /**
     * This updates the persisted recipient emailStatus and lastEmailed for
     * this recipient.
     */
    public void updateEmailStatus (Object pRecipient, String pStatus)
    throws TemplateEmailException
    {
      if (mRecipientAndStatusList == null) {
        TemplateEmailSender.this.setEmailStatus (pRecipient, pStatus, System.currentTimeMillis());
      } else {
        this.mRecipientAndStatusList.add 
          (new RecipientAndStatus (pRecipient, pStatus, System.currentTimeMillis()));
        // The statuses are buffered up to mUpdateStatusesEveryN and written in one transaction.
        // Buffered entries are lost if the process stops before finish().
        if (mRecipientAndStatusList.size () >= mUpdateStatusesEveryN) {
          updateEmailStatuses ();
        } // end if
      } // end if
    } // end updateEmailStatus (Object, String)

    /**
     * Updates the batched-mailing counts. Does not look at whether it should
     * or shouldn't be cached.
     */
    void updateBatchCounts () throws TemplateEmailException
    {
      if (!mLastWrittenCounts.equals (mCounts)) {
        mBatchPersister.setCounts 
          (mBatchEmailInfo, mCounts, false);
        mLastWrittenCounts.setFromCounts (mCounts);
      } // end if
    } // end of updateBatchCounts ()

    /**
     * Updates the counts if we are doing delayed write and it is time to
     * flush the counts.
     */
    void updateBatchCountsIfNeeded () throws TemplateEmailException
    {
      // The counts are written every Nth increment. With N = 10, they are written on increments
      // 10, 20 and so on, and finish() writes the remainder.
      if ((mTotalIncrementCount % mWriteEveryN) == 0) {
        updateBatchCounts ();
      } // end if
    } // end of updateBatchCountsIfNeeded ()

    /**
     * This flushes any cached counts and buffered email statuses to the
     * persister.
     */
    public void finish () throws TemplateEmailException
    {
      if (mLastWrittenCounts != null && mBatchEmailInfo != null) {
        updateBatchCounts ();
      } // end if
      updateEmailStatuses ();
    } // end of finish ()

    /**
     * Hook for updating the last emailed time on the user record; does not
     * currently update anything.
     */
    public void updateLastEmailed (Object pRecipient, Timestamp pLastEmailed)
    {
      if (!(pRecipient instanceof Profile)) {
        return;
      } // end if
      Profile profile = (Profile) pRecipient;
      if (profile.isTransient()) {
        return;
      } // end if
    } // end of updateLastEmailed (Object, Timestamp)

    
    void incrementNumErrors (Object pRecipient) throws TemplateEmailException
    {
      // Unbatched mailings skip transient recipients and always write through mPersister.
      if (!mEmailInfo.isBatched()) {
        // don't update if transient
        if (pRecipient instanceof RepositoryItem &&
            ((RepositoryItem) pRecipient).isTransient()) {
          return;
        } // end if
        TemplateEmailSender.this.mPersister.incrementNumErrors (mEmailInfo);
      } else if (mBatchEmailInfo != null) {
        if (mCounts != null) {
          mCounts.setNumErrors (mCounts.getNumErrors () + 1);
          if (mLastWrittenCounts == null) {
            // just write it immediately.
            mBatchPersister.setPropertyFromCounts 
              (mBatchEmailInfo, mCounts, "numErrors");
          } else {
            // only write it if its time.
            mTotalIncrementCount++;
            updateBatchCountsIfNeeded ();
          } // end else
        } else {
          mBatchPersister.incrementNumErrors
            (mBatchEmailInfo);
        } // end else
      } else {
        // This branch covers a batched mailing with no batch info and uses the thread's current
        // batch instead.
        if (BatchEmailRequestThread.getCurrentBatchInfo() == null) {
          throw new TemplateEmailException ("Missing batchInfo");
        } // end if
        mBatchPersister.incrementNumErrors
          (BatchEmailRequestThread.getCurrentBatchInfo());
      } // end else
    } // end of incrementNumErrors (Object)

    void incrementNumSkipped (Object pRecipient) throws TemplateEmailException
    {
      if (!mEmailInfo.isBatched()) {
        // don't update if transient
        if (pRecipient instanceof RepositoryItem &&
            ((RepositoryItem) pRecipient).isTransient()) {
          return;
        } // end if
        // An increment failure here is logged and ignored, so skipped counts may not be recorded.
        try {
          TemplateEmailSender.this.mPersister.incrementNumSkipped (mEmailInfo);
        } catch (TemplateEmailException e) {
          // assume it isn't implemented.
          if (isLoggingDebug ()) {
            logDebug ("Caught exception, presumably thrown because not implemented: " + e);
          } // end if
        } // end catch
      } else if (mBatchEmailInfo != null) {
        if (mCounts != null) {
          mCounts.setNumSkipped (mCounts.getNumSkipped () + 1);
          if (mLastWrittenCounts == null) {
            // just write it immediately.
            mBatchPersister.setPropertyFromCounts 
              (mBatchEmailInfo, mCounts, "numSkipped");
          } else {
            // only write it if its time.
            mTotalIncrementCount++;
            updateBatchCountsIfNeeded ();
          } // end else
        } else {
          mBatchPersister.incrementNumSkipped (mBatchEmailInfo);
        } // end else
      } else {
        if (BatchEmailRequestThread.getCurrentBatchInfo() == null) {
          throw new TemplateEmailException ("No batch info.");
        } // end if
        mBatchPersister.incrementNumSkipped
          (BatchEmailRequestThread.getCurrentBatchInfo());
      } // end else
    } // end of incrementNumSkipped (Object)

    void incrementNumSent (Object pRecipient) throws TemplateEmailException
    {
      if (!mEmailInfo.isBatched()) {
        // don't update if transient
        if (pRecipient instanceof RepositoryItem &&
            ((RepositoryItem) pRecipient).isTransient()) {
          return;
        } // end if
        TemplateEmailSender.this.mPersister.incrementNumSent (mEmailInfo);
      } else if (mBatchEmailInfo != null) {
        if (mCounts != null) {
          mCounts.setNumSent (mCounts.getNumSent () + 1);
          if (mLastWrittenCounts == null) {
            // just write it immediately.
            mBatchPersister.setPropertyFromCounts 
              (mBatchEmailInfo, mCounts, "numSent");
          } else {
            // only write it if its time.
            mTotalIncrementCount++;
            updateBatchCountsIfNeeded ();
          } // end else
        } else {
          mBatchPersister.incrementNumSent (mBatchEmailInfo);
        } // end else
      } else {
        if (BatchEmailRequestThread.getCurrentBatchInfo() == null) {
          throw new TemplateEmailException ("No batch info.");
        } // end if
        mBatchPersister.incrementNumSent
          (BatchEmailRequestThread.getCurrentBatchInfo());
      } // end else
    } // end of incrementNumSent (Object)
  } // end of class CountsIncrementer

  
  public class  TemplateEmailSenderResReqInitter
  implements RequestResponseInitializer
  {
    /**
     * Initialize the parms for the request
     */
    @Override
    public void initRequest
    (DynamoHttpServletRequest pRequest, Object pArg)
    throws TemplateEmailException {
      initializeRequest (pRequest, pArg);
    } // initRequest (DynamoHttpServletRequest, Object)
    
    /**
     * initialize the response parms
     */
    @Override
    public void initResponse (DynamoHttpServletResponse pResponse,
                              Object pArg)
    throws TemplateEmailException {
      initializeResponse (pResponse, pArg);
    } // end of initResponse (DynamoHttpServletResponse, Object)
  } // end of class TemplateEmailSenderResReqInitter

  //-------------------------------------
  /**
   * A class used to hold a recipient and the associated delayed message not
   * sent information prior to actually sending the messages.
   */
  class DelayedMessageNotSent
  {
    Object mRecipient;
    Message mMessage;
    String mWarningMessage;
    String mErrorMessage;
    DelayedMessageNotSent
      (Object pRecipient, Message pMessage, String pWarningMessage, String pErrorMessage)
    {
      mRecipient = pRecipient;
      mMessage = pMessage;
      mWarningMessage = pWarningMessage;
      mErrorMessage = pErrorMessage;
    } // end of constructor
  } // end of DelayedMessageNotSent
  //-------------------------------------
  
  /**
   * How often, in messages sent, the status of a persisted mailing is checked
   * for cancellation.
   */
  int mCheckStatusEveryNMessages = 100;

  //-------------------------------------
  /**
   * The template invoker invokes the templates synchronously
   */
  TemplateInvoker mTemplateInvoker;

  /**
   * Sets the template invoker.
   */
  public void setTemplateInvoker(TemplateInvoker pTemplateInvoker) {
    mTemplateInvoker = pTemplateInvoker;
  } // end of setTemplateInvoker(TemplateInvoker)

  /**
   * Gets the template invoker, creating and starting one if none is set and
   * this service is running.
   */
  public TemplateInvoker getTemplateInvoker() {
    // A default invoker is created and started on first use, but only while the service is
    // running. Otherwise this may return null.
    if ((mTemplateInvoker == null) && isRunning()) {
        mTemplateInvoker = new TemplateInvoker(this);
        // start the invoker.
        ServiceEvent se = new ServiceEvent 
            (this, mTemplateInvoker, getNucleus (), null);
        try {
            mTemplateInvoker.startService (se);
        } catch (ServiceException sexc) {
            logError (sexc);
        } // end of try/catch
    } // end of if ((mTemplateinvoker == null) && isRunning () 
    return mTemplateInvoker;
  } // end of getTemplateInvoker()
  
  //-------------------------------------
  
  /**
   * Whether to always prune alternatives after rendering.
   */
  boolean mAlwaysPruneAfterRendering;
  
  /**
   * Sets whether alternatives should always be pruned after rendering.
   * Default is false.
   */
  public void setAlwaysPruneAfterRendering(boolean pAlwaysPruneAfterRendering) {
      mAlwaysPruneAfterRendering = pAlwaysPruneAfterRendering;
  } // end of setAlwaysPruneAfterRendering(boolean)

  /**
   * Gets whether alternatives should always be pruned after rendering.
   */
  public boolean getAlwaysPruneAfterRendering() {
      return mAlwaysPruneAfterRendering;
  } // end of getAlwaysPruneAfterRendering()

    /**
     * Whether to add debugging headers.
     * 
     */
    boolean mAddingDebuggingHeaders;

    /**
     * This method returns true if additional debugging headers should be set on 
     * the message (X-ATG-Sending-Thread).
     * @see #setAddingDebuggingHeaders
     * @return true if additional debugging headers will be set on the headers
     */
    public boolean isAddingDebuggingHeaders() {
        return mAddingDebuggingHeaders;
    } // end of isAddingDebuggingHeaders()
    /**
     * If true, will set a header for X-ATG-Sending-Thread and X-ATG-Unique-Server-Id.
     * You may want to set this while debugging.  When this is false, the above
     * headers are not set.
     * <br>Default: false
     */
    public void setAddingDebuggingHeaders(boolean pAddingDebuggingHeaders) {
        this.mAddingDebuggingHeaders = pAddingDebuggingHeaders;
    } // end of setAddingDebuggingHeaders (boolean)

    /**
     * Whether to add the mailing id header.
     * 
     */
    boolean mAddingMailingIdHeader = true;

    /**
     * This method returns true if the mailing id header should be set on 
     * the message (X-ATG-MailingId).
     * @see #setAddingMailingIdHeader
     * @return true if the mailing id header will be set on the headers
     */
    public boolean isAddingMailingIdHeader() {
        return mAddingMailingIdHeader;
    } // end of isAddingMailingIdHeader()
    /**
     * If true, will set a header for X-ATG-MailingId.
     * When this is false, this header is not set.
     * <br>Default: true
     */
    public void setAddingMailingIdHeader(boolean pAddingMailingIdHeader) {
        this.mAddingMailingIdHeader = pAddingMailingIdHeader;
    } // end of setAddingMailingIdHeader (boolean)

  /**
   * how often to write the local counts to the persister.
   * <br>Default: 1
   * @beaninfo description: how often to write count updates to the persister.
   *  This should be set higher when writing to a relational database is 
   *  expensive and considered a bottleneck.
   */
  public int getUpdateBatchCountsEveryNMessages() {
    return mUpdateBatchCountsEveryNMessages;
  } // end of getUpdateBatchCountsEveryNMessages

  /**
   * how often to write the local counts to the persister.
   * <p>Default: 1
   * <br>Note: setting this to more than 1 means that counts (i.e. numSent,
   *           numErrors, numSkipped) may be lost.
   * @beaninfo description (int): how often to write count updates to the 
   *           persister.
   */
  public void setUpdateBatchCountsEveryNMessages(int pUpdateBatchCountsEveryNMessages) {
    mUpdateBatchCountsEveryNMessages = pUpdateBatchCountsEveryNMessages;
  } // end of setUpdateBatchCountsEveryNMessages

  int mUpdateBatchCountsEveryNMessages = 1;

  /**
   * how often, in messages, to write the profile email statuses to the
   * repository.
   * <br>Default: 1
   */
  public int getUpdateProfileStatusesEveryNMessages() {
    return mUpdateProfileStatusesEveryNMessages;
  } // end of getUpdateProfileStatusesEveryNMessages

  /**
   * how often, in messages, to write the profile email statuses to the
   * repository.  With a value greater than 1 the statuses are buffered and
   * written together; buffered statuses are not kept across a restart.
   * <p>Default: 1
   * @param pUpdateProfileStatusesEveryNMessages
   */
  public void setUpdateProfileStatusesEveryNMessages(int pUpdateProfileStatusesEveryNMessages) {
    mUpdateProfileStatusesEveryNMessages = pUpdateProfileStatusesEveryNMessages;
  } // end of setUpdateProfileStatusesEveryNMessages

  int mUpdateProfileStatusesEveryNMessages = 1;
  //-------------------------------------
  /**
   * Sets whether to create and update batched mailings.  Note that if this
   * is set true, but there aren't any template batch servers installed, that
   * will be denoted in the logs.<p>
   * <strong>Tuning: </strong>Also
   * note {@link #setUpdateBatchCountsEveryNMessages(int)} and 
   * {@link #setUpdateProfileStatusesEveryNMessages(int)}.<p>
   * <strong>Default:</strong> false
   */
  public void setBatchIfPossible(boolean pBatchIfPossible) {
    mBatchIfPossible = pBatchIfPossible;
  } // end of setBatchIfPossible

  /**
   * @return true when batching if possible
   */
  public boolean isBatchIfPossible() {
      return mBatchIfPossible;
  } // end of isBatchIfPossible()

  boolean mBatchIfPossible = false;

  //-------------------------------------
  /**
   * Sets whether or not this can be used as a distributed email server.
   * Also enables or disables the batch email periodic service, if set.
   */
  public void setEnabledAsTemplateMailServer(boolean pEnabledAsTemplateMailServer) {
    mEnabledAsTemplateMailServer = pEnabledAsTemplateMailServer;
    // Changing this also enables or disables the periodic batch service, if one is set.
    if (mBatchEmailPeriodicService != null) {
        mBatchEmailPeriodicService.setEnabled(pEnabledAsTemplateMailServer);
    } // end if
  } // end of setEnabledAsTemplateMailServer()

  /**
   * @return true if it can be used as a distributed mail server.
   */
  public boolean isEnabledAsTemplateMailServer() {
      return mEnabledAsTemplateMailServer;
  } // end of isEnabledAsTemplateMailServer()
  boolean mEnabledAsTemplateMailServer = false;

  //-------------------------------------
  /**
   * Sets the periodic service that will be scheduled to run.
   * @param pBatchEmailPeriodicService
   */
  public void setBatchEmailPeriodicService
  (BatchEmailPeriodicService pBatchEmailPeriodicService) {
    mBatchEmailPeriodicService = pBatchEmailPeriodicService;
  } // end of setBatchEmailPeriodicService

  /**
   * 
   * @return the repeating service, or null if none is set.
   */
  public BatchEmailPeriodicService getBatchEmailPeriodicService() {
    return mBatchEmailPeriodicService;
  } // end of getBatchEmailPeriodicService

  /**
   * The repeating service
   */
  BatchEmailPeriodicService mBatchEmailPeriodicService;

  //-------------------------------------
  protected Servlet createAdminServlet()
  {
    return new TemplateEmailAdminServlet
      (this, 
       getNucleus (), 
       mPersister, 
       mBatchPersister, 
       mBatchEmailPeriodicService);
  } // end of createAdminServlet ()

  //-------------------------------------
  /**
   * Gets the next unassigned batch mailing, or null if there is none.
   * @param pClaim whether to claim the batch mailing
   */
  public TemplateEmailBatchInfo getNextBatchMailing (boolean pClaim)
    throws TemplateEmailException
  {
    // This asks for at most one batch. With pClaim true, the persister assigns it to this server.
    TemplateEmailBatchInfo [] batchInfos =
      getTemplateEmailBatchPersister ().getUnassignedBatchMailings (1, pClaim);
    if (batchInfos != null && batchInfos.length != 0) {
      return batchInfos [0];
    } // end if
    return null;
  } // end of getNextBatchMailing (boolean)

  /**
   * Sends the recipients of the given batch that haven't been processed yet,
   * and marks the mailing completed once none of its batches is still
   * pending or in progress.
   */
  public void sendBatch (TemplateEmailBatchInfo pBatchInfo)
    throws TemplateEmailException
  {
    if (isLoggingDebug ()) {
      logDebug ("Sending batch: " + pBatchInfo);
    } // end if
    String mailingId = pBatchInfo.getMailingId ();
    TemplateEmailInfo emailInfo = getTemplateEmailPersister ().getMailing (mailingId);
    // A thread-local batch info is set for the counters and always cleared afterwards.
    BatchEmailRequestThread.setCurrentBatchInfo (pBatchInfo);
    try {
      List recipientList = getTemplateEmailPersister ().getRecipients (mailingId);
      String batchMailingId = pBatchInfo.getBatchMailingId ();
      Integer startIdx = getTemplateEmailBatchPersister ().getStartIdx (batchMailingId);
      Integer numSent = getTemplateEmailBatchPersister ().getNumSent (batchMailingId);
      Integer numErrors = getTemplateEmailBatchPersister ().getNumErrors (batchMailingId);
      Integer numSkipped = getTemplateEmailBatchPersister ().getNumSkipped (batchMailingId);
      Integer numProfiles = getTemplateEmailBatchPersister ().getNumToSend (batchMailingId);
      // The batch covers recipients [startIdx, startIdx + numToSend). Already-processed ones are
      // skipped on resume. For example, with startIdx 2000, numToSend 1000 and 250 already sent,
      // errored or skipped, the send covers indices 2250 to 2999.
      int endIndex = startIdx.intValue () + numProfiles.intValue ();
      // skip the recipients already processed for this batch
      int startIndex = startIdx.intValue () + numSent.intValue () + numErrors.intValue () + numSkipped.intValue ();
      // The end is clamped to the recipient list size. If startIndex ends up greater than the
      // clamped end, subList throws.
      if (endIndex > recipientList.size ()) {
        if (isLoggingDebug ()) {
          logDebug ("Expected " + endIndex + " recipients, but found only " + recipientList.size () + ".");
        } // end if
        endIndex = recipientList.size ();
      } // end if
      if (isLoggingDebug ()) {
        logDebug ("So far, " + startIndex + " have been sent.");
      } // end if
      List subList = recipientList.subList (startIndex, endIndex);
      Object [] recipientArray = subList.toArray ();
      if (isLoggingDebug ()) {
        logDebug ("Out of " + (endIndex - startIndex) + " recipients, there are " + recipientArray.length
                  + " recipients left to send to for id: " + mailingId);
      } // end if
      if (recipientArray.length > 0) {
        doSendEmailMessage (emailInfo, pBatchInfo, subList, true);
      } else {
        getTemplateEmailBatchPersister ().setStatus (pBatchInfo, "completed");
      } // end else
      getTemplateEmailBatchPersister ().summarize (pBatchInfo);
      // The whole mailing is completed only when none of its batches is pending or in progress,
      // and only if it isn't already canceled or completed.
      if (0 == getTemplateEmailBatchPersister ()
          .getCountOfBatchMailingsByMailingIdAndStatus (pBatchInfo.getMailingId (), INCOMPLETE_STATUSES, null)) {
        String strStatus = mPersister.getStatus (emailInfo);
        if (!"canceled".equals (strStatus) && !"completed".equals (strStatus)) {
          mPersister.setEndTime (emailInfo);
          mPersister.setStatus (emailInfo, "completed");
        } // end if
      } // end if
    } finally {
      BatchEmailRequestThread.setCurrentBatchInfo (null);
    } // end finally
  } // end of sendBatch (TemplateEmailBatchInfo)

  /**
   * Claims the next unassigned batch mailing, if any, and sends it.
   */
  public void serviceNextBatchMailing ()
    throws TemplateEmailException
  {
    TemplateEmailBatchInfo batchInfo = getNextBatchMailing (true);
    if (batchInfo == null) {
      if (isLoggingDebug ()) {
        logDebug ("No batches to send.");
      } // end if
    } else {
      if (isLoggingDebug ()) {
        logDebug ("Processing batch: " + batchInfo);
      } // end if
      sendBatch (batchInfo);
    } // end else
  } // end of serviceNextBatchMailing ()

  /* webserver ports */
  
  String mSiteHttpServerName;
  
  public String getSiteHttpServerName ()
  {
    return mSiteHttpServerName;
  } // end of getSiteHttpServerName ()

  public void setSiteHttpServerName (String pSiteHttpServerName)
  {
    mSiteHttpServerName = pSiteHttpServerName;
  } // end of setSiteHttpServerName (String)
    
  int mSiteHttpServerPort = -1;
  
  /**
   * WS http server port. 
   */
  public int getSiteHttpServerPort ()
  {
    return mSiteHttpServerPort;
  } // end of getSiteHttpServerPort ()

  /**
   * WS http server port. 
   */
  public void setSiteHttpServerPort (int port)
  {
    mSiteHttpServerPort = port;
  } // end of setSiteHttpServerPort (int)
 

  // -------------------------------------
  // property: SiteContextManager
  SiteContextManager mSiteContextManager;

  /**
   * @return The site context manger used by Dynamo.
   */
  public SiteContextManager getSiteContextManager() {
    return mSiteContextManager;
  } // end of getSiteContextManager()

  /**
   * Sets the site context manger used by Dynamo.
   */
  public void setSiteContextManager(
      SiteContextManager pSiteContextManager) {
    mSiteContextManager = pSiteContextManager;
  } // end of setSiteContextManager (SiteContextManager)

  
  /* application paths */
  String mApplicationPrefix = "/dyn";
  public String getApplicationPrefix ()
  {
    return mApplicationPrefix;
  } // end of getApplicationPrefix ()

  public void setApplicationPrefix (String pApplicationPrefix)
  {
    mApplicationPrefix = pApplicationPrefix;
  } // end of setApplicationPrefix (String)
    
  String mInitSessionURL = "/init-session";
  public String getInitSessionURL ()
  {
    return mInitSessionURL;
  } // end of getInitSessionURL ()

  public void setInitSessionURL (String pInitSessionURL)
  {
    mInitSessionURL = pInitSessionURL;
  } // end of setInitSessionURL (String)

  String mDynamoInitSessionURL = "/min.jhtml";

  public void setDynamoInitSessionURL (String pDynamoInitSessionURL)
  {
    mDynamoInitSessionURL = pDynamoInitSessionURL;
  } // end of setDynamoInitSessionURL (String)

  public String getDynamoInitSessionURL ()
  {
    return mDynamoInitSessionURL;
  } // end of getDynamoInitSessionURL ()
        
  DynamoSessionManager mSessionManager;

  public DynamoSessionManager getSessionManager ()
  {
    // The session manager is looked up lazily from ServletUtil when it isn't set.
    if (mSessionManager == null) {
      mSessionManager = (DynamoSessionManager) ServletUtil.getSessionManager ();
    } // end if
    return mSessionManager;
  } // end of getSessionManager ()
    
  public void setSessionManager (DynamoSessionManager pSessionManager)
  {
    mSessionManager = pSessionManager;
  } // end of setSessionManager (DynamoSessionManager)
	
  boolean mLoopbackRequestsEnabled = true;

  public boolean getLoopbackRequestsEnabled () {
    return mLoopbackRequestsEnabled;
  } // end of getLoopbackRequestsEnabled ()

  public void setLoopbackRequestsEnabled (boolean pLoopbackRequestsEnabled) {
    mLoopbackRequestsEnabled = pLoopbackRequestsEnabled;
  } // end of setLoopbackRequestsEnabled (boolean)

  String mContextPathPrefix;

  public String getContextPathPrefix () {
    return mContextPathPrefix;
  } // end of getContextPathPrefix ()
  public void setContextPathPrefix (String pContextPathPrefix) {
    mContextPathPrefix = pContextPathPrefix;
  } // end of setContextPathPrefix (String)

  public String getTemplateURL (TemplateEmailInfo pTemplateEmailInfo) {
      return getTemplateURL ( pTemplateEmailInfo.getTemplateURL () );
  } // end of getTemplateURL ()

  public String getTemplateURL (String pTemplateURL) {
      // The prefix is added only when it is missing. For example, prefix "/ctx" turns "/a.jsp"
      // into "/ctx/a.jsp", while "/ctx/a.jsp" is kept as is.
      if ((pTemplateURL != null) && (getContextPathPrefix () != null)) {
	if (!pTemplateURL.startsWith (getContextPathPrefix ())) {
	  return getContextPathPrefix () + pTemplateURL;
	} else {
	  return pTemplateURL;
	} // end if
      } else {
	return pTemplateURL;
      } // end if
  } // end of getTemplateURL (String)

  // ===========================
  static final EmailRequest STOP_EMAIL_REQUEST = new EmailRequest (null, null, false);
}
