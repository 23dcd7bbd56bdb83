package atg.ui.expreditor;

import java.awt.Font;
import java.awt.event.KeyEvent;

/**
 *
 * The ExpressionEditorContext interface provides the information about where
 * an ExpressionEditor is currently displayed.
 *
 * It also keeps track of the state of all active editors in this context,
 * and notifies interested listeners once that state has changed
 *
 */

public interface ExpressionEditorContext
{
    /**
     * Version tag only; nothing in these files reads it.
     */
    static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionEditorContext.java#3 $$Change: 1174377 $";

    /**
     * Notifies the context that the representation of within this context
     * has changed
     *
     */
    public void editorsChanged();

    /**
     * Layout this context according  to its contents
     *
     */
    public void layoutEditors();

    /**
     * Add an editor to the context
     *
     * @param pEditor the editor to add
     **/
    public void addEditor(ExpressionEditor pEditor);

    /**
     * Remove an editor from the context
     *
     * @param pEditor the editor to remove
     **/
    public void removeEditor(ExpressionEditor pEditor);

    /**
     * Activate the specified terminal editor
     *
     * @param pEditor the editor to activate
     **/
    public void activateEditor(TerminalExpressionEditor pEditor);

    /**
     * call this when the specified terminal is activated by the user
     *
     * @param pEditor the terminal to activate
     **/
    public void activateTerminal(TerminalExpression pEditor);

    /**
     * call this when the user hits a key that should lead to keyword navigation
     *
     * @param pKeyEvent the KeyEvent that is used for keyword navigation
     **/
    public void searchKeyTyped(KeyEvent pKeyEvent);

    /**
     * get the current contents of the keyword search buffer
     *
     * @return the keyword search buffer
     **/
    public String getSearchPrefix();

    /**
     * Font used to render editors shown in this context.
     */
    public Font getFont();

}
