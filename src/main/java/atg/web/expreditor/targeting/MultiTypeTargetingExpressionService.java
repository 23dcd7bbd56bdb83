/*
 * Keeps one JSP targeting expression context and one root expression for each distinct list of
 * encoded repository item types that the service sees. Whatever list is currently set is joined
 * into a comma-separated key by getItemTypeListKey. On the first use of a key,
 * getCurrentJspExpressionContext clones the default context and gives the clone its own copy of
 * the list. getCurrentRootExpression then builds the root grammar expression on that same context.
 * Both maps keep their entries until reset clears them. The inherited setters for a single context
 * and root expression throw, and their getters redirect to the entries for the current key.
 */
package atg.web.expreditor.targeting;

import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModelException;
import atg.web.expreditor.JspExpressionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Service used by JSP Targeting expression editors
 * 
 */
public class MultiTypeTargetingExpressionService extends TargetingExpressionService {

  /**
   * CVS ID: $Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/MultiTypeTargetingExpressionService.java#3 $
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/MultiTypeTargetingExpressionService.java#3 $" +
    "$" + "Change: 1174377 $";
 
  
  /**
   * Both maps are keyed by the joined type-list string, filled lazily by the current-getters, and
   * emptied only by reset.
   */
  private Map mExpressionContexts = new HashMap();
  private Map mRootExpressions = new HashMap();
  
 /**
  *   mDefaultJspExpressionContext->TargetingExpressionContext
  **/
  private JspTargetingExpressionContext mDefaultJspExpressionContext;
  /**
   * Prototype for every per-key context: it must be set before the first call to
   * getCurrentJspExpressionContext for a new key, because that call clones it without a null
   * check.
   */
  public void setDefaultJspExpressionContext(JspTargetingExpressionContext 
    pDefaultJspExpressionContext) {
    mDefaultJspExpressionContext = pDefaultJspExpressionContext;
  }
  public JspTargetingExpressionContext getDefaultJspExpressionContext() {
    return mDefaultJspExpressionContext;
  }
  
  
 /**
  *   mEncodedRepositoryItemTypeList->TargetingExpressionContext
  **/
  private List mEncodedRepositoryItemTypeList;
  /**
   * The list is stored as given, and the key is recomputed from it on every lookup, so changing it
   * or its contents switches which context and root expression the getters return.
   */
  public void setEncodedRepositoryItemTypeList(List pEncodedRepositoryItemTypeList) {
    mEncodedRepositoryItemTypeList = pEncodedRepositoryItemTypeList;
  }
  public List getEncodedRepositoryItemTypeList() {
    return mEncodedRepositoryItemTypeList;
  }  

  /**
   * Not supported; always throws a RuntimeException.
   **/
  public void setJspExpressionContext(JspExpressionContext pContext) {
   throw new RuntimeException("MultiTypeTargetingExpressionService." +
     "setJspExpressionContext not implemented");
  }
  
  /**
   * @beannotproperty
   **/
  public JspExpressionContext getJspExpressionContext() {
    // Goes through the per-key lookup, so reading this property creates the context for the
    // current key when none exists yet.
    return getCurrentJspExpressionContext();
  }
  
  /**
   * @beannotproperty
   **/  
  public void setRootExpression(Expression pRootExpression) {
    throw new RuntimeException("MultiTypeTargetingExpressionService." + 
      "setRootExpression not implemented");
  }
  
   /**
    * @beannotproperty
   **/ 
  public Expression getRootExpression() {
    // Goes through the per-key lookup, so reading this property may build and store a new root
    // expression for the current key.
    return getCurrentRootExpression();
  }
  
  
  /**
   * Method used to clear all state.  The desired behavior of the service, is
   * to maintain a unique encoded list / JspExpressionContext / Root Expression
   * for each encoded list of encoded repository item types encountered by
   * the service (for the user) over the life of the session.
   *
   * @function
   **/
  public void reset() { 
    if(isLoggingDebug()) logDebug("reset"); 
    mExpressionContexts.clear();
    mRootExpressions.clear();    
  }
    
  /**
   * @function
   **/
  public JspExpressionContext getCurrentJspExpressionContext() {
    String key = getItemTypeListKey();
    JspTargetingExpressionContext context = (JspTargetingExpressionContext)
    mExpressionContexts.get(key);
    if (context == null) {
      // Cloning gives each key a context of its own, so edits made for one type list do not leak
      // into the prototype or into other keys.
      context = (JspTargetingExpressionContext) getDefaultJspExpressionContext().cloneContext();
      // Gives the stored context a separate copy, so later changes to the service's list do not
      // alter the list held by contexts already cached.
      context.setEncodedRepositoryItemTypeList(cloneEncodedRepositoryItemTypeList());
      mExpressionContexts.put(key, context);
      if(isLoggingDebug()) logDebug("Created expression context for " + key);
    }
    return context;
  }
  
  /**
   * @function
   **/  
  public Expression getCurrentRootExpression() {
    String key = getItemTypeListKey();
    Expression expression = (Expression) mRootExpressions.get(key);
    if (expression == null) {
     try { 
     Construct construct = getConstructService().getRootGrammarConstruct(getGrammarLocale());
     // Building through getCurrentJspExpressionContext creates the context for the key if needed
     // and binds the expression to the same context the context getter returns.
     expression = construct.createExpression(getCurrentJspExpressionContext());
     mRootExpressions.put(key, expression);
     if(isLoggingDebug()) logDebug("Created root expression for " + key);
     }
     catch(ExpressionModelException e) {
      // Nothing is stored on failure, so this call returns null and the next call for the same key
      // tries again.
      if(isLoggingError()) logError(e);
     }
    }
    return expression;
  }
  
  /**
   * @function
   **/
  public String getItemTypeListKey() {
    // For example, the list ["a","b"] gives "a,b", while a null or empty list gives "", so all
    // calls without types share one entry.
    StringBuffer buf = new StringBuffer("");
    List typeList = getEncodedRepositoryItemTypeList();
    if (typeList != null) {
      Iterator iter = typeList.iterator();
      while (iter.hasNext()) {
        buf.append(iter.next());
        if (iter.hasNext()) {
          buf.append(',');
        }
      }
    }
    return buf.toString();
  }  
  
  /**
   * @function
   **/
  public List cloneEncodedRepositoryItemTypeList() {
    // Returns null rather than an empty list when no list is set; only the list itself is new, and
    // its elements are shared.
    List list = null;
    List typeList = getEncodedRepositoryItemTypeList();
    if (typeList != null) {
      list = new ArrayList();
      Iterator iter = typeList.iterator();
      while (iter.hasNext()) {
        list.add(iter.next());
      }
    }
    return list;
  }   
}
