package atg.targeting;

import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ParameterName;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.content.ContentRepositoryItem;
import atg.service.event.EventDistributor;
import atg.service.resourcepool.JNDIInitialContextPool;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.servlet.ServletUtil;
import atg.userprofiling.dms.DPSMessageSource;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 *
 * This servlet sets a request parameter, named by the <em>elementName</em>
 * parameter (default <em>element</em>), to a RepositoryItem. The
 * RepositoryItem is specified in one of two ways:
 * <ul>
 *   <li><p>(1) By specifying a Repository, an item descriptor, and the item's
 *   id. Those parameters are specified through request parameters  
 *   <em>repository, id</em> and <em>itemDescriptor</em>. 
 *   <p>
 *   The example below shows how to use the repository servlet to find a home 
 *   page. A <code>context</code> 
 *   is used to find the <code>currentProduct</code>, then repository item for
 *   the SKU is set as the subject, and this servlet finds "homepages" associated
 *   with that Item display name. 
 *   <br><code>
 *     &lt;droplet src="RepositoryLookup"&gt;
 *     <br>&lt;param name="context" param="currentPrduct/homepages"/&gt;
 *     <br>&lt;param name="repository" bean="/atg/blueprint/CannedItems.user"/&gt;
 *     <br>&lt;param name="id" param="subject.displayName" /&gt;
 *     <br>&lt;oparam name="output"&gt;
 *     <br>&lt;droplet src="/myproject/store/common/Content"&gt;
 *     <br>&lt;param name="item" param="element" /&gt;
 *     <br>&lt;param name="emptyContent" param="emptyContent" /&gt;
 *         &lt;oparam name="O1"&gt;
 *     <br>&lt;droplet src="/myproject/store/common/UGCContent"&gt;
 *     <br>&lt;param name="item" param="element" /&gt;
 *     <br>&lt;param name="repository" bean="/atg/blueprint/CannedItemsImages.user" /&gt;
 *     <br>&lt;/droplet&gt;
 *     <br>&lt;/oparam&gt;
 *     <br>&lt;oparam name="empty" param="emptyContent" /&gt;
 *     <br>&lt;/droplet&gt;
 *     <br>&lt;/oparam&gt;
 *     &lt;oparam name="empty"&gt;
 *       <br>Nothing
 *       <br>&lt;/oparam&gt;
 *     <br>&lt;/droplet&gt;
 *   </code></p></li>
 *   <li>
 *   <p>(2) By specifying a <em>url</em>. The url targets an object in
 * 	 the JNDI. It is the responsibility of the targeter to ensure that 
 * 	 the target url is within the context of the originally specified 
 * 	 repository. For example, this may be used to examine all the parent
 *   categories for a product. </p>
 *   <br><code>
 *     &lt;droplet src="RepositoryLookup"&gt;
 *       <br>&lt;param name="repository" param="currentProductInTargeting.repository" /&gt;
 *       <br>&lt;param name="itemDescriptor" value="categoryDescriptor" /&gt;
 *       <br>&lt;param name="url" param="categoryItemToEvaluate.parentCategories.url" /&gt;
 *       <br>&lt;param name="elementName" value="parentCategoryToEvaluate" /&gt;
 *       <br>&lt;oparam name="output"&gt;
 *         <br>&lt;droplet src="/myproject/store/common/Content"&gt;
 *           <br>&lt;param name="item" param="parentCategoryToEvaluate" /&gt;
 *           <br>&lt;param name="emptyContent" param="emptyContent" /&gt;
 *           <br>&lt;oparam name="O1"&gt;
 *             <br>&lt;droplet src="/myproject/store/common/UGCContent"&gt;
 *               <br>&lt;param name="item" param="parentCategoryToEvaluate" /&gt;
 *               <br>&lt;param name="repository" bean="/atg/blueprint/CannedItemsImages.user" /&gt;
 *             <br>&lt;/droplet&gt;
 *           <br>&lt;/oparam&gt;
 *           <br>&lt;oparam name="empty" param="emptyContent" /&gt;
 *         <br>&lt;/droplet&gt;
 *       <br>&lt;/oparam&gt;
 *       <br>&lt;oparam name="empty"&gt;
 *         <br>Nothing
 *       <br>&lt;/oparam&gt;
 *     <br>&lt;/droplet&gt;
 *   </code></p>
 *   </li>
 * </ul>
 * 
 *
