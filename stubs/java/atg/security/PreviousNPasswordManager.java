// Stand-in for the platform's security API: keeps the last N password hashes of a profile.
package atg.security;

import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the previous N stored passwords of a profile in a list property, newest first,
 * so that password rules can refuse reuse. N = 0 turns tracking off.
 */
public class PreviousNPasswordManager extends GenericService {
  private int mNumberOfPreviousPasswords = 0;
  private String mPreviousPasswordsPropertyName = "previousPasswords";

  /** Returns how many previous passwords are kept. */
  public int getNumberOfPreviousPasswords() { return mNumberOfPreviousPasswords; }
  /** Sets how many previous passwords are kept (0: none). */
  public void setNumberOfPreviousPasswords(int pNumber) { mNumberOfPreviousPasswords = pNumber; }

  /** Returns the name of the list property that holds them. */
  public String getPreviousPasswordsPropertyName() { return mPreviousPasswordsPropertyName; }
  /** Sets the name of the list property that holds them. */
  public void setPreviousPasswordsPropertyName(String pName) { mPreviousPasswordsPropertyName = pName; }

  /** Returns the previous stored passwords of an item, newest first. */
  public List<String> getPreviousPasswords(MutableRepositoryItem pItem) {
    List<String> list = new ArrayList<String>();
    Object value = pItem.getPropertyValue(getPreviousPasswordsPropertyName());
    if (value instanceof Collection)
      for (Object o : (Collection) value) list.add(String.valueOf(o));
    return list;
  }

  /** Records the stored password being replaced at the front of the item's list, keeping N entries. */
  public void updatePreviousPasswordsProperty(MutableRepositoryItem pItem, String pCurrentPassword) {
    if (pItem == null || pCurrentPassword == null || getNumberOfPreviousPasswords() <= 0) return;
    List<String> list = getPreviousPasswords(pItem);
    list.remove(pCurrentPassword);
    list.add(0, pCurrentPassword);
    while (list.size() > getNumberOfPreviousPasswords()) list.remove(list.size() - 1);
    pItem.setPropertyValue(getPreviousPasswordsPropertyName(), list);
    if (isLoggingDebug()) logDebug("kept " + list.size() + " previous passwords for " + pItem.getRepositoryId());
  }
}
