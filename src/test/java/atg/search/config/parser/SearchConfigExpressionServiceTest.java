/*
 * Exercises search rule configuration. RuleSourceParser reads stored query and action XML into a
 * rule type and a readable sentence. SearchConfigExpressionService loads repository rules into
 * SearchConfigRule expression trees that can be edited, reordered, enabled, removed and validated,
 * and SearchConfigRuleBuilder writes the expressions back to XML. The helpers reach nodes by
 * dotted ids through the default expression finder, where 0.0 is the query part and 0.1 the action
 * part. The first test edits rules and saves them back, the second makes a product action read as
 * a SKU, and the third covers parser edge cases, pattern checks and XML escaping.
 */
package atg.search.config.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.IndexingPropertyProvider;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.ui.expreditor.TerminalSet;
import atg.web.expreditor.ExpressionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M6: search rules stored as query and action XML are parsed into expressions of the search
 * grammar, read as text, edited (added, changed, moved, enabled, removed), validated and written
 * back as XML.
 */
public class SearchConfigExpressionServiceTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  /**
   * Repository of searchRule items; sr100 is a position rule and sr101 an exclusion rule.
   */
  MutableRepository mRules;
  RuleSourceParser mParser;

  @Before
  public void start() throws Exception {
    mRules = (MutableRepository) mLayer.mNucleus.resolveName("/atg/search/config/SearchConfigRepository");
    mParser = (RuleSourceParser) mLayer.mNucleus.resolveName("/atg/search/config/RuleSourceParser");
  }

  /**
   * Finds the terminal at the dotted id, lists the terminals it may take, and matches the one
   * whose value equals pValue. If none matches, an AssertionError names the id.
   */
  static void choose(Expression pRoot, String pId, String pValue) {
    TerminalExpression t = (TerminalExpression) ExpressionModel.DEFAULT_EXPRESSION_FINDER.findExpression(pRoot, pId);
    TerminalSet ts = new TerminalChoice(t).getTerminals();
    for (int i = 0; i < ts.size(); i++)
      if (pValue.equals(ts.terminalAt(i).getValue())) { TerminalMatcher.match(ts.terminalAt(i)); return; }
    throw new AssertionError(pValue + " is not a choice at " + pId);
  }

  /**
   * Sets the text of the literal at the dotted id; the cast fails if that node is not a literal.
   */
  static void literal(Expression pRoot, String pId, String pText) {
    ((LiteralExpression) ExpressionModel.DEFAULT_EXPRESSION_FINDER.findExpression(pRoot, pId)).setValueAsText(pText);
  }

  /**
   * Serialises an expression under the given root element name, either query or action.
   */
  static String xml(Expression pExpression, String pRoot) {
    StringBuffer b = new StringBuffer();
    SearchConfigRuleBuilder.expressionToString(pExpression, b, pRoot);
    return b.toString();
  }

  @Test
  public void testRulesParsedEditedValidatedAndWrittenBack() throws Exception {
    RepositoryItem position = mRules.getItem("sr100", "searchRule"), exclusion = mRules.getItem("sr101", "searchRule");
    assertEquals("exclusion", mParser.determineRuleType(exclusion));
    assertEquals("When the search query matches all of the words running shoes then show the product prod1001 at position 1",
                 mParser.getHumanReadableRule(position, null));
    assertEquals("When the search query matches at least one of the words used refurbished then hide the product prod2002",
                 mParser.getHumanReadableRule(exclusion, null));

    SearchConfigExpressionService service =
      (SearchConfigExpressionService) mLayer.mNucleus.resolveName("/atg/search/config/PositionExpressionService");
    // Each stored item becomes one rule, in list order.
    service.setRepositoryRules(Arrays.asList(position, exclusion));
    assertEquals(2, service.getRuleList().size());
    SearchConfigRule first = (SearchConfigRule) service.getRuleList().get(0);
    // Round trip: parsing and then writing must give back exactly the stored XML.
    assertEquals(position.getPropertyValue("rule"), xml(first.getQueryExpression(), "query"));
    assertEquals(position.getPropertyValue("action"), xml(first.getActionExpression(), "action"));
    assertEquals(0, service.validate().length);

    // Appends a third rule. The ids below fill in its match type, its query text, its action type
    // and its redirect target.
    SearchConfigRule added = service.addNewRule(false);
    choose(added.getRootExpression(), "0.0.1.0", "exact");
    literal(added.getRootExpression(), "0.0.2", "gift cards");
    choose(added.getRootExpression(), "0.1.0.0", "redirect");
    literal(added.getRootExpression(), "0.1.1.1", "/giftcards.jsp");
    assertFalse(added.isBlank());
    assertEquals(0, service.validate().length);
    // Text with a percent sign gives one validation error; it is then replaced with valid text so
    // the later save holds good rules.
    literal(first.getRootExpression(), "0.0.2", "50% off");
    assertEquals(1, service.validate().length);
    literal(first.getRootExpression(), "0.0.2", "trail shoes");

    // Moves the new rule to the front, enables it, and removes what is now third, the exclusion
    // rule, leaving indexes 3 and 1 in list order.
    service.moveRule(2, 0);
    service.enableRule(0, true);
    service.removeRule(2);
    List<String> order = new ArrayList<>();
    for (Object o : service.getRuleList()) order.add(((SearchConfigRule) o).getIndex() + ":" + ((SearchConfigRule) o).isEnabled());
    assertEquals("[3:true, 1:true]", order.toString());
    // After sorting, the second rule reads index 2 rather than 3, so the sort also renumbers
    // indexes.
    service.sortByIndex();
    assertEquals(2, ((SearchConfigRule) service.getRuleList().get(1)).getIndex());

    // A rule with no REPOSITORY_ITEM gets a new item, which is added; otherwise its item is
    // fetched for update. The item is then stored on the rule so a later save updates it.
    for (Object o : service.getRuleList()) {
      SearchConfigRule rule = (SearchConfigRule) o;
      MutableRepositoryItem item = rule.getValue(SearchConfigRule.REPOSITORY_ITEM) == null ? mRules.createItem("searchRule")
        : mRules.getItemForUpdate(((RepositoryItem) rule.getValue(SearchConfigRule.REPOSITORY_ITEM)).getRepositoryId(), "searchRule");
      item.setPropertyValue("rule", xml(rule.getQueryExpression(), "query"));
      item.setPropertyValue("action", xml(rule.getActionExpression(), "action"));
      // The rule type is derived from the written action XML, giving redirection for the new rule.
      item.setPropertyValue("ruleType", mParser.determineRuleType(xml(rule.getActionExpression(), "action")));
      if (item.isTransient()) mRules.addItem(item); else mRules.updateItem(item);
      rule.setValue(SearchConfigRule.REPOSITORY_ITEM, item);
    }
    RepositoryItem redirect = (RepositoryItem) ((SearchConfigRule) service.getRuleList().get(1)).getValue(SearchConfigRule.REPOSITORY_ITEM);
    assertEquals("redirection", redirect.getPropertyValue("ruleType"));
    assertEquals("When the search query matches the exact phrase gift cards then redirect to /giftcards.jsp",
                 mParser.getHumanReadableRule(redirect, null));
    // The stored position rule now holds the edited query text.
    assertEquals("When the search query matches all of the words trail shoes then show the product prod1001 at position 1",
                 mParser.getHumanReadableRule(mRules.getItem("sr100", "searchRule"), null));
    assertTrue(ValidationUtils.validateSearchPatterns((String) redirect.getPropertyValue("rule")));
  }

  @Test
  public void testSkuRuleParsed() throws Exception {
    SearchConfigConstructService constructs =
      (SearchConfigConstructService) mLayer.mNucleus.resolveName("/atg/search/config/SearchConfigConstructService");
    // The stub reports no properties and a document-level descriptor named childSKUs, which is
    // what makes the sku3003 action read as a SKU.
    constructs.setIndexingPropertyProvider(new IndexingPropertyProvider() {
      public DynamicPropertyDescriptor[] getProperties(String pItemDescriptorName) { return new DynamicPropertyDescriptor[0]; }
      public DynamicPropertyDescriptor getDocLevelDescriptor() { return new DynamicPropertyDescriptor("childSKUs"); }
    });
    RepositoryItem position = mRules.getItem("sr100", "searchRule");
    // Same action, with the product id swapped for a SKU id.
    String action = ((String) position.getPropertyValue("action")).replace("prod1001", "sku3003");
    assertEquals("When the search query matches all of the words running shoes then show the SKU sku3003 at position 1",
                 mParser.getHumanReadableRule(position.getPropertyValue("rule") + action, "position", true, null));
    SearchConfigExpressionService service =
      (SearchConfigExpressionService) mLayer.mNucleus.resolveName("/atg/search/config/PositionExpressionService");
    // An unsaved item is enough for setRepositoryRules.
    MutableRepositoryItem sku = mRules.createItem("searchRule");
    sku.setPropertyValue("rule", position.getPropertyValue("rule"));
    sku.setPropertyValue("action", action);
    service.setRepositoryRules(Arrays.asList(sku));
    TerminalExpression product = (TerminalExpression) ExpressionModel.DEFAULT_EXPRESSION_FINDER.findExpression(
      ((SearchConfigRule) service.getRuleList().get(0)).getRootExpression(), "0.1.0.1");
    assertEquals("sku3003 sku", product.getValue() + " " + product.getConstruct().getAttribute("repositoryItemType"));
    // Written back, the action differs from its source only in saying the SKU where the source
    // said the product.
    assertEquals(action.replace("the product", "the SKU"), xml(((SearchConfigRule) service.getRuleList().get(0)).getActionExpression(), "action"));
  }

  @Test
  public void testRuleSourcesTypesAndPatterns() throws Exception {
    RepositoryItem position = mRules.getItem("sr100", "searchRule");
    String source = position.getPropertyValue("rule") + "" + position.getPropertyValue("action");
    // Reading the item and reading its concatenated rule and action XML must give the same
    // sentence.
    assertEquals(mParser.getHumanReadableRule(position, null), mParser.getHumanReadableRule(source, "position", true, null));
    assertEquals("not-set", mParser.determineRuleType("<action/>"));
    // An empty query gives no sentence at all.
    assertEquals(null, mParser.getHumanReadableRule("<query/>", "", "position", null));
    String quoted = ((String) position.getPropertyValue("rule")).replace(">running shoes<", ">\"running shoes\"<");
    // Quoted phrases fail the pattern check, and so does text containing percent signs.
    assertFalse(ValidationUtils.validateSearchPatterns(quoted));
    assertFalse(ValidationUtils.validateSearchPatterns(quoted.replace(">\"running shoes\"<", ">50% off 10%<")));
    StringBuffer out = new StringBuffer();
    // The body escapes less-than, ampersand and double quotes, but keeps an existing &amp; as is.
    // The text attribute escapes its apostrophe, and the line is indented two spaces and ends in a
    // newline.
    SearchConfigRuleBuilder.appendExpression("0.1", "n", "a<b & \"c\" &amp;", null, "t'", out);
    assertEquals("  <expression id=\"0.1\" name=\"n\" text=\"t&apos;\">a&lt;b &amp; &quot;c&quot; &amp;</expression>\n", out.toString());
  }
}
