// Stand-in for the platform's XML tools: writes a DOM document as XML text.
package atg.xml.tools;

import java.io.IOException;
import java.io.OutputStream;
import org.w3c.dom.Document;

/** Writes DOM documents as XML text. */
public interface DocumentFormatter {
  /**
   * @param pEncoding output encoding
   * @param pOmitXMLDeclaration true to leave out the {@code <?xml ...?>} declaration
   * @param pStandalone true to declare the document standalone
   * @param pIndent spaces per level (0: no indenting)
   * @param pPublicId DOCTYPE public id, or null
   * @param pSystemId DOCTYPE system id, or null for no DOCTYPE
   */
  void formatToXML(Document pDocument, OutputStream pOut, String pEncoding, boolean pOmitXMLDeclaration,
    boolean pStandalone, int pIndent, String pPublicId, String pSystemId) throws IOException;
}
