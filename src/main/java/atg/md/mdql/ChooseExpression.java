package atg.md.mdql;

import atg.core.util.ResourceUtils;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.service.dynamo.LangLicense;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * Picks one of several selections at query time by the value stored in the selections map under
 * this node's key.
 */
public class ChooseExpression extends ChooseExpressionElem 
implements MdqlExpression, ChooseParent {
  //CR_GEN-BEGIN ChooseExpression
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ChooseExpression.java#3 $$Change: 1174377 $";
  
  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";
  
  private static ResourceBundle sResourceBundle = 
        ResourceBundle.getBundle(MY_RESOURCE_NAME,
            LangLicense.getLicensedDefault());

  //-------------------------------------
  /**
   * Gets the value of the key and checks to 
   * make sure its value is appropriate.  This
   * is kind of a pseudo parameter, and the
   * values determine which Selection will be 
   * selected for execution.
   */
  public void initialize(List pParamDescriptors, Map pSelections)
    throws MDException
  {
    String key = getKey();
    // A missing or empty key is rejected, since the key names this choice in the shared selections
    // map.
    if (key == null || "".equals(key)) {
      throw new MDException(ResourceUtils.getMsgResource("noChooseKey",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle));
    }
    // Each key may be declared once per query; a second choose with the same key is an error.
    if (pSelections.containsKey(key)) {
      throw new MDException(ResourceUtils.getMsgResource("duplicateChooseKey",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle));
    }

    // Put an empty set into the selections map under this key and pass it
    // on to the Selection objects, which put their valid values into it.
    Set validValues = new TreeSet();
    // The set is registered before the selections run, so each selection adds its value to the
    // same set.
    pSelections.put(key, validValues);

    Selection[] selections = getSelections();
    for (int i = 0; i < selections.length; i++) {
      selections[i].initialize(pParamDescriptors, pSelections, validValues);
    }
  }

  //-------------------------------------
  /**
   * Creates an expression for the selection whose value
   * matches the value of the key in the selection's
   * Map.  Return null if there is no match.
   */
  public Expression createExpression(ExpressionBuilder pBuilder, 
                                     Map pParams, Map pSelections) 
    throws MDException
  {
    // With no selections map nothing can match, and the result is the same as having no match.
    if (pSelections == null) return null;
    
    String selectionValue = (String)pSelections.get(getKey());
    // A key with no value chosen yields no expression, not an error.
    if (selectionValue == null) return null;

    // Chop off leading or trailing space
    selectionValue = selectionValue.trim();

    Selection[] selections = getSelections();
    for (int i = 0; i < selections.length; i++) {
      // Matching is exact and case sensitive after trimming, and the first matching selection
      // wins.
      if (selectionValue.equals(selections[i].getValue())) {
        return selections[i].createExpression(pBuilder, pParams, pSelections);
      }
    }

    return null;
  }

  //-------------------------------------
  /**
   * Calls the <code>canContainEmptyExpression</code> method on its parent, which
   * can be either a where condition or a where group.
   */
  public boolean canContainEmptyExpression() 
    throws MDException
  {
    // Whether an empty result is allowed is decided by the enclosing node, so the parent must
    // implement ChooseParent or this cast fails.
    return ((ChooseParent)getParentBean()).canContainEmptyExpression();
  }

  //CR_GEN-END
}
