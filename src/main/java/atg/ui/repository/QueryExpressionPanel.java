/*
 * Provides a query editor for one repository whose expression follows a grammar construct loaded
 * once from an XCL template. initialize either restores a clone of the expression last cached for
 * the same repository and view names, or builds a fresh expression from the construct in a new
 * RepositoryExpressionContext, filtered to the named views when any are set. getRuleSet turns the
 * current expression into accept rules, appends a copy of any additional rule set, and caches the
 * expression for later panels. setViewName or setViewNames must come before initialize, because
 * both the cache key and the view filter are derived there.
 */
package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.targeting.rules.RuleSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionPanel;
import atg.ui.expreditor.ExpressionValidator;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TokenExpression;
import atg.ui.expreditor.targeting.ItemDescriptorChoiceExpression;
import atg.ui.expreditor.targeting.RepositoryExpressionContext;
import atg.ui.expreditor.targeting.RuleBuilder;
import atg.ui.repository.event.RefreshDescriptorsListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositorySubViewFilter;
import atg.ui.repository.model.RepositoryViewNode;
import atg.ui.repository.model.RepositoryViewNodeFilter;
import atg.xcl.Xcl;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

//-------------------------------------
/**
 * An ExpressionPanel object to contain a query expression
**/

public class QueryExpressionPanel
  extends ExpressionPanel
  implements RuleSetDisplayComponent, RefreshDescriptorsListener
{
  /**
   *  RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/QueryExpressionPanel.java#3 $$Change: 1174377 $";

  /**
   * Grammar construct shared by every panel and read once in the static block; it stays null if
   * loading the template fails.
   */
  static Construct sQueryExpressionConstruct;
  /**
   * Shared by all instances: maps the key from getCacheKey to the last expression a panel turned
   * into a rule set.
   */
  static Map sExpressionCache;

  RepositoryExpressionContext mExpressionContext;
  RepositoryViewNodeFilter mViewFilter;
  String[] mViewNames = null;
  /**
   * Set by initialize and used as the first part of the cache key.
   */
  String mRepositoryName = null;
  String mCacheKey = null;

  /**
   * Optional rules whose accept rules are appended by getRuleSet; null adds nothing.
   */
  RuleSet mAdditionalRuleSet = null;
  
  //-------------------------------------

  static {
    // Any failure here is only printed, so later createExpression calls on the null construct
    // would throw.
    try {
      XclTemplate toplevelTemplate =
        Xcl.getTemplate("atg.ui.expreditor.targeting.query-grammar");
      XclContext exprCtx = toplevelTemplate.createContext();

      sQueryExpressionConstruct =
              (Construct)exprCtx.getElement("content-type-filter");
    }
    catch (Throwable t) {
      t.printStackTrace();
    }

    // Created outside the try so the cache exists even when the grammar fails to load.
    sExpressionCache = new Hashtable();
  }

  //-------------------------------------
  //-------------------------------------
  /**
   * builds and returns the ruleset defined by the current state of the expression
  **/
  
  public RuleSet getRuleSet() throws RepositoryException {
    // commit runs before the expression is read, in the same order validateRuleSet uses.
    commit();

    RuleSet set = new RuleSet(); 
    RuleBuilder builder = new RuleBuilder();
    set.addAccept(RuleBuilder.buildRuleTree(builder, getExpression()));

    if (mAdditionalRuleSet != null) {
      // Adds a copy() of the extra accept rules rather than the tree held by mAdditionalRuleSet.
      set.addAccept(mAdditionalRuleSet.getAcceptRules().copy());
    }

    // Cached only after the rule tree is built, so an exception from buildRuleTree leaves the
    // previous cached expression in place.
    sExpressionCache.put(getCacheKey(), getExpression());
    
    return set;
  }

  public void setAdditionalRuleSet(RuleSet pRuleSet)
  {
    mAdditionalRuleSet = pRuleSet;
  }

  //-------------------------------------

  private String getCacheKey()
  {
    if (mCacheKey != null)
      return mCacheKey;
    
    // For repository "Repo" with no view names the key is "Repo.all_items"; with views {"b","a"}
    // it is "Repo.ab".
    StringBuffer buf = new StringBuffer(getRepositoryName() + ".");
    if (mViewNames == null) {
      buf.append("all_items");
    }
    else {
      // Sorts mViewNames in place, which is the same array passed to setViewNames, so the key does
      // not depend on view order.
      if (mViewNames.length > 1)
        Arrays.sort(mViewNames);
      for (int i=0;i<mViewNames.length;i++)
        buf.append(mViewNames[i]);
    }
    return buf.toString();
  }
  
  //-------------------------------------

  public String getRepositoryName() {
    return mRepositoryName;
  }

  //-------------------------------------
  
  public String getViewName() {
    // Only valid after initialize has set mExpressionContext.
    return mExpressionContext.getItemType();
  }

  //-------------------------------------
  //-------------------------------------
  /**
   * validates the contents of the component. If the contents are invalid,
   * an array of the invalid conditions encountered is returned
   * @return an array of exceptions that describe the invalid conditions
   * encountered.
  **/

  public Exception[] validateRuleSet() {
    commit();
    return ExpressionValidator.validationExceptions(getExpression());
  }

  //-------------------------------------
  
  public void setViewNames(String[] pViewNames) {
    mViewNames = pViewNames;
  }
  
  //-------------------------------------
  
  public void setViewName(String pViewName) {
    // A null name is ignored and the previous view names stay in effect.
    if ( pViewName == null ) {
      return;
    } else {
      mViewNames = new String[1];
      mViewNames[0] = pViewName;
    }
  }
  
  //-------------------------------------

  public void initialize(ProjectModel pModel, String pRepName) {
    mRepositoryName = pRepName;

    Expression lastExpression = null;
    // The key uses the repository name just set, so the view names must already be set.
    lastExpression = (Expression)sExpressionCache.get(getCacheKey());
    
    if (lastExpression != null) {
      // Both the expression and its context are cloned, so edits in this panel don't change the
      // cached expression other panels restore.
      Expression clonedExpression = lastExpression.cloneExpression();
      mExpressionContext =
        (RepositoryExpressionContext)clonedExpression.getContext().cloneContext();
      clonedExpression.setContext(mExpressionContext);

      setExpression(clonedExpression);
    }
    else {
      mExpressionContext =
        new RepositoryExpressionContext(pModel, pRepName);

      // Without view names no view filter is set on the context.
      if (mViewNames != null) {
        // Build an array of RepositoryViewNodes from the given list of names
        RepositoryViewNode[] viewNodes =
          new RepositoryViewNode[mViewNames.length];
        for (int i = 0; i < mViewNames.length; i++) {
          viewNodes[i] =
            ((RepositoryClient)pModel.getTool("repositoryClient"))
              .createRepositoryViewNode(pRepName, mViewNames[i]);
        }
        
        // Hand the array of views to the context as its view filter
        mExpressionContext.setViewFilter(
          new RepositorySubViewFilter(viewNodes));
      }
      
      setExpression(sQueryExpressionConstruct.createExpression(mExpressionContext));
    }

    RepositoryClient repositoryClient = (RepositoryClient)pModel.getTool("repositoryClient");
    // Any earlier registration of this panel is removed first, so calling initialize again leaves
    // it registered once.
    repositoryClient.removeRefreshDescriptorsListener(this);
    repositoryClient.addRefreshDescriptorsListener(this);
  }

  //-------------------------------------

  public boolean refreshOnInitialization() {
    return false;
  }

  //-------------------------------------

  public boolean setExpressionForItem(RepositoryItemNode pNode)
  {
    try {
      String itemType = pNode.getItemDescriptorName();

      String id = pNode.getRepositoryId();

      // A fresh expression from the grammar replaces whatever the user had built.
      SequenceExpression expr = (SequenceExpression)
        sQueryExpressionConstruct.createExpression(mExpressionContext);

      SequenceExpression contentItemDescriptorSequence = (SequenceExpression)
        expr.getElement("content-item-descriptor");
        
      ItemDescriptorChoiceExpression itemDescriptorNameChoice =
        (ItemDescriptorChoiceExpression)
          contentItemDescriptorSequence.getElement("item-descriptor-name");

      boolean foundItemType = false;

      int numItemTypes = itemDescriptorNameChoice.getNumElements();
      for (int i = 0; i < numItemTypes; i++) {
        TokenExpression itemTypeToken = (TokenExpression)
          itemDescriptorNameChoice.getElement(i);

        // The descriptor is picked by matching token values; if no token equals the node's
        // descriptor name the method returns false and the current expression is left unchanged.
        if (itemTypeToken.getValue().equals(itemType)) {
          itemDescriptorNameChoice.setChoiceIndex(i);
          foundItemType = true;
          break;
        }
      }

      if (!foundItemType)
        return false;

      // The steps below walk the grammar by position: alternative 1 of element 2, then alternative
      // 0 inside it, then alternative 2 of the query term, which holds the content-id literal. A
      // grammar of a different shape fails a cast and is caught below.
      ChoiceExpression queryChoice = (ChoiceExpression)
        expr.getElement(2);
        
      SequenceExpression queryExpr = (SequenceExpression)
        queryChoice.getElement(1);
        
      queryChoice.setChoiceIndex(1);
        
      ChoiceExpression queryExprSubChoice = (ChoiceExpression)
        queryExpr.getElement(0);
        
      SequenceExpression queryTermAndContinuation = (SequenceExpression)
        queryExprSubChoice.getElement(0);
      queryExprSubChoice.setChoiceIndex(0);
        
      ChoiceExpression queryTerm = (ChoiceExpression)
        queryTermAndContinuation.getElement(0);
      SequenceExpression contentPropertyFilter = (SequenceExpression)
        queryTerm.getElement(0);
      SequenceExpression contentGroupFilter = (SequenceExpression)
        queryTerm.getElement(1);
      SequenceExpression contentIdFilter = (SequenceExpression)
        queryTerm.getElement(2);
      queryTerm.setChoiceIndex(2);

      LiteralExpression contentId = (LiteralExpression)
        contentIdFilter.getElement("content-id");

      // The item's repository id becomes the value the query matches on.
      contentId.setValue(id);

      setExpression(expr);

      return true;
    }
    catch(Exception e) {
      // Any failure is printed and reported as false.
      e.printStackTrace();
    }

    return false;
  }

  //-------------------------------------

  public void descriptorsRefreshed() {
    // Does nothing until initialize has created the context.
    if (mExpressionContext != null) {
      mExpressionContext.repositoryDescriptorsChanged();
    }
  }

  //-------------------------------------

}
