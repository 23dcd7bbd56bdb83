/*
 * Supplies JavaBeans introspection data for ProfileFormHandler: a bean descriptor, one event set,
 * method descriptors and property descriptors, each built on first request and cached in static
 * fields shared by every instance. Each public getter checks its field for null and only then
 * calls the matching generate method. That method fills a map with descriptors and passes it to a
 * superclass merge helper, whose returned array becomes the cached value. Localized text comes
 * from one resource bundle, loaded through getProfileFormHandlerBeanInfo before any lookup. Most
 * descriptors are built in their own try block, so one failure is printed and skipped while the
 * rest are still built.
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
 * Builds on GeneratedBeanInfo, whose helpers methodReferenceFor, methodSignature and the
 * mergeSuperclass methods are called throughout. All descriptor state is static, so once built,
 * the same arrays are returned no matter which instance an introspector holds.
 */
public class ProfileFormHandlerBeanInfo extends GeneratedBeanInfo
{

  //-------------------------------------
  public static String beanInfoGeneratorVersion =
    "$Id$";


  //-------------------------------------
  static ProfileFormHandlerBeanInfo mBeanInfo;
  /**
   * Stays null until generateBeanDescriptorData or setBeanDescriptor assigns it. getBeanDescriptor
   * treats null as "not built yet", so assigning null through the setter makes the next get
   * rebuild it.
   */
  static BeanDescriptor beanDescriptor;
  /**
   * Cached event sets, filled lazily by getEventSetDescriptors from the array returned by
   * mergeSuperclassEventSetBeanInfos; null means "build on next request".
   */
  static EventSetDescriptor[] eventSetDescriptors;
  /**
   * Cached method descriptors, filled lazily by getMethodDescriptors from the array returned by
   * mergeSuperclassMethodBeanInfos; null triggers regeneration.
   */
  static MethodDescriptor[] methodDescriptors;
  /**
   * Cached property descriptors, filled lazily by getPropertyDescriptors from the array returned
   * by mergeSuperclassPropertyBeanInfos; null triggers regeneration.
   */
  static PropertyDescriptor[] propertyDescriptors;


  //-------------------------------------
  // Localized string resources
  //-------------------------------------
  static ResourceBundle mResourceBundle;

