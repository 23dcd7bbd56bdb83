// Stand-in for the platform's core utilities: Base64 of UTF-8 text.
package atg.core.util;

import java.nio.charset.StandardCharsets;

/** Base64 encoding and decoding of strings (UTF-8). */
public class Base64 {
  /** @return the Base64 text of pString */
  public static String encodeToString(String pString) {
    return pString == null ? null : java.util.Base64.getEncoder().encodeToString(pString.getBytes(StandardCharsets.UTF_8));
  }

  /** @return the text decoded from Base64 (IllegalArgumentException if it is not Base64) */
  public static String decodeToString(String pString) {
    return pString == null ? null : new String(java.util.Base64.getMimeDecoder().decode(pString), StandardCharsets.UTF_8);
  }
}
