/*
 * Turns query form fields into a rule set for one repository item descriptor. initialize builds,
 * for each form component with a property name, a rule tree of the kind named by its operator,
 * comparing that property with a constant node. It keeps the tree and the node under the property
 * name. getRuleSet calls update, fills each constant from the value stored through
 * setPropertyValue, and ANDs together the trees whose values are not blank. Property descriptors
 * come from the descriptor named by setViewName, so that call has to come before initialize.
 */
package atg.ui.repository;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.PatternMatchRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.xuill.Form;
import atg.ui.xuill.FormProcessor;

import java.beans.PropertyEditor;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

//-------------------------------------
/**
 * Maps properties into rulesets
**/

public class QueryFormProcessor extends FormProcessor implements RuleSetDisplayComponent {

  /**
   * RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryFormProcessor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  //-------------------------------------
  // Properties
  //-------------------------------------

  String mRepositoryViewName = null;
  /**
   * Descriptor for the current view, used to look up property descriptors and their editors.
   */
  DynamicBeanInfo mBeanInfo;
  /**
   * Per-property constant nodes whose values getRuleSet overwrites on each call.
   */
  Hashtable mConstantNodes = null;
  Hashtable mRuleTrees = null;
  /**
   * Current field values by property name; a null value is stored as a missing entry.
   */
  private Hashtable mProperties = new Hashtable();

  //-------------------------------------
  //-------------------------------------
  // Constructors
  //-------------------------------------

  public QueryFormProcessor(Form pForm) {
    super(pForm);
  }

  //-------------------------------------

  public QueryFormProcessor() { } 

  //-------------------------------------
  
  public void initialize(ProjectModel pModel, String pRepName) {
    RepositoryClient repClient = (RepositoryClient)pModel.getTool("repositoryClient");
    // The descriptor is chosen by mRepositoryViewName, so a view name set after this call has no
    // effect until initialize runs again.
    mBeanInfo = repClient.getRepositoryItemDescriptor(pRepName, mRepositoryViewName);
    // New tables on each call drop the trees built for an earlier repository or view.
    mConstantNodes = new Hashtable();
    mRuleTrees = new Hashtable();
    for (Enumeration e = mForm.listComponents(); e.hasMoreElements(); ) {
      JComponent component = (JComponent)e.nextElement();
      String name = QueryForm.getPropertyName(component);
      // Components without a property name contribute no rule.
      if (name == null) continue;
      // Taken from the component's own operator when it is a QueryFormComponent, otherwise from
      // its operator client property.
      String operator = QueryForm.getPropertyOperator(component);
      RuleTree tree = createRuleTree(operator);
      tree.addNode(new TargetRuleNode(name));
      // Starts with a null value; getRuleSet sets the real value before the tree is used.
      ConstantRuleNode constantNode = new ConstantRuleNode(null);
      tree.addNode(constantNode);
      mRuleTrees.put(name, tree);
      mConstantNodes.put(name, constantNode);
    }
  }

  //-------------------------------------
  //-------------------------------------
  
  public RuleSet getRuleSet() {
    try {
      update();
      RuleSet ruleSet = new RuleSet();
      // With every field blank this AND tree stays empty.
      AndRuleTree show = new AndRuleTree();
      show.setTag("accepts");
      ruleSet.addAccept(show);

      for (Enumeration e = mConstantNodes.keys(); e.hasMoreElements(); ) {
        String name = (String)e.nextElement();
        Object value = null;
        value = getPropertyValue(name);

        // Null values and empty strings are skipped, so a blank field adds no condition.
        if (((value instanceof String) && value.equals("")) || (value == null))
          continue;
        ConstantRuleNode node = (ConstantRuleNode)mConstantNodes.get(name);
        // The same node and tree objects are reused on every call, so each call changes the nodes
        // inside trees returned by earlier calls.
        node.setValue(ConstantValue.getConstantValue(value));
        RuleTree tree = (RuleTree)mRuleTrees.get(name);
        show.addNode(tree);
      }
      return ruleSet;
    } catch (PropertyNotFoundException pnfe) {
      System.err.println(pnfe);
    }
    return null;
  }

  //-------------------------------------
  
  public String getViewName() {
    return mRepositoryViewName;
  }

  //-------------------------------------
  /**
   * validates the contents of the component. If the contents are invalid,
   * an array of the invalid conditions encountered is returned
   * @return an array of exceptions that describe the invalid conditions
   * encountered. Returns null
  **/
  public Exception[] validateRuleSet() {
    // Always null, so this component never reports invalid input.
    return null;
  }  

  //-------------------------------------
  
  public void setViewName(String pViewName) {
    mRepositoryViewName = pViewName;
  }
  
  //-------------------------------------

  RuleTree createRuleTree(String pOperator) {
    String op = null;
    // Operators are matched without regard to case, so "GtEq" and "gteq" are the same.
    if (pOperator != null) {
      op = pOperator.toLowerCase();
    }
    
    RuleTree node = null;
    // A missing operator means "eq"; any string not listed below yields null.
    if ((op == null) || op.equals("eq")) {
      node = new ComparisonRuleTree(1);
    } else if (op.equals("neq")) {
      node = new ComparisonRuleTree(2);
    } else if (op.equals("lt")) {
      node = new ComparisonRuleTree(3);
    } else if (op.equals("gt")) {
      node = new ComparisonRuleTree(4);
    } else if (op.equals("lteq")) {
      node = new ComparisonRuleTree(5);
    } else if (op.equals("gteq")) {
      node = new ComparisonRuleTree(6);
    } else if (op.equals("startswith")) {
      // The three pattern operators use PatternMatchRuleTree; the six comparison operators use
      // ComparisonRuleTree.
      node = new PatternMatchRuleTree(2);
    } else if (op.equals("contains")) {
      node = new PatternMatchRuleTree(1);
    } else if (op.equals("endswith")) {
      node = new PatternMatchRuleTree(3);
    }
    return node;
  }

  //-------------------------------------
  
  protected PropertyEditor getPropertyEditor(String pName) throws PropertyNotFoundException {
    DynamicPropertyDescriptor pd = mBeanInfo.getPropertyDescriptor(pName);
    if (pd != null) {
      // Throws PropertyNotFoundException when the descriptor has no such property, as
      // getDynamicPropertyDescriptor does.
      return pd.createLocalePropertyEditor();
    }
    throw new atg.beans.PropertyNotFoundException(pName);
  }

  //-------------------------------------
  
  protected DynamicPropertyDescriptor getDynamicPropertyDescriptor(String pName)
    throws PropertyNotFoundException
  {
    DynamicPropertyDescriptor pd = mBeanInfo.getPropertyDescriptor(pName);
    if (pd != null) {
      return pd;
    }
    throw new atg.beans.PropertyNotFoundException(pName);
  }

  //-------------------------------------
  
  protected Object getPropertyValue(String pName)
    throws PropertyNotFoundException
  {
     return mProperties.get(pName);
  }

  //-------------------------------------
  
  protected void setPropertyValue(String pName, Object pValue)
    throws PropertyNotFoundException
  {
    // Null removes the entry, so getPropertyValue then returns null and getRuleSet skips the
    // field.
    if (pValue != null)
      mProperties.put(pName, pValue);
    else
      mProperties.remove(pName);
  }

  //-------------------------------------
  
  public boolean refreshOnInitialization() {
    return false;
  }
}

// End of QueryFormProcessor.java
