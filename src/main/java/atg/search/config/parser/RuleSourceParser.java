package atg.search.config.parser;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.repository.search.config.admin.SearchConfigurationPropertyManager;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TokenExpression;

import java.util.Locale;

/**
 * A class to parse rule source as a search rule item.
 * 
 * $Id: //product/DPS/version/11.2/Java/atg/search/config/parser/RuleSourceParser.java#3 $$Change: 1174377 $
 */
public class RuleSourceParser extends GenericService {
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/RuleSourceParser.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Property: ExclusionExpressionService
  //-------------------------------------

  private SearchConfigExpressionService mExclusionExpressionService = null;

  public SearchConfigExpressionService getExclusionExpressionService() {
    return mExclusionExpressionService;
  }

  public void setExclusionExpressionService(
      SearchConfigExpressionService pExclusionExpressionService) {
    mExclusionExpressionService = pExclusionExpressionService;
  }

  //-------------------------------------
  // Property: RedirectionExpressionService
  //-------------------------------------

  private SearchConfigExpressionService mRedirectionExpressionService = null;

  public SearchConfigExpressionService getRedirectionExpressionService() {
    return mRedirectionExpressionService;
  }

  public void setRedirectionExpressionService(
      SearchConfigExpressionService pRedirectionExpressionService) {
    mRedirectionExpressionService = pRedirectionExpressionService;
  }

  //-------------------------------------
  // Property: PositionExpressionService
  //-------------------------------------

  private SearchConfigExpressionService mPositionExpressionService = null;

  public SearchConfigExpressionService getPositionExpressionService() {
    return mPositionExpressionService;
  }

  public void setPositionExpressionService(
      SearchConfigExpressionService pPositionExpressionService) {
    mPositionExpressionService = pPositionExpressionService;
  }

  //-------------------------------------
  // Property: SearchConfigurationPropertyManager
  //-------------------------------------

  private SearchConfigurationPropertyManager mSCPM = new SearchConfigurationPropertyManager();

  public SearchConfigurationPropertyManager getSearchConfigurationPropertyManager() {
    return mSCPM;
  }

  public void setSearchConfigurationPropertyManager(SearchConfigurationPropertyManager pSCPM) {
    mSCPM = pSCPM;
  }

  //-----------------------------------------------------------
  // methods
  //-----------------------------------------------------------

  /**
   * Get the human readable version for a search rule.
   * 
   * 
   * @param pRuleItem rule item
   * @param pLocale display locale
   * @return human readable string for the item
   */
  public String getHumanReadableRule(RepositoryItem pRuleItem, Locale pLocale) {
    // A new property manager is created here rather than using the injected one, so a custom
    // manager does not affect this overload.
    SearchConfigurationPropertyManager propertyManager = new SearchConfigurationPropertyManager();
    // get rule type
    String ruleType = null;
    if (isLoggingDebug()) { 
      logDebug("pRuleItem: " + pRuleItem); 
    }

    if (pRuleItem == null) {
      if (isLoggingError()) { 
        logError("Null rule item passed in."); 
      }

      return null;
    }

    // get rule type.
    ruleType = (String) pRuleItem.getPropertyValue(propertyManager.getSearchRuleRuleTypePropertyName());

    // get query and action.
    String query = (String) pRuleItem.getPropertyValue(propertyManager.getSearchRuleRulePropertyName());
    String action = (String) pRuleItem.getPropertyValue(propertyManager.getSearchRuleActionPropertyName());

    // Only items with no usable stored type fall back to inferring it from the action XML.
    if (ruleType == null || ruleType.equals("not-set")) {
      ruleType = determineRuleType(action);
    }
    
    return getHumanReadableRule(query, action, ruleType, pLocale);
  }

