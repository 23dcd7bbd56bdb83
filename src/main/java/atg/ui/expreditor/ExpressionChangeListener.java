package atg.ui.expreditor;

import java.util.EventListener;

/**
 * Told when an expression, or one of its children, changes.
 */
public interface ExpressionChangeListener extends EventListener
{
  /** Called after an expression changed. */
  public void expressionChanged(ExpressionChangeEvent pEvent);
}
