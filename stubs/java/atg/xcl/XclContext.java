// Stand-in for the desktop client framework's template language (XCL): the named elements
// that templates build.
package atg.xcl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A set of named elements built by one or more templates (see {@link Xcl}). Callers may put
 * their own objects in before a template is built into it, so the template can refer to them.
 */
public class XclContext {
  private final Map<String, Object> mElements = new LinkedHashMap<>();
  private final List<ResourceBundle> mBundles = new ArrayList<>();

  /** Creates an empty context. */
  public XclContext() {}

  /** Returns the element of this name, or null. */
  public Object getElement(String pName) {
    synchronized (mElements) { return mElements.get(pName); }
  }

  /** Puts (or replaces) a named element. */
  public void putElement(String pName, Object pElement) {
    synchronized (mElements) {
      if (pElement == null) mElements.remove(pName);
      else mElements.put(pName, pElement);
    }
  }

  /** Removes a named element. */
  public Object removeElement(String pName) {
    synchronized (mElements) { return mElements.remove(pName); }
  }

  /** Returns the elements, in the order they were added. */
  public Enumeration listElements() {
    synchronized (mElements) { return Collections.enumeration(new ArrayList<>(mElements.values())); }
  }

  /** Returns the element names, in the order they were added. */
  public Enumeration listElementNames() {
    synchronized (mElements) { return Collections.enumeration(new ArrayList<>(mElements.keySet())); }
  }

  /** Adds a bundle used to resolve <code>${key}</code> values of templates built into this context. */
  public void addBundle(ResourceBundle pBundle) {
    if (pBundle != null && !mBundles.contains(pBundle)) mBundles.add(0, pBundle);
  }

  /** Returns the bundles, most recently added first. */
  public List<ResourceBundle> getBundles() { return mBundles; }

  /** Looks a key up in the context bundles; null if none has it. */
  public String getResourceString(String pKey) {
    for (ResourceBundle b : mBundles) {
      try { return b.getString(pKey); } catch (MissingResourceException e) { /* next */ }
    }
    return null;
  }
}
