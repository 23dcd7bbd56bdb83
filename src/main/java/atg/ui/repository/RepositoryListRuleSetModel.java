package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;

//-----------------------------------------------------------------
/**
 * This class is a RepositoryListModel that is used to display
 * lists of Repository items based on a given RuleSet.
 */
public class RepositoryListRuleSetModel extends RepositoryListModel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryListRuleSetModel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Additional RuleSet used by this model. Its accept is ANDed with the
   * accept of the display component's RuleSet and its rejects are added
   * to that RuleSet's rejects.
   */
  RuleSet mAdditionalRuleSet;
  /**
   * Set an additional RuleSet for this model's query.
   */
  public void setAdditionalRuleSet(RuleSet pAdditionalRuleSet) {
    mAdditionalRuleSet = pAdditionalRuleSet;
  }

  //-------------------------------------
  /**
   * Constructor.
   */
  public RepositoryListRuleSetModel(RepositoryClient pModel, String pRepositoryName) {
    super(pModel, pRepositoryName);
  }

  //-------------------------------------
  /**
   * Refresh the model from the given RuleSetDisplayComponent again,
   * listing all matching items without batching.
   */
  public int refresh(QueryDisplayComponent pQueryInfo) throws RepositoryException, MaxQueryCountException {
    return refresh(pQueryInfo, 0, 0);
  }
  //-------------------------------------
  /**
   * Refresh the model from the given RuleSetDisplayComponent again.
   * The RuleSet of the component is combined with the additional RuleSet,
   * if one is set. pPaging of -1 pages back, 1 pages forward and any other
   * value starts at the first item; a pBatchSize of 0 lists all items.
   * Returns 2 if there are previous and next pages, -1 if there is only a
   * previous page, 1 if there is only a next page and 0 otherwise.
   */
  public int refresh(QueryDisplayComponent pQueryInfo, int pPaging, int pBatchSize)
    throws RepositoryException, MaxQueryCountException {
    RuleSet ruleSet = null;
    String viewName = null;
    RepositoryDisplayNode[] listObjects;
    //Get the RuleSet from the given DisplayComponent
    Exception[] excs = null;
    boolean hasNext = false;
    if (pQueryInfo instanceof RuleSetDisplayComponent) {
      excs = ((RuleSetDisplayComponent)pQueryInfo).validateRuleSet();
      if (excs == null || excs.length == 0) {
        ruleSet = ((RuleSetDisplayComponent)pQueryInfo).getRuleSet();
        // get the view
        viewName = ((RuleSetDisplayComponent)pQueryInfo).getViewName();
      }
    }
    listObjects = null;
    if (excs == null || excs.length == 0) {
      if (mRepositoryClient != null) {
        // list the items for the repository and view
        if (ruleSet != null) {
          // Without a view no query can be made, and the list shown before is kept as it was.
          if (viewName==null) return 0;
          // combine the RuleSet with the additional RuleSet
          if (mAdditionalRuleSet != null) {
            if (ruleSet == null) ruleSet = mAdditionalRuleSet;
            else {
              // AND the two accepts
              if (mAdditionalRuleSet.getNumAccepts() > 0) {
                // save the original accept and replace it with new AndRuleTree that contains
                // the original and the additional accept
                RuleNode acceptNode = ruleSet.getAccept(0);
                AndRuleTree newTree = new AndRuleTree();
                newTree.addNode(acceptNode);
                newTree.addNode(mAdditionalRuleSet.getAccept(0));
                // The query components build a new RuleSet on each getRuleSet call, so this
                // changes only this refresh's copy.
                ruleSet.replaceAccept(0, newTree);
              }
              int numRejects = mAdditionalRuleSet.getNumRejects();
              if (numRejects > 0) for (int i=0; i<numRejects; i++) ruleSet.addReject(mAdditionalRuleSet.getReject(i));
            }
            mAdditionalRuleSet.toString();
            ruleSet.toString();
          }
          String ruleSetString = ruleSet.toString();
          if (pBatchSize == 0) {
            // With no batching the whole result is listed, and the start is reset so the return
            // value reports no previous page.
            listObjects = mRepositoryClient.listRepositoryItemsFromRuleSet(ruleSetString, mRepositoryName, viewName);
            mStartIndex = 0;
          }
          else {
            if (pPaging == -1) {
              // Paging back keeps the old start item as the one extra look-ahead row, so the page
              // before it is fetched. For example, with start 100 and batch 50 the range becomes
              // 50 to 101.
              mEndIndex = mStartIndex + 1;
              // The subtraction is capped at mStartIndex so the start never goes below zero. From
              // start 20 with batch 50 it lands on 0.
              mStartIndex -= Math.min(mStartIndex, pBatchSize);
              // A page was already shown after this one, so a next page is taken to exist.
              hasNext = true;
            }
            else {
              if (pPaging == 1) {
                // The look-ahead row of the last page becomes the first row of this page.
                mStartIndex = mEndIndex - 1;
              }
              else mStartIndex = 0;
              // One more item than the batch is asked for, so a following page can be detected
              // without a separate count query. For example, start 0 and batch 100 ask for the
              // range 0 to 101.
              mEndIndex = mStartIndex + pBatchSize + 1;
            }
            listObjects = mRepositoryClient.listRepositoryItemsFromRuleSet(ruleSetString, mRepositoryName, viewName,
                                                                           mStartIndex, mEndIndex);
            // The extra look-ahead row is cut off here and only flags that a next page exists.
            if (listObjects != null && listObjects.length > pBatchSize) {
              hasNext = true;
              RepositoryDisplayNode[] temp = new RepositoryDisplayNode[pBatchSize];
              System.arraycopy(listObjects, 0, temp, 0, pBatchSize);
              listObjects = temp;
            }
          }
        }
        else listObjects = mRepositoryClient.listRepositoryItemsByView(mRepositoryName, null);
      }
    }
    // This also runs when validation failed or there is no client, and then it is given null.
    displayItems(listObjects);
    // The result is worked out from the stored start index and the look-ahead flag, not from the
    // number of rows returned.
    if (mStartIndex > 0) {
      if (hasNext) return 2;
      return -1;
    }
    if (hasNext) return 1;
    return 0;
  }

  //-------------------------------------
  /**
   * Query for the total count of items matching the RuleSet of the given
   * component, combined with the additional RuleSet if one is set.
   * Returns -1 if the RuleSet is invalid or an error occurs during the count.
   */
  public int getTotalItemCount(QueryDisplayComponent pQueryComponent) {
    RuleSet ruleSet = null;
    String viewName = null;
    //Get the RuleSet from the given DisplayComponent
    Exception[] excs = null;
    if (pQueryComponent instanceof RuleSetDisplayComponent) {
      excs = ((RuleSetDisplayComponent)pQueryComponent).validateRuleSet();
      if (excs == null || excs.length == 0) {
        try {
          ruleSet = ((RuleSetDisplayComponent)pQueryComponent).getRuleSet();
          // get the view
          viewName = ((RuleSetDisplayComponent)pQueryComponent).getViewName();
          if (mAdditionalRuleSet != null) {
            // The count path also takes the additional RuleSet on its own when the component has
            // none. The listing path lists everything in that case instead.
            if (ruleSet == null) ruleSet = mAdditionalRuleSet;
            else {
              // AND the two accepts
              if (mAdditionalRuleSet.getNumAccepts() > 0) {
                // save the original accept and replace it with new AndRuleTree that contains
                // the original and the additional accept
                RuleNode acceptNode = ruleSet.getAccept(0);
                AndRuleTree newTree = new AndRuleTree();
                newTree.addNode(acceptNode);
                newTree.addNode(mAdditionalRuleSet.getAccept(0));
                ruleSet.replaceAccept(0, newTree);
              }
              int numRejects = mAdditionalRuleSet.getNumRejects();
              if (numRejects > 0) for (int i=0; i<numRejects; i++) ruleSet.addReject(mAdditionalRuleSet.getReject(i));
            }
          }
          // A null client or a null RuleSet raises an exception here, and the catch below turns it
          // into -1.
          return mRepositoryClient.getTotalItemCount(ruleSet.toString(), mRepositoryName, viewName, null);
        } catch (Exception re) { re.printStackTrace(System.out); }
      }
    }
    return -1;
  }

}
