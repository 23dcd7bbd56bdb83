/*
 * Describes PreviousNPasswordManagerImpl to JavaBeans introspection by building bean, event set,
 * method and property descriptors on demand and caching each kind in a static field that every
 * instance shares. Each public getter checks its static field and runs the matching generate
 * method only while that field is null. A generate method fills a map with this class's own
 * descriptors and passes it, with the target class and the shared instance, to an inherited merge
 * helper whose result becomes the cached array. Short descriptions come from a resource bundle
 * that is loaded once, before any getString call.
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

public class PreviousNPasswordManagerImplBeanInfo extends GeneratedBeanInfo {

    public static String beanInfoGeneratorVersion = "$Id$";

    /**
     * Shared instance that each generate method passes to the merge helpers. It is created lazily,
     * so it may be a different object from the one whose getter started generation.
     */
    static PreviousNPasswordManagerImplBeanInfo mBeanInfo;
   
    /**
     * Static cache, so every instance sees one bean descriptor; null means it has not been
     * generated yet.
     */
    static BeanDescriptor beanDescriptor;

    static EventSetDescriptor[] eventSetDescriptors;

    /**
     * Static cache of the merged method descriptors; a null value, including one set through
     * setMethodDescriptors, makes the next getMethodDescriptors call rebuild it.
     */
    static MethodDescriptor[] methodDescriptors;

    static PropertyDescriptor[] propertyDescriptors;

    /**
     * Filled by _initResourceBundle; if the named bundle cannot be found, getBundle throws
     * MissingResourceException, which reaches whichever getter started generation.
     */
    static ResourceBundle mResourceBundle;

    /**
     * Synchronized, so threads that arrive together on first use all see the single bundle stored
     * by the first caller.
     */
    private static synchronized ResourceBundle _initResourceBundle() {
        if (mResourceBundle == null) {
            mResourceBundle = ResourceBundle.getBundle ("atg.userprofiling.UserprofilingBeanInfoResources");
        }
        return mResourceBundle;
     }

    /**
     * Loads the bundle before returning, so the later getString calls on mResourceBundle in the
     * generate methods find it non-null, then returns the shared instance, creating it on first
     * call.
     */
    private PreviousNPasswordManagerImplBeanInfo getPreviousNPasswordManagerImplBeanInfo () {
      _initResourceBundle();
      if (mBeanInfo == null) {
          mBeanInfo = new PreviousNPasswordManagerImplBeanInfo();
      }
      return (mBeanInfo);
    }

    private void generateBeanDescriptorData () {
      PreviousNPasswordManagerImplBeanInfo previousNPasswordManagerImplBeanInfo =
        getPreviousNPasswordManagerImplBeanInfo();
        // Written to the static field here and again through setBeanDescriptor on the next line,
        // which assigns the same static field, before superclass bean attributes are merged in.
        beanDescriptor = new BeanDescriptor(atg.userprofiling.PreviousNPasswordManagerImpl.class);
      previousNPasswordManagerImplBeanInfo.setBeanDescriptor(beanDescriptor);
      mergeSuperclassAttributeBeanInfos(atg.userprofiling.PreviousNPasswordManagerImpl.class,
                                        previousNPasswordManagerImplBeanInfo); 
        
    }  
    private void generateEventSetDescriptorData () {
      PreviousNPasswordManagerImplBeanInfo previousNPasswordManagerImplBeanInfo =
        getPreviousNPasswordManagerImplBeanInfo();
      // No event sets are declared for this class, so the map stays empty and the cached array is
      // whatever the merge helper returns for the superclass side.
      ConcurrentHashMap map = (new ConcurrentHashMap());
      eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.PreviousNPasswordManagerImpl.class, previousNPasswordManagerImplBeanInfo, map);
                                                             
    }    
    private void generateMethodDescriptorData () {

      PreviousNPasswordManagerImplBeanInfo previousNPasswordManagerImplBeanInfo =
          getPreviousNPasswordManagerImplBeanInfo();
      // Keyed by methodSignature of each reflected method, so it holds one entry per method that
      // was found.
      ConcurrentHashMap map = new ConcurrentHashMap();
      MethodDescriptor methodDescriptor;
        
        
          // Every descriptor sits in its own try block catching Throwable, so a missing method or
          // missing resource key prints to standard error and drops only that entry while the
          // others still load.
          try {
        // Parameter names are set by hand, since a reflected Method does not carry them; the array
        // holds one descriptor per declared parameter.
        ParameterDescriptor pParameterDescriptors[] = new ParameterDescriptor[1];
        pParameterDescriptors[0] = new ParameterDescriptor();
        pParameterDescriptors[0].setName("pProfileTools");
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "setProfileTools", new String[]{"atg.userprofiling.ProfileTools" }, null),pParameterDescriptors);
          // setProfileTools is the only method here marked expert and left visible, and the only
          // one without parameter-level descriptions that gets a method short description; every
          // other entry below is hidden.
          methodDescriptor.setExpert(true);
          methodDescriptor.setHidden(false);
        methodDescriptor.setShortDescription (mResourceBundle.getString("PreviousNPasswordManagerImpl.setProfileTools.shortDescription"));
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.setProfileTools:");
        th.printStackTrace();
      }
        
          try {
        // A null parameter-type array selects the no-argument getter.
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "getProfileTools", null, null));
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.getProfileTools:");
        th.printStackTrace();
      }
        
          try {
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "isEnabled", null, null));
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.isEnabled:");
        th.printStackTrace();
      }
        
          try {
        ParameterDescriptor pParameterDescriptors[] = new ParameterDescriptor[1];
        pParameterDescriptors[0] = new ParameterDescriptor();
        pParameterDescriptors[0].setName("pEnabled");
        // Primitive parameter types are named by their plain keywords such as boolean and int,
        // while object types use fully qualified class names.
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "setEnabled", new String[]{"boolean" }, null),pParameterDescriptors);
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.setEnabled:");
        th.printStackTrace();
      }
        
          try {
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "getPreviousN", null, null));
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.getPreviousN:");
        th.printStackTrace();
      }
        
          try {
        ParameterDescriptor pParameterDescriptors[] = new ParameterDescriptor[1];
        pParameterDescriptors[0] = new ParameterDescriptor();
        pParameterDescriptors[0].setName("pPreviousN");
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "setPreviousN", new String[]{"int" }, null),pParameterDescriptors);
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.setPreviousN:");
        th.printStackTrace();
      }
        
          try {
        ParameterDescriptor pParameterDescriptors[] = new ParameterDescriptor[1];
        pParameterDescriptors[0] = new ParameterDescriptor();
            pParameterDescriptors[0].setName("pClearTextPassword");
            // The key embeds the parameter list, so the one-argument and two-argument overloads of
            // previousPasswordsContains look up separate descriptions.
            pParameterDescriptors[0].setShortDescription (mResourceBundle.getString("PreviousNPasswordManagerImpl.previousPasswordsContains(pClearTextPassword).param0.shortDescription"));
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "previousPasswordsContains", new String[]{"java.lang.String" }, null),pParameterDescriptors);
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.previousPasswordsContains:");
        th.printStackTrace();
      }
        
          try {
        ParameterDescriptor pParameterDescriptors[] = new ParameterDescriptor[2];
        pParameterDescriptors[0] = new ParameterDescriptor();
            pParameterDescriptors[0].setName("pClearTextPassword");
            pParameterDescriptors[0].setShortDescription (mResourceBundle.getString("PreviousNPasswordManagerImpl.previousPasswordsContains(pClearTextPassword,pParam).param0.shortDescription"));
        pParameterDescriptors[1] = new ParameterDescriptor();
            pParameterDescriptors[1].setName("pParam");
            pParameterDescriptors[1].setShortDescription (mResourceBundle.getString("PreviousNPasswordManagerImpl.previousPasswordsContains(pClearTextPassword,pParam).param1.shortDescription"));
        // Selects the overload taking a String and a Map, which is separate from the single-String
        // form above.
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "previousPasswordsContains", new String[]{"java.lang.String", "java.util.Map" }, null),pParameterDescriptors);
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.previousPasswordsContains:");
        th.printStackTrace();
      }
        
          try {
        ParameterDescriptor pParameterDescriptors[] = new ParameterDescriptor[2];
        pParameterDescriptors[0] = new ParameterDescriptor();
        pParameterDescriptors[0].setName("profile");
        pParameterDescriptors[1] = new ParameterDescriptor();
        pParameterDescriptors[1].setName("hashedPassword");
        // Both parameters are named but get no descriptions, so no bundle key is needed for this
        // method.
        methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "updatePreviousPasswordsProperty", new String[]{"atg.repository.MutableRepositoryItem", "java.lang.String" }, null),pParameterDescriptors);
          methodDescriptor.setExpert(false);
        methodDescriptor.setHidden(true);
        map.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding method descriptor atg.userprofiling.PreviousNPasswordManagerImpl.updatePreviousPasswordsProperty:");
        th.printStackTrace();
      }


      // Merges the entries that survived their try blocks with descriptors for the superclass side
      // and caches the result for all instances.
      methodDescriptors = mergeSuperclassMethodBeanInfos(PreviousNPasswordManagerImpl.class, previousNPasswordManagerImplBeanInfo, map);
    }


    private void generatePropertyDescriptorData() {

      PropertyDescriptor propertyDescriptor;

      // Fetched before any getString call below, which also makes sure the resource bundle is
      // loaded.
      PreviousNPasswordManagerImplBeanInfo previousNPasswordManagerImplBeanInfo =
         getPreviousNPasswordManagerImplBeanInfo();
      ConcurrentHashMap map = new ConcurrentHashMap();

      try {
        // Read and write methods are passed in explicitly, each reference also naming its return
        // type, and the boolean property uses isEnabled as its read method.
        propertyDescriptor = new PropertyDescriptor("enabled",
          methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "isEnabled", null, "boolean"),
          methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "setEnabled", new String[]{"boolean"}, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
        // No custom editor class is set, so tools fall back to the default editor lookup for the
        // property type.
        propertyDescriptor.setPropertyEditorClass(null);
        propertyDescriptor.setExpert(false);
        // enabled and previousN are hidden, matching the hidden flags on their accessor method
        // descriptors.
        propertyDescriptor.setHidden(true);

        // Keyed by property name, so each property appears once in the map handed to the merge
        // step.
        map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding property descriptor atg.userprofiling.PreviousNPasswordManagerImpl.enabled:");
        th.printStackTrace();
      }

      try {
        propertyDescriptor = new PropertyDescriptor("previousN",
          methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "getPreviousN", null, "int"),
          methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "setPreviousN", new String[]{"int"}, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
        propertyDescriptor.setPropertyEditorClass(null);
        propertyDescriptor.setExpert(false);
        propertyDescriptor.setHidden(true);

        map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding property descriptor atg.userprofiling.PreviousNPasswordManagerImpl.previousN:");
        th.printStackTrace();
      }

      try {
        propertyDescriptor = new PropertyDescriptor("profileTools",
          methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "getProfileTools", null, "atg.userprofiling.ProfileTools"),
          methodReferenceFor(atg.userprofiling.PreviousNPasswordManagerImpl.class, "setProfileTools", new String[]{"atg.userprofiling.ProfileTools"}, "void"));
        propertyDescriptor.setBound(false);
        propertyDescriptor.setConstrained(false);
        propertyDescriptor.setPropertyEditorClass(null);
        // profileTools is the only expert, visible property and the only one with a bundle
        // description, matching how its setter is flagged among the method descriptors.
        propertyDescriptor.setExpert(true);
        propertyDescriptor.setHidden(false);
        propertyDescriptor.setShortDescription (mResourceBundle.getString("PreviousNPasswordManagerImpl.profileTools.shortDescription"));

        map.put(propertyDescriptor.getName(), propertyDescriptor);
      } catch (Throwable th) {
        System.err.println("Error adding property descriptor atg.userprofiling.PreviousNPasswordManagerImpl.profileTools:");
        th.printStackTrace();
      }

      // Caches the merge of this class's property entries with those for the superclass side;
      // properties whose try block failed are simply absent.
      propertyDescriptors = mergeSuperclassPropertyBeanInfos(PreviousNPasswordManagerImpl.class, previousNPasswordManagerImplBeanInfo, map);
    }

           
    /**
     * On first call this generates and caches the descriptor; later calls from any instance return
     * the same static object.
     */
    public BeanDescriptor getBeanDescriptor () {
      if (beanDescriptor == null) {
        generateBeanDescriptorData();
      }
      return (beanDescriptor);
    }


    /**
     * Writes the shared static field, so the change is seen by every instance;
     * generateBeanDescriptorData depends on this call.
     */
    public void setBeanDescriptor (BeanDescriptor pBeanDescriptor) {
      beanDescriptor = pBeanDescriptor;
    }

 
    /**
     * Lazily generates on first call; the cached array is shared by all instances.
     */
    public EventSetDescriptor [] getEventSetDescriptors() {
      if (eventSetDescriptors == null) {
        generateEventSetDescriptorData();
      }
      return (eventSetDescriptors);
    }


    /**
     * Setting null here makes the next getEventSetDescriptors call regenerate the array.
     */
    public void setEventSetDescriptors (EventSetDescriptor [] pEventSetDescriptors) {
      eventSetDescriptors = pEventSetDescriptors;
    }


    /**
     * Returns the cached array, building it through generateMethodDescriptorData only while the
     * static field is null.
     */
    public MethodDescriptor [] getMethodDescriptors () {
      if (methodDescriptors == null) {
        generateMethodDescriptorData();
      }
      return (methodDescriptors);
    }


    public void setMethodDescriptors (MethodDescriptor [] pMethodDescriptors) {
      methodDescriptors = pMethodDescriptors;
    }


    /**
     * Returns the cached property array, generating it on first use or after it was set to null.
     */
    public PropertyDescriptor [] getPropertyDescriptors () {
      if (propertyDescriptors == null) {
        generatePropertyDescriptorData();
      }
      return (propertyDescriptors);
    }


    /**
     * Replaces the shared array for all instances; passing null forces regeneration on the next
     * get.
     */
    public void setPropertyDescriptors (PropertyDescriptor [] pPropertyDescriptors) {
      propertyDescriptors = pPropertyDescriptors;
    }

}
