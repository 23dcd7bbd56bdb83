package atg.userprofiling;

import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.DynamoRequestLogEntry;

/**
 * This class represents an entry in the per-request logging information.
 *
 */

public class UserRequestLogEntry extends DynamoRequestLogEntry
{
  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/UserRequestLogEntry.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  RepositoryItem mCurrentUser;

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Constructor used to create a new UserRequestLogEntry entry
   * @param pRequest
   * @param pResponse
   * @param pCurrentUser the current user information or null
   * @param pStartTime the start time (System.currentTimeMillis())
   */
  public UserRequestLogEntry(DynamoHttpServletRequest pRequest,
                             DynamoHttpServletResponse pResponse,
                             RepositoryItem            pCurrentUser,
                             long                      pStartTime)
  {
    // The superclass records the request, response and start time; only the user is kept here.
    super (pRequest, pResponse, pStartTime);

    // May be null when no user is known; callers of getCurrentUser must allow for that.
    mCurrentUser = pCurrentUser;
  }

  /**
   * Sets the current user on the log entry.
   */
  public void setCurrentUser(RepositoryItem pCurrentUser)
  {
    mCurrentUser = pCurrentUser;
  }

  /**
   * Returns the current user for the log entry, or null if none is set.
   */
  public RepositoryItem getCurrentUser()
  {
    return mCurrentUser;
  }
}
