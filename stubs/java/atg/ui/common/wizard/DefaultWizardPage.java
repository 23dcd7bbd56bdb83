// Stand-in for the desktop client framework's wizards: layout sizes of the classic wizard pages.
package atg.ui.common.wizard;

/** A wizard page of the classic wizards (layout sizes from DocumentConstraintConstants). */
public class DefaultWizardPage extends DefaultWizardPage50 implements atg.ui.document.DocumentConstraintConstants {
  /** A page with a name. */
  public DefaultWizardPage(String pPageName) { super(pPageName); }
}
