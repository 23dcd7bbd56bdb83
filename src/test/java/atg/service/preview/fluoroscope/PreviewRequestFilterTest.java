package atg.service.preview.fluoroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.service.fluoroscope.RequestInspector;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.GenericHttpServletRequest;
import atg.userprofiling.preview.ServletParamPreviewCriteria;
import java.util.Arrays;
import org.junit.ClassRule;
import org.junit.Test;

/** The request inspector looks at preview requests only; a list of allowed context paths decides instead when set. */
public class PreviewRequestFilterTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testExclusion() {
    PreviewRequestFilter filter = new PreviewRequestFilter();
    filter.setPreviewCriteria(new ServletParamPreviewCriteria());
    DynamoHttpServletRequest request = new DynamoHttpServletRequest(new GenericHttpServletRequest());
    // no session, so no servlet context to say the application previews: not a preview request
    assertTrue(filter.isRequestExcluded(request));
    // Once a list is set, it alone decides: this bare request matches "" but not "/store".
    filter.setAllowedContextPath(Arrays.asList("", "/store"));
    assertFalse(filter.isRequestExcluded(request));
    filter.setAllowedContextPath(Arrays.asList("/store"));
    assertTrue(filter.isRequestExcluded(request));
  }

  @Test
  public void testInspectorAsksTheFilter() throws Exception {
    RequestInspector inspector = (RequestInspector) sLayer.mNucleus.resolveName("/atg/dynamo/service/fluoroscope/RequestInspector");
    // Taken as a baseline because the class layer's server is shared, so earlier requests may
    // already be counted.
    long excluded = inspector.getExcludedRequestCount();
    // One request to an application that does not preview: it is counted as excluded and never
    // kept as inspected.
    new ServerTestLayer.WebSession(sLayer).http("/preview/index.jsp", null);
    // the application is no preview one (no atg.preview context parameter)
    assertEquals(excluded + 1, inspector.getExcludedRequestCount());
    assertTrue(inspector.getInspectedRequests().isEmpty());
  }
}
