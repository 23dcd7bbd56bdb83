// Stand-in for the desktop client framework's connection to the server. Here the server runs in
// the same process: names resolve straight through the component container.
package atg.ui.common.model;

import atg.nucleus.Nucleus;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The client's link to the server. The server's container runs in this process, so components
 * are resolved directly from {@link Nucleus#getGlobalNucleus()} (no remote calls) and server
 * resources come from the class path (or, for a path that names a file, from the file system).
 */
public class DevClient {
  private final Nucleus mNucleus;
  private final ClassLoader mLoader;

  /** Creates a client of the global container. */
  public DevClient() { this(Nucleus.getGlobalNucleus()); }

  /** Creates a client of a container. */
  public DevClient(Nucleus pNucleus) {
    mNucleus = pNucleus;
    ClassLoader l = Thread.currentThread().getContextClassLoader();
    mLoader = (l != null) ? l : DevClient.class.getClassLoader();
  }

  /** Returns the container, or null when none was started. */
  public Nucleus getNucleus() { return mNucleus != null ? mNucleus : Nucleus.getGlobalNucleus(); }

  /** Resolves a component path on the server; null if there is no such component. */
  public Object resolveName(String pPath) {
    Nucleus n = getNucleus();
    return (n == null) ? null : n.resolveName(pPath);
  }

  /** Returns a server resource (class path first, then a file path), or null. */
  public URL getResource(String pPath) {
    if (pPath == null) return null;
    String p = pPath.startsWith("/") ? pPath.substring(1) : pPath;
    URL u = mLoader.getResource(p);
    if (u != null) return u;
    File f = new File(pPath);
    if (f.exists()) {
      try { return f.toURI().toURL(); } catch (MalformedURLException e) { return null; }
    }
    return null;
  }

  /** Loads a class the server knows. */
  public Class loadClass(String pClassName) throws ClassNotFoundException {
    return Class.forName(pClassName, true, mLoader);
  }

  /** Nothing to release for an in-process server. */
  public void close() {}
}
