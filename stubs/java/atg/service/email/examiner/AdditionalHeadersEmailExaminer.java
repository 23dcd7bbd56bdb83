// Stand-in for the platform's email examiners: reads standard delivery status notifications
// (multipart/report; report-type=delivery-status) and the headers of the returned message.
package atg.service.email.examiner;

import atg.service.email.EmailTrackingTools;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

/**
 * A bounce is a delivery status report (or mail from a mailer daemon or postmaster). The status
 * fields come from the report's delivery-status part; the returned message's headers (from its
 * message/rfc822 or text/rfc822-headers part) give the additional headers and tracking data. A
 * 4.x.x status or a "delayed" action is a soft bounce.
 */
public class AdditionalHeadersEmailExaminer implements EmailExaminer {
  private static final Pattern CODE = Pattern.compile("\\b([245]\\d\\d)\\b");

  public boolean isBouncedEmail(Message pMessage) throws Exception {
    if (pMessage.isMimeType("multipart/report")) return true;
    String from = pMessage.getFrom() == null || pMessage.getFrom().length == 0 ? "" : pMessage.getFrom()[0].toString().toLowerCase();
    return from.contains("mailer-daemon") || from.contains("postmaster");
  }

  public String getBouncedEmailAddress(Message pMessage) throws Exception {
    String v = statusField(pMessage, "final-recipient");
    if (v == null) v = statusField(pMessage, "original-recipient");
    if (v == null) return null;
    int semi = v.indexOf(';');
    return (semi < 0 ? v : v.substring(semi + 1)).trim();
  }

  public String getBouncedEnhancedStatusCode(Message pMessage) throws Exception {
    return statusField(pMessage, "status");
  }

  public String getBouncedReplyCode(Message pMessage) throws Exception {
    String diag = getBouncedErrorMessage(pMessage);
    Matcher m = diag == null ? null : CODE.matcher(diag);
    return m != null && m.find() ? m.group(1) : null;
  }

  public String getBouncedErrorMessage(Message pMessage) throws Exception {
    String v = statusField(pMessage, "diagnostic-code");
    if (v == null) return null;
    int semi = v.indexOf(';');
    return (semi < 0 ? v : v.substring(semi + 1)).trim();
  }

  /** True for a temporary failure: a 4.x.x status or a delayed action. */
  public boolean isSoftBouncedEmail(Message pMessage) throws Exception {
    String status = getBouncedEnhancedStatusCode(pMessage);
    String action = statusField(pMessage, "action");
    return (status != null && status.startsWith("4")) || "delayed".equalsIgnoreCase(action);
  }

  /** Returns the returned message's headers, lower-case names to values (first value kept). */
  public Map getAdditionalHeaders(Message pMessage) throws Exception {
    Map<String, String> headers = new LinkedHashMap<>();
    InternetHeaders ih = returnedHeaders(pMessage);
    if (ih != null)
      for (Enumeration e = ih.getAllHeaders(); e.hasMoreElements(); ) {
        Header h = (Header) e.nextElement();
        headers.putIfAbsent(h.getName().toLowerCase(), h.getValue() == null ? null : h.getValue().trim());
      }
    return headers;
  }

  /** Returns the tracking data carried by the returned message's headers. */
  public Map getTrackingData(Message pMessage) throws Exception {
    return EmailTrackingTools.getDefaultInstance().getTrackingData(
      ExaminerUtils.getValueFromHeadersMap(getAdditionalHeaders(pMessage), EmailTrackingTools.TRACKING_HEADER));
  }

  /** Returns a field (first occurrence) of the delivery-status part, or null. */
  String statusField(Message pMessage, String pName) throws MessagingException, IOException {
    Part status = findPart(pMessage, "message/delivery-status");
    if (status == null) return null;
    String text = new String(readAll(status.getInputStream()), "ISO-8859-1");
    // the part holds a per-message block and per-recipient blocks, each a header block
    for (String block : text.split("\\r?\\n\\s*\\r?\\n")) {
      String[] v = new InternetHeaders(new ByteArrayInputStream((block.trim() + "\r\n\r\n").getBytes("ISO-8859-1"))).getHeader(pName);
      if (v != null && v.length > 0) return v[0].trim();
    }
    return null;
  }

  private InternetHeaders returnedHeaders(Message pMessage) throws MessagingException, IOException {
    Part p = findPart(pMessage, "message/rfc822");
    if (p != null) {
      Object c = p.getContent();
      if (c instanceof MimeMessage) {
        InternetHeaders ih = new InternetHeaders();
        for (Enumeration e = ((MimeMessage) c).getAllHeaderLines(); e.hasMoreElements(); ) ih.addHeaderLine((String) e.nextElement());
        return ih;
      }
      return new InternetHeaders(p.getInputStream());
    }
    p = findPart(pMessage, "text/rfc822-headers");
    return p == null ? null : new InternetHeaders(p.getInputStream());
  }

  private static Part findPart(Part pPart, String pType) throws MessagingException, IOException {
    if (pPart.isMimeType(pType)) return pPart;
    if (pPart.isMimeType("multipart/*")) {
      Multipart mp = (Multipart) pPart.getContent();
      for (int i = 0; i < mp.getCount(); i++) {
        Part found = findPart(mp.getBodyPart(i), pType);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static byte[] readAll(InputStream pIn) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = pIn.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }
}
