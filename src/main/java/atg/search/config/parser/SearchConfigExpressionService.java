package atg.search.config.parser;

import atg.nucleus.logging.ClassLoggingFactory;
import atg.repository.RepositoryItem;
import atg.repository.search.config.admin.SearchConfigurationPropertyManager;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.ExpressionValidator;
import atg.web.expreditor.targeting.TargetingExpressionService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * SearchConfigExpressionService object contains expressionService logic.
 */
public class SearchConfigExpressionService extends TargetingExpressionService {

  //-------------------------------------
  /**
   * class version string
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigExpressionService.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  /**
   * rule list.
   */

  protected ArrayList mRuleList = new ArrayList();

  /**
   * query expression
   */
  protected String mQueryExprId;

  /**
   * action expression
   */
  protected String mActionExprId;

  /**
   * indicate whether object has been modified
   */
  protected boolean mModified;

  /**
   * stores list of repository rules
   */
  protected List mRepositoryRules;

  /**
   * stores type of the service
   */
  protected String mType;

  //-------------------------------------
  // property: RuleList
  //-------------------------------------

  /**
   * returns the rule list.
   */
  public List getRuleList() {
    return mRuleList;
  }

  /**
   * set the ruleList
   *
   * @param pRuleList rule list
   */
  public void setRuleList(ArrayList pRuleList) {
    mRuleList = pRuleList;
  }

  //-------------------------------------
  // property: QueryExprId
  //-------------------------------------

  /**
   * returns the query expression id
   */
  public String getQueryExprId() {
    return mQueryExprId;
  }

  /**
   * set query expression id
   *
   * @param pQueryExprId query expression id
   */
  public void setQueryExprId(String pQueryExprId) {
    mQueryExprId = pQueryExprId;
  }

  //-------------------------------------
  // property: ActionExprId
  //-------------------------------------

  /**
   * returns the action expression id
   */
  public String getActionExprId() {
    return mActionExprId;
  }

  /**
   * set action expression id
   *
   * @param pActionExprId action expression id
   */
  public void setActionExprId(String pActionExprId) {
    mActionExprId = pActionExprId;
  }

  //-------------------------------------
  // property: Modified 
  //-------------------------------------

  /**
   * is the object modified
   */
  public boolean isModified() {
    return mModified;
  }

  /**
   * set the modified flag
   *
   * @param pModified mod flag
   */
  public void setModified(boolean pModified) {
    mModified = pModified;
  }


  //-------------------------------------
  // property: RepositoryRules
  //-------------------------------------

  /**
   * returns the repository rules for the service config
   */
  public List getRepositoryRules() {
    return mRepositoryRules;
  }

  /**
   * set repository rules
   *
   * @param pRepositoryRules respository rules
   */
  public void setRepositoryRules(List pRepositoryRules) {
    mRepositoryRules = pRepositoryRules;
    // Setting the repository rules rebuilds the rule list at once, so the expression ids and type
    // must already be set on this service before this is called.
    initFormRules();
  }

  //-------------------------------------
  // property: Type
  //-------------------------------------

  /**
   * Gets type of the service
   */
  public String getType() {
    return mType;
  }

  /**
   * Sets type of the service
   *
   * @param pType Type of the service
   */
  public void setType(String pType) {
    mType = pType;
  }

  //-------------------------------------

  /**
   * Adds new rule to this expressionService
   *
   * @param pEnabled rule enablement indicator
   */
  public SearchConfigRule addNewRule(boolean pEnabled) {
    List ruleList = getRuleList();
    // Rule indexes are one-based while list positions are zero-based. Appending to a list of 3
    // rules gives the new rule index 4.
    SearchConfigRule rule = new SearchConfigRule(this, ruleList.size() + 1, pEnabled, null);

    ruleList.add(rule);
    mModified = true;

    return rule;
  }

