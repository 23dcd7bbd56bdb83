/*
 * Describes the bean class ProfileUpdateTrigger to JavaBeans introspection, listing its properties
 * and methods along with their names, visibility and localized descriptions. Each public getter
 * builds its descriptor set the first time it is called, stores it in a static field, and returns
 * that stored array on later calls. The builders look up helpers from a single shared instance,
 * then fill a local map one entry at a time, each entry inside its own try block. Finally they
 * hand the map to a superclass merge step, whose result becomes the cached array. Descriptions
 * come from a resource bundle that is loaded before any builder reads it.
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
 * Every descriptor field is static, so all instances of this class, including the shared helper
 * instance, read and write the same cached arrays and bundle. Introspection through any instance
 * therefore sees the same data.
 */
public class ProfileUpdateTriggerBeanInfo extends GeneratedBeanInfo {

    public static String beanInfoGeneratorVersion = "$Id$";

    /**
     * Shared helper instance handed to the superclass merge methods; it is created on first use by
     * getProfileUpdateTriggerBeanInfo and then reused.
     */
    static ProfileUpdateTriggerBeanInfo            mBeanInfo;
    /**
     * Cached results for the four getters below; null means the set has not been built yet, or a
     * setter cleared it, and the next getter call rebuilds it.
     */
    static BeanDescriptor                          beanDescriptor;
    static EventSetDescriptor[]                    eventSetDescriptors;
    static MethodDescriptor[]                      methodDescriptors;
    static PropertyDescriptor[]                    propertyDescriptors;
    /**
     * Resource bundle of short descriptions, loaded once by _initResourceBundle and read directly
     * by the builders through getString.
     */
    static ResourceBundle                          mResourceBundle;


    /**
     * Loads the bundle only while the field is still null, so later calls return the same bundle.
     * The method is synchronized on the class, so concurrent first callers cannot load it twice.
     * If the bundle cannot be found, getBundle throws MissingResourceException, and that exception
     * is not caught in any builder.
     */
    private static synchronized ResourceBundle _initResourceBundle() {
        if (mResourceBundle == null) {
            mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
        }
        return mResourceBundle;
    }
    /**
     * Every builder calls this first because it also loads the bundle; the property and method
     * builders call mResourceBundle.getString without a null check, so they rely on that ordering.
     * The helper instance is created on the first call and returned unchanged afterwards.
     */
    private ProfileUpdateTriggerBeanInfo getProfileUpdateTriggerBeanInfo() {
        _initResourceBundle();
        if (mBeanInfo == null) {
            mBeanInfo = new ProfileUpdateTriggerBeanInfo();
        }
        return mBeanInfo;
    }
    /**
     * The descriptor is stored before the superclass merge runs. Any call to getBeanDescriptor
     * made during the merge therefore finds a non-null field and returns it instead of starting
     * this method again.
     */
    private void generateBeanDescriptorData() {
        ProfileUpdateTriggerBeanInfo mBI=getProfileUpdateTriggerBeanInfo();
        beanDescriptor=new BeanDescriptor(atg.userprofiling.ProfileUpdateTrigger.class);
        // Writes the same static field as the assignment just above, because mBI and this object
        // share the static fields.
        mBI.setBeanDescriptor(beanDescriptor);
        // Lets the superclass merge step add attribute data from ProfileUpdateTrigger's
        // superclasses to the shared descriptor.
        mergeSuperclassAttributeBeanInfos(atg.userprofiling.ProfileUpdateTrigger.class,mBI);
    }

