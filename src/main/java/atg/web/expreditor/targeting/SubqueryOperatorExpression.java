/*
 * Builds a localized description for a subquery operator. An include or exclude message is picked
 * by whether the operator value is "containsItem". When the expression's type is a multi-valued
 * property whose components are repository items, that message is formatted with the item
 * descriptor's display name. The repository comes from the component type's repository name or,
 * failing that, from a GSA property descriptor. Any exception during this lookup is logged and the
 * superclass description is kept, and getText returns the same text.
 */
package atg.web.expreditor.targeting;

import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.RepositoryItemType;
import atg.ui.expreditor.dynamo.OperatorExpression;
import atg.ui.repository.model.RepositoryManager;
import atg.web.expreditor.Utils;

import java.text.MessageFormat;

/**
 * An operator expression which accomodates a subquery.
 * This currently determines whether the extension "containsItem" operator is being used.
 *
 */
public class SubqueryOperatorExpression extends OperatorExpression {

  // Class version string
  public static String
    CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SubqueryOperatorExpression.java#3 $$Change: 1174377 $";

  /**
   * Resource keys whose looked-up strings serve as MessageFormat patterns, with the item type's
   * display name passed as argument {0}.
   */
  private static final String INCLUDES_OP_KEY = "SubqueryOperatorExpression.include-item-op";
  private static final String EXCLUDES_OP_KEY = "SubqueryOperatorExpression.exclude-item-op";

  /**
   * Returns a simple text that describes this expression.
   *
   * @return text of expression
   */
  @Override
  public String getText() {
    return getDescription();
  }


  /**
   * Returns the detailed description of this expression.
   *
   * @return description of expression
   */
  @Override
  public String getDescription() {
    // The context must be a JspTargetingExpressionContext, which also acts as the logger; this
    // cast sits outside the try block, so another context type is not caught below.
    JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)getContext();
    ApplicationLogging logger = ctx;
    RepositoryManager repMgr = ctx.getRepositoryManager();

    String opKey;
    // Any other value, including null, selects the exclude message.
    if ("containsItem".equals(getValue())) {
      opKey = INCLUDES_OP_KEY;
    }
    else {
      opKey = EXCLUDES_OP_KEY;
    }
    String operatorString = Utils.getUserResource(opKey);
    
    // This is the fallback result, returned unchanged unless every lookup below succeeds and
    // yields a non-empty display name.
    String description = super.getDescription();
    PropertyType propType = null;
    RepositoryItemType componentType = null;
    boolean isMulti = false;
    if (getType() instanceof PropertyType) {
      propType = (PropertyType)getType();
      isMulti = propType.isMultiValued();
      if (propType.getComponentType() instanceof RepositoryItemType) {
        componentType = (RepositoryItemType) propType.getComponentType();
      }
    }
    try {
      if (propType !=null && isMulti && componentType !=null) {
        String itemType = componentType.getItemDescriptorName();
        String reposPath = componentType.getRepositoryName();
        Repository rep = null;
        // An explicit repository name takes precedence; otherwise the repository comes from the
        // GSA descriptor, and its Nucleus absolute name is used only in the debug message.
        if (!StringUtils.isEmpty(reposPath)) {
          rep = repMgr.getRepository(reposPath);
        }
        else if (propType.getPropertyDescriptor() instanceof GSAPropertyDescriptor) {
          GSAPropertyDescriptor gsaDesc = (GSAPropertyDescriptor)propType.getPropertyDescriptor();
          rep = gsaDesc.getRepository();

          if (rep instanceof GenericService) {
            reposPath = ((GenericService)rep).getAbsoluteName();
          }
        }
        if (logger.isLoggingDebug()) {
          logger.logDebug("Found collection of " + itemType + " items in rep " + rep + " at path " + reposPath);
        }
        
        if (rep != null) {
          RepositoryItemDescriptor rid = rep.getItemDescriptor(itemType);
          // A missing item descriptor or bean descriptor keeps the default description, since
          // getDisplayName reads the bean descriptor.
          if (rid !=null && rid.getBeanDescriptor() !=null) {
            String displayName = getDisplayName(rid);
            if (!StringUtils.isEmpty(displayName)) {
              description = MessageFormat.format(operatorString, displayName);

              if (logger.isLoggingDebug()) {
                logger.logDebug("Using default operator description= " + description);
              }
            }
          }
        }

      }
    }
    catch (Exception e) {
      // Exceptions are logged and swallowed, so lookup failures in the try block never propagate
      // out of getDescription.
      if (logger.isLoggingError()) {
        logger.logError(e);
      }
      // ignore and just use default description
    }
    
    return description;
  }
  //-------------------------------------
  /**
   * Returns the translated display name of the provided repository item descriptor.
   * @param pRid the repository item descriptor
   * @return the translated display name of the provided repository item descriptor
   */
  public String getDisplayName(RepositoryItemDescriptor pRid) {
    ExpressionContext context = getContext();
    // Only a JspTargetingExpressionContext supplies a translated name; any other context falls
    // back to the bean descriptor's own display name.
    if (context instanceof JspTargetingExpressionContext) {
      return ((JspTargetingExpressionContext) context).
        getDisplayName(pRid.getBeanDescriptor());
    }
    return pRid.getBeanDescriptor().getDisplayName();
  } // getDisplayName
}
