package atg.targeting;

import atg.core.util.StringList;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.nucleus.SimpleConfigurationState;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleSetContainer;
import atg.targeting.rules.RulesFileParseException;

import java.beans.IntrospectionException;
import java.io.StringReader;

/**
 * A rule macro object whose value is determined by evaluating a
 * rule set.
 *
 **/

public class DynamicContentMacro
        extends GenericService
        implements PCCEditableComponent, RuleSetContainer
{
    /** Dynamo module class version */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/DynamicContentMacro.java#3 $$Change: 1174377 $";

    //---------------------------------------------------------------------------
    // PROPERTIES
    //---------------------------------------------------------------------------

    //-------------------------------------
    // property: Repository
    //-------------------------------------
    protected Repository mRepository;

    /**
     * Sets the repository in which this rule set will be searching.
     * @param pRepository The repository to be searched.
     * @beaninfo description: The repository in which this rule set
     *      will be searching.
     **/
    public void setRepository(Repository pRepository)
        throws TargetingException
    {
        // A null current value always counts as a change, so the first call assigns and rebuilds
        // even when passed null. The field is assigned before the rebuild, so if parsing throws,
        // the new value stays and the previous rule set is kept.
        if ((mRepository == null) || (!mRepository.equals(pRepository))) {
            mRepository = pRepository;
            // Passing false rebuilds only while the service is running. Before start the value is
            // just stored and picked up by start().
            updateRuleSet(false);
        }
    }

    /**
     * Gets the repository that will be searched.
     * @return The repository that will be searched.
     **/
    public Repository getRepository()
    {
        return mRepository;
    }

    //-------------------------------------
    // property: RepositoryViewName
    //-------------------------------------
    protected String mRepositoryViewName;

    /**
     * Sets the name of the view in our repository that
     * will be searched.
     * @param pRepositoryViewName The view in the repository that will be searched.
     * @beaninfo description: The view in the repository that will be searched.
     **/
    public void setRepositoryViewName(String pRepositoryViewName)
        throws TargetingException
    {
        // Same change test as the repository setter. A view name set before start takes effect at
        // start; one set while running rebuilds at once from all three current properties.
        if ((mRepositoryViewName == null) ||
            (!mRepositoryViewName.equals(pRepositoryViewName))) {
            mRepositoryViewName = pRepositoryViewName;
            updateRuleSet(false);
        }
    }

    /**
     * Gets the name of the repository view that will be searched.
     * @return The name of the repository view that will be searched.
     **/
    public String getRepositoryViewName()
    {
        return mRepositoryViewName;
    }

    /**
     * Gets the repository view that will be searched.
     * @return The repository view that will be searched.
     */
    public RepositoryView getRepositoryView()
        throws RepositoryException
    {
        // The view is looked up on each call from the current repository and view name, not
        // cached.
        return TargeterUtils.getRepositoryView(mRepository,
                                               mRepositoryViewName);
    }

    //-------------------------------------
    // Property: Rules
    //-------------------------------------
    protected String mRules;

    /**
     * Sets the rule string.
     * @param pRules The rule string.
     * @beaninfo description: The rule string in XML DPS format.
     **/
    public void setRules(String pRules)
        throws TargetingException
    {
        // An unchanged rule string skips reparsing. While running, a different string is parsed at
        // once, and invalid XML surfaces here as a TargetingException to the caller.
        if ((mRules == null) || (!mRules.equals(pRules))) {
            mRules = pRules;
            updateRuleSet(false);
        }
    }

    /**
     * Gets the rule string.
     * @return The rule string.
     **/
    public String getRules()
    {
        return mRules;
    }

    //-------------------------------------
    // Property: OptimizeRules
    //-------------------------------------
    protected boolean mOptimizeRules = true;

    /**
     * Sets a value indicating whether the rules should be optimized.
     * @param pOptimizeRules Whether rules should be optimized.
     * @beaninfo description: Indicates whether rules should be optimized.
     **/
    public void setOptimizeRules(boolean pOptimizeRules)
    {
        // No rebuild happens here. A new value affects only rule sets built later, by start() or
        // by a change to the repository, view name or rules.
        mOptimizeRules = pOptimizeRules;
    }

    /**
     * Gets a value indicating whether the rules should be optimized.
     * @return Whether the rules should be optimized.
     **/
    public boolean isOptimizeRules()
    {
        return mOptimizeRules;
    }

    //-------------------------------------
    // Derived Property: RuleSet
    //-------------------------------------
    protected RuleSet mRuleSet;

    /**
     * Gets the parsed rules.
     * @return The parsed rules.
     * @beaninfo description: The parsed rule data.
     * @beaninfo bound: false
     **/
    public RuleSet getRuleSet()
    {
        return mRuleSet;
    }

    //-------------------------------------
    // Property: RuleStrings
    //-------------------------------------
    protected StringList mRuleStrings;

    /**
     * Sets a list of strings that are possible rule values.
     * This list does not need to provide the complete possible
     * value domain of the rule set, it just provides the subset
     * that makes sense in the context of this rule set macro.
     * @param pRuleStrings A string list of rules.
     * @beaninfo info: A list of strings that are possible rule values.
     *     displayName: Rule Strings
     **/
    public void setRuleStrings(StringList pRuleStrings)
    {
        // Stored for callers only. The rule strings play no part in building or evaluating the
        // rule set.
        mRuleStrings = pRuleStrings;
    }

    /**
     * Returns the list of strings that are possible rule values.
     * @return The list of strings that are possible rule values.
     **/
    public StringList getRuleStrings()
    {
        return mRuleStrings;
    }

    //---------------------------------------------------------------------------
    // LOGGING PROPERTIES
    //---------------------------------------------------------------------------

    //-------------------------------------
    // Property: Logger
    //-------------------------------------
    //* The logger to delegate to. If this is null, logging will be
     //* done to the super class.

    ApplicationLogging mLogger;

    /**
     * Sets the logger to delegate to.
     * @param pLogger The logger to use. If this is null, logging will be
     * done to the super class.
     * @beaninfo description: The logger to delegate to. If this is null, logging will be
     * done to the super class.
     **/
    public void setLogger(ApplicationLogging pLogger)
    {
        // Every logging flag and log call checks this field when it runs. Switching the logger
        // redirects all later output, but flags set earlier on the superclass are not copied to
        // the new logger, nor the reverse.
        mLogger = pLogger;
    }

    /**
     * Gets the logger to delegate to.
     * @return The logger being used. If this is null, logging will be
     * done to the super class.
     **/
    public ApplicationLogging getLogger()
    {
        return mLogger;
    }

    //---------------------------------------------------------------------------
    // METHODS
    //---------------------------------------------------------------------------

    //-------------------------------------
    // Method: doStartService
    //-------------------------------------
    /**
     * Starts the rules service.
     * Calls start, which builds the rule set.
     * @see #start
     **/
    public void doStartService()
        throws ServiceException
    {
        try {
            if (isLoggingDebug()) {
                logDebug("Starting rule macro " + getName());
            }
            // A TargetingException from parsing the rules fails the service start and is rethrown
            // as a ServiceException.
            start();
            if (isLoggingDebug()) {
                logDebug(getName() + " started");
            }
        } catch (TargetingException e) {
            // The message is the wrapped exception's toString(), and the exception itself is kept
            // as the cause.
            throw new ServiceException(e.toString(), e);
        }
    }

    //-------------------------------------
    // Method: doStopService
    //-------------------------------------
    /**
     * Delegate method for stopping the rules service.
     * Calls stop.
     * @see #stop
     **/
    public void doStopService()
    {
        if (isLoggingDebug()) {
            logDebug("Stopping rule macro " + getName());
        }
        stop();
        if (isLoggingDebug()) {
            logDebug(getName() + " stopped");
        }
    }

    //-------------------------------------
    // Method: start
    //-------------------------------------
    /**
     * Starts the rule macro. The rule set will be parsed
     * and retained.
     * @see #stop
     **/
    public void start()
        throws TargetingException
    {
        // Builds even when the rules are unchanged, which is why a start after stop restores the
        // rule set that stop discarded.
        updateRuleSet(true);
    }

    //-------------------------------------
    // Method: stop
    //-------------------------------------
    /**
     * Stops the rule macro.
     * @see #start
     **/
    public void stop()
    {
        // After stop, getRuleSet() returns null until start runs again. The property values
        // themselves are kept.
        zapRuleSet();
    }

    //-------------------------------------
    // Method: updateRuleSet
    //-----------------------------------
    /**
     * Called when properties used in the creation of the rule set
     * are changed.  Rebuilds the rule set using current property
     * values if the service is running or pCreate is true.
     **/
    protected void updateRuleSet(boolean pCreate)
        throws TargetingException
    {
        // True pCreate forces the build whether or not the service counts as running yet, which is
        // what start() relies on. Setters pass false so that nothing is parsed for a stopped
        // component.
        if (isRunning() || pCreate) {
            // Each rebuild reads the current repository, view name and rules together, so the
            // order in which the setters are called does not matter.
            mRuleSet = buildRuleSet(mRepository, mRepositoryViewName, mRules);
        }
    }

    //-------------------------------------
    // Method: zapRuleSet
    //-----------------------------------
    /**
     * Discards the current rule set.
     **/
    protected void zapRuleSet()
    {
        mRuleSet = null;
    }

    //-------------------------------------
    // Method: buildRuleSet
    //-------------------------------------
    /**
     * Parses the XML and creates the rule set.
     * Returns null if the passed in string is null or zero length.
     * @param pRepository The repository that will be queried.
     * @param pRepositoryViewName The name of the repository view that will be queried.
     * @param pRules A rule definition in XML DPS format.
     **/
    public RuleSet buildRuleSet(Repository pRepository,
                                String pRepositoryViewName,
                                String pRules)
        throws TargetingException
    {
        // A null or empty rule string yields a null rule set rather than an error. A started
        // component with no rules therefore reports a null getRuleSet().
        if ((pRules == null) || (pRules.length() == 0)) {
            return null;
        }

        RuleSetBuilder builder = new RuleSetBuilder();
        RuleSet ruleset = null;
        try {
            // The parser logs through mLogger when one is set. Otherwise it logs through this
            // object, whose log methods route the same way.
            ruleset = builder.parseRuleSet(new StringReader(pRules),
                                                (mLogger == null) ? this:mLogger);
            // Optimization is applied once per build using the flag's value at that moment.
            ruleset.updateRules(mOptimizeRules);
            return ruleset;
        } catch (RulesFileParseException rfpe) {
            // Both parse failures and rule errors reach callers as TargetingException, with the
            // original kept as the cause.
            throw new TargetingException(rfpe.toString(), rfpe);
        } catch (RuleException re) {
            throw new TargetingException(re.toString(), re);
        }
    }

    //---------------------------------------------------------------------------
    // LOGGING METHODS
    //---------------------------------------------------------------------------

    //-------------------------------------
    // Method: isLoggingInfo
    //-----------------------------------
    /**
     * Gets the info message logging flag, from the logger if one
     * is set, otherwise from the super class.
     **/
    public boolean isLoggingInfo()
    {
        // A flag reported here comes from whichever target is active now, so it can change when
        // setLogger is called.
        if (mLogger != null) {
            return mLogger.isLoggingInfo();
        }
        return super.isLoggingInfo();
    }

    //-------------------------------------
    // Method: setLoggingInfo
    //-----------------------------------
    /**
     * Sets the info message logging flag on the logger if one
     * is set, otherwise on the super class.
     **/
    public void setLoggingInfo(boolean pLogging)
    {
        // Only the active target is changed. Clearing the logger later falls back to the
        // superclass flag, which this call left untouched.
        if (mLogger != null) {
            mLogger.setLoggingInfo(pLogging);
        } else {
            super.setLoggingInfo(pLogging);
        }
    }

    //-------------------------------------
    // Method: isLoggingWarning
    //-----------------------------------
    /**
     * Gets the warning message logging flag, from the logger if one
     * is set, otherwise from the super class.
     **/
    public boolean isLoggingWarning()
    {
        if (mLogger != null) {
            return mLogger.isLoggingWarning();
        }
        return super.isLoggingWarning();
    }

    //-------------------------------------
    // Method: setLoggingWarning
    //-----------------------------------
    /**
     * Sets the warning message logging flag on the logger if one
     * is set, otherwise on the super class.
     **/
    public void setLoggingWarning(boolean pLogging)
    {
        if (mLogger != null) {
            mLogger.setLoggingWarning(pLogging);
        } else {
            super.setLoggingWarning(pLogging);
        }
    }

    //-------------------------------------
    // Method: isLoggingError
    //-----------------------------------
    /**
     * Gets the error message logging flag, from the logger if one
     * is set, otherwise from the super class.
     **/
    public boolean isLoggingError()
    {
        if (mLogger != null) {
            return mLogger.isLoggingError();
        }
        return super.isLoggingError();
    }

    //-------------------------------------
    // Method: setLoggingError
    //-----------------------------------
    /**
     * Sets the error message logging flag on the logger if one
     * is set, otherwise on the super class.
     **/
    public void setLoggingError(boolean pLogging)
    {
        if (mLogger != null) {
            mLogger.setLoggingError(pLogging);
        } else {
            super.setLoggingError(pLogging);
        }
    }

    //-------------------------------------
    // Method: isLoggingDebug
    //-----------------------------------
    /**
     * Gets the debug message logging flag, from the logger if one
     * is set, otherwise from the super class.
     **/
    public boolean isLoggingDebug()
    {
        if (mLogger != null) {
            return mLogger.isLoggingDebug();
        }
        return super.isLoggingDebug();
    }

    //-------------------------------------
    // Method: setLoggingDebug
    //-----------------------------------
    /**
     * Sets the debug message logging flag on the logger if one
     * is set, otherwise on the super class.
     **/
    public void setLoggingDebug(boolean pLogging)
    {
        if (mLogger != null) {
            mLogger.setLoggingDebug(pLogging);
        } else {
            super.setLoggingDebug(pLogging);
        }
    }


    /**
     * Logs the supplied message at info level.
     * @param pMessage The message to output
     **/

    public void logInfo(String pMessage)
    {
        // This and the other log overrides route through the same logger check. Messages from the
        // superclass and from the rule parser therefore go to the same place.
        if (mLogger != null) {
            mLogger.logInfo(pMessage);
        } else {
            super.logInfo(pMessage);
        }
    }

    /**
     * Logs the supplied <I>Throwable</I> object at info level.
     * @param pThrowable The exception or error to log
     **/

    public void logInfo(Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logInfo(pThrowable);
        } else {
            super.logInfo(pThrowable);
        }
    }

    /**
     * Logs the supplied message and Throwable object at info level.
     * @param pMessage The message to output
     * @param pThrowable The exception or error to log
     **/

    public void logInfo(String pMessage, Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logInfo(pMessage, pThrowable);
        } else {
            super.logInfo(pMessage, pThrowable);
        }
    }


    /**
     * Logs the supplied message at warning level.
     * @param pMessage The message to output
     **/

    public void logWarning(String pMessage)
    {
        if (mLogger != null) {
            mLogger.logWarning(pMessage);
        } else {
            super.logWarning(pMessage);
        }
    }

    /**
     * Logs the supplied <I>Throwable</I> object at warning level.
     * @param pThrowable The exception or error to log
     **/

    public void logWarning(Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logWarning(pThrowable);
        } else {
            super.logWarning(pThrowable);
        }
    }

    /**
     * Logs the supplied message and Throwable object at warning level.
     * @param pMessage The message to output
     * @param pThrowable The exception or error to log
     **/

    public void logWarning(String pMessage, Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logWarning(pMessage, pThrowable);
        } else {
            super.logWarning(pMessage, pThrowable);
        }
    }


    /**
     * Logs the supplied message at error level.
     * @param pMessage The message to output
     **/

    public void logError(String pMessage)
    {
        if (mLogger != null) {
            mLogger.logError(pMessage);
        } else {
            super.logError(pMessage);
        }
    }

    /**
     * Logs the supplied <I>Throwable</I> object at error level.
     * @param pThrowable The exception or error to log
     **/

    public void logError(Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logError(pThrowable);
        } else {
            super.logError(pThrowable);
        }
    }

    /**
     * Logs the supplied message and Throwable object at error level.
     * @param pMessage The message to output
     * @param pThrowable The exception or error to log
     **/

    public void logError(String pMessage, Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logError(pMessage, pThrowable);
        } else {
            super.logError(pMessage, pThrowable);
        }
    }


    /**
     * Logs the supplied message at debug level.
     * @param pMessage The message to output
     **/

    public void logDebug(String pMessage)
    {
        if (mLogger != null) {
            mLogger.logDebug(pMessage);
        } else {
            super.logDebug(pMessage);
        }
    }

    /**
     * Logs the supplied <I>Throwable</I> object at debug level.
     * @param pThrowable The exception or error to log
     **/

    public void logDebug(Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logDebug(pThrowable);
        } else {
            super.logDebug(pThrowable);
        }
    }

    /**
     * Logs the supplied message and Throwable object at debug level.
     * @param pMessage The message to output
     * @param pThrowable The exception or error to log
     **/

    public void logDebug(String pMessage, Throwable pThrowable)
    {
        if (mLogger != null) {
            mLogger.logDebug(pMessage, pThrowable);
        } else {
            super.logDebug(pMessage, pThrowable);
        }
    }

    //---------------------------------------------------------------------------
    // ROUTINES
    //---------------------------------------------------------------------------

    /**
     * Create a component description for DynamicContentMacros.
     *
     * @return the component description object.
     * @exception IntrospectionException if the properties for this component
     *                        could not be introspected.
     **/
    public static ConfigurationState createMacroConfiguration()
        throws IntrospectionException
    {
        // The description is built from this class's bean properties, so an IntrospectionException
        // here reflects a problem with those property accessors.
        return new SimpleConfigurationState(DynamicContentMacro.class);
    }
}
