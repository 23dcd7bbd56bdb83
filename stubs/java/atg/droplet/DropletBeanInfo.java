// Stand-in for the platform's page layer: the base of droplets' bean infos.
package atg.droplet;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info of a droplet: its bean descriptor carries the droplet's parameter descriptors
 * (value "paramDescriptors") and the class name of its wizard (value "wizardClassName").
 */
public class DropletBeanInfo extends SimpleBeanInfo {
  /** Value name of the parameter descriptors in the bean descriptor */
  public static final String PARAM_DESCRIPTORS = "paramDescriptors";
  /** Value name of the wizard class name in the bean descriptor */
  public static final String WIZARD_CLASS_NAME = "wizardClassName";

  /** @return a bean descriptor of a droplet class */
  public static BeanDescriptor createBeanDescriptor(Class pBeanClass, String pWizardClassName, String pDescription,
                                                    ParamDescriptor[] pParamDescriptors) {
    BeanDescriptor bd = new BeanDescriptor(pBeanClass);
    bd.setShortDescription(pDescription);
    bd.setValue(PARAM_DESCRIPTORS, pParamDescriptors);
    if (pWizardClassName != null) bd.setValue(WIZARD_CLASS_NAME, pWizardClassName);
    return bd;
  }
}
