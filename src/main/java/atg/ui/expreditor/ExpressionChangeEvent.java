package atg.ui.expreditor;

import java.util.EventObject;

/**
 * Tells that an expression changed. The source is the object that caused the change; the
 * expression is the one whose subtree changed (each ancestor passing the event on puts itself
 * there); the id tells the kind of change: 0 when the set of choices or elements was rebuilt,
 * 1 when a value or a selected choice changed.
 */
public class ExpressionChangeEvent extends EventObject
{
  private final Expression mExpression;
  /**
   * Only 0 and 1 are described; nothing here checks the value.
   */
  private final int mId;

  /**
   * @param pSource the object that caused the change
   * @param pExpression the changed expression
   * @param pId the kind of change
   */
  public ExpressionChangeEvent(Object pSource, Expression pExpression, int pId)
  {
    // EventObject rejects a null source with IllegalArgumentException. The source stays the
    // originator while the expression changes as ancestors pass the event on.
    super(pSource);
    mExpression = pExpression;
    mId = pId;
  }

  /** @return the changed expression */
  public Expression getExpression()
  {
    return mExpression;
  }

  /** @return the kind of change */
  public int getId()
  {
    return mId;
  }
}
