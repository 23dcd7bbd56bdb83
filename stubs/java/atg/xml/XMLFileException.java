// Stand-in for the platform's XML support: an XML file cannot be found or read.
package atg.xml;

/** An XML file cannot be found or read. */
public class XMLFileException extends Exception {
  /** Creates the exception. */
  public XMLFileException(String pMessage) { super(pMessage); }
  /** Creates the exception with its cause. */
  public XMLFileException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
