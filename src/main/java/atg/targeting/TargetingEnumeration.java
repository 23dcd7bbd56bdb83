package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingSupport;
import atg.service.dynamo.LangLicense;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

/**
 * This class implements Enumeration, allowing the targeting results from a
 * paged set to be treated as a familiar collection.
 **/

public class TargetingEnumeration 
  extends LoggingSupport 
  implements Enumeration
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingEnumeration.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Localized resource support
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  private static ResourceBundle
    sResourceBundle     = ResourceBundle.getBundle (MY_RESOURCE_NAME,
                        LangLicense.getLicensedDefault());
  
  //---------------------------------------
  // Constants
  //---------------------------------------
  public final static int NO_BUFFER_SIZE = 0;

  //---------------------------------------
  // Properties
  //---------------------------------------
  /* targeter */ 
  Targeter mTargeter;
  /* nameResolver */
  NameResolver mNameResolver;
  /* bufferSize */
  int mMaxNumber;

  //---------------------------------------
  // Member variables
  //---------------------------------------
  int mStartIndex = 0;
  /**
   * Index of the next unread result within mResultBuffer; equal to mBufferLength when the buffer
   * is exhausted.
   */
  int mCurrentIndex = 0;
  int mBufferLength = 0;
  Object[] mResultBuffer;
  
  /* doneTargeting */
  boolean mDoneTargeting = false;

  //---------------------------------------
  // Constructors
  //---------------------------------------  
  public TargetingEnumeration (Targeter pTargeter, NameResolver pNameResolver)
  { this (pTargeter, pNameResolver, NO_BUFFER_SIZE); }
  
  public TargetingEnumeration (ApplicationLogging pLogger, Targeter pTargeter, NameResolver pNameResolver)
    { this (pLogger, pTargeter, pNameResolver, NO_BUFFER_SIZE); }
  
  public TargetingEnumeration (Targeter pTargeter, NameResolver pNameResolver, int pBufferSize)
  { mTargeter = pTargeter; mNameResolver = pNameResolver; mMaxNumber = pBufferSize; }
  
  public TargetingEnumeration (ApplicationLogging pLogger, Targeter pTargeter, 
                               NameResolver pNameResolver, int pBufferSize)
  { 
	  super (pLogger);
    mTargeter = pTargeter; 
    mNameResolver = pNameResolver; 
    mMaxNumber = pBufferSize; 
  }
  
  //---------------------------------------
  // Enumeration methods
  //---------------------------------------  
  
  /**
   * Return true if another targeting result is available, refilling the
   * buffer from the targeter if the current buffer has been used up.
   */
  public synchronized boolean hasMoreElements() {
    // Refilling only on exhaustion keeps one targeter call per buffer of results.
    if (mCurrentIndex == mBufferLength)
      // current buffer has been exhausted
      populateBuffer ();
    
    return mBufferLength > mCurrentIndex;
  }
  
  /**
   * Return the next targeting result. If all items in the current buffer
   * have been used then use the targeting result set for an additional buffer.
   * Throws NoSuchElementException if no further targeting result is available.
   */
  public synchronized Object nextElement() {
    if (mCurrentIndex == mBufferLength)
      // current buffer has been exhausted
      populateBuffer ();
    
    // After a failed refill the old indexes stay equal, so this also reports the end of results.
    if (mBufferLength <= mCurrentIndex)
      throw new NoSuchElementException (
        ResourceUtils.getMsgResource ("targetingEnumerationNoSuchElement",
                                      MY_RESOURCE_NAME, sResourceBundle));
    
    return mResultBuffer[mCurrentIndex++];
  }
  
  //---------------------------------------
  // Utility methods
  //---------------------------------------  

  /**
   * Refill the buffer from the targeting result.
   */
  synchronized void populateBuffer () {
    if (mDoneTargeting) {
      if (isLoggingDebug())
        logDebug ("no more targeting results");
      
      return;
    }
    
    try {
      // A buffer size of zero fetches everything in one call and ends targeting.
      if (mMaxNumber == NO_BUFFER_SIZE) {
        // we have no buffer, fetch everything available.
        if (isLoggingDebug())
          logDebug ("performing targeting operation: all items");
        
        mResultBuffer = mTargeter.target (mNameResolver);
        mDoneTargeting = true;
        
      } else {
        // we have a buffer, target for a subset
        if (isLoggingDebug())
          logDebug ("performing targeting operation: " + mMaxNumber + " items " +
                    "starting at " + mStartIndex);
        
        mResultBuffer = mTargeter.target (mNameResolver, mStartIndex, mMaxNumber);
        // A short page means the results are exhausted, so no further call is made.
        if (mResultBuffer == null || mResultBuffer.length < mMaxNumber)
          mDoneTargeting = true;
      }
    } catch (TargetingException e) {
      if (isLoggingError())
        logError (e.toString());

      // After an error the enumeration ends; it is never retried.
      mDoneTargeting = true;
      return;
    }
    
    if (mResultBuffer != null && mResultBuffer.length > 0) {
      if (isLoggingDebug())
        logDebug ("targeting operation returned " + mResultBuffer.length + " items");

      mCurrentIndex = 0;
      mBufferLength = mResultBuffer.length;
      // The next page starts after the items just fetched, e.g. pages of 10 start at 0, 10, 20.
      mStartIndex += mBufferLength;
    } else {
      if (isLoggingDebug())
        logDebug ("targeting operation returned 0 items");
    }
  }
}
