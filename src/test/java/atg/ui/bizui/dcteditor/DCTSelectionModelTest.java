/*
 * Exercises the targeter editor's selection model through selections of a rule, a rule set and a
 * content condition. It checks the selection type and objects each one leaves, and checks that a
 * registered filter can refuse a selection until it is removed. It also checks that listeners hear
 * only the selections that succeed, and that a null item empties the selection. A second test
 * checks that a not-editable exception keeps its key and takes its message from the resource
 * bundle.
 */
package atg.ui.bizui.dcteditor;

import static org.junit.Assert.*;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.RuleSet;
import atg.ui.bizui.dcteditor.event.DCTSelectionFilter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Rules of the targeter editor's selection: types, the rule set, filters that veto, listeners. */
public class DCTSelectionModelTest {

  @Test
  public void selectionTypesFiltersAndListeners() {
    DCTSelectionModel model = new DCTSelectionModel();
    assertTrue(model.isSelectionEmpty());
    assertEquals(DCTSelectionModel.SELECTION_NONE, model.getSelectionType());

    List<String> heard = new ArrayList<>();
    model.addDCTSelectionListener(e -> heard.add(e.getContext()));
    RuleSet ruleSet = new RuleSet();
    AndRuleTree rule = new AndRuleTree();

    // The first argument is a context string handed to listeners; the other selections here pass
    // none, so their events carry null.
    assertTrue(model.selectRule("internal", ruleSet, rule));
    assertEquals(DCTSelectionModel.SELECTION_RULE, model.getSelectionType());
    assertSame(rule, model.getSelection());
    assertSame(ruleSet, model.getSelectionRuleSet());

    assertTrue(model.selectRuleSet(ruleSet));
    assertEquals(DCTSelectionModel.SELECTION_RULESET, model.getSelectionType());
    assertSame(ruleSet, model.getSelection());

    // a filter that allows no condition to be selected
    DCTSelectionFilter noConditions = (m, type, context, rs, source) -> type != DCTSelectionModel.SELECTION_CONTENT_CONDITION;
    model.addDCTSelectionFilter(noConditions);
    // The filter returns false for the content-condition type, so the call reports failure and the
    // rule-set selection made before stays in place.
    assertFalse(model.selectContentCondition(ruleSet, rule));
    assertEquals(DCTSelectionModel.SELECTION_RULESET, model.getSelectionType());
    model.removeDCTSelectionFilter(noConditions);
    assertTrue(model.selectContentCondition(ruleSet, rule));
    assertEquals(DCTSelectionModel.SELECTION_CONTENT_CONDITION, model.getSelectionType());

    // nothing selected is the empty selection, whatever was asked for
    assertTrue(model.selectRule(ruleSet, null));
    // Selecting a null rule clears the whole selection, the rule set included, even though a rule
    // set was passed.
    assertTrue(model.isSelectionEmpty());
    assertNull(model.getSelectionRuleSet());

    // Four events: the rule ("internal"), the rule set, the second content condition and the null
    // rule; the vetoed condition fired none.
    assertEquals("[internal, null, null, null]", heard.toString());
  }

  @Test
  public void notEditableMessagesComeFromTheBundle() {
    try {
      // The key stays on the exception, and the message is the bundle text for that key followed
      // by the argument.
      DCTNotEditableException.throwException("noParentRule", "when: rating >= 4");
      fail();
    } catch (DCTNotEditableException e) {
      assertEquals("noParentRule", e.getKey());
      assertEquals("No parent rule: when: rating >= 4", e.getMessage());
    }
  }
}
