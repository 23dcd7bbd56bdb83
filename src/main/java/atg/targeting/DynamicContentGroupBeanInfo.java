/*
 * Supplies JavaBeans introspection metadata for atg.targeting.DynamicContentGroup: a bean
 * descriptor, method descriptors, property descriptors and event set descriptors. Each public
 * getter builds its array on first call through a private generate method, stores it in a static
 * field and returns that field on later calls, so all instances share one set of descriptors. Each
 * generate method first calls getDynamicContentGroupBeanInfo, which also loads the resource bundle
 * that supplies short descriptions and icons. The method, property and event set generators then
 * fill a ConcurrentHashMap with local descriptors and pass it, with the DynamicContentGroup class,
 * to a GeneratedBeanInfo merge routine whose result becomes the field. The public setters
 * overwrite the shared static fields, and setting one to null makes the next getter rebuild it.
 */
package atg.targeting;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every descriptor field in this class is static, so it makes no difference which instance a
 * getter or setter is called on: the first build is kept for the whole class and reused by every
 * later caller on any instance.
 */
public class DynamicContentGroupBeanInfo extends GeneratedBeanInfo
{
  public static String beanInfoGeneratorVersion = "$Id$";

  /** Quick reference to the (singleton) instance of this BeanInfo object. */
  static DynamicContentGroupBeanInfo mBeanInfo;
  /** This field stores a reference to the BeanDescriptor for this bean. */
  static BeanDescriptor beanDescriptor;
  /** This field stores references to the EventSetDescriptors for this bean. */
  static EventSetDescriptor[] eventSetDescriptors;
  /** This field stores references to the MethodDescriptors for this bean. */
  static MethodDescriptor[] methodDescriptors;
  /** This field stores references to the PropertyDescriptors for this bean. */
  static PropertyDescriptor[] propertyDescriptors;
  /** This is a quick reference to the internationalized strings. */
  static ResourceBundle mResourceBundle;

  /**
   * <p>This method retrieves the ResourceBundle that contains internationalized
   * strings used to initialize descriptions.  This method is synchronized
   * so that the bundle is loaded only once.
   **/
  private synchronized static ResourceBundle _initResourceBundle()
  {
    // ResourceBundle.getBundle(String) resolves against the default locale at the time of the
    // first successful call, and the result is then kept for every later call whatever the locale
    // becomes. If no bundle with this base name exists, getBundle throws MissingResourceException,
    // the field stays null and the next call tries again.
    if (mResourceBundle == null)
      mResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingBeanInfoResources");
    return mResourceBundle;
  }

  /**
   * <p>This method retrieves a "preconstructed" DynamicContentGroupBeanInfo
   * object.  It will construct it if necessary.
   **/
  private DynamicContentGroupBeanInfo getDynamicContentGroupBeanInfo()
  {
    // This call has to come before any generator touches mResourceBundle, because the generators
    // read the static field directly instead of calling _initResourceBundle; without it their
    // first getString would run on a null bundle and throw NullPointerException.
    _initResourceBundle();
    // The shared instance is created on first use rather than at class load. It may be a different
    // object from the one whose getter started the build, which does no harm here because
    // everything it is given ends up in static fields.
    if (mBeanInfo == null)
      mBeanInfo = new DynamicContentGroupBeanInfo();
    return mBeanInfo;
  }

  /**
   * <p>This method generates descriptive information specific to this
   * JavaBean.  It constructs a BeanDescriptor for it and associates
   * interesting attributes with the descriptor.  Sets the beanDescriptor
   * class field.
   **/
  private void generateBeanDescriptorData()
  {
    // Besides fetching the shared instance, this call loads mResourceBundle, which the getString
    // lookups in this method need.
    DynamicContentGroupBeanInfo ldescBean = getDynamicContentGroupBeanInfo();

    // The field is assigned before any bundle lookup and none of those lookups is wrapped in a
    // try. If a getString below throws MissingResourceException, the exception escapes
    // getBeanDescriptor, but the field is already non-null, so the next getBeanDescriptor call
    // returns this partly filled descriptor instead of building it again.
    beanDescriptor = new BeanDescriptor(atg.targeting.DynamicContentGroup.class);

      // Not expert and not hidden, so builder tools that honour these flags list the component in
      // their normal view rather than only in an expert view.
      beanDescriptor.setExpert(false);

      beanDescriptor.setHidden(false);

    // The short description comes from the DynamicContentGroup.shortDescription key of the
    // targeting bundle, so each locale's resources can give different text.
    beanDescriptor.setShortDescription(mResourceBundle.getString("DynamicContentGroup.shortDescription"));

      // setValue stores free-form named attributes on the descriptor for tools to read back with
      // getValue. Targeting and Content Group are literal strings, not bundle keys, so they stay
      // the same in every locale.
      beanDescriptor.setValue("functionalComponentCategory", "Targeting");

    beanDescriptor.setValue("featureComponentCategory", "Content Group");

    // Both the icon and pccIcon values are read from the bundle, so each locale's resources can
    // point at different images; either key missing throws here.
    beanDescriptor.setValue("icon", mResourceBundle.getString("DynamicContentGroup.icon"));
    beanDescriptor.setValue("pccIcon", mResourceBundle.getString("DynamicContentGroup.pccIcon"));

    // setBeanDescriptor writes the same static field assigned at the start of this method, so this
    // call stores again the object already there; the shared instance is then handed to the merge
    // so inherited attributes are added to it.
    ldescBean.setBeanDescriptor(beanDescriptor);

    // This makes sure that we've inherited information from all of our
    // parent classes into ourselves.
    mergeSuperclassAttributeBeanInfos(atg.targeting.DynamicContentGroup.class, ldescBean);
  }

  /**
   * <p>This method generates the EventSetDescriptors for this JavaBean.
   * No local event sets are defined; the result is merged from the
   * BeanInfos of this bean's superclasses.  Sets the eventSetDescriptors
   * class field.
   **/
  private void generateEventSetDescriptorData()
  {
    // The instance is fetched only to pass to the merge call; no bundle key is read in this
    // method, although the call still loads the bundle.
    DynamicContentGroupBeanInfo ldescBean = getDynamicContentGroupBeanInfo();

		// This map is never filled, so it reaches the merge empty, in the same position as the
		// populated maps passed by the method and property generators.
		ConcurrentHashMap eventSetDescriptorsHash = new ConcurrentHashMap();

    // Merge the local descriptors with those inherited from superclasses.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.targeting.DynamicContentGroup.class, ldescBean, eventSetDescriptorsHash);
  }

