package atg.userprofiling.dms;

/**
 *
 * This class represents message that is sent when admin profile attribute is updated.
 *
 *
 */
public class AdminProfilePropertyUpdateMessage extends ProfilePropertyUpdateMessage {
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/AdminProfilePropertyUpdateMessage.java#3 $$Change: 1174377 $";

    //--------------------------------------------------------------------------------------------
    // Properties.
    //--------------------------------------------------------------------------------------------

    /**
     * Admin's profile id
     */
    String mAdminProfileId;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Constructs empty admin profile property update message
     */
    public AdminProfilePropertyUpdateMessage() {
    }

    /**
     * Constructs admin profile property update message
     *
     * @param pPropertyPath  property path that was updated
     * @param pOldValue the old value for the property
     * @param pNewValue the new value for the property
     * @param pChangeSign the direction of change in numerical properties
     * @param pChangeAmount the amount by which a numerical property has changed
     * @param pChangePercentage the percentage increase or decrease of a numerical property
     * @param pElementsAdded  an array of added property elements, may be <CODE>null</CODE>
     * @param pElementsRemoved  an array of removed property elements, may be <CODE>null</CODE>
     * @param pAdminProfileId admin's profile id
     * @param pProfileId profile id
     */
    public AdminProfilePropertyUpdateMessage(
        String pPropertyPath,
        Object pOldValue,
        Object pNewValue,
        int pChangeSign,
        double pChangeAmount,
        double pChangePercentage,
        Object[] pElementsAdded,
        Object[] pElementsRemoved,
        String pAdminProfileId,
        String pProfileId)
    {
        // The superclass stores the property change details and the profile id; this subclass only
        // adds the id of the admin who made the change.
        super(
            pPropertyPath,
            pOldValue, 
            pNewValue,
            pChangeSign,
            pChangeAmount,
            pChangePercentage,
            pElementsAdded,
            pElementsRemoved,
            pProfileId);

        // Set through the setter so a subclass overriding setAdminProfileId sees the value at
        // construction time too.
        setAdminProfileId(pAdminProfileId);
    }

    //--------------------------------------------------------------------------------------------
    // Property accessor methods
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the admin profile id
     *
     * @return admin profile id
     */
    public String getAdminProfileId() {
        return mAdminProfileId;
    }

    /**
     * Sets the admin profile id
     *
     * @param pAdminProfileId admin profile id
     */
    public void setAdminProfileId(String pAdminProfileId) {
        mAdminProfileId = pAdminProfileId;
    }

    //--------------------------------------------------------------------------------------------
    // Object overrides
    //--------------------------------------------------------------------------------------------

    @Override
    protected String toStringProperties() {
        // Appends to the base fields, so the admin id always follows the profile, session and site
        // entries in the output.
        return super.toStringProperties() + ", adminProfileId=" + getAdminProfileId();
    }

}  // AdminProfilePropertyUpdateMessage
