// Stand-in for the desktop client framework's template language (XCL): a parsed template that
// builds its elements into contexts.
package atg.xcl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JComponent;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** A parsed XCL template (format: see {@link Xcl}). */
public class XclTemplate {
  static final Set<String> RESERVED = Set.of("name", "class", "constraints", "layout", "adder", "ref", "type", "value");

  private final String mName;
  private final Element mRoot;
  private final ClassLoader mLoader;
  private final List<ResourceBundle> mBundles = new ArrayList<>();

  XclTemplate(String pName, Element pRoot, ClassLoader pLoader) {
    mName = pName;
    mRoot = pRoot;
    mLoader = pLoader;
    String b = pRoot.getAttribute("bundle");
    if (b.length() > 0) {
      for (String n : b.split(",")) {
        try { mBundles.add(ResourceBundle.getBundle(n.trim(), java.util.Locale.getDefault(), pLoader)); }
        catch (MissingResourceException e) { /* values fall back to the application resources */ }
      }
    }
  }

  /** Returns the template name. */
  public String getName() { return mName; }

  /** Creates a new context holding this template's elements. */
  public XclContext createContext() {
    XclContext ctx = new XclContext();
    buildContext(ctx);
    return ctx;
  }

  /** Builds this template's elements into an existing context. */
  public void buildContext(XclContext pContext) {
    for (ResourceBundle b : mBundles) pContext.addBundle(b);
    new Build(pContext).run();
  }

  /** One build of the template into a context. */
  private class Build {
    final XclContext mCtx;
    final Map<Element, Object> mMade = new IdentityHashMap<>();
    Build(XclContext pCtx) { mCtx = pCtx; }

    void run() {
      // first pass: create every object, so references may point forwards
      for (Element e : children(mRoot)) create(e);
      // second pass: properties, calls and children, in document order
      for (Element e : children(mRoot)) configure(e, null);
      for (Object o : mMade.values()) if (o instanceof XclObject) ((XclObject) o).setContext(mCtx);
    }

    void create(Element pElem) {
      String tag = pElem.getTagName();
      if ("object".equals(tag)) {
        String cls = pElem.getAttribute("class");
        String name = pElem.getAttribute("name");
        Object o;
        if (cls.length() == 0) {
          o = mCtx.getElement(name);
          if (o == null) throw new XclException(mName + ": element '" + name + "' has no class and is not in the context");
        } else {
          o = instantiate(pElem, cls);
          if (name.length() > 0) {
            mCtx.putElement(name, o);
            setName(o, name);
          }
        }
        mMade.put(pElem, o);
        for (Element c : children(pElem)) if (!"arg".equals(c.getTagName())) create(c);
      } else if ("value".equals(tag)) {
        String name = pElem.getAttribute("name");
        Object v = valueOf(pElem);
        if (name.length() > 0) mCtx.putElement(name, v);
        mMade.put(pElem, v);
      } else {
        for (Element c : children(pElem)) create(c);
      }
    }

    Object instantiate(Element pElem, String pClass) {
      Class<?> c = loadClass(pClass);
      List<Element> argElems = new ArrayList<>();
      for (Element a : children(pElem)) if ("arg".equals(a.getTagName())) argElems.add(a);
      try {
        if (argElems.isEmpty()) {
          Constructor<?> k = c.getDeclaredConstructor();
          k.setAccessible(true);
          return k.newInstance();
        }
        for (Constructor<?> k : c.getConstructors()) {
          Class<?>[] types = k.getParameterTypes();
          if (types.length != argElems.size()) continue;
          Object[] args = new Object[types.length];
          boolean ok = true;
          for (int i = 0; i < types.length && ok; i++) {
            try { args[i] = argValue(argElems.get(i), types[i]); ok = XclConverter.fits(args[i], types[i]); }
            catch (RuntimeException e) { ok = false; }
          }
          if (ok) return k.newInstance(args);
        }
        throw new XclException(mName + ": no constructor of " + pClass + " takes " + argElems.size() + " such arguments");
      } catch (InvocationTargetException e) {
        throw new XclException(mName + ": cannot create " + pClass + ": " + e.getCause(), e.getCause());
      } catch (ReflectiveOperationException e) {
        throw new XclException(mName + ": cannot create " + pClass + ": " + e, e);
      }
    }

    Object argValue(Element pArg, Class<?> pType) {
      if (pArg.hasAttribute("ref")) return ref(pArg.getAttribute("ref"));
      for (Element c : children(pArg)) {
        Object o = mMade.get(c);
        if (o == null) { create(c); configure(c, null); o = mMade.get(c); }
        return o;
      }
      return XclConverter.convert(text(pArg.hasAttribute("value") ? pArg.getAttribute("value") : pArg.getTextContent().trim()), pType, typeOf(pArg));
    }

