package atg.userprofiling;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BeanInfo class for PasswordExpiresSoonDroplet
 */
public class PasswordExpiresSoonDropletBeanInfo extends GeneratedBeanInfo {
  /**
   * This is used in the generated files to say what version of
   * genbeaninfo created the file.
   */
  public static String beanInfoGeneratorVersion =
        "$Id$";

  /**
   * Shared instance passed to the GeneratedBeanInfo merge methods
   */
  static PasswordExpiresSoonDropletBeanInfo mBeanInfo;

  /**
   * Stores the overall descriptor, e.g. what class is being described.
   * This is done in a static variable because we don't need it containing
   * different data for each instance.  It is initialized lazily when
   * getBeanDescriptor is called.
   */
  static BeanDescriptor beanDescriptor;

  /**
   * Stores the descriptors for the event sets of the described bean.
   * This is done in a static variable because we don't need different
   * data in each instance.  It is initialized lazily when
   * getEventSetDescriptors is called.
   */
  static EventSetDescriptor[] eventSetDescriptors;

  /**
   * Stores the descriptors for the methods of the described bean.
   * This is done in a static variable because we don't need different
   * data in each instance.  It is initialized lazily when
   * getMethodDescriptors is called.
   */
  static MethodDescriptor[] methodDescriptors;

  /**
   * Stores the descriptors for the properties of the described bean.
   * This is done in a static variable because we don't need different
   * data in each instance.  It is initialized lazily when
   * getPropertyDescriptors is called.
   */
  static PropertyDescriptor[] propertyDescriptors;

  /**
   * Keeps track of the resource bundle, if available.  It is initialized
   * lazily when the _initResourceBundle() method is called.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Loads the bean info resource bundle the first time it is needed.
   *
   * @return the bean info resource bundle
   */
  private static synchronized ResourceBundle _initResourceBundle() {
    // The bundle is loaded once and shared by every instance; a missing bundle throws
    // MissingResourceException here rather than returning null.
    if (mResourceBundle == null) {
      mResourceBundle = ResourceBundle.getBundle(
    "atg.userprofiling.UserprofilingBeanInfoResources"
      );
    }

    return mResourceBundle;
  }

  /**
   * This method gets the PasswordExpiresSoonDropletBeanInfo singleton associated with
   * the class.  If the singleton has not been created, create
   * it when the method is called.
   *
   * @return singleton bean info used to extract API information
   */
  private PasswordExpiresSoonDropletBeanInfo getPasswordExpiresSoonDropletBeanInfo() {
    // The resource bundle must be loaded before any descriptor is built, since
    // generateBeanDescriptorData reads mResourceBundle directly and would fail with a
    // NullPointerException if it were still null.
    _initResourceBundle();

    // This check is not synchronized, so two threads arriving together may each create an
    // instance; only the last one assigned is kept.
    if (mBeanInfo == null)
      mBeanInfo = new PasswordExpiresSoonDropletBeanInfo();

    return mBeanInfo;
  }

  /**
   * Called when the bean has been accessed and we need to initialize
   * the BeanDescriptor.
   */
  private void generateBeanDescriptorData() {
    PasswordExpiresSoonDropletBeanInfo passwordExpiresSoonDropletBeanInfo = getPasswordExpiresSoonDropletBeanInfo();

    // The static descriptor is assigned before it is filled in, so another thread calling
    // getBeanDescriptor at this moment may see it without its short description.
    beanDescriptor =
      new BeanDescriptor(atg.userprofiling.PasswordExpiresSoonDroplet.class);

    /**
     * Specify any extra information associated with the bean.
     */
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);

    // The bean info resource bundle will be used and should have
    // a property named: PasswordExpiresSoonDroplet.shortDescription
    beanDescriptor.setShortDescription(mResourceBundle.getString("PasswordExpiresSoonDroplet.shortDescription"));

