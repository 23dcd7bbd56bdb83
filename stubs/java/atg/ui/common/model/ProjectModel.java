// Stand-in for the desktop client framework: the client-side model that hands out tools
// (clients of the server agents) by key.
package atg.ui.common.model;

import atg.ui.component.model.ComponentClient;
import atg.ui.document.model.DocumentClient;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client-side model: the server link ({@link DevClient}) and the tools modules register
 * under keys. A tool registered as a {@link DeferredClient} is resolved on first use and the
 * resulting client object is what {@link #getTool} returns.
 */
public class ProjectModel {
  private final DevClient mClient;
  private final Map<String, Object> mTools = new LinkedHashMap<>();
  private final ComponentExtensionRegistry mExtensions = new ComponentExtensionRegistry();
  private ComponentClient mComponentClient;
  private DocumentClient mDocumentClient;
  private RegistryClient mRegistryClient;

  /** Creates a model on a server link. */
  public ProjectModel(DevClient pClient) { mClient = pClient; }

  /** Returns the server link. */
  public DevClient getClient() { return mClient; }

  /** Registers a tool (or a {@link DeferredClient}) under a key. */
  public synchronized void addTool(String pKey, Object pTool) { mTools.put(pKey, pTool); }

  /** Removes a tool. */
  public synchronized void removeTool(String pKey) { mTools.remove(pKey); }

  /** Returns the tool of a key (a deferred one realized on first use), or null. */
  public Object getTool(String pKey) {
    Object t;
    synchronized (this) { t = mTools.get(pKey); }
    if (t instanceof DeferredClient) return ((DeferredClient) t).getClient();
    return t;
  }

  /** Returns the tool keys. */
  public synchronized String[] getToolKeys() { return mTools.keySet().toArray(new String[0]); }

  /** Returns the client for the server's components. */
  public synchronized ComponentClient getComponentClient() {
    if (mComponentClient == null) mComponentClient = new ComponentClient(mClient);
    return mComponentClient;
  }

  /** Returns the client for the web documents (pages). */
  public synchronized DocumentClient getDocumentClient() {
    if (mDocumentClient == null) mDocumentClient = new DocumentClient(mClient);
    return mDocumentClient;
  }

  /** Returns the client for the server's registries. */
  public synchronized RegistryClient getRegistryClient() {
    if (mRegistryClient == null) mRegistryClient = new RegistryClient(mClient);
    return mRegistryClient;
  }

  /** Returns the registry of component extensions. */
  public ComponentExtensionRegistry getComponentExtensionRegistry() { return mExtensions; }

  /** Closes the model and its server link. */
  public void close() {
    synchronized (this) { mTools.clear(); }
    if (mClient != null) mClient.close();
  }
}