  /**
   * remove a rule
   *
   * @param pIndex index
   */
  public SearchConfigRule removeRule(int pIndex) {
    List rules = getRuleList();
    // pIndex is a zero-based list position, not a rule index, and an out-of-range value throws
    // IndexOutOfBoundsException. The remaining rules keep their index numbers until sortByIndex
    // renumbers them.
    SearchConfigRule rule = (SearchConfigRule) rules.remove(pIndex);
    mModified = true;

    return rule;
  }
  //-------------------------------------

  /**
   * initialize form rules
   */
  protected void initFormRules() {
    List repositoryRules = getRepositoryRules();
    ArrayList formRules = new ArrayList();
    // The flag is cleared first so that an empty or null repository list leaves the service
    // unmodified. Building rules below marks it modified again through each rule's setModified.
    mModified = false;

    if (repositoryRules != null && !repositoryRules.isEmpty()) {
      SearchConfigurationPropertyManager propertyManager = new SearchConfigurationPropertyManager();
      Iterator iter = repositoryRules.iterator();

      while (iter.hasNext()) {
        RepositoryItem repositoryRule = (RepositoryItem) iter.next();

        // The enabled property must hold a non-null Boolean. A null value throws
        // NullPointerException on unboxing, and any other type throws ClassCastException.
        boolean enabled = ((Boolean) repositoryRule.getPropertyValue(propertyManager.getSearchRuleEnabledPropertyName())).booleanValue();
        String query = (String) repositoryRule.getPropertyValue(propertyManager.getSearchRuleRulePropertyName());
        String action = (String) repositoryRule.getPropertyValue(propertyManager.getSearchRuleActionPropertyName());
        // Rules are numbered 1..n in repository iteration order.
        SearchConfigRule rule = createSearchConfigRule(query, action, formRules.size() + 1, enabled, repositoryRule, null);

        formRules.add(rule);
      }
      // This replaces the list instance, so a list obtained earlier from getRuleList no longer
      // reflects the rules.
      setRuleList(formRules);

      mModified = true;
    } else {
      setRuleList(new ArrayList());
    }
  }

  /**
   * builds search config rule
   * @param pQuery Query XML string
   * @param pAction action XML string
   * @param pIndex rule index
   * @param pEnabled enabled flag
   * @param pRuleItem search rule repository item
   * @param pLocale locale
   * @return SearchConfigRule
   */
  public SearchConfigRule createSearchConfigRule(String pQuery,
                                                 String pAction,
                                                 int pIndex,
                                                 boolean pEnabled,
                                                 RepositoryItem pRuleItem,
                                                 Locale pLocale) {
    SearchConfigRule rule = new SearchConfigRule(this, pIndex, pEnabled, pLocale);

    if (pRuleItem != null) {
      rule.setValue(SearchConfigRule.REPOSITORY_ITEM, pRuleItem);
    }
    // Each parse fills the given expression in place. Parse errors are logged only when debug
    // logging is on and are not rethrown, so the rule is still returned with whatever was filled
    // before the error.
    parseExpression(rule.getQueryExpression(), pQuery);

    parseExpression(rule.getActionExpression(), pAction);
    // Parsing fires change events that mark the rule non-blank and modified, so the modified flag
    // is cleared only after both parses.
    rule.setModified(false);

    return rule;
  }

  /**
   * builds search config rule from a single rule source
   *
   * @param pSource     XML source
   * @param pIndex      index
   * @param pEnabled    enabled
   * @param pRuleItem   the rule repository item
   * @param pLocale     rule locale
   */
  public SearchConfigRule createSearchConfigRule(String pSource,
                                                 int pIndex,
                                                 boolean pEnabled,
                                                 RepositoryItem pRuleItem,
                                                 Locale pLocale) {
    SearchConfigRule rule = new SearchConfigRule(this, pIndex, pEnabled, pLocale);

    if (pRuleItem != null) {
      rule.setValue(SearchConfigRule.REPOSITORY_ITEM, pRuleItem);
    }

    // The single source holds both the query part and the action part, and one parser fills both
    // expressions.
    parseRuleSource(rule.getQueryExpression(), rule.getActionExpression(), pSource);
    rule.setModified(false);

    return rule;
  }

  //-------------------------------------