*/
public class RepositoryLookup extends DynamoServlet
{

	/** Class version string */
	public static String CLASS_VERSION =
	"$Id: //product/DPS/version/11.2/Java/atg/targeting/RepositoryLookup.java#3 $$Change: 1174377 $";

	/**
	 * Request parameter names are resolved once and reused for every request.
	 */
	static final ParameterName ELEMENT_NAME = ParameterName.getParameterName("elementName");
	static final ParameterName REPOSITORY_PARAM = ParameterName.getParameterName("repository");
	static final ParameterName ID_PARAM = ParameterName.getParameterName("id");
	static final ParameterName ITEM_DESCRIPTOR_PARAM = ParameterName.getParameterName("itemDescriptor");
	/** A request parameter that lets you specify the repository item using
	 * a JNDI context */
	static final ParameterName URL_PARAM = ParameterName.getParameterName("url");
	/** If this request parameter is specified, a ContentTypeViewedEvent will
	 * be fired for the item obtained from the repository.  It defaults to
	 * true if not specified. */
	static final ParameterName FIRE_CONTENTTYPE_EVENT_PARAM = ParameterName.getParameterName("fireContentTypeEvent");
	/** If this request parameter is specified, a ContentViewedEvent will
	 * be fired for the item obtained from the repository.  It defaults to
	 * true if not specified. */
	static final ParameterName FIRE_CONTENT_EVENT_PARAM = ParameterName.getParameterName("fireContentEvent");

	/** If this request parameter is true, a view item message will
	 * be fired for the item obtained from the repository.  If it is
	 * not specified at all, the message is fired when either
	 * fireContentTypeEvent or fireContentEvent is in effect.
	 */
	static final ParameterName FIRE_VIEW_ITEM_EVENT_PARAM = ParameterName.getParameterName("fireViewItemEvent");

	/** If this request parameter is specified, it is used as the item type
	 * of the view item message when the item is an instance of it.  It
	 * defaults to the item descriptor name of the item. */
	static final ParameterName FIRE_CONTENT_EVENT_ITEM_DESCRIPTOR_PARAM = ParameterName.getParameterName("fireContentEventItemDescriptor");

	/**
	 * Used as the parameter name for the found item when elementName is absent.
	 */
	static final String ELEMENT = "element";

	/** Indicates that the repository item was found */
	static final String OUTPUT_OPARAM = "output";
	/** Indicates that no repository item was found */
	static final String EMPTY_OPARAM = "empty";

	// Component name that points to the TransactionManager
	private static final ComponentName TRANSACTION_MANAGER_PATH = ComponentName.getComponentName("/atg/dynamo/transaction/TransactionManager");

	// ---------------------------------------
	/* Property distributor */
	EventDistributor mDistributor;
	public void setDistributor(EventDistributor pValue) { mDistributor = pValue; }
	public EventDistributor getDistributor() { return mDistributor; }

	// ---------------------------------------
  // This property is the MessageSource (of DPS) used to fire the view item message.
  DPSMessageSource mMessageSource;
  public void setMessageSource(DPSMessageSource pMessageSource) { mMessageSource = pMessageSource;}
  public DPSMessageSource getMessageSource() { return mMessageSource; }
	// ---------------------------------------

	// ---------------------------------------
	/* Profile component path */
	String mProfileName;
	ComponentName mProfileComponentName;
	public void setProfilePath(String pValue) {
		mProfileName = pValue;
		// The component name is derived here once, so the profile is resolved on each request
		// without reparsing the path.
		mProfileComponentName = ComponentName.getComponentName(pValue);
	}
	public String getProfilePath() {
		return mProfileName;
	}
	ComponentName getProfileComponentName() { return mProfileComponentName; }

