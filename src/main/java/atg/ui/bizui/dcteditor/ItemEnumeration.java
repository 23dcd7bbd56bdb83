package atg.ui.bizui.dcteditor;

import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.MatchIdRuleTree;
import atg.ui.repository.model.RepositoryItemState;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration of RepositoryItem descriptions.
 * <p>
 * A Targeting component uses an enumeration to obtain access
 * to the print names of RepositoryItems that are referenced by
 * targeting rules.  This class provides the enumeration of
 * RepositoryItem print names appropriate for a given targeting
 * rule and repository models.
 *
 */
class ItemEnumeration implements Enumeration 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ItemEnumeration.java#3 $$Change: 1174377 $";

  //----------------------------------------
  // Member Variables
  //----------------------------------------

  DynamicContentModel mModel;
  MatchIdRuleTree mRuleTree;
  int mLength;
  int mNextIndex;
  String[] mIds;
  RepositoryItemState[] mItems;
  
  //----------------------------------------
  // Methods
  //----------------------------------------

  //---------- Constructors ----------

  /**
   * Construct an enumeration of the item descriptions for a targeting rule.
   * @param pContentModel The model of the content of the DCT to which the rule belongs.
   * @param pRuleTree The IS_ONE_OF or NOT_MATCHING_ANY rule tree used to populate this enumeration
   */
  ItemEnumeration(DynamicContentModel pContentModel, MatchIdRuleTree pRuleTree)
  {
    mModel = pContentModel;
    mRuleTree = pRuleTree;
    // The count comes from the rule tree up front, so hasMoreElements works without touching the
    // repository; items are fetched lazily on first access.
    mLength = pRuleTree.getNumNodes();
    mNextIndex = 0;
  }

  /**
   * Get the next item description from the enumeration.
   */
  public Object nextElement() throws NoSuchElementException
  {
    RepositoryItemState item;
    String name;

    // Any failure, including an index past the end or a failed lookup in populateItems, surfaces
    // as NoSuchElementException, as the Enumeration contract expects.
    if ((item = getItem(mNextIndex)) != null) {
      name = item.getName();

      // If the item has no print name, use its id instead.
      if ((name == null) || (name.length() == 0)) {
        name = getId(mNextIndex);
      }
    } else {  // item is not in the repository
      Object[] args = {getId(mNextIndex)};

      // An id with no matching repository item is still listed, wrapped in the unknown-item
      // message, so the count of names always equals the count of rule nodes.
      name = MessageFormat.format(Strings.UNKNOWN_ITEM_ID, (args));
    }

    // Advance only after a name is built, so a failed lookup leaves the position unchanged.
    mNextIndex = mNextIndex + 1;

    return(name);
  }

  /**
   * Test if the enumeration has more elements.
   */
  public boolean hasMoreElements()
  {
    return(mNextIndex < mLength);
  }

  //----------------------------------------
  // Internal Methods
  //----------------------------------------

  /**
   * Get repository items corresponding to the item descriptions included
   * in this enumeration.
   */
  protected void populateItems()
  {
    // Ids and items are parallel arrays: mItems[n] is the lookup result for mIds[n], and a null
    // entry means that id was not found.
    mIds = new String[mLength];

    //---------- Extract the item ids from the target tree nodes. ----------
    for (int n = 0; n < mLength; ++n) {
      // Every node of the rule tree is assumed to be a ConstantRuleNode; any other node type fails
      // the cast and surfaces to callers as NoSuchElementException.
      ConstantRuleNode node = (ConstantRuleNode)mRuleTree.getNode(n);

      mIds[n] = node.getValue().toString();
    }

    mItems = mModel.getRepositoryItems(mIds, mModel.getRepositoryViewName());
  }

  /**
   * Get the repository item corresponding to one of the item descriptions
   * in the enumeration.
   */
  protected RepositoryItemState getItem(int index) throws NoSuchElementException
  {
    try {
      if (mItems == null) {
        populateItems();
      }

      return(mItems[index]);
    } catch (Exception e) {
      throw(new NoSuchElementException());
    }
  }

  /**
   * Get the item id corresponding to one of the item descriptions
   * in the enumeration.
   */
  protected String getId(int index) throws NoSuchElementException
  {
    try {
      // Ids are filled by populateItems, so the same lazy check as getItem is needed even though
      // only mIds is read.
      if (mItems == null) {
        populateItems();
      }

      return(mIds[index]);
    } catch (Exception e) {
      throw(new NoSuchElementException());
    }
  }
}
