package atg.userprofiling.email;

import atg.nucleus.GenericService;

import java.io.File;
import java.util.List;

import javax.mail.Message;

/**
 * Base for components that place rendered template text and any file attachments into a javax.mail
 * Message. Subclasses supply the five-argument setMessageContent; the other overloads here funnel
 * into it.
 */
public abstract class MessageContentProcessor extends GenericService {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/MessageContentProcessor.java#3 $$Change: 1174377 $";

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
   * @exception TemplateEmailException if the message content cannot be set
   * on the current message
   **/
  public void setMessageContent (Message pMessage,
                                 String pContent)
    throws TemplateEmailException
  {
    // Plain text with no attachments: the File[] cast picks the array overload, and a null array
    // is passed rather than an empty one.
    setMessageContent (pMessage, pContent, "text/plain", (File[])null, false);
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
   * @param pAttachment the attachment for the message, if any
   * @param pInlineAttachment true to attachment should be inlined, false
   * otherwise
   * @exception TemplateEmailException if the message content cannot be set
   * on the current message
   **/
  public void setMessageContent (Message pMessage,
                                 String pContent,
                                 File pAttachment,
                                 boolean pInlineAttachment)
    throws TemplateEmailException
  {
    // A single attachment is wrapped in a one-element array so the abstract overload sees one
    // shape; a null attachment stays a null array, never an empty one.
    File []attachments = null;
    if (pAttachment != null) {
      attachments = new File [1];
      attachments [0] = pAttachment;
    }

    // The content type is fixed to text/plain here, whatever content type a subclass may hold.
    setMessageContent (pMessage,
                       pContent,
                       "text/plain",
                       attachments,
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
   * <em>NOTE: This may install a transfer encoding of base64 for the message</em>
   * 
   * @param pMessage The message whose content is to be set
   * @param pContent The given content
   * @param pContentType MIME content type of the given content
   * @param pAttachments the attachments for the message, if any
   * @param pInlineAttachments true to attachments should be inlined, false
   * otherwise
   * @exception TemplateEmailException if the message content cannot be set
   * on the current message
   **/
  public abstract void setMessageContent (Message pMessage,
                                          String pContent,
                                          String pContentType,
                                          File [] pAttachments,
                                          boolean pInlineAttachments)
    throws TemplateEmailException;

  //-------------------------------------
  // method: supportsMultipleContents
  //-------------------------------------
  /**
   * true if more than one content jsp can be used. This will be true
   * in general for HTML and Multipart
   */
  public boolean supportsMultipleContents ()
  {
    // By default only a single content is accepted; setMessageContents below rejects anything else
    // unless a subclass overrides it.
    return false;
  }

  //-------------------------------------
  // method: setMessageContents
  //-------------------------------------
  /**
   * Substitutes the given message contents into the message, taking the
   * given attachments, if any, into consideration. NOTE: assumes that the
   * message contents have not already been set
   * 
   * <em>NOTE: This may install a transfer encoding of base64 for the message</em>
   * 
   * @param pMessage The message whose content is to be set
   * @param pContents These given contents
   * @param pContentTypes MIME content types of the given contents. Must be
   * the same size as pContents
   * @param pAttachments the attachments for the message, if any
   * @param pInlineAttachments true to attachments should be inlined, false
   * otherwise
   * @exception TemplateEmailException if the message contents cannot be set
   * on the current message
   **/
  public void setMessageContents (Message pMessage,
                                  String []pContents,
                                  String []pContentTypes,
                                  File [] pAttachments,
                                  boolean pInlineAttachments)
    throws TemplateEmailException
  {
    // Both arrays must hold exactly one entry; zero or several throw, and a null array fails with
    // NullPointerException before this check can report anything.
    if ((pContents.length != 1) || (pContentTypes.length != 1)) {
      throw new TemplateEmailException (getClass().getName() + ": multipleContents not supported");
    }

    // Only the first content and its matching type are used, so the two arrays must be aligned.
    setMessageContent (pMessage,
                       pContents [0],
                       pContentTypes [0],
                       pAttachments,
                       pInlineAttachments);
  }

  /**
   * Specifies outcomes of a single execution--a combination of a URL
   * and an associated mime type that was observed as a result of fetching
   * the URL
   */
  public static class UrlAndMimeType {
    /**
     * mContents is set after construction and is left out of toString, so logged output never
     * includes the fetched body.
     */
    String mURL;
    String mMimeType;
    String mContents;

    /**
     * Creates a UrlAndMimeType object set to the given url and mime type
     * @param pURL the url for the object
     * @param pMimeType mime type for the object
     */
    UrlAndMimeType (String pURL,
                    String pMimeType)
    {
      mURL = pURL;
      mMimeType = pMimeType;
    }

    /**
     * Gets the url for this UrlAndMimeType object
     * @return the url for this UrlAndMimeType object
     */
    public String getURL ()
    {
      return mURL;
    }

    /**
     * Gets the mime type for this UrlAndMimeType object
     * @return the mime type for this UrlAndMimeType object
     */
    public String getMimeType ()
    {
      return mMimeType;
    }
    
    /**
     * Sets the mime type for this UrlAndMimeType object
     * @param pMimeType
     */
    void setMimeType (String pMimeType)
    {
      mMimeType = pMimeType;
    }
    
    /**
     * Sets the conents for this UrlAndMimeType object
     * @param pContents
     */
    void setContents (String pContents)
    {
      mContents = pContents;
    }
    
    /**
     * Gets the contents for this UrlAndMimeType object
     * @return the contents for this UrlAndMimeType object
     */
    String getContents ()
    {
      return mContents;
    }
    
    /**
     * Converts the contents of this object to a human-readable string
     * @return a human-readable string representing this object
     */
    public String toString ()
    {
      // The output starts with Object's default class@hash form, so two instances holding the same
      // URL still print differently.
      StringBuffer strbuf = new StringBuffer (super.toString());
      strbuf.append ("[");

      strbuf.append ("URL=").append (mURL);
      strbuf.append (", ");
      strbuf.append ("mimeType=").append (mMimeType);

      strbuf.append ("]");

      return strbuf.toString();
    }
  }

  /**
   * called after rendering to decide which multiparts to leave in our message.
   * Default Multipart sends them all including duplicate types
   */
  public void pruneAlternatives (Object pRecipient,
      List pUrlAndLastMimeTypeList,
      boolean pBeforeRender)
    
  {
    // Does nothing by default, so every rendered alternative is kept, duplicate MIME types
    // included.
    return;
  }
}
