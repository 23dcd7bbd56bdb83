// Stand-in for the desktop client framework's page editor: extra actions a module adds to it.
package atg.ui.document.sgmleditor;

import atg.ui.common.DevActionSet;

/** Supplies the page editor's extra menu, tool bar and pop-up actions. */
public interface DocumentActions {
  /** Menu actions for a frame, or null. */
  DevActionSet createFrameActionSet(DynamoPageEditorFrame pFrame);
  /** Tool bar actions for a frame, or null. */
  DevActionSet createToolbarActionSet(DynamoPageEditorFrame pFrame);
  /** Pop-up actions for a frame, or null. */
  DevActionSet createPopupActionSet(DynamoPageEditorFrame pFrame);
}
