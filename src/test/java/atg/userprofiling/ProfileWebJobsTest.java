/*
 * Integration tests that drive the profile pages of a server started once for the class, through
 * ProfileTestSupport's Browser. The Browser keeps cookies, status and redirect location from one
 * request to the next. Each test acts through pages and forms, then checks the rendered page, the
 * profile repository, captured mail or the LDAP directory. Tests share the seeded users alice
 * (u100), bob (u101) and carol (u102). Tests that register users use their own login names,
 * because all tests in the class share one repository.
 */
package atg.userprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.userprofiling.ProfileTestSupport.Browser;

import com.unboundid.ldap.sdk.LDAPConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The profile jobs run through the pages of the running server. */
public class ProfileWebJobsTest {
  /**
   * Form fields are named by component path plus property, so this prefix plus "value.login" names
   * the login value of ProfileFormHandler; every submit to that handler builds its field names
   * from it.
   */
  static final String H = "/atg/userprofiling/ProfileFormHandler.";

  /**
   * One server start for the whole class, so state written by one test stays visible to later
   * tests.
   */
  @BeforeClass
  public static void start() throws Exception { ProfileTestSupport.start(); }

  @AfterClass
  public static void stop() throws Exception { ProfileTestSupport.stop(); }

  /**
   * Resolved on each call; tests use it to read or backdate profile items behind the pages.
   */
  static MutableRepository profiles() { return ProfileTestSupport.component("/atg/userprofiling/ProfileAdapterRepository"); }

  static String register(Browser pBrowser, String pLogin, String pPassword) throws Exception {
    return pBrowser.submit("/profile/register.jsp", "form0", H + "value.login", pLogin, H + "value.password", pPassword,
      H + "value.CONFIRMPASSWORD", pPassword, H + "value.firstName", "Dora", H + "value.email", pLogin + "@example.com",
      H + "createSuccessURL", "index.jsp?registered=1", H + "create", "Register");
  }

  /** A new visitor gets an anonymous profile; "remember me" cookies log a new browser in, forged ones do not. */
  @Test
  public void testProfilePerRequestAndCookieAutoLogin() throws Exception {
    // A browser with no cookies gets a profile that is not persisted and shows the anonymous
    // login.
    Browser anonymous = new Browser();
    assertEquals("true", anonymous.profileField("transient"));
    assertEquals("anonymous", anonymous.profileField("login"));

    Browser b = new Browser();
    // The remember flag makes the server set the DYN_USER_ID and DYN_USER_CONFIRM cookies; the 302
    // is the redirect after a successful login.
    b.login("alice", "Wonderland1", true);
    assertEquals(302, b.mStatus);
    String id = b.mCookies.get("DYN_USER_ID"), confirm = b.mCookies.get("DYN_USER_CONFIRM");
    assertEquals("u100", id);

    // A new browser carrying only the two cookies is logged in as alice without submitting the
    // form.
    Browser returning = new Browser();
    returning.mCookies.put("DYN_USER_ID", id);
    returning.mCookies.put("DYN_USER_CONFIRM", confirm);
    assertEquals("alice", returning.profileField("login"));
    assertEquals("2", returning.profileField("securityStatus"));

    // Pairs bob's id u101 with alice's confirm value; since the confirm value must match the id,
    // the visitor stays anonymous.
    Browser forger = new Browser();
    forger.mCookies.put("DYN_USER_ID", "u101");
    forger.mCookies.put("DYN_USER_CONFIRM", confirm);
    assertEquals("anonymous", forger.profileField("login"));
  }

