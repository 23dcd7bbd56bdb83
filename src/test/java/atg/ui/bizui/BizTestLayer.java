package atg.ui.bizui;

import atg.nucleus.Nucleus;
import atg.ui.common.model.DevClient;
import atg.ui.common.model.ProjectModel;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the container as the desktop client does (in process) from config/ plus a temporary
 * layer that moves the server ports to free ones, points the document repository at a copy of
 * its files and takes the configuration the tools write (the update layer).
 */
public class BizTestLayer {
  /** The temporary layer (the update layer of the run). */
  public static File sLayer;
  /** The copy of the document repository's files. */
  public static File sDocuments;

  /** @return the container, started from config/ and a fresh layer */
  public static Nucleus start() throws IOException {
    sLayer = Files.createTempDirectory("bizui-config").toFile();
    sDocuments = Files.createTempDirectory("bizui-documents").toFile();
    copy(new File("examples/content/documents").toPath(), sDocuments.toPath());
    final File layer = sLayer, documents = sDocuments;
    Runtime.getRuntime().addShutdownHook(new Thread(() -> { delete(layer); delete(documents); }));
    int smtp = freePort(), pop3 = freePort(), ldap = freePort();
    write("atg/dynamo/servlet/WebFront.properties", "port=0\n");
    write("atg/dynamo/service/TestMailServer.properties", "smtpPort=" + smtp + "\npop3Port=" + pop3 + "\n");
    write("atg/dynamo/service/SMTPEmail.properties", "port=" + smtp + "\n");
    write("atg/dynamo/service/POP3Service.properties", "port=" + pop3 + "\n");
    write("atg/adapter/ldap/LDAPServer.properties", "port=" + ldap + "\n");
    write("atg/adapter/ldap/JNDIEnvironment.properties", "providerURL=ldap://localhost:" + ldap + "\n");
    write("atg/userprofiling/sso/SSOServer.properties", "port=" + freePort() + "\n");
    write("atg/content/DocumentDataStore.properties", "monitoredFiles=" + sDocuments.getPath() + "\n");
    return Nucleus.startNucleus(new String[] { "config", sLayer.getPath() });
  }

  /** @return a project model over the container with the module's clients, as DevApp makes it */
  public static ProjectModel projectModel(Nucleus pNucleus) throws Exception {
    ProjectModel pm = new ProjectModel(new DevClient(pNucleus));
    new PersonalizationTools().initializeProjectModel(pm);
    return pm;
  }

  static void copy(Path pFrom, Path pTo) throws IOException {
    try (Stream<Path> s = Files.walk(pFrom)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = pTo.resolve(pFrom.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void delete(File pFile) {
    File[] children = pFile.listFiles();
    for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
    pFile.delete();
  }

  static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static void write(String pPath, String pText) throws IOException {
    File f = new File(sLayer, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pText.getBytes("ISO-8859-1"));
  }
}
