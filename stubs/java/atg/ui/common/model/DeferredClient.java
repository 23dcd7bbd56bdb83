// Stand-in for the desktop client framework: a tool whose server agent is looked up on first use.
package atg.ui.common.model;

import java.rmi.Remote;

/**
 * A project-model tool that wraps a server agent. The agent at the path is resolved (in process,
 * through {@link DevClient#resolveName}) the first time the tool is asked for, and handed to
 * {@link #realize}, whose result is what {@link ProjectModel#getTool} returns from then on.
 */
public abstract class DeferredClient {
  private final DevClient mClient;
  private final String mPath;
  private Object mRealized;
  private boolean mDone;

  /** Creates a deferred tool for the agent at a component path. */
  public DeferredClient(DevClient pClient, String pPath) {
    mClient = pClient;
    mPath = pPath;
  }

  /** The agent's component path. */
  public String getPath() { return mPath; }

  /** Wraps the agent in its client object. */
  protected abstract Object realize(Remote pAgent);

  /** Returns the client object, resolving the agent on first use; null if the agent is missing. */
  public synchronized Object getClient() {
    if (!mDone) {
      Object agent = (mClient != null) ? mClient.resolveName(mPath) : null;
      if (agent instanceof Remote) mRealized = realize((Remote) agent);
      else System.err.println("DeferredClient: no agent at " + mPath + (agent == null ? "" : " (not an agent: " + agent.getClass().getName() + ")"));
      mDone = true;
    }
    return mRealized;
  }
}
