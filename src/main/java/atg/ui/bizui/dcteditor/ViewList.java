/*
 * An ordered, Vector-backed list of TargeterComponentView objects. add appends, duplicates are
 * kept, and remove drops only the first equal entry, reporting whether one was found.
 */
package atg.ui.bizui.dcteditor;

import java.util.Enumeration;
import java.util.Vector;

class ViewList {
  static public String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ViewList.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  private Vector mViews;

  //-------------------------------------
  // constructors
  //-------------------------------------

  public ViewList () {
    mViews = new Vector ();
  }


  public ViewList (int pInitialSize) {
    // The argument sets the starting capacity, not the size; the list starts empty.
    mViews = new Vector (pInitialSize);
  }


  //-------------------------------------
  // Updating list...
  //-------------------------------------

  public final void add (TargeterComponentView pView) {
    mViews.addElement (pView);
  }


  public final boolean remove (TargeterComponentView pView) {
    // Matches by equals, removes only the first match, and returns false when there is none.
    return mViews.removeElement (pView);
  }


  public final void clear () {
    mViews.removeAllElements ();
  }


  public final boolean isEmpty () {
    return mViews.isEmpty ();
  }


  public final int size () {
    return mViews.size ();
  }


  public final Enumeration elements () {
    // Enumerates the backing Vector directly, in insertion order.
    return mViews.elements ();
  }
}
