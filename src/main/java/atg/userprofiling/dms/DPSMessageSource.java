package atg.userprofiling.dms;

import atg.repository.RepositoryItem;
import atg.service.email.examiner.EmailExaminer;
import atg.targeting.Targeter;
import atg.userprofiling.email.TemplateEmailEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import javax.mail.Message;

/**
 * The message source of the personalization module: builds the profile, session, page, content
 * and email messages the triggers ask for and sends each as an object message whose JMS type is
 * <code>atg.dps.</code> followed by the message kind, out of the output port named after the kind
 * (e.g. type <code>atg.dps.PageVisit</code> on port <code>PageVisit</code>), so that each sink is
 * routed only the kinds it handles.
 * <p>
 * When <code>repositoryName</code> and <code>otherPossibleSources</code> are set, a message about
 * a profile of another repository is sent through the other source configured for it.
 */
public class DPSMessageSource extends ProfiledMessageSource {

  /** Prefix of the JMS types of the messages sent here. */
  public static final String JMS_TYPE_PREFIX = "atg.dps.";

  /**
   * The text after the prefix is also the output port name, so renaming a kind moves its messages
   * to another port and the port configuration has to follow.
   */
  public static final String LOGIN_TYPE = JMS_TYPE_PREFIX + "Login";
  public static final String LOGOUT_TYPE = JMS_TYPE_PREFIX + "Logout";
  public static final String REGISTER_TYPE = JMS_TYPE_PREFIX + "Register";
  public static final String ADMIN_REGISTER_TYPE = JMS_TYPE_PREFIX + "AdminRegister";
  public static final String START_SESSION_TYPE = JMS_TYPE_PREFIX + "StartSession";
  public static final String END_SESSION_TYPE = JMS_TYPE_PREFIX + "EndSession";
  public static final String REFERRER_TYPE = JMS_TYPE_PREFIX + "Referrer";
  public static final String CLICK_THROUGH_TYPE = JMS_TYPE_PREFIX + "ClickThrough";
  public static final String PAGE_VISIT_TYPE = JMS_TYPE_PREFIX + "PageVisit";
  public static final String VIEW_ITEM_TYPE = JMS_TYPE_PREFIX + "ViewItem";
  public static final String PROFILE_UPDATE_TYPE = JMS_TYPE_PREFIX + "ProfileUpdate";
  public static final String ADMIN_PROFILE_UPDATE_TYPE = JMS_TYPE_PREFIX + "AdminProfileUpdate";
  public static final String PROFILE_PROPERTY_UPDATE_TYPE = JMS_TYPE_PREFIX + "ProfilePropertyUpdate";
  public static final String ADMIN_PROFILE_PROPERTY_UPDATE_TYPE = JMS_TYPE_PREFIX + "AdminProfilePropertyUpdate";
  public static final String INBOUND_EMAIL_TYPE = JMS_TYPE_PREFIX + "InboundEmail";
  public static final String OUTBOUND_EMAIL_TYPE = JMS_TYPE_PREFIX + "OutboundEmail";

  //-------------------------------------
  // sending

  /**
   * Sends one message, through the source configured for the profile's repository when that is
   * another source.
   * @param pMessage the payload
   * @param pJMSType its JMS type, atg.dps.&lt;kind&gt;
   * @param pProfile the profile the message is about, or null
   */
  protected void sendMessage(Serializable pMessage, String pJMSType, RepositoryItem pProfile) {
    // A forwarded message goes on with a null profile, so the other source's sourceFor returns
    // itself and the message is forwarded only once.
    DPSMessageSource source = sourceFor(pProfile);
    if (source != this) {
      source.sendMessage(pMessage, pJMSType, null);
      return;
    }
    // The check keeps the message's toString from running when debug logging is off.
    if (isLoggingDebug()) logDebug("sending " + pJMSType + ": " + pMessage);
    fireObjectMessage(pMessage, portFor(pJMSType), pJMSType);
  }