  /**
   * Get the human readable version for a search rule.
   * 
   * @param pQuery query expressions
   * @param pAction action expressions
   * @param pRuleType
   * @param pLocale
   * @return  string version of the search result
   */
  public String getHumanReadableRule(String pQuery, String pAction, String pRuleType,
      Locale pLocale) {
    if (isLoggingDebug()) {
      logDebug("pQuery: " + pQuery);
      logDebug("pAction: " + pAction);
      logDebug("pRuleType: " + pRuleType);
    }

    // The checks below return null rather than an empty string, unlike the rule-source overload,
    // which returns "".
    if ((pRuleType == null) || (pRuleType.equals("")) || (pRuleType.equals("not-set"))) {
      if (isLoggingError()) { logError("pRuleType not set."); }
      return null;
    }

    if ((pAction == null) || (pAction.equals(""))) {
      if (isLoggingError()) { logError("pAction not set."); }
      return null;
    }

    if ((pQuery == null) || (pQuery.equals(""))){
      if (isLoggingError()) { logError("pQuery not set."); } 
      return null;
    }

    // Returns null for an unrecognized type and for a known type whose service was never injected;
    // either way the next call throws NullPointerException.
    SearchConfigExpressionService exprService = getExpressionService(pRuleType);
    
    // The values 1, true and null are fixed arguments to the service and are the same as in the
    // rule-source overload.
    SearchConfigRule rule = 
      exprService.createSearchConfigRule(pQuery, pAction, 1, true, null, pLocale);

    return getHumanReadableRule(rule);
  }

  /**
   * Get the human readable parser for a search rule source.
   * 
   * @param pRuleSource
   * @param pRuleType
   * @param pWrap
   * @param pLocale
   * @return  string version of the search result
   */
  public String getHumanReadableRule (String pRuleSource, String pRuleType,
      boolean pWrap, Locale pLocale) {
    
    String result = "";
    
    if (pRuleSource != null) {
      // Unlike the overload above, pRuleType is not checked here; a null type throws
      // NullPointerException in getExpressionService.
      SearchConfigExpressionService exprService = getExpressionService(pRuleType);
      
      if (pWrap) {
        // Wrapping gives fragment sources a single root element, so that they can be parsed as one
        // document.
        pRuleSource = putIntoRootElement(pRuleSource);
      }
      
      SearchConfigRule rule = 
        exprService.createSearchConfigRule(pRuleSource, 1, true, null, pLocale);
      
      result = getHumanReadableRule(rule);
    }
    
    return result;
  }
  
  /**
   * Puts the given source string inside an element called "source".
   */
  
  protected String putIntoRootElement(String pRuleSource) {
    // No escaping is done; pRuleSource is inserted as is and must already be well formed.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("<source>");
    stringBuilder.append(pRuleSource);
    stringBuilder.append("</source>");
    
    return stringBuilder.toString();
  }
  
  
  /**
   * Help method. Return the expression service according to the rule type. 
   * @param pRuleType
   * 
   * @return SearchConfigExpressionService
   */
  private SearchConfigExpressionService getExpressionService (String pRuleType) {
    
    SearchConfigExpressionService exprService = null;
    
    // Matching is case sensitive, unlike the "not-set" check in determineRuleType(RepositoryItem).
    if (pRuleType.equals("exclusion")){
      exprService = getExclusionExpressionService();
    }
    else if (pRuleType.equals("redirection")) {
      exprService = getRedirectionExpressionService();
    }
    else if (pRuleType.equals("position")) {
      exprService = getPositionExpressionService();
    }
    else {
      if (isLoggingError()) { logError("pRuleType unknown: " + pRuleType); }
      return null;
    }
    
    return exprService;
  }
  
  /**
   * Get the human readable version for a search rule.
   * @param pRule: SearchConfigRule object to be parsed to Text. 
   * @return The human readable version for a search rule
   */
  public String getHumanReadableRule(SearchConfigRule pRule) {
    // Query text comes first and action text after it, each term followed by a space; trim removes
    // the last space.
    StringBuffer ruleText = new StringBuffer();
    
    parseExpressionToText(pRule.getQueryExpression(), ruleText);
    parseExpressionToText(pRule.getActionExpression(), ruleText);
    
    return ruleText.toString().trim();
  }
  
