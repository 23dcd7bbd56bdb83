// Stand-in for the platform's repository API: a query built by a QueryBuilder.
package atg.repository;

/** A query over the items of a view; also usable as a (boolean) operand. */
public interface Query extends QueryExpression {
  /** Returns a readable form of the query. */
  String getQueryRepresentation();
}
