package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.multisite.ShareableType;
import atg.multisite.SiteGroupManager;
import atg.servlet.ServletUtil;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.TokenConstruct;
import atg.ui.expreditor.TokenExpression;
import atg.ui.expreditor.targeting.ComponentChoiceExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides a component choice expression listing the
 * shareable types available in the multisite framework.
 */
public class ShareableTypeChoiceExpression extends ComponentChoiceExpression {

    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ShareableTypeChoiceExpression.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // Property: SiteGroupManager
    //-------------------------------------

    public static final String SITE_GROUP_MANAGER_NUCLEUS_PATH = "/atg/multisite/SiteGroupManager";

    /**
     * The manager is looked up on first use and then cached for the life of this expression.
     */
    private SiteGroupManager mSiteGroupManager;

    /**
     * Get the SiteGroupManager instance.
     * @return SiteGroupManager instance.
     */
    public SiteGroupManager getSiteGroupManager() {
        // The first lookup needs a current request to resolve the manager from.
        if (null == mSiteGroupManager) {
            mSiteGroupManager = (SiteGroupManager)ServletUtil.getCurrentRequest().
              resolveName(SITE_GROUP_MANAGER_NUCLEUS_PATH);
        }

        return mSiteGroupManager;
    }

    //-------------------------------------
    // Property: ShareableTypeRegistry
    //-------------------------------------

    /**
     * The ShareableTypeRegistry is a internal data structure that acts as a caching
     * mechanism for the available shareables types.
     * The registry maps each shareable type absolute name to the actual shareable item.
     */
    private Map<String, ShareableType> mShareableTypeRegistry = new HashMap<String, ShareableType>();

    //-------------------------------------
    // Utility functions
    //-------------------------------------

    /**
     * This method is used for selecting an available shareable type by its id.
     * @param pId - shareable type id to select
     */
    public void selectShareableType(String pId) {
        // iterate over all elements in the expressions
        List<Expression> elems = getElements();
        // The first element whose value equals the id is selected; with no match the selection is
        // unchanged.
        for (int i=0; i<elems.size(); i++) {
            // Every element must be a TokenExpression with a non-null value, because its value is
            // compared with equals.
            TokenExpression elem = (TokenExpression)elems.get(i);
            if (elem.getValue().equals(pId)) {
                setChoiceIndex(i);
                break;
            }
        }
    }

    //-------------------------------------
    // Chooser API
    //-------------------------------------

    /**
     * This method is used to obtain the list of chooser objects that will make up
     * the chooser component choice expression.
     */
    @Override
    protected List getComponentList() {
        // empty the shareable type registry
        mShareableTypeRegistry.clear();

        // retrieve list of available shareable types
        ShareableType[] types = getSiteGroupManager().getShareableTypes();

        // With no types, the empty list is returned and even the prompt entry is left out.
        if ((null == types) || (0 == types.length))
            return Collections.EMPTY_LIST;

        // The registry is cleared and refilled on each build, so getComponentToken only sees types
        // from the latest list.
        List<ComponentTreeObject> treeObjs = new ArrayList<ComponentTreeObject> ();

        // add default choice element
        treeObjs.add(new ComponentTreeObject(ExpressionUtils.getExpressionResourceBundle().getString("chooseShareable")));

        // now iterate over all available shareables, create a chooser element for each
        // and register the shareable type.
        for (ShareableType type : types) {
            // obtain shareable type absolute name, this is where the chooser element will point
            String pathName = type.getAbsoluteName();

            // create
            ComponentTreeObject treeObj = new ComponentTreeObject(pathName);

            // register tree obj in the chooser list
            treeObjs.add(treeObj);

            // register the tree obj in a internal registry mapping shareable type absolute name
            // to its corresponding asset object
            mShareableTypeRegistry.put(pathName, type);
        }

        return treeObjs;
    }

    /**
     * This method returns an instance of <code>TokenConstruct</code> corresponding to
     * <code>pComponent</code>. It is called internally for each <code>ComponentTreeObject</code>
     * appearing in the component tree. The returned token will then be displayed in the
     * component choice expression.
     *
     * @param pComponent A <code>ComponentTreeObject</code> that refers to an object in the
     * asset manager. This is what will be displayed in the UI when the type of the object is
     * not an instance of java.lang.String. In case <code>pComponent</code> is a java.lang.String,
     * you need to override this method to provide something meaningful for your implementation,
     * as this where the object id will be set.
     * @return A <code>TokenConstruct</code> object that represents <code>pComponent</code> in
     * the component tree. (can be null)
     */
    @Override
    protected TokenConstruct getComponentToken(ComponentTreeObject pComponent) {
        // obtain appropriate shareable type
        ShareableType type = mShareableTypeRegistry.get(pComponent.getPathname());

        // if shareable currently doesn't exist, perhaps it was removed, then simple return base token construct
        if (null == type)
            return super.getComponentToken(pComponent);

        // create token construct from shareable type item id
        TokenConstruct token= new TokenConstruct(type.getId());

        // shareable display name will be used in the token construct
        String displayName = (!StringUtils.isBlank(type.getDisplayName()) ? type.getDisplayName() : pComponent.getName());
        // A blank display name falls back to the component's name. The name set next starts with
        // the same prefix as SiteFilterObject.DEF_SHAREABLE, which SiteFilterBuilder matches when
        // it reads a filter back.
        token.setDescription(displayName);

        // note that it is very important to prefix the name with the keyword shareable-
        // because this is how the shareable selection is communicated to the backend
        token.setName("shareable-" + type.getId());

        // if shareable description is available, it will be used as tooltip text
        String description = type.getDescription();
        // A tooltip is only added for a non-blank description.
        if (!StringUtils.isBlank(description))
            token.setAttribute("toolTipText", description);

        return token;
    }

    /**
     * This method validates a component object. Override it in your subclass
     * to provide any custom validation you might need to make. For example,
     * you might want to check that the component tree object hasn't been
     * deleted since the creation of the expression. Another possible validation
     * check might be for a user's permission to use the component.
     * <p>
     * This simple implementation simply returns a value of true. A false value
     * returned from this function will stop the component tree(s) from being
     * rebuilt.
     *
     * @param pComponent The component object to validate.
     * @return True if the component is valid
     */
    // We always return true because we always have a token construct to show for an invalid/deleted shareable type
    @Override
    protected boolean validateComponent(ComponentTreeObject pComponent) {
        return true;
    }

    /**
     * overwritten.
     * @return shareable type choice expression object.
     * @throws CloneNotSupportedException if shareable type choice expression object can't be cloned.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Nothing is copied here beyond what the superclass clone does.
        return super.clone();
    }

}
