package atg.ui.bizui.model;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericContext;
import atg.nucleus.GenericRMIService;
import atg.repository.Repository;
import atg.repository.nucleus.AbstractRepositoryContainerService;
import atg.repository.nucleus.RepositoryContainer;
import atg.service.util.CurrentDate;
import atg.ui.component.model.ComponentAgentImpl;
import atg.ui.repository.model.RepositoryAgentImpl;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryViewNode;

import java.rmi.RemoteException;
import java.util.Date;

import javax.transaction.TransactionManager;

/**
 * An implementation that does the actual work of manipulating
 * targeters.
 */
public class TargeterAgentImpl
  extends GenericRMIService
  implements TargeterAgent {

  static final long serialVersionUID = 674604164814358043L;

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/TargeterAgentImpl.java#3 $$Change: 1174377 $";

  static final String CURRENT_DATE_NAME = "CurrentDate";
  static final String CURRENT_DATE_PATH = "/atg/dynamo/service/CurrentDate";

  // Our handle in the agent system
  ComponentAgentImpl mComponentAgentImpl;

  // The repository agent
  RepositoryAgentImpl mRepositoryAgent;

  // The service for managing targeters
  RepositoryContainer mRepositoryTargeterContainer;
  boolean mAlwaysRefreshRepositoryTargeterContainer;

  // Transaction Manager needed for updating profile script.
  TransactionManager mTransactionManager;
  
  // ******** CONSTRUCTOR ********


  /**
   * Construct an instance of the TargeterAgentImpl class
   */
  public TargeterAgentImpl()
    throws RemoteException { 
  }

  
  // ******** TARGETERAGENT METHODS ********

  /**
   * returns an array of view nodes
   */
  public RepositoryViewNode[] listRepositoryTargeters( String pName ) {
    // When the refresh flag is set, the registry is reloaded before each listing so that newly
    // added targeters appear.
    if (getAlwaysRefreshRepositoryTargeterContainer()) {
      refreshTargeterRegistry();
    }
    // Requires the repository agent to be set before use.
    Repository rep = mRepositoryAgent.getRepository(  pName );
    return mRepositoryAgent.listRepositoryViews( rep , getRepositoryTargeterContainer() );
  }  

  /**
   * Get the context path of the targeters for the given repository.
   */
  public String getRepositoryTargeterContext( String pRepName ) {
    return mRepositoryTargeterContainer.getContextPath( pRepName );
  }
    
  /**
   * updates the profile and sets the date used for targeting.
   */
  public void updateTargetingEnvironment( RepositoryItemState pProfileState, Date pTargetDate ) {

    // Put the profile out in the repository.
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // Exceptions from begin and end are only logged. A failed transaction does not stop the date
      // update below, and the caller is not told.
      td.begin( mTransactionManager, 3 );
      getRepositoryAgent().updateProfile( pProfileState );
    }
    catch (TransactionDemarcationException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    finally {
      try {
        // Runs in finally so the demarcation is ended even when updateProfile throws.
        td.end();
      }
      catch (TransactionDemarcationException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
    }   

    // Now set the relevant CurrentDate element
    if (pTargetDate != null) {
      // A null target date leaves the current date unchanged. If the session context does not
      // resolve, the date is dropped.
      GenericContext ctx = (GenericContext)getComponentAgent().resolveSessionContextName(CURRENT_DATE_PATH);

      if (ctx != null) {
        CurrentDate cd = (CurrentDate)ctx.getElement(CURRENT_DATE_NAME);
        // Creates and registers a CurrentDate when the context has none, so later lookups under
        // the same name find this one.
        if (cd == null) {
          cd = new CurrentDate();
          ctx.putElement(CURRENT_DATE_NAME, cd);
        }

        cd.setTimeAsDate(pTargetDate);
      }
    }
  }

  /** 
   * refreshes the registry
   */
  public void refreshTargeterRegistry() {
    RepositoryContainer reg = getRepositoryTargeterContainer();
    // Only containers of this type can be refreshed. Any other container, or none, makes this a
    // no-op.
    if ( reg instanceof AbstractRepositoryContainerService ) {
      ((AbstractRepositoryContainerService)reg).refreshService();
    }
  }

  // ******** ACCESSOR METHODS ********

  public void setRepositoryTargeterContainer(RepositoryContainer pRepositoryTargeterContainer) {
    mRepositoryTargeterContainer = pRepositoryTargeterContainer;
  }

  public RepositoryContainer getRepositoryTargeterContainer() { return mRepositoryTargeterContainer; }

  public void setAlwaysRefreshRepositoryTargeterContainer(boolean pAlwaysRefreshRepositoryTargeterContainer) {
    mAlwaysRefreshRepositoryTargeterContainer = pAlwaysRefreshRepositoryTargeterContainer;
  }

  public boolean getAlwaysRefreshRepositoryTargeterContainer() { return mAlwaysRefreshRepositoryTargeterContainer; }

  /**
   * ComponentAgent passes us a reference to itself so we can call it later
   */
  public void setComponentAgent(ComponentAgentImpl pComponentAgentImpl) {
    // updateTargetingEnvironment needs the component agent set here to resolve the session path of
    // the current date.
    mComponentAgentImpl = pComponentAgentImpl;
  }
  public ComponentAgentImpl getComponentAgent() { return mComponentAgentImpl; }

  
  /**
   * RepositoryAgent passes us a reference to itself so we can call it later
   */
  public void setRepositoryAgent(RepositoryAgentImpl pRepositoryAgent) {
    mRepositoryAgent = pRepositoryAgent;
  }
  public RepositoryAgentImpl getRepositoryAgent() { return mRepositoryAgent; }

  public void setTransactionManager( TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

} // TargeterAgentImpl
