/*
 * Holds the bookkeeping for one mailing run on top of the counts inherited from
 * TemplateEmailPersister.CountsInfo: start and end times, a server id, a number to send and a
 * status string. Each field is set and read through plain accessors. copy() builds a new instance
 * and fills it through copyPropertiesTo.
 */
package atg.userprofiling.email;

import java.sql.Timestamp;

public class TemplateEmailTransitoryInfo extends TemplateEmailPersister.CountsInfo {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailTransitoryInfo.java#3 $$Change: 1174377 $";

    Timestamp mStartTime;
    Timestamp mEndTime;
    String    mUniqServerId;
    int       mNumToSend;
    String    mStatus;
    
    public void setStartTime(Timestamp pStartTime) {
        mStartTime = pStartTime;
    }

    public Timestamp getStartTime() {
        return mStartTime;
    }

    public void setEndTime(Timestamp pEndTime) {
        mEndTime = pEndTime;
    }

    public Timestamp getEndTime() {
        return mEndTime;
    }

    public void setUniqServerId(String pUniqServerId) {
        mUniqServerId = pUniqServerId;
    }

    public String getUniqServerId() {
        return mUniqServerId;
    }

    public void setNumToSend(int pNumToSend) {
        mNumToSend = pNumToSend;
    }

    public int getNumToSend() {
        return mNumToSend;
    }
    
    public void setStatus(String pStatus) {
        mStatus = pStatus;
    }

    public String getStatus() {
        return mStatus;
    }
    
    /**
     * Helper method to copy properties of this TemplateEmailTransitoryInfo
     * to another TemplateEmailTransitoryInfo
     */
    public void copyPropertiesTo(TemplateEmailTransitoryInfo pCopy) {
        // Only the five fields declared in this class are copied. Values held by CountsInfo are
        // not set by these calls. Both objects then share the same mutable Timestamp instances.
        pCopy.setNumToSend(this.getNumToSend());
        pCopy.setStartTime(this.getStartTime());
        pCopy.setEndTime(this.getEndTime());
        pCopy.setUniqServerId(this.getUniqServerId());
        pCopy.setStatus(this.getStatus());
    }
       
    public TemplateEmailTransitoryInfo copy() {
        // The new object gets exactly what copyPropertiesTo carries over, so any inherited counts
        // are not taken from this instance.
        TemplateEmailTransitoryInfo copy = new TemplateEmailTransitoryInfo();
        copyPropertiesTo(copy);
        return copy;
    }
}
