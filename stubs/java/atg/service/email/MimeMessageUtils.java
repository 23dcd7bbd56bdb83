// Stand-in for the platform's email helpers: builds JavaMail MIME messages (headers, bodies,
// alternatives and attachments).
package atg.service.email;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** Static helpers that build MIME messages. */
public class MimeMessageUtils {
  /** Returns a new mail session for building messages (sending uses the sender's own session). */
  public static Session createSession() { return Session.getInstance(new Properties()); }

  /** Creates a message with sender and subject (and any tracking data stored on the session). */
  public static MimeMessage createMessage(String pFrom, String pSubject, Session pSession) throws EmailException {
    return createMessage(pFrom, pSubject, null, pSession);
  }

  /** Creates a message with sender, subject and reply-to (and any tracking data stored on the session). */
  public static MimeMessage createMessage(String pFrom, String pSubject, String pReplyTo, Session pSession) throws EmailException {
    try {
      MimeMessage msg = new MimeMessage(pSession == null ? createSession() : pSession);
      if (pFrom != null) msg.setFrom(new InternetAddress(pFrom));
      if (pReplyTo != null) msg.setReplyTo(InternetAddress.parse(pReplyTo));
      msg.setSubject(pSubject, "UTF-8");
      msg.setSentDate(new Date());
      EmailTrackingTools.getDefaultInstance().addTrackingHeader(msg, pSession);
      return msg;
    }
    catch (MessagingException e) {
      throw new EmailException(e.toString(), e);
    }
  }

  /** Sets the recipients of one kind from a comma-separated address list. */
  public static void setRecipient(Message pMessage, Message.RecipientType pType, String pAddresses) throws MessagingException {
    pMessage.setRecipients(pType, InternetAddress.parse(pAddresses));
  }

  /** Sets the Cc recipients from a comma-separated address list. */
  public static void setCc(Message pMessage, String pAddresses) throws MessagingException {
    setRecipient(pMessage, Message.RecipientType.CC, pAddresses);
  }

  /** Sets the Bcc recipients from a comma-separated address list. */
  public static void setBcc(Message pMessage, String pAddresses) throws MessagingException {
    setRecipient(pMessage, Message.RecipientType.BCC, pAddresses);
  }

  /** Sets one body of the given type, with optional attachments (inline ones make a related body). */
  public static void setContent(Message pMessage, Object pContent, String pContentType,
                                File[] pAttachments, boolean pInlineAttachments) throws MessagingException {
    if (pAttachments == null || pAttachments.length == 0) {
      pMessage.setContent(pContent, pContentType);
      return;
    }
    MimeBodyPart body = new MimeBodyPart();
    body.setContent(pContent, pContentType);
    pMessage.setContent(withAttachments(body, pAttachments, pInlineAttachments));
  }

  /** Sets a multipart body of the given subtype (e.g. alternative) from the parts, with optional attachments. */
  public static void setContent(Message pMessage, ContentPart[] pParts, File[] pAttachments,
                                boolean pInlineAttachments, String pSubtype) throws MessagingException {
    MimeMultipart multi = new MimeMultipart(pSubtype);
    for (ContentPart p : pParts) {
      MimeBodyPart bp = new MimeBodyPart();
      bp.setContent(p.getContent(), p.getContentType());
      multi.addBodyPart(bp);
    }
    if (pAttachments == null || pAttachments.length == 0) {
      pMessage.setContent(multi);
      return;
    }
    MimeBodyPart body = new MimeBodyPart();
    body.setContent(multi);
    pMessage.setContent(withAttachments(body, pAttachments, pInlineAttachments));
  }

  private static MimeMultipart withAttachments(MimeBodyPart pBody, File[] pAttachments, boolean pInline) throws MessagingException {
    MimeMultipart mixed = new MimeMultipart(pInline ? "related" : "mixed");
    mixed.addBodyPart(pBody);
    for (File f : pAttachments) {
      if (f == null) continue;
      MimeBodyPart att = new MimeBodyPart();
      try {
        att.attachFile(f);
      }
      catch (IOException e) {
        throw new MessagingException("cannot attach " + f, e);
      }
      att.setDisposition(pInline ? Part.INLINE : Part.ATTACHMENT);
      if (pInline) att.setContentID("<" + f.getName() + ">");
      mixed.addBodyPart(att);
    }
    return mixed;
  }
}
