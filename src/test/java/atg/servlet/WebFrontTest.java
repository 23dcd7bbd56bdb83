package atg.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import java.net.URLEncoder;
import org.junit.Rule;
import org.junit.Test;

/** The request path through the web front: a droplet page, a form post, an admin page. */
public class WebFrontTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer()
    .write("Initial.properties", "initialServices+=/atg/dynamo/servlet/WebFront");
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(mLayer);

  @Test
  public void testDropletFormAndAdmin() throws Exception {
    String page = mSession.http("/foreach.jsp?item=pear&item=apple&item=fig&sort=%2B", null);
    assertTrue(page, page.matches("(?s).*1: apple.*2: fig.*3: pear.*3 items.*"));
    assertTrue(mSession.http("/foreach.jsp", null).contains("No items"));

    String form = mSession.http("/form.jsp", null);
    assertTrue(form, form.contains("name=\"/atg/examples/ExampleFormHandler.name\""));
    String h = "/atg/examples/ExampleFormHandler.";
    String post = mSession.http("/form.jsp?_DARGS=%2Fform.jsp.form0", h + "name=Ada&" + h + "count=2&"
      + h + "successURL=" + URLEncoder.encode("form.jsp?sent=ok", "UTF-8") + "&" + h + "submit=Greet");
    assertEquals(post, 302, mSession.mStatus);
    assertTrue(mSession.mLocation, mSession.mLocation.endsWith("/form.jsp?sent=ok"));
    assertTrue(mSession.http("/form.jsp?sent=ok", null).contains("Hello, Ada! Hello, Ada!"));

    String bad = mSession.http("/form.jsp?_DARGS=%2Fform.jsp.form0", h + "name=&" + h + "submit=Greet");
    assertEquals(200, mSession.mStatus);
    assertTrue(bad, bad.contains("Please enter a name."));

    String admin = mSession.http("/dyn/admin/nucleus/atg/examples/ExampleFormHandler", null);
    assertTrue(admin, admin.contains("submitCount") && admin.contains("Hello, Ada! Hello, Ada!"));
  }
}
