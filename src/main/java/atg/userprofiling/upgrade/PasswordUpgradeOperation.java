/*
 * Upgrades the stored password of one user profile as a single queued unit of work. The
 * constructor keeps the repository id and a map of login, password, salt and hasher values keyed
 * by the property names from the profile tools. execute reads those four values back, asks the
 * profile tools for the new property values, and writes them with one SQL update on the "user"
 * item. Any failure is wrapped in UpgradeException, and the executing thread adds the returned
 * count to its transaction batch count.
 */
package atg.userprofiling.upgrade;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.sqlimport.OperationType;
import atg.adapter.gsa.sqlimport.ParsedRepositoryItem;
import atg.adapter.gsa.sqlimport.UpdateItemSQL;
import atg.repository.MutableRepository;
import atg.userprofiling.ProfileTools;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;

/**
 * This class is used to implement logic for an individual operation that needs to be performed on an
 * individual profile 
 * 
 */
public class PasswordUpgradeOperation implements UpgradeOperationUnit
{
  //-------------------------------------
  /** Class version string */
	public static String  CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/PasswordUpgradeOperation.java#3 $$Change: 1174377 $";
  
  //---------------------------------------------
	/**
	 * The service that manages user profiles
	 */
	private ProfileTools mProfileTools;
	
	//-------------------------------------
	/**
	 * The repository id of the profile to upgrade
	 */
	private String mRepositoryId;

  //-------------------------------------
  /**
   * The property values read for the profile, keyed by property name
   */
  private Map mValues;
 
	//---------------------------------------
  /**
   * A simple constructor 
   */
  public PasswordUpgradeOperation(String pRepositoryId, Map pPropertyValues, ProfileTools pProfileTools)
  {
	mRepositoryId = pRepositoryId;
    mProfileTools = pProfileTools;
    mValues = pPropertyValues;
  }
 
  //--------------------------------------
  /**
   * This method will be executed from the IndividualUpgradeExecutorThread class
   */
  @Override
  public int execute() throws UpgradeException
  {
    try
    {
      int upgraded = 0;
      // Values are looked up by the same property-name keys the batch used when reading each row,
      // so a key that is absent from the map yields null here.
      String login = (String)mValues.get(mProfileTools.getPropertyManager().getLoginPropertyName());
      String password = (String)mValues.get(mProfileTools.getPropertyManager().getPasswordPropertyName());
      String salt = (String)mValues.get(mProfileTools.getPropertyManager().getPasswordSaltPropertyName());
      String hasherComponent = (String)mValues.get(mProfileTools.getPropertyManager().getUserPasswordHasherPropertyName());
      
      // The profile tools decide which properties change and what their new values are; the loop
      // below copies every returned entry into the update item.
      Dictionary batchUpdateProperties = mProfileTools.calculateNewPropertiesForBatchUpdate(login,
    		  																			                    salt,
    		  																			                    password,
    		  																			                    hasherComponent);
      
      MutableRepository profileRepository = mProfileTools.getProfileRepository();
      ParsedRepositoryItem item = new ParsedRepositoryItem(mRepositoryId, "user", profileRepository, 
        OperationType.UPDATE, null);
      Enumeration keys = batchUpdateProperties.keys();
      while(keys.hasMoreElements())
      {
    	  String propertyName = (String) keys.nextElement();
    	  Object value = batchUpdateProperties.get(propertyName);
    	  // Each value is stored in its string form by concatenation, so a null value becomes the
    	  // text "null".
    	  item.setPropertyValue(propertyName, value+"", false, false);
      }
  
      GSAItemDescriptor itemDescriptor = (GSAItemDescriptor)mProfileTools.getProfileRepository().getItemDescriptor("user");
      // The string id is converted to the user descriptor's raw id form so the update statement
      // can target that profile's row.
      UpdateItemSQL updateItemSQL = new UpdateItemSQL(item, itemDescriptor.stringToRawId(mRepositoryId));
      
      upgraded = updateItemSQL.execute();
      
	  return upgraded;
    }
    catch (Throwable e)
    {
      // Because Throwable is caught, runtime errors such as a failed cast also reach the executor
      // as UpgradeException, and the executor records them in the shared upgrade status.
      throw new UpgradeException(e);
    }
  }
}
