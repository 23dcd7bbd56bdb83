package atg.targeting.rules;

import atg.nucleus.PropertyValueParseException;

import java.beans.PropertyEditorSupport;

/**
 * A property editor for setting a RuleSet property from a String.  It
 * uses atg.targeting.rules.RuleSetPropertyValueParser class to do the parsing.
 */
public class RuleSetEditor extends PropertyEditorSupport {

  //----------------------------------------------------------------------------
  // class constants
  //----------------------------------------------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSetEditor.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------
  // instance variables
  //----------------------------------------------------------------------------

  /**
   * The rule set parser.
   */
  RuleSetPropertyValueParser mParser = new RuleSetPropertyValueParser();

  //----------------------------------------------------------------------------
  // constructor
  //----------------------------------------------------------------------------

  public RuleSetEditor() {
  }

  //---------------------------------------------------------------------------
  // interface methods
  //---------------------------------------------------------------------------

  public String getAsText() {
    // This assumes the current value is a RuleSet; a null value causes a NullPointerException
    // here.
    return ((RuleSet) getValue()).toString();
  }

  public void setAsText(String pValue) throws IllegalArgumentException {
    try {
      // The parser ignores the class argument and always builds a RuleSet from the whole string.
      setValue(mParser.parsePropertyValue(pValue, RuleSet.class));
    }
    catch (PropertyValueParseException e) {
      // Only the parse exception's text is kept; the original exception is not attached as the
      // cause.
      throw new IllegalArgumentException(e.toString());
    }
  }
}