  /** Returns the output port of a JMS type: the kind after the atg.dps. prefix. */
  static String portFor(String pJMSType) {
    // A type without the prefix uses the whole type as the port: "atg.dps.Login" goes to port
    // "Login", and "custom.X" goes to port "custom.X".
    return pJMSType.startsWith(JMS_TYPE_PREFIX) ? pJMSType.substring(JMS_TYPE_PREFIX.length()) : pJMSType;
  }

  /** Returns the source that handles messages about the profile: this one unless another matches. */
  DPSMessageSource sourceFor(RepositoryItem pProfile) {
    // The null checks come before getRepository is called on the profile. Missing configuration, a
    // profile with no repository, or a profile this source is configured for all keep the message
    // here.
    if (pProfile == null || getRepositoryName() == null || getOtherPossibleSources() == null
        || pProfile.getRepository() == null || isConfiguredForProfileSubject(pProfile))
      return this;
    // A handler that is not a DPSMessageSource has no sendMessage to take the message, so this
    // source sends it.
    ProfiledMessageSource other = findProfiledSourceForHandlingProfile(pProfile);
    return (other instanceof DPSMessageSource) ? (DPSMessageSource) other : this;
  }

  private static String idOf(RepositoryItem pProfile) {
    // A null profile yields a null id, so the message is still sent but carries no profile id.
    return pProfile == null ? null : pProfile.getRepositoryId();
  }

  //-------------------------------------
  // login, logout, registration

  /** Sends a login message for the profile. */
  public void fireLoginMessage(RepositoryItem pProfile, String pSessionId, String pParentSessionId) {
    sendMessage(new LoginMessage(idOf(pProfile), pSessionId, pParentSessionId), LOGIN_TYPE, pProfile);
  }

  /** Sends a login message for the profile id, without session ids. */
  public void fireLoginMessage(String pProfileId) {
    // The id-only overloads pass a null profile, so these messages always leave from this source
    // and are never routed by repository.
    sendMessage(new LoginMessage(pProfileId, null, null), LOGIN_TYPE, null);
  }

  /** Sends a logout message for the profile. */
  public void fireLogoutMessage(RepositoryItem pProfile, String pSessionId, String pParentSessionId) {
    sendMessage(new LogoutMessage(idOf(pProfile), pSessionId, pParentSessionId), LOGOUT_TYPE, pProfile);
  }

  /** Sends a logout message for the profile id, without session ids. */
  public void fireLogoutMessage(String pProfileId) {
    // Passing null session ids keeps this overload identical to the three-argument one.
    fireLogoutMessage(pProfileId, null, null);
  }

  /** Sends a logout message for the profile id. */
  public void fireLogoutMessage(String pProfileId, String pSessionId, String pParentSessionId) {
    sendMessage(new LogoutMessage(pProfileId, pSessionId, pParentSessionId), LOGOUT_TYPE, null);
  }

  /** Sends a register message for the new profile. */
  public void fireRegisterMessage(RepositoryItem pProfile, String pSessionId, String pParentSessionId) {
    sendMessage(new RegisterMessage(idOf(pProfile), pSessionId, pParentSessionId), REGISTER_TYPE, pProfile);
  }

  /** Sends a message saying an administrator registered the profile. */
  public void fireAdminRegisterMessage(String pAdminProfileId, RepositoryItem pProfile) {
    sendMessage(new AdminRegisterMessage(pAdminProfileId, idOf(pProfile)), ADMIN_REGISTER_TYPE, pProfile);
  }

  //-------------------------------------
  // sessions and visits

  /** Sends a start session message. */
  public void fireStartSessionMessage(String pProfileId, String pSessionId, String pParentSessionId,
      String pApplicationName) {
    // The profile is given only as an id, so start session messages are never routed to another
    // source.
    sendMessage(new StartSessionMessage(pProfileId, pSessionId, pParentSessionId, pApplicationName),
        START_SESSION_TYPE, null);
  }