  /**
   * Static and synchronized, so concurrent first calls load the bundle once under the class lock.
   * If ResourceBundle.getBundle cannot find the named bundle, it throws MissingResourceException,
   * the field stays null, and the exception reaches the caller.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    // Loads only on the first call; every later call returns the cached bundle without touching
    // getBundle again.
    if (mResourceBundle == null)
      mResourceBundle = 
        ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    
    // Callers in this class ignore the returned value and read mResourceBundle directly after the
    // call.
    return mResourceBundle;
  }
  //-------------------------------------
  private ProfileFormHandlerBeanInfo getProfileFormHandlerBeanInfo()
  {
    // The bundle has to be loaded before any generate method reads mResourceBundle. They call
    // getString on the field with no null check, so skipping this step would make every
    // description lookup throw NullPointerException. Because this call sits outside the try
    // blocks, a missing bundle makes the whole generate method throw.
    _initResourceBundle ();
    // The shared instance is created on first use and reused afterwards. Generated descriptors are
    // registered against this instance rather than against whichever instance the caller used.
    if (mBeanInfo == null)
      mBeanInfo = new ProfileFormHandlerBeanInfo();

    // Always returns the same non-null shared instance once the first call has completed.
    return mBeanInfo;
  }
  //-------------------------------------
  private void generateBeanDescriptorData()
  {
  // Also forces the resource bundle to load, which the getString calls below rely on.
  ProfileFormHandlerBeanInfo beanInfo = getProfileFormHandlerBeanInfo();


    // The static field is assigned here, before the attributes below are set. So if a later lookup
    // in this method throws, beanDescriptor is already non-null, and getBeanDescriptor returns the
    // partly filled descriptor instead of retrying.
    beanDescriptor = 
      new BeanDescriptor(ProfileFormHandler.class);

    
    // Neither expert nor hidden, so tools that filter on these flags show the bean in ordinary
    // views.
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    // This lookup has no try block. A missing key throws MissingResourceException out of
    // getBeanDescriptor, after the field has already been assigned.
    beanDescriptor.setShortDescription(
      mResourceBundle.getString("ProfileFormHandler.shortDescription"));
    // A named attribute stored on the descriptor through setValue. Its value is a fixed literal,
    // not a bundle lookup, so it is the same in every locale.
    beanDescriptor.setValue(
      "functionalComponentCategory",
      "Form Handlers");
    // The icon attribute value comes from the bundle key ProfileFormHandler.icon and may differ by
    // locale.
    beanDescriptor.setValue(
      "icon",
      mResourceBundle.getString("ProfileFormHandler.icon"));
    
    // setBeanDescriptor writes the same static field, so this call leaves beanDescriptor pointing
    // at the descriptor built above.
    beanInfo.setBeanDescriptor (beanDescriptor);



    // Receives the handler class and the shared instance. Nothing is stored from this call here;
    // only the event, method and property merges feed a cached array.
    mergeSuperclassAttributeBeanInfos (ProfileFormHandler.class, beanInfo);
  }
  //-------------------------------------
  private void generateEventSetDescriptorData()
  {
  // The shared instance is passed to the merge helper at the end of this method.
  ProfileFormHandlerBeanInfo beanInfo = 
    getProfileFormHandlerBeanInfo();
  // Keyed by event set name, so a later put with the same name would replace an earlier one.
  // ConcurrentHashMap rejects null keys and values, so a null name here would throw inside the try
  // and be reported.
  ConcurrentHashMap         descriptors = 
    new ConcurrentHashMap();

    // Catches Throwable, including errors from reflection. A failure only prints and leaves the
    // map empty, and the merge below still runs.
    try {
      EventSetDescriptor desc;

      // The empty array names no listener methods for the event set. The add and remove method
      // names are resolved on ProfileFormHandler, and if either cannot be found, the constructor
      // throws IntrospectionException and the catch reports it.
      desc = new EventSetDescriptor(
        ProfileFormHandler.class, 
        "profileUpdate",
        ProfileUpdateListener.class,
        new String[] { },
        "addProfileUpdateListener",
        "removeProfileUpdateListener");
      desc.setExpert (false);
      // Hidden, so tools that honor the flag do not list this event set, even though it is
      // registered.
      desc.setHidden (true);

      // The key is the event set name passed to the constructor, "profileUpdate".
      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      // The message names the class and event set that failed, so a log reader can tell which of
      // several descriptors was skipped.
      System.err.println (
        "Error adding event descriptor atg.userprofiling.ProfileFormHandler.profileUpdate:");
      ex.printStackTrace();
    }

    // The merge helper gets the class, the shared instance and this map, and the array it returns
    // becomes the cached eventSetDescriptors.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(ProfileFormHandler.class, beanInfo, descriptors);
  }
  //-------------------------------------
  private void generateMethodDescriptorData()
  {
  // The shared instance is passed to the merge helper at the end of this method.
  ProfileFormHandlerBeanInfo beanInfo = 
    getProfileFormHandlerBeanInfo();
  // Keyed by methodSignature of the resolved Method rather than by name, so overloads with
  // different parameter types get separate entries. A second put with the same signature replaces
  // the first. ConcurrentHashMap keeps no insertion order, so the order of the blocks below does
  // not set an order within the map.
  ConcurrentHashMap         descriptors = 
    new ConcurrentHashMap();

    // Each block follows the same steps: name the parameters, resolve the method from type-name
    // strings, set the flags, then put. Any throw skips only that one method.
    try {
      // One ParameterDescriptor per argument. The count must match the type-name array passed to
      // methodReferenceFor below, here one element for one Profile argument.
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pProfile");
      
      // Arguments are the class, the method name, the parameter type names as fully qualified
      // strings, and a null fourth argument. The property blocks further down pass the return type
      // name in that position instead.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setProfile",
          new String[] { "atg.userprofiling.Profile" },
          null),
        params);

      desc.setExpert (false);
      // Visible, and visible method entries are the ones given a localized short description.
      // Hidden entries below skip that lookup.
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setProfile.shortDescription"));

      // If methodReferenceFor produced no Method, getMethod or methodSignature fails here, inside
      // the try, and the entry is skipped.
      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      // Reports and continues with the next block, so one unresolved method does not empty the
      // whole list.
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setProfile:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      // A null parameter-type array selects the no-argument getProfile. This MethodDescriptor is
      // built without parameter descriptors because there is nothing to describe.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getProfile",
          null,
          null));

      desc.setExpert (false);
      // Hidden accessors carry no short description, so a missing bundle key cannot break them.
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getProfile:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      // Resolved with no parameters. The property block for repositoryId pairs this getter with
      // the one-argument setRepositoryId.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getRepositoryId",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getRepositoryId:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pVerifyPasswordSuccessURL");
      
      // Its String parameter is given as "java.lang.String". Type names are always written fully
      // qualified, as the strings in this file show.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setVerifyPasswordSuccessURL",
          new String[] { "java.lang.String" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setVerifyPasswordSuccessURL:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getVerifyPasswordSuccessURL",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getVerifyPasswordSuccessURL:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pTestPassword");
      
      // Both testPassword accessors are registered as hidden methods and also back a hidden
      // property below.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setTestPassword",
          new String[] { "java.lang.String" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setTestPassword:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getTestPassword",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getTestPassword:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pClearValuesOnUpdate");
      
      // Primitive parameters are named by their keyword, so "boolean" selects
      // setClearValuesOnUpdate(boolean), not a Boolean overload.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setClearValuesOnUpdate",
          new String[] { "boolean" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (false);
      // Visible setter, so it gets a bundle description. A missing key throws here after the
      // descriptor is built, and the catch drops the entry before the put runs.
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setClearValuesOnUpdate.shortDescription"));

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setClearValuesOnUpdate:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      // A boolean getter using the get prefix. The property block pairs it with its setter
      // explicitly, so the prefix does not stop the pairing.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getClearValuesOnUpdate",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getClearValuesOnUpdate:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pClearValuesOnCreate");
      
      // Registered as hidden, unlike setClearValuesOnUpdate, even though both take a single
      // boolean.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setClearValuesOnCreate",
          new String[] { "boolean" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setClearValuesOnCreate:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getClearValuesOnCreate",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getClearValuesOnCreate:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pClearValuesOnLogin");
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setClearValuesOnLogin",
          new String[] { "boolean" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setClearValuesOnLogin:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getClearValuesOnLogin",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getClearValuesOnLogin:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      // The parameter name is set for tools; the method is still matched only by the type-name
      // array.
      params[0].setName (
        "pId");
      // This parameter description is fetched before the method is resolved, so a missing key
      // skips the whole setRepositoryId entry, not just its parameter text.
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setRepositoryId.param0.shortDescription"));
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setRepositoryId",
          new String[] { "java.lang.String" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setRepositoryId:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pUpdateRepositoryId");
      
      // Visible setter, and its updateRepositoryId property is visible too. setRepositoryId and
      // its property are hidden.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setUpdateRepositoryId",
          new String[] { "java.lang.String" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setUpdateRepositoryId.shortDescription"));

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setUpdateRepositoryId:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getUpdateRepositoryId",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getUpdateRepositoryId:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pCreateNewUser");
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setCreateNewUser",
          new String[] { "boolean" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setCreateNewUser.shortDescription"));

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setCreateNewUser:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      // An is-prefixed boolean getter resolved with no arguments. The createNewUser property below
      // uses it as its read method.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "isCreateNewUser",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.isCreateNewUser:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pProfileUpdateEvent");
      
      // The parameter type is the event class itself, and the matching property below uses the
      // same type string for both accessors.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setProfileUpdateEvent",
          new String[] { "atg.userprofiling.ProfileUpdateEvent" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setProfileUpdateEvent.shortDescription"));

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setProfileUpdateEvent:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getProfileUpdateEvent",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getProfileUpdateEvent:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      // The getter is registered before its setter, unlike most pairs here. The map keeps no
      // order, so this has no effect on the result.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getProfileUpdateTrigger",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getProfileUpdateTrigger:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pProfileUpdateTrigger");
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setProfileUpdateTrigger",
          new String[] { "atg.userprofiling.ProfileUpdateTrigger" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setProfileUpdateTrigger:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pGenerateProfileUpdateEvents");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setGenerateProfileUpdateEvents.param0.shortDescription"));
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setGenerateProfileUpdateEvents",
          new String[] { "boolean" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (false);
      // This entry needs two bundle keys, the parameter one above and this method one, and either
      // one missing skips it.
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setGenerateProfileUpdateEvents.shortDescription"));

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setGenerateProfileUpdateEvents:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "isGenerateProfileUpdateEvents",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.isGenerateProfileUpdateEvents:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pExpiredPasswordService");
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setExpiredPasswordService",
          new String[] { "atg.userprofiling.ExpiredPasswordService" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setExpiredPasswordService:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getExpiredPasswordService",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getExpiredPasswordService:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      // A getter with no registered setter method block of its own until the next block, which
      // adds setProfileRequestServletPath.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getProfileRequestServletPath",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getProfileRequestServletPath:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pProfileRequestServletPath");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.setProfileRequestServletPath.param0.shortDescription"));
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setProfileRequestServletPath",
          new String[] { "java.lang.String" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setProfileRequestServletPath:");
      ex.printStackTrace();
    }
    try {
      // Two descriptors, in order, for the request and response arguments named in the type array
      // below.
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor(), new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pRequest");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.handleCreate.param0.shortDescription"));
      params[1].setName (
        "pResponse");
      params[1].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.handleCreate.param1.shortDescription"));
      
      // Two fully qualified type names, request then response. Their order must match the order of
      // the real parameters, or no method is found.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "handleCreate",
          new String[] { "atg.servlet.DynamoHttpServletRequest",
            "atg.servlet.DynamoHttpServletResponse" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.handleCreate:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor(), new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pRequest");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.handleUpdate.param0.shortDescription"));
      params[1].setName (
        "pResponse");
      params[1].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.handleUpdate.param1.shortDescription"));
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "handleUpdate",
          new String[] { "atg.servlet.DynamoHttpServletRequest",
            "atg.servlet.DynamoHttpServletResponse" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.handleUpdate:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor(), new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pRequest");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.postLogoutUser.param0.shortDescription"));
      params[1].setName (
        "pResponse");
      params[1].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.postLogoutUser.param1.shortDescription"));
      
      // Uses the same request and response signature as the handle methods, so the two-parameter
      // pattern applies here as well.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "postLogoutUser",
          new String[] { "atg.servlet.DynamoHttpServletRequest",
            "atg.servlet.DynamoHttpServletResponse" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.postLogoutUser:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pRequestLocale");
      
      // The RequestLocale type string matches the one used by the requestLocale property block, so
      // both resolve the same setter.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "setRequestLocale",
          new String[] { "atg.servlet.RequestLocale" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.setRequestLocale:");
      ex.printStackTrace();
    }
    try {
      MethodDescriptor      desc;

      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "getRequestLocale",
          null,
          null));

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.getRequestLocale:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor(), new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pRequest");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.handleClear.param0.shortDescription"));
      params[1].setName (
        "pResponse");
      params[1].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.handleClear.param1.shortDescription"));
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "handleClear",
          new String[] { "atg.servlet.DynamoHttpServletRequest",
            "atg.servlet.DynamoHttpServletResponse" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.handleClear:");
      ex.printStackTrace();
    }
    // Takes a single event argument and has no matching getter, so no property pairs with it.
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pEvent");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.sendProfileUpdateEvent.param0.shortDescription"));
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "sendProfileUpdateEvent",
          new String[] { "atg.userprofiling.ProfileUpdateEvent" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.sendProfileUpdateEvent:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor(), new ParameterDescriptor() };
      MethodDescriptor      desc;

      // The parameters are named but, unlike handleCreate and handleUpdate, get no bundle
      // description, so only the method lookup itself can fail here.
      params[0].setName (
        "pRequest");
      params[1].setName (
        "pResponse");
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "handleVerifyPassword",
          new String[] { "atg.servlet.DynamoHttpServletRequest",
            "atg.servlet.DynamoHttpServletResponse" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.handleVerifyPassword:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor(), new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pRequest");
      params[1].setName (
        "pResponse");
      
      // handleCancel uses the same two-argument request and response signature as the other handle
      // methods.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "handleCancel",
          new String[] { "atg.servlet.DynamoHttpServletRequest",
            "atg.servlet.DynamoHttpServletResponse" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.handleCancel:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pListener");
      
      // This is the add method that the profileUpdate event set names. Registering it again here
      // lists it among the methods as well, and it is hidden in both places.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "addProfileUpdateListener",
          new String[] { "atg.userprofiling.ProfileUpdateListener" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.addProfileUpdateListener:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pListener");
      
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "removeProfileUpdateListener",
          new String[] { "atg.userprofiling.ProfileUpdateListener" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.removeProfileUpdateListener:");
      ex.printStackTrace();
    }
    try {
      ParameterDescriptor[] params = 
        new ParameterDescriptor[] { new ParameterDescriptor() };
      MethodDescriptor      desc;

      params[0].setName (
        "pProfile");
      params[0].setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.isSendCookie.param0.shortDescription"));
      
      // Takes a Profile argument, so it is not a no-argument is-getter and has no property block.
      desc = new MethodDescriptor(
        methodReferenceFor(
          ProfileFormHandler.class,
          "isSendCookie",
          new String[] { "atg.userprofiling.Profile" },
          null),
        params);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (methodSignature(desc.getMethod()), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding method descriptor atg.userprofiling.ProfileFormHandler.isSendCookie:");
      ex.printStackTrace();
    }

    // The merged array replaces methodDescriptors. Any entries skipped by a catch are simply
    // absent from it.
    methodDescriptors = mergeSuperclassMethodBeanInfos(ProfileFormHandler.class, beanInfo, descriptors);
  }
  //-------------------------------------
  private void generatePropertyDescriptorData()
  {
  // The shared instance is passed to mergeSuperclassPropertyBeanInfos at the end of this method.
  ProfileFormHandlerBeanInfo beanInfo = 
    getProfileFormHandlerBeanInfo();
  // Keyed by property name, so a second descriptor with the same name would replace the first.
  ConcurrentHashMap         descriptors = 
    new ConcurrentHashMap();

    // Each property block resolves a read method with its return type name and a write method with
    // "void", then builds a PropertyDescriptor from the two.
    try {
      PropertyDescriptor desc;

      // The constructor that takes two Methods throws IntrospectionException when the getter's
      // return type and the setter's parameter type differ. Here both sides use the event type
      // string.
      desc = new PropertyDescriptor(
        "profileUpdateEvent",
        methodReferenceFor(
          ProfileFormHandler.class, "getProfileUpdateEvent", null, "atg.userprofiling.ProfileUpdateEvent"),
        methodReferenceFor(
         ProfileFormHandler.class, "setProfileUpdateEvent", new String[] { "atg.userprofiling.ProfileUpdateEvent" }, "void"));

      // Not bound, so tools should not expect property-change events for it.
      desc.setBound (false);
      // Not constrained, so tools should not expect vetoable changes.
      desc.setConstrained (false);

      // A null editor class leaves editor choice to the standard java.beans lookup by property
      // type.
      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (false);
      // Only visible properties call getString. A missing key here drops profileUpdateEvent from
      // the map before the put runs.
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.profileUpdateEvent.shortDescription"));

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.profileUpdateEvent:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // The getter returns "java.lang.String", matching the setter parameter, so the two-Method
      // constructor accepts the pair.
      desc = new PropertyDescriptor(
        "testPassword",
        methodReferenceFor(
          ProfileFormHandler.class, "getTestPassword", null, "java.lang.String"),
        methodReferenceFor(
         ProfileFormHandler.class, "setTestPassword", new String[] { "java.lang.String" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      // Hidden, consistent with its two accessor methods, which are also registered as hidden
      // above.
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.testPassword:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // Visible property whose setter is also visible in the method list, and each has its own
      // bundle key.
      desc = new PropertyDescriptor(
        "updateRepositoryId",
        methodReferenceFor(
          ProfileFormHandler.class, "getUpdateRepositoryId", null, "java.lang.String"),
        methodReferenceFor(
         ProfileFormHandler.class, "setUpdateRepositoryId", new String[] { "java.lang.String" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.updateRepositoryId.shortDescription"));

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.updateRepositoryId:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      desc = new PropertyDescriptor(
        "requestLocale",
        methodReferenceFor(
          ProfileFormHandler.class, "getRequestLocale", null, "atg.servlet.RequestLocale"),
        methodReferenceFor(
         ProfileFormHandler.class, "setRequestLocale", new String[] { "atg.servlet.RequestLocale" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.requestLocale:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // The profile property pairs getProfile, which is hidden as a method, with setProfile, which
      // is visible. The property itself is visible.
      desc = new PropertyDescriptor(
        "profile",
        methodReferenceFor(
          ProfileFormHandler.class, "getProfile", null, "atg.userprofiling.Profile"),
        methodReferenceFor(
         ProfileFormHandler.class, "setProfile", new String[] { "atg.userprofiling.Profile" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.profile.shortDescription"));

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.profile:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // Uses the is getter with return type "boolean". Both read and write methods are passed
      // explicitly, so no naming convention lookup is involved.
      desc = new PropertyDescriptor(
        "generateProfileUpdateEvents",
        methodReferenceFor(
          ProfileFormHandler.class, "isGenerateProfileUpdateEvents", null, "boolean"),
        methodReferenceFor(
         ProfileFormHandler.class, "setGenerateProfileUpdateEvents", new String[] { "boolean" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.generateProfileUpdateEvents.shortDescription"));

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.generateProfileUpdateEvents:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // repositoryId is hidden as a property, while updateRepositoryId above is visible.
      desc = new PropertyDescriptor(
        "repositoryId",
        methodReferenceFor(
          ProfileFormHandler.class, "getRepositoryId", null, "java.lang.String"),
        methodReferenceFor(
         ProfileFormHandler.class, "setRepositoryId", new String[] { "java.lang.String" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.repositoryId:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // The read method uses the get prefix on a boolean. Since the Method objects are passed
      // directly, the property is still formed.
      desc = new PropertyDescriptor(
        "clearValuesOnUpdate",
        methodReferenceFor(
          ProfileFormHandler.class, "getClearValuesOnUpdate", null, "boolean"),
        methodReferenceFor(
         ProfileFormHandler.class, "setClearValuesOnUpdate", new String[] { "boolean" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.clearValuesOnUpdate.shortDescription"));

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.clearValuesOnUpdate:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // Its setter's parameter description key was looked up in the method block. Property blocks
      // only look up the property's own key, and only when visible.
      desc = new PropertyDescriptor(
        "profileRequestServletPath",
        methodReferenceFor(
          ProfileFormHandler.class, "getProfileRequestServletPath", null, "java.lang.String"),
        methodReferenceFor(
         ProfileFormHandler.class, "setProfileRequestServletPath", new String[] { "java.lang.String" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.profileRequestServletPath:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      desc = new PropertyDescriptor(
        "verifyPasswordSuccessURL",
        methodReferenceFor(
          ProfileFormHandler.class, "getVerifyPasswordSuccessURL", null, "java.lang.String"),
        methodReferenceFor(
         ProfileFormHandler.class, "setVerifyPasswordSuccessURL", new String[] { "java.lang.String" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.verifyPasswordSuccessURL:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // Both accessors use ExpiredPasswordService, so the types agree and the constructor accepts
      // them.
      desc = new PropertyDescriptor(
        "expiredPasswordService",
        methodReferenceFor(
          ProfileFormHandler.class, "getExpiredPasswordService", null, "atg.userprofiling.ExpiredPasswordService"),
        methodReferenceFor(
         ProfileFormHandler.class, "setExpiredPasswordService", new String[] { "atg.userprofiling.ExpiredPasswordService" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.expiredPasswordService:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      desc = new PropertyDescriptor(
        "clearValuesOnCreate",
        methodReferenceFor(
          ProfileFormHandler.class, "getClearValuesOnCreate", null, "boolean"),
        methodReferenceFor(
         ProfileFormHandler.class, "setClearValuesOnCreate", new String[] { "boolean" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.clearValuesOnCreate:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      desc = new PropertyDescriptor(
        "clearValuesOnLogin",
        methodReferenceFor(
          ProfileFormHandler.class, "getClearValuesOnLogin", null, "boolean"),
        methodReferenceFor(
         ProfileFormHandler.class, "setClearValuesOnLogin", new String[] { "boolean" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.clearValuesOnLogin:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // The trigger type string appears in both the getter's return and the setter's parameter,
      // which is what the two-Method constructor checks.
      desc = new PropertyDescriptor(
        "profileUpdateTrigger",
        methodReferenceFor(
          ProfileFormHandler.class, "getProfileUpdateTrigger", null, "atg.userprofiling.ProfileUpdateTrigger"),
        methodReferenceFor(
         ProfileFormHandler.class, "setProfileUpdateTrigger", new String[] { "atg.userprofiling.ProfileUpdateTrigger" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (true);

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.profileUpdateTrigger:");
      ex.printStackTrace();
    }
    try {
      PropertyDescriptor desc;

      // createNewUser is read through isCreateNewUser and written through
      // setCreateNewUser(boolean). It is the last visible property built here.
      desc = new PropertyDescriptor(
        "createNewUser",
        methodReferenceFor(
          ProfileFormHandler.class, "isCreateNewUser", null, "boolean"),
        methodReferenceFor(
         ProfileFormHandler.class, "setCreateNewUser", new String[] { "boolean" }, "void"));

      desc.setBound (false);
      desc.setConstrained (false);

      desc.setPropertyEditorClass (null);

      desc.setExpert (false);
      desc.setHidden (false);
      desc.setShortDescription (
        mResourceBundle.getString("ProfileFormHandler.createNewUser.shortDescription"));

      descriptors.put (desc.getName(), desc);
    } catch (Throwable ex) {
      System.err.println (
        "Error adding property descriptor atg.userprofiling.ProfileFormHandler.createNewUser:");
      ex.printStackTrace();
    }

    // The merged array becomes the cached propertyDescriptors. Properties whose blocks failed are
    // missing from it, and it is not rebuilt unless the field is set back to null.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(ProfileFormHandler.class, beanInfo, descriptors);
  }


  //-------------------------------------
  // Property Accessors
  //-------------------------------------

  /**
   * Return a bean descriptor that has the same information
   * as the ProfileFormHandler class.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    // Generation runs only while the static field is null. After the first call, every instance
    // gets the same object without rebuilding.
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }

    // May return a partly filled descriptor if a bundle lookup failed after the field was assigned
    // in generateBeanDescriptorData.
    return beanDescriptor;
  }
  /**
   * Replaces the shared static descriptor for every instance. Passing null makes the next
   * getBeanDescriptor rebuild it from scratch.
   */
  public void setBeanDescriptor (BeanDescriptor pBeanDescriptor)
  {
    // No copy is made, so later changes to the passed descriptor are visible through the getter.
    beanDescriptor = pBeanDescriptor;
  }
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    // Builds the event sets on first request. The result is whatever array the merge helper
    // returned.
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }

    return eventSetDescriptors;
  }
  /**
   * Overrides the cached event sets for all instances; null forces the next getter call to
   * regenerate them.
   */
  public void setEventSetDescriptors (EventSetDescriptor[] pEventSetDescriptors)
  {
    eventSetDescriptors = pEventSetDescriptors;
  }
  public MethodDescriptor[] getMethodDescriptors()
  {
    // Builds all method descriptors on first request. Later calls return the same cached array.
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }

    return methodDescriptors;
  }
  /**
   * Replaces the shared cache; null restores lazy regeneration on the next getMethodDescriptors
   * call.
   */
  public void setMethodDescriptors (MethodDescriptor[] pMethodDescriptors)
  {
    methodDescriptors = pMethodDescriptors;
  }
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Builds the property descriptors on first request. Later calls return the cached array
    // without checking the bundle again.
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }

    return propertyDescriptors;
  }
  /**
   * Replaces the shared cached array for all instances; null makes the next getter call rebuild
   * it.
   */
  public void setPropertyDescriptors (PropertyDescriptor[] pPropertyDescriptors)
  {
    propertyDescriptors = pPropertyDescriptors;
  }
}
