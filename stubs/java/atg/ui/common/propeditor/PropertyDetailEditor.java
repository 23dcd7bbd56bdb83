// Stand-in for the desktop client framework's property editors: edits one complex value in a dialog.
package atg.ui.common.propeditor;

import java.awt.Component;

/** Edits a value (e.g. a collection) in its own dialog; the result is read when the dialog is done. */
public interface PropertyDetailEditor {
  /** Told when the detail edit ends. */
  interface Handler {
    /** The edit ended; pOk is true when the result should be used. */
    void editDone(boolean pOk);
  }

  /** Opens the editor on a value; pOnClose is told when it ends. */
  void editDetails(Component pDialogParent, Object pValue, PropertyTableConfiguration pConfiguration, Handler pOnClose);

  /** The edited value. */
  Object getEditResult();
}
