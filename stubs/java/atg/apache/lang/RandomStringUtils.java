// Stand-in for the platform's bundled string utilities: random strings.
package atg.apache.lang;

import java.util.Random;

/** Makes random strings. */
public class RandomStringUtils {
  /**
   * @return pCount characters chosen with pRandom from pChars[pStart, pEnd), or, when pChars is
   * null, from the code points [pStart, pEnd) (printable ASCII when pEnd is 0); if pLetters or
   * pNumbers is set only letters / digits are kept
   */
  public static String random(int pCount, int pStart, int pEnd, boolean pLetters, boolean pNumbers,
      char[] pChars, Random pRandom) {
    int start = pStart, end = pEnd;
    if (start == 0 && end == 0) {
      if (pChars != null) end = pChars.length;
      else { start = ' '; end = '~' + 1; }
    }
    if (end <= start) throw new IllegalArgumentException("empty character range");
    StringBuilder sb = new StringBuilder();
    int guard = 0;
    // A negative pCount gives an empty string here, while Commons Lang throws
    // IllegalArgumentException.
    while (sb.length() < pCount) {
      if (guard++ > pCount * 10000) throw new IllegalArgumentException("no usable character in range");
      char c = pChars != null ? pChars[start + pRandom.nextInt(end - start)] : (char) (start + pRandom.nextInt(end - start));
      if ((pLetters || pNumbers) && !((pLetters && Character.isLetter(c)) || (pNumbers && Character.isDigit(c)))) continue;
      sb.append(c);
    }
    return sb.toString();
  }
}
