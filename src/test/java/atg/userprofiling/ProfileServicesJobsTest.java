/*
 * Runs the profile services, tools and form handlers inside the server's JVM, each call made
 * through ProfileTestSupport.inRequest. That method runs a lambda inside a request that has passed
 * through the request pipeline and returns the request's session. Passing null starts a new
 * session, while passing a returned session carries its login into a later request, which is how
 * logout, password changes and deletes act as a logged-in user. The server is started once for the
 * class, so profiles created by one test remain for the later ones. Some checks go over HTTP
 * instead, through ProfileTestSupport.Browser or a raw connection carrying basic credentials.
 */
package atg.userprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.security.PasswordHasher;
import atg.security.User;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.security.UserLoginManager;
import atg.servlet.sessiontracking.GenericHttpSession;
import atg.userprofiling.security.ProfileOwnerPolicy;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The profile jobs driven in process, inside requests that went through the request pipeline. */
public class ProfileServicesJobsTest {
  /**
   * The server starts once for the whole class, so every login created here (otto, gina, hank, kim
   * and so on) must be unique across tests.
   */
  @BeforeClass
  public static void start() throws Exception { ProfileTestSupport.start(); }

  @AfterClass
  public static void stop() throws Exception { ProfileTestSupport.stop(); }

  /**
   * These helpers look components up by their Nucleus path.
   */
  static MutableRepository profiles() { return ProfileTestSupport.component("/atg/userprofiling/ProfileAdapterRepository"); }
  static ProfileServices services() { return ProfileTestSupport.component("/atg/userprofiling/ProfileServices"); }
  static ProfileTools tools() { return ProfileTestSupport.component("/atg/userprofiling/ProfileTools"); }
  /**
   * Resolved through the request, so it gives that request's session profile, not a shared one.
   */
  static Profile profile(DynamoHttpServletRequest pRequest) { return (Profile) pRequest.resolveName("/atg/userprofiling/Profile"); }

