// Stand-in for the platform's repository query API: which query kinds an item type supports.
package atg.repository.query;

/** Flags telling query editors which query kinds an item type supports; all true by default. */
public class SupportedQueries implements java.io.Serializable {
  boolean mAndQuerySupported = true;
  boolean mOrQuerySupported = true;
  boolean mNotQuerySupported = true;
  boolean mComparisonQuerySupported = true;
  boolean mPatternMatchQuerySupported = true;
  boolean mPatternMatchIgnoreCaseSupported = true;
  boolean mIncludesQuerySupported = true;
  boolean mIncludesAnyQuerySupported = true;
  boolean mIncludesAllQuerySupported = true;
  boolean mIsNullQuerySupported = true;
  boolean mElementAtQueryExpressionSupported = true;
  boolean mIndexOfQueryExpressionSupported = true;
  boolean mCountQueryExpressionSupported = true;
  boolean mPropertyOfExpressionQueryExpressionSupported = true;
  /** Returns true if AndQuery is supported. */
  public boolean isAndQuerySupported() { return mAndQuerySupported; }
  /** Sets whether AndQuery is supported. */
  public void setAndQuerySupported(boolean pSupported) { mAndQuerySupported = pSupported; }
  /** Returns true if OrQuery is supported. */
  public boolean isOrQuerySupported() { return mOrQuerySupported; }
  /** Sets whether OrQuery is supported. */
  public void setOrQuerySupported(boolean pSupported) { mOrQuerySupported = pSupported; }
  /** Returns true if NotQuery is supported. */
  public boolean isNotQuerySupported() { return mNotQuerySupported; }
  /** Sets whether NotQuery is supported. */
  public void setNotQuerySupported(boolean pSupported) { mNotQuerySupported = pSupported; }
  /** Returns true if ComparisonQuery is supported. */
  public boolean isComparisonQuerySupported() { return mComparisonQuerySupported; }
  /** Sets whether ComparisonQuery is supported. */
  public void setComparisonQuerySupported(boolean pSupported) { mComparisonQuerySupported = pSupported; }
  /** Returns true if PatternMatchQuery is supported. */
  public boolean isPatternMatchQuerySupported() { return mPatternMatchQuerySupported; }
  /** Sets whether PatternMatchQuery is supported. */
  public void setPatternMatchQuerySupported(boolean pSupported) { mPatternMatchQuerySupported = pSupported; }
  /** Returns true if PatternMatchIgnoreCase is supported. */
  public boolean isPatternMatchIgnoreCaseSupported() { return mPatternMatchIgnoreCaseSupported; }
  /** Sets whether PatternMatchIgnoreCase is supported. */
  public void setPatternMatchIgnoreCaseSupported(boolean pSupported) { mPatternMatchIgnoreCaseSupported = pSupported; }
  /** Returns true if IncludesQuery is supported. */
  public boolean isIncludesQuerySupported() { return mIncludesQuerySupported; }
  /** Sets whether IncludesQuery is supported. */
  public void setIncludesQuerySupported(boolean pSupported) { mIncludesQuerySupported = pSupported; }
  /** Returns true if IncludesAnyQuery is supported. */
  public boolean isIncludesAnyQuerySupported() { return mIncludesAnyQuerySupported; }
  /** Sets whether IncludesAnyQuery is supported. */
  public void setIncludesAnyQuerySupported(boolean pSupported) { mIncludesAnyQuerySupported = pSupported; }
  /** Returns true if IncludesAllQuery is supported. */
  public boolean isIncludesAllQuerySupported() { return mIncludesAllQuerySupported; }
  /** Sets whether IncludesAllQuery is supported. */
  public void setIncludesAllQuerySupported(boolean pSupported) { mIncludesAllQuerySupported = pSupported; }
  /** Returns true if IsNullQuery is supported. */
  public boolean isIsNullQuerySupported() { return mIsNullQuerySupported; }
  /** Sets whether IsNullQuery is supported. */
  public void setIsNullQuerySupported(boolean pSupported) { mIsNullQuerySupported = pSupported; }
  /** Returns true if ElementAtQueryExpression is supported. */
  public boolean isElementAtQueryExpressionSupported() { return mElementAtQueryExpressionSupported; }
  /** Sets whether ElementAtQueryExpression is supported. */
  public void setElementAtQueryExpressionSupported(boolean pSupported) { mElementAtQueryExpressionSupported = pSupported; }
  /** Returns true if IndexOfQueryExpression is supported. */
  public boolean isIndexOfQueryExpressionSupported() { return mIndexOfQueryExpressionSupported; }
  /** Sets whether IndexOfQueryExpression is supported. */
  public void setIndexOfQueryExpressionSupported(boolean pSupported) { mIndexOfQueryExpressionSupported = pSupported; }
  /** Returns true if CountQueryExpression is supported. */
  public boolean isCountQueryExpressionSupported() { return mCountQueryExpressionSupported; }
  /** Sets whether CountQueryExpression is supported. */
  public void setCountQueryExpressionSupported(boolean pSupported) { mCountQueryExpressionSupported = pSupported; }
  /** Returns true if PropertyOfExpressionQueryExpression is supported. */
  public boolean isPropertyOfExpressionQueryExpressionSupported() { return mPropertyOfExpressionQueryExpressionSupported; }
  /** Sets whether PropertyOfExpressionQueryExpression is supported. */
  public void setPropertyOfExpressionQueryExpressionSupported(boolean pSupported) { mPropertyOfExpressionQueryExpressionSupported = pSupported; }
}
