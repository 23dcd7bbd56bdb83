package atg.web.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.RepositoryItemType;
import atg.ui.expreditor.dynamo.DynamoExpressionConstants;

import java.beans.IntrospectionException;

/**
 * A repository item set expression whose repository and item type are
 * determined by coercing it to a type.
 * The getType() method returns a type expression that represents
 * the kinds of repository item the expression is currently capable of being.
 * The coerceType() method enables the expression to coerce its type
 * to the repository and item descriptor described by a given type.
 */
public class CoercableRepositoryItemSetExpression extends RepositoryItemSetExpression
implements DynamoExpressionConstants {
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/CoercableRepositoryItemSetExpression.java#3 $$Change: 1174377 $";

  // Static member attributes
  public static ExpressionType REPOSITORY_ITEM_TYPE =
    new ClassType(RepositoryItem.class);
    
  // Instance member attributes
  private String mItemRepository;
  private String mItemType;
  private boolean mMultiValued;
  private String mDisplayText;
  private ExpressionType mType;
  
  /**
   * Creates a new CoercableRepositoryItemSetExpression
   */
  public CoercableRepositoryItemSetExpression() {
    super();
  }
  
  /**
   * Initializes the CoercableRepositoryItemSetExpression
   */
  public void initialize() {
    String multiValued = (String)getConstruct().getAttribute("allowMulti");
    // Only the exact string "true" turns on multi-valued mode.
    mMultiValued = (multiValued != null && multiValued.equals("true"));
    super.initialize();
  }
  
  /**
   * Returns a type expression which represents the kinds of repository items
   * it is possible for the expression to provide a value for
   */
  public ExpressionType getType() {
    if (mType != null)
      return mType;
    return REPOSITORY_ITEM_TYPE;
  }

  /**
   * Attempts to coerce the the expression to provide values for the
   * kind of repository item described by pType. Returns pType if the
   * coercion is successful, otherwise returns null
   */
  public ExpressionType coerceType(ExpressionType pType) {
    // The previous repository and type are saved so the value can be cleared if coercion changes
    // either one.
    String itemRepository = mItemRepository;
    String itemType = mItemType;
    if (pType instanceof PropertyType) {
      DynamicPropertyDescriptor descriptor =
        ((PropertyType)pType).getPropertyDescriptor();
      // A single-valued expression can't stand in for a multi-valued property, and the reverse is
      // also true.
      if (descriptor.isMultiValued() != mMultiValued) {
        mType = null;
        return null;
      }
      try {
        Class propertyType;
        DynamicBeanInfo propertyInfo;
        if (mMultiValued) {
          // For multi-valued properties, the element type decides whether items are repository
          // items, not the collection type.
          propertyType = descriptor.getComponentPropertyType();
          propertyInfo = descriptor.getComponentPropertyBeanInfo();
        } else {
          propertyType = descriptor.getPropertyType();
          propertyInfo = descriptor.getPropertyBeanInfo();
        }
        if (RepositoryItem.class.isAssignableFrom(propertyType)) {
          mItemRepository =
            (String)descriptor.getValue("foreignRepositoryPath");
          if (mItemRepository == null) {
            // With no foreign repository on the property, the context's item repository is used.
            mItemRepository = ((JspTargetingExpressionContext)getContext())
              .getItemRepository();
          }
          if (mItemRepository == null) {
            mType = null;
            return null;
          }
          // If the bean info is not an item descriptor, mItemType keeps its earlier value.
          if (propertyInfo instanceof RepositoryItemDescriptor) {
            mItemType = ((RepositoryItemDescriptor)propertyInfo)
              .getItemDescriptorName();
          }
          super.coerceType(pType);
          // A stale value from another repository or item type is cleared. This assumes mItemType
          // is not null here.
          if (!mItemRepository.equals(itemRepository) ||
                !mItemType.equals(itemType))
            setValue(null);
          mType = pType;
          return pType;
        }
      } catch (IntrospectionException exc) {
      }
    } else if (pType instanceof RepositoryItemType) {
      if (((RepositoryItemType)pType).isMultiValued() != mMultiValued) {
        mType = null;
        return null;
      }
      RepositoryItemType type = (RepositoryItemType)pType;
      mItemRepository = type.getRepositoryPath();
      if (mItemRepository == null) {
        mItemRepository = ((JspTargetingExpressionContext)getContext())
          .getItemRepository();
      }
      if (mItemRepository == null) {
        mType = null;
        return null;
      }
      mItemType = type.getItemDescriptorName();
      super.coerceType(pType);
      if (!mItemRepository.equals(itemRepository) ||
            !mItemType.equals(itemType))
        setValue(null);
      mType = pType;
      return pType;
    } else {
      // Any other type is accepted only when the construct names a repository path itself.
      mItemRepository = (String) getConstruct().getAttribute("repositoryPath");
      if (mItemRepository != null) {
        mItemType = (String) getConstruct().getAttribute("repositoryItemType");
        super.coerceType(pType);
        if (!mItemRepository.equals(itemRepository) ||
            !mItemType.equals(itemType))
          setValue(null);
        mType = pType;
        return pType;
      }
    }
    // On every failed coercion the cached type is reset, so getType reverts to the generic
    // repository item type.
    mType = null;
    return null;
  }

  /**
   * Returns the repository path for the expression's itemset
   */
  public String getItemSetRepository() {
    return mItemRepository;
  }

  /**
   * Sets the repository path for the expression's itemset
   */
  protected void setItemSetRepository(String pItemRepository) {
    mItemRepository = pItemRepository;
  }

  /**
   * Returns the item descriptor name for the expression's itemset
   */
  public String getItemSetItemType() {
    return mItemType;
  }

  /**
   * Sets the item descriptor name for the expression's itemset
   */
  protected void setItemSetItemType(String pItemType) {
    mItemType = pItemType;
  }
  
  /**
   * Sets whether the expression is multi-valued.
   */
  protected void setMultiValued(boolean pMultiValued) {
    mMultiValued = pMultiValued;
  }

  /**
   * Sets the value of the expression and its displayed text
   */
  public void setValue(Object pValue) {
    // The raw value is shown until the ids are resolved to display names below.
    mDisplayText = (String)pValue;
    if (pValue == null || StringUtils.isEmpty((String)pValue)) {
      super.setValue(pValue);
      return;
    }
    String repositoryPath = getItemSetRepository();
    String itemType = getItemSetItemType();
    // Unlike initialize, any allowMulti attribute value turns on splitting here, including
    // "false".
    boolean allowMulti = getConstruct().getAttribute("allowMulti") != null;

    String[] ids = null;
    if (allowMulti)
      ids = StringUtils.splitStringAtString((String)pValue, ",");
    else {
      ids = new String[] {(String)pValue};
    }
    if (ids == null)
      return;
    StringBuffer newValue = new StringBuffer();
    if (repositoryPath != null && itemType != null) {
      JspTargetingExpressionContext ctx =
        (JspTargetingExpressionContext)getContext();
      Repository repository = ctx.getRepositoryManager().
        getRepositoryByPath(repositoryPath);
      StringBuffer stringBuf = new StringBuffer();
      RepositoryItem item;
      try {
        String id;
        int index;
        int i = 0;
        while (i < ids.length) {
          // Display names are joined with ", " and ids with ",". The separators are added for
          // every position after the first, even when an earlier id was not found.
          if (i > 0) {
            stringBuf.append(",");
            stringBuf.append(' ');
            newValue.append(",");
          }
          id = ids[i];
          // Only the part after the last ':' is used as the item id; "x:42" becomes "42".
          index = id.lastIndexOf(':');
          if (index >= 0)
            id = id.substring(index + 1);
          item = repository.getItem(id, itemType);
          if (item != null) {
            stringBuf.append(item.getItemDisplayName());
            newValue.append(id);
          }
          i++;
        }
        mDisplayText = stringBuf.toString();
      } catch (Exception e) {
        if (ctx.isLoggingError()) {
          ctx.logError("repositoryPath: " + repositoryPath);
          ctx.logError("itemType: " + itemType);
          ctx.logError("pValue: " + pValue);
          ctx.logError(e);
        }
      }
    }
    // Without a repository path and item type, the stored value becomes empty.
    super.setValue(newValue.toString());
  }

  /**
   * Overrides getText to correctly display the name of the repository items
   */
  public String getText() {
    return mDisplayText;
  }
}
