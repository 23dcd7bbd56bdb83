// Stand-in for the platform's request pipeline: a servlet output stream collecting bytes in memory.
package atg.servlet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/** Collects what is written in memory; toString decodes it as UTF-8. */
public class ByteArrayServletOutputStream extends ServletOutputStream {
  final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

  /** Creates an empty stream. */
  public ByteArrayServletOutputStream() {}

  public void write(int pByte) { mBytes.write(pByte); }

  public void write(byte[] pBytes, int pOffset, int pLength) { mBytes.write(pBytes, pOffset, pLength); }

  /** Discards what was written. */
  public void reset() { mBytes.reset(); }

  /** @return the bytes decoded with the given character set */
  public String toString(String pCharset) throws UnsupportedEncodingException { return mBytes.toString(pCharset); }

  /** @return the bytes decoded as UTF-8 */
  public String toString() {
    try {
      return mBytes.toString("UTF-8");
    } catch (UnsupportedEncodingException e) {
      return mBytes.toString();
    }
  }

  public boolean isReady() { return true; }

  public void setWriteListener(WriteListener pListener) {}
}
