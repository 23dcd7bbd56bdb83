package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;
import atg.service.email.ContentPart;
import atg.service.email.MimeMessageUtils;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * This class is an implementation of MessageContentProcessor that is used
 * to process html content.
 * <p>
 * This class assumes the default content type of HTML content is text/html.
 *
 * @beaninfo
 *    description: This is an implementation of MessageContentProcessor that
 *      is used to process html content.
 */

public class HtmlContentProcessor extends MessageContentProcessor
{           
  //-------------------------------------
  /** Class version string */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/HtmlContentProcessor.java#3 $$Change: 1174377 $";

	//-------------------------------------
	// class members
	//-------------------------------------
	
	/** user resources for our package */
	static final String MY_RESOURCE_NAME="atg.userprofiling.ProfileResources";

	/** static resource bundle */
	private static ResourceBundle sResourceBundle = 
		LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

	/** text/html content type */
	static String TEXT_HTML = "text/html";

	/** text/plain content type */
	static String TEXT_PLAIN = "text/plain";

	/** alternative multipart subtype */
	static String MULTIPART_SUBTYPE_ALTERNATIVE = "alternative";
	
	//---------------------------------------
	// "sendAsHtml" property
	//---------------------------------------
	boolean mSendAsHtml = true;

	/**
	 * @beaninfo description: If <CODE>true</CODE>, the email will be sent as HTML.
	 */
	public boolean getSendAsHtml() {
		return mSendAsHtml;
	}

	public void setSendAsHtml(boolean pSendAsHtml) {
		mSendAsHtml = pSendAsHtml;
	}

	//---------------------------------------
	// "sendAsText" property
	//---------------------------------------
	boolean mSendAsText = true;

	/**
	 * @beaninfo description: If <CODE>true</CODE>, the email will be sent as
	 *   plain text which is generated from the HTML content using the
	 *   HTMLTOTEXTCONVERTER property.
	 */
	public boolean getSendAsText() {
		return mSendAsText;
	}

	public void setSendAsText(boolean pSendAsText) {
		mSendAsText = pSendAsText;
	}

	//---------------------------------------
	// "htmlToTextConverter" property
	//---------------------------------------
	HtmlToTextConverter mHtmlToTextConverter = new HtmlToTextConverter();

	//---------------------------------------
	// "lineWidth" property
	//---------------------------------------

	/**
	 * @beaninfo description: Determines when to break and indent long lines of text.
	 */
	public int getLineWidth() {
		return mHtmlToTextConverter.getLineWidth();
	}

	public void setLineWidth(int pLineWidth) {
		mHtmlToTextConverter.setLineWidth(pLineWidth);
	}

	//---------------------------------------
	// "indentWidth" property
	//---------------------------------------

	/**
	 * @beaninfo description: When inserting line breaks, this determines the
	 * 	amount of indent.
	 */
	public int getIndentWidth() {
		return mHtmlToTextConverter.getIndentWidth();
	}

	public void setIndentWidth(int pIndentWidth) {
		mHtmlToTextConverter.setIndentWidth(pIndentWidth);
	}

	//---------------------------------------
	// "hrChar" property
	//---------------------------------------

	/**
	 * @beaninfo description: The character to use when converting html horizontal
	 *   rule tags (ie., the HR tag).
	 */
	public char getHrChar() {
		return mHtmlToTextConverter.getHrChar();
	}

	public void setHrChar(char pHrChar) {
		mHtmlToTextConverter.setHrChar(pHrChar);
	}

	//---------------------------------------
	// "liChar" property
	//---------------------------------------

	/**
	 * @beaninfo description: The character to use when converting html list
	 *   item tags (ie., the LI tag).
	 */
	public char getLiChar() {
		return mHtmlToTextConverter.getLiChar();
	}

	public void setLiChar(char pLiChar) {
		mHtmlToTextConverter.setLiChar(pLiChar);
	}

	//---------------------------------------
	// "ignorableContentTags" property
	//---------------------------------------

	/**
	 * @beaninfo description: A list of HTML tags that, when encountered, will
	 *   cause the text between the start and end tag to be ignored.
	 *   Generally this is used to not send invisible parts of an HTML
	 *   document such as a title.
	 */
	public List getIgnorableContentTags() {
		return mHtmlToTextConverter.getIgnorableContentTags();
	}

