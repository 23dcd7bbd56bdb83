/*
 * Supplies the content panel for the abstract detail editor by taking the ExpressionPanel stored
 * as "ContentPanel" in an Xcl context and forwarding expression access, abort, commit and
 * default-editor activation to it. getContentPanel must run before any other method here, because
 * each of them uses the panel it stores.
 */
package atg.ui.seqeditor.view.expression;

import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionPanel;
import atg.xcl.XclContext;

import java.awt.Component;

/**
 * A default implementation of ExpressionDetailEditor, it uses
 * the ExpressionPanel found as "ContentPanel" in the Xcl context
 * as its content panel.
 */
public class DefaultExpressionDetailEditor extends ExpressionDetailEditor
{

  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/seqeditor/view/expression/DefaultExpressionDetailEditor.java#3 $$Change: 1174377 $";


  //---- Public Methods ------------------------------------


  public Component getContentPanel (XclContext pContext)
  {
    // The cast throws ClassCastException if the context's "ContentPanel" element is not an
    // ExpressionPanel.
    mExpressionPanel = (ExpressionPanel)pContext.getElement("ContentPanel");
    return mExpressionPanel;
  }
  
  public Expression getContentPanelExpression ()
  {
    return mExpressionPanel.getExpression();
  }
  
  public void setContentPanelExpression (Expression pExpression)
  {
    mExpressionPanel.setExpression(pExpression);
  }
  
  public void abortContentPanel ()
  {
    mExpressionPanel.abort();
  }

  public boolean commitContentPanel ()
  {
    // A false result makes the base ok() skip the node change and leave the editor uncommitted, so
    // ok() can be retried.
    return mExpressionPanel.commit();
  }

  public void activateDefaultEditor ()
  {
    mExpressionPanel.activateDefaultEditor();
  }


  //---- Member Variables ----------------------------------
  
  private ExpressionPanel mExpressionPanel;

  public ExpressionPanel getExpressionPanel () {
    return mExpressionPanel;
  }

}
