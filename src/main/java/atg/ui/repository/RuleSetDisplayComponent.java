package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.targeting.rules.RuleSet;

//--------------------------------------------------------------------------------------------------
/**
* A component which displays and lets user enter target criteria.
**/

public interface RuleSetDisplayComponent
  extends QueryDisplayComponent
{
 

  //-----------------------------------
  /**
   * The source control version of this file.
   */

  public static final String CLASS_VERSION 
    = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RuleSetDisplayComponent.java#3 $$Change: 1174377 $";   



  //-----------------------------------
  public abstract RuleSet getRuleSet ()
    throws RepositoryException;



  //-----------------------------------
  public abstract String getViewName ();

  

  //-----------------------------------
  public abstract Exception[] validateRuleSet ();


}
