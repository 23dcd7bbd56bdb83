/*
 * Boots a server layer and resolves the rule set repository, then checks that its BEANS view
 * exposes components as items. An unconstrained query finds three. An item looked up by component
 * path carries its display name and rules file path. A null query on that path finds two, and
 * asking an item for content length throws.
 */
package atg.adapter.beans;

import static org.junit.Assert.*;

import atg.nucleus.ServerTestLayer;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import org.junit.ClassRule;
import org.junit.Test;

/** The rule set services of config/ browsed and queried as repository items. */
public class BeanRepositoryServiceTest {
  /**
   * A class rule, so the nucleus starts once and is shared by every test in the class.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void componentsAreItems() throws Exception {
    Repository r = (Repository) sLayer.mNucleus.resolveName("/atg/targeting/RuleSetRepository");
    assertEquals("BEANS", r.getDefaultViewName());
    RepositoryView v = r.getView("BEANS");
    QueryBuilder b = v.getQueryBuilder();
    RepositoryItem[] all = v.executeQuery(b.createUnconstrainedQuery());
    assertEquals(3, all.length);
    RepositoryItem interest = r.getItem("/atg/targeting/rulesets/InterestArticles", "BEANS");
    assertEquals("InterestArticles", interest.getItemDisplayName());
    assertEquals("config/atg/targeting/rules/interestArticles.rules", interest.getPropertyValue("rulesFilePath"));
    RepositoryItem[] inline = v.executeQuery(b.createIsNullQuery(b.createPropertyQueryExpression("rulesFilePath")));
    assertEquals(2, inline.length);
    // The cast relies on getItem returning a BeanRepositoryItem, and the call must throw because
    // the item is a component.
    try {
      ((BeanRepositoryItem) interest).getContentLength("x");
      fail("a component has content");
    } catch (RepositoryException e) {
      assertEquals("Component items have no content.", e.getMessage());
    }
  }
}
