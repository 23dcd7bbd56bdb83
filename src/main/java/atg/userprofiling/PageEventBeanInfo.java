/*
 * Builds the java.beans metadata for PageEvent and caches it in static fields that every instance
 * shares: one bean descriptor, the event-set, method and property descriptor arrays, and the
 * resource bundle their descriptions come from. Each public getter fills its cache on first use by
 * calling the matching private generate method. Each generate method first gets the shared
 * instance, which also loads the bundle. It then collects descriptors in a map and hands the map
 * and that instance to a superclass helper, whose result becomes the cached array. Each descriptor
 * is built in its own try block, so one failure drops only that entry.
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

// PageEvent bean info
public class PageEventBeanInfo extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * The one shared instance, created on first call to getPageEventBeanInfo. The generate methods
   * pass it, not `this`, to the superclass helpers, so every instance that asks sees the same
   * target object.
   */
  static PageEventBeanInfo mBeanInfo;

  /**
   * Static, so all instances share one cache. Null means not built yet, and getBeanDescriptor
   * builds it on its next call.
   */
  static BeanDescriptor beanDescriptor;

  /**
   * Null until getEventSetDescriptors first runs. setEventSetDescriptors(null) makes the next get
   * rebuild it.
   */
  static EventSetDescriptor[] eventSetDescriptors;

  /**
   * Cached result of generateMethodDescriptorData. It is read and replaced through
   * getMethodDescriptors and setMethodDescriptors.
   */
  static MethodDescriptor[] methodDescriptors;

  /**
   * Cached result of generatePropertyDescriptorData. It follows the same null-means-rebuild rule
   * as the other caches.
   */
  static PropertyDescriptor[] propertyDescriptors;

  /**
   * The generate methods call getString on this field directly, with no null check. It must
   * therefore be loaded, which getPageEventBeanInfo does before any descriptor is built.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Synchronized, so concurrent first callers load the bundle once and later calls just return the
   * stored one. If the bundle cannot be found, ResourceBundle.getBundle throws
   * MissingResourceException and the field stays null.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    if (mResourceBundle == null)
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");

    return mResourceBundle;
  }

  /**
   * Returns the shared instance and loads the bundle as a side effect. Every generate method calls
   * this as its first step.
   */
  private PageEventBeanInfo getPageEventBeanInfo ()
  {
    // Done before anything else so that the getString calls in the generate methods find a loaded
    // bundle.
    _initResourceBundle();
    if (mBeanInfo == null)
      mBeanInfo = new PageEventBeanInfo();
    return mBeanInfo;
  }

  private void generateBeanDescriptorData()
  {
    // Called for its side effects: it loads the bundle and makes sure the shared instance exists
    // before the helper below receives it.
    PageEventBeanInfo pageEventBeanInfo = getPageEventBeanInfo();

    // Create the bean descriptor
    beanDescriptor = new BeanDescriptor( PageEvent.class );

    // Copy information from additional BeanInfos if available
    pageEventBeanInfo.setBeanDescriptor( beanDescriptor );
    // setBeanDescriptor on the shared instance writes the same static field assigned just above.
    // The helper therefore receives an instance whose descriptor is already the new one.
    mergeSuperclassAttributeBeanInfos( PageEvent.class, pageEventBeanInfo );

  } // generateBeanDescriptorData()


  private void generateEventSetDescriptorData()
  {
    PageEventBeanInfo pageEventBeanInfo = getPageEventBeanInfo();
    // The map stays empty because no event set is declared here. The cached array is whatever the
    // helper returns for this empty map.
    ConcurrentHashMap eventSetsMap = new ConcurrentHashMap();

    eventSetDescriptors = mergeSuperclassEventSetBeanInfos( PageEvent.class, pageEventBeanInfo, eventSetsMap );

  } // generateEventSetDescriptorData()


  private void generateMethodDescriptorData()
  {
    PageEventBeanInfo pageEventBeanInfo = getPageEventBeanInfo();
    // Keys are the signature of each reflected method, so two entries that resolve to the same
    // method keep only the later put. The filled map goes to the superclass helper at the end.
    ConcurrentHashMap methodMap = new ConcurrentHashMap();

    // Create the method descriptor for setRequest
    try
    {
      // Create the method parameter descriptors
      ParameterDescriptor requestparam = new ParameterDescriptor();
      // Every setter parameter here is named "pValue". Only buildEventChannel gives its parameter
      // its own name and description.
      requestparam.setName ("pValue");

      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "setRequest", new String[] {
        "atg.servlet.DynamoHttpServletRequest" }, null), new ParameterDescriptor[] {
        requestparam } );

      // The same four settings repeat for each visible accessor: not expert, not hidden, a short
      // description keyed "PageEvent.<method>.shortDescription", and the PCCexpert attribute.
      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      // If the key is missing, getString throws MissingResourceException. The catch below takes
      // it, and setRequest is left out of the map.
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.setRequest.shortDescription") );
      // A named attribute stored with FeatureDescriptor.setValue. Among visible entries, only the
      // path accessors and the path property do not set it.
      methodDescriptor.setValue( "PCCexpert", "true" );

      // Reached only if every step above succeeded, so the map never holds a half-configured
      // descriptor.
      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      // Catching Throwable keeps one failed descriptor from stopping the rest. If setRequest
      // cannot be resolved, for example, the other twelve are still built and merged.
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.setRequest:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for getRequest
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "getRequest", null, null) );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      // The key follows the same "PageEvent.<method>.shortDescription" pattern used by every
      // visible accessor.
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.getRequest.shortDescription") );
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.getRequest:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for setSession
    try
    {
      // Create the method parameter descriptors
      ParameterDescriptor sessionparam = new ParameterDescriptor();
      sessionparam.setName ("pValue");

      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "setSession", new String[] {
        "javax.servlet.http.HttpSession" }, null), new ParameterDescriptor[] {
        sessionparam } );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.setSession.shortDescription") );
      // Same attribute as the request and profile accessors. The session property below sets it
      // too.
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.setSession:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for getSession
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "getSession", null, null) );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.getSession.shortDescription") );
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.getSession:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for setProfile
    try
    {
      // Create the method parameter descriptors
      ParameterDescriptor profileparam = new ParameterDescriptor();
      profileparam.setName ("pValue");

      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "setProfile", new String[] {
        "atg.repository.RepositoryItem" }, null), new ParameterDescriptor[] {
        profileparam } );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.setProfile.shortDescription") );
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.setProfile:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for getProfile
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "getProfile", null, null) );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.getProfile.shortDescription") );
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.getProfile:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for setPath
    try
    {
      // Create the method parameter descriptors
      ParameterDescriptor pathparam = new ParameterDescriptor();
      pathparam.setName ("pValue");

      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "setPath", new String[] {
        "java.lang.String" }, null), new ParameterDescriptor[] {
        pathparam } );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      // Unlike the other visible setters, no PCCexpert value is set here. The same holds for
      // getPath and the path property.
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.setPath.shortDescription") );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.setPath:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for getPath
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "getPath", null, null) );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      // No PCCexpert attribute here either, matching setPath.
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.getPath.shortDescription") );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.getPath:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for setUpdatedItem
    try
    {
      // Create the method parameter descriptors
      ParameterDescriptor updatedItemparam = new ParameterDescriptor();
      updatedItemparam.setName ("pValue");

      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "setUpdatedItem", new String[] {
        "atg.repository.RepositoryItem" }, null), new ParameterDescriptor[] {
        updatedItemparam } );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.setUpdatedItem.shortDescription") );
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.setUpdatedItem:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for getUpdatedItem
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "getUpdatedItem", null, null) );

      methodDescriptor.setExpert( false );
      methodDescriptor.setHidden( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.getUpdatedItem.shortDescription") );
      methodDescriptor.setValue( "PCCexpert", "true" );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.getUpdatedItem:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for buildEventChannel
    try
    {
      // Create the method parameter descriptors
      ParameterDescriptor pPathParam = new ParameterDescriptor();
      // The only parameter not named "pValue". Its description comes from the key ending "param0",
      // which indexes the first parameter.
      pPathParam.setName ("pPath");
      pPathParam.setShortDescription( mResourceBundle.getString("PageEvent.buildEventChannel.param0.shortDescription") );

      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "buildEventChannel", new String[] {
        "java.lang.String" }, null), new ParameterDescriptor[] {
        pPathParam } );

      methodDescriptor.setExpert( false );
      // Hidden marks the method as meant for tool use only, so property sheets built from this
      // metadata do not show it. Hidden entries get no short description.
      methodDescriptor.setHidden( true );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.buildEventChannel:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for clearEventChannelCache
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "clearEventChannelCache", null, null) );

      methodDescriptor.setExpert( false );
      // Hidden like buildEventChannel, with no parameters and no description.
      methodDescriptor.setHidden( true );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.clearEventChannelCache:" );
      ex.printStackTrace();
    }

    // Create the method descriptor for getEventChannelCacheSize
    try
    {
      // Create the method descriptor
      MethodDescriptor methodDescriptor = new MethodDescriptor( methodReferenceFor(
        PageEvent.class, "getEventChannelCacheSize", null, null) );

      methodDescriptor.setExpert( false );
      // Hidden as a method. The same getter also backs the hidden read-only eventChannelCacheSize
      // property below.
      methodDescriptor.setHidden( true );

      methodMap.put( methodSignature(methodDescriptor.getMethod()), methodDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding method descriptor atg.userprofiling.PageEvent.getEventChannelCacheSize:" );
      ex.printStackTrace();
    }

    // The helper's result is cast to MethodDescriptor[]. This array, not the local map, is what
    // getMethodDescriptors returns.
    methodDescriptors = (MethodDescriptor[])
      mergeSuperclassMethodBeanInfos( PageEvent.class, pageEventBeanInfo, methodMap );

  } // generateMethodDescriptorData()


  private void generatePropertyDescriptorData()
  {
    PageEventBeanInfo pageEventBeanInfo = getPageEventBeanInfo();
    // Keyed by property name, so a second descriptor with the same name would replace the first.
    ConcurrentHashMap propertyMap = new ConcurrentHashMap();

    // Create the property descriptor for eventChannelCacheSize
    try
    {
      // A null write method makes this property read-only under java.beans rules. The getter is
      // paired with "int" in the type slot where setters get "void".
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "eventChannelCacheSize", methodReferenceFor(
        PageEvent.class, "getEventChannelCacheSize", null, "int"),
        null );

      propertyDescriptor.setBound( false );
      propertyDescriptor.setConstrained( false );
      // A null editor class leaves java.beans to pick an editor from the property type.
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert( false );
      propertyDescriptor.setHidden( true );

      // Added only after the constructor found a matching getter. Otherwise PropertyDescriptor
      // throws IntrospectionException, the catch takes it, and the property is left out.
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding property descriptor atg.userprofiling.PageEvent.eventChannelCacheSize:" );
      ex.printStackTrace();
    }

    // Create the property descriptor for profile
    try
    {
      // Read and write methods are both resolved against RepositoryItem. If either lookup fails,
      // the whole property is skipped rather than built read-only.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "profile", methodReferenceFor(
        PageEvent.class, "getProfile", null, "atg.repository.RepositoryItem"),
        methodReferenceFor( PageEvent.class, "setProfile", new String[] {
        "atg.repository.RepositoryItem" }, "void") );

      propertyDescriptor.setBound( false );
      propertyDescriptor.setConstrained( false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert( false );
      propertyDescriptor.setHidden( false );
      propertyDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.profile.shortDescription") );
      // The attribute is set twice with the same key and value. The second call just overwrites
      // the first, so the stored value is "true" either way.
      propertyDescriptor.setValue( "PCCexpert", "true" );
      propertyDescriptor.setValue( "PCCexpert", "true" );

      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding property descriptor atg.userprofiling.PageEvent.profile:" );
      ex.printStackTrace();
    }

    // Create the property descriptor for request
    try
    {
      // The request property is paired with the same setRequest and getRequest signatures
      // registered as method descriptors above.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "request", methodReferenceFor(
        PageEvent.class, "getRequest", null, "atg.servlet.DynamoHttpServletRequest"),
        methodReferenceFor( PageEvent.class, "setRequest", new String[] {
        "atg.servlet.DynamoHttpServletRequest" }, "void") );

      propertyDescriptor.setBound( false );
      propertyDescriptor.setConstrained( false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert( false );
      propertyDescriptor.setHidden( false );
      propertyDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.request.shortDescription") );
      propertyDescriptor.setValue( "PCCexpert", "true" );
      propertyDescriptor.setValue( "PCCexpert", "true" );

      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding property descriptor atg.userprofiling.PageEvent.request:" );
      ex.printStackTrace();
    }

    // Create the property descriptor for updatedItem
    try
    {
      // Uses the same RepositoryItem type as profile. Each property is still keyed by its own
      // name, so the two do not replace each other.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "updatedItem", methodReferenceFor(
        PageEvent.class, "getUpdatedItem", null, "atg.repository.RepositoryItem"),
        methodReferenceFor( PageEvent.class, "setUpdatedItem", new String[] {
        "atg.repository.RepositoryItem" }, "void") );

      propertyDescriptor.setBound( false );
      propertyDescriptor.setConstrained( false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert( false );
      propertyDescriptor.setHidden( false );
      propertyDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.updatedItem.shortDescription") );
      propertyDescriptor.setValue( "PCCexpert", "true" );
      propertyDescriptor.setValue( "PCCexpert", "true" );

      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding property descriptor atg.userprofiling.PageEvent.updatedItem:" );
      ex.printStackTrace();
    }

    // Create the property descriptor for path
    try
    {
      // The only visible property without the PCCexpert attribute, matching its setPath and
      // getPath descriptors.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "path", methodReferenceFor(
        PageEvent.class, "getPath", null, "java.lang.String"),
        methodReferenceFor( PageEvent.class, "setPath", new String[] {
        "java.lang.String" }, "void") );

      propertyDescriptor.setBound( false );
      propertyDescriptor.setConstrained( false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert( false );
      propertyDescriptor.setHidden( false );
      propertyDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.path.shortDescription") );

      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding property descriptor atg.userprofiling.PageEvent.path:" );
      ex.printStackTrace();
    }

    // Create the property descriptor for session
    try
    {
      // Session types use javax.servlet.http.HttpSession, the same name that setSession's method
      // descriptor resolved.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "session", methodReferenceFor(
        PageEvent.class, "getSession", null, "javax.servlet.http.HttpSession"),
        methodReferenceFor( PageEvent.class, "setSession", new String[] {
        "javax.servlet.http.HttpSession" }, "void") );

      propertyDescriptor.setBound( false );
      propertyDescriptor.setConstrained( false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert( false );
      propertyDescriptor.setHidden( false );
      propertyDescriptor.setShortDescription( mResourceBundle.getString("PageEvent.session.shortDescription") );
      propertyDescriptor.setValue( "PCCexpert", "true" );
      propertyDescriptor.setValue( "PCCexpert", "true" );

      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
    }
    catch ( Throwable ex )
    {
      System.err.println( "Error adding property descriptor atg.userprofiling.PageEvent.session:" );
      ex.printStackTrace();
    }

    // As with methods, the cast result of the superclass helper becomes the cache, not the local
    // map.
    propertyDescriptors = (PropertyDescriptor[])
      mergeSuperclassPropertyBeanInfos( PageEvent.class, pageEventBeanInfo, propertyMap );

  } // generatePropertyDescriptorData()

  // getBeanDescriptor() returns the BeanDescriptor object
  public BeanDescriptor getBeanDescriptor()
  {
    // Builds on the first call only. A second call returns the same cached object until
    // setBeanDescriptor replaces it.
    if ( beanDescriptor == null ) generateBeanDescriptorData();
    return beanDescriptor;
  }

  public void setBeanDescriptor( BeanDescriptor pBeanDescriptor )
  {
    // Writes the static field, so the new value is seen by every instance. Passing null makes the
    // next getBeanDescriptor rebuild it.
    beanDescriptor = pBeanDescriptor;
  }

  // getEventSetDescriptors() returns an array of EventSetDescriptor objects
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    // The first call runs generateEventSetDescriptorData. Later calls return the stored array.
    if ( eventSetDescriptors == null ) generateEventSetDescriptorData();
    return eventSetDescriptors;
  }

  public void setEventSetDescriptors( EventSetDescriptor[] pEventSetDescriptors )
  {
    // Replaces the shared event-set cache for all instances.
    eventSetDescriptors = pEventSetDescriptors;
  }

  // getMethodDescriptors() returns an array of MethodDescriptor objects
  public MethodDescriptor[] getMethodDescriptors()
  {
    // The first call builds up to thirteen local method descriptors, fewer if any fail, and merges
    // them. Later calls return the cached array.
    if ( methodDescriptors == null ) generateMethodDescriptorData();
    return methodDescriptors;
  }

  public void setMethodDescriptors( MethodDescriptor[] pMethodDescriptors )
  {
    // Assigning null forces getMethodDescriptors to rebuild on its next call.
    methodDescriptors = pMethodDescriptors;
  }

  // getPropertyDescriptors() returns an array of PropertyDescriptor objects
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // The first call builds up to five local property descriptors and merges them. Later calls
    // reuse the cached result.
    if ( propertyDescriptors == null ) generatePropertyDescriptorData();
    return propertyDescriptors;
  }

  public void setPropertyDescriptors( PropertyDescriptor[] properties )
  {
    // Replaces the shared property cache for every instance. Null makes the next get rebuild it.
    propertyDescriptors = properties;
  }

} // end of PageEventBeanInfo class
