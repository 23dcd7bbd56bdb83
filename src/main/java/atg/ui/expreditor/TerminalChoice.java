package atg.ui.expreditor;

/**
 * A TerminalChoice is the completely edit sub-expression found for a terminal
 * expression.
 *
 */
public class TerminalChoice
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalChoice.java#3 $$Change: 1174377 $";

  public static final String START_SECTION = "startSection";
  public static final String END_SECTION = "endSection";
  public static final String LINE = "line";

  private Expression mChoiceExpression;
  private TerminalSet mTerminals;
  private boolean mNonTrivial;

  private boolean mStartSection;
  private boolean mEndSection;
  private boolean mNewLine;

  /**
   * Creates a TerminalChoice for the given terminal expression.
   */
  public TerminalChoice(TerminalExpression pExpression)
  {
    mNonTrivial = false;

    mStartSection = false;
    mEndSection = false;
    mNewLine = false;

    computeChoiceExpression(pExpression);
  }

  /**
   * Returns the set of terminal expressions for this choice expression.
   */
  public TerminalSet getTerminals()
  {
    // Computed once on first use and cached; later changes to the tree are not reflected.
    if (null == mTerminals) {
      mTerminals = mChoiceExpression.getLeadingTerminals();
    }

    return mTerminals;
  }

  /**
   * Determines if this is a non-trivial choice which is defined as
   * requiring a disambiguation step to perform the choice.
   *
   * @return true if choice is non-trivial
   */
  public boolean isNonTrivial()
  {
    return mNonTrivial;
  }

  /**
   * Returns true if a rule in the choice expression's hierarchy should
   * start a newly indented section for the display.
   *
   * @return true if a section should be started with this choice range
   */
  public boolean isStartSection()
  {
    return mStartSection;
  }

  /**
   * Returns true if a rule in the choice expression's hierarchy should
   * end a section for the display.
   *
   * @return true if a section should be ended with this choice range
   */
  public boolean isEndSection()
  {
    return mEndSection;
  }

  /**
   * Returns true if display should start on new line.
   *
   * @return true if display should start on new line
   */
  public boolean isNewLine()
  {
    return mNewLine;
  }

  /**
   * Returns the first placeholder in the choice expression.
   */
  public Placeholder getPlaceholder()
  {
    // For each leading terminal, walks up no further than the choice expression looking for a
    // Placeholder ancestor; returns null if none of them has one.
    TerminalSet ts = getTerminals();
    for (int i = 0; i < ts.size(); i++) {
      Expression expr = ts.terminalAt(i);
      while (expr != null && expr != mChoiceExpression &&
             !(expr instanceof Placeholder))
        expr = expr.getParent();

      if (expr instanceof Placeholder) {
        return (Placeholder)expr;
      }
    }
    return null;
  }

  /**
   * Equality is identity of the choice expression, so two terminals leading the same subtree give
   * equal choices; hashCode matches this.
   */
  public boolean equals(Object obj)
  {
    return obj instanceof TerminalChoice &&
      mChoiceExpression == ((TerminalChoice)obj).mChoiceExpression;
  }

  public int hashCode()
  {
    return mChoiceExpression.hashCode();
  }

  /**
   * Climbs from the terminal while each parent starts with the current node, so the choice
   * expression is the highest ancestor that the terminal leads; any ChoiceExpression passed on the
   * way makes the choice non-trivial.
   */
  private void computeChoiceExpression(TerminalExpression pExpression)
  {
    Expression expr = pExpression;

    // first check the terminal itself for section hints
    if (hasStartSection(expr)) {
      mStartSection = true;
    }

    if (hasEndSection(expr)) {
      mEndSection = true;
    }

    if (hasLine(expr)) {
      mNewLine = true;
    }

    // then check parent hierarchy
    Expression parent;
    // Stops at the root or at the first parent that does not begin with this node, so later
    // elements of a sequence never widen the choice.
    while ((parent = expr.getParent()) != null && parent.startsWith(expr)) {
      expr = parent;
      if (expr instanceof ChoiceExpression)
        mNonTrivial = true;

      if (hasStartSection(expr)) {
        mStartSection = true;
      }

      if (hasEndSection(expr)) {
        mEndSection = true;
      }

      if (hasLine(expr)) {
        mNewLine = true;
      }
    }

    mChoiceExpression = expr;
  }

  /**
   * Returns true if choice expression has a startSection
   * indent tag.
   *
   * @param expression <code>Expression</code> to check
   * @return true if expression has a startSection tag
   */
  public static boolean hasStartSection(Expression expression)
  {
    // Attribute counts as set only if its string form parses as "true", ignoring case; any other
    // value or null is false.
    Object attributeValue = expression.getConstruct().getAttribute
      (START_SECTION);

    if (null != attributeValue &&
        Boolean.valueOf(attributeValue.toString()).booleanValue())
    {
      return true;
    }

    return false;
  }

  /**
   * Returns true if choice expression has an endSection
   * indent tag.
   *
   * @param expression <code>Expression</code> to check
   * 
   * @return true if expression has an endSection tag
   */
  public static boolean hasEndSection(Expression expression)
  {
    Object attributeValue = expression.getConstruct().getAttribute
      (END_SECTION);

    if (null != attributeValue &&
        Boolean.valueOf(attributeValue.toString()).booleanValue())
    {
      return true;
    }

    return false;
  }

  /**
   * Returns true if choice expression has a line start tag.
   *
   * @param expression <code>Expression</code> to check
   * 
   * @return true if expression has a start line tag
   */
  public static boolean hasLine(Expression expression)
  {
    Object attributeValue = expression.getConstruct().getAttribute
      (LINE);

    if (null != attributeValue &&
        Boolean.valueOf(attributeValue.toString()).booleanValue())
    {
      return true;
    }

    return false;
  }
}