	// ---------------------------------------
	// The Transaction Manager component.
	//
	TransactionManager mTransactionManager;
	public void setTransactionManager(TransactionManager pTransactionManager) {
		mTransactionManager = pTransactionManager;
	}
	public TransactionManager getTransactionManager() {
		return mTransactionManager;
	}

	// The service property EnsureTransaction determines whether or not
	// a transaction should be opened when the service method
	// is invoked.
	boolean mEnsureTransaction = true;

	public void setEnsureTransaction(boolean pEnsureTransaction) { mEnsureTransaction = pEnsureTransaction; }
	public boolean isEnsureTransaction() { return mEnsureTransaction; }

	// ---------------------------------------
	// The Initial Context Pool to use for JNDI lookups
	JNDIInitialContextPool mInitialContextPool;

	public void setInitialContextPool(JNDIInitialContextPool pInitialContextPool) {
		mInitialContextPool = pInitialContextPool;
	}
	public JNDIInitialContextPool getInitialContextPool() { return mInitialContextPool; }

	// ---------------------------------------
	// Start service
	//
	public void doStartService()
	throws ServiceException
	{
		// The transaction manager is always resolved from the fixed path at startup, replacing any
		// value configured through the setter.
		Object obj = resolveName(TRANSACTION_MANAGER_PATH);
		setTransactionManager((TransactionManager) obj);
	} // end doStartService
	
  /**
   * This method fires a ViewItemMessage if either
   * <code>pFireContentTypeEvent</code> or <code>pFireContentEvent</code> is true.
   * It will also fire a ContentTypeViewedEvent and a ContentViewedEvent
   * if <code>pFireContentTypeEvent</code> and <code>pFireContentEvent</code>
   * are set to true.
   * @param pRequest   The request made to this servlet
   * @param pTarget    The repository item as an output result
   * @param pProfile   The current user profile
   * @param pFireContentTypeEvent    Flag to indicate whether
   *  to fire the D4 ContentTypeViewedEvent
   * @param pFireContentEvent    Flag to indicate whether
   *  to fire the D4 ContentViewedEvent
   * @param pFireContentEventItemDescriptor The itemDescriptor name used as
   *  the item type of the view item message if the item is an instance
   *  of it.  The default is to use the item descriptor name of the item
   *  returned by this droplet.
   * @throws ServletException
   */
  public void fireViewItemEvent(DynamoHttpServletRequest pRequest,
                  Object pTarget, RepositoryItem pProfile,
                  boolean pFireContentTypeEvent,
                  boolean pFireContentEvent,
                  String pFireContentEventItemDescriptor)
                  throws ServletException
  {
   // With no explicit flag, the view item message fires whenever either content event is
   // requested.
   fireViewItemEvent(pRequest, pTarget, pProfile,
			            pFireContentTypeEvent, pFireContentEvent,
			            pFireContentTypeEvent || pFireContentEvent,
                  pFireContentEventItemDescriptor);
  }

