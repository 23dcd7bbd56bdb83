package atg.repository;

import atg.nucleus.Nucleus;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.userprofiling.ProfileTools;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <P>This class is used to represent snapshot profile group information
 * for particular profile.  This property manages it own dynamic attribute
 * which describes the list of profile groups that item is a member of. It
 * optionally can compute this list from multiple group repositories.
 *
 * <P>This dyn.prop. holds a string group label of all the profile groups that
 * the user was a member of at the time the value was last computed.
 * If the value is null, then it has to be calculated (see following
 * paragraph).</P>
 *
 * <P>To calculate the value of this property there is a list of repositories
 * that need to be processed.  By default the same repository which stores
 * the profiles is used.</P><P>If there is a need to process more than one
 * repository in order to calculate value of the property then put the list
 * of repository names to this dynamic attribute (as 'repositories'
 * attribute).</P>
 *
 * <P>Since computing previous vs current group state can be costly, this
 * property allows a developer to choose whether or not recomputation is
 * required on each access.
 *
 *<P>Recomputation at access time is controlled by cacheInvalidationIntervalInSeconds.
 * You should set this attribute to 0 to decide the dyna.prop. must be recomputed
 * each access, -1 for never, or >0 to decide seconds between recompute.<P>
 *
 * <P>If the property is not cacheable, the value is recomputed in
 * {@link #getPropertyValue} on each access.</P>
 *
 * <PRE><B>Sample user group snapshot attribute:</B>
 *
 * &lt;dyna-property name=&quot;groupSnapshot&quot;
 * 		datatype=&quot;profile groups snapshot&quot;
 * 		cacheInvalidationIntervalInSeconds=&quot;300&quot;
 * 		repositories=&quot;/atg/userprofiling/PropertyManager,/userProfiling/B2BAdminRep&quot;
 * 		cacheInDefaultPage=&quot;false&quot;/&gt;</PRE>
 *
 */
public class ProfileGroupsSnapshotPropertyDescriptor extends RepositoryPropertyDescriptor {

	private static final long serialVersionUID = -7510447328237545317L;
	public static final String CLASS_VERSION =
	        "$Id: //product/DPS/version/11.2/Java/atg/repository/ProfileGroupsSnapshotPropertyDescriptor.java#3 $$Change: 1174377 $";

	/** The PropertyDescriptor types that this class can handle */
    private static final String TYPE_NAME = "profile groups snapshot";

    /** Key for the debug dynamic property. */
    protected static final String DEBUG_PARAM = "debug";

    /** Key for the cacheInvalidationIntervalInSeconds parameter */
    protected static final String INVALIDATION_INTERVAL_KEY_PARAM =
        "cacheInvalidationIntervalInSeconds";

    /** Key for the list of repositories that need to processed in order
     * to calculate the value of this property. */
    protected static final String REPOSITORIES_PARAM = "repositories";

    /** The name of the property that returns whether or not this items
     *  group snapshot needs to be rebuilt */
    protected static final String NEEDS_INVALIDATION_PROPERTY = "profileGroupsSnapshotNeedsInvalidation";

    /** Last time that this property was re-evaluated */
    protected static final String TIMESTAMP_PROPERTY = "profileGroupsSnapshotTimestamp";

    /** Default location of the RepositoryGroupContainer. **/
    static final String DEFAULT_GROUP_CONTAINER_PATH = "/atg/registry/RepositoryGroups";

	/** Registers this descriptor class for profile group snapshot data type.  */
	static {
		// Registers the type name so a dynamic property declared with this datatype is built with
		// this class.
		registerPropertyDescriptorClass(TYPE_NAME, ProfileGroupsSnapshotPropertyDescriptor.class);
	}

    /** Flag for extra debug logging - set from 'debug' flag in props. */
	boolean mDebug = false;

	/** Number of seconds to cache the value. */
	int mCacheInvalidationIntervalInSeconds = -1;

	/** The list of repositories to process in order to calculate this
	 * property's value. */
	String[] mRepositoryNames = null;

	/** Construct the PropertyDescriptor */
	public ProfileGroupsSnapshotPropertyDescriptor() {

		// The value produced is a Set of group names, though the declared type is List.
		setPropertyType ( List.class );
	}


	/** Constructs the property descriptor with the specified property name
	 * @param pPropertyName - The name of this property.
	 * @param pPropertyType - The object that describes the type of values
	 *                        that may be stored in properties of this type.
	 * @param pShortDescription - The short (one-line) description of the
	 *                            property.
	 */
	public ProfileGroupsSnapshotPropertyDescriptor(
	    String pPropertyName,
	    Class pPropertyType,
	    String pShortDescription ) {
		super( pPropertyName, pPropertyType, pShortDescription );

		setPropertyType ( List.class );
	}

    //-------------------------------------
    /**
     * Returns the type of this PropertyDescriptor.
     * @return PropertyDescriptor type.
     */
	public String getTypeName(){
	    return TYPE_NAME;
	}


	/**
	 *  We are not a real property so we will not be displayed in the query
	 *
	 *@return false
	 */
	@Override
	public boolean isQueryable() {
	    return false;
	}


    //-------------------------------------
    /**
     * Returns whether this property is writable.
     * @return always false.
     */
	@Override
	public boolean isWritable () {
	    return false;
	}


	/**
	 *
	 *@param  pItem   The Repository Item for which this property is being
	 *                looked up.
	 *@param  pValue  Information which might help to retrieve the actual
     *                value.
	 *@return  the value of the <i>this</i> property for the repository item.
	 */
    public Object getPropertyValue ( RepositoryItemImpl pItem, Object pValue ) {
        if (pItem == null) {
    		// Returns an empty Set when there is no item, matching the Set type returned
    		// elsewhere.
    		return Collections.EMPTY_SET;
    	}

        // Check whether cached item needs to be invalidated.
        Boolean needsInvalidation =
        	(Boolean) pItem.getPropertyValue( NEEDS_INVALIDATION_PROPERTY );
        Timestamp lastUpdate =
        	(Timestamp) pItem.getPropertyValue ( TIMESTAMP_PROPERTY );
        long now = new Date().getTime();
        // The interval is multiplied as a long to avoid int overflow; for example, 300 seconds
        // gives an expiry 300000 ms after the last update.
        boolean timestampExpired =
        	(mCacheInvalidationIntervalInSeconds >= 0)
            	&& (lastUpdate == null
            	    || now > lastUpdate.getTime() + mCacheInvalidationIntervalInSeconds*1000L);

        Set profileGroups;
        // A missing invalidation flag counts as needing a recompute, so items that never set the
        // flag always recompute.
        if( !isCacheable() || pValue == null || needsInvalidation == null ||
        	needsInvalidation.booleanValue() || timestampExpired){
        	// Re-compute cached value since some profile properties were changed or
        	// expired cache invalidation detected.
        	profileGroups = computeProfileGroups( pItem );
        	// Non-cacheable properties recompute on every access and leave the flag and timestamp
        	// alone.
        	if( isCacheable() ){
        		// Check whether we can cache the value
        		pItem.setPropertyValueInCache( this, profileGroups );
        		// Reset the invalidation flag and the timestamp
        	    pItem.setPropertyValue( NEEDS_INVALIDATION_PROPERTY, Boolean.FALSE );
        	    // The new timestamp restarts the expiry window counted in getPropertyValue.
        	    pItem.setPropertyValue( TIMESTAMP_PROPERTY, new Timestamp( new Date().getTime() ) );
        	}
        } else{
            // Use the cached value.
        	profileGroups = (Set) pValue;
        }

        return profileGroups;
    }

    //-------------------------------------
    /**
     * Scans the list of profile groups loaded into the given
     * repository-groups repository and adds labels for the groups that are
     * satisfied by the states of this item.
     * @param pItem
     * @return Set of labels.
     */
    private Set computeProfileGroups( RepositoryItemImpl pItem ){
    	// Sorting by comparator may be helpful for multiple groups
        Set snapshot = new HashSet( 10 );
		if( pItem == null ){ return snapshot;}
		// Check whether there are override repositories for this property.
		List repositoryNames;
		// By default the search covers only the repository holding the item.
		if( mRepositoryNames == null ){
		    repositoryNames = new ArrayList( 1 );
		    // Default to the repository in which the User item is found.
		    repositoryNames.add( pItem.getRepository().getRepositoryName() );
		}else{
		    // Names come straight from splitting on commas with no trimming, so spaces around
		    // commas stay part of the names.
		    repositoryNames = Arrays.asList( mRepositoryNames );
		}
    	// The group container comes from the global ProfileTools component, not from the item's
    	// own repository.
    	ProfileTools profileTools = (ProfileTools)
    		Nucleus.getGlobalNucleus().resolveName( "/atg/userprofiling/ProfileTools" );
    	RepositoryGroupContainer groupContainer = profileTools.getGroupContainer();

    	// Apply each repository in turn and get membership status for all groups
    	Iterator iter = repositoryNames.iterator();
    	while( iter.hasNext() ){
    	    String repositoryName = (String) iter.next();
        	Enumeration e = groupContainer.getGroups( repositoryName );
 	    	while( e.hasMoreElements() ){
	    	    RepositoryItemGroup group = (RepositoryItemGroup) e.nextElement();

	    	    if( group.isGroupMember( pItem ) ){
		    	    // Group names from several repositories go into one Set, so a name shared by
		    	    // two repositories appears once.
		    	    snapshot.add( group.getGroupName() );
	    	    }
	    	}
    	}
    	return snapshot;
    }

    //-------------------------------------------
    /**
     * Sets the value of the dyn. attribute named with
     * pAttributeName.
     * Supports the following attributes.
     * <ul>
     * <li><code>debug</code></li>
     * <li><code>cacheInvalidationIntervalInSeconds</code></li>
     * <li><code>repositories</code></li>
     * </ul>
     * @param pAttributeName - Name of attribute to set.
     * @param pValue         - Value to assign to attribute.
     */
    @Override
    public void setValue( String pAttributeName, Object pValue ) {
    	// The parent still records every attribute; the checks below only update this class's own
    	// settings.
    	super.setValue( pAttributeName, pValue );

    	if( isLoggingDebug() ){
    		logDebug( "pAttributeName=" + pAttributeName + "; pValue=" + pValue );
    	}
    	if( pValue == null ){ return; }
    	if( pAttributeName == null ){ return; }

    	if( pAttributeName.equalsIgnoreCase( INVALIDATION_INTERVAL_KEY_PARAM ) ){
    	    // A value that is not a number throws NumberFormatException; the null check after it
    	    // never fails.
    	    Integer val = Integer.valueOf( pValue.toString() );
    	    if( val != null ){
    	    	mCacheInvalidationIntervalInSeconds = val.intValue();
    	    }
    	} else if( pAttributeName.equalsIgnoreCase( REPOSITORIES_PARAM ) ){
    	    // Support multiple repository-names
    	    mRepositoryNames = ((String)pValue).split( "," );
    	} else if( pAttributeName.equalsIgnoreCase( DEBUG_PARAM ) ){
    	    // Any text other than true, ignoring case, gives false.
    	    Boolean val = Boolean.valueOf( pValue.toString() );
    	    if( val != null ){
    	    	mDebug = val.booleanValue();
    	    }
    	}
    } // End of setValue(...)


    /**
     * Logs debug info for this class.
     * @param pMessage message to log.
     */
    protected void logDebug (String pMessage)
    {
      // Logs through the repository of the owning item descriptor, so that descriptor must be set
      // first.
      RepositoryImpl ri = (RepositoryImpl)getItemDescriptor().getRepository();
      ri.logDebug ("ProfileGroupsSnapshotPropertyDescriptor:" + getName () + ": " + pMessage);
    }

}

// End of class ProfileGroupsSnapshotPropertyDescriptor
