/*
 * A checked exception for upgrade failures, built on ContainerException. It carries an optional
 * error code string that callers set after construction. The four constructors just pass the
 * message and cause to the superclass.
 */
package atg.userprofiling.upgrade;

import atg.core.exception.ContainerException;

public class UpgradeException extends ContainerException {

	private static final long serialVersionUID = 1L;
	
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeException.java#3 $$Change: 1174377 $";
	
	/**
	 * Stays null until setErrorCode is called.
	 */
	String mErrorCode;
	
	public UpgradeException() {
		super();
	}

	public UpgradeException(String pMessage) {
		super(pMessage);
	}

	public UpgradeException(Throwable pException) {
		super(pException);
	}

	public UpgradeException(String pMessage, Throwable pException) {
		super(pMessage, pException);
	}
	
	/**
	 * Sets the error code
	 * @param pErrorCode
	 */
	public void setErrorCode(String pErrorCode) {
		mErrorCode = pErrorCode;
	}
	
	/**
	 * Returns the error code
	 */
	public String getErrorCode() {
		return mErrorCode;
	}

}