  /**
   * This method will fire a ViewItemMessage if
   * <code>pFireViewItemEvent</code> is true.
   * It will also fire a ContentTypeViewedEvent and a ContentViewedEvent
   * if <code>pFireContentTypeEvent</code> and <code>pFireContentEvent</code>
   * are set to true.
   * @param pRequest   The request made to this servlet
   * @param pTarget    The repository item as an output result
   * @param pProfile   The current user profile
   * @param pFireContentTypeEvent    Flag to indicate whether
   *  to fire the D4 ContentTypeViewedEvent
   * @param pFireContentEvent    Flag to indicate whether
   *  to fire the D4 ContentViewedEvent
   * @param pFireViewItemEvent  Flag to indicate whether to fire a ViewItemMessage
   * @param pFireContentEventItemDescriptor The itemDescriptor name used as
   *  the item type of the view item message if the item is an instance
   *  of it.  The default is to use the item descriptor name of the item
   *  returned by this droplet.
   * @throws ServletException
   */
  public void fireViewItemEvent(DynamoHttpServletRequest pRequest,
                  Object pTarget, RepositoryItem pProfile,
                  boolean pFireContentTypeEvent,
                  boolean pFireContentEvent,
                  boolean pFireViewItemEvent,
                  String pFireContentEventItemDescriptor)
                  throws ServletException
  {
    // Returns at once when nothing is to be fired, so no item or profile work is done.
    if(!pFireContentEvent && !pFireContentTypeEvent 
    		&& !pFireViewItemEvent) {
      return;
    }

    // Non-repository targets, including null, are ignored silently.
    if (!(pTarget instanceof RepositoryItem)) {
    	return;
    }
    RepositoryItem item = (RepositoryItem) pTarget;
    ContentRepositoryItem contentItem = null;
    if (pTarget instanceof ContentRepositoryItem) {
    	contentItem = (ContentRepositoryItem) pTarget;
    }
    
    // Fire D4-style events, first the ContentTypeViewedEvent,
    // then the ContentViewedEvent.  These are only fired for
    // content items.
    if ((pFireContentTypeEvent || pFireContentEvent) && 
        contentItem != null &&
        getDistributor() != null && pRequest.getNucleus().getSendD4StyleEvents()) {
      
      // The content type event is fired before the content event.
      if(pFireContentTypeEvent) {
        TargetedContentTrigger.fireContentTypeEvent(getDistributor(), pRequest, null,
                                          contentItem, pProfile, this);
      }
      
      // The distributor and D4 setting are checked again here, although the enclosing condition
      // already required them.
      if( pFireContentEvent && getDistributor() != null && 
        pRequest.getNucleus().getSendD4StyleEvents() )
      {
        TargetedContentTrigger.fireContentEvent(getDistributor(),
            pRequest, null, contentItem, pProfile, this);
      }
    }
    
    // Fire the view item message if requested.
    if(pFireViewItemEvent) {
      // Determine the message attributes
      String repositoryName = item.getRepository().getRepositoryName();
      String repositoryID = item.getRepositoryId();
      // For non-content items the folder stays empty rather than becoming a slash.
      String folderName = "";
      String itemType = "";
      if(contentItem != null) {
        String[] ancestorFolderPaths =
                contentItem.getAncestorFolderIds();
        if(ancestorFolderPaths != null && ancestorFolderPaths.length != 0) {
          // The last ancestor id is used as the folder; for example ancestors {"/a/", "/a/b"} give
          // "/a/b", which becomes "/a/b/".
          folderName = ancestorFolderPaths[ancestorFolderPaths.length-1];
        }
        // make sure the name ends in a /
        if(folderName.length() == 0 || folderName.charAt(folderName.length()-1) != '/') {
          // The folder always ends in a slash; an empty folder becomes "/".
          folderName = folderName + "/";
        }
      }
      itemType = getItemTypeForEvent(item, pFireContentEventItemDescriptor);
      String pageName = pRequest.getRequestURI();
      // A null message source here throws NullPointerException, since only the distributor is
      // checked.
      mMessageSource.fireViewItemMessage(repositoryName,
                                     itemType,
                                     repositoryID,
                                     folderName,
                                     item,
                                     null,
                                     pProfile,
                                     pageName,
                                     pRequest.getSession().getId(),
                                     ServletUtil.getParentSessionId(pRequest));
      
      if(isLoggingDebug() ) {
        logDebug("Firing view item message. Event attributes:" +
          " repository name = " + repositoryName + " itemType = " + itemType + " repository ID = " + repositoryID +
          " folder name = " + folderName + " page = " + pageName);
      }
    }
  }
  
