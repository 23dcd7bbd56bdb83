// Stand-in for the platform's mail store service: reads a mailbox over POP3 with JavaMail, tells
// listeners about each message and each bounce, and deletes what it read.
package atg.service.email.pop;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.service.email.examiner.AdditionalHeadersEmailExaminer;
import atg.service.email.examiner.EmailExaminer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Reads the INBOX of <code>username</code> at <code>host</code>:<code>port</code> over POP3 every
 * <code>pollInterval</code> seconds (0: only when checkMail is called). Each message goes to the
 * inbound listeners; those the <code>emailExaminer</code> finds to be bounces also go to the bounce
 * listeners. Messages read are deleted when <code>deleteMessages</code> is true.
 */
public class StoreService extends GenericService {
  private String mHost = "localhost";
  private int mPort = 110;
  private String mProtocol = "pop3";
  private String mUsername;
  private String mPassword;
  private int mPollInterval;
  private boolean mDeleteMessages = true;
  private EmailExaminer mEmailExaminer = new AdditionalHeadersEmailExaminer();
  private final List<POP3BounceListener> mBounceListeners = new CopyOnWriteArrayList<>();
  private final List<POP3InboundMailListener> mInboundListeners = new CopyOnWriteArrayList<>();
  private Thread mPoller;
  private long mMessagesRead;

  /** Sets the mail server host. */
  public void setHost(String pHost) { mHost = pHost; }
  /** Returns the mail server host. */
  public String getHost() { return mHost; }
  /** Sets the mail server port. */
  public void setPort(int pPort) { mPort = pPort; }
  /** Returns the mail server port. */
  public int getPort() { return mPort; }
  /** Sets the store protocol (pop3). */
  public void setProtocol(String pProtocol) { mProtocol = pProtocol; }
  /** Returns the store protocol. */
  public String getProtocol() { return mProtocol; }
  /** Sets the mailbox login. */
  public void setUsername(String pUsername) { mUsername = pUsername; }
  /** Returns the mailbox login. */
  public String getUsername() { return mUsername; }
  /** Sets the mailbox password. */
  public void setPassword(String pPassword) { mPassword = pPassword; }
  /** Returns the mailbox password. */
  public String getPassword() { return mPassword; }
  /** Sets the seconds between mailbox reads (0: no polling). */
  public void setPollInterval(int pSeconds) { mPollInterval = pSeconds; }
  /** Returns the seconds between mailbox reads. */
  public int getPollInterval() { return mPollInterval; }
  /** Sets whether messages read are deleted from the mailbox. */
  public void setDeleteMessages(boolean pDelete) { mDeleteMessages = pDelete; }
  /** Returns whether messages read are deleted from the mailbox. */
  public boolean isDeleteMessages() { return mDeleteMessages; }
  /** Sets the examiner that recognises bounces. */
  public void setEmailExaminer(EmailExaminer pExaminer) { mEmailExaminer = pExaminer; }
  /** Returns the examiner that recognises bounces. */
  public EmailExaminer getEmailExaminer() { return mEmailExaminer; }
  /** Returns how many messages were read. */
  public long getMessagesRead() { return mMessagesRead; }

  /** Adds a listener for bounces. */
  public void addBounceListener(POP3BounceListener pListener) { mBounceListeners.add(pListener); }
  /** Removes a listener for bounces. */
  public void removeBounceListener(POP3BounceListener pListener) { mBounceListeners.remove(pListener); }
  /** Adds a listener for every message read. */
  public void addInboundListener(POP3InboundMailListener pListener) { mInboundListeners.add(pListener); }
  /** Removes a listener for every message read. */
  public void removeInboundListener(POP3InboundMailListener pListener) { mInboundListeners.remove(pListener); }

  public void doStartService() throws ServiceException {
    if (mPollInterval <= 0) return;
    mPoller = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        try {
          Thread.sleep(mPollInterval * 1000L);
          checkMail();
        }
        catch (InterruptedException e) {
          return;
        }
        catch (MessagingException e) {
          if (isLoggingError()) logError("reading " + mUsername + "@" + mHost + ":" + mPort + " failed", e);
        }
      }
    }, "StoreService-" + getAbsoluteName());
    mPoller.setDaemon(true);
    mPoller.start();
  }

  public void doStopService() throws ServiceException {
    if (mPoller != null) mPoller.interrupt();
    mPoller = null;
  }

  /** Reads the mailbox once, tells the listeners, and returns the messages read (detached copies). */
  public synchronized List<Message> checkMail() throws MessagingException {
    Properties props = new Properties();
    props.setProperty("mail." + mProtocol + ".host", mHost);
    props.setProperty("mail." + mProtocol + ".port", String.valueOf(mPort));
    props.setProperty("mail." + mProtocol + ".connectiontimeout", "30000");
    props.setProperty("mail." + mProtocol + ".timeout", "30000");
    Session session = Session.getInstance(props);
    // use the javax.mail provider even when a jakarta.mail implementation also registers this protocol
    for (javax.mail.Provider p : session.getProviders())
      if (p.getType() == javax.mail.Provider.Type.STORE && p.getProtocol().equals(mProtocol) && p.getClassName().startsWith("com.sun.mail."))
        session.setProvider(p);
    Store store = session.getStore(mProtocol);
    List<Message> read = new ArrayList<>();
    store.connect(mHost, mPort, mUsername, mPassword);
    try {
      Folder inbox = store.getFolder("INBOX");
      inbox.open(mDeleteMessages ? Folder.READ_WRITE : Folder.READ_ONLY);
      try {
        for (Message m : inbox.getMessages()) {
          read.add(new MimeMessage((MimeMessage) m));
          if (mDeleteMessages) m.setFlag(javax.mail.Flags.Flag.DELETED, true);
        }
      }
      finally {
        inbox.close(mDeleteMessages);
      }
    }
    finally {
      store.close();
    }
    mMessagesRead += read.size();
    if (isLoggingDebug()) logDebug("read " + read.size() + " messages from " + mUsername + "@" + mHost + ":" + mPort);
    for (Message m : read) dispatch(m);
    return read;
  }

  /** Examines one message and tells the listeners about it. */
  protected void dispatch(Message pMessage) {
    boolean bounced = false;
    try {
      bounced = mEmailExaminer != null && mEmailExaminer.isBouncedEmail(pMessage);
      if (bounced && !mBounceListeners.isEmpty()) {
        boolean soft = false;
        Map headers = null;
        if (mEmailExaminer instanceof AdditionalHeadersEmailExaminer) {
          AdditionalHeadersEmailExaminer ex = (AdditionalHeadersEmailExaminer) mEmailExaminer;
          soft = ex.isSoftBouncedEmail(pMessage);
          headers = ex.getAdditionalHeaders(pMessage);
        }
        MailBounceEvent ev = new MailBounceEvent(this, mEmailExaminer.getBouncedEmailAddress(pMessage), soft, headers, pMessage);
        for (POP3BounceListener l : mBounceListeners) l.pop3BounceResponse(ev);
      }
    }
    catch (Exception e) {
      if (isLoggingError()) logError("cannot examine a message read", e);
    }
    InboundMailEvent ev = new InboundMailEvent(this, pMessage, bounced, mEmailExaminer);
    for (POP3InboundMailListener l : mInboundListeners) {
      try {
        l.pop3InboundMailResponse(ev);
      }
      catch (RuntimeException e) {
        if (isLoggingError()) logError("inbound mail listener failed", e);
      }
    }
  }
}
