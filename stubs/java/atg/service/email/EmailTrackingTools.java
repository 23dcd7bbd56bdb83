// Stand-in for the platform's email tracking: carries tracking data (mailing, profile, ...) in a
// message header, so bounces can be traced back.
package atg.service.email;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;

/**
 * Tracking data is a map of names to values. It is stored on the mail session a message is made
 * with and written into the message as one header, <code>X-Tracking-Data: name=value&amp;...</code>
 * (URL-encoded), from which it is read back.
 */
public class EmailTrackingTools {
  /** The tracking header's name. */
  public static final String TRACKING_HEADER = "X-Tracking-Data";
  private static final String SESSION_PREFIX = "atg.email.tracking.";
  private static final EmailTrackingTools sDefault = new EmailTrackingTools();

  /** Returns the shared instance. */
  public static EmailTrackingTools getDefaultInstance() { return sDefault; }

  /** Stores tracking data on a mail session, for the messages made with it. */
  public void storeTrackingData(Session pSession, Map pTrackingData) {
    if (pSession == null || pTrackingData == null) return;
    Properties props = pSession.getProperties();
    for (Object o : pTrackingData.entrySet()) {
      Map.Entry e = (Map.Entry) o;
      if (e.getKey() != null && e.getValue() != null) props.put(SESSION_PREFIX + e.getKey(), String.valueOf(e.getValue()));
    }
  }

  /** Writes the tracking data stored on the session into the message's tracking header. */
  public void addTrackingHeader(Message pMessage, Session pSession) throws MessagingException {
    if (pSession == null) return;
    StringBuilder sb = new StringBuilder();
    try {
      for (String name : new java.util.TreeSet<>(pSession.getProperties().stringPropertyNames())) {
        if (!name.startsWith(SESSION_PREFIX)) continue;
        if (sb.length() > 0) sb.append('&');
        sb.append(URLEncoder.encode(name.substring(SESSION_PREFIX.length()), "UTF-8")).append('=')
          .append(URLEncoder.encode(pSession.getProperty(name), "UTF-8"));
      }
    }
    catch (UnsupportedEncodingException e) {
      throw new MessagingException("no UTF-8", e);
    }
    if (sb.length() > 0) pMessage.setHeader(TRACKING_HEADER, sb.toString());
  }

  /** Reads tracking data from the tracking header's value; empty if there is none. */
  public Map getTrackingData(String pHeaderValue) {
    Map<String, String> data = new TreeMap<>();
    if (pHeaderValue == null) return data;
    try {
      for (String pair : pHeaderValue.trim().split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) data.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    catch (UnsupportedEncodingException e) {
      // UTF-8 is always there
    }
    return data;
  }
}