  /** The profile API: login (also of a user hashed by another hasher), XML profiles, create, password, locale, delete; the owner policy. */
  @Test
  public void testProfileServices() throws Exception {
    // A lambda cannot assign a local variable, so the id of the created user is carried out
    // through this final list.
    final List<String> ids = new ArrayList<String>();
    // s is alice's session; later requests pass it to act as alice.
    GenericHttpSession s = ProfileTestSupport.inRequest(null, r -> {
      assertEquals("u100", services().loginUser("alice", "Wonderland1"));
      assertEquals("alice", profile(r).getPropertyValue("login"));
      assertEquals("u101", services().getProfileId("bob"));
      String xml = services().getProfile("u100");
      // The exported XML carries the login but no password.
      assertTrue(xml, xml.contains("<login>alice</login>") && !xml.contains("password"));
      User user = ((UserLoginManager) ProfileTestSupport.component("/atg/dynamo/servlet/security/UserLoginManager")).getCurrentUser(r);
      ProfileOwnerPolicy policy = ProfileTestSupport.component("/atg/userprofiling/security/ProfileOwnerPolicy");
      // The policy grants access only when the pProfileId argument is the current user's own
      // profile id.
      assertTrue(policy.hasAccess(user, null, new String[] { "pProfileId" }, new Object[] { "u100" }));
      assertFalse(policy.hasAccess(user, null, new String[] { "pProfileId" }, new Object[] { "u101" }));
    });
    ProfileTestSupport.inRequest(s, r -> {
      // Logging out within alice's session turns her profile into a transient one.
      services().logoutUser();
      assertTrue(profile(r).isTransient());
    });
    // each call is a request of its own, as a web service client makes them
    ProfileTestSupport.inRequest(null, r -> assertNull(services().loginUser("alice", "wrong")));
    MutableRepositoryItem otto = profiles().createItem("user");
    otto.setPropertyValue("login", "otto");
    // otto's password is hashed by the MD5 hasher, and his userPasswordHasher value is set to
    // match; login must still succeed.
    otto.setPropertyValue("password", ((PasswordHasher) ProfileTestSupport.component("/atg/dynamo/security/MD5PasswordHasher")).encryptPassword("Otto1234x"));
    otto.setPropertyValue("userPasswordHasher", "1");
    profiles().addItem(otto);
    ProfileTestSupport.inRequest(null, r -> assertEquals(otto.getRepositoryId(), services().loginUser("otto", "Otto1234x")));
    GenericHttpSession g = ProfileTestSupport.inRequest(null, r -> {
      // createUser both creates the user and logs it in within this request, which is why the
      // session profile becomes gina.
      ids.add(services().createUser("<user><login>gina</login><password>Gina1234x</password>"
        + "<email>gina@example.com</email><firstName>Gina</firstName></user>"));
      assertEquals("gina", profile(r).getPropertyValue("login"));
    });
    ProfileTestSupport.inRequest(g, r -> services().setPassword(ids.get(0), "Gina1234x", "Gina5678y"));
    ProfileTestSupport.inRequest(g, r -> services().setLocale(ids.get(0), "fr_FR"));
    // After the change, the old password no longer logs in.
    ProfileTestSupport.inRequest(null, r -> assertNull(services().loginUser("gina", "Gina1234x")));
    ProfileTestSupport.inRequest(null, r -> {
      assertEquals(ids.get(0), services().loginUser("gina", "Gina5678y"));
      assertEquals("fr_FR", profile(r).getPropertyValue("locale"));
    });
    // a null new password clears the password; null is then the old password to give
    ProfileTestSupport.inRequest(g, r -> services().setPassword(ids.get(0), "Gina5678y", null));
    // The stored password property is null after clearing.
    assertNull(profiles().getItem(ids.get(0), "user").getPropertyValue("password"));
    ProfileTestSupport.inRequest(g, r -> services().setPassword(ids.get(0), null, "Gina9012z"));
    ProfileTestSupport.inRequest(null, r -> assertEquals(ids.get(0), services().loginUser("gina", "Gina9012z")));
    // The delete runs in alice's session s and returns true; the item is then gone from the
    // repository.
    ProfileTestSupport.inRequest(s, r -> assertTrue(services().deleteUser(ids.get(0))));
    assertNull(profiles().getItem(ids.get(0), "user"));
  }

  /** The update from XML of a logged-in user whose auto-login is unset goes out to the update listeners. */
  @Test
  public void testUpdateUserSendsUpdateEvent() throws Exception {
    MutableRepositoryItem pia = profiles().createItem("user");
    pia.setPropertyValue("login", "pia");
    pia.setPropertyValue("password", ((PasswordHasher) ProfileTestSupport.component("/atg/dynamo/security/MD5PasswordHasher")).encryptPassword("Pia12345x"));
    pia.setPropertyValue("userPasswordHasher", "1");
    pia.setPropertyValue("firstName", "Pia");
    // autoLogin is explicitly null; the update must still reach the listeners in that case.
    pia.setPropertyValue("autoLogin", null);
    profiles().addItem(pia);
    final List<ProfileUpdateEvent> events = new ArrayList<ProfileUpdateEvent>();
    // The listener collects events and is removed in finally, so later tests do not feed this
    // list.
    ProfileUpdateListener listener = events::add;
    services().addUpdateListener(listener);
    try {
      ProfileTestSupport.inRequest(null, r -> {
        assertEquals(pia.getRepositoryId(), services().loginUser("pia", "Pia12345x"));
        assertNull(profile(r).getPropertyValue("autoLogin"));
        // The XML's ID attribute picks the profile, and only firstName is given.
        services().updateUser("<user ID=\"" + pia.getRepositoryId() + "\"><firstName>Pina</firstName></user>");
      });
    }
    finally {
      services().removeUpdateListener(listener);
    }
    assertEquals("Pina", profiles().getItem(pia.getRepositoryId(), "user").getPropertyValue("firstName"));
    // Exactly one event, listing the firstName change from Pia to Pina.
    assertEquals(1, events.size());
    assertEquals(pia.getRepositoryId(), events.get(0).getProfile().getRepositoryId());
    assertTrue(java.util.Arrays.stream(events.get(0).getPropertyUpdates())
      .anyMatch(u -> "firstName".equals(u.getPropertyName()) && "Pia".equals(u.getOldValue()) && "Pina".equals(u.getNewValue())));
  }

