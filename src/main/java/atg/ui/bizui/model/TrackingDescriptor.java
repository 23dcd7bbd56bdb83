/*
 * Holds the settings that describe one trackable item: its names, a channel, an event topic and
 * event class, event type codes with their names, bean classes with prefixes, and an image
 * resource. Each property is a plain getter and setter pair over a field, with no validation,
 * defaults or required order of calls. Any property that was never set reads as null.
 */
package atg.ui.bizui.model;

import atg.service.event.EventTopic;

//------------------------------------------------------------------------------

public
class TrackingDescriptor {
  
  //---------------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------------
  // name
  // displayName
  // channel

  public void setName (String pName) { mName = pName; }
  public String getName () { return mName; }
  /**
   * The fields have package access, so classes in this package can read or write them directly
   * without going through the setters.
   */
  String mName;

  public void setDisplayName (String pDisplayName) { mDisplayName = pDisplayName; }
  public String getDisplayName () { return mDisplayName; }
  String mDisplayName;

  public void setChannel (String pChannel) { mChannel = pChannel; }
  public String getChannel () { return mChannel; }
  String mChannel;

  public void setEventTopic (EventTopic pEventTopic) { mEventTopic = pEventTopic; }
  public EventTopic getEventTopic () { return mEventTopic; }
  EventTopic mEventTopic;

  public void setEventClass (Class pEventClass) { mEventClass = pEventClass; }
  public Class getEventClass () { return mEventClass; }
  Class mEventClass;

  /**
   * The setter keeps the caller's own array reference, so later changes to that array show through
   * getEventTypes.
   */
  public void setEventTypes (int[] pEventTypes) { mEventTypes = pEventTypes; }
  public int[] getEventTypes () { return mEventTypes; }
  int[] mEventTypes;

  /**
   * The type names are stored separately from the type codes, and nothing in this class ties the
   * lengths of the two arrays together.
   */
  public void setEventTypeNames (String[] pEventTypeNames) { mEventTypeNames = pEventTypeNames; }
  public String[] getEventTypeNames () { return mEventTypeNames; }
  String[] mEventTypeNames;

  /**
   * Bean classes and bean prefixes are also kept as two independent arrays that this class never
   * checks against each other.
   */
  public void setBeanClasses (Class[] pClasses) { mBeanClasses = pClasses; }
  public Class[] getBeanClasses () { return mBeanClasses; }
  Class[] mBeanClasses;

  public void setBeanPrefixes (String[] pPrefixes) { mBeanPrefixes = pPrefixes; }
  public String[] getBeanPrefixes () { return mBeanPrefixes; }
  String[] mBeanPrefixes;

  public void setImageResource (String pImage) { mImageResource = pImage; }
  public String getImageResource () { return mImageResource; }
  String mImageResource;

  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/TrackingDescriptor.java#3 $$Change: 1174377 $";

}


//------------------------------------------------------------------------------
// end of class
//------------------------------------------------------------------------------
