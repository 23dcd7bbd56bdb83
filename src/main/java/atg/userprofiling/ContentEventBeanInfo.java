/*
 * Builds JavaBeans introspection metadata for ContentEvent: one bean descriptor, its event sets,
 * its methods and its properties. Each public getter builds its array lazily, on the first call
 * that finds the static field null, by filling a ConcurrentHashMap with locally described entries
 * and passing it to a GeneratedBeanInfo merge helper that combines them with superclass info. All
 * descriptor arrays, the shared bean-info instance and the resource bundle are static, so every
 * instance of this class sees and replaces the same data. Text for descriptions comes from the
 * resource bundle, which getContentEventBeanInfo loads before any generator reads it.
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
 * Each getXxx/setXxx pair here works on a class-wide static field rather than on per-instance
 * state.
 */
public class ContentEventBeanInfo extends GeneratedBeanInfo {
	
  /**
    * This is the generator version stamp of the bean info generator.
    */
  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * Shared instance on which the bean descriptor is registered and which the merge helpers
   * receive; created on first use by getContentEventBeanInfo.
   */
  static ContentEventBeanInfo mBeanInfo;
  /**
   * A null value in this field or the three below means "not built yet"; the matching public
   * getter tests for null and generates on demand.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Bundle of short descriptions, read directly by the method and property generators, so it must
   * be loaded before either runs.
   */
  static ResourceBundle mResourceBundle;
  

  /**
   * Synchronized, so the null check and the assignment happen together and concurrent first
   * callers trigger at most one getBundle call; later calls return the cached bundle.
   */
  private static synchronized ResourceBundle _initResourceBundle() {
		return (mResourceBundle = (mResourceBundle == null) ?
										ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources") : mResourceBundle);
  }

  /**
   * Besides returning the shared instance, this forces the bundle to load; the generators call it
   * first, and that is what keeps mResourceBundle non-null when they read it.
   */
  private ContentEventBeanInfo getContentEventBeanInfo() {
		_initResourceBundle();
    return (mBeanInfo == null) ? (mBeanInfo = new ContentEventBeanInfo()) : mBeanInfo;
  }

  /**
   * Registers the descriptor on the shared instance and then lets the helper merge superclass
   * attribute info into it.
   */
  private void generateBeanDescriptorData() {
		ContentEventBeanInfo ebi = getContentEventBeanInfo();
    beanDescriptor = new BeanDescriptor(atg.userprofiling.ContentEvent.class);
    // setBeanDescriptor writes the same static field just assigned, so the value stays the one
    // created here.
    ebi.setBeanDescriptor( beanDescriptor );
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.ContentEvent.class, ebi);
  }

