package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This droplet can be used for looking up logical organizations.
 *
 * <dl>
 * <dd>Input Parameters:</dd>
 *   <dd>
 *     - <b>logicalOrganization</b>
 *        <dd>If this parameter is specified (and logicalOrganizationName is not)
 *        this droplet places that logical organization in the
 *        logicalOrganizationInfo output parameter and renders the "output" oparam</dd>
 *     - <b>logicalOrganizationName</b>
 *        <dd>If this parameter is specified this droplet loads the logical organization
 *        with that name, and places that logicalOrganization in the "logicalOrganizationInfo" 
 *        output parameter and renders the "output" oparam</dd>
 *     - <b>physicalOrganization</b>
 *        <dd>If this parameter is specified this droplet loads all LogicalOrganizations 
 *        suggested by the physicalOrganization, and places them into the
 *        logicalOrganizations and logicalOrganizationInfos output parameters and 
 *        renders the "output" oparam if they exist and otherwise renders the 
 *        "notFound" oparam.</dd>
 *     - <b>targetUser</b>
 *        <dd>If this parameter is specified (and physicalOrganization is not) this
 *        droplet loads all LogicalOrganizations that the user is in and places them
 *        into the logicalOrganizations and logicalOrganizationInfos output
 *        parameters.</dd>
 *   <dd/>
 *   <dd>[<i>Optional</i>]</dd>
 *   <dd>
 *     - <b>memberUser</b>
 *        <dd>If this parameter is specified then in the
 *        logicalOrganizationInfo and logicalOrganizationInfos output parameters,
 *        isMember() will return true for the LogicalOrganizationInfo
 *        objects for Organizations that contain this user.</dd>
 * </dl>
 * <dl>
 * <dd>Open Parameters:</dd>
 *   <dd><b>output</b>
 *     <dd>default oparam.  This is rendered if this droplet was
 *                able to find anything matching, or if nothing was found
 *                and no notFound oparam is given.</dd>
 *   <dd>
 *   <dd><b>notFound</b>
 *     <dd>This oparam is rendered only when no matches are found.</dd>
 *   <dd>
 *   <dd><b>error</b>
 *     <dd>This oparam is rendered if there is an error and places an error message
 *                in the parameter 'errorMsg'.</dd>
 *   <dd>
 * </dl>
 * <dl>
 * <dd>Output Parameters:</dd>
 *   <dd><b>errorMsg</b>
 *     <dd>This parameter contains the error message if there
 *                is an error</dd>
 *   <dd>
 * </dl>
 */
  

