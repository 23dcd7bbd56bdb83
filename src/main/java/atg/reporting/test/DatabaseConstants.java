/*
 * Plain property holder for test data setup: each of five event kinds (visit, session expire,
 * login, logout, registration) carries a type name, a numeric type id and an insert statement
 * string, and four further insert statements (request, content request, user, address) stand on
 * their own without a name or id. Every value enters through a setter and leaves through the
 * matching getter with no checks, parsing or derived values, so whatever is configured is exactly
 * what callers read back.
 */
package atg.reporting.test;

/**
 * This class holds database type names, ids and insert statements used for
 * test data.
 */
public class DatabaseConstants {
    /**
     * Version marker string; it is public and static but not final, so any code can reassign it.
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/DatabaseConstants.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    /**
     * Fields are protected, so subclasses can read and write them directly without going through
     * the setters below. Until a setter runs, string fields hold null and id fields hold 0.
     */
    protected String mVisitTypeName;
    protected int mVisitTypeId;
    protected String mInsertVisitString;

    protected String mSessionExpireTypeName;
    protected int mSessionExpireTypeId;
    protected String mInsertSessionExpireString;

    protected String mLoginTypeName;
    protected int mLoginTypeId;
    protected String mInsertLoginString;

    protected String mLogoutTypeName;
    protected int mLogoutTypeId;
    protected String mInsertLogoutString;

    protected String mRegistrationTypeName;
    protected int mRegistrationTypeId;
    protected String mInsertRegistrationString;


    /**
     * The four insert strings below have no matching type name or id field, unlike the event
     * groups above.
     */
    protected String mInsertRequestString;

    protected String mInsertContentRequestString;

    protected String mInsertDpsUserString;

    protected String mInsertDpsAddressString;


    /**
     * Stores the name as given; null or an empty name is accepted and returned unchanged by
     * getVisitTypeName.
     */
    public void setVisitTypeName(String pName) {
        mVisitTypeName = pName;
    }


    public String getVisitTypeName() {
        return mVisitTypeName;
    }


    /**
     * Any int is accepted, including 0, which is also what the getter returns when the id was
     * never set, so an unset id and an explicit 0 look the same to callers.
     */
    public void setVisitTypeId(int pVisitTypeId) {
        mVisitTypeId = pVisitTypeId;
    }


    public int getVisitTypeId() {
        return mVisitTypeId;
    }


    /**
     * The statement text is held as an opaque string; nothing here checks its syntax or its
     * placeholders.
     */
    public void setInsertVisitString(String pString) {
        mInsertVisitString = pString;
    }


    public String getInsertVisitString() {
        return mInsertVisitString;
    }


    public void setSessionExpireTypeName(String pSessionExpireTypeName) {
        mSessionExpireTypeName = pSessionExpireTypeName;
    }


    public String getSessionExpireTypeName() {
        return mSessionExpireTypeName;
    }


    public void setSessionExpireTypeId(int pSessionExpireTypeId) {
        mSessionExpireTypeId = pSessionExpireTypeId;
    }


    public int getSessionExpireTypeId() {
        return mSessionExpireTypeId;
    }


    public void setInsertSessionExpireString(String pString) {
        mInsertSessionExpireString = pString;
    }


    public String getInsertSessionExpireString() {
        return mInsertSessionExpireString;
    }


    public void setLoginTypeName(String pLoginTypeName) {
        mLoginTypeName = pLoginTypeName;
    }


    public String getLoginTypeName() {
        return mLoginTypeName;
    }


    public void setLoginTypeId(int pLoginTypeId) {
        mLoginTypeId = pLoginTypeId;
    }


    public int getLoginTypeId() {
        return mLoginTypeId;
    }


    public void setInsertLoginString(String pString) {
        mInsertLoginString = pString;
    }


    public String getInsertLoginString() {
        return mInsertLoginString;
    }


    public void setLogoutTypeName(String pLogoutTypeName) {
        mLogoutTypeName = pLogoutTypeName;
    }


    public String getLogoutTypeName() {
        return mLogoutTypeName;
    }


    public void setLogoutTypeId(int pLogoutTypeId) {
        mLogoutTypeId = pLogoutTypeId;
    }


    public int getLogoutTypeId() {
        return mLogoutTypeId;
    }


    public void setInsertLogoutString(String pString) {
        mInsertLogoutString = pString;
    }


    public String getInsertLogoutString() {
        return mInsertLogoutString;
    }


    public void setRegistrationTypeName(String pRegistrationTypeName) {
        mRegistrationTypeName = pRegistrationTypeName;
    }


    public String getRegistrationTypeName() {
        return mRegistrationTypeName;
    }


    public void setRegistrationTypeId(int pRegistrationTypeId) {
        mRegistrationTypeId = pRegistrationTypeId;
    }


    public int getRegistrationTypeId() {
        return mRegistrationTypeId;
    }


    public void setInsertRegistrationString(String pString) {
        mInsertRegistrationString = pString;
    }


    public String getInsertRegistrationString() {
        return mInsertRegistrationString;
    }


    public void setInsertRequestString(String pString) {
        mInsertRequestString = pString;
    }


    public String getInsertRequestString() {
        return mInsertRequestString;
    }


    public void setInsertContentRequestString(String pString) {
        mInsertContentRequestString = pString;
    }


    public String getInsertContentRequestString() {
        return mInsertContentRequestString;
    }

    /**
     * Stored and returned unchanged like every other property here; nothing in this class links
     * this string to the user type's fields.
     */
    public void setInsertDpsUserString(String pString) {
        mInsertDpsUserString = pString;
    }


    public String getInsertDpsUserString() {
        return mInsertDpsUserString;
    }

    public void setInsertDpsAddressString(String pString) {
        mInsertDpsAddressString = pString;
    }


    public String getInsertDpsAddressString() {
        return mInsertDpsAddressString;
    }

}
