// Stand-in for the platform's security API: an in-memory account manager.
package atg.security;

import atg.nucleus.GenericService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps accounts in memory (for the admin privilege set-up of the tools). */
public class GenericAccountManager extends GenericService implements AccountManager {
  private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
  private String mDescriptionAttribute = "description";

  /** Returns the description attribute name. */
  public String getDescriptionAttribute() { return mDescriptionAttribute; }
  /** Sets the description attribute name. */
  public void setDescriptionAttribute(String pName) { mDescriptionAttribute = pName; }

  /** Returns the account of this name, or null. */
  public synchronized Account getAccount(String pName) { return mAccounts.get(pName); }

  /** Returns the names of all accounts. */
  public synchronized String[] getAccountNames() { return mAccounts.keySet().toArray(new String[0]); }

  /** Creates an account. */
  public synchronized Account createAccount(String pName, int pType, Map pAttributes) throws SecurityException {
    if (pName == null) throw new SecurityException("Account name is null");
    if (mAccounts.containsKey(pName)) throw new SecurityException("Account " + pName + " exists");
    Account account = new Simple(pName, pType, pAttributes);
    mAccounts.put(pName, account);
    if (isLoggingDebug()) logDebug("created account " + pName + " type " + pType);
    return account;
  }

  /** An in-memory account. */
  static class Simple implements Account {
    private final String mName;
    private final int mType;
    private final Map mAttributes;
    private final List<String> mGroups = new ArrayList<String>();

    Simple(String pName, int pType, Map pAttributes) {
      mName = pName;
      mType = pType;
      mAttributes = pAttributes == null ? new HashMap() : new HashMap(pAttributes);
    }
    public String getName() { return mName; }
    public int getType() { return mType; }
    public Map getAttributes() { return mAttributes; }
    public synchronized String[] getGroups() { return mGroups.toArray(new String[0]); }
    public synchronized void addGroup(String pGroupName) { if (!mGroups.contains(pGroupName)) mGroups.add(pGroupName); }
    @Override public String toString() { return "Account:" + mName; }
  }
}
