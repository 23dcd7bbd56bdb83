package atg.reporting.test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class PopReportTest {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/PopReportTest.java#3 $$Change: 1174377 $";

  private Random random = null;
  private Connection conn = null;

  /**
   * The JDBC driver class name (system property popreport.driver).
   */
  public static final String driverClassName
    = System.getProperty("popreport.driver", "com.sybase.jdbc.SybDriver");

  /**
   * The server and database we want to connect to (system property popreport.url).
   */
  public static final String databaseUrl
    = System.getProperty("popreport.url", "jdbc:sybase:Tds:reportdb.example:5000/reports");

  /**
   * The database user (system property popreport.user).
   */
  public static final String databaseUser
    = System.getProperty("popreport.user", "reportuser");

  /**
   * The number of fake users we will have.
   */
  public static final int numOfProfiles = 1000;

  /**
   * The number of event types we wish to have.
   */
  public static final int numOfEventTypes = 3;

  /**
   * The number of events we wish to have.
   */
  public static final int numOfEvents = 500;

  /**
   * The number of log ins we wish to have.
   */
  public static final int numOfLogIns = 225;

  /**
   * The number of request's to have per member.
   */
  public static final int numOfRequests = 10;

  /**
   * The number of content categories to have.
   */
  public static final int numOfContentCategories = 15;

  /**
   * The number of content items to have.
   */
  public static final int numOfContentItems = 200;

  /**
   * The number of content requests to have for each
   * non-anonymous request.
   */
  public static final int maxContentRequests = 5;

  /**
   * The dps_user_events table name.
   */
  private final String kUserEventsTableName = "dps_user_events";

  /**
   * The dps_event_types table name.
   */
  private final String kEventTypesTableName = "dps_event_types";

  /**
   * The dps_requests table name.
   */
  private final String kRequestTable = "dps_requests";

  /**
   * Represents a row in the hrt_logIns table.
   */
  private class LogInObject {

    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/PopReportTest.java#3 $$Change: 1174377 $";

    private BigDecimal id;
    private BigDecimal eventId;
    private Timestamp logInTime;
    private BigDecimal profileId;

    /**
     * Simply constructor that takes no parameters.
     */
    public LogInObject() {
    }

    /**
     * Constructor that takes parameters that match the row
     * elements.
     * @param pId the primary key id.
     * @param pEventId a foreign key to the user event that this log in
     * is associated with.
     * @param pLogInTime the time of the log in.
     * @param pProfileId the profile that logged in.
     */
    public LogInObject(BigDecimal pId,
                       BigDecimal pEventId,
                       Timestamp pLogInTime,
                       BigDecimal pProfileId) {
      id = pId;
      eventId = pEventId;
      logInTime = pLogInTime;
      profileId = pProfileId;
    }

    /**
     * Sets the primary key id.
     * @param pId the id to set.
     */
    public void setId(BigDecimal pId) {
      id = pId;
    }

    /**
     * Gets the id.
     * @return the id.
     */
    public BigDecimal getId() {
      return id;
    }

    /**
     * Sets the event id.
     * @param pEventId the event id to set.
     */
    public void setEventId(BigDecimal pEventId) {
      eventId = pEventId;
    }

    /**
     * Gets the event id.
     * @return the eventId.
     */
    public BigDecimal getEventId() {
      return eventId;
    }

    /**
     * Sets the log in time.
     * @param pLogInTime the logInTime to set.
     */
    public void setLogInTime(Timestamp pLogInTime) {
      logInTime = pLogInTime;
    }

    /**
     * Gets the log in time.
     * @return the logInTime.
     */
    public Timestamp getLogInTime() {
      return logInTime;
    }

    /**
     * Sets the profile id.
     * @param pProfileId the profile id to set.
     */
    public void setProfileId(BigDecimal pProfileId) {
      profileId = pProfileId;
    }

    /**
     * Gets the profile id.
     * @return the profileId.
     */
    public BigDecimal getProfileId() {
      return profileId;
    }

  }

  /**
   * This object represents a row in the hrt_requests table.
   */
  private class RequestObject {

    // the class version.
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/PopReportTest.java#3 $$Change: 1174377 $";

    // instance variables
    private BigDecimal id;
    private BigDecimal eventId;
    private String url;
    private BigDecimal profileId;
    private Timestamp requestTime;

    /**
     * Simple constructor that takes no parameters.
     */
    public RequestObject() {
    }

    /**
     * Constructor that takes parameters that match the row
     * element.
     * @param pId the id.
     * @param pEventId the id of the event that is associated with
     * this request.
     * @param pUrl the url that was requested.
     * @param pProfileId the id of the profile that this request is
     * associated with.
     * @param pRequestTime when this request occurred.
     */
    public RequestObject(BigDecimal pId,
                         BigDecimal pEventId,
                         String pUrl,
                         BigDecimal pProfileId,
                         Timestamp pRequestTime) {
      id = pId;
      eventId = pEventId;
      url = pUrl;
      profileId = pProfileId;
      requestTime = pRequestTime;
    }

    /**
     * Sets the id.
     * @param pId the id to set.
     */
    public void setId(BigDecimal pId) {
      id = pId;
    }

    /**
     * Gets the id.
     * @return the id.
     */
    public BigDecimal getId() {
      return id;
    }

    /**
     * Sets the event id.
     * @param pEventId the eventId to set.
     */
    public void setEventId(BigDecimal pEventId) {
      eventId = pEventId;
    }

    /**
     * Gets the event id.
     * @return the event id.
     */
    public BigDecimal getEventId() {
      return eventId;
    }

    /**
     * Sets the url.
     * @param pUrl the url to set.
     */
    public void setUrl(String pUrl) {
      url = pUrl;
    }

    /**
     * Gets the url.
     * @return the url.
     */
    public String getUrl() {
      return url;
    }

    /**
     * Sets the profile id.
     * @param pProfileId the profileId to set
     */
    public void setProfileId(BigDecimal pProfileId) {
      profileId = pProfileId;
    }

    /**
     * Gets the profile id.
     * @return the profile id.
     */
    public BigDecimal getProfileId() {
      return profileId;
    }

    /**
     * Sets the request time.
     * @param pRequestTime the requestTime to set.
     */
    public void setRequestTime(Timestamp pRequestTime) {
      requestTime = pRequestTime;
    }

    /**
     * Gets the request time.
     * @return the requestTime.
     */
    public Timestamp getRequestTime() {
      return requestTime;
    }

  }

  // -------------------------------------------------------------
  // The following private methods are used to populate the tables.
  // -------------------------------------------------------------

  /**
   * Populates the hrt_profileGroups table.
   */
  private void insertProfileGroups()
    throws SQLException, ClassNotFoundException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      // we will be doing multiple inserts with prepared statement parameters
      // set differently for each insert
      statement
        = conn.prepareStatement("INSERT INTO hrt_profileGroups (name) VALUES (?)");
      // The group names must match exactly the strings passed to getProfileGroupId in
      // insertProfileAgeGroups.
      statement.setString(1,
                          new String("12to17ageGroup"));
      statement.executeUpdate();
      statement.setString(1,
                          new String("18to25ageGroup"));
      statement.executeUpdate();
      statement.setString(1,
                          new String("26to35ageGroup"));
      statement.executeUpdate();
      statement.setString(1,
                          new String("36to45ageGroup"));
      statement.executeUpdate();
      statement.setString(1,
                          new String("46to55ageGroup"));
      statement.executeUpdate();
      statement.setString(1,
                          new String("56to65ageGroup"));
      statement.executeUpdate();
      statement.setString(1,
                          new String("over65ageGroup"));
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      // The exception is rethrown unchanged. The finally block still closes the statement and
      // rolls back first.
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          // All seven inserts are committed together, or none are.
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        // cleanup failures are only reported here, not rethrown
        e.printStackTrace();
      }
    }
  }

  /**
   * Populats the hrt_eventTypes table.
   */
  private void insertEventTypes()
    throws SQLException, ClassNotFoundException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      // we will be doing multiple inserts with prepared statement parameters
      // set differently for each insert
      statement
        = conn.prepareStatement("INSERT INTO hrt_eventTypes (name) VALUES (?)");
      // The name 'visit' is what getVisits filters on. Because it is inserted first, its id is 1.
      statement.setString(1, "visit");
      statement.executeUpdate();
      statement.setString(1, "newMembership");
      statement.executeUpdate();
      statement.setString(1, "cancelledMembership");
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Populates the dps_user_events table.
   * @param pNumOfEvents the number of events to have.
   */
  private void insertEvents(int pNumOfEvents)
    throws SQLException {

    Timestamp[] timestamps = new Timestamp[pNumOfEvents];
    GregorianCalendar cal = new GregorianCalendar();
    // generate some timestamps
    for (int i = 0; i < timestamps.length; i++) {
      // Month is 0 to 11 and day is 1 to 31. GregorianCalendar is lenient by default, so a day
      // beyond the month's length rolls forward. For example, month 1 with day 31 becomes early
      // March 1998.
      cal.set(1998,
              Math.abs(random.nextInt()) % 12,
              Math.abs(random.nextInt()) % 31 + 1,
              Math.abs(random.nextInt()) % 24,
              Math.abs(random.nextInt()) % 60,
              Math.abs(random.nextInt()) % 60);
      timestamps[i] = new Timestamp(cal.getTime().getTime());
    }
    // generate BigDecimal representation for event type ids
    BigDecimal[] bigdecimals = new BigDecimal[3];
    for (int i = 0; i < 3; i++) {
      // The ids are 1, 2 and 3, matching the identity values given to the three event types in
      // insertion order.
      bigdecimals[i] = new BigDecimal((double)(i+1));
    }
    // make sure the event is of type 'visit'.
    for (int i = 0; i < timestamps.length; i++) {
      // Only index 0 is used, so every event has type 1, which is 'visit'.
      insertEvent(timestamps[i], bigdecimals[0]);
    }

  }

  /**
   * Inserts a user event into the dps_user_events table.
   * @param pTimestamp the time of the event.
   * @param pBigDecimal the foreign key to the event type.
   */
  private void insertEvent(Timestamp pTimestamp,
                           BigDecimal pBigDecimal)
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      String prepareStatementString
        = new String("INSERT INTO "
                     + kUserEventsTableName
                     + " (eventTime, eventType) VALUES (?, ?)");
      // A new statement is prepared and committed for every single event, so 500 events means 500
      // transactions.
      statement = conn.prepareStatement(prepareStatementString);
      statement.setTimestamp(1, pTimestamp);
      statement.setBigDecimal(2, pBigDecimal);
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Populates the hrt_logIns table.
   * @param pNumOfLogIns the number of log ins to have.
   */
  private void insertLogIns(int pNumOfLogIns)
    throws SQLException {

    try {

      // get the visits
      Dictionary visits = getVisits();

      // get the visits that we are interested in
      Enumeration visitEnum = visits.keys();

      // get access to the current event and the current eventTime
      Timestamp eventTime = null;
      BigDecimal event = null;

      // get the log ins that we are interested in
      // the log ins will always take place one minute
      // after the visit
      for (int i = 0;
           i < pNumOfLogIns && visitEnum.hasMoreElements();
           i++) {
        event = (BigDecimal) visitEnum.nextElement();
        eventTime = (Timestamp)visits.get(event);
        // This changes the Timestamp held in the visits dictionary in place, moving it one minute
        // later, for example 10:00:00 to 10:01:00. The dictionary is local, so nothing else sees
        // the change.
        eventTime.setTime(eventTime.getTime() + 60 * 1000);
        // The profile id is 0 to 999, taken from a random number and not checked against
        // hrt_profiles.
        insertLogIn(event, eventTime, new BigDecimal(Math.abs(random.nextInt()) % 1000d));
      }

    } catch (SQLException e) {
      throw e;
    }
  }

  /**
   * Inserts a log in in the hrt_logIns table.
   * @param pEventId The eventId this log in is associated with. MUST be the id of
   * an event type of visit.
   * @param pLogInTime When the log in occurred. MUST be equal to a
   * visit's time (except it will be delayed by one minute).
   * @param pProfileId The profile id that logged in.
   */
  private void insertLogIn(BigDecimal pEventId,
                           Timestamp pLogInTime,
                           BigDecimal pProfileId)
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      statement
        = conn.prepareStatement("INSERT INTO hrt_logIns (eventId, logInTime, profileId) VALUES (?, ?, ?)");
      statement.setBigDecimal(1, pEventId);
      statement.setTimestamp(2, pLogInTime);
      statement.setBigDecimal(3, pProfileId);
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }
  }

  /**
   * Gets a Dictionary representation of the hrt_logIns table.
   * @return the log ins.
   */
  private Dictionary getLogIns()
    throws SQLException {

    Statement statement = null;
    ResultSet results = null;
    boolean success = false;
    // The initial capacity is only a sizing hint; the Hashtable grows as rows are added.
    Dictionary dict = new Hashtable(89);

    try {

      statement = conn.createStatement();
      results
        = statement.executeQuery("SELECT id, eventId, logInTime, profileId FROM hrt_logIns");
      LogInObject logIn = null;
      while (results.next()) {
        logIn = new LogInObject();
        // setScale(0) gives every id the same scale. BigDecimal.equals and hashCode depend on
        // scale, so Hashtable keys built this way only match other scale-0 values.
        logIn.setId(results.getBigDecimal(1).setScale(0));
        logIn.setEventId(results.getBigDecimal(2).setScale(0));
        logIn.setLogInTime(results.getTimestamp(3));
        logIn.setProfileId(results.getBigDecimal(4).setScale(0));
        // The map is keyed by log in id, so duplicate ids would overwrite earlier entries.
        dict.put(logIn.getId(), logIn);
      }
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (results != null) {
            results.close();
          }
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

    return dict;
  }

  /**
   * Lists the visits from the dps_user_events table.
   */
  private void listVisits()
    throws Exception {
    Dictionary visits = getVisits();
    Enumeration visitEnum = visits.keys();
    BigDecimal bigdecimal = null;
    while (visitEnum.hasMoreElements()) {
      bigdecimal = (BigDecimal)visitEnum.nextElement();
      System.out.println("" + bigdecimal + " " + (Timestamp)visits.get(bigdecimal));
    }
  }

  /**
   * Gets only visits from the dps_user_events table.
   */
  private Dictionary getVisits()
    throws SQLException {

    Statement statement = null;
    ResultSet result = null;
    boolean success = false;
    Dictionary dict = null;

    try {

      statement = conn.createStatement();
      result
        = statement
        .executeQuery(
                      "SELECT dps_user_events.id, dps_user_events.eventTime FROM dps_user_events, hrt_eventTypes WHERE dps_user_events.eventType = hrt_eventTypes.id AND hrt_eventTypes.name = 'visit'");
      BigDecimal bigdecimal = null;
      Timestamp timestamp = null;
      dict = new Hashtable(89);
      while (result.next()) {
        // The id is normalised to scale 0 so it can be used as a Hashtable key and compared with
        // ids read elsewhere.
        bigdecimal = result.getBigDecimal(1).setScale(0);
        timestamp = result.getTimestamp(2);
        dict.put(bigdecimal, timestamp);
      }

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (result != null) {
            result.close();
          }
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

    return dict;

  }

  /**
   * Populates the hrt_profiles table.
   * @param pNumOfProfiles the number of profile's to have.
   */
  private void insertProfiles(int pNumOfProfiles)
    throws SQLException {

    try {
      int age = 0;
      for (int i = 0; i < pNumOfProfiles; i++) {
        // Ages fall in 12 to 61 (remainder 0 to 49, plus 12). With this range, the age group
        // mapping only ever chooses groups up to 56to65.
        age = Math.abs(random.nextInt()) % 50 + 12;
        insertProfile(age);
      }
    } catch (SQLException e) {
      throw e;
    }

  }

  /**
   * Returns a hashtable of profiles.
   * The id of the profile is the key and the age is the value.
   */
  private Dictionary getProfileAges()
    throws SQLException {

    Statement statement = null;
    ResultSet results = null;
    Dictionary dict = new Hashtable(89);

    try {
      statement = conn.createStatement();
      results = statement.executeQuery("SELECT id, age FROM hrt_profiles");
      while (results.next()) {
        dict.put(results.getBigDecimal(1).setScale(0),
                 new Integer(results.getInt(2)));
      }
    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (results != null) {
            results.close();
          }
          if (statement != null) {
            statement.close();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

    return dict;

  }

  /**
   * Inserts a profile into the hrt_profiles table.
   * @param pAge the age of the profile.
   */
  private void insertProfile(int pAge)
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;
    try {
      statement
        = conn.prepareStatement("INSERT INTO hrt_profiles (age) VALUES (?)");
      statement.setInt(1, pAge);
      statement.executeUpdate();
      success = true;
    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Once again, this method is very hard coded.
   * We need to classify all the created profiles
   * into an age group.
   */
  private void insertProfileAgeGroups()
    throws SQLException {

    Dictionary dict = null;
    Enumeration keyEnum = null;
    try {

      // get the profiles
      dict = getProfileAges();
      keyEnum = dict.keys();
      BigDecimal key = null;
      int age = 0;
      // associate them with their age group
      while (keyEnum.hasMoreElements()) {
        key = (BigDecimal) keyEnum.nextElement();
        age = ((Integer) dict.get(key)).intValue();
        // Each bracket is inclusive at both ends and they do not overlap, so each profile gets
        // exactly one mapping.
        if (age >= 12 && age <= 17) {
          // This runs one group-id query per profile. With 1000 profiles that is about 1000
          // lookups plus 1000 inserts, each committed separately.
          insertProfileGroupProfileMapping(key, getProfileGroupId("12to17ageGroup"));
        } else if (age >= 18 && age <= 25) {
          insertProfileGroupProfileMapping(key, getProfileGroupId("18to25ageGroup"));
        } else if (age >= 26 && age <= 35) {
          insertProfileGroupProfileMapping(key, getProfileGroupId("26to35ageGroup"));
        } else if (age >= 36 && age <= 45) {
          insertProfileGroupProfileMapping(key, getProfileGroupId("36to45ageGroup"));
        } else if (age >= 46 && age <= 55) {
          insertProfileGroupProfileMapping(key, getProfileGroupId("46to55ageGroup"));
        } else if (age >= 56 && age <= 65) {
          insertProfileGroupProfileMapping(key, getProfileGroupId("56to65ageGroup"));
        } else if (age > 65) {
          insertProfileGroupProfileMapping(key, getProfileGroupId("over65ageGroup"));
        }
      }

    } catch (SQLException e) {
      throw e;
    }

  }

  /**
   * Links a profile that we know the id of to a profileGroup that we
   * know the id of.
   * @param pProfileId the profile's id.
   * @param pProfileGroupId the group's id.
   */
  private void insertProfileGroupProfileMapping(BigDecimal pProfileId,
                                                BigDecimal pProfileGroupId)
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      statement
        = conn.prepareStatement("INSERT INTO hrt_profilesToProfileGroups (profileId, profileGroupId) VALUES (?,?)");
      statement.setBigDecimal(1, pProfileId);
      statement.setBigDecimal(2, pProfileGroupId);
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Obtains a profile group's id.
   * @param pProfileGroupName - the profile group's group name.
   * @return - the id.
   */
  private BigDecimal getProfileGroupId(String pProfileGroupName)
    throws SQLException {

    PreparedStatement statement = null;
    ResultSet results = null;
    BigDecimal id = null;

    try {

      statement
        = conn.prepareStatement("SELECT id FROM hrt_profileGroups WHERE name = ?");
      // The name is bound as a parameter, so it is matched as a literal value.
      statement.setString(1, pProfileGroupName);
      results = statement.executeQuery();
      results.next();
      // This reads the first matching row only. If several groups share a name, which one is
      // returned depends on the database.
      id = results.getBigDecimal(1).setScale(0);

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (results != null) {
            results.close();
          }
          if (statement != null) {
            statement.close();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

    return id;

  }

  /**
   * Populates the hrt_contentCategories table.
   */
  private void insertContentCategories()
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;
    String prepareStatementString
      = new String("INSERT INTO hrt_contentCategories (name) VALUES (?)");

    try {

      statement = conn.prepareStatement(prepareStatementString);

      statement.setString(1, "music");
      statement.executeUpdate();

      statement.setString(1, "sports");
      statement.executeUpdate();

      statement.setString(1, "computers");
      statement.executeUpdate();

      statement.setString(1, "religion");
      statement.executeUpdate();

      statement.setString(1, "politics");
      statement.executeUpdate();

      statement.setString(1, "movies");
      statement.executeUpdate();

      statement.setString(1, "literature");
      statement.executeUpdate();

      statement.setString(1, "science");
      statement.executeUpdate();

      statement.setString(1, "technology");
      statement.executeUpdate();

      statement.setString(1, "games");
      statement.executeUpdate();

      statement.setString(1, "philosophy");
      statement.executeUpdate();

      statement.setString(1, "medicine");
      statement.executeUpdate();

      statement.setString(1, "business");
      statement.executeUpdate();

      statement.setString(1, "travel");
      statement.executeUpdate();

      statement.setString(1, "television");
      statement.executeUpdate();

      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Populates the hrt_content table.
   * @param pNumOfContentItems the number of content items to have.
   */
  private void insertContentItems(int pNumOfContentItems)
    throws SQLException {

    try {
      for (int i = 0; i < pNumOfContentItems; i++) {
        insertContentItem();
      }
    } catch (SQLException e) {
      throw e;
    }

  }

  /**
   * Inserts a content item into the hrt_content table.
   */
  private void insertContentItem()
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;
    String prepareStatementString
      = new String("INSERT INTO hrt_content (category) VALUES (?)");

    try {

      statement = conn.prepareStatement(prepareStatementString);
      statement
        .setBigDecimal(1, new BigDecimal(Math.abs(random.nextInt()) % numOfContentCategories + 1d));
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Populates the hrt_requests table.
   * @param pNumOfRequests the maximum number of request per
   * profile.
   */
  private void insertRequests(int pNumOfRequests)
    throws SQLException {

    try {
      Dictionary logInsDict = getLogIns();
      Enumeration logInsEnum = logInsDict.elements();
      while (logInsEnum.hasMoreElements()) {
        LogInObject logIn = (LogInObject)logInsEnum.nextElement();
        // Each log in gets between 1 and pNumOfRequests requests. With 10 that is 1 to 10, so
        // pNumOfRequests must be positive.
        int numOfRequest = Math.abs(random.nextInt()) % pNumOfRequests + 1;
        for (int i = 0; i < numOfRequest; i++) {
          // A new Timestamp is built so the log in's own time is not changed while offsets are
          // added.
          Timestamp timestamp = new Timestamp(logIn.getLogInTime().getTime());
          // The offset is 0 to 3,599,999 ms, so every request falls within one hour after the log
          // in.
          timestamp.setTime(timestamp.getTime() + (Math.abs(random.nextLong()) % (60 * 60 * 1000)));
          insertRequest(logIn.getEventId(), new String("http://slashdot.org"), timestamp, logIn.getProfileId());
        }
      }
    } catch (SQLException e) {
      throw e;
    }

  }

  /**
   * Inserts a request into the hrt_requests table.
   * @param pId the event id that we are associating this request with.
   * @param pUrl the url.
   * @param pTime the timestamp of the request.
   * @param pProfileId the profile that made this request.
   */
  private void insertRequest(BigDecimal pId,
                             String pUrl,
                             Timestamp pTime,
                             BigDecimal pProfileId)
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      statement
        = conn.prepareStatement("INSERT INTO hrt_requests (eventId, url, profileId, requestTime) VALUES (?, ?, ?, ?)");
      statement.setBigDecimal(1, pId);
      statement.setString(2, pUrl);
      statement.setBigDecimal(3, pProfileId);
      statement.setTimestamp(4, pTime);
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Obtains all the RequestObject's in the hrt_requests table.
   * @return the requests.
   */
  private Vector getRequests()
    throws SQLException {

    Statement statement = null;
    ResultSet results = null;
    Vector requestsVector = null;
    boolean success = false;

    try {

      requestsVector = new Vector();
      statement = conn.createStatement();
      // The columns are read by position, so this relies on the column order declared for
      // hrt_requests in createTables: id, eventId, url, profileId, requestTime.
      results = statement.executeQuery("SELECT * FROM hrt_requests");
      RequestObject requestObject = null;
      while (results.next()) {
        requestObject = new RequestObject();
        requestObject.setId(results.getBigDecimal(1).setScale(0));
        requestObject.setEventId(results.getBigDecimal(2).setScale(0));
        requestObject.setUrl(results.getString(3));
        requestObject.setProfileId(results.getBigDecimal(4).setScale(0));
        requestObject.setRequestTime(results.getTimestamp(5));
        requestsVector.addElement(requestObject);
      }

    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (results != null) {
            results.close();
          }
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

    return requestsVector;

  }

  /**
   * Populates the hrt_contentRequests table.
   * @param pMaxContentRequests the max number of
   * content requests per request.
   */
  private void insertContentRequests(int pMaxContentRequests)
    throws SQLException {

    // All requests are loaded into memory before any content request is inserted, so the result
    // set is closed before the inserts commit.
    Vector requestObjectsVector = getRequests();

    Enumeration requestObjectsEnum = null;
    RequestObject requestObject = null;

    requestObjectsEnum = requestObjectsVector.elements();

    while (requestObjectsEnum.hasMoreElements()) {
      requestObject = (RequestObject)requestObjectsEnum.nextElement();
      // Each request gets between 1 and pMaxContentRequests content rows. The value must be
      // positive to avoid division by zero.
      int numOfContentRequests = Math.abs(random.nextInt()) % pMaxContentRequests + 1;
      for (int i = 0; i < numOfContentRequests; i++) {
        insertContentRequest(requestObject);
      }
    }

  }

  /**
   * Inserts a content request into the
   * hrt_contentRequests table.
   * @param pRequest the request that caused this
   * content to be loaded by the bean root.
   */
  private void insertContentRequest(RequestObject pRequest)
    throws SQLException {

    PreparedStatement statement = null;
    boolean success = false;

    try {

      statement
        = conn.prepareStatement("INSERT INTO hrt_contentRequests (requestId, contentId, profileId, requestTime) VALUES (?,?,?,?)");
      statement.setBigDecimal(1, pRequest.getId());
      BigDecimal contentId
        = new BigDecimal(Math.abs(random.nextInt() % numOfContentItems) + 1d);
      statement.setBigDecimal(2, contentId);
      statement.setBigDecimal(3, pRequest.getProfileId());
      // A content request reuses its parent request's time and profile, so the two tables agree on
      // who asked and when.
      statement.setTimestamp(4, pRequest.getRequestTime());
      statement.executeUpdate();
      success = true;

    } catch (SQLException e) {
      throw e;
    }finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * Inserts a single user event on its own connection.
   */
  private void randomTest() {

    // this is the connection object
    Connection conn = null;

    PreparedStatement statement = null;
    boolean success = false;

    try {

      // Loading the driver class registers it with DriverManager before getConnection is called.
      Class.forName(driverClassName);

      System.out.println("getting connection");
      conn = DriverManager.getConnection(databaseUrl, databaseUser, "<password>");
      // With auto-commit off, the explicit commit in finally decides whether the row is kept.
      conn.setAutoCommit(false);
      System.out.println("got connection");

      statement
        = conn.prepareStatement("INSERT INTO dps_user_events (eventTime, eventType) VALUES (?, ?)\n");
      statement.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
      // The event type is 0, which matches none of the identity ids in hrt_eventTypes, so
      // getVisits never returns this row.
      statement.setBigDecimal(2, new BigDecimal(0d));
      System.out.println("starting to execute update");
      statement.executeUpdate();
      System.out.println("done executing update");
      success = true;

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      // This commits or rolls back before closing, and each step has its own try block so one
      // failure does not skip the close.
      if (conn != null) {
        try {
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
        try {
          conn.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Drops all the report data related tables.
   */
  private void dropTables()
    throws SQLException {

    Statement statement = null;
    boolean success = false;
    // This list names the same tables that createTables builds.
    String[] tableNames = {"dps_user_events",
                           "hrt_eventTypes",
                           "hrt_logIns",
                           "hrt_requests",
                           "hrt_contentRequests",
                           "hrt_content",
                           "hrt_contentCategories",
                           "hrt_contentGroups",
                           "hrt_contentToContentGroups",
                           "hrt_profiles",
                           "hrt_profileGroups",
                           "hrt_profilesToProfileGroups"};
    String dropStringPrefix = "drop table ";
    String dropString = null;
    // Each drop runs and commits or rolls back on its own, so a missing table does not stop the
    // remaining drops.
    for (int i = 0; i < tableNames.length; i++) {
      success = false;
      dropString = dropStringPrefix.concat(tableNames[i]);
      try {
        statement = conn.createStatement();
        statement.executeUpdate(dropString);
        success = true;
      } catch (SQLException e) {
        // a failed drop is ignored; the table may not exist yet
      } finally {
        try {
          if (conn != null) {
            if (statement != null) {
              statement.close();
            }
            if (success) {
              conn.commit();
            } else {
              conn.rollback();
            }
          }
        } catch (SQLException e) {
          throw e;
        }
      }
    }

  }

  /**
   * Creates all the tables that we will need.
   */
  private void createTables()
    throws SQLException {

    Statement statement = null;
    boolean success = false;
    // The array size must match the number of CREATE statements filled in below.
    String[] sArray = new String[12];
    sArray[0]
      = new String("CREATE TABLE dps_user_events ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "eventTime datetime NOT NULL, "
                   + "eventType numeric(5) NOT NULL "
                   + ")");
    sArray[1]
      = new String("CREATE TABLE hrt_eventTypes ( "
                   + "id numeric(5) IDENTITY NOT NULL, "
                   + "name varchar(32) NOT NULL "
                   + ")");
    sArray[2]
      = new String("CREATE TABLE hrt_logIns ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "eventId numeric(20) NOT NULL, "
                   + "logInTime datetime NOT NULL, "
                   + "profileId numeric(20) NOT NULL "
                   + ")");
    sArray[3]
      = new String("CREATE TABLE hrt_requests ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "eventId numeric(20) NOT NULL, "
                   + "url varchar(255) NOT NULL, "
                   + "profileId numeric(20) NOT NULL, "
                   + "requestTime datetime NOT NULL "
                   + ")");
    sArray[4]
      = new String("CREATE TABLE hrt_contentRequests ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "requestId numeric(20) NOT NULL, "
                   + "contentId numeric(20) NOT NULL, "
                   + "profileId numeric(20) NOT NULL, "
                   + "requestTime datetime NOT NULL "
                   + ")");
    sArray[5]
      = new String("CREATE TABLE hrt_content ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "category numeric(5) NOT NULL "
                   + ")");
    sArray[6]
      = new String("CREATE TABLE hrt_contentCategories ( "
                   + "id numeric(5) IDENTITY NOT NULL, "
                   + "name varchar(255) NOT NULL "
                   + ")");
    sArray[7]
      = new String("CREATE TABLE hrt_contentGroups ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "name varchar(255) NOT NULL "
                   + ")");
    sArray[8]
      = new String("CREATE TABLE hrt_contentToContentGroups ( "
                   + "contentId numeric(20) NOT NULL, "
                   + "contentGroupId numeric(20) NOT NULL "
                   + ")");
    sArray[9]
      = new String("CREATE TABLE hrt_profiles ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "age int NOT NULL "
                   + ")");
    sArray[10]
      = new String("CREATE TABLE hrt_profileGroups ( "
                   + "id numeric(20) IDENTITY NOT NULL, "
                   + "name varchar(255) NOT NULL "
                   + ")");
    sArray[11]
      = new String("CREATE TABLE hrt_profilesToProfileGroups ( "
                   + "profileId numeric(20) NOT NULL, "
                   + "profileGroupId numeric(20) NOT NULL "
                   + ")");

    try {
      statement = conn.createStatement();
      // All twelve tables are created on one statement and committed together. If any one fails,
      // the whole batch is rolled back and the exception is rethrown.
      for (int i = 0; i < sArray.length; i++) {
        statement.executeUpdate(sArray[i]);
      }
      success = true;
    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (conn != null) {
          if (statement != null) {
            statement.close();
          }
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        }
      } catch (SQLException e) {
        throw e;
      }
    }

  }

  /**
   * This is where the real work is done.
   */
  public void run() {
    try {

      Class.forName(driverClassName);
      conn = DriverManager.getConnection(databaseUrl, databaseUser, "<password>");
      System.out.println("got connection");
      // Seeding from the clock makes every run produce different data.
      random = new Random(System.currentTimeMillis());
      // Auto-commit is off, so each helper's own commit or rollback in its finally block decides
      // what is kept. A failure in one step leaves the earlier steps committed.
      conn.setAutoCommit(false);
      // Tables are dropped and recreated on every run, so identity values restart and the
      // hard-coded ids used later (event type 1, categories 1 to 15, content 1 to 200) line up
      // with the rows inserted here.
      dropTables();
      System.out.println("dropped tables");
      createTables();
      System.out.println("created tables");
      insertContentCategories();
      System.out.println("inserted content categories");
      insertProfileGroups();
      System.out.println("inserted profile groups");
      insertContentItems(numOfContentItems);
      System.out.println("inserted content items");
      insertProfiles(numOfProfiles);
      System.out.println("inserted profiles");
      // This needs both the profiles and the profile groups to exist already, because it looks up
      // group ids by name.
      insertProfileAgeGroups();
      System.out.println("inserted all profiles into age groups");
      // Event types must exist before events. insertEvents stores eventType 1, which must be
      // 'visit', the first name inserted by insertEventTypes.
      insertEventTypes();
      System.out.println("inserted event types");
      // Events must be inserted before log ins, because insertLogIns reads the visits back through
      // getVisits.
      insertEvents(numOfEvents);
      System.out.println("inserted events");
      // Log ins must exist before requests, and requests before content requests. Each step reads
      // back the rows committed by the previous one.
      insertLogIns(numOfLogIns);
      System.out.println("inserted log ins");
      insertRequests(numOfRequests);
      System.out.println("inserted requests");
      insertContentRequests(maxContentRequests);
      System.out.println("inserted content requests");

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      // The shared connection is always closed, even after a failed step. Later helpers are not
      // reached once an exception is thrown.
      try {
        if (conn != null) {
          conn.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Deletes all profiles aged 12 on its own connection.
   */
  public void deleteProfiles() {

    // this is the connection object
    Connection conn = null;

    PreparedStatement statement = null;
    boolean success = false;

    try {

      Class.forName(driverClassName);

      // Auto-commit is left at the driver default here, so the commit and rollback below depend on
      // that setting.
      conn = DriverManager.getConnection(databaseUrl, databaseUser, "<password>");

      statement
        = conn.prepareStatement("DELETE FROM hrt_profiles WHERE age = ?");
      // This deletes only hrt_profiles rows; mappings in hrt_profilesToProfileGroups for those ids
      // are left as they are.
      statement.setInt(1, 12);
      statement.executeUpdate();
      System.out.println("deleted all 12 year olds");
      success = true;

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        try {
          if (success) {
            conn.commit();
          } else {
            conn.rollback();
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
        try {
          conn.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * This runs the full drop, create and populate sequence against the configured database.
   */
  public static void main(String[] args) {
    PopReportTest p = new PopReportTest();
    p.run();
  }

}
