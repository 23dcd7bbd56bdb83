package atg.userprofiling.dms;

import atg.repository.RepositoryItem;
import atg.repository.SerializableRepositoryItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *
 * This class represents message that is sent when session ends.
 *
 */
public class EndSessionMessage extends DPSMessage {
    /**
     * Fixed serial version; the serialized form is defined by writeObject and readObject below,
     * not by the default field layout.
     */
    private static final long serialVersionUID = -8942622982456518389L;

    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/EndSessionMessage.java#3 $$Change: 1174377 $";

    //--------------------------------------------------------------------------------------------
    // Properties.
    //--------------------------------------------------------------------------------------------

    /**
     * Property representing profile that has ended session.
     */
    RepositoryItem mProfile;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Constructs empty end session message
     */
    public EndSessionMessage() {
    }

    /**
     * Constructs the end session message with information on the profile that has ended session
     * and the old session id.
     *
     * @param pProfile that ended session
     * @param pSessionId old session id
     */
    public EndSessionMessage(RepositoryItem pProfile, String pSessionId) {
        // The profile id comes from the item so the two cannot disagree; a null profile gives a
        // null profile id. The parent session id is left null.
        super((pProfile == null) ? null : pProfile.getRepositoryId(), pSessionId, null);

        // Keeps the full profile item in addition to its id.
        setProfile(pProfile);
    }

    //--------------------------------------------------------------------------------------------
    // Property accessor methods
    //--------------------------------------------------------------------------------------------

    /**
     * Returns profile that ended session
     *
     * @return profile that ended session
     */
    public RepositoryItem getProfile() {
        return mProfile;
    }

    /**
     * Sets profile that ended session
     * 
     * @param pProfile that ended session
     */
    public void setProfile(RepositoryItem pProfile) {
        mProfile = pProfile;
    }

    //--------------------------------------------------------------------------------------------
    // Serialization methods
    //--------------------------------------------------------------------------------------------

    /**
     * Serialize the object.
     *
     * @param pOut an ObjectOutputStream
     */
    private void writeObject(ObjectOutputStream pOut)
        throws IOException
    {
        // Only the profile id, profile item and site id are written, in this order; readObject
        // must read them back in the same order.
        pOut.writeObject(getProfileId());

        if (mProfile == null) {
            // A null profile is written as a null object so the reader still finds three values.
            pOut.writeObject(null);
        }
        else {
            // A serializable item is written as is; any other item is wrapped in
            // SerializableRepositoryItem so the stream can hold it.
            if (mProfile instanceof Serializable) {
                pOut.writeObject(mProfile);
            }
            else {
                pOut.writeObject(new SerializableRepositoryItem(mProfile));
            }
        }
        
        pOut.writeObject(getSiteId());
    }

    /**
     * Deserialize the object.
     *
     * @param pIn an ObjectInputStream
     * @exception IOException if an error occurs while deserializing
     * @exception ClassNotFoundException if an error occurs while deserializing
     */
    private void readObject(ObjectInputStream pIn)
        throws IOException, ClassNotFoundException
    {
        // Reads the values in the order writeObject wrote them.
        setProfileId((String) pIn.readObject());
        // The result may be the wrapper written for a non-serializable item, read back as a
        // RepositoryItem.
        mProfile = (RepositoryItem) pIn.readObject();
        setSiteId((String) pIn.readObject());
    }

    //--------------------------------------------------------------------------------------------
    // Object overrides
    //--------------------------------------------------------------------------------------------

    @Override
    protected String toStringProperties() {
        // Prints the profile item itself after the base fields.
        return super.toStringProperties() + ", profile=" + getProfile();
    }

}  // EndSessionMessage
