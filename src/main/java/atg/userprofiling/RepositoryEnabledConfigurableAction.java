package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.DynamicPropertyMapper;
import atg.beans.PropertyNotFoundException;
import atg.core.util.ResourceUtils;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.event.ConfigurableAction;
import atg.service.event.EventException;

/**
 * RepositoryEnabledConfigurableAction
 *
 * ConfigurableAction that can set a ModifiedProperty on a repository item,
 * writing the change back to the item's repository.
 * ModifiedProperty should be a repository item property.
 *
 */
public class RepositoryEnabledConfigurableAction extends ConfigurableAction {

  static final long serialVersionUID = 1425542189986084059L;
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryEnabledConfigurableAction.java#3 $$Change: 1174377 $";

  /**
   * whether or not to complain when we cannot find an item to update
   */
  protected boolean mComplainOnMissingItems = false;
  public void setComplainOnMissingItems (boolean pValue) {
    mComplainOnMissingItems = pValue;
  }
  public boolean getComplainOnMissingItems () { return mComplainOnMissingItems; }


  /**
   * true by default, but can be
   * set to false to save multiple updates per event.  if this is set to false,
   * there must be a RepositoryEnabledConfigurableActionHandler cleaning up
   * things after the fact or the modified items will never get saved back to
   * the repository
   */
  protected boolean mCommitRepositoryUpdates = true;
  /**
   * RepositoryEnabledConfigurableActionHandler.setActions overwrites this with the negation of its
   * CombineProfileUpdates, so a value set here lasts only until the handler's actions or flag are
   * next set.
   */
  public void setCommitRepositoryUpdates (boolean pValue) {
    mCommitRepositoryUpdates = pValue;
  }
  public boolean getCommitRepositoryUpdates () {
    return mCommitRepositoryUpdates;
  }


  /**
   * DynamicPropertyMapper to use for setting mutable modified properties.
   */
  protected transient DynamicPropertyMapper mMutableModifiedBeanMap;


  /**
   * sets the modified property at the given index of the modified
   * property path on the given bean.
   */
  protected void setModifiedPropertyValue (Object pModifiedBean, Object pValue
					   , int pIndex)
    throws EventException {
    // Uses the mapper and path element at the same index, so pIndex must be a valid index into
    // both arrays. A missing property becomes an EventException with the localized "setFailed"
    // message, and the cause is kept.
    try {
      mModifiedBeanMap[pIndex].setPropertyValue (pModifiedBean
						 , mModifiedPropertyPath[pIndex]
						 , pValue);
    }
    catch (PropertyNotFoundException pnfe) {
      String msg = ResourceUtils.getMsgResource ("setFailed",
		 "atg.service.event.EventResources", sResources);
      throw new EventException (msg, pnfe);
    }
  }




