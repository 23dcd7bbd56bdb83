/*
 * Contract for a step run against a profile during a request. processProfileRequest returns a
 * boolean, cleanup takes the same profile and request, and either may throw ServletException.
 */
package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;

import javax.servlet.ServletException;

public abstract interface ProfileRequestProcessor
{
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRequestProcessor.java#3 $$Change: 1174377 $";

  public abstract boolean processProfileRequest(Profile pProfile, DynamoHttpServletRequest pRequest)
    throws ServletException;

  public abstract void cleanup(Profile pProfile, DynamoHttpServletRequest pRequest)
    throws ServletException;
}
