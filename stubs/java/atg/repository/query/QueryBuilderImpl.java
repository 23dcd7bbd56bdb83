// Stand-in for the platform's repository query API: the in-memory QueryBuilder of a view.
package atg.repository.query;

import atg.repository.ContextFilteringRules;
import atg.repository.Query;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.content.ContentQueryBuilder;
import atg.repository.content.ContentRepositoryItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Builds in-memory queries ({@link ItemQuery}) and operands ({@link ItemQueryExpression}). */
public class QueryBuilderImpl implements ContentQueryBuilder {
  RepositoryView mView;

  /** Makes a builder for a view (may be null for queries only printed). */
  public QueryBuilderImpl(RepositoryView pView) { mView = pView; }

  /** Returns the view. */
  public RepositoryView getRepositoryView() { return mView; }

  static ItemQuery q(Query pQuery) throws RepositoryException {
    if (pQuery instanceof ItemQuery) return (ItemQuery) pQuery;
    throw new RepositoryException("Not a query of this builder: " + pQuery);
  }

  static ItemQuery[] qs(Query[] pQueries) throws RepositoryException {
    if (pQueries == null) throw new RepositoryException("No sub-queries");
    ItemQuery[] out = new ItemQuery[pQueries.length];
    for (int i = 0; i < out.length; i++) out[i] = q(pQueries[i]);
    return out;
  }

  static ItemQueryExpression e(QueryExpression pExpr) throws RepositoryException {
    if (pExpr instanceof ItemQueryExpression) return (ItemQueryExpression) pExpr;
    throw new RepositoryException("Not a query expression of this builder: " + pExpr);
  }

  public Query createUnconstrainedQuery() { return new ItemQuery.All(); }

  public Query createIdMatchingQuery(String[] pIds) { return new ItemQuery.IdMatching(pIds); }

  public Query createAndQuery(Query[] pQueries) throws RepositoryException {
    return pQueries != null && pQueries.length == 1 ? q(pQueries[0]) : new ItemQuery.Junction(qs(pQueries), true);
  }

  public Query createOrQuery(Query[] pQueries) throws RepositoryException {
    return pQueries != null && pQueries.length == 1 ? q(pQueries[0]) : new ItemQuery.Junction(qs(pQueries), false);
  }

  public Query createNotQuery(Query pQuery) throws RepositoryException { return new ItemQuery.Not(q(pQuery)); }

  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperator) throws RepositoryException {
    if (pOperator < EQUALS || pOperator > GREATER_THAN_OR_EQUALS)
      throw new RepositoryException("Unknown comparison operator " + pOperator);
    return new ItemQuery.Comparison(e(pLeft), e(pRight), pOperator);
  }

  public Query createPatternMatchQuery(QueryExpression pString, QueryExpression pPattern, int pOperator) throws RepositoryException {
    return createPatternMatchQuery(pString, pPattern, pOperator, false);
  }

  public Query createPatternMatchQuery(QueryExpression pString, QueryExpression pPattern, int pOperator, boolean pIgnoreCase)
      throws RepositoryException {
    if (pOperator != CONTAINS && pOperator != STARTS_WITH && pOperator != ENDS_WITH && pOperator != EQUALS && pOperator != NOT_EQUALS)
      throw new RepositoryException("Unknown pattern operator " + pOperator);
    return new ItemQuery.PatternMatch(e(pString), e(pPattern), pOperator, pIgnoreCase);
  }

  public Query createIncludesQuery(QueryExpression pCollection, QueryExpression pValue) throws RepositoryException {
    return new ItemQuery.Includes(e(pCollection), e(pValue), ItemQuery.Includes.ONE);
  }

  public Query createIncludesAnyQuery(QueryExpression pCollection, QueryExpression pValues) throws RepositoryException {
    return new ItemQuery.Includes(e(pCollection), e(pValues), ItemQuery.Includes.ANY);
  }

  public Query createIncludesAllQuery(QueryExpression pCollection, QueryExpression pValues) throws RepositoryException {
    return new ItemQuery.Includes(e(pCollection), e(pValues), ItemQuery.Includes.ALL);
  }

  public Query createIncludesItemQuery(QueryExpression pCollection, Query pQuery) throws RepositoryException {
    return new ItemQuery.IncludesItem(e(pCollection), q(pQuery));
  }

  public Query createIsNullQuery(QueryExpression pExpression) throws RepositoryException {
    return new ItemQuery.IsNull(e(pExpression));
  }

  public Query createTextSearchQuery(QueryExpression pProperty, QueryExpression pSearchString,
      QueryExpression pFormat, QueryExpression pMinScore) throws RepositoryException {
    // The format and minimum-score operands are dropped here, so only the property and search
    // string reach the query, whereas the platform's builder passes both on to shape the full-text
    // search.
    return new ItemQuery.TextSearch(pProperty == null ? null : e(pProperty), e(pSearchString));
  }

  public QueryExpression createPropertyQueryExpression(String pPropertyName) throws RepositoryException {
    if (pPropertyName == null) throw new RepositoryException("No property name");
    return new ItemQueryExpression.Property(null, pPropertyName);
  }

  public QueryExpression createPropertyQueryExpression(QueryExpression pParent, String pPropertyName) throws RepositoryException {
    if (pPropertyName == null) throw new RepositoryException("No property name");
    return new ItemQueryExpression.Property(pParent == null ? null : e(pParent), pPropertyName);
  }

  public QueryExpression createConstantQueryExpression(Object pValue) { return new ItemQueryExpression.Constant(pValue); }

  public QueryExpression createCountQueryExpression(QueryExpression pCollection) throws RepositoryException {
    return new ItemQueryExpression.Count(e(pCollection));
  }

  public QueryExpression createElementAtQueryExpression(QueryExpression pCollection, QueryExpression pIndex) throws RepositoryException {
    return new ItemQueryExpression.ElementAt(e(pCollection), e(pIndex));
  }

  public QueryExpression createIndexOfQueryExpression(QueryExpression pCollection, QueryExpression pValue) throws RepositoryException {
    return new ItemQueryExpression.IndexOf(e(pCollection), e(pValue));
  }

  /** Narrows a query to the items the context (site) filtering rules let through. */
  public Query addContextMembershipFilters(Query pQuery, final ContextFilteringRules pRules) throws RepositoryException {
    if (pRules == null) return pQuery;
    ItemQuery filter = new ItemQuery() {
      public boolean matches(RepositoryItem pItem) { return pRules.accepts(pItem); }
      public String getQueryRepresentation() { return pRules.toString(); }
    };
    return pQuery == null ? filter : new ItemQuery.Junction(new ItemQuery[] { q(pQuery), filter }, true);
  }

  /** Matches content items that lie in (below) one of the folders. */
  public Query createInFoldersQuery(String[] pFolderIds) {
    final Set<String> ids = new HashSet<>(Arrays.asList(pFolderIds == null ? new String[0] : pFolderIds));
    return new ItemQuery() {
      public boolean matches(RepositoryItem pItem) {
        if (!(pItem instanceof ContentRepositoryItem)) return false;
        String[] anc = ((ContentRepositoryItem) pItem).getAncestorFolderIds();
        if (anc != null) for (String a : anc) if (ids.contains(a)) return true;
        return false;
      }
      public String getQueryRepresentation() { return "IN FOLDERS " + ids; }
    };
  }
}
