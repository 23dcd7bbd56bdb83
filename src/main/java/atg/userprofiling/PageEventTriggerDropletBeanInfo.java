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
 *
 * This is the bean info class that defines what bean properties, 
 * methods, and events of PageEventTriggerDroplet are externally
 * visible.  For details on what each of these things mean, see the
 * Javadoc for java.beans.BeanInfo.  
 *
 * <p />Descriptions and the icon are read from the
 * atg.userprofiling.UserprofilingBeanInfoResources resource bundle.
 *
 */

public class PageEventTriggerDropletBeanInfo extends GeneratedBeanInfo 
{
  public static String beanInfoGeneratorVersion = "$Id$";//$NON-NLS-1$

  
  ////
  // BeanInfo singleton
  ////
  static PageEventTriggerDropletBeanInfo mBeanInfo;


  ////
  // Bean Descriptor info
  ////
  static BeanDescriptor beanDescriptor;


  ////
  // Event Set Descriptor info (none for this bean)
  ////
  
  static EventSetDescriptor[] eventSetDescriptors;


  ////
  // Method Descriptor info 
  ////
  
  
  static MethodDescriptor[] methodDescriptors;


  ////
  // Property Descriptor info 
  ////
  
  
  static PropertyDescriptor[] propertyDescriptors;


  ////
  // Resource Bundle information
  ////
  static ResourceBundle mResourceBundle;


  ////
  // Resource Bundle Initialization
  ////

  private static synchronized ResourceBundle _initResourceBundle()
  {
    // The bundle is loaded once and cached; later callers reuse it. Every generate method reads
    // mResourceBundle directly, so this must run before any getString call or those calls fail on
    // a null bundle.
    if (mResourceBundle == null)
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");//$NON-NLS-1$
    return mResourceBundle;
  };


  // --------------------------------------------------
  /**
   *
   ** Get the singleton instance of this BeanInfo
   **
   ** @return the bean information for this class
   */
  private PageEventTriggerDropletBeanInfo getPageEventTriggerDropletBeanInfo()
  {
    // Called first so mResourceBundle is set before the descriptor code that follows reads it.
    _initResourceBundle();
    
    // This check is not synchronized, so two threads arriving together may each create an
    // instance; the last assignment wins.
    if (mBeanInfo == null)
      // First time through, we create a singleton instance
      mBeanInfo = new PageEventTriggerDropletBeanInfo ();

    return mBeanInfo;
  }


  // --------------------------------------------------
  /**
   *
   ** Initialize all of the contents of the bean descriptors, etc.
   ** Each bean attribute is generated into its own method.
   ** For each attribute, it calls getPageEventTriggerDropletBeanInfo()
   ** to get the singleton instance, and then performs a
   ** <CODE>put</CODE> into the appropriate version of the descriptors.
   */

