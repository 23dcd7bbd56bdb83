/*
 * Describes the Profile component to JavaBeans introspection: one bean descriptor, the method
 * descriptors, the property descriptors and the event set descriptors. Each public getter checks a
 * static field and, only while it is null, runs a matching generate method that fills it. Every
 * generate method first calls getProfileBeanInfo, which loads the shared resource bundle that the
 * localized text lookups read. The method and property generators build descriptors one by one
 * into a map and hand it to a superclass merge helper, whose result becomes the stored array. All
 * descriptor state is static, so every instance of this class reads and writes the same
 * descriptors.
 */
package atg.userprofiling;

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
 * Holds no descriptor state per instance: the descriptor fields are static, so a getter on any
 * instance returns the same object or array, and a setter on any instance replaces it for all of
 * them.
 */
public class ProfileBeanInfo extends GeneratedBeanInfo {

  /** RCS version info
   *
   */
  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * Static BeanInfo descriptor for the Profile component type.
   */
  static ProfileBeanInfo mBeanInfo;

  /** BeanDescriptor for this bean type */
  static BeanDescriptor beanDescriptor;

  /** EventSetDescriptors for this bean type */
  static EventSetDescriptor[] eventSetDescriptors;

  /** MethodDescriptors for this bean type */
  static MethodDescriptor[] methodDescriptors;

  /** PropertyDescriptors for this bean type */
  static PropertyDescriptor[] propertyDescriptors;

  /** Resource bundle for localized string lookup */
  static ResourceBundle mResourceBundle;

  /**
   * Creates and initializes static resource bundle.
   * @return a ResourceBundle which should not be modified
   */
  private static synchronized ResourceBundle _initResourceBundle() {
    // The bundle is looked up only while the field is null, so later calls reuse the first result;
    // synchronization keeps concurrent first callers from both assigning. If the bundle cannot be
    // found, getBundle throws MissingResourceException, and no caller in this class catches it, so
    // it propagates out of getProfileBeanInfo and then out of whichever public getter started
    // generation.
    if(mResourceBundle == null)
      mResourceBundle = ResourceBundle.getBundle("atg.userprofiling.UserprofilingBeanInfoResources");
    return mResourceBundle;
  }

  /**
   * Returns the static BeanInfo descriptor of the Profile
   * component type.  Used to save repeated lookup of the same type.
   * @return the BeanInfo descriptor instance of the Profile
   * type.
   */
  private ProfileBeanInfo getProfileBeanInfo() {
    // Called before anything else here because every generate method reads mResourceBundle
    // directly right after calling this method; skipping it would leave the field null on a first
    // call, and each getString would then fail.
    _initResourceBundle();
    // The shared instance is created on the first call and returned on later ones; the descriptors
    // are configured through it rather than through this, which is harmless because they live in
    // static fields.
    if (mBeanInfo == null) {
      mBeanInfo = new ProfileBeanInfo();
    }
    // The returned object may differ from the instance whose getter triggered generation, but
    // since every descriptor field is static, whatever is stored through it is seen by all
    // instances.
    return mBeanInfo;
  }

  /**
   * Generates the bean descriptor.
   */
  private void generateBeanDescriptorData() {
    ProfileBeanInfo        beanInfo = getProfileBeanInfo();
    // Assigning the static field here already makes getBeanDescriptor see this object. If a later
    // getString in this method throws MissingResourceException (there is no try here), the field
    // stays non-null but only partly configured, and later calls return it as is without
    // regenerating.
    beanDescriptor = new BeanDescriptor(atg.userprofiling.Profile.class);
    // Do remaining bean descriptor attribute defaults
    beanDescriptor.setExpert(false);
    // Not expert and not hidden, so the bean itself is offered in ordinary, non-advanced tool
    // views.
    beanDescriptor.setHidden(false);
      // Looks the text up by key in the shared bundle, so it follows the bundle's locale; an
      // absent key throws MissingResourceException straight out of getBeanDescriptor.
      beanDescriptor.setShortDescription(mResourceBundle.getString("Profile.shortDescription"));
      // Named attributes stored through FeatureDescriptor.setValue; the values are plain strings,
      // so the customizer class named here is not loaded or checked by this code.
      beanDescriptor.setValue("componentCustomizer", "atg.ui.bizui.customizer.ProfileCustomizer");
      beanDescriptor.setValue("functionalComponentCategory", "Profiling");
      beanDescriptor.setValue("featureComponentCategory", "");
      // The icon value also comes from the bundle, so it can vary with the bundle's locale like
      // the description.
      beanDescriptor.setValue("icon", mResourceBundle.getString("Profile.icon"));
    // setBeanDescriptor writes the same static field that already holds this object; after it, the
    // superclass attribute merge runs against the shared instance.
    beanInfo.setBeanDescriptor(beanDescriptor);
    /*
     * Merge attribute values from superclass
     */
    mergeSuperclassAttributeBeanInfos(atg.userprofiling.Profile.class,
                                      beanInfo);
  }

