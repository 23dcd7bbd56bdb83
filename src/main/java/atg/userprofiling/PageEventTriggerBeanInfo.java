/*
 * Describes the PageEventTrigger bean to JavaBeans introspection by supplying its bean, event-set,
 * method and property descriptors. Each group is built the first time its public getter finds the
 * matching static field null, and is then cached in that field, so all instances share one set. A
 * build first loads the shared resource bundle, which supplies the few localized short
 * descriptions. It then creates each descriptor inside its own try block, so a lookup or
 * missing-key failure is printed to standard error and only that entry is left out. The collected
 * map, keyed by method signature or property name, goes with the shared instance to a superclass
 * merge helper, and the array it returns becomes the cached value.
 */
package atg.userprofiling;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;

/**
 * Nearly every entry built here is flagged hidden. Among the methods, only getWebAppRegistry and
 * setUsePathInfo stay visible; among the properties, only webAppRegistry and usePathInfo do. Those
 * four are also the only descriptors that get a localized short description of their own. No entry
 * is flagged expert, and no event sets are declared here.
 */
public class PageEventTriggerBeanInfo extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";
  /**
   * Shared instance, created on first use by getPageEventTriggerBeanInfo. The generate methods
   * pass it, not this, to setBeanDescriptor and to the merge helpers, so the results land in the
   * same static fields whichever instance starts generation.
   */
  static PageEventTriggerBeanInfo mBeanInfo;
  /**
   * This field and the three arrays below act as caches: null means not yet built, and each public
   * getter builds its group the first time it sees null. A setter can store null to force a
   * rebuild on the next get, or store a non-null value so that group is never generated. Because
   * the fields are static, either change is seen by every instance.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Loaded once by _initResourceBundle. The generate methods read it through getString with no
   * null check, and that is safe only because getPageEventTriggerBeanInfo loads it before any of
   * them reaches a getString call.
   */
  static ResourceBundle mResourceBundle;

  /**
   * Static and synchronized on the class, so threads racing on the first load make only one
   * getBundle call and all get the same bundle. If getBundle throws MissingResourceException, the
   * field stays null and the exception leaves this method, so a later call tries again rather than
   * caching the failure.
   */
  private static synchronized ResourceBundle _initResourceBundle()
  {
    if (mResourceBundle == null) {
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }
    return mResourceBundle;
  }

  /**
   * Loads the bundle before anything else, because every generate method calls this first and then
   * reads mResourceBundle directly. Without the load, each getString would throw
   * NullPointerException inside a per-entry catch, and every entry that needs a description would
   * be silently dropped. Each generate method calls this outside its try blocks, so a bundle load
   * failure reaches the public getter's caller and leaves the cache field null.
   */
  private PageEventTriggerBeanInfo getPageEventTriggerBeanInfo() { _initResourceBundle(); if (mBeanInfo == null) mBeanInfo = new PageEventTriggerBeanInfo(); return mBeanInfo; }

  /**
   * Builds the class-level descriptor. Unlike the other generate methods, nothing here is wrapped
   * in a try, so an exception reaches getBeanDescriptor's caller. If the merge call at the end
   * throws, beanDescriptor has already been assigned, and the next getBeanDescriptor returns it
   * without trying again.
   */
  private void generateBeanDescriptorData() {
    PageEventTriggerBeanInfo beanInfo = getPageEventTriggerBeanInfo();
    // Created without a customizer class, so it describes only the bean class itself.
    beanDescriptor = new BeanDescriptor(atg.userprofiling.PageEventTrigger.class);
    // beanDescriptor is static, so storing it through the shared instance writes the very field
    // just assigned. Doing so here ensures the descriptor is in place before the shared instance
    // is handed to the merge call.
    beanInfo.setBeanDescriptor(beanDescriptor);
    // Runs last, after both the static field and the shared instance hold the new descriptor.
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.PageEventTrigger.class, beanInfo);
  }

  /**
   * Declares no event sets of its own. The map passed along is empty, so the cached array is
   * exactly what mergeSuperclassEventSetBeanInfos returns for PageEventTrigger.
   */
  private void generateEventSetDescriptorData() {
    PageEventTriggerBeanInfo beanInfo = getPageEventTriggerBeanInfo();
    // Left empty on purpose to match that: nothing is put into it before the merge call.
    java.util.concurrent.ConcurrentHashMap eventSets = new java.util.concurrent.ConcurrentHashMap();
    // The merge result is stored even if it is an empty array. Only a null result would make
    // getEventSetDescriptors run this again.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.PageEventTrigger.class, beanInfo, eventSets);
  }

  /**
   * Builds one MethodDescriptor per exposed operation, each in its own try block, and collects
   * them in a map keyed by methodSignature of the resolved Method. Keying by signature rather than
   * by name lets the eight sendClickThroughEvent overloads and the four sendPageViewedEvent
   * overloads sit side by side. A second put with an equal signature would replace the first. The
   * finished map goes to mergeSuperclassMethodBeanInfos, whose result is cached in
   * methodDescriptors.
   */
  private void generateMethodDescriptorData() {
    PageEventTriggerBeanInfo beanInfo = getPageEventTriggerBeanInfo();
    // A ConcurrentHashMap throws NullPointerException for a null key or value at put. That
    // exception lands in the surrounding catch and is handled like any other failure for that
    // entry.
    java.util.concurrent.ConcurrentHashMap methods = new java.util.concurrent.ConcurrentHashMap();
    // Every entry follows the same order: build the ParameterDescriptors, resolve the Method from
    // its name and exact parameter type names, wrap both in a MethodDescriptor, set the flags,
    // then put. Because all of this sits in one try, a missing method, an unresolvable type or a
    // missing bundle key drops only this entry. The catch prints the method name and the stack
    // trace, and the next block still runs.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pWebAppRegistry");
      // For a method without overloads, bundle keys take the form
      // class.method.paramN.shortDescription, so this first parameter reads
      // PageEventTrigger.setWebAppRegistry.param0.shortDescription. The key is read before the
      // Method is resolved, so a missing key discards the entry even when the setter exists.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.setWebAppRegistry.param0.shortDescription"));
      // The third argument lists fully qualified parameter type names in declaration order; the
      // fourth, a return type name, is null for these method entries. The ParameterDescriptor
      // array passed alongside must match that list one for one and in the same order.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setWebAppRegistry",
                                                       new String[] {"atg.service.webappregistry.WebAppRegistry"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      // The setter is hidden even though the webAppRegistry property built from it stays visible
      // in generatePropertyDescriptorData. Only the getter's method entry below is visible.
      method.setHidden(true);
      // The key is derived from the resolved Method, not from the name string above, so overloads
      // of one name get separate slots.
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setWebAppRegistry:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      // A no-argument getter passes null for the parameter type list and uses the MethodDescriptor
      // constructor that takes no ParameterDescriptor array.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getWebAppRegistry", null, null));
      method.setExpert(false);
      method.setHidden(false);
      // One of just two method entries with a short description of its own; its key,
      // PageEventTrigger.getWebAppRegistry.shortDescription, has no parameter part. The lookup
      // comes before put, so a missing key still leaves this entry out of the map.
      method.setShortDescription(mResourceBundle.getString("PageEventTrigger.getWebAppRegistry.shortDescription"));
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getWebAppRegistry:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pValue");
      // Unlike the other setters, the parameter is named pValue rather than after the property,
      // and it has no description. No bundle key is read for this entry, so only resolution or
      // insertion can make it fail.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setDistributor",
                                                       new String[] {"atg.service.event.EventDistributor"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setDistributor:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getDistributor", null, null));
      method.setExpert(false);
      // Hidden like its setter; the distributor property built from the same pair is hidden too.
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getDistributor:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      // The name is only a label in the descriptor. The Method is found through the type list
      // below, so the label and the resolution do not depend on each other.
      param.setName("pClickThroughSourceParameter");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setClickThroughSourceParameter",
                                                       new String[] {"java.lang.String"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setClickThroughSourceParameter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getClickThroughSourceParameter", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getClickThroughSourceParameter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pClickThroughReferrerParameter");
      // Among the three click-through parameter setters, only this one reads a parameter
      // description from the bundle. The source and profile id setters name their parameter
      // without one.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.setClickThroughReferrerParameter.param0.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setClickThroughReferrerParameter",
                                                       new String[] {"java.lang.String"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setClickThroughReferrerParameter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getClickThroughReferrerParameter", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getClickThroughReferrerParameter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      // Like the source and referrer accessors, this pair is hidden both as methods and as the
      // clickThroughProfileIdParameter property.
      param.setName("pClickThroughProfileIdParameter");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setClickThroughProfileIdParameter",
                                                       new String[] {"java.lang.String"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setClickThroughProfileIdParameter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getClickThroughProfileIdParameter", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getClickThroughProfileIdParameter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      // profilePath is a plain String pair, hidden here and in its property entry.
      param.setName("pProfilePath");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setProfilePath",
                                                       new String[] {"java.lang.String"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setProfilePath:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getProfilePath", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getProfilePath:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      // Read-only counter accessor: no matching setter entry exists, and the numPageViewedEvents
      // property below is built with a null write method. Its return type is long, as the property
      // block declares.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getNumPageViewedEvents", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getNumPageViewedEvents:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      // Same read-only shape as getNumPageViewedEvents. These two counters are the only properties
      // in this class without a writer.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getNumClickThroughEvents", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getNumClickThroughEvents:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRemoveURIArguments");
      // Primitive parameter types are named by their keyword. Writing java.lang.Boolean here
      // instead of boolean would ask for a different method and drop the entry.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setRemoveURIArguments",
                                                       new String[] {"boolean"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setRemoveURIArguments:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      // Boolean getter with the is prefix. The removeURIArguments property block names it
      // explicitly as the reader rather than deriving it from the property name.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "isRemoveURIArguments", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.isRemoveURIArguments:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pUsePathInfo");
      // setUsePathInfo is the only method entry that reads both a parameter description and a
      // method description from the bundle. It is also the second of the two visible method
      // entries.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.setUsePathInfo.param0.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setUsePathInfo",
                                                       new String[] {"boolean"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(false);
      // A method-level key without a parameter part:
      // PageEventTrigger.setUsePathInfo.shortDescription. It is read after the flags but before
      // put, so a missing key still leaves this entry out.
      method.setShortDescription(mResourceBundle.getString("PageEventTrigger.setUsePathInfo.shortDescription"));
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setUsePathInfo:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      // A boolean getter named with get rather than is. It still becomes the usePathInfo read
      // method because the property block passes the Method explicitly. This method entry stays
      // hidden while its setter is visible.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getUsePathInfo", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getUsePathInfo:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      // The parameter type must name DPSMessageSource by its full package path, matching the
      // messageSource property block.
      param.setName("pMessageSource");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setMessageSource",
                                                       new String[] {"atg.userprofiling.dms.DPSMessageSource"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setMessageSource:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getMessageSource", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getMessageSource:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pNoPageEventMimeTypes");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setNoPageEventMimeTypes",
                                                       new String[] {"java.lang.String[]"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setNoPageEventMimeTypes:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getNoPageEventMimeTypes", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getNoPageEventMimeTypes:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      // sourceNameDelimiter is another hidden String pair with no descriptions, so only resolution
      // can drop it.
      param.setName("pSourceNameDelimiter");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setSourceNameDelimiter",
                                                       new String[] {"java.lang.String"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setSourceNameDelimiter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getSourceNameDelimiter", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getSourceNameDelimiter:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRemoveClickThroughURIArguments");
      // A second boolean setter and is-getter pair, separate from removeURIArguments. Each pair
      // has its own property entry below.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setRemoveClickThroughURIArguments",
                                                       new String[] {"boolean"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setRemoveClickThroughURIArguments:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "isRemoveClickThroughURIArguments", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.isRemoveClickThroughURIArguments:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      // noIncludedPages and the noRedirectedPages pair that follows repeat the boolean setter and
      // is-getter shape. Both are hidden and have no descriptions.
      param.setName("pNoIncludedPages");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setNoIncludedPages",
                                                       new String[] {"boolean"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setNoIncludedPages:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "isNoIncludedPages", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.isNoIncludedPages:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pNoRedirectedPages");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "setNoRedirectedPages",
                                                       new String[] {"boolean"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.setNoRedirectedPages:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "isNoRedirectedPages", null, null));
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.isNoRedirectedPages:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRequest");
      // First of eight sendClickThroughEvent overloads. For overloaded methods the bundle key
      // embeds the parameter names in parentheses, here (pRequest), so two overloads that share a
      // parameter name at the same position still use distinct keys.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest).param0.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      // Every sendClickThroughEvent overload prints this same heading on failure. The stack trace
      // that follows is the only way to tell which overload was dropped.
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRequest");
      // This two-parameter overload reads
      // PageEventTrigger.sendClickThroughEvent(pRequest,pSourceNames).param0.shortDescription, and
      // then the same prefix with param1. Both keys must exist, or the overload is left out.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourceNames).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pSourceNames");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourceNames).param1.shortDescription"));
      // Takes the request plus a String array of source names. Its signature differs from the
      // one-argument version, so this put does not overwrite that entry.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"atg.servlet.DynamoHttpServletRequest","java.lang.String[]"}, null),
                                    new ParameterDescriptor[] {param, param_1});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRequest");
      // The four-parameter request form adds source and destination paths. All four parameters
      // read descriptions under the (pRequest,pSourcePath,pDestinationPath,pSourceNames) prefix.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceNames).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pSourcePath");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceNames).param1.shortDescription"));
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pDestinationPath");
      param_2.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceNames).param2.shortDescription"));
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pSourceNames");
      param_3.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceNames).param3.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"atg.servlet.DynamoHttpServletRequest","java.lang.String","java.lang.String","java.lang.String[]"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRequest");
      // The six-parameter request form adds source and destination scenario path info strings
      // before the names array. Six keys are read, one per parameter.
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pSourcePath");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames).param1.shortDescription"));
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pDestinationPath");
      param_2.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames).param2.shortDescription"));
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pSourceScenarioPathInfo");
      param_3.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames).param3.shortDescription"));
      ParameterDescriptor param_4 = new ParameterDescriptor();
      param_4.setName("pDestinationScenarioPathInfo");
      param_4.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames).param4.shortDescription"));
      ParameterDescriptor param_5 = new ParameterDescriptor();
      param_5.setName("pSourceNames");
      param_5.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pRequest,pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames).param5.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"atg.servlet.DynamoHttpServletRequest","java.lang.String","java.lang.String","java.lang.String","java.lang.String","java.lang.String[]"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3, param_4, param_5});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    // From this block on, the overloads take source and destination paths directly instead of a
    // request. Here the fourth parameter, pProfileId, has no description, so only three keys are
    // read.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pSourcePath");
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceNames,pProfileId).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pDestinationPath");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceNames,pProfileId).param1.shortDescription"));
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pSourceNames");
      param_2.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceNames,pProfileId).param2.shortDescription"));
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pProfileId");
      // The String array sits third and the profile id fourth, the reverse of where the
      // request-based forms place the names array.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"java.lang.String","java.lang.String","java.lang.String[]","java.lang.String"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pSourcePath");
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pDestinationPath");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId).param1.shortDescription"));
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pSourceScenarioPathInfo");
      param_2.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId).param2.shortDescription"));
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pDestinationScenarioPathInfo");
      param_3.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId).param3.shortDescription"));
      ParameterDescriptor param_4 = new ParameterDescriptor();
      param_4.setName("pSourceNames");
      param_4.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId).param4.shortDescription"));
      ParameterDescriptor param_5 = new ParameterDescriptor();
      param_5.setName("pProfileId");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"java.lang.String","java.lang.String","java.lang.String","java.lang.String","java.lang.String[]","java.lang.String"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3, param_4, param_5});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    // An eight-parameter overload whose sixth argument is a RepositoryItem profile. The next block
    // differs only in taking a String profile id in that position. Because the signatures differ,
    // both entries survive in the map.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pSourcePath");
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pDestinationPath");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param1.shortDescription"));
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pSourceScenarioPathInfo");
      param_2.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param2.shortDescription"));
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pDestinationScenarioPathInfo");
      param_3.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param3.shortDescription"));
      ParameterDescriptor param_4 = new ParameterDescriptor();
      param_4.setName("pSourceNames");
      param_4.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param4.shortDescription"));
      ParameterDescriptor param_5 = new ParameterDescriptor();
      param_5.setName("pProfile");
      param_5.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param5.shortDescription"));
      ParameterDescriptor param_6 = new ParameterDescriptor();
      param_6.setName("pSessionId");
      param_6.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param6.shortDescription"));
      ParameterDescriptor param_7 = new ParameterDescriptor();
      param_7.setName("pParentSessionId");
      param_7.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfile,pSessionId,pParentSessionId).param7.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"java.lang.String","java.lang.String","java.lang.String","java.lang.String","java.lang.String[]","atg.repository.RepositoryItem","java.lang.String","java.lang.String"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3, param_4, param_5, param_6, param_7});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    // The string-only eight-parameter form, which carries a profile id plus session and parent
    // session ids.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pSourcePath");
      param.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param0.shortDescription"));
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pDestinationPath");
      param_1.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param1.shortDescription"));
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pSourceScenarioPathInfo");
      param_2.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param2.shortDescription"));
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pDestinationScenarioPathInfo");
      param_3.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param3.shortDescription"));
      ParameterDescriptor param_4 = new ParameterDescriptor();
      param_4.setName("pSourceNames");
      param_4.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param4.shortDescription"));
      ParameterDescriptor param_5 = new ParameterDescriptor();
      // pProfileId again has no description while the other seven parameters do, so this entry
      // reads seven bundle keys.
      param_5.setName("pProfileId");
      ParameterDescriptor param_6 = new ParameterDescriptor();
      param_6.setName("pSessionId");
      param_6.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param6.shortDescription"));
      ParameterDescriptor param_7 = new ParameterDescriptor();
      param_7.setName("pParentSessionId");
      param_7.setShortDescription(mResourceBundle.getString("PageEventTrigger.sendClickThroughEvent(pSourcePath,pDestinationPath,pSourceScenarioPathInfo,pDestinationScenarioPathInfo,pSourceNames,pProfileId,pSessionId,pParentSessionId).param7.shortDescription"));
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendClickThroughEvent",
                                                       new String[] {"java.lang.String","java.lang.String","java.lang.String","java.lang.String","java.lang.String[]","java.lang.String","java.lang.String","java.lang.String"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3, param_4, param_5, param_6, param_7});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendClickThroughEvent:");
      t.printStackTrace();
    }
    // First of four sendPageViewedEvent overloads. None of them reads a description, so each can
    // fail only during resolution or insertion.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRequest");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendPageViewedEvent",
                                                       new String[] {"atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendPageViewedEvent:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pRequest");
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pRemoveQueryArgs");
      // Resolves the two-argument form that takes the request and a boolean for pRemoveQueryArgs.
      // The type list must say boolean, not java.lang.Boolean.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "getRequestPageName",
                                                       new String[] {"atg.servlet.DynamoHttpServletRequest","boolean"}, null),
                                    new ParameterDescriptor[] {param, param_1});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.getRequestPageName:");
      t.printStackTrace();
    }
    // The single-String overload takes only a page name, with no request.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pPageName");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendPageViewedEvent",
                                                       new String[] {"java.lang.String"}, null),
                                    new ParameterDescriptor[] {param});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendPageViewedEvent:");
      t.printStackTrace();
    }
    // Page name, scenario path info and request, in that order. The order of the type names must
    // match the declared parameters.
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pPageName");
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pScenarioPathInfo");
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pRequest");
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendPageViewedEvent",
                                                       new String[] {"java.lang.String","java.lang.String","atg.servlet.DynamoHttpServletRequest"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendPageViewedEvent:");
      t.printStackTrace();
    }
    try {
      MethodDescriptor method;
      ParameterDescriptor param;
      param = new ParameterDescriptor();
      param.setName("pPageName");
      ParameterDescriptor param_1 = new ParameterDescriptor();
      param_1.setName("pScenarioPathInfo");
      ParameterDescriptor param_2 = new ParameterDescriptor();
      param_2.setName("pRequest");
      ParameterDescriptor param_3 = new ParameterDescriptor();
      param_3.setName("pSession");
      ParameterDescriptor param_4 = new ParameterDescriptor();
      param_4.setName("pProfile");
      // A five-parameter overload naming javax.servlet.http.HttpSession and a RepositoryItem. If
      // resolving either type fails, the Throwable catch drops just this overload.
      method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PageEventTrigger.class,
                                                       "sendPageViewedEvent",
                                                       new String[] {"java.lang.String","java.lang.String","atg.servlet.DynamoHttpServletRequest","javax.servlet.http.HttpSession","atg.repository.RepositoryItem"}, null),
                                    new ParameterDescriptor[] {param, param_1, param_2, param_3, param_4});
      method.setExpert(false);
      method.setHidden(true);
      methods.put(methodSignature(method.getMethod()), method);
    } catch(Throwable t) {
      System.err.println("Error adding method descriptor "
                         + "atg.userprofiling.PageEventTrigger.sendPageViewedEvent:");
      t.printStackTrace();
    }
    // Runs after every block, whether or not any failed, so methodDescriptors is set even when
    // entries were dropped. Later calls return that partial table instead of trying again.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.PageEventTrigger.class, beanInfo, methods);
  }

  /**
   * Builds one PropertyDescriptor per property, each in its own try, keyed by property name. The
   * result of mergeSuperclassPropertyBeanInfos is cached in propertyDescriptors.
   */
  private void generatePropertyDescriptorData() {
    PageEventTriggerBeanInfo beanInfo = getPageEventTriggerBeanInfo();
    java.util.concurrent.ConcurrentHashMap properties = new java.util.concurrent.ConcurrentHashMap();
    try {
      PropertyDescriptor property;
      // Each PropertyDescriptor is given its read and write Methods directly. The fourth
      // methodReferenceFor argument names the expected return type: the property type for the
      // reader and void for the writer. An exception from resolution or from the constructor's own
      // checks drops just this property.
      property = new PropertyDescriptor("sourceNameDelimiter", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getSourceNameDelimiter", null, "java.lang.String"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setSourceNameDelimiter", new String[] {"java.lang.String"}, "void"));
      // Declared neither bound nor constrained, so introspecting tools are told not to expect
      // change or veto events for it.
      property.setBound(false);
      property.setConstrained(false);
      // A null editor class leaves the choice of editor to the default PropertyEditorManager
      // lookup.
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      // Keyed by property name, so a later descriptor with the same name would replace this one.
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.sourceNameDelimiter:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // The reader's return type and the writer's parameter type are both written as
      // java.lang.String[], and must match the declared accessors exactly.
      property = new PropertyDescriptor("noPageEventMimeTypes", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getNoPageEventMimeTypes", null, "java.lang.String[]"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setNoPageEventMimeTypes", new String[] {"java.lang.String[]"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.noPageEventMimeTypes:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // The reader is the is-style getter. Passing it explicitly makes the accessor names
      // irrelevant to how the property is paired.
      property = new PropertyDescriptor("removeURIArguments", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "isRemoveURIArguments", null, "boolean"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setRemoveURIArguments", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.removeURIArguments:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("noRedirectedPages", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "isNoRedirectedPages", null, "boolean"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setNoRedirectedPages", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.noRedirectedPages:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // messageSource is hidden and uses the DPSMessageSource type name for both the reader's
      // return and the writer's parameter.
      property = new PropertyDescriptor("messageSource", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getMessageSource", null, "atg.userprofiling.dms.DPSMessageSource"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setMessageSource", new String[] {"atg.userprofiling.dms.DPSMessageSource"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.messageSource:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("clickThroughSourceParameter", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getClickThroughSourceParameter", null, "java.lang.String"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setClickThroughSourceParameter", new String[] {"java.lang.String"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.clickThroughSourceParameter:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // webAppRegistry is one of the two visible properties. Its description key,
      // PageEventTrigger.webAppRegistry.shortDescription, is read before put, so a missing key
      // leaves the property out.
      property = new PropertyDescriptor("webAppRegistry", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getWebAppRegistry", null, "atg.service.webappregistry.WebAppRegistry"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setWebAppRegistry", new String[] {"atg.service.webappregistry.WebAppRegistry"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("PageEventTrigger.webAppRegistry.shortDescription"));
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.webAppRegistry:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("noIncludedPages", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "isNoIncludedPages", null, "boolean"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setNoIncludedPages", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.noIncludedPages:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // distributor is hidden, matching its hidden setter and getter method entries.
      property = new PropertyDescriptor("distributor", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getDistributor", null, "atg.service.event.EventDistributor"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setDistributor", new String[] {"atg.service.event.EventDistributor"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.distributor:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("removeClickThroughURIArguments", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "isRemoveClickThroughURIArguments", null, "boolean"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setRemoveClickThroughURIArguments", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.removeClickThroughURIArguments:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("clickThroughProfileIdParameter", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getClickThroughProfileIdParameter", null, "java.lang.String"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setClickThroughProfileIdParameter", new String[] {"java.lang.String"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.clickThroughProfileIdParameter:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("clickThroughReferrerParameter", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getClickThroughReferrerParameter", null, "java.lang.String"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setClickThroughReferrerParameter", new String[] {"java.lang.String"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.clickThroughReferrerParameter:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // The reader is getUsePathInfo, a get-prefixed boolean accessor. Because it is passed as a
      // Method, the constructor does not look for an isUsePathInfo.
      property = new PropertyDescriptor("usePathInfo", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getUsePathInfo", null, "boolean"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setUsePathInfo", new String[] {"boolean"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(false);
      property.setShortDescription(mResourceBundle.getString("PageEventTrigger.usePathInfo.shortDescription"));
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.usePathInfo:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // Built with a null write method, which makes numClickThroughEvents read-only; its reader
      // returns long.
      property = new PropertyDescriptor("numClickThroughEvents", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getNumClickThroughEvents", null, "long"), null);
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.numClickThroughEvents:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      // The second read-only counter, built the same way with a null writer.
      property = new PropertyDescriptor("numPageViewedEvents", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getNumPageViewedEvents", null, "long"), null);
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.numPageViewedEvents:");
      t.printStackTrace();
    }
    try {
      PropertyDescriptor property;
      property = new PropertyDescriptor("profilePath", methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "getProfilePath", null, "java.lang.String"), methodReferenceFor(atg.userprofiling.PageEventTrigger.class, "setProfilePath", new String[] {"java.lang.String"}, "void"));
      property.setBound(false);
      property.setConstrained(false);
      property.setPropertyEditorClass(null);
      property.setExpert(false);
      property.setHidden(true);
      properties.put(property.getName(), property);
    } catch(Throwable t) {
      System.err.println("Error adding property descriptor "
                         + "atg.userprofiling.PageEventTrigger.profilePath:");
      t.printStackTrace();
    }
    // Reached even if some properties failed, so the cached array may be missing entries. It is
    // not rebuilt unless propertyDescriptors is set back to null.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.PageEventTrigger.class, beanInfo, properties);
  }

  /**
   * Generates only on the first call. Once beanDescriptor is non-null, the stored value is
   * returned as is, including one supplied through setBeanDescriptor.
   */
  public BeanDescriptor getBeanDescriptor() { if (beanDescriptor == null)
                                                generateBeanDescriptorData();

                                              return beanDescriptor; }


  /**
   * Writes the static field, so every instance sees the new value. Passing null makes the next
   * getBeanDescriptor regenerate.
   */
  public void setBeanDescriptor(BeanDescriptor bd) { beanDescriptor = bd; }


  /**
   * Builds the event-set table lazily. Since this class adds no event sets, the first call does
   * little more than run the merge.
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
    if (eventSetDescriptors == null)
      generateEventSetDescriptorData();

    return eventSetDescriptors;
  }


  /**
   * Static write: a non-null array stops generation, and null forces it again on the next get.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] esds) { eventSetDescriptors = esds; }


  /**
   * Returns the cached array itself, not a copy, so element changes made by one caller are seen by
   * later callers.
   */
  public MethodDescriptor[] getMethodDescriptors() { if (methodDescriptors == null)
                                                       generateMethodDescriptorData();

                                                     return methodDescriptors; }


  /**
   * Replacing the array here bypasses generateMethodDescriptorData entirely until the field is set
   * back to null.
   */
  public void setMethodDescriptors(MethodDescriptor[] mds) { methodDescriptors = mds; }


  /**
   * The first call builds all property descriptors and merges them; later calls return the same
   * static array.
   */
  public PropertyDescriptor[] getPropertyDescriptors() { if (propertyDescriptors == null)
                                                           generatePropertyDescriptorData();

                                                         return propertyDescriptors; }


  /**
   * Shared by all instances, like the other setters; null triggers regeneration on the next
   * getPropertyDescriptors.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pds) { propertyDescriptors = pds; }
}