  /** A client that waited past the maximum wait with its hash key is told so once, then gets a new hash key. */
  @Test
  public void testPasswordHashKeyAfterExpiredWait() throws Exception {
    // The configured wait is saved and restored in finally, so later tests keep the normal value.
    long wait = services().getMaxAuthenticationWait();
    services().setMaxAuthenticationWait(50);
    try {
      GenericHttpSession s = ProfileTestSupport.inRequest(null, r -> assertNotNull(services().getPasswordHashKey()));
      // Sleeping 100 ms, longer than the wait of 50 set above, lets the key fetched in session s
      // expire.
      Thread.sleep(100);
      // In the same session, the expired wait surfaces once as a ServletException; the next call
      // in that session gets a new key.
      ProfileTestSupport.inRequest(s, r -> {
        try {
          services().getPasswordHashKey();
          fail("the expired wait is not reported");
        }
        catch (javax.servlet.ServletException e) {
        }
      });
      ProfileTestSupport.inRequest(s, r -> assertNotNull(services().getPasswordHashKey()));
    }
    finally {
      services().setMaxAuthenticationWait(wait);
    }
  }

  /** Finders, security status, credentials checks, password generation. */
  @Test
  public void testProfileTools() throws Exception {
    ProfileTools t = tools();
    // With a null password, getItem finds by login alone; with a password, a wrong one gives null.
    assertEquals("u101", t.getItem("bob", null).getRepositoryId());
    assertEquals("u102", t.getItemFromEmail("carol@example.com").getRepositoryId());
    // Only the sum of the two lookups is asserted, so the 2 matches may split between them either
    // way.
    assertEquals(2, t.getItems(null, "Brown").length + t.getItems("Carol", null).length);
    assertNotNull(t.getItem("alice", "Wonderland1"));
    assertNull(t.getItem("alice", "Wonderland2"));
    ProfileTestSupport.inRequest(null, r -> {
      assertTrue(t.isValidCredentials("alice", "Wonderland1"));
      assertFalse(t.isValidCredentials("alice", "Wonderland2"));
      Profile p = profile(r);
      assertTrue(t.locateUserFromLogin("alice", p));
      t.setLoginSecurityStatus(p, r);
      // After setLoginSecurityStatus, the status is 4, and 4 does not count as an auto-login
      // status while 2 does.
      assertEquals(Integer.valueOf(4), t.getSecurityStatus(p));
      assertFalse(t.isAutoLoginSecurityStatus(4));
      assertTrue(t.isAutoLoginSecurityStatus(2));
    });
    RepositoryItem carol = t.getItem("carol", null);
    // The generated password is 10 characters long, the profile's hasher value becomes "3", and
    // the new password logs in.
    String generated = t.generateNewPasswordForProfile(carol);
    assertEquals(10, generated.length());
    assertEquals("3", carol.getPropertyValue("userPasswordHasher"));
    ProfileTestSupport.inRequest(null, r -> assertTrue(t.isValidCredentials("carol", generated)));

    // Runs ProfileTools' main in a separate JVM on the same classpath with -v; stderr is merged,
    // so the banner is found on either stream.
    Process main = new ProcessBuilder(new java.io.File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
      System.getProperty("java.class.path"), "atg.userprofiling.ProfileTools", "-v").redirectErrorStream(true).start();
    // The output is read fully before waitFor, so a full pipe cannot block the child process.
    String out = new String(main.getInputStream().readAllBytes(), "UTF-8");
    assertEquals(1, main.waitFor());
    assertTrue(out, out.contains("Dynamo Personalization Server v5.0"));
  }

