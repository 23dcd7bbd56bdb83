/*
 * Supplies JavaBeans introspection metadata for atg.userprofiling.SessionEvent: a bean descriptor,
 * event-set descriptors, method descriptors for the request, session, profile and updatedItem
 * accessors plus buildEventChannel, and four read/write properties. Each public getter checks its
 * static cache and, when it is null, calls the matching generate method. That method builds
 * descriptors into a map and hands the map to a GeneratedBeanInfo merge helper, whose returned
 * array becomes the cache. Short descriptions come from a resource bundle that
 * getSessionEventBeanInfo loads before any lookup. Every cache is static, so all instances share
 * it and the public setters replace it for all of them.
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
 * Extends GeneratedBeanInfo, which supplies the methodReferenceFor, methodSignature and
 * mergeSuperclass helpers called unqualified below.
 */
public class SessionEventBeanInfo extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * Shared instance passed to the merge helpers and used for setBeanDescriptor; it is created once
   * by getSessionEventBeanInfo and may be a different object from the instance whose getter was
   * called.
   */
  static SessionEventBeanInfo mBeanInfo;
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Loaded on first use by _initResourceBundle; the generate methods call getString on it
   * directly, so it must be non-null before any descriptor is built.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Synchronized on the class, so the null check and the assignment happen together and concurrent
   * first calls load the bundle only once.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be found;
    // nothing here catches it, so it propagates out of the generate method that triggered the
    // load.
    if (mResourceBundle == null) mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    return mResourceBundle;
  }

  /**
   * Loads the resource bundle before returning the shared instance; because every generate method
   * calls this first, mResourceBundle is set before any getString call below.
   */
  private SessionEventBeanInfo getSessionEventBeanInfo()
  {
    _initResourceBundle();
    // Created on the first call and reused on later ones.
    if (mBeanInfo == null) mBeanInfo = new SessionEventBeanInfo();
    return mBeanInfo;
  }

  private void generateBeanDescriptorData()
  {
    SessionEventBeanInfo beanInfo = getSessionEventBeanInfo();
    // Describes SessionEvent with no customizer class; the descriptor lands in the static field
    // both here and through setBeanDescriptor on the shared instance, which writes the same field.
    beanDescriptor = new BeanDescriptor(atg.userprofiling.SessionEvent.class);
    beanInfo.setBeanDescriptor(beanDescriptor);
    // Runs after setBeanDescriptor, so the shared instance already holds this class's descriptor
    // when superclass attributes are merged in.
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.SessionEvent.class, beanInfo);
    return;
  }

  private void generateEventSetDescriptorData()
  {
    SessionEventBeanInfo beanInfo = getSessionEventBeanInfo();
    // No event sets are added for SessionEvent itself, so the cached array is whatever the merge
    // helper returns for this empty map.
    ConcurrentHashMap eventSetDescriptorMap = new ConcurrentHashMap();
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.SessionEvent.class, beanInfo, eventSetDescriptorMap);
    return;
  }

  /**
   * Builds one descriptor per method, each inside its own try block, so a failure for one method
   * drops only that descriptor and the rest are still built and merged.
   */
  private void generateMethodDescriptorData()
  {
    SessionEventBeanInfo beanInfo = getSessionEventBeanInfo();
    // Keyed by methodSignature of the resolved Method, so a later put for the same signature
    // replaces the earlier descriptor.
    ConcurrentHashMap methodDescriptorMap = new ConcurrentHashMap();
    try {
      // One-element array describing the setter's single argument, named pValue like every other
      // setter parameter in this method.
      ParameterDescriptor setRequestParameterDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor setRequest0 = new ParameterDescriptor();
      setRequest0.setName("pValue");
      setRequestParameterDescriptors[0] = setRequest0;
      // methodReferenceFor gets the method name and fully qualified parameter type names with null
      // for the return type, whereas the property descriptors below pass the return type
      // explicitly.
      MethodDescriptor setRequestMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "setRequest", new String[] {"atg.servlet.DynamoHttpServletRequest"}, null), setRequestParameterDescriptors);
      setRequestMethodDescriptor.setExpert(false);
      setRequestMethodDescriptor.setHidden(false);
      // getString throws MissingResourceException when the key is absent; the catch below then
      // logs it and the setRequest descriptor is left out of the map.
      setRequestMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.setRequest.shortDescription"));
      // The PCCexpert attribute is set on each accessor descriptor but not on buildEventChannel.
      setRequestMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(setRequestMethodDescriptor.getMethod()), setRequestMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.setRequest:");
      t.printStackTrace();
    }
    try {
      // No-argument getter: null parameter types and no ParameterDescriptor array.
      MethodDescriptor getRequestMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "getRequest", null, null));
      getRequestMethodDescriptor.setExpert(false);
      getRequestMethodDescriptor.setHidden(false);
      getRequestMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.getRequest.shortDescription"));
      getRequestMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(getRequestMethodDescriptor.getMethod()), getRequestMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.getRequest:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor setSessionParameterDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor setSession0 = new ParameterDescriptor();
      setSession0.setName("pValue");
      setSessionParameterDescriptors[0] = setSession0;
      MethodDescriptor setSessionMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "setSession", new String[] {"javax.servlet.http.HttpSession"}, null), setSessionParameterDescriptors);
      setSessionMethodDescriptor.setExpert(false);
      setSessionMethodDescriptor.setHidden(false);
      setSessionMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.setSession.shortDescription"));
      setSessionMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(setSessionMethodDescriptor.getMethod()), setSessionMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.setSession:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor getSessionMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "getSession", null, null));
      getSessionMethodDescriptor.setExpert(false);
      getSessionMethodDescriptor.setHidden(false);
      getSessionMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.getSession.shortDescription"));
      getSessionMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(getSessionMethodDescriptor.getMethod()), getSessionMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.getSession:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor setProfileParameterDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor setProfile0 = new ParameterDescriptor();
      setProfile0.setName("pValue");
      setProfileParameterDescriptors[0] = setProfile0;
      // setProfile and setUpdatedItem both take a RepositoryItem, so their signatures differ only
      // by method name.
      MethodDescriptor setProfileMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "setProfile", new String[] {"atg.repository.RepositoryItem"}, null), setProfileParameterDescriptors);
      setProfileMethodDescriptor.setExpert(false);
      setProfileMethodDescriptor.setHidden(false);
      setProfileMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.setProfile.shortDescription"));
      setProfileMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(setProfileMethodDescriptor.getMethod()), setProfileMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.setProfile:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor getProfileMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "getProfile", null, null));
      getProfileMethodDescriptor.setExpert(false);
      getProfileMethodDescriptor.setHidden(false);
      getProfileMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.getProfile.shortDescription"));
      getProfileMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(getProfileMethodDescriptor.getMethod()), getProfileMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.getProfile:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor setUpdatedItemParameterDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor setUpdatedItem0 = new ParameterDescriptor();
      setUpdatedItem0.setName("pValue");
      setUpdatedItemParameterDescriptors[0] = setUpdatedItem0;
      MethodDescriptor setUpdatedItemMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "setUpdatedItem", new String[] {"atg.repository.RepositoryItem"}, null), setUpdatedItemParameterDescriptors);
      setUpdatedItemMethodDescriptor.setExpert(false);
      setUpdatedItemMethodDescriptor.setHidden(false);
      setUpdatedItemMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.setUpdatedItem.shortDescription"));
      setUpdatedItemMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(setUpdatedItemMethodDescriptor.getMethod()), setUpdatedItemMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.setUpdatedItem:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor getUpdatedItemMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "getUpdatedItem", null, null));
      getUpdatedItemMethodDescriptor.setExpert(false);
      getUpdatedItemMethodDescriptor.setHidden(false);
      getUpdatedItemMethodDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.getUpdatedItem.shortDescription"));
      getUpdatedItemMethodDescriptor.setValue("PCCexpert", "true");
      methodDescriptorMap.put(methodSignature(getUpdatedItemMethodDescriptor.getMethod()), getUpdatedItemMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.getUpdatedItem:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor buildEventChannelMethodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.SessionEvent.class, "buildEventChannel", null, null));
      buildEventChannelMethodDescriptor.setExpert(false);
      // Marked hidden and given no short description or PCCexpert value, so this block reads no
      // resource key and cannot fail on a missing one.
      buildEventChannelMethodDescriptor.setHidden(true);
      methodDescriptorMap.put(methodSignature(buildEventChannelMethodDescriptor.getMethod()), buildEventChannelMethodDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.SessionEvent.buildEventChannel:");
      t.printStackTrace();
    }
    // The merge result replaces the static cache; if every try block failed, the map is empty and
    // the array holds only what the helper returns.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.SessionEvent.class, beanInfo, methodDescriptorMap);
    return;
  }

  /**
   * Builds the four read/write properties, each from a getter and setter resolved with explicit
   * return types; a failure in one block leaves only that property out.
   */
  private void generatePropertyDescriptorData()
  {
    SessionEventBeanInfo beanInfo = getSessionEventBeanInfo();
    ConcurrentHashMap propertyDescriptorMap = new ConcurrentHashMap();
    try {
      // For example, profile pairs getProfile returning RepositoryItem with
      // setProfile(RepositoryItem) returning void; the PropertyDescriptor constructor throws
      // IntrospectionException if the two types disagree, and the catch below logs it.
      PropertyDescriptor profilePropertyDescriptor = new PropertyDescriptor("profile", methodReferenceFor(atg.userprofiling.SessionEvent.class, "getProfile", null, "atg.repository.RepositoryItem"), methodReferenceFor(atg.userprofiling.SessionEvent.class, "setProfile", new String[] {"atg.repository.RepositoryItem"}, "void"));
      profilePropertyDescriptor.setBound(false);
      profilePropertyDescriptor.setConstrained(false);
      profilePropertyDescriptor.setPropertyEditorClass(null);
      profilePropertyDescriptor.setExpert(false);
      profilePropertyDescriptor.setHidden(false);
      profilePropertyDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.profile.shortDescription"));
      profilePropertyDescriptor.setValue("PCCexpert", "true");
      profilePropertyDescriptor.setValue("PCCexpert", "true");
      // Keyed by property name, so the map holds at most one descriptor per name before the merge.
      propertyDescriptorMap.put(profilePropertyDescriptor.getName(), profilePropertyDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.SessionEvent.profile:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor requestPropertyDescriptor = new PropertyDescriptor("request", methodReferenceFor(atg.userprofiling.SessionEvent.class, "getRequest", null, "atg.servlet.DynamoHttpServletRequest"), methodReferenceFor(atg.userprofiling.SessionEvent.class, "setRequest", new String[] {"atg.servlet.DynamoHttpServletRequest"}, "void"));
      requestPropertyDescriptor.setBound(false);
      requestPropertyDescriptor.setConstrained(false);
      requestPropertyDescriptor.setPropertyEditorClass(null);
      requestPropertyDescriptor.setExpert(false);
      requestPropertyDescriptor.setHidden(false);
      requestPropertyDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.request.shortDescription"));
      requestPropertyDescriptor.setValue("PCCexpert", "true");
      requestPropertyDescriptor.setValue("PCCexpert", "true");
      propertyDescriptorMap.put(requestPropertyDescriptor.getName(), requestPropertyDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.SessionEvent.request:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor updatedItemPropertyDescriptor = new PropertyDescriptor("updatedItem", methodReferenceFor(atg.userprofiling.SessionEvent.class, "getUpdatedItem", null, "atg.repository.RepositoryItem"), methodReferenceFor(atg.userprofiling.SessionEvent.class, "setUpdatedItem", new String[] {"atg.repository.RepositoryItem"}, "void"));
      updatedItemPropertyDescriptor.setBound(false);
      updatedItemPropertyDescriptor.setConstrained(false);
      updatedItemPropertyDescriptor.setPropertyEditorClass(null);
      updatedItemPropertyDescriptor.setExpert(false);
      updatedItemPropertyDescriptor.setHidden(false);
      updatedItemPropertyDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.updatedItem.shortDescription"));
      updatedItemPropertyDescriptor.setValue("PCCexpert", "true");
      updatedItemPropertyDescriptor.setValue("PCCexpert", "true");
      propertyDescriptorMap.put(updatedItemPropertyDescriptor.getName(), updatedItemPropertyDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.SessionEvent.updatedItem:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor sessionPropertyDescriptor = new PropertyDescriptor("session", methodReferenceFor(atg.userprofiling.SessionEvent.class, "getSession", null, "javax.servlet.http.HttpSession"), methodReferenceFor(atg.userprofiling.SessionEvent.class, "setSession", new String[] {"javax.servlet.http.HttpSession"}, "void"));
      sessionPropertyDescriptor.setBound(false);
      sessionPropertyDescriptor.setConstrained(false);
      sessionPropertyDescriptor.setPropertyEditorClass(null);
      sessionPropertyDescriptor.setExpert(false);
      sessionPropertyDescriptor.setHidden(false);
      sessionPropertyDescriptor.setShortDescription(mResourceBundle.getString("SessionEvent.session.shortDescription"));
      sessionPropertyDescriptor.setValue("PCCexpert", "true");
      sessionPropertyDescriptor.setValue("PCCexpert", "true");
      propertyDescriptorMap.put(sessionPropertyDescriptor.getName(), sessionPropertyDescriptor);
    }
    catch(Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.SessionEvent.session:");
      t.printStackTrace();
    }
    // The merged array replaces the static cache even if some properties were dropped by failures
    // above.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.SessionEvent.class, beanInfo, propertyDescriptorMap);
    return;
  }

  /**
   * Returns the cached static descriptor, generating it on the first call or whenever the field
   * has been set back to null.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    if (beanDescriptor == null) generateBeanDescriptorData();
    return beanDescriptor;
  }

  /**
   * Writes the static field, so the value is seen by every instance; generateBeanDescriptorData
   * also calls this on the shared instance.
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor)
  {
    beanDescriptor = pBeanDescriptor;
  }

  /**
   * A null cache triggers generation; a non-null array, even one set through the setter, is
   * returned unchanged.
   */
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    if (eventSetDescriptors == null) generateEventSetDescriptorData();
    return eventSetDescriptors;
  }

  /**
   * Replaces the shared cache for all instances; passing null makes the next
   * getEventSetDescriptors call merge again.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors)
  {
    eventSetDescriptors = pEventSetDescriptors;
  }

  /**
   * The first call builds and merges the method descriptors; later calls return the same static
   * array.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    if (methodDescriptors == null) generateMethodDescriptorData();
    return methodDescriptors;
  }

  /**
   * Replaces the shared cache; for example, setMethodDescriptors(null) makes the next
   * getMethodDescriptors call attempt all nine method descriptors and merge again.
   */
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors)
  {
    methodDescriptors = pMethodDescriptors;
  }

  /**
   * The first call resolves the four getter and setter pairs and merges them; later calls return
   * the cached array.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    if (propertyDescriptors == null) generatePropertyDescriptorData();
    return propertyDescriptors;
  }

  /**
   * Replaces the shared cache for every instance; passing null makes the next
   * getPropertyDescriptors call rebuild the four properties.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors)
  {
    propertyDescriptors = pPropertyDescriptors;
  }
}
