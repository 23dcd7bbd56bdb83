package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.targeting.rules.RuleSetException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

//--------------------------------------------------------------------------------
/** This servlet filters a collection of repository items out according to
* the specified RuleBasedRepositoryItemGroup. This servlet receives parameters fed in
* the ATG request. The repositoryItemGroup parameter can legally contain only an
* object of type RuleBasedRepositoryItemGroup; if it is missing, the items are
* rendered unfiltered. In addition, an inputItems parameter must be supplied.
* Its value is expected to be an array or a List of RepositoryItem objects.
* If inputItems is missing or of another type, or the group is of an illegal
* type, nothing is rendered.
*
* @see RuleBasedRepositoryItemGroup
**/


public class RuleBasedRepositoryItemGroupFilter extends DynamoServlet {
    //-------------------------------------
    // CONSTANTS
    //-------------------------------------
    /** Class Version string */
    public static String CLASS_VERSION =
	"$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleBasedRepositoryItemGroupFilter.java#3 $$Change: 1174377 $";

    /** Constant for filtered items parameter name **/
    public static String OUTPUT_ITEMS = "filteredItems";
    
    //-------------------------------------
    // -- Resource Bundle Parameters --
    //-------------------------------------
    /** the name of the resource bundle */
    public static String RESOURCE_BUNDLE = 
	"atg.targeting.TargetingResources";
	
	//-------------------------------------
	// Input parameter name.
	//-------------------------------------
	public static final ParameterName INPUT_ITEMS = 
    ParameterName.getParameterName("inputItems");
	
	//-------------------------------------
	// Input parameter name.
	//-------------------------------------
    public static final ParameterName REPOSITORY_ITEM_GROUP =
    ParameterName.getParameterName("repositoryItemGroup");
	
	//-------------------------------------
	// 	oparam names.
	//-------------------------------------
    public static final ParameterName OUTPUT = 
    ParameterName.getParameterName("output");
	
	
	//-------------------------------------
	// Resource for localization.
	//-------------------------------------
	private static ResourceBundle smResourceBundle = 
    ResourceBundle.getBundle(RESOURCE_BUNDLE,
														 LangLicense.getLicensedDefault());
	
	
	// The path of the "TransactionManager" component
	private final static ComponentName TRANSACTION_MANAGER_PATH =
ComponentName.getComponentName("/atg/dynamo/transaction/TransactionManager");
	  
	// The transaction manager 
	TransactionManager mTransactionManager;
	  
	/**
	* Sets the property TransactionManager
	**/
	public void setTransactionManager(TransactionManager pTransactionManager) 
	{
	    mTransactionManager = pTransactionManager;
	}

	/**
	* Returns the transaction manager.
	* 
	* @return transaction manager.
	**/
	public TransactionManager getTransactionManager() 
	{
	    return mTransactionManager;
	}
	  
	
	  
	// a flag to specify wether the transaction should be wrapped around
	// service methods.
	boolean	mEnsureTransaction = true;

	//-------------------------------------
	/**
	* sets the EnsureTransaction property.
	**/
	public void setEnsureTransaction(boolean pEnsureTransaction) 
	{
	    mEnsureTransaction = pEnsureTransaction;
	}

	//-------------------------------------
	  /**
	   * returns the EnsureTransaction property.
	   **/
	public boolean isEnsureTransaction() 
	{
	    return mEnsureTransaction;
	}

  
    //---------------------------------------------------------------------------
    // Method: doStartService
    //---------------------------------------------------------------------------
    public void doStartService() throws ServiceException
      {
      
	// Looked up by fixed path when the service starts; if the lookup fails the manager stays null
	// and no transaction is ever started.
	Object obj = resolveName(TRANSACTION_MANAGER_PATH);

	setTransactionManager((TransactionManager) obj);
      }
  
 
	/**
	 * If the EnsureTransaction property is true, a transaction is started.
	 * A transaction is only started if none was started before.
	 *
	 * @return	Transaction that was used. Returns null when no 
	 *	        transaction was started.
	 **/
	protected Transaction ensureTransaction()
	{
	    // only act when transactions are to be ensured
	    if (!isEnsureTransaction())
		return null;
	    else
	    {
		try 
		{
		    TransactionManager tm = getTransactionManager();

		    if (tm == null)
			return null;

				// start a transaction if none was started before..
		    Transaction t = tm.getTransaction();
				
		    // Begins a transaction only when none is active, and returns it so that only this
		    // caller commits what it began.
		    if (t == null)
		    {
			tm.begin();
			// A null return means nothing was started, whether the flag is off, there is no
			// manager, a transaction already exists, or begin failed.
			return tm.getTransaction();
		    }
		    else
			return null;
				
		}
		catch (NotSupportedException exc) 
		{
		}
		catch (SystemException exc)
		{
		    if(isLoggingError()) {
			logError(exc);
		    }
						
		}
	    }
	    return null;
	}