  /**
   * Generates the event set descriptors.
   */
  private void generateEventSetDescriptorData() {
    ProfileBeanInfo               beanInfo = getProfileBeanInfo();
    // Nothing is put into this map, so the stored event set array is exactly what
    // mergeSuperclassEventSetBeanInfos returns for the empty map.
    Map<String, EventSetDescriptor>   eventSetDescriptorMap = new ConcurrentHashMap<String, EventSetDescriptor>();
    /*
     * Merge EventSetBeanInfos from superclass
     */
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.userprofiling.Profile.class,
                                                beanInfo, eventSetDescriptorMap);
  }

  /**
   * Generates the method descriptors.
   */
  private void generateMethodDescriptorData() {
    ProfileBeanInfo                beanInfo = getProfileBeanInfo();
    // Keys come from methodSignature of each reflected method, so two entries with the same key
    // would leave only the later one. ConcurrentHashMap rejects null keys and values by throwing
    // NullPointerException, which the per-entry catch handles like any other failure.
    Map<String, MethodDescriptor>   methodDescriptorMap = new ConcurrentHashMap<String, MethodDescriptor>();
    // Reused by every block below; each block assigns it before its put, and when construction
    // throws, the put is skipped, so a failed block never stores the previous block's descriptor
    // again.
    MethodDescriptor methodDesc;

    /* For our methods of interest make MethodDescriptors */
    /* mark them as experts, visibility and short tips, if any, for methods */
    try {
      // methodReferenceFor receives the class, the method name, the parameter type names (null for
      // a no-argument method) and a fourth argument that is null for every method descriptor here,
      // while the property blocks pass a return type name in that slot.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "isTransient", null, null));
      // Visible, non-expert entry; this getter also backs the read-only transient property built
      // later, which carries the same flags.
      methodDesc.setExpert(false);
      methodDesc.setHidden(false);
      // In this method only entries that are not hidden get a short description; hidden ones skip
      // the bundle entirely, so making a hidden entry visible with text also needs a matching key
      // in the bundle.
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.isTransient.shortDescription"));
      // Only reached when construction and every setter above succeeded, so the map never holds a
      // half-built descriptor.
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      // Catching Throwable means any failure, such as the method lookup failing or a missing
      // bundle key, drops only this one descriptor: the message and stack trace go to standard
      // error, nothing is rethrown, and the remaining blocks still run.
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.isTransient:");
      t.printStackTrace();
    }
    // Hidden and without a description, matching the hidden contextMemberships property built from
    // the same getter below.
    try {
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getContextMemberships", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getContextMemberships:");
      t.printStackTrace();
    }
    try {
      // Only the name is set on each parameter descriptor; the descriptors in the array are
      // matched to the type-name array by position, so both must list parameters in the same
      // order.
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pDataSource");
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "setDataSource", new String[] {"atg.repository.RepositoryItem"}, null), 
                           new ParameterDescriptor [] {
        _parm1
      });
      // Expert and marked with a "portable" value of "false"; the dataSource property built from
      // this setter carries the same two settings.
      methodDesc.setExpert(true);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.setDataSource.shortDescription"));
      // A named attribute string stored on the descriptor; this class itself never reads it back.
      methodDesc.setValue("portable", "false");
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.setDataSource:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pDataSource");
      // Same single RepositoryItem parameter as setDataSource; it also backs the write-only
      // dataSourceLocal property below.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "setDataSourceLocal", new String[] {"atg.repository.RepositoryItem"}, null), 
                           new ParameterDescriptor [] {
        _parm1
      });
      methodDesc.setExpert(true);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.setDataSourceLocal.shortDescription"));
      // Carries the same "portable" value as setDataSource, and the dataSourceLocal property
      // repeats it.
      methodDesc.setValue("portable", "false");
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.setDataSourceLocal:");
      t.printStackTrace();
    }
    // Hidden getter; the dataSource property that uses it as its read method is expert but not
    // hidden.
    try {
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getDataSource", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getDataSource:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pProfileTools");
      // Expert setter that also serves as the write method of the profileTools property below.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "setProfileTools", new String[] {"atg.userprofiling.ProfileTools"}, null), 
                           new ParameterDescriptor [] {
        _parm1
      });
      methodDesc.setExpert(true);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.setProfileTools.shortDescription"));
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.setProfileTools:");
      t.printStackTrace();
    }
    try {
      // Hidden here, while the profileTools property built from this getter and its setter stays
      // visible as an expert property.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getProfileTools", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getProfileTools:");
      t.printStackTrace();
    }
    try {
      // Visible, non-expert getter that also backs the read-only repositoryId property.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getRepositoryId", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.getRepositoryId.shortDescription"));
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getRepositoryId:");
      t.printStackTrace();
    }
    try {
      // Visible getter that also serves as the read method of the read-only itemDisplayName
      // property.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getItemDisplayName", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.getItemDisplayName.shortDescription"));
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getItemDisplayName:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pPropertyName");
      // Takes one String parameter; hidden and given no property descriptor, so it appears only in
      // the method list.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getPropertyValue", new String[] {"java.lang.String"}, null), 
                           new ParameterDescriptor [] {
        _parm1
      });
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getPropertyValue:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pPropertyName");
      ParameterDescriptor _parm2 = new ParameterDescriptor();
      _parm2.setName("pPropertyValue");
      // Two parameter descriptors in the same order as the String and Object type names; hidden
      // and not tied to any property.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "setPropertyValue", new String[] {"java.lang.String",
                              "java.lang.Object"}, null), 
                           new ParameterDescriptor [] {
        _parm1,
        _parm2
      });
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.setPropertyValue:");
      t.printStackTrace();
    }
    try {
      // Expert, visible getter that is also the read method of the expert repository property.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getRepository", null, null));
      methodDesc.setExpert(true);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.getRepository.shortDescription"));
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getRepository:");
      t.printStackTrace();
    }
    try {
      // Expert, visible getter behind the read-only itemDescriptor property.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getItemDescriptor", null, null));
      methodDesc.setExpert(true);
      methodDesc.setHidden(false);
      methodDesc.setShortDescription(mResourceBundle.getString("Profile.getItemDescriptor.shortDescription"));
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getItemDescriptor:");
      t.printStackTrace();
    }
    try {
      // Listed explicitly only so it enters the map with the hidden flag set.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "toString", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.toString:");
      t.printStackTrace();
    }
    try {
      // Hidden getter; the adminServlet property built from it is hidden too.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "getAdminServlet", null, null));
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.getAdminServlet:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pMessage");
      ParameterDescriptor _parm2 = new ParameterDescriptor();
      _parm2.setName("pThrowable");
      // The four log methods in this and the next three blocks share the same String and Throwable
      // parameter list and differ only in name; each is hidden.
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "logInfo", new String[] {"java.lang.String", "java.lang.Throwable"}, null), 
                           new ParameterDescriptor [] {
        _parm1,
        _parm2
      });
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.logInfo:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pMessage");
      ParameterDescriptor _parm2 = new ParameterDescriptor();
      _parm2.setName("pThrowable");
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "logWarning", new String[] {"java.lang.String", "java.lang.Throwable"}, null), 
                           new ParameterDescriptor [] {
        _parm1,
        _parm2
      });
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.logWarning:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pMessage");
      ParameterDescriptor _parm2 = new ParameterDescriptor();
      _parm2.setName("pThrowable");
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "logError", new String[] {"java.lang.String", "java.lang.Throwable"}, null), 
                           new ParameterDescriptor [] {
        _parm1,
        _parm2
      });
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.logError:");
      t.printStackTrace();
    }
    try {
      ParameterDescriptor _parm1 = new ParameterDescriptor();
      _parm1.setName("pMessage");
      ParameterDescriptor _parm2 = new ParameterDescriptor();
      _parm2.setName("pThrowable");
      methodDesc = new MethodDescriptor(methodReferenceFor(atg.userprofiling.Profile.class,
                                            "logDebug", new String[] {"java.lang.String", "java.lang.Throwable"}, null), 
                           new ParameterDescriptor [] {
        _parm1,
        _parm2
      });
      methodDesc.setExpert(false);
      methodDesc.setHidden(true);
      methodDescriptorMap.put(methodSignature(methodDesc.getMethod()), methodDesc);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.userprofiling.Profile.logDebug:");
      t.printStackTrace();
    }
    // The stored method array is whatever the superclass merge returns for the entries that
    // survived the blocks above.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.userprofiling.Profile.class, beanInfo,
                                            methodDescriptorMap);
  }

  // --------------------------------------------------------------------------
  /**
   * Generates the property descriptors.
   */
  private void generatePropertyDescriptorData() {
    ProfileBeanInfo                   beanInfo = getProfileBeanInfo();
    // Keyed by property name, so a second descriptor with the same name would replace the first;
    // null keys or values make ConcurrentHashMap throw, which the per-entry catch absorbs.
    Map<String, PropertyDescriptor>   propertyDescriptorMap = new ConcurrentHashMap<String, PropertyDescriptor>();
    PropertyDescriptor propertyDesc;

    // PropertyDescriptor with both read and write methods throws IntrospectionException when their
    // types do not agree; the fourth methodReferenceFor argument passes the expected return type
    // name, "void" for setters.
    try {
      propertyDesc
         =
        new PropertyDescriptor("dataSource",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getDataSource", null, "atg.repository.RepositoryItem"),
                               methodReferenceFor(atg.userprofiling.Profile.class, "setDataSource", new String[] {"atg.repository.RepositoryItem"}, "void")
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      // Declared neither bound nor constrained, so tools are told this property fires no change or
      // veto events.
      propertyDesc.setConstrained(false);
      // No custom editor class is named for this property.
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(true);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.dataSource.shortDescription"));
          // Same "portable" attribute as the setDataSource method descriptor.
          propertyDesc.setValue("portable", "false");
      // Keyed by the descriptor's own name, here "dataSource".
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.dataSource:");
      t.printStackTrace();
    }
    try {
      // Read and write methods are the hidden getProfileTools and the expert setProfileTools
      // described earlier.
      propertyDesc
         =
        new PropertyDescriptor("profileTools",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getProfileTools", null, "atg.userprofiling.ProfileTools"),
                               methodReferenceFor(atg.userprofiling.Profile.class, "setProfileTools", new String[] {"atg.userprofiling.ProfileTools"}, "void")
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(true);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.profileTools.shortDescription"));
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.profileTools:");
      t.printStackTrace();
    }
    try {
      // Passing null as the read method makes this a write-only property backed only by
      // setDataSourceLocal.
      propertyDesc
         =
        new PropertyDescriptor("dataSourceLocal",
                               null,
                               methodReferenceFor(atg.userprofiling.Profile.class, "setDataSourceLocal", new String [] { "atg.repository.RepositoryItem" }, "void")
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(true);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.dataSourceLocal.shortDescription"));
          propertyDesc.setValue("portable", "false");
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.dataSourceLocal:");
      t.printStackTrace();
    }
    try {
      // Passing null as the write method makes this read-only; the read method is found by the
      // boolean return type name passed in the fourth argument.
      propertyDesc
         =
        new PropertyDescriptor("transient",
                               methodReferenceFor(atg.userprofiling.Profile.class, "isTransient", null, "boolean"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(false);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.transient.shortDescription"));
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.transient:");
      t.printStackTrace();
    }
    try {
      // Read-only String property backed by getRepositoryId.
      propertyDesc
         =
        new PropertyDescriptor("repositoryId",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getRepositoryId", null, "java.lang.String"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(false);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.repositoryId.shortDescription"));
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.repositoryId:");
      t.printStackTrace();
    }
    try {
      // Read-only String property backed by getItemDisplayName.
      propertyDesc
         =
        new PropertyDescriptor("itemDisplayName",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getItemDisplayName", null, "java.lang.String"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(false);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.itemDisplayName.shortDescription"));
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.itemDisplayName:");
      t.printStackTrace();
    }
    try {
      // Read-only Collection property; hidden and given no description, like its getter.
      propertyDesc
         =
        new PropertyDescriptor("contextMemberships",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getContextMemberships", null, "java.util.Collection"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(false);
      propertyDesc.setHidden(true);
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.contextMemberships:");
      t.printStackTrace();
    }
    try {
      // Read-only expert property whose read method returns a Repository.
      propertyDesc
         =
        new PropertyDescriptor("repository",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getRepository", null, "atg.repository.Repository"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(true);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.repository.shortDescription"));
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.repository:");
      t.printStackTrace();
    }
    try {
      // Read-only hidden property; the expected return type name is the servlet interface, and no
      // description is looked up.
      propertyDesc
         =
        new PropertyDescriptor("adminServlet",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getAdminServlet", null, "javax.servlet.Servlet"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(false);
      propertyDesc.setHidden(true);
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.adminServlet:");
      t.printStackTrace();
    }
    try {
      // Read-only expert property whose read method returns a RepositoryItemDescriptor.
      propertyDesc
         =
        new PropertyDescriptor("itemDescriptor",
                               methodReferenceFor(atg.userprofiling.Profile.class, "getItemDescriptor", null, "atg.repository.RepositoryItemDescriptor"),
                               null
                              );
      // Set boolean flags in the descriptor
      propertyDesc.setBound(false);
      propertyDesc.setConstrained(false);
      propertyDesc.setPropertyEditorClass(null);
      // Set any attribute flags.
      propertyDesc.setExpert(true);
      propertyDesc.setHidden(false);
      propertyDesc.setShortDescription(mResourceBundle.getString("Profile.itemDescriptor.shortDescription"));
      propertyDescriptorMap.put(propertyDesc.getName(), propertyDesc);
    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.userprofiling.Profile.itemDescriptor:");
      t.printStackTrace();
    }
    // The stored property array is what the superclass merge returns for the surviving map
    // entries.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.userprofiling.Profile.class, beanInfo,
                                                propertyDescriptorMap);
  }

  // --------------------------------------------------------------------------
  /**
   * Returns the BeanDescriptor for the described class.  If none has been
   * set yet, it is generated and stored first.
   */
  public BeanDescriptor getBeanDescriptor() {
    // Generation happens only while the field is null; once filled it is reused by every instance,
    // and passing null to setBeanDescriptor makes the next call generate it again.
    if (beanDescriptor==null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }

  // --------------------------------------------------------------------------
  /**
   * Set the explicit BeanDescriptor associated with this BeanInfo class.
   * @param beanDescriptor  the BeanDescriptor to use
   */
  public void setBeanDescriptor(BeanDescriptor beanDescriptor) {
    // Writes the static field, so the change applies to every instance, not just this one.
    ProfileBeanInfo.beanDescriptor = beanDescriptor;
  }

  // --------------------------------------------------------------------------
  /**
   * Returns the EventSetDescriptors for the described class.  If none have
   * been set yet, they are generated and stored first.
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
    // Fills the array on the first call; a later setEventSetDescriptors(null) makes the next call
    // rebuild it.
    if (eventSetDescriptors==null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }

  // --------------------------------------------------------------------------
  /**
   * Set the explicit EventSetDescriptors associated with this BeanInfo class.
   */
  public void setEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors) {
    // Replaces the shared static array for every instance.
    ProfileBeanInfo.eventSetDescriptors = eventSetDescriptors;
  }

  // --------------------------------------------------------------------------
  /**
   * Returns the MethodDescriptors for the described class.  If none have
   * been set yet, they are generated and stored first.
   */
  public MethodDescriptor[] getMethodDescriptors() {
    // Builds the method descriptors only while the field is null; setting it to null later forces
    // another build.
    if (methodDescriptors==null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }

  // --------------------------------------------------------------------------
  /**
   * Set the explicit MethodDescriptors associated with this BeanInfo class.
   */
  public void setMethodDescriptors(MethodDescriptor[] methodDescriptors) {
    // Replaces the shared static array that getMethodDescriptors returns on all instances.
    ProfileBeanInfo.methodDescriptors = methodDescriptors;
  }

  // --------------------------------------------------------------------------
  /**
   * Returns the PropertyDescriptors for the described class.  If none have
   * been set yet, they are generated and stored first.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Builds the property descriptors only while the field is null; a null passed to the setter
    // makes the next call rebuild them.
    if (propertyDescriptors==null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }

  // --------------------------------------------------------------------------
  /**
   * Set the explicit PropertyDescriptors associated with this BeanInfo class.
   */
  public void setPropertyDescriptors(PropertyDescriptor[] propertyDescriptors) {
    // Replaces the shared static array that getPropertyDescriptors returns on all instances.
    ProfileBeanInfo.propertyDescriptors = propertyDescriptors;
  }

}
