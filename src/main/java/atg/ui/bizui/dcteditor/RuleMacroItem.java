package atg.ui.bizui.dcteditor;

import atg.ui.component.model.ComponentTreeObject;

/**
 * This class represents a macro item in the RuleMacroPicker list.
 */
public
class RuleMacroItem
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleMacroItem.java#3 $$Change: 1174377 $";

  static private final String RULESET_PROPERTY = ".ruleSet";

  //-----------------------------------

  String mName;
  String mDescription;
  String mPropertyPath;

  //-----------------------------------

  //-------------------------------------
  /**
   * Creates a new RuleMacroItem based on the contents of the given
   * ComponentTreeObject.
   */
  public RuleMacroItem(ComponentTreeObject pObj)
  {
    super();

    mName = pObj.getName();
    mDescription = pObj.getDescription();
    // The property path is the component path with ".ruleSet" appended, for example "/a/B" becomes
    // "/a/B.ruleSet".
    mPropertyPath = pObj.getPathname() + RULESET_PROPERTY;
  }

  //-------------------------------------
  /**
   * Returns the name of the macro (ie. the component name).
   */

  public
  String
  getName()
  {
    return mName;
  }

  //-------------------------------------
  /**
   * Returns the description of the macro.
   */

  public
  String
  getDescription()
  {
    return mDescription;
  }

  //-------------------------------------
  /**
   * Returns the property path of the macro (ie. the component path
   * combined with the rule set property).
   */

  public
  String
  getPropertyPath()
  {
    return mPropertyPath;
  }

  //-------------------------------------
  /**
   * Returns the name of this macro (ie. the component name).
   */

  public
  String
  toString()
  {
    // The list shows items through toString, so the name here is the label shown to the user.
    return mName;
  }
}
