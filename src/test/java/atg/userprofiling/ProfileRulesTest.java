/*
 * Tests the rules under the profile jobs directly through ProfileTools, its property manager,
 * ProfileForm and the cookie manager, without a browser. The user helper builds an unsaved profile
 * item with a given login, password hash, salt and hasher code string. testCredentialChecks feeds
 * such items to ProfileForm.checkPassword. testPasswordRules saves one user and changes its
 * password repeatedly inside a request, since each change is checked against the history. The
 * cookie test captures the cookies sent on a response, and the diff test compares submitted values
 * with a seeded profile. The profile support is started once before the class and stopped after
 * it.
 */
package atg.userprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.security.PasswordHasher;
import atg.servlet.GenericHttpServletRequest;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.GenericHttpServletResponse;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the profile jobs rest on: credential checks, password rules, cookie auto-login, update diffs. */
public class ProfileRulesTest {
  @BeforeClass
  public static void start() throws Exception { ProfileTestSupport.start(); }

  @AfterClass
  public static void stop() throws Exception { ProfileTestSupport.stop(); }

  /**
   * Every call resolves the component again through the support class. profiles() reads the
   * repository from those tools.
   */
  static ProfileTools tools() { return ProfileTestSupport.component("/atg/userprofiling/ProfileTools"); }
  static MutableRepository profiles() { return tools().getProfileRepository(); }

  /**
   * The item is created but not added, which is enough for checkPassword. Only testPasswordRules
   * adds its user to the repository.
   */
  static MutableRepositoryItem user(String pLogin, String pPassword, String pSalt, String pCodes) throws Exception {
    MutableRepositoryItem u = profiles().createItem("user");
    u.setPropertyValue("login", pLogin);
    u.setPropertyValue("password", pPassword);
    u.setPropertyValue("passwordSalt", pSalt);
    u.setPropertyValue("userPasswordHasher", pCodes);
    return u;
  }

  /** Hashing with the profile's recorded hasher(s): current, older, chained by a batch, unknown. */
  @Test
  public void testCredentialChecks() throws Exception {
    PropertyManager pm = tools().getPropertyManager();
    ProfileForm form = new ProfileForm();
    form.setProfileTools(tools());
    PasswordHasher md5 = ProfileTestSupport.component("/atg/dynamo/security/MD5PasswordHasher");
    // Two salts generated from the same input "x" differ, and hashes of "pw" with salts "a" and
    // "b" differ too.
    String salt = pm.generatePasswordSalt("x");
    assertNotEquals(salt, pm.generatePasswordSalt("x"));
    // The configured current hasher's component path maps to code "3". The item codes below use
    // that code and the MD5 code "1".
    assertEquals("3", pm.getCryptoAgilityPasswordHasherCode(pm.getPasswordHasher().getPwdHasherComponentPath()));
    assertNotEquals(pm.generatePassword("a", "pw"), pm.generatePassword("b", "pw"));

    // Current hasher with a salt: the right password matches and a wrong one does not.
    assertTrue(form.checkPassword(user("u1", pm.generatePassword(salt, "pw1"), salt, "3"), "u1", "pw1"));
    assertFalse(form.checkPassword(user("u1", pm.generatePassword(salt, "pw1"), salt, "3"), "u1", "pw2"));
    // Code "1" with no salt checks the plain MD5 hash.
    assertTrue(form.checkPassword(user("u2", md5.encryptPassword("pw2"), null, "1"), "u2", "pw2"));
    // With neither code nor salt, a hash generated with the login "u3" in the salt position is
    // accepted.
    assertTrue(form.checkPassword(user("u3", pm.generatePassword("u3", "pw3"), null, null), "u3", "pw3"));
    // For chain "1-3" with salt "null-" + salt, the stored value is the current hasher, salted,
    // applied to the unsalted MD5 hash. "pw4" matches and "pw5" does not.
    String chained = pm.generatePassword(salt, md5.encryptPassword("pw4"));
    assertTrue(form.checkPassword(user("u4", chained, "null-" + salt, "1-3"), "u4", "pw4"));
    assertFalse(form.checkPassword(user("u4", chained, "null-" + salt, "1-3"), "u4", "pw5"));
    // An unknown code "9" fails even when the stored hash is the correct MD5 value, and so does a
    // missing password.
    assertFalse(form.checkPassword(user("u5", md5.encryptPassword("pw"), null, "9"), "u5", "pw"));
    assertFalse(form.checkPassword(user("u6", null, null, "3"), "u6", "pw"));
  }

