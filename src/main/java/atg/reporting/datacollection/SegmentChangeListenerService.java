package atg.reporting.datacollection;

import atg.nucleus.ConfigurationEvent;
import atg.nucleus.ConfigurationListener;
import atg.nucleus.ServiceException;
import atg.repository.nucleus.RepositoryGroupContainerService;
import atg.service.datacollection.GenericDataListenerService;
import atg.targeting.DynamicProfileGroup;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Detects changes to segments and sends a SegmentChangeEvent for each
 * change to its data listeners.
 *
 * On startup the service caches all segments of the repository and registers
 * itself as a configuration listener. Configuration updates and deletions
 * below the repository group container are sent as insert, update or delete
 * events. checkForChanges compares the cache with the current segments and
 * sends the differences; bulkLoad sends every cached segment.
 * 
 * The properties for this class are:
 * enabled                     Flag to enable segment monitoring
 * bulkLoadChangeType          The change type sent during the bulkLoad operation;
 * 							   "insert" sends inserts, anything else sends updates.
 * repositoryGroupContainerService The container holding the segments.
 * repositoryName              The name of the user profile repository targeted by the segment.   
 */

public class SegmentChangeListenerService
  extends GenericDataListenerService
  implements ConfigurationListener 
{

    /**
    * This represents the RCS revision version number.
    */
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/SegmentChangeListenerService.java#3 $$Change: 1174377 $";

    /**
     * Maps a segment's absolute name to the segment; replaced as a whole on load and check, and
     * changed in place by the configuration callbacks, which are not synchronized against each
     * other.
     */
    HashMap mCurrentSegmentsMap = new HashMap();

    String mRepositoryName = "UserProfiles";

    /**
    * @beaninfo description: The name of the UserProfile repository targeted by this
    * segment.
    */
    public String getRepositoryName(){
      return mRepositoryName;      
    }
    public void setRepositoryName(String pRepositoryName){
        mRepositoryName = pRepositoryName;      
    }

    /**
     * @beaninfo description: The container holding the segments.
     */
    RepositoryGroupContainerService mRepositoryGroupContainerService = null;
    public RepositoryGroupContainerService getRepositoryGroupContainerService()
    {
	return mRepositoryGroupContainerService;
    }

    public void setRepositoryGroupContainerService(RepositoryGroupContainerService pRepositoryGroupContainerService)
    {
	mRepositoryGroupContainerService = pRepositoryGroupContainerService;
    }

    /**
     * @beaninfo description: Used to enable segment loggging.
     */
    protected boolean mEnabled = true;
    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;  
    }
    public boolean isEnabled() {
        return  mEnabled;
    }

    /**
     * bulkLoadChangeType When this value is "insert" (ignoring case), insert events
     * are sent during the bulkLoad operation; otherwise update events are sent.
     */
    public String  mbulkLoadChangeType = "update";
    public  String getBulkLoadChangeType(){
        return mbulkLoadChangeType;
    }
    public void setBulkLoadChangeType(String pChangeType){
        mbulkLoadChangeType = pChangeType;
    }

    /**
     * This method is run during startup, caches the initial segments
     * and adds this component to the list of ConfigurationListeners so
     * that it will be notified whenever an update occurs
     */
    @Override
    public void doStartService()
      throws ServiceException
    {
	// If we aren't enabled, return.

	if ( ! isEnabled() )
	    return;
	
	// Cache the current segments
    
  	loadInitialSegments();
  
	// Register this component as a configuration listener
	
      getNucleus().addConfigurationListener(this);	
    } 
    
    /**
     * This method is run during shutdown and removes this component from the
     * list of ConfigurationListeners so it will not continue getting updates
     */
    @Override
    public void doStopService() 
      throws ServiceException
    {	
      // If we aren't enabled, return

	if ( ! isEnabled() )
  	   return;

	// Remove this component from the list of configuration listeners
	
      getNucleus().removeConfigurationListener(this);	
    }


    /**
     * This method queries the segments in the repository and stores them
     * by absolute name in mCurrentSegmentsMap
     */
    public void loadInitialSegments() 
    {	 
	    Enumeration segmentsEnum =
	      getRepositoryGroupContainerService().getGroups(getRepositoryName());

	    HashMap segmentsMap = new HashMap();

	    while (segmentsEnum.hasMoreElements()) {
  	        Object obj = segmentsEnum.nextElement();
  	  
  	        if (obj instanceof DynamicProfileGroup) 
			{
  		      DynamicProfileGroup segment = 
  			     (DynamicProfileGroup)obj;
  		      
  		      // Store interesting bits for change detection
  		      segmentsMap.put(segment.getAbsoluteName(), segment);
  	        }
	    } 

	    // The map is swapped in only after it is fully built, so a failure part-way leaves the
	    // previous cache in place.
	    mCurrentSegmentsMap = segmentsMap;
    }


    /**
     * This method checks mCurrentSegmentsMap against the latest segment information to determine
     * if segments have been added, deleted, or updated, pushes these changes and
     * replaces the cache with the latest segments. On a startup check added and
     * updated segments are not detected.
     */
    public void checkForChanges(boolean pStartupCheck)
    {	
	    if (isLoggingDebug())
		    logDebug("Started checkForChanges: startupCheck is " 
		             + pStartupCheck);

	    // Build lists of added, deleted, and updated segments

	    List    addedSegmentsList    = new ArrayList();
	    List    deletedSegmentsList  = new ArrayList();
	    List    updatedSegmentsList =  new ArrayList();

	    // Query the segments in the repository and create a map of segment
	    // objects that we can compare with the segments in mCurrentSegments

	    Enumeration newSegmentsEnum =
	      getRepositoryGroupContainerService().getGroups(getRepositoryName());

	    HashMap newSegmentsMap = new HashMap();

	    while (newSegmentsEnum.hasMoreElements()) {
  	        Object obj = newSegmentsEnum.nextElement();
  	  
  	        if (obj instanceof DynamicProfileGroup) {
  		      DynamicProfileGroup segment = 
  			    (DynamicProfileGroup)obj;

  		      // Replaced by the instance Nucleus resolves under the same name; a name that does
  		      // not resolve gives null and a NullPointerException on the next line.
  		      segment =
		          (DynamicProfileGroup)getNucleus().resolveName
			  (segment.getAbsoluteName());

  		      // The new cache is always built, even on a startup check, so deletions are still
  		      // detected then.
  		      newSegmentsMap.put(segment.getAbsoluteName(), segment);

  		      // On a startup check only the new cache is built
  		      
  		      if (pStartupCheck)
  			     continue;

  		      // A segment not in the old cache counts as added.
  		      if (mCurrentSegmentsMap.get(segment.getAbsoluteName()) == null) 
  			   {
  			       addedSegmentsList.add(segment);
  			   } 
  		      else 
  			   {
  			       DynamicProfileGroup currentSegment = 
  				       (DynamicProfileGroup)mCurrentSegmentsMap.get
  				       (segment.getAbsoluteName());

  			       if (isLoggingDebug()) {
  				     logDebug("Checking segment " + segment.getAbsoluteName());
  				     logDebug("Description of cached version is <" + currentSegment.getServiceInfo() + ">");
  				     logDebug("Description of latest version is <" + segment.getServiceInfo() + ">");
  			       }
  			       
  			       // Compare the description of the cached segment
  			       // to the latest version to see if it was updated.
  				  
  			       if (currentSegment.getServiceInfo() == null
  				     ? segment.getServiceInfo() != null
  				     : currentSegment.getServiceInfo().compareTo
  				     ( segment.getServiceInfo()) != 0) {
  				   
  				     // A change to the description is the only thing counted as an update. A null
  				     // description on the cached segment differs from any non-null one.
  				     updatedSegmentsList.add( segment);
  		         }    
        	   }
             }
   	    }
    
	    // Look for deleted segments
	    Iterator currentSegmentIter = mCurrentSegmentsMap.keySet().iterator();
	    
	    while (currentSegmentIter.hasNext()) {
	        Object segmentKey = currentSegmentIter.next();

	        // A cached segment missing from the current list counts as deleted.
	        if (newSegmentsMap.get(segmentKey) == null) {
		      deletedSegmentsList.add(mCurrentSegmentsMap.get(segmentKey));
	        }
	    }

	    // Fire off some additions, removals, etc
	 
	    if (addedSegmentsList.size() > 0 || 
	        updatedSegmentsList.size() > 0 || 
	        deletedSegmentsList.size() > 0) {
    	        // Nothing is sent when there are no differences.
    	        pushChanges(addedSegmentsList, updatedSegmentsList, deletedSegmentsList);
	    }
      
	    // Finally, let's set our current view of the segment repository
	    // to the latest one.

	   mCurrentSegmentsMap = newSegmentsMap;

	    if (isLoggingDebug())
		    logDebug("End of checkForChanges");
    }

    /**
     * This method sends a change event for every segment in the given lists.
     *
     * @param pAddedSegmentsList the segments that have been added
     * @param pUpdatedSegmentsList the segments that have been updated
     * @param pDeletedSegmentsList the segments that have been deleted
     */
    private void pushChanges(List pAddedSegmentsList
			    ,List pUpdatedSegmentsList
			    ,List pDeletedSegmentsList ) 
    {
	    if (isLoggingDebug()) {
	      logDebug("Start of pushChanges");
	      logDebug("Number of new segments is " + pAddedSegmentsList.size());
	      logDebug("Number of updated segments is " + pUpdatedSegmentsList.size());
	      logDebug("Number of deleted segments is " + pDeletedSegmentsList.size());
	    }
	
	    Iterator segmentIterator = null;
	    SegmentChangeEvent changeEvent = null;

	    // Loop through the new segments and pass to the logging service
      
	    segmentIterator = pAddedSegmentsList.iterator();
	    
	    // Events are sent in the order inserts, updates, deletes; entries that are not
	    // DynamicProfileGroups are skipped.
	    while (segmentIterator.hasNext() )
		  {
		      Object obj = segmentIterator.next();
		      if ( obj instanceof  DynamicProfileGroup) {
			     DynamicProfileGroup segment = (DynamicProfileGroup)obj;

			     // The short segment name is sent, not the absolute name used as the cache key.
			     changeEvent = new SegmentChangeEvent(segment.getName(),

							   segment.getServiceInfo(),
				                           getRepositoryName(),
							   SegmentChangeEvent.INSERT);
			     sendDataItem(changeEvent);
		      }
	    }


	    // Loop through the updated segments and pass to the logging service

	   
	    segmentIterator = pUpdatedSegmentsList.iterator();
	    
	    while (segmentIterator.hasNext() )
		  {
		      Object obj = segmentIterator.next();
		      if ( obj instanceof DynamicProfileGroup) {
			     DynamicProfileGroup segment = (DynamicProfileGroup)obj;

			     changeEvent = new SegmentChangeEvent(segment.getName(),
								   segment.getServiceInfo(),
								   getRepositoryName(),
				                            	   SegmentChangeEvent.UPDATE);
			     sendDataItem(changeEvent);
		      }
	    }

	    // Loop through the deleted segments and pass to the logging service

	   
	    segmentIterator = pDeletedSegmentsList.iterator();
	    
	    while (segmentIterator.hasNext() )
		  {
		      Object obj = segmentIterator.next();
		      if (obj instanceof DynamicProfileGroup) {
			     DynamicProfileGroup segment = (DynamicProfileGroup)obj;

			     changeEvent = new SegmentChangeEvent(segment.getName(),
								   segment.getServiceInfo(),
								   getRepositoryName(),
				                            	   SegmentChangeEvent.DELETE);
			     sendDataItem(changeEvent);
		      }
	    }

	    if (isLoggingDebug())
		    logDebug("End of pushChanges");
    }


    /**
     * This method is called when a configuration is deleted. If the path
     * is that of a cached segment, it removes the segment from the cache
     * and sends a delete event.
     *
     * @param pEvent the event that caused this method to be called
     */
    public void configurationDeleted(ConfigurationEvent pEvent)
    {
	    // A disabled service was never registered as a listener, but this check also covers a call
	    // that arrives anyway.
	    if ( ! isEnabled() )
	      return;

	    if (isLoggingDebug()) {
	      logDebug("Caught a configurationDeleted event");
	      logDebug("Event path is " + pEvent.getPath());
	    }

	    // Make sure the deleted path is below our tracked directory
	    
	    if (pEvent.getPath().startsWith(getRepositoryGroupContainerService().getAbsoluteName()))
		  {
		      // The segment name is the last element of the path

		      String segmentName = null;
		      
		      String eventPath = pEvent.getPath();
		      
		      // If the path has no '/', lastIndexOf returns -1 and the whole path becomes the
		      // segment name.
		      int lastPathSepIndex = eventPath.lastIndexOf('/');

		      segmentName = eventPath.substring(lastPathSepIndex + 1);
		      
		      String segmentDescription = null;

		      // Look for the segment name in the cache

		      DynamicProfileGroup segment = 
		          (DynamicProfileGroup) mCurrentSegmentsMap.remove(pEvent.getPath());
		      
		      // A path outside the cache sends no event, so deletions of things that are not
		      // segments are logged only as a warning.
		      if (segment == null) {
		          if (isLoggingWarning())
		              logWarning("Received delete notification for segment not in cache");
		          
		          return;
		      }
		      
		      if (isLoggingDebug()) {
		          logDebug("Found deleted segment in cache");
		          logDebug("Name in cache is <" + segment.getName() + ">");
		          logDebug("Description in cache is <" + segment.getServiceInfo() + ">");
		      }
		      
		      // This only copies the description; a null one stays null.
		      if ( segment.getServiceInfo()  != null  )
			     segmentDescription = segment.getServiceInfo();
		      
		      // Create the event, and pass it to the logging service
		      
		      if (isLoggingDebug()) {
		          logDebug("Segment name to be used is <" + segmentName + ">");
		          logDebug("Segment description to be used is <" + segmentDescription + ">");
		      }
		      
		      SegmentChangeEvent	changeEvent = new SegmentChangeEvent(segmentName,
								  segmentDescription,
                                getRepositoryName(),
								  SegmentChangeEvent.DELETE) ;

		      sendDataItem(changeEvent);
	    }
    }

    /**
     * This method is called when a configuration is updated. If the path
     * is that of a segment, it sends an insert or update event and caches
     * the segment.
     *
     * @param pEvent the event that caused this method to be called
     */
    public void configurationUpdated(ConfigurationEvent pEvent)
    {
	    if ( ! isEnabled() )
	      return;
      
	    if (isLoggingDebug()) {
	      logDebug("Caught a configurationUpdated event");
	      logDebug("Event path is " + pEvent.getPath());
	    }
    
	    // Make sure the updated path is below our tracked directory

    
	    if (pEvent.getPath().startsWith(getRepositoryGroupContainerService().getAbsoluteName()))
		  {
		      // Any path under the container qualifies, but only paths that resolve to a
		      // DynamicProfileGroup produce an event.
		      Object obj = getNucleus().resolveName(pEvent.getPath());

		      if (obj instanceof  DynamicProfileGroup) {
              
			     DynamicProfileGroup segment = 
			         (DynamicProfileGroup)obj;

			     if (isLoggingDebug()) {
			         logDebug("Path is that of a segment");
			         logDebug("Segment name is " + segment.getName());
			         logDebug("Segment description is " + segment.getServiceInfo());
			     }

			     // Check to see if it exists in mCurrentSegmentsMap

			     DynamicProfileGroup existingSegment = 
			         (DynamicProfileGroup)mCurrentSegmentsMap.get(segment.getAbsoluteName());
              
			     SegmentChangeEvent	changeEvent=null;

			     // A segment not yet cached is reported as an insert; one already cached is
			     // reported as an update even if nothing it carries has changed.
			     if (existingSegment == null) {
			         // It's a new segment, set the type param appropriately
			         if (isLoggingDebug())
				     logDebug("Updated segment is a new segment");

			         changeEvent = new SegmentChangeEvent(segment.getName(),
				         			      segment.getServiceInfo(),
				         			      getRepositoryName(),
				         			      SegmentChangeEvent.INSERT) ;
			     }
			     else {
							
			         // It was there previously, therefore it is an update

			         if (isLoggingDebug())
				         logDebug("Updated segment is an existing segment");

			         changeEvent = new SegmentChangeEvent(segment.getName(),
                                                     segment.getServiceInfo(),
                                                     getRepositoryName(),
                                                     SegmentChangeEvent.UPDATE);
			     }
			     // Pass it to the logging service
          
			     sendDataItem(changeEvent);

			     // Cache the segment under its absolute name

			     mCurrentSegmentsMap.put(segment.getAbsoluteName(), segment);
			}
	    }
    }

   /**
    * Sends a change event for every cached segment, using the change type
    * given by bulkLoadChangeType.
    */
   public void bulkLoad() {

       String changeTypeProp = getBulkLoadChangeType();
       int changeType = SegmentChangeEvent.UPDATE;
       // A null change type throws NullPointerException; any value other than "insert", in any
       // case, sends updates.
       if(changeTypeProp.equalsIgnoreCase("insert")) {
           changeType = SegmentChangeEvent.INSERT;
       }
       // Sends only what is cached; segments added since the last load or check and not seen
       // through a configuration event are left out.
       Iterator iter = mCurrentSegmentsMap.keySet().iterator();
       while(iter.hasNext()){
           Object key =  iter.next();
           DynamicProfileGroup segment = (DynamicProfileGroup)mCurrentSegmentsMap.get(key);
  		      
		   SegmentChangeEvent changeEvent = new SegmentChangeEvent(segment.getName(),
                                                     segment.getServiceInfo(),
                                                     getRepositoryName(),
                                                     changeType);
           sendDataItem(changeEvent);
       }

   } 
  
}