  /** Several profiles registered at once, then updated together; users added with organization and roles on the page. */
  @Test
  public void testMultiProfileForms() throws Exception {
    ProfileTestSupport.inRequest(null, r -> {
      MultiProfileAddFormHandler add = (MultiProfileAddFormHandler) r.resolveName("/atg/userprofiling/MultiProfileAddFormHandler");
      // A count of 2 gives two UserListItem entries; the form's common member value is applied to
      // both users.
      add.setCount(2);
      add.getValue().put("member", "true");
      String[][] users = { { "hank", "Hammer11" }, { "ivy", "Vines22x" } };
      for (int i = 0; i < 2; i++) {
        UserListItem u = (UserListItem) add.getUsers().get(i);
        u.getValue().put("login", users[i][0]);
        u.getValue().put("password", users[i][1]);
        // Each user's CONFIRMPASSWORD must equal its password for the create to pass.
        u.getValue().put("CONFIRMPASSWORD", users[i][1]);
        u.getValue().put("email", users[i][0] + "@example.com");
      }
      assertTrue(add.handleCreate(r, r.getResponse()));
      assertFalse(add.getFormExceptions().toString(), add.getFormError());
    });
    RepositoryItem hank = tools().getItem("hank", null), ivy = tools().getItem("ivy", null);
    assertEquals(Boolean.TRUE, hank.getPropertyValue("member"));
    assertEquals("ivy@example.com", ivy.getPropertyValue("email"));
    ProfileTestSupport.inRequest(null, r -> {
      assertEquals(hank.getRepositoryId(), services().loginUser("hank", "Hammer11"));
      MultiProfileUpdateFormHandler update = (MultiProfileUpdateFormHandler) r.resolveName("/atg/userprofiling/MultiProfileUpdateFormHandler");
      update.setRepositoryIds(new String[] { hank.getRepositoryId(), ivy.getRepositoryId() });
      update.getValue().put("lastName", "Green");
      update.setUpdateSuccessURL("updated.jsp");
      // With a success URL set, handleUpdate returns false here, while getFormError stays false,
      // so that return is not a failure.
      assertFalse(update.handleUpdate(r, r.getResponse()));
      assertFalse(update.getFormExceptions().toString(), update.getFormError());
    });
    assertEquals("Green", profiles().getItem(ivy.getRepositoryId(), "user").getPropertyValue("lastName"));

    // the page adding users in an organization with roles
    String m = "/atg/userprofiling/MultiUserAddFormHandler.";
    ProfileTestSupport.Browser b = new ProfileTestSupport.Browser();
    // submit takes the page, the form name, and then alternating field names and values.
    b.submit("/profile/admin/multiadd.jsp", "form0", m + "organizationId", "org101", m + "roleIds", "role101",
      m + "users[0].value.login", "kim", m + "users[0].value.password", "Kimono55x", m + "users[0].value.CONFIRMPASSWORD", "Kimono55x",
      m + "users[1].value.login", "lou", m + "users[1].value.password", "Louvre66x", m + "users[1].value.CONFIRMPASSWORD", "Louvre66x",
      m + "createSuccessURL", "multiadd.jsp?added=1", m + "create", "Add");
    // mLocation holds the redirect target, which shows that the create succeeded.
    assertTrue(b.mLocation, b.mLocation.endsWith("multiadd.jsp?added=1"));
    RepositoryItem kim = tools().getItem("kim", null);
    // kim was placed in org101 and given role101; only the first role is checked.
    assertEquals("org101", ((RepositoryItem) kim.getPropertyValue("parentOrganization")).getRepositoryId());
    assertEquals("role101", ((RepositoryItem) ((java.util.Collection) kim.getPropertyValue("roles")).iterator().next()).getRepositoryId());
  }

