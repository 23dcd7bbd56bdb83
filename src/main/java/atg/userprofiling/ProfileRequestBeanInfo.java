/*
 * Describes the ProfileRequest bean to JavaBeans introspection through a bean descriptor, event
 * sets, method descriptors and property descriptors. Each set is built on first request and then
 * passed through an inherited merge helper together with ProfileRequest's class. All results live
 * in static fields, so every instance of this class shares one set of descriptors and one resource
 * bundle. Each public getter checks its static field and, if it is null, runs the matching
 * generate method. That method fetches the shared instance, builds descriptors with texts from the
 * bundle, and stores the merged array. The public setters overwrite those shared fields, and
 * setting one back to null makes the next get rebuild it.
 */
package atg.userprofiling;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Help construct BeanInfo identifying the properties, methods, etc of the
 * described class.
 */
public class ProfileRequestBeanInfo extends GeneratedBeanInfo

{
//-------------------------------------
  /**
   * Version string
   */
  public static String beanInfoGeneratorVersion =
    "$Id$";

  /**
   * Bean information object used for initialization
   */
  static ProfileRequestBeanInfo mBeanInfo;

  /**
   * Initialize BeanDescriptor
   */
  static BeanDescriptor beanDescriptor;

  /**
   * Initialize EventSetDescriptors
   */
  static EventSetDescriptor[] eventSetDescriptors;

  /**
   * Initialize MethodDescriptors
   */
  static MethodDescriptor[] methodDescriptors;

