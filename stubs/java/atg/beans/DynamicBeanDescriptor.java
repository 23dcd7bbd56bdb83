// Stand-in for the platform's dynamic beans: describes a (possibly class-less) bean type.
package atg.beans;

import java.beans.BeanDescriptor;

/** The descriptor of a dynamic bean type: name, display name, description, optional class. */
public class DynamicBeanDescriptor extends SerializableFeatureDescriptor {
  Class mBeanClass;
  transient java.util.ResourceBundle mResourceBundle;

  /** Creates an empty descriptor. */
  public DynamicBeanDescriptor() {}

  /** Creates a descriptor for a bean class. */
  public DynamicBeanDescriptor(Class pBeanClass) {
    mBeanClass = pBeanClass;
    if (pBeanClass != null) setName(pBeanClass.getSimpleName());
  }

  /** Creates a descriptor copying a JavaBeans BeanDescriptor. */
  public DynamicBeanDescriptor(BeanDescriptor pDescriptor) {
    this(pDescriptor.getBeanClass());
    setName(pDescriptor.getName());
    setDisplayName(pDescriptor.getDisplayName());
    setShortDescription(pDescriptor.getShortDescription());
    setHidden(pDescriptor.isHidden());
    setExpert(pDescriptor.isExpert());
  }

  /** @return the bean class, or null for a class-less type */
  public Class getBeanClass() { return mBeanClass; }

  /** Sets the bundle holding this type's resource texts. */
  public void setResourceBundle(java.util.ResourceBundle pBundle) { mResourceBundle = pBundle; }

  /** @return the bundle holding this type's resource texts (attribute "resourceBundle" names it) */
  public java.util.ResourceBundle getResourceBundle() {
    if (mResourceBundle == null && getValue("resourceBundle") instanceof String)
      mResourceBundle = java.util.ResourceBundle.getBundle((String) getValue("resourceBundle"),
        atg.service.dynamo.LangLicense.getLicensedDefault());
    return mResourceBundle;
  }
}
