package atg.web.expreditor.targeting;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSARepository;
import atg.adapter.secure.GenericSecuredRepository;
import atg.repository.Repository;

/**
 * An item set expression whose item type is the repository's folder
 * item descriptor.
 */
public class ContentFolderItemSetExpression extends RepositoryItemSetExpression {
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentFolderItemSetExpression.java#3 $$Change: 1174377 $";

  /**
   * Returns the item descriptor name for the expression's itemset
   */
  public String getItemSetItemType() {
      String type = null;
      String repositoryPath = super.getItemSetRepository();
      // Returns null whenever no folder descriptor can be found, including when the repository is
      // not a GSA repository.
      if (repositoryPath != null)
      {
          JspTargetingExpressionContext ctx =
              (JspTargetingExpressionContext)getContext();
          Repository rep = ctx.getRepositoryManager().
            getRepositoryByPath(repositoryPath);

          // In our world, we have a (possibly null) descriptor...
          if (rep instanceof GenericSecuredRepository)
            rep = ((GenericSecuredRepository)rep).getRepository();
          if (rep instanceof GSARepository)
          {
              GSAItemDescriptor desc = ((GSARepository)rep).getFolderItemDescriptor();
              if (desc != null)
                  type = desc.getItemDescriptorName();
          }
      }
      return type;
  }
}
