/*
 * Supplies JavaBeans introspection data for ProfileFindForm: a bean descriptor, its event sets, 29
 * method descriptors and 13 property descriptors. Each public getter checks a static cache field
 * and runs the matching generate method only when that field is null, so the data is built on
 * first request and then shared by every instance of this class. Every generate method first calls
 * getProfileFindFormBeanInfo, which loads the resource bundle and the shared instance; that order
 * is what makes mResourceBundle non-null before any getString call. Descriptors built here are
 * collected in a map and passed, with the shared instance, to inherited merge helpers whose result
 * becomes the cached array.
 */
package atg.userprofiling;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Relies on inherited helpers (methodReferenceFor, methodSignature and the mergeSuperclass
 * methods) that are called unqualified here. Every cache below is static, so a setter call on any
 * one instance changes what all instances return.
 */
public class ProfileFindFormBeanInfo extends GeneratedBeanInfo {

  /**
   * Shared instance that getProfileFindFormBeanInfo creates on its first call and never resets. It
   * is the object handed to setBeanDescriptor and to every merge helper.
   */
  static ProfileFindFormBeanInfo mBeanInfo;
  /**
   * Null means not yet generated. The getter tests for null, so setting this back to null through
   * setBeanDescriptor forces a rebuild on the next getBeanDescriptor call.
   */
  static BeanDescriptor beanDescriptor;
  /**
   * Null until the first getEventSetDescriptors call assigns the merged array. Setting it to null
   * through the setter makes the next get regenerate it.
   */
  static EventSetDescriptor[] eventSetDescriptors;
  /**
   * Null until the first getMethodDescriptors call stores the merged result of the 29 local
   * entries plus whatever the merge helper adds.
   */
  static MethodDescriptor[] methodDescriptors;
  /**
   * Null until the first getPropertyDescriptors call stores the merged result of the 13 local
   * property entries.
   */
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Stays null until _initResourceBundle succeeds. The generate methods read it directly for short
   * descriptions, which works only because each of them calls getProfileFindFormBeanInfo first.
   */
  static java.util.ResourceBundle mResourceBundle = null;

