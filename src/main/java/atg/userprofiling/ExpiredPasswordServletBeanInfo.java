/*
 * Supplies JavaBeans introspection data for atg.userprofiling.ExpiredPasswordServlet: a bean
 * descriptor, event sets, method descriptors and property descriptors. Each public getter checks a
 * static cache field. When that field is null, the getter runs the matching private generate
 * method. That method builds local descriptors into a ConcurrentHashMap and passes them, with the
 * servlet class, to a merge helper inherited from GeneratedBeanInfo, whose result fills the cache.
 * Every generate method first calls getExpiredPasswordServletBeanInfo, which loads the resource
 * bundle before any short-description lookup runs, and because all fields here are static, every
 * instance reads and writes the same descriptors.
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

//-----------------------------------------------------------------------------
// BeanInfo for atg.userprofiling.ExpiredPasswordServlet
//-----------------------------------------------------------------------------
public class ExpiredPasswordServletBeanInfo extends GeneratedBeanInfo {

  /**
   * Public, non-final static string; nothing in this class reads it, so a change to it reaches
   * only outside code that looks it up.
   */
  static public String beanInfoGeneratorVersion = "$Id$";

  //---------------------------------------------------------------------------
  // Member variables
  //---------------------------------------------------------------------------
  static ExpiredPasswordServletBeanInfo mBeanInfo = null;

  /**
   * Cache for getBeanDescriptor, where null means not yet built; generateBeanDescriptorData and
   * setBeanDescriptor both assign it.
   */
  static BeanDescriptor beanDescriptor = null;

  /**
   * Filled only from the merge result in generateEventSetDescriptorData; no local event sets are
   * built, so its contents come entirely from the merge helper.
   */
  static EventSetDescriptor[] eventSetDescriptors = null;
  /**
   * Cache for getMethodDescriptors; once non-null it is returned as is, and it is rebuilt only
   * after setMethodDescriptors puts null back.
   */
  static MethodDescriptor[] methodDescriptors = null;
  /**
   * Cache for getPropertyDescriptors, with the same rule as the other descriptor caches: null
   * means the next getter call rebuilds it.
   */
  static PropertyDescriptor[] propertyDescriptors = null;

  /**
   * Source of the two short descriptions (getMimeTyper and mimeTyper); it must be loaded before
   * either generate method calls getString, which the call in getExpiredPasswordServletBeanInfo
   * arranges.
   */
  static ResourceBundle mResourceBundle = null;
  //---------------------------------------------------------------------------

  static private synchronized ResourceBundle _initResourceBundle() {
    // Static and synchronized, so concurrent first callers lock on the class and only one of them
    // performs the load; later calls just return the held bundle.
    if(null == mResourceBundle)
    {
      // ResourceBundle.getBundle throws MissingResourceException when no bundle with this base
      // name is found; nothing here or around the opening call in the generate methods catches it,
      // so it leaves the public getter that started generation.
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    }

    // The caller in this class ignores this return value and reads mResourceBundle directly
    // afterwards.
    return mResourceBundle;
  }


  //---------------------------------------------------------------------------
  // Returns the shared BeanInfo instance, loading the resource bundle first.
  //---------------------------------------------------------------------------
  private ExpiredPasswordServletBeanInfo getExpiredPasswordServletBeanInfo()
  {
    // Runs before the instance check so the bundle is loaded even when mBeanInfo already exists;
    // the getString calls in the generate methods depend on this order.
    _initResourceBundle();

    // Creates the shared instance on first use; since every field declared in this class is
    // static, calls made on it, such as setBeanDescriptor, write the same fields as calls on any
    // other instance.
    if(null == mBeanInfo)
      mBeanInfo = new ExpiredPasswordServletBeanInfo();

    // Returned to the generate methods as bi, which they pass with the servlet class to the
    // inherited merge helpers.
    return mBeanInfo;
  }
  //---------------------------------------------------------------------------
  // Begin generated data...
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  // generateBeanDescriptorData()
  //---------------------------------------------------------------------------
  private void generateBeanDescriptorData() {
    // Reached only from getBeanDescriptor when the cache is null; this call also loads the
    // resource bundle.
    ExpiredPasswordServletBeanInfo bi = getExpiredPasswordServletBeanInfo();
	// Built from the servlet class alone, so no customizer class is named.
	beanDescriptor = new BeanDescriptor(atg.userprofiling.ExpiredPasswordServlet.class);
	// Writes the same static field again through the shared instance, so the cache already holds
	// the new descriptor when the superclass merge runs.
	bi.setBeanDescriptor(beanDescriptor);

    // Merge superclass attribute BeanInfos into local
		mergeSuperclassAttributeBeanInfos(atg.userprofiling.ExpiredPasswordServlet.class, bi);

  }
  //---------------------------------------------------------------------------
  // generateEventSetDescriptorData()
  //---------------------------------------------------------------------------
  private void generateEventSetDescriptorData() 
  {
    ExpiredPasswordServletBeanInfo bi = getExpiredPasswordServletBeanInfo();

    // Merge superclass event set BeanInfos into local
	ConcurrentHashMap esdHash = new ConcurrentHashMap();
	// The map passed in is empty, so the array returned by the merge helper goes straight into the
	// cache with no local event sets added.
	eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.ExpiredPasswordServlet.class, bi, esdHash);

  }
	
  //---------------------------------------------------------------------------
  // generateMethodDescriptorData()
  //---------------------------------------------------------------------------
  private void generateMethodDescriptorData() 
  {
    // Runs only when methodDescriptors is null; each block below adds one descriptor to mdHash,
    // and at the end the map goes to mergeSuperclassMethodBeanInfos, whose result becomes the
    // cache.
    ExpiredPasswordServletBeanInfo bi = getExpiredPasswordServletBeanInfo();
	// Keys are signature strings, so a second put with an equal key replaces the earlier
	// descriptor instead of adding a duplicate.
	ConcurrentHashMap mdHash = new ConcurrentHashMap();

    // Construct local method descriptors...
	//-------------------------
	// patterns for isEnabled
	//-------------------------
	try {
	  // A null parameter-type list selects the no-argument method, and the final null leaves the
	  // return type out of the lookup, unlike the property lookups further down.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "isEnabled", null, null));
	  method.setExpert(false);
	  // Marked hidden so tools may keep it out of normal views; every method in this table except
	  // getMimeTyper is marked this way.
	  method.setHidden(true);
	  // The key is derived from the resolved Method object through the inherited methodSignature
	  // helper, not from the name string in the lookup.
	  String methodSignature = methodSignature(method.getMethod());
	  // The put is the last step of the block, so any throw before it leaves this method out of
	  // the map rather than half configured.
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  // Failures are printed to standard error and swallowed, so one missing or renamed servlet
	  // method drops only its own descriptor and the later blocks still run.
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.isEnabled:");
	  t.printStackTrace();
	}
	//-------------------------
	// patterns for setEnabled
	//-------------------------
	try {
	  // The parameter descriptor carries only a name; the order of the ParameterDescriptor array
	  // has to match the order of the parameter type names in the lookup.
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pEnabled");
	  // The parameter type is named by the string boolean, the primitive type name.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setEnabled", new String[] { "boolean" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setEnabled:");
	  t.printStackTrace();
	}
	//--------------------------------------
	// patterns for setNonRedirectMimeTypes
	//--------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pNonRedirectMimeTypes");
	  // Array types are written in source form, java.lang.String[], in the type-name list.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setNonRedirectMimeTypes", new String[] { "java.lang.String[]" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setNonRedirectMimeTypes:");
	  t.printStackTrace();
	}
	//--------------------------------------
	// patterns for getNonRedirectMimeTypes
	//--------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getNonRedirectMimeTypes", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getNonRedirectMimeTypes:");
	  t.printStackTrace();
	}
	//-------------------------------
	// patterns for getMimeTyper
	//-------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getMimeTyper", null, null));
	  method.setExpert(false);
	  // getMimeTyper is the only method descriptor left visible, and the only one given a short
	  // description.
	  method.setHidden(false);
        // getString throws MissingResourceException when the key is absent; the catch below takes
        // it, and the descriptor is then never put into the map.
        method.setShortDescription(mResourceBundle.getString("ExpiredPasswordServlet.getMimeTyper.shortDescription"));
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getMimeTyper:");
	  t.printStackTrace();
	}
	//-------------------------------
	// patterns for setMimeTyper
	//-------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pMimeTyper");
	  // The parameter type is named by its full class name, atg.servlet.MimeTyper, as a string.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setMimeTyper", new String[] { "atg.servlet.MimeTyper" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setMimeTyper:");
	  t.printStackTrace();
	}
	//----------------------------------------------
	// patterns for getPasswordExpiredSessionParam
	//----------------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getPasswordExpiredSessionParam", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getPasswordExpiredSessionParam:");
	  t.printStackTrace();
	}
	//----------------------------------------------
	// patterns for setPasswordExpiredSessionParam
	//----------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pPasswordExpiredSessionParam");
	  // Single String parameter, the same shape as the other String setters in this table.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setPasswordExpiredSessionParam", new String[] { "java.lang.String" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setPasswordExpiredSessionParam:");
	  t.printStackTrace();
	}
	//-------------------------------------------
	// patterns for getPasswordValidForNumDays
	//-------------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getPasswordValidForNumDays", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getPasswordValidForNumDays:");
	  t.printStackTrace();
	}
	//-------------------------------------------
	// patterns for setPasswordValidForNumDays
	//-------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pPasswordValidForNumDays");
	  // The type is named by the primitive name int, matching the int return type that the
	  // property lookup for the getter expects further down.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setPasswordValidForNumDays", new String[] { "int" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setPasswordValidForNumDays:");
	  t.printStackTrace();
	}
	//-----------------------------
	// patterns for getRedirectPath
	//-----------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getRedirectPath", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getRedirectPath:");
	  t.printStackTrace();
	}
	//-----------------------------
	// patterns for setRedirectPath
	//-----------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pRedirectpath");
	  // The parameter name is stored exactly as written here, so tools that show parameter names
	  // display this spelling.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setRedirectPath", new String[] { "java.lang.String" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setRedirectPath:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for getForcePasswordUpdateTimestamp
	//---------------------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getForcePasswordUpdateTimestamp", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getForcePasswordUpdateTimestamp:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for setForcePasswordUpdateTimestamp
	//---------------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pForcePasswordUpdateTimestamp");
	  // java.util.Date is named in full, the same type the getter lookup for this property names
	  // in the property table.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setForcePasswordUpdateTimestamp", new String[] { "java.util.Date" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setForcePasswordUpdateTimestamp:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for getLocalUrlsToAllow
	//---------------------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getLocalUrlsToAllow", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getLocalUrlsToAllow:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for setLocalUrlsToAllow
	//---------------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pLocalUrlsToAllow");
	  // Same String[] parameter form as setNonRedirectMimeTypes.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setLocalUrlsToAllow", new String[] { "java.lang.String[]" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setLocalUrlsToAllow:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for getChangePwdFormElementName
	//---------------------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getChangePwdFormElementName", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getChangePwdFormElementName:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for setChangePwdFormElementName
	//---------------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pChangePwdFormElementName");
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setChangePwdFormElementName", new String[] { "java.lang.String" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setChangePwdFormElementName:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for getChangePwdFormElementValue
	//---------------------------------------------------
	try {
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getChangePwdFormElementValue", null, null));
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.getChangePwdFormElementValue:");
	  t.printStackTrace();
	}
	//---------------------------------------------------
	// patterns for setChangePwdFormElementValue
	//---------------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pChangePwdFormElementValue");
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setChangePwdFormElementValue", new String[] { "java.lang.String" }, null), new ParameterDescriptor[] { pDesc0 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setChangePwdFormElementValue:");
	  t.printStackTrace();
	}

	//---------------------------------------------------
	// patterns for service()
	//---------------------------------------------------
	try {
	  // service takes two parameters, so two parameter descriptors are built and listed in the
	  // same order as the request and response type names.
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pRequest");
	  ParameterDescriptor pDesc1 = new ParameterDescriptor();
	  pDesc1.setName("pResponse");
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "service",
		new String[] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse" }, null), 
		new ParameterDescriptor[] { pDesc0, pDesc1 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.service:");
	  t.printStackTrace();
	}

	//---------------------------------------------------
	// patterns for setRedirectPath()
	//---------------------------------------------------
	try {
	  ParameterDescriptor pDesc0 = new ParameterDescriptor();
	  pDesc0.setName("pRequest");
	  ParameterDescriptor pDesc1 = new ParameterDescriptor();
	  pDesc1.setName("pResponse");
	  // A second setRedirectPath entry, for the overload taking request and response; it and the
	  // single-String entry stay as two map entries only while methodSignature yields different
	  // keys for the two parameter lists.
	  MethodDescriptor method = new MethodDescriptor(methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setRedirectPath", 
		new String[] { "atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse" }, null),
		new ParameterDescriptor[] { pDesc0, pDesc1 } );
	  method.setExpert(false);
	  method.setHidden(true);
	  String methodSignature = methodSignature(method.getMethod());
	  mdHash.put(methodSignature, method);
	}
	catch (Throwable t) {
	  // The message text is the same as for the single-String overload above, so only the stack
	  // trace tells the two failures apart; after this block the map is merged with the superclass
	  // methods.
	  System.err.println("Error adding method descriptor atg.userprofiling.ExpiredPasswordServlet.setRedirectPath:");
	  t.printStackTrace();
	}

    // Merge superclass method BeanInfos into local
	methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.ExpiredPasswordServlet.class, bi, mdHash);

  }
  //---------------------------------------------------------------------------
  // generatePropertyDescriptorData()
  //---------------------------------------------------------------------------
  private void generatePropertyDescriptorData() 
  {
    // Runs only when propertyDescriptors is null; each block pairs a getter with a setter in one
    // PropertyDescriptor keyed by property name, and the map is then merged with superclass
    // properties.
    ExpiredPasswordServletBeanInfo bi = getExpiredPasswordServletBeanInfo();
	// Keyed by property name, so two blocks using the same name would leave only the later
	// descriptor.
	ConcurrentHashMap pdHash = new ConcurrentHashMap();

    // Construct local property descriptors...
	//--------------------------------
	// properties for ChangePwdFormElementName
	//--------------------------------
	try {
	  // Here the lookups also pass the expected return type: the property type for the getter and
	  // void for the setter. The PropertyDescriptor constructor throws IntrospectionException if
	  // the two methods disagree on the type, and the catch below takes that too.
	  PropertyDescriptor pd = new PropertyDescriptor("changePwdFormElementName",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getChangePwdFormElementName", null, "java.lang.String"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setChangePwdFormElementName", new String[] { "java.lang.String" }, "void"));
	  // Neither bound nor constrained, so tools expect no property-change or vetoable-change
	  // events from these setters.
	  pd.setBound(false);
	  pd.setConstrained(false);
	  // A null editor class sets no explicit editor, so tools fall back to the usual
	  // PropertyEditorManager lookup by property type.
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  // Hidden, as is every property here except mimeTyper.
	  pd.setHidden(true);
	  // pd.getName() returns the name passed to the constructor, so the key here is
	  // changePwdFormElementName.
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  // As in the method table, a failed property is logged and skipped, and the remaining
	  // properties are still built and merged.
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.changePwdFormElementName:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for ForcePasswordUpdateTimestamp
	//--------------------------------
	try {
	  PropertyDescriptor pd = new PropertyDescriptor("forcePasswordUpdateTimestamp",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getForcePasswordUpdateTimestamp", null, "java.util.Date"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setForcePasswordUpdateTimestamp", new String[] { "java.util.Date" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.forcePasswordUpdateTimestamp:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for LocalUrlsToAllow
	//--------------------------------
	try {
	  PropertyDescriptor pd = new PropertyDescriptor("localUrlsToAllow",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getLocalUrlsToAllow", null, "java.lang.String[]"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setLocalUrlsToAllow", new String[] { "java.lang.String[]" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.localUrlsToAllow:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for NonRedirectMimeTypes
	//--------------------------------
	try {
	  PropertyDescriptor pd = new PropertyDescriptor("nonRedirectMimeTypes",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getNonRedirectMimeTypes", null, "java.lang.String[]"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setNonRedirectMimeTypes", new String[] { "java.lang.String[]" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.nonRedirectMimeTypes:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for PasswordExpiredSessionParam
	//--------------------------------
	try {
	  PropertyDescriptor pd = new PropertyDescriptor("passwordExpiredSessionParam",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getPasswordExpiredSessionParam", null, "java.lang.String"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setPasswordExpiredSessionParam", new String[] { "java.lang.String" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.passwordExpiredSessionParam:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for Enabled
	//--------------------------------
	try {
	  // The getter of this boolean property is isEnabled rather than getEnabled, and the lookup
	  // names it directly with return type boolean.
	  PropertyDescriptor pd = new PropertyDescriptor("enabled",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "isEnabled", null, "boolean"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setEnabled", new String[] { "boolean" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.enabled:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for MimeTyper
	//--------------------------------
	try {
	  // mimeTyper is the only visible property and the only one with a short description, matching
	  // the getMimeTyper entry in the method table.
	  PropertyDescriptor pd = new PropertyDescriptor("mimeTyper",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getMimeTyper", null, "atg.servlet.MimeTyper"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setMimeTyper", new String[] { "atg.servlet.MimeTyper" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(false);
	  // A missing key throws here, after the other settings but before the put, so the whole
	  // mimeTyper property is dropped, not just its description.
	  pd.setShortDescription(mResourceBundle.getString("ExpiredPasswordServlet.mimeTyper.shortDescription"));
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.mimeTyper:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for ChangePwdFormElementValue
	//--------------------------------
	try {
	  PropertyDescriptor pd = new PropertyDescriptor("changePwdFormElementValue",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getChangePwdFormElementValue", null, "java.lang.String"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setChangePwdFormElementValue", new String[] { "java.lang.String" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.changePwdFormElementValue:");
	  t.printStackTrace();
	}
	//--------------------------------
	// properties for PasswordValidForNumDays
	//--------------------------------
	try {
	  // The getter lookup expects an int return and the setter an int parameter, and the
	  // constructor rejects the pair if the types differ.
	  PropertyDescriptor pd = new PropertyDescriptor("passwordValidForNumDays",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getPasswordValidForNumDays", null, "int"), 
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setPasswordValidForNumDays", new String[] { "int" }, "void"));
	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.passwordValidForNumDays:");
	  t.printStackTrace();
	}

	//--------------------------------
	// properties for RedirectPath
	//--------------------------------
	try {
	  // Only the single-String setRedirectPath is paired with the getter; the request-and-response
	  // overload appears only in the method table.
	  PropertyDescriptor pd = new PropertyDescriptor("redirectPath",
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "getRedirectPath", null, "java.lang.String"),
		methodReferenceFor(atg.userprofiling.ExpiredPasswordServlet.class, "setRedirectPath", new String[] { "java.lang.String" }, "void"));

	  pd.setBound(false);
	  pd.setConstrained(false);
	  pd.setPropertyEditorClass(null);
	  pd.setExpert(false);
	  pd.setHidden(true);
	  pdHash.put(pd.getName(), pd);
	}
	catch (Throwable t) {
	  // The message names the property, redirectPath, not a method signature.
	  System.err.println("Error adding property descriptor atg.userprofiling.ExpiredPasswordServlet.redirectPath:");
	  t.printStackTrace();
	}

    // Merge superclass property BeanInfos into local
	propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.ExpiredPasswordServlet.class, bi, pdHash);

  }

	//---------------------------------------------------------------------------
  // Expose global bean descriptor info from generated code...
  //---------------------------------------------------------------------------
  public BeanDescriptor getBeanDescriptor () {
    // The first call builds the descriptor and later calls return the cached one. For example,
    // after setBeanDescriptor(null), the next call runs generateBeanDescriptorData again.
    if(null == beanDescriptor)
	  generateBeanDescriptorData();

    // Returns the static field, so every instance of this class hands out the same BeanDescriptor
    // object.
    return beanDescriptor;
  }
  public void setBeanDescriptor(BeanDescriptor value)
  {
	  // Overwrites the cache for all instances; a null value makes the next getBeanDescriptor call
	  // rebuild it.
	  beanDescriptor = value;
  }
    

  //---------------------------------------------------------------------------
  // Expose global event set descriptor info from generated code...
  //---------------------------------------------------------------------------
  public EventSetDescriptor[] getEventSetDescriptors () {
    // Event sets are generated once, then the static array is returned on each later call.
    if(null == eventSetDescriptors)
	  generateEventSetDescriptorData();

    // The cached array itself is returned, so a caller that changes its elements changes what
    // later callers see.
    return eventSetDescriptors;
  }
  public void setEventSetDescriptors(EventSetDescriptor[] value)
  {
	  // Setting null forces the next getEventSetDescriptors call to merge again.
	  eventSetDescriptors = value;
  }
    

  //---------------------------------------------------------------------------
  // Expose global method descriptor info from generated code...
  //---------------------------------------------------------------------------
  public MethodDescriptor[] getMethodDescriptors () {
    // The first call runs every per-method lookup in generateMethodDescriptorData; later calls
    // return the cached array without touching the resource bundle.
    if(null == methodDescriptors)
	  generateMethodDescriptorData();

    return methodDescriptors;
  }
  public void setMethodDescriptors(MethodDescriptor[] value)
  {
	  // A non-null value replaces the generated table for all later getMethodDescriptors calls.
	  methodDescriptors = value;
  }
    

  //---------------------------------------------------------------------------
  // Expose global property descriptor info from generated code...
  //---------------------------------------------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors () 
  {
    // Follows the same lazy pattern; apart from the setter below, generatePropertyDescriptorData
    // is the only writer of this field.
    if(null == propertyDescriptors)
	  generatePropertyDescriptorData();

    return propertyDescriptors;
  }
  public void setPropertyDescriptors(PropertyDescriptor[] value)
  {
	  // Replaces the property table for every instance at once, since the field is static.
	  propertyDescriptors = value;
  }
    

  //---------------------------------------------------------------------------
  // end: generated bean data
  //---------------------------------------------------------------------------
}
