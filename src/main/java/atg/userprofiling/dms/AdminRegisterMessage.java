package atg.userprofiling.dms;

/**
 *
 * This class represents message that is sent when admin registers.
 *
 */
public class AdminRegisterMessage extends DPSMessage {
    /**
     * Fixed serial version so serialized messages stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 7055583442131847222L;

    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/AdminRegisterMessage.java#3 $$Change: 1174377 $";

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
     * Constructs empty admin register message
     */
    public AdminRegisterMessage() {
    }

    /**
     * Constructs admin register message
     *
     * @param pAdminProfileId admin's profile id
     * @param pProfileId profile id
     */
    public AdminRegisterMessage(String pAdminProfileId, String pProfileId) {
        // The base constructor also records the current site and realm ids for the thread that
        // builds the message.
        super(pProfileId);

        // Set through the setter so a subclass overriding setAdminProfileId also sees the
        // constructor value.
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
        // Appends after the base fields, so the admin id is listed last.
        return super.toStringProperties() + ", adminProfileId=" + getAdminProfileId();
    }

}  // AdminRegisterMessage
