package atg.reporting.tools;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;
import atg.repository.nucleus.RepositoryGroupContainer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Fills the profile to group table with one row for each profile seen in the user events table and
 * each group it belongs to.
 */
public class ProfileToProfileGroupTablePopulator extends GenericService {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ProfileToProfileGroupTablePopulator.java#3 $$Change: 1174377 $" ;


  //-------------------------------------
  //
  // Properties
  //
  //-------------------------------------

  //-------------------------------------
  //  Profile Id Column Name:
  //-------------------------------------
  protected String mProfileIdColumnName;
  public void setProfileIdColumnName(String pColumnName) { mProfileIdColumnName = pColumnName; }
  public String getProfileIdColumnName() { return mProfileIdColumnName; }


  //-------------------------------------
  //  Name of the Events Table To Query:
  //-------------------------------------
  protected String mUserEventsTableName;
  public void setUserEventsTableName(String pTableName) { mUserEventsTableName = pTableName; }
  public String getUserEventsTableName() { return mUserEventsTableName; }


  //-------------------------------------
  //  Name of the Profile Group Table:
  //-------------------------------------
  protected String mProfileGroupTableName;
  public void setProfileGroupTableName(String pTableName) { mProfileGroupTableName = pTableName; }
  public String getProfileGroupTableName() { return mProfileGroupTableName; }


  //-------------------------------------
  //  Name of the Profile to Profile Group Table:
  //-------------------------------------
  protected String mProfileToProfileGroupTableName;
  public void setProfileToProfileGroupTableName(String pTableName) { mProfileToProfileGroupTableName = pTableName; }
  public String getProfileToProfileGroupTableName() { return mProfileToProfileGroupTableName; }


  //-------------------------------------
  //  Profile to Profile Group Table:
  //-------------------------------------
  protected ProfileToProfileGroupTable mProfileToProfileGroupTable;
  public void setProfileToProfileGroupTable(ProfileToProfileGroupTable pTable) { mProfileToProfileGroupTable = pTable; }
  public ProfileToProfileGroupTable getProfileToProfileGroupTable() { return mProfileToProfileGroupTable; }

  
 //-------------------------------------
 //  Group Container:
 //-------------------------------------
 protected RepositoryGroupContainer mGroupContainer;
 public void setGroupContainer(RepositoryGroupContainer pGroupContainer) { mGroupContainer = pGroupContainer; }
 public RepositoryGroupContainer getGroupContainer() { return mGroupContainer; }


 //-------------------------------------
 //  Profile Repository:
 //-------------------------------------
 protected Repository mRepository;
 public void setRepository(Repository pRepository) { mRepository = pRepository; }
 public Repository getRepository() { return mRepository; }
 

 //-------------------------------------
 //  Connection Source:
 //-------------------------------------
 protected JDBCConnectionSource mConnectionSource;
 public void setConnectionSource(JDBCConnectionSource pSource) { mConnectionSource = pSource; }
 public JDBCConnectionSource getConnectionSource() { return mConnectionSource; }

 
  //-------------------------------------
  //  Profile Repository Name:
  //-------------------------------------
  protected String mProfileRepositoryName;
  public void setProfileRepositoryName(String pName) { mProfileRepositoryName = pName; }
  public String getProfileRepositoryName() { return mProfileRepositoryName; }

  
  protected DatabaseType mDatabaseType = null;


  /**
   * Replaces the table: drops it, rebuilds it, and keeps the new table and database type for later
   * calls to dump and buildProfileVector.
   */
  public void createTable(String pTableName, DatabaseType pDatabaseType) throws SQLException {
    Connection tConnection = null;

    tConnection = mConnectionSource.getConnection();
    try {

    mProfileToProfileGroupTable  = new ProfileToProfileGroupTable(pTableName, pDatabaseType);

    // Must be set before dump, since buildProfileVector reads it when building the group table
    // query.
    mDatabaseType = pDatabaseType;
        
    mProfileToProfileGroupTable.dropTable(tConnection);
    mProfileToProfileGroupTable.buildTable(tConnection);

    } finally {
    // The connection is returned whether drop and build succeed or fail.
    mConnectionSource.returnConnection(tConnection);
    }
  }

