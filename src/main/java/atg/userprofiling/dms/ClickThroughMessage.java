package atg.userprofiling.dms;

/**
 *
 * This class represents message that is sent when user follows a link from a source page
 * to a destination page.
 */
public class ClickThroughMessage extends DPSMessage {
    /**
     * Fixed serial version; mReportingSourceNames is transient, so it is not part of the
     * serialized form and is rebuilt on demand.
     */
    private static final long serialVersionUID = 7503297671548063811L;

    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/ClickThroughMessage.java#3 $$Change: 1174377 $";

    //--------------------------------------------------------------------------------------------
    // Properties.
    //--------------------------------------------------------------------------------------------

    /**
     * source page (from where user navigates to destination)
     */
    String mSourcePath;

    /**
     * destination page (that source page navigates to)
     */
    String mDestinationPath;

    /** scenario path info for a source page */
    String mSourceScenarioPathInfo;

    /** scenario path info for a destination page */
    String mDestinationScenarioPathInfo;

    /** custom string description of source (Homepage, Sidebar, etc) */
    String[] mSourceNames;

    /** cached comma separated form of the source names */
    transient String mReportingSourceNames;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Constructs empty ClickThroughMessage
     */
    public ClickThroughMessage() {
    }

    /**
     * Constructs ClickThroughMessage.
     * @param pProfileId profile id
     */
    public ClickThroughMessage(String pProfileId) {
        // The base constructor stores the profile id and records the current site and realm ids.
        super(pProfileId);
    }

    /**
     * Constructs ClickThroughMessage.
     * @param pSourcePath source page (from where user navigates to destination)
     * @param pDestinationPath destination page (that source page navigates to)
     * @param pSourceScenarioPathInfo scenario path info for a source page
     * @param pDestinationScenarioPathInfo scenario path info for a destination page
     * @param pSourceNames custom string descriptions of source (Homepage, Sidebar, etc)
     *        or null if no custom string specified
     * @param pProfileId profile id
     */
    public ClickThroughMessage(
        String pSourcePath,
        String pDestinationPath,
        String pSourceScenarioPathInfo,
        String pDestinationScenarioPathInfo,
        String[] pSourceNames,
        String pProfileId
        ) {
        // The implicit no-argument base constructor has already run here, so the current site and
        // realm ids are recorded before these fields are set.
        mSourcePath = pSourcePath;
        mDestinationPath = pDestinationPath;
        mSourceScenarioPathInfo = pSourceScenarioPathInfo;
        mDestinationScenarioPathInfo = pDestinationScenarioPathInfo;
        mSourceNames = pSourceNames;
        // Assigned directly because this constructor does not pass the profile id to the base
        // constructor.
        mProfileId = pProfileId;
    }

    //--------------------------------------------------------------------------------------------
    // Property accessor methods
    //--------------------------------------------------------------------------------------------

    /**
     * Sets source page (from where user navigates to destination).
     */
    public void setSourcePath(String pSourcePath) {
        mSourcePath = pSourcePath;
    }

    /**
     * Returns source page (from where user navigates to destination).
     */
    public String getSourcePath()  {
        return mSourcePath;
    }

    /**
     * Sets destination page (that source page navigates to).
     */
    public void setDestinationPath(String pDestinationPath) {
        mDestinationPath = pDestinationPath;
    }

    /**
     * Returns destination page (that source page navigates to).
     */
    public String getDestinationPath()  {
        return mDestinationPath;
    }

    /**
     * Sets array of names of source
     * (i.e. Homepage, Sidebar , etc.) for destination path.
     */
    public void setSourceNames(String[] pSourceNames) {
        mSourceNames = pSourceNames;
    }

    /**
     * Returns array of names of source
     * (i.e. Homepage, Sidebar , etc.) for destination path.
     */
    public String[] getSourceNames()  {
        return mSourceNames;
    }

    /**
     * Returns comma separated string of names of source
     * (i.e. Homepage, Sidebar , etc.) for destination path.
     */
    public String getReportingSourceNames()  {
        // Builds the joined string only when nothing is cached yet and names exist; with null
        // names the result stays null. After the first call the cached value is returned as is.
        if (mReportingSourceNames == null && mSourceNames != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mSourceNames.length; i++) {
                sb.append(mSourceNames[i]);
                // Separators go only between entries, so {"Homepage", "Sidebar"} gives "Homepage,
                // Sidebar" and a one-element array gives no separator.
                if (i < (mSourceNames.length - 1))
                    sb.append(", ");
            }
            // A zero-length array caches an empty string rather than null.
            mReportingSourceNames = sb.toString();
        }
        return mReportingSourceNames;
    }

    /**
     * Sets scenario path info for a source page.
     */
    public void setSourceScenarioPathInfo(String pSourceScenarioPathInfo) {
        mSourceScenarioPathInfo = pSourceScenarioPathInfo;
    }

    /**
     * Returns scenario path info for a source page.
     */
    public String getSourceScenarioPathInfo() {
        return mSourceScenarioPathInfo;
    }

    /**
     * Sets scenario path info for a destination page.
     */
    public void setDestinationScenarioPathInfo(String pDestinationScenarioPathInfo) {
        mDestinationScenarioPathInfo = pDestinationScenarioPathInfo;
    }

    /**
     * Returns scenario path info for a destination page.
     */
    public String getDestinationScenarioPathInfo() {
        return mDestinationScenarioPathInfo;
    }

    //--------------------------------------------------------------------------------------------
    // Object overrides
    //--------------------------------------------------------------------------------------------

    @Override
    protected String toStringProperties() {
        StringBuffer sb = new StringBuffer();
        sb.append(
            super.toStringProperties() +
                ", sourcePath=" + mSourcePath +
                ", destinationPath=" + mDestinationPath +
                ", sourceNames="
            );
        if (mSourceNames != null) {
            // Unlike getReportingSourceNames, names here are joined by a bare comma, so {"a", "b"}
            // prints "a,b".
            for (int i = 0; i < mSourceNames.length; i++) {
                sb.append(mSourceNames[i]);
                if (i < (mSourceNames.length - 1))
                    sb.append(",");
            }
        }
        else {
            sb.append("null");
        }
        sb.append("]");
        return sb.toString();
    }

}  // ClickThroughMessage
