// Stand-in for the platform's file-based content repositories: the bean info of the repository of
// a data store's files, naming the component editor's tab for repositories.
package atg.adapter.html;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/** The repository's bean descriptor names the Repository tab of the component editor. */
public class SimpleRepositoryBeanInfo extends SimpleBeanInfo {
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(SimpleRepository.class);
    bd.setValue("componentCustomizer", "atg.ui.bizui.customizer.RepositoryCustomizer");
    return bd;
  }
}
