// Stand-in for the platform's page layer: a droplet parameter of the same type as another one.
package atg.droplet;

/** A parameter whose type is that of another parameter (e.g. an output that is an input passed through). */
public class IdentityParamDescriptor extends ParamDescriptor {
  final String mIdentityParamName;

  /** Describes the parameter; pIdentityParamName names the parameter with the same type. */
  public IdentityParamDescriptor(String pName, String pDescription, Class pParamType, boolean pOptional,
                                 boolean pLocal, String pIdentityParamName) {
    super(pName, pDescription, pParamType, pOptional, pLocal);
    mIdentityParamName = pIdentityParamName;
  }

  /** @return the name of the parameter with the same type */
  public String getIdentityParamName() { return mIdentityParamName; }
}
