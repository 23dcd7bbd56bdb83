package atg.reporting.test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Random;

/**
 * This class provides methods for generating Web Usage Log 
 * JavaBeans.  This is a test utility that would not be used in
 * a production environment.
 *
 */
public class ReportingRandom
{

//---------------------------------------------------------------------
  /** 
   *  Class version string.
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/ReportingRandom.java#3 $$Change: 1174377 $";


//---------------------------------------------------------------------
  /** 
   *  Used to generate random numbers.
   */
  protected Random mRandom;

  /**
   *  Sets the value of property "random".
   *
   *  @param pRandom New value of property "random".  
   */
  public void setRandom(Random pRandom) {
    mRandom = pRandom;
  }

  /**
   *  Gets the value of property "random".
   *
   *  @return Value of property "random".
   */
  public Random getRandom () {
    return mRandom;
  }


//---------------------------------------------------------------------
  /** 
   *  Generates random content names.
   */
  protected MusicItemFileGeneratorService mContentService;

  /**
   *  Sets the value of property "contentService".
   *
   *  @param pService New value of property "contentService".  
   */
  public void setContentService(MusicItemFileGeneratorService pService) {
    mContentService = pService;
  }

  /**
   *  Gets the value of property "contentService".
   *
   *  @return Value of property "contentService".
   */
  public MusicItemFileGeneratorService getContentService() {
    return mContentService;
  }


//---------------------------------------------------------------------
  /** 
   *  How many visitors to create in each site visit.
   */
  protected int mMaxNumOfVisitors = 0;

  /**
   *  Sets the value of property "maxNumOfVisitors".
   *
   *  @param pNum New value of property "maxNumOfVisitors".  
   */
  public void setMaxNumOfVisitors(int pNum) {
    mMaxNumOfVisitors = pNum;
  }

  /**
   *  Gets the value of property "maxNumOfVisitors".
   *
   *  @return Value of property "maxNumOfVisitors".
   */
  public int getMaxNumOfVisitors () {
    return mMaxNumOfVisitors;
  }


//---------------------------------------------------------------------
  /** 
   *  How few visitors to create in each site visit.
   */
  protected int mMinNumOfVisitors = 0;

  /**
   *  Sets the value of property "minNumOfVisitors".
   *
   *  @param pNum New value of property "minNumOfVisitors".  
   */
  public void setMinNumOfVisitors(int pNum) {
    mMinNumOfVisitors = pNum;
  }

  /**
   *  Gets the value of property "minNumOfVisitors".
   *
   *  @return Value of property "minNumOfVisitors".
   */
  public int getMinNumOfVisitors () {
    return mMinNumOfVisitors;
  }


//---------------------------------------------------------------------
  /** 
   *  How many visits to create for each simulated site visitor.
   */
  protected int mMaxNumOfVisits = 0;

  /**
   *  Sets the value of property "maxNumOfVisits".
   *
   *  @param pNum New value of property "maxNumOfVisits".  
   */
  public void setMaxNumOfVisits(int pNum) {
    mMaxNumOfVisits = pNum;
  }

  /**
   *  Gets the value of property "maxNumOfVisits".
   *
   *  @return Value of property "maxNumOfVisits".
   */
  public int getMaxNumOfVisits () {
    return mMaxNumOfVisits;
  }


//---------------------------------------------------------------------
  /** 
   *  How few visits to create for each simulated site visitor.
   */
  protected int mMinNumOfVisits = 0;

  /**
   *  Sets the value of property "minNumOfVisits".
   *
   *  @param pNum New value of property "minNumOfVisits".  
   */
  public void setMinNumOfVisits(int pNum) {
    mMinNumOfVisits = pNum;
  }

  /**
   *  Gets the value of property "minNumOfVisits".
   *
   *  @return Value of property "minNumOfVisits".
   */
  public int getMinNumOfVisits () {
    return mMinNumOfVisits;
  }


//---------------------------------------------------------------------
  /** 
   *  The maximum number of request events in one request sequence.
   */
  protected int mMaxNumOfRequests = 0;

