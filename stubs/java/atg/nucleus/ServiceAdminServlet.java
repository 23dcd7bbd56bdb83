// Stand-in for the platform's component container: the admin page of a component.
package atg.nucleus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows a component: its name and class, its readable properties (or one property given by the
 * propertyName parameter), then the page part of subclasses (printAdmin).
 */
public class ServiceAdminServlet extends HttpServlet {
  /** The component shown */
  protected Object mService;
  /** The container */
  protected Nucleus mNucleus;

  /** Creates the admin servlet of pService. */
  public ServiceAdminServlet(Object pService, Nucleus pNucleus) {
    mService = pService;
    mNucleus = pNucleus;
  }

  protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException {
    pResponse.setContentType("text/html; charset=UTF-8");
    ServletOutputStream out = pResponse.getOutputStream();
    String name = mNucleus != null ? mNucleus.getAbsoluteNameOf(mService) : null;
    out.println("<html><head><title>" + esc(name) + "</title></head><body>");
    out.println("<h1>" + esc(name) + "</h1><p>Class " + esc(mService.getClass().getName()) + "</p>");
    String property = pRequest.getParameter("propertyName");
    String method = "POST".equals(pRequest.getMethod()) ? pRequest.getParameter("invokeMethod") : null;
    if (method != null) {
      printInvoke(out, method);
    } else if (property != null) {
      printProperty(out, property);
    } else {
      printServiceInfo(pRequest, pResponse, out);
      printAdmin(pRequest, pResponse, out);
      printProperties(pRequest, pResponse, out);
    }
    out.println("</body></html>");
  }


  /** Calls a public no-argument method of the component (admin "invoke method", POST only) and prints its result. */
  void printInvoke(ServletOutputStream pOut, String pMethod) throws IOException {
    Object value;
    try {
      value = mService.getClass().getMethod(pMethod).invoke(mService);
    } catch (java.lang.reflect.InvocationTargetException e) {
      value = e.getCause();
    } catch (Exception e) {
      value = e;
    }
    pOut.println("<h2>" + esc(pMethod) + "()</h2><pre class=\"result\">" + esc(format(value)) + "</pre>");
  }

  /** Prints one property's value. */
  void printProperty(ServletOutputStream pOut, String pProperty) throws IOException {
    Object value;
    if ("serviceConfiguration".equals(pProperty) && mService instanceof GenericService) {
      value = ((GenericService) mService).getServiceConfiguration();
    } else {
      try {
        value = atg.beans.DynamicBeans.getPropertyValue(mService, pProperty);
      } catch (Exception e) {
        value = e;
      }
    }
    pOut.println("<h2>" + esc(pProperty) + "</h2><pre>" + esc(format(value)) + "</pre>");
  }

  /** Prints a line about the component; subclasses may replace it. */
  protected void printServiceInfo(HttpServletRequest pRequest, HttpServletResponse pResponse,
      ServletOutputStream pOut) throws ServletException, IOException {
    if (mService instanceof GenericService)
      pOut.println("<p>" + esc(((GenericService) mService).getServiceInfo()) + "</p>");
  }

  /** Prints the component's own admin part; empty here. */
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse,
      ServletOutputStream pOut) throws ServletException, IOException {}

  /** Prints a table of the component's readable properties. */
  protected void printProperties(HttpServletRequest pRequest, HttpServletResponse pResponse,
      ServletOutputStream pOut) throws ServletException, IOException {
    String url = formatServiceName(pRequest.getPathInfo(), pRequest);
    pOut.println("<h2>Properties</h2><table border=\"1\"><tr><th>Name</th><th>Value</th><th>Type</th></tr>");
    try {
      BeanInfo info = Introspector.getBeanInfo(mService.getClass());
      for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
        if (pd.getReadMethod() == null || pd.getReadMethod().getParameterCount() > 0) continue;
        Object v;
        try {
          v = pd.getReadMethod().invoke(mService);
        } catch (Exception e) {
          v = "(" + e.getClass().getSimpleName() + ")";
        }
        pOut.println("<tr><td><a href=\"" + url + "?propertyName=" + pd.getName() + "\">" + pd.getName()
          + "</a></td><td>" + formatObject(v, pRequest) + "</td><td>"
          + (pd.getPropertyType() == null ? "" : formatObject(pd.getPropertyType(), pRequest)) + "</td></tr>");
      }
    } catch (java.beans.IntrospectionException e) {
      pOut.println("<tr><td colspan=\"3\">" + esc(e.toString()) + "</td></tr>");
    }
    pOut.println("</table>");
  }

  /** @return HTML text for a value: a class as its name, an array as its elements, else its string */
  protected String formatObject(Object pValue, HttpServletRequest pRequest) {
    if (pValue instanceof Class) {
      Class c = (Class) pValue;
      return esc(c.isArray() ? c.getComponentType().getName() + "[]" : c.getName());
    }
    return esc(format(pValue));
  }

  /** @return the URL of this admin page for the given path info */
  protected String formatServiceName(String pPathInfo, HttpServletRequest pRequest) {
    String path = pRequest.getContextPath() + pRequest.getServletPath() + (pPathInfo == null ? "" : pPathInfo);
    return path.isEmpty() ? "/" : path;
  }

  static String format(Object pValue) {
    if (pValue == null) return "null";
    if (pValue.getClass().isArray()) {
      StringBuilder sb = new StringBuilder("[");
      for (int i = 0; i < Array.getLength(pValue); i++) sb.append(i > 0 ? ", " : "").append(Array.get(pValue, i));
      return sb.append(']').toString();
    }
    return String.valueOf(pValue);
  }

  /** @return the text with HTML special characters escaped */
  static String esc(String pText) {
    if (pText == null) return "";
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
