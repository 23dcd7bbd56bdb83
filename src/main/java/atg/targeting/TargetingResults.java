package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ComponentNameResolver;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * This class is a superclass for components that format
 * <code>Targeter</code> results.  It has properties for a
 * <code>Targeter</code> and a <code>TargetingSourceMap</code>; it can
 * produce a <code>ComponentNameResolver</code> and can return an
 * <code>Enumeration</code> of target arrays.
 *
 */
public class TargetingResults extends GenericService {

    /** Class version string **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingResults.java#3 $$Change: 1174377 $";

    static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

    private static ResourceBundle sResourceBundle = 
        ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

    //-------------------------------------
    // property: Targeter
    Targeter mTargeter;
    /**
     * <p>Get the targeter component, which will be used to target results.
     * This is a required property of this service.
     * </p>
     */
    public Targeter getTargeter() {
    	return mTargeter;
    }
    /**
     * <p>Set the targeter component, which will be used to target results.
     * This is a required property of this service.
     * </p>
     * @beaninfo
     *	See Also: getTargeter
     */
    public void setTargeter(Targeter pTargeter) {
    	mTargeter = pTargeter;
    }

    //-------------------------------------
    // property: SourceMap
    TargetingSourceMap mSourceMap = null;
    /**
     * Get the source map to use while obtaining component information.
     * <P>
     * This is an optional property of this service.
     * </p>
     */
    public TargetingSourceMap getSourceMap() {
    	return mSourceMap;
    }
    /**
     * <p>Set the source map to use while obtaining component information.
     * <p>This is an optional property of this service.
     * </p>
     * @beaninfo
     *	See Also: getSourceMap
     */
    public void setSourceMap(TargetingSourceMap pSourceMap) {
    	mSourceMap = pSourceMap;
    }

    /**
     * Gets a ComponentNameResolver for the given request.  If no request is
     * given, the global resolver is returned; if a source map is set, the
     * source map's resolver is used; otherwise names are resolved against
     * the request.
     *
     * @param pRequest the <code>DynamoHttpServletRequest</code> for this Droplet
     */
    public ComponentNameResolver getNameResolver(DynamoHttpServletRequest pRequest)
    {
	// A null request falls back to component-level resolution, which is what the no-argument
	// getResults relies on.
	if (pRequest == null)
	    return getNameResolver();
	// A configured source map takes precedence over resolving against the request.
	if (mSourceMap != null)
	    return mSourceMap.getNameResolver(pRequest);
	// Local class that forwards both lookup forms to the captured request.
	class RequestNameResolver
	    implements ComponentNameResolver
	{
		public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingResults.java#3 $$Change: 1174377 $";

	    DynamoHttpServletRequest mRequest;
	    
	    public RequestNameResolver(DynamoHttpServletRequest pRequest)
	    {
		mRequest = pRequest;
	    }
	
	    public Object resolveName(String pName)
	    {
		return mRequest.resolveName(pName);
	    }
	    
	    public Object resolveName(ComponentName pComponentName)
	    {
		return mRequest.resolveName(pComponentName);
	    }
	}
	
	// A fresh resolver per call, tied to this request, so it must not be reused for another
	// request.
	return new RequestNameResolver(pRequest);
    }

    public ComponentNameResolver getNameResolver()
    {
	if (mSourceMap != null)
	    return mSourceMap.getNameResolver();
	// Local class that resolves names through this service instead of a request scope.
	class GlobalNameResolver
	    implements ComponentNameResolver
	{
		public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingResults.java#3 $$Change: 1174377 $";

	    GenericService mService;
	    
	    public GlobalNameResolver(GenericService pService)
	    {
		mService = pService;
	    }

	    public Object resolveName(String pName)
	    {
		return mService.resolveName(pName);
	    }
	    
	    public Object resolveName(ComponentName pComponentName)
	    {
		return mService.resolveName(pComponentName);
	    }
	}
	
	return new GlobalNameResolver(this);
    }

    //-------------------------------------
    // property: BufferSize
    int mBufferSize = 0;
    /**
     * Get the number of elements for the buffer used by the
     * targeting enumeration.
     * <p>This is an optional property of this service.
     * </p>
     */
    public int getBufferSize() { return mBufferSize; }
    /**
     * Set the number of elements for the buffer used by the
     * targeting enumeration.
     * <p>This is an optional property of this service.
     * </p>
     * @beaninfo
     *	See Also: getBufferSize
     */
    public void setBufferSize(int pBufferSize) { mBufferSize = pBufferSize; }

    /**
     * Returns an <code>Enumeration</code> of the arrays resulting
     * from targeting.
     *
     * @param pRequest the <code>DynamoHttpServletRequest</code> for this Droplet
     */
    public Enumeration getResults(DynamoHttpServletRequest pRequest)
    {
	// Zero or negative buffer sizes are passed on as zero.
	int bufferSize = (mBufferSize <= 0) ? 0 : mBufferSize;
	return new TargetingEnumeration(this,
				        mTargeter, 
				        getNameResolver(pRequest), 
				        bufferSize);
    }

    /**
     * Returns an <code>Enumeration</code> of the arrays resulting
     * from targeting.
     */
    public Enumeration getResults()
    {
	return getResults(null);
    }

    /**
     * This overrides GenericService.doStartService() in order to
     * sanity check the <code>targeter</code> property.
     *
     * @exception ServiceException if the <code>targeter</code> is not
     *    set
     */
    public void doStartService() throws ServiceException 
    {
	// Startup fails when no targeter is configured, so getResults never builds an enumeration
	// around a null targeter in a started service.
	if (mTargeter == null) {
	    throw new ServiceException
		(ResourceUtils.getMsgResource
		 ("targetingResultsNoTargeter",
		  MY_RESOURCE_NAME, sResourceBundle));
	}
    }
}
