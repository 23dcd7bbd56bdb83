/*
 * Converts MdqlStatements to and from byte streams for the service registry. Reading parses the
 * stream as MDQL XML, and writing emits the statement's XML text.
 */
package atg.md.mdql;

import atg.md.MDException;
import atg.service.registry.StreamTranslator;
import atg.service.registry.TranslationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MdqlStreamTranslator
  implements StreamTranslator
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlStreamTranslator.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // Public implementation
  //---------------------------------------------------------------------

  public Object fromStream(InputStream pInput, Object pContext)
    throws TranslationException
  {
    try {
      return MdqlStatement.parseMdqlStatement(pInput);
    }
    catch (MDException mde) {
      // A null stream and parse failures both arrive as MDException and are rewrapped as
      // TranslationException.
      throw new TranslationException(mde);
    }
  }

  public void toStream(Object pObject, OutputStream pOutput, Object pContext)
    throws TranslationException
  {
    if (pObject instanceof MdqlStatement) {
      try {
        // The text is encoded with the platform default charset, and the output stream is neither
        // flushed nor closed here.
        pOutput.write(pObject.toString().getBytes());
      }
      catch (IOException ioe) {
        throw new TranslationException(ioe);
      }
    }
    else {
      // Any object other than an MdqlStatement is refused, with its class name in the message.
      throw new TranslationException("Expecting MdqlStatement, got " + pObject.getClass().getName());
    }
  }

}
