/*
 * Supplies JavaBeans introspection data for UserListItem: a bean descriptor, event sets, three
 * method descriptors and one formHandler property. Each public getter checks its static cache and,
 * when that is null, runs the matching generate method. That method first fetches the shared
 * instance through getUserListItemBeanInfo, which also loads the resource bundle, then builds its
 * local descriptors and passes them with UserListItem.class to an inherited merge call whose
 * result becomes the cache. Because every cache and the instance are static, all instances share
 * one set of descriptors, and any setter replaces it for all of them.
 */
package atg.userprofiling;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class UserListItemBeanInfo extends GeneratedBeanInfo {

  public static String beanInfoGeneratorVersion = "$Id$";

  /** @beaninfo ignore: true */
  static UserListItemBeanInfo mBeanInfo = null;
  
  /** @beaninfo ignore: true */
  static BeanDescriptor beanDescriptor = null;
  
  /** @beaninfo ignore: true */
  static EventSetDescriptor[] eventSetDescriptors = null;
  
  /** @beaninfo ignore: true */
  static MethodDescriptor[] methodDescriptors = null;
    
  /** @beaninfo ignore: true */
  static PropertyDescriptor[] propertyDescriptors = null;
   
  /** @beaninfo ignore: true */
  static ResourceBundle mResourceBundle = null;

  /** @beaninfo ignore: true */
  private static synchronized ResourceBundle _initResourceBundle() {
    // The class-level lock makes the null check and the assignment one step, so concurrent first
    // callers load the bundle once; if no bundle by that name exists, getBundle throws
    // MissingResourceException to whichever generate method asked.
    if (mResourceBundle == null) {
      mResourceBundle = java.util.ResourceBundle.getBundle(
        "atg.userprofiling.UserprofilingBeanInfoResources");
    }
    
    return mResourceBundle;
  }
  
  /** @beaninfo ignore: true */
  private UserListItemBeanInfo getUserListItemBeanInfo() {
    // Runs before the null check so that mResourceBundle is set before any generate method calls
    // getString on it; skipping it would leave that field null on the first call.
    _initResourceBundle();
    if (mBeanInfo == null) {
      mBeanInfo = new UserListItemBeanInfo();
    }
    return mBeanInfo;
  }
    
  /** @beaninfo ignore: true */  
  private void generateBeanDescriptorData() {
    UserListItemBeanInfo curBean = getUserListItemBeanInfo();

    // Since beanDescriptor is static, curBean.setBeanDescriptor below stores this same object in
    // the same field, and it is in place before curBean is handed to the superclass merge.
    beanDescriptor = new BeanDescriptor(UserListItem.class);
    
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    // This lookup is not inside a try block, so a missing key propagates out of getBeanDescriptor,
    // unlike the method and property entries below, which catch failures one at a time.
    beanDescriptor.setShortDescription(
        mResourceBundle.getString("UserListItem.shortDescription"));

    curBean.setBeanDescriptor(beanDescriptor);

    mergeSuperclassAttributeBeanInfos(UserListItem.class, curBean);
      
  }
  
  /** @beaninfo ignore: true */
  private void generateEventSetDescriptorData() {
    UserListItemBeanInfo curBean = getUserListItemBeanInfo();
    
    ConcurrentHashMap eventSetDescriptorMap = new ConcurrentHashMap();

    // No event sets are declared for UserListItem, so the map passed in is empty and the cached
    // array is whatever the merge call returns for the class.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(UserListItem.class, curBean, eventSetDescriptorMap);
  }


  /** @beaninfo ignore: true */
  private void generateMethodDescriptorData() {
    UserListItemBeanInfo curBean = getUserListItemBeanInfo();
    
    ConcurrentHashMap methodDescriptorMap = new ConcurrentHashMap();
    MethodDescriptor methodDescriptor;
    ParameterDescriptor parameterDescriptor;
    
    // Each method descriptor is built in its own try block, so if a reference or a bundle key
    // cannot be resolved, that one descriptor is printed to System.err and left out while the rest
    // and the final merge still run.
    try {
      methodDescriptor = new MethodDescriptor(
          methodReferenceFor(UserListItem.class,
                             "getFormHandler",
                             null,
                             null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      methodDescriptor.setShortDescription(
          mResourceBundle.getString("UserListItem.getFormHandler.shortDescription"));    
      // Keyed by method signature, so two descriptors for the same signature leave only the later
      // one in the map.
      methodDescriptorMap.put(
          methodSignature(methodDescriptor.getMethod()),
          methodDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.UserListItem.getFormHandler:");
      th.printStackTrace();
    }
    try {
      parameterDescriptor = new ParameterDescriptor();
    parameterDescriptor.setName("pFormHandler");
    methodDescriptor = new MethodDescriptor(
          methodReferenceFor(UserListItem.class,
                             "setFormHandler",
                             new String[] {
                                   "atg.userprofiling.MultiProfileAddFormHandler"
                              },
                             null),
          new ParameterDescriptor[] {
            parameterDescriptor
          });
    methodDescriptor.setExpert(false);
    // setFormHandler is registered hidden and without a short description, while getFormHandler
    // above is visible and described from the bundle.
    methodDescriptor.setHidden(true);
      methodDescriptorMap.put(
          methodSignature(methodDescriptor.getMethod()),
          methodDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.UserListItem.setFormHandler:");
      th.printStackTrace();
    }
    try {
      parameterDescriptor = new ParameterDescriptor();
    parameterDescriptor.setName("exc");
    methodDescriptor = new MethodDescriptor(
          methodReferenceFor(UserListItem.class,
                             "addFormException",
                             new String[] {
                                   "atg.droplet.DropletException"
                              },
                             null),
          new ParameterDescriptor[] {
            parameterDescriptor
          });
    methodDescriptor.setExpert(false);
    // addFormException, taking a DropletException, is also hidden and undescribed; its single
    // parameter descriptor, named exc, matches the single entry in the type array.
    methodDescriptor.setHidden(true);
      methodDescriptorMap.put(
          methodSignature(methodDescriptor.getMethod()),
          methodDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.UserListItem.addFormException:");
      th.printStackTrace();
    }

    // The merged result, not the local map, is cached, so getMethodDescriptors returns these three
    // entries only as the inherited merge combines them with UserListItem's superclasses.
    methodDescriptors = mergeSuperclassMethodBeanInfos(UserListItem.class, curBean, methodDescriptorMap);
  }


  /** @beaninfo ignore: true */
  private void generatePropertyDescriptorData() {
    UserListItemBeanInfo curBean = getUserListItemBeanInfo();

    ConcurrentHashMap propertyDescriptorMap = new ConcurrentHashMap();
    PropertyDescriptor propertyDescriptor;

    try {
      // The read reference expects a MultiProfileAddFormHandler return type and the write
      // reference one argument of that type returning void, pairing getFormHandler and
      // setFormHandler as the formHandler property.
      propertyDescriptor = 
      new PropertyDescriptor("formHandler",
                             methodReferenceFor(UserListItem.class, "getFormHandler", 
                                   null,
                                   "atg.userprofiling.MultiProfileAddFormHandler"),
                             methodReferenceFor(UserListItem.class, "setFormHandler", 
                                   new String[] {
                                         "atg.userprofiling.MultiProfileAddFormHandler"
                                   },
                                   "void"));
 
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      // With no editor class set, tools fall back to the standard PropertyEditorManager lookup for
      // the property type.
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      propertyDescriptor.setShortDescription(
          mResourceBundle.getString("UserListItem.formHandler.shortDescription"));
               
      // Keyed by property name, so formHandler appears at most once before the merge.
      propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding property descriptor atg.userprofiling.UserListItem.formHandler:");
      th.printStackTrace();
    }

    propertyDescriptors = mergeSuperclassPropertyBeanInfos(UserListItem.class, curBean, propertyDescriptorMap);
  }

  public BeanDescriptor getBeanDescriptor() {
    // A null cache, whether never built or cleared by passing null to setBeanDescriptor, makes the
    // next call regenerate; later calls return the cached object.
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }

  /**
   * Writes the static field, so the new descriptor is seen by every instance;
   * generateBeanDescriptorData also calls this on the shared instance.
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor) {
    beanDescriptor = pBeanDescriptor;
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }

  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {
    eventSetDescriptors = pEventSetDescriptors;
  }

  public MethodDescriptor[] getMethodDescriptors() {
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }
  
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {
    methodDescriptors = pMethodDescriptors;
  }
  
  public PropertyDescriptor[] getPropertyDescriptors() {
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }
  
  public void setPropertyDescriptors(PropertyDescriptor[] pPrpertyDescriptors) {
    propertyDescriptors = pPrpertyDescriptors;
  }
  
}
