package atg.userprofiling.email;

import java.sql.Timestamp;

/**
 * Bean class for storing information about which servers are currently
 * up. Bean is supported by an item descriptor
 * ("/atg/userprofiling/email/TemplateEmailBatchServer") and repository
 * ("/atg/userprofiling/email/Mailings").
 *
 * @see TemplateEmailBatchPersister
 * @see TemplateEmailRepositoryPersister
 **/
public class TemplateEmailBatchServerInfo {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailBatchServerInfo.java#3 $$Change: 1174377 $";

  //-------------------
  // instance members

  // -----------
  // properties for item stored in repository
  /**
   * Unique server id of the server being entered in the table or updated.
   **/
  String mUniqServerId;

  /**
   * The last updated time of the server (i.e., now)
   **/
  Timestamp mLastUpdated;

  //-------
  // bean property methods for data members
  //-------

  //-------------------------------------
  // member: uniqServerId
  //-------------------------------------
  /**
   * Unique server id.
   * @param pUniqServerId unique server id of the server.
   */
  public void setUniqServerId (String pUniqServerId)
  {
    mUniqServerId = pUniqServerId;
  }

  /**
   * Returns the unique server id of the server.
   * @return unique server id of the server.
   */
  public String getUniqServerId ()
  {
    return mUniqServerId;
  }

  //-------------------------------------
  // member: lastUpdated
  //-------------------------------------
  /**
   * Sets last updated timestamp
   * @param pLastUpdated timestamp to set.
   */
  public void setLastUpdated (Timestamp pLastUpdated)
  {
    mLastUpdated = pLastUpdated;
  }

  /**
   * Returns last updated timestamp
   * @return the last updated timestamp.
   */
  public Timestamp getLastUpdated ()
  {
    return mLastUpdated;
  }

  //-------------------------------------
  // method: copy
  //-------------------------------------
  /**
   * Returns a shallow copy of this object.
   **/
  public TemplateEmailBatchServerInfo copy ()
  {
    TemplateEmailBatchServerInfo copy = new TemplateEmailBatchServerInfo ();
    copy.setUniqServerId (getUniqServerId());
    // The Timestamp reference is shared rather than duplicated, so changing the copy's Timestamp
    // in place also changes the original.
    copy .setLastUpdated (getLastUpdated());
    return copy;
  }
}
