// Stand-in for the platform's component container: a name context that is itself a component.
package atg.nucleus;

import atg.naming.NameContext;
import atg.naming.NameContextBindingEvent;
import atg.naming.NameContextBindingListener;
import atg.naming.NameContextPreBindingEventSource;
import atg.naming.NameContextPreBindingListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A component holding named elements (e.g. the components of one session or request, keyed by
 * absolute path). Bound elements that are binding listeners are told when bound and unbound;
 * pre-binding listeners are told before.
 */
public class GenericContext extends GenericService implements NameContext, NameContextPreBindingEventSource {
  /** How a context guards concurrent access. */
  public enum ConcurrencyModel { SYNCHRONIZED, CONCURRENT }

  final Map<String, Object> mElements = Collections.synchronizedMap(new LinkedHashMap<>());
  final List<NameContextPreBindingListener> mPreBindingListeners = new ArrayList<>();
  final ConfigurationLock mConfigurationLock = new ConfigurationLock();
  ConcurrencyModel mConcurrencyModel;

  /** Creates an empty context. */
  public GenericContext() { this(ConcurrencyModel.SYNCHRONIZED); }

  /** Creates an empty context. */
  public GenericContext(boolean pOptimizeForConcurrency) {
    this(pOptimizeForConcurrency ? ConcurrencyModel.CONCURRENT : ConcurrencyModel.SYNCHRONIZED);
  }

  /** Creates an empty context. */
  public GenericContext(ConcurrencyModel pConcurrencyModel) { mConcurrencyModel = pConcurrencyModel; }

  /** @return the lock to hold while changing bindings */
  public ConfigurationLock getConfigurationLock() { return mConfigurationLock; }

  public Object getElement(String pName) { return mElements.get(pName); }

  public boolean isElementBound(String pName) { return mElements.containsKey(pName); }

  /** @return the element bound under pName (same as getElement) */
  public Object listElement(String pName) { return mElements.get(pName); }

  public void putElement(String pName, Object pElement) {
    NameContextBindingEvent ev = new NameContextBindingEvent(this, pName, pElement, this);
    for (NameContextPreBindingListener l : preListeners()) l.nameContextElementPreBound(ev);
    Object old = mElements.put(pName, pElement);
    if (old != null && old != pElement && old instanceof NameContextBindingListener)
      ((NameContextBindingListener) old).nameContextElementUnbound(new NameContextBindingEvent(this, pName, old, this));
    if (pElement instanceof NameContextBindingListener)
      ((NameContextBindingListener) pElement).nameContextElementBound(ev);
  }

  public void removeElement(String pName) {
    Object old = mElements.get(pName);
    if (old == null) return;
    NameContextBindingEvent ev = new NameContextBindingEvent(this, pName, old, this);
    for (NameContextPreBindingListener l : preListeners()) l.nameContextElementPreUnbound(ev);
    mElements.remove(pName);
    if (old instanceof NameContextBindingListener) ((NameContextBindingListener) old).nameContextElementUnbound(ev);
  }

  public Enumeration listElementNames() {
    synchronized (mElements) { return Collections.enumeration(new ArrayList<>(mElements.keySet())); }
  }

  public Enumeration listElements() {
    synchronized (mElements) { return Collections.enumeration(new ArrayList<>(mElements.values())); }
  }

  /** Stops every element that is a ServiceListener, then this context. */
  public void doStopService() throws ServiceException {
    for (Enumeration e = listElements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (o instanceof ServiceListener) ((ServiceListener) o).stopService();
    }
  }

  List<NameContextPreBindingListener> preListeners() {
    synchronized (mPreBindingListeners) { return new ArrayList<>(mPreBindingListeners); }
  }

  public void addNameContextPreBindingListener(NameContextPreBindingListener pListener) {
    synchronized (mPreBindingListeners) { if (!mPreBindingListeners.contains(pListener)) mPreBindingListeners.add(pListener); }
  }

  public void removeNameContextPreBindingListener(NameContextPreBindingListener pListener) {
    synchronized (mPreBindingListeners) { mPreBindingListeners.remove(pListener); }
  }
}
