package atg.reporting.datacollection;

/**
 * Logs user events such as the start and end of a session, login,
 * registration and logout.
 *
 * @see atg.reporting.datacollection.UserEventLogEntry
 */
public interface UserEventLogging
{
  //-------------------------------------
  static public String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/UserEventLogging.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Log the creation of a new session.
   *
   * @param pSessionId - a Session id or <code>null</code> if it is not
   * available
   * @param pRequestName - a name of the request that is causing this
   * new session or <code>null</code> if it the name is not available or
   * is not significant
   * @param pMember - <code>true</code> if the user is a registered
   * member; <code>false</code> otherwise
   * @return the user event log entry id - useful when needing to update
   * it later
   */
  public Long logNewSession(String pSessionId,
                            String pRequestName,
                            boolean pMember)
    throws LoggingException;

  //-------------------------------------
  /**
   * Log the end of a session.
   *
   * @param pSessionId - a Session id
   * @param pRequestName - a name of the request that is causing this
   * session to end
   * @param pMember - <code>true</code> if the user is a registered
   * member; <code>false</code> otherwise
   * @return the user event log entry id - useful when needing to update
   * it later
   */
  public Long logEndSession(String pSessionId,
                            String pRequestName,
                            boolean pMember)
    throws LoggingException;

  //-------------------------------------
  /**
   * Log the a user login.
   *
   * @param pSessionId - a Session id
   * @param pRequestName - a name of the request that is causing this
   * session to login
   * @param pMember - <code>true</code> if the user is a registered
   * member; <code>false</code> otherwise
   * @return the user event log entry id - useful when needing to update
   * it later
   */
  public Long logLogin(String pSessionId,
                       String pRequestName,
                       boolean pMember)
    throws LoggingException;

  //-------------------------------------
  /**
   * Log the registration event of a user.
   *
   * @param pSessionId - a Session id
   * @param pRequestName - a name of the request
   * @param pMember - <code>true</code> if the user is a registered
   * member; <code>false</code> otherwise
   * @return the user event log entry id - useful when needing to update
   * it later
   */
  public Long logRegistration(String pSessionId,
                              String pRequestName,
                              boolean pMember)
    throws LoggingException;

  //-------------------------------------
  /**
   * Log the a user logout.
   *
   * @param pSessionId - a Session id
   * @param pRequestName - a name of the request that is causing this
   * session to logout
   * @param pMember - <code>true</code> if the user is a registered
   * member; <code>false</code> otherwise
   * @return the user event log entry id - useful when needing to update
   * it later
   */
  public Long logLogout(String pSessionId,
                        String pRequestName,
                        boolean pMember)
    throws LoggingException;
}
