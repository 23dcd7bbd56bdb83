/*
 * Supplies JavaBeans introspection metadata for atg.targeting.DynamicContentMacro. This covers a
 * bean descriptor with category values and localized text, plus event-set, method and property
 * descriptors. Each public getter builds its descriptor set on the first request that finds the
 * static field null, stores it there, and returns that cached value afterward, so every instance
 * of this class sees one shared set of results. Each generate method first calls
 * getDynamicContentMacroBeanInfo, which loads the resource bundle that all later getString lookups
 * read. It then fills a map of descriptors and passes it, with the bean class and shared instance,
 * to a superclass merge step. A method or property entry whose construction throws is reported on
 * standard error and left out, while the remaining entries are still built.
 */
package atg.targeting;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Relies on helpers inherited from GeneratedBeanInfo: methodReferenceFor, methodSignature and the
 * four mergeSuperclass methods. Its public surface is the static version string plus four
 * getter/setter pairs, one pair per descriptor kind, and all of them read or write the static
 * caches declared below.
 */
public class DynamicContentMacroBeanInfo extends GeneratedBeanInfo{

  //---------------------------------------------------------------------------
  static public String beanInfoGeneratorVersion = "$Id$";
  /**
   * Shared instance returned by getDynamicContentMacroBeanInfo. It is created on first use, not at
   * class load, and serves as the target of setBeanDescriptor and as the bean info handed to every
   * merge call.
   */
  static DynamicContentMacroBeanInfo mBeanInfo;
  /**
   * Cached results for the four public getters. A null value means "not built yet", and the
   * matching getter then runs its generate method, so storing null through a setter forces a
   * rebuild on the next call. The fields are static, so a value stored through any instance is
   * seen by all instances.
   */
  static BeanDescriptor beanDescriptor;
  static EventSetDescriptor [] eventSetDescriptors;
  static MethodDescriptor [] methodDescriptors;
  static PropertyDescriptor [] propertyDescriptors;

  /**
   * Holds the bundle "atg.targeting.TargetingBeanInfoResources" once loaded. Every short
   * description, icon and pccIcon value below is read from it, so it must be non-null before any
   * generate method calls getString on it.
   */
  static ResourceBundle mResourceBundle;

  //---------------------------------------------------------------------------
  private static synchronized ResourceBundle _initResourceBundle()
  {
    // The method is static synchronized, so concurrent first callers lock on the class and the
    // bundle is loaded once. Later calls just return the cached bundle. If getBundle throws
    // MissingResourceException, the field stays null and the exception reaches the caller.
    if (mResourceBundle==null)
      mResourceBundle = ResourceBundle.getBundle(
          "atg.targeting.TargetingBeanInfoResources");
    return mResourceBundle;
      }

  //---------------------------------------------------------------------------
  private DynamicContentMacroBeanInfo getDynamicContentMacroBeanInfo(){
    // Called for its side effect: this fills mResourceBundle. That is why each generate method
    // calls this method before it reads any key from the bundle.
    _initResourceBundle();

    // The first call creates the instance and later calls return the same object, so descriptors
    // stored through the returned beanInfo all land in the static fields shared with every other
    // instance.
    if (mBeanInfo==null)
      mBeanInfo = new DynamicContentMacroBeanInfo();
    return mBeanInfo;
      }

