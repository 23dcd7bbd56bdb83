/*
 * Adds an "Overridden Contexts" section to the base proxy-factory admin page, listing each
 * component path with its map of context to override flag as held by a
 * PreviewComponentProxyFactory. The table is printed only when the request carries
 * showOverriddenContexts=true; otherwise the section holds just a link that reloads the page with
 * that parameter. The service passed to the constructor is later cast to
 * PreviewComponentProxyFactory, so it must be one, as the factory's createAdminServlet supplies.
 */
package atg.userprofiling.preview;

import atg.nucleus.Nucleus;
import atg.service.proxy.multitarget.MultiTargetComponentProxyFactoryAdminServlet;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>A custom VersionComponentProxyFactory admin servlet - it is very similar to the base class, but also lists all components that
 * have should be in different preview contexts than they naturally live in (based on installed assets).</p>
 * 
 */
public class PreviewComponentProxyFactoryAdminServlet 
  extends MultiTargetComponentProxyFactoryAdminServlet {
  
  //---------------------------------------------------------------------------
  // STATIC MEMBERS
  //---------------------------------------------------------------------------
  
  /** Class version string   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewComponentProxyFactoryAdminServlet.java#3 $$Change: 1174377 $";
  
  
  
  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------
  public PreviewComponentProxyFactoryAdminServlet(Object pService, Nucleus pNucleus) {
    super(pService, pNucleus);
  }
  
  //-------------------------------------
  // Utility Methods
  //-------------------------------------
  /**
   * <p>Adds information about the component overrides into the admin display</p>
   */
  @Override
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut) throws ServletException, IOException {
    // The base page is printed first, so this section always appears below it.
    super.printAdmin(pRequest, pResponse, pOut);
    
    String strShowOverrides = pRequest.getParameter("showOverriddenContexts");
    // Base URL of this component's admin page, used to build the toggle link.
    String url = formatServiceName(pRequest.getPathInfo(), pRequest);
    
    pOut.println("<H3>Overridden Contexts</H3>");
    
    // Any value other than exactly "true", including a missing parameter, shows only the link.
    if (!"true".equals(strShowOverrides)) {
      pOut.println("<a href='" + appendParam(url, "showOverriddenContexts", "true") + "'>Show Overridden Contexts</a>");
    }
    else {
      PreviewComponentProxyFactory factory = (PreviewComponentProxyFactory) mService;
      // The factory returns a copy built under its own lock, so iterating here cannot race with
      // registrations; the TreeMap then sorts the rows by path.
      Map<String, Map<String, Boolean>> pathToOverrides = new TreeMap<String, Map<String, Boolean>>(factory.getPathToOverriddenContexts());
      
      pOut.println("<table>");
      pOut.println("<tr><th>Path</th><th>Overridden Contexts</th></tr>");
      
      int cRow = 0;
      for (String strPath : pathToOverrides.keySet()) {
        // Post-increment makes the first row "even", the second "odd", and so on.
        String tableRowClass = (cRow++ % 2 == 0) ? "even" : "odd";        
        String strAbsolutePath = null;
                
        // The inner map prints through its toString, e.g. {ws1=true, ws2=false}, where true marks
        // a context in preview and false one marked deleted.
        pOut.println("<tr class='" + tableRowClass + "'><td>" + strPath + "</td><td>" + pathToOverrides.get(strPath) + "</td></tr>");
      }
      
      pOut.println("</table>");
    }
  }

}
