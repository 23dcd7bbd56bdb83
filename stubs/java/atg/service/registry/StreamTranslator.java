// Stand-in for the platform's registry API: a translator that reads and writes byte streams.
package atg.service.registry;

import java.io.InputStream;
import java.io.OutputStream;

/** Reads an object from a stream and writes it back. */
public interface StreamTranslator extends Translator {
  /** Reads an object from the stream. */
  Object fromStream(InputStream pInput, Object pContext) throws TranslationException;
  /** Writes the object to the stream. */
  void toStream(Object pObject, OutputStream pOutput, Object pContext) throws TranslationException;
}