public class LogicalOrganizationLookupDroplet
  extends DynamoServlet
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/LogicalOrganizationLookupDroplet.java#3 $$Change: 1174377 $";

  public static final String PHYSICAL_ORGANIZATION_PARAM_NAME = "physicalOrganization";
  public static final String LOGICAL_ORGANIZATION_PARAM_NAME = "logicalOrganization";
  public static final String LOGICAL_ORGANIZATION_INFO_PARAM_NAME = "logicalOrganizationInfo";
  public static final String LOGICAL_ORGANIZATION_NAME_PARAM_NAME = "logicalOrganizationName";
  public static final String LOGICAL_ORGANIZATIONS_PARAM_NAME = "logicalOrganizations";
  public static final String LOGICAL_ORGANIZATION_INFOS_PARAM_NAME = "logicalOrganizationInfos";
  public static final String MEMBER_USER_PARAM_NAME = "memberUser";
  public static final String TARGET_USER_PARAM_NAME = "targetUser";

  LogicalOrganizationManager mLogicalOrganizationManager;
 /**
  * Property which determines where the logical organization manager will be found.
  */
  public void setLogicalOrganizationManager(LogicalOrganizationManager pLogicalOrganizationManager){
    mLogicalOrganizationManager = pLogicalOrganizationManager;
  }
  public LogicalOrganizationManager getLogicalOrganizationManager(){
    return mLogicalOrganizationManager;
  }
  
  public static final String ERRORMESSAGE = "errorMsg";
  public static final String ERROR = "error";
  public static final String OUTPUT = "output";
  public static final String NOT_FOUND = "notFound";

  /**
   * Main entry point called on service to serve a request.
   * @see atg.servlet.DynamoServlet#service
   * @param pRequest  The DynamoHttpServletRequest containing the request parameters.
   * @param pResponse  The DynamoHttpServletResponse for the request.
   * @exception javax.servlet.ServletException
   * @exception java.io.IOException
   */
  public void service(final DynamoHttpServletRequest pRequest,
                      final DynamoHttpServletResponse pResponse)
       throws IOException, ServletException
  {
    // A RepositoryException from any lookup or isMember-free construction step skips all normal
    // rendering and renders only the "error" oparam, with the exception message placed in
    // errorMsg.
    try {
      boolean bFound = false;
      final RepositoryItem userMember = (RepositoryItem) 
                pRequest.getObjectParameter(MEMBER_USER_PARAM_NAME);
      final RepositoryItem userTarget = (RepositoryItem) 
                pRequest.getObjectParameter(TARGET_USER_PARAM_NAME);
      final Object objPhysicalOrganization = pRequest.getObjectParameter(PHYSICAL_ORGANIZATION_PARAM_NAME);
      // physicalOrganization takes precedence over targetUser, so when both are given the user's
      // organizations are never looked up and the list parameters reflect the physical
      // organization only.
      if (objPhysicalOrganization != null) {
        final String strPhysicalOrganizationid;
        // Either a repository item or a plain value is accepted, and the item's repository id or
        // the parameter's string form is used as the lookup key.
        if (objPhysicalOrganization instanceof RepositoryItem) {
          strPhysicalOrganizationid=
            ((RepositoryItem) objPhysicalOrganization).getRepositoryId();
        }
        else {
          strPhysicalOrganizationid= pRequest.getParameter(PHYSICAL_ORGANIZATION_PARAM_NAME);
        }
        RepositoryItem[] itemsFound=getLogicalOrganizationManager().
          getLogicalOrganizationsByPhysicalOrganization(strPhysicalOrganizationid);
        // A null result is replaced by an empty array so the length check below is safe and the
        // page always receives a non-null list for this branch.
        if (itemsFound == null) {
          itemsFound= new RepositoryItem[0];
        }
        pRequest.setParameter(LOGICAL_ORGANIZATIONS_PARAM_NAME,itemsFound);
        pRequest.setParameter(LOGICAL_ORGANIZATION_INFOS_PARAM_NAME,
          createLogicalOrganizationInfos(itemsFound, userMember));
        // Only a non-empty result counts as found here, so an empty list still leads to "notFound"
        // unless a single logical organization resolves below.
        if (itemsFound.length != 0) bFound = true;
      }
      else if (userTarget != null) {
        // Unlike the physical-organization branch, a null result is passed through as is, and
        // createLogicalOrganizationInfos then yields null; only a non-empty result counts as
        // found here.
        RepositoryItem[] itemsFound=getLogicalOrganizationManager().
          getLogicalOrganizationsForUser(userTarget);
        pRequest.setParameter(LOGICAL_ORGANIZATIONS_PARAM_NAME,itemsFound);
        pRequest.setParameter(LOGICAL_ORGANIZATION_INFOS_PARAM_NAME,
          createLogicalOrganizationInfos(itemsFound, userMember));
        if (itemsFound != null && itemsFound.length != 0) bFound = true;
      }

      RepositoryItem itemLogicalOrganization= null;
      final String strLogicalOrganizationName = pRequest.getParameter(LOGICAL_ORGANIZATION_NAME_PARAM_NAME);
      // A non-empty name wins over the logicalOrganization object parameter; an empty string is
      // treated the same as an absent name.
      if (!StringUtils.isEmpty(strLogicalOrganizationName)) {
        itemLogicalOrganization= 
          getLogicalOrganizationManager().getLogicalOrganizationByName(strLogicalOrganizationName);
      }
      else {
        itemLogicalOrganization= (RepositoryItem) 
          pRequest.getObjectParameter(LOGICAL_ORGANIZATION_PARAM_NAME);
      }
      UseredLogicalOrganizationInfo infoLogical= null;
      if (itemLogicalOrganization != null) {
        infoLogical= createLogicalOrganizationInfo(itemLogicalOrganization, userMember);
      }
      // The info parameter is always set, even to null, so a stale value from an enclosing scope
      // is hidden when nothing resolves.
      pRequest.setParameter(LOGICAL_ORGANIZATION_INFO_PARAM_NAME, infoLogical);
      if (infoLogical != null) bFound = true;
      if (!bFound) {
        // When nothing is found, "output" is rendered only if the page defines no "notFound"
        // oparam.
        if(!pRequest.serviceLocalParameter("notFound", pRequest, pResponse))
          pRequest.serviceLocalParameter("output", pRequest, pResponse);
      }
      else {
        pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
      }
    }
    catch (RepositoryException e) {
      logError(e);
      pRequest.setParameter(ERRORMESSAGE, e.getMessage());
      pRequest.serviceLocalParameter(ERROR, pRequest, pResponse);
    }
  }

  protected UseredLogicalOrganizationInfo[] createLogicalOrganizationInfos(
    final RepositoryItem[] pItems, final RepositoryItem pUser){
    // A null input array gives a null result rather than an empty array; an empty array gives an
    // empty array.
    if (pItems==null) return null;
    
    UseredLogicalOrganizationInfo[] infos= 
      new UseredLogicalOrganizationInfo[pItems.length];
    for (int i=0; i<pItems.length; ++i) {
      infos[i]= createLogicalOrganizationInfo(pItems[i], pUser);
    }
    return infos;
  }
  /**
   * The user is stored with each info so isMember() can check membership later, when the page
   * calls it, rather than at lookup time.
   */
  protected UseredLogicalOrganizationInfo createLogicalOrganizationInfo(
    final RepositoryItem pItem, final RepositoryItem pUser){
    return new UseredLogicalOrganizationInfo(pItem, getLogicalOrganizationManager(), pUser);
  }
/**
 * This object extends LogicalOrganizationInfo to add information about
 * a specific user.
 */
  static public class UseredLogicalOrganizationInfo 
    extends LogicalOrganizationManager.LogicalOrganizationInfo
  {
    RepositoryItem mUser;
    public RepositoryItem getUser(){ return mUser; }
  /**
   * @return true if the Logical Organization has the user as a member.
   */
    public boolean isMember() 
      throws RepositoryException
    {
      // With no memberUser supplied there is nothing to test, so the manager is not called.
      if (mUser==null) return false;
      return getLogicalOrganizationManager().
        isMemberOf( mUser, getItem());
    }
  
    UseredLogicalOrganizationInfo(
      final RepositoryItem pLogicalOrganization, 
      final LogicalOrganizationManager pManager, 
      final RepositoryItem pUser)
    {
      super(pLogicalOrganization, pManager);
      mUser= pUser;
    }
  }

}
