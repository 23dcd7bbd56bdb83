package atg.ui.bizui.dcteditor;

/**
 * Exception thrown by model manager classes
 *
 * Keeps a link to the "root cause" exception.
 */
public class DCTModelException extends Exception {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/DCTModelException.java#3 $$Change: 1174377 $";

  // ----------------------------------------
  // INSTANCE VARIABLE DEFINITIONS:
  // ----------------------------------------
  
  protected Throwable mRootException = null;
  
  // ----------------------------------------
  // Basic Methods
  // ----------------------------------------
  
  //-------------------------------
  /**
   * Constructor
   */
  public DCTModelException() {}

  //-------------------------------
  /**
   * Constructor
   */
  public DCTModelException(String pStr) {
    super(pStr);
  }

  //-------------------------------
  /**
   * Constructor
   * @param pStr descriptive text about the exception
   * @param rootException an underlying exception
   */
  public DCTModelException(String pStr, Throwable rootException) {
    super(pStr);
    mRootException = rootException;
  }

  //-------------------------------
  /**
   * Constructor
   * @param rootException an underlying exception
   */
  public DCTModelException(Throwable rootException) {
    // The message is taken from the wrapped exception, which therefore must not be null here.
    super(rootException.getMessage());
    mRootException = rootException;
  }

  //-------------------------------
  /**
   * Obtains the underlying exception
   * @return an underlying exception. May be null.
   */
  public Throwable getRootCause() {
    // Null when the exception was built without an underlying exception.
    return mRootException;
  }
  

}
