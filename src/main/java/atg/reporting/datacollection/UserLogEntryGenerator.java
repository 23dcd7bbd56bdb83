package atg.reporting.datacollection;

import atg.repository.PropertiesChangedEvent;

/**
 * The UserLogEntryGenerator
 * customizes RepositoryItemChangeLogEntryGenerator so that 
 * it can inspect user property change events.
 * Although an update of user properties
 * may come from a change to a user object itself,
 * the update may instead come about because of a
 * change to a user contactInfo item. This class knows
 * about the user contactInfo item structure and
 * handles it accordingly.
 * <p>
 * Parameter:
 * <blockquote>
 * <dl>
 * <dt>similar to RepositoryItemChangeLogEntryGenerator</dt>
 * <dt>contactInfoItemDescriptorName</dt>
 * <dd>the contact info item descriptor name</dd>
 * </dl>
 * </blockquote>
 * @beaninfo
 *  description: A special version of
 * RepositoryItemChangeLogEntryGenerator that
 * is especially customized for user contactInfo items.
 */
public class UserLogEntryGenerator
  extends RepositoryItemChangeLogEntryGenerator
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/UserLogEntryGenerator.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------
  // PROPERTIES
  //---------------------------------------------------------------------------

  //-------------------------------------
  // Property: ContactInfoItemDescriptorName
  //-------------------------------------
   /**
   * The contact info item descriptor name
   */
  protected String mContactInfoItemDescriptorName = "contactInfo";
  /**
   * Set the contact info item descriptor name
   */
  public void
  setContactInfoItemDescriptorName( String pContactInfoItemDescriptorName )
  {
    mContactInfoItemDescriptorName = pContactInfoItemDescriptorName;
  }
  /**
   * Get the contact info item descriptor name
   */
  public String
  getContactInfoItemDescriptorName()
  {
    return mContactInfoItemDescriptorName;
  }

  
  //-------------------------------------
  // METHODS
  //-------------------------------------

  /**
   * Generate the repository item change log entry.
   * This overrides the method in the parent RepositoryItemChangeLogEntryGenerator
   * so that contactInfo changes are logged as updates of their owner.
   * @param pEvent - the event to inspect for changes
   * @return RepositoryItemChangeLogEntry representing a
   * user update
   */
  @Override
  protected
  RepositoryItemChangeLogEntry
  generateRepositoryItemChangeLogEntry( PropertiesChangedEvent pEvent )
  {
    RepositoryItemChangeLogEntry logEntry = null;

    // Check to see if the event is in the descriptor we care about
    //
    if ( pEvent.getItemDescriptorName().equals( mContactInfoItemDescriptorName ) )
    {
      // ownerId must be a String, or this cast throws. A contactInfo item without an owner
      // produces no entry at all.
      String ownerId = ( String ) pEvent.getItem().getPropertyValue( "ownerId" );

      if ( ownerId != null )
      {
        // The entry is built here rather than by the base class, so the change is recorded as an
        // UPDATE of the owner under this generator's descriptor name, not as a contactInfo change.
        logEntry = new RepositoryItemChangeLogEntry( null );

        // Set the item id to be the ownerId otherwise we 
        // will post onto the wrong item id.
        logEntry.setItemId( ownerId );

        logEntry.setEventType( "UPDATE" );
        logEntry.setItemDescriptorName( getItemDescriptorName() );
        logEntry.setRepositoryPath( mRepositoryPath ); // uses base class default
      }
    } else {
      // Follow the default behavior for all other descriptors
      //
      logEntry = super.generateRepositoryItemChangeLogEntry( pEvent );
    }

    // This is null for a contactInfo item without an ownerId; other descriptors get whatever the
    // base class returns.
    return logEntry;
  }

}