  /** Register, log in (right, wrong, empty), update, change the password, log out. */
  @Test
  public void testProfileFormHandler() throws Exception {
    Browser b = new Browser();
    // A successful registration redirects to createSuccessURL and leaves the new user logged in.
    register(b, "dora", "Explorer77");
    assertTrue(b.mLocation, b.mLocation.endsWith("index.jsp?registered=1"));
    assertEquals("dora", b.profileField("login"));
    // A second registration with the same login is refused, and the page with the message is
    // returned instead of a redirect.
    assertTrue(register(new Browser(), "dora", "Explorer77").contains("The login name dora is already taken."));

    Browser c = new Browser();
    // A wrong password and an empty login each return the form page with their own message.
    assertTrue(c.login("dora", "wrong", false).contains("The login name or password is not correct."));
    assertTrue(c.login("", "x", false).contains("Please enter your login name."));
    c.login("dora", "Explorer77", false);
    assertEquals(302, c.mStatus);
    String id = c.profileField("id");

    // The update names the logged-in profile's own id; the shown name joins the registered first
    // name with the new last name, giving "Dora Dell".
    c.submit("/profile/update.jsp", "form0", H + "updateRepositoryId", id, H + "value.lastName", "Dell",
      H + "updateSuccessURL", "index.jsp", H + "update", "Update");
    assertEquals("Dora Dell", c.profileField("name"));
    // A form naming alice's id u100 while dora is logged in is refused.
    assertTrue(c.submit("/profile/update.jsp", "form0", H + "updateRepositoryId", "u100", H + "value.lastName", "X",
      H + "update", "Update").contains("The form was made for another profile"));

    c.submit("/profile/changepassword.jsp", "form0", H + "value.OLDPASSWORD", "Explorer77", H + "value.password", "Compass88",
      H + "value.CONFIRMPASSWORD", "Compass88", H + "changePasswordSuccessURL", "index.jsp", H + "changePassword", "save");
    assertEquals(302, c.mStatus);
    c.submit("/profile/logout.jsp", "form0", H + "logoutSuccessURL", "index.jsp", H + "logout", "Log out");
    assertEquals("anonymous", c.profileField("login"));
    assertTrue(c.login("dora", "Explorer77", false).contains("not correct"));
    c.login("dora", "Compass88", false);
    assertEquals("dora", c.profileField("login"));
  }

  /** A forgotten password is replaced by a generated one, mailed to the user, that logs in; kept if no mail can go out. */
  @Test
  public void testForgotPassword() throws Exception {
    Browser b = new Browser();
    register(b, "erin", "Sparrow44");
    String f = "/atg/userprofiling/ForgotPasswordHandler.";
    Browser forgot = new Browser();
    // An unknown login gets an error page and no redirect.
    assertTrue(forgot.submit("/profile/forgotpassword.jsp", "form0", f + "value.login", "nobody", f + "forgotPassword", "Send")
      .contains("No user was found"));
    forgot.submit("/profile/forgotpassword.jsp", "form0", f + "value.login", "erin", f + "forgotPasswordSuccessURL", "index.jsp",
      f + "forgotPassword", "Send");
    assertEquals(302, forgot.mStatus);
    // Exactly one message must reach erin's address.
    List<String> mail = ProfileTestSupport.mailOf("erin@example.com");
    assertEquals(1, mail.size());
    String text = mail.get(0);
    // s points just past the marker of the password element; the password runs up to the next '<'.
    // If the marker is missing, indexOf gives -1 and the length check below fails.
    int s = text.indexOf("class=\"password\">") + "class=\"password\">".length();
    String password = text.substring(s, text.indexOf('<', s)).trim();
    // The mail text is the assertion message, so a failure shows what was sent.
    assertEquals(text, 10, password.length());
    RepositoryItem erin = profiles().getItem(b.profileField("id"), "user");
    // The repository marks the password as generated.
    assertEquals(Boolean.TRUE, erin.getPropertyValue("generatedPassword"));
    Browser c = new Browser();
    // The generated password replaced the registered one.
    assertTrue(c.login("erin", "Sparrow44", false).contains("not correct"));
    c.login("erin", password, false);
    assertEquals("erin", c.profileField("login"));

    // carol's email status is invalid: no mail goes out, so she keeps her password
    Object carols = profiles().getItem("u102", "user").getPropertyValue("password");
    // The lookup here goes by email rather than by login.
    assertTrue(new Browser().submit("/profile/forgotpassword.jsp", "form0", f + "value.email", "carol@example.com",
      f + "forgotPasswordSuccessURL", "index.jsp", f + "forgotPassword", "Send").contains("The new password could not be sent."));
    assertEquals(carols, profiles().getItem("u102", "user").getPropertyValue("password"));
  }

