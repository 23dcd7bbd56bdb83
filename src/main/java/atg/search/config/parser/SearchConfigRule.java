package atg.search.config.parser;

import atg.nucleus.logging.LoggingSupport;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionChangeListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SearchConfigRule object
 */
public class SearchConfigRule extends LoggingSupport
  implements ExpressionChangeListener {

  //-------------------------------------
  /**
   * class version string
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigRule.java#3 $$Change: 1174377 $";

  /**
   * repository item
   */
  public static final String REPOSITORY_ITEM = "repositoryItem";
  //-------------------------------------
  // member variables
  //-------------------------------------

  /**
   * values of the rule
   */
  protected final Map mValues = new HashMap();

  /**
   * stores a locale
   */
  protected Locale mLocale;

  /**
   * stores the search config expression service
   */
  protected SearchConfigExpressionService mOwner;

  /**
   * initial  index
   */
  protected int mInitialIndex;

  /**
   * index
   */
  protected int mIndex;

  /**
   * stores the root expression
   */
  protected Expression mRootExpression;

  /**
   * stores query expression component
   */
  protected Expression mQueryExpression;

  /**
   * stores an action expression component
   */
  protected Expression mActionExpression;

  /**
   * isEnabled flag
   */
  protected boolean mEnabled;

  //-------------------------------------
  /**
   * construtor
   */
  public SearchConfigRule() {
  }

  /**
   * parameterized construtor
   *
   * @param pOwner   owner
   * @param pIndex   index
   * @param pEnabled enabled
   * @param pLocale  locale
   */
  public SearchConfigRule(SearchConfigExpressionService pOwner,
                          int pIndex,
                          boolean pEnabled,
                          Locale pLocale) {
    // The order of these calls matters. The locale is set before the owner because setOwner builds
    // the root expression with getLocale(). The owner is set before the index and enabled flag
    // because setModified dereferences the owner. resetInitialIndex follows setIndex so that the
    // initial weight is zero, and setModified(false) comes last to clear the flag those setters
    // raised.
    setLocale(pLocale);
    setOwner(pOwner);
    setIndex(pIndex);
    setEnabled(pEnabled);
    resetInitialIndex();
    setModified(false);
  }

  //-------------------------------------
  // property: Locale 
  //-------------------------------------

  /**
   * returns the locale
   */
  public Locale getLocale() {
    return mLocale;
  }

  /**
   * set the locale
   *
   * @param pLocale locale
   */
  public void setLocale(Locale pLocale) {
    mLocale = pLocale;
  }

  //-------------------------------------
  // property: Owner
  //-------------------------------------

  /**
   * returns the owner expression service
   */
  public SearchConfigExpressionService getOwner() {
    return mOwner;
  }

  /**
   * sets the owner expression service
   *
   * @param pOwner the owner
   */
  protected void setOwner(SearchConfigExpressionService pOwner) {
    mOwner = pOwner;
    // Each rule gets a fresh root expression from its owner, which resets the owner's expression
    // state.
    setRootExpression((mOwner != null) ? mOwner.getRootExpression(getLocale()) : null);
  }

  //-------------------------------------
  // property: Initial Index 
  //-------------------------------------

  /**
   * returns the initial index 
   */
  public int getInitialIndex() {
    return mInitialIndex;
  }

  //-------------------------------------
  // property: Index
  //-------------------------------------

  /**
   * returns the index
   */
  public int getIndex() {
    return mIndex;
  }

  /**
   * sets the index
   *
   * @param pIndex the index
   */
  public void setIndex(int pIndex) {
    mIndex = pIndex;
    setModified(true);
  }

  //-------------------------------------
  // property: RootExpression
  //-------------------------------------

  /**
   * returns the root expression
   */
  public Expression getRootExpression() {
    return mRootExpression;
  }

  /**
   * sets the root expression
   *
   * @param pRootExpression the root expression
   */
  protected void setRootExpression(Expression pRootExpression) {
    // The listener is detached from the old root so that edits to it no longer mark this rule
    // non-blank.
    if (mRootExpression != null)
      mRootExpression.removeExpressionChangeListener(this);
    mRootExpression = pRootExpression;

    if (mRootExpression != null) {
      // The query and action parts are the root's elements named by the owner's expression ids, so
      // the owner must be non-null here.
      setQueryExpression(mRootExpression.getElement(getOwner().getQueryExprId()));
      setActionExpression(mRootExpression.getElement(getOwner().getActionExprId()));
      mRootExpression.addExpressionChangeListener(this);
    } else {
      setQueryExpression(null);
      setActionExpression(null);
    }
  }

  //-------------------------------------
  // property: QueryExpression
  //-------------------------------------

  /**
   * returns the query expression
   */
  public Expression getQueryExpression() {
    return mQueryExpression;
  }

  /**
   * sets the query expression
   *
   * @param pQueryExpression
   */
  protected void setQueryExpression(Expression pQueryExpression) {
    mQueryExpression = pQueryExpression;
  }

  //-------------------------------------
  // property: ActionExpression
  //-------------------------------------

  /**
   * returns the action expression
   */
  public Expression getActionExpression() {
    return mActionExpression;
  }

  /**
   * sets the action expression
   */
  protected void setActionExpression(Expression pActionExpression) {
    mActionExpression = pActionExpression;
  }

  //-------------------------------------
  // property: Enabled
  //-------------------------------------

  /**
   * enabled property
   */
  public boolean isEnabled() {
    return mEnabled;
  }

  /**
   * sets the enablement flag
   *
   * @param pEnabled flag
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
    setModified(true);
  }

  //-------------------------------------
  // property: blank, modified
  //-------------------------------------

  /**
   * blank flag
   */
  protected boolean mBlank = true;

  /**
   * modified flag
   */
  protected boolean mModified;

  //-------------------------------------

  /**
   * indicates if rule is still blank
   */
  public boolean isBlank() {
    return mBlank;
  }

  /**
   * sets rule blank flag
   *
   * @param pBlank flag
   */
  protected void setBlank(boolean pBlank) {
    mBlank = pBlank;
    setModified(true);
  }

  //-------------------------------------

  /**
   * returns whether the rule is modified
   */
  public boolean isModified() {
    return mModified;
  }

  /**
   * sets the modified flag
   *
   * @param pModified flag
   */
  public void setModified(boolean pModified) {
    mModified = pModified;
    // The owner, when present, is marked modified even when pModified is false.
    if (getOwner() != null)
      getOwner().setModified(true);
  }
  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * expression change listener
   */
  @Override
  public void expressionChanged(ExpressionChangeEvent e) {
    // Any change under the root expression marks the rule as no longer blank.
    setBlank(false);
  }

  //-------------------------------------

  /**
   * resets the initial index to the current index
   */
  public void resetInitialIndex() {
    // After this call the rule's weight in IndexComparator is zero until its index changes.
    mInitialIndex = mIndex;
  }

  //-------------------------------------

  /**
   * returns corresponding value for a given key
   *
   * @param pKey the key
   */
  public Object getValue(Object pKey) {
    return mValues.get(pKey);
  }

  //-------------------------------------

  /**
   * set the object value for corresponding key
   *
   * @param pKey   the key
   * @param pValue the value
   */
  public void setValue(Object pKey,
                       Object pValue) {
    mValues.put(pKey, pValue);
  }

  //-------------------------------------

  /**
   * returns value map
   */
  public Map getValues() {
    // This returns the live map, so changes through it affect the rule.
    return mValues;
  }
}  // end of class SearchConfigRule
