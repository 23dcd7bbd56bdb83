// Stand-in for the desktop client framework's component browser: one component (or folder) of
// the server's configuration.
package atg.ui.component.model;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.Serializable;

/** A component path with its class and description; folders are "name contexts". */
public class ComponentTreeObject implements Serializable {
  private String mPathname;
  private Class mComponentClass;
  private String mDescription;
  private boolean mNameContext;
  private String mScope;
  private transient BeanInfo mBeanInfo;

  /** A component at a path (class unknown until set). */
  public ComponentTreeObject(String pPathname) { this(pPathname, Object.class, null, false); }

  /** A component or folder. */
  public ComponentTreeObject(String pPathname, Class pClass, String pDescription, boolean pNameContext) {
    mPathname = pPathname;
    mComponentClass = (pClass != null) ? pClass : (pNameContext ? atg.naming.NameContext.class : Object.class);
    mDescription = pDescription;
    mNameContext = pNameContext;
  }

  /** A configured component with its scope (pConfigured: it has a configuration). */
  public ComponentTreeObject(String pPathname, Class pClass, String pDescription, String pScope, boolean pConfigured) {
    this(pPathname, pClass, pDescription, false);
    mScope = pScope;
  }

  /** The scope (global, session, request), or null when unknown. */
  public String getScope() { return mScope; }

  /** The absolute path. */
  public String getPathname() { return mPathname; }

  /** Sets the path. */
  public void setPathname(String pPathname) { mPathname = pPathname; }

  /** The last part of the path. */
  public String getName() {
    if (mPathname == null) return null;
    String p = mPathname.endsWith("/") && mPathname.length() > 1 ? mPathname.substring(0, mPathname.length() - 1) : mPathname;
    int i = p.lastIndexOf('/');
    return (i < 0) ? p : (p.length() == 1 ? "/" : p.substring(i + 1));
  }

  /** The component's class (NameContext for folders, Object when unknown). */
  public Class getComponentClass() { return mComponentClass; }

  /** Sets the component's class. */
  public void setComponentClass(Class pClass) { mComponentClass = pClass; }

  /** The description, or null. */
  public String getDescription() { return mDescription; }

  /** Sets the description. */
  public void setDescription(String pDescription) { mDescription = pDescription; }

  /** Whether this is a folder. */
  public boolean isNameContext() { return mNameContext; }

  /** Sorts folders first, then by name (case-insensitive). */
  public String getSortString() { return (mNameContext ? "0" : "1") + String.valueOf(getName()).toLowerCase(); }

  /** The JavaBeans info of the class (cached), or null. */
  public BeanInfo getCachedBeanInfo() {
    if (mBeanInfo == null && mComponentClass != null) {
      try { mBeanInfo = Introspector.getBeanInfo(mComponentClass); } catch (IntrospectionException e) { return null; }
    }
    return mBeanInfo;
  }

  public boolean equals(Object o) { return o instanceof ComponentTreeObject && String.valueOf(mPathname).equals(((ComponentTreeObject) o).mPathname); }
  public int hashCode() { return String.valueOf(mPathname).hashCode(); }
  public String toString() { return getName(); }
}