  //---------------------------------------------------------------------------
  private void generateBeanDescriptorData(){
    // The beanInfo returned here is the shared instance. Its setBeanDescriptor writes the same
    // static beanDescriptor field that the next statement assigns.
    DynamicContentMacroBeanInfo beanInfo = getDynamicContentMacroBeanInfo();

    // Builds a fresh descriptor for the bean class and replaces whatever was cached before,
    // including a value stored earlier through setBeanDescriptor.
    beanDescriptor = new BeanDescriptor( atg.targeting.DynamicContentMacro.class );

    // Neither expert nor hidden, so bean tools list DynamicContentMacro in their ordinary,
    // non-expert view.
    beanDescriptor.setExpert   ( false );
    beanDescriptor.setHidden   ( false );
    // getString throws MissingResourceException when a key is absent. This method has no try
    // block, so that exception propagates out of getBeanDescriptor instead of being logged and
    // skipped as the method and property entries are.
    beanDescriptor.setShortDescription(
      mResourceBundle.getString( "DynamicContentMacro.shortDescription" ) );
    // setValue stores free-form named attributes on the descriptor. The two category values are
    // literal strings, while icon and pccIcon below are read from the bundle.
    beanDescriptor.setValue( "functionalComponentCategory", "Targeting" );

    beanDescriptor.setValue( "featureComponentCategory", "Content Macro" );
    // Icon values are read from the bundle only while the descriptor is built. After the first
    // build the cached descriptor is returned, so a later change to the bundle has no effect until
    // beanDescriptor is reset to null.
    beanDescriptor.setValue(
      "icon", mResourceBundle.getString( "DynamicContentMacro.icon" ) );
    beanDescriptor.setValue(
      "pccIcon", mResourceBundle.getString( "DynamicContentMacro.pccIcon" ) );

    // Stores the descriptor through the shared instance. Because that setter writes the same
    // static field, this reassigns the value already set above.
    beanInfo.setBeanDescriptor( beanDescriptor );
    // The merge runs after the descriptor is fully configured and stored, so it sees the values
    // set above. What it adds from superclass bean infos is decided inside GeneratedBeanInfo.
    mergeSuperclassAttributeBeanInfos( 
      atg.targeting.DynamicContentMacro.class, beanInfo );
      }

  //---------------------------------------------------------------------------
  private void generateEventSetDescriptorData(){
    // Obtained so that the bundle is loaded and the merge has the shared instance as its target.
    DynamicContentMacroBeanInfo beanInfo = getDynamicContentMacroBeanInfo();

    // Left empty: no event sets are declared for DynamicContentMacro here, so the result holds
    // whatever the merge returns for the class and its superclasses.
    ConcurrentHashMap data = new ConcurrentHashMap();

    // The merge result is cached even when it is an empty array. Only a null result makes
    // getEventSetDescriptors run this method again.
    eventSetDescriptors = mergeSuperclassEventSetBeanInfos( 
								  atg.targeting.DynamicContentMacro.class, beanInfo,
								  data );
  }


