// Stand-in for the platform's security API: the authority and policy that secure an object.
package atg.security;

/** Pairs the user authority whose personae appear in ACLs with the policy that decides access. */
public class SecurityContext implements java.io.Serializable {
  private UserAuthority mUserAuthority;
  private SecurityPolicy mSecurityPolicy;

  /** Makes an empty context (set the properties). */
  public SecurityContext() {}

  /** Makes a context of an authority and a policy. */
  public SecurityContext(UserAuthority pUserAuthority, SecurityPolicy pSecurityPolicy) {
    mUserAuthority = pUserAuthority;
    mSecurityPolicy = pSecurityPolicy;
  }

  /** Returns the user authority. */
  public UserAuthority getUserAuthority() { return mUserAuthority; }
  /** Sets the user authority. */
  public void setUserAuthority(UserAuthority pUserAuthority) { mUserAuthority = pUserAuthority; }

  /** Returns the policy (the standard policy if none is set). */
  public SecurityPolicy getSecurityPolicy() {
    if (mSecurityPolicy == null) mSecurityPolicy = new StandardSecurityPolicy();
    return mSecurityPolicy;
  }
  /** Sets the policy. */
  public void setSecurityPolicy(SecurityPolicy pSecurityPolicy) { mSecurityPolicy = pSecurityPolicy; }
}
