package atg.targeting.rules;

/**
 * This object encapsulates a site filter definition, and provides methods for
 * converting it to and from a SiteRuleTree.
 * 
 *
 */
public class SiteFilterDefinition {
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/SiteFilterDefinition.java#3 $$Change: 1174377 $";

  //=============================================================================
  // Properties
  //=============================================================================
  
  //-----------------------------------
  // type
  //-----------------------------------
  
  private SiteFilterType mType;

  public SiteFilterType getType() {
    return mType;
  }
  
  public void setType(SiteFilterType pType) {
    mType = pType;
  }
  
  //-----------------------------------
  // siteList
  //-----------------------------------
  
  private SiteList mSiteList;
  
  public SiteList getSiteList() {
    return mSiteList;
  }
  
  public void setSiteList(SiteList pSiteList) {
    mSiteList = pSiteList;
  }
  
  //-----------------------------------
  // shareable
  //-----------------------------------
  
  // Only a single shareable is held.
  private String mShareable;
  
  public String getShareable() {
    return mShareable;
  }
  
  public void setShareable(String pShareable) {
    mShareable = pShareable;
  }
  
  //=============================================================================
  // Constructors
  //=============================================================================
  
  public SiteFilterDefinition() { }
  
  public SiteFilterDefinition(SiteFilterType pType)
  {
   mType = pType;
  }
  
  public SiteFilterDefinition(SiteRuleTree pTree)
  {
    fromSiteTree(pTree);
  }
    
  //=============================================================================
  // Methods
  //=============================================================================
  
  /**
   * Converts the passed-in SiteRuleTree to a SiteFilterDefinition.
   * @param pTree SiteRuleTree object representing the site filters
   */
  public SiteFilterDefinition fromSiteTree(SiteRuleTree pTree)
  {
    // If we're passed a null pTree, return, and the default-initialized object will be returned by the call.
    if (null == pTree) {
      return this;
    }
    
    // There is the possibility that the site rules also contain a shareable rule. Iterate over the rule tree and
    // separate the shareable and sites rules
    for (int i = 0; i < pTree.getNumNodes(); i++) {
      RuleNode node = pTree.getNode(i);
      if (node instanceof SiteRuleNode) {
        // Sites are appended to any list already held, so calling this twice accumulates sites.
        addSite(((SiteRuleNode)node).getValue().getStringValue());
      } else if (node instanceof ConstantRuleNode) {
        // return value for shareable is String
        setShareable(((ConstantRuleNode)node).getValue().getStringValue());
      }
    }
    // The type depends on whether any sites were found. "any" with sites becomes ANY_LIST and
    // "any" without sites becomes ANY_ALL.
    setType(determineSiteFilterType(pTree.getRuleOperation(), sitesAvailable()));
    
    return this;
  }
  
  /**
   * Converts this object to a SiteRuleTree object.
   * @return A SiteRuleTree object suitable for insertion back into an Environment tree
   */
  public SiteRuleTree toSiteTree()
  {
    // getType() must be non-null here, or this throws NullPointerException. ANY_ALL and ANY_LIST
    // both write "any", so whether sites are present tells them apart when the tree is read back.
    SiteRuleTree tree = new SiteRuleTree(null, getType().getValue());
    
    // Add all sites to the tree
    if (sitesAvailable()) {
      for (String site : getSiteList()) {
        tree.addNode(new SiteRuleNode(site));
      }
    }
    
    if (getShareable() != null) {
        tree.addNode(new ConstantRuleNode(getShareable()));
    }
    
    return tree;
  }
  
  /**
   * Adds a site to the list of sites for this SiteFilterDefinition.
   * @param pSite The id of the site to add
   */
  public void addSite(String pSite)
  {
    if (null == mSiteList)
    {
      mSiteList = new SiteList();
    }
    
    mSiteList.addSite(pSite);
  }
  
  /**
   * Checks whether this object has been loaded with sites.
   * @return true if at least one site has been added
   */
  public boolean sitesAvailable()
  {
    return getSiteList() != null && !getSiteList().isEmpty();
  }
  
  /**
   * Checks to see if this object represents the "current site" type of site filter.
   * @return true if this object should be applied to only the current site
   */
  public boolean isCurrentType()
  {
    return (SiteFilterType.CURRENT == getType());
  }
  
  /**
   * Checks if this object represents a request to filter on any site, with or without a list of sites.
   * @return true if this object should be applied to any site
   */
  public boolean isAnyType()
  {
    return (SiteFilterType.ANY_ALL == getType() || SiteFilterType.ANY_LIST== getType());
  }
  
  /**
   * Checks if this object represents a request to filter for a shareable property
   * @return true if this object represents a shareable type filter
   */
  public boolean isShareableType()
  {
    return (SiteFilterType.SHAREABLE_CURRENT_SITE == getType() || SiteFilterType.SHAREABLE_OTHER_SITE == getType()); 
  }
    
  //=============================================================================
  // Utility Methods
  //=============================================================================
  
  private SiteFilterType determineSiteFilterType(String pValue, boolean pSitesSpecified) {
      // We have to deal with the fact that the ANY, ANY_LIST.. string map to ANY_ALL / ANY_LIST..
      // And the SHAREABLE, SHAREABLE_CURRENT_SITE, SHAREABLE_OTHER_SITE.. strings map to SHAREABLE_CURRENT_SITE..
      SiteFilterType type = null;
      // A null operation maps to CURRENT. Any other unknown string maps to null through
      // fromString.
      if (null == pValue) {
          return SiteFilterType.CURRENT ;
      } else if (SiteFilterType.STRING_VALUE_TYPE_ANY.equals(pValue)) { 
          type = (pSitesSpecified) ? SiteFilterType.ANY_LIST  : SiteFilterType.ANY_ALL;
      } else if (SiteFilterType.STRING_VALUE_TYPE_SHAREABLE.equals(pValue)) {
          // "shareable" with a site maps to SHAREABLE_OTHER_SITE; without a site it maps to
          // SHAREABLE_CURRENT_SITE.
          type = (pSitesSpecified) ? SiteFilterType.SHAREABLE_OTHER_SITE : SiteFilterType.SHAREABLE_CURRENT_SITE;
      } else {
          type = SiteFilterType.fromString(pValue);
      }
      return type;
  }
}
