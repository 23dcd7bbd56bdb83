// Stand-in for the platform's page layer: describes one parameter of a droplet (for editors and wizards).
package atg.droplet;

import java.io.Serializable;

/**
 * A droplet parameter: name, description, type, whether it is optional, whether it is local
 * (an open parameter rendered by the droplet), and for an open parameter the parameters the
 * droplet sets while rendering it.
 */
public class ParamDescriptor implements Serializable {
  final String mName;
  final String mDescription;
  final Class mParamType;
  final boolean mOptional;
  final boolean mLocal;
  final ParamDescriptor[] mParamDescriptors;

  /** Describes a parameter. */
  public ParamDescriptor(String pName, String pDescription, Class pParamType, boolean pOptional, boolean pLocal) {
    this(pName, pDescription, pParamType, pOptional, pLocal, null);
  }

  /** Describes an open parameter and the parameters set while it is rendered. */
  public ParamDescriptor(String pName, String pDescription, Class pParamType, boolean pOptional, boolean pLocal,
                         ParamDescriptor[] pParamDescriptors) {
    mName = pName;
    mDescription = pDescription;
    mParamType = pParamType;
    mOptional = pOptional;
    mLocal = pLocal;
    mParamDescriptors = pParamDescriptors;
  }

  /** @return the parameter name */
  public String getName() { return mName; }

  /** @return the description */
  public String getDescription() { return mDescription; }

  /** @return the type of the parameter's value */
  public Class getParamType() { return mParamType; }

  /** @return true if the parameter may be left out */
  public boolean isOptional() { return mOptional; }

  /** @return true if the parameter is the droplet's own (an open parameter it renders) */
  public boolean isLocal() { return mLocal; }

  /** @return the parameters set while this open parameter is rendered, or null */
  public ParamDescriptor[] getParamDescriptors() { return mParamDescriptors; }

  public String toString() { return mName + " (" + (mParamType == null ? "?" : mParamType.getName()) + ")"; }
}
