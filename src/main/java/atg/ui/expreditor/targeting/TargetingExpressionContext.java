/*
 * Abstract expression-editor context that holds a chosen repository name and item type and lists
 * the item descriptor views of a repository node that subclasses supply. Those views pass through
 * an optional view filter, and property-change listeners are notified whenever the repository,
 * item type or filter is set. The context also limits which operator expressions are offered,
 * building the operator set from the query capabilities recorded on a bean descriptor and sharing
 * those sets across instances through a static weak-keyed cache. Localized resource bundles are
 * loaded by name and locale, and the context's own bundle is kept until a different locale is
 * asked for.
 */
package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.StringUtils;
import atg.repository.query.SupportedQueries;
import atg.servlet.ServletUtil;
import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.LocalizedContext;
import atg.ui.expreditor.dynamo.OperatorExpression;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.repository.model.RepositoryViewNode;
import atg.ui.repository.model.RepositoryViewNodeFilter;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class TargetingExpressionContext implements ExpressionContext, 
															ExpressionConstants, TargetingExpressionConstants,
															Cloneable,
															LocalizedContext {
	public static String CLASS_VERSION =
		"$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/TargetingExpressionContext.java#3 $$Change: 1174377 $";

	/////////////////////////////////////////////////////////////////////
	// Fields
	//
	String mItemRepository = null;
	String mItemType = null;
	/**
	 * Listener support is bound to this instance; cloneContext replaces it so a clone does not
	 * notify the original's listeners.
	 */
	PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
	RepositoryViewNodeFilter mViewFilter;
	/**
	 * Null means no restriction: supportsExpression then accepts every expression.
	 */
	Set mSupportedOperators = null;
	
	protected ResourceBundle mLocalizedResourceBundle = null;
	protected Locale mLocalizedResourceLocale = null;
	/**
	 * Keyed by DynamicBeanInfo with weak keys, so an entry lasts only while its descriptor is
	 * strongly referenced elsewhere; a null value is stored when a descriptor yields no operator
	 * restriction.
	 */
	static Map sSupportedOperatorsCache = new WeakHashMap();	

	/** Specify the name of the resource bundle for this context.
	  */
	protected String mResourceBundleName = null;	
	
	public String getResourceBundleName()
	{
	  return mResourceBundleName;
	}
	
	public void setResourceBundleName(String pResourceBundleName)
	{
	   	mResourceBundleName = pResourceBundleName;
	}
	
	/////////////////////////////////////////////////////////////////////
	// Methods
	//
	
	public abstract DynamicBeanInfo getContentItemBeanInfo() throws IntrospectionException;
	public abstract ProjectModel getProjectModel();
	protected abstract RepositoryNode getRepositoryNode();
	
	
	public void setItemRepository(String pItemRepository) {
		mItemRepository = pItemRepository;
		// Old and new values are both null, and PropertyChangeSupport still fires in that case, so
		// listeners hear every call even when the value did not change.
		firePropertyChange("itemRepository", null, null);
	}
	
	
	public String getItemRepository() {
		return mItemRepository;
	}
	
	
	public void setItemType(String pItemType) {
		mItemType = pItemType;
		firePropertyChange("itemType", null, null);
	}
	
	
	public String getItemType() {
		return mItemType;
	}
	
	
	/**
	 * Returns null when there is no repository node and an empty array when the filter rejects
	 * every view; a null filter keeps all views.
	 */
	public RepositoryViewNode[] getItemDescriptorNodes() {
		RepositoryNode node = getRepositoryNode();

		if (node != null) {
			RepositoryViewNode[] views = node.getViews();
			List nodes = new ArrayList(views.length);

			for (int i = 0; i < views.length; i++) 
				if (mViewFilter == null || mViewFilter.accept(views[i]))
					nodes.add(views[i]);
			
			return (RepositoryViewNode[]) (RepositoryViewNode[]) nodes.toArray(new RepositoryViewNode[nodes.size()]);
		}
		else
			return null;
	}
	
	
	/**
	 * Uses the same filter test as getItemDescriptorNodes, so the names line up one-to-one with
	 * those nodes; keep the two loops in step.
	 */
	public String[] getItemDescriptorNames() {
		RepositoryNode node = getRepositoryNode();

		if (node != null) {
			RepositoryViewNode[] views = node.getViews();
			List names = new ArrayList(views.length);

			for (int i = 0; i < views.length; i++)
				if (mViewFilter == null || mViewFilter.accept(views[i]))
					names.add(views[i].getName());
			
			return (String[]) (String[]) names.toArray(new String[names.size()]);
		}
		else
			return null;
	}
	

	public String getDefaultViewName() {
		RepositoryNode node = getRepositoryNode();

		if (node != null)
			return node.getDefaultView();
		else
			return null;
	}
	
	
	
	public void setViewFilter(RepositoryViewNodeFilter pViewFilter) {
		mViewFilter = pViewFilter;
		firePropertyChange("viewFilter", null, null);
	}
	
	
	public RepositoryViewNodeFilter getViewFilter() {
		return mViewFilter;
	}


	public String getDefaultRepository() {
		return null;
	}


	public void addPropertyChangeListener(PropertyChangeListener listener) {
		mSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		mSupport.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String pPropertyName, Object pOldValue, Object pNewValue) {
		mSupport.firePropertyChange(pPropertyName, pOldValue, pNewValue);
	}
	
	
	/**
	 * Always throws: the message is the localized "unknownBeanName" text with the path appended.
	 */
	public DynamicBeanInfo getBeanInfo(String pPath) throws IllegalArgumentException,
																		 							atg.security.SecurityException,
																		 							IntrospectionException {
		throw new IntrospectionException(ExpressionUtils.getExpressionResourceBundle().getString(
			"unknownBeanName") + pPath);
	}
	
	public String getBeanDescription(String pPath) {
		return pPath;
	}
	
	
	/**
	 * Only operator expressions are checked, by their value against the OP_ constants; for
	 * example, with a set of just eq and ne, an operator whose value is "contains" is rejected,
	 * while non-operator expressions are always accepted.
	 */
	public boolean supportsExpression(Expression pExpression) {
		if (pExpression instanceof OperatorExpression && mSupportedOperators != null) 
			return mSupportedOperators.contains(((OperatorExpression) pExpression).getValue());
		else
			return true;
	}
	
	public boolean supportsObjectProperties() {
		return false;
	}
	
	
	/**
	 * The clone is shallow, so the operator set, view filter and cached bundle are shared with the
	 * original; only the listener support is new.
	 */
	public ExpressionContext cloneContext() {
		try {
			TargetingExpressionContext newContext = (TargetingExpressionContext) clone();
			newContext.mSupport = new PropertyChangeSupport(newContext);
			return newContext;
		}
		catch (CloneNotSupportedException exc) {
			return null;
		}
	}


	/**
	 * A null descriptor leaves the current operator set unchanged. For example, if comparison and
	 * AND queries are supported but NOT is not, the set is eq, ne, gt, ge, lt, le, isTrue, isFalse
	 * and isBetween, without isNotBetween. The result stays null, meaning unrestricted, when there
	 * is no bean descriptor or it carries no SupportedQueries value.
	 */
	protected void setSupportedOperatorsFromBeanInfo(DynamicBeanInfo pDescriptor) {
		if (pDescriptor == null)
			return;
		
		// containsKey rather than a null check on get, so a cached null result is reused instead
		// of being recomputed.
		if (sSupportedOperatorsCache.containsKey(pDescriptor)) {
			mSupportedOperators = (Set) sSupportedOperatorsCache.get(pDescriptor);
			return;
		}

		Set ops = null;
		
		DynamicBeanDescriptor dbd = pDescriptor.getBeanDescriptor();
		if (dbd != null) {
			SupportedQueries sq = (SupportedQueries) dbd.getValue("atg.repository.query.SupportedQueries");
			if (sq != null) {
				ops = new HashSet();

				if (sq.isComparisonQuerySupported()) {
					ops.add(OP_EQ);
					ops.add(OP_NE);
					ops.add(OP_GT);
					ops.add(OP_GE);
					ops.add(OP_LT);
					ops.add(OP_LE);
	
					ops.add(OP_IS_TRUE);
					ops.add(OP_IS_FALSE); 					
	
					// isBetween is offered only when AND queries are also supported, and its
					// negation only when NOT is supported as well.
					if (sq.isAndQuerySupported()) {
						ops.add(OP_IS_BETWEEN);
						if (sq.isNotQuerySupported())
							ops.add(OP_IS_NOT_BETWEEN);
					}
				}
				
				if (sq.isPatternMatchQuerySupported()) {
					ops.add(OP_STARTS_WITH);
					ops.add(OP_ENDS_WITH);
					ops.add(OP_CONTAINS);
				}
				
				if (sq.isPatternMatchIgnoreCaseSupported()) {
					ops.add(OP_STARTS_WITH_IGNORE_CASE);
					ops.add(OP_ENDS_WITH_IGNORE_CASE);
					ops.add(OP_CONTAINS_IGNORE_CASE);
				}
		
				// isNotNull needs NOT support on top of null testing.
				if (sq.isIsNullQuerySupported()) {
					ops.add(OP_IS_NULL);
					if (sq.isNotQuerySupported())
						ops.add(OP_IS_NOT_NULL);
				}
				
				if (sq.isIncludesQuerySupported()) {
					ops.add(OP_INCLUDES);
					ops.add(OP_NOT_INCLUDES);
					ops.add(OP_IS_ONE_OF);
					if (sq.isNotQuerySupported())
						ops.add(OP_IS_NOT_ONE_OF);
				}
				
				if (sq.isIncludesAnyQuerySupported()) {
					ops.add(OP_INCLUDES_ANY);
					ops.add(OP_NOT_INCLUDES_ANY);
				}
				
				if (sq.isIncludesAllQuerySupported())
					ops.add(OP_INCLUDES_ALL);
			}
		}

		// The result is cached even when null, and it becomes this context's restriction.
		sSupportedOperatorsCache.put(pDescriptor, ops);
		mSupportedOperators = ops;
	}
	
	//=============================================================================
	// Internationalization support for multi-language UI
	//=============================================================================
	
	protected void setLocalizedResourceBundle(ResourceBundle pBundle)
	{
	  mLocalizedResourceBundle = pBundle;
	}
	
	
	/**
	 * Return resource bundle based on current user's locale
	 */
	public ResourceBundle getLocalizedResourceBundle() {
		return getLocalizedResourceBundle(ServletUtil.getUserLocale());
	}
	
	/**
	 * Return a resource bundle based on the specified locale
	 */
	public ResourceBundle getLocalizedResourceBundle(Locale pLocale) {
		
		String name = null;
		// The locale is compared by reference, so an equal but distinct Locale object triggers a
		// reload. If the bundle name is empty, nothing is loaded and the previous bundle, possibly
		// null, is returned.
		if (mLocalizedResourceBundle == null || pLocale != mLocalizedResourceLocale) {
			name = getResourceBundleName();
			if (!StringUtils.isEmpty(name)) {
				if (pLocale != null) {
					setLocalizedResourceBundle(LayeredResourceBundle.getBundle(name, pLocale));
					// Remembering the locale lets later calls with the same Locale object reuse
					// the loaded bundle.
					mLocalizedResourceLocale = pLocale;
				}
				else {
					setLocalizedResourceBundle(LayeredResourceBundle.getBundle(name));
					mLocalizedResourceLocale = null;
				}
			}
		}
		return mLocalizedResourceBundle;
	}
	
	
	/**
	 * Return a resource bundle with the specified name for the current user's locale
	 */
	public ResourceBundle getLocalizedResourceBundle(String pBundleName) {
		return getLocalizedResourceBundle(pBundleName, ServletUtil.getUserLocale());
	}
	
	/** 
	 * Return a resource bundle with the specified name for the specified locale
	 */
	public ResourceBundle getLocalizedResourceBundle(String pBundleName, Locale pLocale) {
		// Nothing is cached here: each call loads the bundle again, and an empty or null name
		// yields null.
		if (!StringUtils.isEmpty(pBundleName)) {
			if (pLocale != null) {
				return LayeredResourceBundle.getBundle(pBundleName, pLocale);
			}
			else {
				return LayeredResourceBundle.getBundle(pBundleName);
			}
		}
		return null;
	}
	
		
	public PropertyEditor getLocalizedPropertyEditor(ClassType pType) {
		// A null type yields a null editor.
		if (pType != null) {
			return pType.getLocalePropertyEditor();
			}
	    return null;
	}	
}
