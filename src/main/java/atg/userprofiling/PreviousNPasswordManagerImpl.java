package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.security.PasswordHasher;
import atg.security.PasswordRule;
import atg.security.PreviousNPasswordManager;
import atg.servlet.ServletUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Keeps the passwords a profile used before, so that a new password may not repeat one of the
 * last <code>previousN</code>. Each entry of the profile's previous-passwords property is
 * <code>salt:hash</code>, the stored hash with the salt it was made with (salts change with
 * every password); the first entry is the current password. As a {@link PasswordRule} it
 * refuses a password found among them.
 */
public class PreviousNPasswordManagerImpl extends PreviousNPasswordManager implements PasswordRule {

  ProfileTools mProfileTools;
  boolean mEnabled = true;
  int mPreviousN = 4;

  /** Returns the profile tools. */
  public ProfileTools getProfileTools() { return mProfileTools; }
  /** Sets the profile tools. */
  public void setProfileTools(ProfileTools pProfileTools) { mProfileTools = pProfileTools; }

  /** Returns true if previous passwords are kept and checked. */
  public boolean isEnabled() { return mEnabled; }
  /** Turns the keeping and checking of previous passwords on or off. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  /** Returns how many previous passwords may not be reused. */
  public int getPreviousN() { return mPreviousN; }
  /** Sets how many previous passwords may not be reused. */
  public void setPreviousN(int pPreviousN) { mPreviousN = pPreviousN; }

  /** Returns how many previous passwords are kept (previousN when enabled, else none). */
  public int getNumberOfPreviousPasswords() { return isEnabled() ? getPreviousN() : 0; }

  /** Returns true if the current profile's current or previous passwords include pPassword. */
  public boolean previousPasswordsContains(String pPassword) {
    return contains(ServletUtil.getCurrentUserProfile(), pPassword);
  }

  /**
   * Returns true if the current or previous passwords of the profile whose login is in the
   * given profile properties (else of the current profile) include pPassword.
   */
  public boolean previousPasswordsContains(String pPassword, Map pProfileProperties) {
    RepositoryItem profile = null;
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    Object login = pProfileProperties == null ? null : pProfileProperties.get(pmgr.getLoginPropertyName());
    if (login != null) profile = getProfileTools().getItem(login.toString(), null);
    if (profile == null) profile = ServletUtil.getCurrentUserProfile();
    return contains(profile, pPassword);
  }

  boolean contains(RepositoryItem pProfile, String pPassword) {
    if (!isEnabled() || pProfile == null || pPassword == null) return false;
    if (pProfile instanceof Profile) pProfile = ((Profile) pProfile).getDataSource();
    if (pProfile == null) return false;
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    PasswordHasher hasher = getProfileTools().getPasswordHasherForUserItem(pProfile);
    List<String> entries = entries(pProfile);
    String current = (String) pProfile.getPropertyValue(pmgr.getPasswordPropertyName());
    if (current != null) entries.add(0, salt(pProfile) + ":" + current);
    for (String e : entries) {
      int colon = e.lastIndexOf(':');
      if (colon < 0) continue;
      String hash = e.substring(colon + 1);
      if (hash.equals(pmgr.generatePassword(e.substring(0, colon), pPassword, hasher))) {
        if (isLoggingDebug()) logDebug("password was used before by " + pProfile.getRepositoryId());
        return true;
      }
    }
    return false;
  }

  /** Returns the salt of the profile's current password (its login if none is stored). */
  String salt(RepositoryItem pProfile) {
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    Object salt = pProfile.getPropertyValue(pmgr.getPasswordSaltPropertyName());
    return salt != null ? salt.toString() : String.valueOf(pProfile.getPropertyValue(pmgr.getLoginPropertyName()));
  }

  /** Returns the kept entries of a profile (a new list). */
  List<String> entries(RepositoryItem pProfile) {
    List<String> list = new ArrayList<String>();
    Object value = pProfile.getPropertyValue(getPreviousPasswordsPropertyName());
    if (value instanceof Collection)
      for (Object o : (Collection) value) if (o != null) list.add(o.toString());
    return list;
  }

  /**
   * Records a password change: pHashedPassword (the hash being replaced, null when a profile
   * gets its first password) becomes a previous password, and the profile's new password (with
   * its salt) heads the list; at most previousN previous passwords are kept.
   */
  public void updatePreviousPasswordsProperty(MutableRepositoryItem pProfile, String pHashedPassword) {
    if (pProfile == null || getNumberOfPreviousPasswords() <= 0) return;
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    List<String> list = entries(pProfile);
    if (pHashedPassword != null) {
      String head = list.isEmpty() ? null : list.get(0);
      // the head is the replaced password with its salt; without it the old salt is unknown and the login stands in
      if (head == null || !head.endsWith(":" + pHashedPassword))
        list.add(0, pProfile.getPropertyValue(pmgr.getLoginPropertyName()) + ":" + pHashedPassword);
    }
    Object current = pProfile.getPropertyValue(pmgr.getPasswordPropertyName());
    if (current != null) list.add(0, salt(pProfile) + ":" + current);
    while (list.size() > getNumberOfPreviousPasswords() + 1) list.remove(list.size() - 1);
    try {
      DynamicBeans.setPropertyValue(pProfile, getPreviousPasswordsPropertyName(), list);
    }
    catch (PropertyNotFoundException e) {
      if (isLoggingError()) logError(e);
    }
  }

  /** Passes a password that is neither the current one nor one of the previous N. */
  public boolean checkRule(String pPassword, Map pProfileProperties) {
    return !previousPasswordsContains(pPassword, pProfileProperties);
  }

  /** Describes the rule. */
  public String getRuleDescription() {
    return ProfileUserMessage.format("passwordUsedPreviously", new Object[] { Integer.valueOf(getPreviousN()) },
                                     ServletUtil.getUserLocale());
  }
}