  /**
   * Initialize PropertyDescriptors
   */
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Holds the descriptions and the icon value, loaded once by _initResourceBundle and read
   * directly by every generate method. It is null until that loader has run, so any code that
   * reads it must first call getProfileRequestBeanInfo or _initResourceBundle.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Synchronized on the class so that concurrent first callers load the bundle only once, and
   * later calls return the cached bundle. ResourceBundle.getBundle throws MissingResourceException
   * when no bundle of that base name exists. In that case the assignment never happens, the field
   * stays null, and the next call tries again.
   */
  private synchronized static ResourceBundle _initResourceBundle() {
    if (mResourceBundle == null) {
      // The one-argument getBundle resolves the default locale, so the texts stored in the
      // descriptors come from whatever locale was the default at this first call. Later changes to
      // the default do not affect the cached bundle.
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }

  /**
   * Returns the shared instance that the generate methods hand to setBeanDescriptor and to the
   * merge helpers, creating it on first use. It loads the bundle first, which is why every
   * generate method calls this before it touches mResourceBundle.
   */
  private ProfileRequestBeanInfo getProfileRequestBeanInfo() {
    _initResourceBundle();
    // The instance is kept in a static field, so whichever instance the getter was called on, all
    // generate methods pass this same object to the merge helpers.
    if (mBeanInfo == null) {
      mBeanInfo = new ProfileRequestBeanInfo();
    }
    return mBeanInfo;
  }

  /**
   * Builds the bean descriptor for ProfileRequest: flags, description, category attributes and
   * icon from the bundle. It stores the descriptor in the shared field and then merges superclass
   * attributes into the shared instance. getBeanDescriptor calls this only while the field is
   * null.
   */
  private void generateBeanDescriptorData() {
    // Must come before the first use of mResourceBundle below, because it triggers the bundle
    // load. Without it, the getString calls would throw a NullPointerException on first use of the
    // class.
    ProfileRequestBeanInfo profileRequestBeanInfo = getProfileRequestBeanInfo();
    // The shared field is assigned here, before the rest of the setup. If a later step throws, the
    // field already holds this descriptor, and a later getBeanDescriptor returns it without
    // rebuilding.
    beanDescriptor = new BeanDescriptor(atg.userprofiling.ProfileRequest.class);

    // Neither expert nor hidden, so tools that filter on these standard flags list the bean in
    // their ordinary view.
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);

    // getString throws MissingResourceException when the key is absent. Nothing in this method
    // catches it, so the exception propagates to the caller of getBeanDescriptor.
    beanDescriptor.
      setShortDescription(mResourceBundle.
                          getString("ProfileRequest.shortDescription"));

    // setValue stores named attributes beside the standard descriptor fields. Readers fetch them
    // with getValue using the same key strings, so these keys must stay exactly as written.
    beanDescriptor.setValue("functionalComponentCategory", "Profiling");
    beanDescriptor.setValue("featureComponentCategory", "");
    // The icon attribute holds the string from the bundle entry, so changing it means editing that
    // bundle entry rather than this code.
    beanDescriptor.setValue("icon", mResourceBundle.
                            getString("ProfileRequest.icon"));

    // The setter writes the same static field that was assigned above and stores the same object.
    // This call therefore does not change which descriptor getBeanDescriptor returns.
    profileRequestBeanInfo.setBeanDescriptor(beanDescriptor);

    // Merge in superclass descriptors
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.ProfileRequest.class,
                                      profileRequestBeanInfo);
  }

  /**
   * Declares no event sets of its own. The map handed to the merge helper starts empty, so the
   * stored array is exactly what mergeSuperclassEventSetBeanInfos returns for ProfileRequest.
   */
  private void generateEventSetDescriptorData() {
    ProfileRequestBeanInfo profileRequestBeanInfo = getProfileRequestBeanInfo();
    EventSetDescriptor[] superESDs;

    Map eventSetDescHash = new ConcurrentHashMap();

    // Get superclass event set descriptors
    superESDs =
        mergeSuperclassEventSetBeanInfos
        (atg.userprofiling.ProfileRequest.class, profileRequestBeanInfo, eventSetDescHash);

    // Stored without a null check. If the helper returns null, the field stays null and every
    // later getEventSetDescriptors call runs this method again.
    eventSetDescriptors = superESDs;
  }

  /**
   * Builds one descriptor per listed ProfileRequest method, each in its own try block. A method
   * that cannot be resolved or described is reported on standard error and skipped, while the rest
   * are still collected. Entries are keyed by method signature in a map that goes to the inherited
   * merge, whose result becomes the shared method array.
   */
  private void generateMethodDescriptorData() {
    // As in the other generate methods, this yields the shared instance for the merge and ensures
    // mResourceBundle is loaded before the getString calls below.
    ProfileRequestBeanInfo profileRequestBeanInfo = getProfileRequestBeanInfo();

    // Reused by every block below. Each block assigns a new descriptor before using it, and put
    // runs only after setup succeeds, so a failing block never stores the previous block's
    // descriptor.
    MethodDescriptor md = null;
    MethodDescriptor[] superMDs;

    // Keyed by the string from methodSignature, so if two blocks produced the same signature, the
    // later put would replace the earlier entry. ConcurrentHashMap rejects null keys and values;
    // such a NullPointerException would land in that block's catch.
    Map methodDescHash = new ConcurrentHashMap();

    // method [getStatus]
    try {
      // The null type list selects the no-argument getStatus, and the last argument leaves the
      // return type unnamed. The property section passes "int" in that position for the same
      // getter.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "getStatus",
                                   null,
                                   null));

      // Visible methods like this one get a short description from the bundle. The hidden ones
      // below are given none.
      md.setExpert(false);
      md.setHidden(false);

      // A missing key makes getString throw MissingResourceException. The catch handles it like
      // any other failure, so the method is left out of the map entirely rather than added without
      // text.
      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.getStatus.shortDescription"));

      // The key is computed from the reflected Method held by the descriptor, so it reflects the
      // method actually resolved, not just the name string passed above.
      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      // Failures are only printed and the block then ends normally. The remaining methods are
      // still processed, so a missing method shows up as a stack trace and an absent entry, never
      // as an exception to the caller.
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.getStatus:");
      t.printStackTrace();
    }

    // method [setStatusCode]
    try {
      // Sized to setStatusCode's single int parameter. The service block below uses two entries
      // for its two parameters.
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      // Only the parameter name is set. It labels the parameter for tools and plays no part in
      // finding the method.
      pd.setName("pCode");
      paramDescriptors[0] = pd;

      // The type list { "int" } selects the single-int overload. The two-argument MethodDescriptor
      // constructor attaches the parameter descriptors built above.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setStatusCode",
                                   new String [] { "int" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      // Hidden, and so given no short description. The statusCode property built later is hidden
      // the same way and also has no description.
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setStatusCode:");
      t.printStackTrace();
    }

    // method [getRequestedId]
    try {
      // Same no-argument lookup as getStatus. This getter is visible and described, and it also
      // backs the read-only requestedId property.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "getRequestedId",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.getRequestedId.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.getRequestedId:");
      t.printStackTrace();
    }

    // method [setRequestInvalid]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pRequestInvalid");
      paramDescriptors[0] = pd;

      // Boolean parameters are named by the primitive spelling "boolean", the same spelling used
      // for every boolean setter here and in the property section.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setRequestInvalid",
                                   new String [] { "boolean" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setRequestInvalid.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setRequestInvalid:");
      t.printStackTrace();
    }

    // method [isRequestInvalid]
    try {
      // The setter above is visible and described, while this matching getter is hidden. The
      // property section still exposes the pair as one visible requestInvalid property.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "isRequestInvalid",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.isRequestInvalid:");
      t.printStackTrace();
    }

    // method [getRequestSource]
    try {
      // The only accessor listed for the request source. No setter block exists for it, matching
      // the read-only requestSource property built later.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "getRequestSource",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.getRequestSource.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.getRequestSource:");
      t.printStackTrace();
    }

    // method [setOriginatingRequest]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pOriginatingRequest");
      paramDescriptors[0] = pd;

      // Parameter types outside java.lang are given by fully qualified class name, here the
      // request class from atg.servlet.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setOriginatingRequest",
                                   new String [] { "atg.servlet.DynamoHttpServletRequest" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setOriginatingRequest.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setOriginatingRequest:");
      t.printStackTrace();
    }

    // method [getOriginatingRequest]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "getOriginatingRequest",
                                   null,
                                   null));

      md.setExpert(false);
      // Hidden like the other getters paired with a visible setter. Both accessors reappear
      // together as the visible originatingRequest property.
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.getOriginatingRequest:");
      t.printStackTrace();
    }

    // method [setCookieManager]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pCookieManager");
      paramDescriptors[0] = pd;

      // CookieManager is named fully qualified even though it is in this class's own package.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setCookieManager",
                                   new String [] { "atg.userprofiling.CookieManager" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setCookieManager.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setCookieManager:");
      t.printStackTrace();
    }

    // method [getCookieManager]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "getCookieManager",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.getCookieManager:");
      t.printStackTrace();
    }

    // method [setExtractProfileFromQueryParameter]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pExtractProfileFromQueryParameter");
      paramDescriptors[0] = pd;

      // Five setExtractProfileFrom blocks follow this pattern: a visible, described setter taking
      // one boolean, then a hidden is-getter without description. The five pairs back the five
      // boolean properties in generatePropertyDescriptorData.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setExtractProfileFromQueryParameter",
                                   new String [] { "boolean" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setExtractProfileFromQueryParameter.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setExtractProfileFromQueryParameter:");
      t.printStackTrace();
    }

    // method [isExtractProfileFromQueryParameter]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "isExtractProfileFromQueryParameter",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.isExtractProfileFromQueryParameter:");
      t.printStackTrace();
    }

    // method [setExtractProfileFromPostParameter]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pExtractProfileFromPostParameter");
      paramDescriptors[0] = pd;

      // Same shape as the query-parameter setter. Only the method name, parameter name and bundle
      // key differ.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setExtractProfileFromPostParameter",
                                   new String [] { "boolean" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setExtractProfileFromPostParameter.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setExtractProfileFromPostParameter:");
      t.printStackTrace();
    }

    // method [isExtractProfileFromPostParameter]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "isExtractProfileFromPostParameter",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.isExtractProfileFromPostParameter:");
      t.printStackTrace();
    }

    // method [setExtractProfileFromURLParameter]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pExtractProfileFromURLParameter");
      paramDescriptors[0] = pd;

      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setExtractProfileFromURLParameter",
                                   new String [] { "boolean" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setExtractProfileFromURLParameter.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setExtractProfileFromURLParameter:");
      t.printStackTrace();
    }

    // method [isExtractProfileFromURLParameter]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "isExtractProfileFromURLParameter",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.isExtractProfileFromURLParameter:");
      t.printStackTrace();
    }

    // method [setExtractProfileFromCookieParameter]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pExtractProfileFromCookieParameter");
      paramDescriptors[0] = pd;

      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setExtractProfileFromCookieParameter",
                                   new String [] { "boolean" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setExtractProfileFromCookieParameter.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setExtractProfileFromCookieParameter:");
      t.printStackTrace();
    }

    // method [isExtractProfileFromCookieParameter]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "isExtractProfileFromCookieParameter",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.isExtractProfileFromCookieParameter:");
      t.printStackTrace();
    }

    // method [setExtractProfileFromBasicAuthentication]
    try {
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[1];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pExtractProfileFromBasicAuthentication");
      paramDescriptors[0] = pd;

      // Last of the five boolean setters, for the basic-authentication flag. The hidden getter
      // after it completes the pair.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "setExtractProfileFromBasicAuthentication",
                                   new String [] { "boolean" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      md.setHidden(false);

      md.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.setExtractProfileFromBasicAuthentication.shortDescription"));

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.setExtractProfileFromBasicAuthentication:");
      t.printStackTrace();
    }

    // method [isExtractProfileFromBasicAuthentication]
    try {
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "isExtractProfileFromBasicAuthentication",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.isExtractProfileFromBasicAuthentication:");
      t.printStackTrace();
    }

    // method [doStartService]
    try {
      // Listed with no parameters, hidden and without description. It has no counterpart in the
      // property section.
      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "doStartService",
                                   null,
                                   null));

      md.setExpert(false);
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.doStartService:");
      t.printStackTrace();
    }

    // method [service]
    try {
      // service takes two parameters, so there are two parameter descriptors in argument order:
      // request first, response second. This matches the order of the type names in the lookup
      // below.
      ParameterDescriptor paramDescriptors[] = new ParameterDescriptor[2];
      ParameterDescriptor pd = null;

      // pd [0]
      pd = new ParameterDescriptor();
      pd.setName("pRequest");
      paramDescriptors[0] = pd;

      // pd [1]
      pd = new ParameterDescriptor();
      pd.setName("pResponse");
      paramDescriptors[1] = pd;

      md = new MethodDescriptor
               (methodReferenceFor(atg.userprofiling.ProfileRequest.class,
                                   "service",
                                   new String [] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse" },
                                   null),
                                   paramDescriptors);

      md.setExpert(false);
      // Hidden and without description, like doStartService.
      md.setHidden(true);

      methodDescHash.put(methodSignature(md.getMethod()), md);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding method descriptor atg.userprofiling.ProfileRequest.service:");
      t.printStackTrace();
    }

    // The merge helper receives the class, the shared instance and this class's own descriptors.
    // The array it returns is stored as is, so the contents of the final array are decided by that
    // helper.
    superMDs =
        mergeSuperclassMethodBeanInfos
        (atg.userprofiling.ProfileRequest.class, profileRequestBeanInfo, methodDescHash);

    // A null result here would leave the field null and make the next getMethodDescriptors call
    // rebuild everything.
    methodDescriptors = superMDs;
  }

  /**
   * Builds one PropertyDescriptor per ProfileRequest property from an explicitly given read method
   * and write method, either of which may be null. It adds flags and a bundle description, keys
   * each descriptor by property name, and then runs the inherited superclass merge. The merged
   * array is what getPropertyDescriptors returns.
   */
  private void generatePropertyDescriptorData() {
    // Loads the bundle before any getString below, as in the other generate methods.
    ProfileRequestBeanInfo profileRequestBeanInfo = getProfileRequestBeanInfo();

    PropertyDescriptor pd;
    PropertyDescriptor[] superPDs;

    // Keyed by pd.getName(), the name string passed to each constructor, such as
    // "originatingRequest". Two descriptors with the same name would leave only the later one.
    Map propertyDescHash = new ConcurrentHashMap();

    // property [OriginatingRequest]
    try {
      // Here the fourth argument names the return type: the getter's type, and "void" for the
      // setter. PropertyDescriptor(String, Method, Method) throws IntrospectionException when the
      // two methods disagree on the property type, and the catch then skips the property.
      pd = new PropertyDescriptor(
          "originatingRequest", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "getOriginatingRequest", null, "atg.servlet.DynamoHttpServletRequest"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setOriginatingRequest", new String [] { "atg.servlet.DynamoHttpServletRequest"}, "void")
      );

      // Neither bound nor constrained, so the descriptor tells introspecting code that changes
      // fire no PropertyChange or VetoableChange events.
      pd.setBound(false);
      pd.setConstrained(false);
      // No custom editor class is attached, so tools use their usual editor lookup for the
      // property's type.
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.originatingRequest.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.originatingRequest:");
      t.printStackTrace();
    }

    // property [ExtractProfileFromQueryParameter]
    try {
      // Boolean properties use the is-prefixed getter with return type "boolean", named explicitly
      // rather than left to naming patterns.
      pd = new PropertyDescriptor(
          "extractProfileFromQueryParameter", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "isExtractProfileFromQueryParameter", null, "boolean"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setExtractProfileFromQueryParameter", new String [] { "boolean"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.extractProfileFromQueryParameter.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.extractProfileFromQueryParameter:");
      t.printStackTrace();
    }

    // property [ExtractProfileFromPostParameter]
    try {
      pd = new PropertyDescriptor(
          "extractProfileFromPostParameter", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "isExtractProfileFromPostParameter", null, "boolean"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setExtractProfileFromPostParameter", new String [] { "boolean"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.extractProfileFromPostParameter.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.extractProfileFromPostParameter:");
      t.printStackTrace();
    }

    // property [RequestedId]
    try {
      // Read-only: the write method is null, so the property has only getRequestedId, whose type
      // is given as java.lang.Object.
      pd = new PropertyDescriptor(
          "requestedId", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "getRequestedId", null, "java.lang.Object"), 
          null
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.requestedId.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.requestedId:");
      t.printStackTrace();
    }

    // property [requestInvalid]
    try {
      // Visible as a property even though its getter is hidden as a method in the method section.
      pd = new PropertyDescriptor(
          "requestInvalid", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "isRequestInvalid", null, "boolean"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setRequestInvalid", new String [] { "boolean"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.requestInvalid.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.requestInvalid:");
      t.printStackTrace();
    }

    // property [CookieManager]
    try {
      pd = new PropertyDescriptor(
          "cookieManager", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "getCookieManager", null, "atg.userprofiling.CookieManager"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setCookieManager", new String [] { "atg.userprofiling.CookieManager"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.cookieManager.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.cookieManager:");
      t.printStackTrace();
    }

    // property [Status]
    try {
      // Read-only int from getStatus. The write side appears only as the separate hidden
      // statusCode property built next, because setStatusCode does not match the name status.
      pd = new PropertyDescriptor(
          "status", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "getStatus", null, "int"), 
          null
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.status.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.status:");
      t.printStackTrace();
    }

    // property [StatusCode]
    try {
      // Write-only: the read method is null, so the property has only setStatusCode. It is hidden
      // and has no short description, so unlike the others it needs no bundle key.
      pd = new PropertyDescriptor(
          "statusCode", 
          null, 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setStatusCode", new String [] { "int"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(true);

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.statusCode:");
      t.printStackTrace();
    }

    // property [RequestSource]
    try {
      // Read-only int with no setter, consistent with the method section, which lists only
      // getRequestSource for it.
      pd = new PropertyDescriptor(
          "requestSource", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "getRequestSource", null, "int"), 
          null
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.requestSource.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.requestSource:");
      t.printStackTrace();
    }

    // property [ExtractProfileFromBasicAuthentication]
    try {
      // First of the remaining three boolean flags. Like the query and post flags, it pairs an
      // is-getter with a boolean setter.
      pd = new PropertyDescriptor(
          "extractProfileFromBasicAuthentication", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "isExtractProfileFromBasicAuthentication", null, "boolean"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setExtractProfileFromBasicAuthentication", new String [] { "boolean"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.extractProfileFromBasicAuthentication.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.extractProfileFromBasicAuthentication:");
      t.printStackTrace();
    }

    // property [ExtractProfileFromCookieParameter]
    try {
      pd = new PropertyDescriptor(
          "extractProfileFromCookieParameter", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "isExtractProfileFromCookieParameter", null, "boolean"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setExtractProfileFromCookieParameter", new String [] { "boolean"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.extractProfileFromCookieParameter.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.extractProfileFromCookieParameter:");
      t.printStackTrace();
    }

    // property [ExtractProfileFromURLParameter]
    try {
      pd = new PropertyDescriptor(
          "extractProfileFromURLParameter", 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "isExtractProfileFromURLParameter", null, "boolean"), 
          methodReferenceFor(atg.userprofiling.ProfileRequest.class, "setExtractProfileFromURLParameter", new String [] { "boolean"}, "void")
      );

      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);

      pd.setExpert(false);
      pd.setHidden(false);

      pd.
        setShortDescription(mResourceBundle.
                            getString("ProfileRequest.extractProfileFromURLParameter.shortDescription"));

      propertyDescHash.put(pd.getName(), pd);
    }
    catch (Throwable t) {
      System.err.println
        ("Error adding property descriptor atg.userprofiling.ProfileRequest.extractProfileFromURLParameter:");
      t.printStackTrace();
    }

    // Same merge step as for methods. The map of this class's own properties goes in, and the
    // returned array is stored unchanged.
    superPDs =
        mergeSuperclassPropertyBeanInfos
        (atg.userprofiling.ProfileRequest.class, profileRequestBeanInfo, propertyDescHash);

    // A null result would leave the field null, and the next getPropertyDescriptors call would
    // rebuild.
    propertyDescriptors = superPDs;
  }

  /**
   * Returns the bean descriptor describing this bean.  This gives general
   * information about the bean.
   * @return The beans BeanDescriptor
   * @see java.beans.BeanInfo#getBeanDescriptor
   */
  public BeanDescriptor getBeanDescriptor()
  { if (beanDescriptor == null) generateBeanDescriptorData();
    // The first call builds the descriptor; later calls from any instance return the same shared
    // object. After setBeanDescriptor(null), the next call builds it again.
    return beanDescriptor; }

  /**
   * Sets the bean descriptor describing this bean.  This gives general
   * information about the bean.
   * @param pBeanDescriptor the beans BeanDescriptor.
   * @see java.beans.BeanInfo#getBeanDescriptor 
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor)
  { beanDescriptor = pBeanDescriptor; }

  /**
   * Identifies the grouping of events exposed by the bean.  EventSets are
   * used to support JavaBean event firing and listener subscription
   * @return The beans EventSetDescriptor[]
   * @see java.beans.EventSetDescriptor
   * @see java.beans.BeanInfo#getEventSetDescriptors
   */
  public EventSetDescriptor[] getEventSetDescriptors()
  { if (eventSetDescriptors == null) generateEventSetDescriptorData();
    // The event set array comes entirely from the superclass merge, since this class adds no event
    // sets of its own.
    return eventSetDescriptors; }

  /**
   * Sets the exposed EventSet descriptors.  EventSets are used to support
   * JavaBean event firing and listener subscription
   * @param pEventSetDescriptors array of EventSetDescriptor objects to expose
   * @see java.beans.EventSetDescriptor
   * @see java.beans.BeanInfo#getEventSetDescriptors
   */
  public void setEventSetDescriptors(EventSetDescriptor[]
                                     pEventSetDescriptors)
  { eventSetDescriptors = pEventSetDescriptors; }

  /**
   * Identifies the grouping of methods exposed by the bean.  MethodDescriptors
   * generally correspond to public methods of the bean that would have some
   * meaning to someone accessing the bean (for example, EJB methods or
   * functional methods of Servlets).
   * @return The beans MethodDescriptor[]
   * @see java.beans.MethodDescriptor
   * @see java.beans.BeanInfo#getMethodDescriptors
   */
  public MethodDescriptor[] getMethodDescriptors()
  { if (methodDescriptors == null) generateMethodDescriptorData();
    // Methods whose blocks failed are simply absent from this array. The caller gets no signal
    // beyond the stack traces already printed on standard error.
    return methodDescriptors; }

  /**
   * Sets the exposed MethodDescriptor to return from the getMethodDescriptors
   * call.
   * @param pMethodDescriptors The MethodDescriptor[] to expose
   * @see java.beans.MethodDescriptor
   * @see java.beans.BeanInfo#getMethodDescriptors
   */
  public void setMethodDescriptors(MethodDescriptor[]
                                   pMethodDescriptors)
  { methodDescriptors = pMethodDescriptors; }

  /**
   * Identifies the grouping of properties exposed by the bean.  Properties
   * generally correspond to attributes of the bean that make sense to a
   * programmer accessing the bean.  These are usually created by patterns in
   * the accessor/mutator methods of the bean.
   * @return The beans PropertyDescriptor[]
   * @see java.beans.PropertyDescriptor
   * @see java.beans.BeanInfo#getPropertyDescriptors
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  { if (propertyDescriptors == null) generatePropertyDescriptorData();
    // Properties whose construction failed are absent here in the same way. Because the field is
    // static, a value set through setPropertyDescriptors replaces this result for every instance.
    return propertyDescriptors; }

  /**
   * Sets the exposed PropertyDescriptor to return from the getPropertyDescriptors
   * call.
   * @param pPropertyDescriptors The PropertyDescriptor[] to expose
   * @see java.beans.PropertyDescriptor
   * @see java.beans.BeanInfo#getPropertyDescriptors
   */
  public void setPropertyDescriptors(PropertyDescriptor[]
                                     pPropertyDescriptors)
  { propertyDescriptors = pPropertyDescriptors; }

}     // end of class ProfileRequestBeanInfo
