/*
 * Lets a nested node ask its enclosing node whether an empty expression is allowed there.
 */
package atg.md.mdql;

import atg.md.MDException;

public interface ChooseParent {
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ChooseParent.java#3 $$Change: 1174377 $";

  public boolean canContainEmptyExpression() throws MDException;


}
