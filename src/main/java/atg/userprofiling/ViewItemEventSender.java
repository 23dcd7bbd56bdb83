package atg.userprofiling;

import atg.dms.patchbay.EventSenderDroplet;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.userprofiling.dms.ViewItemMessage;

import java.io.Serializable;

/**
 * Droplet that turns a viewed repository item into a ViewItemMessage, filling in the viewer's
 * profile and the page name.
 */
public class ViewItemEventSender
  extends EventSenderDroplet {

  //---------------------------------------------------------------------------
  // CONSTANTS
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ViewItemEventSender.java#3 $$Change: 1174377 $";

  final ParameterName PROFILE_PARAMETER = ParameterName.getParameterName("profile");
  final ComponentName PROFILE = ComponentName.getComponentName("/atg/userprofiling/Profile");

  //---------------------------------------------------------------------------
  // CONSTRUCTOR
  //---------------------------------------------------------------------------
  public ViewItemEventSender() {
  }

  //---------------------------------------------------------------------------
  // PROPERTY MEMBERS
  //---------------------------------------------------------------------------
  // ------------------------------------
  /**
   * Property: removeURIArguments.
   * If true, then use pRequest.getRequestURI() to determine the page name,
   * i.e. the request URI without its query string.
   * If false, then use pRequest.getRequestURIWithQueryString(), i.e. the
   * request URI including its query string.
   */
  boolean mRemoveURIArguments = true;

  /**
   * Sets RemoveURIArguments property;
   */
  public void setRemoveURIArguments(boolean pRemoveURIArguments) {
    mRemoveURIArguments = pRemoveURIArguments;
  }

  /**
   * Returns RemoveURIArguments property
   */
  public boolean isRemoveURIArguments() {
    return mRemoveURIArguments;
  }

  // ------------------------------------
  /**
   * Property: usePathInfo.  Set this to true to use the request
   * path info as the page name; set this to false to use the entire
   * request URI.
   */
  boolean mUsePathInfo = false;

  /**
   * Sets UsePathInfo property;
   */
  public void setUsePathInfo(boolean pUsePathInfo) {
    mUsePathInfo = pUsePathInfo;
  }

  /**
   * Returns UsePathInfo property
   */
  public boolean getUsePathInfo() {
    return mUsePathInfo;
  }

  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------

  protected Serializable retrieveEventObject(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse) {
    try {
      RepositoryItem ri = (RepositoryItem) pRequest.getObjectParameter(EVENT_OBJECT);

      // With no event object there is nothing to report, so the caller receives null.
      if (ri == null) return null;

      String repositoryName = ri.getRepository().
                              getRepositoryName();
      String itemType = ri.getItemDescriptor().
                        getItemDescriptorName();
      String objectId = ri.getRepositoryId();

      // getting the ProfileID
      RepositoryItem profile = (RepositoryItem) pRequest.getObjectParameter(PROFILE_PARAMETER);

      // if there is no such parameter, then
      // try to resolve /atg/userprofiling/Profile component
      String profileId = "";
      // An explicit profile parameter takes precedence over the session Profile component.
      if (profile == null) {
        Object profileObject = pRequest.resolveName(PROFILE);

        if (profileObject != null) {
          profile = ((Profile) profileObject).getDataSource();
        }
      }

      // With no profile found anywhere, profileId stays as the empty string.
      if (profile != null) {
        profileId = profile.getRepositoryId();
      }

      // getting page name
      String pageName = getRequestPageName(pRequest);

      // creating ViewItemMessage
      ViewItemMessage vim = new ViewItemMessage(repositoryName, itemType, objectId,
                                                null, profileId, ri, null, pageName);

      // getSession() may create a session if none exists yet.
      vim.setSessionId(pRequest.getSession().getId());
      vim.setParentSessionId(ServletUtil.getParentSessionId(pRequest));

      return vim;

    } catch (RepositoryException re) {
      // Repository lookup failures are exposed to the page as the "error" parameter instead of
      // being thrown.
      pRequest.setParameter("error", re);
      return null;
    }
  }

  /**
   * Method returns Page Name information from
   * DynamoHttpServletRequest according to the configuration setting.
   *
   * @param pRequest - Request to retrieve Page Name from.
   * @return page name
   */
  public String getRequestPageName(DynamoHttpServletRequest pRequest) {
    String pageName;
    if (isRemoveURIArguments()) {
      // Path info can be null here; the check at the end turns that into "/".
      if (getUsePathInfo())
        pageName = pRequest.getPathInfo();
      else
        pageName = pRequest.getRequestURI();
    }
    else {
      if (getUsePathInfo()) {
        pageName = pRequest.getPathInfo();
        if (pageName == null) {
          // Set before the query string is appended, so a query-only result becomes "/?a=1" rather
          // than "?a=1".
          pageName = "/";   // no context, page name cannot be empty
        }
        String q = pRequest.getQueryString();
        if (q != null) {
          pageName += "?" + q;
        }
      }
      else
        pageName = pRequest.getRequestURIWithQueryString();
    }

    // The result is never null or empty: for example, a null path info with no query string gives
    // "/".
    if (pageName == null ||
        pageName.length() == 0) {
      pageName = "/";
    }

    return pageName;
  }
}
