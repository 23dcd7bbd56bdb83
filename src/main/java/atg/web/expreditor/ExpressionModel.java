package atg.web.expreditor;

import atg.nucleus.GenericService;
import atg.servlet.RequestLocale;
import atg.servlet.ServletUtil;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.ExpressionValidator;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

import java.util.Locale;

/**
 * This class represents the Expression model in the expression editor framework.
 * This object is connected to a UI (JSP based) that can provide GUI access to expression fields.
 * An expression is a tree structure of simpler expression components.  At the top of the tree is the
 * root expression, which then has several sub-expressions that each implement all or part of a sentence.
 *
 * @beaninfo
 *   description:  An Expression Framework Model class.
 **/
public class ExpressionModel extends GenericService {
  //--------------------------------------------------------------------------
  // class variables
  //--------------------------------------------------------------------------

  /** class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ExpressionModel.java#3 $$Change: 1174377 $";

  /**
   *  The default expression finder
   */
  public static final ExpressionFinder DEFAULT_EXPRESSION_FINDER = new ExpressionFinder();

  //--------------------------------------------------------------------------
  // properties
  //--------------------------------------------------------------------------

  /**
   *  root of expression tree
   */
  private Expression mRootExpression = null;

  //-------------------------------------
  /**
   * Holds value of property ConstructService.
   */
  protected ConstructService mConstructService = null;

  /**
   * Getter for property ConstructService.
   * @return Value of property ConstructService.
   */
  public ConstructService getConstructService() {
    return this.mConstructService;
  }

  /**
   * Setter for property ConstructService.
   * @param pConstructService New value of property ConstructService.
   */
  public void setConstructService(ConstructService pConstructService) {
    this.mConstructService = pConstructService;
  }

  //-------------------------------------
  /**
   *  A flag indicating whether or not the expression builder context should
   *  be reset when reset() is called.  If this flag is set to true, calls
   *  to reset() will not reset the expression builder context.  This allows
   *  the expression builder context to be reused for the creation of multiple
   *  ExpressionModels.
   */
  private boolean mDisableExpressionContextReset = false;

  /**
   *  Returns the value of the DisableExpressionContextReset property.
   *
   *  @return  the value of the DisableExpressionContextReset property.
   */
  public boolean isDisableExpressionContextReset() {
    return mDisableExpressionContextReset;
  }

  /**
   *  Sets the value of the DisableExpressionContextReset property.
   *
   *  @param pDisableExpressionContextReset  the value to set the
   *    DisableExpressionContextReset property to.
   */
  public void setDisableExpressionContextReset(boolean pDisableExpressionContextReset) {
    mDisableExpressionContextReset = pDisableExpressionContextReset;
  }

  //-------------------------------------
  /**
   * Holds property RequestLocale.
   **/

  protected RequestLocale mRequestLocale = null;

  /**
   * Returns the value of the RequestLocale property.
   * @return the value of the RequestLocale property.
   **/
  public RequestLocale getRequestLocale() {
    return mRequestLocale;
  }

  /**
   * Sets the value of the RequestLocale property.
   * @param pRequestLocale the vaule to set the RequestLocale property to
   **/
  public void setRequestLocale(RequestLocale pRequestLocale) {
    mRequestLocale = pRequestLocale;
  }

  //-------------------------------------
  /**
   * Holds property JspExpressionContext.
   **/

  protected JspExpressionContext mJspExpressionContext = null;

  /**
   * Returns the value of the JspExpressionContext property.
   * @return the value of the JspExpressionContext property.
   **/
  public JspExpressionContext getJspExpressionContext() {
    return mJspExpressionContext;
  }

  /**
   * Sets the value of the JspExpressionContext property.
   * @param pContext the vaule to set the JspExpressionContext property to
   **/
  public void setJspExpressionContext(JspExpressionContext pContext) {
    mJspExpressionContext = pContext;
  }
  //-------------------------------------
  /**
   * Set the root expression for this model.
   * @param pRootExpression this model's root expression.
   */
  public void setRootExpression(Expression pRootExpression) {
    this.mRootExpression = pRootExpression;
  }

  /**
   * Return the root expression.
   * @return this model's root expression.
   */
  public Expression getRootExpression() {
    // Delegates with a null locale, so a root built here uses getGrammarLocale(); a root already
    // cached is returned as is, whatever locale built it.
    return getRootExpression(null);
  }

  /**
   *  Get the root expression using the given locale if necessary.  If the
   *  given locale is null, the grammar locale is used.
   *
   *  @param pLocale  the locale to use in determining the grammar to use
   *
   *  @return  this model's root expression
   */
  public Expression getRootExpression(Locale pLocale) {
    // If the root expression is null then we need to create it from the
    // root grammar construct of the construct service.
    if (mRootExpression == null) {
      // Lazy creation: the root is built once and cached until reset() or setRootExpression(null)
      // clears it, so later calls with a different locale get the same tree.
      try {
        // Get the grammar locale to use when finding the root grammar construct.
        Locale locale = pLocale;
        // A null locale falls back to the grammar locale, which by default is the current user's
        // locale from the request.
        if (locale == null) {       
          locale = getGrammarLocale();
        }
        // Only ExpressionModelException is caught; a null ConstructService, or a null construct
        // returned for the locale, throws a NullPointerException that reaches the caller.
        Construct construct = this.getConstructService().getRootGrammarConstruct(locale);
        // The root is built against the JSP expression context, so that context should be set
        // before the first call to any getter that reaches this point.
        mRootExpression = construct.createExpression(getJspExpressionContext());
      } catch (ExpressionModelException eme) {
        // log the error.
        if (isLoggingError()) {
          // On failure the error is only logged and the field stays null, so callers get null and
          // the next call tries to build the root again.
          logError(eme);
        }
      }
    }

    return mRootExpression;
  }