  private void generateBeanDescriptorData()
  {
    // The descriptor is attached to the shared singleton rather than to this, so every instance
    // sees the same data through the static fields.
    final PageEventTriggerDropletBeanInfo beanInfo = getPageEventTriggerDropletBeanInfo();
    beanDescriptor = new BeanDescriptor (atg.userprofiling.PageEventTriggerDroplet.class);

    beanDescriptor.setExpert (false);
    beanDescriptor.setHidden (false);
    // A missing key makes getString throw, and nothing here catches it, so the bean descriptor
    // stays null and the next call to getBeanDescriptor retries.
    beanDescriptor.setShortDescription (mResourceBundle.getString("PageEventTriggerDroplet.shortDescription"));//$NON-NLS-1$
    beanDescriptor.setValue ("functionalComponentCategory","Servlet Beans");//$NON-NLS-1$ //$NON-NLS-2$
    beanDescriptor.setValue ("featureComponentCategory","Events");//$NON-NLS-1$ //$NON-NLS-2$
    beanDescriptor.setValue ("icon",mResourceBundle.getString("PageEventTriggerDroplet.icon"));//$NON-NLS-1$ //$NON-NLS-2$

    
    // Stores the descriptor through the setter, which writes the same static field assigned above.
    beanInfo.setBeanDescriptor(beanDescriptor);

    // Now we should load any BeanDescriptor values from the
    // superclass(es), only where "child" values do not supercede.
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.PageEventTriggerDroplet.class,beanInfo);

  };

  
  // --------------------------------------------------

  /**
   *
   ** Initialize all of the contents of the event set descriptors.
   ** This bean defines none of its own; only the superclass
   ** event sets are merged in.
   */
  
  private void generateEventSetDescriptorData()
  {
    final PageEventTriggerDropletBeanInfo beanInfo = getPageEventTriggerDropletBeanInfo();

    // Left empty because this bean adds no event sets of its own; the merge supplies only
    // inherited ones.
    ConcurrentHashMap descriptorMap = new ConcurrentHashMap();

    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.PageEventTriggerDroplet.class,beanInfo,descriptorMap);


  };

  
  // --------------------------------------------------

  /**
   *
   ** Initialize all of the contents of the method descriptors.
   ** For each method, a descriptor is created and put into the
   ** descriptor map, which is then merged with the superclass
   ** method descriptors.
   */
  private void generateMethodDescriptorData()
  {
    final PageEventTriggerDropletBeanInfo beanInfo = getPageEventTriggerDropletBeanInfo();
    ConcurrentHashMap descriptorMap = new ConcurrentHashMap();
  

  // Each method descriptor sits in its own try block so that one bad lookup or missing resource
  // key only drops that descriptor and the rest are still built and merged.
  try {
    ParameterDescriptor param0= new ParameterDescriptor();
    param0.setName("pPageEventTrigger");//$NON-NLS-1$ //$NON-NLS-2$
    MethodDescriptor md= new MethodDescriptor (methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,
      "setPageEventTrigger",
      new String[] { "atg.userprofiling.PageEventTrigger" }, //$NON-NLS-1$ //$NON-NLS-2$
      null),new ParameterDescriptor[] {param0});
    md.setExpert(false);
    md.setHidden(false);
    md.setShortDescription(mResourceBundle.getString("PageEventTriggerDroplet.setPageEventTrigger.shortDescription")); //$NON-NLS-1$ //$NON-NLS-2$

    // Keyed by method signature, so two overloads with the same name stay apart and a later put
    // with the same signature replaces the earlier one.
    descriptorMap.put(methodSignature(md.getMethod()), md);
    
  } catch (Throwable t) {
    System.err.println("Error adding method descriptor atg.userprofiling.PageEventTriggerDroplet.setPageEventTrigger:"); //$NON-NLS-1$
    t.printStackTrace();
  }

  
  
  try {
    MethodDescriptor md= new MethodDescriptor (methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,
      "getPageEventTrigger",
      null,
      null));
    md.setExpert(false);
    // Getters and service are hidden as methods; the getters stay reachable through the visible
    // property descriptors built below.
    md.setHidden(true);

    descriptorMap.put(methodSignature(md.getMethod()), md);
    
  } catch (Throwable t) {
    System.err.println("Error adding method descriptor atg.userprofiling.PageEventTriggerDroplet.getPageEventTrigger:"); //$NON-NLS-1$
    t.printStackTrace();
  }

  
  
  try {
    ParameterDescriptor param0= new ParameterDescriptor();
    param0.setName("pBroadcastPageViewedEvents");//$NON-NLS-1$ //$NON-NLS-2$
    MethodDescriptor md= new MethodDescriptor (methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,
      "setBroadcastPageViewedEvents",
      new String[] { "boolean" }, //$NON-NLS-1$ //$NON-NLS-2$
      null),new ParameterDescriptor[] {param0});
    md.setExpert(false);
    md.setHidden(false);
    md.setShortDescription(mResourceBundle.getString("PageEventTriggerDroplet.setBroadcastPageViewedEvents.shortDescription")); //$NON-NLS-1$ //$NON-NLS-2$

    descriptorMap.put(methodSignature(md.getMethod()), md);
    
  } catch (Throwable t) {
    System.err.println("Error adding method descriptor atg.userprofiling.PageEventTriggerDroplet.setBroadcastPageViewedEvents:"); //$NON-NLS-1$
    t.printStackTrace();
  }

  
  
  try {
    MethodDescriptor md= new MethodDescriptor (methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,
      "isBroadcastPageViewedEvents",
      null,
      null));
    md.setExpert(false);
    md.setHidden(true);

    descriptorMap.put(methodSignature(md.getMethod()), md);
    
  } catch (Throwable t) {
    System.err.println("Error adding method descriptor atg.userprofiling.PageEventTriggerDroplet.isBroadcastPageViewedEvents:"); //$NON-NLS-1$
    t.printStackTrace();
  }

  
  
  try {
    ParameterDescriptor param0= new ParameterDescriptor();
    param0.setName("pRequest");//$NON-NLS-1$ //$NON-NLS-2$
    ParameterDescriptor param1= new ParameterDescriptor();
    param1.setName("pResponse");//$NON-NLS-1$ //$NON-NLS-2$
    MethodDescriptor md= new MethodDescriptor (methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,
      "service",
      new String[] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse" }, //$NON-NLS-1$ //$NON-NLS-2$
      null),new ParameterDescriptor[] {param0 , param1});
    md.setExpert(false);
    md.setHidden(true);

    descriptorMap.put(methodSignature(md.getMethod()), md);
    
  } catch (Throwable t) {
    System.err.println("Error adding method descriptor atg.userprofiling.PageEventTriggerDroplet.service:"); //$NON-NLS-1$
    t.printStackTrace();
  }

  

    // The local entries are merged with superclass method descriptors; the result is cached in the
    // static field so later calls skip regeneration.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.PageEventTriggerDroplet.class,beanInfo,descriptorMap);
    

  };

  
  // --------------------------------------------------

  /**
   *
   ** Initialize all of the contents of the property descriptors.
   ** For each property, a descriptor is created and put into the
   ** descriptor map, which is then merged with the superclass
   ** property descriptors.
   */
  
  private void generatePropertyDescriptorData()
  {
    final PageEventTriggerDropletBeanInfo beanInfo = getPageEventTriggerDropletBeanInfo();
    ConcurrentHashMap descriptorMap = new ConcurrentHashMap();


  try {
    
    // The read and write methods are looked up by name and parameter type names; if either is
    // absent the constructor throws and this property is left out of the map.
    PropertyDescriptor pd= new PropertyDescriptor ("broadcastPageViewedEvents",methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,"isBroadcastPageViewedEvents",null,"boolean"),methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,"setBroadcastPageViewedEvents",new String[] {"boolean"},"void"));
    pd.setBound(false);
    pd.setConstrained(false);
    pd.setPropertyEditorClass(null);
    pd.setExpert(false);
    pd.setHidden(false);
    pd.setShortDescription(mResourceBundle.getString("PageEventTriggerDroplet.broadcastPageViewedEvents.shortDescription")); //$NON-NLS-1$ //$NON-NLS-2$
    // Keyed by property name, so a superclass property with the same name is expected to be
    // shadowed by this one during the merge.
    descriptorMap.put(pd.getName(), pd);
    
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.PageEventTriggerDroplet.broadcastPageViewedEvents:"); //$NON-NLS-1$
    t.printStackTrace();
  }


  
    
  try {
    
    PropertyDescriptor pd= new PropertyDescriptor ("pageEventTrigger",methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,"getPageEventTrigger",null,"atg.userprofiling.PageEventTrigger"),methodReferenceFor(atg.userprofiling.PageEventTriggerDroplet.class,"setPageEventTrigger",new String[] {"atg.userprofiling.PageEventTrigger"},"void"));
    pd.setBound(false);
    pd.setConstrained(false);
    pd.setPropertyEditorClass(null);
    pd.setExpert(false);
    pd.setHidden(false);
    pd.setShortDescription(mResourceBundle.getString("PageEventTriggerDroplet.pageEventTrigger.shortDescription")); //$NON-NLS-1$ //$NON-NLS-2$
    descriptorMap.put(pd.getName(), pd);
    
  } catch (Throwable t) {
    System.err.println("Error adding property descriptor atg.userprofiling.PageEventTriggerDroplet.pageEventTrigger:"); //$NON-NLS-1$
    t.printStackTrace();
  }


  

    // Assigned only after both properties are tried, so a partly failed build still caches
    // whatever succeeded.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.PageEventTriggerDroplet.class,beanInfo,descriptorMap);

  };

  
  
  // --------------------------------------------------
  /**
   * Gets a BeanDescriptor object that describes the JavaBeans(tm)
   * represented by this BeanInfo object.
   *
   ** @return the BeanDescriptor for this JavaBeans(tm)
   */
  public BeanDescriptor getBeanDescriptor ()
  {
    // Lazy, unsynchronized build: concurrent first calls may generate the data more than once,
    // each replacing the static field.
    if (beanDescriptor == null) {
    
        generateBeanDescriptorData ();
    
  }
    return beanDescriptor;
  }

  
  // --------------------------------------------------
  /**
   * Sets a BeanDescriptor object that describes the JavaBeans(tm)
   * represented by this BeanInfo object.  Will be called as a side
   * effect of generateBeanDescriptorData.
   */
  public void setBeanDescriptor (BeanDescriptor bd){
    // Writes a static field, so the value is shared by every instance of this class.
    beanDescriptor=bd;
  }
  

  
  // --------------------------------------------------
  /**
   * Gets an array of EventSetDescriptor objects that describe the
   * various listener types supported by the JavaBeans(tm) represented
   * by this BeanInfo object.
   *
   ** @return the EventSetDescriptors for this JavaBeans(tm)
   */
  public EventSetDescriptor[] getEventSetDescriptors ()
  {
    // If the merge returns null, this check stays true and the merge runs again on every call.
    if (eventSetDescriptors == null) {
    
        generateEventSetDescriptorData ();
    
  }
    return eventSetDescriptors;
  }

  // --------------------------------------------------
  /**
   * Sets an array of EventSetDescriptor objects that describe the
   * various listener types supported by the JavaBeans(tm) represented
   * by this BeanInfo object.
   */
  public void setEventSetDescriptors (EventSetDescriptor[] esd){
    eventSetDescriptors=esd;
  }
  

  
  // --------------------------------------------------
  /**
   * Gets an array of MethodDescriptor objects that describe the
   * public methods supported by the JavaBeans(tm) represented
   * by this BeanInfo object.
   *
   ** @return the MethodDescriptors for this JavaBeans(tm)
   */
  public MethodDescriptor[] getMethodDescriptors ()
  {
    // A failed descriptor is never retried, because the array is non-null once the merge returns.
    if (methodDescriptors == null) {
    
        generateMethodDescriptorData ();
    
  }
    return methodDescriptors;
  }

  // --------------------------------------------------
  /**
   * Sets an array of MethodDescriptor objects that describe the
   * public methods supported by the JavaBeans(tm) represented
   * by this BeanInfo object.
   */
  public void setMethodDescriptors (MethodDescriptor[] md){
    methodDescriptors=md;
  }
  

  
  // --------------------------------------------------
  /**
   * Gets an array of PropertyDescriptor objects that describe the
   * properties exposed by the JavaBeans(tm) represented
   * by this BeanInfo object.
   *
   ** @return the PropertyDescriptors for this JavaBeans(tm)
   */
  public PropertyDescriptor[] getPropertyDescriptors ()
  {
    // Properties are built on first request only, using the same shared bundle as the other
    // descriptors.
    if (propertyDescriptors == null) {
    
        generatePropertyDescriptorData ();
    
  }
    return propertyDescriptors;
  }

  // --------------------------------------------------
  /**
   * Sets an array of PropertyDescriptor objects that describe the
   * properties exposed by the JavaBeans(tm) represented
   * by this BeanInfo object.
   */
  public void setPropertyDescriptors (PropertyDescriptor[] pd){
    propertyDescriptors=pd;
  }
  

}
