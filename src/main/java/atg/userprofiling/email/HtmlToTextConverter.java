package atg.userprofiling.email;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.service.dynamo.LangLicense;
import atg.sgmlparser.Attributes;
import atg.sgmlparser.ParseError;
import atg.sgmlparser.SGMLTagsParser;
import atg.sgmlparser.SGMLTagsProcessor;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;

/**
 * &lt;p&gt; This class is used to convert a string of HTML to an equivalent
 * string of text.  The conversion produces a readable text version which will 
 * work well when shown in a tool like Pine on UNIX, or when 
 * read as the alternate content of a MIME multipart email. 
 *
 * The converter is thread-safe.  The limitations of the converter are:
 * <P><table style="border-collapse:collapse;text-align:left">
 * <tr style="border-bottom:medium solid"><td>-<td>The output is pretty "flat" with little formatting. 
 * <tr><td>-<td>No tables are supported. 
 * <tr><td>-<td>Leading whitespace is lost.
 * <tr><td>-<td>Indenting and nesting may produce poor visual presentation.
 * </table>
 * 
 * Here is an example of how to use this:
 * 
 * <dir><pre>
 * HtmlToTextConverter converter = new HtmlToTextConverter();
 * 
 * PrintStream out = new PrintStream(System.out);
 * InputStreamReader in = new InputStreamReader(System.in);
 * String str = converter.htmlToText(in);
 * out.println("Result:\n\"" + str + "\"");
 * </pre></dir>
 */

