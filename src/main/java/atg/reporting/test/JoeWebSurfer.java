/*
 * Simulates one site user's activity by writing made-up rows to a database over JDBC. surfSite
 * picks a random user, inserts user and address rows, then runs a random number of visits. Each
 * visit inserts a visit row, maybe a login or registration, and a random number of requests, each
 * followed by content-request rows. Ids for user events, requests and content requests come from
 * three id sources, taken in blocks of 64 and handed out one at a time through enumerations, with
 * a new block reserved when one runs out. mLoggedIn is shared state: surfSite resets it to 0 per
 * visit and visit sets it to 1 before a login, so the login row and later request rows of that
 * visit carry 1. All SQL text comes from DatabaseConstants and all random choices from
 * ReportingRandom.
 */
package atg.reporting.test;

import atg.reporting.datacollection.LoggingException;
import atg.reporting.datacollection.ReportingIdSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

//--------------------------------------------------------------------------------
public class JoeWebSurfer
{
  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/JoeWebSurfer.java#3 $$Change: 1174377 $";

  //------------------------------------------------------------
  // Property: Random
  //------------------------------------------------------------
  protected ReportingRandom mRandom;

  //------------------------------------------------------------
  // Property: DatabaseConstants
  //------------------------------------------------------------
  protected DatabaseConstants mDatabaseConstants;

  //------------------------------------------------------------
  // Property: Connection
  //------------------------------------------------------------
  protected Connection mConnection;

  //------------------------------------------------------------
  // Property: UserEventIdSource
  //------------------------------------------------------------
  protected ReportingIdSource mUserEventIdSource;

  //------------------------------------------------------------
  // Property: ContentRequestIdSource
  //------------------------------------------------------------
  protected ReportingIdSource mContentRequestIdSource;

  //------------------------------------------------------------
  // Property: RequestIdSource
  //------------------------------------------------------------
  protected ReportingIdSource mRequestIdSource;

  //------------------------------------------------------------
  // Id source stuff
  //------------------------------------------------------------

  protected Vector mUserEventIds;

  /**
   * Current position in the user-event id block; replaced together with mUserEventIds whenever a
   * fresh block is reserved.
   */
  protected Enumeration mUserEventIdsEnum;

  protected Vector mContentRequestIds;

  protected Enumeration mContentRequestIdsEnum;

  protected Vector mRequestIds;

  protected Enumeration mRequestIdsEnum;

  //------------------------------------------------------------
  // login stuff
  //------------------------------------------------------------
  protected int mLoggedIn;

  //------------------------------------------------------------
  // ctor
  //------------------------------------------------------------
  public JoeWebSurfer(DatabaseConstants pDatabaseConstants,
		      ReportingRandom   pRandom,
		      Connection        pConnection,
		      ReportingIdSource pUserEventIdSource,
		      ReportingIdSource pContentRequestIdSource,
		      ReportingIdSource pRequestIdSource)
     throws LoggingException
  {
    mDatabaseConstants     = pDatabaseConstants;
    mRandom                = pRandom;
    mConnection            = pConnection;
    mUserEventIdSource     = pUserEventIdSource;
    mContentRequestIdSource= pContentRequestIdSource;
    mRequestIdSource       = pRequestIdSource;

    // Each source reserves a first block of 64 ids up front, so the next*Id methods only refill
    // after a block is used up. These calls read the fields set just above, so the assignments
    // must come first. A failed reservation makes construction throw LoggingException.
    mUserEventIds = mUserEventIdSource.reserveIds(64);
    mUserEventIdsEnum = mUserEventIds.elements();

    mContentRequestIds = mContentRequestIdSource.reserveIds(64);
    mContentRequestIdsEnum = mContentRequestIds.elements();

    mRequestIds = mRequestIdSource.reserveIds(64);
    mRequestIdsEnum = mRequestIds.elements();

    // Starts logged out; the visit row of a first visit records 0.
    mLoggedIn          = 0;

  } // ctor

  //------------------------------------------------------------
  protected long nextUserEventId()
    throws LoggingException
  {
    // reserve a new block of ids once the current one is used up
    if (!mUserEventIdsEnum.hasMoreElements()) {
      // Taken on every 65th call, for example: ids 1 to 64 come from the first block and the 65th
      // call reserves a new one. The old Vector is dropped, not merged.
      mUserEventIds = mUserEventIdSource.reserveIds(64);
      mUserEventIdsEnum = mUserEventIds.elements();
    }
    // Assumes reserveIds fills the Vector with Long objects. A reserved block with no elements
    // would make nextElement throw NoSuchElementException.
    return ((Long)mUserEventIdsEnum.nextElement()).longValue();
  } // nextUserEventId

