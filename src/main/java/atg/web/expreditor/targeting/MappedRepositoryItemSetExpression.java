package atg.web.expreditor.targeting;

import atg.repository.RepositoryMapper;

/**
 * Returns the logical repository path defined by an item set.
 * If the context defines a RepositoryMapper, it
 * is used to map the logical repository path to an actual one.
 * 
 * This class always "IS A" RepositoryItemSetExpression.
 */
public class MappedRepositoryItemSetExpression
  extends atg.web.expreditor.targeting.RepositoryItemSetExpression
{
  //-------------------------------------
  /**
   * Class version string
   **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/MappedRepositoryItemSetExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Get the name of the repository specified by this expression.
   * Returns name of repository defined via repository item set, after
   * it has passed through an installed RepositoryMapper, unless the
   * construct sets useRepositoryMapper to "false".
   */
  public String getItemSetRepository() {
    // The unmapped path is returned when it is null, mapping is turned off, or the mapper has no
    // entry for it.
    String path = super.getItemSetRepository();

    if (path != null) {
      // The context must be a JspTargetingExpressionContext, or this cast throws
      // ClassCastException.
      JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)getContext();
      String useMapper = (String)getConstruct().getAttribute("useRepositoryMapper");

      // Mapping is skipped only when the attribute is exactly "false"; a missing attribute keeps
      // it on.
      if ((ctx != null) && !"false".equals(useMapper)) {
        RepositoryMapper repositoryMapper = ctx.getRepositoryMapper();
        if (repositoryMapper != null) {
          String mappedPath = 
            repositoryMapper.getMappedRepositoryPath(path);
          if (mappedPath != null) {
            path = mappedPath;
          }
        }
      }
    }

    return path;
  }
}
