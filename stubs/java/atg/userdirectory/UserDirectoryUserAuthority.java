// Stand-in for the platform's user directory API: the user authority whose personae are a directory's principals.
package atg.userdirectory;

import atg.nucleus.GenericService;
import atg.security.GenericPersona;
import atg.security.Persona;
import atg.security.QueryUserAuthority;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Issues a persona for each principal of a user directory. A user's persona carries, as
 * sub-personae, the personae of its organizations (with their ancestors) and of its effective
 * roles, so holding the user persona implies them. Persona names are "user:KEY", "org:KEY" and
 * "role:KEY"; a bare name is a user key. Personae are cached until invalidated.
 */
public class UserDirectoryUserAuthority extends GenericService implements QueryUserAuthority {
  /** Prefix of organization persona names. */
  public static final String ORGANIZATION_PREFIX = "org:";
  /** Prefix of role persona names. */
  public static final String ROLE_PREFIX = "role:";

  private UserDirectory mUserDirectory;
  private final Map<String, Persona> mCache = new ConcurrentHashMap<String, Persona>();

  /** Returns the directory. */
  public UserDirectory getUserDirectory() { return mUserDirectory; }
  /** Sets the directory. */
  public void setUserDirectory(UserDirectory pUserDirectory) { mUserDirectory = pUserDirectory; mCache.clear(); }

  /** Returns the persona name of a principal. */
  public String getPersonaName(DirectoryPrincipal pPrincipal) {
    if (pPrincipal instanceof User) return String.valueOf(pPrincipal.getPrimaryKey());
    return (pPrincipal instanceof Organization ? ORGANIZATION_PREFIX : ROLE_PREFIX) + pPrincipal.getPrimaryKey();
  }

  /** Returns the persona of a principal (null for null). */
  public Persona getPersonaForPrincipal(DirectoryPrincipal pPrincipal) {
    if (pPrincipal == null) return null;
    String name = getPersonaName(pPrincipal);
    Persona persona = mCache.get(name);
    if (persona == null) {
      persona = new GenericPersona(this, name, subPersonae(pPrincipal));
      mCache.put(name, persona);
    }
    return persona;
  }

  private Persona[] subPersonae(DirectoryPrincipal pPrincipal) {
    List<Persona> subs = new ArrayList<Persona>();
    if (pPrincipal instanceof OrganizationalEntity) {
      OrganizationalEntity entity = (OrganizationalEntity) pPrincipal;
      if (entity.getParentOrganization() != null) subs.add(getPersonaForPrincipal(entity.getParentOrganization()));
      if (entity instanceof User)
        for (Object role : ((User) entity).getEffectiveRoles()) subs.add(getPersonaForPrincipal((Role) role));
      else
        for (Object role : entity.getAssignedRoles()) subs.add(getPersonaForPrincipal((Role) role));
    }
    return subs.toArray(new Persona[subs.size()]);
  }

  /** Returns the persona of a user of the given directory (this authority's directory). */
  public Persona getPersona(UserDirectory pDirectory, User pUser) {
    if (pUser == null) return null;
    if (pDirectory != null && mUserDirectory != null && pDirectory != mUserDirectory) {
      if (isLoggingDebug()) logDebug("persona asked for directory " + pDirectory.getUserDirectoryName() + ", not mine");
    }
    return getPersonaForPrincipal(pUser);
  }

  /** Returns the persona of a name: "org:KEY", "role:KEY", or a user key. */
  public Persona getPersona(String pName) {
    if (pName == null || mUserDirectory == null) return null;
    Persona cached = mCache.get(pName);
    if (cached != null) return cached;
    if (pName.startsWith(ORGANIZATION_PREFIX))
      return getPersonaForPrincipal(mUserDirectory.findOrganizationByPrimaryKey(pName.substring(ORGANIZATION_PREFIX.length())));
    if (pName.startsWith(ROLE_PREFIX))
      return getPersonaForPrincipal(mUserDirectory.findRoleByPrimaryKey(pName.substring(ROLE_PREFIX.length())));
    return getPersonaForPrincipal(mUserDirectory.findUserByPrimaryKey(pName));
  }

  /** Returns the persona of the user with this key. */
  public Persona getUserPersonaByPrimaryKey(String pPrimaryKey) {
    return mUserDirectory == null ? null : getPersonaForPrincipal(mUserDirectory.findUserByPrimaryKey(pPrimaryKey));
  }

  /** Returns the persona of the user with this login. */
  public Persona getUserPersonaByLogin(String pLogin) {
    return mUserDirectory == null ? null : getPersonaForPrincipal(mUserDirectory.findUserByLogin(pLogin));
  }

  /** Drops a cached persona so that it is rebuilt (roles and organizations re-read) next time. */
  public void invalidatePersona(Persona pPersona) {
    if (pPersona != null) mCache.remove(pPersona.getName());
  }

  /** Drops all cached personae. */
  public void invalidateAll() { mCache.clear(); }
}
