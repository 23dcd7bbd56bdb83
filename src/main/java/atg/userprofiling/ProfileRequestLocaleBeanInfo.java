/*
 * Describes ProfileRequestLocale to the JavaBeans introspector through a bean descriptor, event
 * sets, method descriptors and property descriptors. Each kind is built on the first call to its
 * getter and then cached in a static field that every instance shares. Each generate method first
 * calls getProfileRequestLocaleBeanInfo so the resource bundle is loaded. It then builds its
 * descriptors and passes them, with the class, to an inherited merge call. For events, methods and
 * properties, the merge result becomes the cached value. The two String properties are visible,
 * while most of the plain method descriptors are marked hidden.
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

public class ProfileRequestLocaleBeanInfo extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";
  /**
   * Shared instance created on first use by getProfileRequestLocaleBeanInfo. The setters applied
   * to it write the static descriptor fields, so any instance sees the same values.
   */
  static ProfileRequestLocaleBeanInfo mBeanInfo;
  /**
   * These four caches stay null until first generated. A public setter can overwrite a cache, or
   * reset it to null so the next getter rebuilds it.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Set only by _initResourceBundle. The generate methods read this field directly, so each one
   * calls getProfileRequestLocaleBeanInfo before its first lookup.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Synchronized, so callers that race into this method load the bundle once. If getBundle throws
   * MissingResourceException, the field stays null and the exception propagates.
   */
  private static synchronized ResourceBundle _initResourceBundle() {
    if (mResourceBundle == null) {
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }

  /**
   * Loads the bundle as a side effect before returning the shared instance. This is what makes the
   * mResourceBundle reads in the generate methods work.
   */
  private ProfileRequestLocaleBeanInfo getProfileRequestLocaleBeanInfo() {
    _initResourceBundle();
    if (mBeanInfo == null) {
      mBeanInfo = new ProfileRequestLocaleBeanInfo();
    }
    return mBeanInfo;
  }

  private void generateBeanDescriptorData() {
    ProfileRequestLocaleBeanInfo profileRequestLocaleBeanInfo = getProfileRequestLocaleBeanInfo();

    // The static field is assigned here, so the setBeanDescriptor call below writes the same
    // object back into it.
    beanDescriptor = new BeanDescriptor(ProfileRequestLocale.class);

    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);

    // This lookup is outside any try. A missing key therefore sends MissingResourceException to
    // the caller of getBeanDescriptor, and since the field is already non-null, later calls return
    // the descriptor without a short description.
    beanDescriptor.setShortDescription(mResourceBundle.getString("ProfileRequestLocale.shortDescription"));
    profileRequestLocaleBeanInfo.setBeanDescriptor(beanDescriptor);
    mergeSuperclassAttributeBeanInfos(ProfileRequestLocale.class, profileRequestLocaleBeanInfo);
  }

  private void generateEventSetDescriptorData()
  {
    ProfileRequestLocaleBeanInfo profileRequestLocaleBeanInfo = getProfileRequestLocaleBeanInfo();
    // No event sets are declared for this class. The map starts empty, and eventSetDescriptors is
    // whatever the merge call returns.
    ConcurrentHashMap eventsSeen = new ConcurrentHashMap();
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(ProfileRequestLocale.class, profileRequestLocaleBeanInfo, eventsSeen);
  }

  private void generateMethodDescriptorData()
  {
    ProfileRequestLocaleBeanInfo profileRequestLocaleBeanInfo = getProfileRequestLocaleBeanInfo();
    // Keyed by methodSignature of each reflected method. A second descriptor with the same
    // signature would replace the first.
    ConcurrentHashMap meth = new ConcurrentHashMap();
    // Each descriptor is built inside its own try. A missing method or missing bundle key is
    // printed and drops only that entry, while the others still reach the merge.
    try {
      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "getProfilePath", null, null));
      descriptor.setExpert(false);
      // Hidden and given no description. The same getter is also paired into the visible
      // profilePath property below.
      descriptor.setHidden(true);

      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.getProfilePath:");
      th.printStackTrace();
    }

    try {
      // Names are matched by position to the type array given to methodReferenceFor. Here pValue
      // names the single String argument.
      ParameterDescriptor[] pds0 = new ParameterDescriptor[1];
      ParameterDescriptor pd0 = new ParameterDescriptor();
      pd0.setName("pValue");
      pds0[0] = pd0;

      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "setProfilePath", new String[] { "java.lang.String" }, null), pds0);

      descriptor.setExpert(false);
      // The setter stays visible and gets its text from the bundle, unlike the hidden getter
      // above.
      descriptor.setHidden(false);

      descriptor.setShortDescription(mResourceBundle.getString("ProfileRequestLocale.setProfilePath.shortDescription"));
      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.setProfilePath:");
      th.printStackTrace();
    }

    try {
      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "getProfileAttributeName", null, null));
      descriptor.setExpert(false);
      // Hidden like getProfilePath. It is exposed through the profileAttributeName property
      // instead.
      descriptor.setHidden(true);

      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.getProfileAttributeName:");
      th.printStackTrace();
    }

    try {
      ParameterDescriptor[] pds0 = new ParameterDescriptor[1];
      ParameterDescriptor pd0 = new ParameterDescriptor();
      pd0.setName("pValue");
      pds0[0] = pd0;

      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "setProfileAttributeName", new String[] { "java.lang.String" }, null), pds0);

      descriptor.setExpert(false);
      descriptor.setHidden(false);

      descriptor.setShortDescription(mResourceBundle.getString("ProfileRequestLocale.setProfileAttributeName.shortDescription"));
      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.setProfileAttributeName:");
      th.printStackTrace();
    }

    try {
      // Two names, in the same order as the request and RequestLocale types passed below.
      ParameterDescriptor[] pds0 = new ParameterDescriptor[2];
      ParameterDescriptor pd0 = new ParameterDescriptor();
      pd0.setName("pRequest");
      pds0[0] = pd0;
      ParameterDescriptor pd1 = new ParameterDescriptor();
      pd1.setName("pReqLocal");
      pds0[1] = pd1;

      // Parameter types are given as fully qualified class names. If no method with exactly these
      // types exists, the Throwable is caught below and this entry is skipped.
      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "discernRequestLocale", new String[] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.RequestLocale" }, null), pds0);

      descriptor.setExpert(false);
      descriptor.setHidden(true);

      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.discernRequestLocale:");
      th.printStackTrace();
    }

    try {
      ParameterDescriptor[] pds0 = new ParameterDescriptor[2];
      ParameterDescriptor pd0 = new ParameterDescriptor();
      pd0.setName("pRequest");
      pds0[0] = pd0;
      ParameterDescriptor pd1 = new ParameterDescriptor();
      pd1.setName("pReqLocal");
      pds0[1] = pd1;

      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "localeFromProfileAttribute", new String[] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.RequestLocale" }, null), pds0);

      descriptor.setExpert(false);
      descriptor.setHidden(true);

      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.localeFromProfileAttribute:");
      th.printStackTrace();
    }

    try {
      ParameterDescriptor[] pds0 = new ParameterDescriptor[2];
      ParameterDescriptor pd0 = new ParameterDescriptor();
      pd0.setName("pRequest");
      pds0[0] = pd0;
      ParameterDescriptor pd1 = new ParameterDescriptor();
      // The second name here is pResponse, matching the DynamoHttpServletResponse type, not the
      // locale used by the two methods above.
      pd1.setName("pResponse");
      pds0[1] = pd1;

      MethodDescriptor descriptor = new MethodDescriptor(methodReferenceFor(ProfileRequestLocale.class, "handleRefresh", new String[] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse" }, null), pds0);

      descriptor.setExpert(false);
      descriptor.setHidden(true);

      meth.put(methodSignature(descriptor.getMethod()), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileRequestLocale.handleRefresh:");
      th.printStackTrace();
    }

    // Assigned even when every try above failed. In that case the map passed to the merge is
    // empty.
    methodDescriptors = mergeSuperclassMethodBeanInfos(ProfileRequestLocale.class, profileRequestLocaleBeanInfo, meth);
  }

  private void generatePropertyDescriptorData() {
    ProfileRequestLocaleBeanInfo profileRequestLocaleBeanInfo = getProfileRequestLocaleBeanInfo();
    // Keyed by property name, so profileAttributeName and profilePath are separate entries.
    ConcurrentHashMap props = new ConcurrentHashMap();
    try {
      // Getter and setter are looked up with explicit return types, String and void.
      // PropertyDescriptor throws IntrospectionException if their types disagree, and that is
      // caught below like any other failure.
      PropertyDescriptor descriptor = new PropertyDescriptor("profileAttributeName", methodReferenceFor(ProfileRequestLocale.class, "getProfileAttributeName", null, "java.lang.String"), methodReferenceFor(ProfileRequestLocale.class, "setProfileAttributeName", new String[] { "java.lang.String" }, "void"));

      // Neither bound nor constrained, so no change or veto events are advertised. No custom
      // editor class is set.
      descriptor.setBound(false);
      descriptor.setConstrained(false);
      descriptor.setPropertyEditorClass(null);

      descriptor.setExpert(false);
      descriptor.setHidden(false);

      descriptor.setShortDescription(mResourceBundle.getString("ProfileRequestLocale.profileAttributeName.shortDescription"));
      props.put(descriptor.getName(), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileRequestLocale.profileAttributeName:");
      th.printStackTrace();
    }
    try {
      PropertyDescriptor descriptor = new PropertyDescriptor("profilePath", methodReferenceFor(ProfileRequestLocale.class, "getProfilePath", null, "java.lang.String"), methodReferenceFor(ProfileRequestLocale.class, "setProfilePath", new String[] { "java.lang.String" }, "void"));

      descriptor.setBound(false);
      descriptor.setConstrained(false);
      descriptor.setPropertyEditorClass(null);

      descriptor.setExpert(false);
      descriptor.setHidden(false);

      descriptor.setShortDescription(mResourceBundle.getString("ProfileRequestLocale.profilePath.shortDescription"));
      props.put(descriptor.getName(), descriptor);
    }
    catch (Throwable th) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileRequestLocale.profilePath:");
      th.printStackTrace();
    }
    // Both properties go through the same merge, and its result becomes the cached property array.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(ProfileRequestLocale.class, profileRequestLocaleBeanInfo, props);
  }

  /**
   * The first call generates the descriptor. Later calls return the cached static value until a
   * setter replaces it.
   */
  public BeanDescriptor getBeanDescriptor() {
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor; } 
  /**
   * Replaces the value shared by every instance. Passing null makes the next getBeanDescriptor
   * rebuild it.
   */
  public void setBeanDescriptor(BeanDescriptor aBeanDescriptor) { beanDescriptor = aBeanDescriptor; }

  public EventSetDescriptor[] getEventSetDescriptors()
  {
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    // Returns the merged array, which can be built even though this class adds no events itself.
    return eventSetDescriptors; } 
  public void setEventSetDescriptors(EventSetDescriptor[] aEventSetDescriptorArray) { eventSetDescriptors = aEventSetDescriptorArray; }

  public MethodDescriptor[] getMethodDescriptors()
  {
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors; } 
  /**
   * Like the other setters, this writes the static cache, so passing null forces regeneration on
   * the next getMethodDescriptors call.
   */
  public void setMethodDescriptors(MethodDescriptor[] aMethodDescriptorArray) { methodDescriptors = aMethodDescriptorArray; }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    // Cached after the first build. The order of entries is whatever the merge returns, since the
    // input map is unordered.
    return propertyDescriptors; } 
  public void setPropertyDescriptors(PropertyDescriptor[] aPropertyDescriptorArray) { propertyDescriptors = aPropertyDescriptorArray;
  }
}