  //------------------------------------------------------------
  protected long nextContentRequestId()
    throws LoggingException
  {
    // Same block refill as nextUserEventId, but for content-request ids, which form their own
    // sequence.
    if (!mContentRequestIdsEnum.hasMoreElements()) {
      mContentRequestIds = mContentRequestIdSource.reserveIds(64);
      mContentRequestIdsEnum = mContentRequestIds.elements();
    }
    return ((Long)mContentRequestIdsEnum.nextElement()).longValue();
  } // nextContentRequestId

  //------------------------------------------------------------
  protected long nextRequestId()
    throws LoggingException
  {
    // Same block refill for request ids, kept apart from the user-event and content-request
    // sequences.
    if (!mRequestIdsEnum.hasMoreElements()) {
      mRequestIds = mRequestIdSource.reserveIds(64);
      mRequestIdsEnum = mRequestIds.elements();
    }
    return ((Long)mRequestIdsEnum.nextElement()).longValue();
  } // nextRequestId

  //------------------------------------------------------------
  protected void visit(long   pTime, 
		       String pSessionId,
		       String pProfileId)
     throws SQLException,
	    LoggingException
  {
    System.out.println("visit");
    insertVisit(pTime,pSessionId,pProfileId);
    // Login is tried first, and registration is only drawn when login is not chosen, so a visit
    // gets at most one of the two. mLoggedIn is set before login runs so the login row itself
    // records 1.
    if (mRandom.nextLogin()) {
      mLoggedIn = 1;
      // Each login, registration and request gets pTime plus its own separately drawn offset, not
      // a running clock.
      login(pTime + mRandom.nextRequestTime(), pSessionId, pProfileId);
    } else if (mRandom.nextRegister()) {
      newRegistration(pTime + mRandom.nextRequestTime(), pSessionId, pProfileId);
    }
    // A count of zero or less skips the loop, leaving a visit with no request rows.
    int num_of_requests = mRandom.nextNumOfRequests();
    for (int i = 0; i < num_of_requests; i++) {
      request(pTime + mRandom.nextRequestTime(),pSessionId,mRandom.nextContentName());
    }
  }

