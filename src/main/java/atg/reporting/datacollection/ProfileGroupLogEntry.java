package atg.reporting.datacollection;

/**
 *  A class for holding information about a ProfileGroup Log Entry.
 */

public class ProfileGroupLogEntry
  extends LogEntry
{
    //-------------------------------------
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/ProfileGroupLogEntry.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // Properties
    //-------------------------------------


    //-------------------------------------
    /**
     * The ProfileGroup this content belongs to
     **/
    String mGroupName;
    
    /**
     * Set the GroupName.
     * @beaninfo description: The profile group this content belongs to
     **/
    public void setGroupName (String pGroupName) { mGroupName = pGroupName; }
    /**
     * Get the GroupName.
     **/
    public String getGroupName () { return mGroupName; }


    //-------------------------------------
    /**
     * The content viewed by this profile group
     **/
    String mContentName;

    /**
     * Set the ContentName.
     * @beaninfo description: The name of the content viewed by this profile group
     **/
    public void setContentName (String pContentName) { mContentName = pContentName; }
    /**
     * Get the ContentName.
     **/
    public String getContentName() { return mContentName; }


    //-------------------------------------
    /**
     *  Constructor for a new profile group log entry without an id
     */
    public ProfileGroupLogEntry(
        long pTimestamp,
        String pGroupName, 
        String pContentName )
    {
        // Profile group entries have no id, so the id passed to the superclass is null.
        super(null,pTimestamp);
        mGroupName = pGroupName;
        mContentName = pContentName;
    }
    

    //--------------------------------------
    @Override
    public String toString() {
        // The prefix is "RequestLogEntry" even though this class is ProfileGroupLogEntry, so log
        // lines from both classes start the same way.
        StringBuffer sb = new StringBuffer("RequestLogEntry");
        sb.append("[");
        sb.append("groupName=" + getGroupName());
        sb.append("; contentName=" + getContentName());
        sb.append("; timestamp=" + getTimestampAsDate());
        sb.append("]");
        return sb.toString();
    }
    
}
