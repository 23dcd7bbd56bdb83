package atg.userprofiling;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.nucleus.ItemDescriptorAdminServlet;
import atg.service.dynamo.LangLicense;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This servlet is used to display information about the Profile repository item 
 *  descriptor:
 *
 *  <ul>
 *  <li>   The profile attributes, or  repository item descriptors, 
 *         that are associated with the Profile service.
 *  <li>  A list of the  property values for an individual profile.
 *  <li>  A list of the targetable attributes that are associated with the Profile 
 *        service.
 * 
 *  </ul>
 */
public class ProfileAdminServlet extends ServiceAdminServlet
{
  //---------------------------------------------------
  // class variables
  //---------------------------------------------------

  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileAdminServlet.java#3 $$Change: 1174377 $";

  /**
   * These values travel as the action query parameter and are compared exactly, including case.
   */
  static final String SEE_TEMPLATE_ACTION = "seetmpl";
  static final String SEE_PROPERTIES_ACTION = "seeprop";
  static final String SEE_TARGETABLE_ACTION = "seetargetable";
  static final String ACTION_PARAM="action";

  //---------------------------------------------------
  // instance variables
  //---------------------------------------------------

  /**
   * Admin servlet for the Profile's repository item descriptor.
   */
  ItemDescriptorAdminServlet mItemDescriptorServlet = null;

  /**
   * Profile texts come from a layered bundle in the licensed default language, while the admin
   * texts below use the JVM default locale, so the two can differ in language.
   */
  static ResourceBundle sResourceBundle = 
    LayeredResourceBundle.getBundle("atg.userprofiling.ProfileResources", 
				    LangLicense.getLicensedDefault());

  static ResourceBundle sAdminServletResourceBundle = 
    ResourceBundle.getBundle("atg.nucleus.ServiceAdminResources", 
			     Locale.getDefault());

  Profile mProfile = null;
  
  //---------------------------------------------------
  // constructors
  //---------------------------------------------------

  /**
   *  Creates an admin servlet for the profile repository item descriptor.
   *
   *   @param pService A Profile
   *   @param pNucleus The Nucleus container that the service is registered with.
   */
  public ProfileAdminServlet (Object pService, Nucleus pNucleus)
  {
    super (pService, pNucleus);
    // The service passed in must be a Profile, or this cast throws ClassCastException and the
    // servlet is never created.
    mProfile = (Profile) mService;

    // Admin servlet we use for the Profile repository item descriptor.
    RepositoryItemDescriptor descriptor = null;

    try {
      descriptor = mProfile.getItemDescriptor();
      mItemDescriptorServlet = 
	new ItemDescriptorAdminServlet(descriptor, pNucleus);
    } // try block
    catch (RepositoryException exc) {
      // A RepositoryException here is only printed, so construction still succeeds and
      // mItemDescriptorServlet stays null for the life of this servlet.
      exc.printStackTrace();
    }
  }

  //---------------------------------------------------
  // member methods
  //---------------------------------------------------

  /**
   * Overrides the print admin method to print out the service specific
   * administration.
   */
  protected void printAdmin (HttpServletRequest pRequest, HttpServletResponse pResponse,
                             ServletOutputStream pOut) 
    throws ServletException, IOException
  {
    // add the repository information
    pOut.println("<h2>" + sResourceBundle.getString("adminTitle") + "</h2>");
    pOut.println("<strong><i>" 
                    + sResourceBundle.getString("profileAttributesTitle") 
                    + "</i></strong><BR>");

    // Each link points back at this same service path with an action query parameter, which
    // printAdmin reads on the next request.
    pOut.print("<strong><a href=\"" +
                      formatServiceName(pRequest.getPathInfo(), pRequest));
    pOut.print("?action=" + SEE_TEMPLATE_ACTION + "\">");
    pOut.print(sResourceBundle.getString("seeProfileTemplate"));
    pOut.print("</a></strong>");
    pOut.print("<BR>");

    pOut.print("<strong><a href=\"" +
                      formatServiceName(pRequest.getPathInfo(), pRequest));
    pOut.print("?action=" + SEE_PROPERTIES_ACTION + "\">");
    pOut.print(sResourceBundle.getString("seePropertyValues"));
    pOut.print("</a></strong>");
    pOut.println("<BR>");


    pOut.println("<strong><i>" 
                    + sResourceBundle.getString("targetableAttributesTitle") 
                    + "</i></strong><BR>");

    pOut.print("<strong><a href=\"" +
                      formatServiceName(pRequest.getPathInfo(), pRequest));
    pOut.print("?action=" + SEE_TARGETABLE_ACTION + "\">");
    pOut.print(sResourceBundle.getString("seeTargetableAttributes"));
    pOut.print("</a></strong>");
    pOut.println("<P>");

    // The links above are always printed; the detail section appears only when the action
    // parameter exactly matches one of the three action names, and anything else adds nothing.
    String action = pRequest.getParameter(ACTION_PARAM);
    if (action != null) {
      if (action.equals(SEE_TEMPLATE_ACTION))
        printItemDescriptor(pRequest, pResponse, pOut);
      else if (action.equals(SEE_PROPERTIES_ACTION))
        printProfilePropertyValues(pRequest, pResponse, pOut);
      else if (action.equals(SEE_TARGETABLE_ACTION))
        printTargetableAttributes(pRequest, pResponse, pOut);
    } // if action != null
  } // printAdmin()

