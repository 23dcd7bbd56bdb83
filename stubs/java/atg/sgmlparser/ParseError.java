// Stand-in for the platform's SGML tag parser: the input could not be parsed.
package atg.sgmlparser;

/** Thrown when the tag parser meets input it cannot read. */
public class ParseError extends Exception {
  final int mLine;

  /** Creates the error for a line (-1 if unknown). */
  public ParseError(String pMessage, int pLine) {
    super(pLine >= 0 ? "line " + pLine + ": " + pMessage : pMessage);
    mLine = pLine;
  }

  /** Creates the error with its cause (e.g. a read failure). */
  public ParseError(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
    mLine = -1;
  }

  /** @return the line of the error, -1 if unknown */
  public int getLine() { return mLine; }
}
