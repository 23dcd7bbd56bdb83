/*
 * Sends users who are denied access to the single sign-on login page: the denied-access URL is
 * whatever LightweightSSOTools builds for the current request.
 */
package atg.userprofiling.sso;

import atg.userprofiling.Profile;

public class NonTransientAccessController
  extends atg.userprofiling.NonTransientAccessController
{
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/sso/NonTransientAccessController.java#2 $$Change: 1174377 $";
  
  LightweightSSOTools mLightweightSSOTools;
  
  public LightweightSSOTools getLightweightSSOTools()
  {
    return mLightweightSSOTools;
  }
  
  public void setLightweightSSOTools(LightweightSSOTools pLightweightSSOTools) {
    mLightweightSSOTools = pLightweightSSOTools;
  }
  






  /**
   * Ignores the profile; returns null when the tools cannot build the URL, and needs
   * lightweightSSOTools to be set.
   */
  @Override
  public String getDeniedAccessURL(Profile pProfile)
  {
    return getLightweightSSOTools().createSSOLoginURL();
  }
}
