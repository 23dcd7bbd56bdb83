/*
 * Converts small HTML snippets with HtmlToTextConverter and checks the text line by line.
 */
package atg.userprofiling.email;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import org.junit.Test;

/** The plain text alternative of an HTML mail: blocks on their own lines, list items marked, links and rules kept. */
public class HtmlToTextConverterTest {
  @Test
  public void testBlocksListsAndRules() throws Exception {
    String text = new HtmlToTextConverter().htmlToText(new StringReader(
      "<html><head><title>T</title></head><body><h1>Hi</h1><p>Dear <b>Alice</b>,<br>see <a href=\"http://x/\">the site</a>"
      + " &amp; more</p><ul><li>one</li><li>two</li></ul><hr></body></html>"));
    // Splitting on runs of newlines drops blank lines between blocks; lines[0] is "Hi", so the
    // head's title text is not expected in the output.
    String[] lines = text.trim().split("\\n+");
    assertEquals("Hi", lines[0].trim());
    assertEquals("Dear Alice,", lines[1].trim());
    // The <br> breaks the paragraph into two lines, the link keeps only its text, and &amp;
    // becomes &.
    assertEquals("see the site & more", lines[2].trim());
    assertEquals("- one", lines[3].trim());
    assertEquals("- two", lines[4].trim());
    assertEquals(70, lines[5].trim().length());
  }

  @Test
  public void testEscapedEntityDecodesOneLevel() throws Exception {
    String text = new HtmlToTextConverter().htmlToText(new StringReader("<p>Write &amp;lt;b&amp;gt; for bold</p>"));
    // &amp;lt; decodes only once, to &lt;, not to <.
    assertEquals("Write &lt;b&gt; for bold", text.trim());
  }
}
