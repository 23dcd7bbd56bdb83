// Stand-in for the platform's core utilities: string helpers.
package atg.core.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/** Static string helpers. */
public class StringUtils {
  /** @return true if null or "" */
  public static boolean isEmpty(String pString) { return pString == null || pString.isEmpty(); }

  /** @return true if null, "" or only whitespace */
  public static boolean isBlank(String pString) { return pString == null || pString.trim().isEmpty(); }

  /** @return true if not null and not "" */
  public static boolean isNotEmpty(String pString) { return !isEmpty(pString); }

  /** @return true if not blank */
  public static boolean isNotBlank(String pString) { return !isBlank(pString); }

  /** @return the trimmed string, or null if it is blank */
  public static String extractString(String pString) { return extractStringIfBlank(pString, null); }

  /** @return the trimmed string, or pDefault if it is blank */
  public static String extractStringIfBlank(String pString, String pDefault) {
    return isBlank(pString) ? pDefault : pString.trim();
  }

  /** @return true if both arrays are null or hold equal strings in the same order */
  public static boolean arrayEquals(String[] pA, String[] pB) { return java.util.Arrays.equals(pA, pB); }

  /** @return pString with every pOld replaced by pNew */
  public static String replace(String pString, String pOld, String pNew) {
    if (pString == null || isEmpty(pOld)) return pString;
    return pString.replace(pOld, pNew == null ? "" : pNew);
  }

  /** @return pString with every pOld character replaced by pNew */
  public static String replace(String pString, char pOld, String pNew) {
    return replace(pString, String.valueOf(pOld), pNew);
  }

  /** @return pString with every pOld character replaced by pNew */
  public static String replace(String pString, char pOld, char pNew) {
    return pString == null ? null : pString.replace(pOld, pNew);
  }

  /**
   * Replaces, left to right, each occurrence of any "from" string in pReplacements (pairs: from,
   * to, from, to ...) by its "to" string.
   */
  public static String replaceSubstrings(String pString, String[] pReplacements) {
    if (pString == null || pReplacements == null) return pString;
    StringBuilder sb = new StringBuilder();
    int i = 0;
    outer:
    while (i < pString.length()) {
      for (int r = 0; r + 1 < pReplacements.length; r += 2) {
        String from = pReplacements[r];
        if (!from.isEmpty() && pString.startsWith(from, i)) {
          sb.append(pReplacements[r + 1]);
          i += from.length();
          continue outer;
        }
      }
      sb.append(pString.charAt(i++));
    }
    return sb.toString();
  }

  /** @return the number of occurrences of pChar in pString */
  public static int numOccurrences(String pString, char pChar) {
    int n = 0;
    if (pString != null) for (int i = 0; i < pString.length(); i++) if (pString.charAt(i) == pChar) n++;
    return n;
  }

  /** @return the number of (non-overlapping) occurrences of pSub in pString */
  public static int numOccurrences(String pString, String pSub) {
    if (pString == null || isEmpty(pSub)) return 0;
    int n = 0;
    for (int i = pString.indexOf(pSub); i >= 0; i = pString.indexOf(pSub, i + pSub.length())) n++;
    return n;
  }

  /** @return pString without any of the characters in pChars */
  public static String removeCharacters(String pString, String pChars) {
    if (pString == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : pString.toCharArray()) if (pChars.indexOf(c) < 0) sb.append(c);
    return sb.toString();
  }

  /** @return pString without whitespace */
  public static String removeWhiteSpace(String pString) {
    if (pString == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : pString.toCharArray()) if (!Character.isWhitespace(c)) sb.append(c);
    return sb.toString();
  }

  /** @return pString with each run of whitespace replaced by one space */
  public static String normalizeWhitespace(String pString) {
    return pString == null ? null : pString.replaceAll("\\s+", " ");
  }

