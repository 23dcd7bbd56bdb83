package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Renders soontoexpiremessage when the current user's password expires within the day threshold.
 * It does this at most displayCount times.
 */
public class PasswordExpiresSoonDroplet extends DynamoServlet
{

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PasswordExpiresSoonDroplet.java#3 $$Change: 1174377 $";

  /**
   * This counts renders per component instance, not per user or session. Once the limit is
   * reached, no user sees the message again from this instance. It is also incremented without
   * synchronization.
   */
  private int serviceCount = 0;

  ExpiredPasswordService mExpiredPasswordService;

  int mNumberOfDaysThreshold;

  //-------------------------------------
  /**
   * Sets the ExpiredPasswordService to use when determining if 
   * a password expires.
   */
  public void setExpiredPasswordService(ExpiredPasswordService pExpiredPasswordService) 
  {
    mExpiredPasswordService = pExpiredPasswordService;
  }
  
  //-------------------------------------
  /**
   * Gets the ExpiredPasswordService to use when determining if 
   * a password expires. 
   */
  public ExpiredPasswordService getExpiredPasswordService() 
  {
    return mExpiredPasswordService;
  }

  //-------------------------------------
  /**
   * Sets the number of days away from PasswordExpiration date
   * that triggers the warning. If the number of days until a
   * password expires is <= NumberOfDaysThreshold, the servlet
   * renders the soontoexpiremessage parameter.
   */
  public void setNumberOfDaysThreshold(int pNumberOfDaysThreshold) 
  {
    mNumberOfDaysThreshold = pNumberOfDaysThreshold;
  }
  
  //-------------------------------------
  /**
   * Gets the number of days away from PasswordExpiration date
   * that triggers the warning. If the number of days until a
   * password expires is <= NumberOfDaysThreshold, the servlet
   * renders the soontoexpiremessage parameter.
   */
  public int getNumberOfDaysThreshold()
  {
    return mNumberOfDaysThreshold;
  }

  //-------------------------------------
  /**
   * Initialize display count to 1, which means it only
   * displays this warning once.
   */
  int mDisplayCount=1;

  //-------------------------------------
  /**
   * @beaninfo description: Number of times this droplet will
   * display password-expiration message.
   */
  public void setDisplayCount(int pDisplayCount) {
    mDisplayCount = pDisplayCount;
  }
  
  //-------------------------------------
  public int getDisplayCount() {
    return mDisplayCount;
  }

  //-------------------------------------
  /**
   * Main service method
   **/
  public void service(DynamoHttpServletRequest pRequest,
                      DynamoHttpServletResponse pResponse)
    throws IOException, ServletException
  {
    Profile profile = (Profile)ServletUtil.getCurrentUserProfile();

    // Skip transient (anonymous) profiles
    if (profile.isTransient()) {
      return;
    }

    long daysUntilExpire = getExpiredPasswordService().
                               numberOfDaysUntilPasswordExpires(profile);
    
    if(isLoggingDebug()) {
      logDebug("User " + profile.getRepositoryId() +
                " password expires in " + daysUntilExpire + " days.");
      logDebug("Number of days threshold is " + 
        getNumberOfDaysThreshold() + " days.");
    }

    // Check to see if password is expiring soon
    if (daysUntilExpire > -1 && daysUntilExpire <= getNumberOfDaysThreshold()) {
      
      // check whether this service should be executed.  
      // if the count for this service has already been surpassed, return
      if (serviceCount >= getDisplayCount()) {
        return;
      }
      
      // increment the counter 
      serviceCount++;
      
      // pass a parameter representing the number of days
      pRequest.setParameter("daysUntilExpired", "" + daysUntilExpire);
      pRequest.setParameter("changePwdLocalUrl", getExpiredPasswordService().
                                                   getRedirectPath());
      
      pRequest.serviceParameter("soontoexpiremessage", pRequest, pResponse);
    }
  }
}
