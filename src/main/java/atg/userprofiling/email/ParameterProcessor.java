package atg.userprofiling.email;

import atg.repository.RepositoryItem;

import java.io.Serializable;

/**
 * Interface for bean processors which extract template parameters from beans
 * for use with e-mail templates.
 **/
public interface ParameterProcessor 
  extends Serializable
{
  /**
   * Implementations must stay Serializable because this interface extends Serializable.
   */
  static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/ParameterProcessor.java#3 $$Change: 1174377 $";

  /**
   * The parameter to which the ParameterProcessor maps a particular
   * property of a bean.
   **/
  public String getParameterName ();

  /**
   * Takes a bean of the appropriate type and returns the value of the
   * property associated with this processor.
   * Note: This name is mis-leading for it actually includes the name
   * of the nucleus component which the processor retrieves from
   * 
   * @param pBean The bean from which the value is to be retrieved
   * @return the value of the property for the given bean
   */
  public Object getParameterValue (RepositoryItem pBean);

  /**
   * Get the value of the specified nucleus component
   * @param pComponentName the name of the component from which the value is to be retrieved
   * @return the value of the component
   */
  public Object getParameterValue (String pComponentName);
}
