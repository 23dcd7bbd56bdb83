// Stand-in for the platform's SQL repository: its bean info, naming the component editor's tab for
// repositories.
package atg.adapter.gsa;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/** The repository's bean descriptor names the Repository tab of the component editor. */
public class GSARepositoryBeanInfo extends SimpleBeanInfo {
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(GSARepository.class);
    bd.setValue("componentCustomizer", "atg.ui.bizui.customizer.RepositoryCustomizer");
    return bd;
  }
}
