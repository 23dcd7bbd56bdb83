package atg.ui.bizui.wizard;

import atg.repository.Repository;
import atg.ui.component.model.ComponentTypeFilter;
import atg.ui.document.wizard.DropletWizard;

/**
 * Shows only repositories (and the folders holding them) when a droplet wizard asks for the
 * repository parameter of its invocation.
 */
public class RepositoryParamFilter extends ComponentTypeFilter {
  /** Creates the filter for a wizard's repository parameter (the wizard itself is not consulted). */
  public RepositoryParamFilter(DropletWizard pWizard) {
    // Filters by the Repository type only. pWizard is not used.
    super(Repository.class);
  }
}
