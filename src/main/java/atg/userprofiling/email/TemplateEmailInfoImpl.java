package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.net.URLUtils;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.service.dynamo.LangLicense;
import atg.service.email.EmailException;
import atg.service.email.EmailTrackingTools;
import atg.service.email.MimeMessageUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;

/**
 * Adds the addressing fields, resource bundle fallbacks and tracking data needed to build a
 * JavaMail message.
 */
public 
class TemplateEmailInfoImpl
  extends TemplateEmailInfo
  implements Serializable

{

  //-------------------------------------
  //
  // Member variables 
  //
  //-------------------------------------

  /**
   * class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailInfoImpl.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";

  //---------------------------------------------------------- 
  //
  // simple property fields (get/set methods)
  //
  //-------------------------------------

  private static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * Key under which mProfileId is put into the tracking data before the session is created.
   */
  public final static String PROFILE_ID_TRACKING_DATA_KEY = "profileId";

  String mMailingName;
  String mMessageReplyTo;
  String mMessageTo;
  String mMessageFrom;
  String mMessageCc;
  String mMessageBcc;
  String mMessageSubject;
  /**
   * the resource key to get the mailing name from
   */
  String mMailingNameResourceKey = "mailingName";
  /**
   * the resource key to get the reply-to seetting from
   */
  String mMessageReplyToResourceKey = "messageReplyTo";
  /**
   * the resource key to get the from address from
   */
  String mMessageFromResourceKey = "messageFrom";
  /**
   * the resource key to get the CC address from
   */
  String mMessageCcResourceKey = "messageCc";
  /**
   * the resource key to get the BCC address from
   */
  String mMessageBccResourceKey = "messageBcc";
  /**
   * the resource key to get the message subject from
   */
  String mMessageSubjectResourceKey = "messageSubject";
  /**
   * the resource key to get the message to address from.
   */
  String mMessageToResourceKey = null;
  /**
   * the resource bundle name
   */
  String mMessageResourceBundleName;
  /**
   * the tracking data
   */
  Map   mTrackingData;
  /**
   * a component that can process and mangle the message on send 
   */
  MessageContentProcessor    mContentProcessor;

  /**
   * a nested property graph that stores information not needed
   * in toString reps.
   */
  TemplateEmailTransitoryInfo   mTransitoryInfo;
  
  /**
   * the profile id, stored in the tracking data of the message.
   */
  String mProfileId;

  /**
   * locale, to set the resource locale on instances of this class.
   * note that the request locale will trump this value.
   */
  Locale	mMessageResourceLocale;

  /**
   * return the name of the mailing job that we are sending
   */
  public String getMailingName ()
  {
    return mMailingName;
  }
  
  
  /**
   * set the name of the mailing job that we are running
   */
  public void setMailingName (String pMailingName)
  {
    mMailingName = pMailingName;
  }

  /**
   * return the reply to email address for the message
   */
  public String getMessageReplyTo () 
  {
    return mMessageReplyTo;
  }

  /**
   * set the reply to email address for the current message
   */
  public void setMessageReplyTo (String pMessageReplyTo)
  {
    mMessageReplyTo = pMessageReplyTo;
  }

  /** 
   * set the recipient address
   */
  public void setMessageTo (String pMessageTo)
  {
    mMessageTo = pMessageTo;
  }

  /**
   * get the recipient address
   */
  public String getMessageTo () 
  {
    return mMessageTo;
  }

  /**
   * return the global "from" name for this mailing
   */
  public String getMessageFrom ()
  {
    return mMessageFrom;
  }
  
  /**
   * set the global "from" name for this mailing
   */
  public void setMessageFrom (String pMessageFrom)
  {
    mMessageFrom = pMessageFrom;
  }
  
  /**
   * get the message CC address
   */
  public String getMessageCc ()
  {
    return mMessageCc;
  }

  /**
   * set the message CC address
   */
  public void setMessageCc (String pMessageCc) 
  {
    mMessageCc = pMessageCc;
  }

  /**
   * get the message bcc address
   */
  public String getMessageBcc ()
  {
    return mMessageBcc;
  }

  /**
   * set the message BCC address
   */
  public void setMessageBcc (String pMessageBcc) 
  {
    mMessageBcc = pMessageBcc;
  }


  /**
   * return this message's subject line
   */
  public String getMessageSubject ()
  {
    return mMessageSubject;
  }
  
  
  /**
   * set this messages subject line
   */
  public void setMessageSubject (String pMessageSubject)
  {
    mMessageSubject = pMessageSubject;
  }

  //---------------------------------------------------------- 
  //
  // simple property fields (get/set) for info that can
  // be retrieved from resources
  //
  //-------------------------------------
  
  public String getMailingNameResourceKey() {
    return mMailingNameResourceKey;
  }

  public void setMailingNameResourceKey(String pMailingNameResourceKey) {
    mMailingNameResourceKey = pMailingNameResourceKey;
  }

  public String getMessageReplyToResourceKey() {
    return mMessageReplyToResourceKey;
  }

  public void setMessageReplyToResourceKey(String pMessageReplyToResourceKey) {
    mMessageReplyToResourceKey = pMessageReplyToResourceKey;
  }

  public String getMessageFromResourceKey() {
    return mMessageFromResourceKey;
  }

  public void setMessageFromResourceKey(String pMessageFromResourceKey) {
    mMessageFromResourceKey = pMessageFromResourceKey;
  }

  public String getMessageCcResourceKey() {
    return mMessageCcResourceKey;
  }

  public void setMessageCcResourceKey(String pMessageCcResourceKey) {
    mMessageCcResourceKey = pMessageCcResourceKey;
  }

  public String getMessageBccResourceKey() {
    return mMessageBccResourceKey;
  }

  public void setMessageBccResourceKey(String pMessageBccResourceKey) {
    mMessageBccResourceKey = pMessageBccResourceKey;
  }

  public String getMessageSubjectResourceKey() {
    return mMessageSubjectResourceKey;
  }

  public void setMessageSubjectResourceKey(String pMessageSubjectResourceKey) {
    mMessageSubjectResourceKey = pMessageSubjectResourceKey;
  }

  public String getMessageToResourceKey() {
    return mMessageToResourceKey;
  }

  public void setMessageToResourceKey(String pMessageToResourceKey) {
    mMessageToResourceKey = pMessageToResourceKey;
  }


  public Map getTrackingData() {
    return mTrackingData;
  }

  public void setTrackingData(Map pTrackingData) {
    mTrackingData = pTrackingData;
  }

  public String getProfileId() {
    return mProfileId;
  }

  public void setProfileId(String pProfileId) {
    mProfileId = pProfileId;
  }

  public Locale getMessageResourceLocale () {
    return mMessageResourceLocale;
  }

  public void setMessageResourceLocale (Locale pMessageResourceLocale) {
    mMessageResourceLocale = pMessageResourceLocale;
  }

  public String getMessageResourceBundleName () {
    return mMessageResourceBundleName;
  }

  public void setMessageResourceBundleName (String pMessageResourceBundleName) {
    mMessageResourceBundleName = pMessageResourceBundleName;
  }
  
  /**
   * get the messaeg resource bundle for this template email.
   */
  protected ResourceBundle getUserMessageResourceBundle () throws TemplateEmailException {
    // No bundle name means no resource fallback; createMessage then uses only the fields set
    // directly.
    if (mMessageResourceBundleName == null) return null;
    ResourceBundle bundle = null;
    try {
      // The bundle is looked up again on each call, using the locale chosen at that moment.
      bundle = LayeredResourceBundle.getBundle (mMessageResourceBundleName, 
                                                getLocaleForMessageResources());
    }
    catch (MissingResourceException mre) {
      // A missing bundle aborts message creation rather than silently using unfilled fields.
      throw new TemplateEmailException (mre);
    }
    return bundle;
  }

  /**
   * get the Locale to use for retrieving resources.
   */
  protected Locale getLocaleForMessageResources () {
    Locale locale = null;
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request != null)
    {
      
      // The locale parameter of the current request wins; a value that is not a Locale is ignored.
      Object obj = request.getObjectParameter (ServletUtil.LOCALE_PARAM);
      if (obj instanceof Locale)
        locale = (Locale)obj;
    }
    // Falls back first to the configured resource locale, then to the user locale from
    // ServletUtil.
    if (locale == null) {
      if (getMessageResourceLocale() != null)
        locale = getMessageResourceLocale();
      else
        locale = ServletUtil.getUserLocale();
    }

    return locale;
  }

  /**
   * return the content processor used to modify the message body
   */
  public MessageContentProcessor getContentProcessor ()
  {
    return mContentProcessor;
  }

  /**
   * set the content processor used to modify the message body
   */
  public void setContentProcessor (MessageContentProcessor pContentProcessor)
  {
    mContentProcessor = pContentProcessor;
  }
		     
  //--------------------------------------------------------
  //
  // Access to the nested transitory property graph
  //
  //--------------------------------------------------------

  public void setTransitoryInfo (TemplateEmailTransitoryInfo pTransitoryInfo)
  {
    mTransitoryInfo = pTransitoryInfo;
  }

  public TemplateEmailTransitoryInfo getTransitoryInfo ()
  {
    return mTransitoryInfo;
  }
		     
  //---------------------------------------------------------
  // GENERAL MESSAGE CREATION
  //---------------------------------------------------------

  /**
   * does this email support the creation of multi-part bodies
   */
  public boolean supportsMultipleContents ()
  {
    // Without a content processor multipart is never supported.
    if (mContentProcessor == null) return false;
    return mContentProcessor.supportsMultipleContents();
  }

  /**
   * create an email message for a single part
   * content.
   */
  public Message createMessage(String pRecipient, String pContent, String pContentType)
    throws InvalidSenderAddressException,
           InvalidRecipientAddressException,
           TemplateEmailException
  {
    // Wraps the single content so both overloads share one validation and build path.
    return createMessage (pRecipient, new String[]{pContent}, new String[]{pContentType});
  }

  /**
   * create an email message for a multipart
   * content.
   */
  public Message createMessage(String pRecipient, String [] pContents, String [] pContentTypes)
    throws InvalidSenderAddressException,
           InvalidRecipientAddressException,
           TemplateEmailException
  {

    //----------------------------------------------------------------------------
    // Sanity check
    //
    // Check mMessageFrom and mMessageSubject -- these are
    // all mandatory and need to be set
    //
    //---------------------------------------------------------------------------

    ResourceBundle bundle = getUserMessageResourceBundle();

    // Fields are copied into locals so values filled from the bundle apply to this message only
    // and never overwrite the configured properties.
    String mailingName = mMailingName;
    String messageBcc = mMessageBcc;
    String messageCc = mMessageCc;
    String messageFrom = mMessageFrom;
    String messageReplyTo = mMessageReplyTo;
    String messageSubject = mMessageSubject;
    String messageTo = mMessageTo;

    // Each blank field is filled from the bundle only when its resource key is non-blank; a
    // missing resource leaves the field blank.
    if (bundle != null) {
      // fill blank fields from the message resource bundle.
      if (StringUtils.isBlank(mailingName) && !StringUtils.isBlank(getMailingNameResourceKey())) {
        try {
          mailingName = bundle.getString(getMailingNameResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingDebug())
            logDebug(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMailingNameResourceKey()));
        }
      }
      if (StringUtils.isBlank(messageBcc) && !StringUtils.isBlank(getMessageBccResourceKey())) {
        try {
          messageBcc = bundle.getString(getMessageBccResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingDebug())
            logDebug(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMessageBccResourceKey()));
        }
    }
      if (StringUtils.isBlank(messageCc) && !StringUtils.isBlank(getMessageCcResourceKey())) {
        try {
          messageCc = bundle.getString(getMessageCcResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingDebug())
            logDebug(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMessageCcResourceKey()));
        }
    }
      // A missing sender is logged as an error because a blank sender fails the check below.
      if (StringUtils.isBlank(messageFrom) && !StringUtils.isBlank(getMessageFromResourceKey())) {
        try {
          messageFrom = bundle.getString(getMessageFromResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingError())
            logError(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMessageFromResourceKey()));
        }
    }
      if (StringUtils.isBlank(messageReplyTo) && !StringUtils.isBlank(getMessageReplyToResourceKey())) {
        try {
          messageReplyTo = bundle.getString(getMessageReplyToResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingDebug())
            logDebug(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMessageReplyToResourceKey()));
        }
    }
      // A missing subject is also logged as an error because a blank subject aborts the send.
      if (StringUtils.isBlank(messageSubject) && !StringUtils.isBlank(getMessageSubjectResourceKey())) {
        try {
          messageSubject = bundle.getString(getMessageSubjectResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingError())
            logError(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMessageSubjectResourceKey()));
        }
    }
      // The to-address key is null by default, so this lookup is skipped unless a key is set.
      if (StringUtils.isBlank(messageTo) && !StringUtils.isBlank(getMessageToResourceKey())) {
        try {
          messageTo = bundle.getString(getMessageToResourceKey());
        }
        catch (MissingResourceException mre) {
          if (isLoggingDebug())
            logError(ResourceUtils.getMsgResource("emailNoResourceMessage", MY_RESOURCE_NAME, sResourceBundle,
                                                  getMessageToResourceKey()));
    }
      }

    }
    
    // Check from address
    if (StringUtils.isBlank(messageFrom))
      throw new InvalidSenderAddressException
        (ResourceUtils.getMsgResource("emailNoMessageFrom", MY_RESOURCE_NAME, sResourceBundle), null);

    // Parses the sender only to check it; the parsed address is discarded.
    try {
      new InternetAddress(messageFrom);
    } catch (Exception e) {
      throw new InvalidSenderAddressException
        (ResourceUtils.getMsgResource("emailNoMessageFrom", MY_RESOURCE_NAME, sResourceBundle), null);
    }

    // Check subject
    if (StringUtils.isBlank(messageSubject))
      throw new TemplateEmailException
        (ResourceUtils.getMsgResource("emailNoMessageSubject", MY_RESOURCE_NAME, sResourceBundle));

    // Check content processor
    if (mContentProcessor == null)
      throw new TemplateEmailException
        (ResourceUtils.getMsgResource("emailNoContentProcessor", MY_RESOURCE_NAME, sResourceBundle));

        
    //---------------------------------------------------------------------------
    // 1) Create new message to send using JavaMail
    //---------------------------------------------------------------------------

    Message msg = null;

    try {


      //-----------------------------------------------------------------------------
      // Store the profile id tracking information that will be set
      // on all the message headers.
      //-----------------------------------------------------------------------------
    if (mProfileId != null) {
      // A TreeMap is created lazily; this writes into the instance's own map, so the profile id
      // stays in it for later sends.
      if (mTrackingData == null)
        mTrackingData = new TreeMap();
      mTrackingData.put (PROFILE_ID_TRACKING_DATA_KEY, mProfileId);
    }
      // Tracking data is stored on the session before the message is built so it is present on the
      // message headers.
      Session session = MimeMessageUtils.createSession();
      
      EmailTrackingTools.getDefaultInstance().storeTrackingData (session, mTrackingData);

      // The reply-to header is set only when a non-blank reply-to is available.
      if (!StringUtils.isBlank(messageReplyTo))
        msg = MimeMessageUtils.createMessage (messageFrom, messageSubject, messageReplyTo, session);
      else
        msg = MimeMessageUtils.createMessage (messageFrom, messageSubject, session);

      //---------------------------------------------------------------------------
      // Set CC/BCC and let the content processor set the message content
      //---------------------------------------------------------------------------

      if (!StringUtils.isBlank(messageCc))
        MimeMessageUtils.setCc (msg,messageCc);
      if (!StringUtils.isBlank(messageBcc))
        MimeMessageUtils.setBcc (msg,messageBcc);

      // A single content goes through setMessageContent; several contents need a processor that
      // supports multipart, otherwise this throws.
      if (pContents.length == 1 &&
          pContentTypes.length == 1)
        mContentProcessor.setMessageContent (msg, pContents[0], pContentTypes[0], mMessageAttachments, false);
      else if (!supportsMultipleContents())
        throw new TemplateEmailException ("supportMultipleContents == null");
      else
        mContentProcessor.setMessageContents (msg, pContents, pContentTypes, mMessageAttachments, false);
    }



    catch (EmailException e) {
      // Mail and messaging failures are both rewrapped as TemplateEmailException, keeping the
      // cause.
      throw new TemplateEmailException (e.toString(), e);
    }

    catch (MessagingException e) {
      throw new TemplateEmailException (e.toString(), e);
    }
     
    // finally set the recipient

    if (StringUtils.isBlank(pRecipient) && StringUtils.isBlank(messageTo)) 
      throw new InvalidRecipientAddressException
        (ResourceUtils.getMsgResource("emailNullEmailAddress", MY_RESOURCE_NAME, sResourceBundle),
         null, msg);

    try {
      // A configured or bundle-supplied to-address overrides the pRecipient argument; pRecipient
      // is used only when messageTo is blank.
      String recipient = (StringUtils.isBlank(messageTo)) ? pRecipient : messageTo;
      // The address is encoded before it is set; a bad encoding is reported as a template error,
      // not a recipient error.
      recipient = URLUtils.encodeEmailAddresses(recipient);
      MimeMessageUtils.setRecipient (msg, Message.RecipientType.TO, recipient);
    }
    catch (MessagingException me) {
      // The failing address is reported along with the built message so callers can inspect it.
      throw new InvalidRecipientAddressException 
        (me.toString(), (StringUtils.isBlank(messageTo)) ? pRecipient : messageTo, msg, me);
    }
    catch (UnsupportedEncodingException e) {
      throw new TemplateEmailException (e.toString(), e);
    }

    return msg;

  }



  //---------------------------------------------------------
  // GENERAL TEMPLATE DATA INFO COPYING METHODS
  //---------------------------------------------------------

  public void copyPropertiesTo (TemplateEmailInfo pCopy)
  {
    super.copyPropertiesTo(pCopy);
    // The cast throws ClassCastException if pCopy is not a TemplateEmailInfoImpl.
    TemplateEmailInfoImpl copy = (TemplateEmailInfoImpl)pCopy;
    copy.mMailingName = mMailingName;
    copy.mMessageReplyTo = mMessageReplyTo;
    copy.mMessageTo = mMessageTo;
    copy.mMessageFrom = mMessageFrom;
    copy.mMessageCc = mMessageCc;
    copy.mMessageBcc = mMessageBcc;
    copy.mMessageSubjectResourceKey = mMessageSubjectResourceKey;
    copy.mMessageSubject = mMessageSubject;
    copy.mMailingNameResourceKey = mMailingNameResourceKey;

    copy.mMessageReplyToResourceKey = mMessageReplyToResourceKey;
    copy.mMessageFromResourceKey = mMessageFromResourceKey;
    copy.mMessageCcResourceKey = mMessageCcResourceKey;
    copy.mMessageBccResourceKey = mMessageBccResourceKey;
    copy.mMessageSubjectResourceKey = mMessageSubjectResourceKey;
    copy.mMessageToResourceKey = mMessageToResourceKey;

    copy.mContentProcessor = mContentProcessor;
    copy.mProfileId = mProfileId;
    copy.mMessageResourceLocale = mMessageResourceLocale;

    // Also copies the base class's mSiteId, which the base copy leaves out.
    copy.mSiteId = mSiteId;
    copy.mMessageResourceBundleName = mMessageResourceBundleName;

    // Tracking data gets its own HashMap so the profile id added to one copy never leaks into
    // another; a null map stays null.
    if (mTrackingData != null) {
      copy.mTrackingData = new HashMap();
      copy.mTrackingData.putAll(mTrackingData);
    }

    // Transitory info is copied through its own copy method rather than shared.
    if (mTransitoryInfo != null)
      copy.mTransitoryInfo = mTransitoryInfo.copy();
  }

  /**
   * copy method
   */
  public TemplateEmailInfo copy ()
  {
    // Builds a fresh instance and fills it through copyPropertiesTo so subclass overrides of that
    // method still apply.
    TemplateEmailInfoImpl info = new TemplateEmailInfoImpl();
    copyPropertiesTo(info);
    return info;
  }

  protected void appendProperties (StringBuffer pBuffer)
  {
    super.appendProperties(pBuffer);
    // Null name and subject are left out of toString rather than printed as null.
    if (getMailingName() != null)
      pBuffer.append(", mailingName=").append(getMailingName());
    if (getMessageSubject() != null)
      pBuffer.append(", messageSubject=").append(getMessageSubject());
  }
}
