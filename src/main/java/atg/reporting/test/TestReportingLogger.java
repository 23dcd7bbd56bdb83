package atg.reporting.test;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.reporting.datacollection.LoggingException;
import atg.reporting.datacollection.ReportingIdSource;
import atg.reporting.tools.JDBCConnectionSource;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;

/**
 * This service is intended for testing and diagnostic use.  It
 * implements a simple Web user (JoeWebSurfer) that surfs a hypothetical
 *  Web site.  Its behavior is configurable via a properties file.
 *
 */
public class TestReportingLogger
  extends GenericService
{

//---------------------------------------------------------------------
  /**
   *  Class version string.
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/TestReportingLogger.java#3 $$Change: 1174377 $";


//---------------------------------------------------------------------
  /**
   *  The JDBC connection source to use to get a connection to the database.
   */
  protected JDBCConnectionSource mConnectionSource;

  /**
   *  Sets the value of property "connectionSource".
   *
   *  @param pSource New value of property "connectionSource".
   */
  public void setConnectionSource(JDBCConnectionSource pSource) {
    mConnectionSource = pSource;
  }

  /**
   *  Gets the value of property "connectionSource".
   *
   *  @return Value of property "connectionSource".
   */
  public JDBCConnectionSource getConnectionSource() {
    return mConnectionSource;
  }


//---------------------------------------------------------------------
  /**
   *  A random number generator to simulate user request events.
   */
  protected ReportingRandom mRandom;

  /**
   *  Sets the value of property "random".
   *
   *  @param pRandom New value of property "random".
   */
  public void setRandom(ReportingRandom pRandom) {
    mRandom = pRandom;
  }

  /**
   *  Gets the value of property "random".
   *
   *  @return Value of property "random".
   */
  public ReportingRandom getRandom() {
    return mRandom;
  }


//---------------------------------------------------------------------
  /**
   *  The constants used by the database being tested.
   */
  protected DatabaseConstants mDatabaseConstants;

  /**
   *  Sets the value of property "databaseConstants".
   *
   *  @param pConstants New value of property "databaseConstants".
   */
  public void setDatabaseConstants(DatabaseConstants pConstants) {
    mDatabaseConstants = pConstants;
  }

  /**
   *  Gets the value of property "databaseConstants".
   *
   *  @return Value of property "databaseConstants".
   */
  public DatabaseConstants getDatabaseConstants() {
    return mDatabaseConstants;
  }


//---------------------------------------------------------------------
  /**
   *  The ID source for user events.
   */
  protected ReportingIdSource mUserEventsIdSource;

  /**
   *  Sets the value of property "userEventsIdSource".
   *
   *  @param pSource New value of property "userEventsIdSource".
   */
  public void setUserEventsIdSource(ReportingIdSource pSource) {
    mUserEventsIdSource = pSource;
  }

  /**
   *  Gets the value of property "userEventsIdSource".
   *
   *  @return Value of property "userEventsIdSource".
   */
  public ReportingIdSource getUserEventsIdSource() {
    return mUserEventsIdSource;
  }


//---------------------------------------------------------------------
  /**
   *  The ID source for content requests.
   */
  protected ReportingIdSource mContentRequestsIdSource;

  /**
   *  Sets the value of property "contentRequestsIdSource".
   *
   *  @param pSource New value of property "contentRequestsIdSource".
   */
  public void setContentRequestsIdSource(ReportingIdSource pSource) {
    mContentRequestsIdSource = pSource;
  }

  /**
   *  Gets the value of property "contentRequestsIdSource".
   *
   *  @return Value of property "contentRequestsIdSource".
   */
  public ReportingIdSource getContentRequestsIdSource() {
    return mContentRequestsIdSource;
  }


//---------------------------------------------------------------------
  /**
   *  The ID source for requests (a.k.a. page views).
   */
  protected ReportingIdSource mRequestsIdSource;

  /**
   *  Sets the value of property "requestsIdSource".
   *
   *  @param pSource New value of property "requestsIdSource".
   */
  public void setRequestsIdSource(ReportingIdSource pSource) {
    mRequestsIdSource = pSource;
  }

  /**
   *  Gets the value of property "requestsIdSource".
   *
   *  @return Value of property "requestsIdSource".
   */
  public ReportingIdSource getRequestsIdSource() {
    return mRequestsIdSource;
  }


//---------------------------------------------------------------------
  /**
   *  Handles the populate tables event by generating random data.
   */
  public boolean handlePopulateTables (DynamoHttpServletRequest pRequest, 
				       DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    String redirectTo = null;

    // The tables are populated before a redirect is chosen, so the outcome decides between the
    // successPage and errorPage parameters.
    boolean success = populateTables();

    if (success) {
      redirectTo = pRequest.getParameter("successPage");
    } else {
      redirectTo = pRequest.getParameter("errorPage");
    }

    // After a redirect the handler returns false because the response has already been committed
    // to the redirect.
    if (redirectTo != null) {
      pResponse.sendLocalRedirect(redirectTo, pRequest);
      return false;
    } else {
      // Without the matching page parameter, the caller receives the populate result directly.
      return success;
    }
  }


//---------------------------------------------------------------------
  /**
   *  Use JoeWebSurfer to visit the (hypothetical) site several times,
   *     a random number of times.  The number of visitors and visits is
   *     configured in ReportingRandom.
   *
   */
  public boolean populateTables () {

    System.out.println("TestReportingLogger.populateTables");
    boolean success = false;
    Connection connection = null;

    // The count is drawn before a connection is taken. A count of 0 still opens a connection and
    // commits an empty run.
    int numOfSurfers = mRandom.nextNumOfVisitors();
    System.out.println("numOfSurfers " + numOfSurfers);

    try {

      connection = mConnectionSource.getConnection();
      System.out.println("connection " + connection);
 
      // One surfer and one connection serve every simulated visitor, so all inserts from the loop
      // belong to the same connection.
      JoeWebSurfer surfer = 
	new JoeWebSurfer(mDatabaseConstants, 
			 mRandom, 
			 connection,
			 mUserEventsIdSource,
			 mContentRequestsIdSource,
			 mRequestsIdSource);
      System.out.println("surfer " + surfer);

      for (int i = 0; i < numOfSurfers; i++) {

	System.out.println("joe " + i + " ready to surf");
	surfer.surfSite();
      }
      
      System.out.println("##### all done #####");
      // This is reached only after every surfer has finished. Any exception, including an
      // unchecked one that escapes the catches below, leaves success false and sends the finally
      // block to rollback.
      success = true;


    } catch (LoggingException e) {

      // Log the error message, but leave success set to false
      e.printStackTrace();

    } catch (SQLException e) {

      // Log the error message, but leave success set to false
      e.printStackTrace();

    } finally {

      // The whole run ends in a single commit or rollback, so a failure by one surfer discards the
      // work of all earlier surfers.
      try {

	if (connection != null) {
	  if (success) {
	    // The commit happens only after the last surfer has completed.
	    connection.commit();
	  } else {
	    connection.rollback();
	  }
	  mConnectionSource.returnConnection(connection);
	}

      } catch (SQLException e) {

	// Log the error message
	e.printStackTrace();
      }
    } // finally

    return success;
  }


//---------------------------------------------------------------------
  /**
   *  Starts the service by emitting an info log message if necessary.
   */
  public void doStartService ()
    throws ServiceException {

    // The info log call is guarded so that the service only logs its start when info logging is
    // enabled.
    if (isLoggingInfo()) 
      logInfo("starting TestReportingLogger");
  }


//---------------------------------------------------------------------
  /**
   *  Stops the service.
   */
  public void doStopService ()
    throws ServiceException {
  }
  
}
