// Stand-in for the platform's repository API: an operand of a query (property, constant, ...).
package atg.repository;

/** An operand of a query: a property of the item, a constant, or a value computed from others. */
public interface QueryExpression {
  /** Returns a readable form of the expression. */
  String getQueryRepresentation();
}