public class HtmlToTextConverter
  implements SGMLTagsProcessor
{
  //-------------------------------------
  // Constants
  //-------------------------------------

  /**
   * Class version string.
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/HtmlToTextConverter.java#3 $$Change: 1174377 $";

  /**
   * Name of resource bundle is in atg.targeting package.
   */

  static final String MY_RESOURCE_NAME =
    "atg.targeting.TargetingResources";

  /**
   * Resource bundle for localized messages.
   */

  static private ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME,
                             LangLicense.getLicensedDefault()
                             );

  // constants for the various HTML tags that we support

  static final String TITLE_TAG= "title";

  static final String H1_TAG = "h1";
  static final String H2_TAG = "h2";
  static final String H3_TAG = "h3";
  static final String H4_TAG = "h4";
  static final String H5_TAG = "h5";
  static final String H6_TAG = "h6";
  static final String P_TAG = "p";
  static final String BR_TAG = "br";
  static final String HR_TAG = "hr";
  static final String BLOCKQUOTE_TAG = "blockquote";
  static final String PRE_TAG = "pre";
  static final String UL_TAG = "ul";
  static final String OL_TAG = "ol";
  static final String LI_TAG = "li";

  /**
   * <P>Anchor tag.
   */
  static final String A_TAG = "a";

  /**
   * <P>Anchor href attribute.
   */
  static final String ATTRIBUTE_HREF = "href";

  static final boolean kDebug = false;

  //--------------------------------------------------
  // class variables
  //--------------------------------------------------

  int mLineWidth = 70;
  int mIndentWidth = 5;
  char mHrChar= '-';  // char to display when we encounter the horizontal rule <hr>
  char mLiChar= '-';  // char to display when we encounter a list item, <li>
  List mIgnorableContentTags= null;
  boolean mReplaceATagWithHrefAttribute= false;

  //--------------------------------------------------

  StringBuffer mText = new StringBuffer();
  int mColumnIndex = 0;	 // number characters in the current line

  boolean mInsideTitle  = false;
  boolean mInsidePre    = false;
  boolean mParagraphPending   = false;
  boolean mNewlinePending   = false;
  boolean mSpacePending     = false;
  boolean mFirstPreText     = false;
  boolean mPreNewlinePending   = false;
  boolean mIgnoreContent  = false;

  int mLeftIndent = 0;
  int mRightIndent = 0;
  int mListItemCount = -1;

  Stack mLeftIndentHistory   = new Stack();
  Stack mRightIndentHistory  = new Stack();
  Stack mListItemCountHistory = new Stack();

  String mError = null;  // set during parsing to trap the first error

  //-----------------------------------------------------------
  // methods
  //-----------------------------------------------------------

  public int getLineWidth()
  {
    return mLineWidth;
  }
  public void setLineWidth(int pLineWidth)
  {
    mLineWidth = pLineWidth;
  }

 
  public int getIndentWidth()
  {
    return mIndentWidth;
  }
  public void setIndentWidth(int pIndentWidth)
  {
    mIndentWidth = pIndentWidth;
  }

  public char getHrChar()
  {
    return mHrChar;
  }
  public void setHrChar(char pHrChar)
  {
    mHrChar= pHrChar;
  }
  public char getLiChar()
  {
    return mLiChar;
  }
  public void setLiChar(char pLiChar)
  {
    mLiChar= pLiChar;
  }
  public List getIgnorableContentTags()
  {
    return mIgnorableContentTags;
  }
  public void setIgnorableContentTags(List pIgnorableContentTags)
  {
    mIgnorableContentTags= pIgnorableContentTags;
  }
  public boolean getReplaceATagWithHrefAttribute()
  {
    return mReplaceATagWithHrefAttribute;
  }
  public void setReplaceATagWithHrefAttribute(boolean pReplaceATagWithHrefAttribute)
  {
    mReplaceATagWithHrefAttribute= pReplaceATagWithHrefAttribute;
  }

  /**
   * Convert an HTML string to text.
   * @param pHtml a string containing HTML
   * @return a string containing text
   * @exception TemplateEmailException if error occurs in conversion
   */

  public synchronized String htmlToText(String pHtml)
    throws TemplateEmailException
  {
    // Delegates to the reader version, so the state reset and locking are the same for both.
    Reader reader = new StringReader(pHtml);

    return htmlToText(reader);
  }

  /**
   * Convert an HTML stream to text.
   * @param pIn a reader containing HTML
   * @return a string containing text
   * @exception TemplateEmailException if error occurs in conversion
   */

  public synchronized String htmlToText(Reader pIn)
    throws TemplateEmailException
  {
    try  {
      // The parser calls back into this object, which fills mText. Both public methods are
      // synchronized because all state lives in instance fields.
      SGMLTagsParser.parse(pIn, this);
      return mText.toString();
    }
    catch (ParseError e) {
      // The localized message recorded by handleError is preferred when one exists.
      if (mError == null)
        throw new TemplateEmailException(e.toString(), e);
      else
        throw new TemplateEmailException(mError, e);
    }
    finally {
      // State is reset whether conversion succeeds or fails, so the next call starts clean. mError
      // is not reset here, so a message from an earlier failed run can outlive it.
      cleanup();
    }
  }

  /**
   * Reset the conversion state after each conversion.
   */

  void cleanup()
  {
    // A new buffer is made rather than cleared, since the string returned from the last run has
    // already been taken from the old one.
    mText = new StringBuffer();
    mColumnIndex = 0;

    mInsideTitle = false;
    mInsidePre = false;
    mParagraphPending = false;
    mNewlinePending = false;
    mSpacePending = false;
    mFirstPreText = false;
    mPreNewlinePending = false;
    mIgnoreContent = false;

    mLeftIndent = 0;
    mRightIndent = 0;
    mListItemCount = -1;

    mLeftIndentHistory.removeAllElements();
    mRightIndentHistory.removeAllElements();
    mListItemCountHistory.removeAllElements();
  }

  /**
   * Unescape HTML strings.  This method unescapes a few of the standard
   * HTML entities, in both the named and the numeric forms.
   */
  String unescapeHtmlString(String pHtmlString) 
  {
    // The named and semicolon forms are replaced before the bare forms, so a bare prefix such as
    // the one for lt never eats part of a longer entity that includes the semicolon.
    String result = pHtmlString;
    result = StringUtils.replace(result, "&lt;", "<");
    result = StringUtils.replace(result, "&#60;", "<");
    result = StringUtils.replace(result, "&gt;", ">");
    result = StringUtils.replace(result, "&#62;", ">");
    result = StringUtils.replace(result, "&quot;", "\"");
    result = StringUtils.replace(result, "&#34;", "\"");

    result = StringUtils.replace(result, "&copy;", "c");
    result = StringUtils.replace(result, "&#169;", "c");
    result = StringUtils.replace(result, "&trade;", "TM");
    result = StringUtils.replace(result, "&#153;", "TM");
    result = StringUtils.replace(result, "&#8482;", "TM");
    result = StringUtils.replace(result, "&reg;", "R");
    result = StringUtils.replace(result, "&#174;", "R");

    // Handle the cases where the trailing ';' is missing
    result = StringUtils.replace(result, "&lt", "<");
    result = StringUtils.replace(result, "&#60", "<");
    result = StringUtils.replace(result, "&gt", ">");
    result = StringUtils.replace(result, "&#62", ">");
    result = StringUtils.replace(result, "&quot", "\"");
    result = StringUtils.replace(result, "&#34", "\"");
    result = StringUtils.replace(result, "&copy", "c");
    result = StringUtils.replace(result, "&#169", "c");
    result = StringUtils.replace(result, "&trade", "TM");
    result = StringUtils.replace(result, "&#153", "TM");
    result = StringUtils.replace(result, "&#8482", "TM");
    result = StringUtils.replace(result, "&reg", "R");
    result = StringUtils.replace(result, "&#174", "R");

    // The amp entity is replaced last, in one pass over its named and numeric forms with or
    // without the semicolon, so double-escaped text such as an escaped lt entity decodes only one level.
    result = result.replaceAll("&(?:amp|#38);?", "&");

    return result;
  }

  /**
   * Unescape HTML strings.  This method unescapes the &apos;&amp;nbsp;&apos;
   * entity.
   */
  String unescapeNonBreakingSpaces(String pHtmlString) 
  {
    String result = pHtmlString;
    result = StringUtils.replace(result, "&nbsp;", " ");

    result = StringUtils.replace(result, "&nbsp", " ");

    return result;
  }

 /**
   * Insert an indention in the text, unless we're already at the limit.
   * Push the old indention onto the indention history stack.
   */

  void indentLeft()
  {
    // The previous value is pushed even when the indent does not grow, so each unindentLeft pop
    // always matches one indentLeft push.
    mLeftIndentHistory.push(new Integer(mLeftIndent));
    // Indent grows only while more than one indent width of usable line is left; with width 70 and
    // indent 5, the left indent stops growing at 65 once 5 columns or fewer would remain.
    if (mLineWidth - mLeftIndent - mRightIndent > mIndentWidth)
      mLeftIndent += mIndentWidth;
  }

  void indentRight()
  {
    // Pushed unconditionally so that unindentRight pops one entry per blockquote even when the
    // right indent stays the same.
    mRightIndentHistory.push(new Integer(mRightIndent));
    if (mLineWidth - mLeftIndent - mRightIndent > mIndentWidth)
      mRightIndent += mIndentWidth;
  }

  /**
   * Pop the previous indention off the indention history stack and 
   * set it to be the current indention. 
   */

  void unindentLeft()
  {
    // An end tag with no matching start tag resets to column zero instead of failing on an empty
    // stack.
    if (mLeftIndentHistory.empty())
      mLeftIndent = 0;
    else {
      Integer indent = (Integer)mLeftIndentHistory.pop();
      mLeftIndent = indent.intValue();
    }
  }

  void unindentRight()
  {
    if (mRightIndentHistory.empty())
      mRightIndent = 0;
    else {
      Integer indent = (Integer)mRightIndentHistory.pop();
      mRightIndent = indent.intValue();
    }
  }

  /**
   * Start numbering list items at the given number, pushing the old
   * one onto the history stack.  If the number given is -1, then this
   * is a list that does not use numbers.
   */

  void startListItemCount(int pStartValue)
  {
    mListItemCountHistory.push(new Integer(mListItemCount));
    mListItemCount  = pStartValue;
  }

  /**
   * Pop the previous list item count off the history stack and
   * set it to be the current count.  If the value -1 is seen, this
   * is a list that uses bullets, otherwise it is a list that uses
   * numbers.
   */

  void endListItemCount()
  {
    // An unmatched list end tag falls back to -1, the unnumbered state.
    if (mListItemCountHistory.empty())
      mListItemCount = -1;
    else {
      Integer count = (Integer)mListItemCountHistory.pop();
      mListItemCount = count.intValue();
    }
  }  

  /**
   * Returns true if we are currently inside a list.
   */
  boolean isInsideList() {
    // The history holds one entry per open list, so it is non-empty only between a list start tag
    // and its matching end tag.
    return !mListItemCountHistory.empty();
  }

  /**
   * Add a newline to the text left-justified at column zero.
   */

  void addNewline()
  {
    addNewline(0);
  }

  /**
   * Add a newline to the text on a new line with the given indention.
   */

  void addNewline(int pIndentWidth)
  {
    mText.append('\n');
    for (int i = 0;  i < pIndentWidth;  i++)
      mText.append(' ');

    // The column counts the indent spaces, so wrapping in addRegularText measures from the real
    // left edge.
    mColumnIndex = pIndentWidth;
  }

  /**
   * Add a paragraph break, which is equivalent to adding
   * two newlines.
   */

  void addParagraph()
  {
    addParagraph(0);
  }

  /**
   * Add a paragraph break, which is equivalent to adding
   * two newlines.  This version adds the given indention,
   * or can be thought of as indenting a paragraph.
   */

  void addParagraph(int pIndentWidth)
  {
    // The first newline always starts at column zero, so the blank line between paragraphs carries
    // no trailing spaces.
    addNewline();
    addNewline(pIndentWidth);
  }

  /**
   * Add some text to the output while doing line-breaking and the
   * introduction of spaces where necessary.
   */

  void addRegularText(String pString)
  {
    if (pString.length() == 0)
      return;

    // Whitespace is collapsed first, so a string made only of whitespace becomes exactly one space
    // and is held as a pending space rather than written.
    String todo = deleteExtraSpace(pString);
    
    if (todo.equals(" ")) {
      mSpacePending = true;
      return;
    }

    // A pending paragraph outranks a pending newline, and both swallow a pending or leading space
    // so a new line never starts with a blank.
    if (mParagraphPending) {
      addParagraph(mLeftIndent);
      if (todo.startsWith(" "))
	todo = todo.substring(1);
      mParagraphPending = false;
      mNewlinePending = false;
      mSpacePending = false;
    }
    else if (mNewlinePending) {
      addNewline(mLeftIndent);
      if (todo.startsWith(" "))
	todo = todo.substring(1);
      mNewlinePending = false;
      mSpacePending = false;
    }
    else if (mSpacePending) {
      if (!todo.startsWith(" "))
	todo = " " + todo;
      mSpacePending = false;
    }

    // A trailing space is held back so it is written only if more text follows; text ending a
    // block leaves no trailing blank.
    if (todo.endsWith(" ")) {
      todo = todo.substring(0, todo.length() - 1);
      mSpacePending = true;
    }

    // The right edge is measured from the full line width, so with width 70 and right indent 5
    // words wrap past column 65.
    int endIndex = mLineWidth - mRightIndent;
    
    boolean needSpace = false;
    if (todo.startsWith(" ")) {
      needSpace = true;
      todo = todo.substring(1);
    }
    while (todo != null) {
      int iSpace = todo.indexOf(' ');
      String word = 
        (iSpace == -1) ? todo : todo.substring(0, iSpace);

      int wordLength = word.length();
      // Splitting happens on single spaces before the nbsp entities are turned into spaces, so
      // words joined by nbsp stay on one line.
      todo =  (iSpace == -1) ? null : todo.substring(iSpace + 1);

      word = unescapeNonBreakingSpaces(word);

      // A line that is already full, for instance after a list label, is broken before the next
      // word is placed.
      if (mColumnIndex >= endIndex)
	addNewline(mLeftIndent);
      
      // At the start of a line the word is written even when it is wider than the line, so a long
      // URL is never split and the loop always makes progress.
      if (mColumnIndex == mLeftIndent) {
	mText.append(word);
	// The length is taken before nbsp unescaping, so each nbsp entity counts as several columns
	// instead of one and such words wrap early.
	mColumnIndex += wordLength;
      }
      else {
	// wrap to a new line if the word (plus separating space) doesn't fit
	int newColumnIndex = mColumnIndex + wordLength;
	if (needSpace) newColumnIndex++;
	if (newColumnIndex > endIndex) {
	  // The separating space is dropped when wrapping, so the new line starts right at the left
	  // indent.
	  addNewline(mLeftIndent);
	  mText.append(word);
	  mColumnIndex += wordLength;
	}
	else {
	  if (needSpace) mText.append(' ');
	  mText.append(word);
	  mColumnIndex = newColumnIndex;
	}
      }
      needSpace = true;
    }
  }

  /**
   * Change all runs of whitespace in the string to a single space.
   */

  String deleteExtraSpace(String pString) {
    int length = pString.length();
    if (length == 0)
      return pString;

    StringBuffer result = new StringBuffer(length);
    int last = -1;
    for (int i = 0;  i < length;  i++) {
      char c = pString.charAt(i);
      if (! Character.isWhitespace(c)) {
	result.append(c);
	last++;
      }
      else if (last == -1 || result.charAt(last) != ' ') {
	result.append(' ');
	last++;
      }
    }
    return result.toString();
  }

  /**
   * Add some text to the output without doing any line-breaking 
   * or the introduction of spaces where necessary.  This is used
   * to handle preformatted text.
   */

  void addPreformattedText(String pString)
  {
    // get rid of the first newline if its the first text we've seen
    // this works for both PC and UNIX carriage-return encodings
    String todo = pString;
    // Only the newline directly after the pre start tag is dropped, handling both LF and CRLF
    // endings.
    if (mFirstPreText) {
      if (todo.startsWith("\n"))
	todo = todo.substring(1);
      else if (todo.startsWith("\r\n"))
	todo = todo.substring(2);
      mFirstPreText = false;
    }

    // put back the newline held back from the previous text
    if (mPreNewlinePending) {
      todo = "\n" + todo;
      mPreNewlinePending = false;
    }

    // hold back a trailing newline until more text arrives
    if (todo.endsWith("\n")) {
      if (todo.endsWith("\r\n"))
	todo = todo.substring(0, todo.length() - 2);
      else
	todo = todo.substring(0, todo.length() - 1);
      mPreNewlinePending = true;
    }

    // A chunk that was only a held-back newline writes nothing yet.
    if (todo.length() == 0)
      return;

    if (mParagraphPending) {
      addParagraph(mLeftIndent);
      mParagraphPending = false;
      mNewlinePending = false;
    }
    else if (mNewlinePending) {
      addNewline(mLeftIndent);
      mNewlinePending = false;
    }
  
    // handle unindented case
    if (mLeftIndent == 0)
      mText.append(todo);

    else {
      // iterate through string adding indention after newlines
      int length = todo.length();
      for (int i = 0;  i < length;  i++) {
	char c = todo.charAt(i);
	mText.append(c);
	if (c == '\n')
	  for (int j = 0;  j < mLeftIndent;  j++)
	    mText.append(' ');
      }
    }
  }

  /**
   * Adds a horizontal rule to the output, made of the configured
   * horizontal rule character.
   *
   * @param pPreformatted a boolean indicating whether the text is
   *                      preformatted
   */

  void addHorizontalRule(boolean pPreformatted)
  {
    // The rule spans exactly the usable width, so with width 70 and both indents at 5 it is 60
    // characters long.
    int width = mLineWidth - mLeftIndent - mRightIndent;
    StringBuffer text = new StringBuffer(width);

    for (int i = 0;  i < width;  i++)
      text.append(mHrChar);

    if (pPreformatted)
      addPreformattedText(text.toString());
    else
      addRegularText(text.toString());
  }

  /**
   * Adds an list item label (i.e. a bullet or a number followed
   * by a period) with the index number for the item.  If no item
   * number is desired, pass in -1.  Throw two extra spaces to the 
   * right of the bullet, then add the actual text of the list item. 
   *
   * @param pPreformatted a boolean indicating whether the text is
   *                      preformatted
   * @param pItemNumber an integer indicating the index number for
   *                    the list item, or -1 for none
   */

  void addListItemLabel(boolean pPreformatted, int pItemNumber)
  {
    // Indent, but not all the way, so that the number or bullet stick
    // out to the left 2 spaces and there are 2 spaces after the 
    // number or bullet.
    int startIndex = mLeftIndent;
    // At indent zero the label cannot stick out to the left, so it starts at column zero.
    // Otherwise, with indent 10 and item 12, it starts at 10 - 2 - 2 = 6, clamped so it never goes
    // negative.
    if (mLeftIndent > 0) {
      startIndex = startIndex - 2;
      if (pItemNumber != -1)
        startIndex = startIndex - numDigits(pItemNumber);
      startIndex = Math.max(startIndex, 0);
    }
    
    // A pending paragraph becomes one extra blank line; a pending newline is dropped because the
    // label below always starts its own line.
    if (mParagraphPending) {
      addNewline();
      mParagraphPending = false;
      mNewlinePending = false;
    }
    else if (mNewlinePending) {
      mNewlinePending = false;
    }

    addNewline(startIndex);

    // In pre text a held-back newline is written here so it is not lost; regular text drops any
    // pending space so none appears after the label.
    if (pPreformatted) {
      if (mPreNewlinePending)
        addNewline(startIndex);
      mPreNewlinePending = false;
    }
    else {
      mSpacePending = false;
    }

    if (pItemNumber == -1) {
      mText.append(mLiChar);
      mText.append(' ');
      mColumnIndex += 2;
    }
    else {
      mText.append(pItemNumber);
      mText.append('.');
      mText.append(' ');
      // Adds the digits plus the period and space, so item 12 advances the column by 4.
      mColumnIndex += numDigits(pItemNumber) + 2;
    }
  }

  /**
   * Calculate the number of digits to the left of the decimal place
   * in the given number.
   */

  int numDigits(int pNumber)
  {
    // Correct only for positive numbers; 0 or a negative gives log of zero or NaN and a
    // meaningless digit count. Callers pass list counters that start at 1.
    double number = pNumber;
    double log10 = Math.log(number) / Math.log(10);
    int log10floor = (int) Math.floor(log10);
    return log10floor + 1;
  }

  //------------
  // interface
  //------------

  public boolean handleStartTag(String pTagName,
				int pStartOffset,
				int pEndOffset,
				int pStartLine,
				int pEndLine,
				Attributes pAttrs)
  {
    // Tag names are lowercased so matching is case-insensitive.
    String tagName = pTagName.toLowerCase();

    // The ignorable list is checked with the name as written, not lowercased, so the entries must
    // match the tag's case in the HTML.
    if (mIgnorableContentTags!=null && mIgnorableContentTags.contains(pTagName)) {
      mIgnoreContent= true;
    }

    if (tagName.equals(TITLE_TAG))
      mInsideTitle = true;

    else if (tagName.equals(H1_TAG) ||
             tagName.equals(H2_TAG) ||
             tagName.equals(H3_TAG) ||
             tagName.equals(H4_TAG) ||
             tagName.equals(H5_TAG) ||
             tagName.equals(H6_TAG) ||
             tagName.equals(P_TAG)) 
      mParagraphPending = true;

    else if (tagName.equals(BR_TAG)) {
      // A br inside a pending paragraph adds nothing, since the paragraph break already starts a
      // new line.
      if (!mParagraphPending)
	mNewlinePending = true;
    }

    else if (tagName.equals(HR_TAG))
      addHorizontalRule(mInsidePre);

    else if (tagName.equals(BLOCKQUOTE_TAG)) {
      indentLeft();
      indentRight();
      mParagraphPending = true;
    }

    else if (tagName.equals(PRE_TAG)) {
      mInsidePre = true;
      mFirstPreText = true;
      mPreNewlinePending = false;
      mParagraphPending = true;
    }

    else if (tagName.equals(UL_TAG)) {
      indentLeft();
      // A nested list begins on the next line; a top-level list begins a new paragraph. This is
      // checked before the count is pushed, so it reflects the enclosing lists only.
      if (isInsideList()) {
        mNewlinePending = true;
      } else {
        mParagraphPending = true;
      }
      startListItemCount(-1);
    }

    else if (tagName.equals(OL_TAG)) {
      indentLeft();
      if (isInsideList()) {
        mNewlinePending = true; 
      } else {
        mParagraphPending = true;
      }
      startListItemCount(1);
    }

    else if (tagName.equals(LI_TAG)) {
      addListItemLabel(mInsidePre, mListItemCount);
      // Only numbered lists advance; -1 keeps the list bulleted.
      if (mListItemCount != -1)
        mListItemCount++;
    }

    else if (tagName.equals(A_TAG)) {
      handleATag(pAttrs);
    }

    // Don't consume the content.
    return false;
  }

  public void handleEndTag(String pTagName,
			   int pStartOffset,
			   int pEndOffset,
			   int pStartLine,
			   int pEndLine)
  {
    String tagName = pTagName.toLowerCase();

    // any end tag ends the ignoring of content
    mIgnoreContent= false;

    if (tagName.equals(TITLE_TAG))
      mInsideTitle = false;

    else if (tagName.equals(H1_TAG) ||
             tagName.equals(H2_TAG) ||
             tagName.equals(H3_TAG) ||
             tagName.equals(H4_TAG) ||
             tagName.equals(H5_TAG) ||
             tagName.equals(H6_TAG) ||
             tagName.equals(P_TAG)) 
      mParagraphPending = true;

    else if (tagName.equals(BR_TAG)) {
      if (!mParagraphPending)
	mNewlinePending = true;
    }

    else if (tagName.equals(BLOCKQUOTE_TAG)) {
      unindentLeft();
      unindentRight();
      mParagraphPending = true;
    }

    else if (tagName.equals(PRE_TAG)) {
      mInsidePre = false;
      mParagraphPending = true;
    }

    else if (tagName.equals(UL_TAG)) {
      unindentLeft();
      endListItemCount();
      // Checked after the pop, so it reflects whether an outer list is still open.
      if (isInsideList()) {
        mNewlinePending = true;
      } else {
        mParagraphPending = true;
      }
    }

    else if (tagName.equals(OL_TAG)) {
      unindentLeft();
      endListItemCount();
      if (isInsideList()) {
        mNewlinePending = true;
      } else {
        mParagraphPending = true;
      }
    }

    else if (tagName.equals(LI_TAG) && (!mParagraphPending))
      mNewlinePending = true;
  }

  /**
   * This method handles the <a> tag.  Mainly it grabs the href and possibly
   * dumps it into the text stream.  The href is only dumped into the text
   * stream if the property mReplaceATagWithHrefAttribute is true.
   */
  public void handleATag(Attributes pAttrs) {
    // The href takes the anchor's place in the text and the link text is skipped until the next
    // end tag.
    if (getReplaceATagWithHrefAttribute() != true)  return;
    if (pAttrs.hasAttribute(ATTRIBUTE_HREF) != true)  return;
    String href= pAttrs.getAttributeStringValue(ATTRIBUTE_HREF);
    if (href == null)  return;

    addRegularText(href);
    mIgnoreContent= true;  // ignore the content.
  }

  public void handleSSI(String pSSIName,
			int pStartOffset,
			int pEndOffset,
			int pStartLine,
			int pEndLine,
		        Attributes pAttrs)
  {
  }

  public void handleStartJSP(String pJSPName,
                             int pStartOffset,
                             int pEndOffset,
                             int pStartLine,
                             int pEndLine,
                             Attributes pAttrs)
  { 
  }

  public void handleEndJSP(String pImage,
                           int pStartOffset,
                           int pEndOffset, 
                           int pStartLine,
                           int pEndLine)
  {
  }

  public void handleJSPComment(String pImage,
                               int pStartOffset,
                               int pEndOffset,
                               int pStartLine,
                               int pEndLine)
  {
  }
 
  public boolean shouldEndForeignContent(String pEndTagName)
  {
    // return false since we never enter any recursive content state anyway
    return false;
  }

  public void handleComment(String pText,
			    int pStartOffset,
			    int pEndOffset, 
                            int pStartLine,
			    int pEndLine)
  {
  }

  public void handleMarkup(String pText,
			   int pStartOffset,
			   int pEndOffset,
                           int pStartLine,
			   int pEndLine)
  {
  }

  public void handleContent(String pContent,
			    int pStartOffset,
			    int pEndOffset, 
                            int pStartLine,
			    int pEndLine)
  {
    //text or content, just append it

    if (mInsideTitle)
      return;

    if (mIgnoreContent)
      return;

    // nbsp is kept as an entity here so addRegularText can hold nbsp-joined words together; pre
    // text unescapes it at once.
    String content = unescapeHtmlString(pContent);
    if (mInsidePre)
      addPreformattedText(unescapeNonBreakingSpaces(content));
    else
      addRegularText(content);
  }

  public void handleEOF(int pOffset,
			int pLine)
  {

  }

  /**
   * @return <code>true</code> which means abort the parsing as soon as an appropriate
   * {@link atg.sgmlparser.ParseError} is encountered.
   */

  public boolean handleErrors()
  {
    // Abort on the first error; handleError is expected to have stored a localized message in
    // mError before the ParseError arrives.
    return true;
  }

  public void handleError(int pStartLine,
			  int pEndLine,
			  String pString,
			  String[] pExpected)
  {
    // A null expected-token list is reported as a scanning error, with or without a start line;
    // otherwise it is a parsing error that names only the end line.
    if (pExpected == null) {
      if (pStartLine == -1) {
	Object[] args = { new Integer(pEndLine), pString };
	mError = 
	  ResourceUtils.getMsgResource("emailScanningErrorNoStart",
				       MY_RESOURCE_NAME,
				       sResourceBundle,
				       args);
      }
      else {
	Object[] args = { new Integer(pStartLine), new Integer(pEndLine),
			  pString };
	mError = 
	  ResourceUtils.getMsgResource("emailScanningError",
				       MY_RESOURCE_NAME,
				       sResourceBundle,
				       args);
      }
    }
    else {
      Object[] args = { new Integer(pEndLine), pString };
      mError = 
	ResourceUtils.getMsgResource("emailParsingError",
				     MY_RESOURCE_NAME,
				     sResourceBundle,
				     args);
    }
  }

  /**
   * A context object for the the SGMLTagsParser.
   */

  public Object getContext()
  {
    // No context is needed, because all conversion state is kept in this object's fields.
    return null;
  }

  /**
   * Test method.
   */

  public static void main(String[] pArgs)
    throws TemplateEmailException
  {
    HtmlToTextConverter converter = new HtmlToTextConverter();
    PrintStream out = new PrintStream(System.out);
    String text = converter.htmlToText(new InputStreamReader(System.in));
    out.println("Result:\n\"" + text + "\"");
  }
}
