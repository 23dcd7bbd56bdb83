package atg.targeting.rules;

/**
 * RulesFileParseException represents a situation
 * where an exception occurs during the parsing of a RulesFile.
 */
public class RulesFileParseException extends Exception {

  /**
   * Source-control version marker.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RulesFileParseException.java#3 $$Change: 1174377 $";

  /**
   * Constructor.
   */
  public RulesFileParseException() {
    super();
  }

  /**
   * Constructor.
   * @param pStr a description explaining the exceptional condition
   */
  public RulesFileParseException(String pStr) {
    super (pStr);
  }

}
