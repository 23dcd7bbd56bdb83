package atg.web.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.MergedDynamicBeanInfo;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.targeting.TargetingSourceMap;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.PropertyExpression;
import atg.ui.repository.model.RepositoryManager;
import atg.userprofiling.Profile;

import java.beans.IntrospectionException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *  This Expression Context implementation makes it 
 *  possible to use user profile properties in targeting expressions.
 *  The Profile component or repository and profile type need to be specified
 *  by setting these properties.
 */
public class ContentTargeterExpressionContext extends SiteTargetingExpressionContext {

    //---------------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentTargeterExpressionContext.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
    
    //---------------------------------------------------------------------------
    // property: profileRepository
    //---------------------------------------------------------------------------
    private Repository mProfileRepository;

    /**
     * Sets the Repository object to use to retrieve the properties from
     * the user profile, and fires a property change event.
     * You can optionally use <i>profileRepositoryPath</i> to set it.
     */
    public void setProfileRepository(Repository pProfileRepository) {
        mProfileRepository = pProfileRepository;
        // Listeners, such as JspContextContentPropertyChoiceExpression, refresh their choices on
        // this event; the old and new values are passed as null.
        firePropertyChange("profileRepository", null, null); //$NON-NLS-1$
    }
    /**
     * Returns the Repository object to use to retrieve the properties from
     * the user profile, falling back to the default profile repository.
     */
    public Repository getProfileRepository() {
        // The default repository is stored on first read, so a later change to
        // defaultProfileRepository is not seen once this has returned non-null.
        if (mProfileRepository == null)
            mProfileRepository = this.getDefaultProfileRepository();
        return mProfileRepository;
    }

    //---------------------------------------------------------------------------
    // property: profileType
    //---------------------------------------------------------------------------
    private String mProfileType;
    /**
     * Sets the repository view name identifying the properties to be used
     * for the user profile information, and fires a property change event.
     */
    public void setProfileType(String pProfileType) {
        mProfileType = pProfileType;
        firePropertyChange("profileType", null, null); //$NON-NLS-1$
    }
    /**
     * Returns the repository view name identifying the properties to be used
     * for the user profile information.
     */    
    public String getProfileType() {
        // The type is taken from the repository's default view only when none is set, and is then
        // kept.
        if (mProfileType == null && this.getProfileRepository() != null)
            mProfileType = this.getProfileRepository().getDefaultViewName();
        return mProfileType;
    }
    
    //---------------------------------------------------------------------------
    // property: profileComponent
    //---------------------------------------------------------------------------
    private Profile mProfileComponent;

    /**
     * Sets the Profile object to use to retrieve the properties from
     * the user profile.
     */
    public void setProfileComponent(Profile pProfileComponent) {
        mProfileComponent = pProfileComponent;
    }
    /**
     * Returns the Profile object to use to retrieve the properties from
     * the user profile.
     */
    public Profile getProfileComponent() {
        return mProfileComponent;
    }

    //---------------------------------------------------------------------------
    // property: defaultProfileRepository
    //---------------------------------------------------------------------------
    private Repository mDefaultProfileRepository;

    /**
     * Sets the Repository component which is used as default profile repository
     * if no other profile repository is set.
     */
    public void setDefaultProfileRepository(Repository pProfileRepository) {
        mDefaultProfileRepository = pProfileRepository;
    }
    
    /**
     * Returns the Repository component which is used as default profile repository
     * if no other profile repository is set.
     */
    public Repository getDefaultProfileRepository() {
        return mDefaultProfileRepository;
    }
    
    //---------------------------------------------------------------------------
    // property: targetingSourceMap
    //---------------------------------------------------------------------------
    private TargetingSourceMap mTargetingSourceMap;

    /**
     * Sets the TargetingSourceMap component which is used 
     * to properly interpret the source property names.
     */
    public void setTargetingSourceMap(TargetingSourceMap pTargetingSourceMap) {
        mTargetingSourceMap = pTargetingSourceMap;
    }
    
