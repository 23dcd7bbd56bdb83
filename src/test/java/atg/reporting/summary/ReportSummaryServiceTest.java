/*
 * Tests the report summary path. Login, logout and request records written by the data collection
 * services are turned by ReportSummaryService.generateSummary into hour dimension items, plus
 * per-hour userEventFact items and per-hour-and-page pageViewFact items in the report repository.
 * The first test runs the summary twice, showing that the second run adds only log records newer
 * than the stored summarization time. The second test swaps in a handler that always throws, to
 * show that continueOnError lets a run end. The third test drives a dimension handler and the
 * metric handlers directly on one record that is never saved.
 */
package atg.reporting.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.nucleus.ServerTestLayer;
import atg.reporting.datacollection.RequestLoggingService;
import atg.reporting.datacollection.UserEventLoggingService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import java.sql.Timestamp;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M4: a summary run turns the user event and request log items into fact items per hour (and
 * page), counted by the metric handlers; a second run counts only new log items.
 */
public class ReportSummaryServiceTest {
  /**
   * The rule is an instance field, so JUnit builds a new one for each test method. start and every
   * test read mNucleus from it.
   */
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  /**
   * Report repository that holds the hour and fact items; it is set in start before each test.
   */
  MutableRepository mFacts;

  @Before
  public void start() throws Exception {
    mFacts = (MutableRepository) mLayer.mNucleus.resolveName("/atg/reporting/ReportRepository");
  }

  /**
   * Returns every item of the given descriptor through an unconstrained query. A null query result
   * becomes an empty array, so callers can check its length.
   */
  RepositoryItem[] all(String pType) throws Exception {
    RepositoryView view = mFacts.getView(pType);
    RepositoryItem[] items = view.executeQuery(view.getQueryBuilder().createUnconstrainedQuery());
    return items == null ? new RepositoryItem[0] : items;
  }

