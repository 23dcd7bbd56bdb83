// Stand-in for the platform's dynamic beans: one value found by a PropertyCollector.
package atg.beans.propertycollector;

import atg.beans.DynamicPropertyDescriptor;

/** A value found by following a property path, with the bean and property that hold it. */
public class CollectedProperty {
  final Object mParent;
  final String mPropertyName;
  final DynamicPropertyDescriptor mPropertyDescriptor;
  final Object mPropertyValue;
  final Object mMapKey;
  final String mPropertyPath;
  final String mRawPropertyPath;
  final boolean mContainer;

  CollectedProperty(Object pParent, String pPropertyName, DynamicPropertyDescriptor pDescriptor, Object pValue,
      Object pMapKey, String pPropertyPath, String pRawPropertyPath, boolean pContainer) {
    mParent = pParent;
    mPropertyName = pPropertyName;
    mPropertyDescriptor = pDescriptor;
    mPropertyValue = pValue;
    mMapKey = pMapKey;
    mPropertyPath = pPropertyPath;
    mRawPropertyPath = pRawPropertyPath;
    mContainer = pContainer;
  }

  /** @return the bean holding the property */
  public Object getParent() { return mParent; }
  /** @return the name of the property on the parent */
  public String getPropertyName() { return mPropertyName; }
  /** @return the property's descriptor (null if the parent has no bean info for it) */
  public DynamicPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }
  /** @return the value: the property value, or one element of it */
  public Object getPropertyValue() { return mPropertyValue; }
  /** @return the map key of an element taken from a map, else null */
  public Object getMapKey() { return mMapKey; }
  /** @return the path with keys/indexes filled in, e.g. "homeAddresses[home]" */
  public String getPropertyPath() { return mPropertyPath; }
  /** @return the path as given to the collector */
  public String getRawPropertyPath() { return mRawPropertyPath; }
  /** @return true if the value is the whole collection or map held by the property */
  public boolean isContainer() { return mContainer; }

  public String toString() { return mPropertyPath + "=" + mPropertyValue; }
}
