package atg.reporting.tools;

import atg.repository.RepositoryItem;

/**
 * Represents a property in a target repository that will be used in a filter.
 */
public class ContentTrait { 

  //-------------------------------------
  /** Class version string            */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ContentTrait.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // property: Name
  //---------------------------------------------------------------------------

  /** name of trait */
  protected String mName;

  /**
   * Set Name
   */
  public void setName(String pName) {
    mName = pName;
  }     
  /**
   * Get Name
   */
  public String getName() {
    return mName;  
  }
  
//---------------------------------------------------------------------------
  // property: MultiValued
  //---------------------------------------------------------------------------

  /** set when trait is declared as a multi-valued property in the target repository */
  protected boolean mMultiValued;

  /**
   * Set MultiValued
   */
  public void setMultiValued(boolean pMultiValued) {
    mMultiValued = pMultiValued;
  }     
  /**
   * Is the trait multi valued?
   */
  public boolean isMultiValued() {
    return mMultiValued;  
  }
  
  //---------------------------------------------------------------------------
  // property: JavaType
  //---------------------------------------------------------------------------

  /** 
   * trait value as declared in target repository property (Java datatype)
   */
  protected Class mJavaType;

  /**
   * Set JavaType
   */
  public void setJavaType(Class pJavaType) {
    mJavaType = pJavaType;
  }     
  /**
   * Get JavaType
   */
  public Class getJavaType() {
    return mJavaType;  
  }

  // --------------------------------------------------------------------------
  // Constructor(s)
  // --------------------------------------------------------------------------

  /**
   * Creates a new <code>ContentTrait</code> instance.
   */
  public ContentTrait (
    String pName,
    Class  pJavaType
  ) {
    mName          = pName;
    mJavaType      = pJavaType;  
  }

  //---------------------------------------------------------------------------
  // property: JdbcType
  //---------------------------------------------------------------------------

  /** 
   * trait value as declared in target repository property (jdbc datatype)
   * java.sql.Types
   */
  protected int mJdbcType;

  /**
   * Set JdbcType
   */
  public void setJdbcType(int pJdbcType) {
    mJdbcType = pJdbcType;
  }     
  
  /**
   * Get JdbcType
   */
  public int getJdbcType() {
    return mJdbcType;  
  }

  //---------------------------------------------------------------------------
  // property: SqlType
  //---------------------------------------------------------------------------

  /** 
   * trait value as declared in target repository property (sql datatype)
   */
  protected String mSqlType;

  /**
   * Set SqlType
   */
  public void setSqlType(String pSqlType) {
    mSqlType = pSqlType;
  }     
  /**
   * Get SqlType
   */
  public String getSqlType() {
    return mSqlType;  
  }
  
