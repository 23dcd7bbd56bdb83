/*
 * Supplies JavaBeans introspection data for MultiProfileAddFormHandler: a bean descriptor with
 * category and icon attributes, its method and property descriptors, and its event sets. Each
 * public getter builds its array only when the matching static field is null. It does so by
 * calling a private generator, which first loads the resource bundle through the singleton
 * accessor. The generator then builds one descriptor per try block, collects them in a map and
 * stores the result of the matching superclass merge call. Display strings are looked up by key in
 * the shared bundle, so each key used here must exist there. Because every cache is static, a
 * setter call on any instance changes what all instances return.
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
 *
 *  Bean description for {@link atg.userprofiling.MultiProfileAddFormHandler}.
 */
public class MultiProfileAddFormHandlerBeanInfo extends GeneratedBeanInfo {

    /**
     * The generator writes the version number here.
     */
    static public String beanInfoGeneratorVersion =
        "$Id$";

    /** Class-level member variable to store the BeanInfo reference. */
    static MultiProfileAddFormHandlerBeanInfo mBeanInfo;

    /** Class-level member variable to store the BeanDecriptor reference. */
    static BeanDescriptor beanDescriptor;

    /** Class-level member variable to store the EventSetDescriptor references. */
    static EventSetDescriptor[] eventSetDescriptors;

    /** Class-level member variable to store the MethodDecriptor references. */
    static MethodDescriptor[] methodDescriptors;

    /** Class-level member variable to store the PropertyDecriptor references. */
    static PropertyDescriptor[] propertyDescriptors;

    /**
     * Class-level member variable to store the current ResourceBundle
     * from which to obtain strings.
     */
    static ResourceBundle mResourceBundle;

    /**
     * Internal initializeResourceBundle method, used to obtain and
     * return a reference to the ResourceBundle.
     */
    private static synchronized ResourceBundle _initResourceBundle() {
        // The null check makes the bundle load happen once per class. The method is synchronized
        // on the class, so two threads cannot both see null and load it twice.
        if (mResourceBundle == null) {
            // The bundle is looked up by base name for the default locale. If no bundle by that
            // name is found, getBundle throws MissingResourceException, and the field stays null.
            mResourceBundle = ResourceBundle.getBundle (
                "atg.userprofiling.UserprofilingBeanInfoResources");
        }
        // Callers here ignore this return value and read mResourceBundle directly. The call exists
        // so the field is filled before any getString call runs.
        return mResourceBundle;
    }

    /**
     * Returns the class-level member variable for bean information reference,
     * creating it if necessary.
     */
    private MultiProfileAddFormHandlerBeanInfo getMultiProfileAddFormHandlerBeanInfo() {
        // Loading the bundle here is what makes the order work. Each generator calls this accessor
        // as its first step, so mResourceBundle is set before the generator's first getString.
        _initResourceBundle();

        // A single shared instance is created lazily and kept in a static field. This check is not
        // synchronized, unlike the bundle load.
        if (mBeanInfo == null) {
            mBeanInfo = new MultiProfileAddFormHandlerBeanInfo();
        }
        // The generators pass the returned instance on to setBeanDescriptor and to the merge
        // helpers. The descriptor fields it writes are static, so they are the same fields the
        // calling instance reads.
        return mBeanInfo;
    }
    