  /** A login with an expired password is sent to the change page (but may log out) until the password is changed. */
  @Test
  public void testExpiredPassword() throws Exception {
    Browser b = new Browser();
    register(b, "fred", "Flint5tone");
    // Backdating the last password change by 400 days makes the password count as expired on the
    // next login.
    MutableRepositoryItem fred = profiles().getItemForUpdate(b.profileField("id"), "user");
    Calendar old = Calendar.getInstance();
    old.add(Calendar.DATE, -400);
    fred.setPropertyValue("lastPasswordUpdate", old.getTime());
    profiles().updateItem(fred);

    Browser c = new Browser();
    c.login("fred", "Flint5tone", false);
    // While the password is expired, an ordinary page redirects to the change page.
    c.get("/profile/index.jsp");
    assertEquals(302, c.mStatus);
    assertTrue(c.mLocation, c.mLocation.contains("/profile/changepassword.jsp"));
    // The logout page is served with 200 instead of being redirected.
    assertTrue(c.get("/profile/logout.jsp").contains("Log out"));
    assertEquals(200, c.mStatus);
    // Once the password is changed, fred stays logged in and pages are served normally again.
    c.submit("/profile/changepassword.jsp", "form0", H + "value.OLDPASSWORD", "Flint5tone", H + "value.password", "Bedrock99",
      H + "value.CONFIRMPASSWORD", "Bedrock99", H + "changePasswordSuccessURL", "index.jsp", H + "changePassword", "save");
    assertEquals("fred", c.profileField("login"));
    assertEquals(200, c.mStatus);

    // The item is fetched again for update before the second backdating. At 360 days the change
    // page warns of near expiry. Both 4 and 5 days are accepted, so the check does not hinge on
    // how a partial day is counted.
    fred = profiles().getItemForUpdate(fred.getRepositoryId(), "user");
    Calendar soon = Calendar.getInstance();
    soon.add(Calendar.DATE, -360);
    fred.setPropertyValue("lastPasswordUpdate", soon.getTime());
    profiles().updateItem(fred);
    assertTrue(c.get("/profile/changepassword.jsp").matches("(?s).*Your password expires in [45] days.*"));
  }

  /** Pages guarded by access controllers; the allowed and denied events. */
  @Test
  public void testAccessControllers() throws Exception {
    // The listener records each denial as "URL -> redirect URL", so the check at the end can match
    // the staff denial exactly.
    UserAccessControlManager acs = ProfileTestSupport.component("/atg/userprofiling/AccessControlServlet");
    final List<String> denied = new ArrayList<String>();
    acs.addAccessDeniedListener(e -> denied.add(e.getURL() + " -> " + e.getRedirectURL()));
    Browser anonymous = new Browser();
    // An anonymous visitor to the account area is redirected to the login page, while the public
    // area is served.
    anonymous.get("/profile/account/index.jsp");
    assertTrue(anonymous.mLocation, anonymous.mLocation.contains("/profile/login.jsp"));
    assertTrue(anonymous.get("/profile/public/index.jsp").contains("class=\"guarded\""));

    Browser alice = new Browser();
    alice.login("alice", "Wonderland1", false);
    Browser bob = new Browser();
    bob.login("bob", "Builder22", false);
    // alice passes every guarded area.
    for (String area : new String[] { "members", "club", "staff", "english", "account" })
      assertTrue(area, alice.get("/profile/" + area + "/index.jsp").contains("class=\"guarded\""));
    for (String area : new String[] { "members", "club", "staff" }) {
      bob.get("/profile/" + area + "/index.jsp");
      assertTrue(area, bob.mLocation.contains("/profile/denied.jsp"));
    }
    assertTrue(bob.get("/profile/english/index.jsp").contains("class=\"guarded\""));
    assertTrue(denied.toString(), denied.contains("/profile/staff/index.jsp -> /profile/denied.jsp"));

    // the role access filter: the admin role gets in, others are denied, anonymous visitors get the login page
    assertTrue(bob.get("/profile/administrators.jsp").contains("class=\"denied\""));
    // The check is repeated five times, so the filter's answer must hold on later requests as well
    // as the first. Anonymous visitors get the login page as the response body.
    for (int i = 0; i < 5; i++) {
      assertTrue(alice.get("/profile/administrators.jsp").contains("class=\"guarded\""));
      assertTrue(anonymous.get("/profile/administrators.jsp").contains("<title>Log in</title>"));
    }
  }

