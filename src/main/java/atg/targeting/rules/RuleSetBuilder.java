package atg.targeting.rules;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.repository.SortingConstants;
import atg.service.dynamo.LangLicense;
import atg.sgmlparser.Attributes;
import atg.sgmlparser.ParseError;
import atg.sgmlparser.SGMLTagsParser;
import atg.sgmlparser.SGMLTagsProcessor;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Stack;

/**
 * The RuleSetBuilder class creates a RuleSet from parsing
 * input provided by a Reader object.
 *
 * <b>Note:</b> A RuleSetBuilder can be used repeatedly to
 * parse one or more rule sets. However, it is not
 * thread-safe.
 *
 */
public class
RuleSetBuilder
  implements SGMLTagsProcessor,
	     RuleConstants,
             SortingConstants
{
  /**
   * The constructor calls cleanup so the tag stack starts with the bottom marker. The
   * stack-peeking and stack-popping code depends on that marker.
   */
  public RuleSetBuilder(){cleanup();}


  //-------------------------------------
  // member variables
  //-------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSetBuilder.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  private static ResourceBundle sResourceBundle;

  // Commonly use resources from TargetingResources.properties
  static {
    java.util.Locale defaultLicense = LangLicense.getLicensedDefault();
    sResourceBundle =
      ResourceBundle.getBundle(MY_RESOURCE_NAME, defaultLicense);
  }

  // marker at the bottom of the tag stack
  protected static final String EMPTY_TAG = "no";

  // pseudo-tags used to indicate the end tag of a src element
  protected static final String INCLUDE_RULE_TAG = "rule src";
  protected static final String INCLUDE_SORTBY_TAG = "sortby src";
  protected static final String INCLUDE_RULESET_TAG = "ruleset src";

  // possible parser scopes
  protected static final int PARSING_RULESET = 1;
  protected static final int PARSING_SORTBY = 2;

  // debugging?
  protected static final boolean kDebug = false;

  // current error or null
  protected String mError;

  // rule set being built
  protected RuleSet mRuleSet;

  // sort directives being built
  // could be a list of SortDirectives, or a SortDirectivesReference
  protected Object mSortby;

  // where to log to
  protected ApplicationLogging mLogger;

  // flags to hold whether we've found accepts, rejects, and
  // includes in the scope right now and that they're not allowed
  // any more...
  protected boolean mAcceptsFound;
  protected boolean mRejectsFound;
  protected boolean mIncludesFound;
  protected boolean mSiteFound;

  // stack of tags that have been started but not yet ended
  protected Stack mTagStack = new Stack();

  // stack of rule tree objects corresponding to the tags currently
  // being processed.  Note that it is possible on occasion for
  // this to be shorter than the tag stack if we're currently
  // processing tags that don't have their own rule trees beneath
  // them...
  protected Stack mRuleTreeStack = new Stack();

  // scope for parsing
  protected int mParsingScope = PARSING_RULESET;

  //-------------------------------------
  // helper functions
  //-------------------------------------

  protected String getTopTag() {
    return (String) mTagStack.peek();
  }

  protected RuleTree getTopRuleTree() {
    return (RuleTree) mRuleTreeStack.peek();
  }

  protected String getError() {
    return mError;
  }

  protected boolean hasError() {
    return (mError != null);
  }

  /**
   * The first error wins, so later errors caused by it do not replace the original message. Every
   * error is still logged at debug level.
   */
  protected void setError(String pError) {
    if (!hasError())
      mError = pError;
    if (mLogger != null && mLogger.isLoggingDebug())
      mLogger.logDebug("RuleSetBuilder error: " + pError);
  }

  //-------------------------------------
  // parsing
  //-------------------------------------

  /**
   * Parses an input stream to create a RuleSet object and returns that object.
   *
   * @param pIn The stream containing the rule set definition(s).
   * @return  Parsed RuleSet object.
   * @exception RulesFileParseException This exception is thrown if there was
   * an error parsing the input file or accessing the input stream.
   */
  public RuleSet parseRuleSet(Reader pIn)
    throws RulesFileParseException
  {
    return parseRuleSet(pIn, null);
  }

  /**
   * Parses an input stream to create a RuleSet object and returns that object.
   * The RuleSetBuilder using the specified ApplicationLogging instance for
   * logging messages likely to shed light on errors in the input file.
   *
   * @param pIn The stream containing the rule set definition(s).
   * @param pLogger ApplicationLogging
   * @return  Parsed RuleSet object.
   * @exception RulesFileParseException This exception is thrown if there was
   * an error parsing the input file or accessing the input stream.
   */
  public RuleSet parseRuleSet(Reader pIn, ApplicationLogging pLogger)
    throws RulesFileParseException
  {
    try {
      mLogger = pLogger;
      mParsingScope = PARSING_RULESET;
      SGMLTagsParser.parse(pIn, this);

      if (hasError()) {
	throw new RulesFileParseException(getError());
      }

      if (mRuleSet == null) {
	throw new RulesFileParseException(ResourceUtils.getMsgResource("ruleSetBuilderEmptyInputStream", MY_RESOURCE_NAME, sResourceBundle));
      }

      // A complete document leaves only the bottom marker on the tag stack. Anything above it is a
      // start tag that was never closed.
      if (!getTopTag().equals(EMPTY_TAG)) {
	throw new RulesFileParseException(ResourceUtils.getMsgResource("ruleSetBuilderTooFewEndTags", MY_RESOURCE_NAME, sResourceBundle));
      }

      return mRuleSet;

    } catch (ParseError e) {
      throw new RulesFileParseException(e.toString());

    } finally {
      // This runs on success, on error and on a parse exception alike. Afterwards the builder can
      // be reused, and it does not keep the logger or the result.
      cleanup();
    }
  }

  /**
   * Parses an input stream to create a SortDirectives object and returns that object.
   *
   * @param pIn The stream containing the sort directives definition(s).
   * @return  Parsed SortDirectives object.
   * @exception RulesFileParseException This exception is thrown if there was
   * an error parsing the input file or accessing the input stream.
   */
  public Object parseSortby(Reader pIn)
    throws RulesFileParseException
  {
    try {
      mParsingScope = PARSING_SORTBY;
      SGMLTagsParser.parse(pIn, this);

      if (hasError()) {
	throw new RulesFileParseException(getError());
      }

      if (mSortby == null) {
	throw new RulesFileParseException(ResourceUtils.getMsgResource("ruleSetBuilderEmptyInputStream", MY_RESOURCE_NAME, sResourceBundle));
      }

      if (!getTopTag().equals(EMPTY_TAG)) {
	throw new RulesFileParseException(ResourceUtils.getMsgResource("ruleSetBuilderTooFewEndTags", MY_RESOURCE_NAME, sResourceBundle));
      }

      return mSortby;

    } catch (ParseError e) {
      throw new RulesFileParseException(e.toString());

    } finally {
      cleanup();
    }
  }

  /**
   * This resets all per-parse state. The scope field is not reset here; each parse method sets the
   * scope itself.
   */
  protected void cleanup() {

    mError = null;

    mRuleSet = null;
    mSortby = null;
    mLogger = null;

    mAcceptsFound = false;
    mRejectsFound = false;
    mIncludesFound = false;
    mSiteFound = false;

    // Clearing and then pushing the marker restores the starting state. The tag stack is never
    // empty while a parse is running.
    mTagStack.setSize(0);
    mTagStack.push(EMPTY_TAG);
    mRuleTreeStack.setSize(0);
  }

  //-------------------------------------
  // helper functions
  //-------------------------------------

  /**
   * Returns true if the specified start tag can be legally
   * started given the specified parent tag.  Tag names are
   * compared case-insensitively.
   */
  protected boolean isLegalStartTag(String pStartTagName, String pParentTagName) {
    String startTagName = pStartTagName.toLowerCase();
    String parentTagName = pParentTagName.toLowerCase();

    // The scope limits which tags are allowed. When only sort directives are parsed, only sortby
    // at top level and sortbyvalue inside it are legal.
    switch (mParsingScope) {
    case PARSING_RULESET:
      if (startTagName.equals("ruleset")) {
	return parentTagName.equals(EMPTY_TAG) || parentTagName.equals("includes");
      }

      else if (startTagName.equals("accepts") || startTagName.equals("rejects") || startTagName.equals("includes") || startTagName.equals("sortby") || startTagName.equals("site")) {
        return parentTagName.equals("ruleset");
      }

      else if (startTagName.equals("rule") || startTagName.equals("valueof") || startTagName.equals("instant") || startTagName.equals("now")) {
	// Rule-like tags may sit under accepts, rejects, another rule, or site.
	return parentTagName.equals("accepts") || parentTagName.equals("rejects") || parentTagName.equals("rule") || parentTagName.equals("site");
      }

      else if (startTagName.equals("scalar") || startTagName.equals("period")) {
	return parentTagName.equals("instant") || parentTagName.equals("now");
      }

      else if (startTagName.equals("sortbyvalue")) {
	return parentTagName.equals("sortby");
      }

      break;

    case PARSING_SORTBY:
      if (startTagName.equals("sortby")) {
	return parentTagName.equals(EMPTY_TAG);
      }

      else if (startTagName.equals("sortbyvalue")) {
	return parentTagName.equals("sortby");
      }

      break;

    default:
      Object temp[] = { pStartTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownStartTag"), temp));
      return false;
    }

    // A tag that none of the scope's branches accept is reported as unknown. The caller then adds
    // its own illegal-start error, which is ignored because the first error is kept.
    Object temp[] = { pStartTagName };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownStartTag"), temp));
    return false;
  }

  /**
   * Returns true if the specified end tag can be legally
   * ended given the specified start tag.  Tag names are
   * compared case-insensitively.
   */
  protected boolean isLegalEndTag(String pEndTagName, String pStartTagName) {
    String endTagName = pEndTagName.toLowerCase();
    String startTagName = pStartTagName.toLowerCase();

    switch (mParsingScope) {
    case PARSING_RULESET:
      if (endTagName.equals("rule")) {
	return startTagName.equals("rule") || startTagName.equals(INCLUDE_RULE_TAG);
      }

      else if (endTagName.equals("ruleset")) {
	return startTagName.equals("ruleset") || startTagName.equals(INCLUDE_RULESET_TAG);
      }

      else if (endTagName.equals("sortby")) {
	return startTagName.equals("sortby") || startTagName.equals(INCLUDE_SORTBY_TAG);
      }

      else if (endTagName.equals("accepts") ||
	  endTagName.equals("rejects") ||
	  endTagName.equals("includes") ||
	  endTagName.equals("instant") ||
	  endTagName.equals("now") ||
	  endTagName.equals("period") ||
	  endTagName.equals("scalar") ||
	  endTagName.equals("site")) {

	// these tags can't have any intervening source tags

	return startTagName.equals(endTagName);
      }

      break;

    case PARSING_SORTBY:
      if (endTagName.equals("sortby")) {
	return startTagName.equals("sortby") || startTagName.equals(INCLUDE_SORTBY_TAG);
      }

      break;

    default:
      Object temp[] = { pEndTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownEndTag"), temp));
      return false;
    }

    Object temp[] = { pEndTagName };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownEndTag"), temp));
    return false;
  }

  /**
   * Returns a new rule node based on the specified start tag
   * name and attributes.  If the starting tag represented
   * a tree of rules rather than a single rule, it will be
   * the root of that tree.
   */
  protected RuleNode createRuleNode(String pTagName, Attributes pAttrs) {
    RuleNode rule;
    String tagName = pTagName.toLowerCase();

    // rule tags
    if (tagName.equals("rule")) {
      // "op" takes priority over "src". A rule with both attributes is built as an operator tree,
      // and the src value is ignored.
      String op = pAttrs.getAttributeStringValue("op");

      // if no "op" attribute, try "src" instead
      if (op == null) {
	String src = pAttrs.getAttributeStringValue("src");

	if (src == null) {
	  setError(sResourceBundle.getString("ruleSetBuilderNoOpOrSrcAttribute"));
	  return null;

	} else
	  rule = new RuleNodeReference(mLogger, src);

      } else {

	// Operator names match case-insensitively, so "AND" and "and" build the same tree.
	op = op.toLowerCase();
	if (op.equals("and"))
	  rule = new AndRuleTree(mLogger);

        else if (op.equals("any"))
          rule = new AnyRuleTree(mLogger);

    else if (op.equals("or"))
	  rule = new OrRuleTree(mLogger);

	else if (op.equals("not"))
	  rule = new NotRuleTree(mLogger);

	else if (op.equals("eq"))
	  rule = new ComparisonRuleTree(mLogger, 1);

	else if (op.equals("neq"))
	  rule = new ComparisonRuleTree(mLogger, 2);

	else if (op.equals("lt"))
	  rule = new ComparisonRuleTree(mLogger, 3);

	else if (op.equals("gt"))
	  rule = new ComparisonRuleTree(mLogger, 4);

	else if (op.equals("lteq"))
	  rule = new ComparisonRuleTree(mLogger, 5);

	else if (op.equals("gteq"))
	  rule = new ComparisonRuleTree(mLogger, 6);

	else if (op.equals("isbetween"))
	  rule = new IsBetweenRuleTree(mLogger);

	else if (op.equals("isnotbetween"))
	  rule = new IsBetweenRuleTree(mLogger, true);

              else if (op.equals("includes"))
                rule = new IncludesRuleTree(mLogger);

              else if (op.equals("notincludes"))
                rule = new IncludesRuleTree(mLogger, true);

	else if (op.equals("isoneof"))
	  rule = new IsOneOfRuleTree(mLogger);

	else if (op.equals("isnotoneof"))
	  rule = new IsOneOfRuleTree(mLogger, true);

	else if (op.equals("includesany"))
	  rule = new IncludesAnyRuleTree(mLogger);

	else if (op.equals("notincludesany"))
	  rule = new IncludesAnyRuleTree(mLogger, true);

	else if (op.equals("includesall"))
	  rule = new IncludesAllRuleTree(mLogger);

	else if (op.equals("notincludesall"))
	  rule = new IncludesAllRuleTree(mLogger, true);

        else if (op.equals("includesitem"))
          rule = new IncludesItemRuleTree(mLogger);

        else if (op.equals("notincludesitem"))
          rule = new IncludesItemRuleTree(mLogger, true);

	else if (op.equals("elementat"))
	  rule = new ElementAtRuleTree(mLogger);

	else if (op.equals("indexof"))
	  rule = new IndexOfRuleTree(mLogger);

	else if (op.equals("count"))
	  rule = new CountRuleTree(mLogger);

	else if (op.equals("contains"))
	  rule = new PatternMatchRuleTree(mLogger, 1);

	else if (op.equals("startswith"))
	  rule = new PatternMatchRuleTree(mLogger, 2);

	else if (op.equals("endswith"))
	  rule = new PatternMatchRuleTree(mLogger, 3);

	else if (op.equals("containsignorecase"))
	  rule = new PatternMatchRuleTree(mLogger, 1, true);

	else if (op.equals("startswithignorecase"))
	  rule = new PatternMatchRuleTree(mLogger, 2, true);

	else if (op.equals("endswithignorecase"))
	  rule = new PatternMatchRuleTree(mLogger, 3, true);

	else if (op.equals("inschedule"))
	  rule = new InScheduleRuleTree(mLogger);

	else if (op.equals("isnull"))
	  rule = new IsNullRuleTree(mLogger);

	else if (op.equals("infolders"))
	  rule = new InFoldersRuleTree(mLogger);

	else if (op.equals("matchid"))
	  rule = new MatchIdRuleTree(mLogger);

	else if (op.equals("isnotnull"))
	  rule = new IsNullRuleTree(mLogger, true);

	else {

	  Object temp[] = { op };
	  setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalOpAttribute"), temp));
	  return null;
	}
      }
    }

    // figure out <valueof> values: the first attribute found among
    // bean/property, target, constant and site (in that order)
    // decides the kind of node created
    else if (tagName.equals("valueof")) {
      String value;

      // When several value sources are present, bean wins over property, then target, then
      // constant, then site. The assignment inside the condition keeps whichever one matched
      // first.
      if ((value = pAttrs.getAttributeStringValue("bean")) != null ||
	  (value = pAttrs.getAttributeStringValue("property")) != null) {

        // We shouldn't have an empty value for a "property" attribute.
        if (value.equals("")) {
          setError(sResourceBundle.getString("ruleSetBuilderValueOfEmptyProperty"));
          return null;
        }

	rule = new PropertyRuleNode(mLogger, value);

      } else if ((value = pAttrs.getAttributeStringValue("target")) != null) {

	// We shouldn't have an empty value for a "target" attribute.
	if (value.equals("")) {
	  setError(sResourceBundle.getString("ruleSetBuilderValueOfEmptyTarget"));
	  return null;
	}

	rule = new TargetRuleNode(mLogger, value);

      } else if ((value = pAttrs.getAttributeStringValue("constant")) != null) {

	// Constant?  Put it in a ConstantRuleNode, but make sure
	// to back-out special entities first...
	value = StringUtils.replaceSubstrings(value,
					      ConstantRuleNode.BACK_OUT_VALUE_REPLACEMENTS);
	rule = new ConstantRuleNode(mLogger, value);

      } else if ((value = pAttrs.getAttributeStringValue("site")) != null) {

	rule = new SiteRuleNode(mLogger, value);

      } else {

	setError(sResourceBundle.getString("ruleSetBuilderIllegalValueOfAttribute"));
	return null;
      }
    }

    // figure out <instant> values associated with <rule> tags
    else if (tagName.equals("instant")) {
      int           year            = 0;
      int           monthOfYear     = 0;
      int           dayOfMonth      = 0;
      int           hourOfDay       = 0;
      int           minuteOfHour    = 0;
      int           secondOfMinute  = 0;
      int           millisOfSecond  = 0;
      String        value           = null;

      // Attributes that are missing keep the value 0. A value that is not a number makes
      // Integer.parseInt throw NumberFormatException, which the ParseError catch does not handle.
      if ((value = pAttrs.getAttributeStringValue("year")) != null)
                                              year = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("monthOfYear")) != null)
                                              monthOfYear = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("dayOfMonth")) != null)
                                              dayOfMonth  = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("hourOfDay")) != null)
                                              hourOfDay = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("minuteOfHour")) != null)
                                              minuteOfHour = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("secondOfMinute")) != null)
                                              secondOfMinute  = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("millisOfSecond")) != null)
                                              millisOfSecond = Integer.parseInt(value);

      rule = new InstantRuleTree(mLogger,
                                  year, monthOfYear, dayOfMonth,
                                  hourOfDay, minuteOfHour, secondOfMinute,
                                  millisOfSecond);
    } else if (tagName.equals("now")) {
        String value = null;
        if ((value = pAttrs.getAttributeStringValue("midnight")) != null) {
          // Only the exact lowercase "true" selects midnight. "TRUE" or "yes" fall back to false.
          if ("true".equals(value))
            rule = new InstantRuleTree(mLogger, true);
          else
            rule = new InstantRuleTree(mLogger, false);
        }
        else
          rule = new InstantRuleTree(mLogger, false);
    }

    else {
      Object temp[] = { pTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownTag"), temp));
      return null;
    }

    // Name and tag are applied the same way whatever kind of node was built. Every branch that
    // reaches this point has assigned the node.
    String name = pAttrs.getAttributeStringValue("name");

    if (name != null)
      rule.setName(name);

    String tag = pAttrs.getAttributeStringValue("tag");

    if (tag != null)
      rule.setTag(tag);

    return rule;
  }


  /**
   * Returns a list of sort directives, or a reference to one
   * if a src attribute is given.
   */
  protected Object createSortDirectives(Attributes pAttrs) {
    // A sortby tag with no attributes starts an empty list that is filled by sortbyvalue tags. Any
    // attribute set that lacks src is rejected.
    if (pAttrs.isEmpty())
      return new SortDirectives();

    String src = pAttrs.getAttributeStringValue("src");

    if (src == null) {
      setError(sResourceBundle.getString("ruleSetBuilderIllegalSortByAttribute"));
      return null;
    }

    return new SortDirectivesReference(src);
  }

  /**
   * Returns a sort directive based on the specified tag attributes
   */
  protected SortDirective createSortDirective(Attributes pAttrs) {
    String value = pAttrs.getAttributeStringValue("value");

    // if no "value" attribute, that's an error!
    if (value == null) {
      setError(sResourceBundle.getString("ruleSetBuilderNoValueAttribute"));
      return null;
    }

    String dir = pAttrs.getAttributeStringValue("dir");

    // When there is no dir attribute, the single-argument constructor chooses the direction.
    // Direction names match case-insensitively.
    if (dir == null)
      return new SortDirective(value);

    // 1 = ascending, 2 = descending
    if (dir.equalsIgnoreCase("ascending"))
      return new SortDirective(value, 1);

    if (dir.equalsIgnoreCase("descending"))
      return new SortDirective(value, 2);

    Object temp[] = { dir };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalDirAttribute"), temp));
    return null;
  }

  //-------------------------------------
  // SGMLTagsProcessor implementation
  //-------------------------------------

  public boolean
  handleStartTag(String pTagName, int pStartOffset, int pEndOffset,
                 int pStartLine, int pEndLine, Attributes pAttrs)
  {
    String parentTagName;
    String tagName = pTagName.toLowerCase();

    // throw error on unknown or illegal tags
    parentTagName = getTopTag();
    if (!isLegalStartTag(pTagName, parentTagName)) {
      Object temp[] = { pTagName, parentTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalStartTag"), temp));
      return false;
    }

    // OK, we know the parent tag will work for this tag.  What
    // special action is required, if any, for this tag?
    if (tagName.equals("ruleset")) {

      String src = pAttrs.getAttributeStringValue("src");

      if (src == null) {

	// no src tag; must be a new, self-contained ruleset

	// nested non-src rule sets are not allowed
	if (!parentTagName.equals(EMPTY_TAG)) {
	  Object temp[] = { parentTagName };
	  setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalRuleSetTag"), temp));
	  return false;
	}

	// can't have more than one non-src ruleset tag
	if (mRuleSet != null) {
	  setError(sResourceBundle.getString("ruleSetBuilderRuleSetTagRepeated"));
	  return false;
	}

	// OK, it's OK to start a non-src rule set here
	mRuleSet = new RuleSet(mLogger);
        String tag = pAttrs.getAttributeStringValue("tag");

        if (tag != null) {
          mRuleSet.setTag(tag);
        }

	mTagStack.push(tagName);

      } else {

	// it has a src tag

	// a src rule set may only appear inside an includes tag
	if (!parentTagName.equals("includes")) {
	  Object temp[] = { parentTagName };
	  setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalRuleSetSrcTag"), temp));
	  return false;
	}

	// add src reference to ruleset under construction
	RuleSetReference ref = new RuleSetReference(mLogger, src);
        String tag = pAttrs.getAttributeStringValue("tag");

        if (tag != null) {
          ref.setTag(tag);
        }
        
	mRuleSet.addInclude(ref);
	// The pseudo-tag marks this as a reference, so the ruleset end tag skips the emptiness check
	// for it.
	mTagStack.push(INCLUDE_RULESET_TAG);
      }
    }

    // starting an 'accepts' tag
    else if (tagName.equals("accepts")) {

      // can't start a second 'accepts' tag in a ruleset
      if (mAcceptsFound) {
	setError(sResourceBundle.getString("ruleSetBuilderAcceptsTagRepeated"));
	return false;
      }

      // OK, it's legal; create root RuleTree represented
      // by the 'accepts' and add to stack as first element,
      // push start tag, and record seeing a "accepts" tag...
      RuleTree root = new AndRuleTree(mLogger);
      mRuleTreeStack.push(root);
      mTagStack.push(tagName);
      mAcceptsFound = true;

    } else if (tagName.equals("rejects")) {

      // can't start a second 'rejects' tag in a ruleset
      if (mRejectsFound) {
	setError(sResourceBundle.getString("ruleSetBuilderRejectsTagRepeated"));
	return false;
      }

      // OK, it's legal; create root RuleTree represented
      // by the 'rejects' and add to stack as first element,
      // push start tag, and record seeing a "reject" tag...
      RuleTree root = new AndRuleTree(mLogger);
      mRuleTreeStack.push(root);
      mTagStack.push(tagName);
      mRejectsFound = true;

    } else if (tagName.equals("includes")) {

      // can't start a second 'includes' tag in a ruleset
      if (mIncludesFound) {
	setError(sResourceBundle.getString("ruleSetBuilderIncludesTagRepeated"));
	return false;
      }

      mTagStack.push(tagName);
      mIncludesFound = true;
    	  
    } else if (tagName.equals("instant") || tagName.equals("now")) {

      RuleNode rule = createRuleNode(pTagName, pAttrs);

      if (hasError())
	return false;

      getTopRuleTree().addNode(rule);

      // InstantRuleTrees stay on the stack so that nested period
      // and scalar tags can configure them; they are initialized
      // at the end tag
      if (rule instanceof RuleTree) {
	mRuleTreeStack.push(rule);
	mTagStack.push(tagName);
      }
    } else if (tagName.equals("period")) {
    // This is the start of a period; get the params
    // and stuff them into the InstantOffset

      InstantOffset offset   = null;
      int           years    = 0;
      int           months   = 0;
      int           weeks    = 0;
      int           days     = 0;
      int           hours    = 0;
      int           minutes  = 0;
      int           seconds  = 0;
      int           millis   = 0;
      String        value    = null;

      if ((value = pAttrs.getAttributeStringValue("years")) != null)
                                              years = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("months")) != null)
                                              months = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("weeks")) != null)
                                              weeks  = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("days")) != null)
                                              days = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("hours")) != null)
                                              hours = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("minutes")) != null)
                                              minutes = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("seconds")) != null)
                                              seconds  = Integer.parseInt(value);

      if ((value = pAttrs.getAttributeStringValue("millis")) != null)
                                              millis = Integer.parseInt(value);

      // The eight fields are passed in the order years through millis. For example, days="1"
      // hours="12" gives a 1-day 12-hour offset, and every other field is 0.
      offset = new InstantOffset(years, months, weeks, days,
                                  hours, minutes, seconds, millis);

      // Look at the top of the rule tree stack for an
      // instant rule tree with which to associate this 
      // instant offset
      RuleTree ruleTree = (RuleTree) mRuleTreeStack.pop();

      if (ruleTree != null) {
        if (ruleTree instanceof InstantRuleTree) {
          InstantRuleTree instantRuleTree = ((InstantRuleTree) ruleTree);
          instantRuleTree.setOffset(offset);
        }

        // put the tree back on the stack
  	    mRuleTreeStack.push(ruleTree);
    	}
    } else if (tagName.equals("scalar")) {
    // This is the start of a scalar ratio for periods; get the value
    // and set it on the enclosing InstantRuleTree

      int           scalar    = 1;
      String        value     = null;

      if ((value = pAttrs.getAttributeStringValue("value")) != null)
                                              scalar = Integer.parseInt(value);

      // Look at the top of the rule tree stack for an
      // instant rule tree with which to associate this scalar
      RuleTree ruleTree = (RuleTree) mRuleTreeStack.pop();

      if (ruleTree != null) {
        if (ruleTree instanceof InstantRuleTree) {
          InstantRuleTree instantRuleTree = ((InstantRuleTree) ruleTree);
          instantRuleTree.setScalar(scalar);
        }

        // put the tree back on the stack
  	    mRuleTreeStack.push(ruleTree);
    	}
    } else if (tagName.equals("rule") ||
	       tagName.equals("valueof")) {

      RuleNode rule = createRuleNode(pTagName, pAttrs);

      if (hasError())
	return false;

      getTopRuleTree().addNode(rule);

      // RuleTrees need to be pushed onto the rule tree stack and
      // their tags onto the tag stack.  RuleNodes, on the other
      // hand, just need to get parsed in full and added to
      // the parent tree.  Distinguish which type this is in order
      // to push on other stacks as well...
      //
      // Special case: a rule *reference* node gets a
      // pseudo-start-tag pushed onto the tag stack so that its
      // end tag can be matched...
      if (rule instanceof RuleTree) {
	mRuleTreeStack.push(rule);
	mTagStack.push(tagName);
      }

      else if (rule instanceof RuleNodeReference) {
	// The pseudo-tag lets "</rule>" close a src rule. The end-tag check accepts "rule src" as a
	// match for "rule".
	mTagStack.push(INCLUDE_RULE_TAG);
      }

      // special case over.  All others non-trees...
    }

    // start a sort directives list
    else if (tagName.equals("sortby")) {

      // can't start a second sortby tag
      if (mSortby != null) {
	setError(sResourceBundle.getString("ruleSetBuilderSortByTagRepeated"));
	return false;
      }

      mSortby = createSortDirectives(pAttrs);

      // a reference gets the pseudo-tag so its end tag can be matched
      if (mSortby instanceof SortDirectivesReference)
	mTagStack.push(INCLUDE_SORTBY_TAG);
      else
	mTagStack.push(tagName);
      }

    // add a single sort directive
    else if (tagName.equals("sortbyvalue")) {

      SortDirective directive = createSortDirective(pAttrs);

      if (hasError())
	return false;

      // retrieve the sort directives we're currently building and
      // add the directive we've just completed to it.
      ((SortDirectives) mSortby).addDirective(directive);
    }

    else if (tagName.equals("site")) {
      if (mSiteFound) {
        setError(sResourceBundle.getString("ruleSetBuilderSiteTagRepeated"));
        return false;
      }
      // A missing type attribute is passed on as null.
      RuleTree root = new SiteRuleTree(mLogger, pAttrs.getAttributeStringValue("type"));
      mRuleTreeStack.push(root);
      mTagStack.push(tagName);
      mSiteFound = true;
    }

    // any other tag is unknown
    else {
      Object temp[] = { pTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownStartTag"), temp));
      return false;
    }

    // Every path returns false, both after an error and after a tag is handled normally. Success
    // or failure is read from the error field, never from this return value.
    return false;
  }

  public void
  handleEndTag(String pTagName, int pStartOffset, int pEndOffset,
               int pStartLine, int pEndLine)
  {
    // ignore further tags once an error occurred
    if (hasError()) {
      return;
    }

    String tagName = pTagName.toLowerCase();

    // defend ourselves against too many end tags before checking if
    // they're legal...  (These would blow up future starts and ends
    // too...)
    String startTagName = (String) mTagStack.pop();

    // The marker has already been popped at this point. Because an error is set, no later call
    // pops again, and the error is what reports the failure.
    if (startTagName.equals(EMPTY_TAG)) {
      Object temp[] = { pTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderTooManyEndTags"), temp));
      return;
    }

    // catch illegal end tags like "</valueof>" used like "</rule>"
    // or "</rule src>" used like "</rule>"
    if (!isLegalEndTag(pTagName, startTagName)) {
      Object temp[] = { pTagName, startTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalEndTag"), temp));
      return;
    }

    // legal and can pop starting tag, but what needs to
    // be done for this end tag?
    if (tagName.equals("ruleset")) {
      // if there's nothing in the start tag's ruleset, that's
      // an error...
      if (!startTagName.equalsIgnoreCase(INCLUDE_RULESET_TAG) &&
	  !mAcceptsFound && !mRejectsFound && !mIncludesFound) {

	setError(sResourceBundle.getString("ruleSetBuilderNoAcceptsOrRejects"));
	return;
      }
    }

    // differentiate between accepts and rejects start tag
    else if (tagName.equals("accepts")) {
      RuleTree root = (RuleTree) mRuleTreeStack.pop();

      // Don't let programmer just give us an 'accepts' or
      // 'rejects' tag by itself...
      int numAccepts = root.getNumNodes();

      // An accepts block with no rules is an error.
      if (numAccepts == 0) {
	setError(sResourceBundle.getString("ruleSetBuilderEmptyAccepts"));
	return;
      }

      // Add all of the accepts criteria to the ruleset...
      for(int i = 0; i < numAccepts; i++) {
	mRuleSet.addAccept(root.getNode(i));
      }

    } else if (tagName.equals("rejects")) {
      RuleTree root = (RuleTree) mRuleTreeStack.pop();

      // Don't let programmer just give us an 'accepts' or
      // 'rejects' tag by itself...
      int numRejects = root.getNumNodes();

      if (numRejects == 0) {
	setError(sResourceBundle.getString("ruleSetBuilderEmptyRejects"));
	return;
      }

      // Add all of the rejects criteria to the ruleset...
      for(int i = 0; i < numRejects; i++) {
	mRuleSet.addReject(root.getNode(i));
      }

    } else if (tagName.equals("includes")) {
      // An includes block must hold at least one src ruleset.
      if (mRuleSet.getNumIncludes() == 0) {
	setError(sResourceBundle.getString("ruleSetBuilderEmptyIncludes"));
	return;
      }

    } else if (tagName.equals("rule")) {
      // A rule reference pushes only its pseudo-tag onto the tag stack and nothing onto the rule
      // tree stack. Popping a tree for it would remove the enclosing tree.
      if (!startTagName.equalsIgnoreCase(INCLUDE_RULE_TAG))
	mRuleTreeStack.pop();
    }

    // unwind sortby
    else if (tagName.equals("sortby")) {

      // Only a list of directives is checked for being empty. A reference is stored as it is.
      if (mSortby instanceof SortDirectives) {

        // don't let programmer give us empty sort by tag...
        SortDirectives sortby = (SortDirectives) mSortby;

        if (sortby.isEmpty()) {
          setError(sResourceBundle.getString("ruleSetBuilderEmptySortBy"));
          return;
        }

        // only place sortby objects in the ruleset when parsing a full ruleset
        if (mParsingScope == PARSING_RULESET)
	  mRuleSet.setSortby(sortby);

      } else {
        // likewise for sort by references
        if (mParsingScope == PARSING_RULESET)
	  mRuleSet.setSortby((SortDirectivesReference) mSortby);
      }
    }

    else if (tagName.equals("instant") || tagName.equals("now")) {

      // An instant tree is initialized only at its end tag, after any nested period and scalar
      // tags have set the offset and the scalar.
      InstantRuleTree ruleTree = (InstantRuleTree)  mRuleTreeStack.pop();
      ruleTree.init();
    }

    else if (tagName.equals("site")) {
      // The site tree stays on the stack so nested rules attach to it, and it is handed to the
      // rule set as its site filter at the end tag.
      RuleTree root = (RuleTree) mRuleTreeStack.pop();
      mRuleSet.setSiteFilter((SiteRuleTree)root);
    }

    // any other end tag is unknown
    else {
      Object temp[] = { pTagName };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderUnknownEndTag"), temp));
      return;
    }
  }

  public void
  handleSSI(String pSSIName, int pStartOffset, int pEndOffset,
            int pStartLine, int pEndLine, Attributes pAttrs)
  {
    Object temp[] = { pSSIName };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalSSITag"), temp));
  }

  public void
  handleStartJSP(String pJSPName, int pStartOffset, int pEndOffset,
                 int pStartLine, int pEndLine, Attributes pAtts)
  {
    Object temp[] = { pJSPName };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalJSPTag"), temp));

  }

  public void
  handleEndJSP(String pImage, int pStartOffset, int pEndOffset,
               int pStartLine, int pEndLine)
  {
    Object temp[] = { pImage };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalJSPTag"), temp));
  }

  public void
  handleJSPComment(String pImage, int pStartOffset, int pEndOffset,
                   int pStartLine, int pEndLine)
  {
    // JSP comments are ignored
  }

  public boolean
  shouldEndForeignContent(String pEndTagName)
  {
    // foreign content is never ended by a tag
    return false;
  }

  public void
  handleComment(String pText, int pStartOffset, int pEndOffset,
                int pStartLine, int pEndLine)
  {
    // comments are ignored
  }

  public void
  handleMarkup(String pText, int pStartOffset, int pEndOffset,
               int pStartLine, int pEndLine)
  {
    // markup such as entities is not allowed in rule files
    Object temp[] = { pText };
    setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalMarkupTag"), temp));
  }

  public void
  handleContent(String pContent, int pStartOffset, int pEndOffset,
                int pStartLine, int pEndLine)
  {
    // Whitespace between tags is allowed. Any other text is an error, and the message reports the
    // text as it was before trimming.
    String content = pContent.trim();
    if (!content.equals("")) {
      Object temp[] = { pContent };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderIllegalContent"), temp));
    }
  }

  public void
  handleEOF(int pOffset, int pLine)
  {
  }

  public boolean
  handleErrors()
  {
    // Returning true makes the parser pass its errors to handleError.
    return true;
  }

  public void
  handleError(int pStartLine, int pEndLine, String pString,
              String pExpected[])
  {
    if (pExpected == null) {
	

      // scanning error
      if(pStartLine == -1) {
          Object temp[] = { new Integer(pEndLine), pString };
          setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderScanningErrorNoStart"), temp));
      }
      else {
          Object temp[] = { new Integer(pStartLine),
                        new Integer(pEndLine),
                        pString };
          setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderScanningError"), temp));
      }
    }

    else {
      // An array of expected tokens marks a parsing error rather than a scanning error.
      Object temp[] = { new Integer(pEndLine), pString };
      setError(MessageFormat.format(sResourceBundle.getString("ruleSetBuilderParsingError"), temp));
    }
  }

  public Object
  getContext()
  {
    return null;
  }

  //-------------------------------------
  // testing method
  //-------------------------------------

  public static void
  main(String pArgs[]) throws RulesFileParseException, RuleException {
    RuleSetBuilder ruleSetBuilder = new RuleSetBuilder();
    PrintStream iout = new PrintStream(System.out);

    RuleSet ruleSet = ruleSetBuilder.parseRuleSet(new InputStreamReader(System.in));
    iout.println("\nRule set:\n");
    iout.println(ruleSet);

    // This prints the rules as calculated from the rule set, then the optimized form of that tree,
    // so the two can be compared.
    RuleNode original = ruleSet.calculateRules(false);
    iout.println("\nOriginal tree:\n");
    iout.println(original);

    RuleNode optimized = original.optimize();
    iout.println("\nOptimized tree:\n");
    iout.println(optimized);
  }

} // end main class
