// Stand-in for the platform's SGML tag parser: splits HTML/XML-like text into tags, text,
// comments and markup and reports them to a processor.
package atg.sgmlparser;

import java.io.IOException;
import java.io.Reader;

/**
 * A tolerant tag scanner for SGML, HTML and XML-like text. Start and end tags (names may hold
 * letters, digits, '-', '_', ':' and '.'), {@code <tag/>} (start then end), attributes quoted,
 * unquoted or without value (entities in values decoded), comments, server-side includes, JSP
 * pieces and other {@code <!...>}/{@code <?...?>} markup. A '<' that starts none of these is text.
 * An unterminated tag, comment or quoted value is a scanning error.
 */
public class SGMLTagsParser {
  final String mText;
  final SGMLTagsProcessor mProcessor;
  final int[] mLineStarts;
  int mPos;

  SGMLTagsParser(String pText, SGMLTagsProcessor pProcessor) {
    mText = pText;
    mProcessor = pProcessor;
    java.util.List<Integer> starts = new java.util.ArrayList<>();
    starts.add(0);
    for (int i = 0; i < pText.length(); i++) if (pText.charAt(i) == '\n') starts.add(i + 1);
    mLineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
  }

  /** Parses everything pIn holds, calling pProcessor for each piece. */
  public static void parse(Reader pIn, SGMLTagsProcessor pProcessor) throws ParseError {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    try {
      for (int n; (n = pIn.read(buf)) > 0;) sb.append(buf, 0, n);
    } catch (IOException e) {
      throw new ParseError("cannot read input: " + e, e);
    }
    new SGMLTagsParser(sb.toString(), pProcessor).run();
  }

  int line(int pOffset) {
    int i = java.util.Arrays.binarySearch(mLineStarts, pOffset);
    return i >= 0 ? i + 1 : -i - 1;
  }

  void error(int pStart, int pEnd, String pMessage) throws ParseError {
    if (mProcessor.handleErrors()) mProcessor.handleError(pStart < 0 ? -1 : line(pStart), line(pEnd), pMessage, null);
    throw new ParseError(pMessage, line(pEnd));
  }

