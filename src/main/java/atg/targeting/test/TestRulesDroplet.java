package atg.targeting.test;

import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.query.QueryBuilderImpl;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.targeting.RuleSetService;
import atg.targeting.TargetingSourceMap;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetException;

import java.io.IOException;

import javax.servlet.ServletException;

//----------------------------------------------------------------------------
public class TestRulesDroplet
  extends DynamoServlet {

  /** Version number */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/test/TestRulesDroplet.java#3 $$Change: 1174377 $";
  
  //------------------------------------------
  // Input parameter names
  //------------------------------------------
  public static final String RULE_SET_SERVICE = "ruleSetService";
  public static final String TARGETING_SOURCE_MAP = "targetingSourceMap";
  public static final String OUTPUT = "output";

  //------------------------------------------
  // Output parameter names
  //------------------------------------------
  public static final String RULESET = "ruleset";
  public static final String IRULES = "irules";
  public static final String ORULES = "orules";
  public static final String ERULES = "erules";
  public static final String QUERY = "query";

  //-------------------------------------
  /**
   * Returns the string form of the given rules object.
   */
  protected static String htmlifyRules(Object pRules) {
     // Throws NullPointerException on a null argument; the result is not escaped for HTML despite
     // the name.
     String s = pRules.toString();
     return s;
  }
  
  
  //-------------------------------------
  /**
   * This method is called to perform the Droplet behavior.
   * @param pRequest - DynamoHttpServletRequest
   * @param pResponse - DynamoHttpServletResponse
   * @exception ServletException - if there was an error while executing the code
   * @exception IOException - if there was an error with servlet io
   */
  public void service(DynamoHttpServletRequest pRequest, 
                      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException {

    //-------------------------------
    // Get the RuleSetService
    //-------------------------------
    Object t = pRequest.getObjectParameter(RULE_SET_SERVICE);
    // Each failure below is logged and also printed into the response, and the output parameter is
    // not rendered.
    if (t == null) {
      String error = "ruleSetService parameter has not been specified";
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    }

    //-----------------------------------------
    // Verify that it is of the correct class
    //-----------------------------------------
    if (!(t instanceof RuleSetService)) {
      String error = "ruleSetService " + t + " is not an instance of RuleSetService";
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    }

    // Cast it to a RuleSetService.
    RuleSetService ruleSetService = (RuleSetService) t;

    //-------------------------
    // Get the TargetingSourceMap
    //-------------------------------
    Object m = pRequest.getObjectParameter(TARGETING_SOURCE_MAP);
    if (m == null) {
      String error = "targetingSourceMap parameter has not been specified";
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    }

    //-----------------------------------------
    // Verify that it is of the correct class
    //-----------------------------------------
    if (!(m instanceof TargetingSourceMap)) {
      String error = "targetingSourceMap " + m + " is not an instance of TargetingSourceMap";
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    }

    // Cast it to a TargetingSourceMap.
    TargetingSourceMap targetingSourceMap = (TargetingSourceMap) m;

    //-------------------------------------
    // Do the work
    //-------------------------------------
    try {

      //----------------------
      // Get the RuleSet
      //----------------------
      RuleSet ruleset = ruleSetService.getRuleSet();

      // Generate the complete set of rules before parameterization
      RuleNode irules = ruleset.calculateRules(false);  // parameterized=false

      // Now generate the complete set of rules after parameterization
      RuleNode orules = ruleset.getRules();  // parameterized=true (default)

      // Now evaluate the parameterized rules
      RuleNode erules = orules.evaluate(targetingSourceMap.getNameResolver(pRequest));

      // Set HTML output properties
      pRequest.setParameter(RULESET, htmlifyRules(ruleset));
      pRequest.setParameter(IRULES, htmlifyRules(irules));
      pRequest.setParameter(ORULES, htmlifyRules(orules));
      pRequest.setParameter(ERULES, htmlifyRules(erules));

      //------------------------------------------------------------------
      // Execute evaluated rules - the evaluated rules may be CONSTANT,
      // or something that can be turned into a query
      //------------------------------------------------------------------
      if (erules instanceof ConstantRuleNode) {
        // A constant result needs no repository query: a boolean constant matches all or nothing,
        // and any other constant cannot be used.
        ConstantValue constant = ((ConstantRuleNode) erules).getValue();

        // Handle case of constant value
        if (!constant.isBooleanValue()) {
          // Handle case of non-Boolean constant - this is an error
          String error = "Rules evaluated to CONSTANT non-Boolean value: " + constant.toString();
          if (isLoggingError()) logError(error);
          pResponse.getOutputStream().println(error);
          return;
        }

        // Handle case of boolean constant
        // Return the constant value
        pRequest.setParameter(QUERY, constant.getBooleanValue());

      }
      else {

        //------------------------------
        // Handle non-constant rules
        //------------------------------

        // Now create a repository query from the evaluated query
        QueryBuilderImpl builder = new QueryBuilderImpl(null);
        Query query = erules.createQuery(builder);

        // Output the query representation
        pRequest.setParameter(QUERY, query.getQueryRepresentation());

      }

      // Write output
      pRequest.serviceParameter(OUTPUT, pRequest, pResponse);
      return;


    } catch (RuleSetException e) {
      String error = e.toString();
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    } catch (RuleException e) {
      String error = e.toString();
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    } catch (RepositoryException e) {
      String error = e.toString();
      if (isLoggingError()) logError(error);
      pResponse.getOutputStream().println(error);
      return;
    }

  }   // End service

  
}   // End of class TestRulesDroplet

// EOF
