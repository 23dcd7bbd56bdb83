package atg.ui.bizui.model;

import atg.beans.DynamicBeanInfo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a single component in the agent's server, and
 * details contained by that component (<code>java.lang.Object</code>
 * connection, name, etc.).  It contains all of the information needed
 * by a client, such as an AgentClientImpl instance, to display the
 * object in an appropriate tree hierarchy.
 */
public class SensorTreeObject
  implements SensorConstants, Serializable {

  /**
   * Every DynamicBeanInfo is stored twice in mBeanInfos, once under itself and once under its
   * prefix, so lookups work in both directions.
   */
  static final long serialVersionUID = -7858033304489668016L;

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorTreeObject.java#3 $$Change: 1174377 $";

  // To know what to display, the object needs to know what kind
  // of node it is
  int mSubject;

  // This hashtable can contain many handler paths, keyed by handler type
  Hashtable mHandlerNucleusPath = null;

  boolean mAllowsHandlers = true;

  // Any number of DynamicBeanInfo objects can describe the component
  Hashtable mBeanInfos;

  // The name of a resource containing the image for it
  String mImageResource;

  // The actual image for the object
  transient Object mImage;

  // If a display name exists, a client can use this name to show the object
  // in the tree
  String mDisplayName;


  //* Constructors **********************************************************

  /**
   * Create a new SensorTreeObject of type <I>pSubject</I>
   */
  public SensorTreeObject(int pSubject) {
    // Leaves the handler table null. getHandlerPath and removeHandlerPath accept that, and
    // setHandlerPath creates the table on first use.
    this( pSubject, (Hashtable)null );
  }

  /**
   * Always creates a handler table, even when pHandlerPath is null, so getHandlerPaths never
   * returns null for objects built this way.
   */
  public SensorTreeObject(int pSubject, String pHandlerPath, int pType) {
    this(pSubject, new Hashtable() );
    if (pHandlerPath != null) {
      // Handler types are boxed to Integer keys, so every lookup must box the same way to match.
      mHandlerNucleusPath.put(new Integer(pType), pHandlerPath );
    }
  }

  /**
   * Create a new SensorTreeObject of type <I>pSubject</I> with the
   * handler paths specified in pHandlerPaths.
   */
  public SensorTreeObject(int pSubject, Hashtable pHandlerPaths) {
    mSubject = pSubject;
    // The passed table is kept by reference, so changes through this object and through the
    // caller's table affect each other.
    mHandlerNucleusPath = pHandlerPaths;
  }


  //* API methods **************************************************************

  /**
   * Return the name of this class that should be displayed
   */
  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  /**
   * Return the Nucleus path at which this object's event queue, if any,
   * can be accessed.
   */
  public String getHandlerPath(int pType) {
    if (mHandlerNucleusPath != null)
      return (String)(mHandlerNucleusPath.get(new Integer(pType)));
    else
      return null;
  }
  
  public Hashtable getHandlerPaths() { return mHandlerNucleusPath; }

  public void setHandlerPath(String pHandlerPath, int pType) {
    if (mHandlerNucleusPath == null)
      mHandlerNucleusPath = new Hashtable();
    // Hashtable rejects null values, so a null pHandlerPath throws NullPointerException here. Use
    // removeHandlerPath to clear a type.
    mHandlerNucleusPath.put(new Integer(pType), pHandlerPath);
  }

  public void removeHandlerPath(int pType) {
    if (mHandlerNucleusPath == null)
      return;
    mHandlerNucleusPath.remove(new Integer(pType));
  }

  /**
   * Get the subject type for this object.
   */
  public int getSubject() { return mSubject; }

  /**
   * Returns true if this node type can have children.
   */
  public boolean getAllowsChildren() {
    boolean ret;
    // Only subject codes 1, 2 and 3 allow children. Subclasses may override this.
    if ( (getSubject() == 1) || 
         (getSubject() == 2) ||
         (getSubject() == 3) ) {
      ret = true;
    }
    else
      ret = false;
    return ret;
  }

  /**
   * returns whether or not handlers (leaf elements) are allowed on this
   * node.
   */
  public boolean allowsHandlers() { return mAllowsHandlers; }
  public void setAllowsHandlers(boolean pAllow) { mAllowsHandlers = pAllow; }

  /**
   * Get the array of DynamicBeanInfo objects for this object
   */
  public DynamicBeanInfo[] getDynamicBeanInfos() {
    Vector v;
    DynamicBeanInfo[] ret;
    Object obj;
    int i;
    Enumeration e;

    v = new Vector();
    i = 0;
    if (mBeanInfos == null)
      return null;
    // The table's values mix prefixes and infos, so only the DynamicBeanInfo values are kept.
    // Returns null, not an empty array, when nothing was ever added.
    e = mBeanInfos.elements();
    while (e.hasMoreElements()) {
      obj  = e.nextElement();
      if (obj instanceof DynamicBeanInfo)
        v.addElement(obj);
      i++;
    }
    ret = new DynamicBeanInfo[v.size()];
    v.copyInto(ret);
    return ret;
  }

  /**
   * Add a DynamicBeanInfo object for this object
   */
  public void addDynamicBeanInfo(DynamicBeanInfo pInfo, String pPrefix) {
    if (mBeanInfos == null)
      mBeanInfos = new Hashtable();

    // Stored in both directions in one table. A null info or prefix throws NullPointerException.
    // Re-adding an info under a new prefix leaves the old prefix still mapped to it.
    mBeanInfos.put(pInfo, pPrefix);
    mBeanInfos.put(pPrefix, pInfo);
  }

  /**
   * Get the prefix for a particular DynamicBeanInfo for this object
   */
  public String getBeanInfoPrefix(DynamicBeanInfo pInfo) {
    if (pInfo == null)
      return null;

    return (String)(mBeanInfos.get(pInfo));
  }

  /**
   * Get the DynamicBeanInfo object having the supplied prefix
   */
  public DynamicBeanInfo getDynamicBeanInfo(String pPrefix) {
    if (pPrefix == null || mBeanInfos == null)
      return null;

    return (DynamicBeanInfo)(mBeanInfos.get(pPrefix));
  }

  /**
   * Get the name of a resource that contains the image for this node
   */
  public String getImageResource() { return mImageResource; }
  public void setImageResource(String pImage) { mImageResource = pImage; }

  /**
   * Get the image for this node
   */
  public Object getImage() { return mImage; }
  public void setImage(Object pImage) { mImage = pImage; }

  /**
   * Display the object's name
   */
  public String toString() {
    if (mDisplayName != null)
      return mDisplayName;

    // Without a display name the subject code is shown, for example "3".
    return Integer.toString(mSubject);
  }

} // SensorTreeObject
