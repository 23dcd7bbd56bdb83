// Stand-in for the platform's repository API: the factory of queries and query expressions of a view.
package atg.repository;

/**
 * Builds queries for one view. Comparison operators: EQUALS .. GREATER_THAN_OR_EQUALS; pattern
 * operators: CONTAINS, STARTS_WITH, ENDS_WITH.
 */
public interface QueryBuilder {
  /** Comparison operator: equal. */
  int EQUALS = 4;
  /** Comparison operator: not equal. */
  int NOT_EQUALS = 5;
  /** Comparison operator: less than. */
  int LESS_THAN = 6;
  /** Comparison operator: greater than. */
  int GREATER_THAN = 7;
  /** Comparison operator: less than or equal. */
  int LESS_THAN_OR_EQUALS = 8;
  /** Comparison operator: greater than or equal. */
  int GREATER_THAN_OR_EQUALS = 9;
  /** Pattern operator: contains. */
  int CONTAINS = 10;
  /** Pattern operator: starts with. */
  int STARTS_WITH = 11;
  /** Pattern operator: ends with. */
  int ENDS_WITH = 12;

  /** Returns the view this builder builds queries for. */
  RepositoryView getRepositoryView();
  /** A query matching every item. */
  Query createUnconstrainedQuery() throws RepositoryException;
  /** A query matching the items with these ids. */
  Query createIdMatchingQuery(String[] pIds) throws RepositoryException;
  /** A query true when all sub-queries are. */
  Query createAndQuery(Query[] pQueries) throws RepositoryException;
  /** A query true when any sub-query is. */
  Query createOrQuery(Query[] pQueries) throws RepositoryException;
  /** A query true when the sub-query is not. */
  Query createNotQuery(Query pQuery) throws RepositoryException;
  /** Compares two expressions with a comparison operator. */
  Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperator) throws RepositoryException;
  /** Matches a string expression against a pattern with a pattern operator. */
  Query createPatternMatchQuery(QueryExpression pString, QueryExpression pPattern, int pOperator) throws RepositoryException;
  /** Matches a string expression against a pattern, optionally ignoring case. */
  Query createPatternMatchQuery(QueryExpression pString, QueryExpression pPattern, int pOperator, boolean pIgnoreCase) throws RepositoryException;
  /** True when the collection expression includes the value. */
  Query createIncludesQuery(QueryExpression pCollection, QueryExpression pValue) throws RepositoryException;
  /** True when the collection expression includes any of the values. */
  Query createIncludesAnyQuery(QueryExpression pCollection, QueryExpression pValues) throws RepositoryException;
  /** True when the collection expression includes all of the values. */
  Query createIncludesAllQuery(QueryExpression pCollection, QueryExpression pValues) throws RepositoryException;
  /** True when some item of the collection expression matches the query. */
  Query createIncludesItemQuery(QueryExpression pCollection, Query pQuery) throws RepositoryException;
  /** True when the expression is null. */
  Query createIsNullQuery(QueryExpression pExpression) throws RepositoryException;
  /** Full-text search of a property (or all string properties) for words. */
  Query createTextSearchQuery(QueryExpression pProperty, QueryExpression pSearchString,
      QueryExpression pFormat, QueryExpression pMinScore) throws RepositoryException;
  /** Narrows a query to the items the context (site) filtering rules let through. */
  Query addContextMembershipFilters(Query pQuery, ContextFilteringRules pRules) throws RepositoryException;
  /** The value of a property of the item. */
  QueryExpression createPropertyQueryExpression(String pPropertyName) throws RepositoryException;
  /** The value of a property of the item held in another expression. */
  QueryExpression createPropertyQueryExpression(QueryExpression pParent, String pPropertyName) throws RepositoryException;
  /** A constant value. */
  QueryExpression createConstantQueryExpression(Object pValue) throws RepositoryException;
  /** The size of a collection expression. */
  QueryExpression createCountQueryExpression(QueryExpression pCollection) throws RepositoryException;
  /** The element of a collection expression at an index. */
  QueryExpression createElementAtQueryExpression(QueryExpression pCollection, QueryExpression pIndex) throws RepositoryException;
  /** The index of a value in a collection expression, or -1. */
  QueryExpression createIndexOfQueryExpression(QueryExpression pCollection, QueryExpression pValue) throws RepositoryException;
}
