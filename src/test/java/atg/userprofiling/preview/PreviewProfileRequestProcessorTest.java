/*
 * Drives preview requests through a test server and checks what the page shows and which preview
 * processors ran. The class rule writes properties that make the preview command servlet use one
 * recording processor for commands and another for data cleanup, and make the info service read
 * from the command recorder. Tests build an auto-login value with autoLogin and send GETs through
 * get on one web session per test, so a later request sees the session state an earlier one left.
 */
package atg.userprofiling.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.service.preview.RecordingPreviewProcessor;
import atg.userprofiling.ProfileTools;
import java.util.Arrays;
import java.util.Base64;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** A preview request logs the editor in and shows the page as the preview user; commands and info run in preview only. */
public class PreviewProfileRequestProcessorTest {
  /**
   * The key record, named by the previewCommands parameter below, maps to the /test/Commands
   * recorder, which is also the info provider recorder whose call count the page prints.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    .write("test/Commands.properties", "$class=atg.service.preview.RecordingPreviewProcessor")
    .write("test/Cleanups.properties", "$class=atg.service.preview.RecordingPreviewProcessor")
    .write("atg/dynamo/servlet/preview/PreviewCommandServlet.properties",
      "commandProcessors=record=/test/Commands\npreviewDataCleanupProcessors=/test/Cleanups")
    .write("atg/dynamo/service/preview/PreviewInfoService.properties", "infoProviders=recorder=/test/Commands");
  /**
   * Static so start(), which runs once for the class, can set them; tests read their mCalls lists.
   */
  static RecordingPreviewProcessor sCommands, sCleanups;
  /**
   * JUnit makes a new instance for each test method, so each test gets its own session.
   */
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(sLayer);

  @BeforeClass
  public static void start() throws Exception {
    sCommands = (RecordingPreviewProcessor) sLayer.mNucleus.resolveName("/test/Commands");
    sCleanups = (RecordingPreviewProcessor) sLayer.mNucleus.resolveName("/test/Cleanups");
  }

  @Test
  public void testPreviewAsAnotherUser() throws Exception {
    String alice = autoLogin(sLayer, "alice");
    // Forces preview, logs in through the auto-login value, previews profile u101, runs command
    // record and names preview session s1.
    String page = get("/preview/index.jsp?atgForcePreview=true&atgPreviewAutoLogin=" + alice
      + "&atgPreviewId=u101&previewCommands=record&previewSessionId=s1");
    // The page shows the preview profile, not the editor who logged in.
    assertTrue(page, page.contains("Shown as: bob") && page.contains("Preview user: bob"));
    assertTrue(page, page.contains("Preview info: {\"recorder\":{\"calls\":1}}") && page.contains("Site: /home<"));
    // Exactly one command ran, and it was given the requested path.
    assertEquals(Arrays.asList("command /preview/index.jsp"), sCommands.mCalls);
    assertEquals(1, sCleanups.mCalls.size());

    // the session keeps previewing as bob; outside preview it is alice's
    page = get("/preview/index.jsp?atgForcePreview=true&previewSessionId=s1");
    // This request has no auto-login or command; the session id s1 alone keeps the preview user.
    assertTrue(page, page.contains("Shown as: bob"));
    // The cleanup count stays at one, so reusing the preview session runs no new cleanup.
    assertEquals(1, sCleanups.mCalls.size());
    page = get("/preview/index.jsp");
    // Without atgForcePreview the same session shows the logged-in editor.
    assertTrue(page, page.contains("Shown as: alice"));
    // No later request named a command, so the command count stays at one.
    assertEquals(1, sCommands.mCalls.size());
  }

  @Test
  public void testPreviewNeedsLogin() throws Exception {
    get("/preview/index.jsp?atgForcePreview=true&atgPreviewId=u101");
    // mStatus holds the status of the session's last request.
    assertEquals(403, mSession.mStatus);
    // the login alone, without the keyed hash of its profile id, logs no one in
    get("/preview/index.jsp?atgForcePreview=true&atgPreviewAutoLogin="
      + Base64.getEncoder().encodeToString("alice".getBytes("UTF-8")) + "&atgPreviewId=u101");
    assertEquals(403, mSession.mStatus);
    String page = get("/preview/index.jsp?atgForcePreview=true&atgPreviewAutoLogin="
      + Base64.getEncoder().encodeToString("nobody".getBytes("UTF-8")) + "&atgPreviewId=u101");
    // An unknown login is refused the same way.
    assertEquals(403, mSession.mStatus);
  }

  @Test
  public void testProjectNeedsConfirmation() throws Exception {
    String alice = autoLogin(sLayer, "alice");
    // projectConf is Base64 of a project name other than the one in project.
    String page = get("/preview/index.jsp?atgForcePreview=true&atgPreviewAutoLogin=" + alice + "&atgPreviewId=u101&project=prj1&projectConf="
      + Base64.getEncoder().encodeToString("prj2".getBytes("UTF-8")));
    assertTrue(page, !page.contains("Shown as"));
    page = get("/preview/index.jsp?atgForcePreview=true&atgPreviewId=u101&project=prj1&projectConf="
      + Base64.getEncoder().encodeToString("prj1".getBytes("UTF-8")));
    // This request carries no auto-login, so it passes only if the session kept the login from the
    // previous request.
    assertTrue(page, page.contains("Shown as: bob"));
  }

  /** @return the auto-login parameter value of a user: Base64 of the login, a colon and the keyed hash of the profile id */
  static String autoLogin(ServerTestLayer pLayer, String pLogin) throws Exception {
    ProfileTools tools = (ProfileTools) pLayer.mNucleus.resolveName("/atg/userprofiling/ProfileTools");
    // Looks up the profile by login, then hashes its repository id with the cookie manager.
    String hash = tools.getCookieManager().hashProfileId(tools.getItem(pLogin, null).getRepositoryId());
    // The result is Base64 of the login, a colon and that hash, in UTF-8.
    return Base64.getEncoder().encodeToString((pLogin + ":" + hash).getBytes("UTF-8"));
  }

  /** GETs a page in this test's session; returns the body. */
  String get(String pPath) throws Exception {
    // The session stores the response status in mStatus.
    return mSession.http(pPath, null);
  }
}
