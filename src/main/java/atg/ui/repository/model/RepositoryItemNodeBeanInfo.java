/*
 * Builds JavaBeans introspection data for RepositoryItemNode lazily, on the first call to each
 * public getter, and caches it in static fields shared by every instance of this class. Each
 * generate method first fetches the shared instance, which also loads the resource bundle. It then
 * builds descriptors for the node's own members one at a time, each guarded so that a failure is
 * printed and only that entry is skipped. Finally it hands those descriptors, with the node class,
 * to the inherited merge helper, and the helper's result becomes the cached array.
 */
package atg.ui.repository.model;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

//--------------------------------------------------------------------------------
/**
 * This is the BeanInfo class for the RepositoryItemNode class.
 */

//---------------------------------------------------------------------------
public class RepositoryItemNodeBeanInfo extends GeneratedBeanInfo {

  public static String beanInfoGeneratorVersion = "$Id$";

  // ---------------------------------------
  static RepositoryItemNodeBeanInfo mBeanInfo;
  /**
   * These statics hold the cached results, and null means not yet generated. They are class-wide,
   * so a value set through any instance is seen through all of them.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor[] eventSetDescriptors;
  static MethodDescriptor[] methodDescriptors;
  static PropertyDescriptor[] propertyDescriptors;

  // ---------------------------------------
  static ResourceBundle mResourceBundle;

  // ---------------------------------------
  private static synchronized ResourceBundle _initResourceBundle() {
    // The method is synchronized, so concurrent first calls load the bundle once. Every later call
    // returns the cached bundle.
    if (mResourceBundle == null) {
      // ResourceBundle.getBundle throws MissingResourceException when no bundle with this base
      // name can be found. That exception propagates into whichever generate method called in.
      mResourceBundle = ResourceBundle.getBundle("atg.ui.repository.model.ModelBeanInfoResources");
    }
    return mResourceBundle;
  }

  // ---------------------------------------
  private RepositoryItemNodeBeanInfo getRepositoryItemNodeBeanInfo() {
    // Loading the bundle here is what sets mResourceBundle before the getString calls for
    // setContentItem and contentItem. Without it, those calls would throw, and their catch blocks
    // would drop both descriptors.
    _initResourceBundle();
    // The first call creates one shared instance and later calls reuse it. Descriptors are
    // therefore attached to that instance rather than to the instance whose getter ran.
    if (mBeanInfo == null) {
      mBeanInfo = new RepositoryItemNodeBeanInfo();
    }
    return mBeanInfo;
  }

  // ---------------------------------------
  private void generateBeanDescriptorData() {
    RepositoryItemNodeBeanInfo repositoryItemNodeBeanInfo = getRepositoryItemNodeBeanInfo();
    beanDescriptor = new BeanDescriptor(atg.ui.repository.model.RepositoryItemNode.class);
    // The descriptor is stored both in the static field and on the shared instance before the
    // merge, so the merge receives an instance that already holds it.
    repositoryItemNodeBeanInfo.setBeanDescriptor(beanDescriptor);
    mergeSuperclassAttributeBeanInfos(atg.ui.repository.model.RepositoryItemNode.class, repositoryItemNodeBeanInfo);
  }

  // ---------------------------------------
  private void generateEventSetDescriptorData() {
    RepositoryItemNodeBeanInfo repositoryItemNodeBeanInfo = getRepositoryItemNodeBeanInfo();
    // The map stays empty, so the returned array is whatever mergeSuperclassEventSetBeanInfos
    // supplies, with no event sets declared for this class itself.
    ConcurrentHashMap beanCustomizerEvents = new ConcurrentHashMap();
    // use empty map of customizer events for this bean
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.ui.repository.model.RepositoryItemNode.class, repositoryItemNodeBeanInfo, beanCustomizerEvents);
  }

  // ---------------------------------------
  private void generateMethodDescriptorData() {
    RepositoryItemNodeBeanInfo repositoryItemNodeBeanInfo = getRepositoryItemNodeBeanInfo();
    // Descriptors are keyed by the signature string that methodSignature builds from each resolved
    // Method. Two entries for the same method would replace each other rather than both being
    // kept.
    ConcurrentHashMap beanCustomizerMethods = new ConcurrentHashMap();
    MethodDescriptor methodDescriptor;
    // Each method gets its own try block that catches Throwable. If methodReferenceFor or the
    // MethodDescriptor constructor fails for one method, the error and stack trace go to standard
    // error and the remaining methods are still added.
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getRepositoryId",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      // With expert false and hidden true, getRepositoryId is still listed in the array but marked
      // for tools to keep out of normal views. Most entries below use the same pair.
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.getRepositoryId:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getItemDescriptorName",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.getItemDescriptorName:");
      thr.printStackTrace();
    }
    try {
      // The parameter descriptor only names the single boolean argument. Its position in the array
      // must match the one-entry type array given to methodReferenceFor.
      ParameterDescriptor methodParamsDescriptor0 = new ParameterDescriptor();
      // set Name for methodParamsDescriptor0
      methodParamsDescriptor0.setName("pCheckedOut");
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "setCheckedOut",
              new String[] {
                  "boolean"
                },
              null
            ),
          new ParameterDescriptor[] {
              methodParamsDescriptor0
            }
          );
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.setCheckedOut:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "isCheckedOut",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.isCheckedOut:");
      thr.printStackTrace();
    }
    try {
      // The name pAdded labels setAdded's one boolean parameter, matching the single-entry type
      // array below.
      ParameterDescriptor methodParamsDescriptor0 = new ParameterDescriptor();
      // set Name for methodParamsDescriptor0
      methodParamsDescriptor0.setName("pAdded");
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "setAdded",
              new String[] {
                  "boolean"
                },
              null
            ),
          new ParameterDescriptor[] {
              methodParamsDescriptor0
            }
          );
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.setAdded:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "isAdded",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.isAdded:");
      thr.printStackTrace();
    }
    try {
      ParameterDescriptor methodParamsDescriptor0 = new ParameterDescriptor();
      // set Name for methodParamsDescriptor0
      methodParamsDescriptor0.setName("pContentItem");
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "setContentItem",
              new String[] {
                  "boolean"
                },
              null
            ),
          new ParameterDescriptor[] {
              methodParamsDescriptor0
            }
          );
      methodDescriptor.setExpert(false);
      // Of all the method entries here, only setContentItem is left visible and given a short
      // description.
      methodDescriptor.setHidden(false);
      // The text comes from the bundle key RepositoryItemNode.setContentItem.shortDescription. A
      // missing key makes getString throw MissingResourceException, and the catch below then skips
      // only this method.
      methodDescriptor.setShortDescription(mResourceBundle.getString("RepositoryItemNode.setContentItem.shortDescription"));
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.setContentItem:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "isContentItem",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.isContentItem:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getItemPath",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.getItemPath:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getIconName",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.getIconName:");
      thr.printStackTrace();
    }
    try {
      ParameterDescriptor methodParamsDescriptor0 = new ParameterDescriptor();
      // set Name for methodParamsDescriptor0
      methodParamsDescriptor0.setName("obj");
      // The parameter type of equals is given by its fully qualified class name, java.lang.Object,
      // while primitive parameters elsewhere use names such as boolean.
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "equals",
              new String[] {
                  "java.lang.Object"
                },
              null
            ),
          new ParameterDescriptor[] {
              methodParamsDescriptor0
            }
          );
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.equals:");
      thr.printStackTrace();
    }
    try {
      // The Object overrides hashCode and toString are listed and hidden in the same way as the
      // accessors.
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "hashCode",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.hashCode:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getAllowsChildren",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.getAllowsChildren:");
      thr.printStackTrace();
    }
    try {
      methodDescriptor = new MethodDescriptor (
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "toString",
              null,
              null
            ));
      methodDescriptor.setExpert(false);
      methodDescriptor.setHidden(true);
      beanCustomizerMethods.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemNode.toString:");
      thr.printStackTrace();
    }
    // The merged array is cached for later calls. If every block above failed, the map passed in
    // is empty, and the result holds only what the merge supplies.
    methodDescriptors = mergeSuperclassMethodBeanInfos(atg.ui.repository.model.RepositoryItemNode.class, repositoryItemNodeBeanInfo, beanCustomizerMethods);
  }

  // ---------------------------------------
  private void generatePropertyDescriptorData() {
    RepositoryItemNodeBeanInfo repositoryItemNodeBeanInfo = getRepositoryItemNodeBeanInfo();
    // Property descriptors are keyed by property name, for example contentItem, so each of the
    // eight properties below can appear at most once.
    ConcurrentHashMap beanCustomizerProperties = new ConcurrentHashMap();
    PropertyDescriptor propertyDescriptor;
    try {
      // contentItem is read-write. It pairs the boolean getter isContentItem with the void setter
      // setContentItem, which takes a boolean.
      propertyDescriptor = new PropertyDescriptor (
          "contentItem",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "isContentItem",
              null,
              "boolean"
            ),
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "setContentItem",
              new String[] {
                  "boolean"
                },
              "void"
            ));
      // Bound and constrained are both false, so tools expect no property change events or vetoes
      // for this property.
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      // A null editor class leaves the choice of editor to the standard JavaBeans editor lookup.
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      // contentItem is the only property left visible; every other property below is hidden.
      propertyDescriptor.setHidden(false);
      // The text comes from RepositoryItemNode.contentItem.shortDescription. A missing key skips
      // this property through the catch below.
      propertyDescriptor.setShortDescription(mResourceBundle.getString("RepositoryItemNode.contentItem.shortDescription"));
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.contentItem:");
      thr.printStackTrace();
    }
    try {
      // checkedOut is read-write like contentItem, but it is hidden and has no short description.
      propertyDescriptor = new PropertyDescriptor (
          "checkedOut",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "isCheckedOut",
              null,
              "boolean"
            ),
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "setCheckedOut",
              new String[] {
                  "boolean"
                },
              "void"
            ));
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.checkedOut:");
      thr.printStackTrace();
    }
    try {
      // Passing null as the write method makes itemPath read-only, which matches
      // RepositoryItemNode having getItemPath but no setter.
      propertyDescriptor = new PropertyDescriptor (
          "itemPath",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getItemPath",
              null,
              "java.lang.String"
            ),
          null
        );
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.itemPath:");
      thr.printStackTrace();
    }
    try {
      // allowsChildren is read-only as well, and its getter on RepositoryItemNode always returns
      // false.
      propertyDescriptor = new PropertyDescriptor (
          "allowsChildren",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getAllowsChildren",
              null,
              "boolean"
            ),
          null
        );
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.allowsChildren:");
      thr.printStackTrace();
    }
    try {
      // added is the third read-write property, built from isAdded and setAdded with the same
      // hidden settings as checkedOut.
      propertyDescriptor = new PropertyDescriptor (
          "added",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "isAdded",
              null,
              "boolean"
            ),
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "setAdded",
              new String[] {
                  "boolean"
                },
              "void"
            ));
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.added:");
      thr.printStackTrace();
    }
    try {
      // itemDescriptorName, repositoryId and iconName have only getters on the node, so each is
      // built with a null write method and is read-only.
      propertyDescriptor = new PropertyDescriptor (
          "itemDescriptorName",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getItemDescriptorName",
              null,
              "java.lang.String"
            ),
          null
        );
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.itemDescriptorName:");
      thr.printStackTrace();
    }
    try {
      propertyDescriptor = new PropertyDescriptor (
          "repositoryId",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getRepositoryId",
              null,
              "java.lang.String"
            ),
          null
        );
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.repositoryId:");
      thr.printStackTrace();
    }
    try {
      propertyDescriptor = new PropertyDescriptor (
          "iconName",
          methodReferenceFor(
              atg.ui.repository.model.RepositoryItemNode.class,
              "getIconName",
              null,
              "java.lang.String"
            ),
          null
        );
      propertyDescriptor.setBound(false);
      propertyDescriptor.setConstrained(false);
      propertyDescriptor.setPropertyEditorClass(null);
      propertyDescriptor.setExpert(false);
      propertyDescriptor.setHidden(true);
      beanCustomizerProperties.put(propertyDescriptor.getName(), propertyDescriptor);
    }
    catch (Throwable thr) {
      System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemNode.iconName:");
      thr.printStackTrace();
    }
    // The merged property array is cached in the static field. Later getPropertyDescriptors calls
    // return it without rebuilding.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.ui.repository.model.RepositoryItemNode.class, repositoryItemNodeBeanInfo, beanCustomizerProperties);
  }

  // ---------------------------------------
  public BeanDescriptor getBeanDescriptor() {
    // Generation runs only while the static is null. Later calls return the cached value, even
    // when they are made on a different instance.
    if (beanDescriptor == null) {
      generateBeanDescriptorData();
    }
    return beanDescriptor;
  }

  // ---------------------------------------
  public void setBeanDescriptor(BeanDescriptor beanDescriptor) {
    // This writes the class-wide field rather than an instance field, so it changes what every
    // instance returns. Passing null makes the next getBeanDescriptor call regenerate the
    // descriptor.
    RepositoryItemNodeBeanInfo.beanDescriptor = beanDescriptor;
  }

  // ---------------------------------------
  public EventSetDescriptor[] getEventSetDescriptors() {
    // The event sets are generated on first use only. The result is whatever the merge returned.
    if (eventSetDescriptors == null) {
      generateEventSetDescriptorData();
    }
    return eventSetDescriptors;
  }

  // ---------------------------------------
  public void setEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors) {
    // Like setBeanDescriptor, this replaces the shared cache for all instances.
    RepositoryItemNodeBeanInfo.eventSetDescriptors = eventSetDescriptors;
  }

  // ---------------------------------------
  public MethodDescriptor[] getMethodDescriptors() {
    // The method descriptors, including the hidden accessor entries built above, are generated
    // once and then reused.
    if (methodDescriptors == null) {
      generateMethodDescriptorData();
    }
    return methodDescriptors;
  }

  // ---------------------------------------
  public void setMethodDescriptors(MethodDescriptor[] methodDescriptors) {
    // Setting null here forces generateMethodDescriptorData to run again on the next get.
    RepositoryItemNodeBeanInfo.methodDescriptors = methodDescriptors;
  }

  // ---------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors() {
    // The property descriptors are generated once, on the first call that finds the static null.
    if (propertyDescriptors == null) {
      generatePropertyDescriptorData();
    }
    return propertyDescriptors;
  }

  // ---------------------------------------
  public void setPropertyDescriptors(PropertyDescriptor[] propertyDescriptors) {
    // This replaces the shared property cache, so every instance sees the new array.
    RepositoryItemNodeBeanInfo.propertyDescriptors = propertyDescriptors;
  }

} // end of RepositoryItemNodeBeanInfo class