	public void setIgnorableContentTags(List pIgnorableContentTags) {
		mHtmlToTextConverter.setIgnorableContentTags(pIgnorableContentTags);
	}

	//-------------------------------------
	//  "replaceATagWithHrefAttribute" property
	//-------------------------------------

	/**
	 * @beaninfo description: If <CODE>true</CODE>, text enclosed with <CODE>&lt;A&gt;</CODE>
	 *   tags will be replaced by the value of the HREF attribute.
	 */
	public boolean getReplaceATagWithHrefAttribute() {
		return mHtmlToTextConverter.getReplaceATagWithHrefAttribute();
	}

	public void setReplaceATagWithHrefAttribute(boolean pReplaceATagWithHrefAttribute) {
		mHtmlToTextConverter.setReplaceATagWithHrefAttribute(pReplaceATagWithHrefAttribute);
	}

	//---------------------------------------
	// methods
	//---------------------------------------
	
	/**
	 * This method sets the content, content type, attachments and the inline
	 * attachments flag on the pMessage parameter
	 * according to specific requirements of this content processor type.
	 * Subclasses should override this method to implement the custom logic to
	 * specifically deal with attachments.
	 * 
	 * @param pMessage message on which to set content and other data
	 * @param pContent string, HTML or plain text
	 * @param pContentType a MIME string for the type of pContent (e.g.
	 *   "text/plain")
	 * @param pAttachments An array of files to be applied as attachments of
	 *   the email - null if there are no attachments. If pInlineAttachments is
	 *   true, then each file in the array will be referenced by an image tag
	 *   
	 *  This array can be null if there are no attachments.
	 * @param pInlineAttachments Whether attachments should be assigned an
	 *   inline Content-ID. If attachments are inlined, then CIDs must be
	 *   assigned to the attachments so they can be referenced through the url
	 *   cid: ie. <IMG src='cid:1234'>
	 * @throws TemplateEmailException error occurred while setting the content
	 */	
	public void setMessageContent(
		Message pMessage, 
		String pContent, 
		String pContentType, 
		File[] pAttachments, 
		boolean pInlineAttachments)
		throws TemplateEmailException {

		// The MIME helpers need a MimeMessage; any other Message type is rejected before content
		// is built.
		if(!(pMessage instanceof MimeMessage)) {
			// invalid message type
			Object args[] = { pMessage.getClass().getName() };

			throw new TemplateEmailException(
				ResourceUtils.getMsgResource(
					"emailInvalidMessageClass", 
					MY_RESOURCE_NAME, 
					sResourceBundle, 
					args));
		}

		// check boolean properties
		if(!mSendAsHtml && !mSendAsText) {
			// one of these must be true to send the message
			throw new TemplateEmailException(ResourceUtils.getMsgResource("emailMustSendAsHtmlOrText", MY_RESOURCE_NAME, sResourceBundle));
		}
		
		try {
			// Both formats go in one multipart/alternative body, plain text first and HTML last,
			// so that readers able to render HTML choose the HTML part and others fall back to the
			// text.
			if(mSendAsHtml && mSendAsText) {
				// convert html to text
				String plainText = mHtmlToTextConverter.htmlToText(pContent);

				ContentPart parts[] = new ContentPart[2];
				// Each part keeps the parameters of the caller's content type and only swaps the
				// base type; for example "text/html;charset=UTF-8" gives
				// "text/plain;charset=UTF-8" for this part.
				parts[0] = 
					new ContentPart(plainText, transformContentType(pContentType, TEXT_PLAIN));
				parts[1] = 
					new ContentPart(pContent, transformContentType(pContentType, TEXT_HTML));
						
				MimeMessageUtils.setContent(
					pMessage, 
					parts, 
					pAttachments, 
					pInlineAttachments, 
					MULTIPART_SUBTYPE_ALTERNATIVE);
			}
			else if(mSendAsHtml) {
				// send original content w/changed content type
				MimeMessageUtils.setContent(
					pMessage, 
					pContent, 
					transformContentType(pContentType, TEXT_HTML),
					pAttachments,
					pInlineAttachments);
			}
			else {
				// convert html to text & send w/changed content type
				String plainText = mHtmlToTextConverter.htmlToText(pContent);
				// Text-only mode still takes HTML input and sends only its converted text.
				MimeMessageUtils.setContent(pMessage, plainText, transformContentType(pContentType, TEXT_PLAIN),
					pAttachments, pInlineAttachments);
			}
		}
		catch(MessagingException e) {
			// Messaging failures are rethrown as TemplateEmailException, keeping the original as
			// the cause.
			throw new TemplateEmailException(e.toString(), e);
		}
	}

