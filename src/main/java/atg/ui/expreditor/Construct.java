package atg.ui.expreditor;

/**
 * An element of an expression grammar. A construct describes one kind of expression (a token, a
 * literal, a sequence or a choice of other constructs) with a name, a description and named
 * attributes, and creates the expressions and editors for it.
 */
public interface Construct
{
  /** @return the name of this construct in its grammar, or null */
  public String getName();

  /** @return the description (display text) of this construct */
  public String getDescription();

  /** @return the value of a named attribute, or null */
  public Object getAttribute(String pName);

  /** @return true if the construct has the named attribute */
  public boolean hasAttribute(String pName);

  /**
   * Returns a localized attribute: the resource named by the attribute pResourceAttr, if it is set
   * and found, otherwise the text of the attribute pAttr.
   * @return the text, or null if neither attribute gives one
   */
  public String getLocalizedAttribute(String pResourceAttr, String pAttr);

  /** @return a new expression of this construct in a context, with the construct's defaults */
  public Expression createExpression(ExpressionContext pCtx);

  /** @return a new expression of this construct in a context, with the given defaults */
  public Expression createExpression(ExpressionContext pCtx, Object pDefaults);

  /** @return a new editor for an expression of this construct */
  public ExpressionEditor createEditor(Expression pExpression, ExpressionEditorContext pEditorCtx);
}
