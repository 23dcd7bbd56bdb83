package atg.targeting;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplies bean descriptors for DynamicProfileGroup, built lazily on first request and cached in
 * static fields, so every instance shares one set of descriptors for the class.
 */
public class DynamicProfileGroupBeanInfo extends GeneratedBeanInfo {

  public static String beanInfoGeneratorVersion = "$Id$";

  /**
   * Shared across all instances; every generate method registers its data on this one object
   * rather than on the instance that was asked.
   */
  static DynamicProfileGroupBeanInfo mBeanInfo;
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;
  static ResourceBundle mResourceBundle;


  /**
   * <P>
   * Retrieve the base DynamicProfileGroupBeanInfo.mResourceBundle.
   *
   * @return The resource bundle holding the bean info texts.
   */
  private static synchronized ResourceBundle _initResourceBundle() {
    // The bundle is loaded once per class and reused; a missing bundle makes getBundle throw
    // MissingResourceException here.
    if (mResourceBundle == null) {
      mResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingBeanInfoResources");
    }

    return mResourceBundle;
  }


  /**
   * <P>
   * Retrieve the DynamicProfileGroupBeanInfo for the class.
   *
   * @return The DynamicProfileGroupBeanInfo&#59; never null.
   */
  private DynamicProfileGroupBeanInfo getDynamicProfileGroupBeanInfo() {
    // Loads the bundle first, because generateBeanDescriptorData reads mResourceBundle directly
    // and would fail with a NullPointerException if it were still null.
    _initResourceBundle();
    // This check is not synchronized, so two threads arriving at the same time can each create an
    // instance; the later assignment wins.
    if (mBeanInfo == null) {
      mBeanInfo = new DynamicProfileGroupBeanInfo();
    }

    return mBeanInfo;
  }


  /**
   * <P>
   * Construct the array of DynamicProfileGroup EventSetDescriptors, merged
   * with those of the superclasses.
   */
  private void generateEventSetDescriptorData() {
    DynamicProfileGroupBeanInfo beanInfo = getDynamicProfileGroupBeanInfo();

    // Starts empty because this class declares no event sets of its own; the result holds only
    // what the superclasses contribute.
    ConcurrentHashMap eventSetMap = new ConcurrentHashMap();

    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(DynamicProfileGroup.class, beanInfo, eventSetMap);
  }

  private void generateBeanDescriptorData() {
    DynamicProfileGroupBeanInfo beanInfo = getDynamicProfileGroupBeanInfo();
    beanDescriptor = new BeanDescriptor(DynamicProfileGroup.class);

    beanDescriptor.setExpert(false);
    beanDescriptor.setHidden(false);
    // Each getString call throws MissingResourceException if the key is absent from the bundle,
    // which leaves the descriptor half built.
    beanDescriptor.setShortDescription(mResourceBundle.getString("DynamicProfileGroup.shortDescription"));

    beanDescriptor.setValue("functionalComponentCategory", "Targeting");

    beanDescriptor.setValue("featureComponentCategory", "Profile Group");

    beanDescriptor.setValue("icon", mResourceBundle.getString("DynamicProfileGroup.icon"));
    beanDescriptor.setValue("pccIcon", mResourceBundle.getString("DynamicProfileGroup.pccIcon"));

    // The descriptor must be set on the shared info before the superclass attributes are merged
    // into it.
    beanInfo.setBeanDescriptor(beanDescriptor);
    mergeSuperclassAttributeBeanInfos(DynamicProfileGroup.class, beanInfo);
  }


  /**
   * <P>
   * Construct the array of DynamicProfileGroup MethodDescriptors, merged
   * with those of the superclasses.
   */
  private void generateMethodDescriptorData() {
    DynamicProfileGroupBeanInfo beanInfo = getDynamicProfileGroupBeanInfo();
    MethodDescriptor pmdMethods = null;

    ConcurrentHashMap methodMap = new ConcurrentHashMap();

    // createGroupConfiguration is described as a hidden method
    try {
      // Looks up the no-argument createGroupConfiguration method; the flags below keep it out of
      // the normal method list.
      pmdMethods = new MethodDescriptor(methodReferenceFor(DynamicProfileGroup.class, "createGroupConfiguration", null, null));
      pmdMethods.setExpert(false);
      pmdMethods.setHidden(true);

      // Keyed by signature, so a superclass descriptor with the same signature is merged against
      // this hidden entry rather than added a second time.
      methodMap.put(methodSignature(pmdMethods.getMethod()), pmdMethods);
    }
    catch (Throwable e) {
      System.err.println("Error adding method descriptor atg.targeting.DynamicProfileGroup.createGroupConfiguration:");

      e.printStackTrace();
    }

    methodDescriptors = mergeSuperclassMethodBeanInfos(DynamicProfileGroup.class, beanInfo, methodMap);
  }


  /**
   * <P>
   * Construct the array of DynamicProfileGroup PropertyDescriptors, merged
   * with those of the superclasses.
   */
  private void generatePropertyDescriptorData() {
    DynamicProfileGroupBeanInfo beanInfo = getDynamicProfileGroupBeanInfo();

    ConcurrentHashMap propertyMap = new ConcurrentHashMap();

    propertyDescriptors = mergeSuperclassPropertyBeanInfos(DynamicProfileGroup.class, beanInfo, propertyMap);
  }

  

  /**
   * <P>
   * Retrieve this class's BeanDescriptor&#58; if it does not already exist,
   * generate the descriptor data in-line.
   *
   * @return The BeanDescriptor.
   * 
   */
  public BeanDescriptor getBeanDescriptor() {
    // Generation runs only while the static field is still null, so a value passed to the setter
    // replaces the generated data for every instance.
    if (beanDescriptor == null) generateBeanDescriptorData(); return beanDescriptor;
  }


  /**
   * <P>
   * Set this class's BeanDescriptor
   * 
   */
  public void setBeanDescriptor(BeanDescriptor pBeanDescriptor) {
    // Writes the shared static field, not per-instance state.
    this.beanDescriptor = pBeanDescriptor;
  }

    
  /**
   * <P>
   * Retrieve this class's EventSetDescriptor&#58; if it does not already
   * exist, generate the EventSetDescriptor data in-line.
   *
   * @return The EventSetDescriptor array.
   * 
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
    if (eventSetDescriptors == null) generateEventSetDescriptorData(); return eventSetDescriptors;
  }


  /**
   * <P>
   * Set this class's EventSetDescriptor array
   * 
   */
  public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {
    this.eventSetDescriptors = pEventSetDescriptors;
  }

    
  /**
   * <P>
   * Retrieve this class's MethodDescriptor array&#58; if it does not already
   * exist, generate the MethodDescriptor data in-line.
   *
   * @return The MethodDescriptor array.
   * 
   */
  public MethodDescriptor[] getMethodDescriptors() {
    if (methodDescriptors == null) generateMethodDescriptorData(); return methodDescriptors;
  }


  /**
   * <P>
   * Set this class's MethodDescriptor array
   * 
   */
  public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {
    this.methodDescriptors = pMethodDescriptors;
  }

    
  /**
   * <P>
   * Retrieve this class's PropertyDescriptor array&#58; if it does not
   * already exist, generate the PropertyDescriptor data in-line.
   *
   * @return The PropertyDescriptor array.
   * 
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    if (propertyDescriptors == null) generatePropertyDescriptorData(); return propertyDescriptors;
  }


  /**
   * <P>
   * Set this class's PropertyDescriptor array
   * 
   */
  public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors) {
    this.propertyDescriptors = pPropertyDescriptors;
  }

    }
