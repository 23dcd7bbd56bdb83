package atg.ui.expreditor.targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import atg.nucleus.ServerTestLayer;
import atg.ui.bizui.BizTestLayer;
import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.ui.expreditor.TerminalSet;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The desktop's repository query panel (grammar atg.ui.expreditor.targeting.query-grammar)
 * builds a query as terms are chosen, and the rule set it makes finds the right profiles.
 */
public class QueryExpressionPanelTest {
  /**
   * Profiles are read through the "user" view of this repository, which the panel is also given.
   */
  static final String REPOSITORY = "ProfileAdapterRepository";
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  ProjectModel mModel;

  @Before
  public void start() throws Exception { mModel = BizTestLayer.projectModel(mLayer.mNucleus); }

  /** The terminals of an expression, as the panel shows them from left to right. */
  public static List<TerminalExpression> terminals(Expression pExpression) {
    // Final so that the anonymous visitor can add to it. The list is in the order the visitor
    // reaches the terminals.
    final List<TerminalExpression> l = new ArrayList<>();
    pExpression.accept(new DefaultExpressionVisitor() {
      public boolean visit(TerminalExpression pTerminal, Object pParam) { l.add(pTerminal); return true; }
    }, null);
    return l;
  }

  /** Chooses, in place of the terminal at an index, the alternative showing pText. */
  public static void choose(Expression pExpression, int pIndex, String pText) {
    // Choosing replaces the terminal, so the expression's shape changes. Indexes count from the
    // current expression, and terminals are read again on every call.
    TerminalSet ts = new TerminalChoice(terminals(pExpression).get(pIndex)).getTerminals();
    for (int i = 0; i < ts.size(); i++) {
      if (pText.equals(ts.terminalAt(i).getText())) { TerminalMatcher.match(ts.terminalAt(i)); return; }
    }
    throw new AssertionError(pText + " is not a choice at " + pIndex);
  }

  /** The ids of the items the panel's query finds. */
  String find(QueryExpressionPanel pPanel) throws Exception {
    // A null result means the rule set is valid; the query runs only then.
    assertNull(pPanel.validateRuleSet());
    RepositoryClient client = (RepositoryClient) mModel.getTool("repositoryClient");
    // Sorted, so the result string does not depend on the order items are returned in.
    TreeSet<String> ids = new TreeSet<>();
    RepositoryItemNode[] found = client.listRepositoryItemsFromRuleSet(pPanel.getRuleSet().toString(), REPOSITORY, pPanel.getViewName());
    for (int i = 0; found != null && i < found.length; i++)  // none found: null
      ids.add(found[i].getRepositoryId());
    return ids.toString();
  }

  @Test
  public void testChosenTermsFindTheRightProfiles() throws Exception {
    QueryExpressionPanel panel = new QueryExpressionPanel();
    panel.setViewName("user");
    panel.initialize(mModel, REPOSITORY);
    Expression e = panel.getExpression();
    // With no term chosen yet, the query finds every profile.
    assertEquals("[u100, u101, u102]", find(panel));

    // Each choice adds terminals, so the later indexes refer to the expression as it stands after
    // the earlier choices.
    choose(e, 3, "whose");
    choose(e, 4, "First name");
    ((LiteralExpression) terminals(e).get(6)).setValueAsText("Carol");
    assertEquals("[u102]", find(panel));

    choose(e, 7, "or");
    choose(e, 9, "Last name");
    choose(e, 10, "starts with");
    assertNotNull(panel.validateRuleSet());  // the new term has no value yet
    ((LiteralExpression) terminals(e).get(11)).setValueAsText("Ad");
    assertEquals("[u100, u102]", find(panel));

    // Switching the connective from "or" to "and" leaves no Carol whose last name starts with
    // "Ad".
    choose(e, 7, "and");
    assertEquals("[]", find(panel));
  }
}
