package atg.userprofiling.dms;

import atg.nucleus.dms.DASMessage;
import atg.repository.RepositoryItem;
import atg.service.email.EmailUtilities;
import atg.userprofiling.email.TemplateEmailEvent;
import atg.userprofiling.email.TemplateEmailInfo;
import atg.userprofiling.email.TemplateEmailInfoImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * This Message stores the data contained in a <CODE>TemplateEmailEvent</CODE> object
 * that is about to go out over a message channel.  It is used, for example, to pass
 * email message info to the CRM so it can build reports about email.
 *
 * @see atg.userprofiling.email.TemplateEmailEvent
 * @see atg.userprofiling.email.TemplateEmailInfoImpl
 */
public class OutboundEmailMessage
  extends DASMessage
{
  //-------------------------------------
  // Members and Constants
  //-------------------------------------

  /** The version string for this class */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/OutboundEmailMessage.java#3 $$Change: 1174377 $";

  /** This message type indicates that the email was sent successfully */
  public static final int EMAIL_SENT_MESSAGE   = 1;
  
  /** This message type indicates that the email failed to send */
  public static final int EMAIL_FAILED_MESSAGE = 2;

  /**
   * This is the serial version identifier for this Message type
   */
  static final long serialVersionUID = -175546325928714666L;

  // versions of the manually written serialized form
  private static final int SERIAL_COMPATIBLE_V1 = 1;
  /**
   * Version 2 is written first and carries only the profile id, followed by a nested version 1
   * marker; readers that stop at version 1 still find the same layout after that marker.
   */
  private static final int SERIAL_COMPATIBLE_V2 = 2;

  // Used in serialization to know whether to serialize the mMessage object
  private static final int VALID_MESSAGE   = 1;
  /**
   * Written after the tracking data so the reader knows whether a byte array of MIME content
   * follows; with 0 nothing more is written.
   */
  private static final int INVALID_MESSAGE = 0;
  
  //-------------------------------------
  /** Holds the type of the message */
  protected int mType;

  //-------------------------------------
  /** Holds the ID of the user involved in this email */
  protected String mProfileId;

  //-------------------------------------
  /** Holds the email address to which the email was sent */
  protected String mRecipient;

  //-------------------------------------
  /** The portion of the email address corresponding to the recipient's domain */
  protected String mRecipientDomain;

  //-------------------------------------
  /** If the send failed, this holds the reason for the failure */
  protected String mErrorMessage;

  //-------------------------------------
  /** The tracking data is stored in a standard map, so the data will appear
   * as name-value pairs in the CRM.
   */
  protected Map mTrackingData;

  //-------------------------------------
  /** The actual email message.  This can be used, for example, by export templates
   * to view the contents of the mail message.
   */
  protected Message mMessage;

  //-------------------------------------
  /**
   * Whether to attempt to serialize this message.  The primary use case for
   * serializing the message is to cover JMS deployments, where the email message
   * is needed in the CRM.
   */
  protected transient boolean mSerializeMessage;

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * This constructor builds a new OutboundEmailMessage from a supplied
   * TemplateEmailEvent.
   *
   * @see atg.userprofiling.email.TemplateEmailEvent
   *
   * @param pEvent The TemplateEmailEvent to use
   */
  public OutboundEmailMessage( TemplateEmailEvent pEvent )
  {
    // A null event leaves every field at its default, so the type stays 0, which is neither sent
    // nor failed.
    initFromEvent( pEvent );
  } // end of constructor

  //-------------------------------------
  /**
   * This constructor builds a new OutboundEmailMessage from piece parts of
   * a TemplateEmailEvent.
   *
   * @see atg.userprofiling.email.TemplateEmailEvent
   */
  public OutboundEmailMessage( int pType,
                               String pRecipient,
                               String pErrorMessage,
                               Map pTrackingData,
                               Message pMessage )
  {
    // The profile id is passed as null here; the domain is still derived from the recipient.
    this( pType, pRecipient, null, pErrorMessage, pTrackingData, pMessage );
  } // end of constructor

  //-------------------------------------
  /**
   * This constructor builds a new OutboundEmailMessage from piece parts of
   * a TemplateEmailEvent. This constructor differs from the previous one
   * as the user profile is known.
   *
   * @see TemplateEmailEvent
   */
  public OutboundEmailMessage( int pType, 
                               String pRecipient,
                               String pProfileId,
                               String pErrorMessage,
                               Map pTrackingData,
                               Message pMessage )
  {
    mType = pType;
    mRecipient = pRecipient;
    mProfileId = pProfileId;
    mErrorMessage = pErrorMessage;
    mTrackingData = pTrackingData;
    mMessage = pMessage;
    try {//to set the domain
      InternetAddress ia = new InternetAddress(pRecipient);
      String address = ia.getAddress();
      int l = address.indexOf('@');
      if (l != -1 && (l+1) < address.length())
        mRecipientDomain = address.substring(l+1, address.length());
    }
    catch (Exception exc) {
      //ignore
    }
  } // end of constructor

  //-------------------------------------
  /**
   * This is a zero-argument constructor.
   */
  public OutboundEmailMessage()
  {
  } // end of constructor

  //-------------------------------------
  // Methods
  //-------------------------------------
  /**
   * Fills in the data members of this object based on the data in the
   * supplied TemplateEmailEvent
   *
   * @see atg.userprofiling.email.TemplateEmailEvent
   *
   * @param pEvent The TemplateEmailEvent to be used
   */
  protected void initFromEvent( TemplateEmailEvent pEvent )
  {
    if( pEvent == null )
    {
      return;
    } // end of if()

    // Only types 1 and 2 are copied from the event; any other event type leaves mType unchanged.
    if( pEvent.getType() == EMAIL_SENT_MESSAGE )
    {
      mType = EMAIL_SENT_MESSAGE;
    } // end of if()

    if( pEvent.getType() == EMAIL_FAILED_MESSAGE )
    {
      mType = EMAIL_FAILED_MESSAGE;
    } // end of if()
    
    mMessage = pEvent.getMessage();

    // Only the first recipient is recorded, and only when it is an InternetAddress; any failure
    // while reading recipients is swallowed so the rest of the event still gets copied.
    if (mMessage != null) {
      try {
        Address [] toList = mMessage.getAllRecipients();
        if (toList != null && toList.length > 0 && toList[0] instanceof InternetAddress) {
          InternetAddress ia = (InternetAddress)toList[0];
          mRecipient = ia.getAddress();
          mRecipientDomain = EmailUtilities.getAddressDomain(ia);
        }
      }
      catch (Exception exc) {
        //ignore
      }
    }
    
    mErrorMessage = pEvent.getErrorMessage();

    TemplateEmailInfo tei = pEvent.getEmailInfo();

    // Tracking data is available only from a TemplateEmailInfoImpl; any other info type leaves it
    // null.
    if( tei instanceof TemplateEmailInfoImpl )
    {
      mTrackingData = ( (TemplateEmailInfoImpl)tei ).getTrackingData();
    } // end of if()
    // The profile id is set only when the recipient is a RepositoryItem; a recipient given as a
    // plain address leaves it null.
    Object recipient = pEvent.getRecipient();
    if (recipient instanceof RepositoryItem){
      mProfileId = ((RepositoryItem)recipient).getRepositoryId();
    }
  } // end of method: initFromEvent()

  /**
   * This returns the type of the email event - sent or failed.
   *
   * @return The type of the email event
   */
  public int getType()
  {
    return mType;
  } // end of method: getType()

  //-------------------------------------
  /**
   * This allows setting the type of the email event - sent or failed.
   *
   * @param pType The type value to be used
   */
  public void setType( int pType )
  {
    mType = pType;
  } // end of method: setType()

  //-------------------------------------
  /**
   * This returns a boolean value indicating whether this is a sent/successful
   * email event.
   *
   * @return A boolean value indicating the success of the email send
   */
  public boolean isSent()
  {
    return (mType == EMAIL_SENT_MESSAGE);
  } // end of method: isSent()

  //-------------------------------------
  /**
   * This returns a boolean value indicating whether this was a failed email
   * attempt.
   *
   * @return A boolean value indicating the failure of the email send
   */
  public boolean isFailed()
  {
    return (mType == EMAIL_FAILED_MESSAGE);
  } // end of method: isFailed()

    //-------------------------------------
    /**
     * This returns a boolean Boolean object indicating whether this is a sent/successful
     * email event.  This is useful for slotting into mapping files.
     *
     * @return A boolean value indicating the success of the email send
     */
    public Boolean getSentAsBoolean()
    {
        return (isSent()) ? Boolean.TRUE : Boolean.FALSE;
    } // end of method: getSentAsBoolean()

    //-------------------------------------
    /**
     * This returns a boolean Boolean object indicating whether this was a failed email
     * attempt.  This is useful for slotting into mapping files.
     *
     * @return A boolean value indicating the failure of the email send
     */
    public Boolean getFailedAsBoolean()
    {
        return (isFailed()) ? Boolean.TRUE : Boolean.FALSE;
    } // end of method: getFailedAsBoolean()

  /**
   * This returns the profile id
   *
   * @return The user profile id
   */
  public String getProfileId() { return mProfileId; };
  
  /**
   * This sets the profile id
   *
   * @param pProfileId The user profile id
   */
  public void setProfileId(String pProfileId) { mProfileId = pProfileId; };
  
  
  //-------------------------------------
  /**
   * This returns the email address to which the email was/is to be sent
   */
  public String getRecipient()
  {
    return mRecipient;
  } // end of method: getRecipient()

  //-------------------------------------
  /**
   * This allows setting of the recipient's email address
   */
  public void setRecipient( String pRecipient )
  {
    mRecipient = pRecipient;
  } // end of method: setRecipient()

  //-------------------------------------
  /**
   * This returns the recipient's email domain
   */
  public String getRecipientDomain()
  {
    return mRecipientDomain;
  } // end of method: getRecipientDomain()

  //-------------------------------------
  /**
   * This allows setting of the recipient's email domain
   */
  public void setRecipientDomain( String pRecipientDomain )
  {
    mRecipientDomain = pRecipientDomain;
  } // end of method: setRecipientDomain()

  //-------------------------------------
  /**
   * This returns the recorded error message or null - in the event
   * of a failed email send/attempt
   */
  public String getErrorMessage()
  {
    return mErrorMessage;
  } // end of method: getErrorMessage()

  //-------------------------------------
  /**
   * This allows setting the error message to use in the case
   * of an email failure
   */
  public void setErrorMessage( String pErrorMessage )
  {
    mErrorMessage = pErrorMessage;
  } // end of method: setErrorMessage()

  //-------------------------------------
  /**
   * This returns the tracking data to be submitted to the CRM, or null
   */
  public Map getTrackingData()
  {
    return mTrackingData;
  } // end of method: getTrackingData()

  //-------------------------------------
  /**
   * This sets the tracking data for submission to the CRM
   */
  public void setTrackingData( Map pTrackingData )
  {
    mTrackingData = pTrackingData;
  } // end of method: setTrackingData()

  //-------------------------------------
  /**
   * This returns the email message object 
   */
  public Message getMessage()
  {
    return mMessage;
  } // end of method: getMessage()

  //-------------------------------------
  /**
   * This sets the email message object 
   */
  public void setMessage( Message pMessage )
  {
    mMessage = pMessage;
  } // end of method: setMessage()

  /**
   * This returns whether we should attempt to serialize message
   */
  public boolean isSerializeMessage()
  {
    return mSerializeMessage;
  } // end of method: isSerializeMessage()

  //-------------------------------------
  /**
   * This allows setting of a boolean value indicating whether a 
   * serializable attempt should be made to serialize the message data.
   */
  public void setSerializeMessage( boolean pSerializeMessage )
  {
    mSerializeMessage = pSerializeMessage;
  } // end of method: setSerializeMessage()

  /**
   * This method writes out this instance for serialization
   */
  private void writeObject(java.io.ObjectOutputStream pOut) throws IOException
  {
    // start with a serial version #
    pOut.writeInt(SERIAL_COMPATIBLE_V2);

    // provide member info specific to V2
    pOut.writeObject(mProfileId);

    // fall-through

    // write out current serial version ( V1 by default)
    pOut.writeInt(SERIAL_COMPATIBLE_V1);
    // Field order here must match readObject exactly, because the stream carries no field names.
    pOut.writeInt( mType);
    pOut.writeObject( mRecipient);
    pOut.writeObject( mRecipientDomain);
    pOut.writeObject( mErrorMessage);
    pOut.writeObject( mTrackingData);

    // serialize message if need be
    if (mMessage != null && mSerializeMessage) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try {
        mMessage.writeTo(baos);
        byte[] content = baos.toByteArray();
        // The status int is written only after writeTo succeeds, so a failure part way through
        // never leaves a VALID marker without content behind it.
        pOut.writeInt(VALID_MESSAGE);
        pOut.writeObject(content);
      }
      catch (MessagingException me) {
        pOut.writeInt(INVALID_MESSAGE); // signal that we couldn't write out message
      }
      catch (IOException ioe){
        pOut.writeInt(INVALID_MESSAGE); // signal that we couldn't write out message
      }
      finally {
        if (baos != null)
          baos.close();
      }  
    }
    else {
      pOut.writeInt(INVALID_MESSAGE); // signal we didn't write out message
    }
  } // end of method: writeObject()

  /**
   * This method handles the rebuilding of this instance from
   * a manually-deserialized stream
   */
  private void readObject(java.io.ObjectInputStream pIn)
    throws java.io.IOException, ClassNotFoundException
  {
    // for V2 serialVersionUID:
    // first checks if supported version: if not, continue with file stream

    // 1st int is version number
    int serialProtocolVer = pIn.readInt();
    // A version 2 stream reads the profile id and then the nested version; a bare version 1 stream
    // skips straight to the version 1 fields, leaving the profile id null.
    if (serialProtocolVer == SERIAL_COMPATIBLE_V2) {
      // V2 specific data:
      mProfileId = (String) pIn.readObject();
      serialProtocolVer = pIn.readInt(); // figure out which previous version we were
    }
    
    // fall-through to V1 mapping

    if (serialProtocolVer == SERIAL_COMPATIBLE_V1) {
      // read in previous version
      mType = pIn.readInt();
      mRecipient = (String) pIn.readObject();
      mRecipientDomain = ( String) pIn.readObject();
      mErrorMessage = ( String)  pIn.readObject();
      mTrackingData = ( Map) pIn.readObject();
      // read in message
      int messageStatus = pIn.readInt();
      if (messageStatus == VALID_MESSAGE) {
        byte[] content = (byte[])pIn.readObject();
        ByteArrayInputStream bais = new ByteArrayInputStream(content);
        // The message is rebuilt against the default mail session built from the system
        // properties; a parse failure leaves mMessage null instead of failing the whole read.
        Session s = Session.getDefaultInstance(System.getProperties(), null);
        try {
          mMessage = new MimeMessage(s, bais);
        }
        catch (MessagingException me) {
          mMessage = null;   // failed serialization of message
        }
        finally {
          if (bais != null)
            bais.close();
        }    
      }
      else {
        mMessage = null;        // no valid message in stream
      }  
    }
  } // end of readObject
  
} // end of class
