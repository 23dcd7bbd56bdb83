package atg.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeanTyper;
import atg.beans.DynamicBeans;
import atg.core.util.ResourceUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

//--------------------------------------------------------------------------------
/**
 *
 * a beantyper for DynamicContentGroup instances, which gives a list of
 * the properties in the repository.
 **/

public class DynamicContentGroupBeanTyper
  implements DynamicBeanTyper {

  //-------------------------------------
  /** Class version string **/

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/DynamicContentGroupBeanTyper.java#3 $$Change: 1174377 $";

  /** Our location for resource bundles. **/
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /** The resource bundle to use for error messages **/
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * gets a dynamic bean class info via the repository of the DynamicContentGroup object 
   */
  
  public DynamicBeanInfo getBeanInfoFromType(Object pInstance)
    throws java.beans.IntrospectionException {

    try {
      // A null instance passes the cast and then fails on the next line, giving the
      // missing-repository message.
      DynamicContentGroup targeter = (DynamicContentGroup) pInstance;
      targeter.getRepository();
      RepositoryView view = targeter.getRepositoryView();
      // Properties are taken from the group's repository view.
      return DynamicBeans.getBeanInfoFromType(view);
    } catch ( NullPointerException npe ) {
      throw new java.beans.IntrospectionException(ResourceUtils.getMsgResource
        ("beanTyperNoRepositoryForGroup", MY_RESOURCE_NAME, sResourceBundle));
    } catch ( ClassCastException cce ) {
      Object[] params = new Object[1]; 
      // The cast failed, so pInstance is non-null and its class name goes into the message.
      params[0] = pInstance.getClass().getName();
      throw new java.beans.IntrospectionException(ResourceUtils.getMsgResource
        ("beanTyperWrongTypeForGroup", MY_RESOURCE_NAME, sResourceBundle, params));
    } catch ( RepositoryException re ) {
        // Only the message is kept. The original exception is not chained as a cause.
        throw new java.beans.IntrospectionException(re.getMessage());
    }
  }


}
