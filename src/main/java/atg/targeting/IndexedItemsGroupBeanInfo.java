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
 * BeanInfo for IndexedItemsGroup that hides its two message properties and their accessors while
 * inheriting the superclass descriptors.
 */
public class IndexedItemsGroupBeanInfo extends GeneratedBeanInfo {
	public static String beanInfoGeneratorVersion = "$Id$";

	// ------------------------------------
	// member variables
	// ------------------------------------

	static IndexedItemsGroupBeanInfo mBeanInfo;
	/**
	 * These descriptor arrays are static, so every instance shares one cached copy and each is
	 * built at most once unless a setter replaces it.
	 */
	static BeanDescriptor beanDescriptor;
	static EventSetDescriptor[] eventSetDescriptors;
	static MethodDescriptor[] methodDescriptors;
	static PropertyDescriptor[] propertyDescriptors;

	// ------------------------------------
	// Lookup of the localizer
	// ------------------------------------
	static ResourceBundle mResourceBundle = null;

	/**
	 * Synchronized so concurrent first callers load the bundle only once.
	 */
	private synchronized static ResourceBundle _initResourceBundle() {
		if (mResourceBundle == null) {
			mResourceBundle = java.util.ResourceBundle.getBundle("atg.targeting.TargetingBeanInfoResources");
		}
		return mResourceBundle;
	}

	// ------------------------------------
	// helper methods
	// ------------------------------------
	private IndexedItemsGroupBeanInfo getIndexedItemsGroupBeanInfo() {
		// The bundle is loaded before the shared instance exists, so every generate method sees it
		// initialized.
		_initResourceBundle();

		// The check and assignment are not synchronized; two threads may each create an instance,
		// and the last one stored wins.
		if (mBeanInfo == null) {
			mBeanInfo = new IndexedItemsGroupBeanInfo();
		}
		return mBeanInfo;
	}

	private void generateBeanDescriptorData() {
		IndexedItemsGroupBeanInfo myBeanInfo = getIndexedItemsGroupBeanInfo();

		// The descriptor is stored statically before the superclass attributes are merged into it
		// through the shared instance.
		IndexedItemsGroupBeanInfo.beanDescriptor = new BeanDescriptor(atg.targeting.IndexedItemsGroup.class);
		myBeanInfo.setBeanDescriptor(IndexedItemsGroupBeanInfo.beanDescriptor);
		mergeSuperclassAttributeBeanInfos(atg.targeting.IndexedItemsGroup.class, myBeanInfo);

	}

