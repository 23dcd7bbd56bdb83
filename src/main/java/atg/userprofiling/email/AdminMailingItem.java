package atg.userprofiling.email;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This interface describes the <i>administration</i> view of a mailing item.
 * This may be an actual or virtual mailing.
 *
 * A mailing item may represent multiple actual or virtual mailings. The <code>isGroup()</code> method
 * returns true if the mailing is a group of multiple mailings.
 *
 **/

public interface AdminMailingItem 
  extends Serializable, MailCountable
{
  
  // class version string
  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/AdminMailingItem.java#3 $$Change: 1174377 $";
  /**
   * get the mailing id of this item
   */
  public String getMailingId();
  /**
   * get the mailing name
   */
  public String getMailingName();
  /**
   * returns whether or not this item is batched
   */
  public boolean isBatched();
  /**
   * get the time that this mailing first started to send
   */
  public Timestamp getStartTime ();
  /**
   * get the time that this mailing finished the sending phase
   */
  public Timestamp getEndTime ();
  /**
   * get the number that this mailing will attempt to send to
   */
  public int getNumToSend();
  /**
   * get the number that have been sent so far
   */
  @Override
  public int getNumSent();
  /**
   * get the number of errors that have occurred so far
   */
  @Override
  public int getNumErrors();
  /**
   * get the number of skips that have occurred so far
   */
  @Override
  public int getNumSkipped();
  /**
   * get the number of bounces that have occurred so far
   */
  @Override
  public int getNumBounces();
  /**
   * get the batch execution id
   */
  public String getBatchExecutionId();
  /**
   * Gets the id of the server that sent the mailing (if the mailing was sent by a single server)
   */
  public String getUniqServerId();
  /**
   * Returns true if this is a grouped mailing (more than one response set).
   * Ungrouped items always return false
   */
  public boolean isGroup ();
  /**
   * Returns the number of actual mailings this represents (1 for an ungrouped AdminMailingItem).
   */
  public int getNumMailings ();

  /**
   * This is a method which determines if the mailing can be canceled.  Similar to
   * TemplateEmailInfo.canCancel () but applies for groups/multiple response sets too: if any can be cancelled, this
   * will be true.  Otherwise, no.
   * @return true if the mailing can be canceled.  false otherwise.
   * @see atg.userprofiling.email.TemplateEmailInfo#canCancel()
   **/
  public boolean canCancel ();
  
  /**
   * This is a method which determines if the mailing can be deleted.  Similar to
   * TemplateEmailInfo.canDelete () but applies for groups/multiple response sets too: if not all can be deleted, this
   * will be false.  If all can be, then this will be true.
   * @return true if the mailing can be deleted.  false otherwise.
   * @see atg.userprofiling.email.TemplateEmailInfo#canDelete()
   **/
  public boolean canDelete ();

  /**
   * This is a method which determines if the mailing can be resumed (cancelled or stopped)
   * @return true if the mailing can be resumed.  false otherwise.
   * @see atg.userprofiling.email.TemplateEmailInfo#canResume()
   **/
  public boolean canResume ();
  
  /**
   * This is a method which retrieves the status of the mailing.
   * @see atg.userprofiling.email.TemplateEmailInfo#getStatus()
   **/
  public String getStatus ();
}
