package atg.web.expreditor;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.ui.expreditor.Construct;
import atg.xcl.Xcl;
import atg.xcl.XclContext;
import atg.xcl.XclException;
import atg.xcl.XclTemplate;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This is the ConstructService class, which facilitates Expressions to access their Construct templates.
 */
public class ConstructService extends GenericService {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ConstructService.java#3 $$Change: 1174377 $";

    //----------------------------------------

    /**
     * A Map of Locale to XclContext, representing the grammar for each Locale.
     */
    private Map mGrammarContextsByLocale;

    /**
     * This is the configured name of the expression grammar resource.
     */
    protected String mExpressionGrammarResource = null;

    /**
     * Returns the name of the expression grammar.
     *
     * @return the name of the expression grammar resource
     * @beangetter
     */
    public String getExpressionGrammarResource() {
        return mExpressionGrammarResource;
    }

    /**
     * Sets the expression grammar to use.
     *
     * @param pExpressionGrammarResource the name of the expression grammar resource
     * @beansetter
     */
    public void setExpressionGrammarResource(String pExpressionGrammarResource) {
        mExpressionGrammarResource = pExpressionGrammarResource;
    }

    /**
     * The configured name of the root construct.
     */
    protected String mRootGrammarConstructName = null;

    /**
     * Returns the configured name of the root construct.
     *
     * @return the configured name of the root construct
     * @beangetter
     */
    public String getRootGrammarConstructName() {
        return mRootGrammarConstructName;
    }

    /**
     * Sets the configured name of the root construct.
     *
     * @param pRootGrammarConstructName the configured name of the root construct
     * @beansetter
     */
    public void setRootGrammarConstructName(String pRootGrammarConstructName) {
        mRootGrammarConstructName = pRootGrammarConstructName;
    }

    /**
     * Returns the XclContext that contains Construct templates for the specified Locale.
     *
     * @param pLocale A {@code java.util.Locale}.
     * @return The {@link atg.xcl.XclContext} that contains Construct templates for the specified Locale.
     * @throws ExpressionModelException If the expression grammar resource cannot be processed.
     */
    synchronized public XclContext getGrammarContext(Locale pLocale) throws ExpressionModelException {
        // The map is created lazily and only under this method's lock, so it stays null until the
        // first grammar is requested.
        if (mGrammarContextsByLocale == null) mGrammarContextsByLocale = new HashMap();

        // One context is cached per Locale, and a null Locale is a key like any other. A failed
        // load is not cached, so the next call for that Locale tries again.
        XclContext grammarContext = (XclContext) mGrammarContextsByLocale.get(pLocale);
        if (grammarContext == null) {
            try {
                // Process the XCL grammar.
                XclTemplate xclTemplate = Xcl.getTemplate(getExpressionGrammarResource(), pLocale, null);

                // Create a context.
                grammarContext = xclTemplate.createContext();
                // The context is stored only after the template and context were both built, so a
                // failure never leaves a partial entry in the cache.
                mGrammarContextsByLocale.put(pLocale, grammarContext);
            } catch (XclException xcle) {
                // The XclException is kept as the cause, and the message names the configured
                // grammar resource.
                throw new ExpressionModelException(
                        MessageFormat.format(ResourceConstants.NO_GRAMMAR_XML, getExpressionGrammarResource()),
                        xcle);
            }
        }

        return grammarContext;
    }

    /**
     * Returns the Construct instance of the construct name.
     *
     * @param pGrammarConstructName the name of the construct to return
     * @return The Construct that matches the specified construct name.
     * @throws ExpressionModelException If the construct name is not found in the grammar.xml resource.
     */
    synchronized public Construct getGrammarConstruct(String pGrammarConstructName, Locale pLocale)
            throws ExpressionModelException {
        // This may load and cache the grammar for the Locale, and it throws
        // ExpressionModelException if the grammar cannot be processed.
        final XclContext xclContext = getGrammarContext(pLocale);

        Construct grammarConstruct = (Construct) xclContext.getElement(pGrammarConstructName);
        // An unknown construct name is reported as an error here and never returned as null.
        if (grammarConstruct == null) {
            throw new ExpressionModelException(
                    MessageFormat.format(ResourceConstants.NO_GRAMMAR_CONSTRUCT, pGrammarConstructName, getExpressionGrammarResource()));
        }

        return grammarConstruct;
    }

    /**
     * Returns the Construct instance that corresponds to the root Grammar Construct name.
     *
     * @return The root Construct.
     * @throws ExpressionModelException If the root Construct name is not found in the grammar.xml resource.
     */
    synchronized public Construct getRootGrammarConstruct(Locale pLocale) throws ExpressionModelException {
        // If the root construct name was never configured, it is null and is looked up as given.
        return getGrammarConstruct(getRootGrammarConstructName(), pLocale);
    }

    public void doStartService() throws ServiceException {
    }

    /**
     * Returns the map of Locales to their associated grammar contexts.
     * @return the map of Locales to their associated grammar contexts
     */
    public Map getGrammarContextLocaleMap() {
        // Returns the live cache map and not a copy. It is null until the first getGrammarContext
        // call, and reading it here is not synchronized.
        return mGrammarContextsByLocale;
    }
}
