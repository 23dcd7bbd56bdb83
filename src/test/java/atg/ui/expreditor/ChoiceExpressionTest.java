/*
 * Builds expression trees from constructs and checks the rules of the model against them. The
 * helpers token and choice name each construct, and createExpression(null) makes the expression
 * tree that the tests work on. The tests cover coercing a choice to a type, the tag choice's
 * single notification, the exclusive choice, matching a terminal so its choices are selected and
 * the root hears of it, the visitor's walk, localized attributes with their fallbacks, and the
 * subtype rules of ClassType.
 */
package atg.ui.expreditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.ui.expreditor.dynamo.ExclusiveChoiceExpression;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListResourceBundle;
import org.junit.Test;

/** The rules of the expression model: choices, coercion, matching, events, visitors, constructs. */
public class ChoiceExpressionTest {

  /**
   * The name given here is what setChoice("text") looks an alternative up by.
   */
  static TokenConstruct token(String pName, Object pValue) {
    TokenConstruct t = new TokenConstruct(pValue);
    t.setName(pName);
    return t;
  }

  static ChoiceRule choice(String pName, Construct... pAlternatives) {
    ChoiceRule c = new ChoiceRule(pAlternatives);
    c.setName(pName);
    return c;
  }

  @Test
  public void testCoercionKeepsOrSwitchesTheChoice() {
    // Before any coercion, both alternatives' tokens count as leading terminals, so there are 2.
    ChoiceExpression c = (ChoiceExpression) choice("value", token("text", "x"), token("number", 7)).createExpression(null);
    assertEquals(2, c.getLeadingTerminals().size());

    ExpressionType integer = new ClassType(Integer.class);
    // Integer is taken only by the number alternative, so coercion returns the type and selects
    // index 1, leaving its single terminal with value 7.
    assertSame(integer, c.coerceType(integer));
    assertEquals(1, c.getChoiceIndex());
    assertEquals(1, c.getLeadingTerminals().size());
    assertEquals(7, ((TerminalExpression) c.getLeadingTerminals().terminalAt(0)).getValue());

    // a type no alternative takes leaves the choice as it was
    assertNull(c.coerceType(new ClassType(java.util.Date.class)));
    assertEquals(1, c.getChoiceIndex());
    assertEquals(0, c.getLeadingTerminals().size());

    c.setChoice("text");
    assertEquals("x", ((TerminalExpression) c.getCurrentChoice()).getValue());
    // An index of -1 means no alternative is selected, and the expression's type then falls back
    // to NONE.
    c.setChoiceIndex(-1);
    assertNull(c.getCurrentChoice());
    assertSame(ExpressionType.NONE, c.getType());
  }

  @Test
  public void testTagChoiceTellsListenersOnceAllItsTagsAreSet() {
    // This choice has no alternatives: its elements come from the tags of the type it is coerced
    // to.
    ChoiceRule rule = choice("level");
    rule.setExpressionClass(TagChoiceExpression.class);
    final TagChoiceExpression c = (TagChoiceExpression) rule.createExpression(null);
    final List<Boolean> complete = new ArrayList<>();
    c.addExpressionChangeListener(new ExpressionChangeListener() {
      public void expressionChanged(ExpressionChangeEvent pEvent) {
        // Records at each notification whether there are exactly three elements and every one is
        // realized, so a notice sent before the last tag is set would record false.
        boolean all = c.getNumElements() == 3;
        for (int i = 0; i < c.getNumElements(); i++) all &= c.isRealized(i);
        complete.add(all);
      }
    });
    // This type's property editor offers the tags low, medium and high, and setAsText stores the
    // text itself as the value.
    ExpressionType level = new ClassType(String.class) {
      protected PropertyEditor doGetLocalePropertyEditor() {
        return new PropertyEditorSupport() {
          public String[] getTags() { return new String[] { "low", "medium", "high" }; }
          public void setAsText(String pText) { setValue(pText); }
        };
      }
    };
    assertSame(level, c.coerceType(level));
    // A single true means one notification was sent, and only after all three tags were set, not
    // one per tag.
    assertEquals(Arrays.asList(true), complete);
    assertEquals("high", ((TerminalExpression) c.getElement(2)).getValue());
  }

  @Test
  public void testExclusiveChoiceRecordsOnlyATypeAChoiceTakes() {
    ChoiceRule rule = choice("value", token("text", "x"), token("number", 7));
    // Same alternatives as the coercion test, but built as an ExclusiveChoiceExpression.
    rule.setExpressionClass(ExclusiveChoiceExpression.class);
    ChoiceExpression c = (ChoiceExpression) rule.createExpression(null);
    ExpressionType date = new ClassType(java.util.Date.class);
    // Neither Date nor NONE is taken by an alternative, and asking twice still gives null each
    // time.
    assertNull(c.coerceType(date));
    assertNull(c.coerceType(date));
    assertNull(c.coerceType(ExpressionType.NONE));
    assertNull(c.coerceType(ExpressionType.NONE));

    ExpressionType integer = new ClassType(Integer.class);
    assertSame(integer, c.coerceType(integer));
    assertEquals(1, c.getChoiceIndex());
    // After Integer selected index 1, an untaken type clears the current choice, and coercing to
    // Integer again selects index 1 once more.
    assertNull(c.coerceType(date));
    assertNull(c.getCurrentChoice());
    assertSame(integer, c.coerceType(integer));
    assertEquals(1, c.getChoiceIndex());
  }

