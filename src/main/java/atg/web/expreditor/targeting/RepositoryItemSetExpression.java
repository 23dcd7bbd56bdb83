/*
 * A mutable token whose stored value is one or more repository item ids and whose visible text is
 * the display names of those items. setValue splits the value on commas when multiple items are
 * allowed, looks up each id in the repository found at the resolved path and item type, and joins
 * the display names. When the construct asks for it, each name is prefixed by its chain of parent
 * items. The repository path and item type are each taken first from a coercable override, then
 * from a construct attribute, then from the targeting context. The token listens to its context
 * and fires an expression-changed event on every property change, and validate rejects a blank
 * value when the construct has a required attribute.
 */
package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.ValidateableExpression;
import atg.web.expreditor.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A token that represents a repository item (or set of repository items)
 * by display name.
 *
 */

public class RepositoryItemSetExpression 
  extends MutableTokenExpression implements PropertyChangeListener, ValidateableExpression {
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/RepositoryItemSetExpression.java#3 $" +
    "$Change: 1174377 $";
   
  private static final long serialVersionUID = 1L;

  //-------------------------------
  // Properties
  //-------------------------------

  public static final String REPOSITORY_PATH_ATTR = "repositoryPath";
  /**
   * These name construct attributes read below; allowMulti and fullDisplayName matter only by
   * being present, not by their value.
   */
  public static final String REPOSITORY_ITEM_TYPE_ATTR = "repositoryItemType";
  public static final String ALLOW_MULTI_ATTR = "allowMulti";
  public static final String FULL_DISPLAY_NAME_ATTR = "fullDisplayName";
  public static final String FULL_DISPLAY_NAME_SEPARATOR_ATTR = "fullDisplayNameSeparator";
  public static final String PARENT_PROPERTY_NAME_ATTR = "parentPropertyName";
  
  /**
   * Used both to split incoming ids and to join display names, with a space added after it when
   * joining.
   */
  public static final String ITEM_SEPARATOR = ",";
  /**
   * Placed between ancestor names when the construct gives no separator attribute, for example
   * "A->B->C".
   */
  public static final String FULL_DISPLAY_NAME_SEPARATOR = "->";
 
  
  //-------------------------------
  // Member variables
  //-------------------------------

  protected String mDisplayText;

  //-------------------------------
  // Coercable properties
  //-------------------------------
  
  /**
   * coercableItemSetRepository:
   **/
   protected String mCoercableItemSetRepository = null;
  /**
   * @function
   **/
   public String getCoercableItemSetRepository() {
    return mCoercableItemSetRepository;
  }
  /**
   * @function
   **/
  public void setCoercableItemSetRepository(String pCoercableItemSetRepository) {
    // A non-null value here wins over the construct attribute and the context in
    // getItemSetRepository.
    mCoercableItemSetRepository = pCoercableItemSetRepository;
  }
 
 /**
  * coercableItemSetItemType:
 **/
  protected String mCoercableItemSetItemType = null;
  /**
   * @function
  **/
  public String getCoercableItemSetItemType() {
    return mCoercableItemSetItemType;
  }
  /**
  * @function
  **/ 
  public void setCoercableItemSetItemType(String pCoercableItemSetItemType) {
    // A non-null value here wins over the construct attribute and the context in
    // getItemSetItemType.
    mCoercableItemSetItemType = pCoercableItemSetItemType;
  }
 
 /**
 * coercableAllowMulti:
 **/
  protected Boolean mCoercableAllowMulti = null;
  /**
  * @function
  **/
  public Boolean getCoercableAllowMulti() {
    return mCoercableAllowMulti;
  }
  /**
  * @function
  **/
  public void setCoercableAllowMulti(Boolean pCoercableAllowMulti) {
    // Null means allowMulti falls back to whether the attribute is present; a non-null value wins
    // even when it is false.
    mCoercableAllowMulti = pCoercableAllowMulti;
  }

  /**
  * coercableRetrieverClass:
 **/
  protected String mCoercableRetrieverClass = null;
 /**
   * @function
 **/
  public String getCoercableRetrieverClass() {
    return mCoercableRetrieverClass;
  }
 /**
   * @function
 **/
  public void setCoercableRetrieverClass(String pCoercableRetrieverClass) {
    // A non-null value here wins over the construct's retrieverClass attribute.
    mCoercableRetrieverClass = pCoercableRetrieverClass;
  }
  
   /**
   * @beannotproperty
  **/ 
  public void setContext(ExpressionContext pCtx) {
    // The parent stores the context first; the cast below then requires it to be a
    // JspTargetingExpressionContext.
    super.setContext(pCtx);

    JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)
     pCtx;

    // After this, every property change on the context calls propertyChange, which fires refresh.
    ctx.addPropertyChangeListener(this);
  }

  //-------------------------------
  // Mutators 
  //-------------------------------

  /**
   * @beannotproperty
   **/
  public void setValue(Object pValue) {
    super.setValue(pValue);
    
    // The raw value is shown unless the lookup below succeeds, so it stays visible when the path
    // or type is unknown or the lookup throws.
    mDisplayText = (String)pValue;
        
    if (pValue != null && !StringUtils.isEmpty((String)pValue))
    {
      String repositoryPath = getItemSetRepository();
      String itemType = getItemSetItemType();
      boolean allowMulti = allowMulti();      
      String[] ids;
      if (allowMulti) {
        // For example, "a,b" becomes the ids {"a","b"}, while single-item mode treats "a,b" as one
        // id.
        ids = StringUtils.splitStringAtString((String)pValue, ITEM_SEPARATOR);
      } else {
        ids = new String[] {(String)pValue};
      }
      // Stops with the raw text kept as display text if splitting yields no array.
      if (ids == null) {
        return;
      }

      // Without both a repository path and an item type, no lookup is possible and the raw value
      // remains the display text.
      if(repositoryPath != null && itemType != null) {
      
        JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)
          getContext();
        Repository repository = ctx.getRepositoryManager()
          .getRepositoryByPath(repositoryPath);
          
        // Only the attribute's presence turns on the parent-chain form.
        boolean fullDisplayName = 
          getConstruct().getAttribute(FULL_DISPLAY_NAME_ATTR) != null;        
        String parentPropertyName = 
          (String)getConstruct().getAttribute(PARENT_PROPERTY_NAME_ATTR);
        String fullDisplayNameSeparator = (String)getConstruct().getAttribute(FULL_DISPLAY_NAME_SEPARATOR_ATTR);
        if (fullDisplayNameSeparator == null) {
          fullDisplayNameSeparator = FULL_DISPLAY_NAME_SEPARATOR;
        }
        StringBuffer stringBuf = new StringBuffer();
        try {
          // The parent-chain form is used only when the attribute is present, a parent property is
          // named, and the item descriptor has that property; otherwise plain names are joined.
          if (fullDisplayName && parentPropertyName != null  && repository.getItemDescriptor(itemType).hasProperty(parentPropertyName)) {
            for (int i = 0; i < ids.length; i++){  
              if (i > 0) {
                // Two ids give, for example, "Name1, Name2".
                stringBuf.append(ITEM_SEPARATOR).append(' ');
              }
              appendDisplayNameWithParent(stringBuf, repository, itemType, parentPropertyName, fullDisplayNameSeparator, ids[i]);
            }
          } else {
            for (int i = 0; i < ids.length; i++){  
              if (i > 0) {
                stringBuf.append(ITEM_SEPARATOR).append(' ');
              }
              appendDisplayName(stringBuf, repository, itemType, ids[i]);
            }
          }
          // Replaces the raw text only after every id has been processed; an exception part way
          // through keeps the raw value.
          mDisplayText = stringBuf.toString();   
        }
        catch (Exception e) {
          // Failures are logged through the context and not rethrown, so setting a value never
          // fails because of a lookup.
          if (ctx.isLoggingError()) {
            ctx.logError("repositoryPath: " + repositoryPath);
            ctx.logError("itemType: " + itemType);
            ctx.logError("pValue: " + pValue);
            ctx.logError(e);
          }
        }
      }
    }
  }

  // appendDisplayName
  private StringBuffer appendDisplayName(StringBuffer pStringBuff, Repository pRepository, 
    String pItemType, String pId) throws RepositoryException{
    
    // An id with no matching item adds no name.
    RepositoryItem item = pRepository.getItem(pId, pItemType);
          
    if( item != null)
    {
      pStringBuff.append(item.getItemDisplayName());
    }
   
    return pStringBuff;
  }
  // appendDisplayNameWithParent
  private StringBuffer appendDisplayNameWithParent(StringBuffer pStringBuff, 
    Repository pRepository, String pItemType, String pParentPropertyName,
    String pFullDisplayNameSeparator, String pId) throws RepositoryException{
    
    Deque<RepositoryItem> stack = new ArrayDeque<RepositoryItem>();
    // Follows the parent property upward until it is null, pushing each item onto the front of the
    // deque.
    for (RepositoryItem item = pRepository.getItem(pId, pItemType); 
      item != null; item = (RepositoryItem) item.getPropertyValue(pParentPropertyName)) {
      stack.push(item);
    }
    StringBuilder sb = new StringBuilder(64);
    // Iterating the deque goes from the last pushed item, so the outermost ancestor comes first:
    // item C with parent B and grandparent A gives "A->B->C".
    for (RepositoryItem item : stack) {
      if (sb.length() > 0) {
        sb.append(pFullDisplayNameSeparator);
      }
      sb.append(item.getItemDisplayName());
    }
    pStringBuff.append(sb);
   
    return pStringBuff;
  }

  /**
   * @beannotproperty
   **/ 
  public String getText() {
    // Returns the resolved display names rather than the stored ids.
    return mDisplayText;
  }

  /**
   * @function
   **/
  private void refresh() {
    // This expression is both the event source and the changed expression, so listeners redraw the
    // token using the current context.
    ExpressionChangeEvent evt = new ExpressionChangeEvent(this, this, 1);
    fireExpressionChanged(evt);
  }
  
  /**
   * @function
   **/
  public String getItemSetRepository() {
    // The order of lookup is the coercable override, then the repositoryPath attribute, then the
    // context's item repository.
    String path = getCoercableItemSetRepository();
    if (path == null) {
      path = (String)getConstruct().getAttribute(REPOSITORY_PATH_ATTR);
    }

    if (path == null) {
      JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)
        getContext();
      if (ctx != null) {
        path = ctx.getItemRepository();
      }
    }

    return path;
  }

  /**
   * Unlike path and type, this has no fallback to the context, so it returns null when neither
   * source is set.
   */
  public String getRetrieverClass() {
    String retrieverClassName = getCoercableRetrieverClass();
    if (retrieverClassName == null) {
      retrieverClassName = (String)getConstruct().getAttribute("retrieverClass");
    }
  
    return retrieverClassName;
  }
  
  /**
   * Uses the same fallback order as getItemSetRepository: override, then attribute, then the
   * context's item type.
   */
  public String getItemSetItemType() {
    String type = getCoercableItemSetItemType();
    if (type == null) {
      type = (String)getConstruct().getAttribute(REPOSITORY_ITEM_TYPE_ATTR);
    }
    
    if (type == null) {
      JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)
        getContext();
      if (ctx != null) {
        type = ctx.getItemType();
      }
    }
    
    return type;
  }
 
  /**
   * @function
   **/  
  public boolean allowMulti() {
    // Defaults to false when there is no override and the attribute is absent.
    boolean allowMulti = false;
    
    Boolean allowMultiObj = getCoercableAllowMulti();
    if (allowMultiObj == null) {
      if (getConstruct().hasAttribute(ALLOW_MULTI_ATTR)) {
        allowMulti = true;
      }
    } else {
      allowMulti = allowMultiObj.booleanValue();
    }
    
    return allowMulti;
  }

  protected String getItemSeparator() {
    return ITEM_SEPARATOR;
  }

  /* ----------------------------------------------------------
   *  Bean Property change listener
   */
  
  public void propertyChange(PropertyChangeEvent pEvent) {
     // Any change on the listened context, whatever the property, triggers refresh.
     refresh();
  }

  // validate
  public void validate()
        throws ExpressionValidationException {
    String value = (String) getValue();
    // The check applies only when the construct has a required attribute; the error text comes
    // from the user resource bundle.
    if (getConstruct().getAttribute("required") != null && StringUtils.isBlank(value)) {
      String error = Utils.getUserResource("ValidateableExpression.error.missingRequiredValue");
                throw new ExpressionValidationException(error);
    }
  }

}
