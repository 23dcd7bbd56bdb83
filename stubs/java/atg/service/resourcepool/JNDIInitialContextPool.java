// Stand-in for the platform's pool of JNDI initial contexts: hands out directory contexts made
// from its JNDI environment and looks names up through them.
package atg.service.resourcepool;

import atg.nucleus.GenericService;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/** Keeps up to <code>maximum</code> idle directory contexts built from <code>JNDIEnvironment</code>. */
public class JNDIInitialContextPool extends GenericService {
  private JNDIEnvironment mJNDIEnvironment = new JNDIEnvironment();
  private int mMaximum = 10;
  private final Deque<DirContext> mIdle = new ArrayDeque<>();

  /** Sets the environment the contexts are made from. */
  public void setJNDIEnvironment(JNDIEnvironment pEnvironment) { mJNDIEnvironment = pEnvironment; }
  /** Returns the environment the contexts are made from. */
  public JNDIEnvironment getJNDIEnvironment() { return mJNDIEnvironment; }

  /** Sets how many idle contexts are kept. */
  public void setMaximum(int pMaximum) { mMaximum = pMaximum; }
  /** Returns how many idle contexts are kept. */
  public int getMaximum() { return mMaximum; }

  /** Takes a context from the pool, making one if none is idle. */
  public DirContext checkOut() throws NamingException {
    synchronized (mIdle) {
      if (!mIdle.isEmpty()) return mIdle.pop();
    }
    return new InitialDirContext(mJNDIEnvironment);
  }

  /** Gives a context back to the pool (closing it when the pool is full). */
  public void checkIn(DirContext pContext) {
    synchronized (mIdle) {
      if (mIdle.size() < mMaximum) { mIdle.push(pContext); return; }
    }
    try { pContext.close(); } catch (NamingException e) { /* already unusable */ }
  }

  /** Looks a name up through a pooled context; pCaller names the user for debug logging. */
  public Object lookupUsingPool(String pCaller, String pName) throws NamingException {
    if (isLoggingDebug()) logDebug(pCaller + " looks up " + pName);
    DirContext ctx = checkOut();
    boolean ok = false;
    try {
      Object o = ctx.lookup(pName);
      ok = true;
      return o;
    }
    finally {
      if (ok) checkIn(ctx);
      else try { ctx.close(); } catch (NamingException e) { /* dropped */ }
    }
  }

  public void doStopService() {
    synchronized (mIdle) {
      for (DirContext c : mIdle) try { c.close(); } catch (NamingException e) { /* closing anyway */ }
      mIdle.clear();
    }
  }
}
