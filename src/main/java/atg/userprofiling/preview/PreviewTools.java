package atg.userprofiling.preview;

import atg.nucleus.GenericService;
import atg.nucleus.naming.ComponentName;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.vfs.VirtualFileSystem;

/**
 * This singleton component provides easy access
 * to preview infrastructure components (e.g. PreviewEventSource)
 * and provides easy access to state-sensitive variables (like
 * various Previews and the preview context) for other
 * components.
 * 
 * <p>This component resolves the preview context in-context if there is
 * a currently active session request, rather than using a 
 * static variable.
 * 
 * @beaninfo 
 *   description: the tools component for the personalization 
 *          aspects of the preview module
 * 
 */
public class PreviewTools extends GenericService {
  /**
   * Identifies the source revision of this class; nothing in this class reads it.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewTools.java#3 $$Change: 1174377 $";	

  /** the default context */
  public static String DEFAULT_PREVIEW_CONTEXT_NAME = "/atg/userprofiling/preview/PreviewContext";

  /** the nucleus path component reference to a PreviewContext object */
  private ComponentName mPreviewContextComponentName = ComponentName.getComponentName(DEFAULT_PREVIEW_CONTEXT_NAME);
	
  /** the Virtual File System used for managing preview assets */
  private VirtualFileSystem mPreviewVFS = null;
  
  /** the PreviewEventSource component used in this VM */
  private PreviewEventSource mEventSource = null;
  
  /**
   * Set the EventSource component used in this VM 
   * @param pEventSource a PreviewEventSource object
   * @beaninfo description: the preview event source used in this VM
   */
  public void setEventSource(PreviewEventSource pEventSource) {
    mEventSource = pEventSource;
  }

  /**
   * Get the EventSource component used in this VM 
   * @return the configured PreviewEventSource object 
   */
  public PreviewEventSource getEventSource() {
    return mEventSource;
  }
  
  /**
   * Set the VirtualFileSystem object to be used for managing preview assets
   * @param pPreviewVFS a VirtualFileSystem object
   * @beaninfo description: the file system to be used for managing preview 
   * assets
   */
  public void setPreviewVFS(VirtualFileSystem pPreviewVFS) {
    mPreviewVFS = pPreviewVFS;
  }

  /**
   * Get the VirtualFileSystem object to be used for managing preview assets
   * @return the configured VirtualFileSystem object to be used for managing 
   * preview assets
   */
  public VirtualFileSystem getPreviewVFS() {
    return mPreviewVFS;
  }

  /**
   * Setter for the name of the PreviewContext component.
   * @param pComponentName the nucleus path to the PreviewContext component.
   */
  public void setPreviewContextComponentName(String pComponentName) {
    // A null name is ignored, so the previous component name, initially the default, stays in
    // force.
    if (pComponentName != null) {
      mPreviewContextComponentName = ComponentName.getComponentName(pComponentName);
    }
  }

  /**
   * Getter for the name of the PreviewContext component.
   * @return the nucleus path to the PreviewContext component.
   */
  public String getPreviewContextComponentName() {
    // The field only starts from the default and is replaced only by non-null names, so this
    // branch is defensive.
    if (mPreviewContextComponentName == null) {
      return null;
    } else {
      return mPreviewContextComponentName.getName();
    }
  }
    
  /**
   * Returns true if this is a preview request.
   */
  public boolean isPreviewRequest(DynamoHttpServletRequest pRequest) {
    // With no request there is nothing to check, so the call counts as not a preview request.
    if (pRequest == null) {
      return false;
    }
    // The attribute must be exactly the String "true"; a Boolean.TRUE or any other value reads as
    // false.
    return "true".equals(pRequest.getAttribute(PreviewProfileRequestProcessor.ATTR_PREVIEW_REQUEST));
  }
  
  /**
   * Returns true if this is a preview request.  
   */
  public boolean isPreviewRequest() {
    // Outside a request thread the current request is null, so this returns false there.
    return this.isPreviewRequest(ServletUtil.getCurrentRequest());
  }
  
  /**
   * Gets the active <code>PreviewContext</code> component
   * @param pRequest the current session request
   * @return the resolved <code>PreviewContext</code> component for the current session
   */
  public PreviewContext getPreviewContext(DynamoHttpServletRequest pRequest) {
    // With no request there is no session scope to resolve against, so the result is null rather
    // than a global component.
    if (pRequest == null) {
      return null;
    }
    // Resolved through the request, so a session- or request-scoped PreviewContext comes from this
    // user's session.
    return (PreviewContext) pRequest.resolveName(mPreviewContextComponentName);
  }
  
  /**
   * Get the PreviewContext for this user session (if in one.)
   * @return the active PreviewContext component, if in a valid session.
   */
  public PreviewContext getPreviewContext() {
    // Returns null when called outside a request thread.
    return getPreviewContext(ServletUtil.getCurrentRequest());
  }
  
  /**
   * Resolve a component name.  Trys first to see if there
   * is a current servlet request, and if so resolve the name
   * in that context, otherwise uses local nucleus resolution.
   * 
   * @param pComponentName the name of the component to resolve.
   * @return the component requested, or null if can't be found.
   */
  private Object resolveComponent(String pComponentName) {
    // A null name returns null instead of being passed to a resolver.
    if (pComponentName == null) {
      return null;
    }
    
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    // Request-scoped resolution takes precedence, so session components resolve per user when a
    // request is active.
    if (request != null) {
      return request.resolveName(pComponentName);
    } 
    // do a local lookup
    return this.getNucleus().resolveName(pComponentName);    
  }

}
