package atg.ui.bizui.dcteditor;

import static org.junit.Assert.*;

import atg.ui.bizui.BizTestLayer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The targeter editor's test application connects to the container, loads the targeter
 * /test/targeting/DCTargeter into its model and dumps it: repository, view, impression limit,
 * rule sets, sort criteria, and the content and profile attributes the rules may use.
 */
public class TestAppDumpTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();

  @Test
  public void dumpsATargeter() throws Exception {
    TestApp app = new TestApp(new String[0], "/test/targeting/DCTargeter");
    PrintStream out = System.out;
    ByteArrayOutputStream dump = new ByteArrayOutputStream();
    // The dump is printed to System.out, so it is swapped for an autoflushing UTF-8 buffer.
    // Decoding that buffer as UTF-8 below reads back exactly what was printed.
    System.setOut(new PrintStream(dump, true, "UTF-8"));
    try {
      app.testTargeter();
      app.testItemDescriptors();
    } finally {
      // Restored in finally so that a failing dump does not leave later tests printing into this
      // buffer.
      System.setOut(out);
    }
    String text = dump.toString("UTF-8");
    // The message is the whole dump, so a failing check shows everything that was printed.
    assertTrue(text, text.contains("Repository: /atg/content/ContentRepository"));
    assertTrue(text, text.contains("View Name:  article"));
    assertTrue(text, text.contains("Impression Limit: 2"));
    assertTrue(text, text.contains("<valueof bean=\"Profile.interests\">"));
    assertTrue(text, text.contains("<valueof constant=\"4\">"));
    assertTrue(text, text.contains("rating"));
    // an article property and a profile property, with their flags
    assertTrue(text, text.contains("Name: category"));
    assertTrue(text, text.contains("Name: gender"));
  }
}
