// Stand-in for the desktop client framework's template language (XCL): loading templates.
package atg.xcl;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

/**
 * Loads XCL templates. A template is an XML resource named like a class:
 * <code>atg.ui.bizui.NavMenu</code> is <code>atg/ui/bizui/NavMenu.xml</code> (also tried:
 * <code>.xcl</code>, <code>.xuill</code>; locale variants <code>NavMenu_fr_FR.xml</code> first).
 *
 * <h3>Format</h3>
 * <pre>
 * &lt;xcl bundle="a.b.Resources"&gt;                      bundle(s, comma separated) for ${key} values
 *   &lt;object name="Panel" class="javax.swing.JPanel" layout="border" opaque="false"&gt;
 *     &lt;object name="Ok" class="atg.ui.common.DevButton" constraints="South"&gt;
 *       &lt;arg value="okText"/&gt;                           constructor arguments
 *     &lt;/object&gt;
 *     &lt;property name="border"&gt;&lt;object class="..."/&gt;&lt;/property&gt;
 *     &lt;property name="target" ref="Editor"/&gt;
 *     &lt;call method="addConstruct"&gt;&lt;ref name="other"/&gt;&lt;/call&gt;
 *     &lt;ref name="Elsewhere" constraints="North"/&gt;      add an element defined elsewhere
 *   &lt;/object&gt;
 *   &lt;object name="Panel"&gt;...&lt;/object&gt;              no class: extend an existing element
 *   &lt;value name="title" value="${titleKey}"/&gt;          a plain named value (type="..." converts)
 * &lt;/xcl&gt;
 * </pre>
 * Other attributes of <code>object</code> set bean properties (converted to the setter's type;
 * an object without a setter of that name gets <code>setAttribute(name, value)</code> or, for a
 * Swing component, a client property). <code>${key}</code> is looked up in the context's bundles,
 * the template's bundles, then the application's resources. Nested objects are added to their
 * parent: <code>add(child, constraints)</code> for components, otherwise a public one-argument
 * <code>add</code> (or the method named by the parent's <code>adder</code> attribute). Layouts:
 * <code>border</code>, <code>flow</code>, <code>grid:r,c</code>, <code>box:x|y</code>,
 * <code>gridbag</code>, <code>card</code>, <code>hbar</code>, <code>vbar</code> or a class name;
 * grid-bag constraints are <code>x,y[,w,h[,weightx,weighty[,fill[,anchor]]]]</code>.
 * All named objects are created first, so references may point forwards (recursive grammars).
 */
public class Xcl {
  private static final Map<String, XclTemplate> sTemplates = new HashMap<>();
  private static final String[] EXTENSIONS = { ".xml", ".xcl", ".xuill" };

  /** Returns the template of this name for the default locale. */
  public static XclTemplate getTemplate(String pName) {
    return getTemplate(pName, Locale.getDefault(), null);
  }

  /**
   * Returns the template of this name for a locale, loaded with a class loader (null: the
   * thread's context loader).
   * @throws XclException if the resource is missing or is not a valid template
   */
  public static XclTemplate getTemplate(String pName, Locale pLocale, ClassLoader pLoader) {
    ClassLoader loader = pLoader;
    if (loader == null) loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = Xcl.class.getClassLoader();
    String key = pName + "|" + pLocale;
    synchronized (sTemplates) {
      XclTemplate t = sTemplates.get(key);
      if (t != null) return t;
      URL url = findResource(pName, pLocale, loader);
      if (url == null) throw new XclException("XCL template not found: " + pName);
      t = parse(pName, url, loader);
      sTemplates.put(key, t);
      return t;
    }
  }

  /** Finds the template resource, most specific locale first. */
  static URL findResource(String pName, Locale pLocale, ClassLoader pLoader) {
    String base = pName.replace('.', '/');
    if (base.startsWith("/")) base = base.substring(1);
    String[] suffixes = (pLocale == null) ? new String[] { "" } : new String[] {
        "_" + pLocale.getLanguage() + "_" + pLocale.getCountry(), "_" + pLocale.getLanguage(), "" };
    for (String s : suffixes) {
      if (s.endsWith("_")) continue;
      for (String ext : EXTENSIONS) {
        URL u = pLoader.getResource(base + s + ext);
        if (u != null) return u;
      }
    }
    return null;
  }

  static XclTemplate parse(String pName, URL pUrl, ClassLoader pLoader) {
    try (InputStream in = pUrl.openStream()) {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setIgnoringComments(true);
      f.setNamespaceAware(false);
      Document doc = f.newDocumentBuilder().parse(in);
      return new XclTemplate(pName, doc.getDocumentElement(), pLoader);
    } catch (XclException e) {
      throw e;
    } catch (Exception e) {
      throw new XclException("Cannot read XCL template " + pName + " (" + pUrl + "): " + e, e);
    }
  }

  /** Forgets the loaded templates (they are read again on next use). */
  public static void clearCache() {
    synchronized (sTemplates) { sTemplates.clear(); }
  }
}