  /**
   *  Sets the value of property "maxNumOfRequests".
   *
   *  @param pNum New value of property "maxNumOfRequests".  
   */
  public void setMaxNumOfRequests(int pNum) {
    mMaxNumOfRequests = pNum;
  }

  /**
   *  Gets the value of property "maxNumOfRequests".
   *
   *  @return Value of property "maxNumOfRequests".
   */
  public int getMaxNumOfRequests () {
    return mMaxNumOfRequests;
  }


//---------------------------------------------------------------------
  /** 
   *  The minimum number of request events in one request sequence.
   */
  protected int mMinNumOfRequests = 0;

  /**
   *  Sets the value of property "minNumOfRequests".
   *
   *  @param pNum New value of property "minNumOfRequests".  
   */
  public void setMinNumOfRequests(int pNum) {
    mMinNumOfRequests = pNum;
  }

  /**
   *  Gets the value of property "minNumOfRequests".
   *
   *  @return Value of property "minNumOfRequests".
   */
  public int getMinNumOfRequests () {
    return mMinNumOfRequests;
  }


//---------------------------------------------------------------------
  /** 
   *  The maximum number of content request events in one request sequence.
   */
  protected int mMaxNumOfContentRequests = 0;

  /**
   *  Sets the value of property "maxNumOfContentRequests".
   *
   *  @param pNum New value of property "maxNumOfContentRequests".  
   */
  public void setMaxNumOfContentRequests(int pNum) {
    mMaxNumOfContentRequests = pNum;
  }

  /**
   *  Gets the value of property "maxNumOfContentRequests".
   *
   *  @return Value of property "maxNumOfContentRequests".
   */
  public int getMaxNumOfContentRequests () {
    return mMaxNumOfContentRequests;
  }


//---------------------------------------------------------------------
  /** 
   *  The minimum number of content request events in one request sequence.
   */
  protected int mMinNumOfContentRequests = 0;

  /**
   *  Sets the value of property "minNumOfContentRequests".
   *
   *  @param pNum New value of property "minNumOfContentRequests".  
   */
  public void setMinNumOfContentRequests(int pNum) {
    mMinNumOfContentRequests = pNum;
  }

  /**
   *  Gets the value of property "minNumOfContentRequests".
   *
   *  @return Value of property "minNumOfContentRequests".
   */
  public int getMinNumOfContentRequests () {
    return mMinNumOfContentRequests;
  }


//---------------------------------------------------------------------
  /** 
   *  The earliest date to use for generated visit times.
   */
  protected long mStartingDate = 0;

  /**
   *  Sets the value of property "startingDate".
   *
   *  @param pDate New value of property "startingDate".  
   */
  public void setStartingDate(long pDate) {
    mStartingDate = pDate;
  }

  /**
   *  Gets the value of property "startingDate".
   *
   *  @return Value of property "startingDate".
   */
  public long getStartingDate () {
    return mStartingDate;
  }


//---------------------------------------------------------------------
  /** 
   *  The time at which this generator was created, used as the latest
   *     generated date.
   */
  protected long mNowDate;


//---------------------------------------------------------------------
  /** 
   *  The length of time, in milliseconds, during which a site is active
   *     for one visit.
   */
  protected long mMaxSessionLength;

  /**
   *  Sets the value of property "maxSessionLength".
   *
   *  @param pLength New value of property "maxSessionLength".  
   */
  public void setMaxSessionLength(long pLength) {
    mMaxSessionLength = pLength;
  }

  /**
   *  Gets the value of property "maxSessionLength".
   *
   *  @return Value of property "maxSessionLength".
   */
  public long getMaxSessionLength() {
    return mMaxSessionLength;
  }


//---------------------------------------------------------------------
  /** 
   *  How many profiles to create.
   */
  protected int mNumOfProfiles;

