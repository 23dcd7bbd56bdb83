// Stand-in for the platform's security API: a policy that derives the personae allowed to call a method from its arguments.
package atg.security;

import atg.nucleus.GenericService;
import atg.userdirectory.UserDirectoryUserAuthority;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Grants a call to a secured method when the caller holds one of the personae derived from the
 * call's arguments (e.g. the owner of the profile passed in). Subclasses say which argument names
 * feed which key ({@link #initializeParameterNamesMap()}) and how keyed values become personae
 * ({@link #getPersonae(Map, Object)}).
 */
public abstract class MethodParameterPolicy extends GenericService {
  private UserDirectoryUserAuthority mUserAuthority;
  private Map mParameterNamesMap;

  /** Returns the authority that issues the personae. */
  public UserDirectoryUserAuthority getUserAuthority() { return mUserAuthority; }
  /** Sets the authority that issues the personae. */
  public void setUserAuthority(UserDirectoryUserAuthority pUserAuthority) { mUserAuthority = pUserAuthority; }

  /** Returns a map from key to the argument names (String[]) that supply it. */
  public abstract Map initializeParameterNamesMap();

  /** Returns the personae allowed for the keyed argument values, or null. */
  public abstract Collection getPersonae(Map pParameterObjects, Object pSecuredObject);

  /** Returns the key to argument-names map (built once). */
  public synchronized Map getParameterNamesMap() {
    if (mParameterNamesMap == null) mParameterNamesMap = initializeParameterNamesMap();
    return mParameterNamesMap;
  }

  /** Collects the keyed argument values of a call from its argument names and values. */
  public Map getParameterObjects(String[] pParameterNames, Object[] pParameterValues) {
    Map result = new HashMap();
    Map names = getParameterNamesMap();
    if (names == null || pParameterNames == null || pParameterValues == null) return result;
    for (Object o : names.entrySet()) {
      Map.Entry e = (Map.Entry) o;
      String[] accepted = (String[]) e.getValue();
      if (accepted == null) continue;
      for (int i = 0; i < pParameterNames.length && i < pParameterValues.length; i++)
        for (String name : accepted)
          if (name.equals(pParameterNames[i]) && pParameterValues[i] != null && !result.containsKey(e.getKey()))
            result.put(e.getKey(), pParameterValues[i]);
    }
    return result;
  }

  /** Returns true if the user holds one of the personae derived from the call's arguments. */
  public boolean hasAccess(User pUser, Object pSecuredObject, String[] pParameterNames, Object[] pParameterValues) {
    if (pUser == null) return false;
    Collection personae = getPersonae(getParameterObjects(pParameterNames, pParameterValues), pSecuredObject);
    if (personae == null) return false;
    for (Object persona : personae)
      if (persona instanceof Persona && pUser.hasPersona((Persona) persona)) return true;
    return false;
  }
}