	/**
     * Commits a transaction. If pTransaction is not null the commit is 
     * passed to either the associated Transaction object or 
     * passed to the TransactionManager. The TransactionManager is 
     * used if it was set using the TransactionManager property.		
	 **/
	protected void commitTransaction(Transaction pTransaction)
	{
	    if(pTransaction!=null)
	    {
		// Commit failures are swallowed; only a SystemException is logged, and the request still
		// completes normally.
		try 
		{
		    TransactionManager tm = getTransactionManager();

		    // Commits through the manager when there is one, which acts on the transaction bound
		    // to the current thread.
		    if (tm != null)
			tm.commit();
		    else 
			pTransaction.commit();
		}
		catch (RollbackException exc) 
		{
		}
		catch (HeuristicMixedException exc)
		{
		}
		catch (HeuristicRollbackException exc) 
		{
		}
		catch (SystemException exc) 
		{
		    if(isLoggingError()) {
			logError(exc);
		    }
		}
	    }
	}


 	
  //---------------------------------------------------------------------------
  // Method: service
  //---------------------------------------------------------------------------
  /**
  * Processes the input criteria. Filter a collection of repository items
  * in accordance with the constraints defined by the specified 
  * RuleBasedRepositoryItemGroup.
  **/
  public void service(DynamoHttpServletRequest pRequest,
  DynamoHttpServletResponse pResponse)
  throws ServletException, IOException {
  
		
    // start transaction if necessary
    Transaction tr = null;

    try 
	    {
			Object rig;
			RuleBasedRepositoryItemGroup repositoryItemGroup;
			// Started before parameters are read so that the membership checks below run inside
			// it; the finally block commits it on every return path.
			tr = ensureTransaction();

			rig = pRequest.getObjectParameter(REPOSITORY_ITEM_GROUP);
	    
			// A missing group is not an error: processing continues with a null group, and the
			// items are rendered unfiltered.
			if(rig==null) {
			    if (isLoggingDebug()){ 
				logDebug(ResourceUtils.getMsgResource("nullRepositoryItemGroup",
								      RESOURCE_BUNDLE,
								      smResourceBundle));
			    }
					
			} else if (!(rig instanceof RuleBasedRepositoryItemGroup)) 
			{
			    if(isLoggingError()) 
			    {
				logError(ResourceUtils.getMsgResource("illegalTypeForRepositoryItemGroup",
								      RESOURCE_BUNDLE,
								      smResourceBundle));				    
			    }			
			    // A group of the wrong type renders nothing; the transaction is still committed in
			    // the finally block.
			    return; 			
			}
		
			repositoryItemGroup = (RuleBasedRepositoryItemGroup) rig;
		
			if(repositoryItemGroup!=null) 
			{	    
				// Set the logger
				repositoryItemGroup.setLogger(this);
				
				// Points the group, its rule set service, its rule set and its rules at this
				// servlet's logger, so rule evaluation logs through this component.
				repositoryItemGroup.getRuleSetService().setLogger(this);
				
				try {
					repositoryItemGroup.getRuleSetService().getRuleSet().setLogger(this);
					repositoryItemGroup.getRuleSetService().getRuleSet().getRules().setLogger(this);

				} catch (RuleSetException rse) {
					rse.printStackTrace();
				}
			}
			
			// Get the repository items as Object type
			Object repositoryItems = pRequest.getObjectParameter(INPUT_ITEMS);
	    
			// If repositoryItems is null, issue a debug message and bail out..
			if (repositoryItems == null) 
			{
			    // If we have a debug stream write out a message
			    if(isLoggingDebug()){ 
				logDebug(ResourceUtils.getMsgResource("repositoryItemsIsNull",
								      RESOURCE_BUNDLE,
								      smResourceBundle));
			    }
					
			    // Returns before the output oparam is rendered, so nothing is shown when no items
			    // are passed.
			    return; // no collection to display
			}
	  
			// we received a collection. Check whether it is an array or a list
	    
			if (repositoryItems instanceof Object[]) 
			{
			    // If repositoryItems is an array of RepositoryItem objects,
			    // our repositoryItemGroup will filter it
			    pRequest.setParameter(OUTPUT_ITEMS, (Object) 
			createFilteredList((Object[]) (Object[]) repositoryItems, repositoryItemGroup));
	  
			    // Render the servlet output
			    pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
			    return;
			}
			
			// Only an Object[] or a List is filtered; any other collection type, such as a Set,
			// falls through to the error below.
			if (repositoryItems instanceof List) 
			{
			    // If items is a list of RepositoryItem objects our
			    // repositoryItemGroup will filter it
			    pRequest.setParameter(OUTPUT_ITEMS, (Object) 
		createFilteredList((List)repositoryItems, repositoryItemGroup));
	  
			    // Render the servlet output
			    pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
			    return;
			}
	    
			// We failed to filter the collection. Log the error
			// and bail out.
			if (isLoggingError()) 
			{
			    // The class of the bad value is collected here but not passed to the logged
			    // message.
			    Object[] args = new Object[1];
			    args[0] = repositoryItems.getClass();
			    
			    logError(ResourceUtils.getMsgResource("illegalTypeForRepositoryItems",
								  RESOURCE_BUNDLE,
								  smResourceBundle));			
			}
		}
		finally 
		{
	    // in any case commit the transaction
	    if (tr != null) 
			commitTransaction(tr);
		}  
  }