  /**
   * Returns the given descriptor name only when it exists in the item's repository and the item is
   * an instance of it; otherwise returns the item's own descriptor name, or null if that lookup
   * fails.
   */
  private String getItemTypeForEvent(RepositoryItem pItem, 
				String pUserGivenType) {
		
		String itemType = null;

		try {
			if (pUserGivenType == null) {
				// The user wants to use the RepositoryItem's 
				// ItemDescriptor
				return pItem.getItemDescriptor().getItemDescriptorName();

			} else {
				// if the given item descriptor exists in the repository,
				// and the item is an instance of the given item descriptor,
				// use the item descriptor.
				RepositoryItemDescriptor givenDescriptor = pItem
						.getRepository().getItemDescriptor(pUserGivenType);
				// A type naming a missing descriptor or an unrelated one falls back to the item's
				// own descriptor.
				if (givenDescriptor != null && givenDescriptor.isInstance(pItem)) {
					itemType = pUserGivenType;
				} else {
					itemType = pItem.getItemDescriptor()
							.getItemDescriptorName();
				}
			} 
		} catch (RepositoryException re) {
			// nothing to do now. 
		}

		// Reached when a repository lookup threw above; the item's own descriptor is tried once
		// more, and null is returned if that also fails.
		if (itemType == null) {
			// no type was determined above, so try the item's
			// own item descriptor again
			try {
				itemType = pItem.getItemDescriptor().getItemDescriptorName();
			} catch (RepositoryException re) {
				//swallowing it. 
			}
		}
		return itemType;
	}

	/**
	 * <p>Gets running transaction or opens a new one, depending on
	 * the value of the property EnsureTransaction.
	 * 
	 * <p>If a transaction is already running, or EnsureTransaction
	 * is false, this method returns null.  If a new transaction is
	 * opened, it is returned.
	 */
	protected Transaction ensureTransaction()
	{
		// Returns non-null only for a transaction this method began, so only that transaction is
		// committed later; an existing caller transaction is left to its owner.
		if (!isEnsureTransaction()) {
			return null;
		}
		try {
			TransactionManager tm = getTransactionManager();
			// only proceed to use the transaction manager iff one is
			// defined.
			if (tm == null) {
				return null;
			}
			Transaction t = tm.getTransaction();
			if (t == null) {
				tm.begin();
				return tm.getTransaction();
			} else {
				return null;
			}
		} catch (NotSupportedException exc) {
		} catch (SystemException exc) {
			if (isLoggingError()) logError(exc);
		}
		return null;
	} // end ensureTransaction

	protected void commitTransaction(Transaction pTransaction)
	{
		if (pTransaction != null) {
			try {
				TransactionManager tm = getTransactionManager();
				if (tm != null) {
					// Committing through the manager ends the transaction bound to the current
					// thread, which is the one begun in ensureTransaction.
					tm.commit();
				} else {
					pTransaction.commit();
				}
			} catch (RollbackException exc) {
			} catch (HeuristicMixedException exc) {
			} catch (HeuristicRollbackException exc) {
			} catch (SystemException exc) {
				if (isLoggingError()) logError(exc);
			}
		}
	} // end commitTransaction

