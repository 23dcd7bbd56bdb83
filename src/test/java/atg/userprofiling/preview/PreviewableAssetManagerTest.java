/*
 * Checks that previewing a project whose workspace holds a changed profile group configuration
 * gives the group's proxy a separate target while that workspace is the current development line.
 * The test notes the proxy's main-line target, adds a working version of the group's properties
 * file to workspace ws1, previews project prj1 through a web session using the other test class's
 * autoLogin, and asks the proxy factory whether the group is overridden for ws1. With ws1 pushed,
 * the proxy must give one other target on repeated lookups; once ws1 is popped, it must give the
 * main target again.
 */
package atg.userprofiling.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.service.proxy.multitarget.MultiTargetProxy;
import atg.versionmanager.Asset;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.WorkingVersion;
import atg.versionmanager.Workspace;
import atg.vfs.LocalFileSystem;
import java.io.File;
import java.util.Base64;
import org.junit.ClassRule;
import org.junit.Test;

/** A profile group changed in a project's workspace gets its own instance while that project is previewed. */
public class PreviewableAssetManagerTest {
  /**
   * Nucleus path of the group; with .properties added it is also the path of its configuration
   * file.
   */
  static final String MEMBERS = "/atg/registry/RepositoryGroups/ProfileAdapterRepository/Members";
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testGroupOverriddenInPreviewedWorkspace() throws Exception {
    Object members = sLayer.mNucleus.resolveName(MEMBERS);
    assertTrue(members instanceof MultiTargetProxy);
    // Target seen outside any workspace, kept for the comparisons below.
    Object mainTarget = ((MultiTargetProxy) members).getCurrentProxyTarget();

    // the group's configuration file is checked out in workspace ws1
    VersionManager vm = (VersionManager) sLayer.mNucleus.resolveName("/atg/epub/version/VersionManagerService");
    Workspace ws = (Workspace) vm.getLineByName("ws1");
    MutableRepository files = (MutableRepository) sLayer.mNucleus.resolveName("/atg/epub/file/PublishingFileRepository");
    // The file item's path ties it to the group's properties file.
    MutableRepositoryItem file = files.createItem("g1", "profileGroupFile");
    file.setPropertyValue("path", MEMBERS + ".properties");
    files.addItem(file);
    // The asset URI is built from the version manager's name, the repository name PublishingFiles,
    // the item type and the id g1.
    WorkingVersion wv = new WorkingVersion(new Asset(VersionManagerURI.getRVFSURI(vm.getName(), "PublishingFiles", "profileGroupFile", "g1", null), vm), ws, file);
    LocalFileSystem fs = new LocalFileSystem();
    // A relative path, so the config directory is taken from the working directory.
    fs.setLocalPath(new File("config"));
    wv.setVirtualFile(fs.getFile(MEMBERS + ".properties"));
    // Adding the working version makes the file checked out in ws1.
    ws.addWorkingVersion(wv);

    // an editor previews project prj1, worked on in workspace ws1
    String page = new ServerTestLayer.WebSession(sLayer).http("/preview/index.jsp?atgForcePreview=true&atgPreviewAutoLogin="
      + PreviewProfileRequestProcessorTest.autoLogin(sLayer, "alice") + "&atgPreviewId=u101&project=prj1&projectConf=" + b64("prj1"), null);
    assertTrue(page, page.contains("Shown as: bob"));

    PreviewComponentProxyFactory factory = (PreviewComponentProxyFactory) sLayer.mNucleus.resolveName("/atg/userprofiling/preview/PreviewComponentProxyFactory");
    // The factory reports an override for the group's path in ws1.
    assertEquals(Boolean.TRUE, factory.getProxyContextOverride(MEMBERS, "ws1"));
    // Pushed inside try and popped in finally, so the later check runs on the main line.
    WorkingContext.pushDevelopmentLine(ws);
    try {
      Object wsTarget = ((MultiTargetProxy) members).getCurrentProxyTarget();
      assertNotSame(mainTarget, wsTarget);
      // A second lookup gives the same instance, so the workspace target is kept between calls.
      assertSame(wsTarget, ((MultiTargetProxy) members).getCurrentProxyTarget());
    } finally {
      WorkingContext.popDevelopmentLine();
    }
    assertSame(mainTarget, ((MultiTargetProxy) members).getCurrentProxyTarget());
  }

  /**
   * projectConf values are Base64 of the UTF-8 text.
   */
  static String b64(String pText) throws Exception {
    return Base64.getEncoder().encodeToString(pText.getBytes("UTF-8"));
  }
}