    void configure(Element pElem, Object pParent) {
      String tag = pElem.getTagName();
      if ("object".equals(tag)) {
        Object o = mMade.get(pElem);
        applyAttributes(pElem, o);
        for (Element c : children(pElem)) {
          String ct = c.getTagName();
          if ("arg".equals(ct)) continue;
          if ("property".equals(ct)) setProperty(o, c.getAttribute("name"), propertyValue(c));
          else if ("call".equals(ct)) call(o, c);
          else if ("ref".equals(ct)) addChild(pElem, o, ref(c.getAttribute("name")), c.getAttribute("constraints"), c);
          else if ("object".equals(ct)) {
            configure(c, o);
            addChild(pElem, o, mMade.get(c), c.getAttribute("constraints"), c);
          } else if ("value".equals(ct)) {
            addChild(pElem, o, mMade.get(c), c.getAttribute("constraints"), c);
          }
        }
      } else if (!"value".equals(tag)) {
        for (Element c : children(pElem)) configure(c, pParent);
      }
    }

    void applyAttributes(Element pElem, Object pObj) {
      if (pElem.hasAttribute("layout") && pObj instanceof Container)
        ((Container) pObj).setLayout(XclConverter.layout(pElem.getAttribute("layout"), (Container) pObj, mLoader));
      NamedNodeMap attrs = pElem.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) {
        Node a = attrs.item(i);
        if (RESERVED.contains(a.getNodeName())) continue;
        setProperty(pObj, a.getNodeName(), text(a.getNodeValue()));
      }
    }

    Object propertyValue(Element pProp) {
      if (pProp.hasAttribute("ref")) return ref(pProp.getAttribute("ref"));
      for (Element c : children(pProp)) {
        Object o = mMade.get(c);
        configure(c, null);
        return o;
      }
      String v = pProp.hasAttribute("value") ? pProp.getAttribute("value") : pProp.getTextContent().trim();
      String type = typeOf(pProp);
      return (type == null) ? text(v) : XclConverter.convert(text(v), Object.class, type);
    }

    void call(Object pTarget, Element pCall) {
      String m = pCall.getAttribute("method");
      List<Element> args = new ArrayList<>();
      for (Element a : children(pCall)) args.add(a);
      for (Method meth : pTarget.getClass().getMethods()) {
        if (!meth.getName().equals(m) || meth.getParameterCount() != args.size()) continue;
        Object[] vals = new Object[args.size()];
        boolean ok = true;
        for (int i = 0; i < vals.length && ok; i++) {
          Element a = args.get(i);
          Class<?> t = meth.getParameterTypes()[i];
          try {
            if ("ref".equals(a.getTagName())) vals[i] = ref(a.getAttribute("name"));
            else if ("object".equals(a.getTagName()) || "value".equals(a.getTagName())) { configure(a, null); vals[i] = mMade.get(a); }
            else vals[i] = argValue(a, t);
            ok = XclConverter.fits(vals[i], t);
          } catch (RuntimeException e) { ok = false; }
        }
        if (!ok) continue;
        invoke(meth, pTarget, vals);
        return;
      }
      throw new XclException(mName + ": no method " + m + " with " + args.size() + " arguments on " + pTarget.getClass().getName());
    }

    Object ref(String pName) {
      Object o = mCtx.getElement(pName);
      if (o == null) throw new XclException(mName + ": unknown element '" + pName + "'");
      return o;
    }

    void addChild(Element pParentElem, Object pParent, Object pChild, String pConstraints, Element pChildElem) {
      if (pChild == null) return;
      String adder = pParentElem.getAttribute("adder");
      Object constraints = (pConstraints == null || pConstraints.length() == 0) ? null : text(pConstraints);
      if (adder.length() == 0 && pParent instanceof Container && pChild instanceof Component) {
        Container c = (Container) pParent;
        if (c.getLayout() instanceof GridBagLayout && constraints != null)
          c.add((Component) pChild, XclConverter.gridBag((String) constraints));
        else if (constraints != null) c.add((Component) pChild, constraints);
        else c.add((Component) pChild);
        return;
      }
      String mname = adder.length() > 0 ? adder : "add";
      Method best = null;
      for (Method m : pParent.getClass().getMethods()) {
        if (!m.getName().equals(mname) || Modifier.isStatic(m.getModifiers())) continue;
        Class<?>[] t = m.getParameterTypes();
        if (constraints != null && t.length == 2 && t[0].isInstance(pChild)) { invoke(m, pParent, pChild, XclConverter.convert((String) constraints, t[1], null)); return; }
        if (t.length == 1 && t[0].isInstance(pChild) && (best == null || best.getParameterTypes()[0].isAssignableFrom(t[0]))) best = m;
      }
      if (best == null) throw new XclException(mName + ": cannot add " + pChild.getClass().getName() + " to " + pParent.getClass().getName());
      invoke(best, pParent, pChild);
    }

