package atg.userprofiling;

/**
 * A password generator is a factory object for random passwords that conform to
 * some description logic expected of a password in this application. 
 */

public interface PasswordGenerator {
	/**
	 * @beaninfo description: Static class version string
	 */
	String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PasswordGenerator.java#3 $$Change: 1174377 $";

	/**
	 * Generates a random password. The contents/logic will be determined by the
	 * actual implementation.
	 **/
	String generatePassword();

}
