/*
 * Describes the UserEventTypes component to JavaBeans introspection. It builds bean, event-set,
 * method and property descriptors lazily, the first time each getter is asked, and caches them in
 * static fields shared by every instance. When a getter finds its cached value null, it runs a
 * generate method. That method loads the resource bundle, obtains a shared instance, and then
 * builds descriptors one at a time, each inside its own try block, so a failure drops only that
 * descriptor and prints to standard error. The collected descriptors go into a map, which is
 * passed with the UserEventTypes class to an inherited merge helper; the helper's result becomes
 * the cached value. Nearly every method and property is marked hidden: only setTransactionManager
 * and the transactionManager property stay visible, and both carry short descriptions read from
 * the bundle.
 */
package atg.reporting.datacollection;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * BeanInfo class for atg.reporting.datacollection.UserEventTypes.
 * <p>
 *
 */
public class UserEventTypesBeanInfo extends GeneratedBeanInfo {

	public static String beanInfoGeneratorVersion = "$Id$";

	/**
	 * Shared instance that the generate methods pass to the merge helpers and to
	 * setBeanDescriptor. getUserEventTypesBeanInfo creates it on first use, so it is a separate
	 * object from whichever instance introspection is calling.
	 */
	static UserEventTypesBeanInfo mBeanInfo;
	/**
	 * The descriptor caches are static, so one generation serves every instance. A setter called
	 * on any instance replaces the value that all instances see, and null means not yet generated.
	 */
	static BeanDescriptor beanDescriptor;
	static EventSetDescriptor[] eventSetDescriptors;
	static MethodDescriptor[] methodDescriptors;
	static PropertyDescriptor[] propertyDescriptors;
	/**
	 * Loaded once by _initResourceBundle and then read directly by the generate methods for short
	 * descriptions, so it must be loaded before any getString call runs.
	 */
	static ResourceBundle mResourceBundle;

	/**
	 * Synchronized so that concurrent first callers agree on a single bundle; later calls return
	 * the cached bundle. If the named bundle cannot be found, getBundle throws
	 * MissingResourceException. Nothing here catches it, so it reaches whoever called the
	 * descriptor getter.
	 */
	private static synchronized ResourceBundle _initResourceBundle() {
		if (mResourceBundle == null) {
			mResourceBundle = ResourceBundle.getBundle("atg.reporting.datacollection.DatacollectionBeanInfoResources");
		}
		return mResourceBundle;
	}

	/**
	 * Loads the bundle first, because the generate methods that call this read mResourceBundle
	 * straight afterwards without checking it. Then returns the shared instance, creating it on
	 * the first call.
	 */
	private UserEventTypesBeanInfo getUserEventTypesBeanInfo() {
		_initResourceBundle();

		if (mBeanInfo == null) {
			mBeanInfo = new UserEventTypesBeanInfo();
		}
		return mBeanInfo;
	}

	/**
	 * Wraps the UserEventTypes class in a fresh BeanDescriptor and stores it through the shared
	 * instance's setter, which writes the same static field. Then the inherited helper merges
	 * superclass attribute data into that instance.
	 */
	private void generateBeanDescriptorData() {
		UserEventTypesBeanInfo userEventTypesBeanInfo = getUserEventTypesBeanInfo();

		beanDescriptor = new BeanDescriptor(atg.reporting.datacollection.UserEventTypes.class);
		userEventTypesBeanInfo.setBeanDescriptor(beanDescriptor);
		mergeSuperclassAttributeBeanInfos(atg.reporting.datacollection.UserEventTypes.class, userEventTypesBeanInfo);

	}

	/**
	 * No event sets of its own are declared. An empty map goes to the inherited merge helper, so
	 * the cached array is whatever that helper returns for UserEventTypes.
	 */
	private void generateEventSetDescriptorData() {
		UserEventTypesBeanInfo userEventTypesBeanInfo = getUserEventTypesBeanInfo();

		ConcurrentHashMap<String, EventSetDescriptor> eventSetDescriptorMap = new ConcurrentHashMap<String, EventSetDescriptor>();
		eventSetDescriptors = mergeSuperclassEventSetBeanInfos(atg.reporting.datacollection.UserEventTypes.class, userEventTypesBeanInfo, eventSetDescriptorMap);

	}

