// Stand-in for the platform's registry API: a registry failure.
package atg.service.registry;

/** Thrown when a registry cannot read or write an entry. */
public class RegistryException extends Exception {
  private static final long serialVersionUID = 1L;

  public RegistryException(String pMessage) { super(pMessage); }

  public RegistryException(String pMessage, Throwable pCause) { super(pMessage, pCause); }

  public RegistryException(Throwable pCause) { super(pCause); }
}
