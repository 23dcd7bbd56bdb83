package atg.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import atg.dtm.TransactionDemarcation;
import atg.nucleus.ServerTestLayer;
import atg.repository.rql.RqlStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.transaction.TransactionManager;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The profile repository as config wires it: QueryBuilder and RQL queries on seed users, create and update. */
public class RepositoryTest {
  // Only the repository is started at boot (no mail server or web front to take ports).
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    .write("Initial.properties", "initialServices=/atg/userprofiling/ProfileAdapterRepository");
  static MutableRepository sProfiles;

  @BeforeClass
  public static void start() throws Exception {
    sProfiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
  }

  static List<String> logins(RepositoryItem[] pItems) {
    List<String> l = new ArrayList<>();
    if (pItems != null) for (RepositoryItem i : pItems) l.add((String) i.getPropertyValue("login"));
    return l;
  }

  @Test
  public void testQueryBuilder() throws Exception {
    RepositoryView view = sProfiles.getView("user");
    QueryBuilder b = view.getQueryBuilder();
    Query women = b.createComparisonQuery(b.createPropertyQueryExpression("gender"), b.createConstantQueryExpression("female"), QueryBuilder.EQUALS);
    Query sports = b.createIncludesQuery(b.createPropertyQueryExpression("interests"), b.createConstantQueryExpression("sports"));
    Query boston = b.createPatternMatchQuery(b.createPropertyQueryExpression("homeAddress.city"), b.createConstantQueryExpression("BOS"), QueryBuilder.STARTS_WITH, true);
    SortDirectives byLogin = new SortDirectives();
    byLogin.addDirective(new SortDirective("login", SortDirective.DIR_ASCENDING));
    assertEquals(Arrays.asList("alice", "carol"), logins(view.executeQuery(women, byLogin)));
    assertEquals(Arrays.asList("carol"), logins(view.executeQuery(b.createAndQuery(new Query[] { women, sports }))));
    assertEquals(Arrays.asList("bob", "carol"), logins(view.executeQuery(b.createOrQuery(new Query[] { sports, b.createNotQuery(boston) }), byLogin)));
    assertEquals(Arrays.asList("alice"), logins(view.executeQuery(boston)));
    assertEquals(3, view.executeCountQuery(b.createUnconstrainedQuery()));
  }

  @Test
  public void testRql() throws Exception {
    RepositoryView view = sProfiles.getView("user");
    RqlStatement st = RqlStatement.parseRqlStatement("interests INCLUDES ?0 AND NOT login = ?1 ORDER BY login");
    assertEquals(Arrays.asList("carol"), logins(st.executeQuery(view, new Object[] { "travel", "alice" })));
    RqlStatement all = RqlStatement.parseRqlStatement("email ENDS WITH \"example.com\" ORDER BY dateOfBirth DESC RANGE 1+2");
    assertEquals(Arrays.asList("alice", "bob"), logins(all.executeQuery(view, null)));
    assertEquals(2, RqlStatement.parseRqlStatement("parentOrganization.name = ?0").executeCountQuery(view, new Object[] { "Marketing" }));
    assertNull(RqlStatement.parseRqlStatement("ID IN { \"u100\" } AND member = false").executeQuery(view, null));
  }

  @Test
  public void testCreateAndUpdate() throws Exception {
    TransactionManager tm = (TransactionManager) sLayer.mNucleus.resolveName("/atg/dynamo/transaction/TransactionManager");
    TransactionDemarcation td = new TransactionDemarcation();
    td.begin(tm, TransactionDemarcation.REQUIRED);
    MutableRepositoryItem dave = sProfiles.createItem("user");
    dave.setPropertyValue("login", "dave");
    dave.setPropertyValue("roles", sProfiles.getItem("role101", "role"));
    String id = sProfiles.addItem(dave).getRepositoryId();
    td.end();
    MutableRepositoryItem edit = sProfiles.getItemForUpdate(id, "user");
    edit.setPropertyValue("email", "dave@example.com");
    sProfiles.updateItem(edit);
    RepositoryItem back = sProfiles.getItem(id, "user");
    assertEquals("dave@example.com", back.getPropertyValue("email"));
    assertEquals("editor", ((RepositoryItem) ((java.util.Set) back.getPropertyValue("roles")).iterator().next()).getPropertyValue("name"));
    td.begin(tm, TransactionDemarcation.REQUIRED);
    sProfiles.getItemForUpdate(id, "user").setPropertyValue("email", "lost@example.com");
    td.end(true);
    assertEquals("dave@example.com", sProfiles.getItem(id, "user").getPropertyValue("email"));
    sProfiles.removeItem(id, "user");
    assertNull(sProfiles.getItem(id, "user"));
  }
}