  //------------------------------------------------------------
  protected void insertVisit(long   pTime, 
			     String pSessionId,
			     String pProfileId)
     throws SQLException,
	    LoggingException
  {
    System.out.println("insertVisit");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      // The five bound values must match, in order, the placeholders of the SQL from
      // getInsertVisitString.
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertVisitString());
      // Visits, logins and registrations all draw from the same user-event id sequence, so their
      // ids never overlap within one block.
      stmt.setLong(1,          nextUserEventId());
      stmt.setTimestamp(2,     new Timestamp(pTime));
      stmt.setString(3,        pSessionId);
      stmt.setString(4,        pProfileId);
      stmt.setInt(5,           mLoggedIn);
      stmt.executeUpdate();
      success = true;
    }

    finally {
      // Closes the statement whether or not the insert succeeded. If both executeUpdate and close
      // throw, the close exception is the one that reaches the caller.
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally

    }

  } // insertVisit

  //------------------------------------------------------------
  protected void login(long   pTime, 
		       String pSessionId,
		       String pProfileId)
     throws SQLException,
	    LoggingException
  {
    System.out.println("login");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      // Same five-column binding as insertVisit, but with the login SQL.
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertLoginString());
      stmt.setLong(1,          nextUserEventId());
      stmt.setTimestamp(2,     new Timestamp(pTime));
      stmt.setString(3,        pSessionId);
      stmt.setString(4,        pProfileId);
      stmt.setInt(5,           mLoggedIn);
      stmt.executeUpdate();
      success = true;
    }

    finally {
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally
    }
  } // login

  //------------------------------------------------------------
  protected void newRegistration(long   pTimestamp, 
				 String pSessionId,
				 String pProfileId)
     throws SQLException,
	    LoggingException
  {
    System.out.println("newRegistration");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      // Registration does not change mLoggedIn, so when called from visit it records the 0 set by
      // surfSite.
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertRegistrationString());
      stmt.setLong(1,          nextUserEventId());
      stmt.setTimestamp(2,     new Timestamp(pTimestamp));
      stmt.setString(3,        pSessionId);
      stmt.setString(4,        pProfileId);
      stmt.setInt(5,           mLoggedIn);
      stmt.executeUpdate();
      success = true;
    }

    finally {
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally
    }
  } // newRegistration

  //------------------------------------------------------------
  protected void request(long   pTimestamp, 
			 String pSessionId,
			 String pContentName)
     throws SQLException,
	    LoggingException
  {
    System.out.println("request");

    // The request id is drawn once here, so the request row and all its content-request rows share
    // it.
    long   request_id = nextRequestId();
    insertRequest(pTimestamp,
		  request_id,
		  pSessionId,
		  pContentName);

    int num_of_requests = mRandom.nextNumOfContentRequests();
    for (int i = 0; i < num_of_requests; i++) {
      // Every content request reuses the parent request's timestamp rather than drawing a new
      // offset.
      contentRequest(pTimestamp,request_id,mRandom.nextContentName());
    }
  } // request

  //------------------------------------------------------------
  protected void insertRequest(long   pTimestamp, 
			       long   pRequestId,
			       String pSessionId,
			       String pContentName)
     throws SQLException
  {
    System.out.println("insertRequest");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      // insert the request into the database
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertRequestString());
      // Unlike the other inserts, the id is supplied by the caller instead of drawn here.
      stmt.setLong(1,    pRequestId);
      stmt.setTimestamp(2,   new Timestamp(pTimestamp));
      stmt.setString(3,   pSessionId); 
      stmt.setString(4,   pContentName);
      stmt.setInt(5,           mLoggedIn);
      stmt.executeUpdate();
      success = true;
    }

    finally {
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally

    }
  } // insertRequest

  //------------------------------------------------------------
  protected void contentRequest(long   pTimestamp, 
				long   pRequestId,
			        String pContentId)
     throws SQLException,
	    LoggingException
  {
    insertContentRequest(pTimestamp,pRequestId,pContentId);

  } // contentRequest

  //------------------------------------------------------------
  protected void insertContentRequest(long   pTimestamp, 
				      long   pRequestId,
				      String pContentId)
     throws SQLException,
	    LoggingException
  {
    System.out.println("insertContentRequest");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertContentRequestString());
      // The content-request row gets its own id, and parameter 3 stores the parent request id that
      // links it back to the request.
      stmt.setLong(1,      nextContentRequestId());
      stmt.setTimestamp(2, new Timestamp(pTimestamp));
      stmt.setLong(3,      pRequestId);
      stmt.setString(4,    pContentId);
      stmt.executeUpdate();
      success = true;
    }

    finally {
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally

    }
  } // insertContentRequest

  //------------------------------------------------------------
  public void insertDpsUser(DpsUser pDpsUser)
     throws SQLException
  {
    System.out.println("insertDpsUser");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      // Nine parameters, all taken from the DpsUser getters, in the order the SQL from
      // getInsertDpsUserString expects.
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertDpsUserString());
      stmt.setString(1,          pDpsUser.getProfileId());
      stmt.setString(2,          pDpsUser.getLogin());
      stmt.setTimestamp(3,       pDpsUser.getLastActivityDate());
      stmt.setBoolean(4,         pDpsUser.getMember());
      stmt.setTimestamp(5,       pDpsUser.getRegistrationDate());
      stmt.setInt(6,             pDpsUser.getGender());
      stmt.setInt(7,             pDpsUser.getBirthYear());
      stmt.setInt(8,             pDpsUser.getBirthMonth());
      stmt.setInt(9,             pDpsUser.getBirthDate());
      stmt.executeUpdate();
      success = true;
    }

    finally {
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally

    }
  } // insertDpsUser

  //------------------------------------------------------------
  public void insertDpsAddress(DpsUser pDpsUser)
     throws SQLException
  {
    System.out.println("insertDpsAddress");

    PreparedStatement stmt    = null;
    boolean           success = false;		 

    try {
      // Only the profile id is bound; the address row is keyed to the same id as the user row.
      stmt = mConnection.prepareStatement(mDatabaseConstants.getInsertDpsAddressString());
      stmt.setString(1,          pDpsUser.getProfileId());
      stmt.executeUpdate();
      success = true;
    }

    finally {
      try {
	// close the statement
	if (mConnection != null && stmt != null) {   
	  stmt.close();
	}
      } catch (SQLException sqle) {
	throw sqle;
      } // finally

    }
  } // insertDpsAddress

  //------------------------------------------------------------
  public void surfSite()
     throws SQLException,
	    LoggingException
  {
    System.out.println("JoeWebSurfer.surfSite");
    // The visit count is drawn before the user, so one user gets all num_of_visits visits.
    int    num_of_visits = mRandom.nextNumOfVisits();
    System.out.println("numOfVisits " + num_of_visits);
    DpsUser profile    = mRandom.nextDpsUser(mConnection);
    System.out.println("user " + profile);
    String profile_id = profile.getProfileId();
    System.out.println("profileId " + profile_id);
    boolean logged_in = false;
    // The user and address rows are inserted once per surfSite call, before any of that user's
    // visit rows.
    insertDpsUser( profile );
    insertDpsAddress( profile );
    for (int i = 0; i < num_of_visits; i++) {
      // Reset per visit so a login in an earlier visit does not mark the next visit's rows as
      // logged in.
      mLoggedIn = 0;
      String session_id = mRandom.nextSessionId();
      // A fresh session id and visit time are drawn for every visit, while the profile id stays
      // the same.
      visit(mRandom.nextVisitTime(),session_id,profile_id);
      System.out.println("visit "+ i);
    }
    System.out.println("surfed site");
  } // surfSite

}
