/*
 * Supplies JavaBeans introspection metadata for SiteVisitRequest: a bean descriptor, event sets,
 * method descriptors and property descriptors. Each is built lazily on first request and cached in
 * a static field shared by every instance of this class. A getter that finds its cache null calls
 * the matching generate method. That method first loads the shared resource bundle through
 * getSiteVisitRequestBeanInfo, then fills a ConcurrentHashMap one try block at a time, and hands
 * the map to an inherited merge helper whose result becomes the cache. An entry whose construction
 * or text lookup throws is printed to standard error and left out, while the remaining blocks
 * still run.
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
 * Extends GeneratedBeanInfo, whose inherited methodReferenceFor, methodSignature and
 * mergeSuperclass helpers are called throughout. All state below is static. Any instance,
 * including the one getSiteVisitRequestBeanInfo creates, therefore reads and writes the same
 * caches and the same bundle.
 */
public class SiteVisitRequestBeanInfo extends GeneratedBeanInfo {
   /**
    * Public and non-final; set once when the class is initialized.
    */
   public static String beanInfoGeneratorVersion;
   /**
    * Shared instance created on demand by getSiteVisitRequestBeanInfo. The generate methods pass
    * it to the merge helpers, and generateBeanDescriptorData also stores the bean descriptor
    * through it.
    */
   static SiteVisitRequestBeanInfo mBeanInfo;
   /**
    * Holds every shortDescription text used below. It is null until _initResourceBundle runs, and
    * each generate method reaches that call before its first getString.
    */
   static ResourceBundle mResourceBundle;
   /**
    * The four descriptor caches each start null. The matching generate method fills a cache on the
    * first get, and the matching public setter replaces it outright. Storing null through a setter
    * makes the next get rebuild that cache from scratch.
    */
   static BeanDescriptor beanDescriptor;
   static EventSetDescriptor[] eventSetDescriptors;
   static MethodDescriptor[] methodDescriptors;
   static PropertyDescriptor[] propertyDescriptors;

   static {
      // Runs when the class is initialized, before any instance or descriptor exists.
      beanInfoGeneratorVersion = "$Id$";
   }

   /**
    * Loads the bundle at most once. The method is synchronized on the class, so two threads that
    * find the field null at the same moment cannot both call getBundle. ResourceBundle.getBundle
    * throws MissingResourceException when no bundle of that base name can be found. Nothing here
    * catches it, so it escapes to whichever generate method asked, before any of that method's try
    * blocks start.
    */
   private static synchronized ResourceBundle _initResourceBundle() {
      if(mResourceBundle == null) {
         // The one-argument getBundle resolves the base name against the default locale. The texts
         // below therefore come from whichever locale variant of this bundle is found first.
         mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
      }

      return mResourceBundle;
   }

   /**
    * Ensures the bundle is loaded, then returns the shared instance, creating it on the first
    * call. Every generate method calls this first. That call is what guarantees the later
    * mResourceBundle.getString calls see a loaded bundle rather than null.
    */
   private SiteVisitRequestBeanInfo getSiteVisitRequestBeanInfo() {
      _initResourceBundle();
      // Later calls return whichever instance was stored first. The instance on which this method
      // is invoked is not itself stored; a separate one is constructed.
      if(mBeanInfo == null) {
         mBeanInfo = new SiteVisitRequestBeanInfo();
      }

      return mBeanInfo;
   }

   /**
    * Builds the bean descriptor for SiteVisitRequest. The order of steps matters because the field
    * is static and setBeanDescriptor writes that same field. The descriptor is assigned and stored
    * before the merge helper runs. A call to getBeanDescriptor made during the merge therefore
    * finds the field set and does not re-enter this method.
    */
   private void generateBeanDescriptorData() {
      SiteVisitRequestBeanInfo beanInfo = this.getSiteVisitRequestBeanInfo();
      beanDescriptor = new BeanDescriptor(SiteVisitRequest.class);
      // Writes the same static field as the assignment above, going through the shared instance's
      // public setter.
      beanInfo.setBeanDescriptor(beanDescriptor);
      // The return value is not kept. Any effect this call has goes through the shared instance
      // and the class passed to it.
      this.mergeSuperclassAttributeBeanInfos(SiteVisitRequest.class, beanInfo);
   }

