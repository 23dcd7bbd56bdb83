/*
 * Describes PageEventTriggerPipelineServlet to JavaBeans introspection through its bean
 * descriptor, method descriptors and property descriptors, with display text read from a resource
 * bundle. Each public getter builds its value the first time it finds the static field null, then
 * caches it there, so all instances share one set of descriptors. Each generate method first
 * gathers this class's own descriptors into a map. It then passes the map, the class and a shared
 * instance to a merge method of GeneratedBeanInfo, and the merge result becomes the cached value.
 * Each bundle lookup depends on _initResourceBundle having run first, which the shared-instance
 * accessor ensures.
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

public class PageEventTriggerPipelineServletBeanInfo
  extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";
  /**
   * Shared instance passed to every merge call; getPageEventTriggerPipelineServletBeanInfo creates
   * it lazily.
   */
  static PageEventTriggerPipelineServletBeanInfo mBeanInfo;
  /**
   * Static caches where null means not yet built; the public getters rebuild any of them that a
   * setter has reset to null.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Loaded once by _initResourceBundle; the generate methods read it directly, so it must be set
   * before any getString call.
   */
  static ResourceBundle mResourceBundle;
  
  /**
   * Synchronized so concurrent first callers load the bundle only once; getBundle throws
   * MissingResourceException when no bundle with that base name exists, and the field then stays
   * null.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    if (mResourceBundle == null) {
      mResourceBundle = 
        ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }

  /**
   * Loads the resource bundle, then returns the shared instance, creating it on the first call;
   * each generate method calls this first, which is what makes mResourceBundle non-null before
   * they read it.
   */
  private PageEventTriggerPipelineServletBeanInfo getPageEventTriggerPipelineServletBeanInfo()
  {
    _initResourceBundle();
    if (mBeanInfo == null) {
      mBeanInfo = new PageEventTriggerPipelineServletBeanInfo();
    }
    return mBeanInfo;
  }

  private void generateBeanDescriptorData()
  {
    // Must run before the getString calls below, because it loads mResourceBundle, which would
    // otherwise be null and throw NullPointerException.
    PageEventTriggerPipelineServletBeanInfo localPageEventTriggerPipelineServletBeanInfo = 
      getPageEventTriggerPipelineServletBeanInfo();
    beanDescriptor = new BeanDescriptor(PageEventTriggerPipelineServlet.class);
    



    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    // No try block surrounds these lookups, so a missing key sends MissingResourceException up to
    // the caller of getBeanDescriptor.
    beanDescriptor.setShortDescription(
      mResourceBundle.getString(
      "PageEventTriggerPipelineServlet.shortDescription"));
    // Category values are stored as named attributes on the descriptor and can be read back
    // through getValue with the same keys.
    beanDescriptor.setValue("functionalComponentCategory", "Services");
    beanDescriptor.setValue("featureComponentCategory", "Pipeline");
    beanDescriptor.setValue("icon", 
      mResourceBundle.getString(
      "PageEventTriggerPipelineServlet.icon"));

    // setBeanDescriptor writes the same static field assigned above, so this stores the same
    // object again.
    localPageEventTriggerPipelineServletBeanInfo.setBeanDescriptor(
      beanDescriptor);
    

    mergeSuperclassAttributeBeanInfos(PageEventTriggerPipelineServlet.class, 
      localPageEventTriggerPipelineServletBeanInfo);
  }

  private void generateEventSetDescriptorData()
  {
    PageEventTriggerPipelineServletBeanInfo localPageEventTriggerPipelineServletBeanInfo = 
      getPageEventTriggerPipelineServletBeanInfo();
    
    // No event set descriptors are added for this class, so the map handed to the merge is always
    // empty and the cached array is whatever the merge returns.
    ConcurrentHashMap localConcurrentHashMap = 
      new ConcurrentHashMap();
    
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(
      PageEventTriggerPipelineServlet.class, 
      localPageEventTriggerPipelineServletBeanInfo, localConcurrentHashMap);
  }

  private void generateMethodDescriptorData()
  {
    PageEventTriggerPipelineServletBeanInfo localPageEventTriggerPipelineServletBeanInfo = 
      getPageEventTriggerPipelineServletBeanInfo();
    
    // Keyed by methodSignature of each reflected Method, so two descriptors with the same
    // signature would leave only the later one.
    ConcurrentHashMap localConcurrentHashMap = 
      new ConcurrentHashMap();
    


    // Each method gets its own try block, and the put is its last step. If the method lookup, the
    // descriptor construction or a bundle key fails, the error goes to standard error, only that
    // method is left out of the map, and the remaining blocks still run.
    try
    {
      ParameterDescriptor localParameterDescriptor = 
        new ParameterDescriptor();
      // The name only labels the parameter in the descriptor; nothing here checks it against the
      // method's real parameter name.
      localParameterDescriptor.setName("pPageEventTrigger");

      // methodReferenceFor receives the declaring class, the method name, parameter type names as
      // strings and, here, null for the return type; the ParameterDescriptor array has one entry
      // per parameter.
      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "setPageEventTrigger", 
        new String[] { 
        "atg.userprofiling.PageEventTrigger" }, null), new ParameterDescriptor[] { 
        localParameterDescriptor });

      localMethodDescriptor.setExpert(false);
      localMethodDescriptor.setHidden(false);
      localMethodDescriptor.setShortDescription(
        mResourceBundle.getString(
        "PageEventTriggerPipelineServlet.setPageEventTrigger.shortDescription"));

      // getMethod returns the reflected Method wrapped by the descriptor, and its signature
      // becomes the map key.
      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.setPageEventTrigger:");
      localThrowable.printStackTrace();
    }



    try
    {
      // This no-argument getter passes null for the parameter types and has no parameter
      // descriptors; setHidden(true) marks it as meant for tools rather than for people.
      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "getPageEventTrigger", null, null));
      localMethodDescriptor.setExpert(false);
      localMethodDescriptor.setHidden(true);

      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.getPageEventTrigger:");
      localThrowable.printStackTrace();
    }



    try
    {
      ParameterDescriptor localParameterDescriptor = 
        new ParameterDescriptor();
      localParameterDescriptor.setName("pBroadcastPageViewedEvents");

      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "setBroadcastPageViewedEvents", 
        new String[] { "boolean" }, null), new ParameterDescriptor[] { 
        localParameterDescriptor });

      localMethodDescriptor.setExpert(false);
      localMethodDescriptor.setHidden(false);
      localMethodDescriptor.setShortDescription(
        mResourceBundle.getString(
        "PageEventTriggerPipelineServlet.setBroadcastPageViewedEvents.shortDescription"));

      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.setBroadcastPageViewedEvents:");
      localThrowable.printStackTrace();
    }



    try
    {
      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "isBroadcastPageViewedEvents", null, null));
      localMethodDescriptor.setExpert(false);
      localMethodDescriptor.setHidden(true);

      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.isBroadcastPageViewedEvents:");
      localThrowable.printStackTrace();
    }



    try
    {
      ParameterDescriptor localParameterDescriptor = 
        new ParameterDescriptor();
      localParameterDescriptor.setName("pBroadcastClickThroughEvents");

      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "setBroadcastClickThroughEvents", 
        new String[] { "boolean" }, null), new ParameterDescriptor[] { 
        localParameterDescriptor });

      localMethodDescriptor.setExpert(false);
      // Unlike setBroadcastPageViewedEvents, this setter is hidden and has no short description,
      // matching the hidden broadcastClickThroughEvents property below.
      localMethodDescriptor.setHidden(true);

      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.setBroadcastClickThroughEvents:");
      localThrowable.printStackTrace();
    }



    try
    {
      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "isBroadcastClickThroughEvents", null, null));
      localMethodDescriptor.setExpert(false);
      localMethodDescriptor.setHidden(true);

      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.isBroadcastClickThroughEvents:");
      localThrowable.printStackTrace();
    }



    try
    {
      ParameterDescriptor localParameterDescriptor = 
        new ParameterDescriptor();
      // The two parameter descriptors are listed as pRequest then pResponse, matching the
      // request-then-response type names below, and their descriptions come from the param0 and
      // param1 keys.
      localParameterDescriptor.setName("pRequest");
      localParameterDescriptor.setShortDescription(
        mResourceBundle.getString(
        "PageEventTriggerPipelineServlet.service.param0.shortDescription"));

      ParameterDescriptor localParameterDescriptor2 = 
        new ParameterDescriptor();
      localParameterDescriptor2.setName("pResponse");
      localParameterDescriptor2.setShortDescription(
        mResourceBundle.getString(
        "PageEventTriggerPipelineServlet.service.param1.shortDescription"));

      MethodDescriptor localMethodDescriptor = 
        new MethodDescriptor(
        methodReferenceFor(PageEventTriggerPipelineServlet.class, 
        "service", 
        new String[] { 
        "atg.servlet.DynamoHttpServletRequest", 
        "atg.servlet.DynamoHttpServletResponse" }, null), new ParameterDescriptor[] { 
        localParameterDescriptor, localParameterDescriptor2 });
      


      localMethodDescriptor.setExpert(false);
      localMethodDescriptor.setHidden(true);

      localConcurrentHashMap.put(methodSignature(localMethodDescriptor
        .getMethod()), localMethodDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding method descriptor atg.userprofiling.PageEventTriggerPipelineServlet.service:");
      localThrowable.printStackTrace();
    }

    
    // Only methods whose blocks succeeded are merged, from zero up to the seven built above; a
    // failed one simply does not appear.
    methodDescriptors = mergeSuperclassMethodBeanInfos(
      PageEventTriggerPipelineServlet.class, 
      localPageEventTriggerPipelineServletBeanInfo, localConcurrentHashMap);
  }


  private void generatePropertyDescriptorData()
  {
    PageEventTriggerPipelineServletBeanInfo localPageEventTriggerPipelineServletBeanInfo = 
      getPageEventTriggerPipelineServletBeanInfo();
    
    // Keyed by property name, so the three properties below go into distinct entries.
    ConcurrentHashMap localConcurrentHashMap = 
      new ConcurrentHashMap();
    


    try
    {
      // The getter reference names boolean as its return type and the setter names void.
      // PropertyDescriptor's constructor throws IntrospectionException when the methods do not fit
      // the property, and the catch reports that.
      PropertyDescriptor localPropertyDescriptor = new PropertyDescriptor(
        "broadcastClickThroughEvents", 
        methodReferenceFor(
        PageEventTriggerPipelineServlet.class, 
        "isBroadcastClickThroughEvents", null, "boolean"), 
        methodReferenceFor(
        PageEventTriggerPipelineServlet.class, 
        "setBroadcastClickThroughEvents", new String[] { 
        "boolean" }, "void"));
      


      // Neither bound nor constrained, so tools expect no property-change or veto listeners; a
      // null editor class leaves editor lookup to the default mechanism.
      localPropertyDescriptor.setBound(false);
      localPropertyDescriptor.setConstrained(false);
      localPropertyDescriptor.setPropertyEditorClass(null);
      localPropertyDescriptor.setExpert(false);
      // Hidden and without a short description, unlike the other two properties.
      localPropertyDescriptor.setHidden(true);

      localConcurrentHashMap.put(localPropertyDescriptor.getName(), 
        localPropertyDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding property descriptor atg.userprofiling.PageEventTriggerPipelineServlet.broadcastClickThroughEvents:");
      localThrowable.printStackTrace();
    }



    try
    {
      PropertyDescriptor localPropertyDescriptor = new PropertyDescriptor(
        "broadcastPageViewedEvents", 
        methodReferenceFor(
        PageEventTriggerPipelineServlet.class, 
        "isBroadcastPageViewedEvents", null, "boolean"), 
        methodReferenceFor(
        PageEventTriggerPipelineServlet.class, 
        "setBroadcastPageViewedEvents", new String[] { 
        "boolean" }, "void"));
      


      localPropertyDescriptor.setBound(false);
      localPropertyDescriptor.setConstrained(false);
      localPropertyDescriptor.setPropertyEditorClass(null);
      localPropertyDescriptor.setExpert(false);
      localPropertyDescriptor.setHidden(false);

      localPropertyDescriptor.setShortDescription(
        mResourceBundle.getString(
        "PageEventTriggerPipelineServlet.broadcastPageViewedEvents.shortDescription"));

      localConcurrentHashMap.put(localPropertyDescriptor.getName(), 
        localPropertyDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding property descriptor atg.userprofiling.PageEventTriggerPipelineServlet.broadcastPageViewedEvents:");
      localThrowable.printStackTrace();
    }



    try
    {
      PropertyDescriptor localPropertyDescriptor = new PropertyDescriptor(
        "pageEventTrigger", 
        methodReferenceFor(
        PageEventTriggerPipelineServlet.class, 
        "getPageEventTrigger", null, "atg.userprofiling.PageEventTrigger"), 
        methodReferenceFor(
        PageEventTriggerPipelineServlet.class, "setPageEventTrigger", 
        new String[] { "atg.userprofiling.PageEventTrigger" }, "void"));
      


      localPropertyDescriptor.setBound(false);
      localPropertyDescriptor.setConstrained(false);
      localPropertyDescriptor.setPropertyEditorClass(null);
      localPropertyDescriptor.setExpert(false);
      localPropertyDescriptor.setHidden(false);

      localPropertyDescriptor.setShortDescription(
        mResourceBundle.getString(
        "PageEventTriggerPipelineServlet.pageEventTrigger.shortDescription"));

      localConcurrentHashMap.put(localPropertyDescriptor.getName(), 
        localPropertyDescriptor);
    } catch (Throwable localThrowable) {
      System.err
        .println(
        "Error adding property descriptor atg.userprofiling.PageEventTriggerPipelineServlet.pageEventTrigger:");
      localThrowable.printStackTrace();
    }

    
    // As with methods, only property entries whose blocks succeeded reach the merge.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(
      PageEventTriggerPipelineServlet.class, 
      localPageEventTriggerPipelineServletBeanInfo, localConcurrentHashMap);
  }

  /**
   * Builds the descriptor on the first call, or after setBeanDescriptor(null), and returns the
   * cached static value on later calls.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }


  /**
   * Writes the static field, so it replaces the descriptor seen by every instance of this class.
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor)
  {
    beanDescriptor = pBeanDescriptor;
  }


  /**
   * Generated lazily like the bean descriptor; the result comes only from the superclass merge.
   */
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }


  /**
   * Passing null makes the next getEventSetDescriptors call regenerate the array.
   */
  public void setEventSetDescriptors(
    EventSetDescriptor[] pEventSetDescriptors)
  {
    eventSetDescriptors = pEventSetDescriptors;
  }


  /**
   * Generated on the first call, or after a reset to null, and cached for all instances.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }


  /**
   * Passing null makes the next getMethodDescriptors call rebuild the array.
   */
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors)
  {
    methodDescriptors = pMethodDescriptors;
  }


  /**
   * Generated on the first call, or after a reset to null, and cached for all instances.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }


  /**
   * Passing null makes the next getPropertyDescriptors call rebuild the array.
   */
  public void setPropertyDescriptors(
    PropertyDescriptor[] pPropertyDescriptors)
  {
    propertyDescriptors = pPropertyDescriptors;
  }
}