  /** The site is copied to the profile on each request; the request locale comes from the profile. */
  @Test
  public void testProfilePropertyServletAndLocale() throws Exception {
    Browser b = new Browser();
    // The pushSite parameter selects the garden site for this anonymous request.
    String page = b.get("/profile/locale.jsp?pushSite=gardenSite");
    assertTrue(page, page.contains("Site: Garden Store"));
    b.login("bob", "Builder22", false);
    page = b.get("/profile/locale.jsp");
    assertTrue(page, page.contains("Locale: en_US") && page.contains("Site: Home Store"));
    assertEquals("Home Store", profiles().getItem("u101", "user").getPropertyValue("currentSiteName"));
  }

  /** Single sign-on through the SSO server's ticket; the passport cookie of a logged-in session. */
  @Test
  public void testSingleSignOn() throws Exception {
    Browser b = new Browser();
    // The guarded page redirects to the login URL of the SSO server on its own port.
    b.get("/profile/sso/index.jsp");
    String login = b.mLocation;
    assertTrue(login, login.startsWith("http://localhost:" + ProfileTestSupport.sLayer.mSsoPort + "/sso/login"));
    Browser server = new Browser();
    // A wrong password at the SSO server gets a 401.
    server.get(login + "&user=alice&password=wrong");
    assertEquals(401, server.mStatus);
    server.get(login + "&user=carol&password=Clark333");
    assertEquals(302, server.mStatus);
    // alice's valid login redirects back with a service ticket ("ST-") in the URL.
    server.get(login + "&user=alice&password=Wonderland1");
    String back = server.mLocation;
    assertTrue(back, back.contains("ticket=ST-"));
    // Presenting the ticket signs the browser on and sets the passport cookie; the second visit
    // leaves alice logged in.
    assertTrue(b.get(back).contains("Signed on as alice"));
    assertNotNull(b.mCookies.get("DYN_PASSPORT"));
    b.get(back);
    assertEquals("alice", b.profileField("login"));

    // A different browser replaying the same ticket gets a redirect instead of the signed-on page.
    Browser replay = new Browser();
    replay.get(back);
    assertEquals(302, replay.mStatus);
  }

  /** A login checked by the LDAP server; the user's LDAP group becomes its organization; new directory users get a profile. */
  @Test
  public void testLdapLogin() throws Exception {
    String l = "/atg/userprofiling/ldap/LDAPProfileFormHandler.";
    Browser b = new Browser();
    // bob's profile password is rejected here because this handler checks the password held in the
    // directory, "bobpw".
    assertTrue(b.submit("/profile/ldaplogin.jsp", "form0", l + "value.login", "bob", l + "value.password", "Builder22",
      l + "login", "Log in").contains("not correct"));
    b.submit("/profile/ldaplogin.jsp", "form0", l + "value.login", "bob", l + "value.password", "bobpw",
      l + "loginSuccessURL", "index.jsp", l + "login", "Log in");
    assertEquals("bob", b.profileField("login"));
    // After the directory login, bob's stored profile lists the organization named after his
    // directory group, staff.
    Collection orgs = (Collection) profiles().getItem("u101", "user").getPropertyValue("secondaryOrganizations");
    List<String> names = new ArrayList<String>();
    for (Object o : orgs) names.add((String) ((RepositoryItem) o).getPropertyValue("name"));
    assertTrue(names.toString(), names.contains("staff"));

    // a directory user in group staff without a profile gets one on the first login
    try (LDAPConnection ldap = new LDAPConnection("localhost", ProfileTestSupport.sLayer.mLdapPort, "cn=Directory Manager", "password")) {
      // Adds a directory user who has no profile yet, then puts her in the staff group.
      ldap.add("dn: uid=dana,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: dana", "cn: Dana Dean", "sn: Dean",
        "userPassword: danapw");
      ldap.modify("dn: cn=staff,ou=groups,dc=example,dc=com", "changetype: modify", "add: member",
        "member: uid=dana,ou=people,dc=example,dc=com");
    }
    // Her first login succeeds and creates a profile with her login.
    Browser d = new Browser();
    d.submit("/profile/ldaplogin.jsp", "form0", l + "value.login", "dana", l + "value.password", "danapw",
      l + "loginSuccessURL", "index.jsp", l + "login", "Log in");
    assertEquals("dana", d.profileField("login"));
  }

