/*
 * Supplies JavaBeans introspection metadata for ForgotPasswordHandler: a bean descriptor, event
 * sets, method descriptors and property descriptors. Each kind is built on first request and
 * cached in a static field, so the cache is shared by every instance of this class. A public
 * getter finds its cache null and runs the matching generate method. That method gets the shared
 * instance through getForgotPasswordHandlerBeanInfo, which loads the resource bundle first, builds
 * descriptors for this class, and stores what the GeneratedBeanInfo merge helper returns for the
 * class, the shared instance and those descriptors. Localized short descriptions come from the
 * UserprofilingBeanInfoResources bundle, keyed as ForgotPasswordHandler.<member>.shortDescription.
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
 * Bean info describing the methods and properties of
 * <code>ForgotPasswordHandler</code>.
 */
public class ForgotPasswordHandlerBeanInfo extends GeneratedBeanInfo {

    public static String beanInfoGeneratorVersion = "$Id$";

    /**
     * Single shared instance handed to setBeanDescriptor and to every superclass merge call; it is
     * created on first use and is assigned nowhere else in this class.
     */
    static ForgotPasswordHandlerBeanInfo mBeanInfo;

    /**
     * One static cache per descriptor kind. Null means not yet generated, so each public getter
     * builds its data on the first call that finds null and returns the stored array or descriptor
     * afterwards, whichever instance asks.
     */
    static BeanDescriptor beanDescriptor;

    /**
     * No event sets are declared for this class, so this cache holds only what the superclass
     * merge returns.
     */
    static EventSetDescriptor[] eventSetDescriptors;

    /**
     * Holds the merged result returned by mergeSuperclassMethodBeanInfos, not the local signature
     * map built in generateMethodDescriptorData.
     */
    static MethodDescriptor[] methodDescriptors;

    /**
     * Holds the merged result returned by mergeSuperclassPropertyBeanInfos for the name-keyed map
     * built in generatePropertyDescriptorData.
     */
    static PropertyDescriptor[] propertyDescriptors;

    /**
     * Every shortDescription in the generate methods is read from this field directly, with no
     * null check, so it must be loaded before any descriptor is built.
     */
    static ResourceBundle mResourceBundle;

    /**
     * Loads the bundle once and returns the cached one on later calls. Because the method is
     * static synchronized, the check and the assignment run under the class lock, so concurrent
     * first callers do not each load it.
     */
    static private synchronized ResourceBundle
        _initResourceBundle()
    {   
        if (mResourceBundle == null) {
    
            // The single-argument getBundle uses the default locale and throws
            // MissingResourceException if no bundle with this base name is found. The call that
            // reaches here sits before the per-descriptor try blocks, so such a failure propagates
            // out of the generate method instead of being printed and skipped.
            mResourceBundle = ResourceBundle.getBundle
                    ("atg.userprofiling.UserprofilingBeanInfoResources");
            
        }

        return mResourceBundle;
    }
    
    /**
     * Returns the shared instance used as the target of setBeanDescriptor and the merge calls; it
     * need not be this. That makes little difference to the setters, which only write static
     * fields.
     */
    private ForgotPasswordHandlerBeanInfo
    getForgotPasswordHandlerBeanInfo()
    {   
        // Loading the bundle here, before any descriptor construction, is what lets the generate
        // methods call mResourceBundle.getString without their own check.
        _initResourceBundle();
    
        if (mBeanInfo == null) {
            // Created lazily outside any lock, unlike the bundle load above.
            mBeanInfo = new ForgotPasswordHandlerBeanInfo();
        }
        
        return mBeanInfo;
    }
    
    /**
     * Builds a plain descriptor for ForgotPasswordHandler and stores it in the static cache
     * through the shared instance's setter. It then passes the class and that instance to
     * mergeSuperclassAttributeBeanInfos and keeps nothing that call returns.
     */
    private void
    generateBeanDescriptorData()
    {   
        ForgotPasswordHandlerBeanInfo bInfo = getForgotPasswordHandlerBeanInfo();
        
        BeanDescriptor bd;
        
        bd = new BeanDescriptor(ForgotPasswordHandler.class);
        // The cache is filled before the merge runs. If the merge throws, the first
        // getBeanDescriptor call fails, but later calls find a non-null cache and do not retry
        // generation.
        bInfo.setBeanDescriptor(bd);

        mergeSuperclassAttributeBeanInfos
            (ForgotPasswordHandler.class,
             bInfo);
    }
    
