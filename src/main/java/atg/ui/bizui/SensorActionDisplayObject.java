/*
 * Wraps a sensor action together with the sensor tree object and profile bean info needed to look
 * up property display names, and builds the tree label in toString. Two static tables translate
 * between operator names on the action and localized display strings, in both directions. The
 * display getters read the operator through the first table, and the setters write it back through
 * the second. A display string that is not in the table sets the operator to null.
 */
package atg.ui.bizui;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.service.event.ConfigurableAction;
import atg.ui.bizui.model.SensorActionObject;
import atg.ui.bizui.model.SensorConstants;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.common.DevApp;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Wraps a sensor action and renders its operator and properties as
 * display text.
 */

public class SensorActionDisplayObject implements Serializable, SensorConstants
{
  static final long serialVersionUID = -2346193424705943522L;

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorActionDisplayObject.java#3 $$Change: 1174377 $";

  /**
   * Localized labels loaded once at class initialization; toString uses several of them to build
   * the sentence.
   */
  static String NULL_VALUE_STRING = DevApp.getResourceString("pccTrackingActionNullValue");
  static String THE_VALUE_OF = DevApp.getResourceString("pccTrackingActionValueOfLabel");
  static String ATTRIBUTE = DevApp.getResourceString("pccTrackingActionAttributeLabel");
  static String TO_THE_PERSONS_LABEL = DevApp.getResourceString("pccTrackingActionToPersonLabel");
  static String FROM_THE_PERSONS_LABEL = DevApp.getResourceString("pccTrackingActionFromPersonLabel");
  static String NO_ACTIONS_LABEL = DevApp.getResourceString("pccTrackingNoActionsLabel");

  /**
   * These strings are keys of the reverse table, so two equal resource values would leave only the
   * later mapping.
   */
  static String DISPLAY_ASS_STRING = DevApp.getResourceString("pccActionAssignString");
  static String DISPLAY_ADD_STRING = DevApp.getResourceString("pccActionAddString");
  static String DISPLAY_SUB_STRING = DevApp.getResourceString("pccActionSubtractString");
  static String DISPLAY_APP_STRING = DevApp.getResourceString("pccActionAppendString");
  static String DISPLAY_APP_NODUP_STRING = DevApp.getResourceString("pccActionAppendNewString");

  SensorActionObject mSensorActionObject;
  SensorTreeObject mSensorObject;

  /**
   * Used to look up the display name of the modified profile property; if it is null, toString
   * shows the raw name.
   */
  DynamicBeanInfo mProfileBeanInfo;

  public SensorActionDisplayObject(SensorActionObject pActionObject,
                                   SensorTreeObject pTreeObj,
                                   DynamicBeanInfo pProfileBeanInfo)
  {
    mSensorActionObject = pActionObject;
    mSensorObject = pTreeObj;

    mProfileBeanInfo = pProfileBeanInfo;
  }
  
  public SensorActionObject getSensorActionObject() {
    return mSensorActionObject;
  }
  
  public void setSensorActionObject(SensorActionObject pActionObject) {
    mSensorActionObject = pActionObject;
  }

  /**
   * Returns null when no action object is wrapped; every instance method below checks this.
   */
  public ConfigurableAction getAction() {
    if (mSensorActionObject != null)
      return mSensorActionObject.getAction();
    else return null;
  }
  
  /*************************************************************************
   * Mapping between operator names such as ASSIGN and their display
   * strings.
   ************************************************************************/

  static Hashtable sDisplayOperatorStrings = new Hashtable();
  static Hashtable sOperatorStrings = new Hashtable();
  /**
   * Returned directly by getAllDisplayOperators, so this order is the list order and callers share
   * the same array.
   */
  static String[] sAllDisplayOperatorStrings = {DISPLAY_ASS_STRING,
                                                DISPLAY_APP_STRING,
                                                DISPLAY_APP_NODUP_STRING, 
                                                DISPLAY_ADD_STRING, 
                                                DISPLAY_SUB_STRING};
  static {
    // Operator name to display string
    sDisplayOperatorStrings.put ("ASSIGN", DISPLAY_ASS_STRING);
    sDisplayOperatorStrings.put ("ADD", DISPLAY_ADD_STRING);
    sDisplayOperatorStrings.put ("SUBTRACT", DISPLAY_SUB_STRING);
    sDisplayOperatorStrings.put ("APPEND", DISPLAY_APP_STRING);
    sDisplayOperatorStrings.put ("APPEND_WITHOUT_DUPLICATION", 
                                 DISPLAY_APP_NODUP_STRING);

    // Go the other way
    sOperatorStrings.put (DISPLAY_ASS_STRING, "ASSIGN");
    sOperatorStrings.put (DISPLAY_ADD_STRING, "ADD");
    sOperatorStrings.put (DISPLAY_SUB_STRING, "SUBTRACT");
    sOperatorStrings.put (DISPLAY_APP_STRING, "APPEND");
    sOperatorStrings.put (DISPLAY_APP_NODUP_STRING,"APPEND_WITHOUT_DUPLICATION");
  }

  /**
   * Static variant: an unknown operator yields the assign string and also sets pAction's operator
   * to ASSIGN. pAction.getAction() is used without a null check.
   */
  public static String getDisplayOperator(SensorActionObject pAction)
  {
    String displayOperator = null;
    if (pAction != null) {
      displayOperator = 
        (String) sDisplayOperatorStrings.get(pAction.getAction().getOperator());
      // if displayOperator is null then the default operator is returned
      // and set on pAction
      if (displayOperator == null) {
        displayOperator = getDefaultDisplayOperator();
        setDefaultDisplayOperator(pAction);
      }
    }
    
    return displayOperator;
  }

