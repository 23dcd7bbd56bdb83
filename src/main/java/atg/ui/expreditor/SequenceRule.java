package atg.ui.expreditor;

/**
 * Rule whose expression is an ordered sequence of child constructs, edited by a SequenceEditor.
 */
public class SequenceRule
  extends ConstructImpl
  implements NodeConstruct
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/SequenceRule.java#3 $$Change: 1174377 $";

  private Construct[] mConstructs;

  /**
   * Creates a SequenceRule with no constructs.
   */
  public SequenceRule()
  {
    super();

    setExpressionClass(SequenceExpression.class);
    setEditorClass(SequenceEditor.class);

    // Starts with an empty array rather than null so addConstruct and getNumElements work before
    // anything is added.
    mConstructs = new Construct[0];
  }

  /**
   * Creates a SequenceRule with the given list of constructs.
   *
   * @param pConstructs a list of constructs
   */
  public SequenceRule(Construct[] pConstructs)
  {
    super();

    setExpressionClass(SequenceExpression.class);
    setEditorClass(SequenceEditor.class);

    // Keeps the caller's array itself, so later changes to that array show through; a null array
    // makes addConstruct and getNumElements throw.
    mConstructs = pConstructs;
  }

  /**
   * Creates a SequenceRule with the given description, default value, and
   * list of constructs.
   *
   * @param pDescription the description
   * @param pDefault the default value
   * @param pConstructs a list of constructs
   */
  public SequenceRule(String pDescription, Object[] pDefault,
                      Construct[] pConstructs)
  {
    super(pDescription, pDefault);

    setExpressionClass(SequenceExpression.class);
    setEditorClass(SequenceEditor.class);

    mConstructs = pConstructs;
  }

  /**
   * Appends the specified construct to this sequence.
   *
   * @param pConstruct the construct to be appended
   */
  public void addConstruct(Construct pConstruct)
  {
    // Grows by one slot on each call, copying the existing constructs, so repeated appends cost
    // linear time each; order of addition is the element order.
    Construct[] constructs = new Construct[mConstructs.length + 1];
    System.arraycopy(mConstructs, 0, constructs, 0, mConstructs.length);
    constructs[mConstructs.length] = pConstruct;
    mConstructs = constructs;
  }

  /**
   * Returns the number of child construct nodes.
   *
   * @return number of child construct nodes.
   */
  public int getNumElements()
  {
    return mConstructs.length;
  }

  /**
   * Returns the child construct node at the given index position.
   *
   * @param pIndex the index position of the child node
   * @return the child construct node
   */
  public Construct getElement(int pIndex)
  {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getNumElements() - 1.
    return mConstructs[pIndex];
  }
}