  /**
   *  Sets the value of property "numOfProfiles".
   *
   *  @param pNum New value of property "numOfProfiles".  
   */
  public void setNumOfProfiles(int pNum) {
    mNumOfProfiles = pNum;
  }

  /**
   *  Gets the value of property "numOfProfiles".
   *
   *  @return Value of property "numOfProfiles".
   */
  public int getNumOfProfiles () {
    return mNumOfProfiles;
  }


//---------------------------------------------------------------------
  /** 
   *  How many characters are needed to represent a session ID.
   */
  protected int mSessionIdLength;

  /**
   *  Sets the value of property "sessionIdLength".
   *
   *  @param pLength New value of property "sessionIdLength".  
   */
  public void setSessionIdLength(int pLength) {
    mSessionIdLength = pLength;
  }

  /**
   *  Gets the value of property "sessionIdLength".
   *
   *  @return Value of property "sessionIdLength".
   */
  public int getSessionIdLength() {
    return mSessionIdLength;
  }


//---------------------------------------------------------------------
  /** 
   *  How many characters are needed to represent a profile ID.
   */
  protected int mProfileIdLength;

  /**
   *  Sets the value of property "profileIdLength".
   *
   *  @param pLength New value of property "profileIdLength".  
   */
  public void setProfileIdLength(int pLength) {
    mProfileIdLength = pLength;
  }

  /**
   *  Gets the value of property "profileIdLength".
   *
   *  @return Value of property "profileIdLength".
   */
  public int getProfileIdLength() {
    return mProfileIdLength;
  }


//---------------------------------------------------------------------
  /** 
   *  How many characters to use for a login.
   */
  protected int mLoginLength;

  /**
   *  Sets the value of property "loginLength".
   *
   *  @param pLength New value of property "loginLength".  
   */
  public void setLoginLength(int pLength) {
    mLoginLength = pLength;
  }

  /**
   *  Gets the value of property "loginLength".
   *
   *  @return Value of property "loginLength".
   */
  public int getLoginLength() {
    return mLoginLength;
  }


//---------------------------------------------------------------------
  /** 
   *  For a non-anonymous profile, the login starting string.
   */
  protected String mLoginPrefix;

  /**
   *  Sets the value of property "loginPrefix".
   *
   *  @param pPrefix New value of property "loginPrefix".  
   */
  public void setLoginPrefix(String pPrefix) {
    mLoginPrefix = pPrefix;
  }

  /**
   *  Gets the value of property "loginPrefix".
   *
   *  @return Value of property "loginPrefix".
   */
  public String getLoginPrefix() {
    return mLoginPrefix;
  }


//---------------------------------------------------------------------
  /** 
   *  The smallest birth year to use for simulated profiles.
   */
  protected int mMinBirthYear;

  /**
   *  Sets the value of property "minBirthYear".
   *
   *  @param pYear New value of property "minBirthYear".  
   */
  public void setMinBirthYear(int pYear) {
    mMinBirthYear = pYear;
  }

  /**
   *  Gets the value of property "minBirthYear".
   *
   *  @return Value of property "minBirthYear".
   */
  public int getMinBirthYear() {
    return mMinBirthYear;
  }


//---------------------------------------------------------------------
  /** 
   *  The largest birth year to use for simulated profiles.
   */
  protected int mMaxBirthYear;

  /**
   *  Sets the value of property "maxBirthYear".
   *
   *  @param pYear New value of property "maxBirthYear".  
   */
  public void setMaxBirthYear(int pYear) {
    mMaxBirthYear = pYear;
  }

  /**
   *  Gets the value of property "maxBirthYear".
   *
   *  @return Value of property "maxBirthYear".
   */
  public int getMaxBirthYear() {
    return mMaxBirthYear;
  }


//---------------------------------------------------------------------
  /** 
   *  The largest date to use for simulated profiles.
   */
  protected int mMaxBirthDate;