  /**
   * No event sets are described locally: the table stays empty, so the result comes entirely from
   * the superclass merge.
   */
  private void generateEventSetDescriptorData() {
		ContentEventBeanInfo ebi = getContentEventBeanInfo();
    ConcurrentHashMap table = new ConcurrentHashMap();
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.ContentEvent.class, ebi, table);
  }

  /**
   * Collects up to 13 local method descriptors, keyed by methodSignature, before merging them with
   * superclass methods.
   */
  private void generateMethodDescriptorData() {
		ContentEventBeanInfo ebi = getContentEventBeanInfo();
    ConcurrentHashMap table = new ConcurrentHashMap();
    MethodDescriptor md;
    // Pattern for each one-argument setter: name its single parameter, mark the method neither
    // expert nor hidden, read its short description from the key
    // "ContentEvent.<method>.shortDescription", and tag it with the PCCexpert attribute set to
    // "true".
    try {
			ParameterDescriptor p0;
	    p0 = new ParameterDescriptor();	    
      p0.setName("pValue");
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "setRequest", new String[] { "atg.servlet.DynamoHttpServletRequest" }, null), new ParameterDescriptor[] {p0});
      md.setExpert(false);
      md.setHidden(false);
      // getString throws if the key is missing; the catch below then leaves setRequest out of the
      // table, while the other entries are still added.
      md.setShortDescription(mResourceBundle.getString("ContentEvent.setRequest.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.setRequest:");
      t.printStackTrace();
    }    
    try {      
      // A null parameter-type array means a method with no arguments, so getters need no
      // ParameterDescriptor.
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "getRequest", null, null));
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.getRequest.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.getRequest:");
      t.printStackTrace();
    }    
    // If the bundle lacks the setContent key, this entry is dropped and the table holds 12 local
    // entries instead of 13.
    try {
			ParameterDescriptor p0;
	    p0 = new ParameterDescriptor();	    
      p0.setName("pValue");
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "setContent", new String[] { "atg.repository.content.ContentRepositoryItem" }, null), new ParameterDescriptor[] {p0});
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.setContent.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.setContent:");
      t.printStackTrace();
    }    
    try {      
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "getContent", null, null));
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.getContent.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.getContent:");
      t.printStackTrace();
    }    
    try {
			ParameterDescriptor p0;
	    p0 = new ParameterDescriptor();	    
      p0.setName("pValue");
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "setProfile", new String[] { "atg.repository.RepositoryItem" }, null), new ParameterDescriptor[] {p0});
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.setProfile.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.setProfile:");
      t.printStackTrace();
    }    
    try {      
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "getProfile", null, null));
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.getProfile.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.getProfile:");
      t.printStackTrace();
    }    
    try {
			ParameterDescriptor p0;
	    p0 = new ParameterDescriptor();	    
      p0.setName("pValue");
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "setTargeter", new String[] { "atg.targeting.Targeter" }, null), new ParameterDescriptor[] {p0});
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.setTargeter.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.setTargeter:");
      t.printStackTrace();
    }    
    try {      
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "getTargeter", null, null));
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.getTargeter.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.getTargeter:");
      t.printStackTrace();
    }    
    // setUpdatedItem and getUpdatedItem are described like the other accessors, even though
    // getUpdatedItem returns the profile when no updated item was set.
    try {
			ParameterDescriptor p0;
	    p0 = new ParameterDescriptor();	    
      p0.setName("pValue");
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "setUpdatedItem", new String[] { "atg.repository.RepositoryItem" }, null), new ParameterDescriptor[] {p0});
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.setUpdatedItem.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.setUpdatedItem:");
      t.printStackTrace();
    }    
    try {      
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "getUpdatedItem", null, null));
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("ContentEvent.getUpdatedItem.shortDescription"));
      md.setValue("PCCexpert", "true");
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.getUpdatedItem:");
      t.printStackTrace();
    }    
    // buildEventChannel takes two String arguments, so each parameter gets its own name and bundle
    // description; the method itself carries no short description or PCCexpert attribute.
    try {
			ParameterDescriptor p0;
	    p0 = new ParameterDescriptor();	    
      p0.setName("pRepositoryName");
      p0.setShortDescription(mResourceBundle.getString("ContentEvent.buildEventChannel.param0.shortDescription"));
			ParameterDescriptor p1;
	    p1 = new ParameterDescriptor();	    
      p1.setName("pContentItemPath");
      p1.setShortDescription(mResourceBundle.getString("ContentEvent.buildEventChannel.param1.shortDescription"));
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "buildEventChannel", new String[] { "java.lang.String", "java.lang.String" }, null), new ParameterDescriptor[] {p0, p1});
      md.setExpert(false);
      // Hidden from tools, like the two channel-cache methods that follow.
      md.setHidden(true);
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.buildEventChannel:");
      t.printStackTrace();
    }    
    // A static method with no arguments is still looked up by name on ContentEvent, the same way
    // as the instance accessors.
    try {      
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "clearEventChannelCache", null, null));
      md.setExpert(false);
      md.setHidden(true);
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.clearEventChannelCache:");
      t.printStackTrace();
    }    
    try {      
      md = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ContentEvent.class, "getEventChannelCacheSize", null, null));
      md.setExpert(false);
      md.setHidden(true);
      table.put(methodSignature(md.getMethod()), md);
      
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ContentEvent.getEventChannelCacheSize:");
      t.printStackTrace();
    }    
    // The local table's entries are combined with the superclass's method descriptors; the merged
    // array is cached in the static field.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.ContentEvent.class, ebi, table);
  }

  /**
   * Builds up to six local property descriptors, keyed by property name, so a later put under the
   * same name would replace an earlier one.
   */
  private void generatePropertyDescriptorData() {
		ContentEventBeanInfo ebi = getContentEventBeanInfo();
    PropertyDescriptor pd;
    ConcurrentHashMap table = new ConcurrentHashMap();
    try {      
      // Read-only property: the write method is null, and the last argument to methodReferenceFor
      // gives the expected return type, here int.
      pd = new PropertyDescriptor("eventChannelCacheSize", methodReferenceFor(atg.userprofiling.ContentEvent.class, "getEventChannelCacheSize", null, "int"), null);
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      // Hidden, like the cache methods, and it has no short description, unlike the other
      // properties.
      pd.setHidden(true);
      table.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ContentEvent.eventChannelCacheSize:");
      t.printStackTrace();
    }
    try {      
      // Read/write pair: the getter is matched by return type and the setter by its parameter type
      // and a void return.
      pd = new PropertyDescriptor("targeter", methodReferenceFor(atg.userprofiling.ContentEvent.class, "getTargeter", null, "atg.targeting.Targeter"), methodReferenceFor(atg.userprofiling.ContentEvent.class, "setTargeter", new String[] { "atg.targeting.Targeter" }, "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("ContentEvent.targeter.shortDescription"));
      pd.setValue("PCCexpert", "true");
      pd.setValue("PCCexpert", "true");
      table.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ContentEvent.targeter:");
      t.printStackTrace();
    }
    try {      
      // The profile property maps onto getProfile and setProfile only; the fallback in
      // getUpdatedItem does not involve this descriptor.
      pd = new PropertyDescriptor("profile", methodReferenceFor(atg.userprofiling.ContentEvent.class, "getProfile", null, "atg.repository.RepositoryItem"), methodReferenceFor(atg.userprofiling.ContentEvent.class, "setProfile", new String[] { "atg.repository.RepositoryItem" }, "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("ContentEvent.profile.shortDescription"));
      pd.setValue("PCCexpert", "true");
      pd.setValue("PCCexpert", "true");
      table.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ContentEvent.profile:");
      t.printStackTrace();
    }
    try {      
      // The content property uses ContentRepositoryItem as its type, not the broader
      // RepositoryItem used by profile and updatedItem.
      pd = new PropertyDescriptor("content", methodReferenceFor(atg.userprofiling.ContentEvent.class, "getContent", null, "atg.repository.content.ContentRepositoryItem"), methodReferenceFor(atg.userprofiling.ContentEvent.class, "setContent", new String[] { "atg.repository.content.ContentRepositoryItem" }, "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("ContentEvent.content.shortDescription"));
      pd.setValue("PCCexpert", "true");
      pd.setValue("PCCexpert", "true");
      table.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ContentEvent.content:");
      t.printStackTrace();
    }
    try {      
      // The request property exposes the web request that an event may carry; it may be null when
      // the event did not come from a web request.
      pd = new PropertyDescriptor("request", methodReferenceFor(atg.userprofiling.ContentEvent.class, "getRequest", null, "atg.servlet.DynamoHttpServletRequest"), methodReferenceFor(atg.userprofiling.ContentEvent.class, "setRequest", new String[] { "atg.servlet.DynamoHttpServletRequest" }, "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("ContentEvent.request.shortDescription"));
      pd.setValue("PCCexpert", "true");
      pd.setValue("PCCexpert", "true");
      table.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ContentEvent.request:");
      t.printStackTrace();
    }
    try {      
      // A bundle key missing for any property drops only that property from the local table,
      // through the catch below.
      pd = new PropertyDescriptor("updatedItem", methodReferenceFor(atg.userprofiling.ContentEvent.class, "getUpdatedItem", null, "atg.repository.RepositoryItem"), methodReferenceFor(atg.userprofiling.ContentEvent.class, "setUpdatedItem", new String[] { "atg.repository.RepositoryItem" }, "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("ContentEvent.updatedItem.shortDescription"));
      pd.setValue("PCCexpert", "true");
      pd.setValue("PCCexpert", "true");
      table.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ContentEvent.updatedItem:");
      t.printStackTrace();
    }
    // Merges the local properties with superclass properties and stores the result in the shared
    // static array.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.ContentEvent.class, ebi, table);
  }

  /**
   * The first call builds the descriptor; later calls return the cached one until
   * setBeanDescriptor stores null.
   */
  public BeanDescriptor getBeanDescriptor() {
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }

  /**
   * Writes the static field, so the value is seen by every instance; storing null makes the next
   * getBeanDescriptor call rebuild it.
   */
  public void setBeanDescriptor(BeanDescriptor beanDescriptor) {
    ContentEventBeanInfo.beanDescriptor = beanDescriptor;
  }

  /**
   * Because the local table is empty, this returns whatever the superclass merge yields, built
   * once and then cached.
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }

  /**
   * Replaces the shared array for all instances; a non-null value stops getEventSetDescriptors
   * from regenerating.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors) {
    ContentEventBeanInfo.eventSetDescriptors = eventSetDescriptors;
  }

  /**
   * On the first call, generateMethodDescriptorData loads the bundle, adds the local methods and
   * merges; later calls return the same array.
   */
  public MethodDescriptor[] getMethodDescriptors() {
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }

  /**
   * A non-null value set here is returned as is by getMethodDescriptors, bypassing generation
   * entirely.
   */
  public void setMethodDescriptors(MethodDescriptor[] methodDescriptors) {
    ContentEventBeanInfo.methodDescriptors = methodDescriptors;
  }

  /**
   * The first call builds and merges the property list; later calls return the cached array
   * without rereading the bundle.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }

  /**
   * Storing null clears the cache, so the next getPropertyDescriptors call regenerates from
   * ContentEvent and its superclass.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] propertyDescriptors) {
    ContentEventBeanInfo.propertyDescriptors = propertyDescriptors;
  }

}
