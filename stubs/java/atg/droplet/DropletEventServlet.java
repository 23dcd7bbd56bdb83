// Stand-in for the platform's page layer: the pipeline servlet that delivers form submissions to form handlers.
package atg.droplet;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.servlet.ServletException;

/**
 * Handles form submissions before the page renders. A page form (the form tag) posts to its
 * action with the query parameter _DARGS naming the form; its inputs are named by property
 * paths ("/atg/x/Handler.value.login"). For each component named, in order: beforeSet (form
 * handlers), the submitted properties are set (converted to the setter's type), the handleX
 * methods of the submitted names that have one are called, then afterSet. A handle method
 * returning false (it has redirected) ends the request. Errors become form exceptions of the
 * form handler.
 * <p>
 * The form tag registers the property paths of each form it renders; a submission of a
 * registered form may only set those paths. A submission naming an unknown form may only
 * reach GenericFormHandlers.
 */
public class DropletEventServlet extends InsertableServletImpl {
  /** Query parameter naming the submitted form */
  public static final String DARGS = "_DARGS";

  final Map<String, Set<String>> mForms = new ConcurrentHashMap<>();

  /** Records the property paths of a rendered form. */
  public void registerForm(String pDargs, Collection<String> pPropertyPaths) {
    mForms.put(pDargs, Collections.unmodifiableSet(new LinkedHashSet<>(pPropertyPaths)));
  }

