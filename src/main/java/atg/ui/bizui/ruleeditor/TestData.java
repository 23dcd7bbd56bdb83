package atg.ui.bizui.ruleeditor;

import java.util.Date;

/**
 * Sample objects and attributes for the rule editor demos ({@link Test}, {@link Test2}): a
 * person with a few profile attributes, the request and the current date, and the attributes
 * of a content item.
 */
public class TestData {
  /** Attributes of a person. */
  public static final Attribute[] PERSON_ATTRIBUTES = new Attribute[] {
    new Attribute("firstName", "First name", String.class, false, null),
    new Attribute("age", "Age", Integer.class, false, null),
    new Attribute("gender", "Gender", String.class, false, new String[] { "female", "male", "unknown" }),
    new Attribute("interests", "Interests", String.class, true, null),
  };

  /** Attributes of the request. */
  public static final Attribute[] REQUEST_ATTRIBUTES = new Attribute[] {
    new Attribute("remoteAddr", "Remote address", String.class, false, null),
    new Attribute("locale", "Locale", String.class, false, null),
  };

  /** Attributes of the current date. */
  public static final Attribute[] DATE_ATTRIBUTES = new Attribute[] {
    new Attribute("date", "Date", Date.class, false, null),
    new Attribute("hour", "Hour", Integer.class, false, null),
  };

  /** Attributes of a content item. */
  public static final Attribute[] CONTENT_ATTRIBUTES = new Attribute[] {
    new Attribute("title", "Title", String.class, false, null),
    new Attribute("author", "Author", String.class, false, null),
    new Attribute("price", "Price", Double.class, false, null),
    new Attribute("published", "Published", Date.class, false, null),
    new Attribute("keywords", "Keywords", String.class, true, null),
  };

  /** The objects a rule may test. */
  public static final SystemObject[] SYSTEM_OBJECTS = new SystemObject[] {
    new SystemObject("Person", "Person", "/atg/userprofiling/Profile", PERSON_ATTRIBUTES),
    new SystemObject("Request", "Request", "/OriginatingRequest", REQUEST_ATTRIBUTES),
    new SystemObject("CurrentDate", "Current date", "/atg/dynamo/service/CurrentDate", DATE_ATTRIBUTES),
  };
}