	/**
	 * Builds one descriptor for each listed UserEventTypes method, keys it by the signature of the
	 * resolved Method, and then merges the map with superclass method data. Each entry sits in its
	 * own try that catches Throwable. A failure on one entry, in resolving the method or in
	 * reading a bundle key, therefore drops only that entry after printing its name and stack
	 * trace; the rest still reach the merged array.
	 */
	private void generateMethodDescriptorData() {
		UserEventTypesBeanInfo userEventTypesBeanInfo = getUserEventTypesBeanInfo();

		// Keyed by method signature rather than by name, so overloaded methods stay distinct,
		// while a second put with the same signature replaces the first.
		ConcurrentHashMap<String, MethodDescriptor> methodDescriptorMap = new ConcurrentHashMap<String, MethodDescriptor>();
		MethodDescriptor methodDescriptor;
		try {
			// Parameter descriptors line up with the method's parameters by position in the array
			// given to MethodDescriptor; setName supplies only the parameter's display name.
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pEnableLogging");
			// The third argument lists parameter type names, one per parameter in order. The
			// fourth is null throughout the method descriptors, while the property descriptors
			// pass the return type name in that position.
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEnableLogging", new String[] { "boolean" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			// Every method descriptor in this list is hidden except setTransactionManager; none is
			// marked expert.
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setEnableLogging:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"isEnableLogging", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.isEnableLogging:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pConnectionSource");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setConnectionSource", new String[] { "atg.reporting.tools.JDBCConnectionSource" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setConnectionSource:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getConnectionSource", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getConnectionSource:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pDataSource");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setDataSource", new String[] { "javax.sql.DataSource" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setDataSource:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getDataSource", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getDataSource:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pTransactionManager");
			// Reads the bundle directly. If this key is missing, getString throws
			// MissingResourceException and the catch below swallows it. In that case
			// setTransactionManager gets no descriptor at all, rather than one without a
			// description.
			param0.setShortDescription(mResourceBundle.getString("UserEventTypes.setTransactionManager.param0.shortDescription"));
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setTransactionManager", new String[] { "javax.transaction.TransactionManager" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			// The only method left visible. It pairs with the visible transactionManager property
			// and has both a method-level and a parameter-level description.
			methodDescriptor.setHidden(false);
			methodDescriptor.setShortDescription(mResourceBundle.getString("UserEventTypes.setTransactionManager.shortDescription"));
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setTransactionManager:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getTransactionManager", null, null));
			methodDescriptor.setExpert(false);
			// This getter stays hidden even though its setter and the transactionManager property
			// are visible.
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getTransactionManager:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pEventTypesTable");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEventTypesTable", new String[] { "java.lang.String" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setEventTypesTable:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypesTable", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getEventTypesTable:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pEventTypeNamesColumn");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEventTypeNamesColumn", new String[] { "java.lang.String" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setEventTypeNamesColumn:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypeNamesColumn", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getEventTypeNamesColumn:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pEventTypeIdsColumn");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEventTypeIdsColumn", new String[] { "java.lang.String" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setEventTypeIdsColumn:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypeIdsColumn", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getEventTypeIdsColumn:");
			t.printStackTrace();
		}
		// setScheduler takes a Scheduler, while setUpdateSchedule below takes a Schedule. The two
		// type names differ, so the two signatures cannot collide in the map.
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pScheduler");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setScheduler", new String[] { "atg.service.scheduler.Scheduler" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setScheduler:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getScheduler", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getScheduler:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pUpdateSchedule");
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setUpdateSchedule", new String[] { "atg.service.scheduler.Schedule" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.setUpdateSchedule:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getUpdateSchedule", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getUpdateSchedule:");
			t.printStackTrace();
		}
		try {
			// doStartService, doStopService, performScheduledTask, initialize and getTypeId have
			// no matching property descriptor. They appear only here, all hidden.
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"doStartService", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.doStartService:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"doStopService", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.doStopService:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pScheduler");
			// Both parameter descriptions must exist in the bundle. If either key is missing, the
			// whole performScheduledTask descriptor is lost, even though the method is hidden.
			param0.setShortDescription(mResourceBundle.getString("UserEventTypes.performScheduledTask.param0.shortDescription"));
			ParameterDescriptor param1 = new ParameterDescriptor();
			param1.setName("pJob");
			param1.setShortDescription(mResourceBundle.getString("UserEventTypes.performScheduledTask.param1.shortDescription"));
			// The two parameter names follow the same order as the two type names: Scheduler
			// first, ScheduledJob second.
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"performScheduledTask", new String[] { "atg.service.scheduler.Scheduler", "atg.service.scheduler.ScheduledJob" }, null),
					new ParameterDescriptor[] { param0, param1});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.performScheduledTask:");
			t.printStackTrace();
		}
		try {
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"initialize", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.initialize:");
			t.printStackTrace();
		}
		try {
			// getEventTypes appears both here and as the read method of the read-only eventTypes
			// property, which has no setter.
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypes", null, null));
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getEventTypes:");
			t.printStackTrace();
		}
		try {
			ParameterDescriptor param0 = new ParameterDescriptor();
			param0.setName("pTypeName");
			// getTypeId gets a parameter description from the bundle but no method-level
			// description, and the method itself is hidden.
			param0.setShortDescription(mResourceBundle.getString("UserEventTypes.getTypeId.param0.shortDescription"));
			methodDescriptor = new MethodDescriptor(methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getTypeId", new String[] { "java.lang.String" }, null),
					new ParameterDescriptor[] { param0});
			methodDescriptor.setExpert(false);
			methodDescriptor.setHidden(true);
			methodDescriptorMap.put(methodSignature(methodDescriptor.getMethod()), methodDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding method descriptor atg.reporting.datacollection.UserEventTypes.getTypeId:");
			t.printStackTrace();
		}

		// The merge runs after all puts, so its input holds every entry that succeeded. The array
		// it returns, not the map, becomes the cached methodDescriptors.
		methodDescriptors = mergeSuperclassMethodBeanInfos(atg.reporting.datacollection.UserEventTypes.class, userEventTypesBeanInfo, methodDescriptorMap);

	}

	/**
	 * Builds ten property descriptors, keyed by property name, and then merges them with
	 * superclass property data. Each is made from a read method and, except for eventTypes, a
	 * write method.
	 */
	private void generatePropertyDescriptorData() {
		UserEventTypesBeanInfo userEventTypesBeanInfo = getUserEventTypesBeanInfo();

		// Keyed by property name, so a second descriptor with the same name would replace the
		// first.
		ConcurrentHashMap<String, PropertyDescriptor> propertyDescriptorMap = new ConcurrentHashMap<String, PropertyDescriptor>();
		PropertyDescriptor propertyDescriptor;
		try {
			// A null write method makes eventTypes read-only. The fourth argument names the
			// getter's return type, here a String array.
			propertyDescriptor = new PropertyDescriptor("eventTypes", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypes", null, "java.lang.String[]"), null);
			// Not bound or constrained, so tools expect no change events or veto support. A null
			// editor class leaves editor choice to the standard introspection lookup.
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.eventTypes:");
			t.printStackTrace();
		}
		try {
			// Both the read and the write method are resolved against UserEventTypes. A failure in
			// either drops the dataSource property, while the separate method descriptors for
			// getDataSource and setDataSource are unaffected.
			propertyDescriptor = new PropertyDescriptor("dataSource", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getDataSource", null, "javax.sql.DataSource"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setDataSource", new String[] { "javax.sql.DataSource" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.dataSource:");
			t.printStackTrace();
		}
		try {
			// The read method is isEnableLogging with a boolean return type, following the
			// JavaBeans is prefix for boolean properties.
			propertyDescriptor = new PropertyDescriptor("enableLogging", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"isEnableLogging", null, "boolean"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEnableLogging", new String[] { "boolean" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.enableLogging:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("transactionManager", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getTransactionManager", null, "javax.transaction.TransactionManager"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setTransactionManager", new String[] { "javax.transaction.TransactionManager" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			// The only visible property. Its short description follows the same rule as
			// setTransactionManager: a missing bundle key drops the whole descriptor.
			propertyDescriptor.setHidden(false);
			propertyDescriptor.setShortDescription(mResourceBundle.getString("UserEventTypes.transactionManager.shortDescription"));
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.transactionManager:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("eventTypesTable", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypesTable", null, "java.lang.String"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEventTypesTable", new String[] { "java.lang.String" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.eventTypesTable:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("scheduler", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getScheduler", null, "atg.service.scheduler.Scheduler"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setScheduler", new String[] { "atg.service.scheduler.Scheduler" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.scheduler:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("eventTypeIdsColumn", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypeIdsColumn", null, "java.lang.String"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEventTypeIdsColumn", new String[] { "java.lang.String" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.eventTypeIdsColumn:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("updateSchedule", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getUpdateSchedule", null, "atg.service.scheduler.Schedule"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setUpdateSchedule", new String[] { "atg.service.scheduler.Schedule" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.updateSchedule:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("connectionSource", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getConnectionSource", null, "atg.reporting.tools.JDBCConnectionSource"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setConnectionSource", new String[] { "atg.reporting.tools.JDBCConnectionSource" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.connectionSource:");
			t.printStackTrace();
		}
		try {
			propertyDescriptor = new PropertyDescriptor("eventTypeNamesColumn", methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"getEventTypeNamesColumn", null, "java.lang.String"),
					methodReferenceFor(atg.reporting.datacollection.UserEventTypes.class,
					"setEventTypeNamesColumn", new String[] { "java.lang.String" }, "void"));
			propertyDescriptor.setBound(false);
			propertyDescriptor.setConstrained(false);
			propertyDescriptor.setPropertyEditorClass(null);
			propertyDescriptor.setExpert(false);
			propertyDescriptor.setHidden(true);
			propertyDescriptorMap.put(propertyDescriptor.getName(), propertyDescriptor);
		} catch (Throwable t) {
			System.err.println("Error adding property descriptor atg.reporting.datacollection.UserEventTypes.eventTypeNamesColumn:");
			t.printStackTrace();
		}

		// Same pattern as for methods: the merged array, not the map, becomes the cached
		// propertyDescriptors.
		propertyDescriptors = mergeSuperclassPropertyBeanInfos(atg.reporting.datacollection.UserEventTypes.class, userEventTypesBeanInfo, propertyDescriptorMap);

	}

		/**
		 * Returns the cached descriptor, generating it when null. After setBeanDescriptor(null) on
		 * any instance, the next call builds a new one.
		 */
		public BeanDescriptor getBeanDescriptor() {
			if (beanDescriptor == null) {
				generateBeanDescriptorData();
			}
			return beanDescriptor;
		}
		public void setBeanDescriptor(BeanDescriptor pBeanDescriptor) {
			beanDescriptor = pBeanDescriptor;
		}
		/**
		 * Returns the static field itself, so every caller receives the same array object that the
		 * merge produced.
		 */
		public EventSetDescriptor[] getEventSetDescriptors() {
			if (eventSetDescriptors == null) {
				generateEventSetDescriptorData();
			}
			return eventSetDescriptors;
		}
		public void setEventSetDescriptors(EventSetDescriptor[] pEventSetDescriptors) {
			eventSetDescriptors = pEventSetDescriptors;
		}
		/**
		 * For example, the first call finds null, runs generateMethodDescriptorData and caches the
		 * merged array. A later setMethodDescriptors(null) on any instance makes the next call
		 * rebuild every method entry and merge again.
		 */
		public MethodDescriptor[] getMethodDescriptors() {
			if (methodDescriptors == null) {
				generateMethodDescriptorData();
			}
			return methodDescriptors;
		}
		/**
		 * Replaces the static cache for every instance. A non-null array passed here is returned
		 * as is by the getter, without any generation.
		 */
		public void setMethodDescriptors(MethodDescriptor[] pMethodDescriptors) {
			methodDescriptors = pMethodDescriptors;
		}
		/**
		 * Same lazy pattern. Generation also makes sure the bundle is loaded, because
		 * generatePropertyDescriptorData calls getUserEventTypesBeanInfo before reading any
		 * description.
		 */
		public PropertyDescriptor[] getPropertyDescriptors() {
			if (propertyDescriptors == null) {
				generatePropertyDescriptorData();
			}
			return propertyDescriptors;
		}
		/**
		 * Passing null here forces the next getPropertyDescriptors call to rebuild all ten
		 * descriptors and merge them again.
		 */
		public void setPropertyDescriptors(PropertyDescriptor[] pPropertyDescriptors) {
			propertyDescriptors = pPropertyDescriptors;
		}
	}
