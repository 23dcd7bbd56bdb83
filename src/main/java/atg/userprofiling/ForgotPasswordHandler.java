package atg.userprofiling;

import atg.droplet.DropletException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.multisite.SiteContextManager;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.userprofiling.email.TemplateEmailEvent;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfoImpl;
import atg.userprofiling.email.TemplateEmailListener;
import atg.userprofiling.email.TemplateEmailSender;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.transaction.TransactionManager;

/**
 * Gives users who forgot their password a new one: the profile(s) named by value.login and/or
 * value.email get a generated password (stored hashed, flagged as generated), which is mailed to
 * them with the templateEmailInfo template, the password in the template parameter
 * <code>newPasswordParam</code>. A user whose mail does not go out keeps the old password.
 */
public class ForgotPasswordHandler extends ProfileForm {

  boolean mSendEmailInSeparateThread = false;
  boolean mPersistEmails = false;
  TemplateEmailSender mTemplateEmailSender;
  TemplateEmailInfoImpl mTemplateEmailInfo;
  String mSiteId;
  Boolean mEmptySite;
  String mForgotPasswordSuccessURL, mForgotPasswordErrorURL;
  String mNewPasswordParam = "newpassword";
  TransactionManager mTransactionManager;

  /** Returns true if the mail is sent in a separate thread. */
  public boolean isSendEmailInSeparateThread() { return mSendEmailInSeparateThread; }
  public void setSendEmailInSeparateThread(boolean pSeparate) { mSendEmailInSeparateThread = pSeparate; }
  /** Returns true if the mailing is persisted. */
  public boolean isPersistEmails() { return mPersistEmails; }
  public void setPersistEmails(boolean pPersist) { mPersistEmails = pPersist; }
  /** Returns the sender of the mail. */
  public TemplateEmailSender getTemplateEmailSender() { return mTemplateEmailSender; }
  public void setTemplateEmailSender(TemplateEmailSender pSender) { mTemplateEmailSender = pSender; }
  /** Returns the template of the mail. */
  public TemplateEmailInfoImpl getTemplateEmailInfo() { return mTemplateEmailInfo; }
  public void setTemplateEmailInfo(TemplateEmailInfoImpl pInfo) { mTemplateEmailInfo = pInfo; }
  /** Returns the site the mail is sent for (the current site if unset). */
  public String getSiteId() { return mSiteId; }
  public void setSiteId(String pSiteId) { mSiteId = pSiteId; }
  /** Returns TRUE if the mail is sent for no site at all. */
  public Boolean getEmptySite() { return mEmptySite; }
  public void setEmptySite(Boolean pEmptySite) { mEmptySite = pEmptySite; }
  /** Returns the URL after the new password was sent. */
  public String getForgotPasswordSuccessURL() { return mForgotPasswordSuccessURL; }
  public void setForgotPasswordSuccessURL(String pURL) { mForgotPasswordSuccessURL = pURL; }
  /** Returns the URL after a failure. */
  public String getForgotPasswordErrorURL() { return mForgotPasswordErrorURL; }
  public void setForgotPasswordErrorURL(String pURL) { mForgotPasswordErrorURL = pURL; }
  /** Returns the template parameter that carries the new password. */
  public String getNewPasswordParam() { return mNewPasswordParam; }
  public void setNewPasswordParam(String pParam) { mNewPasswordParam = pParam; }

  /** Returns the transaction manager a new password is stored in (rolled back if its mail does not go out). */
  public TransactionManager getTransactionManager() { return mTransactionManager; }
  public void setTransactionManager(TransactionManager pManager) { mTransactionManager = pManager; }