  /**
   *  Sets the value of property "maxBirthDate".
   *
   *  @param pDate New value of property "maxBirthDate".  
   */
  public void setMaxBirthDate(int pDate) {
    mMaxBirthDate = pDate;
  }

  /**
   *  Gets the value of property "maxBirthDate".
   *
   *  @return Value of property "maxBirthDate".
   */
  public int getMaxBirthDate() {
    return mMaxBirthDate;
  }


//---------------------------------------------------------------------
  /** 
   *  For non-anonymous profiles, the earliest last activity date to
   *    use.
   */
  protected long mMinLastActivityDate;

  /**
   *  Sets the value of property "minLastActivityDate".
   *
   *  @param pDate New value of property "minLastActivityDate".  
   */
  public void setMinLastActivityDate(long pDate) {
    mMinLastActivityDate = pDate;
  }

  /**
   *  Gets the value of property "minLastActivityDate".
   *
   *  @return Value of property "minLastActivityDate".
   */
  public long getMinLastActivityDate() {
    return mMinLastActivityDate;
  }


//---------------------------------------------------------------------
  /**
   *  Alternates between true and false with each call.
   */
  protected boolean mMemberFlag;


//---------------------------------------------------------------------
  /** 
   *  Creates a generator seeded with the current time.
   */
  public ReportingRandom() {
    super();
    // Seeded from the clock, so every instance gives a different sequence; call setRandom with a
    // fixed-seed Random to get repeatable data.
    mRandom = new Random(System.currentTimeMillis());
    // Fixed once at construction and used as the exclusive upper bound of generated visit and
    // last-activity times, so a long-lived instance keeps producing dates before its creation.
    mNowDate = System.currentTimeMillis();
    mMemberFlag = false;
  }


//---------------------------------------------------------------------
  /**
   *  Create a random number of users for each site visit.
   *
   *  @return The next number of users to create.
   */
  public int nextNumOfVisitors () {
    // The result lies from min up to max - 1, so max itself is drawn only when min equals max; an
    // inverted or negative range yields 0 rather than an exception. For example, min 2 and max 5
    // give range 3 and results 2, 3 or 4.
    if (mMaxNumOfVisitors < mMinNumOfVisitors) 
      return 0;
    else if (mMaxNumOfVisitors < 0 || mMinNumOfVisitors < 0)
      return 0;
    else if (mMaxNumOfVisitors == mMinNumOfVisitors) 
      return mMaxNumOfVisitors;
    else {
      // The equal case is handled above, so range is positive here and the modulo cannot divide by
      // zero.
      int range = mMaxNumOfVisitors - mMinNumOfVisitors;
      return (mMinNumOfVisitors + (Math.abs(mRandom.nextInt()) % range));
    }
  }


//---------------------------------------------------------------------
  /**
   *  Create a random number of visits for each user.
   *
   *  @return The next number of visits to create.
   */
  public int nextNumOfVisits () {
    // Same rules as nextNumOfVisitors: max is excluded unless it equals min, and inverted or
    // negative bounds give 0.
    if (mMaxNumOfVisits < mMinNumOfVisits) 
      return 0;
    else if (mMaxNumOfVisits < 0 || mMinNumOfVisits < 0)
      return 0;
    else if (mMaxNumOfVisits == mMinNumOfVisits) 
      return mMaxNumOfVisits;
    else {
      int range = mMaxNumOfVisits - mMinNumOfVisits;
      return (mMinNumOfVisits + (Math.abs(mRandom.nextInt()) % range));
    }
  }


//---------------------------------------------------------------------
  /**
   *  Create a random number of requests for each request set.
   *
   *  @return next number of requests to create.
   */
  public int nextNumOfRequests () {
    // Same rules as nextNumOfVisitors: max is excluded unless it equals min, and inverted or
    // negative bounds give 0.
    if (mMaxNumOfRequests < mMinNumOfRequests) 
      return 0;
    else if (mMaxNumOfRequests < 0 || mMinNumOfRequests < 0)
      return 0;
    else if (mMaxNumOfRequests == mMinNumOfRequests) 
      return mMaxNumOfRequests;
    else {
      int range = mMaxNumOfRequests - mMinNumOfRequests;
      return (mMinNumOfRequests + (Math.abs(mRandom.nextInt()) % range));
    }
  }


//---------------------------------------------------------------------
  /**
   *  Create a random number of content requests for each request set.
   *
   *  @return The next number of content requests.
   */
  public int nextNumOfContentRequests () {
    // Same rules as nextNumOfVisitors: max is excluded unless it equals min, and inverted or
    // negative bounds give 0.
    if (mMaxNumOfContentRequests < mMinNumOfContentRequests) 
      return 0;
    else if (mMaxNumOfContentRequests < 0 || mMinNumOfContentRequests < 0)
      return 0;
    else if (mMaxNumOfContentRequests == mMinNumOfContentRequests) 
      return mMaxNumOfContentRequests;
    else {
      int range = mMaxNumOfContentRequests - mMinNumOfContentRequests;
      return (mMinNumOfContentRequests + (Math.abs(mRandom.nextInt()) % range));
    }
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random choice of true or false.
   *
   *  @return The next true or false.
   */
  public boolean nextLogin () {
    return nextBoolean();
  }


//---------------------------------------------------------------------
  /**
   *  Alternates between true and false.
   *
   *  @return The next true or false.
   */
  public boolean nextMember () {
    // Flips the flag and returns the new value; the flag starts false, so calls return true,
    // false, true, and so on, which makes exactly half of generated users members.
    return mMemberFlag = ! mMemberFlag;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random boolean value.
   *
   *  @return The next boolean value.
   */
  public boolean nextBoolean () {
    // Uses the parity of the drawn integer, so false and true are about equally likely.
    int i = Math.abs(mRandom.nextInt()) % 2;
    if (i == 0)
      return false;
    else
      return true;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random gender code.
   *
   *  @return The next gender code.
   */
  public int nextGender () {
    // A true draw maps to gender code 0 and a false draw to 1.
    if (nextBoolean())
      return 0;
    else
      return 1;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random choice of true or false, true about one time
   *     in four.
   *
   *  @return the next true or false.
   */
  public boolean nextRegister () {
    // Only a remainder of 0 out of 0 to 3 gives true, which is about one call in four.
    int i = Math.abs(mRandom.nextInt()) % 4;
    if (i == 0)
      return true;
    else
      return false;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random birth year.
   *
   *  @return The next birth year.
   */
  public int nextBirthYear () {
    // maxBirthYear must exceed minBirthYear, otherwise the modulo by zero throws
    // ArithmeticException. The year is drawn from min up to max - 1, so 1950 and 2000 give 1950 to
    // 1999.
    int year = Math.abs(mRandom.nextInt()) % (mMaxBirthYear - mMinBirthYear);
    return (mMinBirthYear + year);
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random birth month.
   *
   *  @return The next birth month.
   */
  public int nextBirthMonth () {
    // The remainder 0 to 11 is shifted by one to give a month number from 1 to 12.
    return (Math.abs(mRandom.nextInt()) % 12) + 1;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random birth date.
   *
   *  @return The next birth date.
   */
  public int nextBirthDate () {
    // The result runs from 1 to mMaxBirthDate inclusive; mMaxBirthDate must be positive, since 0
    // throws ArithmeticException.
    return (Math.abs(mRandom.nextInt()) % mMaxBirthDate) + 1;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random number to use as a time stamp.
   *
   *  @return The next time stamp.
   */
  public long nextVisitTime () {
    // startingDate must be earlier than the creation time, because an empty span throws
    // ArithmeticException. The result runs from startingDate up to one millisecond before
    // mNowDate.
    long tTimespan = mNowDate - mStartingDate;
    return (Math.abs(mRandom.nextLong()) % tTimespan) + mStartingDate;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random number to use as a last activity date.
   *
   *  @return The next last activity date.
   */
  public long nextLastActivityDate () {
    // minLastActivityDate must be earlier than the creation time, because an empty span throws
    // ArithmeticException. The result lies in the same kind of half-open window as nextVisitTime.
    long timespan = mNowDate - mMinLastActivityDate;
    long thetime = (Math.abs(mRandom.nextLong()) % timespan) + mMinLastActivityDate;
    return thetime;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random number to use as a milliseconds, within max
   *     session length.
   *
   *  @return The next request date.
   */
  public long nextRequestTime () {
    // Gives an offset from 0 to mMaxSessionLength - 1 milliseconds, not an absolute time;
    // mMaxSessionLength must be set above zero, because its default of 0 throws
    // ArithmeticException.
    return Math.abs(mRandom.nextLong()) % mMaxSessionLength;
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random profile Id.
   *
   *  @return The next profile Id.
   */
  public String nextProfileId () {
    // The ID is the decimal digits of a random long, so its length varies from call to call.
    return new String(Long.toString(Math.abs(mRandom.nextLong())));
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random session Id.
   *
   *  @return The next session Id.
   */
  public String nextSessionId () {
    return nextRandomString(mSessionIdLength);
  }


//---------------------------------------------------------------------
  /**
   *  Generate a random string.
   *
   *  @param pStringLength Length of string generated.
   *  @return The generated string.
   */
  public String nextRandomString ( int pStringLength ) {

    // Choose a random upper-case character from A to Y until
    // you have enough characters for the requested string length.
    
    byte[] stringBytes = new byte[pStringLength];
    
    for (int i = 0; i < pStringLength; i++) {
      // 65 is 'A' and the remainder runs from 0 to 24, so only 'A' to 'Y' appear and 'Z' is never
      // produced.
      stringBytes[i] = (byte) ((Math.abs(mRandom.nextInt()) % 25) + 65);
    }

    // Every byte is an ASCII capital letter, so the decoded string has exactly pStringLength
    // characters.
    return new String(stringBytes);
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random content name.
   *
   *  @return The next content name.
   */
  public String nextContentName () {
    // Passes the shared generator, so content names come from the same seeded sequence as every
    // other value here; contentService must be set before this is called.
    return mContentService.nextRandomName(mRandom);
  }


//---------------------------------------------------------------------
  /**
   *  Generates a random DpsUser and returns it.
   */
  public DpsUser nextDpsUser (Connection pConnection) 
    throws SQLException {
    
    System.out.println("ReportingRandom.nextDpsuser");

    // The profile ID comes from the database through the connection, not from nextProfileId.
    String profileId = DpsUser.createProfileId(pConnection);

    // String concatenation turns an unset (null) loginPrefix into the text "null" ahead of the ID.
    String newLogin = mLoginPrefix + profileId;

    // The calls below each draw from the shared generator in a fixed order. Reordering them
    // changes which value goes to which field for a given seed.
    Timestamp lastActivity = new Timestamp(nextLastActivityDate());

    boolean isMember = nextMember();

    // The registration date is drawn from the visit-time window independently of lastActivity, so
    // the two dates are not ordered against each other.
    Timestamp registrationDate = new Timestamp(nextVisitTime());

    int newGender = nextGender();

    int birthYear = nextBirthYear();

    int birthMonth = nextBirthMonth();

    int birthDate = nextBirthDate();

    DpsUser user = new DpsUser(profileId, 
			       newLogin, 
			       lastActivity, 
			       isMember, 
			       registrationDate,
			       newGender,
			       birthYear,
			       birthMonth, 
			       birthDate);

    return user;
  }
}