    /**
     * Generates the bean descriptor.
     */
    private void generateBeanDescriptorData() {
        // This call is made first so that mResourceBundle is loaded before the getString calls
        // below. Nothing in this method catches exceptions, so a missing bundle key here
        // propagates out of getBeanDescriptor.
        MultiProfileAddFormHandlerBeanInfo addFormHandlerBeanInfo = getMultiProfileAddFormHandlerBeanInfo();
        // The descriptor names the bean class itself and passes no customizer class.
        beanDescriptor = new BeanDescriptor(atg.userprofiling.MultiProfileAddFormHandler.class);
        beanDescriptor.setExpert ( false );
        beanDescriptor.setHidden ( false );
        // The key is the simple class name plus ".shortDescription". For example,
        // "MultiProfileAddFormHandler" plus ".shortDescription" gives the key read here.
        beanDescriptor.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.shortDescription")); //$NON-NLS-1$
        // setValue stores a named attribute on the descriptor. Tools that read this BeanInfo can
        // get these values with getValue, using the same attribute names.
        beanDescriptor.setValue("functionalComponentCategory", "Form Handlers"); //$NON-NLS-1$ //$NON-NLS-2$
        beanDescriptor.setValue("featureComponentCategory", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // The icon attribute is read from the bundle rather than fixed in code, so it is set by
        // the resource key "MultiProfileAddFormHandler.icon".
        beanDescriptor.setValue("icon", mResourceBundle.getString("MultiProfileAddFormHandler.icon")); //$NON-NLS-1$ //$NON-NLS-2$
        // The descriptor is written into the static field a second time through the shared
        // instance. The value is the one just built, so the cache is unchanged.
        addFormHandlerBeanInfo.setBeanDescriptor ( beanDescriptor );
        // The superclass merge runs after the local descriptor is fully set up and stored, so it
        // sees the category, icon and description values set above.
        mergeSuperclassAttributeBeanInfos ( atg.userprofiling.MultiProfileAddFormHandler.class, addFormHandlerBeanInfo );
    } 
    

    /**
     * Generates the EventSetDescriptor list.
     */
    private void generateEventSetDescriptorData() {
        // The call is kept for the same ordering as the other generators, although nothing below
        // reads the bundle.
        MultiProfileAddFormHandlerBeanInfo addFormHandlerBeanInfo = getMultiProfileAddFormHandlerBeanInfo();
        // No event sets are declared for this class, so an empty map is handed to the merge helper
        // and the result comes only from what that helper adds.
        ConcurrentHashMap eventSetDescMap = new ConcurrentHashMap();
        EventSetDescriptor[] eventSetDescriptorsVar = mergeSuperclassEventSetBeanInfos( atg.userprofiling.MultiProfileAddFormHandler.class, addFormHandlerBeanInfo, eventSetDescMap );
        // The result is stored in the static field through "this". If the merge returns null, the
        // getter will run this generator again on its next call.
        this.eventSetDescriptors = eventSetDescriptorsVar;        
    }


    /**
     * Generates the MethodDecriptor list.
     */
    private void generateMethodDescriptorData() {
        // The shared instance is fetched first so that the bundle is loaded before any block below
        // reads a description from it.
        MultiProfileAddFormHandlerBeanInfo addFormHandlerBeanInfo = getMultiProfileAddFormHandlerBeanInfo();
        // Descriptors are keyed by method signature rather than by name. Overloads of one method
        // name can therefore sit side by side, while a second put with the same signature replaces
        // the first.
        ConcurrentHashMap methodDescMap = new ConcurrentHashMap();
	
	// Each descriptor has its own try block. If a method is missing or a bundle key is absent,
	// only that entry is skipped, and the rest still reach the map.
	try {
            MethodDescriptor methodDesc;

            // Method descriptor blocks pass null as the last argument of methodReferenceFor, while
            // property blocks pass a return type name. A null parameter-type array is used for
            // methods that take no arguments.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getCount", null, null ) );
            // Every entry in this map is marked non-expert. Visibility differs, though: the
            // readers here are shown, while their setters are hidden.
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            // Only visible entries look up a short description. Hidden entries skip the lookup, so
            // they need no resource key.
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.getCount.shortDescription"));
            // The key comes from the resolved Method, not from the name string. So if
            // methodReferenceFor fails, the descriptor is never built and nothing is put.
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            // Failures go to standard error and do not stop the build. The printed name tells
            // which entry is absent from the final list.
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getCount:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            // ParameterDescriptor only carries a display name here. The name does not have to
            // match the parameter name in the compiled class.
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pCount");

            // The parameter type is given as the name "int". For a primitive type this is the
            // keyword, not a wrapper class, and it must match the declared signature for the
            // lookup to succeed.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setCount", new String[] {"int"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            // Hidden is a flag read by tools. The method stays public and callable; only its
            // listing in bean editors is affected.
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            // The same Throwable catch covers Errors such as a class failing to link, not just
            // exceptions. Either way, the only effect is one missing descriptor.
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setCount:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            // The same read-visible, write-hidden pattern repeats for the maxCount and minCount
            // pairs below, each with its own ".shortDescription" key for the reader.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getMaxCount", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.getMaxCount.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getMaxCount:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pMaxCount");

            // The parameter label follows the p-prefix style used for the other setters in this
            // map, here "pMaxCount".
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setMaxCount", new String[] {"int"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setMaxCount:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getMinCount", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.getMinCount.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getMinCount:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pMinCount");

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setMinCount", new String[] {"int"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setMinCount:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            // The boolean reader uses the "is" prefix. Its descriptor is built the same way as the
            // "get" readers.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "isGeneratePassword", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.isGeneratePassword.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.isGeneratePassword:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pGeneratePassword");

            // The parameter type name is "boolean", to match the primitive parameter of
            // setGeneratePassword.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setGeneratePassword", new String[] {"boolean"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setGeneratePassword:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getUsers", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.getUsers.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getUsers:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pUsers");

            // Interface types are given by their fully qualified name, so "java.util.List" matches
            // a setter declared with a List parameter, not one taking ArrayList.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setUsers", new String[] {"java.util.List"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setUsers:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getUserListItemClass", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.getUserListItemClass.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getUserListItemClass:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pUserListItemClass");

            // The setter takes the class name as a String, as the type array shows, not a Class
            // object.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setUserListItemClass", new String[] {"java.lang.String"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setUserListItemClass:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getCurrentUser", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.getCurrentUser.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getCurrentUser:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pCurrentUser");

            // The parameter type name here is a class in this same package, given in fully
            // qualified form like the library types.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setCurrentUser", new String[] {"atg.userprofiling.UserListItem"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setCurrentUser:");
            t.printStackTrace();
        }

	
	
	// Unlike the setters above, this setter is visible. Its single parameter also gets its own
	// description, read before the method descriptor is built.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pGenerateRegisterEvents");
            // Parameter keys add the zero-based index:
            // "MultiProfileAddFormHandler.setGenerateRegisterEvents" plus
            // ".param0.shortDescription" describes the first parameter.
            param.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.setGenerateRegisterEvents.param0.shortDescription"));

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setGenerateRegisterEvents", new String[] {"boolean"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            // Both this setter and the matching reader below are visible. The pair is listed in
            // the opposite order from the earlier pairs, which does not matter because the map is
            // keyed, not ordered.
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.setGenerateRegisterEvents.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setGenerateRegisterEvents:");
            t.printStackTrace();
        }

	
	
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "isGenerateRegisterEvents", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.isGenerateRegisterEvents.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.isGenerateRegisterEvents:");
            t.printStackTrace();
        }

	
	
