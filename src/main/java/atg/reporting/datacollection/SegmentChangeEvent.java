package atg.reporting.datacollection;

/**
 * Data item describing a change to a segment. It holds the name and
 * description of the segment, the type of change and the repository name.
 *  
 */
public class SegmentChangeEvent{


    /**
     * This represents the RCS revision version number.
     */
    public static final String
        CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/SegmentChangeEvent.java#3 $$Change: 1174377 $";



    /*
     * updateType Used to indicate that the segment properties were updated.
     */
    public static final int UPDATE = 0;
    /**
     * deleteType Indicates that the segment has been removed.
     */
    public static final int DELETE = 1;
    /**
     * insertType Indicates that the segment has been added to a repository.
     */
    public static final int INSERT = 2;

    /**
     * @beaninfo description: The name of the UserProfile repository targeted by this
     * segment.
     */
    String mRepositoryName = null;
    /**
     * Together with the segment name, forms the natural id used as the item id of segment log
     * entries.
     */
    public String getRepositoryName(){
        return mRepositoryName;
    }
    public void setRepositoryName(String pRepositoryName){
        mRepositoryName =  pRepositoryName;
    }

    /**
     * @beaninfo description: The name of the segment
     */
    String mSegmentName = null;
    public String getSegmentName(){
        return mSegmentName;
    }
    public void setSegmentName(String pSegmentName){
        mSegmentName =  pSegmentName;
    }

    /**
     * The description of the segment, taken from the serviceInfo property
     * of the DynamicProfileGroup.
     */
    String mSegmentDescription = null;
    public String getSegmentDescription(){
        return mSegmentDescription;
    }
    public void setSegmentDescription(String pSegmentDescripion){
        mSegmentDescription =  pSegmentDescripion;
    }

    /**
     * @beaninfo description: The type of change for the segment.
     */
    int mChangeType = 0;
    public int getChangeType(){
        return mChangeType;
    }
    public void setChangeType(int pChangeType){
        // Expected to be UPDATE, DELETE or INSERT; the log entry generator treats any other value
        // as an update.
        mChangeType = pChangeType;
    }

    /**
     * Constructor for the data item used to send data about a change to a segment.
     */
    public SegmentChangeEvent(String pSegmentName, String pSegmentDescription,
        String pRepositoryName, int pChangeType){
        setSegmentName(pSegmentName);
        setSegmentDescription(pSegmentDescription);
        setRepositoryName(pRepositoryName);
        // Values are stored as given; no argument is checked, so null names or descriptions pass
        // through.
        setChangeType(pChangeType);
    }

    /**
     * Returns the repository name and segment name joined by a colon.
     */
    public String getNaturalId(){
        // Null parts appear as the text "null", e.g. repository "UserProfiles" and segment "Vip"
        // give "UserProfiles:Vip".
        return getRepositoryName()+":"+getSegmentName();
    }

}
