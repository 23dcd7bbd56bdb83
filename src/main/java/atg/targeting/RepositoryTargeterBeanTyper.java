package atg.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeanTyper;
import atg.beans.DynamicBeans;
import atg.core.util.ResourceUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;

import java.beans.IntrospectionException;
import java.util.ResourceBundle;

/**
 * This class implements the DynamicBeanTyper interface, returning
 * the dynamic bean info of the repository view used by the
 * RepositoryTargeter
 */
public class RepositoryTargeterBeanTyper
  implements DynamicBeanTyper
{

  //---------------------------------------
  // class variables
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RepositoryTargeterBeanTyper.java#3 $$Change: 1174377 $";

  // this is the name of the resource file where strings are 
  // kept for internationalization.
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  
  /** Targeting error message strings. */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle
    (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //---------------------------------------
  // member functions
  
  public DynamicBeanInfo getBeanInfoFromType(Object pInstance)
    throws java.beans.IntrospectionException
  {
    // Each failure below is turned into an IntrospectionException, the only checked exception this
    // method's signature allows.
    try {
      RepositoryTargeter targeter = (RepositoryTargeter) pInstance;
      // Called only for its failure: a null repository is not detected here, but a null instance
      // makes this line throw NullPointerException, which is reported as "beanTyperNoRepository".
      targeter.getRepository();
      RepositoryView view = targeter.getRepositoryView();
      return DynamicBeans.getBeanInfoFromType(view);
    }
    catch (NullPointerException npe) {
      // A NullPointerException raised anywhere in the try block, including inside
      // getBeanInfoFromType, is reported with this same message.
      throw new IntrospectionException
        (ResourceUtils.getMsgResource
         ("beanTyperNoRepository", MY_RESOURCE_NAME, sResourceBundle));
    }
    catch (ClassCastException cce) {
      // pInstance is non-null here, because a cast of null succeeds and would have reached the
      // NullPointerException branch instead.
      Object [] args = { pInstance.getClass().getName() };
      throw new IntrospectionException
        (ResourceUtils.getMsgResource
         ("beanTyperWrongType", MY_RESOURCE_NAME, sResourceBundle, args));
    }
    catch (RepositoryException re) {
      // Only the message is kept; the RepositoryException cause is not chained.
      throw new IntrospectionException(re.getMessage());
    }
  }

} // RepositoryTargeterBeanTyper
