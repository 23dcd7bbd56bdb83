package atg.userprofiling.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.dms.patchbay.PatchBay;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.service.proxy.multitarget.MultiTargetProxy;
import atg.userprofiling.email.TestServerLayer;
import atg.versionmanager.Asset;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.WorkingVersion;
import atg.versionmanager.Workspace;
import atg.vfs.LocalFileSystem;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** E6: a profile group changed in a workspace gets its own instance while that workspace is previewed. */
public class PreviewableAssetManagerTest {
  static final String MEMBERS = "/atg/registry/RepositoryGroups/ProfileAdapterRepository/Members";
  static TestServerLayer sLayer;
  static Nucleus sNucleus;

  @BeforeClass
  public static void start() throws Exception {
    sLayer = new TestServerLayer();
    sLayer.write("test/Files.properties", "$class=atg.adapter.gsa.GSARepository\nrepositoryName=Files\ndefinitionFiles=/test/files.xml\n"
      + "transactionManager=/atg/dynamo/transaction/TransactionManager");
    sLayer.write("test/files.xml", "<gsa-template><item-descriptor name=\"profileGroupFile\" default=\"true\">"
      + "<property name=\"path\" data-type=\"string\"/></item-descriptor></gsa-template>");
    sLayer.write("atg/epub/version/VersionManagerService.properties", "workspaceNames=ws1\nversionedRepositories=/test/Files");
    sLayer.write("atg/dynamo/service/ArrayComponentProxyFactory.properties", "proxyFactories+=/atg/userprofiling/preview/PreviewComponentProxyFactory");
    sLayer.write("atg/userprofiling/preview/ProfileGroupHandler.properties", "$class=atg.userprofiling.preview.PreviewableGroupHandler\n"
      + "assetItemType=profileGroupFile\nassetRepository=/test/Files\nproxyFactory=PreviewComponentProxyFactory\n"
      + "repositoryGroupsPath=/atg/registry/RepositoryGroups");
    sLayer.write("atg/userprofiling/preview/PreviewableAssetManager.properties", "handlers=ProfileGroupHandler");
    sNucleus = sLayer.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    sNucleus.stopService();
  }

  @Test
  public void testGroupOverriddenInPreviewedWorkspace() throws Exception {
    Object members = sNucleus.resolveName(MEMBERS);
    assertTrue(members instanceof MultiTargetProxy);
    Object mainTarget = ((MultiTargetProxy) members).getCurrentProxyTarget();

    // the group's configuration file is checked out in workspace ws1
    VersionManager vm = (VersionManager) sNucleus.resolveName("/atg/epub/version/VersionManagerService");
    Workspace ws = (Workspace) vm.getLineByName("ws1");
    MutableRepository files = (MutableRepository) sNucleus.resolveName("/test/Files");
    MutableRepositoryItem file = files.createItem("g1", "profileGroupFile");
    file.setPropertyValue("path", MEMBERS + ".properties");
    files.addItem(file);
    WorkingVersion wv = new WorkingVersion(new Asset(VersionManagerURI.getRVFSURI(vm.getName(), "Files", "profileGroupFile", "g1", null), vm), ws, file);
    LocalFileSystem fs = new LocalFileSystem();
    fs.setLocalPath(new File("config"));
    wv.setVirtualFile(fs.getFile(MEMBERS + ".properties"));
    ws.addWorkingVersion(wv);

    PatchBay patchBay = (PatchBay) sNucleus.resolveName("/atg/dynamo/messaging/PatchBay");
    long delivered = patchBay.getMessagesDelivered();
    PreviewContext context = new PreviewContext();
    context.setWorkspaceId("ws1");
    ((PreviewEventSource) sNucleus.resolveName("/atg/userprofiling/preview/PreviewEventSource")).sendStartPreviewEvent(context);
    assertEquals(delivered + 1, patchBay.getMessagesDelivered());  // the preview start, to the other servers

    PreviewComponentProxyFactory factory = (PreviewComponentProxyFactory) sNucleus.resolveName("/atg/userprofiling/preview/PreviewComponentProxyFactory");
    assertEquals(Boolean.TRUE, factory.getProxyContextOverride(MEMBERS, "ws1"));
    WorkingContext.pushDevelopmentLine(ws);
    try {
      Object wsTarget = ((MultiTargetProxy) members).getCurrentProxyTarget();
      assertNotSame(mainTarget, wsTarget);
      assertSame(wsTarget, ((MultiTargetProxy) members).getCurrentProxyTarget());
    } finally {
      WorkingContext.popDevelopmentLine();
    }
    assertSame(mainTarget, ((MultiTargetProxy) members).getCurrentProxyTarget());
  }
}