  /**
   * Prints information about the Profile's ItemDescriptor.
   */
  protected void printItemDescriptor (HttpServletRequest pRequest, 
				      HttpServletResponse pResponse,
				      ServletOutputStream pOut) 
    throws ServletException, IOException
  {
    RepositoryItemDescriptor descriptor = null;

    // The descriptor is fetched again on each request rather than cached; any RepositoryException
    // is swallowed and shows up as the noItemDescriptor message.
    try {
      descriptor = mProfile.getItemDescriptor ();
    }
    catch (RepositoryException exc) {}

    if (descriptor != null) {
      // This relies on mItemDescriptorServlet having been built in the constructor; if the
      // descriptor lookup failed there, the field stays null even when a descriptor is found now.
      mItemDescriptorServlet.printItemDescriptorInfo(descriptor, pRequest, 
						     pResponse, pOut);
    } // if
    else
      pOut.println(sResourceBundle.getString("noItemDescriptor"));
  } // printItemDescriptor()


  /**
   * Prints information about the targetable attributes.
   */
  protected void printTargetableAttributes (HttpServletRequest pRequest, 
					    HttpServletResponse pResponse,
					    ServletOutputStream pOut) 
    throws ServletException, IOException
  {
    DynamicBeanInfo beanInfo = null;

    // An IntrospectionException is swallowed, leaving beanInfo null so the fallback message is
    // printed instead.
    try {
      beanInfo = DynamicBeans.getBeanInfo (mProfile);
    }
    catch (IntrospectionException exc) {}

    // The final true argument asks the item descriptor servlet for the targetable form of the bean
    // info listing.
    if (beanInfo != null) 
      mItemDescriptorServlet.printDynamicBeanInfo(beanInfo, pRequest, 
						  pResponse, pOut, true);
    else
      pOut.println(sResourceBundle.getString("noItemDescriptor"));
  } // printTargetableAttributes()


  /**
   * Prints information about the profile property values
   */
  protected void printProfilePropertyValues (HttpServletRequest pRequest, 
					     HttpServletResponse pResponse,
					     ServletOutputStream pOut) 
    throws ServletException, IOException
  {
    RepositoryItemDescriptor descriptor = null;

    try {
      descriptor = mProfile.getItemDescriptor();
    }
    catch (RepositoryException exc) {}

    if (descriptor == null) {
      pOut.println(sResourceBundle.getString("noItemDescriptor"));
      return;
    } // if
      
    // Property values are read by name from mProfile, so this list drives both the row order and
    // which properties appear.
    String[] propertyNames = descriptor.getPropertyNames();

    // Start the table and output the column headers
    pOut.println("<table border>");
    pOut.print("<tr>");
    pOut.print("<th>name</th>");
    pOut.print("<th>value</th>");
    pOut.print("<th>property type</th>");
    pOut.println("</tr>");

    if (propertyNames != null) {
      int len = propertyNames.length;
      DynamicPropertyDescriptor rpd;
      for (int c=0; c<len; c++) {
        rpd = descriptor.getPropertyDescriptor (propertyNames[c]);
        // Names with no property descriptor are skipped silently, so the table can have fewer rows
        // than propertyNames has entries.
        if (rpd != null) {
          pOut.println("<tr>");
          // The display name is preferred; the raw property name is only a fallback when no
          // display name is set.
          if (rpd.getDisplayName() != null )
            pOut.print("<td>" + rpd.getDisplayName() + "</td>");
          else
            pOut.print("<td>" + rpd.getName() + "</td>");
          Object propertyValue = mProfile.getPropertyValue(propertyNames[c]);
          // Arrays would print as a type-and-hash string through String.valueOf, so they are
          // wrapped in a List first to print their elements instead.
          if (propertyValue instanceof Object[])
                propertyValue = Arrays.asList((Object[])propertyValue);
          // The value is escaped because profile data can hold HTML special characters;
          // String.valueOf turns a null value into the text "null" rather than failing.
          pOut.print("<td>" + escapeHtml(String.valueOf(propertyValue))  + "</td>");
          pOut.print("<td>" + formatObject(rpd.getPropertyType(), pRequest) + "</td>");
          pOut.println("</tr>");
       } // if
      }
    }
    pOut.println("</table>");
  } // printProfilePropertyValues ()

  /**
   * Encodes the HTML special characters of the given text.
   */
  private static String escapeHtml (String pText)
  {
    // The builder starts at the input length, which is enough when nothing needs escaping; each
    // escaped character adds between three and five more characters.
    StringBuilder sb = new StringBuilder(pText.length());
    for (int i = 0; i < pText.length(); i++) {
      char ch = pText.charAt(i);
      // These five characters cover both element text and quoted attribute values; for example,
      // a<b becomes a&lt;b.
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  
  protected void printServiceInfo (HttpServletRequest pRequest, 
                                   HttpServletResponse pResponse,
                                   ServletOutputStream pOut)
    throws ServletException, IOException
  {
    // Add a link that goes back to this service admin servlet so the
    // service configuration can be viewed.
    String serviceName = formatServiceName(pRequest.getPathInfo(), pRequest);
    
    // The propertyName=serviceConfiguration parameter points the base admin servlet at the
    // configuration view of this service.
    pOut.println("<a href=\"" + serviceName + "?propertyName=serviceConfiguration\">" 
                 + sAdminServletResourceBundle.getString("serviceAdminServletViewConfig")
                 + "</a>");
  }

  //---------------------------------------------------
} // class ProfileAdminServlet
