package atg.userprofiling.dms;

import atg.core.net.URLUtils;
import atg.core.util.DateDoodads;
import atg.nucleus.dms.DASMessage;
import atg.service.email.EmailUtilities;
import atg.service.email.examiner.AdditionalHeadersEmailExaminer;
import atg.service.email.examiner.EmailExaminer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 *
 * This is a simple DASMessage class specifically for representing
 *  inbound email messages.
 * 
 */
public class InboundEmailMessage
extends DASMessage
{
        //-------------------------------------
        public static
          String CLASS_VERSION = 
            "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/InboundEmailMessage.java#3 $$Change: 1174377 $";

        static final long serialVersionUID = -3476677004182949175L;        
        
        /**
         * debug flag
         */
        protected static boolean DEBUG_MODE = false;
        
        /**
         *  internal enumation of valid message status for readObject & writeObject
         */
        protected static int VALID_MESSAGE = 0;
        protected static int INVALID_MESSAGE = 1;
        
        /**
         * version compatibility flag
         */
        protected static int SERIAL_COMPATIBLE_V2 = 2;

        //-------------------------------------
        // Properties
        protected boolean mCalculatedAllRecipients = false;
        /**
         * mCalculatedAllRecipients is serialized by default rules but mMessageRecipients is not
         * written by writeObject, so after a read the recipients stay null unless this flag is
         * false.
         */
        protected String mMessageSubject;
        protected String mOriginalSubject;
        protected String mMessageFrom;
        protected String[] mMessageTo;
        protected String[] mMessageCc;
        protected String[] mMessageRecipients;
        protected String mMessageReplyTo;
        protected java.util.Date mReceivedDate;
        protected boolean mBounced;

        // bounce properties
        protected boolean mSoftBounced;
        protected String mBouncedEmailAddress;
        protected String mReportingBouncedEmailAddressDomain;
        protected String mBouncedStatusCode;
        protected String mBouncedReplyCode;
        protected String mBouncedErrorMessage;

        //custom data with tracking info
        protected Map mTrackingData;

        // the mime message
        protected Message mMessage;

        // reporting fields
        transient String mReportingMessageTo;
        transient String mReportingMessageCc;
        transient Long mReportingReceivedDate;

        //-------------------------------------
        /**
         * Creates a bare bones InboundEmailMessage
         */
        public InboundEmailMessage()
        {
        }

        //-------------------------------------
        /**
         * Creates a new message from a mime message
         */
        public InboundEmailMessage(Message pMessage, boolean pBounced)
        {
          initFromMessage(pMessage);
          mBounced = pBounced;
          // This constructor never reads bounce details from the message; they stay null and soft
          // bounce stays false.
          mSoftBounced = false;
        }

        //-------------------------------------
        /**
          * Creates a new message from a mime message with an EmailExaminer.
          * If the message is a bounce, uses the examiner, if passed in, to set
          * bouncedEmailAddress, bouncedStatusCode, bouncedReplyCode, bouncedErrorMessage and 
          * reportingBouncedEmailAddressDomain.
          **/
        public InboundEmailMessage(Message pMessage, boolean pBounced, EmailExaminer pExaminer)
        {
          // mBounced must be set before initBounceProperties, which does nothing unless the
          // message is a bounce.
          initFromMessage(pMessage);  
          mBounced = pBounced;
          initBounceProperties(pExaminer);
        }
        
        //-------------------------------------
        /**
         * Creates a new message.
         */
        public InboundEmailMessage(
          String pMessageSubject,
          String pOriginalSubject,
          String pMessageFrom,
          String[] pMessageTo,
          String[] pMessageCc,
          String pMessageReplyTo,
          java.util.Date pReceivedDate,
          boolean pBounced,
          Message pMessage)
        {
          mMessageSubject = pMessageSubject;
          mOriginalSubject = pOriginalSubject;
          mMessageFrom = pMessageFrom;
          mMessageTo = pMessageTo;
          mMessageCc = pMessageCc;
          mMessageRecipients = combineRecipients(mMessageTo, mMessageCc);
          mMessageReplyTo = pMessageReplyTo;
          mReceivedDate = pReceivedDate;
          mBounced = pBounced;
          mMessage = pMessage;
        }

        //-------------------------------------
        /**
         * Sets the subject of the message
         * @param pMessageSubject the subject of the message
         */
        public void setMessageSubject(String pMessageSubject) {
          mMessageSubject = pMessageSubject;
        }

        //-------------------------------------
        /**
         * Returns the message subject
         * @return the subject of the message
         */
        public String getMessageSubject() {
          return mMessageSubject;
        }

        //-------------------------------------
        /**
         * Sets the original subject of the message
         * @param pOriginalSubject the original subject of the message (without
         * 'Re:')
         */
        public void setOriginalSubject(String pOriginalSubject) {
          mOriginalSubject = pOriginalSubject;
        }

        //-------------------------------------
        /**
         * Returns the original subject of the message (without 'Re:')
         * @return the original subject of the message (without 'Re:')
         */
        public String getOriginalSubject() {
          return mOriginalSubject;
        }

        //-------------------------------------
        /**
         * Sets the from of the message
         * @param pMessageFrom the from of the message.
         */
        public void setMessageFrom(String pMessageFrom) {
          mMessageFrom = pMessageFrom;
        }

        //-------------------------------------
        /**
         * Returns the from of the message
         * @return the from of the message.
         */
        public String getMessageFrom() {
          return mMessageFrom;
        }

        //-------------------------------------
        /**
         * Set the to of the message
         * @param pMessageTo the to addresses of the message
         */
        public void setMessageTo(String[] pMessageTo) {    
          mMessageTo = pMessageTo;
          // Clearing the flag lets getMessageRecipients recombine, but only if mMessageRecipients
          // is null; a previously combined array is not cleared here.
          mCalculatedAllRecipients = false;
        }

        //-------------------------------------
        /**
         * Returns the to of the message
         * @return the to addresses of the message
         */
        public String[] getMessageTo() {
          return mMessageTo;
        }
        
        //-------------------------------------
        /**
         * Set the cc of the message
         * @param pMessageCc the cc addresses of the message
         */
        public void setMessageCc(String[] pMessageCc) {
          mMessageCc = pMessageCc;
          mCalculatedAllRecipients = false;
        }

        //-------------------------------------
        /**
         * Returns the cc of the message
         * @return the cc addresses of the message
         */
        public String[] getMessageCc() {
          return mMessageCc;
        }

        //-------------------------------------
        /**
         * Set the message recipients
         * Computed by getMessageRecipients if if not explict set.
         * @param pMessageRecipients the to and cc addresses of the message
         */
        public void setMessageRecipients(String[] pMessageRecipients) {    
          mMessageRecipients = pMessageRecipients;
        }

        //-------------------------------------
        /**
         * Returns message recipients (to and cc addresses)
         * @return an array containing the to and cc addresses of the message
         */
        public String[] getMessageRecipients() {
          // Recipients are combined lazily only when nothing was set and no combine has run; once
          // combineRecipients has run, a null result stays null because the flag stays true until
          // To or Cc change.
          if (mMessageRecipients == null && !mCalculatedAllRecipients)
          {
            // calc all recipients on first access
            mMessageRecipients = combineRecipients(mMessageTo, mMessageCc);
          }
          return mMessageRecipients;
        }
        //-------------------------------------
        /**
         * Sets message's reply to
         * @param pMessageReplyTo the reply to
         */
        public void setMessageReplyTo(String pMessageReplyTo) {
          mMessageReplyTo = pMessageReplyTo;
        }

        //-------------------------------------
        /**
         * Returns message's reply to
         * @return the replyTo
         */
        public String getMessageReplyTo() {
          return mMessageReplyTo;
        }

        //-------------------------------------
        /**
         * Set the received date
         * @param pReceivedDate Received date for the message
         */
        public void setReceivedDate(java.util.Date pReceivedDate) {
          mReceivedDate = pReceivedDate;
        }

        //-------------------------------------
        /**
         * Returns the received date
         * @return the date that the message was received
         */
        public java.util.Date getReceivedDate() {
          return mReceivedDate;
        }

        //-------------------------------------
        /**
         * Sets the boolean indicating that it is a bounced message
         * @param pBounced boolean that indicates if the message is a bounced message
         */
        public void setBounced(boolean pBounced) {
          mBounced = pBounced;
        }

        //-------------------------------------
        /**
         * Returns if this is a bounce message
         * @return the value of the boolean that indicates if this is a bounced message
         */
        public boolean isBounced() {
          return mBounced;
        }

        //-------------------------------------
        /**
         * Sets the boolean indicating that it is a soft bounced email.
         * Need an examiner implementation that returns additional headers of type AdditionalHeadersEmailExaminer.
         *
         * @param pSoftBounced boolean that indicates if this email was a soft bounce.
         */
        public void setSoftBounced(boolean pSoftBounced)
        {
          mSoftBounced = pSoftBounced;          
        }

        /**
         * Returns if this is a soft bounce message
         * @return the value of the boolean that indicates if this is a soft bounced message
         */
        public boolean isSoftBounced()
        {
          return mSoftBounced;
        }
        
        //-------------------------------------
        /**
         * Sets the bounce email address
         * @param pBouncedEmailAddress The bounce email address
         */
        public void setBouncedEmailAddress(String pBouncedEmailAddress) {
          mBouncedEmailAddress = pBouncedEmailAddress;
        }

        //-------------------------------------
        /**
         * Retrieves bounced email address
         * @return String representation of email address that caused bounce reply
         */
        public String getBouncedEmailAddress() {
          return mBouncedEmailAddress;
        }

        //-------------------------------------
        /**
         * Set the email domain of Bounced email address.
         * @param pReportingBouncedEmailAddressDomain .
         */

        public void setReportingBouncedEmailAddressDomain(String pReportingBouncedEmailAddressDomain)
        {
          mReportingBouncedEmailAddressDomain = pReportingBouncedEmailAddressDomain;
        }

        //-------------------------------------
        /**
         * Retrieves domain from bounceAddress
         * @return String representation of email domain that we got bounce from.
         */
        public String getReportingBouncedEmailAddressDomain()
        {
          return mReportingBouncedEmailAddressDomain;
        }

        //-------------------------------------
        /**
         * Sets the bounced status code
         * @param pBouncedStatusCode The status code from the bounce
         */
        public void setBouncedStatusCode(String pBouncedStatusCode) {
          mBouncedStatusCode = pBouncedStatusCode;
        }

        /**
         * Retrieves bounced status code
         * @return String representation of status code from the bounced reply
         */
        public String getBouncedStatusCode() {
          return mBouncedStatusCode;
        }

        //-------------------------------------
        /**
         * Sets bounced error message
         * @param pBouncedErrorMessage The message from the bounce reply
         */
        public void setBouncedErrorMessage(String pBouncedErrorMessage)
        {
          mBouncedErrorMessage = pBouncedErrorMessage;
        }

        /**
         * Retrieves bounced error message
         * @return String representation of the error message from the bounced reply
         */
        public String getBouncedErrorMessage()
        {
          return mBouncedErrorMessage;
        }

        //-------------------------------------
        /**
         * Sets bounced reply code
         * @param pBouncedReplyCode The reply code from the bounce
         */
        public void setBouncedReplyCode(String pBouncedReplyCode) {
          mBouncedReplyCode = pBouncedReplyCode;
        }

        /**
         * Retrieves bounced reply code
         * @return String representation of reply code from the bounced reply
         */
        public String getBouncedReplyCode() {
          return mBouncedReplyCode;
        }
        
        //-------------------------------------
        /**
         * Set tracking data
         * @param pTrackingData tracking data about outbound email. 
         */
        public void setTrackingData(Map pTrackingData) {
          mTrackingData = pTrackingData;
        }

        //-------------------------------------
        /**
         * Return tracking data
         * @return tracking data about outbound email. 
         */
        public Map getTrackingData() {
          return mTrackingData;
        }

        //-------------------------------------
        /**
         * Return profileId
         * @return profileid from tracking data or null if not present. 
         */
        public String getProfileId() {
          if (mTrackingData == null) return null;
          Object data = mTrackingData.get("profileId");
          return (data == null)? null : data.toString();
        }
        
        //-------------------------------------
        /**
         * Sets the message.
         * @param pMessage a Message.
         */
        public void setMessage(Message pMessage) {
          mMessage = pMessage;
        }

        //-------------------------------------
        /**
         * Returns the Message
         * @return the Message
         */
        public Message getMessage() {
          return mMessage;
        }

        /**
         * Returns null when both lists are null or empty; otherwise To entries come first, then
         * Cc, with duplicates kept. For 2 To and 2 Cc the result has 4 entries.
         */
        private String[] combineRecipients(String[] pTo, String[] pCC)
        {
          if (
            (pTo == null || pTo.length == 0) &&
            (pCC == null || pCC.length == 0)) return null;

          int totalTo = 0;
          int totalCC = 0;
          if (pTo != null) totalTo = pTo.length;
          if (pCC != null) totalCC = pCC.length;

          String[] retArray = new String[totalTo+totalCC];
          int i = 0;
          for (i = 0; i < totalTo; i++)
          {
            retArray[i] = pTo[i];
          }
          for (int j = 0; j < totalCC; j++)
          {
            // i continues from totalTo, so Cc entries land after the To entries.
            retArray[i++] = pCC[j];
          }          
          // Marks recipients as combined even though the caller decides whether to store the
          // result.
          mCalculatedAllRecipients = true;
          return retArray;
        }
        
        
        
        /**
         * Returns the properties of this message as a string.            <br>
         * @return the instance as a string
         */
        protected String toStringProperties()
        {
          StringBuffer sb = new StringBuffer();
          sb.append("messageSubject=");
          sb.append(getMessageSubject()+", ");
          sb.append("originalSubject=");
          sb.append(getOriginalSubject()+", ");
          sb.append("messageFrom=");
          sb.append(getMessageFrom()+", ");
          sb.append("messageTo=(");
          String[] messageTo = getMessageTo();
          if (messageTo != null) {
            for (int i=0; i<messageTo.length; i++)
            {
              sb.append(messageTo[i]);
              if (i<(messageTo.length-1))
              {
                sb.append(", ");
              }
            }
          }
          sb.append("), messageCc=(");
          String[] messageCc = getMessageCc();
          if (messageCc != null) {
            for (int i=0; i<messageCc.length; i++)
            {
              sb.append(messageCc[i]);
              if (i<(messageCc.length-1))
              {
                sb.append(", ");
              }
            }
          }
          sb.append("), messageRecipients=(");
          String[] messageRecipients = getMessageRecipients();
          if (messageRecipients != null)
          {
            for (int i = 0; i < messageRecipients.length; i++)
            {
              sb.append(messageRecipients[i]);
              if (i < (messageRecipients.length - 1))
              {
                sb.append(", ");
              }
            }
          }
          sb.append("), ");
          sb.append("messageReplyTo=");
          sb.append(getMessageReplyTo()+", ");
          sb.append("receivedDate=");
          sb.append(getReceivedDate()+", ");
          sb.append("bounced=");
          sb.append(isBounced()+", ");
          if (isBounced())
          {
            sb.append("bouncedEmailAddress=");
            sb.append(getBouncedEmailAddress()+", ");
            sb.append("reportingBouncedEmailAddressDomain=");
            sb.append(getReportingBouncedEmailAddressDomain()+", ");
            sb.append("bouncedReplyCode=");
            sb.append(getBouncedReplyCode()+", ");
            sb.append("bouncedErrorMessage=");
            sb.append(getBouncedErrorMessage()+", ");            
            sb.append("bouncedStatusCode=");
            sb.append(getBouncedStatusCode()+", ");
            sb.append("trackingData=");
            sb.append(getTrackingData()+", ");
          }
          sb.append("message=");
          sb.append(getMessage());
          return sb.toString();
        }

        /**
         * init inbound properties from mime message. Does not init bounce properties.
         * */
        protected void initFromMessage(Message pMessage)
        {
          // The message is stored before the null check, so a null message leaves every other
          // property at its default.
          mMessage = pMessage;
          if (pMessage == null)
            return;
          try
            {
              String subject = pMessage.getSubject();
              if (subject != null)
                {
                  String trimmedSubject = subject.trim();
                  setMessageSubject(trimmedSubject);
                  // Only a leading "re:", in any case, is stripped, once; "Re: Re: x" becomes "Re:
                  // x" as original subject.
                  if (trimmedSubject.toLowerCase().startsWith("re:"))
                    {
                      int indexOfColon = trimmedSubject.indexOf(":");
                      setOriginalSubject(trimmedSubject.substring(indexOfColon+1).trim());
                    }
                  else
                    {
                      setOriginalSubject(trimmedSubject);
                    }
                }
                
              // Each To address is converted from punycode back to its entered form after the
              // plain string conversion.
              Address[] to = pMessage.getRecipients(Message.RecipientType.TO);
              setMessageTo(convertAddressToStringArray(to));

              //if the "to" has was converted to punycode format, convert
              //it back to what the user actually entered
              String[] encodedTo = getMessageTo();
              if (encodedTo != null)
                {
                  String[] decodedTo = new String[encodedTo.length];
                  for (int i = 0; i < encodedTo.length; i++)
                    decodedTo[i] = URLUtils.emailAddressFromPunycode(encodedTo[i]);
                  setMessageTo(decodedTo);
                }

              Address[] cc = pMessage.getRecipients(Message.RecipientType.CC);
              setMessageCc(convertAddressToStringArray(cc));

              //since this is CC, we need to convert it from punycode format
              String[] encodedCc = getMessageCc();
              if (encodedCc != null)
                {
                  String[] decodedCc = new String[encodedCc.length];
                  for (int i = 0; i < encodedCc.length; i++)
                    decodedCc[i] = URLUtils.emailAddressFromPunycode(encodedCc[i]);
                  setMessageCc(decodedCc);
                }

              // Recipients are combined after the To and Cc lists are decoded, so the combined
              // array holds the decoded forms.
              setMessageRecipients(combineRecipients(mMessageTo, mMessageCc));

              Address[] from = pMessage.getFrom();
              if (from != null && from.length > 0)
                setMessageFrom(getFirstString(
            convertAddressToStringArray(from)));
              else
                setMessageFrom("");

              String encodedFrom = getMessageFrom();
              if (encodedFrom != null)
                {
                  String decodedFrom = URLUtils.emailAddressFromPunycode(encodedFrom);
                  setMessageFrom(decodedFrom);
                }

              Address[] replyTo = pMessage.getReplyTo();
              if (replyTo != null && replyTo.length > 0)
                {
                  setMessageReplyTo(getFirstString(
              convertAddressToStringArray(replyTo)));

                  // get reply to and convert the domain if necessary
                  // from punycode format
                  String encodedReplyTo = getMessageReplyTo();
                  if (encodedReplyTo != null)
                    {
                      String decodedReplyTo = URLUtils.emailAddressFromPunycode(encodedReplyTo);
                      setMessageReplyTo(decodedReplyTo);
                    }
                }
              else
                setMessageReplyTo(getMessageFrom());

              // Prefer the X-OriginalArrivalTime header, falling back
              // to Delivery-date
              String receivedDate = ((MimeMessage)pMessage).getHeader(
             "X-OriginalArrivalTime", null);

              if (receivedDate == null || receivedDate.length() == 0)
                {
                  receivedDate = ((MimeMessage)pMessage).getHeader(
                           "Delivery-date", null);
                }

              if (receivedDate != null && receivedDate.length() != 0)
                {
                  receivedDate = receivedDate.trim();
                  // A header that cannot be parsed leaves the received date null; the message's
                  // own received date is used only when both headers are absent or empty.
                  setReceivedDate(parseRFC822String(receivedDate));
                }
               else
                 setReceivedDate(pMessage.getReceivedDate());
            } // end try
          catch (MessagingException exc)
            {
            }
        }
        
        /**
         * Init bounce properties using the examiner. Does same as Constructor with EmailExaminer.
         * Only does anything if there is an examiner, a message and the message is a bounce.     <br>
         * Sets the following properties:                                                         <br>
         * bouncedEmailAddress, bouncedStatusCode, bouncedReplyCode, bouncedErrorMessage and mReportingBouncedEmailAddressDomain.<br>
         * @param pExaminer The email examiner to use for getting bounce data.
         */
        public void initBounceProperties(EmailExaminer pExaminer) 
        {
          // only init if we have an examiner, a message and is a bounce
          if (pExaminer == null || mMessage == null || !mBounced) return;
          
          // get bounce data from examiner
          // we know isBounced() is true if we got here
          try {
            // Each property is read in its own try so one failing lookup leaves that field
            // unchanged but does not stop the others.
            mBouncedEmailAddress = pExaminer.getBouncedEmailAddress(mMessage);
          } catch (Exception exc) {}
          
          try {
            mBouncedStatusCode = pExaminer.getBouncedEnhancedStatusCode(mMessage);
          } catch (Exception exc) {}
          
          try {
            mBouncedReplyCode = pExaminer.getBouncedReplyCode(mMessage);
          } catch (Exception exc) {}
          
          try {
            mBouncedErrorMessage = pExaminer.getBouncedErrorMessage(mMessage);
          } catch (Exception exc) {}
          
          try {
            // The domain is derived from the address just read, so this must stay after the
            // bounced-address lookup.
            mReportingBouncedEmailAddressDomain = EmailUtilities.getAddressDomain(mBouncedEmailAddress);
          } catch (Exception exc) {}
          
          //get tracking and other additional properties from extended examiner
          if (pExaminer instanceof AdditionalHeadersEmailExaminer) 
          {
            AdditionalHeadersEmailExaminer examiner = (AdditionalHeadersEmailExaminer)pExaminer;
          
            // try to get mTrackingData
            try {
              mTrackingData = examiner.getTrackingData(mMessage);
            } catch (Exception exc) {}
          
            // try to get mSoftBounced
            try {
              mSoftBounced = examiner.isSoftBouncedEmail(mMessage);
            } catch (Exception exc) {}
          }
        }
        
        /**
         * Map Address[] objects to String objects.
         * Empty addresses are skipped.
         * @return String array of addresses or null if null sent in.
         */
        protected String[] convertAddressToStringArray(Address[] pAddresses)
        {
          if (pAddresses == null) return null;
          Vector addrVec = new Vector();
          for (int i = 0; i < pAddresses.length; i++)
          {
            // Every address is cast to InternetAddress; another Address type throws
            // ClassCastException. Null or empty addresses are dropped, so the result can be
            // shorter than the input, even empty.
            String address = ((InternetAddress)pAddresses[i]).getAddress();
            if (address != null && address.length() > 0)
              addrVec.addElement(address);
          }
          String[] ret = new String[addrVec.size()];
          addrVec.copyInto(ret);
          return ret;
        }
        
        /**
         * Returns a Date by parsing an RFC-822 String.

         * @param   pStringDate the rfc-822 String
         * @return  a new Date from the rfc-822 String
         */
        protected Date parseRFC822String(String pStringDate)
        {
          if (pStringDate == null || pStringDate.length() <= 0)
            return null;

          try
            {
              // Everything up to the first comma, normally the weekday, is discarded; a date with
              // a comma later on would be cut wrongly.
              int commaIdx = pStringDate.indexOf(",");
              if (commaIdx != -1) // assumes < 1 comma in date
                pStringDate = pStringDate.substring(commaIdx + 1);
            
              StringTokenizer st = new StringTokenizer(pStringDate);
              // Tokens are read in the order day, month, year, time, zone, as in "Tue, 5 Mar 2013
              // 14:02:07 -0800".
              int day = Integer.parseInt(st.nextToken());
              String month = st.nextToken();
              // A month name not found in the abbreviation table is silently treated as the first
              // month.
              int monthID = 0;              
              for (int i = 0; i < 12; i++)
                {
                  if (DateDoodads.kMonthsAbbrev[i].equals(month))
                    {
                      monthID = i;
                      break;
                    }
                }
              int year = Integer.parseInt(st.nextToken());
              String time = st.nextToken();
              StringTokenizer timeSt = new StringTokenizer(time, ":");
              int hour = Integer.parseInt(timeSt.nextToken());
              int minute = Integer.parseInt(timeSt.nextToken());
              // Some mail servers generate a x.nn.nnn string for the
              // seconds.  We only care about seconds up to two digits.
              String tmpSecond = timeSt.nextToken();
              // Seconds longer than two characters keep only their first two, so "07.123" becomes
              // 7.
              if (tmpSecond.length() > 2)
                tmpSecond = tmpSecond.substring(0, 2);
              int second = Integer.parseInt(tmpSecond);
              String timeZone = st.nextToken();
              // A numeric offset such as "-0800" becomes "GMT-0800" for TimeZone; a zone name
              // passes through, and an unknown one is taken as GMT by TimeZone.
              if (timeZone.startsWith("-") || timeZone.startsWith("+"))
                timeZone = "GMT" + timeZone;
              // The calendar is created in the default zone and then switched; the fields are
              // reinterpreted in the new zone once computed.
              GregorianCalendar gc = new GregorianCalendar(year, monthID,
                                   day, hour, minute, second);
              gc.setTimeZone(TimeZone.getTimeZone(timeZone));
              return gc.getTime();
            }
          catch (Exception e)
            {
              e.printStackTrace();
              return null;
            }
        }
        
        /**
         * The joined string is cached on first call and not cleared by setMessageTo, so later
         * changes to the To list are not reflected.
         */
        public String getReportingMessageTo()
        {
          if (mReportingMessageTo == null && mMessageTo != null)
          {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMessageTo.length; i++)
            {
              sb.append(mMessageTo[i]);
              if (i < (mMessageTo.length - 1))
              {
                sb.append(", ");
              }
            }
            mReportingMessageTo = sb.toString();
          }
          return mReportingMessageTo;
        }
        /**
         * Cached the same way as the To string and likewise not refreshed when the Cc list
         * changes.
         */
        public String getReportingMessageCc()
        {
          if (mReportingMessageCc == null && mMessageCc != null)
          {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMessageCc.length; i++)
            {
              sb.append(mMessageCc[i]);
              if (i < (mMessageCc.length - 1))
              {
                sb.append(", ");
              }
            }
            mReportingMessageCc = sb.toString();
          }
          return mReportingMessageCc;
        }
        /**
         * Cached epoch milliseconds of the received date; not refreshed by setReceivedDate once
         * computed.
         */
        public Long getReportingReceivedDate()
        {
          if (mReportingReceivedDate == null && mReceivedDate != null)
          {
            mReportingReceivedDate = new Long(mReceivedDate.getTime());
          }
          return mReportingReceivedDate;
        }
        public String getReportingBounced()
        {
          return getReportingBouncedAsBoolean().toString();
        }
        public String getReportingSoftBounced()
        {
          return getReportingSoftBouncedAsBoolean().toString();
        }
        public Boolean getReportingBouncedAsBoolean()
        {
          return (mBounced) ? Boolean.TRUE : Boolean.FALSE;
        }
        public Boolean getReportingSoftBouncedAsBoolean()
        {
          return (mSoftBounced) ? Boolean.TRUE : Boolean.FALSE;
        }

        /**
         * Main method to test things.
         * @param   pArgs a list of command arguments
         */
        public static void main(String[] pArgs)
        {
                String[] msgTo = {"foo@mail.example","bar@mail.example"};
                String[] msgCc = {"this@mail.example","that@mail.example"};
                InboundEmailMessage mess =
                  new InboundEmailMessage("Re: This is a test",
                                           "This is a test", "sender@mail.example",
                                           msgTo, msgCc, "sender-reply@mail.example",
                                           new Date(), true, null);
                System.out.println(mess);
        }
        
                 
        /**
         * Used to write using serialization.
         * @param pOut the ObjectOutputStream to write with
         * @throws IOException if an error occurs while writing this object
         */
        private void writeObject(java.io.ObjectOutputStream pOut)
                throws IOException
        {
          // Write out the basic components of this
          pOut.writeObject(mMessageSubject);
          pOut.writeObject(mOriginalSubject);
          pOut.writeObject(mMessageFrom);
          pOut.writeObject(mMessageTo);
          pOut.writeObject(mMessageCc);
          pOut.writeObject(mMessageReplyTo);
          pOut.writeObject(mReceivedDate);
          pOut.writeBoolean(mBounced);
          pOut.writeObject(mBouncedEmailAddress);
          pOut.writeObject(mBouncedReplyCode);
          pOut.writeObject(mBouncedStatusCode);
          pOut.writeObject(mBouncedErrorMessage);
          // Writing the version marker here, before the newer fields, lets readObject tell this
          // layout from the older one, which went straight from bouncedErrorMessage to the message
          // status.
          pOut.writeInt(SERIAL_COMPATIBLE_V2);
          pOut.writeObject(mTrackingData);
          pOut.writeObject(mReportingBouncedEmailAddressDomain);
          pOut.writeBoolean(mSoftBounced);

          // A message status int always follows the version block; a null message writes
          // INVALID_MESSAGE and no content, so readObject restores mMessage as null.
          if (mMessage == null) {
            pOut.writeInt(INVALID_MESSAGE);
            return;
          }
          
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          try {             
            mMessage.writeTo(out);
            byte[] content = out.toByteArray();
            if (DEBUG_MODE) {
              System.out.println("DEBUGGING writeObject");
              System.out.println(new String(content));
            }
            // The status is written only after writeTo succeeded, so a failed write never leaves a
            // VALID_MESSAGE marker without content behind it.
            pOut.writeInt(VALID_MESSAGE);
            pOut.writeObject(content);
          } catch (MessagingException exc) {
              // On failure only the status is written; bytes already produced into the buffer are
              // discarded and never reach the stream.
              pOut.writeInt(INVALID_MESSAGE);
          } catch (IOException exc)       {
              pOut.writeInt(INVALID_MESSAGE);
          } finally {
            if (out != null)
              out.close();
          }
        }
        
        /**
         * Used to read using serialization.
         * @param pIn the ObjectInputStream to read with
         * @throws IOException if an error occurs while reading this object
         * @throws ClassNotFoundException if class information cannot be found
         */
        private void readObject(java.io.ObjectInputStream pIn)
            throws IOException, ClassNotFoundException
        {
          // Recreate this object with the classes it references locally
          mMessageSubject = (String)pIn.readObject();          
          mOriginalSubject = (String)pIn.readObject();
          mMessageFrom = (String)pIn.readObject();
          mMessageTo = (String[])pIn.readObject();
          mMessageCc = (String[])pIn.readObject();
          mMessageReplyTo = (String)pIn.readObject();
          mReceivedDate = (Date)pIn.readObject();
          mBounced = pIn.readBoolean();
          mBouncedEmailAddress = (String)pIn.readObject();
          mBouncedReplyCode = (String)pIn.readObject();
          mBouncedStatusCode = (String)pIn.readObject();
          mBouncedErrorMessage = (String)pIn.readObject();
          
          int messageStatus = pIn.readInt();
          // The int after bouncedErrorMessage is either the version marker 2 or, in the older
          // layout, the message status itself; 2 must never be used as a message status or the two
          // layouts become ambiguous.
          if (messageStatus == SERIAL_COMPATIBLE_V2)
          {
            mTrackingData = (Map)pIn.readObject();
            mReportingBouncedEmailAddressDomain = (String)pIn.readObject();
            mSoftBounced = pIn.readBoolean();
            //message status stored next, see below
            messageStatus = pIn.readInt();
          }
          // Any status other than VALID_MESSAGE, including INVALID_MESSAGE, leaves mMessage null.
          if (messageStatus == VALID_MESSAGE) {
            byte[] content = (byte[])pIn.readObject();
            if (DEBUG_MODE) {
              System.out.println("DEBUGGING readObject");
              System.out.println(new String(content));
            }
            ByteArrayInputStream in = new ByteArrayInputStream(content);
            // The message is rebuilt from its raw MIME bytes against the shared default session
            // built from system properties.
            Session session = Session.getDefaultInstance(System.getProperties(), null);
            try {
              mMessage = new MimeMessage(session, in);
            } catch (MessagingException exc) {
              // Unparseable content yields a null message rather than failing the whole
              // deserialization.
              mMessage = null;
            } finally { 
              if (in != null)
                in.close();
            }              
          } else 
            mMessage = null;          
        }                

        // Helpers

        private String getFirstString(String[] pStrings)
        {
          // Null for a null or empty array, otherwise the first entry only.
          if (pStrings == null || pStrings.length == 0) return null;
          return pStrings[0];
        }
};
