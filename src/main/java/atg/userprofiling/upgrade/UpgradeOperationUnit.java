package atg.userprofiling.upgrade;

/**
 * This interface represents a unit of operation to be used by the SQLExecutor
 */
public interface UpgradeOperationUnit {

	String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeOperationUnit.java#3 $$Change: 1174377 $";

	/**
	 * Executes the remaining record's update operation. This method must rethrow any
	 * exceptions thrown by it as UpgradeException
	 *
	 * @return int count of Rows/Records operated upon
	 * @throws UpgradeException
	 */
	int execute()  throws UpgradeException;
}