    /**
     * This class defines no event sets of its own. The map passed to the merge is empty, so the
     * resulting array is whatever the superclass merge builds from it.
     */
    private void generateEventSetDescriptorData() {
        ProfileUpdateTriggerBeanInfo mBI=getProfileUpdateTriggerBeanInfo();
        ConcurrentHashMap<String,EventSetDescriptor> lEventSetDescriptorMap=new ConcurrentHashMap<String,EventSetDescriptor>();
        eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.ProfileUpdateTrigger.class, mBI, lEventSetDescriptorMap);
    }

    /**
     * Builds one MethodDescriptor per accessor, and for the profileUpdate handler, in a separate
     * try block. A failure in one entry, such as a missing method or a missing bundle key, prints
     * the error to standard error and drops only that entry; the remaining entries are still built
     * and merged.
     */
    private void generateMethodDescriptorData() {
        ProfileUpdateTriggerBeanInfo mBI=getProfileUpdateTriggerBeanInfo();
        ConcurrentHashMap<String,MethodDescriptor> lMethodDescriptorMap=new ConcurrentHashMap<String,MethodDescriptor>();
        // Both locals are reused from block to block. Each setter block assigns a new
        // ParameterDescriptor before using lParam, so no parameter data carries over from the
        // previous block.
        MethodDescriptor lMD = null;
        ParameterDescriptor lParam = null;
        // void setMessageSource(atg.userprofiling.dms.DPSMessageSource)
        try {
            // The name given here, not a name read from the class file, is what tools show for the
            // setter's single argument.
            lParam = new ParameterDescriptor();
            lParam.setName("pMessageSource");
            // The method is found by class, name and an array of parameter type names; null is
            // passed as the last argument for every method descriptor in this builder.
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setMessageSource",new String[] {"atg.userprofiling.dms.DPSMessageSource"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            // Getters, the message source setter and the event handler are hidden from tools,
            // while the configuration setters further down are shown.
            lMD.setHidden(true);
            // The key is the method's signature, so two entries that resolve to the same Method
            // would leave only the later one in the map.
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setMessageSource:");
            t.printStackTrace();
        }
        // atg.userprofiling.dms.DPSMessageSource getMessageSource()
        try {
            // A getter takes no arguments, so null is passed for the parameter type list and no
            // ParameterDescriptor array is attached.
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getMessageSource",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getMessageSource:");
            t.printStackTrace();
        }
        // long getNumProfilePropertyUpdateEvents()
        try {
            // Four counter getters follow, each returning a long. They get hidden method
            // descriptors here, and matching read-only properties are built in the property
            // builder.
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumProfilePropertyUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getNumProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // long getNumAdminProfilePropertyUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumAdminProfilePropertyUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getNumAdminProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // long getNumProfileUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumProfileUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getNumProfileUpdateEvents:");
            t.printStackTrace();
        }
        // long getNumAdminProfileUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumAdminProfileUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getNumAdminProfileUpdateEvents:");
            t.printStackTrace();
        }
        // void setPropertiesToSendUpdateEvents(String[])
        try {
            lParam = new ParameterDescriptor();
            lParam.setName("pPropertiesToSendUpdateEvents");
            // getString throws MissingResourceException when the key is absent. The catch below
            // then skips the whole descriptor for setPropertiesToSendUpdateEvents, although the
            // propertiesToSendUpdateEvents property is still built separately in
            // generatePropertyDescriptorData.
            lParam.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setPropertiesToSendUpdateEvents.param0.shortDescription"));
            // The parameter type is given by its type name with a trailing brackets suffix for the
            // String array form.
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setPropertiesToSendUpdateEvents",new String[] {"java.lang.String[]"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            // The setter is visible, so a tool lists it with the description read two lines below.
            lMD.setHidden(false);
            lMD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setPropertiesToSendUpdateEvents.shortDescription"));
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setPropertiesToSendUpdateEvents:");
            t.printStackTrace();
        }
        // String[] getPropertiesToSendUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getPropertiesToSendUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getPropertiesToSendUpdateEvents:");
            t.printStackTrace();
        }
        // void setPropertiesToSendAdminUpdateEvents(String[])
        try {
            // Unlike the previous setter, this parameter gets only a name and no bundle
            // description, so one less key is needed for this entry to succeed.
            lParam = new ParameterDescriptor();
            lParam.setName("pPropertiesToSendAdminUpdateEvents");
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setPropertiesToSendAdminUpdateEvents",new String[] {"java.lang.String[]"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            lMD.setHidden(false);
            // Only the method-level description is read here; if this key is missing, the entry is
            // dropped even though the parameter was set up successfully.
            lMD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setPropertiesToSendAdminUpdateEvents.shortDescription"));
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setPropertiesToSendAdminUpdateEvents:");
            t.printStackTrace();
        }
        // String[] getPropertiesToSendAdminUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getPropertiesToSendAdminUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.getPropertiesToSendAdminUpdateEvents:");
            t.printStackTrace();
        }
        // void setGenerateProfileUpdateEvents(boolean)
        try {
            // The four boolean switches that follow each get a visible setter and a hidden
            // is-getter. Only this first switch also reads a parameter description from the
            // bundle.
            lParam = new ParameterDescriptor();
            lParam.setName("pGenerateProfileUpdateEvents");
            lParam.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setGenerateProfileUpdateEvents.param0.shortDescription"));
            // The primitive type is given as the keyword name boolean, matching the one-argument
            // setter.
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateProfileUpdateEvents",new String[] {"boolean"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            lMD.setHidden(false);
            lMD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setGenerateProfileUpdateEvents.shortDescription"));
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setGenerateProfileUpdateEvents:");
            t.printStackTrace();
        }
        // boolean isGenerateProfileUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateProfileUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.isGenerateProfileUpdateEvents:");
            t.printStackTrace();
        }
        // void setGenerateAdminProfileUpdateEvents(boolean)
        try {
            // Like the other admin setters, this parameter has a name but no description, so only
            // the method-level key is read from the bundle.
            lParam = new ParameterDescriptor();
            lParam.setName("pGenerateAdminProfileUpdateEvents");
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateAdminProfileUpdateEvents",new String[] {"boolean"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            lMD.setHidden(false);
            lMD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setGenerateAdminProfileUpdateEvents.shortDescription"));
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setGenerateAdminProfileUpdateEvents:");
            t.printStackTrace();
        }
        // boolean isGenerateAdminProfileUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateAdminProfileUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.isGenerateAdminProfileUpdateEvents:");
            t.printStackTrace();
        }
        // void setGenerateProfilePropertyUpdateEvents(boolean)
        try {
            lParam = new ParameterDescriptor();
            lParam.setName("pGenerateProfilePropertyUpdateEvents");
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateProfilePropertyUpdateEvents",new String[] {"boolean"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            lMD.setHidden(false);
            lMD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setGenerateProfilePropertyUpdateEvents.shortDescription"));
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setGenerateProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // boolean isGenerateProfilePropertyUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateProfilePropertyUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.isGenerateProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // void setGenerateAdminProfilePropertyUpdateEvents(boolean)
        try {
            lParam = new ParameterDescriptor();
            lParam.setName("pGenerateAdminProfilePropertyUpdateEvents");
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateAdminProfilePropertyUpdateEvents",new String[] {"boolean"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            lMD.setHidden(false);
            lMD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.setGenerateAdminProfilePropertyUpdateEvents.shortDescription"));
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.setGenerateAdminProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // boolean isGenerateAdminProfilePropertyUpdateEvents()
        try {
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateAdminProfilePropertyUpdateEvents",null,null));
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()), lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.isGenerateAdminProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // profileUpdate(ProfileUpdateEvent)
        try {
            // This entry is for the event handler method rather than a property accessor. Its
            // argument description comes from the bundle, and the method itself stays hidden.
            lParam = new ParameterDescriptor();
            lParam.setName("pEvent");
            lParam.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.profileUpdate.param0.shortDescription"));
            lMD=new MethodDescriptor(methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"profileUpdate",new String[] {"atg.userprofiling.ProfileUpdateEvent"},null),lParam==null?null:new ParameterDescriptor[]{lParam});
            lMD.setExpert(false);
            lMD.setHidden(true);
            lMethodDescriptorMap.put(methodSignature(lMD.getMethod()),lMD);
        } catch (Throwable t) {
            System.err.println("Error adding method descriptor atg.userprofiling.ProfileUpdateTrigger.profileUpdate:");
            t.printStackTrace();
        }
        // The merge receives every entry that was built successfully, and its result becomes the
        // cached array returned by getMethodDescriptors.
        methodDescriptors=mergeSuperclassMethodBeanInfos(atg.userprofiling.ProfileUpdateTrigger.class, mBI, lMethodDescriptorMap);
    }

    /**
     * Builds 11 property descriptors keyed by property name, using the same failure handling as
     * the method builder: a failing entry is reported on standard error and left out, and the
     * others are still built.
     */
    private void generatePropertyDescriptorData() {
        ProfileUpdateTriggerBeanInfo mBI=getProfileUpdateTriggerBeanInfo();
        ConcurrentHashMap<String,PropertyDescriptor> lPropertyDescriptorMap=new ConcurrentHashMap<String,PropertyDescriptor>();
        PropertyDescriptor lPD = null;
        // long numAdminProfileUpdateEvents
        try {          
            // Passing null as the write method makes this a read-only property. The expected
            // return type is given as the primitive long name, so the getter is matched by its
            // return type as well as its name.
            lPD = new PropertyDescriptor("numAdminProfileUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumAdminProfileUpdateEvents",null,Long.TYPE.getName()),null);
            // No property here is bound or constrained, and none has a custom editor, so tools use
            // their default editors and expect no change events.
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            // The four counter properties are read-only and hidden; they report values but are not
            // meant to be set.
            lPD.setHidden(true);
            // Keyed by property name, so a second descriptor with the same name would replace the
            // first one.
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.numAdminProfileUpdateEvents:");
            t.printStackTrace();
        }
        // long numProfileUpdateEvents
        try {          
            lPD = new PropertyDescriptor("numProfileUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumProfileUpdateEvents",null,Long.TYPE.getName()),null);
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(true);
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.numProfileUpdateEvents:");
            t.printStackTrace();
        }
        // boolean generateAdminProfileUpdateEvents
        try {
            // Read-write boolean property built from an is-getter that returns primitive boolean
            // and a one-argument setter returning void. Both methods must exist, or the catch
            // drops the property.
            lPD=new PropertyDescriptor("generateAdminProfileUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateAdminProfileUpdateEvents",null,Boolean.TYPE.getName()),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateAdminProfileUpdateEvents",new String[] {Boolean.TYPE.getName()},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            // The four boolean switches and the two String array lists are the only properties
            // shown to tools; each has a description read from the bundle.
            lPD.setHidden(false);
            lPD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.generateAdminProfileUpdateEvents.shortDescription"));
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.generateAdminProfileUpdateEvents:");
            t.printStackTrace();
        }
        // atg.userprofiling.dms.DPSMessageSource messageSource
        try {
            // The message source is a read-write property typed by its class name, but it is
            // hidden, so tools do not list it even though it can be set.
            lPD=new PropertyDescriptor("messageSource",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getMessageSource",null,"atg.userprofiling.dms.DPSMessageSource"),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setMessageSource",new String[] {"atg.userprofiling.dms.DPSMessageSource"},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(true);
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.messageSource:");
            t.printStackTrace();
        }
        // boolean generateProfileUpdateEvents
        try {
            lPD=new PropertyDescriptor("generateProfileUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateProfileUpdateEvents",null,Boolean.TYPE.getName()),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateProfileUpdateEvents",new String[] {Boolean.TYPE.getName()},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(false);
            lPD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.generateProfileUpdateEvents.shortDescription"));
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.generateProfileUpdateEvents:");
            t.printStackTrace();
        }
        // long numProfilePropertyUpdateEvents
        try {          
            lPD = new PropertyDescriptor("numProfilePropertyUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumProfilePropertyUpdateEvents",null,Long.TYPE.getName()),null);
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(true);
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.numProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // boolean generateProfilePropertyUpdateEvents
        try {
            lPD=new PropertyDescriptor("generateProfilePropertyUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateProfilePropertyUpdateEvents",null,Boolean.TYPE.getName()),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateProfilePropertyUpdateEvents",new String[] {Boolean.TYPE.getName()},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(false);
            lPD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.generateProfilePropertyUpdateEvents.shortDescription"));
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.generateProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // boolean generateAdminProfilePropertyUpdateEvents
        try {
            lPD=new PropertyDescriptor("generateAdminProfilePropertyUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"isGenerateAdminProfilePropertyUpdateEvents",null,Boolean.TYPE.getName()),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setGenerateAdminProfilePropertyUpdateEvents",new String[] {Boolean.TYPE.getName()},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(false);
            lPD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.generateAdminProfilePropertyUpdateEvents.shortDescription"));
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.generateAdminProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // long numAdminProfilePropertyUpdateEvents
        try {          
            lPD = new PropertyDescriptor("numAdminProfilePropertyUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getNumAdminProfilePropertyUpdateEvents",null,Long.TYPE.getName()),null);
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(true);
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.numAdminProfilePropertyUpdateEvents:");
            t.printStackTrace();
        }
        // String[] propertiesToSendAdminUpdateEvents
        try {
            // Both accessors are matched using the String array type name: as the getter's return
            // type and as the setter's single parameter type.
            lPD=new PropertyDescriptor("propertiesToSendAdminUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getPropertiesToSendAdminUpdateEvents",null,"java.lang.String[]"),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setPropertiesToSendAdminUpdateEvents",new String[] {"java.lang.String[]"},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(false);
            lPD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.propertiesToSendAdminUpdateEvents.shortDescription"));
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.propertiesToSendAdminUpdateEvents:");
            t.printStackTrace();
        }
        // String[] propertiesToSendUpdateEvents
        try {
            lPD=new PropertyDescriptor("propertiesToSendUpdateEvents",methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"getPropertiesToSendUpdateEvents",null,"java.lang.String[]"),methodReferenceFor(atg.userprofiling.ProfileUpdateTrigger.class,"setPropertiesToSendUpdateEvents",new String[] {"java.lang.String[]"},Void.TYPE.getName()));
            lPD.setBound(false);
            lPD.setConstrained(false);
            lPD.setPropertyEditorClass(null);
            lPD.setExpert(false);
            lPD.setHidden(false);
            lPD.setShortDescription(mResourceBundle.getString("ProfileUpdateTrigger.propertiesToSendUpdateEvents.shortDescription"));
            lPropertyDescriptorMap.put(lPD.getName(), lPD);
        } catch (Throwable t) {
            System.err.println("Error adding property descriptor atg.userprofiling.ProfileUpdateTrigger.propertiesToSendUpdateEvents:");
            t.printStackTrace();
        }
        // As in the method builder, the merged result, not the local map, is what
        // getPropertyDescriptors returns and caches.
        propertyDescriptors=mergeSuperclassPropertyBeanInfos(atg.userprofiling.ProfileUpdateTrigger.class,mBI,lPropertyDescriptorMap);
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        // Lazy build: the first call fills the static field through the builder, and later calls
        // return the stored descriptor without rebuilding.
        if(beanDescriptor==null) { generateBeanDescriptorData(); }
        return beanDescriptor;}
    /**
     * Replaces the shared static descriptor for all instances; passing null makes the next
     * getBeanDescriptor call build it again.
     */
    public void setBeanDescriptor(BeanDescriptor pBeanDescriptor) {beanDescriptor=pBeanDescriptor;}

    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        // An empty event-set result is still cached, as long as the merge returns a non-null
        // array.
        if(eventSetDescriptors==null) { generateEventSetDescriptorData(); }
        return eventSetDescriptors;}
    /**
     * Overwrites the shared array, so every instance of this class reports the new event sets from
     * then on.
     */
    public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {eventSetDescriptors=pEventSetDescriptors;}

    @Override
    public MethodDescriptor[] getMethodDescriptors() {
        // On the first call this resolves every listed method by reflection; later calls return
        // the stored array.
        if(methodDescriptors==null) { generateMethodDescriptorData(); }
        return methodDescriptors;}
    /**
     * Setting null clears the cache, so the next getMethodDescriptors call runs the full build
     * again.
     */
    public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {methodDescriptors=pMethodDescriptors;}

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // On the first call this builds all 11 properties and merges them; later calls return the
        // same array object.
        if(propertyDescriptors==null) { generatePropertyDescriptorData(); }
        return propertyDescriptors;}
    /**
     * Writes the shared static array, which affects every instance rather than just the one the
     * setter is called on.
     */
    public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors) {propertyDescriptors=pPropertyDescriptors;}

}