  /**
   * Validate the expressions of this model.
   * @return an array of validation exceptions for any expression with problems.
   */
  public ExpressionValidationException[] validate() {
    // Calling validate() may build the root expression as a side effect if none exists yet.
    return ExpressionValidator.validationExceptions(getRootExpression());
  }
  

  /**
   *  Reset the model.
   */
  public void reset() {
    // Reset the root expression.
    mRootExpression = null;

    // Reset the expression builder context to prevent stale data.
    if (! isDisableExpressionContextReset() && getJspExpressionContext() != null) {
      // The context is kept when the disable flag is set, so several models can share one builder
      // context; a null context is skipped.
      getJspExpressionContext().reset();
    }
  }

  /**
   * This getter resets the model and always returns true, so reading the "reset" property from a
   * page clears the root expression and possibly the context.
   */
  public boolean getReset() {
    reset();
    return true;
  }  
  
  /**
   * Determine the locale to use when loading the grammar information.
   * This method is public so that it can be overridden; by default it
   * returns the current user's locale.
   */
  public Locale getGrammarLocale() {
    // Override this to load the grammar in a fixed locale instead of the current user's one.
    return ServletUtil.getUserLocale();
  }

  /**
   *  Find the expression with the given identifier starting from this model's
   *  root expression.  Returns null if no expression is found with the
   *  given identifier.
   *
   *  @param pIdentifier  the expression identifier
   *
   *  @return  the expression for the given identifier or null
   */
  public Expression findExpression(String pIdentifier) {
    if (pIdentifier == null) {
      return(null);
    }

    // Searching can build the root expression, and it returns null if no root can be created.
    return DEFAULT_EXPRESSION_FINDER.findExpression(getRootExpression(), pIdentifier);
  }

  @Override
  public String toString() {
    // This may build the root expression, and it calls getRootExpression() twice; if building
    // fails, both calls retry it.
    return getRootExpression() == null ? "null root expression" : getRootExpression().toString();
  }

  /**
   *  This is an expression visitor implementation used to find expressions
   *  based on their identifiers.
   */
  public static class ExpressionFinder extends DefaultExpressionVisitor {
    //------------------------------------------------------------------------
    // methods
    //------------------------------------------------------------------------
    /**
     *  Find the expression with the given identifier starting from the
     *  given expression.  Returns null if no expression is found with the
     *  given identifier.
     *
     *  @param pExpression  the starting expression
     *  @param pExpressionId  the expression identifier
     *
     *  @return  the expression for the given identifier or null
     */
    public Expression findExpression(Expression pExpression, String pExpressionId) {
      // A null start expression or identifier returns null without visiting anything.
      if (pExpression == null || pExpressionId == null) {
        return(null);
      }

      // A new context per search keeps the target id and the result apart between calls, so one
      // shared finder can be used for many searches.
      ExpressionFinderContext ctx = new ExpressionFinderContext(pExpressionId);
      pExpression.accept(this, ctx);
      // Returns the last expression whose identifier matched, or null if none matched.
      return ctx.mExpression;
    }

    //-------------------------------------
    public boolean visit(TerminalExpression pExpression, Object pParam) {
      // Returning false on a match tells the visitor to stop going further; a terminal has no
      // children anyway.
      return ! isExpressionFound(pExpression, pParam);
    }

    //-------------------------------------
    public boolean visit(ChoiceExpression pExpression, Object pParam) {
      // If the identifier matches then we don't want to
      // visit our children. Otherwise, we do.
      if (isExpressionFound(pExpression, pParam)) {
        return false;
      } else {
        // With no match, the default visitor carries on into the children.
        return super.visit(pExpression, pParam);
      }
    }

    //-------------------------------------
    public boolean visit(SequenceExpression pExpression, Object pParam) {
      // If the identifier matches then we don't want to
      // visit our children. Otherwise, we do.
      if (isExpressionFound(pExpression, pParam)) {
        return false;
      } else {
        return super.visit(pExpression, pParam);
      }
    }

    //-------------------------------------
    /**
     * Return true if the given expression's id matches the id in the given
     * {@link ExpressionFinderContext}.  If there is a match, the expression
     * is recorded in the context.
     **/
    boolean isExpressionFound(Expression pExpression, Object pParam) {
      ExpressionFinderContext ctx = (ExpressionFinderContext)pParam;
      // The target id is the receiver of equals, so an expression with a null identifier simply
      // does not match.
      if (ctx.mExpressionId.equals(pExpression.getIdentifier())) {
        // The match is stored as a side effect, which is how findExpression gets its result back
        // from the visit.
        ctx.mExpression = pExpression;
        return true;
      }

      return false;
    }

    /**
     * Holds the target expression identifier and records the found
     * expression.
     **/
    public class ExpressionFinderContext {
      //--------------------------------------------------------------------------
      // members
      //--------------------------------------------------------------------------

      /**
       * The expression identifier to find.
       **/
      String mExpressionId = null;

      /**
       * If found, the found expression is stored here.
       **/
      Expression mExpression = null;
      
      //------------------------------------------------------------------------
      // constructor
      //------------------------------------------------------------------------
 
      ExpressionFinderContext(String pExpressionId) {
        mExpressionId = pExpressionId;
      }
      
      //------------------------------------------------------------------------
      // methods
      //------------------------------------------------------------------------
      
      public int hashCode() {
        // Hash is taken from the target id only, and equals is not overridden to match it; the
        // constructor needs a non-null id for this not to throw.
        return mExpressionId.hashCode();
      }
    } // end ExpressionFinderContext
  } // end ExpressionFinder
} // end ExpressionModel
