// Stand-in for the platform's registry API: an entry that cannot be translated to or from its form.
package atg.service.registry;

/** Thrown when a translator cannot read or write an object. */
public class TranslationException extends Exception {
  private static final long serialVersionUID = 1L;

  public TranslationException(String pMessage) { super(pMessage); }

  public TranslationException(Throwable pCause) { super(pCause); }
}
