package atg.userprofiling.email;

import atg.nucleus.logging.LoggingFormatter;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;

/**
 * This is the internal data structure used to hold all the information
 * for an e-mail message that is going to be sent to a user.
 */
public abstract
class TemplateEmailInfo
  extends LoggingFormatter

{
  //-------------------------------------
  // member variables 
  //-------------------------------------

  ////////////////////////////////////////////////////////////////
  //                          Constants                         //
  ////////////////////////////////////////////////////////////////

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailInfo.java#3 $$Change: 1174377 $";

  ////////////////////////////////////////////////////////////////
  //                          Properties                        //
  ////////////////////////////////////////////////////////////////

  /** 
   * the URL of a template for generating the email text.
   */
  String mTemplateURL;

  /**
   * a Properties object mapping locale name strings to URLS of an email 
   * template, wich is localized.
   */
  Properties mLocaleMappedTemplateURLs;

  /**
   * mTemplateParameters contains a map of replacable
   * parameter names to get substitutions
   * from in the desired template.
   */
  Map mTemplateParameters;

  /**
   * true if the template email processor should fill in the
   * mTemplateParameters with default parameters that are found in
   * the template.
   */
  boolean mFillFromTemplate = false;

  /**
   * the unique identifier of the mailing that can be used to track users
   */
  String mMailingId;

  /**
   * the files which will be sent as attachments.
   */
  File[] mMessageAttachments;

  /**
   * Indicator denoting if this message should be batched
   */
  boolean mBatched;

  /**
   * the URL of an alternative template; if null, no alternative template is used.
   */
  String mAltTemplateURL;

  /**
   * a batch executio identifier to associate multiple send calls
   */
  String mBatchExecutionId;

  /**
   * a locale name mapped Properties object containing alternative
   * locale specific URL -- used for all batch sends in a batch execution
   */
  Properties mLocaleMappedAltTemplateURLs;

  /**
   * the parameter processors to execute before any sends.
   */
  ParameterProcessor[] mParameterProcessors;
  
  /**
   * This flag indicates whether or not to include the email 
   * address in error messages.
   */
  boolean mIncludeEmailInErrors = false;
  
  /**
   * The mailing batch size.
   */
  int mBatchSize;

  /**
   * true if the emailer should ignore the contact
   * fatigue management policy.
   */
  boolean mIgnoreContactFatigue;

  /**
   * Not copied by copyPropertiesTo in this class; subclasses copy it themselves.
   */
  String mSiteId;

  //-------------------------------------
  // methods 
  //-------------------------------------
  
  /** 
   * Get the current mailing template used
   */
  public String getTemplateURL () 
  {
    return mTemplateURL;
  }

  /** 
   * Set the current mailing template path
   */
  public void setTemplateURL(String pTemplateURL)
  {
    mTemplateURL = pTemplateURL;
  }
  /** 
   * Set the alternative mailing template path
   */
  public void setAltTemplateURL(String pAltTemplateURL)
  {
    mAltTemplateURL = pAltTemplateURL;
  }

  /** 
   * Get the alternative template used, if any
   */
  public String getAltTemplateURL () 
  {
    return mAltTemplateURL;
  }

  /**
   * Set the flag that denotes whether to include the email address 
   * in error messages.
   */
  public void setIncludeEmailInErrors(boolean pIncludeEmailInErrors) {
    mIncludeEmailInErrors = pIncludeEmailInErrors;
  }

  /**
   * Returns the flag indicating whether to include the email address 
   * in error messages.
   */
  public boolean isIncludeEmailInErrors() {
    return mIncludeEmailInErrors;
  }
  
  /** 
   * Set my batch execution id
   */
  public void setBatchExecutionId (String pBatchExecutionId)
  {
    mBatchExecutionId = pBatchExecutionId;
  }

  /** 
   * get my batch execution id
   */
  public String getBatchExecutionId ()
  {
    return mBatchExecutionId;
  }

  /** 
   * Return the locale mapped template URLs.
   */
  public Properties getLocaleMappedTemplateURLs () 
  {
    return mLocaleMappedTemplateURLs;
  }

  /** 
   * Set the locale mapped template URLs
   */
  public void setLocaleMappedTemplateURLs(Properties pTemplateURLs)
  {
    mLocaleMappedTemplateURLs = pTemplateURLs;
  };

  /**
   * set the locale mapped alternative template URLs
   */
  public void setLocaleMappedAltTemplateURLs(Properties pLocaleMappedAltTemplateURLs) {
    mLocaleMappedAltTemplateURLs = pLocaleMappedAltTemplateURLs;
  }

  /** 
   * Return the locale mapped alternative template URLs.
   */
  public Properties getLocaleMappedAltTemplateURLs () 
  {
    return mLocaleMappedAltTemplateURLs;
  }


  /** 
   * Get the map of parameters to send to the template
   */
  public Map getTemplateParameters () 
  {
      return mTemplateParameters;
  }

  /** 
   * Set the map of parameters to send to the template
   */
  public void setTemplateParameters (Map pTemplateParameters)

  {
      mTemplateParameters = pTemplateParameters;
  }

  /** 
   * Return the fill from template flag
   */
  public boolean getFillFromTemplate () 
  {
    return mFillFromTemplate;
  }

  /** 
   * set the fill from template flag
   */
  public void setFillFromTemplate (boolean pFillFromTemplate)
  {
    mFillFromTemplate = pFillFromTemplate;
  }

  /**
   * Get the batching setting for the current mailing.
   */
  public boolean isBatched ()
  {
    return mBatched;
  } 

  /**
   * Set the batching setting for the current mailing.
   */
  public void setBatched (boolean pBatched)
  {
    mBatched = pBatched;
  }

  /**
   * Set the batching size.
   */
  public void setBatchSize (int pBatchSize)
  {
    mBatchSize = pBatchSize;
  }

  /**
   * Get the batching size.
   */
  public int getBatchSize ()
  {
    return mBatchSize;
  }

  /** 
   * Get the mailing id
   */
  public String getMailingId () 
  {
    return mMailingId;
  }

  /** 
   * Set the mailing id
   */
  public void setMailingId (String pMailingId)

  {
    mMailingId = pMailingId;
  }

  /**
   * get the site id for site-specific settings
   */
  public String getSiteId ()
  {
    return mSiteId;
  }

  /**
   * set the site id for site-specific settings
   */
  public void setSiteId(String pSiteId)
  {
    mSiteId = pSiteId;
  }



  //---------------------------------------------------------
  // MESSAGE ATTACHMENT METHODS 
  //---------------------------------------------------------

  
  /**
   * return the list of file attachments for this email.
   */
  public File[] getMessageAttachments ()
  {
    return mMessageAttachments;
  }


  /**
   * set a list of file attachments for this email.
   */
  public void setMessageAttachments (File[] pMessageAttachments)
  {
    mMessageAttachments = pMessageAttachments;
  }

  /**
   * set the flag to ignore the contact fatigue management policy.
   */
  public void setIgnoreContactFatigue (boolean pIgnoreContactFatigue) 
  {
    mIgnoreContactFatigue = pIgnoreContactFatigue;
  }

  /**
   * gets the flag to ignore the contact fatigue management policy.
   */
  public boolean getIgnoreContactFatigue ()
  {
    return mIgnoreContactFatigue;
  }

  //---------------------------------------------------------
  //
  // GENERAL MESSAGE CREATION
  //
  //---------------------------------------------------------

  /**
   * create an email message for a single part
   * content.
   */
  public abstract Message createMessage(String pRecipient, String pContent, String pContentType)
    throws InvalidSenderAddressException,
           InvalidRecipientAddressException,
           TemplateEmailException;

  /**
   * create an email message for a multipart
   * content.
   */
  public Message createMessage(String pRecipient, String [] pContents, String [] pContentTypes)
    throws InvalidSenderAddressException,
           InvalidRecipientAddressException,
           TemplateEmailException
  {
    // A single content is delegated to the single-part overload; any other count, including zero,
    // is refused here, so subclasses must override this method to accept several parts.
    if (pContents.length == 1 &&
        pContentTypes.length == 1)
      return createMessage(pRecipient, pContents[0], pContentTypes[0]);
    
      // Empty arrays land here too, so callers never get a message without a body part from this
      // base version.
      throw new TemplateEmailException("createMultipleNotSupported");
  }

  /**
   * does this email support the creation of multi-part bodies
   */
  public boolean supportsMultipleContents ()
  {
    // Returns false so callers route through the single-part path unless a subclass can build
    // multipart bodies.
    return false;
  }

  //---------------------------------------------------------
  // 
  // GENERAL TEMPLATE DATA INFO COPYING METHODS
  //
  //---------------------------------------------------------
  
  public abstract TemplateEmailInfo copy();

  /**
   * Shallow copy: the template parameter map, locale properties, attachment array and processor
   * array are shared with the copy, so mutating one through either object affects both. mSiteId
   * and mIncludeEmailInErrors are not copied here.
   */
  public void copyPropertiesTo (TemplateEmailInfo pCopy)
  {
    pCopy.mTemplateURL = mTemplateURL;
    pCopy.mLocaleMappedTemplateURLs = mLocaleMappedTemplateURLs;
    pCopy.mTemplateParameters = mTemplateParameters;
    pCopy.mFillFromTemplate = mFillFromTemplate;
    pCopy.mMailingId = mMailingId;
    pCopy.mMessageAttachments = mMessageAttachments;
    pCopy.mBatched = mBatched;
    pCopy.mAltTemplateURL = mAltTemplateURL;
    pCopy.mBatchExecutionId = mBatchExecutionId;
    pCopy.mLocaleMappedAltTemplateURLs = mLocaleMappedAltTemplateURLs;
    pCopy.mParameterProcessors = mParameterProcessors;
    pCopy.mBatchSize = mBatchSize;
    pCopy.mIgnoreContactFatigue = mIgnoreContactFatigue;

  }

  /** 
   * get the list of parameter processors
   */
  public ParameterProcessor[] getParameterProcessors ()
  {
    return mParameterProcessors;
  }
  
  /** 
   * set the list of parameter processors
   */
  public void setParameterProcessors (ParameterProcessor[] pProcessors)
  {
    mParameterProcessors = pProcessors;
  }

  /**
   * add a parameter processor to the existing list
   */
  public void addParameterProcessor (ParameterProcessor pProcessor)
  {
    // A null processor array is treated as empty, so the first add creates a one-element array.
    int len = (mParameterProcessors == null) ? 0 : mParameterProcessors.length;
    // Grows by exactly one on every add, so adding n processors costs n array copies; a new array
    // is built each time and never written in place.
    ParameterProcessor[] newArray = new ParameterProcessor[len+1];
    // arraycopy is skipped when the array is null, since copying from null would throw.
    if (len > 0)
      System.arraycopy(mParameterProcessors, 0, newArray, 0, len);
    // The new processor is always placed last, keeping processors in the order they were added; a
    // null argument is stored as is.
    newArray[len] = pProcessor;
    // Replacing the field, rather than changing the old array, leaves any copy that shares the old
    // array unaffected by this add.
    mParameterProcessors = newArray;
  }
  
  /**
   * Subclasses extend this to add fields to toString; they should call the super version first so
   * mailingId leads.
   */
  protected void appendProperties (StringBuffer pBuffer)
  {
    pBuffer.append("mailingId=").append(getMailingId());
  }
  
  /**
   * Yields the formatter's own string followed by "(mailingId=...)" plus any subclass properties.
   */
  public String toString ()
  {
    StringBuffer strbuf = new StringBuffer();

    strbuf.append(super.toString());
    strbuf.append("(");
    appendProperties(strbuf);
    strbuf.append(")");
    return strbuf.toString();
  }
}