  //---------------------------------------------------------------------------
  // Method: createFilteredList
  //---------------------------------------------------------------------------
  // This method filters List according to RuleBasedRepositoryItemGroup
  
  protected List createFilteredList(List pRepositoryItems, RuleBasedRepositoryItemGroup
			pRepositoryItemGroup) {
    List result = null;
    
    // With no group the caller's own list is returned as is, not a copy.
    if(pRepositoryItemGroup==null)
	    return pRepositoryItems;
    
    result = new ArrayList();
    // Get the size of the list
    int length = pRepositoryItems.size();
    
    // Loop through all the repository items
    for (int i = 0; i < length; i++) {
	    // Every element must be a RepositoryItem, or the cast throws ClassCastException and the
	    // request fails.
	    RepositoryItem item = (RepositoryItem)pRepositoryItems.get(i);
	    
	    if (pRepositoryItemGroup.isGroupMember(item)) {
		// If item is a member of pRepositoryItemGroup,
		// add it to the List..
		result.add(item);
	    }
    }
    return result;
  }
  
  //---------------------------------------------------------------------------
  // Method: createFilteredList
  //---------------------------------------------------------------------------
  //This method filters the object array according to RuleBasedRepositoryItemGroup
  
  protected Object[] createFilteredList(Object[] pRepositoryItems, RuleBasedRepositoryItemGroup
					pRepositoryItemGroup) {
    List result = null;
    
    // With no group the input array itself is returned as is, not a copy.
    if(pRepositoryItemGroup==null)
	    return pRepositoryItems;
    
    result = new ArrayList();
    int length = pRepositoryItems.length;
    
    for (int i = 0; i < length; i++) {
	    RepositoryItem ri = (RepositoryItem)pRepositoryItems[i];
	    if (pRepositoryItemGroup.isGroupMember((RepositoryItem)pRepositoryItems[i]))
		result.add(pRepositoryItems[i]);
    }
    
    // Always returns an Object[], whatever the component type of the input array was, e.g. a
    // RepositoryItem[] of 3 with 2 members yields an Object[] of 2.
    return result.toArray();
  }
}
