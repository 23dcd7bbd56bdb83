package atg.userprofiling.search;

import atg.repository.PropertiesChangedEvent;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryUtils;
import atg.repository.search.indexing.ConfigRepositoryItemChanged;
import atg.repository.search.indexing.ConfigRepositoryItemChangedProcessor;
import atg.repository.search.indexing.IndexingOutputConfig;
import atg.repository.search.indexing.MonitorInfo;
import atg.repository.search.indexing.RepositoryItemChangedProcessor;

/**
 * This class extends the RepositoryItemChangedProcessor and implements
 * the ConfigRepositoryItemChangedProcessor interface for the profile repository.
 * <p>
 *
 * We do not distinguish between item descriptor and thier sub types,
 * hence the group has only one core item type 'user', and can be specified
 * via the PROFILE_ITEMS_USER.<br>
 * 
 * The method modifyPropertiesChangedItem is used to determine if the event
 * is to be processed or not.<br>
 * The output config group is used to filter the events related to users;
 * events for users outside the group are skipped.
 * 
 */
public class ProfileRepositoryItemChangedProcessor extends RepositoryItemChangedProcessor implements ConfigRepositoryItemChangedProcessor {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/search/ProfileRepositoryItemChangedProcessor.java#3 $$Change: 1174377 $";

  public static final String PROFILE_ITEMS_USER = "user";
 
  /**
   * Constructor.
   */
  public ProfileRepositoryItemChangedProcessor() {
  }

  /**
   * This method is used to determine if the event should be processed i.e.
   * an event to be generated for the registered listeners or not.
   *
   * @param pOutputConfig IndexingOutputConfig
   * @param pCItem ConfigRepositoryItemChanged
   * @param pEvent PropertiesChangedEvent
   * @param pItemDescriptor RepositoryItemDescriptor
   * @param pItem RepositoryItem
   * @param pInfo MonitorInfo
   * @return ConfigRepositoryItemChanged if the event will be processed
   * or null otherwise.
   */
  @Override
  public ConfigRepositoryItemChanged modifyPropertiesChangedItem(IndexingOutputConfig pOutputConfig,
                                                                    ConfigRepositoryItemChanged pCItem,
                                                                    PropertiesChangedEvent pEvent,
                                                                    RepositoryItemDescriptor pItemDescriptor,
                                                                    RepositoryItem pItem,
                                                                    MonitorInfo pInfo) {
    // The superclass decides first; a null from it ends processing before any profile-specific
    // filtering.
    ConfigRepositoryItemChanged rtn = super.modifyPropertiesChangedItem(pOutputConfig, pCItem, pEvent, pItemDescriptor, pItem, pInfo);
    if (rtn == null) {
      return null;
    }

    // Prefixed to every log message so interleaved messages from concurrent indexing threads can
    // be told apart.
    String threadId = "[THREAD_" + Thread.currentThread().getId() + "] ";
    Repository repository = pOutputConfig.getRepository();
    String eventDescriptorName = pEvent.getItemDescriptorName();
    String eventItemId = pEvent.getRepositoryId();

    if (isLoggingDebug()) {
      StringBuilder message = new StringBuilder();
      message.append(threadId).append("invoking modifyPropertiesChangedItem() for").append(" item descriptor name = ")
           .append(eventDescriptorName).append(" repository id ").append(eventItemId);
      logDebug(message.toString());
    }

    // event type 3 is a cache invalidation
    if (3 == pEvent.getType()) {
      if (isLoggingDebug()) {
        StringBuilder message = new StringBuilder();
        message.append(threadId).append("skipping invalidation event because pEvent.getType() = CACHE_INVALIDATE for ").append(eventDescriptorName)
             .append(" with id ").append(eventItemId);
        logDebug(message.toString());
      }
      return null;
    }

    RepositoryItemDescriptor eventDescriptor = null;
    RepositoryItemDescriptor eventDescriptorBaseType = null;
    String eventDescriptorBaseTypeName = null;

    // On failure the base type name stays null, the user check below fails, and the event falls
    // through to be saved.
    try {
        //Get sub and base item descriptors
        eventDescriptor = repository.getItemDescriptor(eventDescriptorName);
        eventDescriptorBaseType = RepositoryUtils.getBaseItemDescriptor(eventDescriptor);
        eventDescriptorBaseTypeName = eventDescriptorBaseType.getItemDescriptorName();
      } catch (RepositoryException rex) {    
        if (isLoggingError()) {
          logError(threadId + "couldn't get item descriptor object " + eventDescriptorName, rex);
        }
      }
      
      //Process only for user item types
      RepositoryItem userItem = null;
      // Matches on the base item descriptor, so events for subtypes of user are also checked
      // against the group; other types are saved without a group check.
      if (PROFILE_ITEMS_USER.equalsIgnoreCase(eventDescriptorBaseTypeName)) {
        try {
          // The lookup uses the event's own descriptor name, not the base type name.
          userItem = repository.getItem(eventItemId, eventDescriptorName);
          if (isLoggingDebug()) {
            logDebug(threadId + "got user object from the repository: " + userItem.getRepositoryId());
          }
        } catch (RepositoryException ex) {
          if (isLoggingError()) {
            StringBuilder message = new StringBuilder();
            message.append(threadId).append("couldn't get item from the repository ").append(eventDescriptorBaseTypeName)
                 .append(" with id ").append(eventItemId).append(" original item descriptor name =")
                 .append(eventDescriptorName);
            logError(message.toString(), ex);
          }
        }
      }
      // A user that cannot be loaded is not filtered and the event is saved.
      if (userItem != null) {
        RepositoryItemGroup filter = pOutputConfig.getRepositoryItemGroup();
        boolean isGroupMember = filter.isGroupMember(userItem);
        if (!isGroupMember) {
          if (isLoggingDebug()) {            
            StringBuilder message = new StringBuilder();
            message.append(threadId).append("skipping event for ").append(eventDescriptorBaseTypeName)
                 .append(" with id ").append(eventItemId).append(", original item descriptor name =")
                 .append(eventDescriptorName);
            logDebug(message.toString());
          }
          return null;
        }
      }

    if (isLoggingDebug()) {
      StringBuilder message = new StringBuilder();
      message.append(threadId).append(" [SAVED] the event is to be saved ").append(eventDescriptorName)
           .append(" with ID ").append(eventItemId);
      logDebug(message.toString());
    }
    
    // Returns the caller's item rather than the superclass result, which was only checked for
    // null.
    return pCItem;
  }
}
