package atg.ui.expreditor;

/**
 * The editor of a choice expression: it holds the editor of the current choice and, when the
 * choice switches to another alternative (or the alternatives are replaced), disposes that editor,
 * creates the editor of the new current choice and has the editor context lay the editors out
 * again.
 */
public class ChoiceEditor
  implements ExpressionEditor, ExpressionChangeListener
{
  private ChoiceExpression mExpression;
  private ExpressionEditorContext mEditorCtx;
  private ExpressionEditor mParentEditor;
  private ExpressionEditor mChoiceEditor;

  public Expression getExpression()
  {
    return mExpression;
  }

  public void setExpression(Expression pExpression)
  {
    mExpression = (ChoiceExpression) pExpression;
  }

  public void setParentEditor(ExpressionEditor pEditor)
  {
    mParentEditor = pEditor;
  }

  public ExpressionEditor getParentEditor()
  {
    return mParentEditor;
  }

  public void setEditorContext(ExpressionEditorContext pEditorCtx)
  {
    mEditorCtx = pEditorCtx;
  }

  /** Creates the editor of the current choice and starts following the choice. */
  public void initialize()
  {
    // Starts listening before the child editor exists; dispose undoes both steps.
    mExpression.addExpressionChangeListener(this);
    createChoiceEditor();
  }

  void createChoiceEditor()
  {
    Expression choice = mExpression.getCurrentChoice();
    // With no current choice there is no child editor, and getChildEditors returns an empty array.
    mChoiceEditor = (choice == null) ? null : choice.createEditor(mEditorCtx);
    if (mChoiceEditor != null)
      mChoiceEditor.setParentEditor(this);
  }

  /** @return the editor of the current choice (none when nothing is chosen) */
  public ExpressionEditor[] getChildEditors()
  {
    return (mChoiceEditor == null) ? new ExpressionEditor[0] : new ExpressionEditor[] { mChoiceEditor };
  }

  /**
   * Changes below the current choice are left to its editor; when the current choice is no
   * longer the expression that editor edits, the editor is replaced.
   */
  public void expressionChanged(ExpressionChangeEvent pEvent)
  {
    Expression choice = mExpression.getCurrentChoice();
    Expression edited = (mChoiceEditor == null) ? null : mChoiceEditor.getExpression();
    // Identity comparison: changes inside the same alternative return here and are left to its
    // editor. Only a different object, or null, replaces the editor.
    if (choice == edited)
      return;
    if (mChoiceEditor != null)
      mChoiceEditor.dispose();
    createChoiceEditor();
    // The context is told only after the replacement, so the relayout sees the new editor.
    mEditorCtx.editorsChanged();
  }

  public void dispose()
  {
    // Unregisters first, so no change event reaches this editor while it and its child are being
    // disposed.
    mExpression.removeExpressionChangeListener(this);
    mEditorCtx.removeEditor(this);
    if (mChoiceEditor != null)
      mChoiceEditor.dispose();
  }
}