  //---------------------------------------------------------------------------
  private void generateMethodDescriptorData(){
    // Every entry below sits in its own try block. A method that cannot be resolved, a missing
    // bundle key or a descriptor that fails to build therefore drops only that one entry, not the
    // whole list.
    DynamicContentMacroBeanInfo beanInfo = getDynamicContentMacroBeanInfo();

    // Keyed by methodSignature of each resolved Method, so a second put with an equal key replaces
    // the earlier entry. ConcurrentHashMap rejects null keys and values with NullPointerException,
    // which the surrounding catch absorbs like any other failure.
    ConcurrentHashMap methodMap = new ConcurrentHashMap();

    // The descriptor locals are declared inside each try block, so every entry starts from new
    // objects and a failure midway cannot leak a half-set descriptor into the next entry.
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRepository" );

      // methodReferenceFor receives the bean class, the method name and the parameter type names
      // as strings. Here there is one parameter of type atg.repository.Repository, matched by
      // position to the single ParameterDescriptor.
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setRepository", 
		new String[]{"atg.repository.Repository"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );
      // Visible setters take their description from keys of the form
      // DynamicContentMacro.<method>.shortDescription. A missing key throws inside this try, so
      // the entry is skipped even though the method itself was resolved.
      methodDescriptor.setShortDescription( mResourceBundle.getString( 
      "DynamicContentMacro.setRepository.shortDescription" ) );

      // The key is computed from getMethod(), the Method actually resolved above, not from the
      // requested name string, so overloads resolved to different Methods can be told apart by
      // methodSignature.
      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      // The failure is printed with its stack trace and not rethrown, so getMethodDescriptors
      // still returns the other entries, and this one stays absent until the cache is reset.
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setRepository:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getRepository", null, null));

      methodDescriptor.setExpert   ( false );
      // Hidden accessors stay in the descriptor list but are flagged for tool use only.
      // getRepository is hidden here while the repository property entry below is visible, because
      // method and property descriptors carry their own flags.
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getRepository:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRepositoryViewName" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setRepositoryViewName", 
		new String[]{"java.lang.String"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );
      // setRepositoryViewName is visible and described, like setRepository. The matching
      // getRepositoryViewName entry that follows is hidden and has no description.
      methodDescriptor.setShortDescription( mResourceBundle.getString( 
      "DynamicContentMacro.setRepositoryViewName.shortDescription" ) );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setRepositoryViewName:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getRepositoryViewName", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getRepositoryViewName:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getRepositoryView", null, null));

      methodDescriptor.setExpert   ( false );
      // getRepositoryView has no setter entry in this method, and the repositoryView property
      // below is built with a null write method, so both views expose it as read-only.
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getRepositoryView:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRules" );
      // Parameter descriptions are read only for setRules and buildRuleSet. If the param0 key is
      // missing, the exception ends this try block, so the whole setRules entry is lost, not just
      // its parameter description.
      paramDescriptor.setShortDescription( 
        mResourceBundle.getString( "DynamicContentMacro.setRules.param0.shortDescription" ) );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setRules", 
		new String[]{"java.lang.String"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString( 
      "DynamicContentMacro.setRules.shortDescription" ) );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setRules:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getRules", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getRules:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pOptimizeRules" );

      // Primitive parameter types are named by their keyword, here "boolean", rather than by a
      // wrapper class name such as java.lang.Boolean.
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setOptimizeRules", 
		new String[]{"boolean"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString( 
      "DynamicContentMacro.setOptimizeRules.shortDescription" ) );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setOptimizeRules:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"isOptimizeRules", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.isOptimizeRules:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getRuleSet", null, null));

      methodDescriptor.setExpert   ( false );
      // getRuleSet is the only getter entry given a short description, and it stays visible; the
      // ruleSet property below is likewise visible, described and read-only.
      methodDescriptor.setHidden   ( false );
      methodDescriptor.setShortDescription( mResourceBundle.getString( 
      "DynamicContentMacro.getRuleSet.shortDescription" ) );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getRuleSet:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRuleStrings" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setRuleStrings", 
		new String[]{"atg.core.util.StringList"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      // setRuleStrings is visible but, unlike setRepository, setRepositoryViewName, setRules and
      // setOptimizeRules, it is given no short description, so it needs no bundle key.
      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setRuleStrings:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getRuleStrings", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getRuleStrings:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pLogger" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setLogger", 
		new String[]{"atg.nucleus.logging.ApplicationLogging"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      // setLogger, getLogger and the logger property entry below are all hidden, so tools do not
      // offer the logger for ordinary editing.
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setLogger:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"getLogger", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.getLogger:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"doStartService", null, null));

      methodDescriptor.setExpert   ( false );
      // doStartService, doStopService, start and stop are all requested with a null parameter-type
      // array, as is every other no-argument entry in this method, and all four are hidden.
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.doStartService:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"doStopService", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.doStopService:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"start", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.start:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"stop", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.stop:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor [] paramDescriptors;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRepository" );
      // Each buildRuleSet parameter reads its own key, param0 through param2. Any one missing key
      // aborts the whole buildRuleSet entry.
      paramDescriptor.setShortDescription( 
        mResourceBundle.getString( "DynamicContentMacro.buildRuleSet.param0.shortDescription" ) );

      // The array is sized to the three type names passed below and is filled position by
      // position: index 0 is the Repository, index 1 is the view name String and index 2 is the
      // rules String.
      paramDescriptors = new ParameterDescriptor[3];
      paramDescriptors[0] = paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRepositoryViewName" );
      paramDescriptor.setShortDescription( 
        mResourceBundle.getString( "DynamicContentMacro.buildRuleSet.param1.shortDescription" ) );

      paramDescriptors[1] = paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pRules" );
      paramDescriptor.setShortDescription( 
        mResourceBundle.getString( "DynamicContentMacro.buildRuleSet.param2.shortDescription" ) );

      paramDescriptors[2] = paramDescriptor;

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"buildRuleSet", 
		new String[]{"atg.repository.Repository", "java.lang.String", "java.lang.String"}, null), 
        paramDescriptors );

      methodDescriptor.setExpert   ( false );
      // buildRuleSet is hidden even though its three parameters carry bundle descriptions, so
      // those three keys must still exist for the entry to be added at all.
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.buildRuleSet:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"isLoggingInfo", null, null));

      methodDescriptor.setExpert   ( false );
      // isLoggingInfo is visible while setLoggingInfo below is hidden. The warning, error and
      // debug pairs follow the same split, whereas their property entries are all visible.
      methodDescriptor.setHidden   ( false );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.isLoggingInfo:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      // All four logging setters name their single parameter pLogging; the name is only
      // descriptive and does not take part in resolving the method.
      paramDescriptor.setName( "pLogging" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setLoggingInfo", 
		new String[]{"boolean"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setLoggingInfo:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"isLoggingWarning", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.isLoggingWarning:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pLogging" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setLoggingWarning", 
		new String[]{"boolean"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setLoggingWarning:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"isLoggingError", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.isLoggingError:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pLogging" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setLoggingError", 
		new String[]{"boolean"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setLoggingError:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"isLoggingDebug", null, null));

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( false );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.isLoggingDebug:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pLogging" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"setLoggingDebug", 
		new String[]{"boolean"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.setLoggingDebug:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logInfo", 
		new String[]{"java.lang.String"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logInfo:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      // This is the second logInfo overload, distinguished only by its parameter type list. Its
      // catch prints the same message as the other two logInfo entries, so a logged failure does
      // not say which overload was dropped.
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logInfo", 
		new String[]{"java.lang.Throwable"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logInfo:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor [] paramDescriptors;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      // A two-slot array for the (String, Throwable) overload, with the message first and the
      // throwable second, matching the order of the type names passed below. The logWarning,
      // logError and logDebug pairs use the same layout.
      paramDescriptors = new ParameterDescriptor[2];
      paramDescriptors[0] = paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      paramDescriptors[1] = paramDescriptor;

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logInfo", 
		new String[]{"java.lang.String", "java.lang.Throwable"}, null), 
        paramDescriptors );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logInfo:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logWarning", 
		new String[]{"java.lang.String"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logWarning:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logWarning", 
		new String[]{"java.lang.Throwable"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logWarning:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor [] paramDescriptors;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      paramDescriptors = new ParameterDescriptor[2];
      paramDescriptors[0] = paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      paramDescriptors[1] = paramDescriptor;

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logWarning", 
		new String[]{"java.lang.String", "java.lang.Throwable"}, null), 
        paramDescriptors );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logWarning:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logError", 
		new String[]{"java.lang.String"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logError:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logError", 
		new String[]{"java.lang.Throwable"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logError:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor [] paramDescriptors;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      paramDescriptors = new ParameterDescriptor[2];
      paramDescriptors[0] = paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      paramDescriptors[1] = paramDescriptor;

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logError", 
		new String[]{"java.lang.String", "java.lang.Throwable"}, null), 
        paramDescriptors );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logError:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logDebug", 
		new String[]{"java.lang.String"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logDebug:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logDebug", 
		new String[]{"java.lang.Throwable"}, null), 
        new ParameterDescriptor []{ paramDescriptor } );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logDebug:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;
      ParameterDescriptor [] paramDescriptors;
      ParameterDescriptor paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pMessage" );

      paramDescriptors = new ParameterDescriptor[2];
      paramDescriptors[0] = paramDescriptor;

      //-----------------------------------------------------------------------
      paramDescriptor = new ParameterDescriptor();
      paramDescriptor.setName( "pThrowable" );

      paramDescriptors[1] = paramDescriptor;

      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"logDebug", 
		new String[]{"java.lang.String", "java.lang.Throwable"}, null), 
        paramDescriptors );

      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.logDebug:" );
      th.printStackTrace();
      }
    try{
      MethodDescriptor methodDescriptor;

      //-----------------------------------------------------------------------
      methodDescriptor = new MethodDescriptor( methodReferenceFor( 
        atg.targeting.DynamicContentMacro.class,"createMacroConfiguration", null, null));

      // createMacroConfiguration is the last method entry. It is hidden and requested with no
      // parameter types.
      methodDescriptor.setExpert   ( false );
      methodDescriptor.setHidden   ( true );

      methodMap.put( methodSignature( methodDescriptor.getMethod() ), 
        methodDescriptor );
      }
    catch( Throwable th ){
      System.err.println( 
       "Error adding method descriptor atg.targeting.DynamicContentMacro.createMacroConfiguration:" );
      th.printStackTrace();
      }
    // Runs once, after every entry has been attempted. The merged array becomes the cache that
    // getMethodDescriptors returns, even when some entries above were skipped.
    methodDescriptors = mergeSuperclassMethodBeanInfos( 
      atg.targeting.DynamicContentMacro.class, beanInfo, methodMap );
      }

  //---------------------------------------------------------------------------
  private void generatePropertyDescriptorData(){
    // Called first again, so the bundle used for the property descriptions below is loaded before
    // any getString call.
    DynamicContentMacroBeanInfo beanInfo = getDynamicContentMacroBeanInfo();

    // Keyed by property name, so a later put with the same name would replace an earlier one.
    // Twelve property entries are attempted below, each in its own try block.
    ConcurrentHashMap propertyMap = new ConcurrentHashMap();

    try{
      // The java.beans PropertyDescriptor(String, Method, Method) constructor throws
      // IntrospectionException when the read and write methods do not fit together, for example a
      // getter taking arguments or a setter type that differs from the getter's return type. The
      // catch then drops the property.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "ruleStrings",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getRuleStrings",null, "atg.core.util.StringList"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setRuleStrings",
		new String[]{"atg.core.util.StringList"}, "void") );

      // Neither bound nor constrained, so tools are not told to expect PropertyChangeEvent or veto
      // notifications when ruleStrings changes.
      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      // No custom editor is set, so tools fall back to the standard editor lookup by property
      // type, which here is atg.core.util.StringList.
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.ruleStrings:" );
      th.printStackTrace();
      }
    try{
      // For boolean properties the read accessor is an is-method. Here isLoggingError is requested
      // with return type "boolean" and is paired with setLoggingError, which takes "boolean" and
      // returns "void".
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "loggingError",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"isLoggingError",null, "boolean"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setLoggingError",
		new String[]{"boolean"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.loggingError:" );
      th.printStackTrace();
      }
    try{
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "optimizeRules",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"isOptimizeRules",null, "boolean"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setOptimizeRules",
		new String[]{"boolean"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      // Only optimizeRules, repository, repositoryViewName, ruleSet and rules get a bundle
      // description. The logging, logger, repositoryView and ruleStrings entries have none, so
      // they cannot fail on a missing key.
      propertyDescriptor.setShortDescription(
        mResourceBundle.getString( "DynamicContentMacro.optimizeRules.shortDescription" ) );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.optimizeRules:" );
      th.printStackTrace();
      }
    try{
      // The null write method makes repositoryView read-only. With only getRepositoryView
      // supplied, the property type comes from that getter's return type,
      // atg.repository.RepositoryView.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "repositoryView",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getRepositoryView",null, "atg.repository.RepositoryView"),
		null );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      // Hidden, matching the hidden getRepositoryView method entry above. repositoryView and
      // logger are the only hidden properties.
      propertyDescriptor.setHidden   ( true );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.repositoryView:" );
      th.printStackTrace();
      }
    try{
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "repository",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getRepository",null, "atg.repository.Repository"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setRepository",
		new String[]{"atg.repository.Repository"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      // repository is visible and described here even though its getRepository method entry is
      // hidden. A missing key loses the whole property, with both accessors.
      propertyDescriptor.setShortDescription(
        mResourceBundle.getString( "DynamicContentMacro.repository.shortDescription" ) );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.repository:" );
      th.printStackTrace();
      }
    try{
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "loggingDebug",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"isLoggingDebug",null, "boolean"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setLoggingDebug",
		new String[]{"boolean"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.loggingDebug:" );
      th.printStackTrace();
      }
    try{
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "loggingInfo",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"isLoggingInfo",null, "boolean"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setLoggingInfo",
		new String[]{"boolean"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.loggingInfo:" );
      th.printStackTrace();
      }
    try{
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "repositoryViewName",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getRepositoryViewName",null, "java.lang.String"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setRepositoryViewName",
		new String[]{"java.lang.String"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      // repositoryViewName pairs String accessors. If its description key is missing, the property
      // is dropped while its setter method entry, which uses a different key, can still be
      // present.
      propertyDescriptor.setShortDescription(
        mResourceBundle.getString( "DynamicContentMacro.repositoryViewName.shortDescription" ) );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.repositoryViewName:" );
      th.printStackTrace();
      }
    try{
      // ruleSet is read-only like repositoryView, but it is visible and described, and it is typed
      // by getRuleSet's return type, atg.targeting.rules.RuleSet.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "ruleSet",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getRuleSet",null, "atg.targeting.rules.RuleSet"),
		null );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyDescriptor.setShortDescription(
        mResourceBundle.getString( "DynamicContentMacro.ruleSet.shortDescription" ) );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.ruleSet:" );
      th.printStackTrace();
      }
    try{
      // rules pairs the String-typed getRules and setRules. Its description key differs from
      // DynamicContentMacro.setRules.shortDescription used by the method entry, so each can fail
      // independently.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "rules",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getRules",null, "java.lang.String"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setRules",
		new String[]{"java.lang.String"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyDescriptor.setShortDescription(
        mResourceBundle.getString( "DynamicContentMacro.rules.shortDescription" ) );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.rules:" );
      th.printStackTrace();
      }
    try{
      // logger pairs getLogger and setLogger with type atg.nucleus.logging.ApplicationLogging, the
      // same type name used for setLogger's method entry above.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "logger",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"getLogger",null, "atg.nucleus.logging.ApplicationLogging"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setLogger",
		new String[]{"atg.nucleus.logging.ApplicationLogging"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( true );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.logger:" );
      th.printStackTrace();
      }
    try{
      // This is the last property entry. Like the others, its catch names the property in the
      // message, so a dropped entry can be identified from standard error.
      PropertyDescriptor propertyDescriptor = new PropertyDescriptor( "loggingWarning",
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"isLoggingWarning",null, "boolean"),
        methodReferenceFor( atg.targeting.DynamicContentMacro.class,"setLoggingWarning",
		new String[]{"boolean"}, "void") );

      propertyDescriptor.setBound      (  false );
      propertyDescriptor.setConstrained(  false );
      propertyDescriptor.setPropertyEditorClass( null );

      propertyDescriptor.setExpert   ( false );
      propertyDescriptor.setHidden   ( false );
      propertyMap.put( propertyDescriptor.getName(), propertyDescriptor );
      }
    catch( Throwable th ){
      System.err.println(
        "Error adding property descriptor atg.targeting.DynamicContentMacro.loggingWarning:" );
      th.printStackTrace();
      }

    // The merged array is cached even when some entries above failed, so a dropped property stays
    // missing until propertyDescriptors is reset to null through the setter.
    propertyDescriptors = mergeSuperclassPropertyBeanInfos( 
      atg.targeting.DynamicContentMacro.class, beanInfo, propertyMap );
      }

  //---------------------------------------------------------------------------
  public BeanDescriptor getBeanDescriptor(){
    // The descriptor is built on the first call only. Any non-null value, whether built here or
    // stored through setBeanDescriptor, is returned as it is.
    if( beanDescriptor == null )
      generateBeanDescriptorData();
    return beanDescriptor;
      }

  //---------------------------------------------------------------------------
  public void setBeanDescriptor( BeanDescriptor d ) {
    // Writes the static cache shared by all instances. Passing null makes the next
    // getBeanDescriptor rebuild the descriptor from the class and the bundle.
    beanDescriptor = d;
  }

  //---------------------------------------------------------------------------
  public EventSetDescriptor[] getEventSetDescriptors(){
    // Rebuilds only while the cache is null, so an empty array from the merge is returned without
    // running the merge again.
    if( eventSetDescriptors == null )
      generateEventSetDescriptorData();
    return eventSetDescriptors;
      }

  //---------------------------------------------------------------------------
  public void setEventSetDescriptors( EventSetDescriptor[] d ) {
    // Replaces the shared event-set cache for every instance, and null forces the next getter call
    // to merge again.
    eventSetDescriptors = d;
  }

  //---------------------------------------------------------------------------
  public MethodDescriptor[] getMethodDescriptors(){
    // The first call pays for resolving every method entry. Later calls return the same cached
    // array object, not a copy.
    if( methodDescriptors == null )
      generateMethodDescriptorData();
    return methodDescriptors;
      }

  //---------------------------------------------------------------------------
  public void setMethodDescriptors( MethodDescriptor[] d ) {
    // Overrides the shared method cache. A value stored here is returned as is, and the method
    // entries are not rebuilt unless it is null.
    methodDescriptors = d;
  }

  //---------------------------------------------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors(){
    // The first call resolves and merges all property entries. Later calls return the same cached
    // array.
    if( propertyDescriptors == null )
      generatePropertyDescriptorData();
    return propertyDescriptors;
      }

  //---------------------------------------------------------------------------
  public void setPropertyDescriptors(PropertyDescriptor[] d) {
    // Replaces the shared property cache for all instances, and null makes the next
    // getPropertyDescriptors call rebuild it.
    propertyDescriptors = d;
  }

}
