/*
 * Covers the rule set builder end to end. One rule text, with an and-group, a bean reference, a
 * reject and a sort, is parsed, optimized, evaluated against map articles, and rendered both as
 * rule text and as readable text. The builder's main method is run with stdin and stdout swapped
 * for buffers. Malformed texts must fail with a RulesFileParseException naming the problem. A
 * RuleSetService is started on a temporary rules file to show that it picks up a rewrite.
 */
package atg.targeting.rules;

import static org.junit.Assert.*;

import atg.naming.NameResolver;
import atg.targeting.RuleSetService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;

/** Rule text parsed, evaluated in memory, rendered as text; loaded by a RuleSetService. */
public class RuleSetBuilderTest {
  /**
   * The rules accept travel articles rated 4 or more, or any article whose keywords include the
   * profile's interest. They reject members-only articles and sort by rating, descending.
   */
  static final String RULES =
    "<ruleset><accepts>"
    + "<rule op=and><rule op=eq><valueof target=\"category\"><valueof constant=\"travel\"></rule>"
    + "<rule op=gteq><valueof target=\"rating\"><valueof constant=\"4\"></rule></rule>"
    + "<rule op=includes><valueof target=\"keywords\"><valueof bean=\"Profile.interest\"></rule>"
    + "</accepts><rejects><rule op=eq><valueof target=\"membersOnly\"><valueof constant=\"true\"></rule></rejects>"
    + "<sortby><sortbyvalue value=\"rating\" dir=\"descending\"></sortby></ruleset>";

  static RuleSet parse(String pText) throws Exception {
    RuleSet rs = new RuleSetBuilder().parseRuleSet(new StringReader(pText));
    rs.updateRules(true);
    return rs;
  }

  static Map<String, Object> article(String pCategory, int pRating, boolean pMembersOnly, String... pKeywords) {
    Map<String, Object> m = new HashMap<>();
    m.put("category", pCategory);
    m.put("rating", pRating);
    m.put("membersOnly", pMembersOnly);
    m.put("keywords", new HashSet<>(Arrays.asList(pKeywords)));
    return m;
  }

  @Test
  public void parsesEvaluatesAndRenders() throws Exception {
    RuleSet rs = parse(RULES);
    assertTrue(rs.toString(), rs.toString().contains("<sortbyvalue value=\"rating\" dir=\"descending\"/>"));
    // the reject becomes "and not", optimized into neq
    assertTrue(rs.getRules().toString(), rs.getRules().toString().contains("<rule op=neq>"));

    Map<String, Object> profile = new HashMap<>();
    profile.put("interest", "money");
    // Only the name Profile resolves, to a map whose interest is money; the bean reference
    // Profile.interest reads that value.
    NameResolver resolver = n -> "Profile".equals(n) ? profile : null;
    RuleNode rules = rs.getRules();
    // Travel rated 4 passes the and-group. Travel rated 3 fails it and has no money keyword.
    // Members-only travel is rejected even at rating 5. A finance article rated 1 passes through
    // the keyword match alone.
    assertTrue(rules.testTarget(article("travel", 4, false), resolver));
    assertFalse(rules.testTarget(article("travel", 3, false), resolver));
    assertFalse(rules.testTarget(article("travel", 5, true), resolver));
    assertTrue(rules.testTarget(article("finance", 1, false, "money"), resolver));

    // The readable text indents two more spaces per nesting level and keeps the reject as its own
    // block, unlike the optimized tree, where it has become a neq.
    assertEquals("Accept items where:\n"
                 + "      category is travel\n    and\n      rating is at least 4\n  or\n"
                 + "    keywords includes Profile.interest\n\n"
                 + "Reject items where:\n  membersOnly is true", rs.getDisplayRulesString());
  }

  @Test
  public void displaysABeanPathGivenWithItsPrefix() throws Exception {
    RuleNodeDisplayContext context = RuleNodeDisplayRenderer.DEFAULT_RENDERER.createContext();
    // The bean: prefix is dropped from the display name.
    assertEquals("Profile.interest", context.getBeanDisplayName("bean:Profile.interest"));
  }

  @Test
  public void mainReadsRulesFromStdin() throws Exception {
    // The standard streams are saved and then restored in finally, so a failure inside main does
    // not leave later tests reading or writing the buffers.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try {
      System.setIn(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));
      System.setOut(new PrintStream(buf, true, "UTF-8"));
      RuleSetBuilder.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    String text = buf.toString("UTF-8");
    // main prints the rule set, then the tree as parsed with the reject as a not, then the
    // optimized tree, where that not has become neq.
    assertTrue(text, text.matches("(?s).*Rule set:.*Original tree:.*<rule op=not>.*Optimized tree:.*<rule op=neq>.*"));
  }

  @Test
  public void reportsBadRuleText() throws Exception {
    // Each pair holds a rule text and a fragment its error message must contain. The cases are an
    // unknown operator, an unclosed ruleset, a second accepts block, an empty accepts block, and
    // an unknown sort direction.
    String[][] cases = {
      { "<ruleset><accepts><rule op=bogus></rule></accepts></ruleset>", "Unknown rule operation op=\"bogus\"." },
      { "<ruleset><accepts><rule op=eq><valueof target=\"a\"><valueof constant=\"1\"></rule>", "before all its tags are closed" },
      { "<ruleset><accepts><rule op=eq><valueof target=\"a\"><valueof constant=\"1\"></rule></accepts><accepts></accepts></ruleset>",
        "Only one <accepts> tag" },
      { "<ruleset><accepts></accepts></ruleset>", "The <accepts> tag holds no rules." },
      { "<ruleset><sortby><sortbyvalue value=\"a\" dir=\"up\"></sortby></ruleset>", "Unknown sort direction dir=\"up\"" },
    };
    for (String[] c : cases) {
      try {
        new RuleSetBuilder().parseRuleSet(new StringReader(c[0]));
        fail("parsed " + c[0]);
      } catch (RulesFileParseException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
      }
    }
  }

  @Test
  public void ruleSetServiceRereadsItsChangedFile() throws Exception {
    File f = Files.createTempFile("rules", ".rules").toFile();
    Files.write(f.toPath(), RULES.getBytes(StandardCharsets.UTF_8));
    RuleSetService service = new RuleSetService();
    service.setRulesFilePath(f.getPath());
    service.start();
    assertTrue(service.getRules().toString().contains("travel"));
    Files.write(f.toPath(), RULES.replace("travel", "sports").getBytes(StandardCharsets.UTF_8));
    // The modification time is pushed 5 seconds ahead, so the service sees a newer file even if
    // both writes land on the same timestamp. getRules must then return the reread rules, which
    // mention sports.
    f.setLastModified(f.lastModified() + 5000);
    assertTrue(service.getRules().toString().contains("sports"));
    f.delete();
  }
}