	/**
	 * Renders output with the found item, or empty when no item is found or the lookup fails; a
	 * transaction begun here is committed in all cases.
	 */
	public void service(DynamoHttpServletRequest pRequest,
		DynamoHttpServletResponse pResponse) throws ServletException, IOException
	{
		Transaction tr = null;
		try {
			// Ensure that a transaction is running before proceeding.
			tr = ensureTransaction();

			RepositoryItem item = null;
			// The code below lets you lookup a RepositoryItem by explicitly
			// having all the information you need (the repository and the
			// item's id and possibly the item descriptor) OR it lets you
			// lookup the object somewhere else via JNDI.
			try {
				// A non-Repository value raises ClassCastException, handled by the outer catch,
				// which renders empty.
				Repository rep = (Repository) pRequest.getObjectParameter(REPOSITORY_PARAM);
				String id = pRequest.getParameter(ID_PARAM);
				String itemDescriptorName = pRequest.getParameter(ITEM_DESCRIPTOR_PARAM);
				// The url is read only as a local parameter, while the others may come from
				// enclosing scopes.
				String url = (String) pRequest.getLocalParameter(URL_PARAM);
				// Precedence is url || (rep && id): a url alone is enough, otherwise both
				// repository and id are required.
				if( (url != null) || (rep != null) && (id != null)) {
					try {
						// Now look up an item based on user given parameters
						if (url != null) {
							if (getInitialContextPool() == null) {
								// Without a pool a fresh InitialContext is created for every
								// lookup.
								item = (RepositoryItem) new InitialContext().lookup(url);
							} else {
								item = (RepositoryItem) getInitialContextPool().lookupUsingPool("atg.targeting.RepositoryLookup", url);
							}
							// Repository, id and descriptor are taken from the found item so error
							// messages and later steps match it. A null JNDI result throws
							// NullPointerException here.
							rep = item.getRepository();
							id = item.getRepositoryId();
							itemDescriptorName = item.getItemDescriptor().getItemDescriptorName();
						} else {
							// You can optionally specify the item descriptor
							if (itemDescriptorName != null) {
								item = rep.getItem(id, itemDescriptorName );
							} else {
								// we'll use the default view of the repository
								item = rep.getItem(id, rep.getDefaultViewName());
							}
						}
			
						if (item != null) {
							String elementName = pRequest.getParameter(ELEMENT_NAME);
							if (elementName == null) {
								elementName = ELEMENT;
							}
							// The item is set before output is rendered, so the output oparam can
							// refer to it.
							pRequest.setParameter(elementName, item);
			
							// Display the output parameter
							pRequest.serviceLocalParameter(OUTPUT_OPARAM, pRequest, pResponse);
			
							// Fire the content and view item events as
							// requested by the request parameters.
							String fireContentTypeEventParam = pRequest.getParameter(FIRE_CONTENTTYPE_EVENT_PARAM);
							String fireContentEventParam     = pRequest.getParameter(FIRE_CONTENT_EVENT_PARAM);
							String fireViewItemEventParam    = pRequest.getParameter(FIRE_VIEW_ITEM_EVENT_PARAM);
            // Content events default to on; only a value equal to "true", ignoring case, or an
            // absent parameter enables them.
            boolean fireContentTypeEvent = fireContentTypeEventParam == null || fireContentTypeEventParam.equalsIgnoreCase("true");
            boolean fireContentEvent = fireContentEventParam == null || fireContentEventParam.equalsIgnoreCase("true");
            // An absent fireViewItemEvent selects the overload that derives it from the two
            // content flags; any present value other than "true" turns it off.
            boolean callOldMethod    = fireViewItemEventParam == null;
            boolean fireViewItemEvent = fireViewItemEventParam != null && fireViewItemEventParam.equalsIgnoreCase("true");
							String fireContentEventItemDescriptor = pRequest.getParameter(FIRE_CONTENT_EVENT_ITEM_DESCRIPTOR_PARAM);
							
							RepositoryItem daProfile = null;
							// The profile is resolved only when some event may fire and a profile
							// path is configured; otherwise null is passed.
							if ( (fireContentTypeEvent || fireContentEvent || fireViewItemEvent) && getProfilePath() != null) {
								daProfile = (RepositoryItem) pRequest.resolveName(getProfileComponentName(), false);
						  }
							
							if(callOldMethod) {
              fireViewItemEvent(pRequest, item, daProfile, fireContentTypeEvent, fireContentEvent, fireContentEventItemDescriptor);
							}
							else {
							  fireViewItemEvent(pRequest, item, daProfile, fireContentTypeEvent, fireContentEvent, fireViewItemEvent, fireContentEventItemDescriptor);
							}
							// Returning skips rendering empty, while finally still commits the
							// transaction.
							return;
			
						} else {
							if(isLoggingDebug() ){
								logDebug("Unable to find item with id " + id + " in repository " + rep.getRepositoryName());
							}
						}
					} catch (RepositoryException re) {
						// In the url branch rep may still be null here, so this message can throw
						// NullPointerException.
						logError("Unable to find item with id " + id + " in repository " + rep.getRepositoryName(), re);
					} catch (NamingException re) {
						if(isLoggingDebug() ){
							logDebug("Unable to find item with url "+ url);
						}
					}
				} else {
					if(isLoggingDebug()){
						logDebug("Must specify a repository and id");
					}
				}
			} catch (ClassCastException cce) { 
				logError("Repository parameter is not a Repository", cce); 
			}
			// Reached for every failure path: missing parameters, item not found, or a handled
			// lookup error.
			pRequest.serviceLocalParameter(EMPTY_OPARAM, pRequest, pResponse);
		} finally {
			// Only a transaction begun by this request is committed.
			if (tr != null) {
				commitTransaction(tr);
			}
		}
	}

}
