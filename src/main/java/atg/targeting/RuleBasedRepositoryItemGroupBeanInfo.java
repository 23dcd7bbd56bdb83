/*
 * Builds the JavaBeans descriptors for RuleBasedRepositoryItemGroup when they are first requested
 * and caches them in static fields, so every instance of this class returns the same arrays. Each
 * public getter checks its static field and, when it is null, runs the matching generate method.
 * That method describes the group's own methods and properties, takes their text from a shared
 * resource bundle, and passes the collected map, together with a shared singleton instance, to an
 * inherited merge helper. The bundle must be loaded before any descriptor text is read, and the
 * singleton lookup does that loading first.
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

public class RuleBasedRepositoryItemGroupBeanInfo extends GeneratedBeanInfo {
  //-------------------------------------
  public static String beanInfoGeneratorVersion = "$Id$";
  /**
   * Shared instance passed to the merge helpers. It is created lazily by
   * getRuleBasedRepositoryItemGroupBeanInfo, so it can be a different object from the instance
   * whose getter was called.
   */
  static RuleBasedRepositoryItemGroupBeanInfo mBeanInfo;
  /**
   * This cache and the ones below are static, so a value stored through any instance, including
   * through the public setters, is seen by all instances; null means the value has not been built
   * yet.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  /**
   * Loaded once, under the class lock, by _initResourceBundle. The generate methods read it
   * directly with getString, so it must be set before they do.
   */
  static ResourceBundle mResourceBundle;
  
  //-------------------------------------
  private static synchronized ResourceBundle _initResourceBundle() {
    if (mResourceBundle == null)
      mResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingBeanInfoResources");
    return mResourceBundle;
  }
  
  //-------------------------------------
  private RuleBasedRepositoryItemGroupBeanInfo getRuleBasedRepositoryItemGroupBeanInfo() {
    // Loading the bundle here lets the generate methods use mResourceBundle without a null check,
    // because each of them calls this method before its first getString.
    _initResourceBundle();
    if (mBeanInfo == null)
      mBeanInfo = new RuleBasedRepositoryItemGroupBeanInfo();
    return mBeanInfo;
  }
  
  
  //---------------------------------------------------------------------------
  // Method: generateBeanDescriptorData
  //---------------------------------------------------------------------------
  private void generateBeanDescriptorData() {
    RuleBasedRepositoryItemGroupBeanInfo bi = getRuleBasedRepositoryItemGroupBeanInfo();
    BeanDescriptor bd = new BeanDescriptor(RuleBasedRepositoryItemGroup.class);
    // The bean descriptor is stored through bi's setter, which writes the static beanDescriptor
    // field, so getBeanDescriptor on any instance then returns it.
    bi.setBeanDescriptor(bd);
    // merge information from our superclass
    mergeSuperclassAttributeBeanInfos(RuleBasedRepositoryItemGroup.class, bi);
  }
  
  //---------------------------------------------------------------------------
  // Method: generateEventSetDescriptorData
  //---------------------------------------------------------------------------
  private void generateEventSetDescriptorData() {
    RuleBasedRepositoryItemGroupBeanInfo bi = getRuleBasedRepositoryItemGroupBeanInfo();
    // No events of this class are declared, so the map stays empty and the resulting array comes
    // only from the merge step.
    ConcurrentHashMap emd = new ConcurrentHashMap();
    // merge information from our superclass
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(RuleBasedRepositoryItemGroup.class, bi, emd);
  }
  
  //---------------------------------------------------------------------------
  // Method: generateMethodDescriptorData
  //---------------------------------------------------------------------------
  private void generateMethodDescriptorData() {
    RuleBasedRepositoryItemGroupBeanInfo bi = getRuleBasedRepositoryItemGroupBeanInfo();
    // Keyed by the methodSignature of each reflected method, so a later put with the same
    // signature replaces the earlier descriptor.
    ConcurrentHashMap mmd = new ConcurrentHashMap();
    
    // -------------- setRuleNameResolver method
    try {
      ParameterDescriptor[] mpda1 = new ParameterDescriptor[1];
      mpda1[0] = new ParameterDescriptor();
      mpda1[0].setName("pNameResolver");
      // If getString throws because the key is absent, the catch below drops this method's
      // descriptor, and the remaining descriptors are still built.
      mpda1[0].setShortDescription(mResourceBundle.getString("RuleBasedRepositoryItemGroup.setRuleNameResolver.param0.shortDescription"));
      // The parameter array gives the display name and text for the single NameResolver argument;
      // the parameter type is named by its fully qualified class name.
      MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RuleBasedRepositoryItemGroup.class, 
                                                                    "setRuleNameResolver",
                                                                    new String[]{"atg.naming.NameResolver"},
                                                                    null),
                                                                    mpda1);
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("RuleBasedRepositoryItemGroup.setRuleNameResolver.shortDescription"));
      mmd.put(methodSignature(md.getMethod()), md);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.targeting.RuleBasedRepositoryItemGroup.setRuleNameResolver:");
      t.printStackTrace();
    }
    // -------------- getRuleNameResolver method
    try {
      // A null type list resolves the no-argument getter.
      MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RuleBasedRepositoryItemGroup.class, 
                                                                    "getRuleNameResolver",
                                                                    null, null));
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("RuleBasedRepositoryItemGroup.getRuleNameResolver.shortDescription"));
      mmd.put(methodSignature(md.getMethod()), md);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.targeting.RuleBasedRepositoryItemGroup.getRuleNameResolver:");
      t.printStackTrace();
    }
    // -------------- setGroupName method
    try {
      ParameterDescriptor[] mpda1 = new ParameterDescriptor[1];
      mpda1[0] = new ParameterDescriptor();
      mpda1[0].setName("pGroupName");
      MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RuleBasedRepositoryItemGroup.class, 
                                                                    "setGroupName",
                                                                    new String[]{"java.lang.String"},
                                                                    null),
                                                                    mpda1);
      md.setExpert(false);
      md.setHidden(false);
      md.setShortDescription(mResourceBundle.getString("RuleBasedRepositoryItemGroup.setGroupName.shortDescription"));
      mmd.put(methodSignature(md.getMethod()), md);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.targeting.RuleBasedRepositoryItemGroup.setGroupName:");
      t.printStackTrace();
    }
    // -------------- getGroupName method
    try {
      MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RuleBasedRepositoryItemGroup.class, 
                                                                    "getGroupName",
                                                                    null, null));
      md.setExpert(false);
      // Hidden and given no short description, while the groupName property built below stays
      // visible.
      md.setHidden(true);
      mmd.put(methodSignature(md.getMethod()), md);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.targeting.RuleBasedRepositoryItemGroup.getGroupName:");
      t.printStackTrace();
    }
    // -------------- isGroupMember method
    try {
      ParameterDescriptor[] mpda1 = new ParameterDescriptor[1];
      mpda1[0] = new ParameterDescriptor();
      mpda1[0].setName("pItem");
      MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RuleBasedRepositoryItemGroup.class, 
                                                                    "isGroupMember",
                                                                    new String[]{"atg.repository.RepositoryItem"},
                                                                    null),
                                                                    mpda1);
      md.setExpert(false);
      // Also hidden; pItem is its only parameter name, and it has no description.
      md.setHidden(true);
      mmd.put(methodSignature(md.getMethod()), md);
    } catch (Throwable t) {
      System.err.println("Error adding method descriptor atg.targeting.RuleBasedRepositoryItemGroup.isGroupMember:");
      t.printStackTrace();
    }
    // merge information from our superclass
    methodDescriptors = mergeSuperclassMethodBeanInfos(RuleBasedRepositoryItemGroup.class, bi, mmd);
  }
  
  //---------------------------------------------------------------------------
  // Method: generatePropertyDescriptorData
  //---------------------------------------------------------------------------
  private void generatePropertyDescriptorData() {
    RuleBasedRepositoryItemGroupBeanInfo bi = getRuleBasedRepositoryItemGroupBeanInfo();
    // Keyed by property name, so a duplicate name keeps only the last descriptor put.
    ConcurrentHashMap pmd = new ConcurrentHashMap();

    // ruleNameResolver property
    try {
      // Pairs the getter and setter found by name and type. If either lookup or the constructor
      // throws, the catch below drops the whole property.
      PropertyDescriptor pd = new PropertyDescriptor("ruleNameResolver",
                                                      methodReferenceFor(RuleBasedRepositoryItemGroup.class,
                                                                         "getRuleNameResolver",
                                                                         null,
                                                                         "atg.naming.NameResolver"),
                                                      methodReferenceFor(RuleBasedRepositoryItemGroup.class,
                                                                         "setRuleNameResolver",
                                                                         new String[]{"atg.naming.NameResolver"},
                                                                         "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      // No custom editor class is set for either property.
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("RuleBasedRepositoryItemGroup.ruleNameResolver.shortDescription"));
      
      pmd.put(pd.getName(), pd);

    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.targeting.RuleBasedRepositoryItemGroup.ruleNameResolver:");
      t.printStackTrace();
    }
    
    // groupName property
    try {
      PropertyDescriptor pd = new PropertyDescriptor("groupName",
                                                      methodReferenceFor(RuleBasedRepositoryItemGroup.class,
                                                                         "getGroupName",
                                                                         null,
                                                                         "java.lang.String"),
                                                      methodReferenceFor(RuleBasedRepositoryItemGroup.class,
                                                                         "setGroupName",
                                                                         new String[]{"java.lang.String"},
                                                                         "void"));
      pd.setBound(false);
      pd.setConstrained(false);
      pd.setPropertyEditorClass(null);
      pd.setExpert(false);
      pd.setHidden(false);
      pd.setShortDescription(mResourceBundle.getString("RuleBasedRepositoryItemGroup.groupName.shortDescription"));
      
      pmd.put(pd.getName(), pd);

    } catch (Throwable t) {
      System.err.println("Error adding property descriptor atg.targeting.RuleBasedRepositoryItemGroup.groupName:");
      t.printStackTrace();
    }
    
    // Merge information from super classes
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(RuleBasedRepositoryItemGroup.class, bi, pmd);
  }
  
  //---------------------------------------------------------------------------
  // Method: getBeanDescriptor
  //---------------------------------------------------------------------------
  public BeanDescriptor getBeanDescriptor() {
    // The first call on any instance fills the static field; later calls return that same object
    // without rebuilding it.
    if (beanDescriptor == null)
      generateBeanDescriptorData();
    return beanDescriptor;
  }
  
  //---------------------------------------------------------------------------
  // Method: setBeanDescriptor
  //---------------------------------------------------------------------------
  public void setBeanDescriptor(BeanDescriptor bd) {
    // Writes the shared static field; passing null makes the next getBeanDescriptor rebuild it.
    beanDescriptor = bd;
  }
  
  //---------------------------------------------------------------------------
  // Method: getEventSetDescriptors
  //---------------------------------------------------------------------------
  public EventSetDescriptor[] getEventSetDescriptors() {
    // Uses the same lazy pattern, so the merge helper runs again only while the field is null.
    if (eventSetDescriptors == null)
      generateEventSetDescriptorData();
    return eventSetDescriptors;
  }
  
  
  //---------------------------------------------------------------------------
  // Method: setEventSetDescriptors
  //---------------------------------------------------------------------------
  public void setEventSetDescriptors(EventSetDescriptor[] esds) {
    eventSetDescriptors = esds;
  }
  
  //---------------------------------------------------------------------------
  // Method: getMethodDescriptors
  //---------------------------------------------------------------------------
  public MethodDescriptor[] getMethodDescriptors() {
    // The method list is built only while the field is null, for example on first use or after
    // setMethodDescriptors(null).
    if (methodDescriptors == null)
      generateMethodDescriptorData();
    return methodDescriptors;
  }
  
  
  //---------------------------------------------------------------------------
  // Method: setMethodDescriptors
  //---------------------------------------------------------------------------
  public void setMethodDescriptors(MethodDescriptor[] mds) {
    methodDescriptors = mds;
  }
  
  //---------------------------------------------------------------------------
  // Method: getPropertyDescriptors
  //---------------------------------------------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Same lazy build for properties; the resulting array includes whatever the merge step adds
    // from the superclass.
    if (propertyDescriptors == null)
      generatePropertyDescriptorData();
    return propertyDescriptors;
  }
  
  
  //---------------------------------------------------------------------------
  // Method: setPropertyDescriptors
  //---------------------------------------------------------------------------
  public void setPropertyDescriptors(PropertyDescriptor[] pds) {
    // Replaces the cache for all instances; a non-null array here stops
    // generatePropertyDescriptorData from running.
    propertyDescriptors = pds;
  }
}
