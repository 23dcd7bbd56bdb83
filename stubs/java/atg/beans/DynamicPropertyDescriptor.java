// Stand-in for the platform's dynamic beans: describes one property of a (dynamic) bean type.
package atg.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * A property: its type (and element type when multi-valued), readable/writable flags and an
 * optional editor. Built from a Java PropertyDescriptor it reads and writes through the accessors.
 */
public class DynamicPropertyDescriptor extends SerializableFeatureDescriptor {
  Class mPropertyType;
  Class mComponentPropertyType;
  boolean mReadable = true;
  boolean mWritable = true;
  Class mPropertyEditorClass;
  boolean mRequired;
  transient Method mReadMethod;
  transient Method mWriteMethod;

  /** Creates an empty descriptor. */
  public DynamicPropertyDescriptor() {}

  /** Creates a descriptor with a name. */
  public DynamicPropertyDescriptor(String pName) { super(pName); }

  /** Creates a descriptor with name, type and display name. */
  public DynamicPropertyDescriptor(String pName, Class pType, String pDisplayName) {
    super(pName);
    setPropertyType(pType);
    if (pDisplayName != null) setDisplayName(pDisplayName);
  }

  /** Creates a descriptor from a JavaBeans property descriptor. */
  public DynamicPropertyDescriptor(PropertyDescriptor pDescriptor) {
    super(pDescriptor.getName());
    setDisplayName(pDescriptor.getDisplayName());
    setShortDescription(pDescriptor.getShortDescription());
    setHidden(pDescriptor.isHidden());
    setExpert(pDescriptor.isExpert());
    setPreferred(pDescriptor.isPreferred());
    setPropertyType(pDescriptor.getPropertyType());
    mReadMethod = pDescriptor.getReadMethod();
    mWriteMethod = pDescriptor.getWriteMethod();
    mReadable = mReadMethod != null;
    mWritable = mWriteMethod != null;
    mPropertyEditorClass = pDescriptor.getPropertyEditorClass();
    // a collection property declared with its element type (e.g. Collection<String>) has that type
    if (mComponentPropertyType == null && mReadMethod != null && isMultiValued()
        && mReadMethod.getGenericReturnType() instanceof java.lang.reflect.ParameterizedType) {
      java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) mReadMethod.getGenericReturnType()).getActualTypeArguments();
      if (args.length == 1 && args[0] instanceof Class) mComponentPropertyType = (Class) args[0];
    }
  }

  /** @return the property's type */
  public Class getPropertyType() { return mPropertyType; }

  /** Sets the property's type (an array type also sets the element type). */
  public void setPropertyType(Class pType) {
    mPropertyType = pType;
    if (pType != null && pType.isArray() && mComponentPropertyType == null) mComponentPropertyType = pType.getComponentType();
  }

  /** @return the element type of a multi-valued property, or null */
  public Class getComponentPropertyType() { return mComponentPropertyType; }
  /** Sets the element type of a multi-valued property. */
  public void setComponentPropertyType(Class pType) { mComponentPropertyType = pType; }

  /** @return true if the value is an array or a collection */
  public boolean isMultiValued() {
    return mPropertyType != null && (mPropertyType.isArray() || Collection.class.isAssignableFrom(mPropertyType));
  }

  /** @return true if the property can be read */
  public boolean isReadable() { return mReadable; }
  /** Sets whether it can be read. */
  public void setReadable(boolean pReadable) { mReadable = pReadable; }
  /** @return true if the property can be written */
  public boolean isWritable() { return mWritable; }
  /** Sets whether it can be written. */
  public void setWritable(boolean pWritable) { mWritable = pWritable; }
  /** @return the accessor used for a Java property, or null */
  public Method getReadMethod() { return mReadMethod; }
  /** @return the mutator used for a Java property, or null */
  public Method getWriteMethod() { return mWriteMethod; }

  /** @return true if a value is required */
  public boolean isRequired() { return mRequired; }
  /** Sets whether a value is required. */
  public void setRequired(boolean pRequired) { mRequired = pRequired; }

  /** @return the text to sort properties by in lists (attribute "displaySortString", else the display name) */
  public String getDisplaySortString() {
    Object s = getValue("displaySortString");
    return s != null ? s.toString() : String.valueOf(getDisplayName());
  }

  /** @return the editor class, or null */
  public Class getPropertyEditorClass() { return mPropertyEditorClass; }
  /** Sets the editor class. */
  public void setPropertyEditorClass(Class pClass) { mPropertyEditorClass = pClass; }

  /** @return a new editor: the configured class, else one for the property type, or null */
  public PropertyEditor createPropertyEditor() {
    if (mPropertyEditorClass != null) {
      try {
        return (PropertyEditor) mPropertyEditorClass.getDeclaredConstructor().newInstance();
      } catch (Exception e) {
        return null;
      }
    }
    return mPropertyType == null ? null : java.beans.PropertyEditorManager.findEditor(mPropertyType);
  }

  /** @return an editor that reads and writes values in the default locale's formats */
  public PropertyEditor createLocalePropertyEditor() {
    if (mPropertyEditorClass != null) return createPropertyEditor();
    return LocalePropertyEditorManager.getPropertyEditor(mPropertyType);
  }

  /** @return the bean info of the property's type */
  public DynamicBeanInfo getPropertyBeanInfo() throws IntrospectionException {
    return mPropertyType == null ? null : DynamicBeans.getBeanInfoFromType(mPropertyType);
  }

  /** @return the bean info of the element type of a multi-valued property */
  public DynamicBeanInfo getComponentPropertyBeanInfo() throws IntrospectionException {
    return mComponentPropertyType == null ? null : DynamicBeans.getBeanInfoFromType(mComponentPropertyType);
  }

  /** @return the value of this property on pBean */
  public Object getPropertyValue(Object pBean) throws PropertyNotFoundException {
    if (mReadMethod != null && mReadMethod.getDeclaringClass().isInstance(pBean)) {
      try {
        return mReadMethod.invoke(pBean);
      } catch (Exception e) {
        throw wrap(e);
      }
    }
    return DynamicBeans.getPropertyValue(pBean, getName());
  }

  /** Sets this property on pBean. */
  public void setPropertyValue(Object pBean, Object pValue) throws PropertyNotFoundException {
    if (mWriteMethod != null && mWriteMethod.getDeclaringClass().isInstance(pBean)) {
      try {
        mWriteMethod.invoke(pBean, pValue);
        return;
      } catch (Exception e) {
        throw wrap(e);
      }
    }
    DynamicBeans.setPropertyValue(pBean, getName(), pValue);
  }

  PropertyNotFoundException wrap(Exception pE) {
    Throwable t = pE instanceof java.lang.reflect.InvocationTargetException ? pE.getCause() : pE;
    if (t instanceof RuntimeException) throw (RuntimeException) t;
    PropertyNotFoundException p = new PropertyNotFoundException(getName() + ": " + t);
    p.initCause(t);
    return p;
  }
}
