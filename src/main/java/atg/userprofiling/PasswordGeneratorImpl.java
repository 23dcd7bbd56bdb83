package atg.userprofiling;

import atg.apache.lang.RandomStringUtils;
import atg.core.util.function.Supplier;
import atg.nucleus.GenericService;
import atg.service.random.SecureRandomService;

import java.security.SecureRandom;

/**
 * The default generator for PasswordGeneration service. 
 */

public class PasswordGeneratorImpl
extends GenericService 
implements PasswordGenerator, Supplier<String> {
  /**
   * @beaninfo description: Static class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PasswordGeneratorImpl.java#4 $$Change: 1179550 $";

  //----------PROPERTY: secureRandomService ---------
  /**
   * An instance of Secure random to be used
   */
  private SecureRandomService mSecureRandomService = null;

  /**
   * @return secureRandomService
   */
  public SecureRandomService getSecureRandomService() {
    return mSecureRandomService;
  }

  /**
   *
   * @param pSecureRandomService
   */
  public void setSecureRandomService(SecureRandomService pSecureRandomService) {
    mSecureRandomService = pSecureRandomService;
  }

  //----------PROPERTY: passwordLength ---------
  /**
   * Length of the password
   */
  private int mPasswordLength = 8;

  /**
   * @return length of password to be generated
   */
  public int getPasswordLength() {
    return mPasswordLength;
  }

  /**
   *
   * @param pPasswordLength
   */
  public void setPasswordLength(int pPasswordLength) {
    mPasswordLength = pPasswordLength;
  }

  //----------PROPERTY: useLetters ---------
  /**
   * To include letters in password
   */
  private boolean mUseLetters = true;

  /**
   * @return if the password needs to contain letters
   */
  public boolean isUseLetters() {
    return mUseLetters;
  }

  /**
   *
   * @param pUseLetters
   */
  public void setUseLetters(boolean pUseLetters) {
    mUseLetters = pUseLetters;
  }

  //----------PROPERTY: useNumber ---------
  /**
   * To include number in password
   */
  private boolean mUseNumber = false;

  /**
   * @return isUseNumber
   */
  public boolean isUseNumber() {
    return mUseNumber;
  }

  /**
   *
   * @param pUseNumber
   */
  public void setUseNumber(boolean pUseNumber) {
    mUseNumber = pUseNumber;
  }

  //----------PROPERTY: characterSet ---------
  /**
   * specific character set to be used in the password
   */
  private char[] mCharacterSet = null;

  /**
   * @return mCharacterSet
   */
  public char[] getCharacterSet() {
    return mCharacterSet;
  }

  /**
   *
   * @param pCharacterSet
   */
  public void setCharacterSet(char[] pCharacterSet) {
    mCharacterSet = pCharacterSet;
  }

  //----------METHOD: generatePassword ---------

  /**
   *
   * @return randomPassword
   */
  @Override
  public String generatePassword() {
    // A SecureRandom from the service is preferred; with no service, or a service that returns
    // null, a new default SecureRandom is used.
    SecureRandom random = null;
    if (getSecureRandomService() != null) {
      random = getSecureRandomService().getSecureRandom();
    }
    if (random == null) {
      random = new SecureRandom();
    }


    // When no character set is given, end stays 0. RandomStringUtils then picks from its default
    // range, filtered by the letters and numbers flags.
    int end = 0;
    if (getCharacterSet() != null) {
      end = getCharacterSet().length;
    }
    // If both useLetters and useNumber are false and no character set is given, any character in
    // the default range can appear. The default settings (8 letters, no digits) give passwords
    // such as eight random letters.
    String password = RandomStringUtils.
        random(getPasswordLength(), 0, end, isUseLetters(), isUseNumber(),
               getCharacterSet(), random);

    return password;
  }

  /**
   * @return next randomly generated password
   * @see atg.core.util.function.Supplier#get()
   */
  @Override
  public String get() {
    return generatePassword();
  }
}