  /** A common value of the multi add form fills only what a user left out; a user's own value stays. */
  @Test
  public void testMultiProfileAddKeepsOwnValues() throws Exception {
    ProfileTestSupport.inRequest(null, r -> {
      MultiProfileAddFormHandler add = (MultiProfileAddFormHandler) r.resolveName("/atg/userprofiling/MultiProfileAddFormHandler");
      add.setCount(2);
      // This common email fills in only for users that left email out, so nina's own value stays.
      add.getValue().put("email", "team@example.com");
      String[] logins = { "nina", "omar" };
      for (int i = 0; i < 2; i++) {
        UserListItem u = (UserListItem) add.getUsers().get(i);
        u.getValue().put("login", logins[i]);
        u.getValue().put("password", "Secret99x");
        u.getValue().put("CONFIRMPASSWORD", "Secret99x");
      }
      ((UserListItem) add.getUsers().get(0)).getValue().put("email", "nina@example.com");
      assertTrue(add.handleCreate(r, r.getResponse()));
      assertFalse(add.getFormExceptions().toString(), add.getFormError());
    });
    assertEquals("nina@example.com", tools().getItem("nina", null).getPropertyValue("email"));
    assertEquals("team@example.com", tools().getItem("omar", null).getPropertyValue("email"));
  }

  /** An update that takes another user's login is refused; both users keep logging in. */
  @Test
  public void testUpdateToTakenLoginRefused() throws Exception {
    ProfileTestSupport.inRequest(null, r -> {
      assertEquals("u101", services().loginUser("bob", "Builder22"));
      ProfileFormHandler form = (ProfileFormHandler) r.resolveName("/atg/userprofiling/ProfileFormHandler");
      // Bob's profile update tries to take alice's login; the handler reports it as a form
      // exception.
      form.getValue().put("login", "alice");
      form.handleUpdate(r, r.getResponse());
      assertTrue(form.getFormExceptions().toString().contains("The login name alice is already taken."));
    });
    // Both logins still map to their original ids after the refused update.
    assertEquals("u101", tools().getItem("bob", null).getRepositoryId());
    assertEquals("u100", tools().getItem("alice", null).getRepositoryId());
  }

  /** HTTP basic credentials log the security user in, and the security user login manager the profile; the session profile's admin page. */
  @Test
  public void testSecurityUserLoginManagerAndAdmin() throws Exception {
    assertTrue(basicAuth("/profile/index.jsp", "alice:Wonderland1").contains("Login: alice"));
    // A wrong password in the header yields the anonymous page, not an error.
    assertTrue(basicAuth("/profile/index.jsp", "alice:nope").contains("Login: anonymous"));
    ProfileTestSupport.Browser b = new ProfileTestSupport.Browser();
    b.login("bob", "Builder22", false);
    String admin = b.get("/dyn/admin/nucleus/atg/userprofiling/Profile?action=seeprop");
    assertTrue(admin, admin.contains("Profile administration") && admin.contains("<td>Login name</td><td>bob</td>"));
  }

  /**
   * Each call opens a fresh connection with no cookie, so it is a session of its own;
   * getInputStream throws on an error status, so these pages must answer with success.
   */
  static String basicAuth(String pPath, String pCredentials) throws Exception {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ProfileTestSupport.sLayer.url() + pPath).openConnection();
    // The basic credentials are "login:password", Base64-encoded from UTF-8 bytes.
    c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(pCredentials.getBytes("UTF-8")));
    return new String(c.getInputStream().readAllBytes(), "UTF-8");
  }

  /** The configured event action counts a profile's logins. */
  @Test
  public void testRepositoryEnabledActions() throws Exception {
    // The cast to Integer requires bob to have a non-null loginCount before the test starts.
    Object before = tools().getItem("bob", null).getPropertyValue("loginCount");
    new ProfileTestSupport.Browser().login("bob", "Builder22", false);
    new ProfileTestSupport.Browser().login("bob", "Builder22", false);
    // Two logins in two new sessions must add exactly 2 to the stored count.
    assertEquals(((Integer) before) + 2, tools().getItem("bob", null).getPropertyValue("loginCount"));
  }
}
