package atg.servlet;

import atg.nucleus.naming.ParameterName;

/**
 * Names of the parameters a template email page may set to fill in the message it renders
 * (subject, sender, recipients...). The sender reads them back after rendering when the mailing
 * is to be filled from the template.
 */
public interface TemplateEmailConstants {
  /** "true" or "false": whether the other parameters override the mailing's own values */
  ParameterName PARAM_FILL_FROM_TEMPLATE = ParameterName.getParameterName("fillFromTemplate");
  /** Name of the mailing */
  ParameterName PARAM_MAILING_NAME = ParameterName.getParameterName("mailingName");
  /** Sender address */
  ParameterName PARAM_MESSAGE_FROM = ParameterName.getParameterName("messageFrom");
  /** Subject line */
  ParameterName PARAM_MESSAGE_SUBJECT = ParameterName.getParameterName("messageSubject");
  /** Reply-to address */
  ParameterName PARAM_MESSAGE_REPLY_TO = ParameterName.getParameterName("messageReplyTo");
  /** Carbon copy addresses */
  ParameterName PARAM_MESSAGE_CC = ParameterName.getParameterName("messageCc");
  /** Blind carbon copy addresses */
  ParameterName PARAM_MESSAGE_BCC = ParameterName.getParameterName("messageBcc");
  /** Recipient address, replacing the recipient's own */
  ParameterName PARAM_MESSAGE_TO = ParameterName.getParameterName("messageTo");
  /** Comma-separated paths of files to attach */
  ParameterName PARAM_MESSAGE_ATTACHMENTS = ParameterName.getParameterName("messageAttachments");
}
