// Stand-in for the platform's page tag library: what the tags share.
package atg.droplet.taglib;

import atg.beans.DynamicBeans;
import atg.droplet.DropletEventServlet;
import atg.droplet.GenericFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Finds the request of a page, expands bean names imported with importbean
 * ("Profile.firstName" to "/atg/userprofiling/Profile.firstName"), and reads and sets
 * component properties by path.
 */
final class TagUtil {
  static final String IMPORTS = "atg.droplet.taglib.imports";
  static final String GOTTEN = "atg.droplet.taglib.gotten.";

  private TagUtil() {}

  /** @return the DynamoHttpServletRequest of the page */
  static DynamoHttpServletRequest request(JspContext pContext) throws JspException {
    DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(((PageContext) pContext).getRequest());
    if (req == null) throw new JspException("the page is not served through the request pipeline");
    return req;
  }

  /** Records a short name for a component path. */
  @SuppressWarnings("unchecked")
  static void importBean(DynamoHttpServletRequest pRequest, String pShortName, String pPath) {
    Map<String, String> m = (Map<String, String>) pRequest.getAttribute(IMPORTS);
    if (m == null) pRequest.setAttribute(IMPORTS, m = new HashMap<>());
    m.put(pShortName, pPath);
  }

  /** @return the absolute form of a component path or property path that may start with an imported name */
  @SuppressWarnings("unchecked")
  static String expand(DynamoHttpServletRequest pRequest, String pPath) throws JspException {
    if (pPath == null || pPath.startsWith("/")) return pPath;
    int dot = pPath.indexOf('.');
    String head = dot < 0 ? pPath : pPath.substring(0, dot);
    Map<String, String> m = (Map<String, String>) pRequest.getAttribute(IMPORTS);
    String full = m == null ? null : m.get(head);
    if (full == null) throw new JspException("\"" + head + "\" is not an imported bean (use a full path or importbean)");
    return dot < 0 ? full : full + pPath.substring(dot);
  }

  /** @return the index of the dot ending the component part of a property path, or -1 */
  static int componentEnd(String pPath) { return pPath.indexOf('.', pPath.lastIndexOf('/')); }

  /**
   * @return the parameter of that name; "p.a.b" that is not itself a parameter is property a.b
   * of parameter p
   */
  static Object getParamValue(DynamoHttpServletRequest pRequest, String pName) throws JspException {
    Object v = pRequest.getObjectParameter(pName);
    int dot = pName.indexOf('.');
    if (v != null || dot < 0) return v;
    Object base = pRequest.getObjectParameter(pName.substring(0, dot));
    if (base == null) return null;
    try {
      return DynamicBeans.getSubPropertyValue(base, pName.substring(dot + 1));
    } catch (Exception e) {
      throw new JspException("cannot read parameter " + pName + ": " + e.getMessage(), e);
    }
  }

  /**
   * @return the component or property value at pPath (a form handler's beforeGet runs before its
   * first read in a request, its afterGet after the request)
   */
  static Object getBeanValue(DynamoHttpServletRequest pRequest, String pPath) throws JspException {
    String path = expand(pRequest, pPath);
    int dot = componentEnd(path);
    String comp = dot < 0 ? path : path.substring(0, dot);
    Object bean = pRequest.resolveName(comp, true);
    if (bean == null) throw new JspException("no component " + comp);
    if (bean instanceof GenericFormHandler && pRequest.getAttribute(GOTTEN + comp) == null) {
      final GenericFormHandler handler = (GenericFormHandler) bean;
      pRequest.setAttribute(GOTTEN + comp, Boolean.TRUE);
      handler.beforeGet(pRequest, pRequest.getResponse());
      ServletUtil.addPostRequestProcessor(pRequest, pRequest.getResponse(), handler::afterGet, GOTTEN + comp);
    }
    if (dot < 0) return bean;
    try {
      return DynamicBeans.getSubPropertyValue(bean, path.substring(dot + 1));
    } catch (Exception e) {
      throw new JspException("cannot read " + path + ": " + e.getMessage(), e);
    }
  }

  /** Sets the property at pPath (strings are converted to the property's type). */
  static void setBeanValue(DynamoHttpServletRequest pRequest, String pPath, Object pValue) throws JspException {
    String path = expand(pRequest, pPath);
    int dot = componentEnd(path);
    if (dot < 0) throw new JspException("not a property path: " + path);
    Object bean = pRequest.resolveName(path.substring(0, dot), true);
    if (bean == null) throw new JspException("no component " + path.substring(0, dot));
    try {
      if (pValue == null || pValue instanceof String || pValue instanceof String[])
        DropletEventServlet.setPropertyPath(bean, path.substring(dot + 1),
          pValue == null ? null : pValue instanceof String ? new String[] { (String) pValue } : (String[]) pValue);
      else DynamicBeans.setSubPropertyValue(bean, path.substring(dot + 1), pValue);
    } catch (Exception e) {
      throw new JspException("cannot set " + path + ": " + e.getMessage(), e);
    }
  }

  /** @return a value as page text (arrays joined with commas) */
  static String text(Object pValue) {
    if (pValue == null) return "";
    if (pValue.getClass().isArray()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < Array.getLength(pValue); i++) sb.append(i > 0 ? "," : "").append(Array.get(pValue, i));
      return sb.toString();
    }
    return pValue.toString();
  }
}
