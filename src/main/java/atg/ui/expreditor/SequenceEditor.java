package atg.ui.expreditor;

import java.io.Serializable;

/**
 * An implementation of an ExpressionEditor for sequence expression.
 */
public class SequenceEditor 
  implements ExpressionEditor, Serializable
{
  //---------------------------------------------------------------------------
  // static variables
  //---------------------------------------------------------------------------
  /**
   * The rev string for this class
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/SequenceEditor.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------
  private SequenceExpression mExpression;
  private ExpressionEditorContext mEditorCtx;
  private ExpressionEditor[] mEditors;
  private ExpressionEditor mParentEditor;

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------
  /**
   * Returns the expression that this editor is editing. 
   */
  public Expression getExpression()
  {
    return mExpression;
  }

  /**
   * Sets the expression that this editor is editing. 
   */
  public void setExpression(Expression pExpression)
  {
    mExpression = (SequenceExpression)pExpression;
  }

  /**
   * Sets the expression editor context for this editor.
   * An expression editor context describes how the expression is being
   * edited so that the editor knows how to behave.
   */
  public void setEditorContext(ExpressionEditorContext pEditorCtx)
  {
    mEditorCtx = pEditorCtx;
  }

  /**
   * Initializes the editor by creating sub-editors for sub-expressions.
   */
  public void initialize()
  {
    // The editor array is sized to the element count at this moment; elements added later get no
    // editor until initialize is called again.
    mEditors = new ExpressionEditor[mExpression.getNumElements()];
    for (int i=0; i<mExpression.getNumElements(); i++)
    {
      mEditors[i] = mExpression.getElement(i).createEditor(mEditorCtx);
      // Each child points back to this editor so the tree can be walked upward.
      mEditors[i].setParentEditor(this);
    }
  }

  /**
   * Gets the parent expression editor for this editor. 
   */
  public ExpressionEditor getParentEditor()
  {
    return mParentEditor;
  }

  /**
   * Sets the parent expression editor for this editor. 
   */
  public void setParentEditor(ExpressionEditor pEditor)
  {
    mParentEditor = pEditor;
  }

  /**
   * Gets the child sub-editors for this editor.
   */
  public ExpressionEditor[] getChildEditors()
  {
    return mEditors;
  }

  /**
   * Disposes the editor.
   * This is called after an editor is no longer needed to help garbage collection.
   * After dispose() is called, the editor may become unusable.
   */
  public void dispose()
  {
    // Requires that initialize was called first; otherwise mEditors is null and the loop throws
    // NullPointerException.
    mEditorCtx.removeEditor(this);
    for (int i=0; i<mEditors.length; i++)
      mEditors[i].dispose();
  }

}
