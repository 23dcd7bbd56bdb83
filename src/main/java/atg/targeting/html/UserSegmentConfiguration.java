package atg.targeting.html;

import atg.core.util.StringList;
import atg.nucleus.ConfigurationState;
import atg.targeting.RuleBasedRepositoryItemGroupConfiguration;

/**
 * Adds an editable flag to a rule-based group configuration. It defaults to true, so only an
 * explicit false locks the rule template.
 */
public class UserSegmentConfiguration extends RuleBasedRepositoryItemGroupConfiguration
{
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/html/UserSegmentConfiguration.java#3 $$Change: 1174377 $";


  /** 
   * the name of properties
   */
  public static final String PROP_EDITABLE = "editable";

  /*
   * The following field defines an attribute of the
   * template that is used for the rule definition UI
   * if value is true, template is editable
   * if value is false, template is not editable (aka locked)
   */

  boolean mEditable = true;

  public void setEditable(boolean pEditable) 
  {
    mEditable = pEditable;
  }

  public boolean isEditable()
  {
    return mEditable;
  }

  public UserSegmentConfiguration()
  {
  }

  /**
   * Same as the parent constructor, with the editable flag set after the parent has been built.
   */
  public UserSegmentConfiguration(String pRepositoryGroupDescription, 
                                  String pRepositoryPath, 
                                  String pRepositoryViewName,
                                  Class pRepositoryGroupClass,
                                  String pRepositoryGroupRules,
                                  boolean pEditable)
  {
    super(pRepositoryGroupDescription, pRepositoryPath, pRepositoryViewName, pRepositoryGroupClass, pRepositoryGroupRules);
    mEditable = pEditable;
  }

  public UserSegmentConfiguration(String pRepositoryGroupDescription, 
                                  String pRepositoryPath, 
                                  String pRepositoryViewName,
                                  Class pRepositoryGroupClass,
                                  String pRepositoryGroupRules,
                                  StringList pRepositoryGroupRuleString,
                                  boolean pEditable)
  {
    super(pRepositoryGroupDescription, pRepositoryPath, pRepositoryViewName, pRepositoryGroupClass, pRepositoryGroupRules, pRepositoryGroupRuleString);
    mEditable = pEditable;
  }

  /**
   * Configure the state used to initialize the component.
   */
  @Override
  protected void configureState(ConfigurationState pState)
  {
    // The parent state goes in first, and the editable property is added on top of it.
    super.configureState(pState);

    //
    // save the editable 
    //
    boolean editable = isEditable();
    // The flag is written into the configuration state as a Boolean constant under "editable", so
    // a component built from this state keeps the template's locked or editable setting.
    setPropertyConstant(pState, PROP_EDITABLE, editable ? Boolean.TRUE:Boolean.FALSE);
  }

}
