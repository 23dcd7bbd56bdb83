package atg.reporting.datacollection;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.dms.DPSMessage;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * This component converts DPSMessage JMS messages into DPSLogEntry items for reporting.
 *
 */
public class DPSMessageLogEntryGenerator
  extends GroupListLogEntryGenerator
{
  //-------------------------------------
  // Class version string
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/DPSMessageLogEntryGenerator.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Property: ProfileTools
  //-------------------------------------
  
  /** Used to resolve DPS Message profile IDs to profile items */
  ProfileTools mProfileTools;
  
  /**
   * Set the profile tools instance. 
   * @param pProfileTools - profile tools instance
   */
  public void setProfileTools(ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }
  /**
   * gets the profile tools instance
   * @return the profile tools instance
   */
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  // -------------------------------------
  // Handling a Data Item
  // -------------------------------------
    
  /**
   * Handles a Data Item object consisting of a DPS Message object.  
   * @param pDataItem - the Data Item being collected, expected to be a JMS DPS Message object.
   */
  public synchronized void addDataItem(Object pDataItem) {
    // addDataItem is synchronized, so messages are converted and sent one at a time.
    if (!isEnabled())
      return;
    
    // Anything that is not a JMS ObjectMessage is logged and dropped.
    if (!(pDataItem instanceof ObjectMessage)) {
      if (isLoggingError())
        logError("dataItem: " + pDataItem + " is not an Object Message object");
      return;
    }        
    
    ObjectMessage objectMessage = (ObjectMessage)pDataItem;
    try {
      Object o = objectMessage.getObject();
      
      if (!(o instanceof DPSMessage)) {
        if (isLoggingError())
          logError("dataItem: " + pDataItem + " is not an Object DPSMessage object");
        return;
      }
      
      DPSMessage dpsMessage = (DPSMessage)o;
          
      DPSLogEntry logEntry = generateDPSLogEntry(dpsMessage);
      sendDataItem(logEntry);
    }
    catch (JMSException jme) {
      if (isLoggingError()) {
        // A JMS failure drops this message only; nothing is rethrown to the sender.
        logError(jme);        
      }
    }
  }

  /**
   * Performs any needed conversion of a DPS Message into a DPSLogEntry.
   * 
   * @param pDpsMessage - the DPS message from the queue
   * @return the generated DPS Log Entry
   */
  protected DPSLogEntry generateDPSLogEntry(DPSMessage pDpsMessage) {
    if (isLoggingDebug())
      logDebug("Generating DPSLogEntry for " + pDpsMessage);

    DPSLogEntry logEntry = new DPSLogEntry();
    logEntry.setDPSMessage(pDpsMessage);

    // Look up the profile item used to build the segment list
    String profileId = pDpsMessage.getProfileId();
    RepositoryItem profile = null;
    // An anonymous message with no profile id, or a failed lookup, leaves the profile null. The
    // segment list is still built, with a null profile.
    if (profileId != null) {
      try {
        profile = getProfileTools().getProfileRepository().
            getItem(profileId, getProfileTools().getDefaultProfileType());
      } catch (RepositoryException re) {
      }
    }

    logEntry.setSegmentList(getRepositoryGroupListManager().generateGroupsString(
        getRepositoryGroupLists(), 
        profile));
    return logEntry;
  }
}
