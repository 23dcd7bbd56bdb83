// Stand-in for the platform's security API: digest, encoding and random helpers shared by the hashers.
package atg.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/** Digest and encoding helpers of the password hashers. */
final class HashSupport {
  private static final SecureRandom sRandom = new SecureRandom();
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  private HashSupport() {}

  /** Digests bytes with the named algorithm. */
  static byte[] digest(String pAlgorithm, byte[]... pParts) {
    try {
      MessageDigest md = MessageDigest.getInstance(pAlgorithm);
      for (byte[] part : pParts) if (part != null) md.update(part);
      return md.digest();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("No digest algorithm " + pAlgorithm, e);
    }
  }

  /** UTF-8 bytes of a string (empty for null). */
  static byte[] utf8(String pText) { return pText == null ? new byte[0] : pText.getBytes(StandardCharsets.UTF_8); }

  /** Lower-case hex of bytes. */
  static String hex(byte[] pBytes) {
    char[] out = new char[pBytes.length * 2];
    for (int i = 0; i < pBytes.length; i++) {
      out[2 * i] = HEX[(pBytes[i] >> 4) & 0xf];
      out[2 * i + 1] = HEX[pBytes[i] & 0xf];
    }
    return new String(out);
  }

  /** Base64 of bytes. */
  static String base64(byte[] pBytes) { return Base64.getEncoder().encodeToString(pBytes); }

  /** Decodes base64, or returns null if the text is not base64. */
  static byte[] unbase64(String pText) {
    try { return Base64.getDecoder().decode(pText); } catch (IllegalArgumentException e) { return null; }
  }

  /** Returns n random bytes. */
  static byte[] random(int pLength) {
    byte[] bytes = new byte[pLength];
    sRandom.nextBytes(bytes);
    return bytes;
  }

  /** Compares two strings in constant time; nulls never match. */
  static boolean same(String pA, String pB) {
    if (pA == null || pB == null) return false;
    return MessageDigest.isEqual(utf8(pA), utf8(pB));
  }

  /** Text form of a hash key (byte arrays as UTF-8 text, as clients receive them). */
  static String keyText(Object pHashKey) {
    if (pHashKey instanceof byte[]) return new String((byte[]) pHashKey, StandardCharsets.UTF_8);
    return String.valueOf(pHashKey);
  }
}