	private void generateEventSetDescriptorData() {
		IndexedItemsGroupBeanInfo myBeanInfo = getIndexedItemsGroupBeanInfo();

		// No events are declared here, so the empty map means the result comes entirely from the
		// superclass merge.
		ConcurrentHashMap<Object, Object> descriptors = new ConcurrentHashMap<Object, Object>();

		IndexedItemsGroupBeanInfo.eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.targeting.IndexedItemsGroup.class, myBeanInfo, descriptors);

	}

	private void generateMethodDescriptorData() {
		IndexedItemsGroupBeanInfo myBeanInfo = getIndexedItemsGroupBeanInfo();

		ConcurrentHashMap<Object, Object> descriptors = new ConcurrentHashMap<Object, Object>();
		MethodDescriptor thisDescriptor;
		ParameterDescriptor param;

		/* add  IndexedItemsGroup.getResourceBundleName()Ljava/lang/String; method */
		try {
			// Passing null for parameters and return type looks up the no-argument getter.
			thisDescriptor = new MethodDescriptor(methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "getResourceBundleName", null, null));

			thisDescriptor.setExpert(false);
			thisDescriptor.setHidden(true);			// hide method descriptor
			// Keyed by method signature so the superclass merge can match and combine entries for
			// the same method.
			descriptors.put(methodSignature(thisDescriptor.getMethod()), thisDescriptor);
		}
		catch (Throwable thr) {
			System.err.println("Error adding method descriptor atg.targeting.IndexedItemsGroup.getResourceBundleName:" );
			thr.printStackTrace();
		}


		/* add  IndexedItemsGroup.setResourceBundleName(Ljava/lang/String;)V method */
		try {
			param = new ParameterDescriptor();
			param.setName("pResourceBundleName");

			// The parameter descriptor supplies the name pResourceBundleName, which reflection
			// alone cannot recover.
			thisDescriptor = new MethodDescriptor(methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "setResourceBundleName", new String[] { "java.lang.String", }, null), (ParameterDescriptor[]) new ParameterDescriptor[] { param });

			thisDescriptor.setExpert(false);
			thisDescriptor.setHidden(true);			// hide method descriptor
			descriptors.put(methodSignature(thisDescriptor.getMethod()), thisDescriptor);
		}
		catch (Throwable thr) {
			System.err.println("Error adding method descriptor atg.targeting.IndexedItemsGroup.setResourceBundleName:" );
			thr.printStackTrace();
		}


		/* add  IndexedItemsGroup.getNoItemsWarningMessageKey()Ljava/lang/String; method */
		try {
			thisDescriptor = new MethodDescriptor(methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "getNoItemsWarningMessageKey", null, null));

			thisDescriptor.setExpert(false);
			thisDescriptor.setHidden(true);			// hide method descriptor
			descriptors.put(methodSignature(thisDescriptor.getMethod()), thisDescriptor);
		}
		catch (Throwable thr) {
			System.err.println("Error adding method descriptor atg.targeting.IndexedItemsGroup.getNoItemsWarningMessageKey:" );
			thr.printStackTrace();
		}


		/* add  IndexedItemsGroup.setNoItemsWarningMessageKey(Ljava/lang/String;)V method */
		try {
			param = new ParameterDescriptor();
			param.setName("pNoItemsWarningMessageKey");

			thisDescriptor = new MethodDescriptor(methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "setNoItemsWarningMessageKey", new String[] { "java.lang.String", }, null), (ParameterDescriptor[]) new ParameterDescriptor[] { param });

			thisDescriptor.setExpert(false);
			thisDescriptor.setHidden(true);			// hide method descriptor
			descriptors.put(methodSignature(thisDescriptor.getMethod()), thisDescriptor);
		}
		catch (Throwable thr) {
			System.err.println("Error adding method descriptor atg.targeting.IndexedItemsGroup.setNoItemsWarningMessageKey:" );
			thr.printStackTrace();
		}


		// Locally declared descriptors are combined with those inherited from the superclass into
		// the array that is cached.
		IndexedItemsGroupBeanInfo.methodDescriptors = mergeSuperclassMethodBeanInfos(atg.targeting.IndexedItemsGroup.class, myBeanInfo, descriptors);

	}

	private void generatePropertyDescriptorData() {
		IndexedItemsGroupBeanInfo myBeanInfo = getIndexedItemsGroupBeanInfo();

		ConcurrentHashMap<Object, Object> descriptors = new ConcurrentHashMap<Object, Object>();
		PropertyDescriptor thisDescriptor;

		Class nullClass  			= null;

		/* add  IndexedItemsGroup.getNoItemsWarningMessageKey()Ljava/lang/String;
		 *       IndexedItemsGroup.setNoItemsWarningMessageKey(Ljava/lang/String;)V property */
		try {
			// The getter and setter are matched by name, argument types and return type, so
			// renaming either method without updating these strings makes construction fail and
			// drops the property.
			thisDescriptor = new PropertyDescriptor("noItemsWarningMessageKey", methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "getNoItemsWarningMessageKey", null, "java.lang.String"), methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "setNoItemsWarningMessageKey", new String[] { "java.lang.String", }, "void"));

			thisDescriptor.setBound(	false);
			thisDescriptor.setConstrained(	false);
			// A null editor class means the default editor for String is used.
			thisDescriptor.setPropertyEditorClass(	(Class) nullClass);
			thisDescriptor.setExpert(	false);
			// Both properties are hidden, so they stay configurable but are not shown in property
			// listings.
			thisDescriptor.setHidden(	true);

			// Property descriptors are keyed by property name, unlike method descriptors, which
			// are keyed by signature.
			descriptors.put(thisDescriptor.getName(), thisDescriptor);
		}
		catch (Throwable thr) {
			System.err.println("Error adding property descriptor atg.targeting.IndexedItemsGroup.noItemsWarningMessageKey:" );
			thr.printStackTrace();
		}

		/* add  IndexedItemsGroup.getResourceBundleName()Ljava/lang/String;
		 *       IndexedItemsGroup.setResourceBundleName(Ljava/lang/String;)V property */
		try {
			thisDescriptor = new PropertyDescriptor("resourceBundleName", methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "getResourceBundleName", null, "java.lang.String"), methodReferenceFor(atg.targeting.IndexedItemsGroup.class, "setResourceBundleName", new String[] { "java.lang.String", }, "void"));

			thisDescriptor.setBound(	false);
			thisDescriptor.setConstrained(	false);
			thisDescriptor.setPropertyEditorClass(	(Class) nullClass);
			thisDescriptor.setExpert(	false);
			thisDescriptor.setHidden(	true);

			descriptors.put(thisDescriptor.getName(), thisDescriptor);
		}
		catch (Throwable thr) {
			System.err.println("Error adding property descriptor atg.targeting.IndexedItemsGroup.resourceBundleName:" );
			thr.printStackTrace();
		}


		IndexedItemsGroupBeanInfo.propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.targeting.IndexedItemsGroup.class, myBeanInfo, descriptors);

	}

	// ------------------------------------
	// main BeanInfo accessor methods
	// ------------------------------------

	/*
	 * Gets the bean's <code>BeanDescriptor</code>s.
	 *
	 * @return BeanDescriptor describing the editable
	 * properties of this bean.  May return null if the
	 * information should be obtained by automatic analysis.
	 */
	public BeanDescriptor getBeanDescriptor() {
		// Built lazily on first request; a setter call with null causes the next get to rebuild
		// it.
		if (beanDescriptor == null)
			generateBeanDescriptorData();
		return beanDescriptor;
	}

	public void setBeanDescriptor(BeanDescriptor bd) {
		beanDescriptor = bd;
	}

	/*
	 * Gets the bean's <code>EventSetDescriptor</code>s.
	 *
	 * @return An array of EventSetDescriptors describing the kinds of 
	 * events fired by this bean. May return null if the information
	 * should be obtained by automatic analysis.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		if (eventSetDescriptors == null)
			generateEventSetDescriptorData();
		return eventSetDescriptors;
	}

	public void setEventSetDescriptors(EventSetDescriptor[] esd) {
		eventSetDescriptors = esd;
	}

	/*
	 * Gets the bean's <code>MethodDescriptor</code>s.
	 *
	 * @return An array of MethodDescriptors describing the methods 
	 * implemented by this bean. May return null if the information
	 * should be obtained by automatic analysis.
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		if (methodDescriptors == null)
			generateMethodDescriptorData();
		return methodDescriptors;
	}

	public void setMethodDescriptors(MethodDescriptor[] md) {
		methodDescriptors = md;
	}

	/*
	 * Gets the bean's <code>PropertyDescriptor</code>s.
	 *
	 * @return An array of PropertyDescriptors describing the editable
	 * properties supported by this bean. May return null if the
	 * information should be obtained by automatic analysis.
	 * <p>
	 * If a property is indexed, then its entry in the result array will
	 * belong to the IndexedPropertyDescriptor subclass of PropertyDescriptor.
	 * A client of getPropertyDescriptors can use "instanceof" to check
	 * if a given PropertyDescriptor is an IndexedPropertyDescriptor.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null)
			generatePropertyDescriptorData();
		return propertyDescriptors;
	}

	public void setPropertyDescriptors(PropertyDescriptor[] pd) {
		propertyDescriptors = pd;
	}

}
