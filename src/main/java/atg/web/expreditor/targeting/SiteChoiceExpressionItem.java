package atg.web.expreditor.targeting;

/**
 * One entry of a site choice: the id of a site, or null for the default "choose a site" entry.
 * {@link SiteChoiceExpression} makes the items and a token for each.
 */
public class SiteChoiceExpressionItem {

  /**
   * Null is a valid value and marks the default entry, so callers must check for it before
   * treating the id as a site.
   */
  private final String mId;

  /**
   * @param pId the site id, or null for the default entry
   */
  public SiteChoiceExpressionItem(String pId) {
    mId = pId;
  }

  /** @return the site id, or null for the default entry */
  public String getId() {
    return mId;
  }
}
