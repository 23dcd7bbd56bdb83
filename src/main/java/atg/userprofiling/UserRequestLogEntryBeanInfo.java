/*
 * Supplies JavaBeans introspection data for UserRequestLogEntry: a plain bean descriptor,
 * inherited event sets, descriptors for setCurrentUser and getCurrentUser, and a currentUser
 * property. Every public getter builds its static cache lazily through a generate method the first
 * time it finds null. Each generate method obtains the shared instance via
 * getUserRequestLogEntryBeanInfo, which loads the bundle that supplies descriptions, then hands
 * its locally built map with UserRequestLogEntry.class to an inherited merge call. The caches are
 * static, so the setters and the generated data are shared by all instances.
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

public class UserRequestLogEntryBeanInfo extends GeneratedBeanInfo {

  public static String beanInfoGeneratorVersion = "$Id$";

  /** @beaninfo ignore: true */
  static UserRequestLogEntryBeanInfo mBeanInfo = null;
  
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
    // Synchronized on the class so the first load happens once; a missing bundle raises
    // MissingResourceException out of the caller.
    if (mResourceBundle == null) {
      mResourceBundle = java.util.ResourceBundle.getBundle(
        "atg.userprofiling.UserprofilingBeanInfoResources");
    }
    
    return mResourceBundle;
  }
  
  /** @beaninfo ignore: true */
  private UserRequestLogEntryBeanInfo getUserRequestLogEntryBeanInfo() {
    // Must come first because the method and property generators call getString on mResourceBundle
    // and would find it null otherwise.
    _initResourceBundle();
    if (mBeanInfo == null) {
      mBeanInfo = new UserRequestLogEntryBeanInfo();
    }
    return mBeanInfo;
  }
    
  /** @beaninfo ignore: true */  
  private void generateBeanDescriptorData() {
    UserRequestLogEntryBeanInfo curBean = getUserRequestLogEntryBeanInfo();

    // No expert, hidden or description flags and no bundle key are used here, though the bundle is
    // still loaded by the call above, so a missing bundle still fails this path.
    beanDescriptor = new BeanDescriptor(UserRequestLogEntry.class);
    
    curBean.setBeanDescriptor(beanDescriptor);

    // curBean's descriptor is the static field just assigned, so the merge receives the new
    // descriptor.
    mergeSuperclassAttributeBeanInfos(UserRequestLogEntry.class, curBean);
      
  }
  
  /** @beaninfo ignore: true */
  private void generateEventSetDescriptorData() {
    UserRequestLogEntryBeanInfo curBean = getUserRequestLogEntryBeanInfo();
    
    ConcurrentHashMap eventSetDescriptorMap = new ConcurrentHashMap();

    // No event sets are declared here; the empty map means the cached array comes wholly from the
    // merge.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(
        UserRequestLogEntry.class, curBean, eventSetDescriptorMap);
  }


  /** @beaninfo ignore: true */
  private void generateMethodDescriptorData() {
    UserRequestLogEntryBeanInfo curBean = getUserRequestLogEntryBeanInfo();
    
    ConcurrentHashMap methodDescriptorMap = new ConcurrentHashMap();
    MethodDescriptor methodDescriptor;
    ParameterDescriptor parameterDescriptor;
    
    // Each descriptor has its own try block: a failed reference or missing bundle key prints to
    // System.err and drops only that descriptor.
    try {
      parameterDescriptor = new ParameterDescriptor();
      parameterDescriptor.setName("pCurrentUser");
      // A missing key here throws inside the try, so setCurrentUser is left out of the map even if
      // the method itself exists.
      parameterDescriptor.setShortDescription(
          mResourceBundle.getString("UserRequestLogEntry.setCurrentUser.param0.shortDescription"));
      methodDescriptor = new MethodDescriptor(
          methodReferenceFor(UserRequestLogEntry.class,
                             "setCurrentUser",
                             new String[] {
                                   "atg.repository.RepositoryItem"
                              },
                             null),
          new ParameterDescriptor[] {
            parameterDescriptor
          });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      methodDescriptor.setShortDescription(
          mResourceBundle.getString("UserRequestLogEntry.setCurrentUser.shortDescription"));    
      // Keyed by method signature, so a repeated signature replaces the earlier entry.
      methodDescriptorMap.put(
          methodSignature(methodDescriptor.getMethod()),
          methodDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.UserRequestLogEntry.setCurrentUser:");
      th.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor(
          methodReferenceFor(UserRequestLogEntry.class,
                             "getCurrentUser",
                             null,
                             null));
      methodDescriptor.setExpert(false);
      // getCurrentUser is hidden and has no description, yet the currentUser property below still
      // uses it as its read method and is itself visible.
      methodDescriptor.setHidden(true);
      methodDescriptorMap.put(
          methodSignature(methodDescriptor.getMethod()),
          methodDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.UserRequestLogEntry.getCurrentUser:");
      th.printStackTrace();
    }

    // The merge result, not the local map, becomes the cached array returned by
    // getMethodDescriptors.
    methodDescriptors = mergeSuperclassMethodBeanInfos(UserRequestLogEntry.class, curBean, methodDescriptorMap);
  }


  /** @beaninfo ignore: true */
  private void generatePropertyDescriptorData() {
    UserRequestLogEntryBeanInfo curBean = getUserRequestLogEntryBeanInfo();

    ConcurrentHashMap propertyDescriptorMap = new ConcurrentHashMap();
    PropertyDescriptor propertyDescriptor;

    try {
      // Pairs getCurrentUser, returning RepositoryItem, with setCurrentUser, taking one
      // RepositoryItem and returning void, as read and write methods of currentUser.
      propertyDescriptor = 
      new PropertyDescriptor("currentUser",
                             methodReferenceFor(UserRequestLogEntry.class, "getCurrentUser", 
                                   null,
                                   "atg.repository.RepositoryItem"),
                             methodReferenceFor(UserRequestLogEntry.class, "setCurrentUser", 
                                   new String[] {
                                         "atg.repository.RepositoryItem"
                                   },
                                   "void"));
 
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      propertyDescriptor.setShortDescription(
          mResourceBundle.getString("UserRequestLogEntry.currentUser.shortDescription"));
               
      // Keyed by name, so currentUser appears once before the merge.
      propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding property descriptor atg.userprofiling.UserRequestLogEntry.currentUser:");
      th.printStackTrace();
    }

    propertyDescriptors = mergeSuperclassPropertyBeanInfos(UserRequestLogEntry.class, curBean, propertyDescriptorMap);
  }

  public BeanDescriptor getBeanDescriptor() {
    // Regenerates whenever the static field is null, including after setBeanDescriptor(null);
    // otherwise returns the shared descriptor.
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }

  /**
   * Overwrites the static field for all instances; the generate method uses this to store its new
   * descriptor.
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
  
  /**
   * The first call builds the property cache; later calls return the same static array until a
   * setter replaces it.
   */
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
