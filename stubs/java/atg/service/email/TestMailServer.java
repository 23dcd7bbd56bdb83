// Stand-in test mail server: runs a served SMTP + POP3 test server (GreenMail) on localhost ports
// from config, so the senders and the POP3 reader work without outside mail servers.
package atg.service.email;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * SMTP on <code>smtpPort</code> and POP3 on <code>pop3Port</code> of <code>host</code>. Each entry
 * of <code>users</code> reads <code>email:login:password</code>; mail for other addresses is kept in
 * mailboxes created on receipt.
 */
public class TestMailServer extends GenericService {
  private String mHost = "localhost";
  private int mSmtpPort = 3025;
  private int mPop3Port = 3110;
  private String[] mUsers = new String[0];
  private GreenMail mServer;

  /** Sets the host name the servers bind to. */
  public void setHost(String pHost) { mHost = pHost; }
  /** Returns the host name the servers bind to. */
  public String getHost() { return mHost; }
  /** Sets the SMTP port. */
  public void setSmtpPort(int pPort) { mSmtpPort = pPort; }
  /** Returns the SMTP port. */
  public int getSmtpPort() { return mSmtpPort; }
  /** Sets the POP3 port. */
  public void setPop3Port(int pPort) { mPop3Port = pPort; }
  /** Returns the POP3 port. */
  public int getPop3Port() { return mPop3Port; }
  /** Sets the mail users, each <code>email:login:password</code>. */
  public void setUsers(String[] pUsers) { mUsers = pUsers == null ? new String[0] : pUsers; }
  /** Returns the mail users. */
  public String[] getUsers() { return mUsers; }

  /** Returns how many messages the server has received. */
  public int getReceivedMessageCount() { return mServer == null ? 0 : mServer.getReceivedMessages().length; }

  /** Waits until the server has received at least pCount messages; false on timeout. */
  public boolean waitForIncomingEmail(long pTimeoutMillis, int pCount) {
    return mServer != null && mServer.waitForIncomingEmail(pTimeoutMillis, pCount);
  }

  public void doStartService() throws ServiceException {
    mServer = new GreenMail(new ServerSetup[] {
      new ServerSetup(mSmtpPort, mHost, ServerSetup.PROTOCOL_SMTP),
      new ServerSetup(mPop3Port, mHost, ServerSetup.PROTOCOL_POP3) });
    try {
      mServer.start();
    }
    catch (RuntimeException e) {
      throw new ServiceException("cannot start the test mail server on " + mHost + ":" + mSmtpPort + "/" + mPop3Port + ": " + e);
    }
    for (String u : mUsers) {
      String[] f = u.split(":");
      if (f.length == 3) mServer.setUser(f[0].trim(), f[1].trim(), f[2].trim());
      else if (isLoggingWarning()) logWarning("bad user entry (want email:login:password): " + u);
    }
    if (isLoggingInfo()) logInfo("test mail server: SMTP " + mHost + ":" + mSmtpPort + ", POP3 " + mHost + ":" + mPop3Port);
  }

  public void doStopService() throws ServiceException {
    if (mServer != null) mServer.stop();
    mServer = null;
  }
}