    // The descriptor is stored on the shared instance before the merge, so the superclass
    // attributes are merged into this same descriptor.
    passwordExpiresSoonDropletBeanInfo.setBeanDescriptor(beanDescriptor);
    mergeSuperclassAttributeBeanInfos(PasswordExpiresSoonDroplet.
      class, passwordExpiresSoonDropletBeanInfo);
  }

  /**
   * Called when the bean has been accessed and we need to initialize
   * the EventSetDescriptor[]'s.
   */
  private void generateEventSetDescriptorData() {
    PasswordExpiresSoonDropletBeanInfo passwordExpiresSoonDropletBeanInfo = getPasswordExpiresSoonDropletBeanInfo();
    // No event sets are declared for this class, so the map stays empty and the result comes only
    // from the superclass merge.
    ConcurrentHashMap methodDescriptorMap = new ConcurrentHashMap();

    /**
     * In this method, we'll merge the EventSetDescriptors
     * for the superclass with the EventSetDescriptors for this
     * class and its inner classes.
     */
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(PasswordExpiresSoonDroplet.
      class, passwordExpiresSoonDropletBeanInfo, methodDescriptorMap);
  }

  /**
   * Called when the bean has been accessed and we need to initialize
   * the MethodDescriptor[]'s.
   */
  private void generateMethodDescriptorData() {
    PasswordExpiresSoonDropletBeanInfo passwordExpiresSoonDropletBeanInfo = getPasswordExpiresSoonDropletBeanInfo();
    // Keys are method signatures, so a descriptor added here for a given signature takes the place
    // of the superclass one for the same signature during the merge.
    ConcurrentHashMap methodDescriptorMap = new ConcurrentHashMap();

    /**
     * Initialize the method descriptors.
     */
    MethodDescriptor methodDescriptor;
    ParameterDescriptor parameterDescriptor;

    // Each descriptor is built in its own try block, so a method that cannot be found is logged
    // and skipped while the others are still registered.
    try {
      parameterDescriptor = new ParameterDescriptor();
      parameterDescriptor.setName("pExpiredPasswordService");

      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "setExpiredPasswordService",
    new String [] { "atg.userprofiling.ExpiredPasswordService" }, null),
          new ParameterDescriptor[] { parameterDescriptor });
      methodDescriptor.setExpert(false);
      // Accessor and service methods are marked hidden so that tools list them only through their
      // properties or not at all.
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.setExpiredPasswordService:");
      th.printStackTrace();
    }

    try {
      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "getExpiredPasswordService",
    null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.getExpiredPasswordService:");
      th.printStackTrace();
    }

    try {
      parameterDescriptor = new ParameterDescriptor();
      parameterDescriptor.setName("pNumberOfDaysThreshold");

      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "setNumberOfDaysThreshold", new String [] {
      "int"
    }, null), new ParameterDescriptor[] { parameterDescriptor });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.setNumberOfDaysThreshold:");
      th.printStackTrace();
    }

    try {
      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "getNumberOfDaysThreshold", null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.getNumberOfDaysThreshold:");
      th.printStackTrace();
    }

    try {
      parameterDescriptor = new ParameterDescriptor();
      parameterDescriptor.setName("pDisplayCount");

      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "setDisplayCount", new String [] {
      "int"
    }, null), new ParameterDescriptor[] { parameterDescriptor });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.setDisplayCount:");
      th.printStackTrace();
    }

    try {
      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "getDisplayCount", null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.getDisplayCount:");
      th.printStackTrace();
    }

    try {
      ParameterDescriptor pRequestDescriptor = new ParameterDescriptor();
      pRequestDescriptor.setName("pRequest");
      ParameterDescriptor pResponseDescriptor = new ParameterDescriptor();
      pResponseDescriptor.setName("pResponse");

      // The parameter type names must match the service method's declared signature exactly, or
      // the lookup throws and the method is left out.
      methodDescriptor =
        new MethodDescriptor(methodReferenceFor(PasswordExpiresSoonDroplet.
            class, "service",
    new String [] { "atg.servlet.DynamoHttpServletRequest",
                    "atg.servlet.DynamoHttpServletResponse" }, null),
          new ParameterDescriptor [] { pRequestDescriptor,
                                       pResponseDescriptor });

      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);

      methodDescriptorMap.put(methodSignature(
          methodDescriptor.getMethod()),
                        methodDescriptor);
    } catch (Throwable th) {
      System.err.println(
                   "Error adding method descriptor " +
                   "atg.userprofiling.PasswordExpiresSoonDroplet.service:");
      th.printStackTrace();
    }

    /**
     * In this method, we'll merge the MethodDescriptors
     * for the superclass with the MethodDescriptors for this
     * class.
     */
    methodDescriptors = mergeSuperclassMethodBeanInfos(PasswordExpiresSoonDroplet.
      class, passwordExpiresSoonDropletBeanInfo, methodDescriptorMap);
  }

  /**
   * Called when the bean has been accessed and we need to initialize
   * the PropertyDescriptor[]'s.
   */
  private void generatePropertyDescriptorData() {
    PasswordExpiresSoonDropletBeanInfo passwordExpiresSoonDropletBeanInfo = getPasswordExpiresSoonDropletBeanInfo();
    // Keys are property names, so an entry here takes the place of any superclass property with
    // the same name.
    ConcurrentHashMap propertyDescriptorMap =
      new ConcurrentHashMap();

    /**
     * Initialize the property descriptors specified for the class
     */
    PropertyDescriptor propertyDescriptor;

    try {
      // The getter and setter types must agree ("int" here), otherwise the PropertyDescriptor
      // constructor throws and the property is dropped.
      propertyDescriptor = new PropertyDescriptor("displayCount",
    methodReferenceFor(PasswordExpiresSoonDroplet.class,
      "getDisplayCount", null, "int"),
    methodReferenceFor(PasswordExpiresSoonDroplet.class,
      "setDisplayCount", new String [] { "int" }, "void"));
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);

      propertyDescriptorMap.put(propertyDescriptor.getName(),
                                propertyDescriptor);
    } catch (Throwable th) {
      System.err.println("Error adding property descriptor " +
      "atg.userprofiling.PasswordExpiresSoonDroplet.displayCount:");
      th.printStackTrace();
    }

    try {
      propertyDescriptor = new PropertyDescriptor("numberOfDaysThreshold",
    methodReferenceFor(PasswordExpiresSoonDroplet.class,
      "getNumberOfDaysThreshold", null, "int"),
    methodReferenceFor(PasswordExpiresSoonDroplet.class,
      "setNumberOfDaysThreshold", new String [] { "int" }, "void"));
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);

      propertyDescriptorMap.put(propertyDescriptor.getName(),
                                propertyDescriptor);
    } catch (Throwable th) {
      System.err.println("Error adding property descriptor " +
      "atg.userprofiling.PasswordExpiresSoonDroplet.numberOfDaysThreshold:");
      th.printStackTrace();
    }

    try {
      propertyDescriptor = new PropertyDescriptor("expiredPasswordService",
    methodReferenceFor(PasswordExpiresSoonDroplet.class,
      "getExpiredPasswordService", null,
    "atg.userprofiling.ExpiredPasswordService"),
    methodReferenceFor(PasswordExpiresSoonDroplet.class,
      "setExpiredPasswordService", new String [] {
      "atg.userprofiling.ExpiredPasswordService"
    }, "void"));
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);

      propertyDescriptorMap.put(propertyDescriptor.getName(),
                                propertyDescriptor);
    } catch (Throwable th) {
      System.err.println("Error adding property descriptor " +
      "atg.userprofiling.PasswordExpiresSoonDroplet.expiredPasswordService:");
      th.printStackTrace();
    }

    /**
     * Merge the PropertyDescriptors for the superclass into this
     * class and initialize the descriptors.
     */
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(PasswordExpiresSoonDroplet.
      class, passwordExpiresSoonDropletBeanInfo, propertyDescriptorMap);
  }

  /**
   * Gets the bean descriptor describing the PasswordExpiresSoonDroplet
   * class, which includes any bean information it can glean from
   * various reflection interfaces as well as any explicitly
   * specified bean information.
   *
   * @return bean information of the PasswordExpiresSoonDroplet class
   */
  public BeanDescriptor getBeanDescriptor() {
    // The data is built lazily on first access; a later setBeanDescriptor replaces it for every
    // instance, since the field is static.
    if (beanDescriptor == null)
      generateBeanDescriptorData();

    return beanDescriptor;
  }

  /**
   * Specifies the bean descriptor for the PasswordExpiresSoonDroplet class
   *
   * @param pBeanDescriptor bean information of the PasswordExpiresSoonDroplet class
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor) {
    beanDescriptor = pBeanDescriptor;
  }

  /**
   * Gets the bean event sets describing the PasswordExpiresSoonDroplet
   * class, which includes any bean information it can glean from
   * various reflection interfaces as well as any explicitly
   * specified bean information.
   *
   * @return bean sets information of the PasswordExpiresSoonDroplet class
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
    if (eventSetDescriptors == null)
      generateEventSetDescriptorData();

    return eventSetDescriptors;
  }

  /**
   * Specifies the event set descriptors for the PasswordExpiresSoonDroplet class
   *
   * @param pEventSetDescriptors bean event sets information for the PasswordExpiresSoonDroplet class
   */
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {
    eventSetDescriptors = pEventSetDescriptors;
  }

  /**
   * Gets the bean method descriptor describing the methods of the
   * PasswordExpiresSoonDroplet class, which includes any bean information
   * it can glean from various reflection interfaces as well as any
   * explicitly specified bean information.
   *
   * @return bean descriptions of the methods of the PasswordExpiresSoonDroplet class
   */
  public MethodDescriptor[] getMethodDescriptors() {
    // If every descriptor failed to build, the merge still runs with an empty map, so the result
    // is not null and generation is not repeated.
    if (methodDescriptors == null)
      generateMethodDescriptorData();

    return methodDescriptors;
  }

  /**
   * Specifies the bean method descriptors for the PasswordExpiresSoonDroplet
   * class that can be automatically introspected
   *
   * @param pMethodDescriptors bean descriptions of the methods of the PasswordExpiresSoonDroplet class
   */
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {
    methodDescriptors = pMethodDescriptors;
  }

  /**
   * Gets the bean information describing the properties of the
   * PasswordExpiresSoonDroplet class, which includes any bean information
   * it can glean from various reflection interfaces as well as any
   * explicitly specified bean information.
   *
   * @return bean descriptions of the properties of the PasswordExpiresSoonDroplet class
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    if (propertyDescriptors == null)
      generatePropertyDescriptorData();

    return propertyDescriptors;
  }

  /**
   * Specifies the bean property descriptors for the PasswordExpiresSoonDroplet
   * class that can be automatically introspected
   *
   * @param pPropertyDescriptors bean descriptions of the properties of the PasswordExpiresSoonDroplet class
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors) {
    propertyDescriptors = pPropertyDescriptors;
  }
}
