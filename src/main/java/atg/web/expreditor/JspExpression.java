package atg.web.expreditor;

import atg.ui.expreditor.Expression;

/**
 * The JspExpression extends the base expression interface to allow
 * an expression to return a JSP code snippet which can be used to
 * render a UI for editing this expression.
 **/
public interface JspExpression extends Expression {
  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------
  /**
   * Revision number
   **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/JspExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /*
   * Returns the JSP snippet which can be used to render a UI
   * for editing this expression.
   **/
  public String getJspEditor(JspExpressionContext pContext);

  //-------------------------------------
  /*
   * Returns the appropriate Context Root component for the JSP to
   * be used to render a UI for editing this expression.
   **/
  public String getJspEditorContextRoot(JspExpressionContext pContext);
  
  //-------------------------------------
  /**
   * Returns the form handler component that is associated with this
   * expression. Returns null if no associated form handler.
   **/
  public String getExpressionEditorFormHandler(JspExpressionContext pContext);
}
