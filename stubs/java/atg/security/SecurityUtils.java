// Stand-in for the platform's security API: small helpers over authorities and hashers.
package atg.security;

import atg.userdirectory.UserDirectoryLoginUserAuthority;

/** Helpers over user authorities and password hashers. */
public class SecurityUtils {
  /** Returns true if the hasher is the component at the given path (or pPath is null and so is the hasher). */
  public static boolean checkUserPwdHasherMatchesPMGRPwdHasher(PasswordHasher pHasher, String pPath) {
    if (pHasher == null || pPath == null) return pHasher == null && pPath == null;
    String path = pHasher.getPwdHasherComponentPath();
    return path != null && path.equals(pPath);
  }

  /** Returns the authority behind a login authority (the authority that issues its personae). */
  public static UserAuthority baseUserAuthority(UserAuthority pAuthority) {
    UserAuthority authority = pAuthority;
    while (authority instanceof UserDirectoryLoginUserAuthority
           && ((UserDirectoryLoginUserAuthority) authority).getUserAuthority() != null
           && ((UserDirectoryLoginUserAuthority) authority).getUserAuthority() != authority)
      authority = ((UserDirectoryLoginUserAuthority) authority).getUserAuthority();
    return authority;
  }
}
