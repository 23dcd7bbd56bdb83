// Stand-in for the platform's page layer: a droplet parameter whose bean type comes from another parameter.
package atg.droplet;

/**
 * A parameter (e.g. the "element" of a targeting loop) whose bean type is given by the value
 * of another parameter (e.g. the "targeter" that knows its result type).
 */
public class BeanTyperParamDescriptor extends ParamDescriptor {
  final String mTyperParamName;

  /** Describes the parameter; pTyperParamName names the parameter giving its type. */
  public BeanTyperParamDescriptor(String pName, String pDescription, Class pParamType, boolean pOptional,
                                  boolean pLocal, String pTyperParamName) {
    super(pName, pDescription, pParamType, pOptional, pLocal);
    mTyperParamName = pTyperParamName;
  }

  /** @return the name of the parameter giving this parameter's bean type */
  public String getTyperParamName() { return mTyperParamName; }
}
