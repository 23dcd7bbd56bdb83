// Stand-in for the platform's email API: what sends built mail messages.
package atg.service.email;

import javax.mail.Message;
import javax.mail.Transport;

/** Sends mail messages, either one at a time or several over one open connection. */
public interface EmailMessageSender {
  /** Sends one message over a connection of its own. */
  void sendEmailMessage(Message pMessage) throws EmailException;
  /** Opens a connection to the mail server. */
  Transport openConnection() throws EmailException;
  /** Sends a message over an open connection. */
  void sendEmailMessage(Message pMessage, Transport pConnection) throws EmailException;
  /** Closes a connection opened by openConnection. */
  void closeConnection(Transport pConnection) throws EmailException;
}