  /**
   * Help helper method to parse xml to human readable format. 
   * @param pExpression Expression object clipped from SearchConfigRule object.
   * @param pRuleText StringBuffer containing Text constructed. 
   */
  private void parseExpressionToText(Expression pExpression, StringBuffer pRuleText) {
    
    // The buffer is passed as the visitor parameter, and visit casts it back, so the parameter
    // must stay a StringBuffer.
    pExpression.accept(new DefaultExpressionVisitor(){
      
      //-------------------------------------
      // Class version string
      //-------------------------------------
      public static final String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/RuleSourceParser.java#3 $$Change: 1174377 $";
      
      /**
       * When each Terminal Expression is visited (the leaves of the tree), we 
       * check if the Token attributes is hidden or not; if we do we ignore.
       * Get the display name of Token Construct element and get the text.
       */
      public boolean visit(TerminalExpression pExpression, Object pParam) {
        String desc = pExpression.getText();
        Object value = pExpression.getValue();
        StringBuffer text = (StringBuffer) pParam;
        
        //We get the construct hidden property. This is a good way to determine 
        //if this construct should be include or not in the expression tree.
        if (pExpression.getConstruct().getAttribute("hidden") != null) {
          // Returning true keeps the traversal going, so only this leaf is skipped.
          return true;
        }

        // Token leaves and leaves with no value contribute their display text; other leaves
        // contribute their value instead of the text.
        if (pExpression instanceof TokenExpression || value == null) {
          if (desc != null) {
            text.append(desc.trim());
            text.append(" ");
          }          
        } 
        else {
          text.append(value.toString().trim());
          text.append(" ");
        }
        
        if (isLoggingDebug()) { 
          logDebug("visit terminal expression: " + desc);              
          logDebug("Value: " + value); 
          logDebug("text: " + text); 
        }
        
        return true;
      }
    }, pRuleText);
  }

  /**
   * determines rule type for rule item
   *
   * @param pRuleItem the rule item
   * @return the rule type, "not-set" if unable to determine
   */
  public String determineRuleType(RepositoryItem pRuleItem) {
    String ruleType = null;
    SearchConfigurationPropertyManager propertyManager = getSearchConfigurationPropertyManager();

    // try rule type property
    try {
      // Any failure in reading the property, such as a missing property, is logged at debug level
      // only and treated as not set.
      ruleType = (String) pRuleItem.getPropertyValue(propertyManager.getSearchRuleRuleTypePropertyName());
    }
    catch (Exception e) {
      if (isLoggingDebug()) { logDebug("No ruleType property in search rule item."); }
    }

    // if rule type wasn't set, then look to action xml
    if ((ruleType == null) || ruleType.equalsIgnoreCase("not-set")) {
      if (isLoggingDebug()) { logDebug("Pre-acton rule item."); }

      // look to action xml for hints on rule type.
      String action = (String) pRuleItem.getPropertyValue(propertyManager.getSearchRuleActionPropertyName());

      // Assumes pRuleItem is non-null, since a null item fails above only inside the try block,
      // and not here.
      ruleType = determineRuleType(action);
    }
    else {
      if (isLoggingDebug()) { logDebug("ruleType: " + ruleType); }
    }
    
    return ruleType;
  }

  /**
   * determins rule type from the action definition.
   *
   * @param pActionXML the action definition in XML
   * @return the rule type
   */
  public String determineRuleType(String pActionXML) {

    String ruleType = "not-set";

    if (pActionXML == null) {
      if (isLoggingError()) { logError("pActionXML is null, cannot determine rule type."); }
      return ruleType;
    }

    // Checks run in this order, so XML containing several markers is classified by the first
    // match, with position winning over redirection and exclusion. Matching is by substring
    // anywhere in the XML.
    if (pActionXML.contains("action-position")) {
      ruleType = "position";
    }
    else if (pActionXML.contains("action-redirect")) {
      ruleType = "redirection";
    }
    else if (pActionXML.contains("action-supress")) {
      ruleType = "exclusion";
    }
    else {
      if (isLoggingError()) { logError("ruleType could not be determined from action xml."); }
      ruleType = "not-set";
    }
    
    if (isLoggingDebug()) {
      logDebug("ruleType: " + ruleType);
    }
    return ruleType;
  }
}
