/*
 * Keeps a node expression's children in an array sized by the NodeConstruct given to setConstruct.
 * Each child is created lazily from the matching child construct the first time it is read. A
 * child stored by realization, defaults or the setters gets this node as parent and an identifier
 * of the parent identifier plus '.' plus its index; setIdentifier refreshes these for realized
 * children. setConstruct must run before the indexed accessors, since until then the array is
 * null. setContext passes the context on only to children already realized.
 */
package atg.ui.expreditor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Abstract base implementation for a node expression.
 */
public abstract class NodeExpressionImpl extends ExpressionImpl {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/NodeExpressionImpl.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // Properties
  //-------------------------------------
  private Expression mElements[];

  //-------------------------------------
  public int getNumElements() {
    if (mElements == null)
      return 0;
    else
      return mElements.length;
  }

  //-------------------------------------
  public void setContext(ExpressionContext pCtx) {
    super.setContext(pCtx);

    // Set the parent expression context of all child expressions
    if (mElements != null) {
      for (int i = 0; i < mElements.length; i ++) {
        if (mElements[i] != null)
          mElements[i].setContext(pCtx);
      }
    }
  }

  //-------------------------------------
  public Expression getElement(int pIndex) {
    // An empty slot is filled from the child construct with no defaults. pIndex must be below
    // getNumElements, or the array access throws.
    if (mElements[pIndex] == null) {
      // Realize the element
      realizeElement(pIndex);
    }

    return mElements[pIndex];
  }

  //-------------------------------------
  public Expression getElement(String pName) {
    // Names are matched against the child constructs, not the expressions, so the first child
    // construct with an equal name wins and that child is realized by the lookup. pName must not
    // be null, and no match returns null.
    NodeConstruct construct = (NodeConstruct) getConstruct();
    for (int i = 0; i < construct.getNumElements(); i ++) {
      if (pName.equals(construct.getElement(i).getName()))
        return getElement(i);
    }

    return null;
  }

  //-------------------------------------
  public List getElements() {
    // Realize all of the elements
    for (int i = 0; i < getNumElements(); i ++) {
      // Every slot is realized first, so the list holds no nulls. The list is a read-only view
      // over the current array, so later writes into that same array show through.
      if (mElements[i] == null) {
        realizeElement(i);
      }
    }

    return Collections.unmodifiableList(Arrays.asList(mElements));
  }
  
  //-------------------------------------
  /**
   * Sets the <b>i</b>th element of this sequence.
   */
  public void setElement(int pIndex, Expression pExpression) {

    // Passing null clears the slot, so the next getElement builds a fresh child from the
    // construct.
    mElements[pIndex] = pExpression;
    // Set this expression as the parent
    if (pExpression != null) {
      pExpression.setParent(this);

      updateElementIdentifier(pIndex);
    }
  }

  //-------------------------------------
  /**
   * Returns true if the <b>i</b>th element has been realized.
   */
  public boolean isRealized(int pIndex) {
    return mElements[pIndex] != null;
  }

  //-------------------------------------
  /**
   * Realize an element with no defaults.
   */
  protected void realizeElement(int pIndex) {
    // The child is created in this node's current context. getConstruct must already return a
    // NodeConstruct with an element at this index.
    mElements[pIndex] = ((NodeConstruct)getConstruct()).getElement(pIndex).createExpression(getContext());
    mElements[pIndex].setParent(this);

    updateElementIdentifier(pIndex);
  }

  //-------------------------------------
  /**
   * Realize an element with default elements.
   */
  protected void realizeElement(int pIndex, Object pDefaults) {
    mElements[pIndex] = ((NodeConstruct)getConstruct()).getElement(pIndex).createExpression(getContext(), pDefaults);
    mElements[pIndex].setParent(this);

    updateElementIdentifier(pIndex);
  }

  //-------------------------------------
  public void setConstruct(Construct pConstruct) {
    super.setConstruct(pConstruct);

    NodeConstruct rule = (NodeConstruct) pConstruct;
    // The new array has one empty slot per child construct, so any children held before are
    // dropped.
    mElements = new Expression[rule.getNumElements()];
  }

  //-------------------------------------
  public void setDefaults(Object pDefaults) {
    NodeConstruct rule = (NodeConstruct) getConstruct();

    // Only an Object[] is applied: entry i supplies defaults for child i, and null entries leave
    // that slot as it was. The array must not be longer than the child count, and any other value
    // is ignored.
    if (pDefaults instanceof Object[]) {
      Object defaults[] = (Object[]) pDefaults;

      for (int i = 0; i < defaults.length; i ++) {
        if (defaults[i] != null) {
          mElements[i] = rule.getElement(i).createExpression(getContext(), defaults[i]);
          mElements[i].setParent(this);
          updateElementIdentifier(i);
        }
      }
    }
  }

  //-------------------------------------
  /**
   * Sets the elements of this sequence expression.
   */
  public void setElements(Expression pExpressions[]) {
    
    // The caller's array is used as is, so its length becomes getNumElements. Null entries are
    // realized later on demand.
    mElements = pExpressions;
    for (int i = 0; i < mElements.length; i ++) {
      if (mElements[i] != null) {
        mElements[i].setParent(this);
        updateElementIdentifier(i);
      }
    }
  }
  
  //-------------------------------------
  public Expression cloneExpression() {
    NodeExpressionImpl expr = (NodeExpressionImpl) super.cloneExpression();
    // The clone gets its own array holding copies of the realized children. Unrealized slots stay
    // null and are realized separately later.
    expr.mElements = new Expression[mElements.length];
    for (int i = 0; i < mElements.length; i ++) {
      if (mElements[i] != null) {
        Expression elem = mElements[i].cloneExpression();
        elem.setParent(expr);
        updateElementIdentifier(i);
        expr.mElements[i] = elem;
      }
    }

    return expr;
  }

  //-------------------------------------
  public void setIdentifier(String pIdentifier) {
    super.setIdentifier(pIdentifier);

    // Only realized children are renamed. Unrealized ones pick up the new identifier when
    // realizeElement runs.
    for (int i = 0; i < getNumElements(); i ++)
      updateElementIdentifier(i);
  }

  //-------------------------------------
  /**
   * Updates the identifier of an element expression based on the identifier of
   * the parent.
   */
  public void updateElementIdentifier(int pIndex) {
    if (isRealized(pIndex)
        && mElements[pIndex] instanceof ExpressionImpl) {
      ExpressionImpl expr = (ExpressionImpl) mElements[pIndex];

      // Example: a node with identifier "e.2" gives its child at index 1 the identifier "e.2.1".
      // Children that are not ExpressionImpl keep their own identifier.
      expr.setIdentifier(getIdentifier() + '.' + pIndex);
    }
  }
}