  static boolean nameChar(char c) { return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.'; }

  void run() throws ParseError {
    int len = mText.length();
    int textStart = 0;
    String foreignEnd = null;
    while (mPos < len) {
      int lt = mText.indexOf('<', mPos);
      if (lt < 0) break;
      mPos = lt;
      if (foreignEnd != null) {
        if (lt + 1 < len && mText.charAt(lt + 1) == '/') {
          int e = lt + 2;
          while (e < len && nameChar(mText.charAt(e))) e++;
          String name = mText.substring(lt + 2, e);
          if (!name.isEmpty() && mProcessor.shouldEndForeignContent(name)) {
            foreignEnd = null;
            content(textStart, lt);
            mPos = tagEnd(lt);
            mProcessor.handleEndTag(name, lt, mPos, line(lt), line(mPos));
            textStart = mPos;
            continue;
          }
        }
        mPos = lt + 1;
        continue;
      }
      int end = piece(lt);
      if (end < 0) { mPos = lt + 1; continue; }
      content(textStart, lt);
      Boolean foreign = dispatch(lt, end);
      mPos = end;
      textStart = end;
      if (Boolean.TRUE.equals(foreign)) foreignEnd = "";
    }
    content(textStart, len);
    mProcessor.handleEOF(len, line(len));
  }

  void content(int pStart, int pEnd) {
    if (pEnd > pStart) mProcessor.handleContent(mText.substring(pStart, pEnd), pStart, pEnd, line(pStart), line(pEnd));
  }

  /** @return the end offset of the piece starting with '<' at pLt, or -1 if it is plain text */
  int piece(int pLt) throws ParseError {
    String t = mText;
    if (t.startsWith("<!--", pLt)) return after(pLt, "-->", "comment");
    if (t.startsWith("<%--", pLt)) return after(pLt, "--%>", "JSP comment");
    if (t.startsWith("<%", pLt)) return after(pLt, "%>", "JSP element");
    if (t.startsWith("<![CDATA[", pLt)) return after(pLt, "]]>", "CDATA section");
    if (t.startsWith("<?", pLt)) return after(pLt, "?>", "processing instruction");
    if (t.startsWith("<!", pLt)) return after(pLt, ">", "markup declaration");
    int i = pLt + 1;
    if (i < t.length() && t.charAt(i) == '/') i++;
    if (i >= t.length() || !(Character.isLetter(t.charAt(i)) || t.charAt(i) == '_')) return -1;
    return tagEnd(pLt);
  }

  int after(int pStart, String pEnd, String pWhat) throws ParseError {
    int e = mText.indexOf(pEnd, pStart + 2);
    if (e < 0) error(pStart, mText.length(), "unterminated " + pWhat);
    return e + pEnd.length();
  }

  /** @return the offset after the '>' closing the tag at pLt (quotes respected) */
  int tagEnd(int pLt) throws ParseError {
    char quote = 0;
    for (int i = pLt + 1; i < mText.length(); i++) {
      char c = mText.charAt(i);
      if (quote != 0) { if (c == quote) quote = 0; }
      else if (c == '"' || c == '\'') quote = c;
      else if (c == '>') return i + 1;
    }
    error(pLt, mText.length(), quote != 0 ? "unterminated quoted value" : "unterminated tag");
    return -1;
  }

  Boolean dispatch(int pStart, int pEnd) throws ParseError {
    String image = mText.substring(pStart, pEnd);
    int sl = line(pStart), el = line(pEnd);
    if (image.startsWith("<!--#")) {
      String body = image.substring(5, image.length() - 3).trim();
      int sp = 0;
      while (sp < body.length() && nameChar(body.charAt(sp))) sp++;
      mProcessor.handleSSI(body.substring(0, sp), pStart, pEnd, sl, el, attributes(body.substring(sp), pStart));
    } else if (image.startsWith("<!--")) {
      mProcessor.handleComment(image.substring(4, image.length() - 3), pStart, pEnd, sl, el);
    } else if (image.startsWith("<%--")) {
      mProcessor.handleJSPComment(image, pStart, pEnd, sl, el);
    } else if (image.startsWith("<%@")) {
      String body = image.substring(3, image.length() - 2).trim();
      int sp = 0;
      while (sp < body.length() && nameChar(body.charAt(sp))) sp++;
      mProcessor.handleStartJSP(body.substring(0, sp), pStart, pEnd, sl, el, attributes(body.substring(sp), pStart));
    } else if (image.startsWith("<%")) {
      mProcessor.handleEndJSP(image, pStart, pEnd, sl, el);
    } else if (image.startsWith("<!") || image.startsWith("<?")) {
      mProcessor.handleMarkup(image, pStart, pEnd, sl, el);
    } else if (image.startsWith("</")) {
      String name = image.substring(2, image.length() - 1).trim();
      int sp = 0;
      while (sp < name.length() && nameChar(name.charAt(sp))) sp++;
      name = name.substring(0, sp);
      if (name.startsWith("jsp:")) mProcessor.handleEndJSP(image, pStart, pEnd, sl, el);
      else mProcessor.handleEndTag(name, pStart, pEnd, sl, el);
    } else {
      String body = image.substring(1, image.length() - 1);
      boolean empty = body.endsWith("/");
      if (empty) body = body.substring(0, body.length() - 1);
      int sp = 0;
      while (sp < body.length() && nameChar(body.charAt(sp))) sp++;
      String name = body.substring(0, sp);
      Attributes attrs = attributes(body.substring(sp), pStart);
      if (name.startsWith("jsp:")) {
        mProcessor.handleStartJSP(name, pStart, pEnd, sl, el, attrs);
        if (empty) mProcessor.handleEndJSP(image, pStart, pEnd, sl, el);
        return Boolean.FALSE;
      }
      boolean foreign = mProcessor.handleStartTag(name, pStart, pEnd, sl, el, attrs);
      if (empty) { mProcessor.handleEndTag(name, pStart, pEnd, sl, el); return Boolean.FALSE; }
      return foreign;
    }
    return Boolean.FALSE;
  }

  /** Reads name[=value] pairs. */
  Attributes attributes(String pText, int pOffset) throws ParseError {
    Attributes a = new Attributes();
    int i = 0, n = pText.length();
    while (i < n) {
      while (i < n && (Character.isWhitespace(pText.charAt(i)) || pText.charAt(i) == '/')) i++;
      if (i >= n) break;
      int s = i;
      while (i < n && !Character.isWhitespace(pText.charAt(i)) && pText.charAt(i) != '=') i++;
      String name = pText.substring(s, i);
      while (i < n && Character.isWhitespace(pText.charAt(i))) i++;
      if (i < n && pText.charAt(i) == '=') {
        i++;
        while (i < n && Character.isWhitespace(pText.charAt(i))) i++;
        String value;
        if (i < n && (pText.charAt(i) == '"' || pText.charAt(i) == '\'')) {
          char q = pText.charAt(i);
          int e = pText.indexOf(q, i + 1);
          if (e < 0) error(pOffset, pOffset, "unterminated value of attribute " + name);
          value = pText.substring(i + 1, e);
          i = e + 1;
        } else {
          int vs = i;
          while (i < n && !Character.isWhitespace(pText.charAt(i))) i++;
          value = pText.substring(vs, i);
        }
        a.addAttribute(name, decode(value));
      } else {
        a.addAttribute(name, null);
      }
    }
    return a;
  }

  static String decode(String pValue) {
    if (pValue.indexOf('&') < 0) return pValue;
    return pValue.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
      .replace("&#39;", "'").replace("&amp;", "&");
  }
}
