// Stand-in for the platform's dynamic beans: converts values to a property's type.
package atg.beans;

/** Converts values to a type. */
public interface DynamicPropertyConverter {
  /**
   * @return pValue converted to pType, or null when it already is one (or is null)
   * @throws IllegalArgumentException if it cannot be converted
   */
  Object convertValue(Class pType, Object pValue);

  /** Converts to the descriptor's property type (element type for a multi-valued property). */
  Object convertValue(DynamicPropertyDescriptor pDescriptor, Object pValue);
}
