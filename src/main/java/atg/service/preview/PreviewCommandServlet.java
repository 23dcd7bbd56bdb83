package atg.service.preview;

import atg.nucleus.ServiceMap;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import atg.userprofiling.preview.PreviewCriteria;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Preview Data Handler Servlet. 
 *
 */
public class PreviewCommandServlet extends InsertableServletImpl {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/service/preview/PreviewCommandServlet.java#4 $$Change: 1179550 $";
  
  
  /**
   * The preview criteria to determine if preview request coming.
   */
  private PreviewCriteria mPreviewCriteria = null;

  /**
   * Sets the preview criteria to determine if preview request coming.
   * @param pPreviewCriteria the preview criteria.
   */
  public void setPreviewCriteria(PreviewCriteria pPreviewCriteria) {
    // Required: service() calls shouldDoPreview on this for every request without a null check.
    mPreviewCriteria = pPreviewCriteria;
  }
  
  /**
   * Returns the preview criteria to determine if preview request coming.
   * @return the preview criteria.
   */
  public PreviewCriteria getPreviewCriteria() {
    return mPreviewCriteria;
  }
  
  /**
   * The parameter to force Preview Command Processing.
   */
  private String mForcePreviewParameter;
  
  /**
   * Sets the parameter to force Preview Command Processing.
   * @param pForcePreviewParameter parameter to force Preview Command Processing.
   */
  public void setForcePreviewParameter(String pForcePreviewParameter) {
    // When the request parameter of this name equals "true" exactly, preview processing runs even
    // if the criteria reject the request.
    mForcePreviewParameter = pForcePreviewParameter;
  }
  
  /**
   * Returns thea parameter to force Preview Command Processing.
   * @return the parameter to force Preview Command Processing.
   */
  public String getForcePreviewParameter() {
    return mForcePreviewParameter;
  }
  
  /**
   * The parameter which holds comma separated names of Preview Commands which 
   * should be executed. 
   */
  private String mCommandsParameter = "previewCommands";
  
  /**
   * The Map of 'command name'=>'service' pairs.
   */
  private ServiceMap mCommandProcessors;
  
  /**
   * An array of command processors which are called when the data cleanup commands should be 
   * processed.
   */
  private PreviewCommandProcessor[] mPreviewDataCleanupProcessors;

  /**
   * An array of command processors which should be called for all requests in Preview Or Composite mode.
   */
  private PreviewCommandProcessor[] mDefaultProcessors;
  
  /**
   * Returns the parameter which holds comma separated names of Preview Commands which 
   * should be executed. 
   * @return the parameter which holds comma separated names of Preview Commands which 
   * should be executed. 
   */
  public String getCommandsParameter() {
    return mCommandsParameter;
  }

  /**
   * Sets the parameter which holds comma separated names of Preview Commands which 
   * should be executed. 
   * @param pCommandsParameter the parameter which holds comma separated names of Preview Commands 
   * which should be executed. 
   */
  public void setCommandsParameter(String pCommandsParameter) {
    // Defaults to "previewCommands"; its value is a comma separated list of keys into
    // commandProcessors.
    mCommandsParameter = pCommandsParameter;
  }

  /**
   * Returns the Map of 'command name'=>'service' pairs.
   * @return the Map of 'command name'=>'service' pairs.
   */
  public ServiceMap getCommandProcessors() {
    return mCommandProcessors;
  }

  /**
   * Sets the Map of 'command name'=>'service' pairs.
   * @param pCommandProcessors the Map of 'command name'=>'service' pairs.
   */
  public void setCommandProcessors(ServiceMap pCommandProcessors) {
    mCommandProcessors = pCommandProcessors;
  }

  /**
   * Returns the preview data cleanup processors.
   * @return the preview data cleanup processors.
   */
  public PreviewCommandProcessor[] getPreviewDataCleanupProcessors() {
    return mPreviewDataCleanupProcessors;
  }

  /**
   * Sets the preview data cleanup processors.
   * @param pPreviewDataCleanupProcessors the preview data cleanup processors.
   */
  public void setPreviewDataCleanupProcessors(
      PreviewCommandProcessor[] pPreviewDataCleanupProcessors) {
    mPreviewDataCleanupProcessors = pPreviewDataCleanupProcessors;
  }

  /**
   * Sets an array of command processors which should be called for all requests in Preview Or Composite mode.
   * @param pDefaultProcessors array of command processors which should be called for all requests in Preview Or Composite mode.
   */
  public void setDefaultProcessors(PreviewCommandProcessor[] pDefaultProcessors) {
    mDefaultProcessors = pDefaultProcessors;
  }

  /**
   * @return An array of command processors which should be called for all requests in Preview Or Composite mode.
   */
  public PreviewCommandProcessor[] getDefaultProcessors() {
    return mDefaultProcessors;
  }
  
  /**
   * Handles Preview Command Request. 
   */
  @Override
  public void service(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    
    // do processing only when in preview mode.
    if (mPreviewCriteria.shouldDoPreview(pRequest) ||
        "true".equals(pRequest.getParameter(getForcePreviewParameter()))) {
      
      // Order matters: default processors run first, then named commands, and the clear attribute
      // is read only afterwards, so a processor in either group can request cleanup for this same
      // request.
      if(mDefaultProcessors!=null) {
        vlogDebug("Running default processors.");
        for(PreviewCommandProcessor p: mDefaultProcessors) {
          p.processPreviewCommand(pRequest);
        }
      }
      
      //process preview commands
      processPreviewCommands(pRequest);
      
      //should clear preview data
      Object clearPreviewData = pRequest.getAttribute(PreviewUtils.ATTR_CLEAR_PREVIEW_DATA);
      // Any non-null attribute value triggers cleanup, including Boolean.FALSE.
      if(clearPreviewData!=null) {
        if(mPreviewDataCleanupProcessors!=null) {
          vlogDebug("Running preview data cleanup processors.");
          for(int i=0; i<mPreviewDataCleanupProcessors.length; i++) {
            mPreviewDataCleanupProcessors[i].processPreviewCommand(pRequest);
          }
        }
      }
    }

    // Runs whether or not preview processing took place; a runtime exception from any processor
    // propagates and skips it.
    passRequest(pRequest, pResponse);
  }

  /**
   * Processes various preview commands. 
   * @param pRequest the request object
   * @throws ServletException
   * @throws IOException
   */
  protected void processPreviewCommands(DynamoHttpServletRequest pRequest)
      throws IOException, ServletException {

    //if processors not defined simply return
    if(getCommandProcessors()==null) return;
    
    //get command names, if no commands simply return
    String commandsString = pRequest.getQueryParameter(getCommandsParameter());
    // Commands are read only from the query string, while the force parameter is read with
    // getParameter.
    if(commandsString==null) return;
    
    //process comma separated preview command names
    String[] commands = commandsString.split(",");
    // Names are not trimmed and run in the order given: "reset,refresh" looks up "reset" then
    // "refresh", while "reset, refresh" looks up " refresh". An empty name from ",," is looked up
    // too.
    for(String command: commands) {
      Object commandProcessorObject = getCommandProcessors().get(command);
      // A missing name yields null, which also fails instanceof, so an unknown command logs an
      // error and the remaining commands still run.
      if(commandProcessorObject instanceof PreviewCommandProcessor) {
        ((PreviewCommandProcessor)commandProcessorObject).processPreviewCommand(pRequest);
        vlogDebug("Processing preview command with name "+command);
      } else {
        vlogError("Wrong processor is defined for preview command with name "+command);
      }
    }

  }
  
}