  @Test
  public void testMatchingATerminalSelectsItsChoicesAndTellsTheRoot() {
    // The tree is a root sequence holding a choice between the pair a b and the token c, followed
    // by a literal whose value is 3.
    SequenceRule pair = new SequenceRule(new Construct[] { token("a", "a"), token("b", "b") });
    SequenceRule rootRule = new SequenceRule(new Construct[] {
      choice("first", pair, token("c", "c")), new LiteralConstruct("amount", Integer.valueOf(3)) });
    Expression root = rootRule.createExpression(null);
    final List<ExpressionChangeEvent> events = new ArrayList<>();
    root.addExpressionChangeListener(new ExpressionChangeListener() {
      public void expressionChanged(ExpressionChangeEvent pEvent) { events.add(pEvent); }
    });

    ChoiceExpression first = (ChoiceExpression) root.getElement(0);
    TerminalExpression a = (TerminalExpression) first.getCurrentChoice().getElement(0);
    // Identifiers are dotted index paths from the root: a's path passes through the choice,
    // alternative 0 (the pair) and element 0, while c, reached through alternative 1, is "0.0.1".
    assertEquals("0.0.0.0", a.getIdentifier());
    // The terminals that could stand in a's place are a itself and c, so the choice is non-trivial
    // and holds 2 terminals.
    TerminalChoice tc = new TerminalChoice(a);
    assertTrue(tc.isNonTrivial());
    assertEquals(2, tc.getTerminals().size());

    TerminalExpression c = tc.getTerminals().terminalAt(1);
    assertEquals("0.0.1", c.getIdentifier());
    // Matching c switches the choice to alternative 1 and raises one event, whose source is the
    // choice and which reaches the root's listener.
    TerminalMatcher.match(c);
    assertEquals(1, first.getChoiceIndex());
    assertEquals(1, events.size());
    assertSame(first, events.get(0).getSource());
    assertSame(root, events.get(0).getExpression());

    // the literal got its defaults before initialize, typed by its value
    LiteralExpression amount = (LiteralExpression) root.getElement(1);
    assertEquals(Integer.valueOf(3), amount.getValue());
    // The text is parsed to an Integer, the type of the literal's existing value, and the change
    // raises a second event at the root.
    amount.setValueAsText("12");
    assertEquals(Integer.valueOf(12), amount.getValue());
    assertEquals(2, events.size());
  }

  @Test
  public void testDefaultVisitorWalksCurrentChoiceAndStopsOnFalse() {
    // The choice's current alternative is a, so b is never visited.
    Expression root = new SequenceRule(new Construct[] {
      choice("first", token("a", "a"), token("b", "b")), token("c", "c"), token("d", "d") }).createExpression(null);
    final List<Object> seen = new ArrayList<>();
    boolean result = root.accept(new DefaultExpressionVisitor() {
      public boolean visit(TerminalExpression pExpression, Object pParam) {
        seen.add(pExpression.getValue());
        // Returning false at c ends the walk, so d is never seen and accept returns false.
        return !"c".equals(pExpression.getValue());
      }
    }, null);
    assertFalse(result);
    assertEquals(java.util.Arrays.asList("a", "c"), seen);
  }

  @Test
  public void testLocalizedAttributesFallBack() {
    ConstructImpl c = token("op", "eq");
    // The Resource attribute holds a key that is looked up in a resource bundle; opEq resolves to
    // "is".
    c.setAttribute("editorTextResource", "opEq");
    assertEquals("is", c.getLocalizedAttribute("editorTextResource", "editorText"));
    c.setAttribute("editorTextResource", "noSuchKey");
    // With a key found in no bundle and no plain editorText attribute, the result is null.
    assertNull(c.getLocalizedAttribute("editorTextResource", "editorText"));
    c.setAttribute("editorText", "equals");
    // A plain editorText attribute is the fallback when the resource key is not found.
    assertEquals("equals", c.getLocalizedAttribute("editorTextResource", "editorText"));
    c.setResourceBundle(new ListResourceBundle() {
      protected Object[][] getContents() { return new Object[][] { { "noSuchKey", "own" }, { "desc", "described" } }; }
    });
    // Once the construct has its own bundle, that bundle's value for the key wins over the plain
    // attribute.
    assertEquals("own", c.getLocalizedAttribute("editorTextResource", "editorText"));
    c.setDescriptionResource("desc");
    assertEquals("described", c.getDescription());
    // The expression's text comes from the same localized lookup, so it is "own".
    assertEquals("own", c.createExpression(null).getText());
  }

  @Test
  public void testClassTypes() {
    // The primitive int counts as a kind of Number; the relation runs only from subtype to
    // supertype, as the Number/Integer check below shows.
    assertTrue(new ClassType(int.class).isA(new ClassType(Number.class)));
    assertTrue(new ClassType(String.class).isA(ExpressionType.ANY));
    assertFalse(new ClassType(String.class).isA(ExpressionType.NONE));
    assertFalse(new ClassType(Number.class).isA(new ClassType(Integer.class)));
    ClassType array = (ClassType) new ClassType(String.class).getArrayType();
    assertTrue(array.isMultiValued());
    assertEquals(new ClassType(String.class), array.getComponentType());
    // A type that is not an array has no component type.
    assertNull(new ClassType(String.class).getComponentType());
  }
}
