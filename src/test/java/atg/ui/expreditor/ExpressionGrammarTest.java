/*
 * Builds a profile-group expression from the targeting grammar that Nucleus provides, then edits
 * it by choosing terminals and setting literals, each found by its dotted path id. The finished
 * expression is checked for validation, rendered text, an XML round trip and a rule-tree round
 * trip. Each copy read back is rendered and compared with the original's text, so anything lost on
 * the way shows up.
 */
package atg.ui.expreditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.targeting.rules.RuleTree;
import atg.ui.expreditor.dynamo.ExpressionRenderer;
import atg.ui.expreditor.targeting.RuleBuilder;
import atg.web.expreditor.ConstructService;
import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.targeting.JspTargetingExpressionContext;
import atg.web.expreditor.targeting.RuleParser;
import atg.web.expreditor.util.ExpressionEditorUtils;
import java.util.Locale;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job W1: the profile targeting grammar builds an expression that is changed by choices and a
 * literal, validated, rendered, written to XML and read back, and turned into a rule tree and back.
 */
public class ExpressionGrammarTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  /**
   * The root construct for the default locale; each expression in a test is created fresh from it.
   */
  Construct mRoot;
  /**
   * The same context is given to createExpression and to RuleParser, so the copies are built like
   * the original.
   */
  JspTargetingExpressionContext mContext;

  @Before
  public void start() throws Exception {
    ConstructService cs = (ConstructService) mLayer.mNucleus.resolveName("/atg/web/expreditor/targeting/ProfileGroupConstructService");
    mContext = (JspTargetingExpressionContext) mLayer.mNucleus.resolveName("/atg/web/expreditor/targeting/ProfileGroupExpressionContext");
    mRoot = cs.getRootGrammarConstruct(Locale.getDefault());
  }

  /** Chooses, among the terminals that can replace the terminal pId, the one showing pText. */
  public static void choose(Expression pRoot, String pId, String pText) {
    // The cast fails if the id names an expression that is not a terminal.
    TerminalExpression t = (TerminalExpression) ExpressionModel.DEFAULT_EXPRESSION_FINDER.findExpression(pRoot, pId);
    TerminalSet ts = new TerminalChoice(t).getTerminals();
    for (int i = 0; i < ts.size(); i++) {
      // The first alternative whose display text equals pText is applied through
      // TerminalMatcher.match; if none matches, the method fails with the choices' id.
      if (pText.equals(ts.terminalAt(i).getText())) { TerminalMatcher.match(ts.terminalAt(i)); return; }
    }
    throw new AssertionError(pText + " is not a choice of " + pId);
  }

  public static LiteralExpression literal(Expression pRoot, String pId) {
    return (LiteralExpression) ExpressionModel.DEFAULT_EXPRESSION_FINDER.findExpression(pRoot, pId);
  }

  @Test
  public void testGrammarExpressionRoundTrips() throws Exception {
    Expression e = mRoot.createExpression(mContext);
    choose(e, "0.0.0.0.0", "userType");
    choose(e, "0.0.0.1.0.0.0", "is greater than");
    LiteralExpression value = literal(e, "0.0.0.1.0.1.1");
    // Once the comparison is chosen, its literal starts out as Integer 0.
    assertEquals(Integer.valueOf(0), value.getValue());
    value.setValueAsText("2");
    choose(e, "0.0.1.0", "or");
    choose(e, "0.0.1.1.1.0.0.0", "Login name");
    // The login term still lacks its operator and value, so validation reports problems; once both
    // are set, it returns null.
    assertNotNull(ExpressionValidator.validationExceptions(e));
    choose(e, "0.0.1.1.1.0.1.0.0.0", "starts with");
    literal(e, "0.0.1.1.1.0.1.0.1.1").setValueAsText("bo");
    assertNull(ExpressionValidator.validationExceptions(e));
    String text = ExpressionRenderer.toString(e);
    assertEquals("userType is greater than 2 or Login name starts with bo ... ", text);

    String xml = ExpressionEditorUtils.getExpressionText(e, "expression");
    // Whitespace is removed first so that XML formatting doesn't matter. The fragment shows that
    // the displayed "Login name" is written as the property login, inside the "or" continuation.
    assertTrue(xml, xml.replaceAll("\\s", "").contains("<continuationop=\"or\"><comparison><property-name>login</property-name>"));
    Expression fromXml = mRoot.createExpression(mContext);
    ExpressionEditorUtils.setExpressionText(fromXml, xml);
    assertEquals(text, ExpressionRenderer.toString(fromXml));

    // The "or" becomes an "any" node whose children hold the two comparisons in order: gt, then
    // startswith.
    RuleTree tree = RuleBuilder.buildRuleTree(new RuleBuilder(), e);
    assertEquals("any", tree.getRuleOperation());
    assertEquals("gt", tree.getNode(0).getRuleOperation());
    assertEquals("startswith", tree.getNode(1).getRuleOperation());
    Expression fromRules = mRoot.createExpression(mContext);
    RuleParser.parseRules(fromRules, tree, mContext);
    assertEquals(text, ExpressionRenderer.toString(fromRules));
  }
}
