// Stand-in for the desktop client framework: a tool whose server agent is looked up on first use.
package atg.ui.common.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A project-model tool that wraps a server agent. The agent at the path is resolved (in process,
 * through {@link DevClient#resolveName}) the first time the tool is asked for, and handed to
 * {@link #realize}, whose result is what {@link ProjectModel#getTool} returns from then on. The agent
 * is handed over behind a proxy of its remote interfaces that passes arguments as a remote call does:
 * each Serializable, non-Remote one as a serialized copy, the others as they are, so the agent does
 * not change the client's own objects.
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
      if (agent instanceof Remote) mRealized = realize(byValue((Remote) agent));
      else System.err.println("DeferredClient: no agent at " + mPath + (agent == null ? "" : " (not an agent: " + agent.getClass().getName() + ")"));
      mDone = true;
    }
    return mRealized;
  }

  /** Wraps an agent in a proxy of its remote interfaces whose calls get copies of serializable arguments. */
  static Remote byValue(Remote pAgent) {
    Set<Class<?>> remotes = new LinkedHashSet<>();
    for (Class<?> c = pAgent.getClass(); c != null; c = c.getSuperclass())
      for (Class<?> i : c.getInterfaces()) if (Remote.class.isAssignableFrom(i)) remotes.add(i);
    return (Remote) Proxy.newProxyInstance(pAgent.getClass().getClassLoader(), remotes.toArray(new Class<?>[0]), (pProxy, pMethod, pArgs) -> {
      for (int i = 0; pArgs != null && i < pArgs.length; i++)
        if (pArgs[i] instanceof Serializable && !(pArgs[i] instanceof Remote)) pArgs[i] = copy(pArgs[i]);
      try { return pMethod.invoke(pAgent, pArgs); } catch (InvocationTargetException e) { throw e.getCause(); }
    });
  }

  /**
   * A serialized copy of a value, as a remote call's argument arrives; the value itself when it holds
   * something that cannot be serialized here (in-process objects of the stand-ins).
   */
  static Object copy(Object pValue) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(pValue); }
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) { return in.readObject(); }
    }
    catch (IOException | ClassNotFoundException e) { return pValue; }
  }
}