    /**
     * Returns the TargetingSourceMap component which is used 
     * to properly interpret the source property names.
     */
    public TargetingSourceMap getTargetingSourceMap() {
        return mTargetingSourceMap;
    }
    
    //----------- Utility methods ------------------
    /**
     * Returns DynamicBeanInfo object that represents
     * the user profile JavaBean, or null if it could not be built.
     */
    public DynamicBeanInfo getMergedProfileBeanInfo() {
        // Any failure, including a missing profile component or repository, is logged and yields
        // null rather than an exception.
        MergedDynamicBeanInfo info = null;
        try {
            DynamicBeanInfo javaBeanInfo = getProfileJavaBeanInfo();
            DynamicBeanInfo reposBeanInfo = getProfileRepositoryBeanInfo();
            // The JavaBean properties of the Profile class come first, followed by the repository
            // view's item properties.
            DynamicBeanInfo[] infos = new DynamicBeanInfo[] {
                    javaBeanInfo, reposBeanInfo };
            info = new MergedDynamicBeanInfo(infos);
        } catch (Exception e) {
            if (isLoggingError())
                logError(e);
        }
        return info;
    }
    
    /** 
     * Uses the Repository Manager component
     * to look up the profile repository by path.
     * @see #setRepositoryManager
     */
    public void setProfileRepositoryPath(String pPath) {
        RepositoryManager repMgr = getRepositoryManager();
        // Without a repository manager or with a null path the current repository is kept.
        if (repMgr != null && pPath != null)
            setProfileRepository(repMgr.getRepository(pPath));
    }
    
    /**
     * Retrieves Java Bean properties of the Profile object.
     */
    protected DynamicBeanInfo getProfileJavaBeanInfo() throws IntrospectionException {
        // Throws NullPointerException when no profile component is set; getMergedProfileBeanInfo
        // catches this.
        return DynamicBeans.getBeanInfoFromType(
                getProfileComponent().getClass());
    }
    
    /**
     * Retrieves property descriptors
     * from the user profile repository view.
     */
    protected DynamicBeanInfo getProfileRepositoryBeanInfo() throws RepositoryException {
        Repository profileRep = getProfileRepository();
        // The fallbacks repeat those in the getters, so the repository and type are resolved even
        // if a subclass overrides them.
        if (profileRep == null) profileRep = this.getDefaultProfileRepository();
        String profileType = this.getProfileType();
        if (profileType == null) profileType = profileRep.getDefaultViewName();
        RepositoryView view = profileRep.getView(profileType);
        return view.getItemDescriptor();
    }            
    /**
     * Implements getting the bean properties from the source map.
     * The profile properties are retrieved by calling getMergedProfileBeanInfo.
     * @return a resolved DynamicBeanInfo object,
     * or null, if the bean information could not be resolved.
     */
    @Override
    public DynamicBeanInfo getBeanInfo(String pPath)
        throws IllegalArgumentException, atg.security.SecurityException, 
        IntrospectionException {
        // The targeting source map must be set before any call, even for the "Profile" path.
        Properties sourceMap = mTargetingSourceMap.getSourceMap();
        DynamicBeanInfo info = null;
        // The name "Profile" is special-cased and never looked up in the source map.
        if ("Profile".equals(pPath)) {
            // Resolve the complete profile bean info, 
            // based on profile repository name and profile type
            info = getMergedProfileBeanInfo();
        } else {
            // For other values, the source map stores
            // a nucleus path.
            String nucleusPath = sourceMap.getProperty(pPath);
            DynamoHttpServletRequest request = 
                ServletUtil.getCurrentRequest();
            
            // Outside a request, or for a path missing from the source map, the result is null.
            if (nucleusPath != null && request != null) {
                Object obj = request.resolveName(nucleusPath);
                if (obj != null) {
                    info = DynamicBeans.getBeanInfo(obj);
                }
            }
        }
        return info;
    }
    
