// Stand-in for the desktop client framework's page editor: the base of wizards for RQL query
// servlet beans.
package atg.ui.document.wizard.rql;

import atg.ui.document.wizard.DropletWizard;

/** A droplet wizard whose invocation carries an RQL query over a repository's item type. */
public abstract class RQLDropletWizard extends DropletWizard {
  /** A wizard over the main window. */
  public RQLDropletWizard() {}
}
