package atg.reporting.tools;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItemGroup;
import atg.repository.nucleus.RepositoryGroupContainer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Use this service to dump one or all profile groups in the Profile Repository
 * into a table in SQL.
 */

public class ProfileGroupTablePopulator extends GenericService {

  //-------------------------------------
  /** Class version string            */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ProfileGroupTablePopulator.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // Instance Fields
  //---------------------------------------------------------------------------

  /** the repository group container service */
  protected RepositoryGroupContainer mGroupContainer;

  /** profile group table **/    
  protected ProfileGroupTable mProfileGroupTable;

  /** connection source */  
  protected JDBCConnectionSource mConnectionSource;

  /** profile repository name */
  protected String mProfileRepositoryName;

  //---------------------------------------------------------------------------
  // SetXXX and GetXXX methods
  //---------------------------------------------------------------------------

  public void setGroupContainer(RepositoryGroupContainer pGroupContainer) {
    mGroupContainer = pGroupContainer;
  }   
  public RepositoryGroupContainer getGroupContainer() {
    return mGroupContainer;
  }

  public void setProfileGroupTable(ProfileGroupTable pTable) {
    mProfileGroupTable = pTable;
  }   
  public ProfileGroupTable getProfileGroupTable() {
    return mProfileGroupTable;
  }

  public void setConnectionSource(JDBCConnectionSource pSource) {
    mConnectionSource = pSource;
  }   
  public JDBCConnectionSource getConnectionSource() {
    return mConnectionSource;
  }

  public void setProfileRepositoryName(String s) {
    mProfileRepositoryName = s;
  }
  public String getProfileRepositoryName() {
    return mProfileRepositoryName;
  }

  //---------------------------------------------------------------------------
  /**
   * Constructs a new ProfileGroupTablePopulator.
   */
  public ProfileGroupTablePopulator() {
    super();
    if (isLoggingDebug()) logDebug("Constructing ProfileGroupTablePopulator"); //$NON-NLS-1$
  }

  /**
   * Create the table.
   */
  public void createTable(String pTableName, DatabaseType pDatabaseType) throws SQLException {
  
    // Get a connection
    Connection tConnection = mConnectionSource.getConnection();
    try {

    // Create the ProfileGroupTable object
    mProfileGroupTable = new ProfileGroupTable(pTableName, pDatabaseType);
      
    // drop and create the table
    mProfileGroupTable.dropTable(tConnection);
    // Building the table requires dropping it first. createTable also replaces any table object
    // already set, so dumpProfileGroups then writes to this one.
    mProfileGroupTable.buildTable(tConnection);
      
    } finally {
      // Return the connection
      mConnectionSource.returnConnection(tConnection);
    }
  }
  
  
  /**
   * Dump the requested (or all) profile repository groups into the 
   * profile group table.
   */
  public void dumpProfileGroups(String[] pProfileGroupNames) throws SQLException {

    Statement tStatement = null;
    ResultSet tResults   = null;

    if (isLoggingDebug()) {
       logDebug("profile repository name is " + mProfileRepositoryName); //$NON-NLS-1$
    }
    
    // enumerate the names of all the profile groups
    Enumeration tProfileGroupsEnum = mGroupContainer.getGroups(mProfileRepositoryName);
    // Names are kept in the container's enumeration order. contains below compares them with
    // String.equals, so the match is case-sensitive.
    Vector groupNameVector = new Vector(9);
    while (tProfileGroupsEnum.hasMoreElements()) {
       RepositoryItemGroup item = (RepositoryItemGroup)tProfileGroupsEnum.nextElement();
       groupNameVector.addElement(item.getGroupName());
       if (isLoggingDebug()) {
     logDebug("Inserting into profile vector: " + item.getGroupName()); //$NON-NLS-1$
     }
    }
    int groupNameVectorLength = groupNameVector.size();
    
    // With no groups in the repository it returns before taking a connection, even when specific
    // names were requested.
    if (groupNameVectorLength == 0) {
       if (isLoggingDebug()) {
         logDebug("There are no profile groups."); //$NON-NLS-1$
     }
         return;
    } else {
       if(isLoggingDebug()) {
         logDebug("There are " + groupNameVectorLength + " profile groups."); //$NON-NLS-1$ //$NON-NLS-2$
     }
    }

    Connection tConnection = mConnectionSource.getConnection();
    try {
    // A null array means every group. An empty array inserts nothing and only logs that none
    // exist.
    if (pProfileGroupNames == null) {
       if(isLoggingDebug()) {
         logDebug("We are going to use ALL profile groups"); //$NON-NLS-1$
     }
         // Ids are the enumeration positions 0 to n-1. A table that already holds these ids fails
         // on the primary key.
         for (int gIter = 0 ; gIter < groupNameVectorLength ; gIter++) {
        String groupName = (String)groupNameVector.elementAt(gIter);       
        mProfileGroupTable.insert(tConnection, gIter, groupName);
        if (isLoggingDebug()) {
          logDebug("Inserting into profile group table: " + groupName); //$NON-NLS-1$
        }
    }
    } else {
       // we need to look if these groups exist and populate the table with the ones
           // that are in the Profile Repository
        if( isLoggingDebug() ) {
           logDebug("We are going to use the profile groups specified by user."); //$NON-NLS-1$
        }
        
        int tIsInTheGroup = 0;
        int tProfileGroupNamesLength = pProfileGroupNames.length;
        // The id is the name's position in the requested array, so skipped names leave gaps. For
        // example, ["a", "missing", "b"] stores ids 0 and 2. A name requested twice is inserted
        // twice under different ids.
        for (int groupIter = 0 ; groupIter < tProfileGroupNamesLength ; groupIter++) {
           if (groupNameVector.contains(pProfileGroupNames[groupIter])) {
             tIsInTheGroup++;
               mProfileGroupTable.insert(tConnection, groupIter, pProfileGroupNames[groupIter]);
        } else {
              if( isLoggingDebug() ) {
                logDebug("The profile group " + pProfileGroupNames[groupIter] + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
          }
        } 
        }
     if (tIsInTheGroup == 0) {
           if(isLoggingDebug()) {
             logDebug("The profile groups requested does not exist."); //$NON-NLS-1$
         }
    } 
    }

    } finally {
      mConnectionSource.returnConnection(tConnection);
    }
  }
  
} // end class
