package atg.ui.expreditor;

/**
 * Rule whose expression is a choice among its child constructs. Its editor shows the editor of the
 * expression's current choice.
 */
public class ChoiceRule
  extends ConstructImpl
  implements NodeConstruct
{
  private Construct[] mConstructs;

  /** Creates a ChoiceRule with no alternatives. */
  public ChoiceRule()
  {
    // An empty array rather than null, so getNumElements and addConstruct work before any
    // alternative is added.
    this(new Construct[0]);
  }

  /**
   * Creates a ChoiceRule with the given alternatives.
   * @param pConstructs the alternatives, kept as given
   */
  public ChoiceRule(Construct[] pConstructs)
  {
    super();
    setExpressionClass(ChoiceExpression.class);
    mConstructs = pConstructs;
  }

  /** Appends an alternative. */
  public void addConstruct(Construct pConstruct)
  {
    // Copies into a new array one slot longer, so the array passed to the constructor is never
    // written to.
    Construct[] constructs = new Construct[mConstructs.length + 1];
    System.arraycopy(mConstructs, 0, constructs, 0, mConstructs.length);
    constructs[mConstructs.length] = pConstruct;
    mConstructs = constructs;
  }

  /** @return the number of alternatives */
  public int getNumElements()
  {
    return mConstructs.length;
  }

  /** @return the alternative at an index */
  public Construct getElement(int pIndex)
  {
    return mConstructs[pIndex];
  }

  /**
   * Returns the editor of the choice expression: it shows the current choice's editor and follows
   * the choice when it changes.
   */
  public ExpressionEditor createEditor(Expression pExpression, ExpressionEditorContext pEditorCtx)
  {
    // Same steps as ConstructImpl.createEditor, but always a ChoiceEditor, whatever editor class
    // is set.
    ChoiceEditor editor = new ChoiceEditor();
    editor.setEditorContext(pEditorCtx);
    editor.setExpression(pExpression);
    pEditorCtx.addEditor(editor);
    editor.initialize();
    return editor;
  }
}
