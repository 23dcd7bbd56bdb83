package atg.ui.builder;

import atg.ui.builder.event.CardSelectionEvent;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The cards an admin panel starts on (the controller XML's "initial-selectors"): once the
 * controllers listen, each card name gets its initial value as a card selection.
 */
public class InitialCardView {
  Hashtable mCardSelectorValues;
  AdminListeners mAdminListeners;

  /** Sets the initial value of each card name. */
  public void setCardSelectorValues(Hashtable pValues) { mCardSelectorValues = pValues; }

  /** The initial value of each card name, or null. */
  public Hashtable getCardSelectorValues() { return mCardSelectorValues; }

  /** Sets the listeners told of the initial selections. */
  public void setAdminListeners(AdminListeners pListeners) { mAdminListeners = pListeners; }

  /** Selects the initial cards. */
  public void initializeCardView() {
    // Until both values and listeners are set, this does nothing, so an early call is lost rather
    // than deferred.
    if (mCardSelectorValues == null || mAdminListeners == null) return;
    // Hashtable order is unspecified, so the card sets are selected in no fixed order. Keys and
    // values must be Strings, or the casts throw ClassCastException.
    for (Iterator i = mCardSelectorValues.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      mAdminListeners.fireCardSelectionEvent(new CardSelectionEvent(this, (String) e.getKey(), (String) e.getValue()));
    }
  }
}
