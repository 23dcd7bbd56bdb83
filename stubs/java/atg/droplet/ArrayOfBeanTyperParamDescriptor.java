// Stand-in for the platform's page layer: an array parameter whose element bean type comes from another parameter.
package atg.droplet;

/** An array parameter whose elements' bean type is given by another parameter. */
public class ArrayOfBeanTyperParamDescriptor extends BeanTyperParamDescriptor {
  /** Describes the parameter; pTyperParamName names the parameter giving its elements' type. */
  public ArrayOfBeanTyperParamDescriptor(String pName, String pDescription, Class pParamType, boolean pOptional,
                                         boolean pLocal, String pTyperParamName) {
    super(pName, pDescription, pParamType, pOptional, pLocal, pTyperParamName);
  }
}
