package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.nucleus.DynamoEnv;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceAdminServlet;
import atg.nucleus.ServiceException;
import atg.nucleus.logging.ApplicationLogging;
import atg.service.dynamo.LangLicense;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleSetContainer;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.RulesFileParseException;
import atg.vfs.VirtualFile;
import atg.vfs.VirtualFileSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class consists of a ruleset (i.e., a file path name and/or an Java 
 * object) and methods for getting and manipulating the ruleset.  A RuleSetService
 * can be reinitialized by changing its file path name and/or replacing the
 * ruleset object at run time.
 * <P>To avoid parsing a rules file that has not changed it makes an assumption
 * that if the file modification time is unchanged then the parsed ruleset is
 * also unchanged.  If the file is not touched the modification time does not
 * change.
 **/
public class RuleSetService extends GenericService
  implements RuleSetContainer
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleSetService.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  /** The resource name of a resource bundle to be used to get formatting
   *  strings. **/
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /** The resources for this class **/
  private static ResourceBundle sResourceBundle = 
   ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  // PROPERTY: RulesFilePath
  //-------------------------------------
  //The file path name for the rules
  protected String mRulesFilePath = null;

  //-------------------------------------
  /**
   * Indicates the path name for the rules file.
   *
   * @beaninfo
   *      description: indicates the relative path name for the file
   */
  public String getRulesFilePath() { 
    return mRulesFilePath; 
  }

  //-------------------------------------
  /**
   * Sets the path name for the rules file.
   *
   * @beaninfo
   *      description: indicates the relative path name for the file
   */
  public void setRulesFilePath (String pRulesFilePath) {
    mRulesFilePath = pRulesFilePath; 
  }

  //-------------------------------------
  // PROPERTY: RulesFileSystem
  //-------------------------------------
  // The file system where the rules will be for this service
  
  protected VirtualFileSystem mRulesFileSystem = null;

  /**
   * @beaninfo
   *      description: The rulesfile file system
   */
  public VirtualFileSystem getRulesFileSystem() {
    return mRulesFileSystem;
  }

  //-----------------------------------
  /**
   * @beaninfo
   *      description: The rulesfile file system
   */
  public void setRulesFileSystem (VirtualFileSystem pRulesFileSystem) {
    mRulesFileSystem = pRulesFileSystem;
  }


  //-------------------------------------
  // PROPERTY: RuleSet
  //-------------------------------------
  //The ruleset, either supplied by the client or parsed from the rules file
  protected RuleSet mRuleSet = null;

  //-------------------------------------
  /**
   * Returns the (possibly optimized) ruleset taken from either the mRulesFilePath 
   * property or the mRuleSet property.  If the service has disabled rule set
   * updating then the current cached rule set is just returned.  Otherwise, 
   * the rules file is checked for changes and reparsed if it changed.
   *
   * @beaninfo
   *      description: gets the RuleSet
   */
  public RuleSet getRuleSet()
    throws RuleSetException
  {
    // When updates are disabled, the ruleset loaded at start or set directly is returned as is,
    // even if the rules file has since changed on disk.
    if (mUpdatesEnabled)
      updateRuleSet();
    // This can be null if a previous reload failed, because every failure path in updateRuleSet
    // clears mRuleSet before throwing.
    return mRuleSet; 
  }

  //-------------------------------------
  /**
   * Sets the ruleset
   *
   * @beaninfo
   *      description: sets the RuleSet
   */
  public void setRuleSet (RuleSet pRuleSet) { mRuleSet = pRuleSet; }

  
  //-------------------------------------
  // PROPERTY: Rules
  //-------------------------------------

  //-------------------------------------
  /**
   * Returns the top-level optimized rule node.
   *
   * @beaninfo
   *      description: gets the optimized Rules
   */
  public RuleNode getRules() throws RuleSetException {
    // If the ruleset is null after a failed reload, this call throws NullPointerException rather
    // than RuleSetException.
    return getRuleSet().getRules();
  }

  
  //-------------------------------------
  // PROPERTY: Sortby
  //-------------------------------------

  //-------------------------------------
  /**
   * Returns the rule "sortby" object of the ruleset.
   *
   * @beaninfo
   *      description: gets the Sortby
   */
  public Object getSortby() throws RuleSetException {
    return getRuleSet().getSortby();
  }


  //-------------------------------------
  // PROPERTY: OptimizeRules
  //-------------------------------------
  //Flag indicating whether to build an optimized RuleNode tree or not
  protected boolean mOptimizeRules = true;

  //-------------------------------------
  /**
   * Gets the flag indicating whether to build an optimized RuleNode tree or
   * not.
   *
   * @beaninfo
   *      description: gets the OptimizeRules
   */
  public boolean getOptimizeRules() { 
    return mOptimizeRules; 
  }

  //-------------------------------------
  /**
   * Sets the flag indicating whether to build an optimized RuleNode tree or
   * not.
   *
   * @beaninfo
   *      description: sets the OptimizeRules
   */
  public void setOptimizeRules (boolean pOptimizeRules) { 
    mOptimizeRules = pOptimizeRules; 
  }

  //-------------------------------------
  // PROPERTY: UpdatesEnabled
  //-------------------------------------
  //Flag indicating whether to try to update rules in getRuleSet() or not.
  protected boolean mUpdatesEnabled = true;

  //-------------------------------------
  /**
   * Gets the flag indicating whether to try to update rules
   * or not.  If False then skip all checks for new rule
   * files and just assume the current loaded rule set is up
   * to date.
   *
   * @beaninfo
   *      description: gets the UpdatesEnabled
   */
  public boolean getUpdatesEnabled() {
    return mUpdatesEnabled; 
  }

  //-------------------------------------
  /**
   * Sets the flag indicating whether to try to update rules
   * or not.  If False then skip all checks for new rule
   * files and just assume the current loaded rule set is up
   * to date.
   *
   * @beaninfo
   *      description: sets the UpdatesEnabled
   */
  public void setUpdatesEnabled (boolean pUpdatesEnabled) {
    mUpdatesEnabled = pUpdatesEnabled; 
  }


  //-------------------------------------
  // PROPERTY: RulesFileCheckSeconds
  //-------------------------------------
  //Minimum time to wait, in msecs, between checks for file updates.
  protected int mRulesFileCheckMilliseconds = 0;

  //-------------------------------------
  /**
   * Gets the minimum time to wait, in seconds, between checks for file updates.
   * If it is unset (or zero) then the rules file will be reparsed if it appears
   * to have changed when it is accessed.
   *
   * @beaninfo
   *      description: gets the RulesFileCheckSeconds
   */
  public int getRulesFileCheckSeconds() { 
    // Integer division truncates any remainder, so 2500 stored milliseconds reads back as 2
    // seconds.
    return (mRulesFileCheckMilliseconds / 1000); 
  }

  //-------------------------------------
  /**
   * Sets the minimum time to wait, in seconds, between checks for file updates.
   * If it is unset (or zero) then the rules file will be reparsed if it appears
   * to have changed when it is accessed.
   *
   * @beaninfo
   *      description: Set the minimum time to wait, in seconds, between checks
   *  for file updates.
   */
  public void setRulesFileCheckSeconds (int pRulesFileCheckSeconds) { 
    // The value is stored in milliseconds. Any value above Integer.MAX_VALUE / 1000 (about 2147483
    // seconds) overflows the int product.
    mRulesFileCheckMilliseconds = pRulesFileCheckSeconds * 1000; 
  }


  //-------------------------------------
  // PROPERTY: Logger
  //-------------------------------------
  // Logger to use for logging errors, warnings, debug operations and
  // parsing warnings
  
  protected ApplicationLogging mLogger = null;
  
  /** 
   * Get the Logger for this service
   *
   * @beaninfo
   *      description: The service's Logger 
   */
  public ApplicationLogging getLogger() { 
    return mLogger; 
  }

  /** 
   * Set the Logger for this service
   *
   * @beaninfo
   *      description: The service's Logger 
   */
  public void setLogger(ApplicationLogging pLogger) { 
    mLogger = pLogger; 
  }


  //-------------------------------------
  // MISC PROTECTED INSTANCE VARIABLES
  //-------------------------------------
  
  // Parser for the file containing the rules
  protected RuleSetBuilder mRulesFileParser = new RuleSetBuilder();
  // The file containing the rules as a File
  protected File mRulesFile = null;
  // Virtual Version
  protected VirtualFile mRulesVirtualFile = null;
  // Modification time of the rules file when it was last read
  protected long mLastModified = 0;
  // Time when rules file was last checked
  protected long mLastChecked = 0;


  //-------------------------------------
  // LOADING AND UPDATING RULE SETS
  //-------------------------------------

  //-------------------------------------
  /**
   * Update the RuleSet from the rules file, if it changed
   */
  protected synchronized void updateRuleSet() 
    throws RuleSetException
  {
    // This method is synchronized, so concurrent getRuleSet calls reparse a changed file only
    // once. The first caller advances mLastModified inside rulesFileChanged, so later callers see
    // no change.
    try {
      //If the rules file has changed...
      if (rulesFileChanged()) {
        if (isLoggingInfo()) {
          String filePath=mRulesFilePath;
          if(isUseTranslatedPath())
            filePath=translatePath(filePath);
          logInfo("reparsing changed rules file " + filePath);
        }

        // Build an input reader.
        Reader reader = null;
        try
        {
          // The virtual file is looked up again here instead of using mRulesVirtualFile. This
          // reads the current path, while rulesFileChanged checks the timestamp of the file
          // resolved at start.
          if(mRulesFileSystem != null)
          {
            // Parse from virtual file.
            VirtualFile virtualFile = mRulesFileSystem.getFile(mRulesFilePath);
            reader = new BufferedReader(new InputStreamReader(
                                        virtualFile.getInputStream()));
          } // if
          else
          {
            // Parse from normal file.
            String filePath=mRulesFilePath;
            if(isUseTranslatedPath())
              filePath = translatePath(filePath);
            File f=new File(filePath);
            // A missing file raises FileNotFoundException here. It is caught below, clears the
            // ruleset and is reported as an illegal rules path.
            reader = new FileReader(f);
          }
        
          // Load and parse the ruleset.  Parsing warnings go to mLogger
          //  if set, otherwise to this component.
          mRuleSet = mRulesFileParser.parseRuleSet(reader,
                                                   (mLogger == null) ?
                                                   this : mLogger);
        } // try
        finally
        {
          // Close the input reader.
          try
          {
            // The reader stays null if opening failed, so the null check keeps close from masking
            // the original exception.
            if(reader != null)
              reader.close();
          } // try
          catch (IOException exc)
          {
            // Log any errors.
            if (isLoggingError())
              logError(exc);
          } // catch
        }
        // The new ruleset is stored before updateRules runs. If optimization fails, the
        // RuleException handler clears it again, so a half-built ruleset is not kept.
        if (isLoggingDebug()) {
          logDebug("new ruleset:\n" + mRuleSet.toString("  "));
        }
        
        //Set the resulting optimized rules into the object
        mRuleSet.updateRules(mOptimizeRules);
        RuleNode rules = mRuleSet.getRules();
        // A ruleset that parses but yields no rule node counts as a failure. Unlike the exceptions
        // caught below, this throw leaves the new mRuleSet in place.
        if (rules == null) {
          throw new RuleSetException
            (ResourceUtils.getMsgResource
             ("ruleSetServiceCantGetRules",
              MY_RESOURCE_NAME,
              sResourceBundle));
        }
        if (isLoggingDebug()) {
          logDebug
            ("new " + (mOptimizeRules ? "optimized" : "unoptimized")
             + " rules:\n" + rules.toString("  "));
        }
      }
    }
    catch (FileNotFoundException e) {
      // Clearing the ruleset means later getRuleSet calls return null instead of the last good
      // ruleset. mLastModified has already advanced, so the same file is not retried until its
      // timestamp changes again.
      mRuleSet = null;
      Object[] args = { mRulesFilePath };
      throw new RuleSetException
        (ResourceUtils.getMsgResource
         ("ruleSetServiceIllegalRulesPath",
          MY_RESOURCE_NAME,
          sResourceBundle,
          args),
         e);
    }
    catch (IOException e) {
      mRuleSet = null;
      Object[] args = { mRulesFilePath };
      throw new RuleSetException
        (ResourceUtils.getMsgResource
         ("ruleSetServiceIllegalRulesPath",
          MY_RESOURCE_NAME,
          sResourceBundle,
          args),
         e);
    }
    catch (RulesFileParseException e) {
      mRuleSet = null;
      // This passes the parse error text as a second message argument, which start does not do for
      // the same exception.
      Object[] args = { mRulesFilePath, e.toString() };
      throw new RuleSetException
        (ResourceUtils.getMsgResource
         ("ruleSetServiceCantParseRulesWithRoot",
          MY_RESOURCE_NAME,
          sResourceBundle,
          args),
         e);
    }
    catch (RuleException e) {
      mRuleSet = null;
      Object[] args = { e.toString() };
      throw new RuleSetException
        (ResourceUtils.getMsgResource
         ("ruleSetServiceCantOptimizeRules",
          MY_RESOURCE_NAME,
          sResourceBundle,
          args),
         e);
    }
  }


  //-------------------------------------
  /**
   * Return true if mRulesFilePath is nonnull and the rules file's lastModified
   * is later than mLastModified.  Check the modification date only if
   * at least mRulesFileCheckMilliseconds have elapsed since the last check.
   */
  protected boolean rulesFileChanged()
  {
    // If no rules file, no way for the file to have changed
    if (mRulesFilePath == null) return false;

    // Don't check the file if we aren't due for a time check
    if (mRulesFileCheckMilliseconds != 0) {
      // With a nonzero interval, checks are throttled. For example, with a 5000 ms interval and
      // the last check 3000 ms ago, the file is not stat'ed and the method reports no change.
      long delta = System.currentTimeMillis() - mLastChecked;
      if (delta < mRulesFileCheckMilliseconds) {
        if (isLoggingDebug())
          logDebug
            ("not checking rules file for changes, delta time = "
             + delta +
             " < check interval = " + mRulesFileCheckMilliseconds);
        return false;
      }
    }

    // Ask the file for its last modified date
    long lastModified = 0;
    // This relies on start having set mRulesVirtualFile or mRulesFile for the current mode.
    // Changing mRulesFileSystem after start leaves the matching handle null.
    if (mRulesFileSystem != null)
      lastModified = mRulesVirtualFile.lastModified();
    else
      lastModified = mRulesFile.lastModified();
    
    if (isLoggingDebug())
      logDebug("checking rules file lastModified: old = "
               + mLastModified + ", new = " + lastModified);
    
    // Update our last check time
    mLastChecked = System.currentTimeMillis();
    
    // If the new lastModified is later, we're changed.
    if (lastModified > 0 && lastModified > mLastModified) {
      mLastModified = lastModified;
      return true;
    }
    else
      return false;
  }
  

  //-------------------------------------
  /**
   * Ensures a RuleSet has been created, loading it from mRulesFilePath
   * if mRuleSet is not set, and then updates the rules.
   */
  public void start()
    throws RuleSetException
  {
    //If still no value, try to get the value from the rules file path
    if (mRuleSet == null) {
      // The second condition is already covered by the first, so only a null path triggers this
      // error.
      if (mRulesFilePath == null || (mRulesFileSystem != null && mRulesFilePath == null)) {
        throw new RuleSetException
          (ResourceUtils.getMsgResource
           ("ruleSetServiceNoRulesFilePath",
            MY_RESOURCE_NAME,
            sResourceBundle));
      }
      // Build an input reader.
      Reader reader = null;
      try
      {
        // Parsing happens only when no ruleset was supplied. A ruleset set directly is used as is,
        // and no file handles or timestamps are recorded, so rulesFileChanged still needs a path
        // and a handle to work later.
        if(mRulesFileSystem != null)
        {
          // Parse from virtual file.
          mRulesVirtualFile = mRulesFileSystem.getFile(mRulesFilePath);
          reader = new BufferedReader(new InputStreamReader(
                                          mRulesVirtualFile.getInputStream()));
        } // if
        else
        {
          // Parse from normal file.
          String filePath=mRulesFilePath;
          if(isUseTranslatedPath())
            filePath = translatePath(filePath);
          // The handle is kept so rulesFileChanged can read the modification time later without
          // rebuilding the translated path.
          mRulesFile = new File(filePath);
          reader=new FileReader(filePath);
        }
        
        // Load and parse the ruleset.
        mRuleSet = mRulesFileParser.parseRuleSet(reader,
                                                 (mLogger == null) ?
                                                 this : mLogger);
        // The timestamp is taken after parsing, so an edit made while the file was being parsed is
        // not detected as a change later.
        if(mRulesFileSystem != null)
          mLastModified = mRulesVirtualFile.lastModified();
        else 
          mLastModified = mRulesFile.lastModified();
        // This starts the check interval, so the first recheck happens no sooner than
        // mRulesFileCheckMilliseconds after start.
        mLastChecked = System.currentTimeMillis();
      } // try
      catch (FileNotFoundException e) {
        Object[] args = { mRulesFilePath };
        throw new RuleSetException
          (ResourceUtils.getMsgResource
           ("ruleSetServiceIllegalRulesPath",
            MY_RESOURCE_NAME,
            sResourceBundle,
            args),
           e);
      }
      catch (IOException e) {
        Object[] args = { mRulesFilePath };
        throw new RuleSetException
          (ResourceUtils.getMsgResource
           ("ruleSetServiceIllegalRulesPath",
            MY_RESOURCE_NAME,
            sResourceBundle,
            args),
           e);
      }
      catch (RulesFileParseException e) {
        Object[] args = { mRulesFilePath };
        throw new RuleSetException
          (ResourceUtils.getMsgResource
           ("ruleSetServiceCantParseRules",
            MY_RESOURCE_NAME,
            sResourceBundle,
            args),
           e);
      }
      finally
      {
        // Close the input reader.
        try
        {
          if(reader != null)
            reader.close();
        } // try
        catch (IOException exc)
        {
          // Log any errors.
          if (isLoggingError())
            logError(exc);
        } // catch
      }
    }
    if (isLoggingDebug()) {
      logDebug("input ruleset:\n" + mRuleSet.toString("  "));
    }
    
    //Set the resulting optimized rules into the object
    try {
      // This step always runs, whether the ruleset came from a file or was set directly.
      mRuleSet.updateRules(mOptimizeRules);
      RuleNode rules = mRuleSet.getRules();
      if (rules == null) {
        throw new RuleSetException
          (ResourceUtils.getMsgResource
           ("ruleSetServiceCantGetRules",
            MY_RESOURCE_NAME,
            sResourceBundle));
      }
      if (isLoggingDebug()) {
        logDebug((mOptimizeRules ? "optimized" : "unoptimized")
                 + " rules:\n" + rules.toString("  "));
      }
    }
    catch (RuleException e) {
      // Unlike updateRuleSet, a failed optimization here does not clear mRuleSet.
      throw new RuleSetException(e.toString(), e);
    }
  }

  //-------------------------------------
  /**
   * Translate a path, replacing names enclosed in { } with their
   * DynamoEnv property values.
   */
  String translatePath(String pPath)
  {
    // Create the tokenizer.
    StringTokenizer st = new StringTokenizer(pPath,"{}",true);

    // Build an output string.
    StringBuffer buf = new StringBuffer(pPath.length() * 2);
    
    // Tokenize the path and reassemble translating config values.
    String tok = null;
    // The delimiters are returned as tokens, so braces can be told apart from the text around
    // them. For example, "{home}/rules.xml" yields "{", "home", "}", "/rules.xml", and the result
    // is the home property followed by "/rules.xml".
    while(st.hasMoreTokens())
    {
      // Get the next token
      tok = st.nextToken();
      
      // A trailing "{" with nothing after it falls through to the else branch and is kept as a
      // literal character.
      if(tok.equals("{") && st.hasMoreTokens())
      {
        tok = st.nextToken();
        // A name that DynamoEnv cannot resolve is appended as whatever getProperty returns.
        buf.append(DynamoEnv.getProperty(tok));
      } // if
      else if(tok.equals("}"))
      {
        // Closing braces are dropped, so an unmatched "}" disappears from the path.
        continue;
      } // else if
      else
      {
        buf.append(tok);
      } // else
    } // while

    // Return the translated path.
    return buf.toString() ;
  }

  //-------------------------------------
  // PROPERTY: UseTranslatedPath
  //-------------------------------------
  //Translate the path entered using DynamoEnv property values.
  protected boolean mUseTranslatedPath = false;

  //-------------------------------------
  /**
   * Boolean indicating that the path entered should be translated using
   * DynamoEnv property values.
   *
   * @beaninfo
   *      description: Boolean indicating that the path entered should be translated
   */
  public boolean isUseTranslatedPath() { 
    return mUseTranslatedPath; 
  }

  //-------------------------------------
  /**
   * Sets a boolean indicating that the path entered should
   * be translated using DynamoEnv property values.
   *
   * @beaninfo
   *      description: Sets a boolean indicating if translation should occur
   */
  public void setUseTranslatedPath(boolean pUseTranslatedPath) { 
    mUseTranslatedPath = pUseTranslatedPath; 
  }

  //-------------------------------------
  // Start this service.
  public void doStartService()
    throws ServiceException
  {
    //Start the service
    try {
      if (isLoggingDebug()) {
        logDebug("Starting up " + getName());
      }
      start();
      if (isLoggingDebug()) {
        logDebug(getName() + " started");
      }
    }
    catch (RuleSetException e) {
      // The RuleSetException is wrapped so Nucleus sees a startup failure and the cause is kept.
      throw new ServiceException(e.toString(), e);
    }
  }


  //-------------------------------------
  // Return an admin servlet for this service
  protected Servlet createAdminServlet ()
  {
    //Use a ServiceAdminServlet subclass to print info
    class AdminServlet extends ServiceAdminServlet {
      /** Class version string */
      public final static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleSetService.java#3 $$Change: 1174377 $";
      public AdminServlet (Object pService) {
        // This passes this service's Nucleus to ServiceAdminServlet, which is why the admin
        // servlet is a local class.
        super(pService, getNucleus());
      }
      
      //Returns the given object's string representation with
      //  < and > converted to &lt; and &gt; respectively.
      protected String toHtmlString (Object pObject) {
        String s = pObject.toString ();
        s = StringUtils.replace (s, "<", "&lt;");
        s = StringUtils.replace (s, ">", "&gt;");
        return s;
      }
      protected void printAdmin
        (HttpServletRequest pRequest,
         HttpServletResponse pResponse, 
         ServletOutputStream pOut)
        throws ServletException, IOException
      {
        pOut.println ("<h1>");
        pOut.println (sResourceBundle.getString("ruleSetServiceAdminTitle"));
        pOut.println ("</h1>");
        try {
          
          //Get the ruleset as a file name string or an instance
          if (mRulesFilePath == null) {
            pOut.println (sResourceBundle.getString("ruleSetServiceAdminFromPropertiesFile") + ":");
          }
          else {
            pOut.println (sResourceBundle.getString("ruleSetServiceAdminFromRulesFile") 
                          + " " + mRulesFilePath + ":");
          }
          pOut.println ("<p>");
          // Calling getRuleSet can trigger a reparse, so viewing the admin page may reload a
          // changed rules file.
          RuleSet ruleSet = getRuleSet();
          if (ruleSet == null) {
            pOut.println (sResourceBundle.getString("ruleSetServiceAdminNullRuleSet"));
            return;
          }
          pOut.println ("<pre>");
          pOut.println (toHtmlString (ruleSet));
          pOut.println ("</pre>");
          
          //Get the ruleset's rules, in either optimized or unoptimized form
          RuleNode rules = ruleSet.getRules();
          if (rules == null) {
            pOut.println (sResourceBundle.getString("ruleSetServiceAdminNullRules"));
            return;
          }
          if (mOptimizeRules) {
            pOut.println (sResourceBundle.getString("ruleSetServiceAdminOptimizedRules")+ ":");
          }
          else {
            pOut.println (sResourceBundle.getString("ruleSetServiceAdminUnoptimizedRules") + ":");
          }
          pOut.println ("<pre>");
          pOut.println (toHtmlString (rules));
          pOut.println ("</pre>");
        }
        catch (RuleSetException e) {
          pOut.println (sResourceBundle.getString("ruleSetServiceAdminIllegalRuleSet"));
        }
      }
    }
    return new AdminServlet(this);
  }


  //-----------------------------------
  /**
   * Determine if info level logging is enabled.  This is done by
   * calling isLoggingInfo() on mLogger, if set.
   *
   * @return true if "info" level logging is enabled
   * @beaninfo
   *  description: Flag for enabling "info" logging messages.
   */
  public boolean isLoggingInfo() {
    // Every logging check and call is routed to mLogger when it is set, so the logging flags on
    // this component are ignored then.
    if (mLogger != null)
      return mLogger.isLoggingInfo();
    else
      return super.isLoggingInfo();
  }

  //-----------------------------------
  /**
   * Enable or disable "info" level messages.  It calls
   * setLoggingInfo(boolean) on mLogger, if set.
   *
   * @param pLogging 'true' to enable "info" logging, false
   * otherwise.
   * @beaninfo
   *  description: Flag for enabling "info" logging messages.
   */
  public void setLoggingInfo(boolean pLogging) {
    // When mLogger is set, this changes the shared logger's flag, not this component's own flag.
    if (mLogger != null)
      mLogger.setLoggingInfo(pLogging);
    else
      super.setLoggingInfo(pLogging);
  }


  //-----------------------------------
  /**
   * Determine if warning level logging is enabled.
   *
   * @return true if warning logging is enabled
   * @beaninfo
   *  description: Flag for enabling warning level logging messages.
   */
  public boolean isLoggingWarning() {
    if (mLogger != null)
      return mLogger.isLoggingWarning();
    else
      return super.isLoggingWarning();
  }

  //-----------------------------------
  /**
   * Enable or disable warning messages.
   *
   * @param pLogging 'true' to enable warning logging, false
   * otherwise.
   * @beaninfo
   *  description: Flag for enabling warning level logging messages.
   */
  public void setLoggingWarning(boolean pLogging) {
    if (mLogger != null)
      mLogger.setLoggingWarning(pLogging);
    else
      super.setLoggingWarning(pLogging);
  }


  //-----------------------------------
  /**
   * Determine if error level logging is enabled.
   *
   * @return true if error logging is enabled
   * @beaninfo
   *  description: Flag for enabling error level logging messages.
   */
  public boolean isLoggingError() {
    if (mLogger != null)
      return mLogger.isLoggingError();
    else
      return super.isLoggingError();
  }

  //-----------------------------------
  /**
   * Enable or disable error level messages.
   *
   * @param pLogging 'true' to enable error level logging, false
   * otherwise.
   * @beaninfo
   *  description: Flag for enabling error level logging messages.
   */
  public void setLoggingError(boolean pLogging) {
    if (mLogger != null)
      
      mLogger.setLoggingError(pLogging);
    else
      super.setLoggingError(pLogging);
  }


  //-----------------------------------
  /**
   * Determine if debug level logging is enabled.  This is done by
   * calling isLoggingDebug() on mLogger, if set.
   *
   * @return true if debug logging is enabled
   * @beaninfo
   *  description: Flag for enabling debug level logging messages.
   */
  public boolean isLoggingDebug() {
    if (mLogger != null)
      return mLogger.isLoggingDebug();
    else
      return super.isLoggingDebug();
  }

  //-----------------------------------
  /**
   * Enable or disable debug messages.  It calls
   * setLoggingDebug(boolean) on mLogger, if set.
   *
   * @param pLogging 'true' to enable debug logging, false
   * otherwise.
   * @beaninfo
   *  description: Flag for enabling debug level logging messages.
   */
  public void setLoggingDebug(boolean pLogging) {
    if (mLogger != null)
      mLogger.setLoggingDebug(pLogging);
    else
      super.setLoggingDebug(pLogging);
  }


  //-----------------------------------
  /**
   * Log the specified message.
   *
   * @param pMessage the message to be logged.
   */
  public void logInfo(String pMessage) {
    if (mLogger != null)
      mLogger.logInfo(pMessage);
    else
      super.logInfo(pMessage);
  }

  //-----------------------------------
  /**
   * Log the specified exception.
   *
   * @param pThrowable the exception to be logged.
   */
  public void logInfo(Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logInfo(pThrowable);
    else
      super.logInfo(pThrowable);
  }

  //-----------------------------------
  /**
   * Log the specified message and exception.
   *
   * @param pMessage the message to be logged.
   * @param pThrowable the exception to be logged.
   */
  public void logInfo(String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logInfo(pMessage, pThrowable);
    else
      super.logInfo(pMessage, pThrowable);
  }


  //-----------------------------------
  /**
   * Log the specified message.
   *
   * @param pMessage the message to be logged.
   */
  public void logWarning(String pMessage) {
    if (mLogger != null)
      mLogger.logWarning(pMessage);
    else
      super.logWarning(pMessage);
  }

  //-----------------------------------
  /**
   * Log the specified exception.
   *
   * @param pThrowable the exception to be logged.
   */
  public void logWarning(Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logWarning(pThrowable);
    else
      super.logWarning(pThrowable);
  }

  //-----------------------------------
  /**
   * Log the specified message and exception.
   *
   * @param pMessage the message to be logged.
   * @param pThrowable the exception to be logged.
   */
  public void logWarning(String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logWarning(pMessage, pThrowable);
    else
      super.logWarning(pMessage, pThrowable);
  }


  //-----------------------------------
  /**
   * Log the specified message.
   *
   * @param pMessage the message to be logged.
   */
  public void logError(String pMessage) {
    if (mLogger != null)
      mLogger.logError(pMessage);
    else
      super.logError(pMessage);
  }

  //-----------------------------------
  /**
   * Log the specified exception.
   *
   * @param pThrowable the exception to be logged.
   */
  public void logError(Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logError(pThrowable);
    else
      super.logError(pThrowable);
  }

  //-----------------------------------
  /**
   * Log the specified message and exception.
   *
   * @param pMessage the message to be logged.
   * @param pThrowable the exception to be logged.
   */
  public void logError(String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logError(pMessage, pThrowable);
    else
      super.logError(pMessage, pThrowable);
  }


  //-----------------------------------
  /**
   * Log the specified message.
   *
   * @param pMessage the message to be logged.
   */
  public void logDebug(String pMessage) {
    if (mLogger != null)
      mLogger.logDebug(pMessage);
    else
      super.logDebug(pMessage);
  }

  //-----------------------------------
  /**
   * Log the specified exception.
   *
   * @param pThrowable the exception to be logged.
   */
  public void logDebug(Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logDebug(pThrowable);
    else
      super.logDebug(pThrowable);
  }

  //-----------------------------------
  /**
   * Log the specified message and exception.
   *
   * @param pMessage the message to be logged.
   * @param pThrowable the exception to be logged.
   */
  public void logDebug(String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logDebug(pMessage, pThrowable);
    else
      super.logDebug(pMessage, pThrowable);
  }

}