  /**
   * Instance variant: an unknown operator yields null with no default applied, and toString then
   * returns a single space.
   */
  public String getDisplayOperator()
  {
    String displayOperator = null;
    if (getAction() != null) {
      displayOperator = 
        (String) sDisplayOperatorStrings.get(getAction().getOperator());
    }
    return displayOperator;
  }

  public static String getDefaultDisplayOperator()
  {
    return DISPLAY_ASS_STRING;
  }
  
  public static void setDefaultDisplayOperator(SensorActionObject pObj)
  {
    setDisplayOperator(pObj, DISPLAY_ASS_STRING);
  }

  public void setDisplayOperator(String pDisplayString) {
    if (getAction() != null) {
      // An unrecognized display string makes the lookup return null, which is then set as the
      // operator.
      getAction().
        setOperator((String) sOperatorStrings.get(pDisplayString));
    }
  }

  public static void setDisplayOperator(SensorActionObject pAction, 
                                        String pDisplayString)
  {
    if (pAction != null) {
      pAction.getAction().
        setOperator((String) sOperatorStrings.get(pDisplayString));
    }
  }
  
  // Returns a list of all the operator display strings that can be used.
  public static String[] getAllDisplayOperators() {
    return sAllDisplayOperatorStrings;
  }
  
  /*************************************************************************
   * Static utilities that can figure out what an operator string is for
   ************************************************************************/

  public static boolean isAssign(String pString) {
    return DISPLAY_ASS_STRING.equals(pString);
  }
  
  /**
   * True for either append variant, with or without duplicates.
   */
  public static boolean isAppend(String pString) {
    return DISPLAY_APP_STRING.equals(pString) ||
      DISPLAY_APP_NODUP_STRING.equals(pString);
  }

  public static boolean isAdd(String pString) {
    return DISPLAY_ADD_STRING.equals(pString);
  }

  public static boolean isSubtract(String pString) {
    return DISPLAY_SUB_STRING.equals(pString);
  }

  /**
   * Example: "a.b.c" gives "c"; a string with no dot comes back unchanged.
   */
  String getPropertyName(String pString) {
    if (pString == null) return pString; 
    
    int index = pString.lastIndexOf('.');
    if (index != -1) {
      return pString.substring(index+1, pString.length());
    }

    else return pString;
  }

  /**
   * Example: "a.b.c" gives "a.b." with the trailing dot; a string with no dot gives "".
   */
  String getPrefix(String pString) {
    if (pString == null) return pString;
    
    int index = pString.lastIndexOf('.');
    if (index != -1) {
      return pString.substring(0, index+1);
    }

    else return "";
  }

  /**
   * Constructs the string displayed in the tree view.
   */
  public String toString() {

    ConfigurableAction action = getAction();
    StringBuffer sb = new StringBuffer();

    if (action != null) {
      String modProp = action.getModifierPropertyName();
      // The prefix must be taken before modProp is replaced by its short name.
      String modPrefix = getPrefix(modProp);
      modProp = getPropertyName(modProp);
      Object modValue = action.getModifierStaticValue();
      String profProp = action.getModifiedPropertyName();
      profProp = getPropertyName(profProp);

      String operator = getDisplayOperator();
      if (operator == null) {
        return " ";
      }
        
      sb.append(operator).append(' ');

      // only continue if there is a modifier property or a static value
      if ((modProp != null) || (modValue != null)) {

        // make this be "the value of" if we are not doing a static assign
        if (modProp != null) {
          sb.append(THE_VALUE_OF).append(' ');
        
          // get the property description for this bean.
          DynamicPropertyDescriptor pd = null;
          // Example: modifier "a.b.c" gives prefix "a.b." and property "c"; bean info for the
          // prefix comes from mSensorObject, which must not be null here.
          DynamicBeanInfo beanInfo = mSensorObject.getDynamicBeanInfo(modPrefix);
          if (beanInfo != null) {
            pd = beanInfo.getPropertyDescriptor(modProp);
          }

          // get the pretty display name for this property
          if (pd != null) {
            sb.append(pd.getDisplayName());
          }
          else {
            sb.append(modProp);
          }
        }
        // otherwise show the static value
        else if (action.getModifierStaticValue() != null) {
          sb.append(action.getModifierStaticValue());
        }

        // space
        sb.append(" ");

        // the person label
        if (profProp == null)  {
          return sb.toString();
        }
        else  {
          // Subtract uses the "from" label and every other operator uses "to". Example: ADD with
          // modifier "x.count" and profile "visits" gives the add string, the value-of label, the
          // count display name, the to label, the visits display name, then the attribute label.
          if (getDisplayOperator().equals(DISPLAY_SUB_STRING)) {
            sb.append(FROM_THE_PERSONS_LABEL);
          }
          else {
            sb.append(TO_THE_PERSONS_LABEL);
          }
          sb.append(" ");
          
          DynamicPropertyDescriptor pd = null;
          if (mProfileBeanInfo != null) {
            pd = mProfileBeanInfo.getPropertyDescriptor(profProp);
          }

          // get the attribute display name
          if (pd != null) {
            sb.append(pd.getDisplayName());
          }
          else {
            sb.append(profProp);
          }
          sb.append(' ').append(ATTRIBUTE);
        }
      }
    }

    return sb.toString();
  }
}
