package atg.web.expreditor;

import atg.beans.DynamicBeanInfo;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.LocalizedContext;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TokenExpression;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p> This class is the default implementation of the JspExpressionContext
 * interface. See that interface for more details. <p>
 */
public class JspExpressionContextImpl extends GenericService implements
    JspExpressionContext, LocalizedContext {

    //---------------------------------------
    /** Class version string. */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/JspExpressionContextImpl.java#3 $$Change: 1174377 $";

    /**
     * The bundle and the locale it was loaded for are cached together, so the bundle is reloaded
     * only when a different locale is asked for.
     */
    protected ResourceBundle mLocalizedResourceBundle = null;
    protected Locale mLocalizedResourceLocale = null;

    /**
     * <p> The name of the LayeredResourceBundle to use to look up resources. <p>
     */
    protected String mResourceBundleName = null;

    /**
     * <p> Gets the name of the LayeredResourceBundle to use to look up
     * resources. <p>
     */
    public String getResourceBundleName() {
        return mResourceBundleName;
    }

    /**
     * <p> Sets the name of the LayeredResourceBundle to use to look up
     * resources. <p>
     */
    public void setResourceBundleName(String pResourceBundleName) {
        mResourceBundleName = pResourceBundleName;
    }

    /**
     * <p> The default jsp editor for SequenceExpressions that can be
     * overridden on a per expression basis by setting the jspEditor attribute.
     * <p>
     *
     * <p> The editor id is of the form
     * <module-name>.<component-name>....<subcomponent-name>. If component-name
     * is an absolute component, module-name should be left blank and component
     * name should begin with a ','. Examples: myModule.Editor
     * myModule.Parts.FancyEditor Editor </p> <p> If you leave the module name
     * blank, the JSP editor will defined relative to the contextRoot.
     *
     */

    protected String mDefaultSequenceExpressionJspEditor = null;

    public String getDefaultSequenceExpressionJspEditor() {
        return mDefaultSequenceExpressionJspEditor;
    }

    public void setDefaultSequenceExpressionJspEditor(String pDefaultSequenceExpressionJspEditor) {
        mDefaultSequenceExpressionJspEditor = pDefaultSequenceExpressionJspEditor;
    }

    /**
     * <p> The context root that contains the JSP editor specified by the
     * defaultSequenceExpressionJspEditor property. <p>
     */
    protected String mDefaultSequenceExpressionJspEditorContextRoot = null;

    public String getDefaultSequenceExpressionJspEditorContextRoot() {
        return mDefaultSequenceExpressionJspEditorContextRoot;
    }

    public void setDefaultSequenceExpressionJspEditorContextRoot(String pDefaultSequenceExpressionJspEditorContextRoot) {
        mDefaultSequenceExpressionJspEditorContextRoot = pDefaultSequenceExpressionJspEditorContextRoot;
    }

    /**
     * <p> The default jsp editor for ChoiceExpressions that can be overridden
     * on a per expression basis by setting the jspEditor attribute. </p> <p>
     * The editor id is of the form
     * <module-name>.<component-name>....<subcomponent-name>. If component-name
     * is an absolute component, module-name should be left blank and component
     * name should begin with a ','. Examples: myModule.Editor
     * myModule.Parts.FancyEditor Editor </p> </p> If you leave the module name
     * blank, the JSP editor will defined relative to the contextRoot.
     * 
     */
    protected String mDefaultChoiceExpressionJspEditor = null;

    public String getDefaultChoiceExpressionJspEditor() {
        return mDefaultChoiceExpressionJspEditor;
    }

    public void setDefaultChoiceExpressionJspEditor(String pDefaultChoiceExpressionJspEditor) {
        mDefaultChoiceExpressionJspEditor = pDefaultChoiceExpressionJspEditor;
    }

    /**
     * <p> The context root that contains the JSP editor specified by the
     * defaultChoiceExpressionJspEditor property. <p>
     */
    protected String mDefaultChoiceExpressionJspEditorContextRoot = null;

    public String getDefaultChoiceExpressionJspEditorContextRoot() {
        return mDefaultChoiceExpressionJspEditorContextRoot;
    }

    public void setDefaultChoiceExpressionJspEditorContextRoot(String pDefaultChoiceExpressionJspEditorContextRoot) {
        mDefaultChoiceExpressionJspEditorContextRoot = pDefaultChoiceExpressionJspEditorContextRoot;
    }

    /**
     * <p> The default jsp editor for TokenExpressions that can be overridden on
     * a per expression basis by setting the jspEditor attribute. <p>
     *
     * <p> The editor id is of the form
     * <module-name>.<component-name>....<subcomponent-name>. If component-name
     * is an absolute component, module-name should be left blank and component
     * name should begin with a ','. Examples: myModule.Editor
     * myModule.Parts.FancyEditor Editor </p> <p> If you leave the module name
     * blank, the JSP editor will defined relative to the contextRoot.
     * 
     */
    protected String mDefaultTokenExpressionJspEditor = null;

    public String getDefaultTokenExpressionJspEditor() {
        return mDefaultTokenExpressionJspEditor;
    }

    public void setDefaultTokenExpressionJspEditor(String pDefaultTokenExpressionJspEditor) {
        mDefaultTokenExpressionJspEditor = pDefaultTokenExpressionJspEditor;
    }

    /**
     * <p> The context root that contains the JSP editor specified by the
     * defaultTokenExpressionJspEditor property. <p>
     */
    protected String mDefaultTokenExpressionJspEditorContextRoot = null;

    public String getDefaultTokenExpressionJspEditorContextRoot() {
        return mDefaultTokenExpressionJspEditorContextRoot;
    }

    public void setDefaultTokenExpressionJspEditorContextRoot(String pDefaultTokenExpressionJspEditorContextRoot) {
        mDefaultTokenExpressionJspEditorContextRoot = pDefaultTokenExpressionJspEditorContextRoot;
    }

    /**
     * <p> The default jsp editor for ButtonExpressions that can be overridden
     * on a per expression basis by setting the jspEditor attribute. <p> <p>
     * The editor id is of the form
     * <module-name>.<component-name>....<subcomponent-name>. If component-name
     * is an absolute component, module-name should be left blank and component
     * name should begin with a ','. Examples: myModule.Editor
     * myModule.Parts.FancyEditor Editor </p> </p> If you leave the module name
     * blank, the JSP editor will defined relative to the contextRoot.
     * 
     */
    protected String mDefaultButtonExpressionJspEditor = null;

    public String getDefaultButtonExpressionJspEditor() {
        return mDefaultButtonExpressionJspEditor;
    }

    public void setDefaultButtonExpressionJspEditor(String pDefaultButtonExpressionJspEditor) {
        mDefaultButtonExpressionJspEditor = pDefaultButtonExpressionJspEditor;
    }

    /**
     * <p> The context root that contains the JSP editor specified by the
     * defaultButtonExpressionJspEditor property. <p>
     */
    protected String mDefaultButtonExpressionJspEditorContextRoot = null;

    public String getDefaultButtonExpressionJspEditorContextRoot() {
        return mDefaultButtonExpressionJspEditorContextRoot;
    }

    public void setDefaultButtonExpressionJspEditorContextRoot(String pDefaultButtonExpressionJspEditorContextRoot) {
        mDefaultButtonExpressionJspEditorContextRoot = pDefaultButtonExpressionJspEditorContextRoot;
    }

    /**
     * <p> The default jsp editor for LiteralExpressions that can be overridden
     * on a per expression basis by setting the jspEditor attribute. <p>
     *
     * <p> The editor id is of the form
     * <module-name>.<component-name>....<subcomponent-name>. If component-name
     * is an absolute component, module-name should be left blank and component
     * name should begin with a ','. Examples: myModule.Editor
     * myModule.Parts.FancyEditor Editor </p> <p> If you leave the module name
     * blank, the JSP editor will defined relative to the contextRoot.
     * 
     */
    protected String mDefaultLiteralExpressionJspEditor = null;

    public String getDefaultLiteralExpressionJspEditor() {
        return mDefaultLiteralExpressionJspEditor;
    }

    public void setDefaultLiteralExpressionJspEditor(String pDefaultLiteralExpressionJspEditor) {
        mDefaultLiteralExpressionJspEditor = pDefaultLiteralExpressionJspEditor;
    }

    /**
     * <p> The context root that contains the JSP editor specified by the
     * defaultLiteralExpressionJspEditor property. <p>
     */
    protected String mDefaultLiteralExpressionJspEditorContextRoot = null;

    public String getDefaultLiteralExpressionJspEditorContextRoot() {
        return mDefaultLiteralExpressionJspEditorContextRoot;
    }

    public void setDefaultLiteralExpressionJspEditorContextRoot(String pDefaultLiteralExpressionJspEditorContextRoot) {
        mDefaultLiteralExpressionJspEditorContextRoot = pDefaultLiteralExpressionJspEditorContextRoot;
    }

    /**
     * <p> The form handler that is used by the default jsp editors. <p>
     */
    protected String mDefaultExpressionEditorFormHandler = null;

    public String getDefaultExpressionEditorFormHandler() {
        return mDefaultExpressionEditorFormHandler;
    }

    public void setDefaultExpressionEditorFormHandler(String pDefaultExpressionEditorFormHandler) {
        mDefaultExpressionEditorFormHandler = pDefaultExpressionEditorFormHandler;
    }

    /**
     * <p>
     * The jsp editor you want to use to debug custom editors. This editor
     * should be set on a per jsp basis by setting the jspEditor attribute on an
     * expression. Then if useDebugJspEditor is set to true in this context, the
     * jsp editor will be put into a separate popup window where you can debug
     * it. <p>
     */
    protected String mDebugJspEditor = null;

    public String getDebugJspEditor() {
        return mDebugJspEditor;
    }

    public void setDebugJspEditor(String pDebugJspEditor) {
        mDebugJspEditor = pDebugJspEditor;
    }

    protected String mDebugJspEditorContextRoot = null;

    public String getDebugJspEditorContextRoot() {
        return mDebugJspEditorContextRoot;
    }

    public void setDebugJspEditorContextRoot(String pDebugJspEditorContextRoot) {
        mDebugJspEditorContextRoot = pDebugJspEditorContextRoot;
    }

    /**
     * <p> Indicates whether a debugging popup editor should be used to debug
     * the jspEditor attribute on an expression. To debug a jsp editor that you
     * have written, set the useDebugJspEditor property to true and set the
     * debugJspEditor path to the jsp editor that is being debugged. <p>
     */
    protected boolean mUseDebugJspEditor = false;

    public boolean getUseDebugJspEditor() {
        return mUseDebugJspEditor;
    }

    public void setUseDebugJspEditor(boolean pUseDebugJspEditor) {
        mUseDebugJspEditor = pUseDebugJspEditor;
    }

    /**
     * <p> Indicates whether object properties are supported by this context.
     * <p>
     */
    protected boolean mSupportsObjectProperties = false;

    public boolean getSupportsObjectProperties() {
        return mSupportsObjectProperties;
    }

    public void setSupportsObjectProperties(boolean pSupportsObjectProperties) {
        mSupportsObjectProperties = pSupportsObjectProperties;
    }

    /**
     * <p> If non-null, forces the context to use this locale instead of the
     * default one for resource bundles and localized property editors. <p>
     */
    private Locale mMandatoryLocale = null;

    public void setMandatoryLocale(Locale pMandatoryLocale) {
        mMandatoryLocale = pMandatoryLocale;
    }

    public Locale getMandatoryLocale() {
        return mMandatoryLocale;
    }

    //------------------------------------------------------------
    // JspExpressionContext Interface
    //------------------------------------------------------------

    /**
     * Returns the name of the JSP editor to use for the specified expression.
     * The default implementation returns the jspEditor attribute of the
     * expression's construct (if it exists), else looks to see if the
     * expression is a JspExpression and if so, calls getJspEditor on that
     * expression, else looks for defaultSequenceExpressionJspEditor,
     * defaultChoiceExpressionJspEditor, defaultTokenExpressionJspEditor, or
     * defaultLiteralExpressionJspEditor, else returns null.
     * 
     * @see atg.ui.expreditor.Expression
     */
    public String getJspEditor(Expression pExpression) {
        // The construct attribute takes precedence; an empty string counts as unset, so it falls
        // through to the type-based defaults.
        String jspEditor = (String) pExpression.getConstruct().getAttribute("jspEditor");
        if (jspEditor == null || "".equals(jspEditor)) {
            // JspExpression is tested first, so an expression that is both a JspExpression and one
            // of the expression kinds below picks its own editor. The order of the remaining
            // instanceof tests matters for subclasses of more than one kind. No branch uses the
            // button default.
            if (pExpression instanceof JspExpression)
                jspEditor = ((JspExpression) pExpression).getJspEditor(this);
            else if (pExpression instanceof SequenceExpression)
                jspEditor = getDefaultSequenceExpressionJspEditor();
            else if (pExpression instanceof ChoiceExpression)
                jspEditor = getDefaultChoiceExpressionJspEditor();
            else if (pExpression instanceof TokenExpression)
                jspEditor = getDefaultTokenExpressionJspEditor();
            else if (pExpression instanceof LiteralExpression)
                jspEditor = getDefaultLiteralExpressionJspEditor();
            else
                jspEditor = null;
        }

        return jspEditor;
    }

    /**
     * Returns the name of the context root that contains the JSP editor to use
     * for the specified expression. The default implementation returns the
     * jspEditorContextRoot attribute of the expression's construct (if it
     * exists), else looks to see if the expression is a JspExpression and if
     * so, calls getJspEditorContextRoot on that expression, else looks for
     * defaultSequenceExpressionJspEditorContextRoot,
     * defaultChoiceExpressionJspEditorContextRoot,
     * defaultTokenExpressionJspEditorContextRoot, or
     * defaultLiteralExpressionJspEditorContextRoot, else returns null.
     * 
     * @see atg.ui.expreditor.Expression
     */
    public String getJspEditorContextRoot(Expression pExpression) {
        // Resolution follows the same order as getJspEditor, so the editor and its context root
        // come from the same level.
        String jspEditorContextRoot = (String) pExpression.getConstruct().getAttribute("jspEditorContextRoot");
        if (jspEditorContextRoot == null || "".equals(jspEditorContextRoot)) {
            if (pExpression instanceof JspExpression)
                jspEditorContextRoot = ((JspExpression) pExpression).getJspEditorContextRoot(this);
            else if (pExpression instanceof SequenceExpression)
                jspEditorContextRoot = getDefaultSequenceExpressionJspEditorContextRoot();
            else if (pExpression instanceof ChoiceExpression)
                jspEditorContextRoot = getDefaultChoiceExpressionJspEditorContextRoot();
            else if (pExpression instanceof TokenExpression)
                jspEditorContextRoot = getDefaultTokenExpressionJspEditorContextRoot();
            else if (pExpression instanceof LiteralExpression)
                jspEditorContextRoot = getDefaultLiteralExpressionJspEditorContextRoot();
            else
                jspEditorContextRoot = null;
        }

        return jspEditorContextRoot;
    }

    /**
     * Returns the name of the form handler to use for the specified expression.
     * The default implementation returns the jspForm attribute of the
     * expression's construct (if it exists), else looks to see if the
     * expression is a JspExpression and if so, calls
     * getExpressionEditorFormHandler on that expression, else returns
     * defaultExpressionEditorFormHandler.
     * 
     * @see atg.ui.expreditor.Expression
     */
    public String getExpressionEditorFormHandler(Expression pExpression) {
        // An empty jspForm attribute counts as unset; non-JspExpressions always get the
        // context-wide default form handler.
        String jspForm = (String) pExpression.getConstruct().getAttribute("jspForm");
        if (jspForm == null || "".equals(jspForm)) {
            if (pExpression instanceof JspExpression)
                jspForm = ((JspExpression) pExpression).getExpressionEditorFormHandler(this);
            else
                jspForm = getDefaultExpressionEditorFormHandler();
        }

        return jspForm;
    }

    //------------------------------------------------------
    // ExpressionContext interface
    //------------------------------------------------------

    /**
     * Returns null.
     */
    public DynamicBeanInfo getBeanInfo(String pPath) throws IllegalArgumentException, atg.security.SecurityException, IntrospectionException {
        return null;
    }

    /**
     * Returns null.
     */
    public String getBeanDescription(String pPath) {
        return null;
    }

    /**
     * Returns true.
     */
    public boolean supportsExpression(Expression pExpression) {
        return true;
    }

    /**
     * Returns the value of the supportsObjectProperties property.
     */
    public boolean supportsObjectProperties() {
        return getSupportsObjectProperties();
    }

    /**
     * Returns a new copy of this object with the same properties.
     */
    public ExpressionContext cloneContext() {
        // The copy is built from the bean properties only; the cached resource bundle and its
        // locale are not carried over, so the clone loads its own bundle on first use.
        JspExpressionContextImpl ctx = new JspExpressionContextImpl();
        ctx.setDefaultSequenceExpressionJspEditor(getDefaultSequenceExpressionJspEditor());
        ctx.setDefaultSequenceExpressionJspEditorContextRoot(getDefaultSequenceExpressionJspEditorContextRoot());
        ctx.setDefaultChoiceExpressionJspEditor(getDefaultChoiceExpressionJspEditor());
        ctx.setDefaultChoiceExpressionJspEditorContextRoot(getDefaultChoiceExpressionJspEditorContextRoot());
        ctx.setDefaultTokenExpressionJspEditor(getDefaultTokenExpressionJspEditor());
        ctx.setDefaultTokenExpressionJspEditorContextRoot(getDefaultTokenExpressionJspEditorContextRoot());
        ctx.setDefaultButtonExpressionJspEditor(getDefaultButtonExpressionJspEditor());
        ctx.setDefaultButtonExpressionJspEditorContextRoot(getDefaultButtonExpressionJspEditorContextRoot());
        ctx.setDefaultLiteralExpressionJspEditor(getDefaultLiteralExpressionJspEditor());
        ctx.setDefaultLiteralExpressionJspEditorContextRoot(getDefaultLiteralExpressionJspEditorContextRoot());
        ctx.setDefaultExpressionEditorFormHandler(getDefaultExpressionEditorFormHandler());
        ctx.setDebugJspEditor(getDebugJspEditor());
        ctx.setDebugJspEditorContextRoot(getDebugJspEditorContextRoot());
        ctx.setUseDebugJspEditor(getUseDebugJspEditor());
        ctx.setSupportsObjectProperties(getSupportsObjectProperties());
        ctx.setMandatoryLocale(getMandatoryLocale());
        ctx.setResourceBundleName(getResourceBundleName());
        return ctx;
    }

    /**
     * Empty.
     */
    public void reset() {
    }

    //------------------------------------------------------
    // LocalizedContext interface
    //------------------------------------------------------

    /**
     * Sets the localized resource bundle for this object.
     * 
     * @param pBundle the resource bundle
     */
    protected void setLocalizedResourceBundle(ResourceBundle pBundle) {
        mLocalizedResourceBundle = pBundle;
    }

    /**
     * Gets the localized resource bundle for this object. If the mandatory
     * locale property is set, it will return the LayeredResourceBundle for this
     * locale. If the mandatory locale is not set, it will return the
     * resource bundle for the user's locale obtained from the request.
     * 
     * @return resource bundle corresponding to the mandatory or servlet Locale.
     */
    public ResourceBundle getLocalizedResourceBundle() {
        // The mandatory locale wins over the request locale; only when it is null is the user's
        // locale taken from the current request.
        Locale mandatoryLocale = getMandatoryLocale();
        if (mandatoryLocale != null)
            return getLocalizedResourceBundle(mandatoryLocale);
        // The user locale may be null outside a request, and the one-argument overload then loads
        // the bundle without a locale.
        mandatoryLocale = ServletUtil.getUserLocale();
        return getLocalizedResourceBundle(mandatoryLocale);
    }

    /**
     * Gets the localized resource bundle for this object. If the input locale
     * is non-null, it will return the LayeredResourceBundle for this locale. If
     * a previous call to this method was made with the same locale no new
     * getBundle call will be made.
     * 
     * @param pLocale Locale.
     * @return resource bundle corresponding to the input locale, may return
     *         null if resource bundle is not found.
     */
    public ResourceBundle getLocalizedResourceBundle(Locale pLocale) {
        // Locales are compared by reference, not equals, so an equal but distinct Locale instance
        // still forces a new getBundle call.
        if ((mLocalizedResourceBundle == null) || (pLocale != mLocalizedResourceLocale)) {
            String bundleName = getResourceBundleName();
            // With no bundle name set, nothing is loaded and any bundle cached earlier is returned
            // unchanged, which is null if none was ever loaded.
            if (!StringUtils.isEmpty(bundleName)) {
                if (pLocale != null) {
                    setLocalizedResourceBundle(LayeredResourceBundle.getBundle(bundleName, pLocale));
                    mLocalizedResourceLocale = pLocale;
                } else {
                    // A null locale is cached as null, so a later null call reuses this bundle
                    // without reloading.
                    setLocalizedResourceBundle(LayeredResourceBundle.getBundle(bundleName));
                    mLocalizedResourceLocale = null;
                }
            }
        }
        return mLocalizedResourceBundle;
    }

    /**
     * Gets the named resource bundle. If the mandatory locale property is set,
     * it will return the LayeredResourceBundle for this locale. If the
     * mandatory locale is not set, it will return the resource bundle for the
     * user's locale obtained from the request.
     * 
     * @param pBundleName Name of resource bundle to be loaded.
     * @return resource bundle corresponding to the mandatory or servlet Locale,
     *         may return null if resource bundle is not found.
     */
    public ResourceBundle getLocalizedResourceBundle(String pBundleName) {
        // The mandatory locale wins over the user's request locale, as in the no-argument form.
        Locale mandatoryLocale = getMandatoryLocale();
        if (mandatoryLocale != null)
            return getLocalizedResourceBundle(pBundleName, mandatoryLocale);
        mandatoryLocale = ServletUtil.getUserLocale();
        return getLocalizedResourceBundle(pBundleName, mandatoryLocale);
    }

    /**
     * Gets the named resource bundle. If the input locale is non-null, it will
     * return the LayeredResourceBundle for this locale.
     * 
     * @param pBundleName Name of resource bundle to be loaded.
     * @param pLocale Locale.
     * @return resource bundle corresponding to the input locale, or null if
     *         the bundle name is empty.
     */
    public ResourceBundle getLocalizedResourceBundle(String pBundleName, Locale pLocale) {
        // Unlike the one-argument locale form, nothing is cached here: every call goes to
        // LayeredResourceBundle.getBundle.
        ResourceBundle retBundle = null;
        if (!StringUtils.isEmpty(pBundleName)) {
            if (pLocale != null) {
                retBundle = LayeredResourceBundle.getBundle(pBundleName, pLocale);
            } else {
                retBundle = LayeredResourceBundle.getBundle(pBundleName);
            }
        }
        return retBundle;
    }

    /**
     * <p>
     * Returns the localized property editor to use for this class. If the
     * mandatoryLocale is set to non-null, it will return a property editor that
     * was localized for that locale.
     * 
     * @param pType the type of property editor
     */
    public PropertyEditor getLocalizedPropertyEditor(ClassType pType) {
        // The request's locale parameter is swapped for the mandatory locale only while the editor
        // is fetched, then restored in finally so that later request processing sees the original
        // value even if the lookup throws.
        PropertyEditor pe = null;
        Object old_locale = null;
        DynamoHttpServletRequest req = null;
        try {
            Locale mandatoryLocale = getMandatoryLocale();

            // If there is a mandatory locale, we need to save
            // the current request locale setting, modify it with
            // this locale, and then put back the old value
            // when we are done.
            if (mandatoryLocale != null) {
                // With no current request, the mandatory locale cannot be applied and the editor
                // falls back to whatever locale getLocalePropertyEditor uses by default.
                req = ServletUtil.getCurrentRequest();
                if (req != null) {
                    old_locale = req.getObjectParameter(ServletUtil.LOCALE_PARAM);
                    req.setParameter(ServletUtil.LOCALE_PARAM.getName(), mandatoryLocale);
                }
            }
            pe = pType.getLocalePropertyEditor();

        } finally {
            // put the old locale back
            if (req != null) {
                // req is non-null only when the parameter was actually swapped, so the restore
                // never runs for calls that changed nothing; old_locale may be null and is written
                // back as null.
                req.setParameter(ServletUtil.LOCALE_PARAM.getName(), old_locale);
            }
        }
        return pe;
    }

    /**
     * <p>
     * Returns the localized display name for the specified FeatureDescriptor.
     * If the mandatoryLocale is set to non-null, it will override the current
     * locale setting and return a display name for the mandatory locale.
     * Otherwise it will return the display name for the current locale.
     * 
     * @param pDescriptor the feature descriptor
     */
    public String getDisplayName(FeatureDescriptor pDescriptor) {
        // Same swap-and-restore of the request locale parameter as getLocalizedPropertyEditor,
        // here around FeatureDescriptor.getDisplayName.
        String dispName = null;
        Object old_locale = null;
        DynamoHttpServletRequest req = null;
        try {
            Locale mandatoryLocale = getMandatoryLocale();

            // If there is a mandatory locale, we need to save
            // the current request locale setting, modify it with
            // this locale, and then put back the old value
            // when we are done.
            if (mandatoryLocale != null) {
                req = ServletUtil.getCurrentRequest();

                if (req != null) {
                    old_locale = req.getObjectParameter(ServletUtil.LOCALE_PARAM);
                    req.setParameter(ServletUtil.LOCALE_PARAM.getName(), mandatoryLocale);
                }
            }
            dispName = pDescriptor.getDisplayName();

        } finally {
            // put the old locale back
            if (req != null) {
                // Runs in finally so that an exception from getDisplayName still leaves the
                // request's original locale in place.
                req.setParameter(ServletUtil.LOCALE_PARAM.getName(), old_locale);
            }
        }
        return dispName;
    }
}