  @Test
  public void testLogItemsSummarisedIntoFacts() throws Exception {
    UserEventLoggingService events = (UserEventLoggingService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventLoggingService");
    RequestLoggingService requests = (RequestLoggingService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/RequestLoggingService");
    // Two logins and one logout, then three requests, two of them to /index.jsp. The true flag on
    // the s1 request is what the memberViews count of 1 below reflects.
    events.logLogin("s1", "u100", true);
    events.logLogin("s2", "u101", false);
    events.logLogout("s1", "u100", true);
    requests.logRequest("s1", "/index.jsp", true);
    requests.logRequest("s2", "/index.jsp", false);
    requests.logRequest("s2", "/news.jsp", false);
    // Lets the clock move past the logged records' timestamps before the run starts.
    Thread.sleep(5);
    ReportSummaryService summary = (ReportSummaryService) mLayer.mNucleus.resolveName("/atg/reporting/summary/ReportSummaryService");
    summary.generateSummary();

    RepositoryItem[] hours = all("hour");
    // All six records fall in the current hour, so a single hour item is expected.
    assertEquals(1, hours.length);
    Calendar now = Calendar.getInstance();
    // This is compared with the clock read after the run, so it holds only while logging and
    // checking fall in the same hour.
    assertEquals(Integer.valueOf(now.get(Calendar.HOUR_OF_DAY)), hours[0].getPropertyValue("hour"));
    assertEquals(Integer.valueOf(now.get(Calendar.YEAR)), hours[0].getPropertyValue("year"));
    String hourId = hours[0].getRepositoryId();
    // The userEventFact uses the hour item's repository id, so there is one such fact per hour.
    RepositoryItem fact = mFacts.getItem(hourId, "userEventFact");
    // 3 events = 2 logins + 1 logout; no registration was logged, so that count stays null.
    assertEquals("3 2 1 null", fact.getPropertyValue("events") + " " + fact.getPropertyValue("logins") + " "
      + fact.getPropertyValue("logouts") + " " + fact.getPropertyValue("registrations"));
    // Page facts are keyed by the hour id, a colon and the page path; /index.jsp had two requests,
    // one flagged, giving views 2 and memberViews 1.
    RepositoryItem index = mFacts.getItem(hourId + ":/index.jsp", "pageViewFact");
    assertEquals("/index.jsp 2 1", index.getPropertyValue("page") + " " + index.getPropertyValue("views") + " "
      + index.getPropertyValue("memberViews"));
    assertEquals(Integer.valueOf(1), mFacts.getItem(hourId + ":/news.jsp", "pageViewFact").getPropertyValue("views"));
    Timestamp last = summary.getLastSummarization();
    assertNotNull(last);

    // The second run must take events from 3 to 4 and logins from 2 to 3 without recounting the
    // first six records; index views stay at 2 because no request was added.
    events.logLogin("s3", "u100", true);
    Thread.sleep(5);
    summary.generateSummary();
    fact = mFacts.getItem(hourId, "userEventFact");
    assertEquals("4 3", fact.getPropertyValue("events") + " " + fact.getPropertyValue("logins"));
    assertEquals(Integer.valueOf(2), mFacts.getItem(hourId + ":/index.jsp", "pageViewFact").getPropertyValue("views"));
    // Each run stores a later summarization time.
    assertTrue(summary.getLastSummarization().after(last));
  }

  /**
   * The timeout fails the test if a failing batch keeps the run from ending.
   */
  @Test(timeout = 60000)
  public void testFailingBatchIsSkippedWithContinueOnError() throws Exception {
    UserEventLoggingService events = (UserEventLoggingService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventLoggingService");
    events.logLogin("s1", "u100", true);
    Thread.sleep(5);
    ReportSummaryService summary = (ReportSummaryService) mLayer.mNucleus.resolveName("/atg/reporting/summary/ReportSummaryService");
    // a handler that cannot summarise the login record
    SimpleMetricHandler failing = new SimpleMetricHandler() {
      public void computeMetrics(RepositoryItem pLogRecord) throws ReportSummaryException {
        throw new ReportSummaryException("cannot summarise " + pLogRecord);
      }
    };
    // Limits the handler to userEvent records, so the single login reaches it.
    failing.setLogDataItemDescriptorName(new String[] { "userEvent" });
    // Replaces the configured handlers, so no handler in this run can write facts.
    summary.setMetricHandlers(new MetricHandler[] { failing });
    summary.setContinueOnError(true);
    // the failed batch is skipped and the run ends
    summary.generateSummary();
    // A run whose only batch failed still records a summarization time.
    assertNotNull(summary.getLastSummarization());
    assertEquals(0, all("userEventFact").length);
  }

  @Test
  public void testHandlersOnOneRecord() throws Exception {
    MutableRepository logs = (MutableRepository) mLayer.mNucleus.resolveName("/atg/reporting/LogRepository");
    // The record is created but never added, so the handlers read its properties straight from the
    // item.
    MutableRepositoryItem record = logs.createItem("userEvent");
    record.setPropertyValue("timestamp", Timestamp.valueOf("2024-02-29 23:59:30"));
    // This eventType value is the one the handler's enumerated counts put under registrations, as
    // the check below shows.
    record.setPropertyValue("eventType", Integer.valueOf(4));
    TimeDimensionHandler hours = (TimeDimensionHandler) mLayer.mNucleus.resolveName("/atg/reporting/summary/HourDimensionHandler");
    // Returns the id of the hour item matching the record's timestamp.
    Object hourId = hours.computeDimension(record);
    RepositoryItem hour = mFacts.getItem((String) hourId, "hour");
    // Month is expected as 1 for a second-month timestamp, so months count from zero here.
    assertEquals("23 29 1 1 2024", hour.getPropertyValue("hour") + " " + hour.getPropertyValue("dayOfMonth") + " "
      + hour.getPropertyValue("month") + " " + hour.getPropertyValue("quarter") + " " + hour.getPropertyValue("year"));
    // A second call for the same hour returns the same id and records one hit, so the first lookup
    // is kept.
    assertEquals(hourId, hours.computeDimension(record));
    assertEquals(1, hours.getHitCount());

    SimpleMetricHandler metric = (SimpleMetricHandler) mLayer.mNucleus.resolveName("/atg/reporting/summary/UserEventMetricHandler");
    // Both calls count the same record, so events and registrations each reach 2; records are not
    // deduplicated.
    metric.computeMetrics(record);
    metric.computeMetrics(record);
    RepositoryItem fact = mFacts.getItem((String) hourId, "userEventFact");
    assertEquals("2 2", fact.getPropertyValue("events") + " " + fact.getPropertyValue("registrations"));

    // Built with the same enumerated properties but increaseCount false, this handler subtracts
    // the record's counts instead of adding them.
    ExtMetricHandler decrement = new ExtMetricHandler();
    decrement.setEnumeratedCountLogProperty("eventType");
    decrement.setEnumeratedCountProperties(metric.getEnumeratedCountProperties());
    decrement.setGeneratedCountProperty("events");
    decrement.setIncreaseCount(false);
    decrement.updateSummaryItem(record, mFacts.getItemForUpdate((String) hourId, "userEventFact"));
    // Registrations drop from 2 to 1.
    assertEquals(Integer.valueOf(1), mFacts.getItemForUpdate((String) hourId, "userEventFact").getPropertyValue("registrations"));

    try {
      // A SimpleDimensionHandler with no log property set must throw ReportSummaryException.
      new SimpleDimensionHandler().computeDimension(record);
      fail("a dimension handler without a log property");
    } catch (ReportSummaryException e) {
      // expected
    }
  }
}
