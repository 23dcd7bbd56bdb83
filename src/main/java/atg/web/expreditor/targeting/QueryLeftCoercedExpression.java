/*
 * A left-coerced expression whose first element is a choice that selects a property. When that
 * choice or the element identifier changes, it retargets the remaining elements at the repository
 * item type reached through the chosen property. updateRightContext reads the coerced type and
 * acts only on a multi-valued, non-value type backed by a repository property descriptor. From
 * that property's component item descriptor it takes the repository's absolute name and the view
 * name. If elements 1 onward still share this expression's context, it first moves them to one
 * cloned context, then writes the name and view into each of their contexts. coerceType returns
 * its argument unchanged.
 */
package atg.web.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.ui.common.beans.BeanUtilities;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.LeftCoercedExpression;
import atg.ui.expreditor.PropertyExpression;
import atg.ui.expreditor.PropertyTokenExpression;
import atg.ui.expreditor.PropertyType;

import java.beans.IntrospectionException;

/**
 * 
 * This class associates an a ChoiceExpression with an ArrayExpression
 * whose contents are determined by the choice
 *
 **/

public
class QueryLeftCoercedExpression extends LeftCoercedExpression {

  /**
   * CVS ID: $Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/QueryLeftCoercedExpression.java#3 $
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/QueryLeftCoercedExpression.java#3 $" +
  "$" + "Change: 1174377 $";
  
  /**
   * @function
   **/
  public void updateElementIdentifier(int pIndex) {
    
    super.updateElementIdentifier(pIndex);
    
    // A change at index 0 alone does not refresh; any higher index triggers a recomputation of the
    // right-hand contexts.
    if (pIndex > 0)
    {
      updateRightContext();
    }

  }
  
  /**
   * @function
   **/  
  private void updateRightContext(){
    
    ExpressionType parmType = getType();
    ExpressionContext myContext = getContext();
    String newItemRepository = null;
    String newItemType = null;
    
    // With no type to work from, the relation choice in element 1 is forced to its last option.
    if (parmType == ExpressionType.NONE) {
      ChoiceExpression relExp = (ChoiceExpression) getElement(1);
      relExp.setChoiceIndex(relExp.getNumElements()-1);
    }

    if (parmType instanceof ClassType) {
      ClassType nType = (ClassType) parmType;

      boolean isValueType = false;

      if (nType instanceof PropertyType) {
        DynamicPropertyDescriptor dpd = ((PropertyType) nType).getPropertyDescriptor();
        // Value types are filtered out below, so only multi-valued properties whose elements are
        // not value types can lead to a new repository target.
        isValueType = BeanUtilities.isValueType(dpd);

      } else {
        Class cl = nType.getTypeClass();
        isValueType = BeanUtilities.isValueType(cl);
      }

      if (nType.isMultiValued() && !isValueType) {
        ChoiceExpression relationshipSelector = (ChoiceExpression) getElement(0);
        Expression selection = relationshipSelector.getCurrentChoice();

        // Get the DPD either directly or from a propertyTokenExpression
        DynamicPropertyDescriptor property = null;
        RepositoryItemDescriptor item = null;
        if (selection instanceof PropertyTokenExpression)
        {
          property = ((PropertyTokenExpression) selection)
            .getPropertyDescriptor();
        }
        else if (selection instanceof PropertyExpression)
        {
          property = ((PropertyExpression) selection)
            .getPropertyDescriptor();
          if (property != null) {

            // The path starts from the descriptor that the expression itself reports.
            String[] path = ((PropertyExpression) selection)
              .getPropertyPath();
            try {
              DynamicBeanInfo info = null;

              // Each later segment is resolved through the previous descriptor's bean info, so a
              // path of three segments resolves segments 1 and 2 in turn.
              for(int i=1; i<path.length; i++) {

                info = property.getPropertyBeanInfo();
                property = info.getPropertyDescriptor(path[i]);

              }   
            }
            catch(IntrospectionException e){
              if(myContext instanceof JspTargetingExpressionContext) {
                ((JspTargetingExpressionContext) myContext).logError(e);
              }
              // Any introspection failure drops the property, which skips all retargeting for this
              // update.
              property = null;
            }
          }
        }

        //Get the connected item descriptor if in fact we got a repository property
        //descriptor (not all multi valued bean properties possess this condition)
        if (property != null && property instanceof RepositoryPropertyDescriptor){

          item = ((RepositoryPropertyDescriptor)property).getComponentItemDescriptor();

          if (item != null) {
            Repository repository = item.getRepository();
            // Only a repository that is a GenericService yields an absolute name; otherwise
            // newItemRepository stays null and the final loop does not run.
            if (repository != null && repository instanceof GenericService) {
              newItemRepository =
                ((GenericService)repository).getAbsoluteName();
            }
            RepositoryView view = item.getRepositoryView();
            if (view != null) newItemType = view.getViewName();
          }

          // Cloning only while the right elements still share this expression's context means the
          // item settings written below do not change the context used by the selector. Once the
          // elements are separated, later updates reuse their existing context.
          if(getNumElements() > 0 && myContext == getElement(0).getContext()) {
            ExpressionContext newContext = myContext.cloneContext();
            for (int i=1; i < getNumElements(); i++) {
              getElement(i).setContext(newContext);
            }
          }
        }
      }
    }

    // Both the repository name and the view name must be found. Every element after the selector
    // must then carry a JspTargetingExpressionContext, or the cast fails.
    if(newItemRepository != null && newItemType != null) {
      JspTargetingExpressionContext childContext = null;
      for (int i=1; i < getNumElements(); i++) {
        childContext = (JspTargetingExpressionContext)
        getElement(i).getContext();
        childContext.setItemRepository(newItemRepository);
        childContext.setItemType(newItemType);
      }
    }
  } 
  
/**
 * @function
 **/  
  public void expressionChanged(ExpressionChangeEvent evt) {
    
    super.expressionChanged(evt);
    
    // Only events coming from the selector in element 0 cause the right-hand contexts to be
    // recomputed.
    if(evt.getExpression() == getElement(0)) {
      updateRightContext();
    }
  }
  
  /**
   * @function
   **/  
  public ExpressionType coerceType(ExpressionType ne){
    // Returns the type unchanged, so the expression accepts whatever type it is given.
    return ne;
  }

}