  /**
   * <p>This method generates descriptive information specific to this
   * JavaBean.  It constructs a (possibly empty list of) MethodDescriptors
   * for it.  A MethodDescriptor can be viewed as a wrapper around a Method
   * object, associating other descriptive information with that Method.
   * The local descriptors are merged with those of this bean's
   * superclasses.  Sets the methodDescriptors class field.
   **/
  private void generateMethodDescriptorData()
  {
    // Loads the bundle before the first getString in the blocks below and gives the shared
    // instance that the final merge receives.
    DynamicContentGroupBeanInfo ldescBean = getDynamicContentGroupBeanInfo();

		// Keyed by methodSignature of each reflected Method rather than by method name. Because
		// Map.put replaces the value for an existing key, two blocks that produced the same key
		// would leave only the later descriptor; the logInfo, logWarning, logError and logDebug
		// overloads are each stored under the key computed from their own Method.
		ConcurrentHashMap methodDescriptorsHash = new ConcurrentHashMap();

			// Every descriptor in this method is built inside its own try that catches Throwable.
			// A failing method lookup or a missing bundle key only prints a message and stack
			// trace to standard error and leaves that one method out of the map; every remaining
			// block still runs and the merge still happens.
			try
			{
      // The null third argument to methodReferenceFor appears for each method that takes no
      // parameters, and such methods are wrapped without a ParameterDescriptor array.
      MethodDescriptor mdesc6d9b37 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getGroupDefinition", null, null));

      mdesc6d9b37.setExpert(false);

      // Every get-prefixed method registered in this map is marked hidden, while the isLogging
      // getters further down are not; tools that honour the flag leave these getters out of their
      // method lists.
      mdesc6d9b37.setHidden(true);

			// The put is the last statement of the try, so a failure anywhere earlier in the block
			// leaves no entry for the method rather than a half-configured one.
			methodDescriptorsHash.put(methodSignature(mdesc6d9b37.getMethod()), mdesc6d9b37);
		}
		catch (Throwable t)
		{
      // The failure is reported only on standard error and nothing is rethrown, so a caller of
      // getMethodDescriptors gets an array that simply lacks this method.
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getGroupDefinition:");
      t.printStackTrace();
		}




			try
			{
        // One ParameterDescriptor per declared parameter, in declaration order; the length here,
        // one, matches the single type name given in the lookup below, and the two have to be kept
        // in step if the method's signature changes.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        // The name set on a ParameterDescriptor is descriptive text for tools; the method is found
        // by its parameter types, not by this name.
        parameterDescriptors[0].setName("pSiteId");

      // Parameter types are given as fully qualified class names in a String array, so the lookup
      // selects the getSiteGroupDefinition that takes exactly one java.lang.String.
      MethodDescriptor mdesc1968f05 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getSiteGroupDefinition", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesc1968f05.setExpert(false);

      mdesc1968f05.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc1968f05.getMethod()), mdesc1968f05);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getSiteGroupDefinition:");
      t.printStackTrace();
		}




			// Unlike the hidden getters, setRepository stays visible and carries bundle text, so a
			// missing DynamicContentGroup.setRepository.shortDescription key throws inside this
			// try and drops the whole method descriptor, not just its description.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pRepository");

      MethodDescriptor mdesc463e291 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRepository", new String[]{"atg.repository.Repository"}, null), parameterDescriptors);

      mdesc463e291.setExpert(false);

      mdesc463e291.setHidden(false);

    // This getString runs after the descriptor is built but before the put, which is why a missing
    // key still keeps the method out of the map.
    mdesc463e291.setShortDescription(mResourceBundle.getString("DynamicContentGroup.setRepository.shortDescription"));

			methodDescriptorsHash.put(methodSignature(mdesc463e291.getMethod()), mdesc463e291);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setRepository:");
      t.printStackTrace();
		}




			try
			{
      // Hidden as a method, yet the repository property built later from this same getter is
      // visible: method and property descriptors carry separate hidden flags.
      MethodDescriptor mdesc4c07a29 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRepository", null, null));

      mdesc4c07a29.setExpert(false);

      mdesc4c07a29.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc4c07a29.getMethod()), mdesc4c07a29);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getRepository:");
      t.printStackTrace();
		}




			// setRepositoryViewName follows the same pattern as setRepository: visible, with a
			// bundle-backed method description but no description on its parameter.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pRepositoryViewName");

      MethodDescriptor mdesc21ded2fb = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRepositoryViewName", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesc21ded2fb.setExpert(false);

      mdesc21ded2fb.setHidden(false);

    mdesc21ded2fb.setShortDescription(mResourceBundle.getString("DynamicContentGroup.setRepositoryViewName.shortDescription"));

			methodDescriptorsHash.put(methodSignature(mdesc21ded2fb.getMethod()), mdesc21ded2fb);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setRepositoryViewName:");
      t.printStackTrace();
		}




			try
			{
      // Pairs with setRepositoryViewName as the read side of the repositoryViewName property
      // defined later; as a plain method it is hidden.
      MethodDescriptor mdesc363de70d = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRepositoryViewName", null, null));

      mdesc363de70d.setExpert(false);

      mdesc363de70d.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc363de70d.getMethod()), mdesc363de70d);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getRepositoryViewName:");
      t.printStackTrace();
		}




			try
			{
      // getRepositoryView has no matching setter anywhere in this map, and the repositoryView
      // property built from it later is read-only.
      MethodDescriptor mdesc3752f218 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRepositoryView", null, null));

      mdesc3752f218.setExpert(false);

      mdesc3752f218.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc3752f218.getMethod()), mdesc3752f218);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getRepositoryView:");
      t.printStackTrace();
		}




			try
			{
      // Like getRepositoryView, getRuleNameResolver is the only accessor for its property, so the
      // ruleNameResolver property built later has no write method.
      MethodDescriptor mdesc1435afbb = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRuleNameResolver", null, null));

      mdesc1435afbb.setExpert(false);

      mdesc1435afbb.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc1435afbb.getMethod()), mdesc1435afbb);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getRuleNameResolver:");
      t.printStackTrace();
		}




			// Both the parameter and the method read bundle text here, so two keys must be
			// present, DynamicContentGroup.setRules.param0.shortDescription and
			// DynamicContentGroup.setRules.shortDescription; if either is missing, setRules is
			// left out of the method descriptors.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pRules");

    parameterDescriptors[0].setShortDescription(mResourceBundle.getString("DynamicContentGroup.setRules.param0.shortDescription"));

      // The single parameter is a java.lang.String, matching the String type used for the rules
      // property built later from setRules and getRules.
      MethodDescriptor mdesc487e17d2 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRules", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesc487e17d2.setExpert(false);

      mdesc487e17d2.setHidden(false);

    mdesc487e17d2.setShortDescription(mResourceBundle.getString("DynamicContentGroup.setRules.shortDescription"));

			methodDescriptorsHash.put(methodSignature(mdesc487e17d2.getMethod()), mdesc487e17d2);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setRules:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc1760a945 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRules", null, null));

      mdesc1760a945.setExpert(false);

      mdesc1760a945.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc1760a945.getMethod()), mdesc1760a945);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getRules:");
      t.printStackTrace();
		}




			try
			{
      // Hidden read side of the siteRules property; the property below pairs it with setSiteRules
      // under the raw java.util.Map type.
      MethodDescriptor mdesc15981d7e = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getSiteRules", null, null));

      mdesc15981d7e.setExpert(false);

      mdesc15981d7e.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc15981d7e.getMethod()), mdesc15981d7e);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getSiteRules:");
      t.printStackTrace();
		}




			// The parameter gets a bundle description, but the method itself is hidden and has
			// none; a missing param0 key still drops setSiteRules from the map.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pSiteRules");

    parameterDescriptors[0].setShortDescription(mResourceBundle.getString("DynamicContentGroup.setSiteRules.param0.shortDescription"));

      // The type name is the raw java.util.Map, which is also the type given for the siteRules
      // property, so both lookups find the same setter.
      MethodDescriptor mdesc737d3eb8 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setSiteRules", new String[]{"java.util.Map"}, null), parameterDescriptors);

      mdesc737d3eb8.setExpert(false);

      mdesc737d3eb8.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc737d3eb8.getMethod()), mdesc737d3eb8);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setSiteRules:");
      t.printStackTrace();
		}




			try
			{
      // Read side of the hidden overriddenRules property; it appears both here as a method and
      // later as half of that property.
      MethodDescriptor mdesc5e20dec9 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getOverriddenRules", null, null));

      mdesc5e20dec9.setExpert(false);

      mdesc5e20dec9.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc5e20dec9.getMethod()), mdesc5e20dec9);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getOverriddenRules:");
      t.printStackTrace();
		}




			// Same layout as setSiteRules: a described parameter on a hidden method taking a raw
			// java.util.Map.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pOverriddenRules");

    parameterDescriptors[0].setShortDescription(mResourceBundle.getString("DynamicContentGroup.setOverriddenRules.param0.shortDescription"));

      MethodDescriptor mdesc19bbe8ea = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setOverriddenRules", new String[]{"java.util.Map"}, null), parameterDescriptors);

      mdesc19bbe8ea.setExpert(false);

      mdesc19bbe8ea.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc19bbe8ea.getMethod()), mdesc19bbe8ea);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setOverriddenRules:");
      t.printStackTrace();
		}




			// Visible like setRules, but this block performs no bundle lookups, so it cannot fail
			// because of a missing key; its parameter type is atg.core.util.StringList.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pRuleStrings");



      MethodDescriptor mdesc38749784 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRuleStrings", new String[]{"atg.core.util.StringList"}, null), parameterDescriptors);

      mdesc38749784.setExpert(false);

      mdesc38749784.setHidden(false);



			methodDescriptorsHash.put(methodSignature(mdesc38749784.getMethod()), mdesc38749784);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setRuleStrings:");
      t.printStackTrace();
		}




			try
			{
      // Hidden read side of ruleStrings; the ruleStrings property built later from this getter and
      // setRuleStrings is visible.
      MethodDescriptor mdesc344840c5 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRuleStrings", null, null));

      mdesc344840c5.setExpert(false);

      mdesc344840c5.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc344840c5.getMethod()), mdesc344840c5);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getRuleStrings:");
      t.printStackTrace();
		}




			// The parameter description is read from the bundle even though the method is hidden,
			// so that key must still exist for this descriptor to be kept.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pUseNucleusNameResolver");

    parameterDescriptors[0].setShortDescription(mResourceBundle.getString("DynamicContentGroup.setUseNucleusNameResolver.param0.shortDescription"));

      // Primitive parameter types are written by keyword, boolean; in Java a method taking boolean
      // and one taking java.lang.Boolean are different methods, so the keyword is what selects
      // this setter.
      MethodDescriptor mdesc3f2f4d6d = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setUseNucleusNameResolver", new String[]{"boolean"}, null), parameterDescriptors);

      mdesc3f2f4d6d.setExpert(false);

      mdesc3f2f4d6d.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc3f2f4d6d.getMethod()), mdesc3f2f4d6d);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setUseNucleusNameResolver:");
      t.printStackTrace();
		}




			try
			{
      // A boolean getter with a get prefix; the useNucleusNameResolver property later names it
      // explicitly as the read method instead of relying on an is-prefix.
      MethodDescriptor mdesc351502db = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getUseNucleusNameResolver", null, null));

      mdesc351502db.setExpert(false);

      mdesc351502db.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc351502db.getMethod()), mdesc351502db);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getUseNucleusNameResolver:");
      t.printStackTrace();
		}




			// The parameter is named pTargetingSourceMap while the method and property use
			// sourceMap; only the parameter type TargetingSourceMap matters for finding the
			// method.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pTargetingSourceMap");

    parameterDescriptors[0].setShortDescription(mResourceBundle.getString("DynamicContentGroup.setSourceMap.param0.shortDescription"));

      MethodDescriptor mdesc2199d4ca = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setSourceMap", new String[]{"atg.targeting.TargetingSourceMap"}, null), parameterDescriptors);

      mdesc2199d4ca.setExpert(false);

      mdesc2199d4ca.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc2199d4ca.getMethod()), mdesc2199d4ca);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setSourceMap:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc2f8b5126 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getSourceMap", null, null));

      mdesc2f8b5126.setExpert(false);

      mdesc2f8b5126.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc2f8b5126.getMethod()), mdesc2f8b5126);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getSourceMap:");
      t.printStackTrace();
		}




			try
			{
        // No parameter description is read for pLogger, so this block does not depend on the
        // bundle.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pLogger");



      MethodDescriptor mdesc7574dc70 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLogger", new String[]{"atg.nucleus.logging.ApplicationLogging"}, null), parameterDescriptors);

      mdesc7574dc70.setExpert(false);

      mdesc7574dc70.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc7574dc70.getMethod()), mdesc7574dc70);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setLogger:");
      t.printStackTrace();
		}




			try
			{
      // Read side of the hidden logger property, typed atg.nucleus.logging.ApplicationLogging in
      // both places.
      MethodDescriptor mdesc27e764ba = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getLogger", null, null));

      mdesc27e764ba.setExpert(false);

      mdesc27e764ba.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc27e764ba.getMethod()), mdesc27e764ba);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getLogger:");
      t.printStackTrace();
		}




			try
			{
      // getGroupName has no setter registered here, so the groupName property later is read-only
      // as well as hidden.
      MethodDescriptor mdesc22ac3dcb = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getGroupName", null, null));

      mdesc22ac3dcb.setExpert(false);

      mdesc22ac3dcb.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc22ac3dcb.getMethod()), mdesc22ac3dcb);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.getGroupName:");
      t.printStackTrace();
		}




			// isGroupMember takes a RepositoryItem, so it is registered only as a method; an
			// is-prefixed method with a parameter does not form a property read method.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pItem");



      MethodDescriptor mdesc7cb327cf = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isGroupMember", new String[]{"atg.repository.RepositoryItem"}, null), parameterDescriptors);

      mdesc7cb327cf.setExpert(false);

      mdesc7cb327cf.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc7cb327cf.getMethod()), mdesc7cb327cf);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.isGroupMember:");
      t.printStackTrace();
		}




			try
			{
      // doStartService, doStopService, start and stop are each registered as hidden, parameterless
      // methods in this and the next three blocks.
      MethodDescriptor mdesc74d632b = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "doStartService", null, null));

      mdesc74d632b.setExpert(false);

      mdesc74d632b.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc74d632b.getMethod()), mdesc74d632b);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.doStartService:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc6cd3d3b1 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "doStopService", null, null));

      mdesc6cd3d3b1.setExpert(false);

      mdesc6cd3d3b1.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc6cd3d3b1.getMethod()), mdesc6cd3d3b1);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.doStopService:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc5fb71cb7 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "start", null, null));

      mdesc5fb71cb7.setExpert(false);

      mdesc5fb71cb7.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc5fb71cb7.getMethod()), mdesc5fb71cb7);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.start:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc7ae7aca8 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "stop", null, null));

      mdesc7ae7aca8.setExpert(false);

      mdesc7ae7aca8.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc7ae7aca8.getMethod()), mdesc7ae7aca8);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.stop:");
      t.printStackTrace();
		}




			try
			{
        // Three parameters, so three ParameterDescriptors, each with its own bundle key from
        // param0 to param2. Index i in this array pairs with the i-th type name in the lookup
        // below: 0 with atg.repository.Repository, 1 and 2 with java.lang.String.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[3];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pRepository");

    // A missing key for any of the three parameter descriptions aborts the whole block, so
    // buildGroup is then absent even though the other two descriptions were found.
    parameterDescriptors[0].setShortDescription(mResourceBundle.getString("DynamicContentGroup.buildGroup.param0.shortDescription"));


        parameterDescriptors[1] = new ParameterDescriptor();
        parameterDescriptors[1].setName("pRepositoryViewName");

    parameterDescriptors[1].setShortDescription(mResourceBundle.getString("DynamicContentGroup.buildGroup.param1.shortDescription"));


        parameterDescriptors[2] = new ParameterDescriptor();
        parameterDescriptors[2].setName("pRules");

    parameterDescriptors[2].setShortDescription(mResourceBundle.getString("DynamicContentGroup.buildGroup.param2.shortDescription"));

      // Two parameters share the java.lang.String type, so only their position tells them apart;
      // swapping the descriptor order would attach the wrong names to them.
      MethodDescriptor mdesc2bc39b2b = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "buildGroup", new String[]{"atg.repository.Repository", "java.lang.String", "java.lang.String"}, null), parameterDescriptors);

      mdesc2bc39b2b.setExpert(false);

      mdesc2bc39b2b.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc2bc39b2b.getMethod()), mdesc2bc39b2b);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.buildGroup:");
      t.printStackTrace();
		}




			try
			{
        // A single parameter whose type is an array of strings.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pRuleSets");



      // Array types are written in source form with brackets, java.lang.String[], rather than the
      // JVM descriptor form.
      MethodDescriptor mdesc48def5c5 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "convertRuleSetsToTargetingObjects", new String[]{"java.lang.String[]"}, null), parameterDescriptors);

      mdesc48def5c5.setExpert(false);

      mdesc48def5c5.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc48def5c5.getMethod()), mdesc48def5c5);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.convertRuleSetsToTargetingObjects:");
      t.printStackTrace();
		}




			try
			{
      // The four isLogging getters are visible as methods while their setters are hidden; the
      // loggingInfo, loggingWarning, loggingError and loggingDebug properties built later are all
      // visible and writable through those same setters.
      MethodDescriptor mdesc31e5152 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingInfo", null, null));

      mdesc31e5152.setExpert(false);

      mdesc31e5152.setHidden(false);


			methodDescriptorsHash.put(methodSignature(mdesc31e5152.getMethod()), mdesc31e5152);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.isLoggingInfo:");
      t.printStackTrace();
		}




			// Each of the four setLogging methods names its single boolean parameter pLogging and
			// has no bundle text.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pLogging");



      MethodDescriptor mdesc3275ad59 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingInfo", new String[]{"boolean"}, null), parameterDescriptors);

      mdesc3275ad59.setExpert(false);

      mdesc3275ad59.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc3275ad59.getMethod()), mdesc3275ad59);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setLoggingInfo:");
      t.printStackTrace();
		}




			try
			{
      // Visible, like isLoggingInfo; only the setter counterpart is hidden.
      MethodDescriptor mdesc2e2ddf2c = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingWarning", null, null));

      mdesc2e2ddf2c.setExpert(false);

      mdesc2e2ddf2c.setHidden(false);


			methodDescriptorsHash.put(methodSignature(mdesc2e2ddf2c.getMethod()), mdesc2e2ddf2c);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.isLoggingWarning:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pLogging");



      MethodDescriptor mdesc18f171af = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingWarning", new String[]{"boolean"}, null), parameterDescriptors);

      mdesc18f171af.setExpert(false);

      mdesc18f171af.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc18f171af.getMethod()), mdesc18f171af);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setLoggingWarning:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc6c492ba6 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingError", null, null));

      mdesc6c492ba6.setExpert(false);

      mdesc6c492ba6.setHidden(false);


			methodDescriptorsHash.put(methodSignature(mdesc6c492ba6.getMethod()), mdesc6c492ba6);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.isLoggingError:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pLogging");



      // Hidden as a method even though the loggingError property that uses it as write method is
      // visible.
      MethodDescriptor mdesc997ff6e = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingError", new String[]{"boolean"}, null), parameterDescriptors);

      mdesc997ff6e.setExpert(false);

      mdesc997ff6e.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc997ff6e.getMethod()), mdesc997ff6e);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setLoggingError:");
      t.printStackTrace();
		}




			try
			{
      MethodDescriptor mdesc7ba560f7 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingDebug", null, null));

      mdesc7ba560f7.setExpert(false);

      mdesc7ba560f7.setHidden(false);


			methodDescriptorsHash.put(methodSignature(mdesc7ba560f7.getMethod()), mdesc7ba560f7);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.isLoggingDebug:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pLogging");



      MethodDescriptor mdesc5accf491 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingDebug", new String[]{"boolean"}, null), parameterDescriptors);

      mdesc5accf491.setExpert(false);

      mdesc5accf491.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc5accf491.getMethod()), mdesc5accf491);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.setLoggingDebug:");
      t.printStackTrace();
		}




			try
			{
        // The three logInfo overloads are registered separately, each found by its own parameter
        // type list: (String), (Throwable) and (String, Throwable).
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");



      MethodDescriptor mdesc5bf0b948 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logInfo", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesc5bf0b948.setExpert(false);

      mdesc5bf0b948.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc5bf0b948.getMethod()), mdesc5bf0b948);
		}
		catch (Throwable t)
		{
      // The error text is the same for all three logInfo overloads, so the printed stack trace is
      // the only way to tell which lookup failed.
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logInfo:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pThrowable");



      MethodDescriptor mdesc17de2f39 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logInfo", new String[]{"java.lang.Throwable"}, null), parameterDescriptors);

      mdesc17de2f39.setExpert(false);

      mdesc17de2f39.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc17de2f39.getMethod()), mdesc17de2f39);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logInfo:");
      t.printStackTrace();
		}




			try
			{
        // Two parameters give two descriptors, message first and throwable second, in the same
        // order as the type names in the lookup.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[2];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");


        parameterDescriptors[1] = new ParameterDescriptor();
        parameterDescriptors[1].setName("pThrowable");



      MethodDescriptor mdesc3b363223 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logInfo", new String[]{"java.lang.String", "java.lang.Throwable"}, null), parameterDescriptors);

      mdesc3b363223.setExpert(false);

      mdesc3b363223.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc3b363223.getMethod()), mdesc3b363223);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logInfo:");
      t.printStackTrace();
		}




			try
			{
        // The logWarning, logError and logDebug overload sets repeat the logInfo layout exactly:
        // one String version, one Throwable version and one taking both, all hidden and without
        // bundle text.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");



      MethodDescriptor mdesca32da2d = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logWarning", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesca32da2d.setExpert(false);

      mdesca32da2d.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesca32da2d.getMethod()), mdesca32da2d);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logWarning:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pThrowable");



      MethodDescriptor mdesc3f70d5a3 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logWarning", new String[]{"java.lang.Throwable"}, null), parameterDescriptors);

      mdesc3f70d5a3.setExpert(false);

      mdesc3f70d5a3.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc3f70d5a3.getMethod()), mdesc3f70d5a3);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logWarning:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[2];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");


        parameterDescriptors[1] = new ParameterDescriptor();
        parameterDescriptors[1].setName("pThrowable");



      MethodDescriptor mdesc78c36c30 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logWarning", new String[]{"java.lang.String", "java.lang.Throwable"}, null), parameterDescriptors);

      mdesc78c36c30.setExpert(false);

      mdesc78c36c30.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc78c36c30.getMethod()), mdesc78c36c30);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logWarning:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");



      MethodDescriptor mdesce3c1e78 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logError", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesce3c1e78.setExpert(false);

      mdesce3c1e78.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesce3c1e78.getMethod()), mdesce3c1e78);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logError:");
      t.printStackTrace();
		}




			// Because the key is the method signature, this Throwable variant does not overwrite
			// the String variant of logError added just before it.
			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pThrowable");



      MethodDescriptor mdescbd9a97 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logError", new String[]{"java.lang.Throwable"}, null), parameterDescriptors);

      mdescbd9a97.setExpert(false);

      mdescbd9a97.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdescbd9a97.getMethod()), mdescbd9a97);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logError:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[2];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");


        parameterDescriptors[1] = new ParameterDescriptor();
        parameterDescriptors[1].setName("pThrowable");



      MethodDescriptor mdesc111694f8 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logError", new String[]{"java.lang.String", "java.lang.Throwable"}, null), parameterDescriptors);

      mdesc111694f8.setExpert(false);

      mdesc111694f8.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc111694f8.getMethod()), mdesc111694f8);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logError:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");



      MethodDescriptor mdesc13666c94 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logDebug", new String[]{"java.lang.String"}, null), parameterDescriptors);

      mdesc13666c94.setExpert(false);

      mdesc13666c94.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc13666c94.getMethod()), mdesc13666c94);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logDebug:");
      t.printStackTrace();
		}




			try
			{
        // None of the logging blocks reads the bundle, so a missing resource key cannot drop any
        // of them.
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pThrowable");



      MethodDescriptor mdesca4a0b54 = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logDebug", new String[]{"java.lang.Throwable"}, null), parameterDescriptors);

      mdesca4a0b54.setExpert(false);

      mdesca4a0b54.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesca4a0b54.getMethod()), mdesca4a0b54);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logDebug:");
      t.printStackTrace();
		}




			try
			{
        ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[2];

        parameterDescriptors[0] = new ParameterDescriptor();
        parameterDescriptors[0].setName("pMessage");


        parameterDescriptors[1] = new ParameterDescriptor();
        parameterDescriptors[1].setName("pThrowable");



      MethodDescriptor mdesc5dceb5ed = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "logDebug", new String[]{"java.lang.String", "java.lang.Throwable"}, null), parameterDescriptors);

      mdesc5dceb5ed.setExpert(false);

      mdesc5dceb5ed.setHidden(true);



			methodDescriptorsHash.put(methodSignature(mdesc5dceb5ed.getMethod()), mdesc5dceb5ed);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.logDebug:");
      t.printStackTrace();
		}




			try
			{
      // The last local entry; after it the map holds every method whose block succeeded, in no
      // defined order, because ConcurrentHashMap keeps no insertion order.
      MethodDescriptor mdesc3c0dfe4d = new MethodDescriptor(methodReferenceFor(atg.targeting.DynamicContentGroup.class, "createGroupConfiguration", null, null));

      mdesc3c0dfe4d.setExpert(false);

      mdesc3c0dfe4d.setHidden(true);

			methodDescriptorsHash.put(methodSignature(mdesc3c0dfe4d.getMethod()), mdesc3c0dfe4d);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding method descriptor "+
        "atg.targeting.DynamicContentGroup.createGroupConfiguration:");
      t.printStackTrace();
		}

    // Merge the local descriptors with those inherited from superclasses.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.targeting.DynamicContentGroup.class, ldescBean, methodDescriptorsHash);
  }

  /**
   * <p>This method generates descriptive information specific to this
   * JavaBean.  It constructs a (possibly empty list of) PropertyDescriptors
   * for it.  A PropertyDescriptor can be viewed as a wrapper around a
   * get/set method pair, associating other descriptive information with
   * those get/set methods.  The local descriptors are merged with those
   * of this bean's superclasses.  Sets the propertyDescriptors class field.
   **/
  private void generatePropertyDescriptorData()
  {
    // Loads the bundle before the property description lookups below and fetches the shared
    // instance that the merge needs.
    DynamicContentGroupBeanInfo ldescBean = getDynamicContentGroupBeanInfo();

		// Keyed by property name, so at most one descriptor per name; the merge receives names
		// here rather than the method signatures used in the method map.
		ConcurrentHashMap propertyDescriptorsHash = new ConcurrentHashMap();

			try
			{
      // The PropertyDescriptor(String, Method, Method) constructor throws IntrospectionException
      // when the read and write methods do not fit together, for example when their types
      // disagree; the catch then reports it and leaves the property out. Here the lookups also
      // pass the declared type name of each accessor, with void for the setter.
      PropertyDescriptor pdesc175b8593 = new PropertyDescriptor("ruleStrings", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRuleStrings", null, "atg.core.util.StringList"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRuleStrings", new String[]{"atg.core.util.StringList"}, "void"));

      // Not bound and not constrained, so tools will not expect PropertyChangeEvent or
      // VetoableChangeEvent notifications for this property; every property in this method uses
      // the same settings.
      pdesc175b8593.setBound(false);
      pdesc175b8593.setConstrained(false);

      // A null editor class means no custom editor is attached, so a tool falls back to the
      // standard editor lookup for the property type.
      pdesc175b8593.setPropertyEditorClass(null);
  
      pdesc175b8593.setExpert(false);

      // Visible as a property although its getRuleStrings read method is hidden in the method
      // descriptors.
      pdesc175b8593.setHidden(false);

			propertyDescriptorsHash.put(pdesc175b8593.getName(), pdesc175b8593);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.ruleStrings:");
      t.printStackTrace();
		}

			try
			{
      PropertyDescriptor pdesc6323e0dd = new PropertyDescriptor("overriddenRules", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getOverriddenRules", null, "java.util.Map"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setOverriddenRules", new String[]{"java.util.Map"}, "void"));

      pdesc6323e0dd.setBound(false);
      pdesc6323e0dd.setConstrained(false);

      pdesc6323e0dd.setPropertyEditorClass(null);
  
      pdesc6323e0dd.setExpert(false);

      // Hidden like both of its accessors; the raw java.util.Map type has to match the types named
      // for getOverriddenRules and setOverriddenRules.
      pdesc6323e0dd.setHidden(true);

			propertyDescriptorsHash.put(pdesc6323e0dd.getName(), pdesc6323e0dd);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.overriddenRules:");
      t.printStackTrace();
		}

			try
			{
      // The read method is the is-prefixed isLoggingError and the type is boolean for both
      // accessors.
      PropertyDescriptor pdesc9ca33d1 = new PropertyDescriptor("loggingError", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingError", null, "boolean"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingError", new String[]{"boolean"}, "void"));

      pdesc9ca33d1.setBound(false);
      pdesc9ca33d1.setConstrained(false);

      pdesc9ca33d1.setPropertyEditorClass(null);
  
      pdesc9ca33d1.setExpert(false);

      pdesc9ca33d1.setHidden(false);

			propertyDescriptorsHash.put(pdesc9ca33d1.getName(), pdesc9ca33d1);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.loggingError:");
      t.printStackTrace();
		}

			try
			{
      // Same shape as overriddenRules: hidden, raw Map typed, with both accessors.
      PropertyDescriptor pdesc339bbe6b = new PropertyDescriptor("siteRules", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getSiteRules", null, "java.util.Map"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setSiteRules", new String[]{"java.util.Map"}, "void"));

      pdesc339bbe6b.setBound(false);
      pdesc339bbe6b.setConstrained(false);

      pdesc339bbe6b.setPropertyEditorClass(null);
  
      pdesc339bbe6b.setExpert(false);

      pdesc339bbe6b.setHidden(true);

			propertyDescriptorsHash.put(pdesc339bbe6b.getName(), pdesc339bbe6b);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.siteRules:");
      t.printStackTrace();
		}

			try
			{
      // Passing null as the write method makes ruleNameResolver read-only; combined with the
      // hidden flag, tools that honour the flags neither show nor set it.
      PropertyDescriptor pdesc3c9ad4e7 = new PropertyDescriptor("ruleNameResolver", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRuleNameResolver", null, "atg.naming.NameResolver"), null);

      pdesc3c9ad4e7.setBound(false);
      pdesc3c9ad4e7.setConstrained(false);

      pdesc3c9ad4e7.setPropertyEditorClass(null);
  
      pdesc3c9ad4e7.setExpert(false);

      pdesc3c9ad4e7.setHidden(true);

			propertyDescriptorsHash.put(pdesc3c9ad4e7.getName(), pdesc3c9ad4e7);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.ruleNameResolver:");
      t.printStackTrace();
		}

			try
			{
      PropertyDescriptor pdesc3526e66d = new PropertyDescriptor("sourceMap", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getSourceMap", null, "atg.targeting.TargetingSourceMap"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setSourceMap", new String[]{"atg.targeting.TargetingSourceMap"}, "void"));

      pdesc3526e66d.setBound(false);
      pdesc3526e66d.setConstrained(false);

      pdesc3526e66d.setPropertyEditorClass(null);
  
      pdesc3526e66d.setExpert(false);

      pdesc3526e66d.setHidden(true);

			propertyDescriptorsHash.put(pdesc3526e66d.getName(), pdesc3526e66d);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.sourceMap:");
      t.printStackTrace();
		}

			try
			{
      // Read-only through getRepositoryView alone, typed atg.repository.RepositoryView.
      PropertyDescriptor pdesc22cdab98 = new PropertyDescriptor("repositoryView", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRepositoryView", null, "atg.repository.RepositoryView"), null);

      pdesc22cdab98.setBound(false);
      pdesc22cdab98.setConstrained(false);

      pdesc22cdab98.setPropertyEditorClass(null);
  
      pdesc22cdab98.setExpert(false);

      pdesc22cdab98.setHidden(true);

			propertyDescriptorsHash.put(pdesc22cdab98.getName(), pdesc22cdab98);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.repositoryView:");
      t.printStackTrace();
		}

			try
			{
      // Read-only and hidden, typed atg.targeting.RuleBasedRepositoryItemGroup through
      // getGroupDefinition.
      PropertyDescriptor pdescb4976e8 = new PropertyDescriptor("groupDefinition", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getGroupDefinition", null, "atg.targeting.RuleBasedRepositoryItemGroup"), null);

      pdescb4976e8.setBound(false);
      pdescb4976e8.setConstrained(false);

      pdescb4976e8.setPropertyEditorClass(null);
  
      pdescb4976e8.setExpert(false);

      pdescb4976e8.setHidden(true);

			propertyDescriptorsHash.put(pdescb4976e8.getName(), pdescb4976e8);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.groupDefinition:");
      t.printStackTrace();
		}

			try
			{
      // repository is one of the visible, writable properties and the only one of them typed
      // atg.repository.Repository.
      PropertyDescriptor pdesc41478940 = new PropertyDescriptor("repository", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRepository", null, "atg.repository.Repository"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRepository", new String[]{"atg.repository.Repository"}, "void"));

      pdesc41478940.setBound(false);
      pdesc41478940.setConstrained(false);

      pdesc41478940.setPropertyEditorClass(null);
  
      pdesc41478940.setExpert(false);

      pdesc41478940.setHidden(false);

    // The getString runs after construction but before the put, so a missing
    // DynamicContentGroup.repository.shortDescription key leaves the repository property out
    // altogether.
    pdesc41478940.setShortDescription(mResourceBundle.getString("DynamicContentGroup.repository.shortDescription"));

			propertyDescriptorsHash.put(pdesc41478940.getName(), pdesc41478940);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.repository:");
      t.printStackTrace();
		}

			try
			{
      // Visible like the other loggingX properties; its write method setLoggingDebug is hidden
      // only as a plain method.
      PropertyDescriptor pdesc5f0c89f4 = new PropertyDescriptor("loggingDebug", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingDebug", null, "boolean"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingDebug", new String[]{"boolean"}, "void"));

      pdesc5f0c89f4.setBound(false);
      pdesc5f0c89f4.setConstrained(false);

      pdesc5f0c89f4.setPropertyEditorClass(null);
  
      pdesc5f0c89f4.setExpert(false);

      pdesc5f0c89f4.setHidden(false);

			propertyDescriptorsHash.put(pdesc5f0c89f4.getName(), pdesc5f0c89f4);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.loggingDebug:");
      t.printStackTrace();
		}

			try
			{
      PropertyDescriptor pdesca528034 = new PropertyDescriptor("loggingInfo", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingInfo", null, "boolean"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingInfo", new String[]{"boolean"}, "void"));

      pdesca528034.setBound(false);
      pdesca528034.setConstrained(false);

      pdesca528034.setPropertyEditorClass(null);
  
      pdesca528034.setExpert(false);

      pdesca528034.setHidden(false);

			propertyDescriptorsHash.put(pdesca528034.getName(), pdesca528034);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.loggingInfo:");
      t.printStackTrace();
		}

			try
			{
      // Visible and described from the bundle, pairing the String getter and setter for the
      // repository view name.
      PropertyDescriptor pdescc56f99c = new PropertyDescriptor("repositoryViewName", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRepositoryViewName", null, "java.lang.String"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRepositoryViewName", new String[]{"java.lang.String"}, "void"));

      pdescc56f99c.setBound(false);
      pdescc56f99c.setConstrained(false);

      pdescc56f99c.setPropertyEditorClass(null);
  
      pdescc56f99c.setExpert(false);

      pdescc56f99c.setHidden(false);

    pdescc56f99c.setShortDescription(mResourceBundle.getString("DynamicContentGroup.repositoryViewName.shortDescription"));

			propertyDescriptorsHash.put(pdescc56f99c.getName(), pdescc56f99c);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.repositoryViewName:");
      t.printStackTrace();
		}

			try
			{
      // The read method is named explicitly as getUseNucleusNameResolver even though the type is
      // boolean; the constructor accepts a get-prefixed boolean getter when it is given directly.
      PropertyDescriptor pdesc56e5d499 = new PropertyDescriptor("useNucleusNameResolver", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getUseNucleusNameResolver", null, "boolean"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setUseNucleusNameResolver", new String[]{"boolean"}, "void"));

      pdesc56e5d499.setBound(false);
      pdesc56e5d499.setConstrained(false);

      pdesc56e5d499.setPropertyEditorClass(null);
  
      pdesc56e5d499.setExpert(false);

      pdesc56e5d499.setHidden(true);

			propertyDescriptorsHash.put(pdesc56e5d499.getName(), pdesc56e5d499);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.useNucleusNameResolver:");
      t.printStackTrace();
		}

			try
			{
      // Hidden property typed atg.nucleus.logging.ApplicationLogging; both accessors must name
      // that exact type for the lookups to succeed.
      PropertyDescriptor pdesc5e818b71 = new PropertyDescriptor("logger", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getLogger", null, "atg.nucleus.logging.ApplicationLogging"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLogger", new String[]{"atg.nucleus.logging.ApplicationLogging"}, "void"));

      pdesc5e818b71.setBound(false);
      pdesc5e818b71.setConstrained(false);

      pdesc5e818b71.setPropertyEditorClass(null);
  
      pdesc5e818b71.setExpert(false);

      pdesc5e818b71.setHidden(true);

			propertyDescriptorsHash.put(pdesc5e818b71.getName(), pdesc5e818b71);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.logger:");
      t.printStackTrace();
		}

			try
			{
      // The rules property is String-typed and visible, with its description read from the bundle
      // after construction, as for repository.
      PropertyDescriptor pdesc226e10d6 = new PropertyDescriptor("rules", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getRules", null, "java.lang.String"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setRules", new String[]{"java.lang.String"}, "void"));

      pdesc226e10d6.setBound(false);
      pdesc226e10d6.setConstrained(false);

      pdesc226e10d6.setPropertyEditorClass(null);
  
      pdesc226e10d6.setExpert(false);

      pdesc226e10d6.setHidden(false);

    pdesc226e10d6.setShortDescription(mResourceBundle.getString("DynamicContentGroup.rules.shortDescription"));

			propertyDescriptorsHash.put(pdesc226e10d6.getName(), pdesc226e10d6);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.rules:");
      t.printStackTrace();
		}

			try
			{
      // Another read-only hidden property: groupName has only getGroupName.
      PropertyDescriptor pdesc1f568a2f = new PropertyDescriptor("groupName", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "getGroupName", null, "java.lang.String"), null);

      pdesc1f568a2f.setBound(false);
      pdesc1f568a2f.setConstrained(false);

      pdesc1f568a2f.setPropertyEditorClass(null);
  
      pdesc1f568a2f.setExpert(false);

      pdesc1f568a2f.setHidden(true);

			propertyDescriptorsHash.put(pdesc1f568a2f.getName(), pdesc1f568a2f);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.groupName:");
      t.printStackTrace();
		}

			try
			{
      // The last local property; the merge that follows adds properties inherited from
      // superclasses to this map's contents.
      PropertyDescriptor pdesc24c94a3 = new PropertyDescriptor("loggingWarning", methodReferenceFor(atg.targeting.DynamicContentGroup.class, "isLoggingWarning", null, "boolean"), methodReferenceFor(atg.targeting.DynamicContentGroup.class, "setLoggingWarning", new String[]{"boolean"}, "void"));

      pdesc24c94a3.setBound(false);
      pdesc24c94a3.setConstrained(false);

      pdesc24c94a3.setPropertyEditorClass(null);
  
      pdesc24c94a3.setExpert(false);

      pdesc24c94a3.setHidden(false);

			propertyDescriptorsHash.put(pdesc24c94a3.getName(), pdesc24c94a3);
		}
		catch (Throwable t)
		{
      System.err.println("Error adding property descriptor "+
        "atg.targeting.DynamicContentGroup.loggingWarning:");
      t.printStackTrace();
		}

    // Merge the local descriptors with those inherited from superclasses.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.targeting.DynamicContentGroup.class, ldescBean, propertyDescriptorsHash);
  }

  /**
   * <p>This method returns the BeanDescriptor associated with this java
   * bean.  If it is the first time that this method has been invoked,
   * it will compute the value.
   **/
  public BeanDescriptor getBeanDescriptor()
  {
    // The null check is the only guard: the first caller builds the descriptor and every later
    // call returns the cached object until setBeanDescriptor replaces it, and setting null makes
    // the next call rebuild it.
    if (beanDescriptor == null)
      generateBeanDescriptorData();
    return beanDescriptor;
  }

  /**
   * <p>This method is a setter for the BeanDescriptor associated with this
   * java bean.
   **/
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor)
  {
    // Writes the static field, so the new descriptor is seen through every instance of this class,
    // including the shared one used by the generators.
    beanDescriptor = pBeanDescriptor;

  }

  /**
   * <p>This method returns the EventSetDescriptors associated with this
   * java bean.  If it is the first time that this method has been
   * invoked, it will compute the value.
   **/
  public EventSetDescriptor[] getEventSetDescriptors()
  {
	  // Built at most once while the field stays non-null; the array returned is the stored one
	  // itself, so changes a caller makes to its elements are seen by later callers.
	  if (eventSetDescriptors == null)
	    generateEventSetDescriptorData();
	  return eventSetDescriptors;
  }

  /**
   * <p>This method is a setter for the set of EventSetDescriptors associated
   * with this java bean.
   **/
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors)
  {
    // Replacing the array here bypasses the merge, so the value returned afterwards is exactly the
    // array passed in.
    eventSetDescriptors = pEventSetDescriptors;
  }

  /**
   * <p>This method returns the MethodDescriptors associated with this
   * java bean.  If it is the first time that this method has been
   * invoked, it will compute the value.
   **/
  public MethodDescriptor[] getMethodDescriptors()
  {
	  // Building this array runs every method lookup and bundle read in
	  // generateMethodDescriptorData, which only happens on the first call or after the field is
	  // set to null.
	  if (methodDescriptors == null)
	    generateMethodDescriptorData();
	  return methodDescriptors;
  }

  /**
   * <p>This method is a setter for the set of MethodDescriptors associated
   * with this java bean.
   **/
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors)
  {
    // A null argument clears the cache, so the next getMethodDescriptors call builds the
    // descriptors again from the class and the bundle.
    methodDescriptors = pMethodDescriptors;
  }

  /**
   * <p>This method returns the PropertyDescriptors associated with this
   * java bean.  If it is the first time that this method has been
   * invoked, it will compute the value.
   **/
  public PropertyDescriptor[] getPropertyDescriptors()
  {
	  // Same caching as the other getters: generatePropertyDescriptorData runs only while the
	  // field is null and its merged result is returned from then on.
	  if (propertyDescriptors == null)
	    generatePropertyDescriptorData();
	  return propertyDescriptors;
  }

  /**
   * <p>This method is a setter for the set of PropertyDescriptors associated
   * with this java bean.
   **/
  public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors)
  {
    // The stored array is shared by all instances; a null argument makes the next
    // getPropertyDescriptors call rebuild it.
    propertyDescriptors = pPropertyDescriptors;
  }
}
