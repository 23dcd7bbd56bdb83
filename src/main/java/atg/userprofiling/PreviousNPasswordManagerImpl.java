package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.Nucleus;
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
 * <code>code:salt:hash</code>, a replaced hash with the hasher code and salt it was made with
 * (both change with every password), newest first. As a {@link PasswordRule} it refuses the
 * current password and any found among them.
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
    // A Profile is checked through its repository item; one without a data source never matches.
    if (pProfile instanceof Profile) pProfile = ((Profile) pProfile).getDataSource();
    if (pProfile == null) return false;
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    List<String> entries = entries(pProfile);
    String current = (String) pProfile.getPropertyValue(pmgr.getPasswordPropertyName());
    // The current password is checked as the first entry, using the profile's present code and
    // salt.
    if (current != null) entries.add(0, entry(pProfile, current));
    for (String e : entries) {
      int first = e.indexOf(':'), last = e.lastIndexOf(':');
      // Entries with fewer than two colons are skipped. The code and hash hold no colon, but the
      // salt may.
      if (first == last) continue;
      String path = pmgr.getCryptoAgilityPasswordHasherValue(e.substring(0, first));
      // A code with no mapped hasher path falls back to the alternate user password hasher.
      PasswordHasher hasher = path == null ? pmgr.getAlternateUserPasswordHasher()
        : (PasswordHasher) Nucleus.getGlobalNucleus().resolveName(path);
      if (hasher != null) hasher = hasher.getLoginPasswordHasher();
      // The candidate is hashed with the entry's own salt and hasher and compared to the stored
      // hash.
      if (e.substring(last + 1).equals(pmgr.generatePassword(e.substring(first + 1, last), pPassword, hasher))) {
        if (isLoggingDebug()) logDebug("password was used before by " + pProfile.getRepositoryId());
        return true;
      }
    }
    return false;
  }

  /** Returns the entry of a hash made with the profile's present hasher code and salt (its login if none is stored). */
  String entry(RepositoryItem pProfile, String pHash) {
    PropertyManager pmgr = getProfileTools().getPropertyManager();
    Object code = pProfile.getPropertyValue(pmgr.getUserPasswordHasherPropertyName());
    Object salt = pProfile.getPropertyValue(pmgr.getPasswordSaltPropertyName());
    // An empty code is stored when the profile has none, and the login stands in for a missing
    // salt.
    return (code != null ? code : "") + ":"
      + (salt != null ? salt : pProfile.getPropertyValue(pmgr.getLoginPropertyName())) + ":" + pHash;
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
   * Records a password change before the profile's password, salt and hasher code are replaced:
   * pHashedPassword (the hash being replaced, null when a profile gets its first password) heads
   * the previous passwords with the code and salt it was made with; at most previousN are kept.
   */
  public void updatePreviousPasswordsProperty(MutableRepositoryItem pProfile, String pHashedPassword) {
    // Nothing is recorded when disabled, when previousN is 0 or less, or for a first password
    // (null hash).
    if (pProfile == null || pHashedPassword == null || getNumberOfPreviousPasswords() <= 0) return;
    List<String> list = entries(pProfile);
    list.add(0, entry(pProfile, pHashedPassword));
    while (list.size() > getNumberOfPreviousPasswords()) list.remove(list.size() - 1);
    try {
      DynamicBeans.setPropertyValue(pProfile, getPreviousPasswordsPropertyName(), list);
    }
    catch (PropertyNotFoundException e) {
      // A profile type without the property only logs; the password change itself goes on.
      if (isLoggingError()) logError(e);
    }
  }

  /** Passes a password that is neither the current one nor one of the previous N. */
  public boolean checkRule(String pPassword, Map pProfileProperties) {
    return !previousPasswordsContains(pPassword, pProfileProperties);
  }

  /** Describes the rule. */
  public String getRuleDescription() {
    // Reports previousN even while the manager is disabled.
    return ProfileUserMessage.format("passwordUsedPreviously", new Object[] { Integer.valueOf(getPreviousN()) },
                                     ServletUtil.getUserLocale());
  }
}
