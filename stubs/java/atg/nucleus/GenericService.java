// Stand-in for the platform's component container: the base class of components.
package atg.nucleus;

import atg.naming.NameContext;
import atg.naming.NameContextBindingEvent;
import atg.nucleus.logging.ApplicationLoggingImpl;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ComponentNameResolver;
import javax.servlet.Servlet;

/**
 * A component: logging (levels set from its properties, messages to stdout), a name in the
 * container, name resolution relative to its folder, and the start/stop lifecycle with the
 * overridable doStartService/doStopService.
 */
public class GenericService extends ApplicationLoggingImpl
  implements Service, AdminableService, ComponentNameResolver {
  String mName;
  String mAbsoluteName;
  NameContext mNameContext;
  Nucleus mNucleus;
  Configuration mServiceConfiguration;
  volatile boolean mRunning;
  Servlet mAdminServlet;

  /** Creates a component. */
  public GenericService() {}

  /** @return the last element of the component's path */
  public String getName() { return mName; }
  /** @return the component's absolute path */
  public String getAbsoluteName() { return mAbsoluteName; }
  /** @return the context (folder, session or request) it is bound in */
  public NameContext getNameContext() { return mNameContext; }
  /** @return the container */
  public Nucleus getNucleus() { return mNucleus; }
  /** Sets the container (for components made outside the container). */
  public void setNucleus(Nucleus pNucleus) { mNucleus = pNucleus; }
  /** @return the configuration the container made it from, or null */
  public Configuration getServiceConfiguration() { return mServiceConfiguration; }
  /** @return a short description of the component */
  public String getServiceInfo() {
    return (mServiceConfiguration != null && mServiceConfiguration.getDescription() != null)
      ? mServiceConfiguration.getDescription() : getClass().getName();
  }
  /** @return true between start and stop */
  public boolean isRunning() { return mRunning; }

  public String getLoggingIdentifier() {
    String id = super.getLoggingIdentifier();
    return id != null ? id : (mAbsoluteName != null ? mAbsoluteName : getClass().getName());
  }

  //-------------------------------------
  // lifecycle

  /** Called by the container once the properties are set; runs doStartService. */
  public void startService(ServiceEvent pEvent) throws ServiceException {
    if (pEvent != null) {
      if (pEvent.getNucleus() != null) mNucleus = pEvent.getNucleus();
      if (pEvent.getServiceConfiguration() != null) mServiceConfiguration = pEvent.getServiceConfiguration();
      String name = pEvent.getServiceName();
      if (name != null) setAbsoluteName(name);
    }
    // running while it starts, so threads it starts in doStartService see it running
    mRunning = true;
    try {
      doStartService();
    } catch (ServiceException | RuntimeException e) {
      mRunning = false;
      throw e;
    }
  }

  /** Stops the component; runs doStopService. */
  public void stopService() throws ServiceException {
    if (!mRunning) return;
    mRunning = false;
    doStopService();
  }

  /** Override to start the component. */
  public void doStartService() throws ServiceException {}

  /** Override to stop the component. */
  public void doStopService() throws ServiceException {}

  void setAbsoluteName(String pName) {
    mAbsoluteName = pName;
    int i = pName.lastIndexOf('/');
    mName = i >= 0 ? pName.substring(i + 1) : pName;
  }

  public void nameContextElementBound(NameContextBindingEvent pEvent) {
    if (pEvent.getElement() != this) return;
    mNameContext = pEvent.getNameContext();
    if (mName == null) mName = pEvent.getName();
    if (mNucleus == null) mNucleus = Nucleus.getGlobalNucleus();
  }

  public void nameContextElementUnbound(NameContextBindingEvent pEvent) {
    if (pEvent.getElement() == this) mNameContext = null;
  }

  //-------------------------------------
  // naming

  /** @return the folder of this component ("/" at the top) */
  String getFolder() {
    if (mAbsoluteName == null) return "/";
    int i = mAbsoluteName.lastIndexOf('/');
    return i <= 0 ? "/" : mAbsoluteName.substring(0, i);
  }

  /**
   * Resolves a component path, absolute or relative to this component's folder, creating the
   * component if needed.
   */
  public Object resolveName(String pName) { return resolveName(pName, true); }

  /** Resolves a component path; creates it only if pCreate. */
  public Object resolveName(String pName, boolean pCreate) {
    Nucleus n = mNucleus != null ? mNucleus : Nucleus.getGlobalNucleus();
    if (n == null || pName == null) return null;
    String abs = Nucleus.makeAbsolute(pName, getFolder());
    NameContext session = (mNameContext instanceof GenericContext && !(mNameContext instanceof Nucleus))
      ? mNameContext : null;
    return n.resolveName(abs, null, session, pCreate);
  }

  /** Resolves an interned component name. */
  public Object resolveName(ComponentName pName) { return pName == null ? null : resolveName(pName.getName()); }

  //-------------------------------------
  // admin

  /** @return the admin servlet, created on first use */
  public synchronized Servlet getAdminServlet() {
    if (mAdminServlet == null) mAdminServlet = createAdminServlet();
    return mAdminServlet;
  }

  /** Override to provide a special admin page. */
  protected Servlet createAdminServlet() { return new ServiceAdminServlet(this, getNucleus()); }

  public String toString() {
    return mAbsoluteName != null ? getClass().getName() + ":" + mAbsoluteName : super.toString();
  }
}
