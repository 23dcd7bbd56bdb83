/*
 * Supplies java.beans introspection data for DynamicContentTargeter: a bean descriptor, event-set
 * descriptors, method descriptors and property descriptors. Each is built on first request and
 * then cached in static fields that every instance of this class shares. Each public getter checks
 * its cache and, when it finds null, runs the matching generate step. Every generate step first
 * fetches the shared instance, which also loads the resource bundle that holds the localized short
 * descriptions. The method and property steps fill a ConcurrentHashMap one descriptor at a time,
 * each inside its own try/catch, then pass the map with the target class to a merge helper
 * inherited from GeneratedBeanInfo, and the helper's result becomes the cached array.
 */
package atg.targeting;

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
 * Takes methodReferenceFor, methodSignature and the mergeSuperclass helpers from
 * GeneratedBeanInfo. Every descriptor built here describes DynamicContentTargeter, not this class,
 * because each one is constructed against DynamicContentTargeter.class.
 */
public class DynamicContentTargeterBeanInfo
  extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";
  /**
   * The one instance of this class that the generate steps hand to the merge helpers and to
   * setBeanDescriptor. It is created on demand and may differ from the instance a caller holds.
   * Because the descriptor caches below are static, both instances read and write the same fields.
   */
  static DynamicContentTargeterBeanInfo mBeanInfo;
  /**
   * Descriptor caches, where null means not built yet. Each public getter rebuilds only its own
   * field when it finds null. The fields are static, so one build serves every instance, and a
   * setter call on any instance changes what all instances return.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Source of every localized string looked up below. The generate steps read this field directly
   * rather than through _initResourceBundle, so it has to be loaded before their first getString
   * call.
   */
  static ResourceBundle mResourceBundle;
  
  /**
   * Loads the bundle for the default locale on the first call and keeps it, so later calls return
   * the same bundle even if the default locale has since changed. The method is synchronized on
   * the class, so concurrent first calls do not load it twice. If the bundle cannot be found,
   * ResourceBundle.getBundle throws MissingResourceException and the field stays null for the next
   * attempt.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    if (mResourceBundle == null) {
      mResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingBeanInfoResources");
    }
    return mResourceBundle;
  }
  
  /**
   * Called at the top of every generate step, and that call is what makes sure mResourceBundle is
   * set before any of those steps reads it. The tmpBeanInfo local in each caller always refers to
   * this one shared object.
   */
  private DynamicContentTargeterBeanInfo getDynamicContentTargeterBeanInfo()
  {
    // The return value is ignored; this call runs only to fill mResourceBundle, and it runs before
    // the instance check so the bundle is loaded even when mBeanInfo already exists.
    _initResourceBundle();
    if (mBeanInfo == null) {
      mBeanInfo = new DynamicContentTargeterBeanInfo();
    }
    return mBeanInfo;
  }
  
  /**
   * Builds the class-level descriptor that getBeanDescriptor returns. Unlike the method and
   * property steps, none of these lines sits inside a try/catch. A missing bundle key therefore
   * throws MissingResourceException out through getBeanDescriptor, and the merge call at the end
   * of this step is skipped.
   */
  private void generateBeanDescriptorData()
  {
    DynamicContentTargeterBeanInfo tmpBeanInfo = 
      getDynamicContentTargeterBeanInfo();
    // Assigned to the static cache at once, before the flags and values below are set.
    // getBeanDescriptor tests this same field for null, so from this point on it will not run this
    // step again.
    beanDescriptor = new BeanDescriptor(DynamicContentTargeter.class);
    

    // Neither expert nor hidden, so tools that filter on these java.beans flags list the component
    // in their ordinary view.
    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    
    beanDescriptor.setShortDescription(mResourceBundle
      .getString("DynamicContentTargeter.shortDescription"));
    // setValue stores named attributes on the descriptor, which readers fetch back with getValue
    // using the same key strings. The two category values are fixed literals rather than bundle
    // lookups, so they stay the same in every locale.
    beanDescriptor.setValue(
      "functionalComponentCategory", 
      "Targeting");
    beanDescriptor.setValue(
      "featureComponentCategory", 
      "Content Targeter");
    // The icon names come from the bundle and so can differ per locale. If either key is absent,
    // getString throws here, and the remaining values and the merge call after them never run.
    beanDescriptor.setValue("icon", 
      mResourceBundle.getString("DynamicContentTargeter.icon"));
    beanDescriptor.setValue("pccIcon", 
      mResourceBundle.getString("DynamicContentTargeter.pccIcon"));
    

    // Runs ahead of the merge call, which receives the same shared instance. The setter writes the
    // static field that getBeanDescriptor returns.
    tmpBeanInfo.setBeanDescriptor(beanDescriptor);
    
    // The helper's return value is not used here. Anything it changes is reached through the
    // shared instance or the static fields, and getBeanDescriptor then returns the static
    // beanDescriptor.
    mergeSuperclassAttributeBeanInfos(DynamicContentTargeter.class, tmpBeanInfo);
  }
  
  /**
   * Adds no event sets of its own: the map handed to the merge helper starts empty, so the cached
   * array is whatever the helper returns for DynamicContentTargeter. If the helper returns null,
   * the cache stays null and the next getEventSetDescriptors call runs this step again.
   */
  private void generateEventSetDescriptorData()
  {
    DynamicContentTargeterBeanInfo tmpBeanInfo = 
      getDynamicContentTargeterBeanInfo();
    EventSetDescriptor[] tmpEventSetDescriptors = null;
    Map tmpEventSetDescriptorMap = new ConcurrentHashMap();
    // The map is passed in empty, and the helper's result replaces the null placeholder declared
    // just above.
    tmpEventSetDescriptors = mergeSuperclassEventSetBeanInfos(DynamicContentTargeter.class, tmpBeanInfo, tmpEventSetDescriptorMap);
    eventSetDescriptors = tmpEventSetDescriptors;
  }
  
  /**
   * Builds one MethodDescriptor per described method of DynamicContentTargeter, every block
   * following the same pattern. Each block creates optional ParameterDescriptors naming the
   * arguments, resolves the Method by name and parameter type names through methodReferenceFor,
   * sets the expert and hidden flags, may add bundle text, and puts the result into the map keyed
   * by methodSignature. The blocks do not depend on one another, so a new method means one more
   * block placed before the merge call at the end.
   */
  private void generateMethodDescriptorData()
  {
    DynamicContentTargeterBeanInfo tmpBeanInfo = 
      getDynamicContentTargeterBeanInfo();
    MethodDescriptor[] tmpMethodDescriptors = null;
    // ConcurrentHashMap throws NullPointerException on a null key or value. Every put below sits
    // inside its block's try, so such a failure would be caught there and would only lose that one
    // entry.
    Map tmpMethodDescriptorMap = new ConcurrentHashMap();
    // Each block has its own try, so a failure loses only one descriptor. For example, if
    // DynamicContentTargeter.setRepository.shortDescription is missing from the bundle, getString
    // throws after the descriptor is built but before the put. The message and stack trace go to
    // standard error, and the next block still runs.
    try
    {
      // ParameterDescriptor names are labels for tools only. java.beans stores them without
      // checking them against the real parameter names, so a mismatched label still builds.
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRepository");
      // Parameter types are given as fully qualified class names. The type array is kept in step
      // with the ParameterDescriptor array passed beside it: one label per argument, in the same
      // order.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRepository", new String[] { 
        "atg.repository.Repository" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      // A visible setter with bundle text, while its getter in the next block is hidden. Through
      // impressionLimitPerTargeter this step follows that split for every configurable property,
      // with getNumRulesets as the one exception.
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setRepository.shortDescription"));
      // Keyed by the signature string the superclass builds from the resolved Method rather than
      // by the bare name. This lets overloads such as the three target forms or the three logInfo
      // forms each keep their own entry, as long as those strings differ.
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      // Printing to standard error is the only report. No exception leaves the step, and the cache
      // is still filled with whatever entries succeeded.
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setRepository:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRepository", 
        null, null));
      methodDescriptor.setExpert(false);
      // Hidden, which java.beans defines as meant for tool use rather than for people. No bundle
      // text is read for this getter, so this block cannot fail on a missing key, only on
      // resolving the method.
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getRepository:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRepositoryViewName");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRepositoryViewName", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      // Method text keys follow the pattern DynamicContentTargeter.methodName.shortDescription.
      // Renaming the method means renaming this key in TargetingBeanInfoResources too; otherwise
      // getString throws and this block drops the descriptor.
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setRepositoryViewName.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setRepositoryViewName:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRepositoryViewName", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getRepositoryViewName:");
      ex.printStackTrace();
    }
    try
    {
      // getRepositoryView has no matching setter in this step. The property step describes
      // repositoryView with a null write method for the same reason, which makes that property
      // read-only.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRepositoryView", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getRepositoryView:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRulesets");
      // A parameter can carry its own text. Parameter keys add .paramN, where N is the zero-based
      // position of the argument, so param0 here describes the only argument, pRulesets.
      tmpParamDescriptor0.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setRulesets.param0.shortDescription"));
      // Both texts for setRulesets, the one for its parameter and the one for the method, must
      // load before the put. Either one missing drops the setRulesets entry.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRulesets", new String[] { 
        "atg.core.util.StringList" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setRulesets.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setRulesets:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRulesets", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getRulesets:");
      ex.printStackTrace();
    }
    try
    {
      // Unlike setRulesets, no text is looked up for setRuleStrings or its parameter. This block
      // therefore fails only if the method cannot be resolved with a StringList argument.
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRuleStrings");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRuleStrings", new String[] { 
        "atg.core.util.StringList" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setRuleStrings:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRuleStrings", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getRuleStrings:");
      ex.printStackTrace();
    }
    try
    {
      // The no-argument getDisplayRuleStrings, which the property step later uses as the reader
      // for displayRuleStrings. Its overload taking a request is described separately further
      // down.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDisplayRuleStrings", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getDisplayRuleStrings:");
      ex.printStackTrace();
    }
    try
    {
      // Another no-argument getter, and the reader the property step pairs with
      // displayRuleStringsUsingCurrentRequest.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDisplayRuleStringsUsingCurrentRequest", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getDisplayRuleStringsUsingCurrentRequest:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRequest");
      
      // The key embeds the overload's parameter list, getDisplayRuleStrings(pRequest). This keeps
      // its parameter text apart from the no-argument getDisplayRuleStrings, which shares the
      // method name.
      tmpParamDescriptor0.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.getDisplayRuleStrings(pRequest).param0.shortDescription"));
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDisplayRuleStrings", new String[] { 
        "atg.servlet.DynamoHttpServletRequest" }, 
        null), new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      // This message is identical to the one printed for the no-argument overload, so only the
      // stack trace shows which of the two blocks failed.
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getDisplayRuleStrings:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getNumRulesets", 
        null, null));
      methodDescriptor.setExpert(false);
      // A getter left visible with bundle text, unlike most getters in this step. The property
      // step makes numRulesets read-only, so this getter is that property's only accessor.
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.getNumRulesets.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getNumRulesets:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pSortBy");
      // The text for pSortBy is loaded before the method descriptor exists. A missing key here
      // skips building the descriptor at all, not just the put.
      tmpParamDescriptor0.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setSortBy.param0.shortDescription"));
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setSortBy", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setSortBy.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setSortBy:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getSortBy", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getSortBy:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pImpressionLimit");
      // Primitive parameter types are written by keyword, int here and boolean for the flag
      // setters, not as wrapper class names such as java.lang.Integer.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setImpressionLimit", new String[] { 
        "int" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setImpressionLimit.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setImpressionLimit:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getImpressionLimit", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getImpressionLimit:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pContentHistoryPath");
      // The setter for contentHistoryPath is visible with its own text. The property step
      // describes the same pair of accessors again, with a separate bundle key of its own.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setContentHistoryPath", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setContentHistoryPath.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setContentHistoryPath:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getContentHistoryPath", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getContentHistoryPath:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pImpressionLimitPerTargeter");
      // Takes a primitive boolean. Its reader in the next block uses the is prefix, and the
      // property step pairs the two as impressionLimitPerTargeter.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setImpressionLimitPerTargeter", new String[] { 
        "boolean" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      methodDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.setImpressionLimitPerTargeter.shortDescription"));
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setImpressionLimitPerTargeter:");
      ex.printStackTrace();
    }
    try
    {
      // java.beans accepts an is-prefixed reader only for a boolean property, so this pairing
      // depends on the setter above taking boolean.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "isImpressionLimitPerTargeter", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.isImpressionLimitPerTargeter:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pDescription");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setDescription", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      // Both description accessors are hidden and carry no bundle text, so unlike the setters
      // above, this one stays out of ordinary tool lists.
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setDescription:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDescription", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getDescription:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pLogger");
      // The parameter type atg.nucleus.logging.ApplicationLogging is spelled out in full. If
      // methodReferenceFor cannot resolve it, the failure is caught and reported like any other
      // and only setLogger is lost.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLogger", new String[] { 
        "atg.nucleus.logging.ApplicationLogging" }, 
        null), new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setLogger:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getLogger", 
        null, null));
      methodDescriptor.setExpert(false);
      // The logger accessors are hidden here, and the property step also marks the logger property
      // hidden, so the two steps agree on what tools display.
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getLogger:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pSiteReulsets");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setSiteRulesets", new String[] { 
        "java.util.Map" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      // The Map-typed accessors for site and overridden rulesets are hidden in this step and also
      // in the property step.
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setSiteRulesets:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getSiteRulesets", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getSiteRulesets:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pOverriddenRulesets");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setOverriddenRulesets", new String[] { 
        "java.util.Map" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setOverriddenRulesets:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getOverriddenRulesets", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getOverriddenRulesets:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      // The first of three target overloads, each in its own block. The one-argument form has no
      // bundle text, so it survives even when the keys for the longer forms are missing.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "target", new String[] { 
        "atg.naming.NameResolver" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.target:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pMaxNumber");
      
      // Only the second parameter gets text. The key lists this overload's parameter names and
      // uses param1 for that zero-based position.
      tmpParamDescriptor1.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.target(pNameResolver,pMaxNumber).param1.shortDescription"));
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "target", new String[] { 
        "atg.naming.NameResolver", 
        "int" }, null), 
        new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      // Same message as the other two target blocks, so when one of them fails, only the printed
      // stack trace tells which overload it was.
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.target:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pStartIndex");
      
      // param1 and param2 describe pStartIndex and pMaxNumber, and pNameResolver at position 0 has
      // no text. If either key is missing, this three-argument descriptor is dropped while the
      // one- and two-argument forms stay.
      tmpParamDescriptor1.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.target(pNameResolver,pStartIndex,pMaxNumber).param1.shortDescription"));
      ParameterDescriptor tmpParamDescriptor2 = new ParameterDescriptor();
      tmpParamDescriptor2.setName("pMaxNumber");
      
      tmpParamDescriptor2.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.target(pNameResolver,pStartIndex,pMaxNumber).param2.shortDescription"));
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "target", new String[] { 
        "atg.naming.NameResolver", 
        "int", 
        "int" }, null), 
        new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1, 
        tmpParamDescriptor2 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.target:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pItem");
      // registerContentShown, isContentShown and countContentShown all take (NameResolver,
      // RepositoryItem). Each still needs its own block, because the descriptor is bound to one
      // resolved Method.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "registerContentShown", new String[] { 
        "atg.naming.NameResolver", 
        "atg.repository.RepositoryItem" }, 
        null), new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.registerContentShown:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pItem");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "isContentShown", new String[] { 
        "atg.naming.NameResolver", 
        "atg.repository.RepositoryItem" }, 
        null), new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.isContentShown:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pItem");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "countContentShown", new String[] { 
        "atg.naming.NameResolver", 
        "atg.repository.RepositoryItem" }, 
        null), new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.countContentShown:");
      ex.printStackTrace();
    }
    try
    {
      // Describing a method does not call it. These lifecycle-named methods are only resolved,
      // marked hidden and stored like the rest.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "doStartService", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.doStartService:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "doStopService", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.doStopService:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "start", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.start:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "stop", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.stop:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pNameResolver");
      // getContentHistory takes a NameResolver, so the property step cannot use it as a reader.
      // The no-argument getContentHistoryContext in the next block is the one it uses.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getContentHistory", new String[] { 
        "atg.naming.NameResolver" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getContentHistory:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getContentHistoryContext", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getContentHistoryContext:");
      ex.printStackTrace();
    }
    try
    {
      // getTargeters returns atg.targeting.Targeter[], according to the type name the property
      // step passes when it pairs this reader into the read-only targeters property.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "getTargeters", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.getTargeters:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pSiteId");
      // A single String argument. Like the rest of the hidden helper methods here, it has no
      // bundle text.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "findSiteTargeters", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.findSiteTargeters:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRepository");
      
      // Every parameter of buildTargeters has its own text. These keys use param0 through param3
      // with no parameter list in the key, and all four lookups must succeed before this
      // descriptor is stored.
      tmpParamDescriptor0.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.buildTargeters.param0.shortDescription"));
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pRepositoryViewName");
      
      tmpParamDescriptor1.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.buildTargeters.param1.shortDescription"));
      ParameterDescriptor tmpParamDescriptor2 = new ParameterDescriptor();
      tmpParamDescriptor2.setName("pRulesets");
      
      tmpParamDescriptor2.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.buildTargeters.param2.shortDescription"));
      ParameterDescriptor tmpParamDescriptor3 = new ParameterDescriptor();
      tmpParamDescriptor3.setName("pSortDirectives");
      
      tmpParamDescriptor3.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.buildTargeters.param3.shortDescription"));
      // The four parameter types must appear in the same order as the ParameterDescriptor array
      // below, so that each label lines up with its argument.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "buildTargeters", new String[] { 
        "atg.repository.Repository", 
        "java.lang.String", 
        "atg.core.util.StringList", 
        "atg.repository.SortDirectives" }, 
        null), new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1, 
        tmpParamDescriptor2, tmpParamDescriptor3 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.buildTargeters:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pRuleSets");
      // Array types use the Java source form with brackets, here java.lang.String[]. The property
      // step uses the same spelling for array return types.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "convertRuleSetsToTargetingObjects", new String[] { 
        "java.lang.String[]" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.convertRuleSetsToTargetingObjects:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pSortBy");
      // Takes the same kind of String as setSortBy. This block records only the signature and
      // flags, with no text.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "buildSortDirectives", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.buildSortDirectives:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingInfo", 
        null, null));
      methodDescriptor.setExpert(false);
      // For the logging flags the split is reversed: the is-getters stay visible and the setters
      // are hidden. The property step still exposes all four logging flags as visible read-write
      // properties.
      methodDescriptor.setHidden(false);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.isLoggingInfo:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pLogging");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingInfo", new String[] { 
        "boolean" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      // setLoggingInfo takes a boolean parameter labelled pLogging. The warning, error and debug
      // setters below reuse the same label.
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setLoggingInfo:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingWarning", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.isLoggingWarning:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pLogging");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingWarning", new String[] { 
        "boolean" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setLoggingWarning:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingError", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.isLoggingError:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pLogging");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingError", new String[] { 
        "boolean" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setLoggingError:");
      ex.printStackTrace();
    }
    try
    {
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingDebug", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(false);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.isLoggingDebug:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pLogging");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingDebug", new String[] { 
        "boolean" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.setLoggingDebug:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      // logInfo has three overloads: String, Throwable, and String with Throwable. Each is
      // resolved in its own block, so the signature keys keep them apart.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logInfo", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logInfo:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logInfo", new String[] { 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logInfo:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pThrowable");
      // The two-argument form lists the message before the throwable. Both the type array and the
      // labels follow that order.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logInfo", new String[] { 
        "java.lang.String", 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logInfo:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      // Same three overload shapes as logInfo. All of them are hidden and none has text, so a
      // failure can only come from resolving the method.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logWarning", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logWarning:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logWarning", new String[] { 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logWarning:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logWarning", new String[] { 
        "java.lang.String", 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logWarning:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      // logError follows the same three-overload pattern, with each block independent of the
      // others.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logError", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logError:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logError", new String[] { 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logError:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logError", new String[] { 
        "java.lang.String", 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logError:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      // The logDebug overloads close out the logging group with the same shapes and flags.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logDebug", new String[] { 
        "java.lang.String" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logDebug:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logDebug", new String[] { 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { tmpParamDescriptor0 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logDebug:");
      ex.printStackTrace();
    }
    try
    {
      ParameterDescriptor tmpParamDescriptor0 = new ParameterDescriptor();
      tmpParamDescriptor0.setName("pMessage");
      ParameterDescriptor tmpParamDescriptor1 = new ParameterDescriptor();
      tmpParamDescriptor1.setName("pThrowable");
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "logDebug", new String[] { 
        "java.lang.String", 
        "java.lang.Throwable" }, null), 
        new ParameterDescriptor[] { 
        tmpParamDescriptor0, tmpParamDescriptor1 });
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.logDebug:");
      ex.printStackTrace();
    }
    try
    {
      // The last method block: a no-argument method, hidden and without text.
      MethodDescriptor methodDescriptor = new MethodDescriptor(
        methodReferenceFor(DynamicContentTargeter.class, 
        "createTargeterConfiguration", 
        null, null));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      
      tmpMethodDescriptorMap.put(
        methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding method descriptor atg.targeting.DynamicContentTargeter.createTargeterConfiguration:");
      ex.printStackTrace();
    }
    // Merges the collected map with the helper for DynamicContentTargeter, and the result, not the
    // map, becomes the cache. ConcurrentHashMap keeps no insertion order, so the order of the
    // blocks above does not by itself fix the order of the returned array.
    tmpMethodDescriptors = 
      mergeSuperclassMethodBeanInfos(DynamicContentTargeter.class, 
      tmpBeanInfo, tmpMethodDescriptorMap);
    // If the helper returns null, the cache stays null and the next getMethodDescriptors call runs
    // this whole step again, including every resolution and lookup.
    methodDescriptors = tmpMethodDescriptors;
  }
  
  /**
   * Pairs read and write accessors into PropertyDescriptors keyed by property name. Here
   * methodReferenceFor also receives the accessor's return type name, void for writers, where the
   * method step passes null. A null write method makes a property read-only, as with
   * contentHistoryContext, displayRuleStrings, displayRuleStringsUsingCurrentRequest, targeters,
   * repositoryView and numRulesets.
   */
  private void generatePropertyDescriptorData()
  {
    DynamicContentTargeterBeanInfo tmpBeanInfo = 
      getDynamicContentTargeterBeanInfo();
    PropertyDescriptor[] tmpPropertyDescriptors = null;
    Map tmpPropertyDescriptorMap = new ConcurrentHashMap();
    try
    {
      // java.beans checks that the reader and writer agree on the property type. A mismatch throws
      // IntrospectionException, which the handler below catches, and contentHistoryPath is then
      // left out of the map.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "contentHistoryPath", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getContentHistoryPath", 
        null, "java.lang.String"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setContentHistoryPath", 
        new String[] { "java.lang.String" }, "void"));
      
      // Not bound and not constrained, so the descriptor tells tools to expect no
      // PropertyChangeEvent or veto notifications for this property.
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      // A null editor class means no custom editor is named, and tools fall back to their usual
      // editor lookup by the property type.
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      // Property text keys are DynamicContentTargeter.propertyName.shortDescription, separate from
      // the method step's keys for the same accessors.
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.contentHistoryPath.shortDescription"));
      // Keyed by property name, so a second put with the same name would replace the first, and
      // each name appears at most once in the map.
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.contentHistoryPath:");
      ex.printStackTrace();
    }
    try
    {
      // Read-only and typed as java.lang.Object, with a null writer. It is hidden and has no text.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "contentHistoryContext", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getContentHistoryContext", 
        null, "java.lang.Object"), null);
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.contentHistoryContext:");
      ex.printStackTrace();
    }
    try
    {
      // A boolean property with an is-prefixed reader. The logging flags carry no bundle text, so
      // only the two accessor resolutions can fail here.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "loggingDebug", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingDebug", 
        null, "boolean"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingDebug", 
        new String[] { "boolean" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.loggingDebug:");
      ex.printStackTrace();
    }
    try
    {
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "loggingError", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingError", 
        null, "boolean"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingError", 
        new String[] { "boolean" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.loggingError:");
      ex.printStackTrace();
    }
    try
    {
      // The reader is the no-argument getDisplayRuleStrings. The overload taking a request cannot
      // serve, because a plain property reader takes no arguments.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "displayRuleStrings", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDisplayRuleStrings", 
        null, "java.lang.String[]"), null);
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.displayRuleStrings:");
      ex.printStackTrace();
    }
    try
    {
      // Also read-only with a String[] type, and hidden, matching the hidden getter in the method
      // step.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "displayRuleStringsUsingCurrentRequest", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDisplayRuleStringsUsingCurrentRequest", 
        null, "java.lang.String[]"), null);
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.displayRuleStringsUsingCurrentRequest:");
      ex.printStackTrace();
    }
    try
    {
      // A read-write Map property, hidden in both steps. Its reader and writer must both resolve
      // with java.util.Map for the pairing to succeed.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "siteRulesets", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getSiteRulesets", 
        null, "java.util.Map"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setSiteRulesets", 
        new String[] { "java.util.Map" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.siteRulesets:");
      ex.printStackTrace();
    }
    try
    {
      // Visible and read-write, but with no text, so this block does no bundle lookup.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "ruleStrings", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRuleStrings", 
        null, "atg.core.util.StringList"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRuleStrings", 
        new String[] { "atg.core.util.StringList" }, 
        "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.ruleStrings:");
      ex.printStackTrace();
    }
    try
    {
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "loggingInfo", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingInfo", 
        null, "boolean"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingInfo", 
        new String[] { "boolean" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.loggingInfo:");
      ex.printStackTrace();
    }
    try
    {
      // The rulesets property shares its StringList type with ruleStrings but, unlike it, carries
      // bundle text.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "rulesets", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRulesets", 
        null, "atg.core.util.StringList"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRulesets", 
        new String[] { "atg.core.util.StringList" }, 
        "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.rulesets.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.rulesets:");
      ex.printStackTrace();
    }
    try
    {
      // A visible String property whose text comes from
      // DynamicContentTargeter.repositoryViewName.shortDescription.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "repositoryViewName", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRepositoryViewName", 
        null, "java.lang.String"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRepositoryViewName", 
        new String[] { "java.lang.String" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.repositoryViewName.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.repositoryViewName:");
      ex.printStackTrace();
    }
    try
    {
      // Pairs isImpressionLimitPerTargeter with its boolean setter. The visible property has text,
      // while in the method step its getter is hidden.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "impressionLimitPerTargeter", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "isImpressionLimitPerTargeter", 
        null, "boolean"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setImpressionLimitPerTargeter", 
        new String[] { "boolean" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.impressionLimitPerTargeter.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.impressionLimitPerTargeter:");
      ex.printStackTrace();
    }
    try
    {
      // The sortBy property is visible and read-write, with its own text key.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "sortBy", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getSortBy", 
        null, "java.lang.String"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setSortBy", 
        new String[] { "java.lang.String" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.sortBy.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.sortBy:");
      ex.printStackTrace();
    }
    try
    {
      // The second hidden Map property, built the same way as siteRulesets.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "overriddenRulesets", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getOverriddenRulesets", 
        null, "java.util.Map"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setOverriddenRulesets", 
        new String[] { "java.util.Map" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.overriddenRulesets:");
      ex.printStackTrace();
    }
    try
    {
      // Hidden, with no text, which matches both description accessors in the method step.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "description", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getDescription", 
        null, "java.lang.String"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setDescription", 
        new String[] { "java.lang.String" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.description:");
      ex.printStackTrace();
    }
    try
    {
      // Read-only, with the array type atg.targeting.Targeter[] given in bracket form.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "targeters", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getTargeters", 
        null, "atg.targeting.Targeter[]"), null);
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.targeters:");
      ex.printStackTrace();
    }
    try
    {
      // Visible and read-write, typed by the fully qualified name atg.repository.Repository for
      // both the reader and the writer argument.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "repository", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRepository", 
        null, "atg.repository.Repository"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setRepository", 
        new String[] { "atg.repository.Repository" }, 
        "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.repository.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.repository:");
      ex.printStackTrace();
    }
    try
    {
      // Read-only and hidden. Its type name, atg.repository.RepositoryView, is what
      // methodReferenceFor receives for the reader.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "repositoryView", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getRepositoryView", 
        null, "atg.repository.RepositoryView"), null);
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.repositoryView:");
      ex.printStackTrace();
    }
    try
    {
      // The only visible read-only property here, typed int and with bundle text.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "numRulesets", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getNumRulesets", 
        null, "int"), null);
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.numRulesets.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.numRulesets:");
      ex.printStackTrace();
    }
    try
    {
      // An int property. The reader's return type and the writer's argument both use the keyword
      // int.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "impressionLimit", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getImpressionLimit", 
        null, "int"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setImpressionLimit", 
        new String[] { "int" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      propertyDescriptor.setShortDescription(mResourceBundle
        .getString("DynamicContentTargeter.impressionLimit.shortDescription"));
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.impressionLimit:");
      ex.printStackTrace();
    }
    try
    {
      // The loggingWarning flag, the last of the four visible logging properties.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "loggingWarning", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "isLoggingWarning", 
        null, "boolean"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLoggingWarning", 
        new String[] { "boolean" }, "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(false);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.loggingWarning:");
      ex.printStackTrace();
    }
    try
    {
      // The logger property is hidden and read-write, the last block before the merge.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
        "logger", 
        methodReferenceFor(DynamicContentTargeter.class, 
        "getLogger", 
        null, "atg.nucleus.logging.ApplicationLogging"), 
        methodReferenceFor(DynamicContentTargeter.class, 
        "setLogger", 
        new String[] { 
        "atg.nucleus.logging.ApplicationLogging" }, 
        "void"));
      
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      
      tmpPropertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable ex)
    {
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentTargeter.logger:");
      ex.printStackTrace();
    }
    // The same merge pattern as the method step, this time with a map keyed by property name.
    tmpPropertyDescriptors = 
      mergeSuperclassPropertyBeanInfos(DynamicContentTargeter.class, 
      tmpBeanInfo, tmpPropertyDescriptorMap);
    // If the helper returns null, getPropertyDescriptors runs this step again on its next call.
    propertyDescriptors = tmpPropertyDescriptors;
  }
  
  /**
   * Builds the descriptor on the first call and afterwards returns the cached one. Because
   * generateBeanDescriptorData assigns the field before its bundle lookups, a failed first build
   * still leaves a non-null field.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }
  
  /**
   * Writes the static cache, so the new value is seen by every instance. Passing null makes the
   * next getBeanDescriptor call build the descriptor again.
   */
  public void setBeanDescriptor(BeanDescriptor beanDescriptor)
  {
    this.beanDescriptor = beanDescriptor;
  }
  
  /**
   * Lazy like the other getters: the first call with a null cache runs the event-set step, and
   * later calls return the same array object.
   */
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }
  
  /**
   * Replaces the shared array for every instance. Passing null makes the next
   * getEventSetDescriptors call run the merge again.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors)
  {
    this.eventSetDescriptors = eventSetDescriptors;
  }
  
  /**
   * The first call with a null cache resolves and merges every method descriptor. For example, a
   * second call after setMethodDescriptors(null) repeats all of that work.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }
  
  /**
   * A static write, so any instance's setter changes what all instances return, and null forces a
   * rebuild.
   */
  public void setMethodDescriptors(MethodDescriptor[] methodDescriptors)
  {
    this.methodDescriptors = methodDescriptors;
  }
  
  /**
   * The first call with a null cache builds every property descriptor, and later calls reuse the
   * cached array.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }
  
  /**
   * Replaces the shared property array for every instance, and null forces a rebuild on the next
   * getPropertyDescriptors call.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] propertyDescriptors)
  {
    this.propertyDescriptors = propertyDescriptors;
  }
}
