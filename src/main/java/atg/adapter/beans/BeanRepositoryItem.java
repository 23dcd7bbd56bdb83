package atg.adapter.beans;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyMapper;
import atg.beans.PropertyNotFoundException;
import atg.core.util.ResourceUtils;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryItem;
import atg.repository.groups.GroupProperties;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.service.dynamo.LangLicense;

import java.io.InputStream;
import java.util.Collection;
import java.util.ResourceBundle;

/****************************************************************************
 * Provides a conversion from a bean to a RepositoryItem. This
 * makes the values on an Nucleus based component visible
 * through the ATG repository interface and allows components
 * to be written in a form that they can easily be accessed by
 * and manipulated by GSA style repositories.
 */
public 
class BeanRepositoryItem 
  implements ContentRepositoryItem
{
public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanRepositoryItem.java#3 $$Change: 1174377 $";

/* attributes */
String mRepositoryId = null;
String mDisplayName = null;
RepositoryItemDescriptor	 mItemDescriptor = null;
String[]				mAncestorFolderPaths = null;
transient Repository mRepository = null;
transient DynamicPropertyMapper 	mPropertyMapper = null;
transient GroupProperties mGroupProperties = null;

/* Resources supporting localisation */
static final String MY_RESOURCE_NAME = "atg.adapter.beans.MessageResources";
private static transient ResourceBundle sResourceBundle = 
  ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

/** The Bean which serves as the source for this RepositoryItem */
Object mSource;
public Object getSource () { return mSource; }


/****************************************************************************
 * Constructor for the bean repository item.
 */
public BeanRepositoryItem (String pId, String pDisplayName, 
						   Object pSource, Repository pRepository, 
						   RepositoryItemDescriptor pItemDescriptor)
{
	mRepositoryId = pId;
	mDisplayName = pDisplayName;
	mSource = pSource;
	// pSource must be non-null, since its class selects the property mapper.
	mPropertyMapper = DynamicBeans.getPropertyMapper (pSource.getClass ());
	// Look for group properties resolver
	mRepository = pRepository;
	// Group properties only come from a BeanRepositoryService; for other repositories the field
	// stays null and lookups go straight to the bean.
	if (pRepository instanceof BeanRepositoryService)
		{
			RepositoryGroupContainer groups = 
				((BeanRepositoryService)pRepository).getGroupRegistry ();
			if (groups != null)
				mGroupProperties = groups.getGroupProperties
					(pRepository.getRepositoryName ());
			else
				mGroupProperties = null;
		}
	mItemDescriptor = pItemDescriptor;
}


/****************************************************************************
 * Returns the item's display name, as given when the item was created.
 */
@Override
public String getItemDisplayName()
{ return mDisplayName; }


/****************************************************************************
 * Returns the repository item ID.
 */
@Override
public String getRepositoryId() { return mRepositoryId; }


/****************************************************************************
 * Returns a property value. The property name is first checked as an
 * authorized property name (via a call to GroupProperties); if that
 * yields a value, it is returned. Otherwise the value of the source
 * bean's property with the given name is returned, or null if there
 * is none.
 */
@Override
public Object getPropertyValue (String pPropertyName)
{
	if (pPropertyName == null)
		return null;

	// check if we're looking for an authorized property.
	if (mGroupProperties != null)
		{
			// A non-null group answer takes precedence and hides any bean property with the same
			// name.
			Boolean value = 
				mGroupProperties.getPropertyValue (pPropertyName, this);
			if (value != null)
				return value;
		}

	// we are not looking for an authorized property, so return the
	// bean property value.
	if ( mPropertyMapper != null )
	{
		// Without a mapper every property reads as null.
		return ( getSourcePropertyValue ( pPropertyName ));
	}
	else
	{	
		return ( null );
	}
}


/****************************************************************************
 * Returns a property value from this repository item's source bean.
 */
Object getSourcePropertyValue (String pPropertyName)
{
	try
	{
		return mPropertyMapper.getPropertyValue (getSource (), pPropertyName);
	}
	catch (PropertyNotFoundException exc)
	{
		// An unknown property reads as null rather than failing, so property indexing treats it as
		// empty.
		return null;
	}
}


/****************************************************************************
 * Returns the repository item's repository.
 */
@Override
public Repository getRepository() { return mRepository; }


/****************************************************************************
 * Returns the repository item's descriptor.
 */
@Override
public RepositoryItemDescriptor getItemDescriptor()
  throws RepositoryException
{
	return mItemDescriptor; 
}


/****************************************************************************
 * Returns the item's URI, which is the same as its path.
 */
public String getItemURI()
{
	return getItemPath();
}


/****************************************************************************
 * Returns the item's path.  For beans, the bean's id is the same as the path.
 */
@Override
public String getItemPath()
{
	// The id doubles as the path, so folder structure comes from the component name.
	return getRepositoryId();
}


/****************************************************************************
 * Fetches an array of folder paths of ancester folder paths, from first
 * entry to parent entry.
 */
public String[] getAncestorFolderPaths()
{
	// Computed lazily and cached; the id never changes after construction, so the cache stays
	// valid.
	if (mAncestorFolderPaths == null)
		mAncestorFolderPaths = 
			ContentIndex.generateAncesterFolderPaths (getItemPath());
	return mAncestorFolderPaths;
}


/****************************************************************************
 * Fetches an array of folder IDs of the ancester folders of
 * this item.  For beans, the path is also the ID used, hence
 * both do the same action.
 */
@Override
public String[] getAncestorFolderIds()
{
	// Ids and paths are the same array instance, since bean paths serve as ids.
	return getAncestorFolderPaths();
}


/****************************************************************************
 * Returns an array of content keys for any content associated
 * with this item.  Bean items have no content, so this is always null.
 */
public String[] getContentKeys()
{
	// Null rather than an empty array; callers must check for it.
	return null;
}


/****************************************************************************
 * Returns the contents associated with a particular key.
 * @exception RepositoryException - content no available for bean
 */
public InputStream getContentByKey (String pKey)
  throws RepositoryException
{
	// Bean items carry no content, so every content accessor throws.
	throw new RepositoryException
    (ResourceUtils.getMsgResource("contentNotAvailable", MY_RESOURCE_NAME, sResourceBundle));
} 


/****************************************************************************
 * Returns the modification date of the content associated
 * with the specified key.
 * @exception RepositoryException - content not available for bean
 */
public long getContentLastModified (String key)
  throws RepositoryException
{
	throw new RepositoryException
    (ResourceUtils.getMsgResource("contentNotAvailable", MY_RESOURCE_NAME, sResourceBundle));
}


/****************************************************************************
 * Returns the length of the content associated with a particular
 * key.
 * @exception RepositoryException - content no available for bean
 */
public long getContentLength (String pKey)
  throws RepositoryException 
{
	throw new RepositoryException
    (ResourceUtils.getMsgResource("contentNotAvailable", MY_RESOURCE_NAME, sResourceBundle));
}


/****************************************************************************
 * Returns a printable version of this object.
 */
@Override
public String toString()
{
	return "RepositoryItem[" + getRepositoryId() + "]";
}


@Override
public int hashCode()
{
	// Hashing by id makes items with equal ids share a bucket; equals is not overridden, so they
	// still compare by identity.
	if (getRepositoryId () != null)
		return getRepositoryId ().hashCode ();
	else
		return super.hashCode ();
}

@Override
public boolean isTransient() {
	return false;
}

@Override
public Collection<String> getContextMemberships() throws RepositoryException {
	// Throws an unchecked exception rather than the declared RepositoryException.
	throw new UnsupportedOperationException("getContextMemberships not implemented.");
}

}