    /**
     * The event-set map is created empty and nothing is added, so the cached array is entirely
     * what mergeSuperclassEventSetBeanInfos returns for this class and shared instance.
     */
    private void
    generateEventSetDescriptorData()
    {   
        ForgotPasswordHandlerBeanInfo bInfo = getForgotPasswordHandlerBeanInfo();
        
        ConcurrentHashMap esdMap = new ConcurrentHashMap();
    
        eventSetDescriptors =
            mergeSuperclassEventSetBeanInfos
                (ForgotPasswordHandler.class,
                 bInfo,
                 esdMap);
    }
    
    /**
     * Describes the handler's accessors plus handleForgotPassword and lookupUsers, and keys each
     * descriptor in mdMap by its method signature. Setters of configurable values are visible and
     * carry a bundle description. Most getters, the two template setters and both non-accessor
     * methods are hidden; getNewPasswordParam is the one visible getter.
     */
    private void
    generateMethodDescriptorData()
    {   
        ForgotPasswordHandlerBeanInfo bInfo = getForgotPasswordHandlerBeanInfo();
        
        MethodDescriptor md;
        
        ParameterDescriptor[] mpd;
        
        ParameterDescriptor pd;
        
        // Keyed by method signature, so a later put for the same method replaces an earlier entry
        // instead of adding a duplicate, while overloads with different parameter lists stay
        // separate.
        ConcurrentHashMap mdMap = new ConcurrentHashMap();
    
        // Each descriptor has its own try block. A failed method lookup or a missing bundle key
        // prints a message and stack trace to standard error and drops only that method, and the
        // remaining blocks still run.
        try {   
            // Sized to the one boolean parameter named in the type list below; the name given to
            // the ParameterDescriptor is only a label for tools.
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pSendEmailInSeparateThread");
            mpd[0] = pd;
            
            // The method is looked up from its class, name and parameter type names given as
            // strings. The fourth argument is null in every lookup in this method, whereas the
            // property lookups further down pass the expected return type name.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setSendEmailInSeparateThread",
                     new String[] {
                         "boolean"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            // getString throws MissingResourceException for an absent key. Since that happens
            // after the descriptor is built but before the put, the setter is then missing from
            // mdMap.
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setSendEmailInSeparateThread.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setSendEmailInSeparateThread:");
            t.printStackTrace();
        }
        
        try {   
            // Getters take no arguments, so the type list is null and the MethodDescriptor
            // constructor is used without a ParameterDescriptor array.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "isSendEmailInSeparateThread",
                     null,
                     null));
            
            md.setExpert(false);
            // Hidden and given no short description; the same getter serves as the read method of
            // the sendEmailInSeparateThread property built later.
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.isSendEmailInSeparateThread:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pPersistEmails");
            mpd[0] = pd;
            
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setPersistEmails",
                     new String[] {
                         "boolean"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setPersistEmails.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setPersistEmails:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "isPersistEmails",
                     null,
                     null));
            
            md.setExpert(false);
            // Hidden like the other boolean getter; it is the read method of the persistEmails
            // property below.
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.isPersistEmails:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pTemplateEmailSender");
            mpd[0] = pd;
            
