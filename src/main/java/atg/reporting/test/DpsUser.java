/*
 * Test-side model of a user profile, plus a helper that hands out profile ids from a database
 * counter. The constructor fills every field at once, and the setters and getters then expose each
 * field on its own without validation. createProfileId runs two steps on the caller's connection:
 * it reads the current counter, then stores the counter plus one, and it returns the value read
 * before the increment. After the update it commits or rolls back the connection.
 */
package atg.reporting.test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This class represents a user in the test environment.
 */
public class DpsUser {
    /**
     * Gender codes for mGender; neither setGender nor the constructor checks the int against these
     * two values, so any other number is stored as is.
     */
    public static final int  kMale = 0;
    public static final int kFemale = 1;

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/DpsUser.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    protected String mProfileId;
    protected String mLogin;
    /**
     * Timestamps are stored by reference, so a caller who later mutates a Timestamp it passed in
     * also changes what the getters return.
     */
    protected Timestamp mLastActivityDate;
    protected boolean mMember;
    protected Timestamp mRegistrationDate;
    protected int mGender;
    /**
     * Birth year, month and date are three separate ints with no range or cross-field checks, so a
     * combination that is not a real calendar date is stored as given.
     */
    protected int mBirthYear;
    protected int mBirthMonth;
    protected int mBirthDate;


    public void setProfileId(String pProfileId) {
        mProfileId = pProfileId;
    }


    public String getProfileId() {
        return mProfileId;
    }


    public void setLogin(String pLogin) {
        mLogin = pLogin;
    }


    public String getLogin() {
        return mLogin;
    }


    public void setLastActivityDate(Timestamp t) {
        mLastActivityDate = t;
    }


    public Timestamp getLastActivityDate() {
        return mLastActivityDate;
    }


    public void setMember(boolean pMember) {
        mMember = pMember;
    }


    public boolean getMember() {
        return mMember;
    }


    public void setRegistrationDate(Timestamp t) {
        mRegistrationDate = t;
    }


    public Timestamp getRegistrationDate() {
        return mRegistrationDate;
    }


    public void setGender(int pGender) {
        mGender = pGender;
    }


    public int getGender() {
        return mGender;
    }

    public void setBirthYear(int pBirthYear) {
        mBirthYear = pBirthYear;
    }


    public int getBirthYear() {
        return mBirthYear;
    }


    public void setBirthMonth(int pBirthMonth) {
        mBirthMonth = pBirthMonth;
    }


    public int getBirthMonth() {
        return mBirthMonth;
    }


    public void setBirthDate(int pBirthDate) {
        mBirthDate = pBirthDate;
    }


    public int getBirthDate() {
        return mBirthDate;
    }


    /**
     * Assigns all nine fields directly from the arguments in parameter order, with no copying or
     * validation.
     */
    public DpsUser(String pProfileId,
                   String pLogin,
                   Timestamp pLastActivityDate,
                   boolean pMember,
                   Timestamp pRegistrationDate,
                   int pGender,
                   int pBirthYear,
                   int pBirthMonth,
                   int pBirthDate) {

        System.out.println("DpsUser()");

        mProfileId = pProfileId;
        mLogin = pLogin;
        mLastActivityDate = pLastActivityDate;
        mMember = pMember;
        mRegistrationDate = pRegistrationDate;
        mGender = pGender;
        mBirthYear = pBirthYear;
        mBirthMonth = pBirthMonth;
        mBirthDate = pBirthDate;
    }


    /**
     * Reads the current id from dps_counter, increments the stored counter
     * and returns the read value.
     */
    public static String createProfileId(Connection pConnection) throws SQLException {
        System.out.println("DpsUser.createProfileId");

        // Declared outside the try blocks so the finally clauses can close whichever objects were
        // actually created.
        Statement selectStatement = null;
        PreparedStatement insertStatement = null;
        ResultSet results = null;
        boolean success = false;
        long value = 0;
        try {
            selectStatement = pConnection.createStatement();
            // Only the first column of the first row is read; for example, if dps_counter holds
            // 41, value becomes 41. If the table has no rows, next returns false and the JDBC
            // getLong call on an invalid cursor position throws SQLException.
            results = selectStatement.executeQuery("select id from dps_counter");
            results.next();
            value = results.getLong(1);
            success = true;
        } catch (SQLException e){
            throw e;
        } finally {
            // Closes the result set before its statement; no commit happens here, so the read and
            // the later update share one transaction unless the connection commits on its own.
            try {
                if (pConnection != null) {
                    if (results != null) {
                        results.close();
                    }
                    if (selectStatement != null) {
                        selectStatement.close();
                    }
                }
            } catch (SQLException e){
                throw e;
            }
        }
        // Reset so that the commit or rollback decision in the second finally reflects only the
        // update step.
        success = false;
        try {
            insertStatement = pConnection.prepareStatement("update dps_counter set id = ?");
            // Continuing the example, 42 is written back while 41 is returned, so the next call
            // hands out 42.
            insertStatement.setLong(1, value + 1);
            insertStatement.executeUpdate();
            success = true;
        } catch (SQLException e){
            throw e;
        } finally {
            try {
                if (pConnection != null) {
                    if (insertStatement != null) {
                        insertStatement.close();
                    }
                    // Commits when the update ran without throwing and rolls back otherwise;
                    // either one applies to all uncommitted work on the connection, including any
                    // work the caller did before this call.
                    if (success) {
                        pConnection.commit();
                    } else {
                        pConnection.rollback();
                    }
                }
            } catch (SQLException e){
                // Any exception thrown from this finally block replaces an exception already
                // propagating from the update step.
                e.printStackTrace();
                throw e;
            }
        }
        // Returned as a decimal string, for example "41".
        return String.valueOf(value);
    }
}
