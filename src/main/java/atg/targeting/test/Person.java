package atg.targeting.test;

import java.io.Serializable;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//--------------------------------------------------------------------------------
public class Person
  implements Serializable {

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/test/Person.java#3 $$Change: 1174377 $";

  /**
   * Fixed stream identifier for serialization; changing it makes previously serialized Person
   * instances fail to deserialize.
   */
  static final long serialVersionUID = -8087789730427963022L;

  //--------------------------------------------------------------------------------
  protected boolean mIsAuthor;

  /**
   * @return Returns the mIsAuthor.
   */
  public boolean getIsAuthor() {
    return mIsAuthor;
  }
  /**
   * @param pIsAuthor The mIsAuthor to set.
   */
  public void setIsAuthor(boolean pIsAuthor) {
    mIsAuthor = pIsAuthor;
  }

  

  //--------------------------------------------------------------------------------
  protected int mAge;

  /**
   * @return Returns the mAge.
   */
  public int getAge() {
    return mAge;
  }

  
  /**
   * @param pAge The mAge to set.
   */
  public void setAge(int pAge) {
    mAge = pAge;
  }

  
  //--------------------------------------------------------------------------------
  protected Date mBirthday;

  
  /**
   * @return Returns the mBirthday.
   */
  public Date getBirthday() {
    return mBirthday;
  }

  /**
   * @param pBirthday The mBirthday to set.
   */
  public void setBirthday(Date pBirthday) {
    mBirthday = pBirthday;
  }

  //--------------------------------------------------------------------------------
  protected String mName;

  
  /**
   * @return Returns the mName.
   */
  public String getName() {
    return mName;
  }

  /**
   * @param pName The mName to set.
   */
  public void setName(String pName) {
    mName = pName;
  }

  //--------------------------------------------------------------------------------
  protected String mName2;

  
  /**
   * @return Returns the mName2.
   */
  public String getName2() {
    return mName2;
  }

  /**
   * @param pName2 The mName2 to set.
   */
  public void setName2(String pName2) {
    mName2 = pName2;
  }

  //--------------------------------------------------------------------------------
  protected String[] mHobbies;

  
  /**
   * @return Returns the mHobbies.
   */
  public String[] getHobbies() {
    // Returns the stored array itself, so changes made by the caller show up in this Person.
    return mHobbies;
  }
 
  
  /** 
   * @return the hobbies as a Vector
   */
  public Vector getHobbiesVector() {
    // Throws NullPointerException while no hobbies have been set, since mHobbies starts as null.
    Vector v = new Vector();
    for (int i = 0; i < mHobbies.length; i++) {
      v.addElement(mHobbies[i]);
    }
    return v;
  }
  
  /** 
   * @return an Enumeration over the hobbies
   */
  public Enumeration getHobbiesEnumeration() {
    // Hashtable gives no ordering, so the enumeration need not follow the array's index order.
    Dictionary d = getHobbiesDictionary();
    return d.elements();
  }

  /** 
   * @return the hobbies keyed by their index
   */
  public Dictionary getHobbiesDictionary() {
    // Keys are the array indexes boxed as Integer, e.g. {"chess","golf"} becomes {0="chess",
    // 1="golf"}; a null element makes Hashtable.put throw NullPointerException.
    Dictionary d = new Hashtable();
    for (int i = 0; i < mHobbies.length; i++) {
      d.put(new Integer(i), mHobbies[i]);
    }
    return d;
  }

  /**
   * @param pHobbies The mHobbies to set.
   */
  public void setHobbies(String[] pHobbies) {
    mHobbies = pHobbies;
  }

  //--------------------------------------------------------------------------------
  protected Object[] mMatrix = null;
  
  
  /**
   * @return Returns the mMatrix.
   */
  public Object getMatrix() {
    // Built lazily on first call and then reused, so every caller after that gets the same array.
    if (mMatrix == null) {
      mMatrix = new Object[5];
      for (int i = 0; i < 5; i++) {
        int[] a = new int[4];
        for (int j = 0; j < 4; j++) {
          // Each cell holds row times column, e.g. row 3 is {0, 3, 6, 9}; the result is five
          // int[4] rows.
          a[j] = i * j;
        }
        mMatrix[i] = a;
      }
    }
    return mMatrix;
  }

  //--------------------------------------------------------------------------------
  protected int mIndex;

  /**
   * @return Returns the mIndex.
   */
  public int getIndex() {
    return mIndex;
  }

  /**
   * @param pIndex The mIndex to set.
   */
  public void setIndex(int pIndex) {
    mIndex = pIndex;
  }

}   // End of class Person

// EOF
