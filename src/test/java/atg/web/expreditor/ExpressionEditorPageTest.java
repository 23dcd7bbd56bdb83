package atg.web.expreditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job W2: the expression editor page edits the session's profile group rule through
 * ExpressionEditorFormHandler (choices and a literal) and shows the rule and its member count;
 * it offers the properties the targeting property configuration allows, and an enumerated
 * property's options.
 */
public class ExpressionEditorPageTest {
  static final String H = "/atg/web/expreditor/ExpressionEditorFormHandler.";
  /**
   * A fresh server per test, so a rule edited in one test is not seen by the other.
   */
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(mLayer);

  @Test
  public void testPageEditsExpression() throws Exception {
    String page = http("/expreditor/edit.jsp", null);
    // Before any rule is set the member count shows "-".
    assertTrue(page, page.contains("<p class=\"count\">Members: <span id=\"count\">-</span></p>"));
    page = choose(page, "0.0.0.0.0", "Login name");
    page = choose(page, "0.0.0.1.0.0.0", "starts with");
    // Choosing an operator that takes a value leaves that value to be filled in.
    assertTrue(page, page.contains("A required value is missing."));
    page = post("l0.0.0.1.0.1.1", "0.0.0.1.0.1.1", H + "literalTextValue=ali&" + H + "updateLiteral=Set");
    assertTrue(page, page.contains("<p class=\"rule\">Login name starts with ali ... </p>"));
    assertTrue(page, page.contains("Members: <span id=\"count\">1</span>"));

    // an unknown terminal is reported; an index out of its choices ends the request unchanged
    page = post("c0.0.1.0-0", "9.9", H + "terminalChoiceIndex=0&" + H + "updateChoice=x");
    assertTrue(page, page.contains("class=\"error\">The expression could not be changed."));
    assertEquals("", post("c0.0.1.0-0", "0.0.1.0", H + "terminalChoiceIndex=7&" + H + "updateChoice=x").trim());
    // A fresh GET confirms the rule set earlier survived both failed changes.
    assertTrue(http("/expreditor/edit.jsp", null).contains("<p class=\"rule\">Login name starts with ali ... </p>"));
  }

  @Test
  public void testPageOffersConfiguredPropertiesAndOptions() throws Exception {
    String page = http("/expreditor/edit.jsp", null);
    // Properties the targeting configuration leaves out, such as password, are not offered.
    assertFalse(page, page.contains("value=\"password"));
    page = choose(page, "0.0.0.0.0", "gender");
    page = choose(page, "0.0.0.1.0.1.0.0", "female");
    assertTrue(page, page.contains("<p class=\"rule\">gender is female ... </p>"));
    assertTrue(page, page.contains("Members: <span id=\"count\">2</span>"));
  }

  /** Posts the choice button showing pLabel among the choices of terminal pId. */
  String choose(String pPage, String pId, String pLabel) throws Exception {
    // Each choice sits in an element with id c<terminal>-<index>, followed by two inputs and the
    // submit showing its label. The index found is posted as terminalChoiceIndex, so markup of
    // another shape fails the match.
    Matcher m = Pattern.compile("id=\"c" + Pattern.quote(pId) + "-(\\d+)\"[^>]*>\\s*<input[^>]*>\\s*<input[^>]*>\\s*"
      + "<input type=\"submit\" name=\"[^\"]*\" value=\"" + Pattern.quote(pLabel) + "\"").matcher(pPage);
    assertTrue(pLabel + " is not a choice of " + pId + ": " + pPage, m.find());
    return post("c" + pId + "-" + m.group(1), pId, H + "terminalChoiceIndex=" + m.group(1) + "&" + H + "updateChoice=x");
  }

  String post(String pForm, String pId, String pFields) throws Exception {
    String dargs = URLEncoder.encode("/expreditor/edit.jsp." + pForm, "UTF-8");
    return http("/expreditor/edit.jsp?_DARGS=" + dargs, H + "terminalIdentifier=" + pId + "&" + pFields);
  }

  /** GETs (or POSTs pForm to) a page in the session; returns the body. */
  String http(String pPath, String pForm) throws Exception {
    String body = mSession.http(pPath, pForm);
    // Every request must answer 200, even the one with an empty body.
    assertEquals(200, mSession.mStatus);
    return body;
  }
}