  /** Sends a new password to the user(s) of value.login / value.email. */
  public boolean handleForgotPassword(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    PropertyManager pmgr = pmgr();
    String login = getStringValue(pmgr.getLoginPropertyName());
    String email = getStringValue(pmgr.getEmailAddressPropertyName());
    // With neither value given, the lookup is skipped and the error URL is used.
    if (login == null && email == null) {
      addFormException(new DropletException(formatUserMessage("missingLoginOrEmail", pRequest), "missingLoginOrEmail"));
      return checkFormRedirect(null, getForgotPasswordErrorURL(), pRequest, pResponse);
    }
    // Values are trimmed first. An all-blank value becomes empty, which lookupUsers treats as
    // absent.
    RepositoryItem[] users = lookupUsers(login == null ? null : login.trim(), email == null ? null : email.trim());
    if (users == null || users.length == 0)
      addFormException(new DropletException(formatUserMessage("noUserFound", pRequest), "noUserFound"));
    else {
      for (RepositoryItem user : users) {
        // the new password is kept only if its mail went out
        TransactionDemarcation td = new TransactionDemarcation();
        boolean sent = false;
        try {
          // REQUIRES_NEW gives each user a transaction of its own, so one user's failure does not
          // undo another's new password.
          td.begin(getTransactionManager(), TransactionDemarcation.REQUIRES_NEW);
          String password = getProfileTools().generateNewPasswordForProfile(user);
          sent = sendNewPassword(getProfileTools().getMutableItem(user), password);
        }
        catch (TransactionDemarcationException | RepositoryException | TemplateEmailException e) {
          if (isLoggingError()) logError(e);
        }
        finally {
          try {
            // sent stays false on any exception, so the generated password is rolled back whenever
            // the mail did not go out.
            td.end(!sent);
          }
          catch (TransactionDemarcationException e) {
            if (isLoggingError()) logError(e);
          }
        }
        // One error per user whose mail failed. Any form exception makes checkFormRedirect use the
        // error URL.
        if (!sent)
          addFormException(new DropletException(formatUserMessage("errorSendingPassword", pRequest), "errorSendingPassword"));
      }
    }
    return checkFormRedirect(getForgotPasswordSuccessURL(), getForgotPasswordErrorURL(), pRequest, pResponse);
  }

  /** Mails a new password; returns false if the mail did not go out (true if it is queued for a separate thread). */
  boolean sendNewPassword(MutableRepositoryItem pUser, String pPassword) throws TemplateEmailException {
    if (getTemplateEmailSender() == null || getTemplateEmailInfo() == null) {
      if (isLoggingWarning()) logWarning("No template email sender or info: new password of " + pUser.getRepositoryId() + " not mailed");
      return false;
    }
    // A copy per mail keeps the site and parameters out of the shared info. It also gives the
    // listener an identity to match, so events of other mails don't count.
    final TemplateEmailInfoImpl info = (TemplateEmailInfoImpl) getTemplateEmailInfo().copy();
    // Site order: none if emptySite is TRUE, else the configured siteId, else the current site.
    String site = Boolean.TRUE.equals(getEmptySite()) ? null : getSiteId() != null ? getSiteId() : SiteContextManager.getCurrentSiteId();
    info.setSiteId(site);
    Map params = new HashMap();
    // The template's parameters are copied so the password never lands in the shared map.
    if (info.getTemplateParameters() != null) params.putAll(info.getTemplateParameters());
    params.put(getNewPasswordParam(), pPassword);
    // For a separate thread it starts true, since the mail goes out after this returns. It is an
    // array so the lambda can set it.
    final boolean[] sent = { isSendEmailInSeparateThread() };
    TemplateEmailListener listener = e -> sent[0] |= e.getEmailInfo() == info && e.getType() == TemplateEmailEvent.TYPE_EMAIL_SENT;
    getTemplateEmailSender().addTemplateEmailListener(listener);
    try {
      getProfileTools().sendEmailToUser(pUser, isSendEmailInSeparateThread(), isPersistEmails(), getTemplateEmailSender(), info, params);
    }
    finally {
      // Removed even on failure, otherwise every call would leave a listener on the sender.
      getTemplateEmailSender().removeTemplateEmailListener(listener);
    }
    return sent[0];
  }

  /**
   * Returns the profiles a forgotten-password request is for: the profile of the login (if an
   * email is given too, only when it is that profile's address), else the profiles of the email.
   */
  public RepositoryItem[] lookupUsers(String pLogin, String pEmail) {
    ProfileTools tools = getProfileTools();
    if (pLogin != null && pLogin.length() > 0) {
      RepositoryItem user = tools.getItem(pLogin, null, getLoginProfileType());
      if (user == null) return null;
      // Case-insensitive. A profile without an address never matches a given email.
      if (pEmail != null && pEmail.length() > 0
          && !pEmail.equalsIgnoreCase(String.valueOf(user.getPropertyValue(pmgr().getEmailAddressPropertyName()))))
        return null;
      return new RepositoryItem[] { user };
    }
    if (pEmail == null || pEmail.length() == 0) return null;
    // One email may name several profiles; each gets its own new password.
    return tools.getItemsFromEmail(pEmail, getLoginProfileType());
  }
}