    String text(String pValue) { return resolve(pValue, mCtx); }
  }

  /** Replaces <code>${key}</code> with resources; <code>$$</code> stands for <code>$</code>. */
  String resolve(String pValue, XclContext pCtx) {
    if (pValue == null || pValue.indexOf('$') < 0) return pValue;
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pValue.length()) {
      char ch = pValue.charAt(i);
      if (ch == '$' && i + 1 < pValue.length() && pValue.charAt(i + 1) == '$') { sb.append('$'); i += 2; continue; }
      if (ch == '$' && i + 1 < pValue.length() && pValue.charAt(i + 1) == '{') {
        int end = pValue.indexOf('}', i);
        if (end > 0) { sb.append(lookup(pValue.substring(i + 2, end), pCtx)); i = end + 1; continue; }
      }
      sb.append(ch);
      i++;
    }
    return sb.toString();
  }

  String lookup(String pKey, XclContext pCtx) {
    String s = pCtx.getResourceString(pKey);
    if (s != null) return s;
    for (ResourceBundle b : mBundles) {
      try { return b.getString(pKey); } catch (MissingResourceException e) { /* next */ }
    }
    return atg.ui.common.DevApp.getResourceString(pKey);
  }

  Class<?> loadClass(String pName) {
    try { return Class.forName(pName, true, mLoader); }
    catch (ClassNotFoundException e) {
      try { return Class.forName(pName); }
      catch (ClassNotFoundException e2) { throw new XclException(mName + ": class not found: " + pName, e); }
    }
  }

  static String typeOf(Element pElem) {
    return pElem.hasAttribute("type") ? pElem.getAttribute("type") : null;
  }

  Object valueOf(Element pElem) {
    String v = pElem.hasAttribute("value") ? pElem.getAttribute("value") : pElem.getTextContent().trim();
    String t = typeOf(pElem);
    return (t == null) ? v : XclConverter.convert(v, Object.class, t);
  }

  static void setName(Object pObj, String pName) {
    try {
      Method m = pObj.getClass().getMethod("setName", String.class);
      m.invoke(pObj, pName);
    } catch (NoSuchMethodException e) {
      // objects without a name property are only known by their element name
    } catch (ReflectiveOperationException e) {
      // ignored: naming is a convenience
    }
  }

  /** Sets a bean property, a construct attribute or a client property. */
  static void setProperty(Object pObj, String pName, Object pValue) {
    String setter = "set" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
    Method found = null;
    for (Method m : pObj.getClass().getMethods()) {
      if (m.getName().equals(setter) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
        Class<?> t = m.getParameterTypes()[0];
        if (pValue == null || XclConverter.fits(pValue, t)) { found = m; break; }
        if (pValue instanceof String && found == null) found = m;
      }
    }
    if (found != null) {
      Class<?> t = found.getParameterTypes()[0];
      Object v = (pValue instanceof String && t != String.class && t != Object.class) ? XclConverter.convert((String) pValue, t, null) : pValue;
      invoke(found, pObj, v);
      return;
    }
    try {
      Method m = pObj.getClass().getMethod("setAttribute", String.class, Object.class);
      invoke(m, pObj, pName, pValue);
      return;
    } catch (NoSuchMethodException e) { /* fall through */ }
    if (pObj instanceof JComponent) { ((JComponent) pObj).putClientProperty(pName, pValue); return; }
    if (pObj instanceof javax.swing.Action) { ((javax.swing.Action) pObj).putValue(pName, pValue); return; }
    throw new XclException("No property '" + pName + "' on " + pObj.getClass().getName());
  }

  static Object invoke(Method pMethod, Object pTarget, Object... pArgs) {
    try {
      return pMethod.invoke(pTarget, pArgs);
    } catch (InvocationTargetException e) {
      throw new XclException(pMethod.getName() + " failed on " + pTarget.getClass().getName() + ": " + e.getCause(), e.getCause());
    } catch (IllegalAccessException e) {
      throw new XclException("Cannot call " + pMethod + ": " + e, e);
    }
  }

  static List<Element> children(Element pElem) {
    List<Element> l = new ArrayList<>();
    for (Node n = pElem.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) l.add((Element) n);
    return l;
  }
}
