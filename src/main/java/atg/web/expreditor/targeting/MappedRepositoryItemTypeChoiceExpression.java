package atg.web.expreditor.targeting;

import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.core.util.StringUtils;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.InvalidTokenExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TokenConstruct;
import atg.ui.expreditor.TokenExpression;
import atg.ui.repository.model.RepositoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grammar-added choice expression that displays a list of the available
 * repository types and updates the context's item repository and item type
 * based on the selection.
 */
public class MappedRepositoryItemTypeChoiceExpression 
  extends ChoiceExpression
  implements ExpressionConstants
{
  //-------------------------------------
  /**
   * Class version string
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/MappedRepositoryItemTypeChoiceExpression.java#3 $" +
    "$Change: 1174377 $";
  
  //------------------------------------------------------
  private static final char TYPE_DELIMITER = ':';

  /**
   * Shared template for list entries that fail validation; its description is set in initialize.
   */
  private TokenConstruct INVALID_TOKEN = new TokenConstruct();
  
  //-----------------------------------------------------
  public MappedRepositoryItemTypeChoiceExpression() {
    super();
  }
  
  //-----------------------------------------------------
  public void initialize() {
    super.initialize();
    
    INVALID_TOKEN.setDescription(
      ExpressionUtils.getExpressionResourceBundle().getString("noMatchingItemType"));

    // If an invalid encoded type is found, we'll just add an 
    // invalid token expression to the list.
    INVALID_TOKEN.setExpressionClass(InvalidTokenExpression.class);

    // Item types must be loaded before updateContext, which reads the selected choice.
    refreshItemTypes();
    // Set up the default configuration
    updateContext();
  }
  
  //-----------------------------------------------------
  public void setChoiceIndex(int i) {
    super.setChoiceIndex(i);
    // Each new selection pushes its repository and type into the context, which fires listeners.
    updateContext();
  }
  
  //-----------------------------------------------------
  private void refreshItemTypes() {
    JspTargetingExpressionContext context =
      ((JspTargetingExpressionContext)getContext());
    RepositoryManager repositoryManager = 
      context.getRepositoryManager();
    List encodedTypeList = 
      context.getEncodedRepositoryItemTypeList();

    int numTypes = 0;
    if (encodedTypeList == null ||
        (numTypes=encodedTypeList.size()) == 0) 
    {
      // With no encoded types the elements are left unchanged.
      return;
    }

    ArrayList tokenList = new ArrayList(numTypes);


    for (int i=0;i < numTypes;i++) {
      String encodedType = (String) encodedTypeList.get(i);
      
      // Validity check. All entries are supposed to be non-blank and
      // to have a single occurence of the type delimeter.
      if (StringUtils.isBlank(encodedType) ||
          StringUtils.numOccurrences(encodedType, TYPE_DELIMITER) != 1) {
        // Malformed entries still give a list entry, so the list length follows the configured
        // list.
        tokenList.add(INVALID_TOKEN.createExpression(getContext()));
      }
      else {
        // Retrieve this token's repository item descriptor.
        String[] values = 
          StringUtils.splitStringAtCharacter(encodedType, TYPE_DELIMITER);
        // For "repo:item", values[0] is "repo" and values[1] is "item".
        String repository = values[0];
        String itemType = values[1];
        RepositoryItemDescriptor itemDescriptor = 
          getItemDescriptor(repositoryManager, repository, itemType);

        // Well-formed entries whose descriptor cannot be found are dropped without any entry.
        if (itemDescriptor != null) {
          // Create a token construct and a token expression for this
          // item type element. Then add it to the list of tokens.
          TokenConstruct token = new TokenConstruct(encodedType);
          token.setDescription(getItemTypeDisplayName(itemDescriptor));
          tokenList.add(token.createExpression(getContext()));
        }
      }
    }
    
    Expression[] tokens = new Expression[tokenList.size()];
    tokenList.toArray(tokens);

    boolean shouldSort =
      ((JspTargetingExpressionContext)getContext()).isSortItemTypes();
    
    if (shouldSort) {
      ArraySorter.sort(tokens, 
                       new ItemTypeSortOrder());
    }

    setElements( tokens );
  }
  
  
  //------------------------------------------------------
  /**
   * Updates the item repository and item type values from the
   * current selected choice.
   */
  private void updateContext() {
    String repository = null;
    String itemType = null;
    
    TerminalExpression choice =
      (TerminalExpression) getCurrentChoice();
    
    // Check for a valid choice before referencing it.
    if (choice != null) {
      // Invalid-token choices, or ones without exactly one delimiter, leave repository and type
      // null, and the context is cleared.
      String encodedType = (String)choice.getValue();

      if (!StringUtils.isBlank(encodedType) &&
          StringUtils.numOccurrences(encodedType, TYPE_DELIMITER) == 1) {
        // Extract a repository and item type string.
        String[] values = 
          StringUtils.splitStringAtCharacter(encodedType, TYPE_DELIMITER);
        repository = values[0];
        itemType = values[1];
      }
    }

    // The default behavior on set* methods is to fire property change
    // listeners even if the value hasn't changed.
    ((JspTargetingExpressionContext)getContext()).setItemRepository(repository);
    ((JspTargetingExpressionContext)getContext()).setItemType(itemType);
  }


  //-----------------------------------------
  private RepositoryItemDescriptor getItemDescriptor(RepositoryManager pRepositoryManager,
                                                     String pRepository,
                                                     String pItemType)
    
  {
    return pRepositoryManager.getRepositoryItemDescriptor(pRepository, pItemType);
  }

  //-------------------------------------
  private String getItemTypeDisplayName(RepositoryItemDescriptor pItemDescriptor) {
    return pItemDescriptor.getBeanDescriptor().getDisplayName();
  }

  //------------------------------------------------------
  static class ItemTypeSortOrder implements SortOrder {
    //------------------------------------------
    public int order(Object pObject1, Object pObject2) {
      TokenExpression te1 = (TokenExpression)pObject1;
      TokenExpression te2 = (TokenExpression)pObject2;
      
      // Pairs with a null token or null first description compare as equal and are not reordered.
      if ((te1 == null) || (te2 == null) ||
          (te1.getDescription() == null)) 
      {
        return 0;
      }
      
      return te1.getDescription().compareTo(te2.getDescription());
    }
  }
}
