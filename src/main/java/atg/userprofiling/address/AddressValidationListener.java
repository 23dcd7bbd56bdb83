package atg.userprofiling.address;

/**
 * AddressValidationListener allows for the registration of an
 * error listener for Addresses.
 * <P>
 *
 */
public interface AddressValidationListener {
    /**
     * pProperty may be null when an error applies to the whole address rather than one field.
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressValidationListener.java#3 $$Change: 1174377 $";

    /**
     * Notify the validation error listener.
     *
     * @param pMetaInfo is the meta info being validated.
     * @param pProperty is the property that is being validated or null if
     * no specific property.
     * @param pMsg is the message that describes the error.
     * @param pValue is the value that
     * generated the error. This following objects are supported:
     * <ul>
     *  <li> java.lang.String            </li>
     *  <li> atg.repository.RepositoryItem    </li>
     * </ul>
     */
    public void validationError(
        AddressMetaInfo pMetaInfo,
        String pProperty,
        String pMsg,
        Object pValue);
}
