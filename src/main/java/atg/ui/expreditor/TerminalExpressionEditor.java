package atg.ui.expreditor;

import java.awt.Component;

/**
 * Editor for one terminal, shown as a single AWT component that takes part in incremental search.
 */
public interface TerminalExpressionEditor
  extends ExpressionEditor
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalExpressionEditor.java#3 $$Change: 1174377 $";

  /**
   * Get AWT component associated with this editor.
   */
  public Component getComponent();

  /**
   * Returns true if this editor is to be included in the search
   * for incremental search matching.
   *
   * @return true of this editor should be included in incremental search
   */
  public boolean isSignificant();

  /**
   * Request the editor to start editing.
   * This method indicates that the user interface for the
   * editor has become active and now capture keystrokes.
   */
  public void startEditing();

  /**
   * Request the editor to stop editing.
   * This method indicates that the user interface for the
   * editor has become inactive and no longer cpature keystrokes.
   */
  public void stopEditing();

  /**
   * Request the editor to commit changes to the underlying values.
   */
  public void commit();
}
