package atg.targeting.rules;

import atg.core.util.ResourceUtils;
import atg.nucleus.PropertyValueParseException;
import atg.nucleus.PropertyValueParser;
import atg.service.dynamo.LangLicense;

import java.io.StringReader;
import java.util.ResourceBundle;

/**
 * This class will parse a String value and return a RuleSet object.
 *
 * @see atg.nucleus.PropertyValueParser
 */
public class RuleSetPropertyValueParser implements PropertyValueParser {

  //---------------------------------------------------------------------------
  // class constants
  //---------------------------------------------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSetPropertyValueParser.java#3 $$Change: 1174377 $";

  /**
   * The name of the resource bundle for this class
   */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /**
   * The bundle is loaded once per class, using the licensed default locale rather than the
   * caller's locale.
   */
  static private ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingResources",LangLicense.getLicensedDefault());
  
  //------------------------------------------------------------------------------
  //  public methods
  //------------------------------------------------------------------------------

  /**
   * Parses a String property value as a RuleSet.
   *
   * @param pValue The String to be parsed
   * @param pClass The Class to which it is to be cast (Ignored)
   *
   * @returns A RuleSet
   */
  public Object parsePropertyValue(String pValue, Class pClass) throws PropertyValueParseException {

    try {

      RuleSetBuilder builder = new RuleSetBuilder();

      // A new builder is made for each call, so one parser instance can be used by more than one
      // caller at a time.
      return builder.parseRuleSet(new StringReader(pValue));
    }
    catch (RulesFileParseException e) {

      // The message comes from the bundle; the parse exception is attached so the details of the
      // failure are kept.
      throw new PropertyValueParseException(ResourceUtils.getMsgResource("ruleSetPropertyValueParserInvalidRuleSet", MY_RESOURCE_NAME, sResourceBundle), e);
    }
  }
} // RuleSetPropertyValueParser
