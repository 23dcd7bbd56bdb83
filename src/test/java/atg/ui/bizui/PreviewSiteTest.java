package atg.ui.bizui;

import static org.junit.Assert.*;

import atg.beans.DynamicBeans;
import atg.service.util.CurrentDate;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.HtmlBrowser;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentAgentImpl;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;
import atg.userprofiling.Profile;
import java.util.Date;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * With the tools the preview-site task uses, the desktop user's (agent session) profile is
 * shown, an attribute is changed and, with a chosen date and time, applied as the targeting
 * environment of the preview: the session's profile and current date take them, and so does the
 * page Preview opens.
 */
public class PreviewSiteTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static ProjectModel sProject;

  @BeforeClass
  public static void start() throws Exception { sProject = BizTestLayer.projectModel(sLayer.mNucleus); }

  @Test
  public void applyAProfileAndADateToThePreview() throws Exception {
    RepositoryClient repositories = (RepositoryClient) sProject.getTool("repositoryClient");
    TargeterClient targeters = (TargeterClient) sProject.getTool("targeterClient");

    // step 1: the session's profile (a transient one) is shown and edited
    RepositoryItemState profile = repositories.getProfileState();
    assertNotNull(profile);
    // A transient profile starts with gender "unknown".
    assertEquals("unknown", String.valueOf(DynamicBeans.getPropertyValue(profile, "gender")));
    DynamicBeans.setPropertyValue(profile, "gender", "female");
    DynamicBeans.setPropertyValue(profile, "firstName", "Ann");
    // step 2: a date and time, for this session only (the server's clock stays)
    CurrentDate clock = (CurrentDate) sLayer.mNucleus.resolveName("/atg/dynamo/service/CurrentDate");
    // A fixed instant, so the server clock's current time cannot equal it.
    Date when = new Date(1798000000000L);
    targeters.updateTargetingEnvironment(profile, when);
    // The date applies to the preview session only; the server's CurrentDate is unchanged.
    assertNotEquals(when, clock.getTimeAsDate());

    ComponentAgentImpl agent = (ComponentAgentImpl) sLayer.mNucleus.resolveName("/atg/devtools/ComponentAgent");
    // The agent resolves session-scoped components of the desktop session.
    Profile session = (Profile) agent.resolveAgentName("/atg/userprofiling/Profile", false);
    assertEquals("female", session.getPropertyValue("gender"));
    CurrentDate date = (CurrentDate) agent.resolveAgentName("/atg/dynamo/service/CurrentDate", false);
    assertEquals(when, date.getTimeAsDate());
    // the page Preview opens, at the web front's address, is served in that session
    String url = HtmlBrowser.getDocumentURL(sProject, "/preview/index.jsp");
    assertTrue(url, url.startsWith(sLayer.url()));
    String page = sLayer.http(url, null);
    // The page must show the edited first name and the date exactly as when.toString() renders it.
    assertTrue(page, page.contains("Name: Ann") && page.contains("Date: " + when));
    // shown again (the task's Refresh)
    assertEquals("female", String.valueOf(DynamicBeans.getPropertyValue(repositories.getProfileState(), "gender")));
  }
}
