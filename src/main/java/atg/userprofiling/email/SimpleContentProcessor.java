package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;
import atg.service.email.MimeMessageUtils;

import java.io.File;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Substitutes message contents for simple messages.
 **/
public class SimpleContentProcessor 
  extends MessageContentProcessor
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/SimpleContentProcessor.java#3 $$Change: 1174377 $";

  /**
   * The resource name and the bundle have to stay matched; ResourceUtils takes both when building
   * error messages.
   */
  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";

  private static ResourceBundle sResourceBundle = 
            LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault() ); 

  static String TEXT_PLAIN = "text/plain";

  /**
   * Starts as text/plain; setContentType changes it only for the four-argument setMessageContent,
   * which passes this field on.
   */
  String mContentType = TEXT_PLAIN;

  //-------------------------------------
  /**
   * Returns the content type to be applied to the content
   **/
  public String getContentType ()
  {
    return mContentType;
  }

  //-------------------------------------
  /**
   * Set the content-type for the content
   **/
  public void setContentType (String pContentType)
  {
    mContentType = pContentType;
  }

  //-------------------------------------
  // method: setMessageContent
  //-------------------------------------
  /**
   * Substitutes the given message content into the message, taking the
   * given attachments, if any, into consideration. NOTE: assumes that the
   * message contents have not already been set
   * 
   * <em>NOTE: This installs a transfer encoding of base64 for the message</em>
   * 
   * @param pMessage The message whose content is to be set
   * @param pContent The given content
   * @param pAttachments attachments for the message, iff any
   * @param pInlineAttachment true if the attachments are to be inlined,
   * false otherwise
   * @exception TemplateEmailException if the message content cannot be set
   * on the current message
   **/
  public void setMessageContent (Message pMessage,
                                 String pContent,
                                 File []pAttachments,
                                 boolean pInlineAttachment)
         throws TemplateEmailException
  {
    // Uses the configured content type instead of the fixed text/plain the base-class overloads
    // pass.
    setMessageContent (pMessage,
                       pContent,
                       mContentType,
                       pAttachments,
                       pInlineAttachment);
  }

  //-------------------------------------
  // method: setMessageContent
  //-------------------------------------
  /**
   * Substitutes the given message content into the message, taking the
   * given attachments, if any, into consideration. NOTE: assumes that the
   * message contents have not already been set
   * 
   * <em>NOTE: This installs a transfer encoding of base64 for the message</em>
   * 
   * @param pMessage The message whose content is to be set
   * @param pContent The given content
   * @param pContentType MIME content type of the given content
   * @param pAttachments attachments for the message, iff any
   * @param pInlineAttachments true if the attachments are to be inlined,
   * false otherwise
   * @exception TemplateEmailException if the message content cannot be set
   * on the current message
   **/
  public void setMessageContent (Message pMessage,
                                 String pContent,
                                 String pContentType,
                                 File []pAttachments,
                                 boolean pInlineAttachments)
         throws TemplateEmailException
  {
    // Only a MimeMessage is accepted; any other Message subclass is rejected with a localized
    // error that names its class.
    if (! (pMessage instanceof MimeMessage))  {
      Object []args = new Object []{pMessage.getClass().getName()};
      throw new TemplateEmailException (ResourceUtils.getMsgResource ("emailInvalidMessageClass",
                                                                      MY_RESOURCE_NAME,
                                                                      sResourceBundle,
                                                                      args));
    }

    try 
    {
      // MessagingException is wrapped so callers deal with TemplateEmailException alone, and the
      // original cause is kept.
      MimeMessageUtils.setContent (pMessage,
                                   pContent,
                                   pContentType,
                                   pAttachments,
                                   pInlineAttachments);
    }
    catch (MessagingException e) {
      throw new TemplateEmailException (e.toString(), e);
    }
  }
}