  /**
   * parse rule source
   *  @param pQuery the query
   *  @param pAction the action
   *  @param pSource the rule source
   */
  private void parseRuleSource(Expression pQuery,
                               Expression pAction,
                               String pSource) {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);

    try {
      // no external entities in rule XML
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      // A null pSource throws NullPointerException here, which is not among the caught exceptions.
      // getBytes uses the platform default charset.
      InputStream in = new ByteArrayInputStream(pSource.getBytes());
      parser.parse(in, new SearchConfigRuleSourceParser(pQuery, pAction));
      in.close();
    } catch (ParserConfigurationException e) {
      if (isLoggingDebug())
        logDebug("ParseConfigurationException", e);
    } catch (SAXException e1) {
      if (isLoggingDebug())
        logDebug("SAXException", e1);
    } catch (IOException e2) {
      if (isLoggingDebug())
        logDebug("IOException", e2);
    }
  }

  //-------------------------------------

  /**
   * Sets the rule enable status
   *
   * @param pIndex   rule index
   * @param pEnabled the enable flag
   */
  public void enableRule(int pIndex, boolean pEnabled) {
    List ruleList = getRuleList();
    // pIndex is zero-based, and an index out of range throws IndexOutOfBoundsException.
    SearchConfigRule rule = (SearchConfigRule) ruleList.get(pIndex);
    rule.setEnabled(pEnabled);
  }

  //-------------------------------------

  /**
   * Moves a rule from one list position to another, clamping both positions to the list bounds.
   *
   * @param pOldIndex old rule index
   * @param pNewIndex new rule index
   */
  public void moveRule(int pOldIndex, int pNewIndex) {
    // Both positions are clamped into 0..size-1. With 5 rules, moveRule(7, -2) becomes moveRule(4,
    // 0). On an empty list both become -1 and nothing moves.
    if (pOldIndex < 0) pOldIndex = 0;

    if (pNewIndex < 0) pNewIndex = 0;

    List ruleList = getRuleList();
    int size = ruleList.size();

    if (pOldIndex >= size) pOldIndex = size - 1;

    if (pNewIndex >= size) pNewIndex = size - 1;

    if (pOldIndex != pNewIndex) {
      // The rule is removed before it is inserted, so pNewIndex counts positions in the shortened
      // list. moveRule(0, 2) on [A,B,C,D] gives [B,C,A,D].
      ruleList.add(pNewIndex, ruleList.remove(pOldIndex));
    }
  }

  //-------------------------------------

  /**
   * Sorts rules by index, then renumbers them and resets their initial index
   */
  public void sortByIndex() {
    List ruleList = getRuleList();
    // The sort uses rule indexes, not list positions. Afterwards the rules are renumbered 1..n in
    // sorted order, and each initial index is reset so that the next edit's weights start from
    // zero.
    Collections.sort(ruleList, new IndexComparator());
    int i = ruleList.size();

    while (--i >= 0) {
      SearchConfigRule scr = (SearchConfigRule) ruleList.get(i);
      // Renumbering runs from the end, but each rule gets its position plus one, so the order of
      // the loop does not matter.
      scr.setIndex(i + 1);
      scr.resetInitialIndex();
    }
  }

  //-------------------------------------
  // class: IndexComparator
  //-------------------------------------

  /**
   * compares on index
   */
  private static class IndexComparator implements Comparator {

    //-----------------------------------
    // constants
    //-----------------------------------

    /**
     * class version string
     */
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigExpressionService.java#3 $$Change: 1174377 $";

    //-----------------------------------
    // methods
    //-----------------------------------

    /**
     * compare to expressions
     */
    public int compare(SearchConfigRule o1,
                       SearchConfigRule o2) {
      int index1 = o1.getIndex();
      int index2 = o2.getIndex();

      // Equal indexes occur when a rule is given the number of another rule. The tie is broken by
      // how far each rule moved from its initial index. For example, a rule that started at 2 and
      // is now at 5 has weight 2 - 5 = -3.
      if (index1 == index2) {
        // Weight for the rule order according with their positions.
        // The weight is >= 0 for rules moved top-down, < 0 otherwise.
        // The absolute weight value is the size of the change.
        int weight1 = o1.getInitialIndex() - index1;
        int weight2 = o2.getInitialIndex() - index2;

        // Handle uninitialized or identical weights as a big change 
        // following the order of the other rule change.
        if (weight1 == 0) weight1 = weight2 >= 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        if (weight2 == 0) weight2 = weight1 >= 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;

        return weight1 - weight2; // Use increasing weights for the initial rule order.
      }

      // Distinct indexes decide the order directly, with smaller indexes first.
      return index1 - index2; // Use increasing indexes for the new rule order.
    }

    //-----------------------------------

    /**
     * compare to expressions
     */
    @Override
    public int compare(Object o1, Object o2) {
      // Collections.sort calls this raw overload, which casts, so the list must hold only
      // SearchConfigRule objects.
      return compare((SearchConfigRule) o1, (SearchConfigRule) o2);
    }
  }  // end of class IndexComparator

  //-------------------------------------

  /**
   * clears the rule list
   */
  public void clear() {
    // Clearing the list does not set the modified flag.
    getRuleList().clear();
  }

  //-------------------------------------

  /**
   * Resets the service and returns a new root expression
   */
  @Override
  public Expression getRootExpression() {
    return getRootExpression(null);
  }

  @Override
  public Expression getRootExpression(Locale pLocale) {
    // The service is reset before every root expression is built. Each rule gets its root
    // expression through this call in setOwner, so every rule has its own root.
    reset();
    return super.getRootExpression(pLocale);
  }

  //-------------------------------------

  @Override
  public String getExpressionText() {
    // Rules are read and written as XML per rule, so the service has no single expression text.
    throw new UnsupportedOperationException();
  }

  /**
   * not supported
   */
  @Override
  public void setExpressionText(String pText) {
    throw new UnsupportedOperationException();
  }

  /**
   * Utility method to validate expression
   */
  @Override
  public ExpressionValidationException[] validate() {
    ArrayList<ExpressionValidationException> err = new ArrayList<ExpressionValidationException>();

    Iterator iter = mRuleList.iterator();

    while (iter.hasNext()) {
      SearchConfigRule rule = (SearchConfigRule) iter.next();

      // Blank rules are skipped. A rule stays blank until its root expression reports a change.
      if (rule.isBlank()) {
        continue;
      }
      // validate query expression
      ExpressionValidationException[] e = ExpressionValidator.validationExceptions(rule.getQueryExpression());

      if ((e != null) && (e.length > 0)) {
        err.addAll(Arrays.asList(e));
      }
      // validate action expression
      e = ExpressionValidator.validationExceptions(rule.getActionExpression());

      if ((e != null) && (e.length > 0)) {
        err.addAll(Arrays.asList(e));
      }
    }

    // When there are no errors the result is an empty array, never null.
    return err.toArray(new ExpressionValidationException[err.size()]);
  }

  //-------------------------------------

  /**
   * parse Xml strings and store them in Expressions
   *
   * @param pExpression the expression
   * @param pXml        xml
   */
  private void parseExpression(Expression pExpression,
                               String pXml) {
    if (isLoggingDebug()) {
      logDebug("pExpression:" + pExpression);
      logDebug("pXml:" + pXml);
      // This turns on debug logging for the SearchConfigRuleParser class logger as well, and
      // nothing here turns it off again.
      ClassLoggingFactory.getFactory().getLoggerForClass(SearchConfigRuleParser.class).setLoggingDebug(true);
    }
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);

    try {
      // no external entities in rule XML
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      InputStream in = new ByteArrayInputStream(pXml.getBytes());
      parser.parse(in, new SearchConfigRuleParser(pExpression));
      in.close();
    } catch (ParserConfigurationException e) {
      if (isLoggingDebug())
        logDebug("ParseConfigurationException", e);
    } catch (SAXException e) {
      if (isLoggingDebug())
        logDebug("SAXException", e);
    } catch (IOException e) {
      if (isLoggingDebug())
        logDebug("IOException", e);
    }
  }
//-------------------------------------
}  // end of class SearchConfigExpressionService
