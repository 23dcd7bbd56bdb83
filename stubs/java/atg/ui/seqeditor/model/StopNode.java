// Stand-in for the desktop client framework's sequence editor: the end of a path.
package atg.ui.seqeditor.model;

import atg.ui.seqeditor.common.SequenceEditorResources;
import java.util.Collection;

/** Ends the path it is on (status 1 for what follows). */
public class StopNode extends SequenceableNodeImpl {
  /** A stop. */
  public StopNode() {}

  public String getDisplayName() { return SequenceEditorResources.getString("stop.text"); }

  public boolean getAllowsChildren() { return false; }

  protected Collection doValidate(TraversalInfo pTraversalInfo) {
    pTraversalInfo.setStatus(1);
    return null;
  }
}