  /**
   * Must be called with a non-null Java type. It resets the multi-valued flag on every call, so
   * calling it again after changing the Java type gives a consistent result.
   */
  public void initJdbcType() {
  //set appropriate mJdbcType
  setMultiValued(false); //initially set mMultiValued to false
  // The names compared here are the ones Class.getName returns. Primitives use their keyword, as
  // in "int", and other classes use the fully qualified name. Both java.util.Date and
  // java.sql.Date map to DATE.
  if(getJavaType().getName().equals("java.lang.Boolean") ||
     getJavaType().getName().equals("boolean"))
        setJdbcType(java.sql.Types.BIT);
      else if(getJavaType().getName().equals("java.lang.Double") ||
     getJavaType().getName().equals("double"))
        setJdbcType(java.sql.Types.DOUBLE);
      else if(getJavaType().getName().equals("java.lang.Float") ||
        getJavaType().getName().equals("float"))
        setJdbcType(java.sql.Types.REAL);
      else if(getJavaType().getName().equals("java.lang.Integer") ||
        getJavaType().getName().equals("int"))
        setJdbcType(java.sql.Types.INTEGER);
      else if(getJavaType().getName().equals("java.lang.Long") ||
        getJavaType().getName().equals("long"))
        setJdbcType(java.sql.Types.BIGINT);
      else if(getJavaType().getName().equals("java.lang.String"))
        setJdbcType(java.sql.Types.VARCHAR);
      else if(getJavaType().getName().equals("java.math.BigDecimal"))
        setJdbcType(java.sql.Types.NUMERIC);
      else if(getJavaType().getName().equals("java.sql.Date") ||
        getJavaType().getName().equals("java.util.Date"))
        setJdbcType(java.sql.Types.DATE);
      else if(getJavaType().getName().equals("java.sql.Time"))
        setJdbcType(java.sql.Types.TIME);
      else if(getJavaType().getName().equals("java.sql.Timestamp"))
        setJdbcType(java.sql.Types.TIMESTAMP);
      else if( getJavaType().getName().startsWith("[") ) { //multi valued
        // Array classes have names starting with "[". A primitive array ends in a one-letter code:
        // int[] is "[I" and boolean[] is "[Z". The element type alone picks the JDBC type of each
        // stored value.
        setMultiValued(true);
      
        // If no element type below matches, the JDBC type keeps its previous value. On a freshly
        // built trait that value is 0, the same as Types.NULL.
        if( getJavaType().getName().endsWith("java.lang.Boolean;") ||
            getJavaType().getName().endsWith("Z") )
          setJdbcType(java.sql.Types.BIT);
      
  else if( getJavaType().getName().endsWith("java.lang.Double;") ||
      getJavaType().getName().endsWith("D") )
          setJdbcType(java.sql.Types.DOUBLE);
            
  else if( getJavaType().getName().endsWith("java.lang.Float;") ||
      getJavaType().getName().endsWith("F") )
          setJdbcType(java.sql.Types.REAL);
        
  else if( getJavaType().getName().endsWith("java.lang.Integer;") ||
      getJavaType().getName().endsWith("I") )
          setJdbcType(java.sql.Types.INTEGER);
        
  else if( getJavaType().getName().endsWith("java.lang.Long;") ||
      getJavaType().getName().endsWith("J") )
          setJdbcType(java.sql.Types.BIGINT);
        
  else if( getJavaType().getName().endsWith("java.lang.String;") )
          setJdbcType(java.sql.Types.VARCHAR);
        
  else if( getJavaType().getName().endsWith("java.math.BigDecimal;") )
          setJdbcType(java.sql.Types.NUMERIC);
        
  else if( getJavaType().getName().endsWith("java.sql.Date;") ||
      getJavaType().getName().endsWith("java.util.Date;") )
          setJdbcType(java.sql.Types.DATE);
        
  else if( getJavaType().getName().endsWith("java.sql.Time;") )
          setJdbcType(java.sql.Types.TIME);
        
  else if( getJavaType().getName().endsWith("java.sql.Timestamp;") )
          setJdbcType(java.sql.Types.TIMESTAMP);
      }
      else //unknown java type
        setJdbcType(java.sql.Types.NULL);
  }


  //---------------------------------------------------------------------------
  /**
   *  Map the ATG RepositoryItem property datatype into an sql column string
   *  The special case here is that we are going to make a VarChar column a size
   *  of 255 since we do not know the size of anything else.
   *
   */
  public void initSqlType() {

    // Reads the JDBC type, so initJdbcType must run first. A JDBC type matching none of these
    // branches leaves the SQL type unchanged.
    if( getJdbcType() == java.sql.Types.BIT ) {
        setSqlType(new String("bit"));
    }
    else if( getJdbcType() == java.sql.Types.DOUBLE ) { 
        setSqlType(new String("float"));
    }
    else if( getJdbcType() == java.sql.Types.REAL ) {
        setSqlType(new String("real"));
    }
    else if( getJdbcType() == java.sql.Types.INTEGER ) {
        setSqlType(new String("int"));
    }
    else if( getJdbcType() == java.sql.Types.BIGINT ) {
    // BIGINT and NUMERIC share one column type. Precision 19 holds every long, whose largest value
    // 9223372036854775807 has 19 digits.
    setSqlType(new String("numeric(19) null"));
    }
    else if( getJdbcType() == java.sql.Types.VARCHAR ) {
      // set it to 255 for all varchar
        setSqlType(new String("varchar(255) null"));
    }
    else if( getJdbcType() == java.sql.Types.NUMERIC ) {
    setSqlType(new String("numeric(19) null"));
    }
    else if( getJdbcType() == java.sql.Types.DATE ) {
        // DATE, TIME and TIMESTAMP all share the same datetime column type.
        setSqlType(new String("datetime null"));
    }
    else if( getJdbcType() == java.sql.Types.TIME ) {
        setSqlType(new String("datetime null"));
    }
    else if( getJdbcType() == java.sql.Types.TIMESTAMP ) {
        setSqlType(new String("datetime null"));
    }
  else if( getJdbcType() == java.sql.Types.NULL ) {
    // Unknown Java types get the literal "null" as their column type.
    setSqlType(new String("null"));
  }
  }   

