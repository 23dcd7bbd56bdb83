package atg.targeting;

/**
 *  A Targeter that should be validated should also implement this interface.
 *  When validateTargeter() is called, the Targeter can return an array of
 *  TargetingValidationExceptions, each representing a problem which the
 *  Targeter is having.  If the Targeter has no problems, it should return
 *  null, or an array of length zero.
 *
 */
public interface ValidateableTargeter
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/ValidateableTargeter.java#3 $$Change: 1174377 $";

  /**
   *  Validate this Targeter, and return an array of TargetingValidationExceptions,
   *  each representing a problem with this Targeter.  If there are no problems,
   *  one should return null, or an array of length zero.
   *
   **/
  public TargetingValidationException[] validateTargeter();
}