    /**
     * Given a property path, returns its localized description
     * in possessive form.
     * @beaninfo hidden: true
     */
    @Override
    public String getBeanDescription(String pPath) {
        ResourceBundle bundle = getLocalizedResourceBundle();
        String displayName = null;
        try {
            if (bundle != null)
                displayName = bundle.getString(pPath);
        } catch (MissingResourceException mre) {
            if (isLoggingDebug())
                logDebug("Failure finding resource " + pPath
                         + " from " + getResourceBundleName());
        }
        // An unknown key falls back to the raw path, so a description is always returned.
        if (displayName != null)
            return MessageFormat.format(
                PropertyExpression.POSSESSIVE_SUFFIX, new Object[] {displayName});
        else
            return MessageFormat.format(
                PropertyExpression.POSSESSIVE_SUFFIX, new Object[] {pPath});
    }
    
    /**
     * Return a copy of this expression context with the
     * additional repository properties set.
     * @beaninfo hidden: true
     */
    @Override
    public ExpressionContext cloneContext() {
        // Every setting is copied by reference into a new context, so the clone shares
        // repositories, maps and bundles with this one.
        ContentTargeterExpressionContext ctx = 
            new ContentTargeterExpressionContext();
        ctx.setDefaultSequenceExpressionJspEditor(
            getDefaultSequenceExpressionJspEditor());
        ctx.setDefaultSequenceExpressionJspEditorContextRoot(
            getDefaultSequenceExpressionJspEditorContextRoot());
        ctx.setDefaultChoiceExpressionJspEditor(
            getDefaultChoiceExpressionJspEditor());
        ctx.setDefaultChoiceExpressionJspEditorContextRoot(
            getDefaultChoiceExpressionJspEditorContextRoot());
        ctx.setDefaultTokenExpressionJspEditor(
            getDefaultTokenExpressionJspEditor());
        ctx.setDefaultTokenExpressionJspEditorContextRoot(
            getDefaultTokenExpressionJspEditorContextRoot());
        ctx.setDefaultButtonExpressionJspEditor(
            getDefaultButtonExpressionJspEditor());
        ctx.setDefaultButtonExpressionJspEditorContextRoot(
            getDefaultButtonExpressionJspEditorContextRoot());
        ctx.setDefaultLiteralExpressionJspEditor(
            getDefaultLiteralExpressionJspEditor());
        ctx.setDefaultLiteralExpressionJspEditorContextRoot(
            getDefaultLiteralExpressionJspEditorContextRoot());            
        ctx.setDefaultExpressionEditorFormHandler(
            getDefaultExpressionEditorFormHandler());
        ctx.setDebugJspEditor(getDebugJspEditor());
        ctx.setDebugJspEditorContextRoot(getDebugJspEditorContextRoot());
        ctx.setUseDebugJspEditor(getUseDebugJspEditor());

        ctx.setSupportsObjectProperties(getSupportsObjectProperties());
        ctx.setGroupPropertyToFilter(getGroupPropertyToFilter());
        ctx.setRepositoryManager(getRepositoryManager());
        ctx.setItemRepository(getItemRepository());
        ctx.setItemType(getItemType());
        ctx.setTargetingPropertyConfiguration(getTargetingPropertyConfiguration());
        
        // Reading through the getters copies the resolved repository and type, which may be the
        // defaults.
        ctx.setProfileRepository(getProfileRepository());
        ctx.setProfileType(getProfileType());
        ctx.setProfileComponent(getProfileComponent());
        ctx.setDefaultProfileRepository(getDefaultProfileRepository());
        
        ctx.setTargetingSourceMap(getTargetingSourceMap());
        
        ctx.setResourceBundleName(getResourceBundleName());
        ctx.setLocalizedResourceBundle(getLocalizedResourceBundle());
        ctx.setMandatoryLocale(getMandatoryLocale());
        
        return ctx;            
    }
}
