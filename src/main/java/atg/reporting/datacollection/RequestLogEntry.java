package atg.reporting.datacollection;

/**
 *  A class for holding information about a Request Log Entry.
 */

public class RequestLogEntry
  extends SessionScopedLogEntry
{
    //-------------------------------------
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/RequestLogEntry.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // Properties
    //-------------------------------------


    //-------------------------------------
    /**
     * The name associated with this request
     **/
    String mName;
    /**
     * Set the Name.
     * @beaninfo description: The name associated with this request
     **/
    public void setName (String pName) { mName = pName; }
    /**
     * Get the Name.
     **/
    public String getName() { return mName; }


    //-------------------------------------
    /**
     * Constructor for a new name by id, Session-scoped log entry
     */
    public RequestLogEntry(
        Long pId,
        long pTimestamp, 
        String pSessionId,
        boolean pMember, 
        String pRequestName )
    {
        // This constructor takes an explicit timestamp; the other one leaves the timestamp to the
        // superclass.
        super(pId,pTimestamp,pSessionId,pMember);
        mName = pRequestName;
    }
    

    //-------------------------------------
    /**
     * Constructor for a new name by id, Session-scoped log entry
     */
    public RequestLogEntry(
        Long pId,
        String pSessionId,
        boolean pMember, 
        String pRequestName )
    {
        super(pId,pSessionId,pMember);
        mName = pRequestName;
    }
    

    //--------------------------------------
    @Override
    public String toString() {
        // The output shows the id, timestamp, session and name; the member flag is passed to the
        // constructor but does not appear here.
        StringBuffer sb = new StringBuffer("RequestLogEntry");
        sb.append("[");
        sb.append("id=" + getId());
        sb.append("; timestamp=" + getTimestampAsDate());
        sb.append("; sessionId=" + getSessionId());
        sb.append("; name=" + getName());
        sb.append("]");
        return sb.toString();
    }

}
