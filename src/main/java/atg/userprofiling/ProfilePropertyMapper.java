package atg.userprofiling;

import atg.beans.BeanPropertyMapper;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyMapper;
import atg.beans.PropertyNotFoundException;
import atg.core.util.ResourceUtils;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.service.dynamo.LangLicense;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 *
 * This class is responsible for providing <CODE>BeanInfo</CODE>
 * objects of profiles, as well as getting/setting properties.
 * If the property being requested is a property of the underlying
 * profile datasource then it is called directly, otherwise a
 * <CODE>BeanPropertyMapper</CODE> for the profile's class is asked for
 * the property.
 * 
 *
 */

public class ProfilePropertyMapper implements DynamicPropertyMapper
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfilePropertyMapper.java#3 $$Change: 1174377 $";
  
  /**
   * Cache of mappers obtained for each profile class.
   */
  HashMap  mPropertyMappers;

  //---------------------------------------------------------------------------
  
  /**
   * Constructor.  Initialize instance variables.
   */
  public ProfilePropertyMapper ()
  {
    // Keyed by the profile's runtime class, so each Profile subclass gets its own
    // BeanPropertyMapper. Entries are only added, never removed.
    mPropertyMappers = new HashMap();
  } //-- ProfilePropertyMapper ()


  //---------------------------------------------------------------------------
  
  /**
   * Returns a <CODE>BeanInfo</CODE> object
   * for the specified Profile object.
   * 
   * @param pProfile the Profile for which to return <CODE>BeanInfo</CODE>.
   * 
   * @return a <CODE>BeanInfo</CODE> object for the specified Profile class.
   *
   * @exception IntrospectionException an exception occured during introspection
   */
  public DynamicBeanInfo getBeanInfo (Object pProfile)
    throws IntrospectionException {
    
    DynamicBeanInfo beanInfo;    
    // Any argument that is not a Profile fails here with a ClassCastException.
    beanInfo = DynamicProfileBeanInfo.createDynamicBeanInfo ((Profile) pProfile);
    return beanInfo;
    
  } // getBeanInfo (Object)
  
  //---------------------------------------------------------------------------
  
  /**
   * Returns the value of the specified property on the Profile.
   * 
   * The implementation checks whether the property is an attribute of the underlying
   * datasource e.g. personalomatic item. If so, then it calls the
   * getPropertyValue method of the Profile object. If not, it uses the BeanMapper
   * to invoke the general getPropertyValue method.
   * 
   * @param pProfile       the profile
   * @param pPropertyName  the name of the property
   * 
   * @return the value of the property.
   *
   * @exception PropertyNotFoundException if a matching property could not be found.
   */  
  public Object getPropertyValue (Object pProfile, String pPropertyName)
    throws PropertyNotFoundException
  {    
    DynamicPropertyMapper propertyMapper;
    
    // A null profile reads as null rather than raising PropertyNotFoundException, and no mapper is
    // created for it.
    if (pProfile == null) {
      return null;
    }
    
    Profile profile = (Profile) pProfile;
    
    // Properties of the datasource item win. A name that is both an item property and a bean
    // property of the Profile class is read from the item.
    if (isProfileAttribute (profile, pPropertyName)) {
      return profile.getPropertyValue (pPropertyName);
    }

    // get the actual class of the object
    propertyMapper = (DynamicPropertyMapper) mPropertyMappers.get(pProfile.getClass());
    // The first lookup for a class builds its mapper and caches it. Later reads of any profile of
    // that class reuse it.
    if (propertyMapper == null)
    {
      // Construct a new mapper
      propertyMapper = new BeanPropertyMapper (pProfile.getClass());
      mPropertyMappers.put(pProfile.getClass(), propertyMapper);
    }

    return propertyMapper.getPropertyValue (pProfile, pPropertyName);
  } // getPropertyValue ()
  
  //---------------------------------------------------------------------------
  
  /**
   * Sets the value of the specified property on the Profile.
   * 
   * @param pProfile      the profile
   * @param pPropertyName the name of the property
   * @param pValue        the new value of the property
   * 
   * @exception PropertyNotFoundException if a matching property could not be found.
  */
  public void setPropertyValue (Object pProfile,
                                 String pPropertyName,
                                 Object pValue)
    throws PropertyNotFoundException
    {
      // There is no null guard here as in getPropertyValue. A null profile fails inside
      // isProfileAttribute, which calls getDataSource on it.
      Profile profile = (Profile) pProfile;

      MutableRepository mutableRep;
      MutableRepositoryItem mutableItem = null;

      if (isProfileAttribute (profile, pPropertyName))
      {

        try 
        {
          RepositoryItem item = ((Profile) pProfile).getDataSource(); 
          RepositoryItemDescriptor itemDescriptor = item.getItemDescriptor();
          // The descriptor is fetched again here. A property it lacks is reported as not found,
          // with the value included in the message.
          if ((itemDescriptor != null) && (!itemDescriptor.hasProperty(pPropertyName))) {
            // The "null" text only fills the message argument. The method throws right after, so
            // it is never stored.
            if( pValue == null )
              pValue = "null";
            String msg = ResourceUtils.getMsgResource("propertyNotFound", MY_RESOURCE_NAME, sResourceBundle,
                new Object[] {pPropertyName,pValue});
            throw new PropertyNotFoundException(msg);
          }

          // A repository that is not a MutableRepository fails with ClassCastException, which the
          // RepositoryException handler below does not catch.
          mutableRep = (MutableRepository) item.getRepository ();

          if (item instanceof MutableRepositoryItem)
          {
            // If the item is already a MutableRepositoryItem than we assume that
            // it was loaded in a view that is updatable and we just modify it.
            mutableItem = (MutableRepositoryItem) item;
          }
          else
          {
            String defaultViewName = mutableRep.getDefaultViewName();
            // Otherwise we load the item for update in its default view.
            mutableItem = mutableRep.getItemForUpdate(item.getRepositoryId(), defaultViewName);
          }
          
          // A null result from getItemForUpdate means the item cannot be edited, and it is
          // reported as a PropertyNotFoundException.
          if (mutableItem == null) {
            if (pValue == null)
              pValue = "null";
            String msg = ResourceUtils.getMsgResource("cannotModifyProperty", MY_RESOURCE_NAME, sResourceBundle,
                new Object[] {pPropertyName, pValue});
            throw new PropertyNotFoundException(msg);
          }

          // The value is set on the item and then persisted with updateItem. Without the second
          // call the change would not reach the repository.
          mutableItem.setPropertyValue (pPropertyName, pValue);
          mutableRep.updateItem (mutableItem);
          
        }
        catch (RepositoryException exc)
        {
          // Only the exception text is carried over, not the exception itself as a cause.
          throw new PropertyNotFoundException (exc.toString());
        }
      }
      else 
      {
      // get the actual class of the object
        DynamicPropertyMapper propertyMapper;
        // This is the same per-class cache that getPropertyValue uses, so a mapper built by either
        // method serves both.
        propertyMapper = (DynamicPropertyMapper) mPropertyMappers.get(pProfile.getClass());
        if (propertyMapper == null)
        {
          // Construct a new mapper
          propertyMapper = new BeanPropertyMapper (pProfile.getClass());
          mPropertyMappers.put(pProfile.getClass(), propertyMapper);
        }
        propertyMapper.setPropertyValue (pProfile,pPropertyName,pValue);
      }
    } // setPropertyValue ()

  //---------------------------------------------------------------------------
  
  /**
   * Returns a boolean indicating whether or not the specified property name is an attribute of the underlying
   * datasource e.g. personalomatic item.
   * 
   * @param pProfile      the profile
   * @param pPropertyName the name of the property we are looking for
   * 
   * @return true if the property name is an attribute
   * 
   * @exception PropertyNotFoundException if a matching property could not be found.
   */
  protected boolean isProfileAttribute(Profile pProfile, String pPropertyName) throws PropertyNotFoundException {
    
    // Every way of failing to reach the descriptor yields false, so the caller falls back to the
    // bean mapper instead of failing.
    try {      
      RepositoryItem item = pProfile.getDataSource ();
      
      // A profile with no datasource treats every name as a bean property of its class.
      if(item == null)
        return false;

      RepositoryItemDescriptor descriptor = item.getItemDescriptor();
      if(descriptor == null) {
        return false;
      }
      
      return descriptor.hasProperty(pPropertyName);
    }
    catch (RepositoryException exc) {
      // See if property can be found in the regular way.
      return false;
    }
  }  //-- isProfileAttribute()

  //-------------------------------------
  /**
   * The name of the resource bundle we should use
   */
  static final String     MY_RESOURCE_NAME = "atg.repository.nucleus.MessageResources";
  
  /**
   * This object contains our resource strings
   */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());


} // ProfilePropertyMapper
