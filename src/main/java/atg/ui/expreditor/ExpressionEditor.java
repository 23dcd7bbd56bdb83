package atg.ui.expreditor;

/**
 *
 * Interface of an ExpressionEditor, the graphical
 * representation of an Expression.
 *
 */
public interface ExpressionEditor
{
    /**
     * Version tag only; nothing in these files reads it.
     */
    static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionEditor.java#3 $$Change: 1174377 $";

    /** return the Expression this editor represents
     *  @return the Expression this editor represents
     */
    public Expression getExpression();

    /**
     * Set this editors expression
     *
     * @param exp the expression this should represent
     */
    public void setExpression( Expression exp );

    /**
     * set the parent of this editor.
     *
     * @param pEditor the parent ExpressionEditor
     **/
    public void setParentEditor(ExpressionEditor pEditor);

    /**
     * get the parent of this editor
     *
     * @return the parent editor, or null
     **/
    public ExpressionEditor getParentEditor();

    /**
     * set the Container that is displaying this editor
     *
     * @param pEditorCtx the context for the editor
     **/
    public void setEditorContext(ExpressionEditorContext pEditorCtx);

    /**
     * Set this editors values from the Expression
     *
     */
    public void initialize();

     /**
       * get the child editors of this editor
       * This is intended to be the counterpart of the Expression children
       *
       * @return an array representing the editors of the expression
       * children, or null
       */
     public ExpressionEditor[] getChildEditors();

     /*
      * Call this when this editor is no longer in use
      */
     public void dispose();
}
