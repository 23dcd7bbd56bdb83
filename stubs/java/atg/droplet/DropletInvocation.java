// Stand-in for the platform's page layer: a droplet call being composed for a page (by a wizard).
package atg.droplet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The droplet named and the parameters given to it in a page; listeners hear each parameter
 * change. toString gives the page tag text of the call (a "bean:" value names the component, or
 * its property, the parameter takes; a value's quotes and backslashes are escaped as the page
 * tags' attribute values take them, \" and \\).
 */
public class DropletInvocation {
  final PropertyChangeSupport mChanges = new PropertyChangeSupport(this);
  final Map<String, Parameter> mParameters = new LinkedHashMap<>();
  String mDropletName;

  /** Creates an invocation of no droplet yet. */
  public DropletInvocation() {}

  /** Creates an invocation of the droplet at pDropletName. */
  public DropletInvocation(String pDropletName) { mDropletName = pDropletName; }

  /** @return the component path of the droplet */
  public String getDropletName() { return mDropletName; }

  /** Sets the component path of the droplet. */
  public void setDropletName(String pName) {
    String old = mDropletName;
    mDropletName = pName;
    mChanges.firePropertyChange("dropletName", old, pName);
  }

  /** Sets a parameter (null removes it); listeners hear a change of that name. */
  public void putParameter(String pName, Parameter pParameter) {
    Parameter old = pParameter == null ? mParameters.remove(pName) : mParameters.put(pName, pParameter);
    mChanges.firePropertyChange(pName, old, pParameter);
  }

  /** @return the parameter of that name, or null */
  public Parameter getParameter(String pName) { return mParameters.get(pName); }

  /** @return the parameters by name, in the order given */
  public Map<String, Parameter> getParameters() { return mParameters; }

  /** Adds a listener of parameter changes. */
  public void addPropertyChangeListener(PropertyChangeListener pListener) { mChanges.addPropertyChangeListener(pListener); }

  /** Removes a listener of parameter changes. */
  public void removePropertyChangeListener(PropertyChangeListener pListener) {
    mChanges.removePropertyChangeListener(pListener);
  }

  /** @return the page tags calling the droplet with its parameters */
  public String toString() {
    StringBuilder sb = new StringBuilder("<dsp:droplet name=\"").append(mDropletName).append("\">\n");
    for (Map.Entry<String, Parameter> e : mParameters.entrySet()) {
      Parameter p = e.getValue();
      if (p.isOpen()) sb.append("  <dsp:oparam name=\"").append(e.getKey()).append("\">")
                        .append(p.getValue()).append("</dsp:oparam>\n");
      else if (String.valueOf(p.getValue()).startsWith("bean:")) sb.append("  <dsp:param name=\"").append(e.getKey())
             .append("\" bean=\"").append(p.getValue().substring(5)).append("\"/>\n");
      else sb.append("  <dsp:param name=\"").append(e.getKey()).append("\" value=\"").append(String.valueOf(p.getValue()).replace("\\", "\\\\").replace("\"", "\\\""))
             .append("\"/>\n");
    }
    return sb.append("</dsp:droplet>").toString();
  }

  /** One parameter of a droplet call: its text, and whether it is an open parameter (page content). */
  public static class Parameter {
    final String mValue;
    final boolean mOpen;

    /** Creates a parameter; pOpen for an open parameter whose value is page content. */
    public Parameter(String pValue, boolean pOpen) {
      mValue = pValue;
      mOpen = pOpen;
    }

    /** @return the value text */
    public String getValue() { return mValue; }

    /** @return true for an open parameter */
    public boolean isOpen() { return mOpen; }

    public String toString() { return mValue; }
  }
}
