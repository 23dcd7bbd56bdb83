package atg.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.GenericHttpServletRequest;
import org.junit.Test;

/** E8: only the template renderer's own requests (marked _templateEmailRequest) match the usage filter. */
public class TemplateEmailRequestFilterTest {
  @Test
  public void testMatchesTemplateEmailRequests() {
    TemplateEmailRequestFilter filter = new TemplateEmailRequestFilter();
    assertTrue(filter.filterMetric(request("/email/welcome.jsp?_templateEmailRequest&pushSite=homeSite"), null));
    assertFalse(filter.filterMetric(request("/email/welcome.jsp?pushSite=homeSite"), null));
    assertFalse(filter.filterMetric(request("/email/welcome.jsp"), null));
  }

  static DynamoHttpServletRequest request(String pURI) {
    GenericHttpServletRequest g = new GenericHttpServletRequest();
    g.setRequestURI(pURI);
    return new DynamoHttpServletRequest(g);
  }
}
