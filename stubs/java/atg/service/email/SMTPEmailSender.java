// Stand-in for the platform's SMTP email sender: hands messages on to JavaMail's SMTP transport.
package atg.service.email;

import atg.nucleus.GenericService;
import com.sun.mail.smtp.SMTPSenderFailedException;
import java.util.Properties;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;

/**
 * Sends mail over SMTP to <code>host</code>:<code>port</code> (default localhost:25), logging in
 * with <code>username</code>/<code>password</code> when set. Messages without a sender get
 * <code>defaultFrom</code>.
 */
public class SMTPEmailSender extends GenericService implements EmailMessageSender {
  private String mHost = "localhost";
  private int mPort = 25;
  private String mUsername;
  private String mPassword;
  private String mDefaultFrom;
  private int mTimeout = 30000;
  private long mMessagesSent;

  /** Sets the SMTP server host. */
  public void setHost(String pHost) { mHost = pHost; }
  /** Returns the SMTP server host. */
  public String getHost() { return mHost; }
  /** Sets the SMTP server port. */
  public void setPort(int pPort) { mPort = pPort; }
  /** Returns the SMTP server port. */
  public int getPort() { return mPort; }
  /** Sets the login name (none: no authentication). */
  public void setUsername(String pUsername) { mUsername = pUsername; }
  /** Returns the login name. */
  public String getUsername() { return mUsername; }
  /** Sets the password. */
  public void setPassword(String pPassword) { mPassword = pPassword; }
  /** Returns the password. */
  public String getPassword() { return mPassword; }
  /** Sets the sender used for messages that have none. */
  public void setDefaultFrom(String pDefaultFrom) { mDefaultFrom = pDefaultFrom; }
  /** Returns the sender used for messages that have none. */
  public String getDefaultFrom() { return mDefaultFrom; }
  /** Sets the connect and read timeout in milliseconds. */
  public void setTimeout(int pTimeout) { mTimeout = pTimeout; }
  /** Returns the connect and read timeout in milliseconds. */
  public int getTimeout() { return mTimeout; }
  /** Returns how many messages were sent. */
  public long getMessagesSent() { return mMessagesSent; }

  /** Returns the mail session for this server. */
  protected Session createSession() {
    Properties p = new Properties();
    p.setProperty("mail.smtp.host", mHost);
    p.setProperty("mail.smtp.port", String.valueOf(mPort));
    p.setProperty("mail.smtp.connectiontimeout", String.valueOf(mTimeout));
    p.setProperty("mail.smtp.timeout", String.valueOf(mTimeout));
    if (mUsername != null) p.setProperty("mail.smtp.auth", "true");
    Session session = Session.getInstance(p);
    // use the javax.mail provider even when a jakarta.mail implementation also registers smtp
    for (javax.mail.Provider pr : session.getProviders())
      if (pr.getType() == javax.mail.Provider.Type.TRANSPORT && pr.getProtocol().equals("smtp") && pr.getClassName().startsWith("com.sun.mail."))
        try { session.setProvider(pr); } catch (javax.mail.NoSuchProviderException e) { /* keep the default */ }
    return session;
  }

  public Transport openConnection() throws EmailException {
    try {
      Transport t = createSession().getTransport("smtp");
      t.connect(mHost, mPort, mUsername, mPassword);
      return t;
    }
    catch (MessagingException e) {
      throw new EmailException("cannot connect to SMTP server " + mHost + ":" + mPort, e);
    }
  }

  public void sendEmailMessage(Message pMessage, Transport pConnection) throws EmailException {
    try {
      if (pMessage.getFrom() == null && mDefaultFrom != null) pMessage.setFrom(new InternetAddress(mDefaultFrom));
      pMessage.saveChanges();
      Address[] to = pMessage.getAllRecipients();
      if (to == null || to.length == 0) throw new EmailException("message has no recipients");
      pConnection.sendMessage(pMessage, to);
      synchronized (this) { mMessagesSent++; }
      if (isLoggingDebug()) logDebug("sent \"" + pMessage.getSubject() + "\" to " + java.util.Arrays.toString(to));
    }
    catch (SMTPSenderFailedException e) {
      throw new EmailInvalidSenderException(e.toString(), e.getAddress() == null ? null : e.getAddress().toString(), e);
    }
    catch (MessagingException e) {
      throw new EmailException(e.toString(), e);
    }
  }

  public void closeConnection(Transport pConnection) throws EmailException {
    try {
      pConnection.close();
    }
    catch (MessagingException e) {
      throw new EmailException(e.toString(), e);
    }
  }

  public void sendEmailMessage(Message pMessage) throws EmailException {
    Transport t = openConnection();
    try {
      sendEmailMessage(pMessage, t);
    }
    finally {
      closeConnection(t);
    }
  }
}