  /** Sends an end session message for the profile whose session ended. */
  public void fireEndSessionMessage(RepositoryItem pProfile, String pSessionId) {
    // Unlike the other messages, this one is given the profile item itself rather than its id.
    sendMessage(new EndSessionMessage(pProfile, pSessionId), END_SESSION_TYPE, pProfile);
  }

  /** Sends a referrer message for the profile. */
  public void fireReferrerMessage(String pReferrerURL, RepositoryItem pProfile, String pSessionId,
      String pParentSessionId) {
    sendMessage(referrer(pReferrerURL, idOf(pProfile), pSessionId, pParentSessionId), REFERRER_TYPE, pProfile);
  }

  /** Sends a referrer message for the profile id. */
  public void fireReferrerMessage(String pReferrerURL, String pProfileId, String pSessionId,
      String pParentSessionId) {
    sendMessage(referrer(pReferrerURL, pProfileId, pSessionId, pParentSessionId), REFERRER_TYPE, null);
  }

  /**
   * Session ids are set after construction because this constructor takes only the URL and the
   * profile id.
   */
  private static ReferrerMessage referrer(String pURL, String pProfileId, String pSessionId, String pParentSessionId) {
    ReferrerMessage message = new ReferrerMessage(pURL, pProfileId);
    message.setSessionId(pSessionId);
    message.setParentSessionId(pParentSessionId);
    return message;
  }

  /** Sends a click-through message for the profile. */
  public void fireClickThroughMessage(String pSourcePath, String pDestinationPath,
      String pSourceScenarioPathInfo, String pDestinationScenarioPathInfo, String[] pSourceNames,
      RepositoryItem pProfile, String pSessionId, String pParentSessionId) {
    sendMessage(clickThrough(pSourcePath, pDestinationPath, pSourceScenarioPathInfo,
        pDestinationScenarioPathInfo, pSourceNames, idOf(pProfile), pSessionId, pParentSessionId),
        CLICK_THROUGH_TYPE, pProfile);
  }

  /** Sends a click-through message for the profile id. */
  public void fireClickThroughMessage(String pSourcePath, String pDestinationPath,
      String pSourceScenarioPathInfo, String pDestinationScenarioPathInfo, String[] pSourceNames,
      String pProfileId, String pSessionId, String pParentSessionId) {
    // Same message as above, but with no profile item to route by, so it always leaves from here.
    sendMessage(clickThrough(pSourcePath, pDestinationPath, pSourceScenarioPathInfo,
        pDestinationScenarioPathInfo, pSourceNames, pProfileId, pSessionId, pParentSessionId),
        CLICK_THROUGH_TYPE, null);
  }

  private static ClickThroughMessage clickThrough(String pSourcePath, String pDestinationPath,
      String pSourceInfo, String pDestinationInfo, String[] pSourceNames, String pProfileId,
      String pSessionId, String pParentSessionId) {
    ClickThroughMessage message = new ClickThroughMessage(pSourcePath, pDestinationPath, pSourceInfo,
        pDestinationInfo, pSourceNames, pProfileId);
    message.setSessionId(pSessionId);
    message.setParentSessionId(pParentSessionId);
    return message;
  }

  /** Sends a page visit message for the page the profile requested. */
  public void firePageVisitMessage(String pPageName, String pScenarioPathInfo, RepositoryItem pProfile,
      String pSessionId, String pParentSessionId) {
    // The path and session ids go in through setters; only the profile id goes through the
    // constructor.
    PageVisitMessage message = new PageVisitMessage(idOf(pProfile));
    message.setPath(pPageName);
    message.setScenarioPathInfo(pScenarioPathInfo);
    message.setSessionId(pSessionId);
    message.setParentSessionId(pParentSessionId);
    sendMessage(message, PAGE_VISIT_TYPE, pProfile);
  }

