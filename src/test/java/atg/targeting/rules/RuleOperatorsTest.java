/*
 * Parses small rule sets from text and evaluates them in memory against one map target. It checks
 * each comparison, text and multi-value operator, the logical operators, and how rejects and
 * included rule sets combine with accepts. The one-argument test wraps its rule text in an accepts
 * block. The rule set is then parsed, updated, and tested with a resolver that answers only the
 * name Included, returning whatever rule set sIncluded holds at that moment.
 */
package atg.targeting.rules;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;

/** The rule operators, accepts/rejects/includes, evaluated in memory on a target. */
public class RuleOperatorsTest {

  /**
   * The target has rating 3 for the comparisons, a null author so that isnull holds, and a
   * keywords set of sports and running for the includes operators.
   */
  static final Map<String, Object> TARGET = new HashMap<>();
  static {
    TARGET.put("name", "Marathon Basics");
    TARGET.put("rating", 3);
    TARGET.put("author", null);
    TARGET.put("keywords", new HashSet<>(Arrays.asList("sports", "running")));
  }

  static boolean test(String pAccepts) throws Exception {
    return test("<ruleset><accepts>" + pAccepts + "</accepts></ruleset>", TARGET);
  }

  static boolean test(String pRuleSet, Object pTarget) throws Exception {
    // The resolver returns sIncluded for the Included source and null for any other name, so that
    // is the only include that can resolve.
    return parse(pRuleSet).getRules().testTarget(pTarget, n -> n.equals("Included") ? sIncluded : null);
  }

  static RuleSet parse(String pRuleSet) throws Exception {
    RuleSet rs = new RuleSetBuilder().parseRuleSet(new StringReader(pRuleSet));
    rs.updateRules(true);
    return rs;
  }

  /** The rule set an <includes><ruleset src="Included"> refers to */
  static RuleSet sIncluded;

  static String rule(String pOp, String pTarget, String pConstant) {
    // For example, rule("eq", "rating", "3") gives <rule op=eq><valueof target="rating"><valueof
    // constant="3"></rule>, with the op value written unquoted.
    return "<rule op=" + pOp + "><valueof target=\"" + pTarget + "\"><valueof constant=\"" + pConstant + "\"></rule>";
  }

  @Test
  public void comparisons() throws Exception {
    assertTrue(test(rule("eq", "rating", "3")));
    assertTrue(test(rule("neq", "rating", "4")));
    assertTrue(test(rule("lt", "rating", "4")));
    assertFalse(test(rule("gt", "rating", "3")));
    assertTrue(test(rule("lteq", "rating", "3")));
    assertFalse(test(rule("gteq", "rating", "4")));
    // A between rule takes the target and two constants. Rating 3 lies within 2 and 4, so
    // isbetween holds and isnotbetween fails.
    String between = "<valueof target=\"rating\"><valueof constant=\"2\"><valueof constant=\"4\"></rule>";
    assertTrue(test("<rule op=isbetween>" + between));
    assertFalse(test("<rule op=isnotbetween>" + between));
    assertTrue(test("<rule op=isnull><valueof target=\"author\"></rule>"));
    assertFalse(test("<rule op=isnotnull><valueof target=\"author\"></rule>"));
  }

  @Test
  public void textAndMultiValues() throws Exception {
    assertTrue(test(rule("containsignorecase", "name", "BASICS")));
    assertFalse(test(rule("contains", "name", "BASICS")));
    assertTrue(test(rule("startswith", "name", "Mara")));
    assertTrue(test(rule("endswithignorecase", "name", "basics")));
    assertTrue(test(rule("includes", "keywords", "running")));
    assertTrue(test(rule("notincludes", "keywords", "travel")));
    // A bracketed constant is read as a list. sports is in keywords, so includesany holds, while
    // travel is missing, so includesall fails.
    assertTrue(test(rule("includesany", "keywords", "[travel, sports]")));
    assertFalse(test(rule("includesall", "keywords", "[travel, sports]")));
    assertTrue(test("<rule op=isoneof><valueof target=\"rating\"><valueof constant=\"[1, 3, 5]\"></rule>"));
  }

  @Test
  public void acceptsRejectsAndIncludes() throws Exception {
    String travel = rule("includes", "keywords", "travel"), sports = rule("includes", "keywords", "sports");
    assertTrue(test("<rule op=or>" + travel + sports + "</rule>"));
    assertFalse(test("<rule op=and>" + travel + sports + "</rule>"));
    assertTrue(test("<rule op=not>" + travel + "</rule>"));
    // a reject wins over an accept
    assertFalse(test("<ruleset><accepts>" + sports + "</accepts><rejects>" + rule("lt", "rating", "4") + "</rejects></ruleset>", TARGET));
    // an included rule set adds its accepts (or-ed) and its rejects
    String including = "<ruleset><accepts>" + travel + "</accepts><includes><ruleset src=\"Included\"></ruleset></includes></ruleset>";
    // sIncluded is reassigned before each check. The including set accepts travel, which the
    // target lacks, so the result rests on the included set alone. Its sports accept lets the
    // target in, a rating above 4 does not, and adding a reject of rating 3 turns the sports
    // accept down.
    sIncluded = parse("<ruleset><accepts>" + sports + "</accepts></ruleset>");
    assertTrue(test(including, TARGET));
    sIncluded = parse("<ruleset><accepts>" + rule("gt", "rating", "4") + "</accepts></ruleset>");
    assertFalse(test(including, TARGET));
    sIncluded = parse("<ruleset><accepts>" + sports + "</accepts><rejects>" + rule("eq", "rating", "3") + "</rejects></ruleset>");
    assertFalse(test(including, TARGET));
  }
}
