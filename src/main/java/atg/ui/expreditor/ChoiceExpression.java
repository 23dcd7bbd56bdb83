package atg.ui.expreditor;

/**
 * A node expression standing for one of several alternatives: its elements are the alternatives
 * and the choice index selects the current one (-1 or an index past the elements: none). A choice
 * remembers the type it was last coerced to; its leading terminals are those of every alternative
 * that takes that type, and coercion keeps the current alternative when it takes the type or
 * switches to the first other one that does.
 */
public class ChoiceExpression extends NodeExpressionImpl
{
  /**
   * Starts on the first alternative. With no elements, getCurrentChoice still returns null.
   */
  private int mChoiceIndex = 0;
  private ExpressionType mCoercionTargetType = ExpressionType.ANY;

  /** @return the index of the current choice */
  public int getChoiceIndex()
  {
    return mChoiceIndex;
  }

  /**
   * Selects the alternative at an index; listeners are told when the index changes.
   * @param pIndex the index, or -1 for none
   */
  public void setChoiceIndex(int pIndex)
  {
    if (pIndex != mChoiceIndex) {
      mChoiceIndex = pIndex;
      // Fires only on a real change, so setting the same index twice notifies once.
      fireExpressionChanged(new ExpressionChangeEvent(this, this, 1));
    }
  }

  /**
   * Selects the alternative whose construct has the given name; an unknown name changes nothing.
   */
  public void setChoice(String pName)
  {
    for (int i = 0; i < getNumElements(); i++) {
      // The first alternative with a matching name wins. A null name matches nothing.
      if (pName != null && pName.equals(getElement(i).getConstruct().getName())) {
        setChoiceIndex(i);
        return;
      }
    }
  }

  /** @return the current alternative, or null when none is selected */
  public Expression getCurrentChoice()
  {
    // Any negative index, not only -1, and any index at or past the element count mean no choice.
    if (mChoiceIndex < 0 || mChoiceIndex >= getNumElements())
      return null;
    return getElement(mChoiceIndex);
  }

  /** @return the type this choice was last coerced to (initially ANY) */
  public ExpressionType getCoercionTargetType()
  {
    return mCoercionTargetType;
  }

  /** Sets the type this choice is coerced to. */
  public void setCoercionTargetType(ExpressionType pType)
  {
    mCoercionTargetType = pType;
  }

  /** @return the type of the current choice, or NONE without one */
  public ExpressionType getType()
  {
    Expression choice = getCurrentChoice();
    return (choice == null) ? ExpressionType.NONE : choice.getType();
  }

  /**
   * Records the type, then keeps the current choice if it takes the type, or selects the first
   * other alternative that does.
   * @return the type, or null (choice unchanged) if no alternative takes it
   */
  public ExpressionType coerceType(ExpressionType pType)
  {
    // The type is recorded even when no alternative takes it, so getLeadingTerminals follows the
    // requested type afterwards.
    setCoercionTargetType(pType);
    Expression choice = getCurrentChoice();
    // coerceType is applied to the alternative itself, so a successful test also coerces it.
    if (choice != null && choice.coerceType(pType) != null)
      return pType;
    for (int i = 0; i < getNumElements(); i++) {
      // Skips the current alternative, which already failed. Example: alternatives A, B, C with B
      // current. If B fails and A takes the type, the index becomes 0; C is never tried. With no
      // valid current index, every alternative is tried.
      if (i != mChoiceIndex && getElement(i).coerceType(pType) != null) {
        setChoiceIndex(i);
        return pType;
      }
    }
    return null;
  }

  /** @return the leading terminals of every alternative that takes the coercion target type */
  public TerminalSet getLeadingTerminals()
  {
    TerminalSet ts = new TerminalSet();
    for (int i = 0; i < getNumElements(); i++) {
      Expression element = getElement(i);
      // Before any coercion the target is ANY, so this collects the alternatives that take ANY.
      // Each one tested is also coerced.
      if (element.coerceType(mCoercionTargetType) != null) {
        TerminalSet leading = element.getLeadingTerminals();
        if (leading != null)
          ts.add(leading);
      }
    }
    return ts;
  }

  /** A choice starts with each of its alternatives. */
  public boolean startsWith(Expression pExpression)
  {
    for (int i = 0; i < getNumElements(); i++) {
      // Unrealized alternatives are skipped, and matching uses equals.
      if (isRealized(i) && getElement(i).equals(pExpression))
        return true;
    }
    return false;
  }

  /** Double dispatch to the visitor's choice overload. */
  public boolean accept(ExpressionVisitor pVisitor, Object pParam)
  {
    return pVisitor.visit(this, pParam);
  }

  /** Debugging text: the current choice. */
  public String toString()
  {
    // Prints "choice(null)" when nothing is selected.
    return "choice(" + getCurrentChoice() + ")";
  }
}
