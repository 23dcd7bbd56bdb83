/*
 * Drives the address book form over HTTP as a browser would. Each test loads the address page,
 * logs in through form0 of that page, then posts form1 to add or form2 to update or delete, and
 * checks both the profile repository and the page that comes back. form() builds each URL-encoded
 * post body, and http() sends it in the test's own session, failing the test on any status of 400
 * or above. The first test works on alice's profile u100 and the second on bob's u101, in one
 * container shared by the class.
 */
package atg.userprofiling.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.ClassRule;
import org.junit.Test;

/** A logged-in user adds, updates and deletes an address through the address book form. */
public class AddressBookFormHandlerTest {
  /**
   * The component path with a trailing dot, so H + "addAddress" is the form field bound to the
   * handler's addAddress property.
   */
  static final String H = "/atg/userprofiling/address/AddressBookFormHandler.";
  /**
   * As a class rule, the layer is started once and shared by both tests, so repository changes
   * made by one test are still there when the other runs.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();
  /**
   * JUnit makes a new instance for each test, so each test starts with its own session and cookies
   * and must log in again.
   */
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(sLayer);

  @Test
  public void testAddUpdateDelete() throws Exception {
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    // The first GET opens the session before anything is posted; the _DARGS value below is
    // "/address/index.jsp.form0", URL-encoded.
    http("/address/index.jsp", null);
    String p = "/atg/userprofiling/ProfileFormHandler.";
    http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form0", form(p + "value.login", "alice", p + "value.password",
      "Wonderland1", p + "loginSuccessURL", "index.jsp", p + "login", "Log in"));

    // The nickname goes in as a param; it becomes the key of the new entry in secondaryAddresses.
    http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form1", form(H + "addressMetaInfo.params.nickname", "work",
      H + "addressMetaInfo.address.address1", "5 Office Park", H + "addressMetaInfo.address.postalCode", "02140",
      H + "addressMetaInfo.address.city", "Somerville", H + "successURL", "index.jsp", H + "addAddress", "Add"));
    // secondaryAddresses maps nickname to address item, so the new address is looked up under
    // "work".
    Map secondary = (Map) profiles.getItem("u100", "user").getPropertyValue("secondaryAddresses");
    RepositoryItem work = (RepositoryItem) secondary.get("work");
    assertEquals("Somerville", work.getPropertyValue("city"));
    String page = http("/address/index.jsp", null);
    // Expects an element whose id is the address's repository id, then "[[work]]:" and the street;
    // [^\[]* skips whatever text lies before the nickname's brackets.
    Matcher m = Pattern.compile("id=\"" + work.getRepositoryId() + "\">[^\\[]*\\[\\[work\\]\\]:\\s*5 Office Park").matcher(page);
    assertTrue(page, m.find());

    // The update posts only address1 and city, not postalCode.
    http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form2", form(H + "addressId", work.getRepositoryId(),
      H + "addressMetaInfo.address.address1", "7 Office Park", H + "addressMetaInfo.address.city", "Medford",
      H + "successURL", "index.jsp", H + "updateAddress", "Update"));
    // Reads the address again by id as a contactInfo item, so the stored values are checked.
    work = profiles.getItem(work.getRepositoryId(), "contactInfo");
    assertEquals("7 Office Park", work.getPropertyValue("address1"));
    assertEquals("Medford", work.getPropertyValue("city"));
    // postalCode was not posted in the update, so it keeps "02140": only the posted fields change.
    assertEquals("02140", work.getPropertyValue("postalCode"));

    http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form2", form(H + "addressId", work.getRepositoryId(),
      H + "successURL", "index.jsp", H + "deleteAddress", "Delete"));
    // A delete removes the contactInfo item itself as well as its entry in the profile's map.
    assertNull(profiles.getItem(work.getRepositoryId(), "contactInfo"));
    assertTrue(((Map) profiles.getItem("u100", "user").getPropertyValue("secondaryAddresses")).isEmpty());
    page = http("/address/index.jsp", null);
    // The page still shows "1 Main Street", which is not the deleted address, and no "Office Park"
    // text is left.
    assertTrue(page, page.contains("1 Main Street") && !page.contains("Office Park"));
  }

  @Test
  public void testMissingFieldsRejected() throws Exception {
    http("/address/index.jsp", null);
    String p = "/atg/userprofiling/ProfileFormHandler.";
    http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form0", form(p + "value.login", "bob", p + "value.password",
      "Builder22", p + "loginSuccessURL", "index.jsp", p + "login", "Log in"));
    // No postalCode is posted and city is blank; the page still answers below 400 and shows one
    // message for each missing field.
    String page = http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form1", form(H + "addressMetaInfo.address.address1",
      "9 Nowhere", H + "addressMetaInfo.address.city", "", H + "successURL", "index.jsp", H + "addAddress", "Add"));
    assertTrue(page, page.contains("Please enter the city.") && page.contains("Please enter the postalCode."));
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    // The rejected add must store nothing, so bob's secondaryAddresses stays empty.
    assertTrue(((Map) profiles.getItem("u101", "user").getPropertyValue("secondaryAddresses")).isEmpty());
    // An addressId with no item behind it gives an error message on the page, not a failing
    // status.
    page = http("/address/index.jsp?_DARGS=%2Faddress%2Findex.jsp.form2", form(H + "addressId", "nosuch",
      H + "successURL", "index.jsp", H + "deleteAddress", "Delete"));
    assertTrue(page, page.contains("The address could not be deleted."));
  }

  /**
   * Takes names and values in pairs, so the count must be even; each is URL-encoded in UTF-8, for
   * example ("a b", "x&y") gives "a+b=x%26y".
   */
  static String form(String... pNameValues) throws Exception {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pNameValues.length; i += 2)
      sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(pNameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(pNameValues[i + 1], "UTF-8"));
    return sb.toString();
  }

  /** GETs (or POSTs pForm to) a page in this test's session; returns the body. */
  String http(String pPath, String pForm) throws Exception {
    String body = mSession.http(pPath, pForm);
    // The failure message carries the path and status, so it shows which request failed.
    assertTrue(pPath + " " + mSession.mStatus, mSession.mStatus < 400);
    return body;
  }
}
