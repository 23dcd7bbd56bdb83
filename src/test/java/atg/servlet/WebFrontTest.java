package atg.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.Nucleus;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The request path through the web front: a droplet page, a form post, an admin page. */
public class WebFrontTest {
  Nucleus mNucleus;
  String mBase;
  String mCookie;
  int mStatus;
  String mLocation;

  @Before
  public void start() throws Exception {
    File conf = Files.createTempDirectory("webfront-config").toFile();
    write(new File(conf, "Initial.properties"), "initialServices+=/atg/dynamo/servlet/WebFront\n");
    write(new File(conf, "atg/dynamo/servlet/WebFront.properties"), "port=0\n");
    mNucleus = Nucleus.startNucleus(new String[] { "config", conf.getPath() });
    mBase = ((WebFront) mNucleus.resolveName("/atg/dynamo/servlet/WebFront")).getURL();
  }

  @After
  public void stop() throws Exception { mNucleus.stopService(); }

  @Test
  public void testDropletFormAndAdmin() throws Exception {
    String page = http("/foreach.jsp?item=pear&item=apple&item=fig&sort=%2B", null);
    assertTrue(page, page.matches("(?s).*1: apple.*2: fig.*3: pear.*3 items.*"));
    assertTrue(http("/foreach.jsp", null).contains("No items"));

    String form = http("/form.jsp", null);
    assertTrue(form, form.contains("name=\"/atg/examples/ExampleFormHandler.name\""));
    String h = "/atg/examples/ExampleFormHandler.";
    String post = http("/form.jsp?_DARGS=%2Fform.jsp.form0", h + "name=Ada&" + h + "count=2&"
      + h + "successURL=" + URLEncoder.encode("form.jsp?sent=ok", "UTF-8") + "&" + h + "submit=Greet");
    assertEquals(post, 302, mStatus);
    assertTrue(mLocation, mLocation.endsWith("/form.jsp?sent=ok"));
    assertTrue(http("/form.jsp?sent=ok", null).contains("Hello, Ada! Hello, Ada!"));

    String bad = http("/form.jsp?_DARGS=%2Fform.jsp.form0", h + "name=&" + h + "submit=Greet");
    assertEquals(200, mStatus);
    assertTrue(bad, bad.contains("Please enter a name."));

    String admin = http("/dyn/admin/nucleus/atg/examples/ExampleFormHandler", null);
    assertTrue(admin, admin.contains("submitCount") && admin.contains("Hello, Ada! Hello, Ada!"));
  }

  /** GETs (or POSTs pForm to) a page in the session of the first response; returns the body. */
  String http(String pPath, String pForm) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(mBase + pPath).openConnection();
    c.setInstanceFollowRedirects(false);
    if (mCookie != null) c.setRequestProperty("Cookie", mCookie);
    if (pForm != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(pForm.getBytes(StandardCharsets.UTF_8)); }
    }
    mStatus = c.getResponseCode();
    mLocation = c.getHeaderField("Location");
    String set = c.getHeaderField("Set-Cookie");
    if (set != null && mCookie == null) mCookie = set.split(";")[0];
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (InputStream in = mStatus < 400 ? c.getInputStream() : c.getErrorStream()) {
      if (in != null) in.transferTo(b);
    }
    return b.toString("UTF-8");
  }

  static void write(File pFile, String pText) throws Exception {
    pFile.getParentFile().mkdirs();
    Files.write(pFile.toPath(), pText.getBytes(StandardCharsets.UTF_8));
  }
}
