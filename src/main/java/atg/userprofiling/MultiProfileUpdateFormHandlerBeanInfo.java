/*
 * Describes the MultiProfileUpdateFormHandler class to JavaBeans introspection: its bean
 * descriptor, the profileUpdate event set, its method descriptors and its property descriptors.
 * Each public getter returns a static cached value and builds it on first use through a matching
 * private generate method, so every instance of this class shares one copy. Each generate method
 * first fetches the shared instance, which also loads the resource bundle holding the short
 * descriptions and icon. The event, method and property builders then fill a map, pass it with the
 * handler class to an inherited merge method, and cache whatever that method returns. Each of
 * those descriptors is built in its own try block, so one that fails is printed to standard error
 * and left out while the rest still load.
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

/**
 *  Bean info for the MultiProfileUpdateFormHandler
 */
public class MultiProfileUpdateFormHandlerBeanInfo 
  extends GeneratedBeanInfo
{
  
  /** Version info */
  public static String beanInfoGeneratorVersion = 
  "$Id$"; 
  
  /** The bean info */
  static MultiProfileUpdateFormHandlerBeanInfo mBeanInfo = null;
  
  /**
   * These caches are static, so one copy serves all instances; a null value is what makes the
   * matching getter run its generate method again.
   */
  static BeanDescriptor beanDescriptor = null;
  static EventSetDescriptor[] eventSetDescriptors = null;
  static MethodDescriptor[] methodDescriptors = null;
  static PropertyDescriptor[] propertyDescriptors = null;
  
  /**
   *  The resource bundle
   */
  static ResourceBundle mResourceBundle = null;
  /**
   * Loads the bundle at most once and reuses it afterwards; synchronized so two first calls do not
   * each look it up. ResourceBundle.getBundle throws MissingResourceException when no bundle with
   * this base name exists, and that exception leaves whichever public getter started the build,
   * because the call sits outside every try block.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    if (mResourceBundle == null)
    {
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }  
  
  /**
   * <p>Always return the same bean info.
   */
  private MultiProfileUpdateFormHandlerBeanInfo getMultiProfileUpdateFormHandlerBeanInfo()
  {
    // Must run before any generate method reads mResourceBundle, since every getString call below
    // dereferences that static field directly and would throw NullPointerException on a bundle
    // that was never loaded.
    _initResourceBundle();
    // Created on the first call and reused after that; the generate methods pass this shared
    // instance to the superclass merge calls.
    if (mBeanInfo == null)
      mBeanInfo = new MultiProfileUpdateFormHandlerBeanInfo();
    return mBeanInfo;
  }
  
  /**
   * <p>Generate BeanDescriptor cache data and store 
   *    in beanDescriptor field
   */
  private void generateBeanDescriptorData()
  {
    // get the shared bean info, creating it if needed
    MultiProfileUpdateFormHandlerBeanInfo multiprofileupdateformhandlerbeaninfo = 
      getMultiProfileUpdateFormHandlerBeanInfo();
    
    // Unlike the other descriptors this one is built outside any try block, so a missing bundle
    // key below throws MissingResourceException out of getBeanDescriptor instead of being printed
    // and skipped.
    beanDescriptor = new BeanDescriptor(atg.userprofiling.MultiProfileUpdateFormHandler.class);
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    beanDescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.shortDescription"));
    // These named attributes are stored with FeatureDescriptor.setValue and can be read back with
    // getValue under the same keys; the two category values are constants, while the icon comes
    // from the bundle.
    beanDescriptor.setValue("functionalComponentCategory", "Form Handlers");
    beanDescriptor.setValue("featureComponentCategory", "");
    beanDescriptor.setValue("icon", mResourceBundle.getString("MultiProfileUpdateFormHandler.icon"));
    // setBeanDescriptor on the shared instance writes the same static field assigned above, so it
    // records the same object a second time.
    multiprofileupdateformhandlerbeaninfo.setBeanDescriptor(beanDescriptor);
    
    // Receives the handler class and the shared instance; unlike the three other merge calls, its
    // return value is not stored anywhere.
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.MultiProfileUpdateFormHandler.class, multiprofileupdateformhandlerbeaninfo);
  } // end of generateBeanDescriptorData

  /**
   * <p>Generate EventSetDescriptor cache data and store 
   *    in eventSetDescriptors field
   */
  private void generateEventSetDescriptorData()
  {
    // get the shared bean info, creating it if needed
    MultiProfileUpdateFormHandlerBeanInfo multiprofileupdateformhandlerbeaninfo = 
      getMultiProfileUpdateFormHandlerBeanInfo();
    
    // Holds this class's own event sets keyed by event set name, so a second put under an existing
    // name would replace the first. ConcurrentHashMap throws NullPointerException for a null key
    // or value, and the catch below would absorb that.
    ConcurrentHashMap esdlist = new ConcurrentHashMap();
    EventSetDescriptor eventsetdescriptor = null;
    try
    {
      // The empty listener-method-name array gives the event set no listener methods. The add and
      // remove names must resolve to public methods of the handler that take a
      // ProfileUpdateListener, or the constructor throws IntrospectionException, which the catch
      // below handles.
      eventsetdescriptor = new EventSetDescriptor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "profileUpdate", atg.userprofiling.ProfileUpdateListener.class, new String[] {}, "addProfileUpdateListener", "removeProfileUpdateListener");
      eventsetdescriptor.setExpert(false);
      // Marked hidden, so tools that check isHidden leave this event set out of what they display.
      eventsetdescriptor.setHidden(true);
      esdlist.put(eventsetdescriptor.getName(), eventsetdescriptor);
    }
    catch(Throwable e)
    {
      // Because the catch takes Throwable, even an Error such as a class that cannot be loaded is
      // only printed, and the event set is then missing from the map passed to the merge.
      System.err.println("Error adding event descriptor atg.userprofiling.MultiProfileUpdateFormHandler.profileUpdate:");
      e.printStackTrace();
    }
    
    // Whatever the merge returns becomes the cache, so getEventSetDescriptors hands back that
    // array, not the map built above.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.MultiProfileUpdateFormHandler.class, multiprofileupdateformhandlerbeaninfo, esdlist);
  } // end of generateEventSetDescriptorData

  /**
   * <p>Generate MethodDescriptor cache data and store 
   *    in methodDescriptors field
   */
  private void generateMethodDescriptorData()
  {
    // get the shared bean info, creating it if needed
    MultiProfileUpdateFormHandlerBeanInfo multiprofileupdateformhandlerbeaninfo = 
      getMultiProfileUpdateFormHandlerBeanInfo();
    
    // Keyed by the string methodSignature produces for each reflected Method; two descriptors that
    // yield the same key leave only the one put last.
    ConcurrentHashMap mdlist = new ConcurrentHashMap();
    MethodDescriptor methoddescriptor = null;
    try
    {
      // methodReferenceFor takes the class, the method name, the parameter type names (null for
      // this getter, arrays for the setters below) and a last argument that this section passes as
      // null, while the property section passes the expected return type name there.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getRepositoryIds", null, null));
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(false);
      // getString throws MissingResourceException for an absent key; inside this try that drops
      // the whole method descriptor, not just its description.
      methoddescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.getRepositoryIds.shortDescription"));
      // The put comes after every other step, so a descriptor is recorded only when its lookup,
      // construction and description have all succeeded.
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.getRepositoryIds:");
      e.printStackTrace();
    }
    try
    {
      // Positional: psds[0] describes the single String[] argument, and only its name is set, with
      // no description.
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pRepositoryIds");
      psds[0] = paramDesc0;
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setRepositoryIds", new String[] {"java.lang.String[]"}, null), psds);
      methoddescriptor.setExpert(false);
      // Hidden as a method entry, while the repositoryIds property that uses this setter stays
      // visible; the method and property flags are set separately.
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.setRepositoryIds:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pProfileUpdateEvent");
      psds[0] = paramDesc0;
      // Visible and described, whereas its paired getter below is hidden.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setProfileUpdateEvent", new String[] {"atg.userprofiling.ProfileUpdateEvent"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(false);
      methoddescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.setProfileUpdateEvent.shortDescription"));
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.setProfileUpdateEvent:");
      e.printStackTrace();
    }
    try
    {
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getProfileUpdateEvent", null, null));
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.getProfileUpdateEvent:");
      e.printStackTrace();
    }
    try
    {
      // The trigger getter and setter are hidden here, and the profileUpdateTrigger property that
      // pairs them is hidden too.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getProfileUpdateTrigger", null, null));
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.getProfileUpdateTrigger:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pProfileUpdateTrigger");
      psds[0] = paramDesc0;
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setProfileUpdateTrigger", new String[] {"atg.userprofiling.ProfileUpdateTrigger"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.setProfileUpdateTrigger:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pGenerateProfileUpdateEvents");
      // Along with sendProfileUpdateEvent, this is one of only two methods whose parameter also
      // gets a bundle description; a missing key drops the whole descriptor.
      paramDesc0.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.setGenerateProfileUpdateEvents.param0.shortDescription"));
      psds[0] = paramDesc0;
      // Primitive parameter types are named by their keyword, here boolean, where object types use
      // the fully qualified class name.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setGenerateProfileUpdateEvents", new String[] {"boolean"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(false);
      methoddescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.setGenerateProfileUpdateEvents.shortDescription"));
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.setGenerateProfileUpdateEvents:");
      e.printStackTrace();
    }
    try
    {
      // The boolean getter uses the is prefix; the property section pairs this same method with
      // setGenerateProfileUpdateEvents as generateProfileUpdateEvents.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "isGenerateProfileUpdateEvents", null, null));
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(false);
      methoddescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.isGenerateProfileUpdateEvents.shortDescription"));
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.isGenerateProfileUpdateEvents:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pClearValuesOnUpdate");
      psds[0] = paramDesc0;
      // The clear-on-update and clear-on-delete pairs follow one pattern: the setter is visible
      // and described, and the getter is hidden.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setClearValuesOnUpdate", new String[] {"boolean"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(false);
      methoddescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.setClearValuesOnUpdate.shortDescription"));
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.setClearValuesOnUpdate:");
      e.printStackTrace();
    }
    try
    {
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getClearValuesOnUpdate", null, null));
      methoddescriptor.setExpert(false);
      // Hidden as a method, though the clearValuesOnUpdate property built from it is visible.
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.getClearValuesOnUpdate:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pClearValuesOnDelete");
      psds[0] = paramDesc0;
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setClearValuesOnDelete", new String[] {"boolean"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(false);
      methoddescriptor.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.setClearValuesOnDelete.shortDescription"));
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.setClearValuesOnDelete:");
      e.printStackTrace();
    }
    try
    {
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getClearValuesOnDelete", null, null));
      methoddescriptor.setExpert(false);
      // Hidden like the clearValuesOnUpdate getter; the clearValuesOnDelete property stays
      // visible.
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.getClearValuesOnDelete:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pEvent");
      // The parameter description is looked up before the descriptor is created, so a missing key
      // skips the descriptor before the method is even resolved.
      paramDesc0.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.sendProfileUpdateEvent.param0.shortDescription"));
      psds[0] = paramDesc0;
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "sendProfileUpdateEvent", new String[] {"atg.userprofiling.ProfileUpdateEvent"}, null), psds);
      methoddescriptor.setExpert(false);
      // Hidden, although its parameter carries a bundle description.
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.sendProfileUpdateEvent:");
      e.printStackTrace();
    }
    try
    {
      // Two positional parameter descriptors, request then response, in the same order as the type
      // names passed to methodReferenceFor below.
      ParameterDescriptor[] psds = new ParameterDescriptor[2];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pRequest");
      psds[0] = paramDesc0;
      ParameterDescriptor paramDesc1 = new ParameterDescriptor();
      paramDesc1.setName("pResponse");
      psds[1] = paramDesc1;
      // handleUpdate, handleDelete, handleCancel and handleClear all share this request and
      // response shape, and all four are hidden.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "handleUpdate", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.handleUpdate:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[2];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pRequest");
      psds[0] = paramDesc0;
      ParameterDescriptor paramDesc1 = new ParameterDescriptor();
      paramDesc1.setName("pResponse");
      psds[1] = paramDesc1;
      // Same two-parameter layout as handleUpdate; only the method name and the error text differ.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "handleDelete", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.handleDelete:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[2];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pRequest");
      psds[0] = paramDesc0;
      ParameterDescriptor paramDesc1 = new ParameterDescriptor();
      paramDesc1.setName("pResponse");
      psds[1] = paramDesc1;
      // Built the same way as handleUpdate; resolving a name the handler lacks fails only this
      // block.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "handleCancel", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.handleCancel:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[2];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pRequest");
      psds[0] = paramDesc0;
      ParameterDescriptor paramDesc1 = new ParameterDescriptor();
      paramDesc1.setName("pResponse");
      psds[1] = paramDesc1;
      // Same layout as the other handle methods; its failure leaves the three handle descriptors
      // above in the map.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "handleClear", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.handleClear:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pListener");
      psds[0] = paramDesc0;
      // These are the same add and remove methods the profileUpdate event set names, listed here
      // as hidden method entries as well.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "addProfileUpdateListener", new String[] {"atg.userprofiling.ProfileUpdateListener"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.addProfileUpdateListener:");
      e.printStackTrace();
    }
    try
    {
      ParameterDescriptor[] psds = new ParameterDescriptor[1];
      ParameterDescriptor paramDesc0 = new ParameterDescriptor();
      paramDesc0.setName("pListener");
      psds[0] = paramDesc0;
      // A single ProfileUpdateListener parameter named pListener, mirroring
      // addProfileUpdateListener above.
      methoddescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "removeProfileUpdateListener", new String[] {"atg.userprofiling.ProfileUpdateListener"}, null), psds);
      methoddescriptor.setExpert(false);
      methoddescriptor.setHidden(true);
      mdlist.put(methodSignature(methoddescriptor.getMethod()), methoddescriptor);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileUpdateFormHandler.removeProfileUpdateListener:");
      e.printStackTrace();
    }
    
    // The merged array replaces methodDescriptors; any method whose try block failed is simply
    // absent from it.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.MultiProfileUpdateFormHandler.class, multiprofileupdateformhandlerbeaninfo, mdlist);
  }  // end of generateMethodDescriptorData

  /**
   * <p>Generate PropertyDescriptor cache data and store 
   *    in propertyDescriptors field
   */
  private void generatePropertyDescriptorData()
  {
    // get the shared bean info, creating it if needed
    MultiProfileUpdateFormHandlerBeanInfo multiprofileupdateformhandlerbeaninfo = 
      getMultiProfileUpdateFormHandlerBeanInfo();
    
    // Keyed by property name, so each of the six properties below appears at most once.
    ConcurrentHashMap pdlist = new ConcurrentHashMap();
    PropertyDescriptor property = null;
    try
    {
      // The PropertyDescriptor constructor taking two Method arguments checks that the read
      // method's return type and the write method's parameter type agree, and throws
      // IntrospectionException when they don't; here both are java.lang.String[].
      property = new PropertyDescriptor("repositoryIds", methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getRepositoryIds", null, "java.lang.String[]"), methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setRepositoryIds", new String[] {"java.lang.String[]"}, "void"));
      // Neither bound nor constrained, so tools will not expect PropertyChangeEvent or vetoable
      // change notifications for this property.
      property.setBound(false);
      property.setConstrained(false);
      // No custom editor class is registered for this property.
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.repositoryIds.shortDescription"));
      pdlist.put(property.getName(), property);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileUpdateFormHandler.repositoryIds:");
      e.printStackTrace();
    }
    try
    {
      // The read method is named as returning boolean and the write method as taking boolean, so
      // the type check in the constructor compares boolean with boolean.
      property = new PropertyDescriptor("clearValuesOnDelete", methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getClearValuesOnDelete", null, "boolean"), methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setClearValuesOnDelete", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.clearValuesOnDelete.shortDescription"));
      pdlist.put(property.getName(), property);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileUpdateFormHandler.clearValuesOnDelete:");
      e.printStackTrace();
    }
    try
    {
      property = new PropertyDescriptor("profileUpdateTrigger", methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getProfileUpdateTrigger", null, "atg.userprofiling.ProfileUpdateTrigger"), methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setProfileUpdateTrigger", new String[] {"atg.userprofiling.ProfileUpdateTrigger"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      // Hidden and given no description, matching its hidden getter and setter; it is the only one
      // of the six properties marked hidden.
      property.setHidden(true);
      pdlist.put(property.getName(), property);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileUpdateFormHandler.profileUpdateTrigger:");
      e.printStackTrace();
    }
    try
    {
      // Pairs the hidden getClearValuesOnUpdate with the visible setter, yet the property itself
      // is visible.
      property = new PropertyDescriptor("clearValuesOnUpdate", methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getClearValuesOnUpdate", null, "boolean"), methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setClearValuesOnUpdate", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.clearValuesOnUpdate.shortDescription"));
      pdlist.put(property.getName(), property);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileUpdateFormHandler.clearValuesOnUpdate:");
      e.printStackTrace();
    }
    try
    {
      // The property stays visible even though its getter's method descriptor is hidden, since the
      // two flags are set independently.
      property = new PropertyDescriptor("profileUpdateEvent", methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "getProfileUpdateEvent", null, "atg.userprofiling.ProfileUpdateEvent"), methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setProfileUpdateEvent", new String[] {"atg.userprofiling.ProfileUpdateEvent"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.profileUpdateEvent.shortDescription"));
      pdlist.put(property.getName(), property);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileUpdateFormHandler.profileUpdateEvent:");
      e.printStackTrace();
    }
    try
    {
      // The read method is the is-prefixed getter, which JavaBeans allows for boolean properties,
      // and both accessors use boolean, so the type check passes.
      property = new PropertyDescriptor("generateProfileUpdateEvents", methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "isGenerateProfileUpdateEvents", null, "boolean"), methodReferenceFor(atg.userprofiling.MultiProfileUpdateFormHandler.class, "setGenerateProfileUpdateEvents", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("MultiProfileUpdateFormHandler.generateProfileUpdateEvents.shortDescription"));
      pdlist.put(property.getName(), property);
    }
    catch(Throwable e)
    {
      System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileUpdateFormHandler.generateProfileUpdateEvents:");
      e.printStackTrace();
    }
    
    // The merge result becomes the cache that getPropertyDescriptors returns; any property whose
    // try block failed is missing from it.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.MultiProfileUpdateFormHandler.class, multiprofileupdateformhandlerbeaninfo, pdlist);
  } // end of generatePropertyDescriptorData

  
  /**
   *  Get the bean descriptor
   *  @return the bean descriptor for this bean
   */
  public BeanDescriptor getBeanDescriptor()
  {
    // Null means the descriptor has not been built yet or was reset to null through
    // setBeanDescriptor; either way the next call rebuilds it.
    if (beanDescriptor == null)
    {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }
  
  /**
   * Writes the static field, so the value applies to every instance; getBeanDescriptor returns it
   * unchanged unless it is null.
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor)
  {
    beanDescriptor = pBeanDescriptor;
  }
  
  /**
   * Gets the bean's <code>EventSetDescriptor</code>s.
   *
   * @return An array of EventSetDescriptors describing the kinds of 
   * events fired by this bean.
   */
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    // A null cache triggers a rebuild, which also reloads nothing that is already loaded: the
    // bundle and shared instance are reused.
    if (eventSetDescriptors == null)
    {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }
  
  /**
   * Replaces the shared cache for all instances; passing null makes the next
   * getEventSetDescriptors call rebuild from scratch.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors)
  {
    eventSetDescriptors = pEventSetDescriptors;
  }
  
  /**
   * Gets the bean's <code>MethodDescriptor</code>s.
   *
   * @return An array of MethodDescriptors describing the methods 
   * implemented by this bean.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    // Built only on the first call, or after the cache has been set to null, because the array is
    // kept in a static field.
    if (methodDescriptors == null)
    {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }
  
  /**
   * Replaces the shared cache; an array passed here is returned as given, without the merge step.
   */
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors)
  {
    methodDescriptors = pMethodDescriptors;
  }
  /**
   * Gets the bean's <code>PropertyDescriptor</code>s.
   *
   * @return An array of PropertyDescriptors describing the editable
   * properties supported by this bean.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Builds the descriptors on first use, then returns the same cached array on later calls.
    if (propertyDescriptors == null)
    {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }
  
  /**
   * Replaces the shared cache for all instances; null forces the next getPropertyDescriptors call
   * to rebuild it.
   */
  public void setPropertyDescriptors (PropertyDescriptor[] pPropertyDescriptors)
  {
    propertyDescriptors = pPropertyDescriptors;
  }
  
  
}
