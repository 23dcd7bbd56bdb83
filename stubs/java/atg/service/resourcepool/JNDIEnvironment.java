// Stand-in for the platform's JNDI settings component: the environment table an InitialContext is
// created with, set through bean properties.
package atg.service.resourcepool;

import java.util.Hashtable;
import javax.naming.Context;

/** A JNDI environment (e.g. for an LDAP server), filled from config through its setters. */
public class JNDIEnvironment extends Hashtable<String, Object> {
  private static final long serialVersionUID = 1L;

  /** Sets the initial context factory class, e.g. com.sun.jndi.ldap.LdapCtxFactory. */
  public void setInitialContextFactory(String pValue) { put(Context.INITIAL_CONTEXT_FACTORY, pValue); }
  /** Returns the initial context factory class. */
  public String getInitialContextFactory() { return (String) get(Context.INITIAL_CONTEXT_FACTORY); }

  /** Sets the provider URL, e.g. ldap://localhost:10389. */
  public void setProviderURL(String pValue) { put(Context.PROVIDER_URL, pValue); }
  /** Returns the provider URL. */
  public String getProviderURL() { return (String) get(Context.PROVIDER_URL); }

  /** Sets the authentication kind (none, simple). */
  public void setSecurityAuthentication(String pValue) { put(Context.SECURITY_AUTHENTICATION, pValue); }
  /** Returns the authentication kind. */
  public String getSecurityAuthentication() { return (String) get(Context.SECURITY_AUTHENTICATION); }

  /** Sets the principal (DN) to bind as. */
  public void setSecurityPrincipal(String pValue) { put(Context.SECURITY_PRINCIPAL, pValue); }
  /** Returns the principal (DN) to bind as. */
  public String getSecurityPrincipal() { return (String) get(Context.SECURITY_PRINCIPAL); }

  /** Sets the password to bind with. */
  public void setSecurityCredentials(String pValue) { put(Context.SECURITY_CREDENTIALS, pValue); }
  /** Returns the password to bind with. */
  public String getSecurityCredentials() { return (String) get(Context.SECURITY_CREDENTIALS); }

  /**
   * A null value removes the key here, where Hashtable.put throws NullPointerException for a null
   * value.
   */
  public synchronized Object put(String pKey, Object pValue) {
    return pValue == null ? remove(pKey) : super.put(pKey, pValue);
  }
}
