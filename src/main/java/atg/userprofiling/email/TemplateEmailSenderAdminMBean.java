package atg.userprofiling.email;

/**
 * Management view of the bulk template mailer: counting, listing, cancelling and resuming mailings
 * by group, status or property, plus the batch thread counts. Every query and control method
 * declares TemplateEmailException.
 */
public interface TemplateEmailSenderAdminMBean {

  /**
   * Version marker string; it is read as data and has no effect on behaviour.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailSenderAdminMBean.java#3 $$Change: 1174377 $";

  /**
   * This method takes in the group name of a mailing or set of mailings and
   * returns the number of bulk mailings associated with that group.
   * 
   * @param pGroupName - name of the mailing group.
   * 
   * @return Number of mailings in the group
   */
  public int countMailingsByGroup(String pGroupName) throws TemplateEmailException;

  /**
   * This method takes in the group name of a mailing or set of mailings and
   * returns information of all the bulk mailings associated with that group.
   * 
   * @param pGroupName - name of the mailing group.
   * 
   * @return A array of AdminMailingItem objects representing this mailing
   * campaign.
   */
  public AdminMailingItem[] getMailingsByGroup(String pGroupName) throws TemplateEmailException;

  /**
   * This method takes in a status and returns a running summary of all the
   * Bulk Mailings associated with that status.
   * 
   * @param pStatus - enabled or disabled.
   * 
   * @return An array of AdminMailingGroup objects.
   */
  public AdminMailingGroup[] getGroupedMailingsByStatus(String pStatus) throws TemplateEmailException;

  /**
   * This method takes in a enabled or disabled status and returns information of all the
   * bulk mailings associated with that status.
   * 
   * @param pStatus - enabled or disabled.
   * 
   * @return An array of AdminMailingItem objects.
   */
  public AdminMailingItem[] getMailingsByStatus(String pStatus, Boolean pStartImmediately) throws TemplateEmailException;

  /**
   * This method takes in a status and returns the number of bulk mailings
   * associated with that status.
   * 
   * @param pStatus - enabled or disabled.
   * 
   * @return Number of mailings with given status
   */
  public int getNumMailingsByStatus(String pStatus, Boolean pStartImmediately) throws TemplateEmailException;

  /**
   * This method cancels a mailing campaign.
   * 
   * @param pMailingId The id of the mailing campaign to be cancelled
   */
  public void cancelMailing(String pMailingId) throws TemplateEmailException;

  /**
   * This method enables a mailing campaign that had previously been disabled.
   * 
   * @param pMailingId The id of the mailing campaign to be enabled
   */
   public void resumeMailing(String pMailingId) throws TemplateEmailException;

  /**
   * This method cancels all mailing campaigns associated with the given
   * mailing group.
   * 
   * @param pGroupName The group name of the mailing campaigns to be cancelled
   */
  public void cancelMailingsByGroup(String pGroupName) throws TemplateEmailException;

  /**
   * This method enables all disabled mailing campaign and are associated with the
   * given mailing group.
   * 
   * @param pGroupName The group name of a mailing campaign to be enabled
   */
  public void resumeMailingsByGroup(String pGroupName) throws TemplateEmailException;

  /**
   * This method takes in a property name and its value, and returns a running summary of all the
   * Bulk Mailings associated with that property.
   * 
   * @param pPropertyName - name of the property which these mailings belong to, e.g. start date.
   * 
   * @return An array of AdminMailingGroup objects.
   */
  public AdminMailingGroup[] getGroupedMailingsByProperty(String pPropertyName, String pPropertyValue) 
                               throws TemplateEmailException;

  /**
   * This method takes in 2 properties name and values, and returns all the
   * Bulk Mailing item associated with those properties, e.g. start date and name.
   * 
   * @param pRQLStatement - rql statement to build the parameterized query.
   * @param pPropertyName1 - name of the 1st property which these mailings belong to, e.g. start date.
   * @param pPropertyName2 - name of the 2nd property which these mailings belong to, e.g. name.
   * 
   * @return An array of AdminMailingItem objects.
   */
  public AdminMailingItem[] getMailingsByPropertyAndName(String pRQLStatement, 
                                                         String pPropertyName1, String pPropertyName2) 
                               throws TemplateEmailException;

  /**
   * Signals the batch threads to check whether their mailings have been cancelled.
   */
  public void setThreadsCheckForCancellation();

  /**
  * Returns true if this bulk mailer is enabled as a batch email server, false, otherwise.
  * If this property is set to false, there is no threads running and therefor cannot be any job.
  *
  * @return true if the server is enabled as a batch email server.
  */
  public boolean getEnabledAsBatchEmailServer();

  /**
   * Number of intended threads of how many threads are desired.
   * @return int
   */
  public int getNumBatchThreads();

  /**
   * Number of actually running batch threads
   * @return int
   */
  public int getCurrentNumBatchThreads();

}
