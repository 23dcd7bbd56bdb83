// Stand-in for the platform's SGML tag parser: receives what the parser finds.
package atg.sgmlparser;

/** Callbacks of SGMLTagsParser. Offsets are character offsets, lines start at 1. */
public interface SGMLTagsProcessor {
  /** A start tag; return true if the content up to an ending end tag is foreign (raw) content. */
  boolean handleStartTag(String pTagName, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine, Attributes pAttrs);
  /** An end tag (also sent right after the start tag of an empty {@code <tag/>}). */
  void handleEndTag(String pTagName, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine);
  /** A server-side include {@code <!--#name attrs -->}. */
  void handleSSI(String pSSIName, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine, Attributes pAttrs);
  /** A JSP directive {@code <%@ name attrs %>} or JSP start tag {@code <jsp:name attrs>}. */
  void handleStartJSP(String pJSPName, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine, Attributes pAttrs);
  /** A JSP scriptlet or expression {@code <% ... %>}, or a JSP end tag (the text as found). */
  void handleEndJSP(String pImage, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine);
  /** A JSP comment {@code <%-- ... --%>} (the text as found). */
  void handleJSPComment(String pImage, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine);
  /** In foreign content: return true if this end tag ends it. */
  boolean shouldEndForeignContent(String pEndTagName);
  /** A comment {@code <!-- ... -->} (the text between the markers). */
  void handleComment(String pText, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine);
  /** Other markup: {@code <!DOCTYPE ...>}, {@code <?xml ...?>}, CDATA (the text as found). */
  void handleMarkup(String pText, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine);
  /** Text between tags (entities are left as written). */
  void handleContent(String pContent, int pStartOffset, int pEndOffset, int pStartLine, int pEndLine);
  /** The end of the input. */
  void handleEOF(int pOffset, int pLine);
  /** @return true to be told of errors through handleError (parsing stops either way) */
  boolean handleErrors();
  /**
   * An error; pExpected is null for a scanning error (bad characters), else what was expected.
   * pStartLine is -1 when the start is unknown.
   */
  void handleError(int pStartLine, int pEndLine, String pString, String[] pExpected);
  /** @return the processor's context object (may be null) */
  Object getContext();
}