            // The parameter type is named by its fully qualified class name because lookup goes by
            // string; the same string appears in the templateEmailSender property block.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setTemplateEmailSender",
                     new String[] {
                         "atg.userprofiling.email.TemplateEmailSender"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            // Hidden with no short description, so this block needs no bundle key and can fail
            // only on the method lookup or descriptor construction.
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setTemplateEmailSender:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getTemplateEmailSender",
                     null,
                     null));
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getTemplateEmailSender:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pSiteId");
            mpd[0] = pd;
            
            // siteId takes a String; its getter below is hidden, but the siteId property itself
            // stays visible.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setSiteId",
                     new String[] {
                         "java.lang.String"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setSiteId.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setSiteId:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getSiteId",
                     null,
                     null));
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getSiteId:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pEmptySite");
            mpd[0] = pd;
            
            // The type named here is the Boolean wrapper, unlike the primitive boolean of the two
            // flag setters, and it must match the declared signature for the lookup to find the
            // method.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setEmptySite",
                     new String[] {
                         "java.lang.Boolean"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setEmptySite.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setEmptySite:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getEmptySite",
                     null,
                     null));
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getEmptySite:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pForgotPasswordErrorURL");
            mpd[0] = pd;
            
            // The error and success URL setters follow the same pattern: visible, with one String
            // parameter and their own description key each.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setForgotPasswordErrorURL",
                     new String[] {
                         "java.lang.String"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setForgotPasswordErrorURL.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setForgotPasswordErrorURL:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getForgotPasswordErrorURL",
                     null,
                     null));
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getForgotPasswordErrorURL:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pForgotPasswordSuccessURL");
            mpd[0] = pd;
            
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setForgotPasswordSuccessURL",
                     new String[] {
                         "java.lang.String"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setForgotPasswordSuccessURL.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setForgotPasswordSuccessURL:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getForgotPasswordSuccessURL",
                     null,
                     null));
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getForgotPasswordSuccessURL:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pTemplateEmailInfo");
            mpd[0] = pd;
            
            // The type is the implementation class TemplateEmailInfoImpl, matching the reader and
            // writer types used for the hidden templateEmailInfo property.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setTemplateEmailInfo",
                     new String[] {
                         "atg.userprofiling.email.TemplateEmailInfoImpl"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            // Hidden and undescribed, like the template sender setter.
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setTemplateEmailInfo:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getTemplateEmailInfo",
                     null,
                     null));
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getTemplateEmailInfo:");
            t.printStackTrace();
        }
        
        try {   
            mpd = new ParameterDescriptor[1];
                
            pd = new ParameterDescriptor();
            pd.setName("pNewPasswordParam");
            mpd[0] = pd;
            
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "setNewPasswordParam",
                     new String[] {
                         "java.lang.String"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.setNewPasswordParam.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.setNewPasswordParam:");
            t.printStackTrace();
        }
        
        try {   
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "getNewPasswordParam",
                     null,
                     null));
            
            md.setExpert(false);
            // Unlike every other getter in this table, this one stays visible and has its own
            // bundle key. If that key is missing, only this getter's entry is dropped.
            md.setHidden(false);
            md.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.getNewPasswordParam.shortDescription"));
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.getNewPasswordParam:");
            t.printStackTrace();
        }
        
        try {   
            // Two descriptors, in the same order as the request and response types listed below.
            // Their descriptions are keyed by parameter index (param0, param1) even though the
            // method itself is hidden.
            mpd = new ParameterDescriptor[2];
                
            pd = new ParameterDescriptor();
            pd.setName("pRequest");
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.handleForgotPassword.param0.shortDescription"));
            mpd[0] = pd;
            
            pd = new ParameterDescriptor();
            pd.setName("pResponse");
            // A missing key for either parameter aborts the whole block, so handleForgotPassword
            // would then be absent from mdMap.
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.handleForgotPassword.param1.shortDescription"));
            mpd[1] = pd;
            
            // The Dynamo request and response types must appear in declaration order; swapping
            // them would name a different signature.
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "handleForgotPassword",
                     new String[] {
                         "atg.servlet.DynamoHttpServletRequest",
                         "atg.servlet.DynamoHttpServletResponse"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.handleForgotPassword:");
            t.printStackTrace();
        }
        
        try {   
            // lookupUsers takes two String parameters, login then email. Their names here lack the
            // p prefix used elsewhere, and only their descriptions come from the bundle.
            mpd = new ParameterDescriptor[2];
                
            pd = new ParameterDescriptor();
            pd.setName("login");
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.lookupUsers.param0.shortDescription"));
            mpd[0] = pd;
            
            pd = new ParameterDescriptor();
            pd.setName("email");
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.lookupUsers.param1.shortDescription"));
            mpd[1] = pd;
            
            md = new MethodDescriptor
                (methodReferenceFor
                    (ForgotPasswordHandler.class,
                     "lookupUsers",
                     new String[] {
                         "java.lang.String",
                         "java.lang.String"
                     },
                     null),
                 mpd);
            
            md.setExpert(false);
            md.setHidden(true);
        
            mdMap.put(methodSignature(md.getMethod()), md);
        }
        catch (Throwable t) {   
            System.err.println("Error adding method descriptor atg.userprofiling.ForgotPasswordHandler.lookupUsers:");
            t.printStackTrace();
        }
        
        // Whatever entries survived their try blocks are merged with the superclass's method
        // information. If every lookup failed, the merge still runs, with an empty map.
        methodDescriptors =
            mergeSuperclassMethodBeanInfos
                (ForgotPasswordHandler.class,
                 bInfo,
                 mdMap);
    }
    
    /**
     * Builds one PropertyDescriptor per exposed property from an explicitly looked-up reader and
     * writer, keyed by property name, and caches the merge with superclass properties. Every
     * property here is unbound and unconstrained with no editor class. templateEmailSender and
     * templateEmailInfo are hidden without descriptions; the rest carry a bundle short
     * description.
     */
    private void
    generatePropertyDescriptorData()
    {   
        ForgotPasswordHandlerBeanInfo bInfo = getForgotPasswordHandlerBeanInfo();
        
        PropertyDescriptor pd;
        
        // Keyed by pd.getName(), which is the name passed to the constructor, so two blocks for
        // the same property name would keep only the later one.
        ConcurrentHashMap pdMap = new ConcurrentHashMap();
    
        try {   
            // The reader lookup passes the expected return type name and the writer lookup passes
            // void. The PropertyDescriptor constructor throws IntrospectionException if the reader
            // and writer types disagree, which the catch below reports.
            pd = new PropertyDescriptor
                    ("siteId",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getSiteId",
                         null,
                         "java.lang.String"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setSiteId",
                         new String[] {
                             "java.lang.String"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.siteId.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.siteId:");
            t.printStackTrace();
        }
        
        try {   
            pd = new PropertyDescriptor
                    ("templateEmailSender",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getTemplateEmailSender",
                         null,
                         "atg.userprofiling.email.TemplateEmailSender"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setTemplateEmailSender",
                         new String[] {
                             "atg.userprofiling.email.TemplateEmailSender"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            // Hidden and undescribed, so no bundle key is read for this property.
            pd.setHidden(true);
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.templateEmailSender:");
            t.printStackTrace();
        }
        
        try {   
            pd = new PropertyDescriptor
                    ("forgotPasswordErrorURL",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getForgotPasswordErrorURL",
                         null,
                         "java.lang.String"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setForgotPasswordErrorURL",
                         new String[] {
                             "java.lang.String"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.forgotPasswordErrorURL.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.forgotPasswordErrorURL:");
            t.printStackTrace();
        }
        
        try {   
            pd = new PropertyDescriptor
                    ("forgotPasswordSuccessURL",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getForgotPasswordSuccessURL",
                         null,
                         "java.lang.String"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setForgotPasswordSuccessURL",
                         new String[] {
                             "java.lang.String"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.forgotPasswordSuccessURL.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.forgotPasswordSuccessURL:");
            t.printStackTrace();
        }
        
        try {   
            // For a Boolean wrapper property the JavaBeans is prefix does not apply, so
            // getEmptySite is the reader, paired with setEmptySite(Boolean).
            pd = new PropertyDescriptor
                    ("emptySite",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getEmptySite",
                         null,
                         "java.lang.Boolean"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setEmptySite",
                         new String[] {
                             "java.lang.Boolean"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.emptySite.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.emptySite:");
            t.printStackTrace();
        }
        
        try {   
            pd = new PropertyDescriptor
                    ("templateEmailInfo",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getTemplateEmailInfo",
                         null,
                         "atg.userprofiling.email.TemplateEmailInfoImpl"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setTemplateEmailInfo",
                         new String[] {
                             "atg.userprofiling.email.TemplateEmailInfoImpl"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(true);
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.templateEmailInfo:");
            t.printStackTrace();
        }
        
        try {   
            // Primitive boolean properties use the is-prefixed reader, so persistEmails pairs
            // isPersistEmails with setPersistEmails(boolean).
            pd = new PropertyDescriptor
                    ("persistEmails",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "isPersistEmails",
                         null,
                         "boolean"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setPersistEmails",
                         new String[] {
                             "boolean"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.persistEmails.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.persistEmails:");
            t.printStackTrace();
        }
        
        try {   
            pd = new PropertyDescriptor
                    ("sendEmailInSeparateThread",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "isSendEmailInSeparateThread",
                         null,
                         "boolean"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setSendEmailInSeparateThread",
                         new String[] {
                             "boolean"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.sendEmailInSeparateThread.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.sendEmailInSeparateThread:");
            t.printStackTrace();
        }
        
        try {   
            // newPasswordParam is a visible String property; its getter is also the one visible
            // getter among the method descriptors.
            pd = new PropertyDescriptor
                    ("newPasswordParam",
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "getNewPasswordParam",
                         null,
                         "java.lang.String"),
                     methodReferenceFor
                        (ForgotPasswordHandler.class,
                         "setNewPasswordParam",
                         new String[] {
                             "java.lang.String"
                         },
                         "void"));
    
            pd.setBound(false);
            pd.setConstrained(false);
            pd.setPropertyEditorClass(null);
            pd.setExpert(false);
            pd.setHidden(false);
            pd.setShortDescription(mResourceBundle.getString("ForgotPasswordHandler.newPasswordParam.shortDescription"));
    
            pdMap.put(pd.getName(), pd);
        }
        catch (Throwable t) {   
            System.err.println("Error adding property descriptor atg.userprofiling.ForgotPasswordHandler.newPasswordParam:");
            t.printStackTrace();
        }
        
        // Properties whose blocks failed are absent from pdMap and so reach the merge only if the
        // superclass information supplies them.
        propertyDescriptors =
            mergeSuperclassPropertyBeanInfos
                (ForgotPasswordHandler.class,
                 bInfo,
                 pdMap);
    }

    /**
     * Generation runs only while the static cache is null. The stored value comes from
     * generateBeanDescriptorData through the shared instance's setBeanDescriptor, not from a
     * return value.
     */
    public BeanDescriptor
    getBeanDescriptor()
    {   
        if (beanDescriptor == null) {
            generateBeanDescriptorData();
        }
    
        return beanDescriptor;
    }
    
    /**
     * Writes the static cache shared by every instance; storing null makes the next
     * getBeanDescriptor call regenerate.
     */
    public void
    setBeanDescriptor(BeanDescriptor pBeanDescriptor) {
        beanDescriptor = pBeanDescriptor;
    }
    
    public EventSetDescriptor[]
    getEventSetDescriptors()
    {
        // Reached on first use, or again if the cache was set back to null through the setter
        // below.
        if (eventSetDescriptors == null) {
            generateEventSetDescriptorData();
        }
    
        return eventSetDescriptors;
    }
    
    /**
     * Replaces the shared event-set cache for all instances; null forces regeneration on the next
     * get.
     */
    public void
    setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {
        eventSetDescriptors = pEventSetDescriptors;
    }
    
    public MethodDescriptor[]
    getMethodDescriptors()
    {   
        // On first use this runs the long per-method generation above, including every bundle
        // lookup for method and parameter descriptions.
        if (methodDescriptors == null) {
            generateMethodDescriptorData();
        }
    
        return methodDescriptors;
    }
    
    /**
     * Overrides the merged method table for every instance; null forces regeneration on the next
     * get.
     */
    public void
    setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {
        methodDescriptors = pMethodDescriptors;
    }
    
    public PropertyDescriptor[]
    getPropertyDescriptors()
    {   
        // On first use this runs the property generation above, including each property's bundle
        // lookup.
        if (propertyDescriptors == null) {
            generatePropertyDescriptorData();
        }
    
        return propertyDescriptors;
    }
    
    /**
     * Overrides the merged property table for every instance; null forces regeneration on the next
     * get.
     */
    public void
    setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors) {
        propertyDescriptors = pPropertyDescriptors;
    }
}