  /**
   * Sets this trait's value from the given item into the given column of the statement.
   */
  protected void setPreparedStatementValue(java.sql.PreparedStatement pStatement, RepositoryItem pItem, int pColNumber)
  throws java.sql.SQLException
  {
    // For an unknown type no parameter is bound at this column number.
    if( getJdbcType() == java.sql.Types.NULL ) {
      // do nothing
    }
    else if( pItem.getPropertyValue(mName) == null &&
             ( getJdbcType() == java.sql.Types.BIT || getJdbcType() == java.sql.Types.INTEGER ||
               getJdbcType() == java.sql.Types.DOUBLE || getJdbcType() == java.sql.Types.REAL ||
               getJdbcType() == java.sql.Types.BIGINT ) ) {
        pStatement.setNull(pColNumber, getJdbcType());
    }
    else if( getJdbcType() == java.sql.Types.BIT ) {
        // For BIT, INTEGER, DOUBLE, REAL and BIGINT a missing value is bound as SQL null above.
        // A value of a different wrapper class
        // throws ClassCastException.
        boolean tBoolean = ((Boolean)pItem.getPropertyValue(mName)).booleanValue();
        pStatement.setBoolean(pColNumber, tBoolean);
    }
    else if( getJdbcType() == java.sql.Types.INTEGER ) {         
        int tInt = ((Integer)pItem.getPropertyValue(mName)).intValue();
        pStatement.setInt(pColNumber, tInt);
    }
    else if( getJdbcType() == java.sql.Types.VARCHAR ) {   
      // validate pItem.getPropertyValue(mName);
      // so that we don't insert too long strings.
      int maxLength = Integer.parseInt(BatchReportingService.sResourceBundle.getString("maxVarcharLength")); 
      // The limit is read from the resource bundle on every call. A non-numeric entry makes
      // parseInt throw NumberFormatException. A null value passes through and is bound as null.
      String varcharValue = (String)pItem.getPropertyValue(mName);
      if ((varcharValue != null) && (varcharValue.length() > maxLength)) {
        // For example, with a limit of 100, a 150-character value is stored as its first 100
        // characters.
        pStatement.setString(pColNumber, varcharValue.substring(0, maxLength));
      } else {
        pStatement.setString(pColNumber, varcharValue);
      }      
    }
    else if( getJdbcType() == java.sql.Types.DATE ) { 
        java.util.Date tUDate = ((java.util.Date)pItem.getPropertyValue(mName));
            if (tUDate != null) {
                // The JDBC date is built from the epoch milliseconds, so any java.util.Date
                // subclass, including java.sql.Date, is accepted.
                java.sql.Date tDate = new java.sql.Date(((java.util.Date)pItem.getPropertyValue(mName)).getTime());
                pStatement.setDate( pColNumber, tDate);        
            } else {
                pStatement.setDate( pColNumber, null );        
            }
    }
    else if( getJdbcType() == java.sql.Types.DOUBLE ) {  
        double tDouble = ((Double)pItem.getPropertyValue(mName)).doubleValue();
        pStatement.setDouble(pColNumber, tDouble);
    }
    else if( getJdbcType() == java.sql.Types.REAL ) {   
        float tFloat = ((Float)pItem.getPropertyValue(mName)).floatValue();
        pStatement.setFloat(pColNumber, tFloat);
    }
    else if( getJdbcType() == java.sql.Types.BIGINT ) { 
        long tLong = ((Long)pItem.getPropertyValue(mName)).longValue();
        pStatement.setLong(pColNumber, tLong);
    }
    else if( getJdbcType() == java.sql.Types.NUMERIC ) {
        pStatement.setBigDecimal(pColNumber,((java.math.BigDecimal)pItem.getPropertyValue(mName)));
    }
    else if( getJdbcType() == java.sql.Types.TIME ) {
            // TIME and TIMESTAMP values are passed through as they are, so a null property binds a
            // SQL null.
            pStatement.setTime(pColNumber, ((java.sql.Time)pItem.getPropertyValue(mName)));        
    }
    else if( getJdbcType() == java.sql.Types.TIMESTAMP ) {
            pStatement.setTimestamp(pColNumber, ((java.sql.Timestamp)pItem.getPropertyValue(mName)));        
    }
  }
  
} // end class
