/*
 * Supplies JavaBeans introspection data for ContentTypeEvent: a bean descriptor, event set
 * descriptors, method descriptors and property descriptors. Each set is built on first request and
 * kept in a static field shared by all instances. Each public getter checks its static field and,
 * when it is null, calls the matching generate method. That method builds the local descriptors,
 * hands them with ContentTypeEvent and the shared instance to a superclass merge helper, and
 * stores the result. Short descriptions come from one resource bundle, which the shared-instance
 * helper loads before any generate method reads text. The setters replace the cached data for
 * every instance.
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

public class ContentTypeEventBeanInfo extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";

  //-------------------------------------
  // Member variables
  //-------------------------------------

  static ContentTypeEventBeanInfo mBeanInfo;
  /**
   * Cached descriptor data, null until first built; being static, one copy serves every instance
   * of this class, and the setters below overwrite it for all of them.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  //-------------------------------------
  // Member functions
  //-------------------------------------

  //-------------------------------------
  /**
   * Retrieve Bundle for the properties file indicated
   */
  static ResourceBundle mResourceBundle;
  /**
   * Loads the bundle only while the field is still null, so repeated calls return the same bundle
   * object; synchronized makes concurrent first calls load it once. If the bundle cannot be found,
   * getBundle throws MissingResourceException, which leaves this method and reaches the calling
   * getter.
   */
  private static synchronized ResourceBundle _initResourceBundle() {
    if (mResourceBundle == null) {
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }

  //-------------------------------------
  /**
   * Get bean info instance
   */
  private ContentTypeEventBeanInfo getContentTypeEventBeanInfo() {
    // The bundle must be loaded here because the generate methods read mResourceBundle directly
    // after this call; with the field still null, each getString call would throw, and that
    // entry's catch would leave its descriptor out.
    _initResourceBundle();
    // Creates one shared instance on first use and returns it afterwards, so every merge below
    // receives the same object, which need not be the instance whose getter was called.
    if (mBeanInfo == null) {
      mBeanInfo = new ContentTypeEventBeanInfo();
    }
    return mBeanInfo;
  }

  //-------------------------------------
  /**
   * Get bean descriptor data
   */
  private void generateBeanDescriptorData() {
    // Fetching bi also loads the bundle, even though the bean descriptor itself reads no text from
    // it.
    ContentTypeEventBeanInfo bi = getContentTypeEventBeanInfo();
    // The descriptor names ContentTypeEvent itself, not this info class, so tools describe the
    // event bean.
    beanDescriptor = new BeanDescriptor(atg.userprofiling.ContentTypeEvent.class);

    // setBeanDescriptor writes the same static field that was just assigned, so the shared
    // instance and this one end up with the same descriptor.
    bi.setBeanDescriptor(beanDescriptor);

    // The attribute merge is called only after bi holds the new descriptor, and it receives
    // ContentTypeEvent as the class to describe.
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.ContentTypeEvent.class, bi);
  }

  //-------------------------------------
  /**
   * Get event set descriptor data
   */
  private void generateEventSetDescriptorData() {
    ContentTypeEventBeanInfo bi = getContentTypeEventBeanInfo();

    // No event sets are declared for this class, so the map stays empty and the stored array is
    // whatever the superclass merge returns for ContentTypeEvent.
    ConcurrentHashMap propertyDescriptorsMap = new ConcurrentHashMap();
    
    eventSetDescriptors =
      mergeSuperclassEventSetBeanInfos(atg.userprofiling.ContentTypeEvent.class, bi, propertyDescriptorsMap);

    }
  //-------------------------------------
  /**
   * Get method descriptor data
   */
  private void generateMethodDescriptorData() {
    ContentTypeEventBeanInfo bi = getContentTypeEventBeanInfo();
    // Collects this class's method descriptors keyed by methodSignature of the reflected method,
    // so an entry with the same signature replaces an earlier one.
    ConcurrentHashMap propertyDescriptorsMap = new ConcurrentHashMap();
    // Reused by every setter entry and by buildEventChannel; each block assigns a fresh descriptor
    // before use, so nothing carries over from one entry to the next.
    MethodDescriptor methodDescriptor;
    ParameterDescriptor paramDescriptor;

    // setRequest
    try {
        // Set parameter properties
        String[]paramTypes =  new String[]{ "atg.servlet.DynamoHttpServletRequest" } ;
          // One-argument setters get only a parameter name; unlike buildEventChannel, no parameter
          // description is read from the bundle.
          paramDescriptor = new ParameterDescriptor();
          paramDescriptor.setName("pValue");
          // Create the method descriptor
          methodDescriptor = new MethodDescriptor(
            methodReferenceFor(ContentTypeEvent.class, "setRequest", paramTypes, null), new ParameterDescriptor[]{paramDescriptor});
        // Visible and non-expert; all ten accessor entries use these same two flags.
        methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(false);
    
        // Method text uses keys of the form ContentTypeEvent.<method>.shortDescription; a missing
        // key throws from getString, the catch logs it, and this method is left out of the map.
        methodDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.setRequest.shortDescription"));
        // Attaches the named attribute PCCexpert with the string value true, which every accessor
        // entry carries and the three static methods do not.
        methodDescriptor.setValue("PCCexpert", "true");
        // Keyed by signature rather than by name, so the getter and the setter of one property
        // stay separate entries.
        propertyDescriptorsMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    } catch (Throwable t) {
      // Each entry has its own try, so any Throwable while building it skips only that descriptor;
      // the message and stack trace go to standard error and the remaining entries still load.
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.setRequest:");
      t.printStackTrace();
    }


    // getRequest
    try {
        // Getters pass null parameter types since they take no arguments, and they receive no
        // parameter descriptors.
        MethodDescriptor methodDescriptor77 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "getRequest", null, null));
        methodDescriptor77.setExpert(false);
        methodDescriptor77.setHidden(false);
      methodDescriptor77.setShortDescription(mResourceBundle.getString("ContentTypeEvent.getRequest.shortDescription"));
      methodDescriptor77.setValue("PCCexpert", "true");
      propertyDescriptorsMap.put(methodSignature(methodDescriptor77.getMethod()), methodDescriptor77);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.getRequest:");
      t.printStackTrace();
    }


    // setContent
    try {
        // Set parameter properties
        String[]paramTypes =  new String[]{ "atg.repository.content.ContentRepositoryItem" } ;
          paramDescriptor = new ParameterDescriptor();
          paramDescriptor.setName("pValue");
          // Create the method descriptor
          methodDescriptor = new MethodDescriptor(
            methodReferenceFor(ContentTypeEvent.class, "setContent", paramTypes, null), new ParameterDescriptor[]{paramDescriptor});
        methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(false);
    
        methodDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.setContent.shortDescription"));
        methodDescriptor.setValue("PCCexpert", "true");
        propertyDescriptorsMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.setContent:");
      t.printStackTrace();
    }


    // getContent
    try {
        MethodDescriptor methodDescriptor79 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "getContent", null, null));
        methodDescriptor79.setExpert(false);
        methodDescriptor79.setHidden(false);
      methodDescriptor79.setShortDescription(mResourceBundle.getString("ContentTypeEvent.getContent.shortDescription"));
      methodDescriptor79.setValue("PCCexpert", "true");
      propertyDescriptorsMap.put(methodSignature(methodDescriptor79.getMethod()), methodDescriptor79);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.getContent:");
      t.printStackTrace();
    }


    // setProfile
    try {
        // Set parameter properties
        String[]paramTypes =  new String[]{ "atg.repository.RepositoryItem" } ;
          // setProfile and setUpdatedItem both take a RepositoryItem, but their method names
          // differ, so their signature keys do not collide in the map.
          paramDescriptor = new ParameterDescriptor();
          paramDescriptor.setName("pValue");
          // Create the method descriptor
          methodDescriptor = new MethodDescriptor(
            methodReferenceFor(ContentTypeEvent.class, "setProfile", paramTypes, null), new ParameterDescriptor[]{paramDescriptor});
        methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(false);
    
        methodDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.setProfile.shortDescription"));
        methodDescriptor.setValue("PCCexpert", "true");
        propertyDescriptorsMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.setProfile:");
      t.printStackTrace();
    }


    // getProfile
    try {
        MethodDescriptor methodDescriptor81 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "getProfile", null, null));
        methodDescriptor81.setExpert(false);
        methodDescriptor81.setHidden(false);
      methodDescriptor81.setShortDescription(mResourceBundle.getString("ContentTypeEvent.getProfile.shortDescription"));
      methodDescriptor81.setValue("PCCexpert", "true");
      propertyDescriptorsMap.put(methodSignature(methodDescriptor81.getMethod()), methodDescriptor81);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.getProfile:");
      t.printStackTrace();
    }


    // setTargeter
    try {
        // Set parameter properties
        String[]paramTypes =  new String[]{ "atg.targeting.Targeter" } ;
          paramDescriptor = new ParameterDescriptor();
          paramDescriptor.setName("pValue");
          // Create the method descriptor
          methodDescriptor = new MethodDescriptor(
            methodReferenceFor(ContentTypeEvent.class, "setTargeter", paramTypes, null), new ParameterDescriptor[]{paramDescriptor});
        methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(false);
    
        methodDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.setTargeter.shortDescription"));
        methodDescriptor.setValue("PCCexpert", "true");
        propertyDescriptorsMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.setTargeter:");
      t.printStackTrace();
    }


    // getTargeter
    try {
        MethodDescriptor methodDescriptor83 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "getTargeter", null, null));
        methodDescriptor83.setExpert(false);
        methodDescriptor83.setHidden(false);
      methodDescriptor83.setShortDescription(mResourceBundle.getString("ContentTypeEvent.getTargeter.shortDescription"));
      methodDescriptor83.setValue("PCCexpert", "true");
      propertyDescriptorsMap.put(methodSignature(methodDescriptor83.getMethod()), methodDescriptor83);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.getTargeter:");
      t.printStackTrace();
    }


    // setUpdatedItem
    try {
        // Set parameter properties
        String[]paramTypes =  new String[]{ "atg.repository.RepositoryItem" } ;
          paramDescriptor = new ParameterDescriptor();
          paramDescriptor.setName("pValue");
          // Create the method descriptor
          methodDescriptor = new MethodDescriptor(
            methodReferenceFor(ContentTypeEvent.class, "setUpdatedItem", paramTypes, null), new ParameterDescriptor[]{paramDescriptor});
        methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(false);
    
        methodDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.setUpdatedItem.shortDescription"));
        methodDescriptor.setValue("PCCexpert", "true");
        propertyDescriptorsMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.setUpdatedItem:");
      t.printStackTrace();
    }


    // getUpdatedItem
    try {
        // Describes only the public getter; its fallback to the profile when no updated item has
        // been set does not show in the descriptor.
        MethodDescriptor methodDescriptor85 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "getUpdatedItem", null, null));
        methodDescriptor85.setExpert(false);
        methodDescriptor85.setHidden(false);
      methodDescriptor85.setShortDescription(mResourceBundle.getString("ContentTypeEvent.getUpdatedItem.shortDescription"));
      methodDescriptor85.setValue("PCCexpert", "true");
      propertyDescriptorsMap.put(methodSignature(methodDescriptor85.getMethod()), methodDescriptor85);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.getUpdatedItem:");
      t.printStackTrace();
    }


    // buildEventChannel
    try {
            // Set parameter properties
        String[]paramTypes =  new String[]{ "java.lang.String", "java.lang.String" } ;
          // The only entry with two parameters and the only one whose parameter descriptors get
          // bundle text, keyed param0 and param1 in declaration order.
          paramDescriptor = new ParameterDescriptor();
          paramDescriptor.setName("pRepositoryName");
          paramDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.buildEventChannel.param0.shortDescription"));
          // A second descriptor variable is needed because both parameter descriptors must exist
          // at once in the array handed to the constructor.
          ParameterDescriptor paramDescriptor1 = new ParameterDescriptor();
          paramDescriptor1.setName("pRepositoryViewName");
          paramDescriptor1.setShortDescription(mResourceBundle.getString("ContentTypeEvent.buildEventChannel.param1.shortDescription"));
          methodDescriptor = new MethodDescriptor(
            methodReferenceFor(ContentTypeEvent.class, "buildEventChannel", paramTypes, null), new ParameterDescriptor[]{paramDescriptor, paramDescriptor1});
      methodDescriptor.setExpert(false);
      // Hidden, unlike the accessors, and given neither a short description nor the PCCexpert
      // value; the two cache methods below are set up the same way.
      methodDescriptor.setHidden(true);
      propertyDescriptorsMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.buildEventChannel:");
      t.printStackTrace();
    }


    // clearEventChannelCache
    try {
        MethodDescriptor methodDescriptor87 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "clearEventChannelCache", null, null));
        methodDescriptor87.setExpert(false);
        methodDescriptor87.setHidden(true);
      propertyDescriptorsMap.put(methodSignature(methodDescriptor87.getMethod()), methodDescriptor87);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.clearEventChannelCache:");
      t.printStackTrace();
    }


    // getEventChannelCacheSize
    try {
        // Both cache methods are static and take no arguments, so they need no parameter
        // descriptors.
        MethodDescriptor methodDescriptor89 = new MethodDescriptor(
          methodReferenceFor(ContentTypeEvent.class, "getEventChannelCacheSize", null, null));
        methodDescriptor89.setExpert(false);
        methodDescriptor89.setHidden(true);
      propertyDescriptorsMap.put(methodSignature(methodDescriptor89.getMethod()), methodDescriptor89);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentTypeEvent.getEventChannelCacheSize:");
      t.printStackTrace();
    }


    // The merge receives bi and the collected map; its result becomes the cached array that
    // getMethodDescriptors returns from now on.
    methodDescriptors = mergeSuperclassMethodBeanInfos(
        atg.userprofiling.ContentTypeEvent.class, bi, propertyDescriptorsMap);
      }


  //-------------------------------------
  /**
   * Get property descriptor data
   */
  private void generatePropertyDescriptorData() {
    ContentTypeEventBeanInfo bi = getContentTypeEventBeanInfo();
    
    // Keyed by property name; each of the six entries below is put only when construction and
    // setup finish without throwing.
    ConcurrentHashMap propertyDescriptorsMap = new ConcurrentHashMap();
    // Shared across entries; if a constructor throws, the variable still holds the previous
    // descriptor, but the put sits inside the same try, so that stale descriptor is not stored
    // again under another name.
    PropertyDescriptor propertyDescriptor = null;

    // eventChannelCacheSize (read-only)
  try {
      // Read-only: the null write method leaves the property without a setter, matching the static
      // int getter that has no setter; it is hidden like its method entry.
      propertyDescriptor = new PropertyDescriptor("eventChannelCacheSize",
            methodReferenceFor(ContentTypeEvent.class, "getEventChannelCacheSize", null, "int"),
                null);
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
    

    propertyDescriptorsMap.put(propertyDescriptor.getName(), propertyDescriptor);
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.ContentTypeEvent.eventChannelCacheSize:");
    t.printStackTrace();
  }

    // targeter
  try {
      // The getter reference carries its return type name and the setter reference carries its
      // parameter type and void, so both must match ContentTypeEvent's signatures for the
      // descriptor to be built.
      propertyDescriptor = new PropertyDescriptor("targeter",
            methodReferenceFor(ContentTypeEvent.class, "getTargeter", null, "atg.targeting.Targeter"),
                methodReferenceFor(ContentTypeEvent.class, "setTargeter", 
                           new String[] { "atg.targeting.Targeter" }, "void"));
        // None of the six properties is bound or constrained, and none uses a custom property
        // editor.
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
    
    // Property text uses keys of the form ContentTypeEvent.<property>.shortDescription, kept apart
    // from the method keys.
    propertyDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.targeter.shortDescription"));
    propertyDescriptor.setValue("PCCexpert", "true");
    propertyDescriptor.setValue("PCCexpert", "true");
    

    propertyDescriptorsMap.put(propertyDescriptor.getName(), propertyDescriptor);
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.ContentTypeEvent.targeter:");
    t.printStackTrace();
  }

    // profile
  try {
      // profile and updatedItem both use RepositoryItem as getter return type and setter parameter
      // type.
      propertyDescriptor = new PropertyDescriptor("profile",
            methodReferenceFor(ContentTypeEvent.class, "getProfile", null, "atg.repository.RepositoryItem"),
                methodReferenceFor(ContentTypeEvent.class, "setProfile", 
                           new String[] { "atg.repository.RepositoryItem" }, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
    
    propertyDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.profile.shortDescription"));
    propertyDescriptor.setValue("PCCexpert", "true");
    propertyDescriptor.setValue("PCCexpert", "true");
    

    propertyDescriptorsMap.put(propertyDescriptor.getName(), propertyDescriptor);
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.ContentTypeEvent.profile:");
    t.printStackTrace();
  }

    // content
  try {
      propertyDescriptor = new PropertyDescriptor("content",
            methodReferenceFor(ContentTypeEvent.class, "getContent", null, "atg.repository.content.ContentRepositoryItem"),
                methodReferenceFor(ContentTypeEvent.class, "setContent", 
                           new String[] { "atg.repository.content.ContentRepositoryItem" }, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
    
    propertyDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.content.shortDescription"));
    propertyDescriptor.setValue("PCCexpert", "true");
    propertyDescriptor.setValue("PCCexpert", "true");
    

    propertyDescriptorsMap.put(propertyDescriptor.getName(), propertyDescriptor);
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.ContentTypeEvent.content:");
    t.printStackTrace();
  }

    // request
  try {
      propertyDescriptor = new PropertyDescriptor("request",
            methodReferenceFor(ContentTypeEvent.class, "getRequest", null, "atg.servlet.DynamoHttpServletRequest"),
                methodReferenceFor(ContentTypeEvent.class, "setRequest", 
                           new String[] { "atg.servlet.DynamoHttpServletRequest" }, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
    
    propertyDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.request.shortDescription"));
    propertyDescriptor.setValue("PCCexpert", "true");
    propertyDescriptor.setValue("PCCexpert", "true");
    

    propertyDescriptorsMap.put(propertyDescriptor.getName(), propertyDescriptor);
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.ContentTypeEvent.request:");
    t.printStackTrace();
  }

    // updatedItem
  try {
      // The getter behind this property returns the profile when no updated item is set, so tools
      // reading updatedItem see the profile by default.
      propertyDescriptor = new PropertyDescriptor("updatedItem",
            methodReferenceFor(ContentTypeEvent.class, "getUpdatedItem", null, "atg.repository.RepositoryItem"),
                methodReferenceFor(ContentTypeEvent.class, "setUpdatedItem", 
                           new String[] { "atg.repository.RepositoryItem" }, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
    
    propertyDescriptor.setShortDescription(mResourceBundle.getString("ContentTypeEvent.updatedItem.shortDescription"));
    propertyDescriptor.setValue("PCCexpert", "true");
    propertyDescriptor.setValue("PCCexpert", "true");
    

    propertyDescriptorsMap.put(propertyDescriptor.getName(), propertyDescriptor);
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.ContentTypeEvent.updatedItem:");
    t.printStackTrace();
  }

    
    // The map is built fresh on each call; storing the merge result in the static field is what
    // stops later getPropertyDescriptors calls from rebuilding it.
    propertyDescriptors =
      mergeSuperclassPropertyBeanInfos(atg.userprofiling.ContentTypeEvent.class, bi, propertyDescriptorsMap);
  }

  //-------------------------------------
  /**
   * @return a BeanDescriptor for this bean
   **/
  public java.beans.BeanDescriptor getBeanDescriptor() {
    // Null means not yet built or cleared through setBeanDescriptor(null); either way this call
    // rebuilds it.
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }

    return beanDescriptor;

  }
  
  //-------------------------------------
  /**
   * Sets the bean descriptor.
   * @param pBeanDescriptor the bean descriptor
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor)
  {
    // Writes the static field, so the change applies to every instance, and
    // generateBeanDescriptorData relies on this to share its descriptor with the shared instance.
    beanDescriptor = pBeanDescriptor;
  }

  //-------------------------------------
  /**
   * Returns the event set descriptors. If the event set descriptors have
   * not been initialized yet, generateEventSetDescriptorData() is called
   * to generate the event set descriptors. The event set descriptors are
   * then returned.
   * @return the event set descriptors
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
  // Built on the first call; once non-null, the cached array is returned as it is.
  if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }
  
  //-------------------------------------
  /**
   * Sets the event set descriptors.
   * @param pEventSetDescriptors the event set descriptors
   */
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors)
  {
    // Passing null makes the next getEventSetDescriptors call rebuild from the superclass merge.
    eventSetDescriptors = pEventSetDescriptors;
  }
  
  //-------------------------------------
  /**
   * Returns the method descriptors. If the method descriptors have
   * not been initialized yet, generateMethodDescriptorData() is called
   * to generate the method descriptors. The method descriptors are
   * then returned.
   * @return the method descriptors
   */
  public MethodDescriptor[] getMethodDescriptors() {
    // The first call builds the thirteen method entries and merges them; later calls return that
    // same array object.
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;

  }
  
  //-------------------------------------
  /**
   * Sets the method descriptors.
   * @param pMethodDescriptors the method descriptors
   */
  public void setMethodDescriptors( MethodDescriptor[] pMethodDescriptors)
  {
    // Replaces the shared array for all instances; null forces a rebuild on the next get.
    methodDescriptors = pMethodDescriptors;
  }
  
  //-------------------------------------
  /*
   * Returns the property descriptors. If the property descriptors have
   * not been initialized yet, generatePropertyDescriptorData() is called
   * to generate the property descriptors. The property descriptors are
   * then returned.
   * @return the property descriptors
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    // The first call builds the six property entries and adds whatever the superclass merge
    // contributes.
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }
  
  //-------------------------------------
  /**
   * Sets the property descriptors.
   * @param pPropertyDescriptors the property descriptors
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors)
  {
    // Replaces the shared array for all instances; null forces regeneration on the next
    // getPropertyDescriptors call.
    propertyDescriptors = pPropertyDescriptors;
  }
}