  /** New passwords: not containing the login, not the current nor one of the last N (whatever their hasher); confirmations. */
  @Test
  public void testPasswordRules() throws Exception {
    ProfileTools t = tools();
    // hugo is given a salt, a current-hasher hash of "First111" and code "3", then added, so
    // getItem("hugo") can find him.
    MutableRepositoryItem u = user("hugo", null, null, null);
    PreviousNPasswordManagerImpl prev = (PreviousNPasswordManagerImpl) t.getPreviousNPasswordManager();
    String salt = t.getPropertyManager().generatePasswordSalt("hugo");
    u.setPropertyValue("passwordSalt", salt);
    u.setPropertyValue("password", t.getPropertyManager().generatePassword(salt, "First111"));
    u.setPropertyValue("userPasswordHasher", "3");
    profiles().addItem(u);
    // The password changes run inside a request set up by the support class.
    ProfileTestSupport.inRequest(null, r -> {
      RepositoryItem hugo = t.getItem("hugo", null);
      // After two changes the history holds First111 and Second22, with Third333 current. Fourth44
      // is not among them.
      t.changePassword(hugo, "Second22", "Second22", "First111", true, true);
      t.changePassword(hugo, "Third333", "Third333", "Second22", true, true);
      assertFalse(prev.previousPasswordsContains("Fourth44", map("hugo")));
      // Each of the current and previous two passwords is refused with the "last 3 passwords"
      // message.
      for (String reused : new String[] { "Third333", "Second22", "First111" }) {
        try {
          t.changePassword(hugo, reused, reused, "Third333", true, true);
          throw new AssertionError(reused + " was accepted again");
        } catch (PasswordChangeException e) {
          assertTrue(e.getMessage(), e.getMessage().contains("last 3 passwords"));
        }
      }
      // The cases are tried in order: containing the login, a confirmation that differs, and a
      // wrong current password. Each throws, and none changes the current password, so Third333
      // still works as the old password on the next line.
      expectChangeError(t, hugo, "hugo1234", "hugo1234", "Third333", "must not contain the login");
      expectChangeError(t, hugo, "Fifth555", "Fifth556", "Third333", "do not match");
      expectChangeError(t, hugo, "Fifth555", "Fifth555", "Wrong000", "current password is not correct");
      t.changePassword(hugo, "Fifth555", "Fifth555", "Third333", true, true);
      assertTrue(t.isValidCredentials("hugo", "Fifth555"));
      // a seed user hashed by another hasher (MD5) without salt
      RepositoryItem bob = t.getItem("bob", null);
      // bob's seeded password "Builder22" is stored by another hasher without salt. After he
      // changes it, reusing it is still refused, so the history check holds across hashers.
      t.changePassword(bob, "Kettle66z", "Kettle66z", "Builder22", true, true);
      expectChangeError(t, bob, "Builder22", "Builder22", "Kettle66z", "last 3 passwords");
    });
  }

  /**
   * The map passed to previousPasswordsContains carries the login under the "login" key.
   */
  static Map map(String pLogin) {
    Map m = new Hashtable();
    m.put("login", pLogin);
    return m;
  }

