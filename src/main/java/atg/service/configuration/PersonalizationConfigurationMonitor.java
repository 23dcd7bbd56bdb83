package atg.service.configuration;

import atg.nucleus.ConfigurationEvent;
import atg.nucleus.Nucleus;
import atg.vfs.VirtualPath;
import atg.vfs.journal.Journal;

import java.util.HashSet;
import java.util.Set;

/**
 * <P>This class extends ConfigurationMonitor and fires Nucleus configuration
 * events for the entries of Personalization configuration journals.
 *
 */

public class PersonalizationConfigurationMonitor extends ConfigurationMonitor
{
  //---------------------------------------------------------------------------
  // constants
  //---------------------------------------------------------------------------

  /**
   * Class version string
   *
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/service/configuration/PersonalizationConfigurationMonitor.java#4 $$Change: 1179550 $";


  //---------------------------------------------------------------------------
  // Personalization configuration service methods
  //---------------------------------------------------------------------------

  /**
   * Process an entry and fire events as necessary
   *
   */
  protected void processServiceConfigurationEntry ( Journal.Entry pEntry ) {

    VirtualPath path = pEntry.getVirtualPath();
    String name = createNameFromVirtualPath(path);

    // Operations 1, 2 and 3 all fire an update; an operation code not listed here fires no event
    // at all.
    switch ( pEntry.getOperation() ) {

    case 1:
    case 2:
    case 3:
      fireConfigurationUpdatedEvent(name);
      break;

    case 4:
      fireConfigurationDeletedEvent(name);
      break;

    // Delete is fired before update so the last event listeners see for this name is the update;
    // swapping the two would end with the configuration reported as deleted.
    case 5:

      // first delete the old file

      fireConfigurationDeletedEvent(name);

      // and now fire an updated event

      fireConfigurationUpdatedEvent(name);

      break;
    }

    return;
  }


  /**
   * This method takes the virtual path and creates a Nucleus name with "/"
   * separators, dropping the file extension, and returns it.
   *
   * @param pPath string to translate to a Nucleus name
   *
   * @return a string representing the equivalent Nucleus name
   *
   */
  protected String createNameFromVirtualPath ( VirtualPath pPath ) {

    // Get path as a string, ensuring that there's a leading /.
    String pathString = "/"+pPath.getPath("/");

    // strip the file extension, if any.

    String name = pathString;

    // Only the text after the last dot is dropped, so "/atg/foo/Bar.properties" becomes
    // "/atg/foo/Bar". A path with no dot is returned unchanged.
    int index = pathString.lastIndexOf('.');
    if (index != -1)
      name = pathString.substring(0, index);

    return name;
  }


  /**
   * Creates a ConfigurationEvent from the pPath and fires the
   * <i>configurationUpdated</i> message.
   *
   * @param pPath the path of the object (Nucleus name)
   *
   */
  void fireConfigurationUpdatedEvent ( String pPath ) {

    // The event is built with 0 here and with 1 in the deleted variant; the two methods otherwise
    // match.
    ConfigurationEvent event = new ConfigurationEvent(this,
                                                      0,
                                                      pPath, true);

    // Without a Nucleus the event is dropped silently.
    Nucleus nucleus = getNucleus();
    if ( nucleus != null )
      nucleus.fireConfigurationUpdated(event);

    return;
  }


  /**
   * Creates a ConfigurationEvent from the pPath and fires the
   * <I>configurationDeleted</I> message.
   *
   * @param pPath path of the deleted configuration (a Nucleus name)
   *
   */
  void fireConfigurationDeletedEvent ( String pPath ) {


    ConfigurationEvent event = new ConfigurationEvent(this,
                                                      1,
                                                      pPath, true);

    Nucleus nucleus = getNucleus();
    if ( nucleus != null )
      nucleus.fireConfigurationDeleted(event);

    return;
  }


  /**
   * This method examines all entries of the specified journal and calls
   * processEntry on each, skipping repeated delete entries for a name that
   * was already seen.
   *
   * @param pJournal journal to process
   *
   */
  protected void processJournal ( Journal pJournal ) {

    // When disabled, the journal is not iterated at all.
    if (isEnabled()) {

      if (isLoggingDebug())
        logDebug("processJournal");

      // Scan through the journal and process each entry.

      Journal.EntryIterator it = pJournal.getEntryIterator();
      // Names seen so far, scoped to this one journal, so filtering never carries over to the next
      // call.
      Set<String> entrySet = new HashSet<String>();

      String repositoryGroupName = null;

      while ( it.hasNext() ) {

        Journal.Entry entry = it.nextEntry();

        // Entries are keyed by the virtual path's getName(), not by the Nucleus name built in
        // createNameFromVirtualPath.
        repositoryGroupName = entry.getVirtualPath().getName();

        // We need to filter multiple events for a configuration object.

        // First the interesting case regarding filtering:
        //   1st event is a delete, while the 2nd event is something else
        // For this case we want to process both events since the resource was changed
        // again after it was deleted.
        // Only a delete for an already seen name is skipped.
        if (!entrySet.add(repositoryGroupName) && entry.getOperation() == 4) {
          // add() runs for every entry before the operation is tested, so any earlier entry marks
          // the name; an update followed by a delete skips the delete as well.
          continue;
        }

        processEntry(entry);
      }
    }

    return;
  }

}
