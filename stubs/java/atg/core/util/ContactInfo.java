// Stand-in for the platform's core utilities: a plain Address bean (the default address class).
package atg.core.util;

/** A plain Address bean. */
public class ContactInfo implements Address, java.io.Serializable {
  String mPrefix;
  String mFirstName;
  String mMiddleName;
  String mLastName;
  String mSuffix;
  String mAddress1;
  String mAddress2;
  String mAddress3;
  String mCity;
  String mState;
  String mPostalCode;
  String mCountry;
  String mOwnerId;
  public String getPrefix() { return mPrefix; }
  public void setPrefix(String pValue) { mPrefix = pValue; }
  public String getFirstName() { return mFirstName; }
  public void setFirstName(String pValue) { mFirstName = pValue; }
  public String getMiddleName() { return mMiddleName; }
  public void setMiddleName(String pValue) { mMiddleName = pValue; }
  public String getLastName() { return mLastName; }
  public void setLastName(String pValue) { mLastName = pValue; }
  public String getSuffix() { return mSuffix; }
  public void setSuffix(String pValue) { mSuffix = pValue; }
  public String getAddress1() { return mAddress1; }
  public void setAddress1(String pValue) { mAddress1 = pValue; }
  public String getAddress2() { return mAddress2; }
  public void setAddress2(String pValue) { mAddress2 = pValue; }
  public String getAddress3() { return mAddress3; }
  public void setAddress3(String pValue) { mAddress3 = pValue; }
  public String getCity() { return mCity; }
  public void setCity(String pValue) { mCity = pValue; }
  public String getState() { return mState; }
  public void setState(String pValue) { mState = pValue; }
  public String getPostalCode() { return mPostalCode; }
  public void setPostalCode(String pValue) { mPostalCode = pValue; }
  public String getCountry() { return mCountry; }
  public void setCountry(String pValue) { mCountry = pValue; }
  public String getOwnerId() { return mOwnerId; }
  public void setOwnerId(String pValue) { mOwnerId = pValue; }

  public String toString() {
    StringBuilder sb = new StringBuilder("ContactInfo[");
    if (mPrefix != null) sb.append("prefix=").append(mPrefix).append(' ');
    if (mFirstName != null) sb.append("firstName=").append(mFirstName).append(' ');
    if (mMiddleName != null) sb.append("middleName=").append(mMiddleName).append(' ');
    if (mLastName != null) sb.append("lastName=").append(mLastName).append(' ');
    if (mSuffix != null) sb.append("suffix=").append(mSuffix).append(' ');
    if (mAddress1 != null) sb.append("address1=").append(mAddress1).append(' ');
    if (mAddress2 != null) sb.append("address2=").append(mAddress2).append(' ');
    if (mAddress3 != null) sb.append("address3=").append(mAddress3).append(' ');
    if (mCity != null) sb.append("city=").append(mCity).append(' ');
    if (mState != null) sb.append("state=").append(mState).append(' ');
    if (mPostalCode != null) sb.append("postalCode=").append(mPostalCode).append(' ');
    if (mCountry != null) sb.append("country=").append(mCountry).append(' ');
    if (mOwnerId != null) sb.append("ownerId=").append(mOwnerId).append(' ');
    return sb.toString().trim() + "]";
  }
}
