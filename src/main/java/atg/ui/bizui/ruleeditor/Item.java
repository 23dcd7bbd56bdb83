package atg.ui.bizui.ruleeditor;

/**
 *
 *  A class that represents an object value and display string in one unit
 *
 */
public class Item {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Item.java#3 $$Change: 1174377 $";

  int mCode;
  Object mValue;
  String mDisplayValue;

  /**
   * Get the code value
   */
  public int getCode() {
    return mCode;
  }

  /**
   * Get the object value of this item
   * @beaninfo
   *      hidden: true
   */
  public Object getValue() {
    return mValue;
  }

  /**
   * Get the string value that represents the item
   */
  public String getDisplayValue() {
    return mDisplayValue;
  }

  /**
   * Creates a new item, represented by a code value and a display string
   *
   * @param pCode the code value of the item
   * @param pDisplayValue the string to be displayed when the item is selected
   */
  public Item(int pCode, String pDisplayValue) {
    // The value stays null here, while the (Object, String) constructor leaves the code at 0.
    // Items from that constructor therefore all share code 0.
    mCode = pCode;
    mDisplayValue = pDisplayValue;
  }

  /**
   * Creates a new item, represented by an object value and a display string
   *
   * @param pValue the object value of the item
   * @param pDisplayValue the string to be displayed when the item is selected
   */
  public Item(Object pValue, String pDisplayValue) {
    mValue = pValue;
    mDisplayValue = pDisplayValue;
  }

  /**
   * Creates a new item, represented by an object value, code, and a display string
   *
   * @param pCode the code value of the item
   * @param pValue the object value of the item
   * @param pDisplayValue the string to be displayed when the item is selected
   */
  public Item(int pCode, Object pValue, String pDisplayValue) {
    mCode = pCode;
    mValue = pValue;
    mDisplayValue = pDisplayValue;
  }

  /**
   * Determines whether another object equals this object
   */
  public boolean equals(Object pObject) {
    // Two items are equal only when code, value and display string all match. A null field matches
    // only another null, so items built with the code-only constructor compare by code and display
    // string.
    if (!(pObject instanceof Item))
      return false;

    Item item = (Item) pObject;
    return
      item.mCode == mCode &&
       (item.mValue == mValue || (
        item.mValue != null && mValue != null &&  item.mValue.equals(mValue))) &&
       (item.mDisplayValue == mDisplayValue || (
         item.mDisplayValue != null && mDisplayValue != null && item.mDisplayValue.equals(mDisplayValue)));
  }

  /**
   * Get the display value
   */
  public String toString() {
    // May return null when the item was built with a null display string.
    return getDisplayValue();
  }
}
