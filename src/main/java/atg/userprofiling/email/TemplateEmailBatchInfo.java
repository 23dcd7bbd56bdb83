package atg.userprofiling.email;

/**
 * Bean class for storing information about batches of template email to be
 * sent. Bean is supported by an item descriptor
 * ("/atg/userprofiling/email/TemplateEmailBatch") and repository
 * ("/atg/userprofiling/email/Mailings").
 *
 * @see TemplateEmailBatchPersister
 * @see TemplateEmailRepositoryPersister
 **/
public class TemplateEmailBatchInfo {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailBatchInfo.java#3 $$Change: 1174377 $";

  //-------------------
  // instance members

  // -----------
  // properties for item stored in repository
  /**
   * Mailing id of the mailing being sent.
   **/
  String mMailingId;

  /**
   * The index in the overall list of the first recipient to be mailed.
   **/
  int mStartIdx;

  /**
   * The total number of recipients in this batch.
   **/
  int mNumToSend;

  /**
   * The unique identifier (computed by the TemplateEmailBatchGenerator) for
   * this item in the repository.
   **/
  String mBatchMailingId;

  /** 
   * Uniquely identifies the server which is responsible for processing the
   * next batch.
   **/
  String mUniqServerId;

  /**
   * Determines whether we have tried (and if so failed) to summarize the 
   * batch mailings for the parent. If summarization does not succeed, 
   * summarization will not be retried since the overhead of failing is 
   * too high, particularly on large sites.
   **/
  boolean mSummarized;


  //-------
  // bean property methods for data members
  //-------

  //-------------------------------------
  // member: mailingId
  //-------------------------------------
  /**
   * Mailing id of the mailing being sent.
   * @return mailing id of the mailing being sent.
   */
  public String getMailingId ()
  {
    return mMailingId;
  }

  /**
   * Mailing id of the mailing being sent.
   */
  public void setMailingId (String pMailingId)
  {
    mMailingId = pMailingId;
  }

  //-------------------------------------
  // member: startIdx
  //-------------------------------------
  /**
   * The index in the overall list of the first recipient to be mailed.
   * @param pStartIdx index of the first recipient to be processed.
   */
  public void setStartIdx (int pStartIdx)
  {
    mStartIdx = pStartIdx;
  }

  /**
   * The index in the overall list of the first recipient to be mailed.
   * @return index of the first recipient to be processed.
   */
  public int getStartIdx ()
  {
    return mStartIdx;
  }

  //-------------------------------------
  // member: numToSend
  //-------------------------------------
  /**
   * Sets the number of recipients to send the email to.
   * @param pNumToSend the number of recipients in this batch.
   */
  public void setNumToSend (int pNumToSend)
  {
    mNumToSend = pNumToSend;
  }

  /**
   * Returns the number of recipinets to send the email to. May be less
   * than {@link atg.userprofiling.email.TemplateEmailBatchGenerator.#getBatchSize} if the batch has been
   * truncated because it exceeds the batch size. It may even be zero
   * if the batch exactly fits the boundardaries imposed by
   * {@link atg.userprofiling.email.TemplateEmailBatchGenerator.#getBatchSize}.
   * @return number of recipients in this batch.
   */
  public int getNumToSend ()
  {
    return mNumToSend;
  }

  //-------------------------------------
  // member: batchMailingId
  //-------------------------------------
  /**
   * The unique identifier (computed by the TemplateEmailBatchGenerator) for
   * this item in the repository.
   * @return batch mailing id of this batch.
   */
  public String getBatchMailingId ()
  {
    return mBatchMailingId;
  }

  /**
   * Sets the unique identifier (computed by the TemplateEmailBatchGenerator) for
   * this item in the repository.
   * @param pBatchMailingId batch mailing id of this batch.
   */
  public void setBatchMailingId (String pBatchMailingId)
  {
    mBatchMailingId = pBatchMailingId;
  }

  //-------------------------------------
  // member: uniqServerId
  //-------------------------------------
  /**
   * Sets the unique server id for the server responsible for processing
   * this batch. If null, no server is currently responsible.
   * @param pUniqServerId unique server id of the server responsible for
   * processing this batch.
   */
  public void setUniqServerId (String pUniqServerId)
  {
    mUniqServerId = pUniqServerId;
  }

  /**
   * Returns the unique server id for the server responsible for processing
   * this batch. If null, no server is currently responsible.
   * @return unique server id of the server responsible for
   * processing this batch.
   */
  public String getUniqServerId ()
  {
    return mUniqServerId;
  }

  //-------------------------------------
  // member: summarized
  //-------------------------------------
  /**
   * Marks whether we have already tried summarizing this mailing. If we 
   * have, we won't try again due to the overhead.
   * @param pSummarized whether we have already tried summarizing this
   *        mailing
   */
  public void setSummarized (boolean pSummarized)
  {
    mSummarized = pSummarized;
  }

  /**
   * Gets whether we have already tried summarizing this mailing. If we 
   * have, we won't try again due to the overhead.
   * @return whether we have already tried summarizing this
   *        mailing
   */
  public boolean isSummarized ()
  {
    return mSummarized;
  }

  //-------------------------------------
  // method: copy
  //-------------------------------------
  /**
   * Returns a shallow copy of this object.
   **/
  public TemplateEmailBatchInfo copy ()
  {
    // Every field is an immutable String, int or boolean, so this shallow copy shares no mutable
    // state with the original.
    TemplateEmailBatchInfo copy = new TemplateEmailBatchInfo ();
    copy.setMailingId (getMailingId());
    copy.setStartIdx (getStartIdx());
    copy.setNumToSend (getNumToSend());
    copy.setBatchMailingId (getBatchMailingId());
    copy.setUniqServerId (getUniqServerId());
    copy.setSummarized (isSummarized());
    return copy;
  }

  //-------------------------------------
  // method: toString
  //-------------------------------------
  /**
   * Returns a string representation of this object for debugging
   * purposes.
   **/
  public String toString ()
  {
    StringBuffer strbuf = new StringBuffer (super.toString());
    strbuf.append ("[");

    strbuf.append ("mailingId=").append (getMailingId()).append (",");
    strbuf.append ("startIdx=").append (getStartIdx()).append (",");
    strbuf.append ("numToSend=").append (getNumToSend()).append (",");
    strbuf.append ("batchMailingId=").append (getBatchMailingId()).append (",");
    // The label reads getUniqServerId, unlike the other keys; change it with care if anything
    // parses this output.
    strbuf.append ("getUniqServerId=").append (getUniqServerId()).append (",");
    strbuf.append ("summarized=").append (isSummarized());
    
    strbuf.append ("]");

    return strbuf.toString();
  }

}
