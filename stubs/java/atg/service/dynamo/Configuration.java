// Stand-in for the platform's server configuration component: the settings other components link to.
package atg.service.dynamo;

import atg.nucleus.GenericService;

/** Server-wide settings; components link their properties to these (e.g. {@code relativePathParent^=/atg/dynamo/Configuration.documentRoot}). */
public class Configuration extends GenericService {
  String mDocumentRoot;

  /** @return the directory of the web documents (absolute, or relative to the working directory) */
  public String getDocumentRoot() { return mDocumentRoot; }
  /** Sets the directory of the web documents. */
  public void setDocumentRoot(String pDocumentRoot) { mDocumentRoot = pDocumentRoot; }
}