  /**
   * Needs createTable to have run first, since it uses the table object that call sets.
   */
  public void dump() throws SQLException, RepositoryException
    {
      // Place all profile groups registered in the system in a vector:
      //  All profile groups must be in this list, so that we can use 
      //  it as a map from pGroupVector_i -> PGT_i.
        
      Vector tGroupVector = buildProfileVector();
      
      int tGroupVectorLength = tGroupVector.size();
      // With no groups there is nothing to insert, so no connections are taken.
      if (tGroupVectorLength < 1) return;

      Connection tInputConnection = null;
      Connection tOutputConnection = null;
      Statement tStatement = null;
      ResultSet tResultSet = null;


      // The strategy here is to create an integer represntation of each
      //  row in the Profile to Group table for every profile that had
      //  an event.
      try {
        tInputConnection = mConnectionSource.getConnection();
        // A second connection is used for the inserts, since each insert commits or rolls back and
        // reads stay on the first connection's open result set.
        tOutputConnection = mConnectionSource.getConnection();

        // First we find all unique users in the events database.
        tStatement = tInputConnection.createStatement();
        tResultSet = tStatement.executeQuery(mProfileToProfileGroupTable.getDistinctProfileIdsString(mProfileIdColumnName, mUserEventsTableName));

        // Get the Metadata; it is currently unused.
        tResultSet.getMetaData();

        // Create a Profile to Group Table Entry for each of these profiles.       
        String[] tProfileIds = null;
        int tBufferSize = 32;
        boolean tQuitFlag = false;	  
        // Never read.
        int tIndex = 1000;

        // Add profiles tBufferSize at a time.
        while (!tQuitFlag) {
          tProfileIds = new String[tBufferSize];
          int i;
          // The buffer bound is tested before next() so that no row is consumed and lost when the
          // buffer is full.
          for (i = 0; i < tBufferSize && tResultSet.next(); i++) {
            tProfileIds[i] = tResultSet.getString(1);
          }

          // If we ended before the buffer size, we are at the end of the result set.
          if (i < tBufferSize) {
            // Shrink the buffer size to accommodate.
            tQuitFlag = true;
            // The last batch is trimmed so getItems gets no null ids; for example, 70 ids give
            // batches of 32, 32 and 6.
            String[] tTemp = new String[i];
            for (int j = 0; j < i; j++) {
              tTemp[j] = tProfileIds[j];
            }

            tProfileIds = tTemp;
          }

          // Only look up items when some profile ids were read.
          if (i > 0) {
            RepositoryItem[] tItems = mRepository.getItems(tProfileIds);

            // Add each user to the group table.
            for (int itemId = 0; itemId < tItems.length; itemId++) {
              for (int groupId = 0; groupId < tGroupVectorLength; groupId++) {
                // The group's position in the vector is the value stored in the table, so group
                // numbers depend on the order the group table query returns.
                String groupName = (String) tGroupVector.elementAt(groupId);
                // The group is looked up again for each item and group pair.
                RepositoryItemGroup tRepositoryItemGroup = mGroupContainer.getGroup(mProfileRepositoryName, groupName); 
                boolean tIsAGroupMember = tRepositoryItemGroup.isGroupMember(tItems[itemId]);

                // Determine the profile's status wrt the group.
                if (tIsAGroupMember) {
                  // Create a profile to group table entry.
                  String profileId = tItems[itemId].getRepositoryId();
                  mProfileToProfileGroupTable.insert(tOutputConnection, profileId, groupId);
                }
		          }
            }
          }
        } // end while (!tQuitFlag)


      }
      catch (SQLException exception) {
        exception.printStackTrace();
        throw exception;
      }
      finally {
        try {
          // Cleanup: close all SQL activity.
          if (tInputConnection != null) {
            if (tResultSet != null) tResultSet.close();
            if (tStatement != null) tStatement.close();
            // Statement and result set are closed before the connection goes back to the source.
            mConnectionSource.returnConnection(tInputConnection);
          }

          if (tOutputConnection != null) {
            // Each insert has already committed, so the output connection needs only to be
            // returned.
            mConnectionSource.returnConnection(tOutputConnection);
          }
        }
        catch (SQLException exception) {
          throw exception;
        }
      }
    } // end dump()


  //-------------------------------------
  //  Reads the names of all profile groups from the profile group table.
  //-------------------------------------
  protected Vector buildProfileVector() throws SQLException {
    Statement tpgtStatement = null;
    ResultSet tpgtResultSet = null;
    Connection tpgtConnection = null;

    // The starting capacity is only a hint; trimToSize below releases any unused space.
    Vector tVectorOfGroups = new Vector(9);
    try {
        tpgtConnection = mConnectionSource.getConnection();

        ProfileGroupTable tProfileGroupTable = new ProfileGroupTable(mProfileGroupTableName, mDatabaseType);

        tpgtStatement = tpgtConnection.createStatement();
        tpgtResultSet = tpgtStatement.executeQuery(tProfileGroupTable.getSelectGroupsString());

        while (tpgtResultSet.next()) {
          if (isLoggingDebug()) { logDebug("Adding Profile Group " + tpgtResultSet.getString(1)); }
          // Group names are kept in result set order, which sets the group numbers that dump
          // writes.
          tVectorOfGroups.addElement(tpgtResultSet.getString(1));
        }

    }
    catch (SQLException exception) {
        throw exception;
    }
    finally {
        try {
            if (tpgtConnection != null) {
                if (tpgtResultSet != null) { tpgtResultSet.close(); }
                if (tpgtStatement != null) { tpgtStatement.close(); }
                mConnectionSource.returnConnection(tpgtConnection);
            }
        }
        catch (SQLException exception) {
            throw exception;
        }
    }

    tVectorOfGroups.trimToSize();
    return tVectorOfGroups;

  }


} // end class ProfileToProfileGroupTablePopulator
