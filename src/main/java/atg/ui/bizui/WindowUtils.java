package atg.ui.bizui;

import atg.ui.common.DevApp;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Stack;

/**
 * A class containing utilitiy methods for dealing with aspects of the
 * main window. The main functionality provided is pushing and
 * popping window titles, and common ways of modifying them.
 */

public class WindowUtils {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/WindowUtils.java#3 $$Change: 1174377 $";

  // Loading titles.
  private static final String LOAD
    = DevApp.getResourceString ("pccLoadingFrameTitle");

  private static final String SAVE
    = DevApp.getResourceString ("pccSavingFrameTitle");

  private static final MessageFormat LOADING
    = new MessageFormat (LOAD);

  /** Format for saving titles */
  private static final MessageFormat SAVING
    = new MessageFormat (SAVE);

  /** Our internal storage for titles */
  private static final Stack mTitles = new Stack ();


  /** Change main window title a loading an item named "pName". */
  public static void startLoading (String pName) {
    // The item name fills the first argument of the resource pattern.
    Object [] args = { pName };
    pushWindowTitle (LOADING.format (args));
  }

  /** Revert back the main window title after loading an item. */
  public static void doneLoading () {
    popWindowTitle ();
  }

  /** Change main window title a saving an item named "pName". */
  public static void startSaving (String pName) {
    Object [] args = { pName };
    pushWindowTitle (SAVING.format (args));
  }

  /** Revert back the main window title after saving an item. */
  public static void doneSaving () {
    popWindowTitle ();
  }

  public static void pushWindowTitle (String pNewTitle) {
    Frame frame = DevApp.getMainFrame ();
    // The current title is saved before being replaced, so nested load and save calls unwind back
    // to each earlier title in reverse order.
    mTitles.push (frame.getTitle ());
    frame.setTitle (pNewTitle);
  }

  public static void popWindowTitle () {
    // Restores the title saved by the most recent push. Pops must match pushes one for one; an
    // extra pop with an empty stack throws EmptyStackException.
    DevApp.getMainFrame ().setTitle ((String)mTitles.pop ());
  }
}
