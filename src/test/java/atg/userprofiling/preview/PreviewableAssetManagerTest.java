package atg.userprofiling.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.dms.patchbay.PatchBay;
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
import org.junit.ClassRule;
import org.junit.Test;

/** E6: a profile group changed in a workspace gets its own instance while that workspace is previewed. */
public class PreviewableAssetManagerTest {
  static final String MEMBERS = "/atg/registry/RepositoryGroups/ProfileAdapterRepository/Members";
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    .write("test/Files.properties", "$class=atg.adapter.gsa.GSARepository\nrepositoryName=Files\ndefinitionFiles=/test/files.xml\n"
      + "transactionManager=/atg/dynamo/transaction/TransactionManager")
    .write("test/files.xml", "<gsa-template><item-descriptor name=\"profileGroupFile\" default=\"true\">"
      + "<property name=\"path\" data-type=\"string\"/></item-descriptor></gsa-template>")
    .write("atg/epub/version/VersionManagerService.properties", "workspaceNames=ws1\nversionedRepositories=/test/Files")
    .write("atg/dynamo/service/ArrayComponentProxyFactory.properties", "proxyFactories+=/atg/userprofiling/preview/PreviewComponentProxyFactory")
    .write("atg/userprofiling/preview/ProfileGroupHandler.properties", "$class=atg.userprofiling.preview.PreviewableGroupHandler\n"
      + "assetItemType=profileGroupFile\nassetRepository=/test/Files\nproxyFactory=PreviewComponentProxyFactory\n"
      + "repositoryGroupsPath=/atg/registry/RepositoryGroups")
    .write("atg/userprofiling/preview/PreviewableAssetManager.properties", "handlers=ProfileGroupHandler");

  @Test
  public void testGroupOverriddenInPreviewedWorkspace() throws Exception {
    Object members = sLayer.mNucleus.resolveName(MEMBERS);
    assertTrue(members instanceof MultiTargetProxy);
    Object mainTarget = ((MultiTargetProxy) members).getCurrentProxyTarget();

    // the group's configuration file is checked out in workspace ws1
    VersionManager vm = (VersionManager) sLayer.mNucleus.resolveName("/atg/epub/version/VersionManagerService");
    Workspace ws = (Workspace) vm.getLineByName("ws1");
    MutableRepository files = (MutableRepository) sLayer.mNucleus.resolveName("/test/Files");
    MutableRepositoryItem file = files.createItem("g1", "profileGroupFile");
    file.setPropertyValue("path", MEMBERS + ".properties");
    files.addItem(file);
    WorkingVersion wv = new WorkingVersion(new Asset(VersionManagerURI.getRVFSURI(vm.getName(), "Files", "profileGroupFile", "g1", null), vm), ws, file);
    LocalFileSystem fs = new LocalFileSystem();
    fs.setLocalPath(new File("config"));
    wv.setVirtualFile(fs.getFile(MEMBERS + ".properties"));
    ws.addWorkingVersion(wv);

    PatchBay patchBay = (PatchBay) sLayer.mNucleus.resolveName("/atg/dynamo/messaging/PatchBay");
    long delivered = patchBay.getMessagesDelivered();
    PreviewContext context = new PreviewContext();
    context.setWorkspaceId("ws1");
    ((PreviewEventSource) sLayer.mNucleus.resolveName("/atg/userprofiling/preview/PreviewEventSource")).sendStartPreviewEvent(context);
    assertEquals(delivered + 1, patchBay.getMessagesDelivered());  // the preview start, to the other servers

    PreviewComponentProxyFactory factory = (PreviewComponentProxyFactory) sLayer.mNucleus.resolveName("/atg/userprofiling/preview/PreviewComponentProxyFactory");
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
