// Stand-in for the platform's component proxy factory chain: passes each newly made component
// through its child multi-target proxy factories.
package atg.service.proxy;

import atg.naming.NameContext;
import atg.nucleus.Configuration;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.service.proxy.multitarget.MultiTargetComponentProxyFactory;

/**
 * Holds the child proxy factories (<code>proxyFactories</code>) and becomes their parent. The
 * factory installed with setAsNucleusComponentProxyFactory (as a started one is) is the one the
 * container consults.
 */
public class ArrayComponentProxyFactory extends GenericService implements atg.nucleus.ComponentProxyFactory {
  private static volatile ArrayComponentProxyFactory sInstalled;
  private MultiTargetComponentProxyFactory[] mProxyFactories = new MultiTargetComponentProxyFactory[0];

  /** Sets the child factories, applied in order. */
  public void setProxyFactories(MultiTargetComponentProxyFactory[] pFactories) {
    mProxyFactories = pFactories == null ? new MultiTargetComponentProxyFactory[0] : pFactories;
    for (MultiTargetComponentProxyFactory f : mProxyFactories) f.setParentProxyFactory(this);
  }
  /** Returns the child factories. */
  public MultiTargetComponentProxyFactory[] getProxyFactories() { return mProxyFactories; }

  /** Returns the factory installed for the container, or null. */
  public static ArrayComponentProxyFactory getInstalledFactory() { return sInstalled; }

  /** Installs this factory as the one the container passes new components through. */
  public void setAsNucleusComponentProxyFactory() {
    sInstalled = this;
    atg.nucleus.Nucleus n = getNucleus() != null ? getNucleus() : atg.nucleus.Nucleus.getGlobalNucleus();
    if (n != null) n.setComponentProxyFactory(this);
  }

  /** Becomes the parent of its child factories and the container's proxy factory. */
  public void doStartService() throws ServiceException {
    for (MultiTargetComponentProxyFactory f : mProxyFactories) f.setParentProxyFactory(this);
    setAsNucleusComponentProxyFactory();
  }

  /** Passes a newly made component through each enabled child factory. */
  public Object getProxy(Configuration pConfiguration, NameContext pNameContext, String pAbsoluteName, Object pObject) {
    Object o = pObject;
    for (MultiTargetComponentProxyFactory f : mProxyFactories) if (f.isEnabled()) o = f.getProxy(pConfiguration, pNameContext, pAbsoluteName, o);
    return o;
  }
}
