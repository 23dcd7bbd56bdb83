package atg.web.expreditor;

import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionContext;

/**
 * This interface extends the base ExpressionContext interface to provide a
 * context for use when building sentence expressions.
 * The same builder context can be used to build several sentences if desired.
 * The builder context is also passed to the expression editors, so access to
 * this informaiton should be handled in a safe, thread safe manner.
 *
 **/

public interface JspExpressionContext extends ExpressionContext {
  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------
  /**
   * class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/JspExpressionContext.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Return the JSP editor snippet which can be used to render a UI for
   * editing the given expression.
   * @return the JSP snippet for editing this expression.
   */
  public String getJspEditor(Expression pExpression);

  //-------------------------------------
  /**
   * Return the JSP editor context root to "import" the component for
   * editing the given expression.
   * @return the JSP editor context root for this expression.
   */
  public String getJspEditorContextRoot(Expression pExpression);

  //-------------------------------------
  /**
   * Return the default JSP editor snippet for a sequence expression.
   * @return the default JSP snippet for editing a sequence expression.
   */
  public String getDefaultSequenceExpressionJspEditor();

  //-------------------------------------
  /**
   * Return the default JSP editor context root for a sequence expression.
   * This JSP file is used to "import" the needed component to build the
   * UI for editing this expression type.
   * @return the default JSP editor context root for a sequence expression.
   */
  public String getDefaultSequenceExpressionJspEditorContextRoot();

  //-------------------------------------
  /**
   * Return the default JSP editor snippet for a choice expression.
   * @return the default JSP snippet for editing a choice expression.
   */
  public String getDefaultChoiceExpressionJspEditor();

  //-------------------------------------
  /**
   * Return the default JSP editor context root for a choice expression.
   * This JSP file is used to "import" the needed component to build the
   * UI for editing this expression type.
   * @return the default JSP editor context root for a choice expression.
   */
  public String getDefaultChoiceExpressionJspEditorContextRoot();

  //-------------------------------------
  /**
   * Return the default JSP editor snippet for a token expression.
   * @return the default JSP snippet for editing a token expression.
   */
  public String getDefaultTokenExpressionJspEditor();

  //-------------------------------------
  /**
   * Return the default JSP editor context root for a token expression.
   * This JSP file is used to "import" the needed component to build the
   * UI for editing this expression type.
   * @return the default JSP editor context root for a token expression.
   */
  public String getDefaultTokenExpressionJspEditorContextRoot();

  //-------------------------------------
  /**
   * Return the default JSP editor snippet for a button expression.
   * @return the default JSP snippet for editing a button expression.
   */
  public String getDefaultButtonExpressionJspEditor();

  //-------------------------------------
  /**
   * Return the default JSP editor context root for a button expression.
   * This JSP file is used to "import" the needed component to build the
   * UI for editing this expression type.
   * @return the default JSP editor context root for a button expression.
   */
  public String getDefaultButtonExpressionJspEditorContextRoot();

  //-------------------------------------
  /**
   * Return the default JSP editor snippet for a literal expression.
   * @return the default JSP snippet for editing a literal expression.
   */
  public String getDefaultLiteralExpressionJspEditor();

  //-------------------------------------
  /**
   * Return the default JSP editor context root for a literal expression.
   * This JSP file is used to "import" the needed component to build the
   * UI for editing this expression type.
   * @return the default JSP editor context root for a literal expression.
   */
  public String getDefaultLiteralExpressionJspEditorContextRoot();
  
  //-------------------------------------
  /**
   * Returns the form handler component that is associated with this
   * expression. Returns null if no associated form handler. Specifying an
   * associated form handler is optional.
   **/
  public String getExpressionEditorFormHandler(Expression pExpression);
  
  //-------------------------------------
  /**
   * Returns the default form handler that will be used for expressions that
   * don't have a form handler associated with them.
   * Returns null if there is no default form handler.
   **/
  public String getDefaultExpressionEditorFormHandler();

  //-------------------------------------
  /**
   * Return the JSP editor snippet which can be used to debug a model in a 
   * JSP page.
   * @return the JSP snippet for debugging the expression model.
   */
  public String getDebugJspEditor();

  //-------------------------------------
  /**
   * Return the JSP editor context root to "import" the component for
   * debugging the entire expression model.
   * @return the JSP editor context root for debugging the expression model.
   */
  public String getDebugJspEditorContextRoot();

  //-------------------------------------
  /**
   * Returns true if the above debug properties should be used when creating
   * the editor table.
   **/
  public boolean getUseDebugJspEditor();

  //-------------------------------------
  /**
   * Reset the context to "reload" the JSP and clear out any unwanted attributes.
   */
  public void reset();

}
