package atg.ui.expreditor;

/**
 * Rule whose expression is a choice among its child constructs. Its editor is the editor of the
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
   * Returns the editor of the current choice of the expression, or null when nothing is chosen.
   */
  public ExpressionEditor createEditor(Expression pExpression, ExpressionEditorContext pEditorCtx)
  {
    Expression choice = ((ChoiceExpression) pExpression).getCurrentChoice();
    return (choice == null) ? null : choice.createEditor(pEditorCtx);
  }
}
