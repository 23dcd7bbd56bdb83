package atg.ui.userdirectory.querypicker;

import atg.repository.RepositoryException;
import atg.targeting.rules.RuleSet;
import atg.ui.repository.QueryDisplayComponent;
import atg.ui.repository.RepositoryListRuleSetModel;
import atg.ui.repository.RuleSetDisplayComponent;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;

/**
 * <code>RepositoryListRuleSetModel</code> extension.  Uses the ruleset and
 * extra criteria to display list of users that matches the criteria, and that belong
 * to the user directory specified.
 *
 **/
public class UserDirectoryListRuleSetModel
  extends RepositoryListRuleSetModel
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/UserDirectoryListRuleSetModel.java#3 $$Change: 1174377 $";

  Object mCurrentRoleKey;
  RepositoryUserDirectoryClient mUserDirectoryClient;

  String mUserDirectoryName;

  /**
   * Sets the extra criteria to apply to queries.
   */
  public void setCurrentRoleKey (Object pCurrentRoleKey)
    {
      mCurrentRoleKey = pCurrentRoleKey;
    }

  /**
   * Returns the extra criteria to apply to queries.
   */
  public Object getCurrentRoleKey ()
    {
      return mCurrentRoleKey;
    }

  /**
   * Flag indicating whether the search should be restricted by the role specified.
   */
  boolean mFilterOnRole;

  public void setFilterOnRole (boolean pFilterOnRole)
    {
      mFilterOnRole = pFilterOnRole;
    }

  public void setUserDirectoryName (String pUserDirectoryName)
    {
      mUserDirectoryName = pUserDirectoryName;
    }

  /** 
   * <p> Construct a <code>UserDirectoryListRuleSetModel</code> with the
   * given repository client model, repository component name,
   * user directory client and user directory name.
   *
   * @param pModel A repository client model.
   * @param pRepositoryName The repository loaded by this model.
   * @param pUserDirectoryClient The client used for role-filtered queries.
   * @param pUserDirectoryName The user directory to search.
   *
   **/
  public UserDirectoryListRuleSetModel 
    (RepositoryClient pModel, 
     String pRepositoryName,
     RepositoryUserDirectoryClient pUserDirectoryClient,
     String pUserDirectoryName)
    {
      super (pModel, pRepositoryName);
      mUserDirectoryClient = pUserDirectoryClient;
      mUserDirectoryName = pUserDirectoryName;
    }

  /**
   * <p> Execute the given query description and display the
   * results in the model, starting from the first item.
   *
   * @param pQueryInfo A QueryDisplayComponent.
   * @return The paging state of the result.
   * @exception RepositoryException On failure to get the
   * repository administration model.
   * @exception MaxQueryCountException When too many queries are enqueued 
   * for serivce.
   **/
  public int refresh (QueryDisplayComponent pQueryInfo)
    throws
      RepositoryException,
      MaxQueryCountException
    {
      return refresh (pQueryInfo, 0, 0);
    }

   /**
   * <p> Execute the given query description and display the
   * results in the model.  When filtering on role, the ruleset is
   * combined with the current role and user directory.
   *
   * @param pQueryInfo A QueryDisplayComponent.
   * @return -1 if the start index is past the first item, otherwise 0
   * when filtering on role.
   * @exception RepositoryException On failure to get the
   * repository administration model.
   * @exception MaxQueryCountException When too many queries are enqueued 
   * for serivce.
   **/
  public int refresh (QueryDisplayComponent pQueryInfo, int pPaging, int pBatchSize)
    throws
      RepositoryException,
      MaxQueryCountException
    {
      // When role filtering is off, paging and results come entirely from the superclass, so the
      // role key and user directory name are ignored.
      if (!mFilterOnRole)
      {

        return super.refresh (pQueryInfo, pPaging, pBatchSize);
      }


      // hasNext is never set in this branch, so the method can only return -1 or 0; paging values
      // 1 and 2 are reachable only through the superclass.
      boolean hasNext = false;
      RepositoryDisplayNode listObjects[] = null;

      // Now get the ruleset from the object if it is a ruleset
      // component and perform the query now.
      RuleSet ruleSet = null;
      String viewName = null;
      Exception excs[] = null;      

      if (pQueryInfo instanceof RuleSetDisplayComponent)
      {
        // Without a role key nothing is queried and displayItems is not called, so the previous
        // list contents stay on screen.
        if (mCurrentRoleKey != null)
      {
        excs = ((RuleSetDisplayComponent)pQueryInfo).validateRuleSet ();
        // A null or empty exception array both mean the ruleset is valid; on any validation error
        // listObjects stays null and displayItems receives null.
        if (excs == null || excs.length == 0)
        {

          ruleSet = ((RuleSetDisplayComponent)pQueryInfo).getRuleSet ();
          viewName = 
              ((RuleSetDisplayComponent)pQueryInfo).getViewName ();

          // The ruleset travels to the user directory client as its string form, together with the
          // view, role key and directory name that restrict the match.
          String ruleSetString = ruleSet.toString();
          listObjects = mUserDirectoryClient.listItemsFromRuleSetWithRole
            (ruleSetString, mRepositoryName, 
             viewName, mCurrentRoleKey, mUserDirectoryName);
        }
        
        displayItems(listObjects);
      }
      }

      // The result depends only on mStartIndex here; pPaging and pBatchSize are not used on the
      // role-filtered path.
      if (mStartIndex > 0) {
        if (hasNext) {
          return 2;
        } else {
          return - 1;
        }
      } else {
        if (hasNext) {
          return 1;
        }
      }

      return 0;
    }

    /**
   * Return the total number of items that will be returned 
   * for the query. Returns -1 if what was passed in is not 
   * a ruleset component or if there is some problem getting 
   * the count.
   * @param pQueryComponent User interface query information
   * holding an query.
   */
  public int getTotalItemCount (QueryDisplayComponent pQueryComponent)
  {
    if (!mFilterOnRole)
    {
      return super.getTotalItemCount (pQueryComponent);
    }

    RuleSet ruleSet = null;
    String viewName = null;
    Exception excs[] = null;
    // Stays -1 on every early return and on any exception, so callers must treat a negative count
    // as unknown rather than as empty.
    int totalCount = -1;

    try
    {
      if (!(pQueryComponent instanceof RuleSetDisplayComponent))
      {
        return -1;
      }

      excs = ((RuleSetDisplayComponent)pQueryComponent).validateRuleSet ();
      if (excs != null && excs.length != 0)
      {
        return -1;
      }
        
      ruleSet = ((RuleSetDisplayComponent)pQueryComponent).getRuleSet ();
      viewName = 
        ((RuleSetDisplayComponent)pQueryComponent).getViewName ();
      // The role key is passed even when it is null, unlike refresh, which skips the query
      // entirely without one.
      totalCount = mUserDirectoryClient.getTotalItemCount (
        ruleSet.toString(), 
        mRepositoryName, 
        viewName, 
        mCurrentRoleKey,
        mUserDirectoryName);
      
    }
    catch (Exception re)
    {
      re.printStackTrace (System.out);
    }

    return totalCount;
  }
}
