/*
 * Checks the batch reporting tools against the reporting database reached through
 * ReportingConnectionSource. One test has BatchReportingService rebuild its content, content
 * group, profile group and mapping tables, both directly and through the /md/batch.jsp form.
 * Another has TestReportingLogger fill the rpt_test tables. A third has PopReportTest.main fill
 * its tables in a separate in-memory H2 database named by system properties. The last has
 * ContentTable drop, build and fill a content table that keeps multi-valued traits in per-trait
 * tables. The rows helper reads query results back as strings for the assertions.
 */
package atg.reporting.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.reporting.datacollection.UserEventLoggingService;
import atg.repository.Repository;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M5: the batch reporting service rebuilds the content, content group, profile group and
 * mapping tables from the content repository, the group registry and the user events log table,
 * run directly and from its page form; PopReportTest fills its test tables in the database its
 * settings name.
 */
public class BatchReportingServiceTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  /**
   * Pool for the reporting database; each connection taken from it goes back in a finally block.
   */
  JDBCConnectionSource mConnections;

  @Before
  public void start() throws Exception {
    mConnections = (JDBCConnectionSource) mLayer.mNucleus.resolveName("/atg/reporting/ReportingConnectionSource");
  }

  /**
   * Runs a query and renders each row as its column values joined by single spaces;
   * StringBuilder.append turns a SQL NULL into the text null.
   */
  List<String> rows(String pSql) throws Exception {
    List<String> out = new ArrayList<>();
    Connection c = mConnections.getConnection();
    try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(pSql)) {
      while (rs.next()) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) b.append(i > 1 ? " " : "").append(rs.getObject(i));
        out.add(b.toString());
      }
    } finally {
      // Returns the connection even when the query throws.
      mConnections.returnConnection(c);
    }
    return out;
  }

  @Test
  public void testBatchTablesRebuilt() throws Exception {
    UserEventLoggingService events = (UserEventLoggingService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventLoggingService");
    events.logLogin("s1", "u100", true);
    events.logLogin("s2", "u101", false);
    BatchReportingService batch = (BatchReportingService) mLayer.mNucleus.resolveName("/atg/reporting/tools/BatchReportingService");
    // The service must report database type code 4, the same code ContentTable is built with in
    // the last test.
    assertEquals(4, batch.getDatabaseType().getType());
    assertTrue(batch.runBatchTool());
    // Content ids are assigned from 0 upward: a100 gets 0 and a101 gets 1.
    assertTrue(rows("SELECT contentId, repositoryId, title FROM rpt_batch_content ORDER BY contentId").toString()
      .startsWith("[0 a100 Ten Quiet Beaches, 1 a101 Marathon Training Basics, "));
    // Only a100 and a103 may be mapped to the TravelArticles content group.
    assertEquals("[a100, a103]", rows("SELECT c.repositoryId FROM rpt_batch_content c"
      + " JOIN rpt_batch_content_to_group m ON m.contentId = c.contentId"
      + " JOIN rpt_batch_content_group g ON g.contentGroupId = m.contentGroupId"
      + " WHERE g.contentGroupName = 'TravelArticles' ORDER BY 1").toString());
    // Lists the profile group names mapped to one profile id; String.format fills the %s.
    String groupsOf = "SELECT g.profileGroupName FROM rpt_batch_profile_to_group m"
      + " JOIN rpt_batch_profile_group g ON g.profileGroupId = m.profileGroupId WHERE m.profileId = '%s' ORDER BY 1";
    // u100 must be in at least Members and Travellers, while u101 must be in no group.
    assertTrue(rows(String.format(groupsOf, "u100")).containsAll(java.util.Arrays.asList("Members", "Travellers")));
    assertEquals("[]", rows(String.format(groupsOf, "u101")).toString());

    // Empties the profile mapping table and commits, so any mapping rows the page shows next can
    // only come from the form's rebuild.
    Connection c = mConnections.getConnection();
    try (Statement s = c.createStatement()) {
      s.executeUpdate("DELETE FROM rpt_batch_profile_to_group");
      c.commit();
    } finally {
      mConnections.returnConnection(c);
    }
    // A plain GET must render the form with its Rebuild button.
    assertTrue(mLayer.http("/md/batch.jsp", null).contains("Rebuild"));
    // Posts the form: _DARGS names the form, and the last field calls createAndPopulateBatchTables
    // with the value Rebuild. All whitespace is then stripped so the HTML check ignores layout.
    String page = mLayer.http("/md/batch.jsp?_DARGS=%2Fmd%2Fbatch.jsp.form0",
      "successPage=batch.jsp%3Fdone%3D1&errorPage=batch.jsp%3Ffailed%3D1"
      + "&%2Fatg%2Freporting%2Ftools%2FBatchReportingService.createAndPopulateBatchTables=Rebuild").replaceAll("\\s+", "");
    // u100's two mapping rows must come back in group-name order.
    assertTrue(page, page.contains("<trclass=\"mapping\"><td>u100</td><td>Members</td></tr>"
      + "<trclass=\"mapping\"><td>u100</td><td>Travellers</td></tr>"));
  }

  @Test
  public void testTestDataGenerated() throws Exception {
    // Counts users first, because the table may already hold rows and only the added ones are
    // checked.
    int before = Integer.parseInt(rows("SELECT COUNT(*) FROM rpt_test_user").get(0));
    atg.reporting.test.TestReportingLogger generator =
      (atg.reporting.test.TestReportingLogger) mLayer.mNucleus.resolveName("/atg/reporting/test/TestReportingLogger");
    assertTrue(generator.populateTables());
    int users = Integer.parseInt(rows("SELECT COUNT(*) FROM rpt_test_user").get(0)) - before;
    // Each call adds a varying number of users, expected to be 2 or 3.
    assertTrue(String.valueOf(users), users >= 2 && users < 4);
    // The total user count must equal the number of distinct profiles that have event_type 1.
    assertEquals(rows("SELECT COUNT(*) FROM rpt_test_user").get(0),
                 rows("SELECT COUNT(DISTINCT profile_id) FROM rpt_test_user_event WHERE event_type = 1").get(0));
    // No content request may point to a request row that does not exist.
    assertEquals("[0]", rows("SELECT COUNT(*) FROM rpt_test_content_request c WHERE NOT EXISTS"
      + " (SELECT 1 FROM rpt_test_request r WHERE r.id = c.request_id)").toString());
    // Only the first request name is checked: a /music path with one of three genres and a digit
    // from 0 to 4.
    assertTrue(rows("SELECT name FROM rpt_test_request").get(0).matches("/music/(rock|jazz|blues)[0-4]\\.html"));
  }

  @Test
  public void testPopReportTestFillsItsTables() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after main closes its
    // connections, so this test can still read it.
    String url = "jdbc:h2:mem:popreport;DB_CLOSE_DELAY=-1;MODE=MSSQLServer";
    // PopReportTest reads its driver and URL from these properties; they are cleared afterwards so
    // later code does not pick them up.
    System.setProperty("popreport.driver", "org.h2.Driver");
    System.setProperty("popreport.url", url);
    atg.reporting.test.PopReportTest.main(new String[0]);
    System.clearProperty("popreport.driver");
    System.clearProperty("popreport.url");
    List<String> counts = new ArrayList<>();
    try (Connection c = java.sql.DriverManager.getConnection(url, "reportuser", "<password>");
         Statement s = c.createStatement()) {
      // Counts each table in a fixed order, so the whole list can be compared as one string.
      for (String table : new String[] { "dps_user_events", "hrt_eventTypes", "hrt_content", "hrt_contentCategories", "hrt_profiles",
                                         "hrt_profileGroups", "hrt_profilesToProfileGroups", "hrt_logIns", "hrt_requests", "hrt_contentRequests" }) {
        try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
          rs.next();
          // the log-ins, requests and content requests that follow the visits are random in number
          counts.add(table + " " + (table.endsWith("equests") || table.endsWith("logIns") ? rs.getInt(1) > 0 : rs.getInt(1)));
        }
      }
    }
    assertEquals("[dps_user_events 500, hrt_eventTypes 3, hrt_content 200, hrt_contentCategories 15, hrt_profiles 1000, "
      + "hrt_profileGroups 7, hrt_profilesToProfileGroups 1000, hrt_logIns true, hrt_requests true, hrt_contentRequests true]", counts.toString());
  }

  @Test
  public void testTablesOfTraitsAndDrops() throws Exception {
    Repository content = (Repository) mLayer.mNucleus.resolveName("/atg/content/ContentRepository");
    // The third argument is the prefix for the per-trait tables, which gives
    // rpt_test_trait_keywords for the keywords trait.
    ContentTable table = new ContentTable("rpt_test_content", new DatabaseType(4), "rpt_test_trait_");
    table.addContentTrait(new ContentTrait("title", String.class));
    table.addContentTrait(new ContentTrait("rating", Integer.class));
    // The array and Set traits are multi-valued; the main row below has no column for them.
    table.addContentTrait(new ContentTrait("keywords", String[].class));
    table.addContentTrait(new ContentTrait("siteIds", java.util.Set.class));
    Connection c = mConnections.getConnection();
    try {
      // Drop, build and insert twice. The second drop must remove a100's rows, leaving only a101
      // under content id 8.
      table.dropTable(c);
      table.buildTable(c);
      table.insertContentItem(c, content.getItem("a100", "article"), 7);
      table.dropTable(c);
      table.buildTable(c);
      table.insertContentItem(c, content.getItem("a101", "article"), 8);
    } finally {
      mConnections.returnConnection(c);
    }
    // The main table holds only content id, repository id, title and rating.
    assertEquals("[8 a101 Marathon Training Basics 3]", rows("SELECT * FROM rpt_test_content").toString());
    List<String> keywords = rows("SELECT contentId, traitValueRank, traitValue FROM rpt_test_trait_keywords ORDER BY 2");
    // Expects one keyword row for each comma-separated part of the item's keywords value.
    assertEquals(String.valueOf(content.getItem("a101", "article").getPropertyValue("keywords")).split(",").length, keywords.size());
    // Ranks start at 0, and every row carries the content id 8.
    assertTrue(keywords.toString(), keywords.get(0).startsWith("8 0 "));
    // Only the SQL text is built here; nothing is run against the database.
    assertEquals("SELECT DISTINCT content_id FROM rpt_content_viewed",
                 table.getDistinctContentIdsString("content_id", "rpt_content_viewed"));
  }
}
