package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.multisite.SiteManager;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.InvalidTokenExpression;
import atg.ui.expreditor.TokenConstruct;
import atg.ui.expreditor.TokenExpression;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class provides a concrete implementation of a generic site choice  expression.
 * 
 * It is used to choose a site, using the site repository item id. Site tokens constructs will 
 * use site item descriptors to obtain the actual site name.
 * 
 * <p>Note that this expression should always reference a <code>SiteTargetingExpressionContext</code>;
 * it registers itself as a property change listener on that context.
 * 
 */
public class SiteChoiceExpression extends ChoiceExpression implements PropertyChangeListener {
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteChoiceExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------
  
  /**
   * invalid token construct.
   */
  public TokenConstruct INVALID_TOKEN = new TokenConstruct();

  //-------------------------------------
  // Property: SiteRegistry
  //-------------------------------------  
  
  /**
   * The site registry is an internal data structure that acts as a caching
   * mechanism for the available sites in context.
   * The registry maps each site id to the actual site item referenced by the id.
   */
  private Map<String, RepositoryItem> mSiteRegistry = new HashMap<String, RepositoryItem>();
  
  //-------------------------------------
  // Utility functions 
  //-------------------------------------  

  /**
   * This returns the SiteManager instance.
   * @return SiteManager instance.
   */
  public SiteManager getSiteManager() {
    // The context must be a SiteTargetingExpressionContext; any other context throws a
    // ClassCastException here.
    return ((SiteTargetingExpressionContext)getContext()).getSiteManager();
  }

  //-----------------------------------
  /**
   * This method is used for selecting an available site by its id.
   * @param pId - site id to select
   */
  public void selectSite(String pId) {
    // iterate over all elements in the expressions
    List<Expression> elems = getElements();
    // The first element whose value equals the id is selected. Null values are skipped, so a null
    // id selects nothing and an unmatched id leaves the selection as it was.
    for (int i=0; i<elems.size(); i++) {
      TokenExpression elem = (TokenExpression)elems.get(i);
      Object value = elem.getValue();
      if (value != null && value.equals(pId)) {
        setChoiceIndex(i);
        break;
      }
    }
  }

  /**
   * Refresh the list of sites.
   */
  private void refreshSiteChoices() {
    
    // The selected site id is kept so it can be selected again after the elements are rebuilt.
    String currentSite = null;
    // The comparison is by identity: the invalid token carries no site, so nothing is carried over
    // from it.
    if (getCurrentChoice() != null && getCurrentChoice().getConstruct() != INVALID_TOKEN)
      currentSite = (String) ((TokenExpression)getCurrentChoice()).getValue();
 
    // create site choice tokens for this expression
    Expression[] choices = null;
    // A value of -1 means the previous site was not found among the new tokens.
    int choiceIndex = -1;
    // getSiteItems refills the site registry, so it must run before createSiteChoice in the same
    // refresh.
    List<SiteChoiceExpressionItem> items = getSiteItems();

    // if no site argument is available, use just a token constructs representing an invalid choice
    if ((null == items) || items.isEmpty())
      // mutate it to invalid construct
      choices = new Expression[] { INVALID_TOKEN.createExpression(getContext()) };

    else {
      // create list of site choices token constructs from the available site items
      List<Expression> tokens = new ArrayList<Expression>();
      // getSiteItems in this class always returns at least the default item, so an empty list only
      // comes from an override.
      for (int i=0; i<items.size(); i++) {
        SiteChoiceExpressionItem item = items.get(i);

        if (isValidSiteItem(item)) {
          TokenConstruct token = createSiteChoice(item);
          if (null != token) {
            // A token without a value, such as the prompt, never matches the previous site.
            if (token.getValue() != null  && token.getValue().equals(currentSite))
              choiceIndex = i;
            tokens.add(token.createExpression(getContext()));
          }
        }
      }

      // pass on the resulting elements to the superclass
      choices = tokens.toArray(new Expression[0]);
    }

    // The elements are replaced before the index is set, so the index refers to the new list. With
    // no match, index 0 is selected.
    setElements(choices);

    // select the choice that corresponds to the current site id, or the first choice.
    setChoiceIndex((choiceIndex != -1) ? choiceIndex : 0);
  }

