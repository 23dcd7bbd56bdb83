// Stand-in for the platform's component container: a configuration could not be read or written.
package atg.nucleus;

import atg.core.exception.ContainerException;

/** A configuration could not be read, parsed or saved. */
public class ConfigurationException extends ContainerException {
  String mPropertyName;
  final java.util.Vector<Exception> mParentExceptions = new java.util.Vector<>();

  /** Creates the exception. */
  public ConfigurationException(String pMessage) { super(pMessage); }
  /** Creates the exception with its cause. */
  public ConfigurationException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
  /** Creates the exception about one property. */
  public ConfigurationException(String pMessage, String pPropertyName, Throwable pCause) {
    super(pMessage, pCause);
    mPropertyName = pPropertyName;
  }

  /** @return the property the problem is about, or null */
  public String getPropertyName() { return mPropertyName; }

  /** Adds one of several underlying problems (e.g. one per property). */
  public void addParentException(Exception pException) { mParentExceptions.add(pException); }

  /** @return the underlying problems */
  public java.util.Enumeration getParentExceptions() { return mParentExceptions.elements(); }
}
