package atg.ui.builder;

import atg.ui.builder.event.CardSelectionEvent;
import atg.ui.builder.event.CardSelectionListener;
import atg.ui.builder.event.SaveListener;

import java.util.EventObject;
import java.util.Vector;

/**
 * The listeners of one repository admin panel: those told of card selections (repository
 * controllers first, then bean controllers, so the displays that follow a selection are shown
 * last) and those told to save.
 */
public class AdminListeners {
  final Vector mCardListeners = new Vector();
  final Vector mBeanCardListeners = new Vector();
  final Vector mSaveListeners = new Vector();

  /** Adds a listener to card selections; pBean tells whether it is a bean controller. */
  public void addCardSelectionListener(CardSelectionListener pListener, boolean pBean) {
    // Removing from both lists first keeps a listener in one list once. Re-adding with another
    // pBean moves it to the other list.
    removeCardSelectionListener(pListener);
    (pBean ? mBeanCardListeners : mCardListeners).addElement(pListener);
  }

  /** Adds a listener to card selections. */
  public void addCardSelectionListener(CardSelectionListener pListener) {
    addCardSelectionListener(pListener, false);
  }

  /** Removes a card selection listener. */
  public void removeCardSelectionListener(CardSelectionListener pListener) {
    mCardListeners.removeElement(pListener);
    mBeanCardListeners.removeElement(pListener);
  }

  /** Tells the listeners that a card was selected. */
  public void fireCardSelectionEvent(CardSelectionEvent pEvent) {
    // Repository controllers hear the event before bean controllers. Each list is copied first, so
    // listeners may add or remove listeners during dispatch.
    Object[] a = mCardListeners.toArray();
    for (int i = 0; i < a.length; i++) ((CardSelectionListener) a[i]).cardSelected(pEvent);
    Object[] b = mBeanCardListeners.toArray();
    for (int i = 0; i < b.length; i++) ((CardSelectionListener) b[i]).cardSelected(pEvent);
  }

  /** Adds a listener told to save. */
  public void addSaveListener(SaveListener pListener) {
    // Duplicates are ignored, so a listener saves once per event.
    if (!mSaveListeners.contains(pListener)) mSaveListeners.addElement(pListener);
  }

  /** Removes a save listener. */
  public void removeSaveListener(SaveListener pListener) {
    mSaveListeners.removeElement(pListener);
  }

  /** Tells the save listeners to save. */
  public void fireSaveEvent(EventObject pEvent) {
    Object[] a = mSaveListeners.toArray();
    for (int i = 0; i < a.length; i++) ((SaveListener) a[i]).save(pEvent);
  }
}
