// Stand-in for the platform's XML support: finds DTDs and other entities on the class path.
package atg.xml;

import java.io.InputStream;
import java.net.URI;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves external entities (DTDs) from class-path resources, never from the network: a system
 * id such as {@code http://host/dtds/mdql/mdql_1.0.dtd} is looked up as the resource
 * {@code /atg/dtds/mdql/mdql_1.0.dtd}, then as the resource named by its path. A file: id is read
 * as is. Anything else not found is a SAXException.
 */
public class XMLFileEntityResolver implements EntityResolver {
  public InputSource resolveEntity(String pPublicId, String pSystemId) throws SAXException {
    if (pSystemId == null) return null;
    if (pSystemId.startsWith("file:")) return null;
    String path;
    try {
      path = URI.create(pSystemId).getPath();
    } catch (IllegalArgumentException e) {
      path = pSystemId;
    }
    if (path == null) path = pSystemId;
    int d = path.indexOf("/dtds/");
    String[] candidates = { d >= 0 ? "/atg" + path.substring(d) : null, path.startsWith("/") ? path : "/" + path };
    for (String c : candidates) {
      if (c == null) continue;
      InputStream in = XMLFileEntityResolver.class.getResourceAsStream(c);
      if (in != null) {
        InputSource s = new InputSource(in);
        s.setPublicId(pPublicId);
        s.setSystemId(pSystemId);
        return s;
      }
    }
    throw new SAXException("entity " + pSystemId + " not found on the class path (looked for " + candidates[0] + ")");
  }
}
