// Stand-in for the platform's component container: parses a property value of a given type.
package atg.nucleus;

/** Turns configured text into a value of a property type. */
public interface PropertyValueParser {
  /** @return the value parsed from pValue for the type pClass */
  Object parsePropertyValue(String pValue, Class pClass) throws PropertyValueParseException;
}