  public static String beanInfoGeneratorVersion =
    "$Id$";
  
  
  /**
   * Loads the bundle at most once per successful load. The method is synchronized on the class, so
   * two threads cannot both see null and both assign. If getBundle throws
   * MissingResourceException, the field stays null, the exception leaves this method and its
   * caller, and the next call tries the load again.
   */
  private synchronized static java.util.ResourceBundle _initResourceBundle() {
    if (mResourceBundle == null) {
      mResourceBundle = 
        java.util.ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    
    return mResourceBundle;
  }

  
  /**
   * Called at the top of every generate method, outside their try blocks, so a missing bundle
   * aborts generation before any cache field is written. It returns the shared mBeanInfo and
   * creates it on the first call. That object is a separate instance rather than this one, but
   * because every cache is static, descriptors set through it land in the same fields this
   * instance reads.
   */
  private ProfileFindFormBeanInfo getProfileFindFormBeanInfo() {
    _initResourceBundle();
    
    if (mBeanInfo == null) {
      mBeanInfo = new ProfileFindFormBeanInfo();
    }
    
    return mBeanInfo;
  }

  
  
  /**
   * Builds the bean descriptor around the ProfileFindForm class and stores it in the static cache
   * before the merge step runs.
   */
  private void generateBeanDescriptorData() {
    ProfileFindFormBeanInfo b = getProfileFindFormBeanInfo();
    beanDescriptor = new BeanDescriptor(atg.userprofiling.ProfileFindForm.class);
    // setBeanDescriptor only assigns the static field, so this writes the same value a second
    // time. It does, however, mean that b's view and this instance's view are identical when the
    // merge helper receives b.
    b.setBeanDescriptor(beanDescriptor);
    // The helper's return value is not used, so any effect it has must come through b, the shared
    // instance. beanDescriptor is already non-null at this point, so a failure inside the helper
    // would still leave the descriptor cached.
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.ProfileFindForm.class, b);

  }

  
  /**
   * No event sets are declared for ProfileFindForm itself: the map stays empty. The cached array
   * is therefore whatever mergeSuperclassEventSetBeanInfos returns for the class and the shared
   * instance.
   */
  private void generateEventSetDescriptorData() {
    ProfileFindFormBeanInfo b = getProfileFindFormBeanInfo();
    // ConcurrentHashMap rejects null keys and values with NullPointerException. In the method and
    // property builders, that exception would be caught along with the rest and would drop the
    // entry.
    ConcurrentHashMap map = new ConcurrentHashMap();
    
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.ProfileFindForm.class, b, map);

  }

  
  /**
   * Builds one MethodDescriptor for each of 13 getter/setter pairs and for three handle methods
   * that take a request and a response. Each entry sits in its own try/catch on Throwable. A
   * method that cannot be resolved, or a missing bundle key, drops only that entry, prints a
   * message and stack trace to System.err, and lets the remaining entries proceed.
   */
  private void generateMethodDescriptorData() {
    ProfileFindFormBeanInfo b = getProfileFindFormBeanInfo();
    // Keys are the values methodSignature derives from each resolved Method, so two entries with
    // an equal signature would collapse into one, the later put winning.
    ConcurrentHashMap map = new ConcurrentHashMap();
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setRepository
    try {
    
      // The parameter descriptor carries only the name pRepository. Its index 0 matches the single
      // type name atg.repository.Repository listed in the lookup below.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pRepository");
      
      pda[0] = pd;
      // Parameter types are passed as class-name strings; the fourth argument is null for every
      // method lookup, whereas the property lookups further down pass a return-type name in that
      // slot.
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setRepository",
          new String[] {"atg.repository.Repository"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      // Hidden and not expert: every method entry is flagged this way except setProfileTools.
      methodDesc.setHidden(true);
      
      
      
      // getMethod returns the Method that methodReferenceFor resolved, and methodSignature turns
      // it into the map key.
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      // The message names the failed method, so the stack trace that follows can be matched to its
      // entry. Nothing is rethrown: callers get a shorter array instead of an error.
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setRepository:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getRepository
    try {
    
      // For every no-argument getter, the one-argument MethodDescriptor constructor is used and
      // null is passed as the parameter-type list, so no parameter descriptors are attached.
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getRepository",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getRepository:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setProfileTools
    try {
    
      // The single parameter, pProfileTools, matches the one atg.userprofiling.ProfileTools type
      // name in the lookup.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pProfileTools");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setProfileTools",
          new String[] {"atg.userprofiling.ProfileTools"},
          null),
        pda); ;
      // setProfileTools is the only method marked expert and visible. This matches the
      // profileTools property further down, which is also the only visible, expert property.
      methodDesc.setExpert(true);
      methodDesc.setHidden(false);
      // getString throws MissingResourceException when the key is absent. The catch below then
      // drops this whole descriptor, not just its description.
      methodDesc.setShortDescription(mResourceBundle.getString("ProfileFindForm.setProfileTools.shortDescription"));
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setProfileTools:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getProfileTools
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getProfileTools",
          null,
          null));
      methodDesc.setExpert(false);
      // getProfileTools stays hidden even though its setter is visible, so tools that show methods
      // will list the setter alone.
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getProfileTools:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setQuery
    try {
    
      // setQuery is resolved by its atg.repository.Query parameter type; if no such overload
      // exists, the lookup fails and only this entry is lost.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pQuery");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setQuery",
          new String[] {"atg.repository.Query"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setQuery:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getQuery
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getQuery",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getQuery:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setAttributeName
    try {
    
      // setAttributeName takes a java.lang.String, as do all the remaining setters from here
      // through setErrorURL.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pAttributeName");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setAttributeName",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setAttributeName:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getAttributeName
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getAttributeName",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getAttributeName:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setAttributeRelation
    try {
    
      // pAttributeRelation names the single String argument of setAttributeRelation. The relation
      // value itself is not interpreted anywhere in this class.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pAttributeRelation");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setAttributeRelation",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setAttributeRelation:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getAttributeRelation
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getAttributeRelation",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getAttributeRelation:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setAttributeValue
    try {
    
      // setAttributeValue is registered with a String parameter, the same shape as the other
      // attribute setters above.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pAttributeValue");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setAttributeValue",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setAttributeValue:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getAttributeValue
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getAttributeValue",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getAttributeValue:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setDateValue
    try {
    
      // setDateValue is looked up with a java.lang.String parameter rather than a date type, so a
      // change to its signature would make this lookup fail and drop the entry.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pDateValue");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setDateValue",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setDateValue:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getDateValue
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getDateValue",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getDateValue:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setSinceDate
    try {
    
      // setSinceDate likewise takes a String, so both date-related setters depend on String-typed
      // signatures.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pSinceDate");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setSinceDate",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setSinceDate:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getSinceDate
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getSinceDate",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getSinceDate:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setLastActivityPropertyName
    try {
    
      // pLastActivityPropertyName names the single String argument of setLastActivityPropertyName.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pLastActivityPropertyName");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setLastActivityPropertyName",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setLastActivityPropertyName:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getLastActivityPropertyName
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getLastActivityPropertyName",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getLastActivityPropertyName:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setGroupName
    try {
    
      // setGroupName is registered with one String parameter named pGroupName.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pGroupName");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setGroupName",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setGroupName:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getGroupName
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getGroupName",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getGroupName:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setSearchType
    try {
    
      // setSearchType is registered with one String parameter named pSearchType.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pSearchType");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setSearchType",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setSearchType:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getSearchType
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getSearchType",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getSearchType:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setSuccessURL
    try {
    
      // setSuccessURL takes its URL as a plain String; the descriptor records only the parameter
      // name pSuccessURL.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pSuccessURL");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setSuccessURL",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setSuccessURL:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getSuccessURL
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getSuccessURL",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getSuccessURL:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.setErrorURL
    try {
    
      // setErrorURL mirrors setSuccessURL: one String parameter named pErrorURL.
      ParameterDescriptor[] pda = new ParameterDescriptor[1];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pErrorURL");
      
      pda[0] = pd;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "setErrorURL",
          new String[] {"java.lang.String"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.setErrorURL:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.getErrorURL
    try {
    
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "getErrorURL",
          null,
          null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.getErrorURL:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.handleSearchByDate
    try {
    
      // Two parameter descriptors, whose bundle keys param0 and param1 follow position. pRequest
      // must stay at index 0 to line up with DynamoHttpServletRequest, the first type name in the
      // lookup.
      ParameterDescriptor[] pda = new ParameterDescriptor[2];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pRequest");
      // A missing param0 or param1 key throws inside this try, so handleSearchByDate disappears
      // from the method set entirely.
      pd.setShortDescription(mResourceBundle.getString("ProfileFindForm.handleSearchByDate.param0.shortDescription"));
      
      pda[0] = pd;
      ParameterDescriptor pd1 = new ParameterDescriptor();
      pd1.setName("pResponse");
      pd1.setShortDescription(mResourceBundle.getString("ProfileFindForm.handleSearchByDate.param1.shortDescription"));
      
      pda[1] = pd1;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "handleSearchByDate",
          new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.handleSearchByDate:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.handleSearchByAttribute
    try {
    
      // Same two-parameter layout as handleSearchByDate, with its own param0 and param1 bundle
      // keys for handleSearchByAttribute.
      ParameterDescriptor[] pda = new ParameterDescriptor[2];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pRequest");
      pd.setShortDescription(mResourceBundle.getString("ProfileFindForm.handleSearchByAttribute.param0.shortDescription"));
      
      pda[0] = pd;
      ParameterDescriptor pd1 = new ParameterDescriptor();
      pd1.setName("pResponse");
      pd1.setShortDescription(mResourceBundle.getString("ProfileFindForm.handleSearchByAttribute.param1.shortDescription"));
      
      pda[1] = pd1;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "handleSearchByAttribute",
          new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.handleSearchByAttribute:");
      t.printStackTrace();
    }
    
    // Add method descriptor for atg.userprofiling.ProfileFindForm.handleSearchByProfileGroup
    try {
    
      // handleSearchByProfileGroup follows the same request/response layout. Its descriptions come
      // from keys prefixed with its own method name.
      ParameterDescriptor[] pda = new ParameterDescriptor[2];
      ParameterDescriptor pd = new ParameterDescriptor();
      pd.setName("pRequest");
      pd.setShortDescription(mResourceBundle.getString("ProfileFindForm.handleSearchByProfileGroup.param0.shortDescription"));
      
      pda[0] = pd;
      ParameterDescriptor pd1 = new ParameterDescriptor();
      pd1.setName("pResponse");
      pd1.setShortDescription(mResourceBundle.getString("ProfileFindForm.handleSearchByProfileGroup.param1.shortDescription"));
      
      pda[1] = pd1;
      MethodDescriptor methodDesc = new MethodDescriptor(
        methodReferenceFor(
          atg.userprofiling.ProfileFindForm.class,
          "handleSearchByProfileGroup",
          new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"},
          null),
        pda); ;
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      
      
      map.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.ProfileFindForm.handleSearchByProfileGroup:");
      t.printStackTrace();
    }
    
    
    // The merged result replaces the cache. If every try above failed, the map is empty and only
    // what the helper supplies for the class remains.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.ProfileFindForm.class, b, map);

  }

  
  
  /**
   * Builds 13 property descriptors, each from an explicitly resolved getter and setter rather than
   * from name-based discovery. Each sits in its own try/catch, and the entries are keyed by
   * property name.
   */
  private void generatePropertyDescriptorData() {
    ProfileFindFormBeanInfo b = getProfileFindFormBeanInfo();
    
    ConcurrentHashMap map = new ConcurrentHashMap();
    // pd is reused across the blocks. If a constructor throws, pd keeps the previous value, but
    // map.put is skipped, so no stale descriptor is stored under the failed name.
    PropertyDescriptor pd;
    
    try {
      
      // The PropertyDescriptor constructor taking a name, a getter and a setter throws
      // IntrospectionException when the two methods disagree on type. That exception is caught, as
      // is any lookup failure. The getter lookup passes the return-type name, and the setter
      // lookup passes void.
      pd = new PropertyDescriptor("profileTools",
              methodReferenceFor(ProfileFindForm.class, 
                                "getProfileTools", 
                                null, 
                                "atg.userprofiling.ProfileTools"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setProfileTools", 
                                new String[] {"atg.userprofiling.ProfileTools"}, 
                                "void"));
          // Neither bound nor constrained, and there is no custom editor class: the descriptor
          // declares no change events and no custom editor for this property.
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      // profileTools is the only property that is expert and not hidden, and the only one with a
      // bundle description. A missing key drops the property.
      pd.setExpert(true);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("ProfileFindForm.profileTools.shortDescription"));
      
      
      // The key is the name given to the constructor, profileTools. A second entry with the same
      // name would replace this one.
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.profileTools:");
      t.printStackTrace();
    }
    
    try {
      
      // attributeRelation pairs the String getter and setter registered above as methods. Both
      // lookups must succeed for the property to appear.
      pd = new PropertyDescriptor("attributeRelation",
              methodReferenceFor(ProfileFindForm.class, 
                                "getAttributeRelation", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setAttributeRelation", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.attributeRelation:");
      t.printStackTrace();
    }
    
    try {
      
      // dateValue is typed as java.lang.String on both accessors, consistent with the method entry
      // for setDateValue.
      pd = new PropertyDescriptor("dateValue",
              methodReferenceFor(ProfileFindForm.class, 
                                "getDateValue", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setDateValue", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.dateValue:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("attributeValue",
              methodReferenceFor(ProfileFindForm.class, 
                                "getAttributeValue", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setAttributeValue", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.attributeValue:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("successURL",
              methodReferenceFor(ProfileFindForm.class, 
                                "getSuccessURL", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setSuccessURL", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.successURL:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("lastActivityPropertyName",
              methodReferenceFor(ProfileFindForm.class, 
                                "getLastActivityPropertyName", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setLastActivityPropertyName", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.lastActivityPropertyName:");
      t.printStackTrace();
    }
    
    try {
      
      // repository uses atg.repository.Repository as both the getter's return type and the
      // setter's parameter type. Any mismatch between them makes the constructor throw and drops
      // the property.
      pd = new PropertyDescriptor("repository",
              methodReferenceFor(ProfileFindForm.class, 
                                "getRepository", 
                                null, 
                                "atg.repository.Repository"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setRepository", 
                                new String[] {"atg.repository.Repository"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.repository:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("searchType",
              methodReferenceFor(ProfileFindForm.class, 
                                "getSearchType", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setSearchType", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.searchType:");
      t.printStackTrace();
    }
    
    try {
      
      // query is typed atg.repository.Query on both sides, matching the setQuery method entry.
      pd = new PropertyDescriptor("query",
              methodReferenceFor(ProfileFindForm.class, 
                                "getQuery", 
                                null, 
                                "atg.repository.Query"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setQuery", 
                                new String[] {"atg.repository.Query"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.query:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("attributeName",
              methodReferenceFor(ProfileFindForm.class, 
                                "getAttributeName", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setAttributeName", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.attributeName:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("sinceDate",
              methodReferenceFor(ProfileFindForm.class, 
                                "getSinceDate", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setSinceDate", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.sinceDate:");
      t.printStackTrace();
    }
    
    try {
      
      pd = new PropertyDescriptor("errorURL",
              methodReferenceFor(ProfileFindForm.class, 
                                "getErrorURL", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setErrorURL", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.errorURL:");
      t.printStackTrace();
    }
    
    try {
      
      // groupName is the last local entry. Like the others, it is hidden and not expert.
      pd = new PropertyDescriptor("groupName",
              methodReferenceFor(ProfileFindForm.class, 
                                "getGroupName", 
                                null, 
                                "java.lang.String"),
              methodReferenceFor(ProfileFindForm.class, 
                                "setGroupName", 
                                new String[] {"java.lang.String"}, 
                                "void"));
          pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(true);
      
      
      map.put(pd.getName(), pd);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.ProfileFindForm.groupName:");
      t.printStackTrace();
    }
    
    
    
    // The merged result becomes the cached property array. Its contents depend on what the helper
    // adds to the up to 13 local entries.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.ProfileFindForm.class, b, map);
  }

  
  /**
   * Gets the bean's <code>BeanDescriptor</code>, generating it on first use.
   *
   * @return BeanDescriptor describing this bean.
   */

  public BeanDescriptor getBeanDescriptor() {
    // Generation runs only while the cache is null. If generation throws, for example because the
    // bundle is missing, the field stays null and the next call tries again.
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    
    return beanDescriptor;
  }

  /**
   * Assigns the shared static field, so the new value is seen by every instance. Passing null
   * makes the next getBeanDescriptor call rebuild it.
   */
  public void setBeanDescriptor(BeanDescriptor bd) {
    beanDescriptor = bd;
  }

  
  /**
   * Gets the bean's <code>EventSetDescriptor</code>s, generating them on first use.
   *
   * @return  An array of EventSetDescriptors describing the kinds of 
   * events fired by this bean.
   */
   
  public EventSetDescriptor[] getEventSetDescriptors() {
    // Returns the cached array after the first successful build. The local map is always empty, so
    // the array comes entirely from the merge helper.
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    
    return eventSetDescriptors;
  }

  /**
   * Replaces the shared array for all instances. null triggers regeneration on the next get.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] esd) {
    eventSetDescriptors = esd;
  }
  
  
  /**
   * Gets the bean's <code>MethodDescriptor</code>s, generating them on first use.
   *
   * @return  An array of MethodDescriptors describing the methods 
   * implemented by this bean.
   */
   
  public MethodDescriptor[] getMethodDescriptors() {
    // The first call resolves every method by reflection, and later calls reuse the static array.
    // An entry dropped during that first build stays missing until the cache is reset to null.
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    
    return methodDescriptors;
  }

  /**
   * Overrides the generated method set for every instance. null forces
   * generateMethodDescriptorData to run again.
   */
  public void setMethodDescriptors(MethodDescriptor[] md) {
    methodDescriptors = md;
  }

  
  /**
   * Gets the bean's <code>PropertyDescriptor</code>s, generating them on first use.
   *
   * @return  An array of PropertyDescriptors describing the
   * properties supported by this bean.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Builds and caches on the first call only. A property dropped by a failed lookup stays absent
    // until the field is cleared through setPropertyDescriptors.
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    
    return propertyDescriptors;
  }

  /**
   * Writes the shared static cache, so the change is visible to every instance. null causes the
   * next getPropertyDescriptors call to regenerate.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pd) {
    propertyDescriptors = pd;
  }

}