  /** Directory principals, effective principals, logical organizations and access rights. */
  @Test
  public void testDirectoryDroplets() throws Exception {
    // The org value decodes to "Personalization Inc./Marketing". The page reports on that
    // organization, the admin role, the logical organization "Marketing Team" and one access
    // right, which the later requests swap out.
    String url = "/profile/directory.jsp?org=Personalization+Inc.%2FMarketing&role=admin&logical=Marketing+Team&right=viewReports";
    Browser b = new Browser();
    String page = b.get(url);
    // Anonymous visitors see the organization, but not whether they hold the role.
    assertTrue(page, page.contains("Organization: Marketing") && page.contains("Log in to know."));
    b.login("alice", "Wonderland1", false);
    page = b.get(url);
    // alice holds the admin role and is granted both rights, but is not a member of the logical
    // organization.
    assertTrue(page, page.contains("You hold the role.") && page.contains("Access right granted")
      && page.matches("(?s).*member: false.*"));
    assertTrue(b.get(url.replace("viewReports", "editContent")).contains("Access right granted"));
    // An unknown right name is denied.
    assertTrue(b.get(url.replace("viewReports", "noSuchRight")).contains("Access right denied"));
    Browser bob = new Browser();
    bob.login("bob", "Builder22", false);
    page = bob.get(url);
    // bob does not hold the role but is a member of the logical organization.
    assertTrue(page, page.contains("You do not hold the role.") && page.matches("(?s).*member: true.*"));
    // An unknown logical organization makes the page print nothing about it.
    assertFalse(bob.get(url.replace("Marketing+Team", "Nowhere")).contains("Logical organization Nowhere"));
  }

  /** Verifying the password of the logged-in user without logging in again. */
  @Test
  public void testVerifyPassword() throws Exception {
    Browser b = new Browser();
    // Verification needs a logged-in user; a wrong password then gets its own message, and the
    // right one redirects to verifyPasswordSuccessURL.
    assertTrue(b.submit("/profile/verifypassword.jsp", "form0", H + "testPassword", "x", H + "verifyPassword", "Verify")
      .contains("Please log in first."));
    b.login("alice", "Wonderland1", false);
    assertTrue(b.submit("/profile/verifypassword.jsp", "form0", H + "testPassword", "nope", H + "verifyPassword", "Verify")
      .contains("The password is not correct."));
    b.submit("/profile/verifypassword.jsp", "form0", H + "testPassword", "Wonderland1",
      H + "verifyPasswordSuccessURL", "index.jsp?verified=1", H + "verifyPassword", "Verify");
    assertTrue(b.mLocation.endsWith("index.jsp?verified=1"));
  }

  /** The search by date finds the profiles active since the date: alice (last active 2024-03-01), not bob (2024-02-10). */
  @Test
  public void testFindProfilesActiveSinceDate() throws Exception {
    String f = "/atg/userprofiling/ProfileFindForm.";
    // The date is formatted in the default locale's short style, as the form takes it as text.
    String since = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(java.sql.Date.valueOf("2024-02-20"));
    String page = new Browser().submit("/profile/admin/find.jsp", "form0", f + "dateValue", "since", f + "sinceDate", since,
      f + "searchByDate", "Find");
    // The match includes the closing '<', so only an exact found entry for each name counts.
    assertTrue(page, page.contains("class=\"found\">alice<") && !page.contains("class=\"found\">bob<"));
  }
}
