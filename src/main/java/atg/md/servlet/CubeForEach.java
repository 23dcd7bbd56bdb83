package atg.md.servlet;

import atg.md.Cell;
import atg.md.Cube;
import atg.md.CubeIterator;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Output the contents of a Cube like the <code>DSPForEachArray</code>
 *
 * @beaninfo   
 *   attribute: javax.servlet.servlet=true
 *   description: Output the contents of a Cube.
 *
 *   param: 
 *     name="cube" 
 *     required=required 
 *     description="The cube to iterate over.";
 *
 *   oparam: 
 *     name="output" 
 *     description="Rendered once for each Cell in the Cube."
 *
 *   oparam: 
 *     name="outputStart" 
 *     description="Rendered before the first iteration."
 *
 *   oparam: 
 *     name="outputEnd" 
 *     description="Rendered after the final iteration."
 * 
 *   oparam: 
 *     name="empty" 
 *     description="Rendered if the input Cube is empty."
 */
public class CubeForEach
extends DynamoServlet {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/servlet/CubeForEach.java#3 $$Change: 1174377 $";


  // parameters...

  /** 
   * The name of the Cube parameter.
   */
  public static final String PARAM_CUBE  = "cube";
  public static final String PARAM_MBRINDEX = "mbrIndex";
  public static final String PARAM_CELL = "cell";


  // output parameters...

  /** 
   * The name of the rendered parameter.
   */
  public static final String OPARAM_OUTPUT  = "output";
  public static final String OPARAM_OUTPUTSTART = "outputStart";
  public static final String OPARAM_OUTPUTEND  = "outputEnd";
  public static final String OPARAM_EMPTY   = "empty";


  //------------------------------------------------------------
  // Property: cube
  //------------------------------------------------------------

  Cube mCube;

  /**
   * Set cube property.
   * The default Cube to iterate over.
   **/

  public void setCube(Cube pCube) {
    mCube = pCube;
  }

  /**
   * Get cube property.
   * The default Cube to iterate over.
   **/

  public Cube getCube() {
    return mCube;
  }

  /**
   * A request-local "cube" parameter overrides the configured property only if it is a Cube. A
   * non-null value of any other type is ignored without notice, and the property is used.
   */
  public Cube getCube(DynamoHttpServletRequest pRequest,
                  DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // Override by request provided object.
    Cube c = getCube();
    Object v = null;

    if ( (v = pRequest.getLocalParameter(PARAM_CUBE)) != null ) {
      if( v instanceof Cube ) {
        c = (Cube) v;
      }
    }

    return c;
  }

  //------------------------------------------------------------

  public void service(DynamoHttpServletRequest pRequest,
                      DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    Cube cube = getCube(pRequest, pResponse);

    // A null cube and a cube with no cells both render "empty". outputStart and outputEnd are
    // rendered only when there is at least one cell.
    if( cube != null ) {
      CubeIterator it = new CubeIterator(cube);

      if( it.hasNext() ) {
        pRequest.serviceLocalParameter(OPARAM_OUTPUTSTART, pRequest, pResponse);

        while( it.hasNext() ) {
          Object[] mbrIndx = it.nextMembersIndex();
          Cell cell = it.nextCell();
          // Both parameters are set before each render of "output", so the output body sees the
          // values for the current iteration.
          pRequest.setParameter(PARAM_CELL, cell);
          pRequest.setParameter(PARAM_MBRINDEX, mbrIndx);
          pRequest.serviceLocalParameter(OPARAM_OUTPUT, pRequest, pResponse);
        }

        pRequest.serviceLocalParameter(OPARAM_OUTPUTEND, pRequest, pResponse);
      } else {
        pRequest.serviceLocalParameter(OPARAM_EMPTY, pRequest, pResponse);
      }
    } else {
      pRequest.serviceLocalParameter(OPARAM_EMPTY, pRequest, pResponse);
    }
  }
}
