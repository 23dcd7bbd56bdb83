package atg.search.config.parser;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.search.indexing.IndexingPropertyProvider;
import atg.ui.expreditor.TokenConstruct;
import atg.web.expreditor.ConstructService;
import atg.web.expreditor.ExpressionModelException;
import atg.xcl.XclContext;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Extends {@link ConstructService} so we can inject the elements that we
 * need into the expression context.
 * 
 * $Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigConstructService.java#3 $
 * $Change: 1174377 $
 */
public class SearchConfigConstructService extends ConstructService {
  //------------------------------------------
  // Constants
  //------------------------------------------
  // Class version string
  public static final String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigConstructService.java#3 $$Change: 1174377 $";
  /**
   * Name of the grammar element that gets the SKU item type attribute when SKU indexing is
   * detected.
   */
  public static final String ITEM_TOKEN_CONSTRUCT = "product-repository-id";
  public static final String ITEM_TYPE_ATTR = "repositoryItemType";
  /** The childSKUs property name. */
  public static final String CHILDSKUS = "childSKUs";
 
  //------------------------------------------
  // Property: IndexingPropertyProvider
  //------------------------------------------
  private IndexingPropertyProvider mIndexingPropertyProvider;

  /** Get the IndexingPropertyProvider. */
  public IndexingPropertyProvider getIndexingPropertyProvider() {
    return mIndexingPropertyProvider;
  }

  /** Inject the IndexingPropertyProvider. */
  public void setIndexingPropertyProvider(IndexingPropertyProvider pIndexingPropertyProvider) {
    mIndexingPropertyProvider = pIndexingPropertyProvider;
  }

  //------------------------------------------
  // Property: SkuItemType
  //------------------------------------------
  private String mSKUItemType;
   
  /** Inject the ItemType. */
 public void setSkuItemType(String pSKUItemType) {
   mSKUItemType = pSKUItemType;
 }
 
 /** Get the ItemType. */
 public String getSkuItemType() {
   return mSKUItemType;
 }
 
  //------------------------------------------
  // Property: SkuResourceBundle
  //------------------------------------------
  protected String mSKUResourceBundle;
   
  /** Inject the SKU resource bundle name. */
 public void setSkuResourceBundle(String pSKUResourceBundle) {
   mSKUResourceBundle = pSKUResourceBundle;
 }
 
 /** Get the SKU resource bundle name. */
 public String getSkuResourceBundle() {
   return mSKUResourceBundle;
 }
  
  /**
   * If the locale doesn't currently exist in the grammar context, then we ask the super class to get it,
   * plus if the IndexingPropertyProvider is loaded with the
   * childSKUs property, then we'll also inject some stuff into the grammar context that
   * will ultimately inject prop editor information into the {@link JspSearchConfigExpressionContext}.
   */
  @Override
  public synchronized XclContext getGrammarContext(Locale pLocale)
      throws ExpressionModelException {
    boolean initialized;
    initialized = true;
    Map grammarLocaleMap = getGrammarContextLocaleMap();
    // Records whether this locale had no context before the super call, so that the SKU
    // adjustments run only once per locale, on first creation.
    if(grammarLocaleMap == null || grammarLocaleMap.get(pLocale) == null) {
      initialized = false;
    }
    XclContext ctx = super.getGrammarContext(pLocale);
    // If SKU indexing becomes detectable only after a locale's context was built, that context is
    // never adjusted.
    if(!initialized && isSKUIndexingLoaded()) {
      // Assumes the grammar always contains this element as a TokenConstruct; otherwise this
      // throws.
      TokenConstruct productToken = (TokenConstruct) ctx.getElement(ITEM_TOKEN_CONSTRUCT);
      productToken.setAttribute(ITEM_TYPE_ATTR, getSkuItemType());
      // Throws MissingResourceException if the bundle name is unset or the bundle is not found.
      ResourceBundle skuResourceBundle = ResourceBundle.getBundle (getSkuResourceBundle(), pLocale);
      Enumeration en = skuResourceBundle.getKeys();
      while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        Object o = ctx.getElement(key);
        // Keys with no matching TokenConstruct in the grammar are silently ignored.
        if (o instanceof TokenConstruct) {
          ((TokenConstruct)o).setDescription(skuResourceBundle.getString(key));
        }
      }      
      
    }
    return ctx;
  }
  
  /**
   * If the childSKUs property exists in the doc level property descriptor, then we're indexing a repository
   * with childSKU data.
   * 
   * @return true if {@link #CHILDSKUS} is available.
   */
  private boolean isSKUIndexingLoaded() {
    try {
      IndexingPropertyProvider indexingPropertyProvider = getIndexingPropertyProvider();
      if (indexingPropertyProvider == null) {
        return false;
      }
      // Called for its side effect of loading the provider's properties before the doc-level
      // descriptor is read; the return value is discarded.
      indexingPropertyProvider.getProperties(null);
      DynamicPropertyDescriptor docLevelDescriptor = indexingPropertyProvider.getDocLevelDescriptor();
      if (docLevelDescriptor == null) {
        return false;
      }

      // True only when the doc-level descriptor itself is named childSKUs, not when such a
      // property is merely present.
      return CHILDSKUS.equals(docLevelDescriptor.getName());
    }
    catch (Exception ex) {
      // Any failure is logged and treated as no SKU indexing, so the grammar context is still
      // returned without the adjustments.
      if (isLoggingError()) {
        logError(ex);
      }
    }

    return false;
  }
}