	// For this pair and the clearValuesOnCreate pair, the pattern is reversed: the setter is
	// visible with a description, and the reader is hidden.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pDefaultPassword");

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setDefaultPassword", new String[] {"java.lang.String"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            // The method entry for this setter is visible. The defaultPassword property built
            // later is visible as well.
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.setDefaultPassword.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setDefaultPassword:");
            t.printStackTrace();
        }

	
	
	// getDefaultPassword is registered with no parameter types and no description, since hidden
	// entries need no bundle key.
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getDefaultPassword", null, null ) );
            methodDesc.setExpert ( false );
            // The reader is hidden as a method, but the defaultPassword property still uses it as
            // its read method.
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getDefaultPassword:");
            t.printStackTrace();
        }

	
	
	// The clearValuesOnCreate setter follows the same visible-setter, hidden-reader layout as
	// defaultPassword.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pClearValuesOnCreate");

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setClearValuesOnCreate", new String[] {"boolean"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.setClearValuesOnCreate.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setClearValuesOnCreate:");
            t.printStackTrace();
        }

	
	
	// The boolean reader here uses the "get" prefix instead of "is". The lookup is by explicit
	// name, so the naming convention does not affect it.
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getClearValuesOnCreate", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getClearValuesOnCreate:");
            t.printStackTrace();
        }

	
	
	// The parameter label "exc" breaks the p-prefix style; it is only a display name and does not
	// affect the lookup.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("exc");

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "addFormException", new String[] {"atg.droplet.DropletException"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.addFormException:");
            t.printStackTrace();
        }

	
	
	// resetFormExceptions takes no arguments and is one of the few non-accessor methods left
	// visible, with its own description key.
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "resetFormExceptions", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.resetFormExceptions.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.resetFormExceptions:");
            t.printStackTrace();
        }

	
	
	// The two common-form readers below are hidden both as methods and as properties, and have no
	// setters.
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getCommonFormError", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getCommonFormError:");
            t.printStackTrace();
        }

	
	
	// This entry and the one above differ only in method name, so they get different signature
	// keys in the map.
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getCommonFormExceptions", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getCommonFormExceptions:");
            t.printStackTrace();
        }

	
	
	// The reader is hidden here, yet the itemDescriptorName property built later is visible.
	// Method and property visibility are set separately.
	try {
            MethodDescriptor methodDesc;

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "getItemDescriptorName", null, null ) );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.getItemDescriptorName:");
            t.printStackTrace();
        }

	
	
	// Like setGenerateRegisterEvents, this setter is visible and carries a description for both
	// the method and its one parameter.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param = new ParameterDescriptor();
            param.setName("pItemDescriptorName");
            // The parameter key uses the same ".param0.shortDescription" suffix, after the
            // setter's own key base.
            param.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.setItemDescriptorName.param0.shortDescription"));

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "setItemDescriptorName", new String[] {"java.lang.String"}, null ), new ParameterDescriptor[] {param} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( false );
            methodDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.setItemDescriptorName.shortDescription"));
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.setItemDescriptorName:");
            t.printStackTrace();
        }

	
	
	// Two ParameterDescriptors are built. They must be given in the same order as the parameter
	// types in the type-name array below.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param0 = new ParameterDescriptor();
            param0.setName("request");
            ParameterDescriptor param1 = new ParameterDescriptor();
            param1.setName("response");

            // The two type names fix the overload. A beforeSet with any other parameter list would
            // not match, and the block would fail.
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "beforeSet", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null ), new ParameterDescriptor[] {param0, param1} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.beforeSet:");
            t.printStackTrace();
        }

	
	
	// The handle methods below share the request/response signature, so each gets its own
	// signature key and none replaces another.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param0 = new ParameterDescriptor();
            param0.setName("pRequest");
            ParameterDescriptor param1 = new ParameterDescriptor();
            param1.setName("pResponse");

            // handleCreate, handleCancel and handleClear are all hidden. Their names differ only
            // in the suffix after "handle".
            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "handleCreate", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null ), new ParameterDescriptor[] {param0, param1} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.handleCreate:");
            t.printStackTrace();
        }

	
	
	// handleCancel uses the same two parameter labels and types as handleCreate above.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param0 = new ParameterDescriptor();
            param0.setName("pRequest");
            ParameterDescriptor param1 = new ParameterDescriptor();
            param1.setName("pResponse");

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "handleCancel", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null ), new ParameterDescriptor[] {param0, param1} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.handleCancel:");
            t.printStackTrace();
        }

	
	
	// handleClear is the last local method entry before the map is merged.
	try {
            MethodDescriptor methodDesc;
            ParameterDescriptor param0 = new ParameterDescriptor();
            param0.setName("pRequest");
            ParameterDescriptor param1 = new ParameterDescriptor();
            param1.setName("pResponse");

            methodDesc = new MethodDescriptor ( methodReferenceFor (
                                ( atg.userprofiling.MultiProfileAddFormHandler.class ),
                                "handleClear", new String[] {"atg.servlet.DynamoHttpServletRequest", "atg.servlet.DynamoHttpServletResponse"}, null ), new ParameterDescriptor[] {param0, param1} );
            methodDesc.setExpert ( false );
            methodDesc.setHidden ( true );
            methodDescMap.put ( methodSignature( methodDesc.getMethod() ), methodDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding method descriptor atg.userprofiling.MultiProfileAddFormHandler.handleClear:");
            t.printStackTrace();
        }

	// The merge happens only after every block has run, so the map holds whichever entries
	// succeeded. Its return value becomes the cached array that getMethodDescriptors hands out.
	methodDescriptors = mergeSuperclassMethodBeanInfos ( atg.userprofiling.MultiProfileAddFormHandler.class, addFormHandlerBeanInfo, methodDescMap );
    }  

    /**
     * Generates the PropertyDecriptor list.
     */
    private void generatePropertyDescriptorData() {
        // Calling the accessor first loads the bundle before any property description is read.
        MultiProfileAddFormHandlerBeanInfo addFormHandlerBeanInfo = getMultiProfileAddFormHandlerBeanInfo();
        // Properties are keyed by name, so a second descriptor with the same name would replace
        // the first one.
        ConcurrentHashMap propDescMap = new ConcurrentHashMap();
    
    // Property blocks, like method blocks, each have their own Throwable catch. A bad property is
    // left out without stopping the others.
    try {
            PropertyDescriptor propDesc;
            // The three-argument PropertyDescriptor takes explicit read and write methods. Here
            // the read method is looked up with return type "java.lang.String" and the write
            // method with return type "void".
            propDesc = new PropertyDescriptor ( "defaultPassword", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getDefaultPassword", null, "java.lang.String" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setDefaultPassword", new String[] {"java.lang.String"}, "void" ) );
            // Neither bound nor constrained is set, so tools will not expect change or veto events
            // for this property.
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            // A null editor class leaves the choice of property editor to the usual lookup by
            // property type.
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            // The property is visible even though getDefaultPassword is hidden as a method entry
            // above.
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.defaultPassword.shortDescription"));
            
            // The key is the name the descriptor reports, which is the first constructor argument,
            // "defaultPassword".
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            // PropertyDescriptor throws IntrospectionException when the read and write types do
            // not agree. That case lands here too and drops only this property.
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.defaultPassword:");
            t.printStackTrace();
        }

        
        // users pairs a List reader with a List writer, so their types agree and the constructor
        // accepts them.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "users", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getUsers", null, "java.util.List" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setUsers", new String[] {"java.util.List"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.users.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.users:");
            t.printStackTrace();
        }

        
        // The read-only properties below pass null as the write method, which makes them read-only
        // to introspection.
        try {
            PropertyDescriptor propDesc;
            // The read method must return java.util.Vector for the lookup to match. A List return
            // type would not match this name.
            propDesc = new PropertyDescriptor ( "commonFormExceptions", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getCommonFormExceptions", null, "java.util.Vector" ), null );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            // Hidden read-only properties set no description, in line with the hidden method
            // entries.
            propDesc.setHidden ( true );
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.commonFormExceptions:");
            t.printStackTrace();
        }

        
        // The read method uses the "is" prefix. The constructor takes any explicit read method, so
        // the prefix need not follow the "get" form.
        try {
            PropertyDescriptor propDesc;
            // For example, "generateRegisterEvents" is paired with isGenerateRegisterEvents
            // returning boolean and setGenerateRegisterEvents(boolean) returning void.
            propDesc = new PropertyDescriptor ( "generateRegisterEvents", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "isGenerateRegisterEvents", null, "boolean" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setGenerateRegisterEvents", new String[] {"boolean"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.generateRegisterEvents.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.generateRegisterEvents:");
            t.printStackTrace();
        }

        
        // currentUser uses the same class name for the read return type and the write parameter
        // type, which keeps both sides of the property the same type.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "currentUser", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getCurrentUser", null, "atg.userprofiling.UserListItem" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setCurrentUser", new String[] {"atg.userprofiling.UserListItem"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.currentUser.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.currentUser:");
            t.printStackTrace();
        }

        
        // This second read-only property returns boolean and has no write method, so nothing can
        // set it through introspection.
        try {
            PropertyDescriptor propDesc;
            // As with commonFormExceptions, passing null here makes the property read-only.
            propDesc = new PropertyDescriptor ( "commonFormError", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getCommonFormError", null, "boolean" ), null );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( true );
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.commonFormError:");
            t.printStackTrace();
        }

        
        // maxCount, minCount and count share the int read/write layout. Only the property name and
        // keys differ.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "maxCount", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getMaxCount", null, "int" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setMaxCount", new String[] {"int"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.maxCount.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.maxCount:");
            t.printStackTrace();
        }

        
        // The resource key is the property name between the class name and ".shortDescription", so
        // here the middle part is "minCount".
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "minCount", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getMinCount", null, "int" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setMinCount", new String[] {"int"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.minCount.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.minCount:");
            t.printStackTrace();
        }

        
        // userListItemClass is a String property. Its reader and writer both match the
        // String-typed method entries above.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "userListItemClass", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getUserListItemClass", null, "java.lang.String" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setUserListItemClass", new String[] {"java.lang.String"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.userListItemClass.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.userListItemClass:");
            t.printStackTrace();
        }

        
        // For "count", the read method is getCount returning int, and the write method is setCount
        // taking int and returning void.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "count", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getCount", null, "int" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setCount", new String[] {"int"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.count.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.count:");
            t.printStackTrace();
        }

        
        // This property is visible, unlike its reader's method entry, because hidden is set on
        // each descriptor on its own.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "itemDescriptorName", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getItemDescriptorName", null, "java.lang.String" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setItemDescriptorName", new String[] {"java.lang.String"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.itemDescriptorName.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.itemDescriptorName:");
            t.printStackTrace();
        }

        
        // generatePassword pairs isGeneratePassword with setGeneratePassword(boolean), following
        // the same boolean pattern as generateRegisterEvents.
        try {
            PropertyDescriptor propDesc;
            propDesc = new PropertyDescriptor ( "generatePassword", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "isGeneratePassword", null, "boolean" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setGeneratePassword", new String[] {"boolean"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.generatePassword.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.generatePassword:");
            t.printStackTrace();
        }

        
        // clearValuesOnCreate is the last of the thirteen properties built here.
        try {
            PropertyDescriptor propDesc;
            // Its reader is found as getClearValuesOnCreate with boolean return type, since the
            // name is given outright rather than derived.
            propDesc = new PropertyDescriptor ( "clearValuesOnCreate", methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "getClearValuesOnCreate", null, "boolean" ),
                            methodReferenceFor( 
                                (atg.userprofiling.MultiProfileAddFormHandler.class), "setClearValuesOnCreate", new String[] {"boolean"}, "void" ) );
            propDesc.setBound ( false );
            propDesc.setConstrained ( false );
            propDesc.setPropertyEditorClass ( null );
            propDesc.setExpert ( false );
            propDesc.setHidden ( false );
            propDesc.setShortDescription(mResourceBundle.getString("MultiProfileAddFormHandler.clearValuesOnCreate.shortDescription"));
            
            propDescMap.put ( propDesc.getName(), propDesc );
        }
        catch ( Throwable t ) {
            System.err.println("Error adding property descriptor atg.userprofiling.MultiProfileAddFormHandler.clearValuesOnCreate:");
            t.printStackTrace();
        }

        // The merged result becomes the cached property array. A null result would make the next
        // getPropertyDescriptors call run this generator again.
        propertyDescriptors = mergeSuperclassPropertyBeanInfos ( atg.userprofiling.MultiProfileAddFormHandler.class, addFormHandlerBeanInfo, propDescMap );
    }

    /**
     * Returns the BeanDescriptor for this bean, creating it if necessary.
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        // The data is built lazily on first use and then cached statically for every instance. Two
        // threads that both see null here may each build it, and the last assignment is the one
        // kept.
        if (beanDescriptor == null) {
            // The generator writes the static field itself, both directly and through
            // setBeanDescriptor on the shared instance, so this method only has to return it
            // afterwards.
            generateBeanDescriptorData();
        }
        // If generation threw, the exception leaves before this line, and the field stays null for
        // the next call.
        return beanDescriptor;
    }

    /**
     * Sets the BeanDescriptor for this bean.
     */
    @Override
    public void setBeanDescriptor(BeanDescriptor beanDescriptor) {
        // The field is static, so the assignment through "this" changes the descriptor for every
        // instance. Passing null makes the next getter call rebuild it.
        this.beanDescriptor = beanDescriptor;
    }

    /**
     * Returns the EventSetDescriptor[] for this bean, creating it if necessary.
     */
    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        // The same lazy, null-triggered build as getBeanDescriptor. Here the generator adds no
        // local entries.
        if (eventSetDescriptors == null) {
            generateEventSetDescriptorData();
        }
        // The array is returned as stored, with no copy, so all callers share one array.
        return eventSetDescriptors;
    }

    /**
     * Sets the EventSetDescriptor[] member variable for this bean.
     */
    @Override
    public void setEventSetDescriptors(EventSetDescriptor[]
        eventSetDescriptors) {
        // Writes the shared static field. A null value makes the next getEventSetDescriptors call
        // rebuild from the superclass merge.
        this.eventSetDescriptors = eventSetDescriptors;
    }

    /**
     * Returns the MethodDescriptor[] for this bean, creating it if necessary.
     */
    @Override
    public MethodDescriptor[] getMethodDescriptors() {
        // The first call runs all the method lookups, and any failures are printed during this
        // call. Later calls return the cached array.
        if (methodDescriptors == null) {
            generateMethodDescriptorData();
        }
        return methodDescriptors;
    }

    /**
     * Sets the MethodDescriptor[] member variable for this bean.
     */
    @Override
    public void setMethodDescriptors(MethodDescriptor[] methodDescriptors) {
        // Replacing the array here skips the generator completely until the field is set back to
        // null.
        this.methodDescriptors = methodDescriptors;
    }

    /**
     * Returns the PropertyDescriptor[] for this bean, creating it if necessary.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // The properties are generated on first request, and each property's description lookup
        // happens only at that point.
        if (propertyDescriptors == null) {
            generatePropertyDescriptorData();
        }
        return propertyDescriptors;
    }

    /**
     * Sets the PropertyDescriptor[] member variable for this bean.
     */
    @Override
    public void setPropertyDescriptors(PropertyDescriptor[] propertyDescriptors) {
        // Writes the static field shared by all instances. Later getPropertyDescriptors calls
        // return this value until it is set to null again.
        this.propertyDescriptors = propertyDescriptors;
    }
}