  /** @return the property paths of the form named by pDargs, or null if it is not known */
  public String[] getPropertyPathsForForm(String pDargs) {
    Set<String> s = pDargs == null ? null : mForms.get(pDargs);
    return s == null ? null : s.toArray(new String[0]);
  }

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    String dargs = pRequest.getQueryParameter(DARGS);
    if (dargs != null && !handleForm(pRequest, pResponse, dargs)) return;
    if (!pResponse.isResponseComplete()) passRequest(pRequest, pResponse);
  }

  /**
   * Delivers a form submission.
   * @return false if the request is done (a handle method redirected or returned false)
   */
  public boolean handleForm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pDargs)
    throws ServletException, IOException {
    Set<String> allowed = mForms.get(pDargs);
    Map<String, List<String>> byComponent = new LinkedHashMap<>();
    for (Enumeration<String> e = pRequest.getParameterNames(); e.hasMoreElements();) {
      String name = e.nextElement();
      if (!name.startsWith("/") || (allowed != null && !allowed.contains(name))) continue;
      int dot = name.indexOf('.', name.lastIndexOf('/'));
      if (dot < 0) continue;
      byComponent.computeIfAbsent(name.substring(0, dot), k -> new ArrayList<>()).add(name.substring(dot + 1));
    }
    for (Map.Entry<String, List<String>> e : byComponent.entrySet()) {
      String path = e.getKey();
      Object bean = pRequest.resolveName(path, true);
      if (bean == null) {
        if (isLoggingWarning()) logWarning("form " + pDargs + ": no component " + path);
        continue;
      }
      GenericFormHandler handler = bean instanceof GenericFormHandler ? (GenericFormHandler) bean : null;
      if (allowed == null && handler == null) {
        if (isLoggingWarning()) logWarning("form " + pDargs + " is not known; not setting " + path);
        continue;
      }
      if (!deliver(pRequest, pResponse, path, bean, handler, e.getValue())) return false;
    }
    return true;
  }

  /** Sets one component's submitted properties and calls its handle methods. */
  boolean deliver(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pPath, Object pBean,
                  GenericFormHandler pHandler, List<String> pProperties) throws ServletException, IOException {
    try {
      if (pHandler != null && !pHandler.beforeSet(pRequest, pResponse)) return true;
    } catch (DropletFormException ex) {
      pHandler.addFormException(ex);
    }
    boolean goOn = true;
    try {
      List<Method> handles = new ArrayList<>();
      for (String prop : pProperties) {
        Method h = prop.indexOf('.') < 0 ? handleMethod(pBean, prop) : null;
        if (h != null) {
          handles.add(h);
          continue;
        }
        try {
          setPropertyPath(pBean, prop, pRequest.getParameterValues(pPath + "." + prop));
        } catch (DropletException ex) {
          if (pHandler == null) throw ex;
          pHandler.addFormException(ex);
        } catch (Exception ex) {
          String msg = "could not set " + prop + ": " + ex.getMessage();
          if (pHandler == null) throw new ServletException(msg, ex);
          pHandler.addFormException(new DropletFormException(msg, ex, pPath + "." + prop));
        }
      }
      for (Method h : handles) {
        if (isLoggingDebug()) logDebug("calling " + pPath + "." + h.getName());
        Object r;
        try {
          r = h.invoke(pBean, pRequest, pResponse);
        } catch (InvocationTargetException ex) {
          Throwable t = ex.getCause();
          if (t instanceof DropletException && pHandler != null) {
            pHandler.addFormException((DropletException) t);
            continue;
          }
          if (t instanceof ServletException) throw (ServletException) t;
          if (t instanceof IOException) throw (IOException) t;
          if (t instanceof RuntimeException) throw (RuntimeException) t;
          throw new ServletException(t);
        } catch (IllegalAccessException ex) {
          throw new ServletException(ex);
        }
        if (Boolean.FALSE.equals(r) || pResponse.isResponseComplete()) {
          goOn = false;
          break;
        }
      }
    } finally {
      if (pHandler != null) {
        try {
          pHandler.afterSet(pRequest, pResponse);
        } catch (DropletFormException ex) {
          pHandler.addFormException(ex);
        }
      }
    }
    return goOn && !pResponse.isResponseComplete();
  }

  /** @return the public handleX(request, response) method for property x, or null */
  static Method handleMethod(Object pBean, String pProperty) {
    if (pProperty.isEmpty()) return null;
    String name = "handle" + Character.toUpperCase(pProperty.charAt(0)) + pProperty.substring(1);
    try {
      return pBean.getClass().getMethod(name, DynamoHttpServletRequest.class, DynamoHttpServletResponse.class);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * Sets the property at pPath ("a" or "a.b.c") of pBean from submitted strings, converted to
   * the property's type; into a Map the strings go as they are.
   */
  public static void setPropertyPath(Object pBean, String pPath, String[] pValues) throws Exception {
    int dot = pPath.lastIndexOf('.');
    Object target = dot < 0 ? pBean : DynamicBeans.getSubPropertyValue(pBean, pPath.substring(0, dot));
    String name = pPath.substring(dot + 1);
    if (target == null) throw new DropletFormException("no value at " + pPath.substring(0, dot), pPath);
    if (target instanceof Map) {
      @SuppressWarnings("unchecked") Map<Object, Object> m = (Map<Object, Object>) target;
      m.put(name, pValues == null ? null : pValues.length == 1 ? pValues[0] : pValues);
      return;
    }
    DynamicPropertyDescriptor d = DynamicBeans.getPropertyDescriptor(target, name);
    Class type = d == null || d.getPropertyType() == null ? String.class : d.getPropertyType();
    Object value = convert(pValues, type);
    if (value == SKIP) return;
    DynamicBeans.setPropertyValue(target, name, value);
  }

  static final Object SKIP = new Object();

  /** @return the submitted strings as a value of pType (SKIP for an empty number or boolean) */
  static Object convert(String[] pValues, Class pType) {
    if (pValues == null || pValues.length == 0) return pType.isPrimitive() ? SKIP : null;
    String s = pValues[0];
    if (pType == String.class || pType == Object.class) return pValues.length == 1 || pType == String.class ? s : pValues;
    if (pType == String[].class) return pValues;
    if (pType == List.class || pType == Collection.class) return new ArrayList<>(Arrays.asList(pValues));
    if (pType == Set.class) return new LinkedHashSet<>(Arrays.asList(pValues));
    boolean empty = s == null || s.trim().isEmpty();
    if (pType == boolean.class || pType == Boolean.class)
      return empty ? (pType.isPrimitive() ? SKIP : null) : Boolean.valueOf("true".equalsIgnoreCase(s.trim()) || "on".equalsIgnoreCase(s.trim()));
    if (empty) return pType.isPrimitive() ? SKIP : null;
    String t = s.trim();
    if (pType == int.class || pType == Integer.class) return Integer.valueOf(t);
    if (pType == long.class || pType == Long.class) return Long.valueOf(t);
    if (pType == double.class || pType == Double.class) return Double.valueOf(t);
    if (pType == float.class || pType == Float.class) return Float.valueOf(t);
    if (pType == short.class || pType == Short.class) return Short.valueOf(t);
    if (pType.isArray() && pType.getComponentType() != String.class) {
      Object a = java.lang.reflect.Array.newInstance(pType.getComponentType(), pValues.length);
      for (int i = 0; i < pValues.length; i++)
        java.lang.reflect.Array.set(a, i, convert(new String[] { pValues[i] }, pType.getComponentType()));
      return a;
    }
    PropertyEditor pe = PropertyEditorManager.findEditor(pType);
    if (pe != null) {
      pe.setAsText(t);
      return pe.getValue();
    }
    throw new IllegalArgumentException("cannot convert \"" + s + "\" to " + pType.getName());
  }
}
