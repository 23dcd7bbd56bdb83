package atg.md.servlet;

import atg.md.Cube;
import atg.md.MDException;
import atg.md.Projection;
import atg.md.Space;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Perform a Projection on a Space.
 *
 * @beaninfo   
 *   attribute: javax.servlet.servlet=true
 *   description: Perform a Projection on a Space
 *
 *   param: 
 *     name="space"
 *     required=required 
 *     description="The space to project.";
 *
 *   param:
 *     name="projection" 
 *     required=required 
 *     description="The projection to apply.";
 *
 *   oparam: 
 *     name="output" 
 *     description="Rendered after the Projection is complete.."
 * 
 *   oparam: 
 *     name="error" 
 *     description="Rendered if a error occurs during execution."
 */
public class Project 
extends DynamoServlet {   
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/servlet/Project.java#3 $$Change: 1174377 $";

  // parameters...

  /**
   * The name of the Space parameter.
   */
  public static final String PARAM_SPACE  = "space";

  /**
   * The name of the Projection parameter.
   */
  public static final String PARAM_PROJECTION  = "projection";

  /**
   * The name of the Cube parameter.
   */
  public static final String PARAM_CUBE  = "cube";

  /**
   * The name of the Throwable parameter.
   */
  public static final String PARAM_THROWABLE  = "throwable";


  // output parameters...

  /**
   * The name of the output parameter.
   */
  public static final String OPARAM_OUTPUT  = "output";
  public static final String OPARAM_ERROR  = "error";


  //---------------------------------------------------------------------
  // protected members
  //---------------------------------------------------------------------

  Space mSpace;
  Projection mProjection;


  //---------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------

  //------------------------------------------------------------
  // Property: space
  //------------------------------------------------------------
  public void setSpace(Space pSpace) {
    mSpace = pSpace;
  }

  public Space getSpace() {
    return mSpace;
  }

  /**
   * A request-local "space" parameter overrides the property only if it is a Space. Any other
   * non-null value falls back to the property.
   */
  Space getSpace(DynamoHttpServletRequest pRequest,
                  DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // Override by request provided object.
    Space s = getSpace();
    Object v = null;

    if ( (v = pRequest.getLocalParameter(PARAM_SPACE)) != null ) {
      if( v instanceof Space ) {
        s = (Space) v;
      }
    }

    return s;
  }


  //------------------------------------------------------------
  // Property: projection
  //------------------------------------------------------------
  public void setProjection(Projection pProjection) {
    mProjection = pProjection;
  }

  public Projection getProjection() {
    return mProjection;
  }

  /**
   * A request-local "projection" parameter overrides the property only if it is a Projection. Any
   * other non-null value falls back to the property.
   */
  Projection getProjection(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // Override by request provided object.
    Projection p = getProjection();
    Object v = null;

    if ( (v = pRequest.getLocalParameter(PARAM_PROJECTION)) != null ) {
      if( v instanceof Projection ) {
        p = (Projection) v;
      }
    }

    return p;
  }


  //---------------------------------------------------------------------

  /**
   * Apply the projection to the space.
   * @param pRequest current request object.
   * @param pResponse current response object.
   *
   */
  public void service(DynamoHttpServletRequest pRequest,
                      DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    Space space = getSpace(pRequest, pResponse);
    Projection projection = getProjection(pRequest, pResponse);

    // Both values are required. If either is missing, neither "output" nor "error" is rendered,
    // and the problem is only logged, and only when error logging is on.
    if( space != null && projection != null ) {
      try {
        Cube c = space.project(projection);
        // The resulting cube is exposed as the "cube" parameter for the output body.
        pRequest.setParameter(PARAM_CUBE, c);
        pRequest.serviceLocalParameter(OPARAM_OUTPUT, pRequest, pResponse);        
      } catch( MDException mde) {
        pRequest.setParameter(PARAM_THROWABLE, mde);
        pRequest.serviceLocalParameter(OPARAM_ERROR, pRequest, pResponse);
      }
    } else if( isLoggingError() ) { 
      logError("Missing parameter: space or projection");
    }

  }
}
