package atg.reporting.tools;

import atg.repository.RepositoryItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Represents a table that is used to store multi valued properties
 */
public class MultivaluedTraitTable extends Table {

  //-------------------------------------
  /** Class version string            */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/MultivaluedTraitTable.java#3 $$Change: 1174377 $";

  /**
   * Needed by buildCreateTableString and by inserts. The one-argument constructor leaves it null,
   * so setTrait must be called before either.
   */
  protected ContentTrait mTrait ;

    //---------------------------------------------------------------------------
  public MultivaluedTraitTable (String pTableName) {
    mTableName = pTableName ;
  }
  
  public MultivaluedTraitTable (
    String pTableName ,
    ContentTrait pContentTrait) {
    mTableName = pTableName ;
    mTrait     = pContentTrait;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: Trait
  //---------------------------------------------------------------------------

  /**
   * Set Trait
   */
  public void setTrait(ContentTrait pTrait) {
    mTrait = pTrait;
  }

  /**
   * Get Trait
   */
  public ContentTrait getTrait() {
    return mTrait;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: ContentIdColName
  //---------------------------------------------------------------------------

  /** Name of column used for parent item identifier. */
  protected String mContentIdColName = new String("contentId");
    
  /**
   * Set ContentIdColName
   */
  public void setContentIdColName(String pName) {
    mContentIdColName = pName;
  }
  /**
   * Get ContentIdColName
   */
  public String getContentIdColName() {
    return mContentIdColName;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: ContentIdSqlType
  //---------------------------------------------------------------------------

  /** SQL type of the column used for parent item identifier. */
  protected String mContentIdSqlType = new String("int not null");
        
  /**
   * Set ContentIdSqlType
   */
  public void setContentIdSqlType(String pType) {
    mContentIdSqlType = pType ;
  }
  /**
   * Get ContentIdSqlType
   */
  public String getContentIdSqlType() {
    return mContentIdSqlType;
  }


  //---------------------------------------------------------------------------
  // PROPERTY: TraitValueColName
  //---------------------------------------------------------------------------

  /** Name of column used for the trait value. */
  protected String mTraitValueColName = new String("traitValue");
    

  public void setTraitValueColName(String pName) {
    mTraitValueColName = pName ;
  }

  public String getTraitValueColName() {
    return mTraitValueColName ;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: TraitValueRankColName
  //---------------------------------------------------------------------------

  protected String mTraitValueRankColName = new String("traitValueRank");
    
  public void setTraitValueRankColName(String pName) {
    mTraitValueRankColName = pName ;
  }

  public String getTraitValueRankColName() {
    return mTraitValueRankColName ;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: TraitValueRankSqlType
  //---------------------------------------------------------------------------

  protected String mTraitValueRankSqlType = new String("int not null");
    
  public void setTraitValueRankSqlType(String pType) {
    mTraitValueRankSqlType = pType ;
  }

  public String getTraitValueRankSqlType() {
    return mTraitValueRankSqlType ;
  }

  //---------------------------------------------------------------------------
  /**
   * Drop this table.
   *
   */
  @Override
  public void dropTable(Connection conn)
  throws SQLException
  {
    // The statement is closed before the transaction ends. A successful drop is committed and a
    // failed one rolled back, and the original exception is then rethrown.
    boolean               success = false ;
    java.sql.Statement  statement = null ;
    try {
        statement = conn.createStatement();
        statement.executeUpdate(getDropTableString());
        success = true ;
    }
    catch (SQLException e) {
    throw e ;
    }
    finally {
        try {
          if (conn != null) {
        if (statement != null) statement.close() ;
        if (success) conn.commit() ;
        else conn.rollback() ;
      }
      }
    catch (SQLException e) {
      throw e ;
    }
    }
  } //end DropTable

  //---------------------------------------------------------------------------
  // PUBLIC API
  //---------------------------------------------------------------------------
  /**
   * Build the table.
   */
  public void buildTable(Connection conn)
  throws SQLException {

    boolean               success = false ;
    java.sql.Statement  statement = null ;

    try { 
      statement = conn.createStatement();
      statement.executeUpdate(buildCreateTableString());
      success = true ;
    }
    catch (SQLException e) {
    throw e ;
    }
    finally {
      try {
        if (conn != null) {
      if (statement != null) statement.close() ;
      if (success) conn.commit() ;
      else conn.rollback() ;
    }
    }
    catch (SQLException e) {
      throw e ;
    }
    }
  } 

  //---------------------------------------------------------------------------
  /**
   * Build the SQL statement that drops this table.
   */
  protected String getDropTableString() {
    StringBuffer tmp = new StringBuffer();
    tmp.append("DROP TABLE ");
    tmp.append(getTableName());
    return tmp.toString();
  }
  
  /**
   * Build the SQL CreateQuery for the creation of this table.
   * Also builds the matching insert statement.
   */
  protected String buildCreateTableString() {
    StringBuffer tmp = new StringBuffer();
    // Must come before mTrait.getSqlType() below, which is only filled in by this call.
    initContentTrait();
    
    // With an int trait and the default names this gives "CREATE TABLE t ( contentId int not null,
    // traitValueRank int not null, traitValue int not null )".
    tmp.append("CREATE TABLE ");             tmp.append(getTableName()); 
    tmp.append(" ( ");                       tmp.append(getContentIdColName());           
    tmp.append(" ");                         tmp.append(getContentIdSqlType());           
    tmp.append(", ");                        tmp.append(getTraitValueRankColName());         
    tmp.append(" ");                         tmp.append(getTraitValueRankSqlType());         
    tmp.append(", ");                        tmp.append(getTraitValueColName());         
    // the trait's column type may say "null"; the value column here is "not null"
    tmp.append(" ");                         tmp.append(mTrait.getSqlType().replaceAll("\\s+null$", ""));
    tmp.append(" ");                         tmp.append("not null");          
    tmp.append(" )");

    String returnValue = new String(tmp);
    
    // Building the create statement also sets the insert string as a side effect.
    // insertContentTraitValue depends on it, so buildTable must run first on this instance.
    tmp=new StringBuffer();
    tmp.append("INSERT INTO "); tmp.append(getTableName()); 
    // The column order fixes the parameter positions: 1 is the content id, 2 is the rank and 3 is
    // the trait value. prepareInsertStatement relies on position 3.
    tmp.append(" (");           tmp.append(getContentIdColName());     tmp.append(","); 
    tmp.append(getTraitValueRankColName());     tmp.append(","); 
    tmp.append(getTraitValueColName());  tmp.append(")");
    tmp.append(" VALUES");     
    tmp.append(" (");
    tmp.append("?");   tmp.append(",");
    tmp.append("?");   tmp.append(",");
    tmp.append("?"); //the value of the trait we are trying to save for this property
    
    tmp.append(")");
    
    mInsertString = new String(tmp);   

    return returnValue;
  }

  /**
   * Initializes the JDBC and SQL types of the trait, if any.
   */
  protected void initContentTrait() {
      // Without a trait nothing is initialised, and buildCreateTableString then fails on mTrait.
      if (mTrait != null) { 
      mTrait.initJdbcType();
      mTrait.initSqlType();
    }
  }

  /**
   * Inserts one value of the trait for the given content id and rank.
   */
  public void insertContentTraitValue(Connection conn, RepositoryItem pItem, int pContentId, int pRank) 
  throws SQLException
  {
    // Unlike buildTable and dropTable, this method neither commits nor rolls back. The row stays
    // in the caller's transaction under the connection's auto-commit setting.
    PreparedStatement statement = null ;
    boolean               success = false ;
    try {
      statement = conn.prepareStatement(getInsertString());
      statement.setInt(1, pContentId);
      statement.setInt(2, pRank);
      // The property name passed here is not used. The trait reads its own name from the item.
      prepareInsertStatement(statement,pItem,mTrait.getName());
      statement.executeUpdate();
      success = true ;
    }
    catch (SQLException e) {
     throw e ;
    }
    finally {
      try {
    if (conn != null) {
      if (statement != null) statement.close() ;
    }
      }
      catch (SQLException e) {
    throw e ;
      }
    }
}

  /**
   * PrepareInsertStatement() prepares a java...PreparedStatement object for the insert
   * declaration.
   *
   *
   */
  protected void prepareInsertStatement
  ( PreparedStatement pStatement,
    RepositoryItem    pItem,
    String            pPropertyName
  ) throws SQLException
  {
    // Position 3 matches the traitValue placeholder in the insert string.
    getTrait().setPreparedStatementValue(pStatement,pItem,3);
  } 
}