  /** Sends a view item message for a content item shown to the profile on a page. */
  public void fireViewItemMessage(String pRepositoryName, String pItemType, String pRepositoryId,
      String pFolder, RepositoryItem pItem, Targeter pTargeter, RepositoryItem pProfile, String pPath,
      String pSessionId, String pParentSessionId) {
    ViewItemMessage message = new ViewItemMessage(pRepositoryName, pItemType, pRepositoryId, pFolder,
        idOf(pProfile), pItem, pTargeter, pPath);
    message.setSessionId(pSessionId);
    message.setParentSessionId(pParentSessionId);
    sendMessage(message, VIEW_ITEM_TYPE, pProfile);
  }

  //-------------------------------------
  // profile updates

  /** Sends one message listing all properties changed in a profile update. */
  public void fireProfileUpdateMessage(List pChangedProperties, Map pOldValues, Map pNewValues,
      RepositoryItem pProfile) {
    sendMessage(new ProfileUpdateMessage(pChangedProperties, pOldValues, pNewValues, idOf(pProfile)),
        PROFILE_UPDATE_TYPE, pProfile);
  }

  /** Sends one message listing all properties an administrator changed in a profile. */
  public void fireAdminProfileUpdateMessage(List pChangedProperties, Map pOldValues, Map pNewValues,
      String pAdminProfileId, RepositoryItem pProfile) {
    sendMessage(new AdminProfileUpdateMessage(pChangedProperties, pOldValues, pNewValues, pAdminProfileId,
        idOf(pProfile)), ADMIN_PROFILE_UPDATE_TYPE, pProfile);
  }

  /** Sends a message about one changed profile property. */
  public void fireProfilePropertyUpdateMessage(String pPropertyPath, Object pOldValue, Object pNewValue,
      int pChangeSign, double pChangeAmount, double pChangePercentage, Object[] pElementsAdded,
      Object[] pElementsRemoved, RepositoryItem pProfile) {
    sendMessage(new ProfilePropertyUpdateMessage(pPropertyPath, pOldValue, pNewValue, pChangeSign,
        pChangeAmount, pChangePercentage, pElementsAdded, pElementsRemoved, idOf(pProfile)),
        PROFILE_PROPERTY_UPDATE_TYPE, pProfile);
  }

  /** Sends a message about one profile property an administrator changed. */
  public void fireAdminProfilePropertyUpdateMessage(String pPropertyPath, Object pOldValue,
      Object pNewValue, int pChangeSign, double pChangeAmount, double pChangePercentage,
      Object[] pElementsAdded, Object[] pElementsRemoved, String pAdminProfileId, RepositoryItem pProfile) {
    sendMessage(new AdminProfilePropertyUpdateMessage(pPropertyPath, pOldValue, pNewValue, pChangeSign,
        pChangeAmount, pChangePercentage, pElementsAdded, pElementsRemoved, pAdminProfileId,
        idOf(pProfile)), ADMIN_PROFILE_PROPERTY_UPDATE_TYPE, pProfile);
  }

  //-------------------------------------
  // email

  /** Sends a message about a mail read from the inbound mailbox. */
  public void fireInboundEmailMessage(Message pMessage, boolean pBounced) {
    // Mail messages carry no profile, so they always leave from this source.
    sendMessage(new InboundEmailMessage(pMessage, pBounced), INBOUND_EMAIL_TYPE, null);
  }

  /** Sends a message about a mail read from the inbound mailbox, examined by the given examiner. */
  public void fireInboundEmailMessage(Message pMessage, boolean pBounced, EmailExaminer pExaminer) {
    sendMessage(new InboundEmailMessage(pMessage, pBounced, pExaminer), INBOUND_EMAIL_TYPE, null);
  }

  /** Sends a message about a templated mail that was sent or failed. */
  public void fireOutboundEmailMessage(TemplateEmailEvent pEvent) {
    // Sent for mails that were sent and for mails that failed alike; the event tells them apart.
    sendMessage(new OutboundEmailMessage(pEvent), OUTBOUND_EMAIL_TYPE, null);
  }
}
