// Stand-in for the desktop client framework: modules that add pages to the preferences dialog.
package atg.ui.common.model;

import java.util.List;

/** A module tool that adds pages (components) to the preferences dialog. */
public interface ContributePreferencePages {
  /** The pages (preference page components). */
  List getPreferencePages();
}