  /**
   * This method is called to retrieve the list of site items to be used
   * in the site choice expression. The first item is the default choice,
   * followed by one item per site.
   */ 
  protected List<SiteChoiceExpressionItem> getSiteItems() {
    // empty the site registry
    mSiteRegistry.clear();

    // retrieve list of all available sites
    RepositoryItem[] sites = null;
    
    try {
      // If a RepositoryException is thrown, sites stays null and the list holds only the default
      // item.
      sites = getSiteManager().getAllSites();
    } catch (RepositoryException ex) {
      ex.printStackTrace();
    }

    // the items list holds all site item objects. At the beginning there is only
    // one default choice
    List<SiteChoiceExpressionItem> items = new ArrayList<SiteChoiceExpressionItem>();

    // add default choice
    items.add(new SiteChoiceExpressionItem(null));

    // With no sites, only the default item is returned.
    if (null == sites)
      return items;

    // now iterate over all available sites and create an expression item object for each site
    for (RepositoryItem site : sites) {
      // obtain site repository item id
      String id = site.getRepositoryId();
      
      // create site expression item from id
      SiteChoiceExpressionItem item = new SiteChoiceExpressionItem(id);

      // add item to current list of items
      items.add(item);

      // register the site in a internal registry mapping site id to its corresponding site item
      // so no more calls are made to retrieve the site instances again in this refresh cycle.
      mSiteRegistry.put(id, site);
    }

    return items;
  }

  /**
   * Create the token construct for a site item. Subclasses may override it.
   * @param pItem the site item.
   * @return the token construct for the site, or a default "choose site" token
   *         if the item does not reference a registered site.
   */
  protected TokenConstruct createSiteChoice(SiteChoiceExpressionItem pItem) {
    
    // obtain appropriate site.
    RepositoryItem site = mSiteRegistry.get(pItem.getId());

    // if there is no registered site for the item, create the default chooser
    if (null == site) {
      // create a default token without a value
      TokenConstruct defaultToken = new TokenConstruct();
      // The default item, whose id is null, and any id not in the registry get this prompt token,
      // which has no value.
      defaultToken.setDescription(ExpressionUtils.getExpressionResourceBundle().getString("chooseSite"));
      return defaultToken;
    }
    
    // create token construct from site item id
    TokenConstruct token= new TokenConstruct(site.getRepositoryId());

    // site display name will be used in the token construct
    String displayName = 
      (! StringUtils.isBlank(site.getItemDisplayName()) ? site.getItemDisplayName() : (String)site.getPropertyValue("displayName"));
    // The display name falls back to the displayName property and may still be blank. The name set
    // next starts with SiteFilterObject.DEF_SITE, which SiteFilterBuilder matches with startsWith.
    token.setDescription(displayName);

    // note that it is very important to prefix the name with the keyword site-id-
    // because this is how the site selection is communicated to the backend
    token.setName("site-id-" + site.getRepositoryId());

    // if site display name is available, it is used as a tooltip text
    if (! StringUtils.isBlank(displayName))
      token.setAttribute("toolTipText", displayName);

    return token;
  }

  /**
   * This method is used to validate each site item created by
   * getSiteItems. By default it simply rejects null items, but you can override it
   * to provide any other validation you may require.
   */ 
  protected boolean isValidSiteItem(SiteChoiceExpressionItem pItem) {
    // Null items are dropped from the choices.
    return pItem != null;
  }
  
  //-------------------------------------  
  // PropertyChangeListener implementation.
  //-------------------------------------
  
  /**
   * It is called whenever a property is changed on the <code>SiteTargetingExpressionContext</code>.
   * Refresh the controller with the updated site list
   * @param pEvent a property change event from the event source.
   */
  @Override
  public void propertyChange(PropertyChangeEvent pEvent) {
    // Any property change on the context triggers a rebuild, whichever property it was.
    refresh();
  }

  /**
   * Refresh the expression by firing a change event. This will cause the
   * entire component to be rebuilt in its new state.
   */
  private void refresh() {
    fireExpressionChanged(new ExpressionChangeEvent(this, this, 1));
  }

  //-------------------------------------
  // Overwritten methods from superclass.
  //-------------------------------------
  
  /**
   * Register lister.
   * @param pCtx context of expression
   */
  @Override
  public void setContext(ExpressionContext pCtx) {
    super.setContext(pCtx);
    // super.setContext has already run if this cast fails for a context that is not a
    // SiteTargetingExpressionContext.
    SiteTargetingExpressionContext ctx = (SiteTargetingExpressionContext)pCtx;
    // This listener is added on every call to setContext.
    ctx.addPropertyChangeListener(this);
  }

  /**
   * This method initializes the invalid token.
   */
  @Override
  public void initialize() {
    super.initialize();
    // The invalid token must be set up before refreshSiteChoices, which may create the only choice
    // from it.
    INVALID_TOKEN.setDescription(ExpressionUtils.getExpressionResourceBundle().getString("noMatchingSite"));
    INVALID_TOKEN.setExpressionClass(InvalidTokenExpression.class);

    // initialize list of site choices for this expression
    refreshSiteChoices();
  }
}
