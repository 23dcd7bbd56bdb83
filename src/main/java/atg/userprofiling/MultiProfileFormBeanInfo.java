/*
 * Supplies JavaBeans introspection metadata for MultiProfileForm: a bean descriptor, event sets,
 * method descriptors and property descriptors, with display text read from a shared resource
 * bundle. Each public getter returns a cached static value and, while that value is still null,
 * runs the matching generate method to build it. Every generate method first calls
 * getMultiProfileFormBeanInfo, which loads the bundle before any lookup needs it and creates one
 * shared instance that receives the results. Method and property descriptors are built one at a
 * time in separate try blocks and gathered into a map. The map and the class are then passed to an
 * inherited merge helper, whose return value becomes the cache. Because the caches are static,
 * every instance sees the same data, and the setters replace or clear it for all of them.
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
 * This class extends the java.beans.BeanInfo implementation to provide additional
 * information for the developer tools, such as the string resources for the component's
 * property names so that they may be localized.
 */
public class MultiProfileFormBeanInfo extends GeneratedBeanInfo {
  /**
   * The beaninfo generator version.
   */
  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * The single shared instance, created on first need by getMultiProfileFormBeanInfo and passed to
   * the inherited setters and merge helpers; every instance of this class builds its descriptors
   * against this one object.
   */
  static MultiProfileFormBeanInfo mBeanInfo;
  /**
   * The cached results are static, so every instance shares them. Each stays null until its getter
   * first runs the matching generate method, and a setter that stores null makes the next get
   * rebuild it.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Loaded once by _initResourceBundle; the generate methods read this field directly with no null
   * check, so they rely on that call having run first.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Synchronized so that concurrent first callers load the bundle only once. If no bundle of that
   * base name is found, getBundle throws MissingResourceException and the field stays null, so a
   * later call tries again.
   */
  private static synchronized ResourceBundle _initResourceBundle() {
  if (mResourceBundle == null) {
    mResourceBundle = ResourceBundle.getBundle
      ("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }

  /**
   * Returns the shared instance, not necessarily this one, after making sure the bundle is loaded;
   * unlike the bundle loader, this method is not synchronized.
   */
  private MultiProfileFormBeanInfo getMultiProfileFormBeanInfo()
  {
    // Must come before any descriptor text is read, because every generate method calls
    // mResourceBundle.getString right after this.
    _initResourceBundle();
    // The new instance shares the same static caches and is not used to generate anything itself,
    // so creating it here does not recurse back into this method.
    if (mBeanInfo == null)
      mBeanInfo = new MultiProfileFormBeanInfo();
    return mBeanInfo;
  }

  /**
   * Builds the top-level descriptor for MultiProfileForm. Unlike the method and property builders,
   * these lookups are not wrapped in try blocks, so a missing key throws MissingResourceException
   * out to the caller of getBeanDescriptor. By that point the static field already refers to the
   * new descriptor.
   */
  private void generateBeanDescriptorData()
  {
    MultiProfileFormBeanInfo beanInfo = getMultiProfileFormBeanInfo();
    beanDescriptor = new BeanDescriptor(atg.userprofiling.MultiProfileForm.class);
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    beanDescriptor.setShortDescription(mResourceBundle.getString("MultiProfileForm.shortDescription"));
    // setValue stores free-form named attributes on the descriptor; the functional category gets
    // fixed text and the feature category an empty string.
    beanDescriptor.setValue("functionalComponentCategory","Form Handlers");
    beanDescriptor.setValue("featureComponentCategory","");
    beanDescriptor.setValue("icon",mResourceBundle.getString("MultiProfileForm.icon"));
    // On the shared instance this setter writes the same static field, so it reassigns the
    // descriptor that was just built.
    beanInfo.setBeanDescriptor(beanDescriptor);

    // Runs after the descriptor is registered, so the helper receives the instance with its
    // descriptor already set.
    mergeSuperclassAttributeBeanInfos
        (atg.userprofiling.MultiProfileForm.class, beanInfo);
  }

  /**
   * No event sets are declared here, so the map stays empty and the cached array is whatever the
   * inherited merge helper returns for MultiProfileForm.
   */
  private void generateEventSetDescriptorData()
  {
    MultiProfileFormBeanInfo beanInfo = getMultiProfileFormBeanInfo();
    ConcurrentHashMap eventSets = new ConcurrentHashMap ();
    // The result is stored straight into the static cache that getEventSetDescriptors checks for
    // null.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos
      (atg.userprofiling.MultiProfileForm.class, beanInfo, eventSets);
  }

  /**
   * Declares one descriptor per listed method of MultiProfileForm, each in its own try block. A
   * method that cannot be resolved, a missing resource key or any other Throwable drops only that
   * entry and is reported on standard error, while the remaining blocks still run.
   */
  private void generateMethodDescriptorData()
  {
    MultiProfileFormBeanInfo beanInfo = getMultiProfileFormBeanInfo();
    // Keyed by the string that methodSignature derives from each reflected Method. A later put
    // under an existing key replaces the earlier descriptor. ConcurrentHashMap rejects null keys
    // and values with NullPointerException, which the enclosing catch absorbs.
    ConcurrentHashMap methods = new ConcurrentHashMap ();
    // Reused by every block and assigned in each one before any put, so a failed block never
    // re-adds the previous block's descriptor.
    MethodDescriptor desc;

    try {
      // The name set here is descriptive metadata only. The actual Method comes from the class,
      // method name and parameter type names passed to methodReferenceFor, which gets null as its
      // last argument in every method block.
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pProfile");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "setProfile",
                                    new String[]{"atg.userprofiling.Profile"}, null),
                                    new ParameterDescriptor[] {pDesc });
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.setProfile.shortDescription"));
      // getMethod returns the Method the descriptor wraps, so the key comes from the resolved
      // method rather than from the name string.
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      // The message names the failing method and the stack trace follows; execution then continues
      // with the next block.
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.setProfile:");
      t.printStackTrace();
    }

    try {
      // A getter has no parameters, so no ParameterDescriptor array is passed and the one-argument
      // MethodDescriptor constructor is used.
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "getProfile",
                                    null, null));
      desc.setExpert(false);
      // The getters here are marked hidden while their setters stay visible; the transaction
      // manager pair further down is the one reversal.
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.getProfile:");
      t.printStackTrace();
    }

    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pProfileTools");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "setProfileTools",
                                    new String[]{"atg.userprofiling.ProfileTools"}, null),
                                    new ParameterDescriptor[] {pDesc });
      // setProfileTools is flagged expert, matching the expert flag on the profileTools property
      // below; no other method here is expert.
      desc.setExpert(true);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.setProfileTools.shortDescription"));
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.setProfileTools:");
      t.printStackTrace();
    }

    try {
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "getProfileTools",
                                    null, null));
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.getProfileTools:");
      t.printStackTrace();
    }

    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pConfirmPassword");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "setConfirmPassword",
                                    new String[]{"boolean"}, null),
                                    new ParameterDescriptor[] {pDesc });
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.setConfirmPassword.shortDescription"));
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.setConfirmPassword:");
      t.printStackTrace();
    }

    try {
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "isConfirmPassword",
                                    null, null));
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.isConfirmPassword:");
      t.printStackTrace();
    }

    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pConfirmOldPassword");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "setConfirmOldPassword",
                                    new String[]{"boolean"}, null),
                                    new ParameterDescriptor[] {pDesc });
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.setConfirmOldPassword.shortDescription"));
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.setConfirmOldPassword:");
      t.printStackTrace();
    }

    try {
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "isConfirmOldPassword",
                                    null, null));
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.isConfirmOldPassword:");
      t.printStackTrace();
    }

    // Here the usual pattern is reversed: the setter is hidden and only its parameter is
    // described, while getTransactionManager is visible and carries a method description.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pTransactionManager");
      // The parameter text is looked up before the MethodDescriptor is created, so a missing key
      // drops the whole descriptor, not just the description.
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.setTransactionManager.param0.shortDescription"));
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "setTransactionManager",
                                    new String[]{"javax.transaction.TransactionManager"}, null),
                                    new ParameterDescriptor[] {pDesc });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.setTransactionManager:");
      t.printStackTrace();
    }

    try {
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "getTransactionManager",
                                    null, null));
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.getTransactionManager.shortDescription"));
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.getTransactionManager:");
      t.printStackTrace();
    }

    // The ParameterDescriptor array is in the same order as the type names, and that order is what
    // links each name to its parameter: pRequest first, pResponse second.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pRequest");
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pResponse");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "handleClear",
                                    new String[]{"atg.servlet.DynamoHttpServletRequest",
                                    "atg.servlet.DynamoHttpServletResponse"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.handleClear:");
      t.printStackTrace();
    }

    // beforeSet and afterSet take the same request and response types as handleClear and, like it,
    // are registered but hidden; their parameters are named without the p prefix.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("request");
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("response");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "beforeSet",
                                    new String[]{"atg.servlet.DynamoHttpServletRequest",
                                    "atg.servlet.DynamoHttpServletResponse"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.beforeSet:");
      t.printStackTrace();
    }

    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("request");
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("response");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "afterSet",
                                    new String[]{"atg.servlet.DynamoHttpServletRequest",
                                    "atg.servlet.DynamoHttpServletResponse"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.afterSet:");
      t.printStackTrace();
    }

    // formatUserMessage has four overloads, and each gets its own block distinguished by its
    // parameter type list. The resource keys spell out the parameter names, so each overload needs
    // its own set of entries in the bundle.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pKey");
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pRequest).param0.shortDescription"));
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pRequest");
      pDesc2.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pRequest).param1.shortDescription"));
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "formatUserMessage",
                                    new String[]{"java.lang.String",
                                    "atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      // This message is identical for all four overloads, so the stack trace is what shows which
      // one failed.
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.formatUserMessage:");
      t.printStackTrace();
    }

    // The three-argument overload has a single Object between the key and the request; only the
    // first two parameters are described, so two keys must exist.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pKey");
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParam,pRequest).param0.shortDescription"));
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pParam");
      pDesc2.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParam,pRequest).param1.shortDescription"));
      ParameterDescriptor pDesc3 = new ParameterDescriptor();
      pDesc3.setName("pRequest");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "formatUserMessage",
                                    new String[]{"java.lang.String",
                                    "java.lang.Object",
                                    "atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 , pDesc3 });
      desc.setExpert(false);
      desc.setHidden(true);
      // If methodSignature gave two overloads the same key, this put would replace the descriptor
      // stored by the previous block.
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.formatUserMessage:");
      t.printStackTrace();
    }

    // The four-argument overload has two separate Object parameters and needs three description
    // keys, param0 to param2; pRequest has none.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pKey");
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParam1,pParam2,pRequest).param0.shortDescription"));
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pParam1");
      pDesc2.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParam1,pParam2,pRequest).param1.shortDescription"));
      ParameterDescriptor pDesc3 = new ParameterDescriptor();
      pDesc3.setName("pParam2");
      pDesc3.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParam1,pParam2,pRequest).param2.shortDescription"));
      ParameterDescriptor pDesc4 = new ParameterDescriptor();
      pDesc4.setName("pRequest");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "formatUserMessage",
                                    new String[]{"java.lang.String",
                                    "java.lang.Object",
                                    "java.lang.Object",
                                    "atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 , pDesc3 , pDesc4 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.formatUserMessage:");
      t.printStackTrace();
    }

    // The array parameter is named in source syntax, java.lang.Object[], in the type list, which
    // sets it apart from the single-Object overload above.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pKey");
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParams,pRequest).param0.shortDescription"));
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pParams");
      pDesc2.setShortDescription(mResourceBundle.getString("MultiProfileForm.formatUserMessage(pKey,pParams,pRequest).param1.shortDescription"));
      ParameterDescriptor pDesc3 = new ParameterDescriptor();
      pDesc3.setName("pRequest");
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "formatUserMessage",
                                    new String[]{"java.lang.String",
                                    "java.lang.Object[]",
                                    "atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 , pDesc3 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.formatUserMessage:");
      t.printStackTrace();
    }

    // All five parameters of updatePasswordValue are described, so the keys param0 to param4 must
    // all exist in the bundle or the descriptor is dropped. The int parameter sits third, between
    // the form handler and the request.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pPasswordPropertyName");
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.updatePasswordValue.param0.shortDescription"));
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pFormHandler");
      pDesc2.setShortDescription(mResourceBundle.getString("MultiProfileForm.updatePasswordValue.param1.shortDescription"));
      ParameterDescriptor pDesc3 = new ParameterDescriptor();
      pDesc3.setName("pUserIndex");
      pDesc3.setShortDescription(mResourceBundle.getString("MultiProfileForm.updatePasswordValue.param2.shortDescription"));
      ParameterDescriptor pDesc4 = new ParameterDescriptor();
      pDesc4.setName("pRequest");
      pDesc4.setShortDescription(mResourceBundle.getString("MultiProfileForm.updatePasswordValue.param3.shortDescription"));
      ParameterDescriptor pDesc5 = new ParameterDescriptor();
      pDesc5.setName("pResponse");
      pDesc5.setShortDescription(mResourceBundle.getString("MultiProfileForm.updatePasswordValue.param4.shortDescription"));
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "updatePasswordValue",
                                    new String[]{"java.lang.String",
                                    "atg.repository.servlet.RepositoryFormHandler",
                                    "int",
                                    "atg.servlet.DynamoHttpServletRequest",
                                    "atg.servlet.DynamoHttpServletResponse"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 , pDesc3 , pDesc4 , pDesc5 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.updatePasswordValue:");
      t.printStackTrace();
    }

    // The same five-key rule applies as for updatePasswordValue, but here the second parameter is
    // the old-password String and the form handler moves to third, so the key indexes follow this
    // method's own order.
    try {
      ParameterDescriptor pDesc = new ParameterDescriptor();
      pDesc.setName("pPasswordPropertyName");
      pDesc.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmPasswordValue.param0.shortDescription"));
      ParameterDescriptor pDesc2 = new ParameterDescriptor();
      pDesc2.setName("pOldPassword");
      pDesc2.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmPasswordValue.param1.shortDescription"));
      ParameterDescriptor pDesc3 = new ParameterDescriptor();
      pDesc3.setName("pFormHandler");
      pDesc3.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmPasswordValue.param2.shortDescription"));
      ParameterDescriptor pDesc4 = new ParameterDescriptor();
      pDesc4.setName("pRequest");
      pDesc4.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmPasswordValue.param3.shortDescription"));
      ParameterDescriptor pDesc5 = new ParameterDescriptor();
      pDesc5.setName("pResponse");
      pDesc5.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmPasswordValue.param4.shortDescription"));
      desc = new MethodDescriptor(
        methodReferenceFor (atg.userprofiling.MultiProfileForm.class, "confirmPasswordValue",
                                    new String[]{"java.lang.String",
                                    "java.lang.String",
                                    "atg.repository.servlet.RepositoryFormHandler",
                                    "atg.servlet.DynamoHttpServletRequest",
                                    "atg.servlet.DynamoHttpServletResponse"}, null),
                                    new ParameterDescriptor[] {pDesc , pDesc2 , pDesc3 , pDesc4 , pDesc5 });
      desc.setExpert(false);
      desc.setHidden(true);
      methods.put (methodSignature(desc.getMethod()), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding method descriptor " +
           "atg.userprofiling.MultiProfileForm.confirmPasswordValue:");
      t.printStackTrace();
    }

    // Runs once after all the blocks. The entries that survived go to the inherited helper with
    // the class, and its result becomes the cached array that getMethodDescriptors returns.
    methodDescriptors = mergeSuperclassMethodBeanInfos
      (atg.userprofiling.MultiProfileForm.class, beanInfo, methods);
  }

  /**
   * Builds five read/write properties, each from an explicit getter and setter pair. As with the
   * methods, each property has its own try block, so one failure omits only that property.
   */
  private void generatePropertyDescriptorData()
  {
    MultiProfileFormBeanInfo beanInfo = getMultiProfileFormBeanInfo();
    // Keyed by property name, so if two descriptors shared a name only the later one would remain.
    ConcurrentHashMap properties = new ConcurrentHashMap ();
    PropertyDescriptor desc;

    try {
      // The java.beans PropertyDescriptor constructor throws IntrospectionException when the read
      // and write methods disagree, for example when the getter's return type differs from the
      // setter's parameter type; the catch logs it and skips the property. Here methodReferenceFor
      // gets a return type name as its last argument: the property type for the reader and void
      // for the writer.
      desc = new PropertyDescriptor(
        "transactionManager",
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "getTransactionManager",
                              null, "javax.transaction.TransactionManager"),
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "setTransactionManager",
            new String[]{"javax.transaction.TransactionManager"}, "void"));
      // Neither bound nor constrained, so the descriptor advertises no property change or veto
      // events for this property.
      desc.setBound(false);
      desc.setConstrained(false);
      // A null editor class leaves editor choice to the standard PropertyEditor lookup.
      desc.setPropertyEditorClass(null);
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.transactionManager.shortDescription"));
      properties.put(desc.getName(), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding property descriptor " +
                         "atg.userprofiling.MultiProfileForm.transactionManager:");
      t.printStackTrace();
    }

    // Boolean properties pair the is reader with a setter taking primitive boolean, so the read
    // and write types match as the constructor requires.
    try {
      desc = new PropertyDescriptor(
        "confirmOldPassword",
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "isConfirmOldPassword",
                              null, "boolean"),
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "setConfirmOldPassword",
            new String[]{"boolean"}, "void"));
      desc.setBound(false);
      desc.setConstrained(false);
      desc.setPropertyEditorClass(null);
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmOldPassword.shortDescription"));
      properties.put(desc.getName(), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding property descriptor " +
                         "atg.userprofiling.MultiProfileForm.confirmOldPassword:");
      t.printStackTrace();
    }

    try {
      desc = new PropertyDescriptor(
        "confirmPassword",
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "isConfirmPassword",
                              null, "boolean"),
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "setConfirmPassword",
            new String[]{"boolean"}, "void"));
      desc.setBound(false);
      desc.setConstrained(false);
      desc.setPropertyEditorClass(null);
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.confirmPassword.shortDescription"));
      properties.put(desc.getName(), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding property descriptor " +
                         "atg.userprofiling.MultiProfileForm.confirmPassword:");
      t.printStackTrace();
    }

    // profile is visible and not expert, although the getProfile method descriptor above is
    // hidden; property flags and method flags are set independently.
    try {
      desc = new PropertyDescriptor(
        "profile",
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "getProfile",
                              null, "atg.userprofiling.Profile"),
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "setProfile",
            new String[]{"atg.userprofiling.Profile"}, "void"));
      desc.setBound(false);
      desc.setConstrained(false);
      desc.setPropertyEditorClass(null);
      desc.setExpert(false);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.profile.shortDescription"));
      properties.put(desc.getName(), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding property descriptor " +
                         "atg.userprofiling.MultiProfileForm.profile:");
      t.printStackTrace();
    }

    try {
      desc = new PropertyDescriptor(
        "profileTools",
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "getProfileTools",
                              null, "atg.userprofiling.ProfileTools"),
          methodReferenceFor (atg.userprofiling.MultiProfileForm.class,
                              "setProfileTools",
            new String[]{"atg.userprofiling.ProfileTools"}, "void"));
      desc.setBound(false);
      desc.setConstrained(false);
      desc.setPropertyEditorClass(null);
      // profileTools is the only property marked expert.
      desc.setExpert(true);
      desc.setHidden(false);
      desc.setShortDescription(mResourceBundle.getString("MultiProfileForm.profileTools.shortDescription"));
      properties.put(desc.getName(), desc);
    }
    catch (Throwable t) {
      System.err.println("Error adding property descriptor " +
                         "atg.userprofiling.MultiProfileForm.profileTools:");
      t.printStackTrace();
    }

    // This is the same final merge step as for methods, using the property map, and it fills the
    // cache that getPropertyDescriptors reads.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos
      (atg.userprofiling.MultiProfileForm.class, beanInfo, properties);
  }

  /**
   * The first call while the cache is null builds and stores the descriptor, and later calls
   * return that same object until a setter replaces it.
   */
  public BeanDescriptor getBeanDescriptor(){
   if (beanDescriptor == null) { generateBeanDescriptorData(); }
   return beanDescriptor;
  }
  /**
   * Writes the shared static field, so it changes the result for every instance; storing null
   * makes the next getBeanDescriptor rebuild it from the bundle.
   */
  public void setBeanDescriptor(BeanDescriptor bd){ beanDescriptor = bd; }

  public EventSetDescriptor[] getEventSetDescriptors()
  {
    // Whether the returned array has any entries depends entirely on the merge helper, since this
    // class adds none of its own.
    if (eventSetDescriptors == null) { generateEventSetDescriptorData(); }
    return eventSetDescriptors;
  }
  public void setEventSetDescriptors(EventSetDescriptor[] esds){ eventSetDescriptors = esds; }

  public MethodDescriptor[] getMethodDescriptors()
  {
    // The null check and the build are not synchronized, so two threads arriving together may both
    // build the array, and the later assignment is the one kept.
    if (methodDescriptors == null) { generateMethodDescriptorData(); }
    return methodDescriptors;
  }
  /**
   * Replaces the shared method array for every instance; a null argument triggers a rebuild on the
   * next getMethodDescriptors call.
   */
  public void setMethodDescriptors(MethodDescriptor mds[]) { methodDescriptors = mds; }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // On a rebuild the property map starts empty, so any descriptors passed to
    // setPropertyDescriptors earlier are not carried over.
    if (propertyDescriptors == null) { generatePropertyDescriptorData(); }
    return propertyDescriptors;
  }
  /**
   * Replaces the shared property array for every instance; a null argument triggers a rebuild on
   * the next getPropertyDescriptors call.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pds){ propertyDescriptors = pds; }
}
