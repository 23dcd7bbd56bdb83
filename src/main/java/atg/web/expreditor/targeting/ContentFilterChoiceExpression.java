package atg.web.expreditor.targeting;

import atg.adapter.gsa.GSARepository;
import atg.adapter.secure.GenericSecuredRepository;
import atg.repository.Repository;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This is the ChoiceExpression for the Content Filter construct. It removes
 * the folder choices when the repository has no folders
 */
public class ContentFilterChoiceExpression extends ChoiceExpression {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentFilterChoiceExpression.java#3 $$Change: 1174377 $";
  
  /**
   * Initializes the ContentFilterChoiceExpression
   */
  public void initialize() {
    super.initialize();
    // The element list is rebuilt rather than edited in place, and it replaces the original
    // elements at the end.
    List origElements = getElements();
    List elements = new ArrayList();
    
    // For each choice in the ContentFilterChoice construct, decide whether to
    // add that choice or not
    ListIterator iter = origElements.listIterator();
    while (iter.hasNext()) {
      boolean shouldAdd = true;
      Expression expr = (Expression)iter.next();
      String choiceConstruct = expr.getConstruct().getName();
      String reposPath = null;

      // If the choice has a folder, we should check to see if the repository
      // actually has folders.
      if ("content-folders-filter".equals(choiceConstruct) ||
          "items-in-folders".equals(choiceConstruct))
      {
          JspTargetingExpressionContext ctx =
              (JspTargetingExpressionContext)getContext();
          // Without a context, reposPath stays null, which repositoryHasFolders treats as having
          // folders.
          if (ctx != null) {
              reposPath = ctx.getItemRepository();
          }
          // Folder-based choices are dropped only when the repository is known to lack a folder
          // item descriptor.
          if (! repositoryHasFolders(reposPath)) {
              shouldAdd = false;
          }
      }
      if (shouldAdd) {
          elements.add(expr);
      }
    }
    Expression exprs[] = new Expression[elements.size()];
    elements.toArray(exprs);
    setElements(exprs);
  }

  private boolean repositoryHasFolders(String pRepositoryPath)
  {
      // A null path or a non-GSA repository counts as having folders, so the choice is kept.
      if (pRepositoryPath != null)
      {
          JspTargetingExpressionContext ctx =
              (JspTargetingExpressionContext)getContext();
          Repository rep = ctx.getRepositoryManager().
            getRepositoryByPath(pRepositoryPath);

          // In our world, we have a (possibly null) descriptor...
          if (rep instanceof GenericSecuredRepository)
            rep = ((GenericSecuredRepository)rep).getRepository();
          if (rep instanceof GSARepository)
          {
              if (((GSARepository)rep).getFolderItemDescriptor() == null)
                  return false;
          }
      }
      return true;
  }
}
