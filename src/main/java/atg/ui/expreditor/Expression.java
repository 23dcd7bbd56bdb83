package atg.ui.expreditor;

import java.util.List;

/**
 * A node of an expression tree built from a grammar {@link Construct}: terminals (tokens,
 * literals), sequences and choices. Expressions know their parent, their identifier (the path of
 * element indices from the root, e.g. "0.1.2"), their context and their type, accept visitors,
 * and pass change events up to their parents.
 */
public interface Expression extends ExpressionChangeListener
{
  /** @return the identifier of this expression, unique within its tree */
  public String getIdentifier();

  /** Sets the identifier of this expression. */
  public void setIdentifier(String pIdentifier);

  /** @return the parent expression, or null for a root */
  public Expression getParent();

  /** Sets the parent expression. */
  public void setParent(Expression pExpression);

  /** @return the number of child expressions */
  public int getNumElements();

  /** @return the child expression at an index, realized if needed */
  public Expression getElement(int pIndex);

  /** @return the child expression whose construct has this name, or null */
  public Expression getElement(String pName);

  /** @return all child expressions */
  public List getElements();

  /** @return the construct this expression was created from */
  public Construct getConstruct();

  /** Sets the construct this expression is created from. */
  public void setConstruct(Construct pConstruct);

  /** @return the text to display for this expression */
  public String getText();

  /** Sets the default value(s) of this expression; called before initialize. */
  public void setDefaults(Object pDefaults);

  /** Initializes the expression once its construct, context and defaults are set. */
  public void initialize();

  /** @return true if this expression begins with the given expression */
  public boolean startsWith(Expression pExpression);

  /**
   * Coerces this expression to a type.
   * @return the resulting type, or null if the expression cannot take the type
   */
  public ExpressionType coerceType(ExpressionType pType);

  /** @return the type of this expression */
  public ExpressionType getType();

  /** @return the terminals that can start this expression */
  public TerminalSet getLeadingTerminals();

  /** @return the context this expression operates in */
  public ExpressionContext getContext();

  /** Sets the context this expression operates in. */
  public void setContext(ExpressionContext pCtx);

  /** @return the conditional enabled flag, or null if the construct decides */
  public Boolean getCoercableEnabled();

  /** Sets the conditional enabled flag (null lets the construct decide). */
  public void setCoercableEnabled(Boolean pCoercableEnabled);

  /** @return true if this expression may be edited */
  public boolean isEnabled();

  /** @return a copy of this expression (and its realized children), without parent */
  public Expression cloneExpression();

  /** Adds a listener told about changes of this expression and its children. */
  public void addExpressionChangeListener(ExpressionChangeListener pListener);

  /** Removes a listener. */
  public void removeExpressionChangeListener(ExpressionChangeListener pListener);

  /** @return a new editor for this expression in an editor context */
  public ExpressionEditor createEditor(ExpressionEditorContext pEditorCtx);

  /**
   * Double dispatch to the visitor overload for this kind of expression.
   * @return the visitor's result
   */
  public boolean accept(ExpressionVisitor pVisitor, Object pParam);
}