	/**
	 * This method sets the contents (parts), content types, attachments and
	 * the inline attachments flag on the pMessage parameter 
	 * according to specific requirements of this content processor type. Note 
	 * the the contents and content types will be added as individual parts to
	 * pMessage  
	 * Subclasses should override this method to implement the custom logic to
	 * specifically deal with attachments.
	 * 
	 * @param pMessage message on which to set content and other data
	 * @param pContents The contents (parts) to be added to the email
	 * @param pContentTypes The respective MIME types (content types) of the 
	 *   content parts
	 * @param pAttachments An array of files to be applied as attachments of
	 *   the email - null if there are no attachments. If pInlineAttachments is
	 *   true, then each file in the array will be referenced by an image tag
	 * @param pInlineAttachments Whether attachments should be assigned an
	 *   inline Content-ID. If attachments are inlined, then CIDs must be
	 *   assigned to the attachments so they can be referenced.
	 * @throws TemplateEmailException error occurred while setting the contents
	 */	
	public void setMessageContents(
		Message pMessage,
		String[] pContents,
		String[] pContentTypes, 
		File[] pAttachments, 
		boolean pInlineAttachments ) 
		throws TemplateEmailException
	{
		// Exactly one content with one type goes through the single-content path, so the
		// sendAsHtml and sendAsText rules and the HTML-to-text conversion apply to it. Any other
		// count bypasses those flags entirely.
		if (pContents.length==1 && pContentTypes.length==1) {
			setMessageContent(pMessage, pContents[0], pContentTypes[0],
				pAttachments, pInlineAttachments);
			
			return;
		}
		
		// This check is repeated here because the single-content path above does its own check and
		// returns early.
		if(!(pMessage instanceof MimeMessage)) {
			// invalid message type
			Object args[] = { pMessage.getClass().getName() };

			throw new TemplateEmailException(
				ResourceUtils.getMsgResource(
					"emailInvalidMessageClass", 
					MY_RESOURCE_NAME, 
					sResourceBundle, 
					args));
		}
		
		try {
			// Contents and types are paired by index, so pContentTypes must be at least as long as
			// pContents or an ArrayIndexOutOfBoundsException is thrown. The parts are used in the
			// caller's order with their types unchanged.
			ContentPart parts[] = new ContentPart[pContents.length];
			for(int i=0 ; i < pContents.length; i++) {
				parts[i] = 
					new ContentPart(pContents[i], pContentTypes[i]);
			}
						
			// Every multi-part body is marked alternative, so the parts should be versions of the
			// same message ordered from plainest to richest.
			MimeMessageUtils.setContent(
				pMessage, 
				parts, 
				pAttachments, 
				pInlineAttachments, 
				MULTIPART_SUBTYPE_ALTERNATIVE);
		}
		catch(MessagingException e) {
			throw new TemplateEmailException(e.toString(), e);
		}
	}
	
	/**
	 * Utility method to transform content type while preserving parameters.
	 * 
	 * <p>Example : transformContentType("text/plain;charset=UTF-8", "text/html") 
	 * would return "text/html;charset=UTF-8".
	 * 
	 * @param pOriginalType original content type.
	 * @param pNewType new content type.
	 */
	String transformContentType(String pOriginalType, String pNewType) {
		// Only the first semicolon matters; everything from it onward, including the semicolon, is
		// appended unchanged to the new type.
		int semiColonIdx = pOriginalType.indexOf(';');
		if(semiColonIdx < 0) {
			// With no parameters the new type is returned as is; for example "text/plain" becomes
			// "text/html".
			return pNewType;
		}

		// copy from the semicolon...
		return pNewType + pOriginalType.substring(
			semiColonIdx, pOriginalType.length());
	}
	
	//-------------------------------------
	// methods implementing MessageContentProcessor
	//-------------------------------------

    /**
     * This returns whether or not a MimeMessage can have multiple content parts.
     */
    public boolean supportsMultipleContents() {
    	// Always true, so callers may pass several contents to setMessageContents.
    	return true;
    }
}
