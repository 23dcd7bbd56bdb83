package atg.ui.expreditor.targeting;

import atg.targeting.Targeter;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.TokenConstruct;
import atg.ui.repository.model.RepositoryViewNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * The TargeterChoiceExpression is a ChoiceExpression element used to
 * choose targeter beans. The choices are taken from the components
 * associated with repository targeters in the context's item repository
 * that match the given item descriptor type.
 */
public class TargeterChoiceExpression extends ComponentChoiceExpression
  implements PropertyChangeListener {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/TargeterChoiceExpression.java#3 $$Change: 1174377 $";

  /**
   *
   * Target client used to find appropriate targeters.
   */
  TargeterClient mTargeterClient;

  /**
   *
   * Set the start context for the expression.  In addition to
   * the superclass behavior, we must register this object as
   * a PropertyChangeListener for the start context.  It also
   * retrieves the project TargeterClient.
   */
  public void setContext (ExpressionContext pCtx) {
    super.setContext (pCtx);

    // Needs a TargetingExpressionContext whose project model supplies a "targeterClient" tool.
    TargetingExpressionContext ctx = (TargetingExpressionContext) pCtx;
    ctx.addPropertyChangeListener (this);

    mTargeterClient = (TargeterClient) ctx.getProjectModel().getTool ("targeterClient");
  } // setContext

  /**
   *
   * @return true if the given component is a subclass of
   * the Targeter class.
   */
  protected boolean validateComponent (ComponentTreeObject pComponent) { 
    // This also accepts components whose class is Targeter itself, not only subclasses.
    return Targeter.class.isAssignableFrom (pComponent.getComponentClass());
  } // validateComponent

  /**
   *
   * @return a list of components which are associated with the
   * targeters for the current item descriptor type.
   */
  protected List getComponentList () {
    TargetingExpressionContext ctx =
      (TargetingExpressionContext) getContext();

    // make sure the repository and item descriptor are set
    String repositoryName = ctx.getItemRepository();
    String itemDescriptorName = ctx.getItemType();

    // With no repository or item type set, the list is empty instead of listing every targeter.
    if ((repositoryName != null) && (itemDescriptorName != null)) {
      // retrieve the set of targeters in the repository
      RepositoryViewNode[] nodes = mTargeterClient.listRepositoryTargeters (repositoryName);

      if ((nodes == null) || (nodes.length == 0))
        return Collections.EMPTY_LIST;

      List componentList = new ArrayList();

      // enumerate all of the targeters for the current item descriptor name
      for (int i = 0; i < nodes.length; i++) {
        String name = nodes[i].getName();

        // Only targeter nodes whose name equals the current item type contribute components;
        // several such nodes all add theirs.
        if (name.equals (itemDescriptorName)) {
          ComponentTreeObject[] components =
            nodes[i].getAssociatedComponents();

          for (int j = 0; j < components.length; j++) {
            componentList.add (components[j]);
          }
        }
      } // for each node

     return componentList;
    }
    else
       return Collections.EMPTY_LIST;
  } // getComponentList

  /**
   *
   * Create a token construct for the specified targeter component.
   */
  protected TokenConstruct getComponentToken (ComponentTreeObject pComponent) {
    // The token value is the full pathname, which stays distinct when two components have the same
    // short name.
    TokenConstruct token = new TokenConstruct (pComponent.getPathname());
    token.setDescription (pComponent.getName());
    token.setAttribute ("toolTipText",
      pComponent.getPathname());
    return token;
  } // getComponentToken

  /**
   *
   * Update options whenever one of its context elements changes
   * that would affect the list of components.
   */
  public void propertyChange (PropertyChangeEvent evt) {
    // Any change in the context, for example to the item type, rebuilds the list of targeters.
    refresh();
  } // propertyChange
} // TargeterChoiceExpression
