package atg.ui.expreditor;

/**
 * Interface shared by nodes that can contain child expressions.
 */
public interface NodeConstruct {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/NodeConstruct.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Returns the number of elements.
   */
  public int getNumElements();

  //-------------------------------------
  /**
   * Returns the construct for the <b>i</b>th element.
   */
  public Construct getElement(int index);
  
}
