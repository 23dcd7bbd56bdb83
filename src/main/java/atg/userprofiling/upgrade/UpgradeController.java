package atg.userprofiling.upgrade;

/**
 * Defines an interface for performing upgrades.
 */
public interface UpgradeController
{

  /** Class version string */
	public static String  CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeController.java#3 $$Change: 1174377 $";
  /**
   * 
   * @return the ID that is assigned to the upgrade operation.
   */
  public String getUpgradeID();

  //----------------------------------------------
  /**
   * Cancels the currently executing upgrade.
   */

  void cancel();
  //-------------------------------------
  /**
   * @return the current upgrade status
   */
  UpgradeStatus getUpgradeStatus();
}
