package atg.multisite;

import atg.nucleus.GenericService;

/**
 * This component holds the general site information.
 */
public class SiteAnnotation extends GenericService {

  /** Class version string. */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/multisite/SiteAnnotation.java#3 $$Change: 1174377 $";

  /** Property name to access the repository name. */
  public static final String REPOSITORY_NAME = "repositoryName";

  /** Property name to access the site item type. */
  public static final String ITEM_TYPE = "itemType";

  /** Property name to access the site group item type. */
  public static final String SITE_GROUP_ITEM_TYPE = "siteGroupItemType";

  /** Property name to access the site groups container item type. */
  public static final String SITE_GROUPS_CONTAINER_ITEM_TYPE = "siteGroupsContainerItemType";

  /** Property name to access the site groups property. */
  public static final String SITE_GROUPS_PROPERTY_NAME = "siteGroupsPropertyName";

  /** Property name to access the site groups display name resource. */
  public static final String SITE_GROUPS_DISPLAY_NAME_RESOURCE = "siteGroupsDisplayNameResource";

  /** Property name to access the site groups resource bundle. */
  public static final String SITE_GROUPS_RESOURCE_BUNDLE = "siteGroupsResourceBundle";

  //---------------------------------------------------------------------------
  // property: RepositoryName
  //---------------------------------------------------------------------------
  
  private String mRepositoryName;
  /**
   * Sets the Site Repository name.
   */
  public void setRepositoryName(String pRepositoryName) {
    // The setters only store values; none of these properties is checked or given a default here,
    // so each one stays null until it is configured.
    mRepositoryName = pRepositoryName;
  }

  /**
   * Gets the Site Repository name.
   */
  public String getRepositoryName() {
    return mRepositoryName;
  }

  //---------------------------------------------------------------------------
  // property: ItemType
  //---------------------------------------------------------------------------
  
  private String mItemType;
  /**
   * Sets the Site item type.
   */
  public void setItemType(String pItemType) {
    mItemType = pItemType;
  }

  /**
   * Gets the Site item type.
   */
  public String getItemType() {
    return mItemType;
  }

  //---------------------------------------------------------------------------
  // property: SiteGroupItemType
  //---------------------------------------------------------------------------
  
  private String mSiteGroupItemType;
  /**
   * Sets the SiteGroup item type.
   */
  public void setSiteGroupItemType(String pSiteGroupItemType) {
    mSiteGroupItemType = pSiteGroupItemType;
  }

  /**
   * Gets the SiteGroup item type.
   */
  public String getSiteGroupItemType() {
    return mSiteGroupItemType;
  }

  //---------------------------------------------------------------------------
  // property: SiteGroupsContainerItemType
  //---------------------------------------------------------------------------

  private String mSiteGroupsContainerItemType;
  /**
   * Sets the SiteGroupsContainer item type.
   */
  public void setSiteGroupsContainerItemType(String pSiteGroupsContainerItemType) {
    mSiteGroupsContainerItemType = pSiteGroupsContainerItemType;
  }

  /**
   * Gets the SiteGroupsContainer item type.
   */
  public String getSiteGroupsContainerItemType() {
    return mSiteGroupsContainerItemType;
  }

  //---------------------------------------------------------------------------
  // property: SiteGroupsPropertyName
  //---------------------------------------------------------------------------

  private String mSiteGroupsPropertyName;
  /**
   * Sets a name of a property in SiteGroupsContainer item
   * that contains Site Groups.
   */
  public void setSiteGroupsPropertyName(String pSiteGroupsPropertyName) {
    // This is the name of a property on the SiteGroupsContainer item, not the value of that
    // property.
    mSiteGroupsPropertyName = pSiteGroupsPropertyName;
  }

  /**
   * Gets a name of a property in SiteGroupsContainer item
   * that contains Site Groups.
   */
  public String getSiteGroupsPropertyName() {
    return mSiteGroupsPropertyName;
  }

  //---------------------------------------------------------------------------
  // property: SiteGroupsDisplayNameResource
  //---------------------------------------------------------------------------

  private String mSiteGroupsDisplayNameResource;
  /**
   * Sets the SiteGroupsDisplayNameResource
   */
  public void setSiteGroupsDisplayNameResource(String pSiteGroupsDisplayNameResource) {
    // This is the key looked up in the bundle named by siteGroupsResourceBundle.
    mSiteGroupsDisplayNameResource = pSiteGroupsDisplayNameResource;
  }

  /**
   * Gets the SiteGroupsDisplayNameResource name.
   */
  public String getSiteGroupsDisplayNameResource() {
    return mSiteGroupsDisplayNameResource;
  }

  //---------------------------------------------------------------------------
  // property: SiteGroupsResourceBundle
  //---------------------------------------------------------------------------

  private String mSiteGroupsResourceBundle;
  /**
   * Sets the name of a ResourceBundle to get Site Groups localized display names from.
   */
  public void setSiteGroupsResourceBundle(String pSiteGroupsResourceBundle) {
    // This is a bundle name, not a loaded bundle; whoever reads it is responsible for resolving
    // it.
    mSiteGroupsResourceBundle = pSiteGroupsResourceBundle;
  }

  /**
   * Gets the name of a ResourceBundle to get Site Groups localized display names from.
   */
  public String getSiteGroupsResourceBundle() {
    return mSiteGroupsResourceBundle;
  }

}