   /**
    * Adds no event sets of its own. The map handed to the merge helper stays empty, so the cached
    * array is whatever that helper returns when given an empty map for SiteVisitRequest.
    */
   private void generateEventSetDescriptorData() {
      SiteVisitRequestBeanInfo beanInfo = this.getSiteVisitRequestBeanInfo();
      // ConcurrentHashMap rejects null keys and values by throwing NullPointerException. In the
      // other generate methods, such a throw lands in the surrounding catch and drops only that
      // one entry.
      ConcurrentHashMap map = new ConcurrentHashMap();
      eventSetDescriptors = this.mergeSuperclassEventSetBeanInfos(SiteVisitRequest.class, beanInfo, map);
   }

   /**
    * Attempts 42 method descriptors, one independent try block each, keyed by the signature that
    * methodSignature derives from the resolved Method, then merges them with the superclass
    * results. No block depends on another. A failed method reference, a missing bundle key or a
    * rejected put drops only that entry. A missing bundle as a whole instead throws before the
    * first block, from getSiteVisitRequestBeanInfo.
    */
   private void generateMethodDescriptorData() {
      SiteVisitRequestBeanInfo beanInfo = this.getSiteVisitRequestBeanInfo();
      // Keys are signatures, so a second put for the same signature would replace the earlier
      // descriptor instead of adding another one.
      ConcurrentHashMap map = new ConcurrentHashMap();

      try {
         // The parameter metadata is built first because the two-argument MethodDescriptor
         // constructor takes the finished parameter array. The name is set here by hand, not read
         // from the method.
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pProfileId");
         // getString throws MissingResourceException for an absent key. This call runs before the
         // MethodDescriptor exists, so a missing key makes the catch skip the whole setProfileId
         // entry, not just its text.
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setProfileId.param0.shortDescription"));
         // The third argument lists parameter types by name, one per parameter in declaration
         // order. The fourth argument is null in every method block, whereas the property blocks
         // pass a return type name there.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setProfileId", new String[]{"java.lang.String"}, null), new ParameterDescriptor[]{paramDescriptor});
         // Expert false and hidden false mark setProfileId as an ordinary feature under
         // FeatureDescriptor's flags. Among the method descriptors, only the profileId, sessionId,
         // parentSessionId and logoutPattern accessors are left visible.
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setProfileId.shortDescription"));
         // getMethod returns the Method resolved above. The key therefore reflects the signature
         // actually found, not just the name string passed in.
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         // Catching Throwable covers Errors as well as exceptions. The blocks that follow still
         // run either way. The message names the class and the method, so the stack trace printed
         // next can be matched to its entry.
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setProfileId:");
         e.printStackTrace();
      }

      try {
         // A null parameter-type array selects the no-argument form. The one-argument
         // MethodDescriptor constructor is used because there is no parameter to describe.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getProfileId", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         // The text is set after the flags but before the put, so a missing key still drops the
         // whole getProfileId entry. For example, if this key is absent, standard error shows the
         // getProfileId message followed by a MissingResourceException trace, and the map leaves
         // this block unchanged.
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.getProfileId.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getProfileId:");
         e.printStackTrace();
      }

      // Same pattern as setProfileId: the parameter text comes from
      // SiteVisitRequest.setSessionId.param0.shortDescription and the method text from
      // SiteVisitRequest.setSessionId.shortDescription. Either key missing drops the entry.
      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pSessionId");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setSessionId.param0.shortDescription"));
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setSessionId", new String[]{"java.lang.String"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setSessionId.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setSessionId:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getSessionId", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.getSessionId.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getSessionId:");
         e.printStackTrace();
      }

      // The parentSessionId accessors are the last visible pair before logoutPattern. They pair
      // with the visible parentSessionId property built further down.
      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pParentSessionId");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setParentSessionId.param0.shortDescription"));
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setParentSessionId", new String[]{"java.lang.String"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setParentSessionId.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setParentSessionId:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getParentSessionId", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.getParentSessionId.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getParentSessionId:");
         e.printStackTrace();
      }

      // From here on most descriptors are hidden and carry no method-level short description.
      // These blocks read the bundle only for parameter texts, if at all, so a missing
      // method-level key cannot drop them.
      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getSessionStartTime", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getSessionStartTime:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pSessionStartTime");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setSessionStartTime.param0.shortDescription"));
         // The parameter type is given by its fully qualified name. Among the three time-valued
         // pairs, only the setters read a parameter text from the bundle; the getters read none.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setSessionStartTime", new String[]{"java.util.Date"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setSessionStartTime:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getSessionEndTime", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getSessionEndTime:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pSessionEndTime");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setSessionEndTime.param0.shortDescription"));
         // Same shape as setSessionStartTime. A missing param0 key for setSessionEndTime drops
         // only this entry, and the getSessionEndTime entry above is unaffected.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setSessionEndTime", new String[]{"java.util.Date"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setSessionEndTime:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getLastRequestTime", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getLastRequestTime:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pLastRequestTime");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setLastRequestTime.param0.shortDescription"));
         // Like the other time setters, this reads one bundle key, for its parameter only.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setLastRequestTime", new String[]{"java.util.Date"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setLastRequestTime:");
         e.printStackTrace();
      }

      try {
         // A hidden no-argument getter with no text lookup, so only the method reference or the
         // descriptor constructor can make this block fail.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getNumberPageVisits", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getNumberPageVisits:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pNumberPageVisits");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setNumberPageVisits.param0.shortDescription"));
         // Primitive parameter types are named by their keywords, as with int here and with long
         // and boolean further down, not by wrapper class names.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setNumberPageVisits", new String[]{"int"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setNumberPageVisits:");
         e.printStackTrace();
      }

      try {
         // Hidden getter with no bundle access. It pairs with the setter below that takes the
         // message-source type.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getSiteVisitMessageSource", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getSiteVisitMessageSource:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pSiteVisitMessageSource");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setSiteVisitMessageSource.param0.shortDescription"));
         // The parameter type is in the sub-package atg.userprofiling.dms and is named in full,
         // even though this class is in atg.userprofiling.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setSiteVisitMessageSource", new String[]{"atg.userprofiling.dms.SiteVisitMessageSource"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setSiteVisitMessageSource:");
         e.printStackTrace();
      }

      try {
         // Both entrySite accessors are hidden, and the getter reads nothing from the bundle.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getEntrySite", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getEntrySite:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pEntrySite");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setEntrySite.param0.shortDescription"));
         // Hidden, yet its parameter still reads a bundle text. A missing
         // SiteVisitRequest.setEntrySite.param0.shortDescription key would drop this entry.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setEntrySite", new String[]{"java.lang.String"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setEntrySite:");
         e.printStackTrace();
      }

      try {
         // currentSite gets neither a method text nor a parameter text in either of its blocks.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getCurrentSite", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getCurrentSite:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pCurrentSite");
         // No bundle lookup anywhere in this block. The same holds for the setters of
         // ignoreContextPaths, ignoreIPAddresses, ignoreUserAgents, headerIPAddresses,
         // ignoreVisitOnDPSLogout, trackPersistentProfileAmongSites and reanimationDurationMillis.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setCurrentSite", new String[]{"java.lang.String"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setCurrentSite:");
         e.printStackTrace();
      }

      // Setter comes before getter here, the reverse of the earlier pairs. That has no effect on
      // the map, since ConcurrentHashMap keeps no insertion order.
      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pIgnoreContextPaths");
         // Array types are written in source form with brackets, java.lang.String[], rather than
         // in the form Class.getName reports for arrays.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setIgnoreContextPaths", new String[]{"java.lang.String[]"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setIgnoreContextPaths:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getIgnoreContextPaths", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getIgnoreContextPaths:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pIgnoreIPAddresses");
         // Same single String[] parameter shape as setIgnoreContextPaths, with no text lookup.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setIgnoreIPAddresses", new String[]{"java.lang.String[]"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setIgnoreIPAddresses:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getIgnoreIPAddresses", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getIgnoreIPAddresses:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pIgnoreUserAgents");
         // Same shape again, for the user-agent list. Its getter follows in the next block.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setIgnoreUserAgents", new String[]{"java.lang.String[]"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setIgnoreUserAgents:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getIgnoreUserAgents", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getIgnoreUserAgents:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pHeaderIPAddresses");
         // Last of the four String[] setters. Its property, headerIPAddresses, is built earlier in
         // the property method than its neighbours.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setHeaderIPAddresses", new String[]{"java.lang.String[]"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setHeaderIPAddresses:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getHeaderIPAddresses", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getHeaderIPAddresses:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pIgnoreVisitOnDPSLogout");
         // A boolean parameter, named by keyword. The matching getter below uses the is prefix
         // rather than get.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setIgnoreVisitOnDPSLogout", new String[]{"boolean"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setIgnoreVisitOnDPSLogout:");
         e.printStackTrace();
      }

      try {
         // The ignoreVisitOnDPSLogout property block later names this same is-prefixed method as
         // its read method.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "isIgnoreVisitOnDPSLogout", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.isIgnoreVisitOnDPSLogout:");
         e.printStackTrace();
      }

      // logoutPattern is the only visible pair after parentSessionId. It is therefore the only one
      // in this later stretch with method-level texts, and it can be dropped by any of its two
      // bundle keys.
      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pLogoutPattern");
         paramDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setLogoutPattern.param0.shortDescription"));
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setLogoutPattern", new String[]{"java.lang.String"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.setLogoutPattern.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setLogoutPattern:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getLogoutPattern", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(false);
         // Missing this key drops the visible getLogoutPattern entry, just as a missing
         // getProfileId key would drop that getter.
         methodDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.getLogoutPattern.shortDescription"));
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getLogoutPattern:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pTrackPersistentProfileAmongSites");
         // Boolean setter with no bundle access. Its getter uses the is prefix, matching the
         // property block that pairs them.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setTrackPersistentProfileAmongSites", new String[]{"boolean"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setTrackPersistentProfileAmongSites:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "isTrackPersistentProfileAmongSites", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.isTrackPersistentProfileAmongSites:");
         e.printStackTrace();
      }

      try {
         ParameterDescriptor paramDescriptor = new ParameterDescriptor();
         paramDescriptor.setName("pReanimationDurationMillis");
         // The parameter is named by the primitive keyword long. The matching property block names
         // long as the getter's return type.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "setReanimationDurationMillis", new String[]{"long"}, null), new ParameterDescriptor[]{paramDescriptor});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.setReanimationDurationMillis:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "getReanimationDurationMillis", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.getReanimationDurationMillis:");
         e.printStackTrace();
      }

      try {
         // doStopService, isTransientProfile and printInfo have no setter in this list.
         // isTransientProfile alone backs a property, the read-only transientProfile.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "doStopService", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.doStopService:");
         e.printStackTrace();
      }

      try {
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "isTransientProfile", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.isTransientProfile:");
         e.printStackTrace();
      }

      // Two-parameter methods get one ParameterDescriptor per parameter, in the same order as the
      // type names. The texts use keys ending param0 and param1 to match those positions.
      try {
         ParameterDescriptor messageParam = new ParameterDescriptor();
         messageParam.setName("pMessage");
         messageParam.setShortDescription(mResourceBundle.getString("SiteVisitRequest.processStartSession.param0.shortDescription"));
         ParameterDescriptor requestParam = new ParameterDescriptor();
         requestParam.setName("pRequest");
         requestParam.setShortDescription(mResourceBundle.getString("SiteVisitRequest.processStartSession.param1.shortDescription"));
         // Array positions must line up: messageParam describes the javax.jms.ObjectMessage
         // argument, and requestParam the atg.servlet.DynamoHttpServletRequest argument. Any of
         // the two getString calls above failing drops this whole entry.
         MethodDescriptor methodDescriptor = new MethodDescriptor(
               methodReferenceFor(SiteVisitRequest.class, "processStartSession", new String[]{"javax.jms.ObjectMessage", "atg.servlet.DynamoHttpServletRequest"}, null),
                                                       new ParameterDescriptor[]{messageParam, requestParam});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.processStartSession:");
         e.printStackTrace();
      }

      // Same two-parameter layout as processStartSession, with both parameter keys under
      // processStartSiteSession.
      try {
         ParameterDescriptor messageParam = new ParameterDescriptor();
         messageParam.setName("pMessage");
         messageParam.setShortDescription(mResourceBundle.getString("SiteVisitRequest.processStartSiteSession.param0.shortDescription"));
         ParameterDescriptor requestParam = new ParameterDescriptor();
         requestParam.setName("pRequest");
         requestParam.setShortDescription(mResourceBundle.getString("SiteVisitRequest.processStartSiteSession.param1.shortDescription"));
         MethodDescriptor methodDescriptor = new MethodDescriptor(
               methodReferenceFor(SiteVisitRequest.class, "processStartSiteSession", new String[]{"javax.jms.ObjectMessage", "atg.servlet.DynamoHttpServletRequest"}, null),
                                                       new ParameterDescriptor[]{messageParam, requestParam});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.processStartSiteSession:");
         e.printStackTrace();
      }

      // Same layout again, with keys under processPageVisit. Like its two siblings, it is hidden
      // and has no method-level text.
      try {
         ParameterDescriptor messageParam = new ParameterDescriptor();
         messageParam.setName("pMessage");
         messageParam.setShortDescription(mResourceBundle.getString("SiteVisitRequest.processPageVisit.param0.shortDescription"));
         ParameterDescriptor requestParam = new ParameterDescriptor();
         requestParam.setName("pRequest");
         requestParam.setShortDescription(mResourceBundle.getString("SiteVisitRequest.processPageVisit.param1.shortDescription"));
         MethodDescriptor methodDescriptor = new MethodDescriptor(
               methodReferenceFor(SiteVisitRequest.class, "processPageVisit", new String[]{"javax.jms.ObjectMessage", "atg.servlet.DynamoHttpServletRequest"}, null),
                                                       new ParameterDescriptor[]{messageParam, requestParam});
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.processPageVisit:");
         e.printStackTrace();
      }

      try {
         // Last block, a hidden no-argument method with no bundle access.
         MethodDescriptor methodDescriptor = new MethodDescriptor(methodReferenceFor(SiteVisitRequest.class, "printInfo", null, null));
         methodDescriptor.setExpert(false);
         methodDescriptor.setHidden(true);
         map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable e) {
         System.err.println("Error adding method descriptor atg.userprofiling.SiteVisitRequest.printInfo:");
         e.printStackTrace();
      }

      // The static cache is assigned only here. Until the merge returns, getMethodDescriptors
      // still sees null, and an exception from the merge itself leaves the cache null so the next
      // call retries. Callers receive the merged array, not the local map.
      methodDescriptors = this.mergeSuperclassMethodBeanInfos(SiteVisitRequest.class, beanInfo, map);
   }

   /**
    * Builds 19 property descriptors, keyed by property name. Each pairs a getter with a setter
    * through the PropertyDescriptor(String, Method, Method) constructor, which throws
    * IntrospectionException when the read and write methods disagree on the type. Such a failure,
    * like a missing bundle key, drops only that property and is reported on standard error.
    */
   private void generatePropertyDescriptorData() {
      SiteVisitRequestBeanInfo beanInfo = this.getSiteVisitRequestBeanInfo();
      ConcurrentHashMap map = new ConcurrentHashMap();

      try {
         // Here the fourth methodReferenceFor argument carries a return type name:
         // java.lang.String for the getter and void for the setter. The method blocks above pass
         // null in that position instead.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("logoutPattern", methodReferenceFor(SiteVisitRequest.class, "getLogoutPattern", null, "java.lang.String"), methodReferenceFor(SiteVisitRequest.class, "setLogoutPattern", new String[]{"java.lang.String"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         // Not bound, not constrained, and with no editor class set, so nothing here overrides how
         // a tool picks an editor for the property's type.
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(false);
         // One of the four visible properties, alongside parentSessionId, profileId and sessionId;
         // each reads its text from a key ending shortDescription.
         propertyDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.logoutPattern.shortDescription"));
         // Each property name appears in only one block, so no put overwrites another. A repeated
         // name would silently replace the earlier descriptor.
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.logoutPattern:");
         e.printStackTrace();
      }

      try {
         // Hidden properties read nothing from the bundle, so only the method references or the
         // constructor can drop them. The blocks follow neither alphabetical order nor the order
         // of the method blocks.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("currentSite", methodReferenceFor(SiteVisitRequest.class, "getCurrentSite", null, "java.lang.String"), methodReferenceFor(SiteVisitRequest.class, "setCurrentSite", new String[]{"java.lang.String"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.currentSite:");
         e.printStackTrace();
      }

      try {
         // For an int property, the getter's return type and the setter's parameter must both be
         // int, or the constructor throws and numberPageVisits is dropped.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("numberPageVisits", methodReferenceFor(SiteVisitRequest.class, "getNumberPageVisits", null, "int"), methodReferenceFor(SiteVisitRequest.class, "setNumberPageVisits", new String[]{"int"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.numberPageVisits:");
         e.printStackTrace();
      }

      try {
         // The property type is the array class String[]. This is a plain PropertyDescriptor, not
         // an IndexedPropertyDescriptor, so it describes whole-array get and set only.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("headerIPAddresses", methodReferenceFor(SiteVisitRequest.class, "getHeaderIPAddresses", null, "java.lang.String[]"), methodReferenceFor(SiteVisitRequest.class, "setHeaderIPAddresses", new String[]{"java.lang.String[]"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.headerIPAddresses:");
         e.printStackTrace();
      }

      try {
         // A long-valued property; its getter and setter must agree on long for the constructor to
         // accept the pair.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("reanimationDurationMillis", methodReferenceFor(SiteVisitRequest.class, "getReanimationDurationMillis", null, "long"), methodReferenceFor(SiteVisitRequest.class, "setReanimationDurationMillis", new String[]{"long"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.reanimationDurationMillis:");
         e.printStackTrace();
      }

      try {
         // Boolean properties name their is-prefixed getter explicitly as the read method. The
         // descriptor therefore uses isIgnoreVisitOnDPSLogout directly.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("ignoreVisitOnDPSLogout", methodReferenceFor(SiteVisitRequest.class, "isIgnoreVisitOnDPSLogout", null, "boolean"), methodReferenceFor(SiteVisitRequest.class, "setIgnoreVisitOnDPSLogout", new String[]{"boolean"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.ignoreVisitOnDPSLogout:");
         e.printStackTrace();
      }

      try {
         // Same String[] shape as headerIPAddresses, hidden and without text.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("ignoreIPAddresses", methodReferenceFor(SiteVisitRequest.class, "getIgnoreIPAddresses", null, "java.lang.String[]"), methodReferenceFor(SiteVisitRequest.class, "setIgnoreIPAddresses", new String[]{"java.lang.String[]"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.ignoreIPAddresses:");
         e.printStackTrace();
      }

      try {
         // Date-valued properties such as this one take java.util.Date on both sides and are
         // hidden.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("sessionStartTime", methodReferenceFor(SiteVisitRequest.class, "getSessionStartTime", null, "java.util.Date"), methodReferenceFor(SiteVisitRequest.class, "setSessionStartTime", new String[]{"java.util.Date"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.sessionStartTime:");
         e.printStackTrace();
      }

      try {
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("parentSessionId", methodReferenceFor(SiteVisitRequest.class, "getParentSessionId", null, "java.lang.String"), methodReferenceFor(SiteVisitRequest.class, "setParentSessionId", new String[]{"java.lang.String"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(false);
         // Visible, so it reads a text. A missing
         // SiteVisitRequest.parentSessionId.shortDescription key drops the property even though
         // both accessors resolved.
         propertyDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.parentSessionId.shortDescription"));
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.parentSessionId:");
         e.printStackTrace();
      }

      try {
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("profileId", methodReferenceFor(SiteVisitRequest.class, "getProfileId", null, "java.lang.String"), methodReferenceFor(SiteVisitRequest.class, "setProfileId", new String[]{"java.lang.String"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(false);
         // Visible property with its own text key; like the others, it is distinct from the
         // method-level keys used for its accessors.
         propertyDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.profileId.shortDescription"));
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.profileId:");
         e.printStackTrace();
      }

      try {
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("lastRequestTime", methodReferenceFor(SiteVisitRequest.class, "getLastRequestTime", null, "java.util.Date"), methodReferenceFor(SiteVisitRequest.class, "setLastRequestTime", new String[]{"java.util.Date"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.lastRequestTime:");
         e.printStackTrace();
      }

      try {
         // Boolean property read through an is-prefixed getter. It is hidden and has no text.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("trackPersistentProfileAmongSites", methodReferenceFor(SiteVisitRequest.class, "isTrackPersistentProfileAmongSites", null, "boolean"), methodReferenceFor(SiteVisitRequest.class, "setTrackPersistentProfileAmongSites", new String[]{"boolean"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.trackPersistentProfileAmongSites:");
         e.printStackTrace();
      }

      try {
         // The return type name given for the getter must match the setter's parameter type name,
         // here the message-source class from atg.userprofiling.dms.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("siteVisitMessageSource", methodReferenceFor(SiteVisitRequest.class, "getSiteVisitMessageSource", null, "atg.userprofiling.dms.SiteVisitMessageSource"), methodReferenceFor(SiteVisitRequest.class, "setSiteVisitMessageSource", new String[]{"atg.userprofiling.dms.SiteVisitMessageSource"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.siteVisitMessageSource:");
         e.printStackTrace();
      }

      try {
         // Passing null as the write method makes transientProfile read-only: the descriptor's
         // getWriteMethod returns null. The property type then comes from the boolean return of
         // isTransientProfile alone.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("transientProfile", methodReferenceFor(SiteVisitRequest.class, "isTransientProfile", null, "boolean"), null);
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.transientProfile:");
         e.printStackTrace();
      }

      try {
         // Same String[] shape as the other ignore lists.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("ignoreContextPaths", methodReferenceFor(SiteVisitRequest.class, "getIgnoreContextPaths", null, "java.lang.String[]"), methodReferenceFor(SiteVisitRequest.class, "setIgnoreContextPaths", new String[]{"java.lang.String[]"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.ignoreContextPaths:");
         e.printStackTrace();
      }

      try {
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("sessionId", methodReferenceFor(SiteVisitRequest.class, "getSessionId", null, "java.lang.String"), methodReferenceFor(SiteVisitRequest.class, "setSessionId", new String[]{"java.lang.String"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(false);
         // Last of the four visible properties to be built. Its text comes from
         // SiteVisitRequest.sessionId.shortDescription.
         propertyDescriptor.setShortDescription(mResourceBundle.getString("SiteVisitRequest.sessionId.shortDescription"));
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.sessionId:");
         e.printStackTrace();
      }

      try {
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("sessionEndTime", methodReferenceFor(SiteVisitRequest.class, "getSessionEndTime", null, "java.util.Date"), methodReferenceFor(SiteVisitRequest.class, "setSessionEndTime", new String[]{"java.util.Date"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.sessionEndTime:");
         e.printStackTrace();
      }

      try {
         // Hidden String[] property, the user-agent counterpart of ignoreIPAddresses.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("ignoreUserAgents", methodReferenceFor(SiteVisitRequest.class, "getIgnoreUserAgents", null, "java.lang.String[]"), methodReferenceFor(SiteVisitRequest.class, "setIgnoreUserAgents", new String[]{"java.lang.String[]"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.ignoreUserAgents:");
         e.printStackTrace();
      }

      try {
         // Last property block. A failure here still leaves all earlier entries in the map for the
         // merge below.
         PropertyDescriptor propertyDescriptor = new PropertyDescriptor("entrySite", methodReferenceFor(SiteVisitRequest.class, "getEntrySite", null, "java.lang.String"), methodReferenceFor(SiteVisitRequest.class, "setEntrySite", new String[]{"java.lang.String"}, "void"));
         propertyDescriptor.setBound(false);
         propertyDescriptor.setConstrained(false);
         propertyDescriptor.setPropertyEditorClass(null);
         propertyDescriptor.setExpert(false);
         propertyDescriptor.setHidden(true);
         map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable e) {
         System.err
               .println("Error adding property descriptor atg.userprofiling.SiteVisitRequest.entrySite:");
         e.printStackTrace();
      }

      // Assigned last, as in the method case. An exception thrown by the merge itself leaves the
      // cache null, so the next getPropertyDescriptors call retries the whole build.
      propertyDescriptors = this.mergeSuperclassPropertyBeanInfos(SiteVisitRequest.class, beanInfo, map);
   }

   /**
    * Lazy getter. For example, a first call with the field null runs generateBeanDescriptorData
    * and stores the result. A second call returns that same object without touching the bundle or
    * the merge helper.
    */
   public BeanDescriptor getBeanDescriptor() {
      if(beanDescriptor == null) {
         this.generateBeanDescriptorData();
      }

      return beanDescriptor;
   }

   /**
    * Writes the static field, so the value applies to every instance. Passing null makes the next
    * getBeanDescriptor call rebuild the descriptor. The parameter shadows the field, which is why
    * the class name qualifies it.
    */
   public void setBeanDescriptor(BeanDescriptor beanDescriptor) {
      SiteVisitRequestBeanInfo.beanDescriptor = beanDescriptor;
   }

   /**
    * Same lazy pattern. The first call merges from an empty local map, and later calls return the
    * stored array.
    */
   public EventSetDescriptor[] getEventSetDescriptors() {
      if(eventSetDescriptors == null) {
         this.generateEventSetDescriptorData();
      }

      return eventSetDescriptors;
   }

   /**
    * Replaces the shared event-set cache for every instance. Null forces a rebuild on the next
    * get.
    */
   public void setEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors) {
      SiteVisitRequestBeanInfo.eventSetDescriptors = eventSetDescriptors;
   }

   /**
    * Trace of a first call: methodDescriptors is null, so generateMethodDescriptorData loads the
    * bundle, attempts 42 entries and merges them. If every block succeeded, the local map held 42
    * keys before the merge. A second call returns the stored array directly.
    */
   public MethodDescriptor[] getMethodDescriptors() {
      if(methodDescriptors == null) {
         this.generateMethodDescriptorData();
      }

      return methodDescriptors;
   }

   /**
    * Replaces the shared method cache. An array stored here is returned as is by later gets,
    * without any merge.
    */
   public void setMethodDescriptors(MethodDescriptor[] methodDescriptors) {
      SiteVisitRequestBeanInfo.methodDescriptors = methodDescriptors;
   }

   /**
    * Same lazy pattern for properties. The first call tries 19 entries; later calls return the
    * cached array.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
      if(propertyDescriptors == null) {
         this.generatePropertyDescriptorData();
      }

      return propertyDescriptors;
   }

   /**
    * Replaces the shared property cache for every instance. Null makes the next
    * getPropertyDescriptors call rebuild all 19 entries.
    */
   public void setPropertyDescriptors(PropertyDescriptor[] propertyDescriptors) {
      SiteVisitRequestBeanInfo.propertyDescriptors = propertyDescriptors;
   }
}
