/*
 * Holds query form fields and hands rule-set work to a QueryFormProcessor built around the panel's
 * QueryForm. On the first initialize the panel walks its own component tree and registers each
 * FormComponent it finds with the form. It then passes each initialize call on to the processor,
 * which reads the view name. So setViewName has to come before initialize.
 */
package atg.ui.repository;

import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryException;
import atg.targeting.rules.RuleSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.FormComponent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

//-------------------------------------
/**
 * An JPanel to contain Query Forms in the UI
**/

public class QueryFormPanel
  extends JPanel
  implements RuleSetDisplayComponent
{
  /**
   *  RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryFormPanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  //-------------------------------------
  // Properties
  //-------------------------------------

  QueryForm mForm = new QueryForm();
  /**
   * Built in the constructor around mForm, so the processor reads the same components this panel
   * registers.
   */
  QueryFormProcessor mFormModel;
  /**
   * Keeps the component walk to the first initialize so fields are not added to the form twice.
   */
  boolean mInitialized = false;

  //-------------------------------------
  //-------------------------------------
  // Constructors
  //-------------------------------------

  public QueryFormPanel() {
    mFormModel = new QueryFormProcessor(mForm);
  }

  //-------------------------------------
  //-------------------------------------
  // Methods
  //-------------------------------------

  // This recursively traverses pComp and adds all FormComponents that are
  // JComponents to mForm.
  void addFormComponents(Component pComp) {
    // Leaf components that are not containers end the recursion.
    if (!(pComp instanceof Container)) return;

    Container container = (Container)pComp;
    int count = container.getComponentCount();
    for (int i = 0; i < count; i++) {
      Component child = container.getComponent(i);
      // A form component is added and not searched further; any other child is searched for nested
      // form components.
      if ((child instanceof FormComponent) &&
          (child instanceof JComponent)) {
        if (mForm != null) {
          mForm.addComponent((JComponent)child);
        }
      } else {
        addFormComponents(child);
      }
    }
  } 

  //-------------------------------------
  
  public void update()
    throws PropertyNotFoundException
  {
    mFormModel.update();
  }

  //-------------------------------------
  
  public void initialize(ProjectModel pModel, String pRepName) {
    if (!mInitialized) {
      addFormComponents(this);
      mInitialized = true;
    }

    // Runs on every call, even after the first, so a later call rebuilds the processor's rule
    // trees for the given repository.
    mFormModel.initialize(pModel, pRepName);
  }

  //-------------------------------------

  public RuleSet getRuleSet() throws RepositoryException {
    return mFormModel.getRuleSet();
  }

  //-------------------------------------
  
  public String getViewName() {
    return mFormModel.getViewName();
  }
  
  //-------------------------------------

  public Exception[] validateRuleSet() {
    return mFormModel.validateRuleSet();
  }  

  //-------------------------------------
  
  public void setViewName(String pName) {
    mFormModel.setViewName(pName);
  }
  
  public boolean refreshOnInitialization() {
    return false;
  }
}

// End of QueryFormPanel.java
