package atg.reporting.datacollection;

import atg.core.util.ResourceUtils;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;
import atg.repository.content.ContentRepositoryItem;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.service.datacollection.GenericDataListenerService;
import atg.service.dynamo.LangLicense;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 *  Logs the profile groups of a user for the requests and content viewed.
 */

public class ProfileGroupLoggingService
    extends GenericDataListenerService
{
    //-------------------------------------
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/ProfileGroupLoggingService.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // Constants
    //-------------------------------------
    static final String MY_RESOURCE_NAME = "atg.reporting.datacollection.LoggingResources";
    /**
     * The bundle loads once, when the class loads, using the licensed default locale.
     */
    private static ResourceBundle sResourceBundle = ResourceBundle.getBundle( MY_RESOURCE_NAME,
                                                                              LangLicense.getLicensedDefault());

    //-------------------------------------
    // Properties
    //-------------------------------------

    //-------------------------------------
    // Global

    /** 
     * Enable Logging.
     * @beaninfo description: Enable Logging
     **/
    boolean mEnableLogging = true;
    public void setEnableLogging (boolean pEnableLogging) {mEnableLogging = pEnableLogging; }
    public boolean isEnableLogging () { return mEnableLogging; }
    

    /**
     * Enable Content Name Truncation
     * @beaninfo description: Runtime: Enable truncation of Content Names that
     *    exceed the maximum length
     **/
    boolean mEnableContentNameTruncation = true;
    public void setEnableContentNameTruncation(boolean pEnableContentNameTruncation) { mEnableContentNameTruncation = pEnableContentNameTruncation; }
    public boolean isEnableContentNameTruncation() { return mEnableContentNameTruncation; }


    /**
     * Maximum Content Name length
     */
    int mMaxLengthContentName = 254;
    public void setMaxLengthContentName(int pMaxLengthContentName) { mMaxLengthContentName = pMaxLengthContentName; }
    public int getMaxLengthContentName() { return mMaxLengthContentName; }


    /**
     * @beaninfo description: total count of items processed
     **/
    long mTotalItemCount;
    public long getTotalItemCount() { return mTotalItemCount; }
    public void incrementTotalItemCount() { mTotalItemCount++; }


    //-------------------------------------
    /**
     * The registry of ProfileGroups
     **/
    RepositoryGroupContainer mProfileGroupRegistry;
    /**
     * Set the ProfileGroupRegistry.
     * @beaninfo description: Registry of ProfileGroups
     **/
    public void setProfileGroupRegistry (RepositoryGroupContainer pProfileGroupRegistry) { mProfileGroupRegistry = pProfileGroupRegistry; }
    /**
     * Get the ProfileGroupRegistry.
     **/
    public RepositoryGroupContainer getProfileGroupRegistry () { return mProfileGroupRegistry; }


    //-------------------------------------
    /**
     * The registry of ContentGroups
     **/
    RepositoryGroupContainer mContentGroupRegistry;
    /**
     * Set the ContentGroupRegistry.
     * @beaninfo description: Registry of ContentGroups
     **/
    public void setContentGroupRegistry (RepositoryGroupContainer pContentGroupRegistry) { mContentGroupRegistry = pContentGroupRegistry; }
    /**
     * Get the ContentGroupRegistry.
     **/
    public RepositoryGroupContainer getContentGroupRegistry () { return mContentGroupRegistry; }


    //-------------------------------------
    /**
     * The list of ProfileGroup names to test, if null all will be checked
     **/
    String[] mProfileGroupNames = null;
    /**
     * Set the ProfileGroupNames.
     * @beaninfo description: The list of ProfileGroup names to test
     **/
    public void setProfileGroupNames (String[] pProfileGroupNames) { mProfileGroupNames = pProfileGroupNames; }
    /**
     * Get the ProfileGroupNames.
     **/
    public String[] getProfileGroupNames () { return mProfileGroupNames; }

 
    //-------------------------------------
    /**
     * The list of ContentGroup names to test, if null all will be checked
     **/
    String[] mContentGroupNames;
    /**
     * Set the ContentGroupNames.
     * @beaninfo description: The list of ContentGroup names to test
     **/
    public void setContentGroupNames (String[] pContentGroupNames) { mContentGroupNames = pContentGroupNames; }
    /**
     * Get the ContentGroupNames.
     **/
    public String[] getContentGroupNames () { return mContentGroupNames; }


    //-------------------------------------
    // Basic implementation
    //-------------------------------------
    
    //-------------------------------------
    /**
     * Report at startup whether logging is enabled
     **/
    public void doStartService() throws ServiceException
    {
        // Disabling logging here only changes the startup message; logContentViewed checks the
        // flag again on every call.
        if (! isEnableLogging()) {
            if (isLoggingInfo()) 
                logInfo(ResourceUtils.getMsgResource
                                     ("loggingDisabled",
                                      MY_RESOURCE_NAME, sResourceBundle));
            return;
        }
        if (isLoggingInfo()) 
            logInfo(ResourceUtils.getMsgResource
                                    ("loggingEnabled",
                                     MY_RESOURCE_NAME, sResourceBundle));
    }


    //-------------------------------------
    /**
     * Log the membership of content for all profile groups with memberships in 
     * the content's groups.
     *
     **/
    public void logProfileGroupMembership(RepositoryItem pProfile, ContentRepositoryItem pContent) 
      throws LoggingException
    {
      if (pContent == null) {  // no content to test
        return;
      }

      // Content groups are looked up by the content item's own repository name, so only groups
      // registered for that repository are considered.
      String contentRepositoryName = pContent.getRepository().getRepositoryName();

      if (getContentGroupNames() != null) {
        int num = getContentGroupNames().length;
        for (int c=0; c < num; c++) {
          String groupName = getContentGroupNames()[c];

          // This assumes the content group registry is set; the profile-name overload checks its
          // registry for null, but this path does not.
          RepositoryItemGroup group = getContentGroupRegistry().getGroup(contentRepositoryName, groupName);
          if (group != null) {
            boolean member = group.isGroupMember(pContent);

            //ensure group name is the repository name and not label
            groupName = group.getGroupName();

            if (isLoggingDebug())
              logDebug("checking content group: " + pContent.getRepositoryId() + " " + groupName + "=" + member);

            if (member) {
              // Each matching content group name becomes the content name passed to the
              // profile-group check, so one view can produce one entry for each pair of matching
              // profile group and content group.
              this.logProfileGroupMembership(pProfile,groupName);
            }
          }
        }
      } else {  // content group names are null, test all content groups
        // When no names are configured, every group in the content repository is tested, so cost
        // grows with the number of groups.
        Enumeration groups = getContentGroupRegistry().getGroups(contentRepositoryName);
        if (groups != null) {
          while (groups.hasMoreElements()) {
            RepositoryItemGroup group = (RepositoryItemGroup)groups.nextElement();

            if (group != null) {
              boolean member = group.isGroupMember(pContent);
              //ensure group name is the repository name and not label
              String groupName = group.getGroupName();

              if (isLoggingDebug())
                logDebug("checking content group: " + pContent.getRepositoryId() + " " + groupName + "=" + member);

              if (member) {
                this.logProfileGroupMembership(pProfile,groupName);
              }
            }
          }
        }
      }
    }


    //-------------------------------------
    /**
     * Log the membership of content for all profile groups with access to content viewed
     *
     **/
    public void logProfileGroupMembership(RepositoryItem pProfile, String pContentName) 
      throws LoggingException
    {
      if (pProfile == null) {  // no profile to test
        return;
      }

      if (pContentName == null) {  // no content ID to test
        return;
      }

      // With no profile registry, nothing is logged and no exception is thrown.
      if (getProfileGroupRegistry() == null) {  // no groups to test against
        return;
      }

      // Profile groups are looked up by the profile's own repository name.
      String profileRepositoryName = pProfile.getRepository().getRepositoryName();

      if (getProfileGroupNames() != null) {
        int num = getProfileGroupNames().length;
        for (int c=0; c < num; c++) {
          String groupName = getProfileGroupNames()[c];

          RepositoryItemGroup group = getProfileGroupRegistry().getGroup(profileRepositoryName, groupName);
          if (group != null) {
            // check to see if the user is a part of this group
            boolean member = group.isGroupMember(pProfile);

            //ensure group name is the repository name and not label
            groupName = group.getGroupName();

            if (isLoggingDebug())
              logDebug("checking profile group: " + pProfile.getRepositoryId() + " " + groupName + "=" + member);

            if (member) {
              this.logContentViewed(groupName,pContentName);
            }
          }
        }
      } else {  // profile group names are null, check all profile groups
        // When no names are configured, every profile group in the repository is tested against
        // this profile.
        Enumeration groups = getProfileGroupRegistry().getGroups(profileRepositoryName);
        if (groups != null) {
          while (groups.hasMoreElements()) {
            RepositoryItemGroup group = (RepositoryItemGroup)groups.nextElement();

            if (group != null) {
              // check to see if the user is a part of this group
              boolean member = group.isGroupMember(pProfile);

              //ensure group name is the repository name and not label
              String groupName = group.getGroupName();

              if (isLoggingDebug())
                logDebug("checking profile group: " + pProfile.getRepositoryId() + " " + groupName + "=" + member);

              if (member) {
                this.logContentViewed(groupName,pContentName);
              }
            }
          }
        }
      }
    }


    //-------------------------------------
    /**
     * Log a ProfileGroup/Content pair from an event
     **/
    public void logContentViewed(String pProfileGroupName, String pContentName)
      throws LoggingException
    {

        // Unlike the handler, this method signals disabled logging by throwing, and the handler
        // catches the exception and logs it as an error.
        if (! isEnableLogging()) {
            Object[]args = {getName()};
            String text = ResourceUtils.getMsgResource
                                ("loggingDisabledNamed",
                                 MY_RESOURCE_NAME, sResourceBundle, args);
            throw new LoggingException(text);
        }
        
        // The entry is queued for the data listeners first, and the total is incremented only
        // after sendDataItem returns.
        ProfileGroupLogEntry logEntry = createProfileGroupLogEntry(pProfileGroupName,pContentName);
        //add an entry to the queue        
        sendDataItem(logEntry);
        incrementTotalItemCount();
    }

    
    //-------------------------------------
    /**
     * Create a ProfileGroup Log Entry for this ContentViewed item
     **/
    ProfileGroupLogEntry createProfileGroupLogEntry(String pProfileGroupName, String pContentName)
      throws LoggingException
    {
      long timestamp = System.currentTimeMillis();

        
      // Names longer than the limit are cut to the first getMaxLengthContentName characters; with
      // the default of 254, a 300-character name keeps its first 254 characters. If truncation is
      // disabled, longer names pass through unchanged.
      if (isEnableContentNameTruncation()) {
        if (pContentName != null && pContentName.length() > getMaxLengthContentName()) {
          String truncId = pContentName.substring(0, getMaxLengthContentName());
          return new ProfileGroupLogEntry(timestamp, pProfileGroupName, truncId);
        }
      }

      return new ProfileGroupLogEntry(timestamp, pProfileGroupName, pContentName);
    }
}
