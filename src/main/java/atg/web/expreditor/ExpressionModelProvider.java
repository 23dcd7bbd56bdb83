package atg.web.expreditor;

/**
 ** An interface for an object that provides access to expression models by name.
 **/
public interface ExpressionModelProvider {
  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------
  /**
   * Revision number
   **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ExpressionModelProvider.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   *  Gets the expression model with the given name.
   *
   *  @param pName the name of the expression model to return
   *
   *  @return an ExpressionModel instance
   *
   *  @throws ExpressionModelException if there is a problem retrieving
   *          or creating the expression model
   **/
  public ExpressionModel getModel(String pName) throws ExpressionModelException;
}