  /**
   * Method run by the configurable action handler to actually perform
   * the bean update.<p>
   *
   * <strong>Arguments:</strong>
   * <dl>
   * <dt> pBaseObject (type: Object)
   * <dd> A base object from which the modified bean can be retrieved. This
   * argument is passed to the getModifiedBean method.
   * <dt> pModifiedBean (type: Object)
   * <dd> The base object that will actually be modified by the action.
   * <dt> pValue (type: Object)
   * <dd> The value to which the bean property will be set.
   * </dl>
   *
   * @see #getModifiedBean
   * @see #execute
   */
  @Override
  protected void setModifiedPropertyValue(Object pBaseObject,
					  Object pModifiedBean, Object pValue)
             throws EventException {

    // Only repository items go through the repository write. Every other bean is set through the
    // plain bean path.
    if (pModifiedBean instanceof RepositoryItem) {
      DynamicPropertyDescriptor pd = 
                       getModifiedPropertyDescriptor (pModifiedBean);
      // When the descriptor marks the property as a JavaBean property, the value is set through
      // the bean path first. The repository write below still happens, so the item receives the
      // value both ways.
      Object isBeanProperty = pd.getValue ("JavaBeanProperty");
      if ((isBeanProperty != null) && (isBeanProperty instanceof String) && 
	  (((String) isBeanProperty).equals("true"))) {
	super.setModifiedPropertyValue (pBaseObject, pModifiedBean, pValue);
      }
      setModifiedPropertyRepositoryItemValue (pBaseObject, 
      	                                      (RepositoryItem)pModifiedBean, 
                                              pValue);
    } else {
      super.setModifiedPropertyValue (pBaseObject, pModifiedBean, pValue);
    }
  } // setModifiedPropertyValue(Object, Object, Object)

  
  /**
   * to handle repository items, we have to mess around with 
   * updating the repository.
   */
  protected void setModifiedPropertyRepositoryItemValue
    (Object pBaseObject, RepositoryItem pItem, Object pValue)
    throws EventException {
    try {
      // A Profile wraps the real item, so the write and the update target its data source.
      if (pItem instanceof Profile) {
	pItem = ((Profile) pItem).getDataSource ();
      }
      Object repository = pItem.getRepository ();
      // An item whose repository cannot be written fails the action rather than being skipped.
      if (! (repository instanceof MutableRepository)) {
	String msg = "repository for repository item is immutable";
	throw new EventException (msg);
      }
      MutableRepository mutableRepository = (MutableRepository) repository;
      MutableRepositoryItem mutableItem;
      // A read-only item is replaced by a copy fetched for update by id in the default view. A
      // missing copy raises only when ComplainOnMissingItems is true.
      if (! (pItem instanceof MutableRepositoryItem)) {
	String defaultViewName = mutableRepository.getDefaultViewName ();
	mutableItem = 
	  mutableRepository.getItemForUpdate (pItem.getRepositoryId ()
					      , defaultViewName);
	if ((mutableItem == null) && getComplainOnMissingItems ()) {
	  throw new EventException ("could not get mutable repository item for id '" + pItem.getRepositoryId () + "' : dropping action");
	}
      } else {
	mutableItem = (MutableRepositoryItem) pItem;
      }
      // The last path element names the property on the item itself; for a path of length 3 it is
      // index 2.
      int idx = mModifiedPropertyPath.length - 1;
      // The mapper is built once from the class of the first mutable item seen, and every later
      // call reuses it whatever the item's class. It is transient, so it is rebuilt after
      // deserialization.
      if ((mMutableModifiedBeanMap == null) && (null != mutableItem)) {
	mMutableModifiedBeanMap = 
	  DynamicBeans.getPropertyMapper (mutableItem.getClass ());
      }
      if (mMutableModifiedBeanMap != null) {
	mMutableModifiedBeanMap.setPropertyValue (mutableItem
						  , mModifiedPropertyPath[idx]
						  , pValue);
      }
      if (mCommitRepositoryUpdates) {
	mutableRepository.updateItem (mutableItem);
      } 
      else {
	// Deferred mode hands the mutable copy back to the bean one level up (index length - 2, so 1
	// for a path of length 3). A handler then saves it with a single updateItem. This requires a
	// path of at least two elements.
	Object housingBean = getModifiedBean 
	  (pBaseObject, mModifiedPropertyPath.length - 2);
	setModifiedPropertyValue (housingBean, mutableItem
				  , mModifiedPropertyPath.length - 2);
      } 
    } catch (RepositoryException re) {
      // Both failure kinds map to the same localized message, and the cause is kept.
      String msg = ResourceUtils.getMsgResource ("setFailed",
		 "atg.service.event.EventResources", sResources);
      throw new EventException (msg, re);
    } catch (PropertyNotFoundException pnfe) {
      String msg = ResourceUtils.getMsgResource ("setFailed",
		 "atg.service.event.EventResources", sResources);
      throw new EventException (msg, pnfe);
    }
  } // setModifiedPropertyRepositoryItemValue()

}
