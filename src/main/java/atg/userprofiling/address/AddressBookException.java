package atg.userprofiling.address;

/**
 * A simple exception for the address book
 */
public class AddressBookException extends Exception
{
    //-------------------------------------
    /**
     * The CVS revision identifier for the class
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressBookException.java#3 $$Change: 1174377 $";

    //-------------------------------------
    /**
     * @param pMessage - constructor arg
     */
    public AddressBookException(String pMessage)
    {
        // This wraps address book failures under one checked type, so callers can catch a single
        // exception for repository, reflection and introspection errors.
        super(pMessage);
    }

    //-------------------------------------
    /**
     * @param pCause
     */
    public AddressBookException(Throwable pCause)
    {
        super(pCause);
    }

    //-------------------------------------
    /**
     * @param pMessage - constructor arg
     * @param pCause - constructor Arg
     */
    public AddressBookException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
}
