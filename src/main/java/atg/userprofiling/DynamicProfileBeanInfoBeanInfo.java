/*
 * Builds and caches the standard java.beans descriptors that describe DynamicProfileBeanInfo: its
 * bean descriptor, event sets, methods and properties. Each public getter fills its static field
 * on the first call that finds it null, using a private generate method. Each generate method
 * builds its descriptors one at a time inside its own try block, collects them in a map, and
 * passes the map to a superclass merge helper whose result is cached. All state is static, so
 * every instance shares the same descriptors and resource bundle. The bundle must be loaded before
 * any description is read, which getDynamicProfileBeanInfoBeanInfo ensures.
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

public class DynamicProfileBeanInfoBeanInfo extends GeneratedBeanInfo {

  /** ID string */
  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * Shared holder instance, created on first use. The generate methods pass it to the merge
   * helpers, and setBeanDescriptor is called on it.
   */
  static DynamicProfileBeanInfoBeanInfo mBeanInfo = null;

  /**
   * This and the three arrays below are static and start as null, and null means not generated
   * yet. A setter that stores null therefore makes the next getter rebuild that descriptor.
   */
  static BeanDescriptor beanDescriptor = null;

  static EventSetDescriptor[] eventSetDescriptors = null;

  static MethodDescriptor[] methodDescriptors = null;

  static PropertyDescriptor[] propertyDescriptors = null;

  /**
   * Read directly by the generate methods, so it must be set before any getString call.
   * getDynamicProfileBeanInfoBeanInfo loads it first.
   */
  static ResourceBundle mResourceBundle = null;

  /** Instantiate the resource bundle. */
  private static synchronized ResourceBundle _initResourceBundle() {
    // The method is synchronized, so concurrent first calls load the bundle only once. If the
    // bundle cannot be found, getBundle throws MissingResourceException out of whichever getter
    // triggered generation, because that call is outside the per-descriptor try blocks.
    if (mResourceBundle == null)
      mResourceBundle = ResourceBundle.getBundle(
          "atg.userprofiling.UserprofilingBeanInfoResources");
    return mResourceBundle;
  }

  /** Instantiate the contained BeanInfo objects. */
  private DynamicProfileBeanInfoBeanInfo getDynamicProfileBeanInfoBeanInfo() {
    // This call must come first because the generate methods use mResourceBundle directly, and it
    // stays null until this runs.
    _initResourceBundle();
    if (mBeanInfo==null)
      mBeanInfo = new DynamicProfileBeanInfoBeanInfo();
    return mBeanInfo;
  }

  /** Generate BeanDescriptor data. */
  private void generateBeanDescriptorData() {
    DynamicProfileBeanInfoBeanInfo dynamicProfileBeanInfoBeanInfo = getDynamicProfileBeanInfoBeanInfo();
    beanDescriptor = new BeanDescriptor(DynamicProfileBeanInfo.class);
    // setBeanDescriptor writes the same static field, so later getBeanDescriptor calls return this
    // descriptor without regenerating it.
    dynamicProfileBeanInfoBeanInfo.setBeanDescriptor(beanDescriptor);

    mergeSuperclassAttributeBeanInfos(DynamicProfileBeanInfo.class, dynamicProfileBeanInfoBeanInfo);

  }

  /** Generate EventSetDescriptor data. */
  private void generateEventSetDescriptorData() {
    DynamicProfileBeanInfoBeanInfo dynamicProfileBeanInfoBeanInfo = getDynamicProfileBeanInfoBeanInfo();
    // The map stays empty because no event sets are declared here. The cached array is whatever
    // the merge helper returns for an empty map.
    ConcurrentHashMap<String, EventSetDescriptor> descriptors = new ConcurrentHashMap<String, EventSetDescriptor>();
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(DynamicProfileBeanInfo.class, dynamicProfileBeanInfoBeanInfo, descriptors);
  }

  /** Generate MethodDescriptor data. */
  private void generateMethodDescriptorData() {
    DynamicProfileBeanInfoBeanInfo dynamicProfileBeanInfoBeanInfo = getDynamicProfileBeanInfoBeanInfo();
    ConcurrentHashMap<String, MethodDescriptor> descriptors = new ConcurrentHashMap<String, MethodDescriptor>();
    // Both locals are reused by every block below. param0 is assigned inside the array initializer
    // so the same object can be named and configured after the MethodDescriptor is built.
    ParameterDescriptor param0;
    MethodDescriptor method;

    // Method createDynamicBeanInfo
    try {

      // The method is located by declaring class, name and parameter type names given as strings.
      // The last argument is null here, while the property lookups below pass a return type name.
      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "createDynamicBeanInfo", new String[] { "atg.userprofiling.Profile" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      // Only the name is set. Unlike the setDataSourceItemDescriptor and hasProperty parameters,
      // no short description is read from the bundle.
      param0.setName("pProfile");
      
      method.setExpert(false);
      // Marked hidden, as are ten of the eleven methods registered here. Only
      // setDataSourceItemDescriptor is left visible.
      method.setHidden(true);
      
      // The map is keyed by method signature, so each method appears once. A second put with the
      // same signature would replace the first.
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.createDynamicBeanInfo:");
      e.printStackTrace();
    }

    // Method setDataSourceItemDescriptor
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "setDataSourceItemDescriptor", new String[] { "atg.repository.RepositoryItemDescriptor" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      param0.setName("pDataSourceItemDescriptor");
      // getString throws MissingResourceException if the key is absent. The catch below then skips
      // the whole method descriptor, not just its description.
      param0.setShortDescription(mResourceBundle.getString("DynamicProfileBeanInfo.setDataSourceItemDescriptor.param0.shortDescription"));
      
      method.setExpert(false);
      method.setHidden(false);
      // This is the only method given a short description, matching the one visible method.
      method.setShortDescription(mResourceBundle.getString("DynamicProfileBeanInfo.setDataSourceItemDescriptor.shortDescription"));
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.setDataSourceItemDescriptor:");
      e.printStackTrace();
    }

    // Method getDataSourceItemDescriptor
    try {

      // For a no-argument method, null parameter types are passed and no ParameterDescriptor array
      // is supplied.
      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "getDataSourceItemDescriptor", null, null));

      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.getDataSourceItemDescriptor:");
      e.printStackTrace();
    }

    // Method setBeanDescriptor
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "setBeanDescriptor", new String[] { "atg.beans.DynamicBeanDescriptor" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      param0.setName("pBeanDescriptor");
      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.setBeanDescriptor:");
      e.printStackTrace();
    }

    // Method getBeanDescriptor
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "getBeanDescriptor", null, null));

      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.getBeanDescriptor:");
      e.printStackTrace();
    }

    // Method getPropertyDescriptors
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "getPropertyDescriptors", null, null));

      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.getPropertyDescriptors:");
      e.printStackTrace();
    }

    // Method hasProperty
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "hasProperty", new String[] { "java.lang.String" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      param0.setName("pPropertyName");
      param0.setShortDescription(mResourceBundle.getString("DynamicProfileBeanInfo.hasProperty.param0.shortDescription"));
      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.hasProperty:");
      e.printStackTrace();
    }

    // Method getPropertyNames
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "getPropertyNames", null, null));

      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.getPropertyNames:");
      e.printStackTrace();
    }

    // Method getPropertyDescriptor
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "getPropertyDescriptor", new String[] { "java.lang.String" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      param0.setName("pPropertyName");
      param0.setShortDescription(mResourceBundle.getString("DynamicProfileBeanInfo.getPropertyDescriptor.param0.shortDescription"));
      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.getPropertyDescriptor:");
      e.printStackTrace();
    }

    // Method isInstance
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "isInstance", new String[] { "java.lang.Object" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      param0.setName("pObj");
      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.isInstance:");
      e.printStackTrace();
    }

    // Method areInstances
    try {

      method = new MethodDescriptor(
        methodReferenceFor(DynamicProfileBeanInfo.class, "areInstances", new String[] { "atg.beans.DynamicBeanInfo" }, null),
        new ParameterDescriptor[] {
        param0= new ParameterDescriptor()
    });

      param0.setName("pDynamicBeanInfo");
      
      method.setExpert(false);
      method.setHidden(true);
      
      descriptors.put(methodSignature(method.getMethod()), method);
    } catch (Throwable e) {
      System.err.println(
        "Error adding method descriptor atg.userprofiling.DynamicProfileBeanInfo.areInstances:");
      e.printStackTrace();
    }


    // The map holds up to eleven entries, fewer if any block above failed. The merge result
    // replaces the cached array.
    methodDescriptors = mergeSuperclassMethodBeanInfos(DynamicProfileBeanInfo.class, dynamicProfileBeanInfoBeanInfo, descriptors);
  }

  /** Generate PropertyDescriptor data. */
  private void generatePropertyDescriptorData() {
    DynamicProfileBeanInfoBeanInfo dynamicProfileBeanInfoBeanInfo = getDynamicProfileBeanInfoBeanInfo();
    // The map is keyed by property name, so each of the four properties registered below appears
    // at most once.
    ConcurrentHashMap<String, PropertyDescriptor> descriptors = new ConcurrentHashMap<String, PropertyDescriptor>();
    PropertyDescriptor property;

    
    // Property propertyNames
    try {

      // Passing null as the write method makes this property read-only. The getter is looked up
      // with its expected return type name.
      property = new PropertyDescriptor("propertyNames",
          methodReferenceFor(DynamicProfileBeanInfo.class, "getPropertyNames", null, "java.lang.String[]"),
          null);

      property.setBound(false);
      property.setConstrained(false);
      // A null editor class leaves the editor to the standard java.beans lookup by property type.
      property.setPropertyEditorClass(null);

      property.setExpert(false);
      property.setHidden(true);
      
      descriptors.put(property.getName(), property);
    } catch (Throwable e) {
      System.err.println(
      		"Error adding property descriptor atg.userprofiling.DynamicProfileBeanInfo.propertyNames:");
      e.printStackTrace();
    }

    // Property beanDescriptor
    try {

      // This property is read-write. The setter lookup gives its parameter type and a void return
      // type.
      property = new PropertyDescriptor("beanDescriptor",
          methodReferenceFor(DynamicProfileBeanInfo.class, "getBeanDescriptor", null, "atg.beans.DynamicBeanDescriptor"),
          methodReferenceFor(DynamicProfileBeanInfo.class, "setBeanDescriptor", new String[] { "atg.beans.DynamicBeanDescriptor" }, "void"));

      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);

      property.setExpert(false);
      property.setHidden(true);
      
      descriptors.put(property.getName(), property);
    } catch (Throwable e) {
      System.err.println(
      		"Error adding property descriptor atg.userprofiling.DynamicProfileBeanInfo.beanDescriptor:");
      e.printStackTrace();
    }

    // Property propertyDescriptors
    try {

      property = new PropertyDescriptor("propertyDescriptors",
          methodReferenceFor(DynamicProfileBeanInfo.class, "getPropertyDescriptors", null, "atg.beans.DynamicPropertyDescriptor[]"),
          null);

      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);

      property.setExpert(false);
      property.setHidden(true);
      
      descriptors.put(property.getName(), property);
    } catch (Throwable e) {
      System.err.println(
      		"Error adding property descriptor atg.userprofiling.DynamicProfileBeanInfo.propertyDescriptors:");
      e.printStackTrace();
    }

    // Property dataSourceItemDescriptor
    try {

      property = new PropertyDescriptor("dataSourceItemDescriptor",
          methodReferenceFor(DynamicProfileBeanInfo.class, "getDataSourceItemDescriptor", null, "atg.repository.RepositoryItemDescriptor"),
          methodReferenceFor(DynamicProfileBeanInfo.class, "setDataSourceItemDescriptor", new String[] { "atg.repository.RepositoryItemDescriptor" }, "void"));

      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);

      property.setExpert(false);
      // Of the four properties, this is the only one that is visible and the only one with a
      // bundle description. A missing key drops the whole property.
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("DynamicProfileBeanInfo.dataSourceItemDescriptor.shortDescription"));
      
      descriptors.put(property.getName(), property);
    } catch (Throwable e) {
      System.err.println(
      		"Error adding property descriptor atg.userprofiling.DynamicProfileBeanInfo.dataSourceItemDescriptor:");
      e.printStackTrace();
    }

    // The merge step receives the per-name map and the holder instance, and its result becomes the
    // cached array.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(DynamicProfileBeanInfo.class, dynamicProfileBeanInfoBeanInfo, descriptors);
  }

  /** Access the BeanDescriptor. */
  public BeanDescriptor getBeanDescriptor() {
    // The descriptor is generated lazily on the first call, or again after a null was stored
    // through the setter.
    if (beanDescriptor == null) generateBeanDescriptorData();
    return beanDescriptor;
  }

  /** Set the BeanDescriptor. */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor) {
    // Because the field is static, this replaces the descriptor seen by every instance.
    beanDescriptor = pBeanDescriptor;
  }

  /** Access the EventSetDescriptors. */
  public EventSetDescriptor[] getEventSetDescriptors() {
    // The event sets come only from the merge step, since no event sets are declared here.
    if (eventSetDescriptors == null) generateEventSetDescriptorData();
    return eventSetDescriptors;
  }

  /** Set the EventSetDescriptors. */
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {
    eventSetDescriptors = pEventSetDescriptors;
  }

  /** Access the MethodDescriptors. */
  public MethodDescriptor[] getMethodDescriptors() {
    // The first call pays the reflective lookup cost for all eleven methods, and later calls
    // return the cached array.
    if (methodDescriptors == null) generateMethodDescriptorData();
    return methodDescriptors;
  }

  /** Set the MethodDescriptors. */
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {
    // This replaces the shared array for all instances. Passing null causes regeneration on the
    // next get.
    methodDescriptors = pMethodDescriptors;
  }

  /** Access the PropertyDescriptors. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    // The property array is lazily built from the four registered properties merged with the
    // superclass ones.
    if (propertyDescriptors == null) generatePropertyDescriptorData();
    return propertyDescriptors;
  }

  /** Set the PropertyDescriptors. */
  public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors) {
    // This overwrites the static array for every instance. A null makes the next getter rebuild
    // it.
    propertyDescriptors = pPropertyDescriptors;
  }

}
