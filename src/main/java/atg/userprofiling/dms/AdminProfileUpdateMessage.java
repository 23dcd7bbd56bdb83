package atg.userprofiling.dms;

import java.util.List;
import java.util.Map;

/**
 *
 * This class represents message that is sent when admin profile attribute is updated.
 *
 */
public class AdminProfileUpdateMessage extends ProfileUpdateMessage {
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/AdminProfileUpdateMessage.java#3 $$Change: 1174377 $";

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
     * Constructs empty admin profile update message
     */
    public AdminProfileUpdateMessage() {
    }

    /**
     * Constructs admin profile update message
     *
     * @param pChangedProperties  list of updated property paths
     * @param pOldValues  map from updated property paths to their old values
     * @param pNewValues  map from updated property paths to their new values
     * @param pAdminProfileId  admin profile id
     * @param pProfileId profile id
     */
    public AdminProfileUpdateMessage(
        List pChangedProperties, 
        Map pOldValues, 
        Map pNewValues,
        String pAdminProfileId,
        String pProfileId)
    {
        // The superclass takes the changed paths and the old and new value maps keyed by those
        // paths; only the admin id is added here.
        super(pChangedProperties, pOldValues, pNewValues, pProfileId);

        // Set through the setter so a subclass overriding setAdminProfileId also sees the
        // constructor value.
        setAdminProfileId(pAdminProfileId);
    }

    //--------------------------------------------------------------------------------------------
    // Property accessor methods
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the admin's profile id
     *
     * @return admin's profile id
     */
    public String getAdminProfileId() {
        return mAdminProfileId;
    }

    /**
     * Sets the admin's profile id
     *
     * @param pAdminProfileId  admin's profile id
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

}  // AdminProfileUpdateMessage
