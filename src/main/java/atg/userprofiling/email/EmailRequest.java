package atg.userprofiling.email;

import java.util.Collection;

/**
 * A data structure representing the information neccessary to process an
 * email send request
 *
 */
class EmailRequest {
    // The info about the template
    TemplateEmailInfo mEmailInfo;

    // The collections of addresses
    Collection mRecipients;

    // If persist is true the state of the
    // recipients should be stored in the
    // DB
    //
    boolean mPersist;
    
    /**
     * The ID of the realm associated with this email message.
     */
    private String mRealmId;
    
    /**
     * Sets the ID of the realm that is associated with this message.
     * 
     * @param pRealmId The realm's ID.
     */
    public void setRealmId (String pRealmId) {
        // The realm id is used by the sending thread to run the send inside that realm's context.
        mRealmId = pRealmId;
    }
    
    /**
     * Returns the ID of the realm that is associated with this message.
     * 
     * @return A String containing the realm's ID.
     */
    public String getRealmId () {
        return mRealmId;
    }

    /**
     * The recipient collection is stored as the reference passed in.
     */
    public EmailRequest(TemplateEmailInfo pEmailInfo,  Collection pRecipients, boolean pPersist) {
        mEmailInfo = pEmailInfo;
        mRecipients = pRecipients;
        mPersist = pPersist;
    }

    public TemplateEmailInfo getEmailInfo() {
        return mEmailInfo;
    }

    public Collection getRecipients() {
        return mRecipients;
    }

    public boolean getPersist() {
        return mPersist;
    }

    @Override
    public String toString() {
        // Only the template info is shown. Recipients are left out of the string.
        return "EmailRequest[" + getEmailInfo() + "]";
    }
}