  /**
   * Fails when the change is accepted. Otherwise it requires the PasswordChangeException message
   * to contain pText.
   */
  static void expectChangeError(ProfileTools pTools, RepositoryItem pUser, String pNew, String pConfirm, String pOld, String pText)
    throws Exception {
    try {
      pTools.changePassword(pUser, pNew, pConfirm, pOld, true, true);
      throw new AssertionError(pNew + " was accepted");
    } catch (PasswordChangeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(pText));
    }
  }

  /** Auto-login cookies: only an id with its keyed hash is valid; transient profiles get none. */
  @Test
  public void testCookieAutoLoginRules() throws Exception {
    CookieManager cm = tools().getCookieManager();
    GenericHttpServletRequest g = new GenericHttpServletRequest();
    // The request carries the id cookie and the confirm cookie holding hashProfileId of that id.
    // The id is extracted and valid for u100, but not valid for u101, whose hash differs.
    g.setHeader("Cookie", "DYN_USER_ID=u100; DYN_USER_CONFIRM=" + cm.hashProfileId("u100"));
    DynamoHttpServletRequest req = new DynamoHttpServletRequest(g);
    assertEquals("u100", cm.extractProfileId(req, null));
    assertTrue(cm.cookieProfileIdValid("u100", req, null));
    assertFalse(cm.cookieProfileIdValid("u101", req, null));
    assertNotEquals(cm.hashProfileId("u100"), cm.hashProfileId("u101"));

    final java.util.List<Cookie> sent = new java.util.ArrayList<Cookie>();
    // Wraps a response so that every cookie passed to addCookie is captured in the list.
    DynamoHttpServletResponse res = new DynamoHttpServletResponse(
      new javax.servlet.http.HttpServletResponseWrapper(new GenericHttpServletResponse()) {
        public void addCookie(Cookie pCookie) { sent.add(pCookie); }
      });
    Profile anonymous = new Profile();
    // A newly created profile gets no cookies, since the count stays 0.
    tools().createNewUser("user", anonymous);
    cm.forceProfileCookies(anonymous, new DynamoHttpServletRequest(new GenericHttpServletRequest()), res);
    assertEquals(0, sent.size());
    Profile alice = new Profile();
    tools().locateUserFromId("u100", alice);
    // Whether cookies would be sent for alice matches her autoLogin property being TRUE.
    assertTrue(tools().shouldSendProfileCookies(alice) == Boolean.TRUE.equals(alice.getPropertyValue("autoLogin")));
    cm.forceProfileCookies(alice, new DynamoHttpServletRequest(new GenericHttpServletRequest()), res);
    // Forcing cookies for alice sends two. The second is the confirm cookie, whose value is the
    // keyed hash of u100.
    assertEquals(2, sent.size());
    Cookie confirm = sent.get(1);
    assertEquals(cm.hashProfileId("u100"), confirm.getValue());
  }

  /** The diff of submitted values against a profile: changes only, blanks and the null sentinel clear. */
  @Test
  public void testUpdateDiffs() throws Exception {
    // Against alice, firstName "Alice" and member "true" produce no update. lastName "Ames" yields
    // a change, and both the null sentinel for email and the blank " " for locale yield a null new
    // value, 3 updates in all.
    RepositoryItem alice = profiles().getItem("u100", "user");
    Hashtable values = new Hashtable();
    values.put("firstName", "Alice");
    values.put("lastName", "Ames");
    values.put("email", ProfileForm.NULL_SENTINEL);
    values.put("locale", " ");
    values.put("member", "true");
    Vector updates = new Vector();
    tools().buildUpdateMessage(alice, values, updates, null, null);
    assertEquals(3, updates.size());
    for (Object o : updates) {
      ProfilePropertyUpdate u = (ProfilePropertyUpdate) o;
      if (u.getPropertyName().equals("lastName")) assertEquals("Ames", u.getNewValue());
      else {
        assertTrue(u.getPropertyName(), u.getPropertyName().equals("email") || u.getPropertyName().equals("locale"));
        assertNull(u.getNewValue());
      }
    }
    // Two updates with the same first argument and the same path are equal; changing the first
    // argument from 2 to 1 makes them unequal.
    assertEquals(new PropertyUpdate(2, "roles[admin]", null, null), new PropertyUpdate(2, "roles[admin]", null, null));
    assertNotEquals(new PropertyUpdate(1, "roles[admin]", null, null), new PropertyUpdate(2, "roles[admin]", null, null));
  }
}
