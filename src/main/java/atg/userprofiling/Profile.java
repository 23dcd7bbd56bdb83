package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.AdminableService;
import atg.nucleus.GenericService;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.DebugLogEvent;
import atg.nucleus.logging.ErrorLogEvent;
import atg.nucleus.logging.InfoLogEvent;
import atg.nucleus.logging.WarningLogEvent;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;

import java.util.Collection;
import java.util.Collections;

import javax.servlet.Servlet;

/**
 * The single wrapper for the data source for a single profile.
 */
public class Profile extends GenericService 
  implements MutableRepositoryItem, ProfileRepositoryItem, ApplicationLogging, AdminableService {
  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/Profile.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // property: adminServlet
  Servlet mAdminServlet = null;

  //---------------------------------------------------------------------------
  // property: dataSource
  RepositoryItem mDataSource;

  /**
   * With no data source on this thread or instance, the profile counts as transient.
   */
  @Override
  public boolean isTransient() {
    if (getDataSource() != null) {
      return getDataSource().isTransient();
    }
    return true;
  }

  @Override
  public Collection<String> getContextMemberships() throws RepositoryException {
    if (getDataSource() != null) {
      return getDataSource().getContextMemberships();
    }
    // Returns an empty list rather than null when there is no data source, so callers can iterate
    // the result without a check.
    return Collections.emptyList();
  }

  //---------------------------------------------------------------------------
  // property: dataSourceLocal
  ThreadLocal<RepositoryItem> mDataSourceLocal = new ThreadLocal<RepositoryItem>();

  //---------------------------------------------------------------------------
  // property: profileTools
  ProfileTools mProfileTools;

  //-------------------------------------
  // Property: dataSource
  //-------------------------------------
  /**
   * Sets property datasource
   **/
  public void setDataSource(RepositoryItem pDataSource) {
    mDataSource = pDataSource;
  }

  /** Set local thread's datasource for profile.
   *  @param pDataSource RepositoryItem
   */
  public void setDataSourceLocal(RepositoryItem pDataSource) {
    mDataSourceLocal.set(pDataSource);
  }

  /**
   * Returns the thread local datasource if set, otherwise returns the
   * datasource.
   * @beaninfo 
   *   description: Data source item for the profile wrapper 
   **/
  public RepositoryItem getDataSource() {
    // Every accessor in this class goes through this method, so a thread-local override redirects
    // all reads and writes made on that thread.
    RepositoryItem item = mDataSourceLocal.get();
    if (item != null) {
      return item;
    } 
    return mDataSource;
  }

  /**
   * Sets property profileTools
   * @beaninfo 
   *   description: Property dependency
   **/
  public void setProfileTools(ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }

  /**
   * Returns property profileTools
   **/
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  //-------------------------------------
  // Method: getRepositoryId, get the repositoryId of this profile
  //-------------------------------------
  /**
   * Returns the repository id of this profile
   **/
  @Override
  public String getRepositoryId() {
    if (getDataSource() != null) {
      return getDataSource().getRepositoryId();
    } else {
      return null;
    }
  }

  //-------------------------------------
  // Method: getItemDisplayName, get the display name of this profile
  //-------------------------------------
  /**
   * Returns the display name (login)
   **/
  @Override
  public String getItemDisplayName() {
    // override to do actual item display name
    if (getProfileTools() != null 
        && getProfileTools().getPropertyManager() != null
        && getProfileTools().getPropertyManager().getLoginPropertyName() != null)
    {
      // If the login property cannot be found, the method falls back to the id form below. A login
      // value that is not a String would cause a ClassCastException here.
      try {
        // if profile has an assigned loginPropertyName then lookup item for
        // that and return in a string format
        return (String)DynamicBeans.getSubPropertyValue(this, 
            getProfileTools().getPropertyManager().getLoginPropertyName());
      } catch (PropertyNotFoundException e) {
        // just eat
      }
    }
    // With no data source at all, this produces "UID:null".
    return "UID:"+getRepositoryId();
  }

  //-------------------------------------
  // Method: getPropertyValue
  //-------------------------------------
  /**
   * Gets property for this profile
   * <p>
   * @param pPropertyName The name of the property
   */
  @Override
  public Object getPropertyValue(String pPropertyName) 
  {
    // A null name returns null without touching the data source.
    if (pPropertyName == null)
      return null;
    
    if (getDataSource() != null) {
      return getDataSource().getPropertyValue(pPropertyName);
    }
    return null;
  }

  //-------------------------------------
  // Method: setPropertyValue
  //-------------------------------------
  /**
   * Sets property for this profile
   * <p>
   * @param pPropertyName The name of the property
   * @param pPropertyValue the value of the property
   */
  @Override
  public void setPropertyValue(String pPropertyName, Object pPropertyValue) 
  {
    if (pPropertyName == null)
      return;
    
    if (getDataSource() != null) {
      try {
        // Prefers the mutable form provided by RepositoryUtils and falls back to casting the item
        // itself. A RepositoryException is swallowed, so a failed write leaves the profile
        // unchanged without any signal to the caller.
        MutableRepositoryItem mutItem = RepositoryUtils.getMutableRepositoryItem(getDataSource());
        if (mutItem != null) {
          mutItem.setPropertyValue(pPropertyName, pPropertyValue);
        } else {
          ((MutableRepositoryItem)getDataSource()).setPropertyValue(pPropertyName, pPropertyValue);
        }
      } catch (RepositoryException e) { }
    }
  }

  //-------------------------------------
  // Method: getRepository
  //-------------------------------------
  /** 
   * Return the repository for this item
   *
   * @return the repository
   */    
  @Override
  public Repository getRepository() {
    if (getDataSource() != null)
      return getDataSource().getRepository();
    else return null;
  }
  //-------------------------------------
  // Method: getItemDescriptor
  //-------------------------------------
  /** 
   * Return the item descriptor for this item
   *
   * @return the item descriptor
   */    
  @Override
  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException
  {
    if (getDataSource() != null)
      return getDataSource().getItemDescriptor();
    else return null;
  }
  
  //-------------------------------------
  @Override
  public String toString() {
    return "Profile[" + getRepositoryId() + "]";
  }

  //***********************************
  // AdminableService methods
  //*********************************** 
  /**
   * Returns the Admin Servlet, creating it on first use
   *
   * @return the Admin Servlet
   */
  public synchronized Servlet getAdminServlet() {
    // Synchronized so that only one admin servlet is ever created per profile.
    if (mAdminServlet == null) {
      mAdminServlet = createAdminServlet();
    }
    return mAdminServlet;
  }

  // --------------------------------------
  /**
   * Create an admin servlet.
   *
   * @return new admin servlet
   */
  protected Servlet createAdminServlet() {
    return new ProfileAdminServlet(this, getNucleus());
  }

  //------------ATG Logging ------------

  /** Log an info level message. */
  @Override
  public void logInfo(String pMessage, Throwable pThrowable) 
  {
    // The repository id is used as the log event's origin, so each message can be traced to a
    // profile. The id is null when there is no data source.
    sendLogEvent(new InfoLogEvent(pMessage, getRepositoryId(), pThrowable));
  }

  /** Log a warning level message. */
  @Override
  public void logWarning(String pMessage, Throwable pThrowable) 
  {
    sendLogEvent(new WarningLogEvent(pMessage, getRepositoryId(), pThrowable));
  }

  /** Log an error level message. */
  @Override
  public void logError(String pMessage, Throwable pThrowable) 
  {
    sendLogEvent(new ErrorLogEvent(pMessage, getRepositoryId(), pThrowable));
  }

  /** Log a debug level message. */
  @Override
  public void logDebug(String pMessage, Throwable pThrowable) 
  {
    sendLogEvent(new DebugLogEvent(pMessage, getRepositoryId(), pThrowable));
  }

}
