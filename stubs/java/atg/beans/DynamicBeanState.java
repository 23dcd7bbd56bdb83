// Stand-in for the platform's dynamic beans: a detached, editable copy of a bean's properties.
package atg.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A serializable copy of the readable property values of a (dynamic) bean. Changes are kept
 * as deltas (getModifiedProperties) and announced to property change listeners, which are not
 * serialized with it.
 */
public class DynamicBeanState implements Serializable {
  transient DynamicBeanInfo mBeanInfo;
  Object mBeanInfoKey;
  final Map<String, Object> mValues = new LinkedHashMap<>();
  final Vector<String> mModified = new Vector<>();
  transient PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

  /** Copies the readable properties of pBean. */
  public DynamicBeanState(Object pBean) throws IntrospectionException {
    mBeanInfo = DynamicBeans.getBeanInfo(pBean);
    if (mBeanInfo == null) return;
    for (DynamicPropertyDescriptor pd : mBeanInfo.getPropertyDescriptors()) {
      if (!pd.isReadable()) continue;
      try {
        mValues.put(pd.getName(), DynamicBeans.getPropertyValue(pBean, pd.getName()));
      } catch (PropertyNotFoundException | RuntimeException e) {
        // a property that cannot be read is left out
      }
    }
  }

  /** @return the bean info of the copied bean */
  public DynamicBeanInfo getBeanInfo() {
    if (mBeanInfo == null && mBeanInfoKey != null) mBeanInfo = resolveBeanInfo(mBeanInfoKey);
    return mBeanInfo;
  }

  /** @return the descriptor of a property, or null */
  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) {
    DynamicBeanInfo i = getBeanInfo();
    return i == null ? null : i.getPropertyDescriptor(pName);
  }

  /** @return the names of the copied properties */
  public String[] getPropertyNames() { return mValues.keySet().toArray(new String[0]); }

  /** @return the copied (or changed) value of a property */
  public Object getPropertyValue(String pName) { return mValues.get(pName); }

  /** Changes a value, records the change and tells the listeners. */
  public void setPropertyValue(String pName, Object pValue) {
    Object old = mValues.put(pName, pValue);
    if (!mModified.contains(pName)) mModified.add(pName);
    firePropertyChange(pName, old, pValue);
  }

  /** @return the names of the properties changed since the last clearDeltas */
  public Vector getModifiedProperties() { return mModified; }

  /** @return true if a property was changed since the last clearDeltas */
  public boolean isModified() { return !mModified.isEmpty(); }

  /** Forgets the recorded changes. */
  public void clearDeltas() { mModified.clear(); }

  /** Adds a property change listener. */
  public void addPropertyChangeListener(PropertyChangeListener pListener) { mChangeSupport.addPropertyChangeListener(pListener); }
  /** Removes a property change listener. */
  public void removePropertyChangeListener(PropertyChangeListener pListener) { mChangeSupport.removePropertyChangeListener(pListener); }
  /** Tells the listeners about a change. */
  protected void firePropertyChange(String pName, Object pOld, Object pNew) { mChangeSupport.firePropertyChange(pName, pOld, pNew); }

  /** @return what is serialized in place of the bean info (the info itself by default) */
  protected Object replaceBeanInfo(DynamicBeanInfo pInfo) { return pInfo instanceof Serializable ? pInfo : null; }

  /** @return the bean info for a value made by replaceBeanInfo */
  protected DynamicBeanInfo resolveBeanInfo(Object pValue) { return pValue instanceof DynamicBeanInfo ? (DynamicBeanInfo) pValue : null; }

  private void writeObject(ObjectOutputStream pOut) throws IOException {
    if (mBeanInfo != null) mBeanInfoKey = replaceBeanInfo(mBeanInfo);
    pOut.defaultWriteObject();
  }

  // the listeners stay with the original; a copy starts with none
  private void readObject(ObjectInputStream pIn) throws IOException, ClassNotFoundException {
    pIn.defaultReadObject();
    mChangeSupport = new PropertyChangeSupport(this);
  }
}
