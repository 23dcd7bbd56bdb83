package atg.ui.builder.event;

import java.util.EventObject;

/**
 * Carries the name and value of a card chosen by the user, with the component that fired it as
 * source.
 */
public class CardSelectionEvent extends EventObject
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/builder/event/CardSelectionEvent.java#3 $$Change: 1174377 $";

  // -----------------------------------
  // member variables
  // -----------------------------------
  String mName, mValue;

  // -----------------------------------
  // constructors
  // -----------------------------------
  public CardSelectionEvent(Object pSource, String pName, String pValue)
  {
    // Name and value are stored as given; either may be null, and listeners read them through the
    // getters.
    super(pSource);
    mName = pName;
    mValue = pValue;
  }

  //-------------------------------------
  // methods to access member variables
  //-------------------------------------

  /**
   * Get the name of the selected card
   *
   * @return the name of the selected card
   */
  public String getName()
  {
    return mName;
  }

  /**
   * Get the value of the selected card
   *
   * @return the value of the selected card
   */
  public String getValue()
  {
    return mValue;
  }

}
