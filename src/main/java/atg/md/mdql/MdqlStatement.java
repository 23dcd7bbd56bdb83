/*
 * Turns MDQL XML text into a reusable query object and runs it against a Space. Each parse that is
 * not served from the cache builds a fresh validating SAX reader. The shared MdqlTagProcessor then
 * turns the document into an MdqlProjection tree, which is wrapped in a new statement, and
 * initialize walks that tree once to collect parameter descriptors and choose keys with their
 * allowed selection values. Callers read those descriptors and keys, then pass matching parameter
 * and selection maps to project. A static map with a size limit, keyed by a whitespace-free,
 * lower-cased form of the text, can hold parsed statements for the String path, and toString
 * prints the tree back as XML.
 */
package atg.md.mdql;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.md.Cube;
import atg.md.MDException;
import atg.md.Projection;
import atg.md.Space;
import atg.service.dynamo.LangLicense;
import atg.xml.XMLFileEntityResolver;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.XMLToolsFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MdqlStatement implements Serializable
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlStatement.java#3 $$Change: 1174377 $";

  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";
  /**
   * Loaded once at class initialization for the licensed default locale and used only to look up
   * the messages of thrown MDExceptions. ResourceBundle.getBundle throws MissingResourceException
   * when no bundle is found, which makes class initialization fail.
   */
  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
    
  /**
   * Shared zero-length array that initialize assigns when the tree has no parameters, so
   * getParameterDescriptors gives an empty array rather than null.
   */
  private static final DynamicPropertyDescriptor [] EMPTY_PARAMETER_DESCRIPTORS = new DynamicPropertyDescriptor[]{};
    
  /** 
    * This class is a HashMap that keeps size at a maximum of MAX_CACHE_ENTRIES.  When the size 
    * exceeds this number, the eldest object is removed (FIFO)
    */
  static class FIFOHashMap extends LinkedHashMap
  {
      
    public FIFOHashMap(int pInitialSize)
    {
      super(pInitialSize);
    }
      
    /**
     * LinkedHashMap calls this after each put, and returning true drops the eldest entry. The
     * one-argument constructor keeps insertion order, so with MAX_CACHE_ENTRIES at 100 the 101st
     * distinct key evicts the first key inserted and the size settles back at 100. Putting an
     * existing key again replaces its value without moving it in that order.
     */
    protected boolean removeEldestEntry(Map.Entry eldest) 
    {
      if (size() > MAX_CACHE_ENTRIES) 
      {
        return true;
      }
      else 
      {
        return false;
      }
    }	
  }

  private static final int MAX_CACHE_ENTRIES = 100;
  /**
   * Cache from canonical statement text to parsed statement. It stays null until the first store,
   * and a null map makes every lookup a miss. Reads and writes lock on the map object itself.
   */
  private static Map sMdqlStringToStatmentMap = null;

  //---------------------------------------------------------------------
  // Public interface
  //---------------------------------------------------------------------

  public Cube project(Space pSpace, Map pParams, Map pSelections) throws MDException
  {
    // A null space is reported as an MDException before any projection is built. Otherwise the
    // parsed tree turns the caller's parameter values and choose selections into a Projection, and
    // the space evaluates it into a Cube.
    if(pSpace == null)
      throw new MDException(ResourceUtils.getMsgResource( "noSpace", MY_RESOURCE_NAME, sResourceBundle));
    Projection projection = mProjection.createProjection(pSpace, pParams, pSelections);
    return pSpace.project(projection);
  }

  public DynamicPropertyDescriptor [] getParameterDescriptors()
  {
    // Returns the array held by this statement, the same instance on every call. It is set by
    // initialize and is null until that runs.
    return mParameterDescriptors;
  }

  public Set getValidChooseKeys()
  {
    // Read-only view of the choose keys gathered by initialize, in TreeMap key order. It is empty
    // when the tree has no choose expressions.
    return Collections.unmodifiableSet(mChooseSelectionMap.keySet());
  }

  public Set getValidSelectionValues(String pChooseKey)
  {
    Set values = (Set) mChooseSelectionMap.get(pChooseKey);
    if (values == null) {
      // An unknown key gives null rather than an empty set.
      return null;
    }
    else {
      return Collections.unmodifiableSet(values);
    }
  }

  public String toString()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Prints the projection tree as XML through the shared tag processor, passing DTD public and
      // system identifiers along with it. A SAXException is only printed, and whatever was written
      // before it is still returned. The bytes are decoded with the platform default charset.
      MdqlTagProcessor.SINGLETON.print(mProjection,
    				           2,
                                           "-//Art Technology Group, Inc.//DTD MD Query Language//EN",
                                           "http://www.atg.com/dtds/mdql/mdql_1.0.dtd", true, 
                                           new PrintStream(out));
    }
    catch (SAXException se) 
    {
      se.printStackTrace();
    }
    return out.toString();
  }

  public static MdqlStatement parseMdqlStatement(InputStream pIn) 
    throws MDException
  {
    MdqlStatement statement;
    if(pIn == null)
      throw new MDException(ResourceUtils.getMsgResource( "noInputStream", MY_RESOURCE_NAME, sResourceBundle));

    try {
      // The parsed root is cast to MdqlProjection, so a document whose root maps to another bean
      // fails with ClassCastException rather than MDException. initialize must follow construction
      // because the accessors read the fields it sets. SAX and I/O failures are wrapped in
      // MDException.
      statement = new MdqlStatement((MdqlProjection) MdqlTagProcessor.SINGLETON.parse(createXMLReader(), pIn));
      statement.initialize();
    }
    catch (SAXException se) {
      throw new MDException(se);
    }
    catch (IOException ioe) {
      throw new MDException(ioe);
    }
    return statement;
  }

  public static MdqlStatement parseMdqlStatement(InputSource pIn) 
    throws MDException
  {
    MdqlStatement statement;
    if(pIn == null)
      throw new MDException(ResourceUtils.getMsgResource( "noInputSource", MY_RESOURCE_NAME, sResourceBundle));

    try {
      statement = new MdqlStatement((MdqlProjection) MdqlTagProcessor.SINGLETON.parse(
          createXMLReader(),
          pIn));
      statement.initialize();
    }
    catch (SAXException se) {
      throw new MDException(se);
    }
    catch (IOException ioe) {
      throw new MDException(ioe);
    }
    return statement;
  }

  public static MdqlStatement parseMdqlStatement(Reader pIn) 
    throws MDException
  {
    MdqlStatement statement;
    if(pIn == null)
      throw new MDException(ResourceUtils.getMsgResource( "noInputSource", MY_RESOURCE_NAME, sResourceBundle));

    InputSource in = new InputSource(pIn);
    try {
      statement = new MdqlStatement((MdqlProjection) MdqlTagProcessor.SINGLETON.parse(
        createXMLReader(), 
        in));
      statement.initialize();
    }
    catch (SAXException se) {
      throw new MDException(se);
    }
    catch (IOException ioe) {
      throw new MDException(ioe);
    }
    return statement;
  }

  public static MdqlStatement parseMdqlStatement(String pStatement) 
    throws MDException
  {
    // Public string entry point. It passes false, so a statement already in the cache is returned,
    // but a freshly parsed one is not stored.
    return parseMdqlStatement(pStatement, false);
  }

  /**
    * Parse a MdqlStatement from a String
    * 
    * @param pStatement input Mdql Statement in string form
    * @param pCacheMdqlStatement determines if statement should be cached/retrieved from cache
    */
  private static MdqlStatement parseMdqlStatement(String pStatement, boolean pCacheMdqlStatement) 
    throws MDException
  {
    MdqlStatement statement;
    
    if (pStatement == null)
    {
      throw new MDException(ResourceUtils.getMsgResource( "noStatementString2", MY_RESOURCE_NAME, sResourceBundle));
    }
        
    // A hit returns the stored statement instance without parsing. A miss, including the case
    // where the cache map was never created, falls through to a full parse.
    statement = getCachedMdqlStatement(pStatement);    
    if (statement == null) 
    {
      InputSource in = new InputSource(new StringReader(pStatement));
      try {
  	
        statement = new MdqlStatement((MdqlProjection) MdqlTagProcessor.SINGLETON.parse(
          createXMLReader(), 
          in));
        statement.initialize();
      }
      catch (SAXException se) {
        throw new MDException(se);
      }
      catch (IOException ioe) {
        throw new MDException(ioe);
      }
      
      // Cache most recently used MdqlStatement for fast retrieval
      if ( pCacheMdqlStatement == true )
      {
        // Reached only after parse and initialize succeed, so input that fails never enters the
        // cache.
        setCachedMdqlStatement(pStatement, statement);
      }
    }
    
    return statement;
  }

  //---------------------------------------------------------------------
  // Initialization
  //---------------------------------------------------------------------

  void initialize() throws MDException
  {
    /*
     * Run through tree picking off parameters and 'choose' selections.
     */
    List descriptors = new LinkedList();
    // The TreeMap keeps choose keys sorted, which fixes the order getValidChooseKeys reports. Both
    // collections are filled by the tree walk in mProjection.initialize.
    Map selections = new TreeMap();
    mProjection.initialize(descriptors, selections);

    // Empty results map to the shared empty array and to Collections.EMPTY_MAP, so neither
    // accessor sees null once initialize has run.
    if (descriptors.size() == 0) 
      mParameterDescriptors = EMPTY_PARAMETER_DESCRIPTORS;
    else 
      mParameterDescriptors = (DynamicPropertyDescriptor[]) descriptors.toArray(new DynamicPropertyDescriptor[descriptors.size()]);

    if (selections.isEmpty())
      mChooseSelectionMap = Collections.EMPTY_MAP;
    else 
      mChooseSelectionMap = selections;
  }

  // ---------------------------------------
  // Accessors for cached statement
  // ---------------------------------------
  
  /*
   * Get cached MdqlStatement based on incoming Mdql string
   * A new MdqlStatement is not generated by this method
   */
  private static MdqlStatement getCachedMdqlStatement(String pMdqlString)
  {
    MdqlStatement cachedMdqlStatement;
    String canonicalMdql = null;

    if ( pMdqlString == null ) 
    {
      return null;
    }

    // If no statements have been cached, return null
    if ( sMdqlStringToStatmentMap == null )
    {
      return null;
    }

    synchronized (sMdqlStringToStatmentMap)
    {
      // Create canonical representation of statement string
      canonicalMdql = StringUtils.removeWhiteSpace(pMdqlString).toLowerCase();      

      cachedMdqlStatement = (MdqlStatement)sMdqlStringToStatmentMap.get(canonicalMdql);
    }

    return cachedMdqlStatement;
  }

  /*
   * Cache most recently used MdqlStatement for fast retrieval
   */
  private static void setCachedMdqlStatement(String pMdqlString, 
                                             MdqlStatement pStatement)
  {
    String canonicalMdql = null;

    if ( (pMdqlString == null) || (pStatement == null))
    {
      return;
    }
                
    if ( sMdqlStringToStatmentMap == null )
    {
      // Created lazily on the first store with an initial capacity of 3. It grows until the
      // eviction rule caps it.
      sMdqlStringToStatmentMap = new FIFOHashMap(3);
    }

    synchronized(sMdqlStringToStatmentMap)
    {	      
      // Create canonical representation of statement string
      canonicalMdql = StringUtils.removeWhiteSpace(pMdqlString).toLowerCase();

      sMdqlStringToStatmentMap.put(canonicalMdql, pStatement);
    }
  }
        
  //---------------------------------------------------------------------
  // Private implementation
  //---------------------------------------------------------------------

  private MdqlStatement(MdqlProjection pProjection) throws MDException
  {
    mProjection = pProjection;
  }

  private static XMLReader createXMLReader() throws SAXException
  {
    XMLToolsFactory factory = DefaultXMLToolsFactory.getInstance();
    XMLReader parser = factory.createXMLReader();
    // Turns on SAX validation, so each document is checked against its DTD while parsing, and
    // installs an XMLFileEntityResolver to resolve external entities. A new reader is built for
    // every parse.
    parser.setFeature("http://xml.org/sax/features/validation", true);
    parser.setEntityResolver(new XMLFileEntityResolver());
    return parser;
  }

  //---------------------------------------------------------------------
  // Private properties
  //---------------------------------------------------------------------

  private MdqlProjection mProjection;
  /**
   * Parameter descriptors collected by the tree walk, in the order they were added to the list.
   */
  private DynamicPropertyDescriptor [] mParameterDescriptors;
  /**
   * Maps each choose key to the Set of its allowed selection values. It is either the TreeMap
   * built by initialize or Collections.EMPTY_MAP.
   */
  private Map mChooseSelectionMap;
  
}
