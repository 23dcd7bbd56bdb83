package atg.targeting;

/**
 * <p>
 * This class extends the TargetingException to provide constructors for
 * a TargetingRepositoryException, which indicates exception conditions
 * with respect to repository access.
 *
 */
public class TargetingRepositoryException extends TargetingException {

    /** Class version string **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingRepositoryException.java#3 $$Change: 1174377 $";

    //---------------------------------------
    /**
     * Constructs a new TargetingRepositoryException with no detail message.
     */
    public TargetingRepositoryException() {
    	// No detail message and no cause.
    	super();
    }

    //---------------------------------------
    /**
     * Constructs a new TargetingRepositoryException with the specified 
     * <tt>pString</tt>.
     * @param pString description of the exception cause
     */
    public TargetingRepositoryException(String pString) {
    	// Message only; the cause is left unset.
    	super(pString);
    }

    //---------------------------------------
    /**
     * Constructs a new TargetingRepositoryException with the specified 
     * <tt>pString</tt> and <tt>pRootCause</tt>. 
     * @param pString description of the exception cause
     * @param pRootCause exception which caused this exception to be fired
     */
    public TargetingRepositoryException(String pString, Throwable pRootCause) {
    	// Keeps the underlying repository failure as the cause for callers to inspect.
    	super(pString, pRootCause);
    }

}