  /** @return pString with regular-expression special characters quoted */
  public static String literalizeForRegex(String pString) { return pString == null ? null : Pattern.quote(pString); }

  /** @return the string upper-cased (null stays null) */
  public static String toUpperCase(String pString) { return pString == null ? null : pString.toUpperCase(); }

  /** @return the parts of pString between occurrences of pChar (null for null) */
  public static String[] splitStringAtCharacter(String pString, char pChar) {
    if (pString == null) return null;
    List<String> out = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < pString.length(); i++) {
      if (pString.charAt(i) == pChar) { out.add(pString.substring(start, i)); start = i + 1; }
    }
    out.add(pString.substring(start));
    return out.toArray(new String[0]);
  }

  /**
   * @return the parts of pString between occurrences of pChar; a pChar preceded by pCanceler is
   * kept as a literal character (the canceler is dropped)
   */
  public static String[] splitStringAtCharacter(String pString, char pChar, char pCanceler) {
    if (pString == null) return null;
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pString.length(); i++) {
      char c = pString.charAt(i);
      if (c == pCanceler && i + 1 < pString.length() && pString.charAt(i + 1) == pChar) { sb.append(pChar); i++; }
      else if (c == pChar) { out.add(sb.toString()); sb.setLength(0); }
      else sb.append(c);
    }
    out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /** @return the parts of pString between occurrences of pSeparator (null for null) */
  public static String[] splitStringAtString(String pString, String pSeparator) {
    if (pString == null) return null;
    if (isEmpty(pSeparator)) return new String[] { pString };
    List<String> out = new ArrayList<>();
    int start = 0;
    for (int i = pString.indexOf(pSeparator); i >= 0; i = pString.indexOf(pSeparator, start)) {
      out.add(pString.substring(start, i));
      start = i + pSeparator.length();
    }
    out.add(pString.substring(start));
    return out.toArray(new String[0]);
  }

  /**
   * Splits at single pChar characters; a doubled pChar stands for the character itself (the
   * quoting of joinStringsWithQuoting).
   */
  public static String[] splitStringAtCharacterWithQuoting(String pString, char pChar) {
    if (pString == null) return null;
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pString.length(); i++) {
      char c = pString.charAt(i);
      if (c == pChar) {
        if (i + 1 < pString.length() && pString.charAt(i + 1) == pChar) { sb.append(c); i++; }
        else { out.add(sb.toString()); sb.setLength(0); }
      } else sb.append(c);
    }
    out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /** Joins the strings with pChar, doubling any pChar inside them. */
  public static String joinStringsWithQuoting(String[] pStrings, char pChar) {
    if (pStrings == null) return null;
    StringBuilder sb = new StringBuilder();
    String one = String.valueOf(pChar), two = one + one;
    for (int i = 0; i < pStrings.length; i++) {
      if (i > 0) sb.append(pChar);
      sb.append(pStrings[i] == null ? "" : pStrings[i].replace(one, two));
    }
    return sb.toString();
  }

  /** @return the tokens of pString between any of the pDelimiters characters */
  public static Vector tokenizer(String pString, String pDelimiters) {
    if (pString == null) return null;
    Vector v = new Vector();
    java.util.StringTokenizer st = new java.util.StringTokenizer(pString, pDelimiters);
    while (st.hasMoreTokens()) v.add(st.nextToken());
    return v;
  }

  /** @return the strings joined with pSeparator */
  public static String makeList(String[] pStrings, String pSeparator) {
    if (pStrings == null) return null;
    return String.join(pSeparator, pStrings);
  }

  /** @return the enumeration's elements (toString) joined with pSeparator */
  public static String makeList(Enumeration pEnum, String pSeparator) {
    StringBuilder sb = new StringBuilder();
    while (pEnum != null && pEnum.hasMoreElements()) {
      if (sb.length() > 0) sb.append(pSeparator);
      sb.append(pEnum.nextElement());
    }
    return sb.toString();
  }
}
