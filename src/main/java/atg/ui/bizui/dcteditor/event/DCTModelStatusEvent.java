/*
 * Reports a change in the model's dirty or validation state as a BitSet of flags, which listeners
 * read through isDirtyEvent and isValidationEvent.
 */
package atg.ui.bizui.dcteditor.event;

import java.util.BitSet;
import java.util.EventObject;

/**
 * Object passed to {@link DCTModelStatusListener} methods.
 */
public class DCTModelStatusEvent
  extends EventObject
{
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTModelStatusEvent.java#3 $$Change: 1174377 $";

  static final long serialVersionUID = -6862852066603045549L;

  //-------------------------------------
  // Status events either convey dirty or validation data
  //
  public static final int B_DIRTY      = 1 << 0;
  /**
   * These constants are bit indices, not masks: B_DIRTY is index 1 and B_VALID is index 2. Passing
   * B_DIRTY | B_VALID, which is 3, to the int constructor sets index 3, and then both checks
   * return false; use the BitSet constructor to raise both flags.
   */
  public static final int B_VALID      = 1 << 1;


  //-------------------------------------
  protected BitSet mStatusBits = new BitSet();


  //-------------------------------------
  public
  DCTModelStatusEvent (Object pSource, int mStatusBit)
  {
    super(pSource);
    mStatusBits.set(mStatusBit);
  }


  //-------------------------------------
  public
  DCTModelStatusEvent (Object pSource, BitSet mBits)
  {
    super(pSource);
    // Or-ing the bits into this event's own empty BitSet copies them, so later changes to the
    // caller's set don't reach the event.
    mStatusBits.or(mBits);
  }


  //-------------------------------------
  /**
   * Returns the status bits carried by this event.
   *
   * @return the Status Event BitSet.
   */
  public BitSet
  getStatusBits()
  {
    // Returns the event's own set, so a listener that changes it also changes what the two checks
    // report afterwards.
    return(mStatusBits);
  }


  //-------------------------------------
  public boolean
  isDirtyEvent()
  {
    return(mStatusBits.get(B_DIRTY));
  }


  //-------------------------------------
  public boolean
  isValidationEvent()
  {
    return(mStatusBits.get(B_VALID));
  }


}
