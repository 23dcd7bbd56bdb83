// Stand-in for the platform's component container: the event that starts a component.
package atg.nucleus;

import java.util.EventObject;

/** Tells a component it is started: which container, under which name and configuration. */
public class ServiceEvent extends EventObject {
  Object mService;
  Nucleus mNucleus;
  Configuration mServiceConfiguration;
  String mServiceName;

  /** Creates an event. */
  public ServiceEvent(Object pSource, Object pService, Nucleus pNucleus, Configuration pConfiguration) {
    this(pSource, pService, null, pNucleus, pConfiguration);
  }

  /** Creates an event naming the component's absolute path. */
  public ServiceEvent(Object pSource, Object pService, String pServiceName, Nucleus pNucleus,
      Configuration pConfiguration) {
    super(pSource);
    mService = pService;
    mServiceName = pServiceName;
    mNucleus = pNucleus;
    mServiceConfiguration = pConfiguration;
  }

  /** @return the component started */
  public Object getService() { return mService; }
  /** @return the container */
  public Nucleus getNucleus() { return mNucleus; }
  /** @return the component's configuration (may be null) */
  public Configuration getServiceConfiguration() { return mServiceConfiguration; }
  /** @return the component's absolute name (may be null) */
  public String getServiceName() {
    if (mServiceName == null && mServiceConfiguration != null) return mServiceConfiguration.getServiceName();
    return mServiceName;
  }
}
